// Stand-in for the Umeng share SDK's UMImage: an image given as a Bitmap or as encoded bytes (the
// app uses it as the thumbnail of a shared link).
package com.umeng.socialize.media;

import android.content.Context;
import android.graphics.Bitmap;

public class UMImage {

    private Bitmap bitmap;
    private byte[] bytes;

    public UMImage(Context context, Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    public UMImage(Context context, byte[] bytes) {
        this.bytes = bytes;
    }
}
