/*
 * Two constants, All and Camera; PhotoPreBean defaults to All.
 */
package com.quarania.fingerttest.photos;

public  enum PhotoPreType {
    All,Camera

}
