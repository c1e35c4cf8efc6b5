package com.norrelio.model.registration;

/**
 * A country with its dialling prefix, read from the bundled country list. The country filter reads
 * name and prefix_code directly.
 */
public class CountryNameWithPrefixCode {
    public String name;
    public String prefix_code;
    private String code;

    public CountryNameWithPrefixCode(String name, String prefix_code) {
        this.name = name;
        this.prefix_code = prefix_code;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPrefix_code() {
        return prefix_code;
    }

    public void setPrefix_code(String prefix_code) {
        this.prefix_code = prefix_code;
    }

    public void setCode(String code) {
        this.code = code;
    }
}
