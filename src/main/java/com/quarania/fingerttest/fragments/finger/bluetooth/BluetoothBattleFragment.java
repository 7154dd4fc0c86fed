/*
 * Drives a Bluetooth click-battle screen. It has a lobby where the user picks a mode and then
 * hosts or searches for a room, and a battle panel with a leaderboard and a click button. User
 * actions are passed to a BattleController, which calls back into the BattleUIListener methods
 * here to swap panels, titles and button styles. Host and search requests first pass a permission
 * gate that queues the action in pendingBluetoothAction and runs it after a system prompt or a
 * trip to the settings screen. A broadcast receiver registered with the first view fills the
 * device list from discovery and resets the lobby when Bluetooth turns off.
 */
package com.quarania.fingerttest.fragments.finger.bluetooth;

import android.app.Dialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.AppCompatButton;

import com.quarania.fingerttest.R;
import com.quarania.fingerttest.base.BaseFragment;
import com.quarania.fingerttest.fragments.mine.utils.SpUtilForNickname;

import java.util.ArrayList;
import java.util.List;

public class BluetoothBattleFragment extends BaseFragment implements BattleController.BattleUIListener {
    /**
     * Codes stored in pendingBluetoothAction; NONE means no host or search request is waiting for
     * permission.
     */
    private static final int BT_ACTION_HOST = 1;
    private static final int BT_ACTION_NONE = 0;
    private static final int BT_ACTION_SEARCH = 2;

    /**
     * Cached across onCreateView calls, so the controller, UI wiring and receiver registration
     * happen once per fragment instance, not once per view creation.
     */
    private View view;
    private BattleController mController;

    private TextView tv_bt_status, tv_left_action;
    private LinearLayout ll_lobby_panel, ll_battle_panel, ll_mode_area;
    private Button btn_mode_yule, btn_mode_jingji;
    private Button btn_create_room, btn_join_room, btn_reset_mine;
    private ListView lv_devices, lv_leaderboard;
    private Button btn_room_settings;
    private AppCompatButton btn_click_mine;
    private TextView tv_my_count;
    private ArrayAdapter<String> mDeviceAdapter;
    /**
     * Kept index-aligned with mDeviceAdapter: the receiver appends to both together and every
     * clear empties both, which lets a list row position pick the matching device.
     */
    private ArrayList<BluetoothDevice> mDeviceList = new ArrayList<>();
    private LeaderboardAdapter leaderboardAdapter;

    /**
     * Set on STATE_OFF so the later STATE_ON toast appears only after this fragment saw Bluetooth
     * go off.
     */
    private boolean bluetoothWasTurnedOff;
    /**
     * Copy of the last state given to onRoomStateChanged; leaderboard rows read it to choose their
     * status text.
     */
    private int localRoomState = BattleController.ROOM_WAITING;
    /**
     * Holds one of the BT_ACTION_ codes; the initial 0 equals BT_ACTION_NONE.
     */
    private int pendingBluetoothAction = 0;
    /**
     * True only between tapping the settings button in the permission dialog and the next
     * onResume, which then re-checks permissions.
     */
    private boolean waitingForPermissionSettings;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Only the first call builds the view, controller and receiver; later calls reuse the
        // cached view.
        if (this.view == null) {
            this.view = inflater.inflate(R.layout.fragment_bluetooth_battle, container, false);
            // The controller starts in the saved preferred mode, so the mode selector shows the
            // user's last choice.
            mController = new BattleController(requireContext(), this, SpUtilForBluetooth.getPreferredCompetitive(requireContext()));
            initUI();

            IntentFilter filter = new IntentFilter(BluetoothDevice.ACTION_FOUND);
            filter.addAction(BluetoothAdapter.ACTION_STATE_CHANGED);
            // Registered on the activity, not the view, and unregistered in onDestroy, so it lives
            // as long as the fragment.
            requireActivity().registerReceiver(mReceiver, filter);
        } else {
            // A view can have only one parent, so the cached view is detached from its old
            // container before it is returned for reattachment.
            if (this.view.getParent() != null) ((ViewGroup) this.view.getParent()).removeView(this.view);
        }
        return this.view;
    }

    @Override
    public void onResume() {
        super.onResume();
        if (mController != null) mController.activate();

        // Returning from the settings screen: the queued action runs if permission is now granted;
        // otherwise it is dropped and the user is told.
        if (waitingForPermissionSettings) {
            waitingForPermissionSettings = false;
            if (BluetoothPermissionUtil.hasBluetoothPermissions(requireContext())) {
                executePendingBluetoothAction();
            } else {
                pendingBluetoothAction = BT_ACTION_NONE;
                Toast.makeText(getContext(), "设备连接权限仍未开启，暂时无法创建或搜索房间", Toast.LENGTH_LONG).show();
            }
        }
    }

    private void initUI() {
        tv_bt_status = view.findViewById(R.id.tv_bt_status);
        tv_left_action = view.findViewById(R.id.tv_left_action);
        ll_lobby_panel = view.findViewById(R.id.ll_lobby_panel);
        ll_battle_panel = view.findViewById(R.id.ll_battle_panel);
        ll_mode_area = view.findViewById(R.id.ll_mode_area);
        btn_mode_yule = view.findViewById(R.id.btn_mode_yule);
        btn_mode_jingji = view.findViewById(R.id.btn_mode_jingji);

        btn_create_room = view.findViewById(R.id.btn_create_room);
        btn_join_room = view.findViewById(R.id.btn_join_room);
        lv_devices = view.findViewById(R.id.lv_devices);

        btn_room_settings = view.findViewById(R.id.btn_room_settings);
        lv_leaderboard = view.findViewById(R.id.lv_leaderboard);
        tv_my_count = view.findViewById(R.id.tv_my_count);
        btn_click_mine = view.findViewById(R.id.btn_click_mine);
        btn_reset_mine = view.findViewById(R.id.btn_reset_mine);

        // One label serves two roles: inside a room it leaves or dissolves it, and outside a room
        // it opens the history screen.
        tv_left_action.setOnClickListener(v -> {
            if (mController.isInRoom()) {
                mController.leaveRoom();
            } else {
                BluetoothHistoryNavigator.open(getActivity());
            }
        });
        btn_mode_yule.setOnClickListener(v -> selectMode(false));
        btn_mode_jingji.setOnClickListener(v -> selectMode(true));

        btn_create_room.setOnClickListener(v -> {
            if (!verifyProfile()) return;
            // The button's label carries the state. While hosting, onLobbyStateChanged gives it
            // the dissolve label, so a tap then cancels the lobby instead of hosting again.
            if (btn_create_room.getText().toString().contains("解散")) {
                mController.cancelLobby();
            } else {
                startHostAction();
            }
        });
        btn_join_room.setOnClickListener(v -> {
            if (!verifyProfile()) return;
            // Same pattern as the create button: during a search the label becomes the cancel
            // text, and a tap stops the lobby search.
            if (btn_join_room.getText().toString().contains("取消")) {
                mController.cancelLobby();
            } else {
                startSearchAction();
            }
        });

        mDeviceAdapter = new ArrayAdapter<>(requireContext(), android.R.layout.simple_list_item_1);
        lv_devices.setAdapter(mDeviceAdapter);
        // The position indexes mDeviceList directly, which relies on that list staying aligned
        // with the adapter rows.
        lv_devices.setOnItemClickListener((parent, v, position, id) -> BluetoothManager.getInstance().connect(mDeviceList.get(position)));

        leaderboardAdapter = new LeaderboardAdapter();
        lv_leaderboard.setAdapter(leaderboardAdapter);

        btn_room_settings.setOnClickListener(v -> showRoomSettingsDialog());

        // The listener returns the controller's result, so handleTouch decides whether the touch
        // is consumed.
        btn_click_mine.setOnTouchListener((v, event) -> mController.handleTouch(v, event));
        btn_reset_mine.setOnClickListener(v -> mController.resetRoom());

        // Starts in the idle lobby layout before any controller callback arrives.
        onLobbyStateChanged(BattleController.LOBBY_IDLE);
    }

    /**
     * Stores the choice so the next fragment creation starts in the same mode, then refreshes the
     * selector colours and the status line.
     */
    private void selectMode(boolean competitive) {
        mController.setJingjiMode(competitive);
        SpUtilForBluetooth.setPreferredCompetitive(getContext(), competitive);
        refreshModeSelector();
        tv_bt_status.setText(modeName() + " - 未进入房间");
    }

    private void refreshModeSelector() {
        boolean competitive = mController.isJingjiMode();
        // The two buttons swap colour pairs: the selected one takes the first colour of each
        // ternary and the other takes the second.
        btn_mode_jingji.setBackgroundTintList(ColorStateList.valueOf(competitive ? 0xFF007AFF : 0xFF3A3A3C));
        btn_mode_jingji.setTextColor(competitive ? 0xFFFFFFFF : 0xFF8E8E93);
        btn_mode_yule.setBackgroundTintList(ColorStateList.valueOf(competitive ? 0xFF3A3A3C : 0xFF007AFF));
        btn_mode_yule.setTextColor(competitive ? 0xFF8E8E93 : 0xFFFFFFFF);
    }

    private String modeName() {
        return mController.isJingjiMode() ? "竞技模式" : "娱乐模式";
    }

    /**
     * Both room buttons are blocked until a profile exists; the user gets a toast pointing them to
     * the profile page.
     */
    private boolean verifyProfile() {
        if (!SpUtilForNickname.hasInitProfile(getActivity())) {
            Toast.makeText(getContext(), "请先前往【我的】页面设置头像和昵称！", Toast.LENGTH_LONG).show();
            return false;
        }
        return true;
    }

    /**
     * Returns false when the device has no adapter or Bluetooth is off. When it is off, the enable
     * request is also launched, but nothing stays queued, so the user must tap again after
     * enabling.
     */
    private boolean checkAndEnableBluetoothHardware() {
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        if (adapter == null) {
            Toast.makeText(getContext(), "此设备不支持蓝牙", Toast.LENGTH_SHORT).show();
            return false;
        }
        if (!adapter.isEnabled()) {
            Toast.makeText(getContext(), "请先打开蓝牙", Toast.LENGTH_SHORT).show();
            startActivity(new android.content.Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE));
            return false;
        }
        return true;
    }

    private void startHostAction() {
        runWithBluetoothPermission(BT_ACTION_HOST);
    }

    private void executeHostAction() {
        if (!checkAndEnableBluetoothHardware()) return;
        // After hosting, the device asks to be discoverable for 300 seconds so searchers can find
        // it. Any failure to launch that prompt is swallowed and does not undo hosting.
        mController.hostRoom();
        try {
            startActivity(new android.content.Intent(BluetoothAdapter.ACTION_REQUEST_DISCOVERABLE).putExtra(BluetoothAdapter.EXTRA_DISCOVERABLE_DURATION, 300));
        } catch (Exception ignored) {
        }
    }

    private void startSearchAction() {
        runWithBluetoothPermission(BT_ACTION_SEARCH);
    }

    private void executeSearchAction() {
        if (!checkAndEnableBluetoothHardware()) return;
        mController.searchRoom();
        // Both lists are cleared together so device positions stay aligned for the item click.
        mDeviceList.clear();
        mDeviceAdapter.clear();
        try {
            BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
            // Any running scan is cancelled first, so startDiscovery begins a fresh scan.
            if (adapter.isDiscovering()) {
                adapter.cancelDiscovery();
            }
            adapter.startDiscovery();
        } catch (Exception ignored) {
        }
    }

    /**
     * Stores the action before checking, so any later grant path can run it through
     * executePendingBluetoothAction. Example: permission missing but not permanently denied, so
     * the request dialog opens; the user taps the positive button, the system prompt grants, and
     * onRequestPermissionsResult runs the host or search action.
     */
    private void runWithBluetoothPermission(int action) {
        pendingBluetoothAction = action;
        if (BluetoothPermissionUtil.hasBluetoothPermissions(requireContext())) {
            executePendingBluetoothAction();
            return;
        }

        if (BluetoothPermissionUtil.isPermanentlyDenied(requireActivity())) {
            showPermissionSettingsDialog();
        } else {
            showPermissionRequestDialog(false);
        }
    }

    private void executePendingBluetoothAction() {
        // The slot is cleared before dispatching, so a second call cannot run the same action
        // twice.
        int action = pendingBluetoothAction;
        pendingBluetoothAction = BT_ACTION_NONE;
        if (action == BT_ACTION_HOST) {
            executeHostAction();
        } else if (action == BT_ACTION_SEARCH) {
            executeSearchAction();
        }
    }

    private void showPermissionRequestDialog(boolean isRetry) {
        if (!isAdded()) {
            return;
        }
        // On API 31 (S) and above the text names the device-connection permission and adds vendor
        // wording; below that it names location permission.
        boolean isModernRequirement = Build.VERSION.SDK_INT >= Build.VERSION_CODES.S;
        String requirementName = isModernRequirement ? "设备连接权限" : "位置信息权限";
        String systemWording = isModernRequirement
                ? "（不同手机可能显示为“附近的设备”“附加的设备权限”或“蓝牙”）"
                : "";
        // When isRetry is true the title, message and positive label use the re-request wording.
        String detail = isRetry
                ? "蓝牙联机需要" + requirementName + systemWording + "。请重新授权，否则无法创建或搜索房间。"
                : "创建和搜索蓝牙房间需要" + requirementName + systemWording + "，该权限仅用于发现并连接附近设备。";

        // Cancel drops the queued action. The positive button requests permissions through this
        // fragment, so the result returns to onRequestPermissionsResult.
        new androidx.appcompat.app.AlertDialog.Builder(requireContext())
                .setTitle(isRetry ? "设备连接权限未开启" : "需要设备连接权限")
                .setMessage(detail)
                .setNegativeButton("取消", (dialog, which) -> pendingBluetoothAction = BT_ACTION_NONE)
                .setPositiveButton(isRetry ? "重新授权" : "继续", (dialog, which) -> BluetoothPermissionUtil.requestBluetoothPermissions(this))
                .show();
    }

    private void showPermissionSettingsDialog() {
        if (!isAdded()) {
            return;
        }
        String location = Build.VERSION.SDK_INT >= Build.VERSION_CODES.S
                ? "请进入【权限】或【其他权限】，开启设备连接相关权限。不同手机可能显示为【附近的设备】、【附加的设备权限】或【蓝牙】。"
                : "请进入【权限】，开启【位置信息】权限。Android 11及以下需要该权限来发现附近蓝牙设备。";
        new androidx.appcompat.app.AlertDialog.Builder(requireContext())
                .setTitle("请手动开启设备连接权限")
                .setMessage("系统已不再弹出授权窗口。" + location + "\n\n开启后返回应用，即可继续创建或搜索房间。")
                .setNegativeButton("暂不开启", (dialog, which) -> pendingBluetoothAction = BT_ACTION_NONE)
                .setPositiveButton("去权限设置", (dialog, which) -> {
                    // The flag is set before leaving the app so onResume knows to re-check and
                    // resume the queued action.
                    waitingForPermissionSettings = true;
                    BluetoothPermissionUtil.openAppPermissionSettings(requireContext());
                })
                .show();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Other request codes are not handled here and go to the superclass.
        if (requestCode != BluetoothPermissionUtil.BT_PERMISSION_REQUEST_CODE) {
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
            return;
        }
        // A detached fragment cannot show dialogs or run actions, so the queued action is dropped.
        if (!isAdded()) {
            pendingBluetoothAction = BT_ACTION_NONE;
            return;
        }
        // Granted runs the queued action. Permanently denied switches to the settings dialog. Any
        // other denial re-asks with retry wording.
        if (BluetoothPermissionUtil.hasBluetoothPermissions(requireContext())) {
            executePendingBluetoothAction();
        } else if (BluetoothPermissionUtil.isPermanentlyDenied(requireActivity())) {
            showPermissionSettingsDialog();
        } else {
            showPermissionRequestDialog(true);
        }
    }

    private void showRoomSettingsDialog() {
        Dialog dialog = new Dialog(requireActivity());
        View dialogView = LayoutInflater.from(getActivity()).inflate(R.layout.dialog_room_settings, null);
        dialog.setContentView(dialogView);

        dialogView.findViewById(R.id.fl_dialog_root).setOnClickListener(v -> dialog.dismiss());
        dialogView.findViewById(R.id.tv_dialog_close).setOnClickListener(v -> dialog.dismiss());

        RadioGroup rgTime = dialogView.findViewById(R.id.rg_time);
        TextView tv_warning = dialogView.findViewById(R.id.tv_warning);
        Button btn_save = dialogView.findViewById(R.id.btn_save_settings);

        RadioButton rb4p = dialogView.findViewById(R.id.rb_4p);
        RadioButton rb5p = dialogView.findViewById(R.id.rb_5p);
        RadioButton rb6p = dialogView.findViewById(R.id.rb_6p);
        RadioButton rb7p = dialogView.findViewById(R.id.rb_7p);
        RadioButton rb8p = dialogView.findViewById(R.id.rb_8p);
        RadioButton[] pRbs = {rb4p, rb5p, rb6p, rb7p, rb8p};

        // Any duration other than 5, 20 or 30 selects the 10-second option; for example, 15 shows
        // as 10 seconds.
        int currentTime = mController.getSecondsAll();
        if (currentTime == 5) rgTime.check(R.id.rb_5s);
        else if (currentTime == 20) rgTime.check(R.id.rb_20s);
        else if (currentTime == 30) rgTime.check(R.id.rb_30s);
        else rgTime.check(R.id.rb_10s);

        // Any max-player value outside 5 to 8 selects the 4-player option.
        int maxP = mController.getMaxPlayers();
        if (maxP == 5) rb5p.setChecked(true);
        else if (maxP == 6) rb6p.setChecked(true);
        else if (maxP == 7) rb7p.setChecked(true);
        else if (maxP == 8) rb8p.setChecked(true);
        else rb4p.setChecked(true);

        // The warning shows for any room size above 4 players.
        tv_warning.setVisibility(maxP > 4 ? View.VISIBLE : View.GONE);

        // Keeps only the tapped player button checked by hand and shows the warning unless the
        // 4-player option was tapped.
        View.OnClickListener pListener = v -> {
            for (RadioButton rb : pRbs) rb.setChecked(rb.getId() == v.getId());
            tv_warning.setVisibility(v.getId() == R.id.rb_4p ? View.GONE : View.VISIBLE);
        };
        for (RadioButton rb : pRbs) rb.setOnClickListener(pListener);

        // Reads the choices back with the same defaults: no recognised time means 10 seconds, and
        // no checked 5 to 8 option means 4 players.
        btn_save.setOnClickListener(v -> {
            int checkedTimeId = rgTime.getCheckedRadioButtonId();
            int selectedTime = 10;
            if (checkedTimeId == R.id.rb_5s) selectedTime = 5;
            else if (checkedTimeId == R.id.rb_20s) selectedTime = 20;
            else if (checkedTimeId == R.id.rb_30s) selectedTime = 30;
            
            int selectedP = 4;
            if (rb5p.isChecked()) selectedP = 5;
            else if (rb6p.isChecked()) selectedP = 6;
            else if (rb7p.isChecked()) selectedP = 7;
            else if (rb8p.isChecked()) selectedP = 8;
            
            mController.updateRoomSettings(selectedTime, selectedP);
            dialog.dismiss();
        });

        // Window changes are applied after show: a transparent background and full width, so the
        // dialog's own layout sets the look.
        dialog.show();
        if (dialog.getWindow() != null) {
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
            lp.width = WindowManager.LayoutParams.MATCH_PARENT;
            dialog.getWindow().setAttributes(lp);
        }
    }

    /**
     * Every lobby state first resets to the lobby panel, hides the battle panel and the settings
     * button, and restores the history label. The branches then adjust that layout.
     */
    @Override
    public void onLobbyStateChanged(int lobbyState) {
        ll_lobby_panel.setVisibility(View.VISIBLE);
        ll_battle_panel.setVisibility(View.GONE);
        btn_room_settings.setVisibility(View.GONE);
        tv_left_action.setText("历史记录");
        tv_left_action.setTextColor(0xFF007AFF);
        // The mode selector shows only when idle; while searching, the status text says the host
        // decides the mode.
        ll_mode_area.setVisibility(lobbyState == BattleController.LOBBY_IDLE ? View.VISIBLE : View.GONE);
        refreshModeSelector();

        if (lobbyState == BattleController.LOBBY_IDLE) {
            tv_bt_status.setText(modeName() + " - 未进入房间");
            btn_create_room.setVisibility(View.VISIBLE);
            btn_create_room.setText("创建房间");
            btn_create_room.setBackgroundTintList(ColorStateList.valueOf(0xFF007AFF));

            btn_join_room.setVisibility(View.VISIBLE);
            btn_join_room.setText("进入房间");
            btn_join_room.setBackgroundTintList(ColorStateList.valueOf(0xFF34C759));

            lv_devices.setVisibility(View.GONE);
            // Stops any scan when returning to idle. The exception catch also covers a device with
            // no adapter, where getDefaultAdapter returns null.
            try {
                BluetoothAdapter.getDefaultAdapter().cancelDiscovery();
            } catch (Exception ignored) {
            }
        } else if (lobbyState == BattleController.LOBBY_HOSTING) {
            tv_bt_status.setText(modeName() + " - 等待加入");
            btn_room_settings.setVisibility(View.VISIBLE);
            // Hosting hides the join button and searching hides the create button; only the idle
            // branch makes both visible again.
            btn_join_room.setVisibility(View.GONE);
            btn_create_room.setText("解散房间");
            btn_create_room.setBackgroundTintList(ColorStateList.valueOf(0xFFFF3B30));
        } else if (lobbyState == BattleController.LOBBY_SEARCHING) {
            tv_bt_status.setText("寻找房间中...(模式跟随房主)");
            btn_create_room.setVisibility(View.GONE);
            btn_join_room.setText("取消搜索");
            btn_join_room.setBackgroundTintList(ColorStateList.valueOf(0xFFFF3B30));
            lv_devices.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onRoomStateChanged(int roomState) {
        // Stored before the leaderboard is refreshed below, so rows render with the new state.
        localRoomState = roomState;
        tv_left_action.setText(mController.isHost() ? "解散房间" : "退出房间");
        tv_left_action.setTextColor(0xFFFF3B30);

        if (roomState == BattleController.ROOM_WAITING) {
            ll_lobby_panel.setVisibility(View.GONE);
            ll_battle_panel.setVisibility(View.VISIBLE);
            // In the waiting state only the host sees the settings button, and the click count is
            // reset to 0.
            btn_room_settings.setVisibility(mController.isHost() ? View.VISIBLE : View.GONE);
            btn_reset_mine.setVisibility(View.GONE);
            btn_click_mine.setVisibility(View.VISIBLE);
            btn_click_mine.setBackgroundResource(R.drawable.drawable_selector);
            tv_my_count.setText("0");
            updateTopTitle();
        } else if (roomState == BattleController.ROOM_FINISHED) {
            // INVISIBLE keeps the button's layout space while the host-only reset button appears.
            btn_click_mine.setVisibility(View.INVISIBLE);
            if (mController.isHost()) {
                btn_reset_mine.setVisibility(View.VISIBLE);
            }
        }
        leaderboardAdapter.notifyDataSetChanged();
    }

    /**
     * Keeps the text before the first "#", then the text after the last "·", then trims. Example:
     * "A·Bo·Cy#7" becomes "A·Bo·Cy" and then "Cy". Null or empty input gives "".
     */
    private String extractCleanName(String nameWithSuffix) {
        if (nameWithSuffix == null || nameWithSuffix.isEmpty()) return "";
        String result = nameWithSuffix;
        int libraWordIndex = result.indexOf("#");
        if (libraWordIndex != -1) {
            result = result.substring(0, libraWordIndex);
        }
        int midDotIndex = result.lastIndexOf("·");
        if (midDotIndex != -1) {
            result = result.substring(midDotIndex + 1);
        }
        return result.trim();
    }

    /**
     * Builds the room title from the host's name. The host uses its own nickname; a guest searches
     * the player list for the host entry. With an empty list the title is left unchanged, and an
     * empty cleaned name falls back to a fixed label.
     */
    private void updateTopTitle() {
        if (mController.getPlayerList().isEmpty()) return;
        String ownNameWithSuffix;
        if (mController.isHost()) {
            ownNameWithSuffix = SpUtilForNickname.getNickname(getContext());
        } else {
            ownNameWithSuffix = "";
            for (BattleController.PlayerInfo p : mController.getPlayerList()) {
                if (p.isHost) {
                    ownNameWithSuffix = p.name;
                    break;
                }
            }
        }
        String displayName = extractCleanName(ownNameWithSuffix);
        if (displayName.isEmpty()) displayName = "大厅";
        String modeLabel = mController.isJingjiMode() ? "竞技" : "娱乐";
        tv_bt_status.setText(displayName + "的房间 (" + mController.getSecondsAll() + "秒-" + modeLabel + ")");
    }

    @Override
    public void onRuleUpdated() {
        updateTopTitle();
    }

    @Override
    public void onIdentityUpdated(boolean isHost, BattleController.PlayerInfo self) {

    }

    @Override
    public void onLeaderboardUpdated(List<BattleController.PlayerInfo> list) {
        // The own click count and the title update only when the controller knows this player. The
        // adapter reads the controller's list itself and is refreshed either way.
        BattleController.PlayerInfo self = mController.getMyPlayerInfo();
        if (self != null) {
            tv_my_count.setText(String.valueOf(self.clicks));
            updateTopTitle();
        }
        leaderboardAdapter.notifyDataSetChanged();
    }

    @Override
    public void onButtonUIUpdated(String text, int bgColor, boolean clickable) {
        // Only the text and tint are applied to the click button here.
        btn_click_mine.setText(text);
        btn_click_mine.setBackgroundTintList(ColorStateList.valueOf(bgColor));
    }

    @Override
    public void onGameCountdown(String text) {
        // The countdown text replaces the click button's label.
        btn_click_mine.setText(text);
    }

    @Override
    public void showToast(String message) {
        Toast.makeText(getContext(), message, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // unregisterReceiver throws IllegalArgumentException for a receiver that was never
        // registered, which is why the call is wrapped.
        try {
            requireActivity().unregisterReceiver(mReceiver);
        } catch (Exception ignored) {
        }
        // The controller is shut down after the receiver is removed.
        mController.onDestroy();
    }

    // ---------------- 下面是大厅的蓝牙物理设备搜索监听器 ----------------
    private final BroadcastReceiver mReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Events are ignored while the fragment is not resumed. Scan results and Bluetooth-off
            // events that arrive then are lost.
            if (!isResumed()) return;
            String action = intent.getAction();
            if (BluetoothDevice.ACTION_FOUND.equals(action)) {
                BluetoothDevice device = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
                // Devices without a name are skipped, and duplicates are detected with
                // BluetoothDevice.equals, which compares addresses.
                if (device != null && device.getName() != null) {
                    if (!mDeviceList.contains(device)) {
                        mDeviceList.add(device);
                        mDeviceAdapter.add(device.getName());
                    }
                }
            } else if (BluetoothAdapter.ACTION_STATE_CHANGED.equals(action)) {
                int state = intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, BluetoothAdapter.ERROR);
                if (state == BluetoothAdapter.STATE_OFF) {
                    // Read before cancelLobby clears the session, so the toast can say whether a
                    // room or connection was ended.
                    boolean hadRoomOrConnection = mController.hasActiveBluetoothSession();
                    bluetoothWasTurnedOff = true;
                    mController.cancelLobby();
                    mDeviceList.clear();
                    mDeviceAdapter.clear();
                    Toast.makeText(context,
                            hadRoomOrConnection ? "蓝牙已关闭，房间已解散" : "蓝牙已关闭",
                            Toast.LENGTH_SHORT).show();
                } else if (state == BluetoothAdapter.STATE_ON && bluetoothWasTurnedOff) {
                    bluetoothWasTurnedOff = false;
                    Toast.makeText(context, "蓝牙已开启，请重新创建或搜索房间", Toast.LENGTH_SHORT).show();
                }
            }
        }
    };

    // ---------------- 排行榜列表适配器 ----------------
    private class LeaderboardAdapter extends BaseAdapter {
        /**
         * Holds no list of its own and reads the controller's player list on each call, so
         * notifyDataSetChanged after a controller update is enough to redraw.
         */
        @Override
        public int getCount() {
            return mController.getPlayerList().size();
        }

        @Override
        public Object getItem(int pos) {
            return mController.getPlayerList().get(pos);
        }

        @Override
        public long getItemId(int pos) {
            return pos;
        }

        @Override
        public View getView(int pos, View convertView, ViewGroup parent) {
            if (convertView == null)
                convertView = LayoutInflater.from(getContext()).inflate(R.layout.item_battle_player, parent, false);
            // The row index gives the displayed rank (position 0 shows 1), so rank follows the
            // order of the controller's list.
            BattleController.PlayerInfo info = mController.getPlayerList().get(pos);
            ((TextView) convertView.findViewById(R.id.tv_item_rank)).setText(String.valueOf(pos + 1));
            ((TextView) convertView.findViewById(R.id.tv_item_avatar)).setText(info.avatar);

            // The host's name gets a crown prefix.
            String namePrefix = info.isHost ? "[👑] " : "";
            ((TextView) convertView.findViewById(R.id.tv_item_name)).setText(namePrefix + info.name);

            ((TextView) convertView.findViewById(R.id.tv_item_clicks)).setText(String.valueOf(info.clicks));

            TextView tvStatus = convertView.findViewById(R.id.tv_item_status);
            // Status priority: a cheat flag wins, then the playing or finished room state.
            // Otherwise, while waiting, the host row shows the host label and each other row shows
            // whether that player is ready.
            if (info.isCheat) {
                tvStatus.setText("❌ 作弊");
                tvStatus.setTextColor(0xFFFF3B30);
            } else if (localRoomState == BattleController.ROOM_PLAYING) {
                tvStatus.setText("战斗中");
                tvStatus.setTextColor(0xFF34C759);
            } else if (localRoomState == BattleController.ROOM_FINISHED) {
                tvStatus.setText("结算");
                tvStatus.setTextColor(0xFF34C759);
            } else {
                if (info.isHost) {
                    tvStatus.setText("房主");
                    tvStatus.setTextColor(0xFFFFCC00);
                } else {
                    tvStatus.setText(info.isReady ? "已准备" : "未准备");
                    tvStatus.setTextColor(info.isReady ? 0xFF007AFF : 0xFF8E8E93);
                }
            }
            return convertView;
        }
    }
}
