/*
 * Static accessor for farm plot lists; getFarmLands returns null, not an empty list.
 */
package com.quarania.fingerttest.fragments.agriculture.beans;

import java.util.List;

public class FarmLandData {

    public static List<FarmLand> getFarmLands() {
        return null;
    }
}
