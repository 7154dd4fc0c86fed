/*
 * A CategoryBean whose getItemType reports type 1 to multi-type adapters.
 */
package com.quarania.fingerttest.photos;

public class CameraBean extends CategoryBean {
    @Override
    public int getItemType() {
        return 1;
    }
}
