/*
 * Describes a phone by manufacturer, model and OS version. getThisDevice fills these fields from
 * android.os.Build, and equals compares all three, so two records with the same hardware and
 * release count as the same device.
 */
package com.solvivex.pornblocker.model;

import android.os.Build;

import java.io.Serializable;
import java.util.Objects;

public class Device implements Serializable {
    private String manufacturer;
    private String model;
    private String osVersion;

    public Device() {
    }

    public Device(String manufacturer, String model, String osVersion) {
        this.manufacturer = manufacturer;
        this.model = model;
        this.osVersion = osVersion;
    }

    /**
     * Reads Build.MANUFACTURER, Build.MODEL and Build.VERSION.RELEASE when called; for example, a
     * phone on Android 13 gives an osVersion of "13".
     */
    public static Device getThisDevice() {
        return new Device(Build.MANUFACTURER, Build.MODEL, Build.VERSION.RELEASE);
    }

    public String getManufacturer() {
        return manufacturer;
    }

    public void setManufacturer(String manufacturer) {
        this.manufacturer = manufacturer;
    }

    public String getModel() {
        return model;
    }

    public void setModel(String model) {
        this.model = model;
    }

    public String getOsVersion() {
        return osVersion;
    }

    public void setOsVersion(String osVersion) {
        this.osVersion = osVersion;
    }

    /**
     * Objects.equals is used per field, so a null field matches only a null field; an argument
     * that is null or not a Device gives false.
     */
    @Override
    public boolean equals(Object obj) {
        if (obj == null) {
            return false;
        }
        if (obj instanceof Device) {
            return Objects.equals(this.manufacturer, ((Device) obj).getManufacturer())
                    && Objects.equals(this.model, ((Device) obj).getModel())
                    && Objects.equals(this.osVersion, ((Device) obj).getOsVersion());
        }
        return false;
    }
}
