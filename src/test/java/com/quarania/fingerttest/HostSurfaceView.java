/*
 * The shadowed SurfaceView hands out one Holder, which is both its SurfaceHolder and its layout
 * listener. Attach registers the Holder, and every later size change flows into onLayoutChange.
 * That method creates the bitmap and sends surfaceCreated, then surfaceChanged, to the callbacks
 * added through getHolder. Drawing locks a canvas on that bitmap. unlockCanvasAndPost invalidates
 * the view, and dispatchDraw copies the bitmap. Frames sends the view's own frame callbacks to a
 * main-looper Handler and forwards every other callback to the real Choreographer.
 */
package com.quarania.fingerttest;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.view.Choreographer;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowPausedChoreographer;
import org.robolectric.shadows.ShadowView;
import org.robolectric.util.reflector.Direct;
import org.robolectric.util.reflector.ForType;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.Set;

import static org.robolectric.util.reflector.Reflector.reflector;

/**
 * Host setting (robolectric.properties): Robolectric's ShadowSurfaceView never reports a surface
 * and its lockCanvas is null, so a SurfaceView's frame loop would never start. Here the holder
 * reports the surface once the attached view has a size (and destroys it on detach), lends a
 * bitmap of the view's size to draw each frame into, and the view shows the last posted frame.
 * A SurfaceView's own frame loop (the Choreographer frame callbacks it posts for itself) runs on
 * the app's clock at about 60 frames a second (Frames), so waiting runs a game and idling ends.
 */
@Implements(SurfaceView.class)
public class HostSurfaceView extends ShadowView {

    @RealObject
    private SurfaceView view;
    /**
     * getHolder returns this same instance every time, so callbacks added through it are the ones
     * fired.
     */
    private final Holder holder = new Holder();

    @Implementation
    protected SurfaceHolder getHolder() {
        return holder;
    }

    @Implementation
    protected void onAttachedToWindow() {
        // Replays the current size at once, because a view attached after layout gets no layout
        // change until it resizes.
        view.addOnLayoutChangeListener(holder);
        holder.onLayoutChange(view, 0, 0, view.getWidth(), view.getHeight(), 0, 0, 0, 0);
    }

    @Implementation
    protected void onDetachedFromWindow() {
        view.removeOnLayoutChangeListener(holder);
        // Only a holder that reported a surface destroys it. The frame is dropped first, so a
        // lockCanvas during surfaceDestroyed returns null.
        if (holder.frame != null) {
            holder.frame = null;
            // Iterates a copy, so a callback that removes itself does not break the loop.
            for (SurfaceHolder.Callback c : new ArrayList<>(holder.callbacks)) {
                c.surfaceDestroyed(holder);
            }
        }
    }

    @Implementation
    protected void dispatchDraw(Canvas canvas) {
        // Before a surface exists nothing is drawn.
        if (holder.frame != null) {
            canvas.drawBitmap(holder.frame, 0, 0, null);
        }
    }

    /** The Choreographer: frame callbacks that are SurfaceViews run 16 ms later on the main looper. */
    @Implements(Choreographer.class)
    public static class Frames extends ShadowPausedChoreographer {
        private static Handler main;

        @RealObject
        private Choreographer choreographer;

        private static Handler main() {
            // Rebuilt whenever the cached handler is bound to a different looper than the current
            // main looper.
            if (main == null || main.getLooper() != Looper.getMainLooper()) {
                main = new Handler(Looper.getMainLooper());
            }
            return main;
        }

        @Implementation
        protected void postFrameCallback(Choreographer.FrameCallback callback) {
            // Only callbacks that are SurfaceViews are timed here; all others keep the paused
            // Choreographer's own scheduling.
            if (callback instanceof SurfaceView) {
                // The callback doubles as the message token, so removeFrameCallback can cancel it.
                // The frame time is in nanoseconds: uptime 1200 ms gives 1 200 000 000. A 16 ms
                // step gives about 62 frames a second.
                main().postAtTime(() -> callback.doFrame(SystemClock.uptimeMillis() * 1_000_000L), callback,
                        SystemClock.uptimeMillis() + 16);
            } else {
                reflector(Calls.class, choreographer).postFrameCallback(callback);
            }
        }

        @Implementation
        protected void removeFrameCallback(Choreographer.FrameCallback callback) {
            // Removes from both queues, since the callback may have gone through either path.
            main().removeCallbacksAndMessages(callback);
            reflector(Calls.class, choreographer).removeFrameCallback(callback);
        }

        @ForType(Choreographer.class)
        interface Calls {
            @Direct
            void postFrameCallback(Choreographer.FrameCallback callback);

            @Direct
            void removeFrameCallback(Choreographer.FrameCallback callback);
        }
    }

    private final class Holder implements SurfaceHolder, View.OnLayoutChangeListener {
        /**
         * Insertion-ordered and without duplicates, so a callback added twice fires once.
         */
        final Set<Callback> callbacks = new LinkedHashSet<>();
        /**
         * Only echoed back in surfaceChanged.
         */
        int format = PixelFormat.OPAQUE;
        /**
         * The surface's pixels; null means no surface exists.
         */
        Bitmap frame;

        @Override
        public void onLayoutChange(View v, int l, int t, int r, int b, int ol, int ot, int or, int ob) {
            int w = r - l;
            int h = b - t;
            // Zero and unchanged sizes are ignored, so layouts that keep the size fire no
            // callbacks.
            if (w <= 0 || h <= 0 || frame != null && frame.getWidth() == w && frame.getHeight() == h) {
                return;
            }
            // A surface that already existed gets only surfaceChanged. Going from none to
            // 1080×1920 sends created then changed; going from 1080×1920 to 1080×1000 sends only
            // changed.
            boolean created = frame != null;
            // A resize replaces the bitmap and drops what was drawn; the new bitmap starts
            // transparent.
            frame = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
            for (Callback c : new ArrayList<>(callbacks)) {
                if (!created) {
                    c.surfaceCreated(this);
                }
                c.surfaceChanged(this, format, w, h);
            }
        }

        @Override
        public Canvas lockCanvas() {
            // Each lock wraps the same bitmap in a new Canvas, so drawing lands directly in the
            // frame that is shown.
            return frame == null ? null : new Canvas(frame);
        }

        @Override
        public Canvas lockCanvas(Rect dirty) {
            return lockCanvas();
        }

        @Override
        public void unlockCanvasAndPost(Canvas canvas) {
            // Posting only schedules a redraw; dispatchDraw then copies the bitmap.
            view.invalidate();
        }

        @Override
        public void addCallback(Callback callback) {
            callbacks.add(callback);
        }

        @Override
        public void removeCallback(Callback callback) {
            callbacks.remove(callback);
        }

        @Override
        public boolean isCreating() {
            return false;
        }

        @Override
        public void setType(int type) {
        }

        @Override
        public void setFixedSize(int width, int height) {
        }

        @Override
        public void setSizeFromLayout() {
        }

        @Override
        public void setFormat(int format) {
            this.format = format;
        }

        @Override
        public void setKeepScreenOn(boolean screenOn) {
        }

        @Override
        public Surface getSurface() {
            // There is no real Surface; callers draw through lockCanvas.
            return null;
        }

        @Override
        public Rect getSurfaceFrame() {
            // An empty rectangle before a surface exists, else the bitmap's bounds.
            return frame == null ? new Rect() : new Rect(0, 0, frame.getWidth(), frame.getHeight());
        }
    }
}
