/*
 * Hosts the app's activities by hand inside a JUnit run that main starts. run launches the
 * launcher activity, then reads one command a line from standard input, acts on it, lets time
 * pass, settles and prints the screen. Activities are kept in a stack of Running records whose
 * last entry is the one in front: start pushes or reuses entries, and settle removes finished ones
 * and hands their results to the caller recorded with them. Views are found by id entry name or by
 * text under root(), which prefers the top activity's shown dialog, then its popup, then its
 * window. Touches are sent as motion events into that window, and the main looper is idled after
 * each step so that posted and delayed work runs before the next print.
 */
package com.quarania.fingerttest;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.Checkable;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowToast;

import stubs.server.StubServer;

import java.io.BufferedReader;
import java.io.FileOutputStream;
import java.io.InputStreamReader;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/**
 * The start command (README): hosts the app under Robolectric as the system would. It launches
 * the manifest's launcher activity, follows every activity the app starts and finishes, prints the
 * screen after each step and takes user actions, one a line, from standard input.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h720dp")
public class StartApp {

    /**
     * Runs this class through JUnitCore so that the Robolectric runner sets up the Android
     * environment. Each failure is printed as a crash with its cause chain, keeping only frames
     * whose class name starts with none of the platform or library prefixes.
     */
    public static void main(String[] args) {
        Result result = new JUnitCore().run(StartApp.class);
        for (Failure failure : result.getFailures()) {
            // The app crashed: its exception, with the app's own frames
            Throwable e = failure.getException();
            System.out.println("[crash] " + e);
            // Walks the cause chain; the head exception is already printed, so only the later ones
            // get a caused-by line.
            for (Throwable t = e; t != null; t = t.getCause()) {
                if (t != e) {
                    System.out.println("  caused by " + t);
                }
                for (StackTraceElement frame : t.getStackTrace()) {
                    String c = frame.getClassName();
                    if (!c.startsWith("android") && !c.startsWith("java") && !c.startsWith("org.") && !c.startsWith("jdk") && !c.startsWith("com.android") && !c.startsWith("sun")) {
                        System.out.println("    at " + frame);
                    }
                }
            }
        }
        // System.exit ends the JVM even while threads the app started are still alive; the code is
        // 0 only when the run had no failure.
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    /**
     * One entry of the activity stack: the controller that drives its lifecycle, the intent it
     * got, the entry that started it and the request code, which is -1 when no result is expected;
     * settle uses caller and requestCode to hand the result back.
     */
    private static class Running {
        final ActivityController<? extends Activity> controller;
        final Intent intent;
        final Running caller;
        final int requestCode;

        Running(ActivityController<? extends Activity> controller, Intent intent, Running caller, int requestCode) {
            this.controller = controller;
            this.intent = intent;
            this.caller = caller;
            this.requestCode = requestCode;
        }
    }

    /**
     * Activities in start order; the last element is the one in front, as top() returns it, and an
     * empty list means the app has closed.
     */
    private final List<Running> stack = new ArrayList<>();
    /**
     * Text of the toast seen at the last print, so that each new toast text is printed once rather
     * than on every screen.
     */
    private String lastToast;

    @Test
    public void run() throws Exception {
        // Without the system property the method returns at once, so the test passes empty in an
        // ordinary test run.
        if (System.getProperty("start.run") == null) {
            return; // only the start command runs it, not the test suite
        }
        AppTest.online();
        // The phone's linear-acceleration sensor (the 起跑 mode of the audio test reads it)
        shadowOf((SensorManager) RuntimeEnvironment.getApplication().getSystemService(android.content.Context.SENSOR_SERVICE))
                .addSensor(ShadowSensor.newInstance(Sensor.TYPE_LINEAR_ACCELERATION));
        // The first-party server and the leaderboards: the stand-in, unless one already runs
        StubServer server = null;
        // If starting the stub server throws, server stays null, the host carries on, and nothing
        // is stopped at the end.
        try {
            server = StubServer.start(java.nio.file.Paths.get("stubs/server/data"));
        } catch (Exception e) {
            System.out.println("[server stand-in: using the one already running]");
        }
        // The device's public folders (Pictures/...) lie inside its external storage, as on a phone,
        // with a few pictures in them that the media provider lists
        DevicePictures.install();
        // The launcher intent comes from the manifest through the package manager, so the same
        // activity starts as from a launcher icon; it has no caller and request code -1.
        Intent launcher = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        start(launcher, null, -1);
        settle();
        print();
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in, "UTF-8"));
        String line;
        // Blank lines and lines starting with # are skipped; each command is echoed, run, and
        // given 200 ms of app and real time. A failing command prints its exception and the loop
        // goes on, so the screen is still settled and printed.
        while ((line = in.readLine()) != null) {
            line = line.trim();
            if (line.isEmpty() || line.startsWith("#")) {
                continue;
            }
            System.out.println("> " + line);
            try {
                act(line);
                pass(200);
            } catch (Exception e) {
                System.out.println("! " + e);
            }
            settle();
            print();
        }
        // The server is stopped only when this run started it.
        if (server != null) {
            server.stop();
        }
    }

    private void act(String line) throws Exception {
        // Splits once at the first whitespace into command and argument, so "type name hello
        // world" gives the command type and the argument "name hello world"; the argument is empty
        // when missing.
        String[] p = line.split("\\s+", 2);
        String arg = p.length > 1 ? p[1] : "";
        switch (p[0]) {
            case "tap":
                touch(find(arg), -1, -1, false);
                break;
            case "longtap": {
                // Splits only before a trailing number: "longtap Save 1500" holds Save for 1500
                // ms, while "longtap Start now" keeps the whole text as the key and holds for the
                // long-press timeout plus 100 ms.
                String[] a = arg.split("\\s+(?=\\d+$)");
                hold(find(a[0]), a.length > 1 ? Long.parseLong(a[1]) : ViewConfiguration.getLongPressTimeout() + 100);
                break;
            }
            case "shake": {
                // the phone is shaken: its linear-acceleration sensor reports a jolt
                SensorManager sensors = (SensorManager) RuntimeEnvironment.getApplication().getSystemService(android.content.Context.SENSOR_SERVICE);
                // Sends one event with 8 on the x axis to the listeners of the linear-acceleration
                // sensor added in run.
                shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder(
                        sensors.getDefaultSensor(Sensor.TYPE_LINEAR_ACCELERATION), new float[]{8, 0, 0}).build());
                break;
            }
            case "touch": {
                String[] a = arg.split("\\s+");
                touch(find(a[0]), Float.parseFloat(a[1]), Float.parseFloat(a[2]), false);
                break;
            }
            case "drag": {
                String[] a = arg.split("\\s+");
                drag(find(a[0]), Float.parseFloat(a[1]), Float.parseFloat(a[2]), Float.parseFloat(a[3]), Float.parseFloat(a[4]));
                break;
            }
            case "type": {
                // Only the first space separates the key from the text, so the text keeps its
                // inner spaces; "type name" alone clears the field, and a found view that is not
                // an EditText fails the cast, which run prints as an error.
                String[] a = arg.split("\\s+", 2);
                View v = find(a[0]);
                ((EditText) v).setText(a.length > 1 ? a[1] : "");
                break;
            }
            case "back":
                back();
                break;
            case "home":
                // the home key: the app goes to the background
                top().controller.pause().stop();
                break;
            case "return":
                // the app's icon again: its task comes back to the front
                top().controller.restart().resume().windowFocusChanged(true);
                break;
            case "wait":
                pass(Long.parseLong(arg));
                break;
            case "shot":
                shot(arg);
                break;
            case "open":
                open(arg);
                break;
            default:
                System.out.println("! commands: tap, longtap, touch, drag, type, shake, back, home, return, wait, shot, open");
        }
    }

    // ---- activities ----

    private void start(Intent intent, Running caller, int requestCode) throws Exception {
        // The system's part in starting an activity: three system prompts are answered in place,
        // an intent with no component leaves the app, and an activity in the manifest is either
        // brought back (singleTask or singleTop) or built on top of the stack with its caller and
        // request code stored for settle.
        ComponentName component = intent.getComponent();
        // The caller's last recorded request is granted in full, and its callback gets an array of
        // zeros, which equals PERMISSION_GRANTED for each permission; no activity is pushed.
        if ("android.content.pm.action.REQUEST_PERMISSIONS".equals(intent.getAction()) && caller != null) {
            // the system's runtime-permission prompt: the user allows
            Activity asker = caller.controller.get();
            org.robolectric.shadows.ShadowActivity.PermissionsRequest asked = shadowOf(asker).getLastRequestedPermission();
            System.out.println("[system: allowed " + String.join(", ", asked.requestedPermissions) + "]");
            shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(asked.requestedPermissions);
            asker.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, new int[asked.requestedPermissions.length]);
            return;
        }
        if (android.bluetooth.BluetoothAdapter.ACTION_REQUEST_ENABLE.equals(intent.getAction())) {
            // the system's prompt to turn Bluetooth on: the user allows
            android.bluetooth.BluetoothAdapter.getDefaultAdapter().enable();
            System.out.println("[system: Bluetooth turned on]");
            return;
        }
        // The caller is stopped with saved state while the picture is made, then restarted; the
        // result arrives between restart and resume, where onActivityResult runs on a device.
        if (android.provider.MediaStore.ACTION_IMAGE_CAPTURE.equals(intent.getAction()) && caller != null) {
            // the phone's camera app (this host has none): it takes a picture and answers RESULT_OK
            caller.controller.windowFocusChanged(false).pause().saveInstanceState(new android.os.Bundle()).stop();
            DevicePictures.takePicture(intent);
            System.out.println("[camera: took a picture]");
            caller.controller.restart();
            shadowOf(caller.controller.get()).callOnActivityResult(requestCode, Activity.RESULT_OK, null);
            caller.controller.resume().windowFocusChanged(true);
            return;
        }
        // Any other implicit intent is only reported; nothing is started.
        if (component == null) {
            System.out.println("[outside the app: " + intent + "]");
            return;
        }
        ActivityInfo info;
        try {
            info = RuntimeEnvironment.getApplication().getPackageManager().getActivityInfo(component, 0);
        } catch (PackageManager.NameNotFoundException e) {
            System.out.println("! not in the manifest: " + component.getClassName());
            return;
        }
        // the system hands the activity a copy of the intent, through a parcel
        android.os.Parcel parcel = android.os.Parcel.obtain();
        intent.writeToParcel(parcel, 0);
        parcel.setDataPosition(0);
        intent = Intent.CREATOR.createFromParcel(parcel);
        parcel.recycle();
        // For singleTask and singleTop the stack is searched from the top for an activity of the
        // same class. singleTop reuses it only when it is the top entry; otherwise the loop breaks
        // and a new instance is pushed. singleTask reuses the highest match anywhere and closes
        // every entry above it.
        if (info.launchMode == ActivityInfo.LAUNCH_SINGLE_TASK || info.launchMode == ActivityInfo.LAUNCH_SINGLE_TOP) {
            for (int i = stack.size() - 1; i >= 0; i--) {
                if (!stack.get(i).controller.get().getClass().getName().equals(info.name)) {
                    continue;
                }
                if (i < stack.size() - 1 && info.launchMode == ActivityInfo.LAUNCH_SINGLE_TOP) {
                    break;
                }
                // the existing one comes to the front with the new intent; those above it close
                boolean wasTop = i == stack.size() - 1;
                while (stack.size() - 1 > i) {
                    Running above = stack.remove(stack.size() - 1);
                    above.controller.get().finish();
                    above.controller.pause().stop().destroy();
                    System.out.println("[finished " + above.controller.get().getClass().getName() + "]");
                }
                ActivityController<? extends Activity> existing = stack.get(i).controller;
                // An activity that was on top is only paused around onNewIntent; one that was
                // lower was stopped, so it is restarted and gets focus back.
                if (wasTop) {
                    existing.pause().newIntent(intent).resume();
                } else {
                    existing.newIntent(intent).restart().resume().windowFocusChanged(true);
                }
                return;
            }
        }
        // The front activity loses focus, pauses, saves state and stops before the new one is set
        // up, as when leaving it for another screen.
        if (!stack.isEmpty()) {
            top().controller.windowFocusChanged(false).pause().saveInstanceState(new android.os.Bundle()).stop();
        }
        @SuppressWarnings("unchecked")
        Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(info.name);
        // setup runs create, start, postCreate, resume and visible; focus is then given so that
        // the window behaves as the one in front.
        ActivityController<? extends Activity> controller = Robolectric.buildActivity(cls, intent);
        stack.add(new Running(controller, intent, caller, requestCode));
        controller.setup().windowFocusChanged(true);
    }

    /**
     * Throws IndexOutOfBoundsException when no activity is open; inside a command, run prints that
     * as an error.
     */
    private Running top() {
        return stack.get(stack.size() - 1);
    }

    /** Runs what is due, then follows started and finished activities until nothing changes. */
    private void settle() throws Exception {
        // At most 50 rounds, so activities that keep starting each other cannot hang the host; a
        // round that starts and finishes nothing ends the loop early.
        for (int round = 0; round < 50; round++) {
            idle(0);
            // When the app has killed its own process, all entries are destroyed top first and the
            // stack is left empty, so print reports that the app has closed.
            if (org.robolectric.shadows.ShadowProcess.wasKilled(android.os.Process.myPid())) {
                // the app killed its own process: every activity is gone
                org.robolectric.shadows.ShadowProcess.clearKilledProcesses();
                while (!stack.isEmpty()) {
                    Running r = stack.remove(stack.size() - 1);
                    if (!r.controller.get().isDestroyed()) {
                        r.controller.pause().stop().destroy();
                    }
                }
                System.out.println("[the app's process ended]");
                return;
            }
            boolean changed = false;
            ShadowApplication app = shadowOf(RuntimeEnvironment.getApplication());
            Intent next;
            // Takes each intent the app started since the last round. It is matched by its URI
            // form against the top activity's pending start-for-result; a match gives the request
            // code and removes that request, otherwise the code stays -1.
            while ((next = app.getNextStartedActivity()) != null) {
                Running caller = stack.isEmpty() ? null : top();
                int requestCode = -1;
                if (caller != null) {
                    org.robolectric.shadows.ShadowActivity.IntentForResult forResult =
                            shadowOf(caller.controller.get()).peekNextStartedActivityForResult();
                    if (forResult != null && forResult.intent.toUri(0).equals(next.toUri(0))) {
                        requestCode = forResult.requestCode;
                        shadowOf(caller.controller.get()).getNextStartedActivityForResult();
                    }
                }
                System.out.println("[started " + (next.getComponent() == null ? next : next.getComponent().getClassName()) + "]");
                start(next, caller, requestCode);
                changed = true;
            }
            // From the top down, each activity that is finishing or destroyed leaves the stack;
            // going downwards keeps the indexes of entries not yet visited valid after remove.
            for (int i = stack.size() - 1; i >= 0; i--) {
                Running r = stack.get(i);
                if (r.controller.get().isFinishing() || r.controller.get().isDestroyed()) {
                    boolean wasTop = i == stack.size() - 1;
                    stack.remove(i);
                    System.out.println("[finished " + r.controller.get().getClass().getName() + "]");
                    Activity gone = r.controller.get();
                    if (!gone.isDestroyed()) {
                        // Only the front activity was resumed, so only it is paused and stopped
                        // before destroy; the lower ones were already stopped.
                        if (wasTop) {
                            r.controller.pause().stop();
                        }
                        r.controller.destroy();
                    }
                    // The activity below is restarted before it gets the result and resumed after
                    // it, so onActivityResult runs between onStart and onResume.
                    if (wasTop && !stack.isEmpty()) {
                        top().controller.restart();
                    }
                    // the result goes by the request code it was asked with, to a started caller
                    if (r.caller != null && r.requestCode >= 0 && stack.contains(r.caller)) {
                        shadowOf(r.caller.controller.get()).callOnActivityResult(r.requestCode,
                                shadowOf(gone).getResultCode(), shadowOf(gone).getResultIntent());
                    }
                    if (wasTop && !stack.isEmpty()) {
                        top().controller.resume().windowFocusChanged(true);
                    }
                    changed = true;
                }
            }
            if (!changed) {
                return;
            }
        }
    }

    /** Lets ms pass, on the app's clock and in real time, for the network and background threads. */
    private void pass(long ms) throws InterruptedException {
        // Works in 50 ms slices: each one sleeps in real time so network and worker threads
        // advance, then moves the main looper's clock by the same slice and runs what is due. For
        // 120 ms the slices are 50, 50 and 20; for 0 nothing happens.
        for (long done = 0; done < ms; done += 50) {
            Thread.sleep(50);
            idle(Math.min(50, ms - done));
        }
    }

    private void idle(long ms) {
        // Advances the looper clock by ms when it is positive, then runs every message due now;
        // with ms 0 it only drains what is already due.
        if (ms > 0) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void open(String arg) throws Exception {
        String[] a = arg.split("\\s+");
        Intent intent = new Intent();
        // Names starting with com. or mainconfig. are used as given; others get this package
        // prefixed, so "Detail" becomes com.quarania.fingerttest.Detail.
        String name = a[0].startsWith("com.") || a[0].startsWith("mainconfig.") ? a[0] : "com.quarania.fingerttest." + a[0];
        intent.setClassName(RuntimeEnvironment.getApplication(), name);
        // Each further word is key=value: a whole number becomes an int extra, true or false a
        // boolean, anything else a string, so "position=3" puts the int 3.
        for (int i = 1; i < a.length; i++) {
            String[] kv = a[i].split("=", 2);
            if (kv[1].matches("-?\\d+")) {
                intent.putExtra(kv[0], Integer.parseInt(kv[1]));
            } else if (kv[1].equals("true") || kv[1].equals("false")) {
                intent.putExtra(kv[0], Boolean.parseBoolean(kv[1]));
            } else {
                intent.putExtra(kv[0], kv[1]);
            }
        }
        // Started with the top activity as caller but request code -1, so no result comes back.
        start(intent, stack.isEmpty() ? null : top(), -1);
    }

    /**
     * Back goes to the uppermost window first: a shown dialog, then a popup, and only then the
     * activity.
     */
    private void back() {
        Dialog dialog = dialog();
        if (dialog != null) {
            dialog.onBackPressed();
            return;
        }
        PopupWindow popup = popup();
        if (popup != null) {
            popup.dismiss();
            return;
        }
        top().controller.get().onBackPressed();
    }

    // ---- windows and views ----

    /** The top activity's dialog that shows, if any. */
    private Dialog dialog() {
        // Searched from the last shown, so the most recent of several dialogs wins; dialogs of
        // other activities are ignored.
        List<Dialog> shown = ShadowDialog.getShownDialogs();
        for (int i = shown.size() - 1; i >= 0; i--) {
            Dialog d = shown.get(i);
            if (d.isShowing() && owner(d.getContext()) == top().controller.get()) {
                return d;
            }
        }
        return null;
    }

    private static Activity owner(android.content.Context context) {
        // Unwraps ContextWrapper layers until an Activity is reached; returns null when the chain
        // ends without one.
        while (context instanceof android.content.ContextWrapper && !(context instanceof Activity)) {
            context = ((android.content.ContextWrapper) context).getBaseContext();
        }
        return context instanceof Activity ? (Activity) context : null;
    }

    private PopupWindow popup() {
        // Only the most recently created popup window is checked, and it counts only while it
        // shows and belongs to the top activity.
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        return popup != null && popup.isShowing() && owner(popup.getContentView().getContext()) == top().controller.get() ? popup : null;
    }

    private View root() {
        // The window that commands and printing work in, chosen in the same order as back: dialog,
        // then popup, then activity.
        Dialog dialog = dialog();
        if (dialog != null) {
            return dialog.getWindow().getDecorView();
        }
        PopupWindow popup = popup();
        if (popup != null) {
            return popup.getContentView().getRootView();
        }
        return top().controller.get().getWindow().getDecorView();
    }

    /** The view with that id name or text; one below the fold is scrolled into view first, as a user would. */
    private View find(String key) {
        // A missing key throws, so the command fails with that message and nothing is touched.
        View found = find(root(), key);
        if (found == null) {
            throw new IllegalArgumentException("no visible view " + key);
        }
        Rect shown = new Rect();
        // A view that is cut off is asked to scroll fully into view, and the looper is idled so
        // the scroll is laid out before the touch reads the view's position.
        if (!found.getGlobalVisibleRect(shown) || shown.height() < found.getHeight()) {
            found.requestRectangleOnScreen(new Rect(0, 0, found.getWidth(), found.getHeight()), true);
            idle(0);
        }
        return found;
    }

    private View find(View v, String key) {
        // Depth-first in child order, skipping hidden subtrees, so the first match in layout order
        // wins; text is compared after trim.
        if (!v.isShown()) {
            return null;
        }
        if (key.equals(idName(v)) || (v instanceof TextView && key.equals(String.valueOf(((TextView) v).getText()).trim()))) {
            return v;
        }
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) {
                View f = find(g.getChildAt(i), key);
                if (f != null) {
                    return f;
                }
            }
        }
        return null;
    }

    private boolean visible(View v) {
        // True for a VISIBLE view with some part on screen; a 0 by 0 view counts as visible
        // because it has no area to clip.
        if (v.getVisibility() != View.VISIBLE) {
            return false;
        }
        Rect r = new Rect();
        return v.getWidth() == 0 && v.getHeight() == 0 || v.getGlobalVisibleRect(r);
    }

    private String idName(View v) {
        // Ids with zero in the top byte are not resource ids, such as those from
        // View.generateViewId, so they have no entry name; a failed lookup also gives null.
        if (v.getId() == View.NO_ID || (v.getId() >>> 24) == 0) {
            return null;
        }
        try {
            return v.getResources().getResourceEntryName(v.getId());
        } catch (Exception e) {
            return null;
        }
    }

    /** A real down/up at a point of the view (its centre when x is negative), through the window. */
    private void touch(View v, float x, float y, boolean longPress) {
        // x and y are relative to the view and become window coordinates through its location; a
        // view at (20, 300) of size 100 by 40 with x -1 is touched at (70, 320).
        int[] at = new int[2];
        v.getLocationInWindow(at);
        float wx = at[0] + (x < 0 ? v.getWidth() / 2f : x);
        float wy = at[1] + (y < 0 ? v.getHeight() / 2f : y);
        View window = v.getRootView();
        long down = SystemClock.uptimeMillis();
        dispatch(window, AppTest.finger(down, down, MotionEvent.ACTION_DOWN, wx, wy));
        // The finger stays down on the looper clock only: 50 ms for a tap, or the long-press
        // timeout plus 100 ms so that a long-press callback comes due.
        if (longPress) {
            idle(ViewConfiguration.getLongPressTimeout() + 100);
        } else {
            idle(50);
        }
        dispatch(window, AppTest.finger(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, wx, wy));
        idle(100);
    }

    /** A finger held down on the view's centre for ms, then lifted. */
    private void hold(View v, long ms) throws InterruptedException {
        // Unlike touch, the hold also lasts in real time through pass, so threads and timers see
        // the press.
        int[] at = new int[2];
        v.getLocationInWindow(at);
        float x = at[0] + v.getWidth() / 2f;
        float y = at[1] + v.getHeight() / 2f;
        View window = v.getRootView();
        long down = SystemClock.uptimeMillis();
        dispatch(window, AppTest.finger(down, down, MotionEvent.ACTION_DOWN, x, y));
        pass(ms);
        dispatch(window, AppTest.finger(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, x, y));
        idle(100);
    }

    /** A finger drawn from one point of the view to another in ten moves, over real time. */
    private void drag(View v, float x1, float y1, float x2, float y2) throws InterruptedException {
        int[] at = new int[2];
        v.getLocationInWindow(at);
        View window = v.getRootView();
        long down = SystemClock.uptimeMillis();
        dispatch(window, AppTest.finger(down, down, MotionEvent.ACTION_DOWN, at[0] + x1, at[1] + y1));
        // Ten even steps 20 ms apart: from x 0 to 100 the moves land at 10, 20 and so on up to
        // 100, then the finger lifts at the end point.
        for (int i = 1; i <= 10; i++) {
            pass(20);
            float x = at[0] + x1 + (x2 - x1) * i / 10f;
            float y = at[1] + y1 + (y2 - y1) * i / 10f;
            dispatch(window, AppTest.finger(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_MOVE, x, y));
        }
        dispatch(window, AppTest.finger(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, at[0] + x2, at[1] + y2));
        idle(100);
    }

    private void dispatch(View window, MotionEvent event) {
        // The activity's own window goes through Activity.dispatchTouchEvent so its overrides see
        // the event, while a dialog or popup gets it on its root view; the event is recycled after
        // dispatch and must not be kept.
        Activity activity = top().controller.get();
        if (window == activity.getWindow().getDecorView()) {
            activity.dispatchTouchEvent(event);
        } else {
            window.dispatchTouchEvent(event);
        }
        event.recycle();
    }

    /** The screen draws each frame, as a display would make it. */
    private Bitmap draw() {
        View root = root();
        // At least 1 by 1, because createBitmap rejects a zero width or height, as a view has
        // before its first layout.
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, root.getWidth()), Math.max(1, root.getHeight()), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        return bitmap;
    }

    private void shot(String file) throws Exception {
        Bitmap bitmap = draw();
        // Writes the current screen as a lossless PNG to the given path; the quality value is
        // ignored for PNG.
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("[saved " + file + "]");
    }

    // ---- printing ----

    private void print() {
        if (stack.isEmpty()) {
            System.out.println("== the app has closed");
            return;
        }
        // A frame is drawn before the tree is read, as a display would draw one between steps.
        draw();
        Activity activity = top().controller.get();
        StringBuilder sb = new StringBuilder("== " + activity.getClass().getName());
        // The position extra is shown only when the intent has one of 0 or more; -1 stands for
        // none.
        int position = activity.getIntent().getIntExtra("position", -1);
        if (position >= 0) {
            sb.append(" position=").append(position);
        }
        System.out.println(sb);
        Toast toast = ShadowToast.getLatestToast();
        String toastText = ShadowToast.getTextOfLatestToast();
        // The same toast text is printed once and is not shown again until a different text has
        // appeared in between.
        if (toast != null && toastText != null && !toastText.equals(lastToast)) {
            System.out.println("[toast] " + toastText);
        }
        lastToast = toastText;
        if (dialog() != null) {
            System.out.println("[dialog]");
        } else if (popup() != null) {
            System.out.println("[popup]");
        }
        print(root(), 1);
    }

    /** What a loaded page shows: its URL, and for the app's own asset pages their text. */
    private static String page(String url) {
        // A URL outside the app's assets is shown as it is; an asset page is read and cut down to
        // its text by removing the head, turning each tag into a space and collapsing whitespace.
        // A page that cannot be read shows only its URL.
        if (url == null) {
            return null;
        }
        String prefix = "file:///android_asset/";
        if (!url.startsWith(prefix)) {
            return url;
        }
        try (java.io.InputStream in = RuntimeEnvironment.getApplication().getAssets().open(url.substring(prefix.length()))) {
            String html = new String(in.readAllBytes(), java.nio.charset.StandardCharsets.UTF_8);
            return url + ": " + html.replaceAll("(?s)<head>.*?</head>", "").replaceAll("<[^>]+>", " ")
                    .replaceAll("\\s+", " ").trim();
        } catch (java.io.IOException e) {
            return url;
        }
    }

    private void print(View v, int depth) {
        if (!v.isShown()) {
            return;
        }
        int[] at = new int[2];
        v.getLocationInWindow(at);
        // A view laid out wholly left or right of the window, such as a pager's neighbouring page,
        // is skipped together with its children.
        if (v.getWidth() > 0 && (at[0] >= v.getRootView().getWidth() || at[0] + v.getWidth() <= 0)) {
            return; // a page beside the screen (pagers)
        }
        String id = idName(v);
        String text = null;
        if (v instanceof android.webkit.WebView) {
            text = page(((android.webkit.WebView) v).getUrl());
        }
        // A TextView's own text wins over a WebView page, and an empty one shows its hint;
        // newlines are escaped so each view stays on one output line.
        if (v instanceof TextView) {
            CharSequence t = ((TextView) v).getText();
            if (t != null && t.length() > 0) {
                text = t.toString().replace("\n", "\\n");
            } else if (((TextView) v).getHint() != null) {
                text = "(hint) " + ((TextView) v).getHint();
            }
        }
        boolean leaf = !(v instanceof ViewGroup) || ((ViewGroup) v).getChildCount() == 0;
        // Only views with an id name, a text, or a clickable leaf are printed, and only these
        // deepen the indent, so the tree shows what a user could read or tap.
        if (id != null || text != null || (leaf && v.isClickable())) {
            StringBuilder sb = new StringBuilder();
            for (int i = 0; i < depth; i++) {
                sb.append("  ");
            }
            sb.append(v.getClass().getSimpleName());
            if (id != null) {
                sb.append(" #").append(id);
            }
            if (text != null) {
                sb.append(" \"").append(text).append('"');
            }
            if (v instanceof Checkable) {
                sb.append(((Checkable) v).isChecked() ? " [x]" : " [ ]");
            }
            if (!v.isEnabled()) {
                sb.append(" (disabled)");
            }
            if (!visible(v)) {
                sb.append(" (off screen)");
            }
            System.out.println(sb);
            depth++;
        }
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) {
                print(g.getChildAt(i), depth);
            }
        }
    }
}
