/*
 * Declares an empty class with no fields or methods.
 */
package net.alreria.vomoznet.android.model;

public class Custom {
}
