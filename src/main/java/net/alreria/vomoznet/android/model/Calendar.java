/*
 * Declares an empty model class whose simple name matches java.util.Calendar, so a file using both
 * needs one of them fully qualified.
 */
package net.alreria.vomoznet.android.model;

public class Calendar {
}
