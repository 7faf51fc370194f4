/*
 * Defines an empty class with no fields, methods or behaviour.
 */
package net.alreria.vomoznet.android.model;

public class Menu {
}
