/*
 * Holds one user-center menu entry as an immutable display name, an int icon value and an event
 * string, all set once by the constructor and read through getters.
 */
package com.ixtano.tsdk.osdk.model;

import java.io.Serializable;

public class OUserCenterMenuModel implements Serializable {

    private String name;
    private int icon;
    private String event;

    public OUserCenterMenuModel(String name, int icon, String event) {
        this.name = name;
        this.icon = icon;
        this.event = event;
    }

    public String getName() {
        return name;
    }

    public int getIcon() {
        return icon;
    }

    public String getEvent() {
        return event;
    }
}
