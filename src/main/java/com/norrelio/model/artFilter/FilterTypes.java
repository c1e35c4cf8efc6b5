/*
 * Groups the two filter lists of one JSON response: Gson turns art_filter entries into ArtFilter
 * objects and generic_filter entries into GenericFilter objects.
 */
package com.norrelio.model.artFilter;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class FilterTypes {

    /**
     * Both lists start empty rather than null, so a response without the key still yields an empty
     * list; a setter call with null removes that guarantee.
     */
    @SerializedName("art_filter")
    @Expose
    private List<ArtFilter> artFilter = new ArrayList<>();
    @SerializedName("generic_filter")
    @Expose
    private List<GenericFilter> genericFilter = new ArrayList<>();

    @Override
    public String toString() {
        return "FilterTypes{" +
                "artFilter=" + artFilter +
                ", genericFilter=" + genericFilter +
                '}';
    }

    public List<ArtFilter> getArtFilter() {
        return artFilter;
    }

    public void setArtFilter(List<ArtFilter> artFilter) {
        this.artFilter = artFilter;
    }

    public List<GenericFilter> getGenericFilter() {
        return genericFilter;
    }

    public void setGenericFilter(List<GenericFilter> genericFilter) {
        this.genericFilter = genericFilter;
    }

}
