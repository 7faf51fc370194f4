package net.alreria.vomoznet.android.model;

/**
 * One entry of the resources listing. No caller reads a member of it yet.
 */
public class ResourceListing {
}
