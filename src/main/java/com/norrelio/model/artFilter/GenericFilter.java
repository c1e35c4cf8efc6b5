/*
 * Maps one generic filter entry from JSON through Gson, using the same three keys as ArtFilter:
 * ID, filter_url and filter_name.
 */
package com.norrelio.model.artFilter;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class GenericFilter {

    /**
     * The JSON key ID is stored in iD and exposed as getID and setID.
     */
    @SerializedName("ID")
    @Expose
    private String iD;
    @SerializedName("filter_url")
    @Expose
    private String filterUrl;

    @SerializedName("filter_name")
    @Expose
    private String filter_name;

    public String getFilter_name() {
        return filter_name;
    }

    public void setFilter_name(String filter_name) {
        this.filter_name = filter_name;
    }

    public String getID() {
        return iD;
    }

    public void setID(String iD) {
        this.iD = iD;
    }

    public String getFilterUrl() {
        return filterUrl;
    }

    public void setFilterUrl(String filterUrl) {
        this.filterUrl = filterUrl;
    }

    @Override
    public String toString() {
        // Prints iD and filterUrl only, so filter_name does not appear in this text.
        return "GenericFilter{" +
                "iD='" + iD + '\'' +
                ", filterUrl='" + filterUrl + '\'' +
                '}';
    }
}
