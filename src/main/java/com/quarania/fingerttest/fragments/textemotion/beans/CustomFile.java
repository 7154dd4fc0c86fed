package com.quarania.fingerttest.fragments.textemotion.beans;

import java.io.File;

/**
 * The folder of the emoticon works. listFiles never returns null: a folder that does not exist
 * (or cannot be read) lists as empty, so callers can read the length directly.
 */
public class CustomFile extends File {

    public CustomFile(String pathname) {
        super(pathname);
    }

    @Override
    public File[] listFiles() {
        File[] files = super.listFiles();
        return files == null ? new File[0] : files;
    }
}
