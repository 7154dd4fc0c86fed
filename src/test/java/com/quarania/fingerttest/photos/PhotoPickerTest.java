package com.quarania.fingerttest.photos;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.quarania.fingerttest.AppTest;
import com.quarania.fingerttest.DevicePictures;
import com.quarania.fingerttest.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class PhotoPickerTest {

    @Test
    public void picksAPhotoFromAllAndReturnsIt() throws Exception {
        File pictures = DevicePictures.install();
        // as its callers start it: no folder, so every picture, newest first
        Activity picker = AppTest.start(PhotoPreActivity.class, new Intent(AppTest.app(), PhotoPreActivity.class).putExtra("showCamera", false));
        assertEquals("[sunset.png, sky.png, IMG_0001.png]", names(picker).toString());

        AppTest.tap(AppTest.withText(picker.getWindow().getDecorView(), "sky.png"));
        assertEquals(200, shadowOf(picker).getResultCode());
        PhotoBean picked = shadowOf(picker).getResultIntent().getParcelableExtra("result");
        assertEquals(new File(pictures, "sky.png").getAbsolutePath(), picked.filePath);
        assertTrue(picker.isFinishing());
    }

    @Test
    public void oneFolderListsOnlyItsOwnPhotos() throws Exception {
        File pictures = DevicePictures.install();
        // a subfolder's picture matches the folder's path too, but belongs to the subfolder
        new File(pictures, "Screenshots").mkdirs();
        Files.copy(new File(pictures, "sky.png").toPath(), new File(pictures, "Screenshots/shot.png").toPath());
        CategoryBean folder = new CategoryBean();
        folder.category = pictures.getAbsolutePath();
        Activity grid = AppTest.start(PhotoGridActivity.class, new Intent(AppTest.app(), PhotoGridActivity.class).putExtra("category", folder));
        assertEquals(2, ((RecyclerView) grid.findViewById(R.id.rv_main)).getAdapter().getItemCount());
    }

    private static List<String> names(Activity picker) {
        RecyclerView list = picker.findViewById(R.id.rv_main);
        List<String> names = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            names.add(((TextView) list.getChildAt(i).findViewById(R.id.tv_desc)).getText().toString());
        }
        return names;
    }
}
