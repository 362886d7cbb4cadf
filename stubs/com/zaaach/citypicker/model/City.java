/** Stand-in for the CityPicker library (not served here): a city of the picker's list. */
package com.zaaach.citypicker.model;

public class City {
    private final String name;
    private final String code;

    public City(String name, String code) {
        this.name = name;
        this.code = code;
    }

    public String getName() {
        return name;
    }

    public String getCode() {
        return code;
    }
}
