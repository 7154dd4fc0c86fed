package com.quarania.fingerttest.fragments.finger.bluetooth;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothServerSocket;
import android.bluetooth.BluetoothSocket;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

/**
 * Classic Bluetooth (RFCOMM) transport of the battle room. The host listens and accepts up to
 * maxPlayers - 1 clients (a client beyond that gets ROOM_FULL and is dropped); a client connects to
 * one host. Messages are JSON objects, one per line (UTF-8, newline-terminated). sendMessage goes
 * to every connected peer. Peers are named by their Bluetooth address.
 * <p>
 * Every callback is posted to the main looper, to the listener that was set when the event
 * happened. Events of a connection that stop() (or a new startServer / connect) has ended are
 * dropped; only the change to STATE_NONE that stop() makes is still reported.
 * <p>
 * States: NONE 0, LISTEN 1 (hosting, nobody joined yet), CONNECTING 2 (client), CONNECTED 3
 * (client linked to the host, or host with a room that players have joined; the host stays
 * CONNECTED while it serves, even when all clients left).
 */
public class BluetoothManager {

    public static final int STATE_NONE = 0;
    public static final int STATE_LISTEN = 1;
    public static final int STATE_CONNECTING = 2;
    public static final int STATE_CONNECTED = 3;

    private static final String SERVICE_NAME = "FingerTestBattle";
    private static final UUID SERVICE_UUID = UUID.fromString("5c1f9a62-7d3e-4b8a-9f21-6e4d0b7a3c85");

    public interface BluetoothListener {
        void onStateChanged(int state);

        void onPeerConnected(String peerId);

        void onPeerDisconnected(String peerId);

        void onMessageReceived(JSONObject json, String peerId);

        void onError(String msg);
    }

    private static BluetoothManager instance;

    public static synchronized BluetoothManager getInstance() {
        if (instance == null) {
            instance = new BluetoothManager();
        }
        return instance;
    }

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final ExecutorService writer = Executors.newSingleThreadExecutor(new ThreadFactory() {
        @Override
        public Thread newThread(Runnable r) {
            Thread thread = new Thread(r, "BluetoothWrite");
            thread.setDaemon(true);
            return thread;
        }
    });
    private final Map<String, Peer> peers = new LinkedHashMap<>();
    private BluetoothListener listener;
    private volatile int state = STATE_NONE;
    private int maxPlayers = 4;
    /** increased whenever the current connection ends; threads of an older one stay silent */
    private int generation = 0;
    /** this device hosts the room (its clients may come and go) */
    private boolean hosting = false;
    private BluetoothServerSocket serverSocket;
    private BluetoothSocket connectingSocket;

    BluetoothManager() {
    }

    public synchronized void setBluetoothListener(BluetoothListener listener) {
        this.listener = listener;
    }

    /**
     * Clears the listener only if it is the given one.
     */
    public synchronized void clearBluetoothListener(BluetoothListener listener) {
        if (this.listener == listener) {
            this.listener = null;
        }
    }

    public synchronized boolean isBluetoothListener(BluetoothListener listener) {
        return listener != null && this.listener == listener;
    }

    public int getState() {
        return state;
    }

    /**
     * Room size including the host. Players already in the room stay when it is lowered.
     */
    public synchronized void setMaxPlayers(int maxPlayers) {
        this.maxPlayers = maxPlayers;
    }

    /**
     * Opens the room: listens for clients until stop().
     */
    public void startServer() {
        final int gen;
        final BluetoothServerSocket server;
        synchronized (this) {
            closeAll();
            gen = generation;
            hosting = true;
            BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
            try {
                if (adapter == null) {
                    throw new IOException("no bluetooth adapter");
                }
                serverSocket = adapter.listenUsingRfcommWithServiceRecord(SERVICE_NAME, SERVICE_UUID);
            } catch (IOException | SecurityException e) {
                hosting = false;
                postError(gen, "创建房间失败：" + e.getMessage());
                // reported even when the state was NONE already, so that the room is given up
                state = STATE_NONE;
                postState(STATE_NONE);
                return;
            }
            setState(gen, STATE_LISTEN);
            server = serverSocket;
        }
        new Thread("BluetoothAccept") {
            @Override
            public void run() {
                acceptLoop(gen, server);
            }
        }.start();
    }

    private void acceptLoop(int gen, BluetoothServerSocket server) {
        while (true) {
            BluetoothSocket socket;
            try {
                socket = server.accept();
            } catch (IOException e) {
                // closed by stop(), or Bluetooth went off: no more players can join; without
                // players there is no room left
                synchronized (this) {
                    if (gen == generation) {
                        hosting = false;
                        if (peers.isEmpty()) {
                            setState(gen, STATE_NONE);
                        }
                    }
                }
                return;
            }
            synchronized (this) {
                if (gen != generation) {
                    closeQuietly(socket);
                    return;
                }
                try {
                    if (peers.size() >= maxPlayers - 1) {
                        rejectFull(socket.getInputStream(), socket.getOutputStream());
                    } else {
                        attachPeer(socket.getRemoteDevice().getAddress(), socket.getInputStream(), socket.getOutputStream());
                    }
                } catch (IOException e) {
                    closeQuietly(socket);
                }
            }
        }
    }

    /**
     * Tells a client that came too late that the room is full, and drops it a moment later (so
     * the message is not cut off by the close).
     */
    private void rejectFull(final InputStream in, final OutputStream out) {
        new Thread("BluetoothReject") {
            @Override
            public void run() {
                try {
                    out.write("{\"action\":\"ROOM_FULL\"}\n".getBytes(StandardCharsets.UTF_8));
                    out.flush();
                    Thread.sleep(1000);
                } catch (IOException | InterruptedException ignored) {
                }
                closeQuietly(in);
                closeQuietly(out);
            }
        }.start();
    }

    /**
     * Joins the room hosted by device.
     */
    public void connect(final BluetoothDevice device) {
        final int gen;
        synchronized (this) {
            closeAll();
            gen = generation;
            hosting = false;
            setState(gen, STATE_CONNECTING);
        }
        new Thread("BluetoothConnect") {
            @Override
            public void run() {
                BluetoothSocket socket = null;
                try {
                    BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
                    if (adapter != null) {
                        // discovery slows a connection down a lot
                        adapter.cancelDiscovery();
                    }
                    socket = device.createRfcommSocketToServiceRecord(SERVICE_UUID);
                    synchronized (BluetoothManager.this) {
                        if (gen != generation) {
                            closeQuietly(socket);
                            return;
                        }
                        connectingSocket = socket;
                    }
                    socket.connect();
                    synchronized (BluetoothManager.this) {
                        if (gen != generation) {
                            closeQuietly(socket);
                            return;
                        }
                        connectingSocket = null;
                        attachPeer(device.getAddress(), socket.getInputStream(), socket.getOutputStream());
                    }
                } catch (IOException | SecurityException e) {
                    closeQuietly(socket);
                    synchronized (BluetoothManager.this) {
                        if (gen == generation) {
                            connectingSocket = null;
                            postError(gen, "连接失败，请确认对方已创建房间");
                            setState(gen, STATE_NONE);
                        }
                    }
                }
            }
        }.start();
    }

    /**
     * Takes a connected stream pair as the peer peerId (the Bluetooth paths hand in their socket
     * streams here): reports the connection, then reads its lines until the stream ends. A peer
     * that is already attached under the same id is replaced.
     */
    void attachPeer(final String peerId, InputStream in, OutputStream out) {
        final Peer peer = new Peer(peerId, in, out);
        final int gen;
        synchronized (this) {
            gen = generation;
            Peer old = peers.put(peerId, peer);
            if (old != null) {
                old.close();
            }
            setState(gen, STATE_CONNECTED);
            final BluetoothListener l = listener;
            post(gen, new Runnable() {
                @Override
                public void run() {
                    if (l != null) {
                        l.onPeerConnected(peerId);
                    }
                }
            });
        }
        new Thread("BluetoothRead-" + peerId) {
            @Override
            public void run() {
                readLoop(gen, peer);
            }
        }.start();
    }

    private void readLoop(int gen, final Peer peer) {
        try {
            BufferedReader reader = new BufferedReader(new InputStreamReader(peer.in, StandardCharsets.UTF_8));
            String line;
            while ((line = reader.readLine()) != null) {
                if (line.trim().isEmpty()) {
                    continue;
                }
                final JSONObject json;
                try {
                    json = new JSONObject(line);
                } catch (JSONException e) {
                    continue;
                }
                synchronized (this) {
                    final BluetoothListener l = listener;
                    post(gen, new Runnable() {
                        @Override
                        public void run() {
                            if (l != null) {
                                l.onMessageReceived(json, peer.id);
                            }
                        }
                    });
                }
            }
        } catch (IOException ignored) {
            // connection lost
        }
        peer.close();
        synchronized (this) {
            if (gen != generation || peers.get(peer.id) != peer) {
                return;
            }
            peers.remove(peer.id);
            final BluetoothListener l = listener;
            post(gen, new Runnable() {
                @Override
                public void run() {
                    if (l != null) {
                        l.onPeerDisconnected(peer.id);
                    }
                }
            });
            if (!hosting && peers.isEmpty()) {
                // a client without its host, or a host that no longer accepts and has no clients
                // left, has no room any more
                setState(gen, STATE_NONE);
            }
        }
    }

    /**
     * Sends json to every connected peer (the host to all clients, a client to its host).
     */
    public void sendMessage(JSONObject json) {
        final byte[] bytes = (json.toString() + "\n").getBytes(StandardCharsets.UTF_8);
        final List<Peer> targets;
        synchronized (this) {
            targets = new ArrayList<>(peers.values());
        }
        if (targets.isEmpty()) {
            return;
        }
        writer.execute(new Runnable() {
            @Override
            public void run() {
                for (Peer peer : targets) {
                    try {
                        peer.out.write(bytes);
                        peer.out.flush();
                    } catch (IOException e) {
                        // the reader of this peer then ends and reports the disconnect
                        peer.close();
                    }
                }
            }
        });
    }

    /**
     * Ends the room or connection and stops listening.
     */
    public synchronized void stop() {
        hosting = false;
        closeAll();
        setState(generation, STATE_NONE);
    }

    // ---------------------------------------------------------------- internals

    /** must hold the lock; ends the current connection without reporting anything */
    private void closeAll() {
        generation++;
        if (serverSocket != null) {
            closeQuietly(serverSocket);
            serverSocket = null;
        }
        if (connectingSocket != null) {
            closeQuietly(connectingSocket);
            connectingSocket = null;
        }
        for (Peer peer : peers.values()) {
            peer.close();
        }
        peers.clear();
    }

    /** must hold the lock */
    private void setState(int gen, final int newState) {
        if (gen != generation || state == newState) {
            return;
        }
        state = newState;
        postState(newState);
    }

    /** must hold the lock; delivered even if the connection has ended by then */
    private void postState(final int newState) {
        final BluetoothListener l = listener;
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (l != null) {
                    l.onStateChanged(newState);
                }
            }
        });
    }

    /** must hold the lock */
    private void postError(int gen, final String msg) {
        final BluetoothListener l = listener;
        post(gen, new Runnable() {
            @Override
            public void run() {
                if (l != null) {
                    l.onError(msg);
                }
            }
        });
    }

    /** runs task on the main looper unless the connection gen has ended by then */
    private void post(final int gen, final Runnable task) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                synchronized (BluetoothManager.this) {
                    if (gen != generation) {
                        return;
                    }
                }
                task.run();
            }
        });
    }

    private static void closeQuietly(java.io.Closeable closeable) {
        if (closeable == null) {
            return;
        }
        try {
            closeable.close();
        } catch (IOException ignored) {
        }
    }

    private static final class Peer {
        final String id;
        final InputStream in;
        final OutputStream out;

        Peer(String id, InputStream in, OutputStream out) {
            this.id = id;
            this.in = in;
            this.out = out;
        }

        void close() {
            closeQuietly(in);
            closeQuietly(out);
        }
    }
}
