package com.quarania.fingerttest;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.file.Files;

import javax.imageio.ImageIO;

/**
 * The device's pictures, as a phone has them: a few real PNG files in its public Pictures and
 * DCIM/Camera folders, and the media provider's image table (content://media/external/images/media),
 * which lists every picture in those folders each time it is asked. Robolectric has no media
 * provider, so the host registers this one (the start command and tests).
 */
public final class DevicePictures {

    private DevicePictures() {
    }

    /** Writes the pictures (oldest first) and registers the provider; returns the Pictures folder. */
    public static File install() throws IOException {
        // on a device the public folders (Pictures, DCIM) lie inside external storage
        ShadowEnvironment.setExternalStoragePublicDirectory(Environment.getExternalStorageDirectory().toPath());
        File pictures = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        File camera = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), "Camera");
        long time = 1_700_000_000_000L;
        write(new File(camera, "IMG_0001.png"), 0x43A047, time);
        write(new File(pictures, "sky.png"), 0x1E88E5, time + 60_000);
        write(new File(pictures, "sunset.png"), 0xFB8C00, time + 120_000);
        Robolectric.setupContentProvider(Provider.class, MediaStore.AUTHORITY);
        return pictures;
    }

    /**
     * The phone's camera app answering ACTION_IMAGE_CAPTURE (this host has none): the photo it
     * takes, the DCIM/Camera picture, is written to the intent's EXTRA_OUTPUT.
     */
    public static void takePicture(Intent capture) throws IOException {
        Uri output = capture.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        File photo = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), "Camera/IMG_0001.png");
        try (OutputStream out = RuntimeEnvironment.getApplication().getContentResolver().openOutputStream(output)) {
            Files.copy(photo.toPath(), out);
        }
    }

    private static void write(File file, int rgb, long modified) throws IOException {
        file.getParentFile().mkdirs();
        BufferedImage image = new BufferedImage(64, 64, BufferedImage.TYPE_INT_RGB);
        for (int x = 0; x < 64; x++) {
            for (int y = 0; y < 64; y++) {
                image.setRGB(x, y, rgb);
            }
        }
        ImageIO.write(image, "png", file);
        file.setLastModified(modified);
    }

    /** The media provider's image table, answered with SQL from the picture files found now. */
    public static class Provider extends ContentProvider {

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
            SQLiteDatabase db = SQLiteDatabase.create(null);
            db.execSQL("CREATE TABLE images (_id INTEGER PRIMARY KEY, _display_name TEXT, _data TEXT, date_modified INTEGER)");
            scan(db, Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES));
            scan(db, Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM));
            Cursor found = db.query("images", projection, selection, selectionArgs, null, null, sortOrder);
            MatrixCursor rows = new MatrixCursor(found.getColumnNames());
            while (found.moveToNext()) {
                Object[] row = new Object[found.getColumnCount()];
                for (int i = 0; i < row.length; i++) {
                    row[i] = found.getType(i) == Cursor.FIELD_TYPE_INTEGER ? (Object) found.getLong(i) : found.getString(i);
                }
                rows.addRow(row);
            }
            found.close();
            db.close();
            return rows;
        }

        private static void scan(SQLiteDatabase db, File dir) {
            File[] files = dir.listFiles();
            if (files == null) {
                return;
            }
            for (File f : files) {
                String name = f.getName().toLowerCase();
                if (f.isDirectory()) {
                    scan(db, f);
                } else if (name.endsWith(".png") || name.endsWith(".jpg") || name.endsWith(".jpeg") || name.endsWith(".gif")) {
                    ContentValues row = new ContentValues();
                    row.put("_display_name", f.getName());
                    row.put("_data", f.getAbsolutePath());
                    row.put("date_modified", f.lastModified() / 1000);
                    db.insert("images", null, row);
                }
            }
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] selectionArgs) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
            return 0;
        }
    }
}
