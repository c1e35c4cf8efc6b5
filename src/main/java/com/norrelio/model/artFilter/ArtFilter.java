/*
 * Maps one art filter entry from JSON through Gson, reading the ID, filter_url and filter_name
 * keys into three strings.
 */
package com.norrelio.model.artFilter;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class ArtFilter {

    /**
     * The JSON key ID lands in the field iD, which is exposed as getID and setID.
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

    @Override
    public String toString() {
        // Prints all three fields in single quotes, showing a null field as null.
        return "ArtFilter{" +
                "iD='" + iD + '\'' +
                ", filterUrl='" + filterUrl + '\'' +
                ", filter_name='" + filter_name + '\'' +
                '}';
    }

    public void setFilterUrl(String filterUrl) {
        this.filterUrl = filterUrl;
    }

}
