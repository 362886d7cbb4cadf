/** Stand-in for the CityPicker library (not served here): the city a location fix found. */
package com.zaaach.citypicker.model;

public class LocatedCity extends City {
    public LocatedCity(String name, String province, String code) {
        super(name, code);
    }
}
