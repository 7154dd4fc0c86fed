/*
 * A fixed pair of selection modes: Single and Multi.
 */
package com.quarania.fingerttest.photos;

public  enum SelectPictureType {
    Single, Multi
}
