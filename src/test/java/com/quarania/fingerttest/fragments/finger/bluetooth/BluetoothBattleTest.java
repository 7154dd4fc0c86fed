package com.quarania.fingerttest.fragments.finger.bluetooth;

import static com.quarania.fingerttest.AppTest.app;
import static com.quarania.fingerttest.AppTest.idle;
import static com.quarania.fingerttest.AppTest.tap;
import static com.quarania.fingerttest.AppTest.withText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Intent;
import android.os.SystemClock;
import android.view.InputDevice;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Checkable;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.quarania.fingerttest.AppTest;
import com.quarania.fingerttest.R;
import com.quarania.fingerttest.activities.ActivityForOther;
import com.quarania.fingerttest.fragments.finger.guiji.TrajectoryTest;
import com.quarania.fingerttest.fragments.mine.utils.SpUtilForNickname;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

/** Page 7 (蓝牙) of tab 测手速: rooms over classic Bluetooth, a round between two phones, its history (290). */
@RunWith(RobolectricTestRunner.class)
public class BluetoothBattleTest {

    /** The other phone's screen, as BattleController reports to it. */
    static class Ui implements BattleController.BattleUIListener {
        int lobby = -1;
        int room = -1;
        String button = "";

        public void onLobbyStateChanged(int state) {
            lobby = state;
        }

        public void onRoomStateChanged(int state) {
            room = state;
        }

        public void onIdentityUpdated(boolean isHost, BattleController.PlayerInfo info) {
        }

        public void onLeaderboardUpdated(List<BattleController.PlayerInfo> list) {
        }

        public void onRuleUpdated() {
        }

        public void onButtonUIUpdated(String text, int color, boolean isVisible) {
            button = text;
        }

        public void onGameCountdown(String timeText) {
        }

        public void showToast(String msg) {
        }
    }

    private static void profile() {
        SpUtilForNickname.setHasInitProfile(app(), true);
        SpUtilForNickname.setNickname(app(), "剑客·阿飞#1234");
        SpUtilForNickname.setAvatar(app(), "🐼");
    }

    private static void await(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 1000 && !done.getAsBoolean(); i++) {
            Thread.sleep(2);
            idle();
        }
        assertTrue(done.getAsBoolean());
    }

    /** Lets app time pass in 50 ms steps, giving the sockets real time in between. */
    private static void run(long ms) throws InterruptedException {
        for (long t = 0; t < ms; t += 50) {
            idle(50);
            Thread.sleep(2);
            idle();
        }
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    private static boolean checked(View dialog, int id) {
        return ((Checkable) dialog.findViewById(id)).isChecked();
    }

    private static MotionEvent event(int action, int toolType) {
        MotionEvent.PointerProperties p = new MotionEvent.PointerProperties();
        p.toolType = toolType;
        MotionEvent.PointerCoords c = new MotionEvent.PointerCoords();
        c.x = 100;
        c.y = 100;
        c.pressure = 1;
        long now = SystemClock.uptimeMillis();
        return MotionEvent.obtain(now, now, action, 1, new MotionEvent.PointerProperties[] {p},
                new MotionEvent.PointerCoords[] {c}, 0, 0, 1, 1, 0, 0, InputDevice.SOURCE_TOUCHSCREEN, 0);
    }

    @Test
    public void hostingAsksForPermissionAndBluetoothThenWaitsWithWorkingRoomSettings() throws Exception {
        profile();
        BluetoothBattleFragment page = new BluetoothBattleFragment();
        ActivityController<AppCompatActivity> host = TrajectoryTest.host(page);
        View v = page.requireView();
        tap(v.findViewById(R.id.btn_create_room));
        tap(withText(AppTest.dialog().getWindow().getDecorView(), "继续"));
        // the system asks, the user allows
        ShadowActivity.PermissionsRequest asked = shadowOf(host.get()).getLastRequestedPermission();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(asked.requestedPermissions);
        host.get().onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, new int[asked.requestedPermissions.length]);
        idle();
        assertEquals("请先打开蓝牙", ShadowToast.getTextOfLatestToast());
        assertEquals(BluetoothAdapter.ACTION_REQUEST_ENABLE, AppTest.nextStarted().getAction());
        BluetoothAdapter.getDefaultAdapter().enable(); // the user lets it turn on

        tap(v.findViewById(R.id.btn_create_room));
        assertEquals("竞技模式 - 等待加入", text(v, R.id.tv_bt_status));
        assertEquals(BluetoothManager.STATE_LISTEN, BluetoothManager.getInstance().getState());
        assertEquals(BluetoothAdapter.ACTION_REQUEST_DISCOVERABLE, AppTest.nextStarted().getAction());

        tap(v.findViewById(R.id.btn_room_settings));
        View dialog = AppTest.dialog().getWindow().getDecorView();
        assertTrue(checked(dialog, R.id.rb_10s) && checked(dialog, R.id.rb_4p));
        tap(dialog.findViewById(R.id.rb_5s));
        tap(dialog.findViewById(R.id.rb_6p));
        assertTrue(dialog.findViewById(R.id.tv_warning).isShown());
        tap(dialog.findViewById(R.id.btn_save_settings));
        tap(v.findViewById(R.id.btn_room_settings));
        dialog = AppTest.dialog().getWindow().getDecorView();
        assertTrue(checked(dialog, R.id.rb_5s) && checked(dialog, R.id.rb_6p) && !checked(dialog, R.id.rb_4p));
        tap(dialog.findViewById(R.id.tv_dialog_close));

        tap(v.findViewById(R.id.btn_create_room)); // 解散房间
        assertEquals(BluetoothManager.STATE_NONE, BluetoothManager.getInstance().getState());
        tap(v.findViewById(R.id.btn_join_room));
        assertEquals("寻找房间中...(模式跟随房主)", text(v, R.id.tv_bt_status));
        BluetoothDevice phone = BluetoothAdapter.getDefaultAdapter().getRemoteDevice("11:22:33:44:55:66");
        shadowOf(phone).setName("小明的手机");
        host.get().sendBroadcast(new Intent(BluetoothDevice.ACTION_FOUND).putExtra(BluetoothDevice.EXTRA_DEVICE, phone));
        idle();
        withText(v.findViewById(R.id.lv_devices), "小明的手机");
    }

    @Test
    public void twoPhonesPlayARoundAndBothSaveTheSameResult() throws Exception {
        profile();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.BLUETOOTH_SCAN, Manifest.permission.BLUETOOTH_CONNECT,
                Manifest.permission.BLUETOOTH_ADVERTISE);
        BluetoothAdapter.getDefaultAdapter().enable();
        BluetoothBattleFragment page = new BluetoothBattleFragment();
        TrajectoryTest.host(page);
        View v = page.requireView();
        tap(v.findViewById(R.id.btn_mode_yule));
        tap(v.findViewById(R.id.btn_create_room));

        // the other phone finds the room and joins
        Ui ui = new Ui();
        BluetoothManager link = new BluetoothManager();
        BattleController client = new BattleController(app(), ui, true, link);
        client.searchRoom();
        try (ServerSocket server = new ServerSocket(0, 1, InetAddress.getLoopbackAddress());
             Socket toHost = new Socket(InetAddress.getLoopbackAddress(), server.getLocalPort());
             Socket toClient = server.accept()) {
            BluetoothManager.getInstance().attachPeer("22:22:22:22:22:22", toClient.getInputStream(), toClient.getOutputStream());
            link.attachPeer("11:11:11:11:11:11", toHost.getInputStream(), toHost.getOutputStream());
            ListView board = v.findViewById(R.id.lv_leaderboard);
            await(() -> board.getAdapter().getCount() == 2 && client.getPlayerList().size() == 2);
            assertEquals("阿飞的房间 (10秒-娱乐)", text(v, R.id.tv_bt_status));
            assertEquals("等待准备...", text(v, R.id.btn_click_mine));
            assertTrue(!client.isJingjiMode()); // the client follows the host's mode

            tap(v.findViewById(R.id.btn_room_settings));
            View dialog = AppTest.dialog().getWindow().getDecorView();
            tap(dialog.findViewById(R.id.rb_5s));
            tap(dialog.findViewById(R.id.btn_save_settings));
            await(() -> client.getSecondsAll() == 5);
            assertEquals("阿飞的房间 (5秒-娱乐)", text(v, R.id.tv_bt_status));

            View button = new View(app());
            client.handleTouch(button, event(MotionEvent.ACTION_DOWN, MotionEvent.TOOL_TYPE_FINGER)); // ready
            await(() -> "🚀 开始比赛".equals(text(v, R.id.btn_click_mine)));
            tap(v.findViewById(R.id.btn_click_mine));
            await(() -> ui.room == BattleController.ROOM_READY);
            run(3_000);
            assertEquals(BattleController.ROOM_PLAYING, ui.room);
            for (int i = 0; i < 3; i++) {
                tap(v.findViewById(R.id.btn_click_mine));
            }
            for (int i = 0; i < 5; i++) {
                client.handleTouch(button, event(MotionEvent.ACTION_DOWN, MotionEvent.TOOL_TYPE_FINGER));
            }
            assertEquals("3", text(v, R.id.tv_my_count));
            run(250);
            await(() -> ((BattleController.PlayerInfo) board.getAdapter().getItem(0)).clicks == 5
                    && client.getPlayerList().get(1).clicks == 3);
            run(5_500); // the round ends, then the host publishes the result 350 ms later
            await(() -> SpUtilForBluetooth.getAllPerformance(app()).size() == 2);
            assertEquals(BattleController.ROOM_FINISHED, ui.room);
            assertEquals(View.VISIBLE, v.findViewById(R.id.btn_reset_mine).getVisibility());
        }
        List<String> results = new ArrayList<>();
        for (SpUtilForBluetooth.BluetoothPerformanceBean b : SpUtilForBluetooth.getAllPerformance(app())) {
            results.add(b.winner + " " + b.myClicks + ":" + b.oppClicks + " " + b.myCps + ":" + b.oppCps + " " + b.modelDesc);
        }
        assertTrue(results.toString(), results.contains("排名第2 3:5 0.60:1.00 5秒(娱乐多人)"));
        assertTrue(results.toString(), results.contains("我方第一 5:3 1.00:0.60 5秒(娱乐多人)"));

        tap(v.findViewById(R.id.tv_left_action)); // 解散房间
        run(400);
        assertEquals(BattleController.LOBBY_IDLE, ui.lobby);
        tap(withText(v, "历史记录"));
        Intent history = AppTest.nextStarted();
        assertEquals(290, history.getIntExtra("position", -1));
        Activity list = AppTest.start(ActivityForOther.class, history);
        withText(list.findViewById(R.id.rv_main), "我方: 3次\n(CPS: 0.60)");
        withText(list.findViewById(R.id.rv_main), "我方第一");
    }

    @Test
    public void antiCheatPassesFingerTapsAndVoidsAMouse() {
        List<String> seen = new ArrayList<>();
        AntiCheatEngine engine = new AntiCheatEngine(app(), new AntiCheatEngine.AntiCheatCallback() {
            public void onValidClick() {
                seen.add("click");
            }

            public void onCheatConfirmed(String reason) {
                seen.add(reason);
            }
        });
        View button = new View(app());
        int[] tools = {MotionEvent.TOOL_TYPE_FINGER, MotionEvent.TOOL_TYPE_MOUSE, MotionEvent.TOOL_TYPE_FINGER};
        for (int tool : tools) {
            engine.processTouch(button, event(MotionEvent.ACTION_DOWN, tool));
            engine.processTouch(button, event(MotionEvent.ACTION_UP, tool));
        }
        assertEquals("[click, 非手指触摸]", seen.toString());
    }
}
