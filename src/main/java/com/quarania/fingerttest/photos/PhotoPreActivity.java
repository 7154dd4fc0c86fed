package com.quarania.fingerttest.photos;

/**
 * The photo picker its callers start for result (request 100): PhotoGridActivity, which hands the
 * tapped photo back as the PhotoBean "result" with result code 200. Callers pass no folder, so the
 * picker opens on every picture, newest first. The callers' "showCamera" and "doCrop" extras have
 * no counterpart in the picker and are ignored.
 */
public class PhotoPreActivity extends PhotoGridActivity {
}
