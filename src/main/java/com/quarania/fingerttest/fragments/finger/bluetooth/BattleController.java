/*
 * Runs a Bluetooth multiplayer tapping match: one device hosts, others join and mark themselves
 * ready, then the host starts a three-second countdown, a timed round, and a saved result on every
 * device. BluetoothManager callbacks feed onMessageReceived, which dispatches on the JSON "action"
 * field, while the broadcast helpers send state out. The host keeps the authoritative player list
 * and pushes it with SYNC_ALL and FINAL_RESULT; each client sends only its own row with SYNC_ME.
 * lobbyState, roomState, playerList and myPlayerInfo are shared across these paths, and the timers
 * and Handler tasks must be cancelled on reset, leave and destroy. In competitive mode touches
 * pass through AntiCheatEngine, which answers through onValidClick or onCheatConfirmed.
 */
package com.quarania.fingerttest.fragments.finger.bluetooth;

import android.content.Context;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;

import com.quarania.fingerttest.fragments.finger.jingji.DecimalFormatTool;
import com.quarania.fingerttest.fragments.mine.utils.SpUtilForNickname;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONObject;

public class BattleController implements BluetoothManager.BluetoothListener, AntiCheatEngine.AntiCheatCallback {

    private Context mContext;
    /**
     * All delayed work (sync loop, finalize tasks, delayed teardown) is posted here on the main
     * thread, so it never races the Bluetooth callbacks handled by this class; onDestroy drops
     * every pending item at once.
     */
    private Handler mHandler = new Handler(Looper.getMainLooper());
    private BattleUIListener mUIListener;

    private boolean isJingjiMode;
    private int maxPlayers = 4;
    private boolean isHost = false;
    /**
     * Random per-controller id that names this device in every message and in playerList; it stays
     * the same across rooms, so a stale row for it is recognised as our own.
     */
    private String mySessionId;

    /**
     * Round length in seconds; a client accepts only a positive value or -1 from ROOM_CONFIG, and
     * saveHistoryRecord falls back to elapsed time when it is not positive.
     */
    private int secondsAll = 10;

    public static final int LOBBY_IDLE = 0;
    public static final int LOBBY_HOSTING = 1;
    public static final int LOBBY_SEARCHING = 2;
    private int lobbyState = LOBBY_IDLE;

    public static final int ROOM_WAITING = 1;
    public static final int ROOM_READY = 2;
    public static final int ROOM_PLAYING = 3;
    public static final int ROOM_FINISHED = 4;
    private int roomState = ROOM_WAITING;

    private CountDownTimer gameTimer, readyTimer;
    private List<PlayerInfo> playerList = new ArrayList<>();
    private PlayerInfo myPlayerInfo;

    /**
     * Maps a Bluetooth peer id to that player's session id, filled from HANDSHAKE and SYNC_ME, so
     * a dropped connection can be turned into the right player row to remove.
     */
    private final Map<String, String> peerSessionIds = new HashMap<>();
    /**
     * Ensures one save per round even when the host finalize, a FINAL_RESULT and the client
     * fallback all reach completeGameAndSave; cleared when a round starts, resets or the lobby is
     * cancelled.
     */
    private boolean historySaved;
    private boolean destroyed;

    private long gameStartTime = 0;
    private AntiCheatEngine mAntiCheatEngine;

    /**
     * Re-posts itself every 200 ms only while roomState is ROOM_PLAYING, so it stops by itself
     * once the round ends; the host sends the full list, a client only its own row.
     */
    private Runnable syncTask = new Runnable() {
        @Override
        public void run() {
            if (roomState == ROOM_PLAYING) {
                if (isHost) broadcastGlobalPlayers();
                else broadcastMyState();
                mHandler.postDelayed(this, 200);
            }
        }
    };
    private final Runnable finalizeHostTask = () -> {
        // Re-checks role and state because a reset or lobby change between posting and running
        // must not publish a result for the wrong round.
        if (!isHost || roomState != ROOM_FINISHED) return;
        sendPlayersMessage("FINAL_RESULT");
        completeGameAndSave();
    };
    /**
     * Client-side save used if the host's FINAL_RESULT never arrives; FINAL_RESULT removes it
     * through completeGameAndSave.
     */
    private final Runnable clientResultFallbackTask = this::completeGameAndSave;

    public interface BattleUIListener {
        void onLobbyStateChanged(int state);
        void onRoomStateChanged(int state);
        void onIdentityUpdated(boolean isHost, PlayerInfo info);
        void onLeaderboardUpdated(List<PlayerInfo> list);
        void onRuleUpdated();
        void onButtonUIUpdated(String text, int color, boolean isVisible);
        void onGameCountdown(String timeText);
        void showToast(String msg);
    }

    /**
     * Keeps only the application context for prefs access, while the anti-cheat engine gets the
     * context as passed in.
     */
    public BattleController(Context context, BattleUIListener listener, boolean isJingji) {
        this.mContext = context.getApplicationContext();
        this.mUIListener = listener;
        this.mAntiCheatEngine = new AntiCheatEngine(context, this);
        this.mySessionId = UUID.randomUUID().toString();
        this.isJingjiMode = isJingji;
    }

    /**
     * The BluetoothManager singleton has one listener; if another holds it, the manager is stopped
     * first so its connections end before this controller takes over. Does nothing after
     * onDestroy.
     */
    public void activate() {
        if (destroyed) return;
        BluetoothManager manager = BluetoothManager.getInstance();
        if (!manager.isBluetoothListener(this)) {
            manager.stop();
            manager.setBluetoothListener(this);
        }
    }

    public List<PlayerInfo> getPlayerList() {
        return playerList;
    }

    public int getSecondsAll() {
        return secondsAll;
    }

    public boolean isJingjiMode() {
        return isJingjiMode;
    }

    public void setJingjiMode(boolean jingjiMode) {
        if (lobbyState != LOBBY_IDLE) return;
        this.isJingjiMode = jingjiMode;
    }

    public int getMaxPlayers() {
        return maxPlayers;
    }

    public boolean isHost() {
        return isHost;
    }

    public PlayerInfo getMyPlayerInfo() {
        return myPlayerInfo;
    }

    public boolean isInRoom() {
        return BluetoothManager.getInstance().getState() == BluetoothManager.STATE_CONNECTED;
    }

    /**
     * True while a lobby is open or the manager is in any state other than STATE_NONE, for example
     * still connecting.
     */
    public boolean hasActiveBluetoothSession() {
        return lobbyState != LOBBY_IDLE
                || BluetoothManager.getInstance().getState() != BluetoothManager.STATE_NONE;
    }

    /**
     * The player limit is pushed to the manager before the server starts so it applies to the
     * first incoming connection.
     */
    public void hostRoom() {
        activate();
        isHost = true;
        lobbyState = LOBBY_HOSTING;
        BluetoothManager.getInstance().setMaxPlayers(maxPlayers);
        BluetoothManager.getInstance().startServer();
        mUIListener.onLobbyStateChanged(lobbyState);
    }

    /**
     * Only switches state and tells the UI; besides activate it makes no BluetoothManager call
     * here.
     */
    public void searchRoom() {
        activate();
        isHost = false;
        lobbyState = LOBBY_SEARCHING;
        mUIListener.onLobbyStateChanged(LOBBY_SEARCHING);
    }

    /**
     * Full teardown back to idle: timers, all three Handler tasks, connections and players. The
     * STATE_NONE check matters because onStateChanged calls this when the manager has already
     * stopped. roomState is left as is; the next first connection sets ROOM_WAITING again.
     */
    public void cancelLobby() {
        lobbyState = LOBBY_IDLE;
        if (gameTimer != null) gameTimer.cancel();
        if (readyTimer != null) readyTimer.cancel();
        mHandler.removeCallbacks(syncTask);
        mHandler.removeCallbacks(finalizeHostTask);
        mHandler.removeCallbacks(clientResultFallbackTask);
        if (BluetoothManager.getInstance().getState() != BluetoothManager.STATE_NONE)
            BluetoothManager.getInstance().stop();
        peerSessionIds.clear();
        playerList.clear();
        myPlayerInfo = null;
        historySaved = false;
        mUIListener.onLobbyStateChanged(lobbyState);
    }

    /**
     * The host tells every client the room is closed and waits 300 ms before tearing down so the
     * message can leave; a client announces its own id and waits 200 ms for the same reason.
     */
    public void leaveRoom() {
        if (isHost) {
            broadcastMsg("ROOM_DISMISSED");
            mHandler.postDelayed(this::cancelLobby, 300L);
        } else {
            try {
                JSONObject leaveJson = new JSONObject();
                leaveJson.put("action", "LEAVE_ROOM");
                leaveJson.put("id", mySessionId);
                BluetoothManager.getInstance().sendMessage(leaveJson);
            } catch (Exception ignored) {
            }
            mHandler.postDelayed(this::cancelLobby, 200L);
        }
    }

    /**
     * No range check is made here; the new rules are shown locally and then pushed to clients
     * through ROOM_CONFIG.
     */
    public void updateRoomSettings(int seconds, int players) {
        this.secondsAll = seconds;
        this.maxPlayers = players;
        BluetoothManager.getInstance().setMaxPlayers(maxPlayers);
        mUIListener.onRuleUpdated();
        sendRoomConfig();
    }

    private void sendRoomConfig() {
        try {
            JSONObject json = new JSONObject();
            json.put("action", "ROOM_CONFIG");
            json.put("isJingji", isJingjiMode);
            json.put("seconds", secondsAll); // 记得把秒数也同步了
            BluetoothManager.getInstance().sendMessage(json);
        } catch (Exception ignored) {}
    }

    /**
     * The return value tells the caller whether the touch was consumed. While waiting, only
     * ACTION_DOWN toggles ready. While playing, a player marked as cheating has every touch
     * consumed; competitive mode lets the engine decide and count through onValidClick, casual
     * mode counts each ACTION_DOWN. Countdown and finished states ignore touches.
     */
    public boolean handleTouch(View view, MotionEvent event) {
        if (roomState == ROOM_WAITING) {
            if (event.getAction() == MotionEvent.ACTION_DOWN) handleReadyClick();
            return false;
        } else if (roomState == ROOM_PLAYING) {
            if (myPlayerInfo.isCheat) return true;
            // 只有真竞技时才拦截恶意外挂
            if (isJingjiMode) {
                return mAntiCheatEngine.processTouch(view, event);
            } else {
                if (event.getAction() == MotionEvent.ACTION_DOWN) doMyClick();
            }
        }
        return false;
    }

    private void handleReadyClick() {
        if (isHost) {
            // The host can start only when every non-host row is ready and at least one other
            // player is present; a host alone gets the toast.
            if (checkAllClientsReady() && playerList.size() > 1) {
                broadcastMsg("START_GAME");
                startGameCountdown();
            } else {
                mUIListener.showToast("等其他人准备好才能发车哦！");
            }
        } else {
            // A client toggles its own flag, updates its own UI first, then sends SYNC_ME so the
            // host can rebuild the list.
            myPlayerInfo.isReady = !myPlayerInfo.isReady;
            refreshLeaderboard();
            updateButtonUI();
            broadcastMyState();
        }
    }

    /**
     * Returns to the waiting state for another round in the same room by clearing ready, clicks
     * and cheat flags on every row and cancelling all round work.
     */
    public void resetRoom() {
        if (gameTimer != null) gameTimer.cancel();
        if (readyTimer != null) readyTimer.cancel();
        mHandler.removeCallbacks(finalizeHostTask);
        mHandler.removeCallbacks(clientResultFallbackTask);
        mHandler.removeCallbacks(syncTask);
        historySaved = false;
        roomState = ROOM_WAITING;
        for (PlayerInfo p : playerList) {
            p.isReady = false;
            p.clicks = 0;
            p.isCheat = false;
        }
        myPlayerInfo.isReady = false;
        mUIListener.onRoomStateChanged(ROOM_WAITING);
        updateButtonUI();
        refreshLeaderboard();
        // Clients react to RESET_ROOM only once they are in ROOM_FINISHED, then send their cleared
        // row back so the host's list matches.
        if (isHost) broadcastMsg("RESET_ROOM");
        else {
            myPlayerInfo.isReady = false;
            broadcastMyState();
        }
    }

    /**
     * The guard makes a repeated START_GAME, or a host press during a countdown, a no-op. Scores
     * are zeroed and the anti-cheat engine is reset before the countdown so the earlier round
     * cannot leak in.
     */
    private void startGameCountdown() {
        if (roomState != ROOM_WAITING) return;
        roomState = ROOM_READY;
        historySaved = false;
        mUIListener.onRoomStateChanged(ROOM_READY);
        mUIListener.onButtonUIUpdated("3", 0xFF007AFF, false);
        for (PlayerInfo p : playerList) {
            p.clicks = 0;
            p.isCheat = false;
        }
        myPlayerInfo.clicks = 0;
        myPlayerInfo.isCheat = false;
        refreshLeaderboard();
        mAntiCheatEngine.reset();

        readyTimer = new CountDownTimer(3000, 1000) {
            public void onTick(long l) {
                // Rounds up to whole seconds: 2998 ms left gives 2+1 = "3", 1995 gives "2", 995
                // gives "1".
                mUIListener.onButtonUIUpdated(String.valueOf((l / 1000) + 1), 0xFF007AFF, false);
            }

            public void onFinish() {
                startRealGame();
            }
        }.start();
    }

    /**
     * Records the start time used by saveHistoryRecord and starts the sync loop after the round
     * timer.
     */
    private void startRealGame() {
        roomState = ROOM_PLAYING;
        mUIListener.onRoomStateChanged(ROOM_PLAYING);
        gameStartTime = System.currentTimeMillis();

        gameTimer = new CountDownTimer(secondsAll * 1000L, 30) {
            public void onTick(long l) {
                java.text.DecimalFormat df = new java.text.DecimalFormat("0.00");
                // Ticks every 30 ms and shows the remaining time with two decimals, for example
                // 4321 ms left gives "4.32s".
                mUIListener.onGameCountdown(df.format(l / 1000f) + "s");
            }

            public void onFinish() {
                if (isHost) stopHostGame();
                else stopClientGameAndReport();
            }
        }.start();

        mHandler.post(syncTask);
    }

    @Override
    public void onValidClick() {
        doMyClick();
    }

    /**
     * Once set, handleTouch consumes all further touches, and the flag reaches the host in the
     * next SYNC_ME.
     */
    @Override
    public void onCheatConfirmed(String reason) {
        myPlayerInfo.isCheat = true;
        mUIListener.onButtonUIUpdated("作弊判负", 0xFFFF0000, false);
        mUIListener.showToast("检测到异常操作：" + reason);
    }

    private void doMyClick() {
        myPlayerInfo.clicks++;
        refreshLeaderboard();
    }

    private void stopHostGame() {
        // Returns at once unless the round is running, so a second call cannot send STOP_GAME
        // twice; the UI learns of the finished state only in completeGameAndSave.
        if (roomState != ROOM_PLAYING) return;
        roomState = ROOM_FINISHED;
        mHandler.removeCallbacks(syncTask);
        broadcastMsg("STOP_GAME");
        // 给 STOP_GAME 和客户端上报结果留出网络时间，再由主机发布最终排名。
        mHandler.postDelayed(finalizeHostTask, 350);
    }

    private void stopClientGameAndReport() {
        // Reached from the client's own timer or from STOP_GAME, whichever comes first; the later
        // call then returns at once. ROOM_READY is also accepted so a STOP_GAME during the
        // countdown ends it.
        if (roomState != ROOM_PLAYING && roomState != ROOM_READY) return;
        roomState = ROOM_FINISHED;
        if (gameTimer != null) gameTimer.cancel();
        if (readyTimer != null) readyTimer.cancel();
        mHandler.removeCallbacks(syncTask);
        mUIListener.onRoomStateChanged(ROOM_FINISHED);
        broadcastMyState();
        // 主机会广播 FINAL_RESULT；如果这条消息在蓝牙中丢失，两秒后本机也保存本地结果。
        mHandler.removeCallbacks(clientResultFallbackTask);
        mHandler.postDelayed(clientResultFallbackTask, 2000);
    }

    /**
     * Common end of a round for host and client: stops every timer and task, announces
     * ROOM_FINISHED and writes one history record.
     */
    private void completeGameAndSave() {
        if (historySaved) return;
        historySaved = true;
        roomState = ROOM_FINISHED;
        if (gameTimer != null) gameTimer.cancel();
        if (readyTimer != null) readyTimer.cancel();
        mHandler.removeCallbacks(syncTask);
        mHandler.removeCallbacks(clientResultFallbackTask);
        mUIListener.onRoomStateChanged(roomState);
        saveHistoryRecord();
    }

    @Override
    public void onStateChanged(int state) {
        if (destroyed) return;
        // A drop to STATE_NONE while a lobby or player identity still exists is treated as leaving
        // the room.
        if (state == BluetoothManager.STATE_NONE
                && (lobbyState != LOBBY_IDLE || myPlayerInfo != null)) {
            cancelLobby();
        }
    }

    @Override
    public void onPeerConnected(String peerId) {
        if (destroyed) return;
        // Only the first connection builds this device's identity and enters the waiting room;
        // later connections on the host just exchange a handshake and the rules.
        if (myPlayerInfo == null) {
            initMyInfo();
            roomState = ROOM_WAITING;
            mUIListener.onRoomStateChanged(ROOM_WAITING);
            mUIListener.onRuleUpdated();
        }
        sendHandshake();
        if (isHost) sendRoomConfig();
    }

    @Override
    public void onPeerDisconnected(String peerId) {
        // Only the host tracks players per connection; an unknown peer id changes nothing.
        if (destroyed || !isHost) return;
        String sessionId = peerSessionIds.remove(peerId);
        if (sessionId != null) {
            removePlayer(sessionId);
            refreshLeaderboard();
            updateButtonUI();
            if (roomState == ROOM_WAITING) broadcastGlobalPlayers();
        }
    }

    @Override
    public void onMessageReceived(JSONObject json, String peerId) {
        if (destroyed) return;
        String action = json.optString("action");
        // Actions not listed here are ignored.
        switch (action) {
            case "HANDSHAKE": {
                boolean remoteIsHost = json.optBoolean("isHost");
                // Two hosts or two clients cannot form a room, so the connection is dropped.
                if (isHost == remoteIsHost) {
                    mUIListener.showToast("房间状态异常，请重新建房！");
                    BluetoothManager.getInstance().stop();
                    return;
                }
                // A client takes the host's competitive or casual mode before adding the host's
                // row.
                if (!isHost) adoptRemoteMode(json);
                peerSessionIds.put(peerId, json.optString("id"));
                updatePlayerFromJSON(json, false);
                refreshLeaderboard();
                if (isHost) {
                    updateButtonUI();
                    sendRoomConfig();
                    broadcastGlobalPlayers();
                }
                break;
            }
            case "ROOM_CONFIG":
                // 客户端收到主机的配置包
                if (!isHost) {
                    adoptRemoteMode(json);
                    int remoteSeconds = json.optInt("seconds", secondsAll);
                    // A missing key keeps the current value; 0 and negatives other than -1 are
                    // ignored.
                    if (remoteSeconds > 0 || remoteSeconds == -1) {
                        secondsAll = remoteSeconds;
                    }
                    mUIListener.onRuleUpdated();
                }
                break;
            case "SYNC_ME":
                if (isHost) {
                    peerSessionIds.put(peerId, json.optString("id"));
                    updatePlayerFromJSON(json, false);
                    refreshLeaderboard();
                    // During a round the host only updates its own leaderboard, because the sync
                    // loop already sends SYNC_ALL every 200 ms.
                    if (roomState == ROOM_WAITING) {
                        updateButtonUI();
                        broadcastGlobalPlayers();
                    }
                }
                break;
            case "SYNC_ALL":
                if (!isHost) applyPlayersArray(json.optJSONArray("players"));
                break;
            case "START_GAME":
                if (!isHost) startGameCountdown();
                break;
            case "STOP_GAME":
                if (!isHost) stopClientGameAndReport();
                break;
            case "FINAL_RESULT":
                // The host's final list replaces local scores before the result is saved, so all
                // devices store the same ranking.
                if (!isHost) {
                    applyPlayersArray(json.optJSONArray("players"));
                    completeGameAndSave();
                }
                break;
            case "RESET_ROOM":
                if (!isHost && roomState == ROOM_FINISHED) resetRoom();
                break;
            case "LEAVE_ROOM":
                if (isHost) {
                    String id = json.optString("id");
                    peerSessionIds.remove(peerId);
                    removePlayer(id);
                    refreshLeaderboard();
                    updateButtonUI();
                    broadcastGlobalPlayers();
                }
                break;
            case "ROOM_FULL":
                mUIListener.showToast("该房间已满，请换个房间！");
                // The manager is stopped here, and the STATE_NONE callback then leads to
                // cancelLobby.
                BluetoothManager.getInstance().stop();
                break;
            case "ROOM_DISMISSED":
                mUIListener.showToast("房主已解散房间");
                cancelLobby();
                break;
        }
    }

    /**
     * Merges the host's list into playerList and drops any row the host no longer lists, except
     * this device's own. Example: local [me, A, B] and host [me, A] leaves [me, A].
     */
    private void applyPlayersArray(JSONArray arr) {
        if (arr == null) return;
        List<String> remoteIds = new ArrayList<>();
        for (int i = 0; i < arr.length(); i++) {
            JSONObject p = arr.optJSONObject(i);
            if (p == null) continue;
            remoteIds.add(p.optString("id"));
            updatePlayerFromJSON(p, true);
        }
        Iterator<PlayerInfo> iterator = playerList.iterator();
        while (iterator.hasNext()) {
            PlayerInfo existing = iterator.next();
            if (!remoteIds.contains(existing.id) && !existing.id.equals(mySessionId))
                iterator.remove();
        }
        refreshLeaderboard();
    }

    private void removePlayer(String sessionId) {
        // Never removes this device's own row; a missing or empty id changes nothing.
        if (sessionId == null || sessionId.isEmpty() || sessionId.equals(mySessionId)) return;
        Iterator<PlayerInfo> iterator = playerList.iterator();
        while (iterator.hasNext()) {
            if (sessionId.equals(iterator.next().id)) iterator.remove();
        }
    }

    @Override
    public void onError(String msg) {
        if (destroyed || mUIListener == null) return;
        mUIListener.showToast(msg);
    }

    private void broadcastMsg(String action) {
        try {
            JSONObject json = new JSONObject();
            json.put("action", action);
            BluetoothManager.getInstance().sendMessage(json);
        } catch (Exception ignored) {
        }
    }

    /**
     * Carries ready along with identity and role, so the other side can check roles and build its
     * row in one message.
     */
    private void sendHandshake() {
        try {
            JSONObject json = new JSONObject();
            json.put("action", "HANDSHAKE");
            json.put("isJingji", isJingjiMode);
            json.put("id", mySessionId);
            json.put("name", myPlayerInfo.name);
            json.put("avatar", myPlayerInfo.avatar);
            json.put("isHost", isHost);
            json.put("ready", myPlayerInfo.isReady);
            BluetoothManager.getInstance().sendMessage(json);
        } catch (Exception ignored) {}
    }
    /**
     * A missing key keeps the current mode; the UI is told only when the mode really changes.
     */
    private void adoptRemoteMode(JSONObject json) {
        boolean remoteJingji = json.optBoolean("isJingji", isJingjiMode);
        if (remoteJingji != isJingjiMode) {
            isJingjiMode = remoteJingji;
            mUIListener.onRuleUpdated();
        }
    }
    /**
     * Sends this device's full row; the host applies it through updatePlayerFromJSON.
     */
    private void broadcastMyState() {
        try {
            JSONObject json = new JSONObject();
            json.put("action", "SYNC_ME");
            json.put("id", mySessionId);
            json.put("name", myPlayerInfo.name);
            json.put("avatar", myPlayerInfo.avatar);
            json.put("isHost", isHost);
            json.put("ready", myPlayerInfo.isReady);
            json.put("clicks", myPlayerInfo.clicks);
            json.put("cheat", myPlayerInfo.isCheat);
            BluetoothManager.getInstance().sendMessage(json);
        } catch (Exception ignored) {}
    }


    private void broadcastGlobalPlayers() {
        if (!isHost) return;
        sendPlayersMessage("SYNC_ALL");
    }

    /**
     * Serialises every row of playerList in its current order; SYNC_ALL and FINAL_RESULT differ
     * only in action name.
     */
    private void sendPlayersMessage(String action) {
        try {
            JSONObject root = new JSONObject();
            root.put("action", action);
            JSONArray arr = new JSONArray();
            for (PlayerInfo p : playerList) {
                JSONObject j = new JSONObject();
                j.put("id", p.id);
                j.put("name", p.name);
                j.put("avatar", p.avatar);
                j.put("isHost", p.isHost);
                j.put("ready", p.isReady);
                j.put("clicks", p.clicks);
                j.put("cheat", p.isCheat);
                arr.put(j);
            }
            root.put("players", arr);
            BluetoothManager.getInstance().sendMessage(root);
        } catch (Exception ignored) {}
    }

    /**
     * Restarts the list with only this device's row so no player from an earlier room remains.
     */
    private void initMyInfo() {
        myPlayerInfo = new PlayerInfo(mySessionId, SpUtilForNickname.getNickname(mContext), SpUtilForNickname.getAvatar(mContext), isHost);
        playerList.clear();
        playerList.add(myPlayerInfo);
        mUIListener.onIdentityUpdated(isHost, myPlayerInfo);
        refreshLeaderboard();
        updateButtonUI();
    }

    /**
     * Name, avatar and host flag are read only when a row is first created; later messages change
     * only ready, clicks and cheat. When a client gets its own row from the host it takes only a
     * new cheat verdict, so the host's older copy cannot undo local clicks or ready changes.
     */
    private void updatePlayerFromJSON(JSONObject json, boolean isFromHost) {
        String id = json.optString("id");
        PlayerInfo target = null;
        for (PlayerInfo p : playerList) if (p.id.equals(id)) { target = p; break; }
        if (target == null) {
            target = new PlayerInfo(id, json.optString("name"), json.optString("avatar"), json.optBoolean("isHost"));
            playerList.add(target);
        }
        if (!isHost && isFromHost && id.equals(mySessionId)) {
            if (json.optBoolean("cheat") && !target.isCheat) {
                target.isCheat = true;
                onCheatConfirmed("服务器判定");
            }
        } else {
            target.isReady = json.optBoolean("ready");
            target.clicks = json.optInt("clicks");
            target.isCheat = json.optBoolean("cheat");
            if (id.equals(mySessionId)) {
                // Points myPlayerInfo at the row kept in playerList so both always refer to one
                // object.
                myPlayerInfo = target;
                if (target.isCheat) onCheatConfirmed("服务器判定");
            }
        }
    }

    private void refreshLeaderboard() {
        // Sorts by clicks, highest first; the sort is stable, so tied players keep their earlier
        // order.
        Collections.sort(playerList, (o1, o2) -> Integer.compare(o2.clicks, o1.clicks));
        mUIListener.onLeaderboardUpdated(playerList);
    }

    private boolean checkAllClientsReady() {
        // Also true when the list holds only the host, so callers separately require more than one
        // player.
        for (PlayerInfo p : playerList) if (!p.isHost && !p.isReady) return false;
        return true;
    }

    private void updateButtonUI() {
        if (isHost) {
            if (checkAllClientsReady() && playerList.size() > 1)
                mUIListener.onButtonUIUpdated("🚀 开始比赛", 0xFF34C759, true);
            else
                mUIListener.onButtonUIUpdated("等待准备...", 0xFF8E8E93, true);
        } else {
            // Blue "ready" button while not ready, green "ready (cancel)" once ready.
            mUIListener.onButtonUIUpdated(myPlayerInfo.isReady ? "已准备 (取消)" : "准备", !myPlayerInfo.isReady ? 0xFF007AFF : 0xFF34C759, true);
        }
    }

    /**
     * Relies on playerList already being sorted by refreshLeaderboard, so index 0 is the winner; a
     * cheat flag overrides the rank text. Example: my row at index 2 gives the third-place text.
     */
    private void saveHistoryRecord() {
        if (playerList.isEmpty()) return;
        PlayerInfo winner = playerList.get(0);
        String rank = myPlayerInfo.isCheat ? "作弊判负" : (winner.id.equals(mySessionId) ? "我方第一" : "排名第" + (playerList.indexOf(myPlayerInfo) + 1));

        // 限时模式按设定秒数计算，否则按实际用时（至少 1 秒）
        long actualTime = System.currentTimeMillis() - gameStartTime;
        // Example: a 10-second round uses 10; with secondsAll not positive and 0.4 s elapsed it
        // uses 1.0.
        double safeSeconds = secondsAll > 0 ? secondsAll : Math.max(actualTime / 1000.0, 1.0);

        PlayerInfo opponent = winner.id.equals(mySessionId) && playerList.size() > 1 ? playerList.get(1) : winner;
        // Clicks per second over safeSeconds, for example 57 clicks over 10 s gives 5.7 before
        // formatting.
        String mySpeed = "" + DecimalFormatTool.format2dot(myPlayerInfo.clicks / safeSeconds);
        String opSpeed = "" + DecimalFormatTool.format2dot(opponent.clicks / safeSeconds);
        SpUtilForBluetooth.saveOnePerformanceOfBluetooth(new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm:ss", java.util.Locale.getDefault()).format(new java.util.Date()), secondsAll + "秒" + (isJingjiMode ? "(竞技多人)" : "(娱乐多人)"), rank, mySpeed, opSpeed, myPlayerInfo.clicks, opponent.clicks, isJingjiMode, mContext);
    }

    /**
     * Final shutdown: later callbacks and activate return early, connections end only if this
     * controller still owns the manager, and the UI listener is released.
     */
    public void onDestroy() {
        destroyed = true;
        BluetoothManager manager = BluetoothManager.getInstance();
        if (manager.isBluetoothListener(this)) {
            manager.stop();
            manager.clearBluetoothListener(this);
        }
        if (gameTimer != null) gameTimer.cancel();
        if (readyTimer != null) readyTimer.cancel();
        mHandler.removeCallbacksAndMessages(null);
        mAntiCheatEngine.destroy();
        mUIListener = null;
    }

    /**
     * One row of the leaderboard, sent and received as JSON with the keys id, name, avatar,
     * isHost, ready, clicks and cheat.
     */
    public static class PlayerInfo {
        public String id, name, avatar;
        public boolean isHost, isReady;
        public int clicks;
        public boolean isCheat;

        public PlayerInfo(String id, String name, String avatar, boolean isHost) {
            this.id = id;
            this.name = name;
            this.avatar = avatar;
            this.isHost = isHost;
        }
    }
}
