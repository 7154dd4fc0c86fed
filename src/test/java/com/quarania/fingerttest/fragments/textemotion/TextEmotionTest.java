/*
 * Exercises the text-emoticon maker end to end under Robolectric: opening it, generating animated
 * GIFs, static GIFs and pictures from typed text, and renaming, deleting, viewing and sharing the
 * saved works. Every check reads the works directory returned by FilePathUtil. Results are checked
 * there by file name and by decoding the files with javax.imageio. The preview and detail screens
 * are started by hand from the intents the maker queues. Their results are handed back with
 * receiveResult, because nothing returns them automatically. Works created in one test do not
 * carry into the next.
 */
package com.quarania.fingerttest.fragments.textemotion;

import static com.quarania.fingerttest.AppTest.dialog;
import static com.quarania.fingerttest.AppTest.nextStarted;
import static com.quarania.fingerttest.AppTest.tap;
import static com.quarania.fingerttest.AppTest.withText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.database.Cursor;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.provider.OpenableColumns;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.Spinner;
import android.widget.TabHost;
import android.widget.TextView;

import com.quarania.fingerttest.AppTest;
import com.quarania.fingerttest.R;
import com.quarania.fingerttest.activities.ActivityForOther;
import com.quarania.fingerttest.utils.filepath.FilePathUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.Arrays;
import java.util.Set;
import java.util.TreeSet;

import javax.imageio.ImageIO;
import javax.imageio.ImageReader;
import javax.imageio.metadata.IIOMetadataNode;

/** Tile 12, the text-emoticon maker: making, the works gallery with its detail, sharing. */
@RunWith(RobolectricTestRunner.class)
public class TextEmotionTest {

    /**
     * Names the bundled samples are expected to have in the works directory after the first entry.
     * They are compared as a TreeSet, so the order here does not matter. The "image" prefix they
     * share is what the generated-file filters below use to exclude them.
     */
    private static final String[] SAMPLES = {"imagefour.png", "imageone_static.gif", "imagethree.png", "imagetwo.png", "imagezerodynamic.gif"};

    @Before
    public void publicPicturesInExternalStorage() {
        // on a device the public Pictures folder lies inside external storage, where the app's FileProvider shares from
        ShadowEnvironment.setExternalStoragePublicDirectory(Environment.getExternalStorageDirectory().toPath());
    }

    /**
     * The directory every assertion about saved works reads. It is resolved from the app context
     * each time rather than cached.
     */
    private static File works() {
        return new File(FilePathUtil.getEmotionFaceImageDir(AppTest.app()));
    }

    /**
     * Puts the directory listing into a sorted set, so comparisons ignore the order the file
     * system lists entries in. It assumes the directory already exists, which opening the maker
     * ensures by copying the samples.
     */
    private static Set<String> names() {
        return new TreeSet<>(Arrays.asList(works().list()));
    }

    /** Tile 12 as the 其他测试 grid starts it, the first-entry hint closed. */
    private static TextEmotionMainTabActivity open() {
        // Starts the maker with the same explicit intent the grid uses.
        TextEmotionMainTabActivity a = AppTest.start(TextEmotionMainTabActivity.class, new Intent(AppTest.app(), TextEmotionMainTabActivity.class));
        // The hint only appears on the first entry, so a later open in the same test finds no
        // dialog and skips the tap.
        if (dialog() != null) {
            tap(dialog().findViewById(R.id.bt_finish));
        }
        return a;
    }

    /**
     * Switches to tab index 1 before looking up lv_main, because the grid belongs to that tab's
     * content and is not there while the first tab shows.
     */
    private static GridView gallery(TextEmotionMainTabActivity a) {
        tap(((TabHost) a.findViewById(android.R.id.tabhost)).getTabWidget().getChildTabViewAt(1));
        return a.findViewById(R.id.lv_main);
    }

    /**
     * Collects the distinct pixel colours with alpha masked off. For example, opaque white
     * 0xFFFFFFFF becomes 0xFFFFFF, so the result compares against plain RGB values regardless of
     * transparency.
     */
    private static Set<Integer> colours(java.awt.image.BufferedImage image) {
        Set<Integer> seen = new TreeSet<>();
        for (int y = 0; y < image.getHeight(); y++) {
            for (int x = 0; x < image.getWidth(); x++) {
                seen.add(image.getRGB(x, y) & 0xFFFFFF);
            }
        }
        return seen;
    }

    @Test
    public void tileTwelveOpensTheMakerWithItsTwoTabsAndTheBundledSamples() {
        // Started directly rather than through open(), so the first-entry hint can still be
        // inspected before it is closed.
        TextEmotionMainTabActivity a = AppTest.start(TextEmotionMainTabActivity.class, new Intent(AppTest.app(), TextEmotionMainTabActivity.class));
        assertEquals("说明", ((TextView) dialog().findViewById(R.id.tv_title)).getText().toString());
        tap(dialog().findViewById(R.id.bt_finish));
        // By the time the hint is closed, exactly the five samples sit in the works directory.
        assertEquals(new TreeSet<>(Arrays.asList(SAMPLES)), names());
        TabHost host = a.findViewById(android.R.id.tabhost);
        assertEquals("创作", ((TextView) host.getTabWidget().getChildTabViewAt(0).findViewById(R.id.tabtextview)).getText().toString());
        assertTrue(a.findViewById(R.id.et_main).isShown());

        // One grid cell per sample, with no other works yet.
        GridView grid = gallery(a);
        assertEquals(SAMPLES.length, grid.getChildCount());
        // The top operation bar stays hidden while no cell is being edited.
        assertEquals(View.INVISIBLE, a.findViewById(R.id.ll_top_operation).getVisibility());
        // back on 作品 returns to 创作, back there leaves
        a.onBackPressed();
        AppTest.idle();
        assertEquals(0, host.getCurrentTab());
        assertFalse(a.isFinishing());
        tap(a.findViewById(R.id.iv_back_all));
        assertTrue(a.isFinishing());

        // the samples are copied and the hint shown on the first entry only
        new File(works(), SAMPLES[0]).delete();
        AppTest.start(TextEmotionMainTabActivity.class, new Intent(AppTest.app(), TextEmotionMainTabActivity.class));
        assertNull(dialog());
        assertFalse(new File(works(), SAMPLES[0]).exists());
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE) // the text drawn into the frames; the gallery decodes the file
    public void anAnimatedGifOfTheTypedTextIsMadeInChosenFontColourAndSpeed() throws Exception {
        // A count of 1 per line splits the two characters onto separate lines. Spinner item 3 is
        // chosen so the typeface check below differs from the default.
        TextEmotionMainTabActivity a = open();
        ((EditText) a.findViewById(R.id.et_main)).setText("你好");
        ((EditText) a.findViewById(R.id.et_count_per_line)).setText("1");
        ((Spinner) a.findViewById(R.id.compatSpinner)).setSelection(3);
        // Confirms the colour picker without changing it, so the hex field shows the colour the
        // picker offers by default.
        tap(a.findViewById(R.id.ll_choose_color));
        tap(withText(dialog().getWindow().getDecorView(), "确定"));
        assertEquals("0xFFDD00DD", ((TextView) a.findViewById(R.id.tv_hex)).getText().toString());

        // The preview is requested for a result, and the request code is checked so that the later
        // receiveResult matches it.
        tap(a.findViewById(R.id.btn_preview));
        org.robolectric.shadows.ShadowActivity.IntentForResult toPreview = shadowOf(a).getNextStartedActivityForResult();
        assertEquals(201, toPreview.requestCode);
        TextEmotionPreviewActivity preview = AppTest.start(TextEmotionPreviewActivity.class, toPreview.intent);
        TextView shown = preview.findViewById(R.id.tv_show);
        assertEquals("你\n好", shown.getText().toString());
        assertEquals(0xFFDD00DD, shown.getCurrentTextColor());
        assertNotEquals(Typeface.DEFAULT, shown.getTypeface());

        // After these two choices the preview animates. Five 50 ms idles are enough to see every
        // state, and the set collapses the repeats.
        tap(preview.findViewById(R.id.rb_gif_live));
        tap(preview.findViewById(R.id.radioButton20));
        // the preview plays the text growing, one step each 50 ms
        Set<String> steps = new TreeSet<>();
        for (int i = 0; i < 5; i++) {
            AppTest.idle(50);
            steps.add(shown.getText().toString());
        }
        assertEquals(new TreeSet<>(Arrays.asList("", "你", "你\n好")), steps);
        // Generating finishes the preview with result code 222, which the maker treats as a new
        // work.
        tap(preview.findViewById(R.id.tv_do_generate));
        assertTrue(preview.isFinishing());
        assertEquals(222, shadowOf(preview).getResultCode());

        // The sample imagezerodynamic.gif also ends in dynamic.gif, so the "image" prefix check is
        // what isolates the newly generated file.
        File[] made = works().listFiles((d, n) -> n.endsWith("dynamic.gif") && !n.startsWith("image"));
        assertEquals(1, made.length);
        // full text, nothing, then 0..length+2 characters: 2 + (2 + 3) frames, each the size of the text, 50 ms apart
        View source = preview.findViewById(R.id.tv_generate);
        ImageReader reader = ImageIO.getImageReadersByFormatName("gif").next();
        reader.setInput(ImageIO.createImageInputStream(made[0]));
        // getNumImages(true) scans the whole stream, so the count reflects every frame actually
        // written.
        assertEquals(7, reader.getNumImages(true));
        for (int i = 0; i < 7; i++) {
            // Each frame takes its size from the tv_generate view the text is drawn in, not from
            // tv_show.
            assertEquals(source.getWidth(), reader.read(i).getWidth());
            assertEquals(source.getHeight(), reader.read(i).getHeight());
            IIOMetadataNode control = (IIOMetadataNode) ((IIOMetadataNode) reader.getImageMetadata(i)
                    .getAsTree("javax_imageio_gif_image_1.0")).getElementsByTagName("GraphicControlExtension").item(0);
            // GIF delays are stored in hundredths of a second, so "5" means 50 ms per frame.
            assertEquals("5", control.getAttribute("delayTime"));
        }
        // the first frame shows the text in its colour (#DD00DD, within the palette's rounding), the second (no text) only the white background
        assertTrue(colours(reader.read(0)).stream().anyMatch(c -> (c >> 16) > 0xD0 && (c >> 8 & 0xFF) < 0x10 && (c & 0xFF) > 0xD0));
        assertEquals(Set.of(0xFFFFFF), colours(reader.read(1)));
        // and into the gallery
        assertTrue(shadowOf(AppTest.app().getContentResolver()).getInsertStatements().stream()
                .anyMatch(s -> s.getUri().toString().startsWith(MediaStore.Images.Media.EXTERNAL_CONTENT_URI.toString())));

        // back on the maker: the works tab with the new work first
        shadowOf(a).receiveResult(toPreview.intent, 222, null);
        AppTest.idle();
        GridView grid = a.findViewById(R.id.lv_main);
        assertEquals(1, ((TabHost) a.findViewById(android.R.id.tabhost)).getCurrentTab());
        // One more cell than the samples, with the new animated work first, so the listing puts it
        // ahead of the older ones.
        assertEquals(SAMPLES.length + 1, grid.getChildCount());
        assertEquals("GIF动图", ((TextView) grid.getChildAt(0).findViewById(R.id.tv_type_desc)).getText().toString());
    }

    @Test
    public void aStaticGifOrAPictureIsMadeAndOnlyValidInputIsPreviewed() throws Exception {
        TextEmotionMainTabActivity a = open();
        // Empty text is rejected before the per-line count is even looked at.
        tap(a.findViewById(R.id.btn_preview));
        assertEquals("请输入表情文字", ShadowToast.getTextOfLatestToast());
        ((EditText) a.findViewById(R.id.et_main)).setText("哈哈哈");
        ((EditText) a.findViewById(R.id.et_count_per_line)).setText("0");
        tap(a.findViewById(R.id.btn_preview));
        assertEquals("每行字数要大于0!", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(a).getNextStartedActivityForResult());
        ((EditText) a.findViewById(R.id.et_count_per_line)).setText("99999999999");
        tap(a.findViewById(R.id.btn_preview));
        assertEquals("请输入有效的每行字数", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(a).getNextStartedActivityForResult());
        ((EditText) a.findViewById(R.id.et_count_per_line)).setText("");
        tap(a.findViewById(R.id.btn_preview));
        // The same intent is reused to start a fresh preview for each mode below.
        Intent toPreview = shadowOf(a).getNextStartedActivityForResult().intent;

        String[][] modes = {{"表情", "static.gif"}, {"图片", ".png"}};
        for (String[] mode : modes) {
            TextEmotionPreviewActivity preview = AppTest.start(TextEmotionPreviewActivity.class, toPreview);
            assertEquals("哈哈哈", ((TextView) preview.findViewById(R.id.tv_show)).getText().toString());
            // Each mode is picked by the text of its radio button in rg_top. rb_no keeps the
            // result out of the gallery.
            tap(withText(preview.findViewById(R.id.rg_top), mode[0]));
            tap(preview.findViewById(R.id.rb_no));
            tap(preview.findViewById(R.id.tv_do_generate));
            // Matching on the suffix plus the "image" prefix exclusion leaves exactly one
            // generated file per mode, because each mode writes a different suffix.
            File[] made = works().listFiles((d, n) -> n.endsWith(mode[1]) && !n.startsWith("image"));
            assertEquals(1, made.length);
            View source = preview.findViewById(R.id.tv_generate);
            java.awt.image.BufferedImage image = ImageIO.read(made[0]);
            assertEquals(source.getWidth(), image.getWidth());
            assertEquals(source.getHeight(), image.getHeight());
        }
        ImageReader reader = ImageIO.getImageReadersByFormatName("gif").next();
        // The static GIF mode writes a single frame, unlike the animated mode.
        reader.setInput(ImageIO.createImageInputStream(works().listFiles((d, n) -> n.endsWith("static.gif") && !n.startsWith("image"))[0]));
        assertEquals(1, reader.getNumImages(true));
        // 否: not put into the gallery
        assertTrue(shadowOf(AppTest.app().getContentResolver()).getInsertStatements().isEmpty());
    }

    @Test
    public void theGalleryRenamesAndDeletesWorksAndShowsTheirDetail() throws Exception {
        TextEmotionMainTabActivity a = open();
        GridView grid = gallery(a);
        assertEquals(SAMPLES.length, grid.getChildCount());

        // a work that is not the animated sample, which the detail below opens
        int victim = 0;
        // Skips cells labelled as animated, so the rename hits a still work and the animated
        // sample survives for the detail check below.
        while ("GIF动图".equals(((TextView) grid.getChildAt(victim).findViewById(R.id.tv_type_desc)).getText().toString())) {
            victim++;
        }
        tap(grid.getChildAt(victim).findViewById(R.id.tv_modify));
        tap(dialog().findViewById(R.id.btn_rename));
        assertEquals("重命名", ((TextView) dialog().findViewById(R.id.tv_title)).getText().toString());
        // Confirming with an empty name only shows a toast, and the dialog stays open for the next
        // try.
        tap(dialog().findViewById(R.id.btn_confirm));
        assertEquals("请输入文件名称", ShadowToast.getTextOfLatestToast());
        ((EditText) dialog().findViewById(R.id.et_main)).setText("开心.png");
        tap(dialog().findViewById(R.id.btn_confirm));
        assertEquals("修改名称成功", ShadowToast.getTextOfLatestToast());
        Set<String> renamed = names();
        assertTrue(renamed.contains("开心.png"));
        // Keeping only the sample names left after the rename shows exactly one sample was
        // renamed, from 5 down to 4.
        renamed.retainAll(Arrays.asList(SAMPLES));
        assertEquals(SAMPLES.length - 1, renamed.size());

        victim = 0;
        // The grid order may have changed after the rename, so the victim is searched for again.
        while ("GIF动图".equals(((TextView) grid.getChildAt(victim).findViewById(R.id.tv_type_desc)).getText().toString())) {
            victim++;
        }
        tap(grid.getChildAt(victim).findViewById(R.id.tv_modify));
        tap(dialog().findViewById(R.id.btn_delete));
        tap(withText(dialog().getWindow().getDecorView(), "确定"));
        assertEquals("删除成功", ShadowToast.getTextOfLatestToast());
        // The renamed file still counts, so 5 works minus the deleted one leaves 4.
        assertEquals(SAMPLES.length - 1, names().size());
        // The grid is looked up again after the delete, in case the reload replaced its child
        // views.
        grid = a.findViewById(R.id.lv_main);
        assertEquals(SAMPLES.length - 1, grid.getChildCount());

        // the detail (position 239): every work in a pager, opened at the tapped one, sized from its header
        File gif = new File(works(), "imagezerodynamic.gif");
        int at = -1;
        // Finds the one animated cell. Its index gives the page number expected in the detail
        // title, for example index 0 gives "(1/4)".
        for (int i = 0; i < grid.getChildCount() && at < 0; i++) {
            if ("GIF动图".equals(((TextView) grid.getChildAt(i).findViewById(R.id.tv_type_desc)).getText().toString())) {
                at = i;
            }
        }
        tap(grid.getChildAt(at).findViewById(R.id.rl_item));
        Intent toDetail = nextStarted();
        assertEquals(239, toDetail.getIntExtra("position", -1));
        ActivityForOther detail = AppTest.start(ActivityForOther.class, toDetail);
        View page = detail.findViewById(R.id.fl_main);
        assertEquals("详情 (" + (at + 1) + "/" + (SAMPLES.length - 1) + ")", ((TextView) page.findViewById(R.id.tv_title_mine)).getText().toString());
        View image = detail.findViewById(R.id.iv_main);
        // The image view is sized to 128 by 128 from the GIF's own header before any decoding.
        assertEquals(128, image.getLayoutParams().width);
        assertEquals(128, image.getLayoutParams().height);

        // Deleting inside the detail removes the file. The page then marks it deleted and hides
        // sharing instead of closing.
        tap(detail.findViewById(R.id.tv_delete));
        tap(withText(dialog().getWindow().getDecorView(), "确定"));
        assertFalse(gif.exists());
        assertTrue(detail.findViewById(R.id.tv_have_delete).isShown());
        assertFalse(detail.findViewById(R.id.tv_share).isShown());
        tap(page.findViewById(R.id.iv_back_all));
        assertTrue(detail.isFinishing());
        // the gallery reloads when the detail returns
        shadowOf(a).receiveResult(toDetail, shadowOf(detail).getResultCode(), null);
        AppTest.idle();
        assertEquals(SAMPLES.length - 2, ((GridView) a.findViewById(R.id.lv_main)).getChildCount());
    }

    /**
     * Checks that a share is a chooser wrapping an ACTION_SEND of image/gif. The stream URI must
     * come from the app's FileProvider authority and resolve to the given file.
     */
    private static void assertSharesFile(Intent chooser, File file) throws Exception {
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("image/gif", send.getType());
        Uri uri = send.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("content://com.quarania.fingerttest.fileprovider", uri.getScheme() + "://" + uri.getAuthority());
        // the provider answers for that file: its name and size
        try (Cursor c = AppTest.app().getContentResolver().query(uri, null, null, null, null)) {
            assertTrue(c.moveToFirst());
            assertEquals(file.getName(), c.getString(c.getColumnIndex(OpenableColumns.DISPLAY_NAME)));
            assertEquals(file.length(), c.getLong(c.getColumnIndex(OpenableColumns.SIZE)));
        }
    }

    @Test
    public void aWorkIsSharedAsItsFileFromTheGalleryAndTheDetail() throws Exception {
        TextEmotionMainTabActivity a = open();
        GridView grid = gallery(a);
        // A long click on the first cell shares its work, and an ordinary tap on the same cell
        // opens the detail.
        View cell = grid.getChildAt(0).findViewById(R.id.rl_item);
        cell.performLongClick();
        AppTest.idle();
        Intent chooser = nextStarted();
        // the cell's work: the one whose detail it opens
        tap(cell);
        Intent toDetail = nextStarted();
        // The detail receives the list of works. Its first entry is taken as the first cell's
        // work, so both shares are checked against that file's path.
        File file = new File(((java.util.List<com.quarania.fingerttest.fragments.shake.works.MyWorkBean>)
                toDetail.getSerializableExtra("data")).get(0).path);
        assertSharesFile(chooser, file);

        ActivityForOther detail = AppTest.start(ActivityForOther.class, toDetail);
        // Sharing from the detail must point at the same file as sharing from the gallery.
        tap(detail.findViewById(R.id.tv_share));
        assertSharesFile(nextStarted(), file);
    }
}
