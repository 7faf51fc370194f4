/*
 * Declares an empty Audio model class with no fields or methods.
 */
package net.alreria.vomoznet.android.model;

public class Audio {
}
