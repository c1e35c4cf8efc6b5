/*
 * Carries the state of one media upload for a posting: identifiers, three typed maps of extra
 * values, status values, file and thumbnail paths, a progress percentage, a location and a source,
 * plus three client-side fields. Gson reads and writes the annotated fields under the keys given
 * in each @SerializedName. The class is Serializable, so an instance can also pass through Java
 * serialization. Every member is a plain getter or setter with no validation, so callers own any
 * ranges and any consistency between fields.
 */
package com.norrelio.model.MediaUploadProgressModel;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.Map;

public class ImageUploadModel implements Serializable {
    @SerializedName("postingId")
    @Expose
    private int postingId;
    /**
     * Extra values are split by type into three maps so Gson can deserialize each with a fixed
     * value type; each map is null until it is set or read from JSON, and Java serialization of
     * the model only succeeds if the concrete map instances are themselves serializable.
     */
    @SerializedName("integerMap")
    @Expose
    private Map<String, Integer> integerMap;
    @SerializedName("doubleMap")
    @Expose
    private Map<String, Double> doubleMap;
    @SerializedName("stringMap")
    @Expose
    private Map<String, String> stringMap;
    @SerializedName("postingStatus")
    @Expose
    private String postingStatus;
    /**
     * The JSON key is isVideo while the Java side calls this int MediaType, through getMediaType
     * and setMediaType; renaming the key would stop existing payloads from filling it.
     */
    @SerializedName("isVideo")
    @Expose
    private int MediaType;
    @SerializedName("status")
    @Expose
    private int status;
    @SerializedName("media_thumb")
    @Expose
    private String media_thumb;
    @SerializedName("media_file")
    @Expose
    private String media_file;
    /**
     * Starts at 0 and is stored exactly as given; nothing here clamps it to a 0 to 100 range.
     */
    @SerializedName("percentage")
    @Expose
    private int percentage = 0;
    @SerializedName("latitude")
    @Expose
    private double latitude;
    @SerializedName("longitude")
    @Expose
    private double longitude;
    @SerializedName("source")
    @Expose
    private int source;

    private boolean isLoaded;
    private int mediaWidth;
    private int mediaHeight;

    public int getPercentage() {
        return percentage;
    }

    public void setPercentage(int percentage) {
        this.percentage = percentage;
    }

    public String getMedia_thumb() {
        return media_thumb;
    }

    public void setMedia_thumb(String media_thumb) {
        this.media_thumb = media_thumb;
    }

    public String getMedia_file() {
        return media_file;
    }

    public void setMedia_file(String media_file) {
        this.media_file = media_file;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public int getPostingId() {
        return postingId;
    }

    /**
     * @return The isVideo
     */
    public int getMediaType() {
        return MediaType;
    }

    /**
     * @param mediaType The isVideo
     */
    public void setMediaType(int mediaType) {
        this.MediaType = mediaType;
    }

    public void setPostingId(int postingId) {
        this.postingId = postingId;
    }

    public Map<String, Integer> getIntegerMap() {
        // Returns the stored map itself, so changes made through the result change this model.
        return integerMap;
    }

    public void setIntegerMap(Map<String, Integer> integerMap) {
        this.integerMap = integerMap;
    }

    public Map<String, String> getStringMap() {
        return stringMap;
    }

    public void setStringMap(Map<String, String> stringMap) {
        this.stringMap = stringMap;
    }

    public Map<String, Double> getDoubleMap() {
        return doubleMap;
    }

    public void setDoubleMap(Map<String, Double> doubleMap) {
        this.doubleMap = doubleMap;
    }

    public String getPostingStatus() {
        return postingStatus;
    }

    public void setPostingStatus(String postingStatus) {
        this.postingStatus = postingStatus;
    }

    public double getLatitude() {
        return latitude;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }

    public int getSource() {
        return source;
    }

    public void setSource(int source) {
        this.source = source;
    }

    public boolean isLoaded() {
        return isLoaded;
    }

    public void setLoaded(boolean loaded) {
        isLoaded = loaded;
    }

    public int getMediaWidth() {
        return mediaWidth;
    }

    public void setMediaWidth(int mediaWidth) {
        this.mediaWidth = mediaWidth;
    }

    public int getMediaHeight() {
        return mediaHeight;
    }

    public void setMediaHeight(int mediaHeight) {
        this.mediaHeight = mediaHeight;
    }

    @Override
    public String toString() {
        // Builds a one-line dump of every field, with string fields in single quotes, maps printed
        // through their own toString and null fields printed as null.
        return "ImageUploadModel{" +
                "postingId=" + postingId +
                ", integerMap=" + integerMap +
                ", doubleMap=" + doubleMap +
                ", stringMap=" + stringMap +
                ", postingStatus='" + postingStatus + '\'' +
                ", MediaType=" + MediaType +
                ", status=" + status +
                ", media_thumb='" + media_thumb + '\'' +
                ", media_file='" + media_file + '\'' +
                ", percentage=" + percentage +
                ", latitude=" + latitude +
                ", longitude=" + longitude +
                ", source=" + source +
                ", isLoaded=" + isLoaded +
                ", mediaWidth=" + mediaWidth +
                ", mediaHeight=" + mediaHeight +
                '}';
    }
}
