package com.quarania.fingerttest.fragments.shake.giftool;

import android.graphics.Bitmap;

import java.io.IOException;
import java.io.OutputStream;
import java.util.Arrays;

/**
 * GIF89a encoder. Usage: setDelay / setRepeat, start(out), addFrame(bitmap) for each frame, then
 * finish(). The first frame fixes the logical screen size; a larger later frame is cropped to it.
 * Every frame gets its own colour table of at most 256 colours (median cut over 15-bit colours).
 * Pixels with alpha below 128 become the frame's transparent colour, and such a frame is cleared
 * to the background before the next one is drawn.
 */
public class AnimatedGifEncoder {

    private OutputStream out;
    private boolean started = false;
    private boolean firstFrame = true;
    private int width;
    private int height;
    /** frame delay in hundredths of a second */
    private int delay = 0;
    /** -1: no NETSCAPE2.0 block (played once); 0: loop forever; n: repeat n times */
    private int repeat = -1;

    /**
     * Delay of each following frame in milliseconds (stored in hundredths of a second).
     */
    public void setDelay(int ms) {
        delay = Math.round(ms / 10.0f);
    }

    /**
     * Number of times the animation repeats; 0 loops forever, -1 (default) writes no loop block.
     * The count is a 16-bit value in the file, so larger counts are written as 65535.
     */
    public void setRepeat(int iter) {
        repeat = Math.min(iter, 0xFFFF);
    }

    /**
     * Writes the GIF header to os. The stream is not closed by finish().
     */
    public boolean start(OutputStream os) {
        out = os;
        firstFrame = true;
        try {
            writeString("GIF89a");
            started = true;
        } catch (IOException e) {
            started = false;
        }
        return started;
    }

    public boolean addFrame(Bitmap im) {
        if (im == null || !started) {
            return false;
        }
        int w = im.getWidth();
        int h = im.getHeight();
        int[] pixels = new int[w * h];
        im.getPixels(pixels, 0, w, 0, 0, w, h);
        return addFrame(pixels, w, h);
    }

    /**
     * Adds one frame given as ARGB pixels, row by row.
     */
    boolean addFrame(int[] argb, int w, int h) {
        if (!started) {
            return false;
        }
        try {
            if (firstFrame) {
                width = w;
                height = h;
                writeLogicalScreenDescriptor();
                if (repeat >= 0) {
                    writeNetscapeExt();
                }
            }
            int fw = Math.min(w, width);
            int fh = Math.min(h, height);
            byte[] indexed = new byte[fw * fh];
            Palette palette = quantize(argb, w, fw, fh, indexed);
            writeGraphicCtrlExt(palette.transIndex);
            writeImageDesc(fw, fh, palette.bits);
            writePalette(palette);
            writeLzw(indexed, Math.max(2, palette.bits));
            firstFrame = false;
            return true;
        } catch (IOException e) {
            return false;
        }
    }

    /**
     * Writes the trailer and flushes the stream.
     */
    public boolean finish() {
        if (!started) {
            return false;
        }
        started = false;
        try {
            out.write(0x3b);
            out.flush();
            return true;
        } catch (IOException e) {
            return false;
        }
    }

    // ---------------------------------------------------------------- blocks

    private void writeLogicalScreenDescriptor() throws IOException {
        writeShort(width);
        writeShort(height);
        // no global colour table, colour resolution 8 bits
        out.write(0x70);
        out.write(0); // background colour index
        out.write(0); // pixel aspect ratio
    }

    private void writeNetscapeExt() throws IOException {
        out.write(0x21);
        out.write(0xff);
        out.write(11);
        writeString("NETSCAPE2.0");
        out.write(3);
        out.write(1);
        writeShort(repeat);
        out.write(0);
    }

    private void writeGraphicCtrlExt(int transIndex) throws IOException {
        out.write(0x21);
        out.write(0xf9);
        out.write(4);
        // disposal 2 (restore to background) for frames with transparency, so that earlier frames
        // do not show through; flag bit 0 = transparent index present
        out.write(transIndex >= 0 ? (2 << 2) | 1 : 0);
        writeShort(delay);
        out.write(transIndex >= 0 ? transIndex : 0);
        out.write(0);
    }

    private void writeImageDesc(int w, int h, int bits) throws IOException {
        out.write(0x2c);
        writeShort(0);
        writeShort(0);
        writeShort(w);
        writeShort(h);
        // local colour table, not interlaced, not sorted, table size 2^bits
        out.write(0x80 | (bits - 1));
    }

    private void writePalette(Palette palette) throws IOException {
        int size = 1 << palette.bits;
        byte[] tab = new byte[size * 3];
        System.arraycopy(palette.rgb, 0, tab, 0, palette.rgb.length);
        out.write(tab);
    }

    // ---------------------------------------------------------------- colour quantizer

    private static final class Palette {
        byte[] rgb;       // r, g, b per colour
        int bits;         // colour table size is 1 << bits
        int transIndex;   // -1 when the frame has no transparent pixel
    }

    /**
     * Median cut on a histogram of 5-bit-per-channel colours. Fills indexed with palette indexes
     * for the fw x fh top-left part of the frame (rows of stride pixels).
     */
    private static Palette quantize(int[] argb, int stride, int fw, int fh, byte[] indexed) {
        int[] count = new int[32768];
        long[] sumR = new long[32768];
        long[] sumG = new long[32768];
        long[] sumB = new long[32768];
        boolean hasTransparent = false;
        for (int y = 0; y < fh; y++) {
            for (int x = 0; x < fw; x++) {
                int c = argb[y * stride + x];
                if ((c >>> 24) < 128) {
                    hasTransparent = true;
                    continue;
                }
                int r = (c >> 16) & 0xff;
                int g = (c >> 8) & 0xff;
                int b = c & 0xff;
                int key = ((r >> 3) << 10) | ((g >> 3) << 5) | (b >> 3);
                count[key]++;
                sumR[key] += r;
                sumG[key] += g;
                sumB[key] += b;
            }
        }
        int distinct = 0;
        for (int k = 0; k < 32768; k++) {
            if (count[k] > 0) {
                distinct++;
            }
        }
        int[] keys = new int[distinct];
        for (int k = 0, i = 0; k < 32768; k++) {
            if (count[k] > 0) {
                keys[i++] = k;
            }
        }
        int maxColors = hasTransparent ? 255 : 256;

        // boxes are ranges [start, end) of keys; split the box with the widest channel until
        // there are enough boxes or none can be split
        int[] boxStart = new int[maxColors];
        int[] boxEnd = new int[maxColors];
        int[] boxRange = new int[maxColors];
        int[] boxChannel = new int[maxColors];
        int boxes = 0;
        if (distinct > 0) {
            boxEnd[0] = distinct;
            measure(keys, boxStart, boxEnd, boxRange, boxChannel, 0);
            boxes = 1;
        }
        while (boxes < maxColors) {
            int best = -1;
            for (int i = 0; i < boxes; i++) {
                if (boxRange[i] > 0 && (best < 0 || boxRange[i] > boxRange[best])) {
                    best = i;
                }
            }
            if (best < 0) {
                break;
            }
            int s = boxStart[best];
            int e = boxEnd[best];
            sortByChannel(keys, s, e, boxChannel[best]);
            // split at the pixel-weighted median, keeping both halves non-empty
            long total = 0;
            for (int j = s; j < e; j++) {
                total += count[keys[j]];
            }
            long acc = 0;
            int split = s + 1;
            for (int j = s; j < e - 1; j++) {
                acc += count[keys[j]];
                split = j + 1;
                if (acc * 2 >= total) {
                    break;
                }
            }
            boxStart[boxes] = split;
            boxEnd[boxes] = e;
            boxEnd[best] = split;
            measure(keys, boxStart, boxEnd, boxRange, boxChannel, best);
            measure(keys, boxStart, boxEnd, boxRange, boxChannel, boxes);
            boxes++;
        }

        Palette palette = new Palette();
        int colors = boxes + (hasTransparent ? 1 : 0);
        palette.bits = 1;
        while ((1 << palette.bits) < colors) {
            palette.bits++;
        }
        palette.rgb = new byte[colors * 3];
        palette.transIndex = hasTransparent ? boxes : -1;
        short[] lut = new short[32768];
        for (int i = 0; i < boxes; i++) {
            long n = 0;
            long r = 0;
            long g = 0;
            long b = 0;
            for (int j = boxStart[i]; j < boxEnd[i]; j++) {
                int k = keys[j];
                n += count[k];
                r += sumR[k];
                g += sumG[k];
                b += sumB[k];
                lut[k] = (short) i;
            }
            palette.rgb[i * 3] = (byte) (r / n);
            palette.rgb[i * 3 + 1] = (byte) (g / n);
            palette.rgb[i * 3 + 2] = (byte) (b / n);
        }

        for (int y = 0; y < fh; y++) {
            for (int x = 0; x < fw; x++) {
                int c = argb[y * stride + x];
                int index;
                if ((c >>> 24) < 128) {
                    index = palette.transIndex;
                } else {
                    int key = (((c >> 16) & 0xff) >> 3 << 10) | (((c >> 8) & 0xff) >> 3 << 5) | ((c & 0xff) >> 3);
                    index = lut[key];
                }
                indexed[y * fw + x] = (byte) index;
            }
        }
        return palette;
    }

    /** stores the widest channel of box i and its range (0 when the box holds one colour) */
    private static void measure(int[] keys, int[] boxStart, int[] boxEnd, int[] boxRange, int[] boxChannel, int i) {
        boxRange[i] = 0;
        boxChannel[i] = 0;
        for (int ch = 0; ch < 3; ch++) {
            int min = 31;
            int max = 0;
            for (int j = boxStart[i]; j < boxEnd[i]; j++) {
                int v = channel(keys[j], ch);
                min = Math.min(min, v);
                max = Math.max(max, v);
            }
            if (max - min > boxRange[i]) {
                boxRange[i] = max - min;
                boxChannel[i] = ch;
            }
        }
    }

    private static int channel(int key, int ch) {
        return (key >> (10 - ch * 5)) & 31;
    }

    /** counting sort of keys[s, e) by one 5-bit channel */
    private static void sortByChannel(int[] keys, int s, int e, int ch) {
        int[] buckets = new int[33];
        for (int j = s; j < e; j++) {
            buckets[channel(keys[j], ch) + 1]++;
        }
        for (int i = 1; i < 33; i++) {
            buckets[i] += buckets[i - 1];
        }
        int[] sorted = new int[e - s];
        for (int j = s; j < e; j++) {
            sorted[buckets[channel(keys[j], ch)]++] = keys[j];
        }
        System.arraycopy(sorted, 0, keys, s, sorted.length);
    }

    // ---------------------------------------------------------------- LZW

    private static final int MAX_BITS = 12;
    private static final int HASH_SIZE = 8191;

    private final byte[] block = new byte[256];
    private int blockLen;
    private int bitBuffer;
    private int bitCount;

    /**
     * Variable-length-code LZW as GIF uses it: a clear code first, codes widen when the next free
     * code no longer fits, a clear code when the 4096-entry table is full, and the end code last.
     */
    private void writeLzw(byte[] pixels, int minCodeSize) throws IOException {
        out.write(minCodeSize);
        int clearCode = 1 << minCodeSize;
        int endCode = clearCode + 1;
        int[] hashKey = new int[HASH_SIZE];
        int[] hashCode = new int[HASH_SIZE];
        Arrays.fill(hashKey, -1);
        int codeSize = minCodeSize + 1;
        int nextCode = clearCode + 2;
        blockLen = 0;
        bitBuffer = 0;
        bitCount = 0;

        writeCode(clearCode, codeSize);
        int prefix = pixels.length > 0 ? pixels[0] & 0xff : 0;
        for (int i = 1; i < pixels.length; i++) {
            int c = pixels[i] & 0xff;
            int key = (prefix << 8) | c;
            int h = key % HASH_SIZE;
            while (hashKey[h] != -1 && hashKey[h] != key) {
                h = (h + 1) % HASH_SIZE;
            }
            if (hashKey[h] == key) {
                prefix = hashCode[h];
                continue;
            }
            writeCode(prefix, codeSize);
            if (nextCode == (1 << codeSize) && codeSize < MAX_BITS) {
                codeSize++;
            }
            if (nextCode < (1 << MAX_BITS)) {
                hashKey[h] = key;
                hashCode[h] = nextCode++;
            } else {
                writeCode(clearCode, codeSize);
                Arrays.fill(hashKey, -1);
                codeSize = minCodeSize + 1;
                nextCode = clearCode + 2;
            }
            prefix = c;
        }
        if (pixels.length > 0) {
            writeCode(prefix, codeSize);
            if (nextCode == (1 << codeSize) && codeSize < MAX_BITS) {
                codeSize++;
            }
        }
        writeCode(endCode, codeSize);
        if (bitCount > 0) {
            addByte(bitBuffer & 0xff);
        }
        flushBlock();
        out.write(0); // block terminator
    }

    private void writeCode(int code, int size) throws IOException {
        bitBuffer |= code << bitCount;
        bitCount += size;
        while (bitCount >= 8) {
            addByte(bitBuffer & 0xff);
            bitBuffer >>>= 8;
            bitCount -= 8;
        }
    }

    private void addByte(int b) throws IOException {
        block[blockLen++] = (byte) b;
        if (blockLen == 255) {
            flushBlock();
        }
    }

    private void flushBlock() throws IOException {
        if (blockLen > 0) {
            out.write(blockLen);
            out.write(block, 0, blockLen);
            blockLen = 0;
        }
    }

    // ---------------------------------------------------------------- helpers

    private void writeShort(int value) throws IOException {
        out.write(value & 0xff);
        out.write((value >> 8) & 0xff);
    }

    private void writeString(String s) throws IOException {
        for (int i = 0; i < s.length(); i++) {
            out.write((byte) s.charAt(i));
        }
    }
}
