/*
 * Checks the competitive click-log screen at position 272 against files written straight into
 * anti_cheat_logs under the external files directory. With no files written, the screen shows its
 * empty view. Two log files and one other .txt file are then written, and the list holds only the
 * two logs, the later name first; tapping a row shows that file's full text in a dialog.
 */
package com.quarania.fingerttest.fragments.finger.jingji;

import static com.quarania.fingerttest.AppTest.openPosition;
import static com.quarania.fingerttest.AppTest.tap;
import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.quarania.fingerttest.AppTest;
import com.quarania.fingerttest.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;

@RunWith(RobolectricTestRunner.class)
public class LogHistoryFragmentTest {

    /** Where and how JinjiFingerTestFragment.saveLogToFile writes a round's log. */
    private static void log(String name, String text) throws IOException {
        // Uses the same folder that newestLog in the competitive test reads.
        File dir = new File(AppTest.app().getExternalFilesDir(null), "anti_cheat_logs");
        // Creates the folder if it is absent; the result is ignored because the folder may already
        // exist.
        dir.mkdirs();
        // try-with-resources closes the writer, so the text is on disk before the screen reads it.
        try (FileWriter w = new FileWriter(new File(dir, name))) {
            w.write(text);
        }
    }

    @Test
    public void savedCompetitiveLogsAreListedNewestFirstAndShown() throws IOException {
        // Opened before any log is written, so the empty view shows.
        Activity empty = openPosition(272);
        assertEquals(View.VISIBLE, empty.findViewById(R.id.tv_empty_view).getVisibility());

        log("log_20240101_090000.txt", "=== Anti-Cheat Log v4.2 FINAL (Fixed v2) ===\nFinal Score: 80 clicks (8.0 CPS)\n");
        log("log_20240102_090000.txt", "=== Anti-Cheat Log v4.2 FINAL (Fixed v2) ===\nFinal Score: 95 clicks (9.5 CPS)\n");
        // Its name does not follow the log pattern, so it stays out of the list and the count is
        // 2.
        log("notes.txt", "not a log");
        // A fresh screen is opened so that the list is read after the files exist.
        Activity a = openPosition(272);
        assertEquals("竞技模式点击日志", ((TextView) a.findViewById(R.id.tv_title_mine)).getText().toString());
        assertEquals(View.GONE, a.findViewById(R.id.tv_empty_view).getVisibility());
        RecyclerView list = a.findViewById(R.id.recycler_view_logs);
        assertEquals(2, list.getAdapter().getItemCount());
        assertEquals("log_20240102_090000.txt", ((TextView) list.getChildAt(0).findViewById(R.id.tv_filename)).getText().toString());

        // Row 1 is the file with the earlier name, so the dialog shows its 8.0 CPS text.
        tap(list.getChildAt(1));
        TextView message = AppTest.dialog().findViewById(android.R.id.message);
        assertEquals("=== Anti-Cheat Log v4.2 FINAL (Fixed v2) ===\nFinal Score: 80 clicks (8.0 CPS)\n", message.getText().toString());
    }
}
