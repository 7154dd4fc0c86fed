package com.quarania.fingerttest;

import android.media.AudioTrack;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAudioTrack;

/**
 * Host setting (robolectric.properties): Robolectric's ShadowAudioTrack takes no 16-bit samples,
 * so a MODE_STATIC track filled with write(short[]) never becomes initialized and play() throws.
 * Here such a write counts as written, as on a device; everything else stays Robolectric's.
 */
@Implements(AudioTrack.class)
public class StaticAudioTrack extends ShadowAudioTrack {

    @Implementation
    protected int native_write_short(short[] audioData, int offsetInShorts, int sizeInShorts, int format, boolean isBlocking) {
        return sizeInShorts;
    }
}
