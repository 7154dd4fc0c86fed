/*
 * Robolectric tests of the Bluetooth battle page, hosted on its own by TrajectoryTest.host,
 * together with the BluetoothManager singleton whose state it drives. One test walks the host's
 * permission, adapter and room-settings path and the join path's device discovery. Another hands
 * the streams of a loopback socket pair to BluetoothManager.attachPeer, then plays a five-second
 * round as the other phone using line-delimited JSON. It checks the messages, the saved result and
 * the history page (290). The last test feeds synthetic touches straight into AntiCheatEngine.
 */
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

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

/** Page 7 (蓝牙) of tab 测手速: rooms over classic Bluetooth, a round between two phones, its history (290). */
@RunWith(RobolectricTestRunner.class)
public class BluetoothBattleTest {

    /**
     * The nickname "剑客·阿飞#1234" shows up in the room title as "阿飞的房间", the part between "·" and
     * "#".
     */
    private static void profile() {
        SpUtilForNickname.setHasInitProfile(app(), true);
        SpUtilForNickname.setNickname(app(), "剑客·阿飞#1234");
        SpUtilForNickname.setAvatar(app(), "🐼");
    }

    /**
     * Polls up to 1000 times with 2 ms real sleeps, so socket reader threads get wall-clock time
     * while idle() drains the main looper. The final assert fails the test if the condition never
     * held.
     */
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

    /**
     * Builds a single-pointer touchscreen event at (100, 100) whose only variable is the tool
     * type, which is what the anti-cheat check looks at. The down time and event time are the
     * same.
     */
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
        // The first tap on create-room shows an explanation dialog, and "继续" goes on to the
        // runtime permission request.
        tap(withText(AppTest.dialog().getWindow().getDecorView(), "继续"));
        // the system asks, the user allows
        ShadowActivity.PermissionsRequest asked = shadowOf(host.get()).getLastRequestedPermission();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(asked.requestedPermissions);
        // A zero-filled result array means every permission is granted, since
        // PackageManager.PERMISSION_GRANTED is 0.
        host.get().onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, new int[asked.requestedPermissions.length]);
        idle();
        // The adapter starts off, so the page shows a toast and requests enabling instead of
        // opening a room.
        assertEquals("请先打开蓝牙", ShadowToast.getTextOfLatestToast());
        assertEquals(BluetoothAdapter.ACTION_REQUEST_ENABLE, AppTest.nextStarted().getAction());
        BluetoothAdapter.getDefaultAdapter().enable(); // the user lets it turn on

        tap(v.findViewById(R.id.btn_create_room));
        assertEquals("竞技模式 - 等待加入", text(v, R.id.tv_bt_status));
        // After the second tap the room is listening for a connection, and the page also asks to
        // be discoverable.
        assertEquals(BluetoothManager.STATE_LISTEN, BluetoothManager.getInstance().getState());
        assertEquals(BluetoothAdapter.ACTION_REQUEST_DISCOVERABLE, AppTest.nextStarted().getAction());

        tap(v.findViewById(R.id.btn_room_settings));
        View dialog = AppTest.dialog().getWindow().getDecorView();
        assertTrue(checked(dialog, R.id.rb_10s) && checked(dialog, R.id.rb_4p));
        tap(dialog.findViewById(R.id.rb_5s));
        tap(dialog.findViewById(R.id.rb_6p));
        // Choosing 6 players shows a warning line in the dialog.
        assertTrue(dialog.findViewById(R.id.tv_warning).isShown());
        tap(dialog.findViewById(R.id.btn_save_settings));
        tap(v.findViewById(R.id.btn_room_settings));
        dialog = AppTest.dialog().getWindow().getDecorView();
        // Reopening shows the saved choices, so saving persisted them rather than only changing
        // the dialog.
        assertTrue(checked(dialog, R.id.rb_5s) && checked(dialog, R.id.rb_6p) && !checked(dialog, R.id.rb_4p));
        tap(dialog.findViewById(R.id.tv_dialog_close));

        tap(v.findViewById(R.id.btn_create_room)); // 解散房间
        assertEquals(BluetoothManager.STATE_NONE, BluetoothManager.getInstance().getState());
        tap(v.findViewById(R.id.btn_join_room));
        assertEquals("寻找房间中...(模式跟随房主)", text(v, R.id.tv_bt_status));
        BluetoothDevice phone = BluetoothAdapter.getDefaultAdapter().getRemoteDevice("11:22:33:44:55:66");
        shadowOf(phone).setName("小明的手机");
        // A discovery result is delivered as the system broadcast, and the named device must then
        // appear in the device list.
        host.get().sendBroadcast(new Intent(BluetoothDevice.ACTION_FOUND).putExtra(BluetoothDevice.EXTRA_DEVICE, phone));
        idle();
        withText(v.findViewById(R.id.lv_devices), "小明的手机");
    }

    /** The other phone, as the host hears it: one JSON message a line, both ways. */
    private static void say(Socket peer, String json) throws Exception {
        peer.getOutputStream().write((json + "\n").getBytes(StandardCharsets.UTF_8));
        peer.getOutputStream().flush();
    }

    /** Reads the host's lines until one with this action comes (the socket times out otherwise). */
    private static JSONObject hear(BufferedReader in, String action) throws Exception {
        while (true) {
            JSONObject json = new JSONObject(in.readLine());
            if (action.equals(json.optString("action"))) return json;
        }
    }

    @Test
    public void theHostPlaysARoundWithAnotherPhoneAndSavesTheResult() throws Exception {
        profile();
        // Permissions are granted and the adapter enabled up front, so create-room goes straight
        // to listening.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.BLUETOOTH_SCAN, Manifest.permission.BLUETOOTH_CONNECT,
                Manifest.permission.BLUETOOTH_ADVERTISE);
        BluetoothAdapter.getDefaultAdapter().enable();
        BluetoothBattleFragment page = new BluetoothBattleFragment();
        TrajectoryTest.host(page);
        View v = page.requireView();
        // 娱乐 mode is chosen, which the config reports as isJingji false and the title as "娱乐".
        tap(v.findViewById(R.id.btn_mode_yule));
        tap(v.findViewById(R.id.btn_create_room));

        // the other phone's link reaches the room (the socket stands for the Bluetooth one)
        try (ServerSocket server = new ServerSocket(0, 1, InetAddress.getLoopbackAddress());
             Socket peer = new Socket(InetAddress.getLoopbackAddress(), server.getLocalPort());
             Socket toPeer = server.accept()) {
            // The timeout makes hear() fail after five seconds rather than block forever when an
            // expected message never comes.
            peer.setSoTimeout(5000);
            BufferedReader in = new BufferedReader(new InputStreamReader(peer.getInputStream(), StandardCharsets.UTF_8));
            BluetoothManager.getInstance().attachPeer("22:22:22:22:22:22", toPeer.getInputStream(), toPeer.getOutputStream());
            idle();
            assertTrue(!hear(in, "ROOM_CONFIG").getBoolean("isJingji"));
            // A shared JSON prefix without its closing brace. Each message appends its own fields
            // and the brace.
            String me = "{\"id\":\"p2\",\"name\":\"小明\",\"avatar\":\"🐱\",\"isHost\":false,\"cheat\":false,";
            say(peer, me + "\"action\":\"HANDSHAKE\",\"ready\":false}");
            ListView board = v.findViewById(R.id.lv_leaderboard);
            // Two leaderboard rows: the host and the peer that just shook hands.
            await(() -> board.getAdapter().getCount() == 2);
            assertEquals("阿飞的房间 (10秒-娱乐)", text(v, R.id.tv_bt_status));
            assertEquals("等待准备...", text(v, R.id.btn_click_mine));

            tap(v.findViewById(R.id.btn_room_settings));
            View dialog = AppTest.dialog().getWindow().getDecorView();
            tap(dialog.findViewById(R.id.rb_5s));
            tap(dialog.findViewById(R.id.btn_save_settings));
            JSONObject config;
            // The handshake triggers its own 10-second config, so configs are skipped until the
            // one carrying the new setting arrives.
            do config = hear(in, "ROOM_CONFIG"); while (config.getInt("seconds") == 10); // the handshake's own
            assertEquals(5, config.getInt("seconds"));
            assertEquals("阿飞的房间 (5秒-娱乐)", text(v, R.id.tv_bt_status));

            say(peer, me + "\"action\":\"SYNC_ME\",\"ready\":true,\"clicks\":0}");
            // Once the only other player reports ready, the host's button turns into the start
            // button.
            await(() -> "🚀 开始比赛".equals(text(v, R.id.btn_click_mine)));
            tap(v.findViewById(R.id.btn_click_mine));
            hear(in, "START_GAME");
            run(3_000);
            for (int i = 0; i < 3; i++) {
                tap(v.findViewById(R.id.btn_click_mine));
            }
            assertEquals("3", text(v, R.id.tv_my_count));
            say(peer, me + "\"action\":\"SYNC_ME\",\"ready\":true,\"clicks\":5}");
            // The peer's 5 clicks outrank the host's 3, so the board's first row is the peer.
            await(() -> ((BattleController.PlayerInfo) board.getAdapter().getItem(0)).clicks == 5);
            // 5500 ms covers the 5-second round plus the 350 ms before the host publishes the
            // result.
            run(5_500); // the round ends, then the host publishes the result 350 ms later
            hear(in, "STOP_GAME");
            JSONArray ranking = hear(in, "FINAL_RESULT").getJSONArray("players");
            assertEquals("小明 5, 剑客·阿飞#1234 3", ranking.getJSONObject(0).getString("name") + " " + ranking.getJSONObject(0).getInt("clicks")
                    + ", " + ranking.getJSONObject(1).getString("name") + " " + ranking.getJSONObject(1).getInt("clicks"));
            assertEquals(View.VISIBLE, v.findViewById(R.id.btn_reset_mine).getVisibility());
        }
        List<SpUtilForBluetooth.BluetoothPerformanceBean> saved = SpUtilForBluetooth.getAllPerformance(app());
        assertEquals(1, saved.size());
        SpUtilForBluetooth.BluetoothPerformanceBean b = saved.get(0);
        // Worked values: the host ranks 2nd with 3 clicks to 5. Over 5 seconds that is 3/5 = 0.60
        // and 5/5 = 1.00 CPS, in 娱乐 multiplayer mode.
        assertEquals("排名第2 3:5 0.60:1.00 5秒(娱乐多人)", b.winner + " " + b.myClicks + ":" + b.oppClicks + " " + b.myCps + ":" + b.oppCps + " " + b.modelDesc);

        tap(v.findViewById(R.id.tv_left_action)); // 解散房间
        // Time passes after dissolving so the page finishes tearing down the room before history
        // is opened.
        run(400);
        tap(withText(v, "历史记录"));
        Intent history = AppTest.nextStarted();
        assertEquals(290, history.getIntExtra("position", -1));
        Activity list = AppTest.start(ActivityForOther.class, history);
        withText(list.findViewById(R.id.rv_main), "我方: 3次\n(CPS: 0.60)");
        withText(list.findViewById(R.id.rv_main), "排名第2");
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
        // Only the first finger tap counts. The mouse tap is reported as a cheat, and the finger
        // tap after it produces no further click.
        assertEquals("[click, 非手指触摸]", seen.toString());
    }
}
