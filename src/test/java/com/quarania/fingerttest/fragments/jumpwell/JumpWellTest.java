/*
 * Drives the jump-well board game with synthetic finger drags between its five points, then checks
 * the hint text, the remaining-step counter, dialogs and the saved win, loss and draw tallies.
 * open() returns the board page with the first-visit rules dialog dismissed. drag() turns two
 * point indexes into window coordinates through spot() and sends a DOWN, five MOVEs and an UP
 * through send(). record() opens the history page and returns its summary text. Unless settings
 * change them, the tests expect 100 remaining steps, the player on black, and the well on the
 * left.
 */
package com.quarania.fingerttest.fragments.jumpwell;

import static com.quarania.fingerttest.AppTest.app;
import static com.quarania.fingerttest.AppTest.idle;
import static com.quarania.fingerttest.AppTest.openPosition;
import static com.quarania.fingerttest.AppTest.tap;
import static com.quarania.fingerttest.AppTest.withText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.graphics.PointF;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.quarania.fingerttest.AppTest;
import com.quarania.fingerttest.R;
import com.quarania.fingerttest.activities.ActivityForOther;
import com.quarania.fingerttest.utils.SharedPreferenceUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class JumpWellTest {

    /**
     * Indexes into the coordinate table in spot(): the four corners, then the centre. The order
     * must match the rows of xy there.
     */
    private static final int TL = 0, TR = 1, BL = 2, BR = 3, C = 4;

    /** The board page with the first-visit rules closed. */
    private static Activity open() {
        Activity a = openPosition(6);
        // The dialog appears only when the rules have not been shown yet, so the null check lets
        // the helper serve both cases. The settings test reopens the page and finds none.
        if (AppTest.dialog() != null) {
            tap(AppTest.dialog().findViewById(R.id.bt_finish));
        }
        return a;
    }

    private static PointF spot(View board, int s) {
        // half is 40 dp in pixels, so each corner point sits 40 dp in from both edges. At density
        // 1 on a 400×400 board, TL is (40,40), BR is (360,360) and C is (200,200).
        float half = 40 * board.getResources().getDisplayMetrics().density;
        float w = board.getWidth(), h = board.getHeight();
        float[][] xy = {{half, half}, {w - half, half}, {half, h - half}, {w - half, h - half}, {w / 2, h / 2}};
        return new PointF(xy[s][0], xy[s][1]);
    }

    private static void send(View root, int[] at, long down, int action, PointF p) {
        // Points are board-relative, so the board's window offset is added because the event goes
        // to the root view. Every event of one drag shares the same down time.
        MotionEvent e = MotionEvent.obtain(down, SystemClock.uptimeMillis(), action, at[0] + p.x, at[1] + p.y, 0);
        root.dispatchTouchEvent(e);
        e.recycle();
    }

    /** A finger drag from one point of the board to another, at a finger's pace. */
    private static void drag(Activity a, int from, int to) {
        View board = a.findViewById(R.id.jv_main);
        PointF p = spot(board, from), q = spot(board, to);
        int[] at = new int[2];
        // Fills at with the board's left and top in window coordinates, for send() to add.
        board.getLocationInWindow(at);
        long down = SystemClock.uptimeMillis();
        send(board.getRootView(), at, down, MotionEvent.ACTION_DOWN, p);
        // Five moves interpolate linearly and the fifth lands exactly on q. The idle(16) calls
        // space the samples about a frame apart.
        for (int i = 1; i <= 5; i++) {
            idle(16);
            if (i == 5) {
                // the board times the finger with the wall clock (VpointF): the last sample must
                // come a millisecond or more after the others, as a real finger's does
                try {
                    Thread.sleep(2);
                } catch (InterruptedException e) {
                    throw new AssertionError(e);
                }
            }
            // For TL (40,40) to C (200,200), the moves go to 72, 104, 136, 168 and 200 on both
            // axes.
            send(board.getRootView(), at, down, MotionEvent.ACTION_MOVE, new PointF(p.x + (q.x - p.x) * i / 5, p.y + (q.y - p.y) * i / 5));
        }
        idle(16);
        send(board.getRootView(), at, down, MotionEvent.ACTION_UP, q);
        // Lets the board's reaction and any computer reply finish before the caller asserts.
        idle();
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private static String record(Activity a) {
        // The history button must start an intent with position 216. That intent is then started
        // as ActivityForOther, and its tv_desc text is returned.
        tap(a.findViewById(R.id.btn_history));
        Intent i = AppTest.nextStarted();
        assertEquals(216, i.getIntExtra("position", -1));
        return text(AppTest.start(ActivityForOther.class, i), R.id.tv_desc);
    }

    @Test
    public void movesTheRulesForbidAreRefused() {
        Activity a = open();
        assertEquals("执黑", text(a, R.id.tv_white_or_black));
        assertEquals("左侧", text(a, R.id.tv_well_position));
        // The top-left corner is not a black piece, so the move is refused with the wrong-colour
        // hint.
        drag(a, TL, C);
        assertEquals("这不是你的棋子,你的棋子是黑色的", text(a, R.id.tv_hit_hint));
        drag(a, BL, C);     // would trap the computer at once
        withText(AppTest.dialog().getWindow().getDecorView(), "不能第一步就把对方逼死哦，走另外一个棋子吧");
        tap(withText(AppTest.dialog().getWindow().getDecorView(), "确定"));
        // A refused first move uses no step, so the counter still shows 100.
        assertEquals("100", text(a, R.id.tv_left_steps));

        drag(a, BR, C);
        // An accepted move takes one step and shows one of the phrases from jumpWellWord01.
        assertEquals("99", text(a, R.id.tv_left_steps));
        assertTrue(JumpWellWords.jumpWellWord01.contains(text(a, R.id.tv_hit_hint)));
        // the computer could only answer top right → bottom right, so top right is free now:
        // bottom left may not cross the board to it
        drag(a, BL, TR);
        // The refused cross-board move leaves the counter at 99.
        assertEquals("该棋子不能移动", text(a, R.id.tv_hit_hint));
        assertEquals("99", text(a, R.id.tv_left_steps));
        drag(a, C, TR);
        assertEquals("98", text(a, R.id.tv_left_steps));
    }

    @Test
    public void aHundredMovesEndInADraw() {
        Activity a = open();
        JumpWellView board = a.findViewById(R.id.jv_main);
        // currentStep is set directly so that a single move reaches the hundred-move limit.
        board.currentStep = 99;
        drag(a, BR, C);
        assertEquals("平局", text(a, R.id.tv_hit_hint));
        withText(AppTest.dialog().getWindow().getDecorView(), "平局,再来一局？");
        // The board stays disabled while the draw dialog is open. Confirming re-enables it and
        // resets the counter to 100.
        assertFalse(board.isEnabled());
        tap(withText(AppTest.dialog().getWindow().getDecorView(), "确定"));
        assertTrue(board.isEnabled());
        assertEquals("100", text(a, R.id.tv_left_steps));
        // One draw and no wins gives the tally row 0, 0, 1 and a 0% win rate.
        assertEquals("获胜次数：0\n失败次数：0\n平局次数：1\n获胜率：0%", record(a));
    }

    @Test
    public void aGamePlayedToItsEndIsRecorded() {
        Activity a = open();
        View board = a.findViewById(R.id.jv_main);
        drag(a, BR, C);
        // Play stops once the board is disabled by a game-over dialog, or after 100 moves.
        for (int move = 1; board.isEnabled() && move < 100; move++) {
            String left = text(a, R.id.tv_left_steps);
            // as a person would: try one's pieces against the free point until one moves
            for (int t = 0; t < 25 && board.isEnabled() && left.equals(text(a, R.id.tv_left_steps)); t++) {
                // t from 0 to 24 encodes from = t/5 and to = t%5, and pairs with from equal to to
                // are skipped. For example, t=7 drags TR (1) to BL (2).
                if (t / 5 != t % 5) {
                    drag(a, t / 5, t % 5);
                }
            }
            // After up to 20 attempts, either the counter changed or the game has ended.
            assertTrue("no legal move found", !left.equals(text(a, R.id.tv_left_steps)) || !board.isEnabled());
        }
        String hint = text(a, R.id.tv_hit_hint);
        // The final hint decides which single tally should be 1, and the hint doubles as the
        // failure message.
        int won = SharedPreferenceUtil.getSuccessForJumpWell(app());
        int lost = SharedPreferenceUtil.getFailForJumpWell(app());
        int drawn = SharedPreferenceUtil.getDogFallForJumpWell(app());
        assertEquals(hint, hint.equals("您赢了,恭喜恭喜!") ? 1 : 0, won);
        assertEquals(hint, hint.equals("你输了,哈哈") ? 1 : 0, lost);
        assertEquals(hint, hint.equals("平局") ? 1 : 0, drawn);
        // The history summary must open with the same three counts that were stored.
        assertTrue(record(a).startsWith("获胜次数：" + won + "\n失败次数：" + lost + "\n平局次数：" + drawn));
    }

    @Test
    public void settingsMoveTheWellAndTheColour() {
        Activity a = open();
        tap(a.findViewById(R.id.btn_settings));
        // rb_04 stores well position 4 and rb_white stores colour 1; both are read back below.
        tap(AppTest.dialog().findViewById(R.id.rb_04));
        tap(AppTest.dialog().findViewById(R.id.rb_white));
        tap(AppTest.dialog().findViewById(R.id.bt_finish));
        assertEquals(4, SharedPreferenceUtil.getWellPosition(app()));
        assertEquals(1, SharedPreferenceUtil.getWhiteOrBlack(app()));
        assertEquals("执白", text(a, R.id.tv_white_or_black));
        assertEquals("右侧", text(a, R.id.tv_well_position));
        drag(a, BR, C);     // with the well on the right this one is the trap
        withText(AppTest.dialog().getWindow().getDecorView(), "不能第一步就把对方逼死哦，走另外一个棋子吧");
        tap(withText(AppTest.dialog().getWindow().getDecorView(), "确定"));
        // With white chosen, the top-right piece is no longer the player's.
        drag(a, TR, C);
        assertEquals("这不是你的棋子,你的棋子是白色的", text(a, R.id.tv_hit_hint));

        // the rules show once, and the rules page opens from the board
        a = openPosition(6);
        // Reopening the page shows no rules dialog.
        assertNull(AppTest.dialog());
        // The action button starts the rules page at position 215, whose text must mention the
        // hundred-round limit.
        tap(a.findViewById(R.id.btn_action));
        Intent rules = AppTest.nextStarted();
        assertEquals(215, rules.getIntExtra("position", -1));
        assertTrue(text(AppTest.start(ActivityForOther.class, rules), R.id.tv_desc).contains("每局限定100回合"));
    }
}
