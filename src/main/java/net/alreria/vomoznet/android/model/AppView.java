/*
 * Declares an empty interface with no methods.
 */
package net.alreria.vomoznet.android.model;

public interface AppView {
}
