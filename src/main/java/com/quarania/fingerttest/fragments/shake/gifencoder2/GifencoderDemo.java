/*
 * Encodes bitmaps into an animated GIF held in memory and can write those bytes to a fixed file on
 * external storage; saveGif calls generateGIF, which drives the encoder as start, one addFrame per
 * bitmap, then finish.
 */
package com.quarania.fingerttest.fragments.shake.gifencoder2;

import android.graphics.Bitmap;

import com.quarania.fingerttest.fragments.shake.giftool.AnimatedGifEncoder;

import java.io.ByteArrayOutputStream;
import java.io.FileOutputStream;
import java.util.ArrayList;

public class GifencoderDemo {

  public byte[] generateGIF() {
    ArrayList<Bitmap> bitmaps = new ArrayList<>();

    ByteArrayOutputStream bos = new ByteArrayOutputStream();
    AnimatedGifEncoder encoder = new AnimatedGifEncoder();
    encoder.start(bos);
    for (Bitmap bitmap : bitmaps) {
      encoder.addFrame(bitmap);
    }
    encoder.finish();
    return bos.toByteArray();
  }

  //保存GIF到文件
  public void saveGif() {
    try {
      FileOutputStream fos = new FileOutputStream("/sdcard/test.gif");
      fos.write(generateGIF());
      fos.close();
    } catch (Exception e) {
      e.printStackTrace();
    }
  }
}
