/*
 * Callback through which a Spouse value is handed to its implementer.
 */
package net.alreria.vomoznet.android;

import net.alreria.vomoznet.android.model.Spouse;

public interface SpouseListener {
    public void setSpouse(Spouse spouse);
}
