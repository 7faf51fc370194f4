/*
 * Defines a Realm-stored module entry with a label, display name, image URL, text color, and row
 * and column position, all kept as strings. Public getters and setters go through the realmGet$
 * and realmSet$ pair, so a Realm proxy subclass that overrides that pair can use the database
 * instead of the fields. compareTo orders entries by column number.
 */
package net.alreria.vomoznet.android.model;

import com.google.gson.annotations.SerializedName;

import io.realm.ModuleRealmProxyInterface;
import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;
import io.realm.internal.RealmObjectProxy;

public class Module extends RealmObject implements Comparable<Module>, ModuleRealmProxyInterface {
    /**
     * This is the Realm primary key, so no two stored Module objects share a module value.
     */
    @PrimaryKey
    private String    module;
    private String    label;
    private String    labelNameString;
    /**
     * Gson maps this field to the JSON key vb_imgUrl.
     */
    @SerializedName("vb_imgUrl")
    private String    url;
    private String    labelTextColor;
    /**
     * rowNumber plays no part in compareTo.
     */
    private String    rowNumber;
    private String    colNumber;

    /**
     * When the instance is a generated Realm proxy, its object context is injected first; plain
     * unmanaged instances skip this step.
     */
    public Module() {
        if (this instanceof RealmObjectProxy) {
            ((RealmObjectProxy) this).realm$injectObjectContext();
        }
    }

    /**
     * Getters and setters delegate to realmGet$ and realmSet$, because reading or writing the
     * field directly would bypass a proxy's override.
     */
    public String getLabel() {
        return realmGet$label();
    }

    public void setLabel(String label) {
        realmSet$label(label);
    }

    public String getModule() {
        return realmGet$module();
    }

    public void setModule(String module) {
        realmSet$module(module);
    }

    public String getLabelNameString() {
        return realmGet$labelNameString();
    }

    public void setLabelNameString(String labelNameString) {
        realmSet$labelNameString(labelNameString);
    }

    public String getUrl() {
        return realmGet$url();
    }

    public void setUrl(String url) {
        realmSet$url(url);
    }

    public String getLabelTextColor() {
        return realmGet$labelTextColor();
    }

    public void setLabelTextColor(String labelTextColor) {
        realmSet$labelTextColor(labelTextColor);
    }

    public String getRowNumber() {
        return realmGet$rowNumber();
    }

    public void setRowNumber(String rowNumber) {
        realmSet$rowNumber(rowNumber);
    }

    public String getColNumber() {
        return realmGet$colNumber();
    }

    public void setColNumber(String colNumber) {
        realmSet$colNumber(colNumber);
    }

    @Override
    public int compareTo(Module another) {
        // Orders by colNumber alone, as numbers ("9" before "10"): the caller sorts each row on
        // its own. A missing colNumber sorts last.
        String col = this.getColNumber(), other = another.getColNumber();
        if (col == null || other == null) {
            // If this value is null and the other is present, the result is 1; the reverse gives
            // -1, and both null gives 0.
            return col == null ? (other == null ? 0 : 1) : -1;
        }
        // Shorter strings come first, so "3" against "12" returns 1 - 2 = -1. Equal lengths use
        // character order, so "12" against "19" returns '2' - '9' = -7. A leading zero adds
        // length, so "09" sorts after "9".
        return col.length() != other.length() ? col.length() - other.length() : col.compareTo(other);
    }



    /* Field accessors required by the Realm proxy interface. */
    @Override
    public String realmGet$module() {
        return module;
    }
    @Override
    public void realmSet$module(String module) {
        this.module = module;
    }
    @Override
    public String realmGet$label() {
        return label;
    }
    @Override
    public void realmSet$label(String label) {
        this.label = label;
    }
    @Override
    public String realmGet$labelNameString() {
        return labelNameString;
    }
    @Override
    public void realmSet$labelNameString(String labelNameString) {
        this.labelNameString = labelNameString;
    }
    @Override
    public String realmGet$url() {
        return url;
    }
    @Override
    public void realmSet$url(String url) {
        this.url = url;
    }
    @Override
    public String realmGet$labelTextColor() {
        return labelTextColor;
    }
    @Override
    public void realmSet$labelTextColor(String labelTextColor) {
        this.labelTextColor = labelTextColor;
    }
    @Override
    public String realmGet$rowNumber() {
        return rowNumber;
    }
    @Override
    public void realmSet$rowNumber(String rowNumber) {
        this.rowNumber = rowNumber;
    }
    @Override
    public String realmGet$colNumber() {
        return colNumber;
    }
    @Override
    public void realmSet$colNumber(String colNumber) {
        this.colNumber = colNumber;
    }
}
