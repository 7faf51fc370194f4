/*
 * Declares an empty reply type with no fields or methods.
 */
package net.alreria.vomoznet.android.service.requestresponse;

public class GetSpouseResponse {
}
