package com.quarania.fingerttest.fragments.shake;

import android.graphics.Bitmap;

import com.quarania.fingerttest.fragments.shake.giftool.AnimatedGifEncoder;

import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;

/**
 * Writes GIF files with AnimatedGifEncoder.
 */
public class GifUtil {

    /**
     * A one-picture GIF of the first bitmap, without animation.
     */
    public static void doGenerateStaticGif(ArrayList<Bitmap> bitmaps, String path) throws IOException {
        FileOutputStream fos = new FileOutputStream(path);
        try {
            AnimatedGifEncoder encoder = new AnimatedGifEncoder();
            encoder.start(fos);
            encoder.addFrame(bitmaps.get(0));
            encoder.finish();
        } finally {
            fos.close();
        }
    }

    /**
     * An animated GIF that shows the bitmaps in order, delay milliseconds each, looping forever.
     */
    public static void doGenerateSerialGif(ArrayList<Bitmap> bitmaps, String path, int delay) throws IOException {
        FileOutputStream fos = new FileOutputStream(path);
        try {
            AnimatedGifEncoder encoder = new AnimatedGifEncoder();
            encoder.setRepeat(0);
            encoder.setDelay(delay);
            encoder.start(fos);
            for (Bitmap bitmap : bitmaps) {
                encoder.addFrame(bitmap);
            }
            encoder.finish();
        } finally {
            fos.close();
        }
    }
}
