// Stand-in for the vivo ad SDK's VLocation: a location the app may hand to the SDK (the app hands none).
package com.vivo.mobilead.model;

public class VLocation {

    private final double longitude;
    private final double latitude;

    public VLocation(double longitude, double latitude) {
        this.longitude = longitude;
        this.latitude = latitude;
    }
}
