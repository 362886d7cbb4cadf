/*
 * City entry: its name is matched to the located city, and its id becomes the area code.
 */
package com.ralbelio.ajj.data;

public class AllCityBean {
    private String id;
    private String name;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }
}
