package com.quarania.fingerttest.fragments.finger;

import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;

import com.quarania.fingerttest.AppTest;
import com.quarania.fingerttest.R;
import com.quarania.fingerttest.fragments.mine.utils.SpUtilForNickname;

import org.robolectric.shadows.ShadowToast;

import java.util.function.BooleanSupplier;

import mainconfig.TabActivity;

/** The pages of the 测手速 tab as TabActivity shows them, and the input they take. */
public final class CpsPages {

    private CpsPages() {
    }

    /** TabActivity after consent, switched to the CpslFragment page titled title by tapping its tab. */
    public static <F extends Fragment> F page(String title, Class<F> cls) {
        AppTest.consent();
        TabActivity activity = AppTest.start(TabActivity.class, new Intent(AppTest.app(), TabActivity.class));
        AppTest.tap(AppTest.withText(activity.findViewById(R.id.tab_layout), title));
        AppTest.idle();
        F page = find(activity.getSupportFragmentManager(), cls);
        if (page == null || page.getView() == null) {
            throw new AssertionError("no page " + cls.getSimpleName());
        }
        return page;
    }

    private static <F extends Fragment> F find(FragmentManager fm, Class<F> cls) {
        for (Fragment f : fm.getFragments()) {
            if (cls.isInstance(f) && f.isResumed()) {
                return cls.cast(f);
            }
            F inner = find(f.getChildFragmentManager(), cls);
            if (inner != null) {
                return inner;
            }
        }
        return null;
    }

    public static String text(View root, int id) {
        return String.valueOf(((TextView) root.findViewById(id)).getText());
    }

    /** A finger on the touchscreen pressing at (x, y) of v for pressMs of the app's clock. */
    public static void finger(View v, float x, float y, long pressMs) {
        int[] at = new int[2];
        v.getLocationInWindow(at);
        long down = SystemClock.uptimeMillis();
        dispatch(v, down, MotionEvent.ACTION_DOWN, at[0] + x, at[1] + y);
        AppTest.idle(pressMs);
        dispatch(v, down, MotionEvent.ACTION_UP, at[0] + x, at[1] + y);
        AppTest.idle();
    }

    private static void dispatch(View v, long down, int action, float x, float y) {
        MotionEvent e = AppTest.finger(down, SystemClock.uptimeMillis(), action, x, y);
        v.getRootView().dispatchTouchEvent(e);
        e.recycle();
    }

    /** Runs the main looper until cond holds: network answers come from OkHttp's own threads. */

    /** The profile 我的 stores when the user sets a 江湖身份. */
    public static void profile(String uid, String avatar, String nickname) {
        SpUtilForNickname.setUid(AppTest.app(), uid);
        SpUtilForNickname.setAvatar(AppTest.app(), avatar);
        SpUtilForNickname.setNickname(AppTest.app(), nickname);
        SpUtilForNickname.setHasInitProfile(AppTest.app(), true);
    }

    /** The list of the board page (total or weekly) once it holds count rows. */
    public static RecyclerView boardRows(FragmentActivity board, boolean weekly, int count) throws Exception {
        RecyclerView[] rv = new RecyclerView[1];
        AppTest.await(() -> {
            for (Fragment f : board.getSupportFragmentManager().findFragmentById(R.id.fl_main)
                    .getChildFragmentManager().getFragments()) {
                if (f.getView() != null && f.requireArguments().getBoolean("weekly") == weekly) {
                    rv[0] = f.getView().findViewById(R.id.rv_phb);
                }
            }
            return rv[0] != null && rv[0].getChildCount() >= count;
        });
        return rv[0];
    }

    public static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }
}
