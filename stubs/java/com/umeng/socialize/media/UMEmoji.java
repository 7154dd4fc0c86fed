// Stand-in for the Umeng share SDK's UMEmoji: an animated image (gif) file to share.
package com.umeng.socialize.media;

import android.content.Context;

import java.io.File;

public class UMEmoji extends BaseMediaObject {

    private final File file;

    public UMEmoji(Context context, String path) {
        this.file = new File(path);
    }

    public File getFile() {
        return file;
    }
}
