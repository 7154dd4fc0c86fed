/*
 * Robolectric tests of the photo picker: PhotoPreActivity lists the picture folders, with an
 * optional camera row, and tapping a folder starts PhotoGridActivity for a result. The chosen or
 * captured picture comes back to the caller as a PhotoBean under "result", with result code 200,
 * and the picker finishes. Robolectric records started activities instead of launching them. So
 * each test starts the child itself and hands the child's result back to the picker with
 * receiveResult. Every test first installs the pictures through DevicePictures.install(), and
 * texts() reads the folder rows as they are shown.
 */
package com.quarania.fingerttest.photos;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.provider.MediaStore;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.RecyclerView;

import com.quarania.fingerttest.AppTest;
import com.quarania.fingerttest.DevicePictures;
import com.quarania.fingerttest.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class PhotoPickerTest {

    /** FileProvider keeps its roots for the process; each test has its own storage folders. */
    @Before
    @After
    public void forgetFileProviderRoots() {
        ((Map<?, ?>) ReflectionHelpers.getStaticField(FileProvider.class, "sCache")).clear();
    }

    @Test
    public void picksAPhotoThroughAFolder() throws Exception {
        File pictures = DevicePictures.install();
        // as ShakeActivity starts it: the folders, 最近 (every picture) first
        Activity pre = AppTest.start(PhotoPreActivity.class, new Intent(AppTest.app(), PhotoPreActivity.class));
        // The expected list pins both the row order and the counts: 最近 covers all three installed
        // pictures, and the two folders split them 2 and 1.
        assertEquals("[最近(3), Pictures(2), Camera(1)]", texts(pre).toString());

        AppTest.tap(AppTest.withText(pre.getWindow().getDecorView(), "Pictures(2)"));
        // The tap only records a start-for-result, so the test takes that intent and starts the
        // grid from it.
        ShadowActivity.IntentForResult toGrid = shadowOf(pre).getNextStartedActivityForResult();
        Activity grid = AppTest.start(PhotoGridActivity.class, toGrid.intent);
        RecyclerView photos = grid.findViewById(R.id.rv_main);
        assertEquals(2, photos.getAdapter().getItemCount());
        // newest first: sunset.png, then sky.png
        AppTest.tap(photos.getChildAt(1));
        // The grid's result code and intent are given to the picker as if Android had delivered
        // them, and the picker then sets its own result.
        shadowOf(pre).receiveResult(toGrid.intent, shadowOf(grid).getResultCode(), shadowOf(grid).getResultIntent());
        assertEquals(200, shadowOf(pre).getResultCode());
        PhotoBean picked = shadowOf(pre).getResultIntent().getParcelableExtra("result");
        // Child index 1 is the second row, so sky.png's absolute path is the one that must come
        // back.
        assertEquals(new File(pictures, "sky.png").getAbsolutePath(), picked.filePath);
        assertTrue(pre.isFinishing());
    }

    @Test
    public void takesAPhotoWithTheCamera() throws Exception {
        // The returned folder is not needed here, because the camera result gives its own path.
        DevicePictures.install();
        // as the actor pages start it
        ActivityController<PhotoPreActivity> picker = Robolectric.buildActivity(PhotoPreActivity.class,
                new Intent(AppTest.app(), PhotoPreActivity.class).putExtra("showCamera", true)).setup();
        // The activity is built with a controller rather than AppTest.start, so the same picker
        // can be recreated below.
        Activity pre = picker.get();
        assertEquals("[拍照, 最近(3), Pictures(2), Camera(1)]", texts(pre).toString());

        AppTest.tap(AppTest.withText(pre.getWindow().getDecorView(), "拍照"));
        ShadowActivity.IntentForResult toCamera = shadowOf(pre).getNextStartedActivityForResult();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, toCamera.intent.getAction());
        // The picture is written from the capture intent before the picker is recreated.
        DevicePictures.takePicture(toCamera.intent);
        // the picker is rebuilt while the camera is open, as on a rotation
        pre = picker.recreate().get();
        // The result carries no data, so the picker can only find the picture through the path it
        // kept before the camera opened, and that path has to survive recreate().
        shadowOf(pre).receiveResult(toCamera.intent, Activity.RESULT_OK, null);
        assertEquals(200, shadowOf(pre).getResultCode());
        PhotoBean taken = shadowOf(pre).getResultIntent().getParcelableExtra("result");
        // Decoding the returned path shows that a readable image really sits at that file.
        assertEquals(64, BitmapFactory.decodeFile(taken.filePath).getWidth());
        assertTrue(pre.isFinishing());
    }

    @Test
    public void oneFolderListsOnlyItsOwnPhotos() throws Exception {
        File pictures = DevicePictures.install();
        // a subfolder's picture matches the folder's path too, but belongs to the subfolder
        new File(pictures, "Screenshots").mkdirs();
        // The copy gives Screenshots a picture whose path starts with the Pictures path.
        Files.copy(new File(pictures, "sky.png").toPath(), new File(pictures, "Screenshots/shot.png").toPath());
        // The grid is opened directly with a CategoryBean that holds only the folder path, without
        // going through the folder list.
        CategoryBean folder = new CategoryBean();
        folder.category = pictures.getAbsolutePath();
        Activity grid = AppTest.start(PhotoGridActivity.class, new Intent(AppTest.app(), PhotoGridActivity.class).putExtra("category", folder));
        // Only the two pictures lying directly in Pictures count, so the Screenshots copy must not
        // raise this to 3.
        assertEquals(2, ((RecyclerView) grid.findViewById(R.id.rv_main)).getAdapter().getItemCount());
    }

    /** The rows' texts, as the user reads them. */
    private static List<String> texts(Activity pre) {
        RecyclerView list = pre.findViewById(R.id.rv_main);
        List<String> texts = new ArrayList<>();
        // Only rows the RecyclerView has laid out are read, which is enough for these short lists.
        for (int i = 0; i < list.getChildCount(); i++) {
            ViewGroup row = (ViewGroup) list.getChildAt(i);
            // a folder's name and count, or the camera row's only text
            TextView text = row.findViewById(R.id.tv_desc) != null ? row.findViewById(R.id.tv_desc) : (TextView) row.getChildAt(0);
            texts.add(text.getText().toString());
        }
        return texts;
    }
}
