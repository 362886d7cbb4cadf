/** Stand-in for the Baidu location SDK (not served here): a location fix; only its city is known. */
package com.baidu.location;

public class BDLocation {
    private final String city;

    BDLocation(String city) {
        this.city = city;
    }

    public String getCity() {
        return city;
    }
}
