/*
 * A FrameLayout that switches its host Activity between portrait and landscape. In landscape it
 * stretches itself to MATCH_PARENT with zero margins and a fullscreen window; in portrait it
 * restores the size and margins it saved before. Switches come from toggle(), from configuration
 * changes, and from accelerometer readings in SensorListener, which hands the requested
 * orientation back to SENSOR. Changes to the system auto-rotate setting reach it through
 * SettingsObserver. The host must forward onPause, onResume and onDestroy. The flags locked,
 * rotatingByUser and landscape are shared by every path and gate each one.
 */
package com.renvivel.viewgroup.dynamicview;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.database.ContentObserver;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.util.AttributeSet;
import android.view.Display;
import android.view.Surface;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.renvivel.mgutil.ScreenUtil;

import java.lang.ref.WeakReference;

public class ScreenOrientationContainer extends FrameLayout
{

	private Sensor accelerometer;
	private SensorManager sensorManager;
	private SensorListener sensorListener;
	private SettingsObserver settingsObserver;
	private OrientationListener listener;
	/**
	 * Never assigned in this class; while true, landscape(), portrait(), the sensor path, the
	 * setting-change path and configuration changes all return early.
	 */
	public boolean locked;
	/**
	 * True between a toggle() and the next handler message 1 or setting change;
	 * onConfigurationChanged ignores changes meanwhile, so the system does not undo the user's
	 * explicit request.
	 */
	public boolean rotatingByUser;

	public static final int STATE_DEFAULT = 1;
	private int lockMode = STATE_DEFAULT;

	private boolean landscape;

	/**
	 * Mirrors whether sensorListener is registered, so onPause knows whether to re-register on
	 * resume.
	 */
	private boolean sensorRegistered;
	private boolean resumeSensor;
	/**
	 * Stays false until the first global layout, so configuration changes before that are ignored.
	 */
	private boolean layoutReady;

	private boolean isPad;

	/**
	 * Whether the full screen mode is required by external.
	 */
	private boolean fullScreen = false;
	/**
	 * Set by onPause only when it had to drop the sensor; onResume consumes it and registers
	 * again.
	 */
	private boolean pending;

	/**
	 * Margins saved on entering landscape and restored on leaving it; only written when the parent
	 * is a LinearLayout or RelativeLayout.
	 */
	int topMargin;
	int leftMargin;
	int rightMargin;
	int bottomMargin;

	/**
	 * Portrait layout-param size, taken at first layout and again on each portrait-to-landscape
	 * switch, and written back by portrait().
	 */
	int originalWidth, originalHeight;

	/**
	 * Orientation requested before onPause, restored by onResume; it stays PORTRAIT if onResume
	 * runs without a prior onPause.
	 */
	private int savedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
	private int defaultMode = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;

	private OrientationHandler handler;

	public ScreenOrientationContainer(final Context context)
	{
		super(context);
		init();
	}

	public ScreenOrientationContainer(final Context context, final AttributeSet attrs)
	{
		super(context, attrs);
		init();
	}

	public ScreenOrientationContainer(final Context context, final AttributeSet attrs, final int defStyle)
	{
		super(context, attrs, defStyle);
		init();
	}

	public void setListener(final OrientationListener listener)
	{
		this.listener = listener;
	}

	private void init()
	{
		// In the layout editor nothing is wired up, so handler and the sensor fields stay null.
		if(isInEditMode())
			return;

		handler = new OrientationHandler(this);

		sensorListener = new SensorListener(this);
		sensorManager = (SensorManager) getContext().getSystemService(
				Context.SENSOR_SERVICE);
		accelerometer = sensorManager
				.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
		// The observer runs onChange through handler and is registered only for the
		// accelerometer-rotation setting, with descendants excluded.
		settingsObserver = new SettingsObserver(handler);
		getContext().getContentResolver().registerContentObserver(
				Settings.System.getUriFor(Settings.System.ACCELEROMETER_ROTATION), false,
				settingsObserver);
		// Runs once: it captures the initial size, marks layout as ready, then removes itself.
		getViewTreeObserver().addOnGlobalLayoutListener(
				new ViewTreeObserver.OnGlobalLayoutListener()
				{

					@Override
					public void onGlobalLayout()
					{
						layoutReady = true;
						originalWidth = getLayoutParams().width;
						originalHeight = getLayoutParams().height;

						if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
							getViewTreeObserver()
									.removeOnGlobalLayoutListener(this);
						} else {
							getViewTreeObserver().removeGlobalOnLayoutListener(this);
						}
					}
				});
	}

	/**
	 * Removing a view that is not a child is a silent no-op.
	 */
	@SuppressWarnings("deprecation")
	@Override
	public void removeView(final View child)
	{
		if(hasChild(child))
			super.removeView(child);
	}

	public boolean hasChild(final View child)
	{
		return indexOfChild(child) >= 0;
	}

	/**
	 * The saved size and margins are only recorded when wasLandscape is false. Repeated calls
	 * therefore never overwrite them with the MATCH_PARENT and zero values set here. The resize
	 * and the listener call happen only under a LinearLayout or RelativeLayout parent; any other
	 * parent gets just the orientation request and the fullscreen flag.
	 */
	public void landscape() {
		if (locked) {
			return;
		}

		if (!(getContext() instanceof Activity)) {
			return;
		}
		final boolean wasLandscape = landscape;
		landscape = true;
		if (!isPad) {
			((Activity) getContext())
					.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
		} else {
			((Activity) getContext())
					.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
		}
		((Activity) getContext()).getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		if (!wasLandscape) {
			originalHeight = getLayoutParams().height;
			originalWidth = getLayoutParams().width;
		}
		if (getParent() instanceof LinearLayout) {
			final ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) getLayoutParams();
			if (!wasLandscape) {
				leftMargin = params.leftMargin;
				topMargin = params.topMargin;
				rightMargin = params.rightMargin;
				bottomMargin = params.bottomMargin;
			}
			params.bottomMargin = 0;
			params.rightMargin = 0;
			params.topMargin = 0;
			params.leftMargin = 0;
			params.height = LayoutParams.MATCH_PARENT;
			params.width = LayoutParams.MATCH_PARENT;
			setLayoutParams(params);
			onLandscape();
			listener.onOrientationChanged(1);
		} else if (getParent() instanceof RelativeLayout) {
			final ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) getLayoutParams();
			if (!wasLandscape) {
				leftMargin = params.leftMargin;
				topMargin = params.topMargin;
				rightMargin = params.rightMargin;
				bottomMargin = params.bottomMargin;
			}
			params.bottomMargin = 0;
			params.rightMargin = 0;
			params.topMargin = 0;
			params.leftMargin = 0;
			params.height = RelativeLayout.LayoutParams.MATCH_PARENT;
			params.width = RelativeLayout.LayoutParams.MATCH_PARENT;
			setLayoutParams(params);
			onLandscape();
			listener.onOrientationChanged(1);
		}

	}

	protected void onLandscape()
	{

	}
	protected void onPortrait()
	{

	}

	/**
	 * With mask FLAG_FULLSCREEN and a value that lacks that bit, the setFlags call clears
	 * fullscreen; the FORCE_NOT_FULLSCREEN bit lies outside the mask and is not set.
	 */
	@SuppressLint("SourceLockedOrientationActivity")
	public void portrait() {
		if (locked) {
			return;
		}

		if (!(getContext() instanceof Activity)) {
			return;
		}
		final boolean wasLandscape = landscape;
		landscape = false;
		if (!isPad) {
			((Activity) getContext())
					.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
		} else {
			((Activity) getContext())
					.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		}

		((Activity) getContext()).getWindow().setFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		// Size is written before the parent check, so any parent keeps the restored width and
		// height values in its params.
		getLayoutParams().height = originalHeight;
		getLayoutParams().width = originalWidth;
		if (getParent() instanceof LinearLayout) {
			final ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) getLayoutParams();
			if (wasLandscape) {
				params.leftMargin = leftMargin;
				params.topMargin = topMargin;
				params.rightMargin = rightMargin;
				params.bottomMargin = bottomMargin;
			}
			setLayoutParams(params);
			onPortrait();
			listener.onOrientationChanged(0);
		} else if (getParent() instanceof RelativeLayout) {
			final ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) getLayoutParams();
			if (wasLandscape) {
				params.leftMargin = leftMargin;
				params.topMargin = topMargin;
				params.rightMargin = rightMargin;
				params.bottomMargin = bottomMargin;
			}
			setLayoutParams(params);
			onPortrait();
			listener.onOrientationChanged(0);
		}

	}

	public boolean isLandscape()
	{
		return landscape;
	}

	/**
	 * Does nothing after forceFullScreen(). Cancelling message 1 first keeps a queued sensor
	 * release from firing in the middle of the user's switch.
	 */
	public void toggle() {
		if (fullScreen) {
			return;
		}
		if (handler != null) {
			handler.removeMessages(1);
		}
		rotatingByUser = true;
		if (!(getContext() instanceof Activity)) {
			return;
		}
		if (isLandscape()) {
			portrait();
		} else {
			landscape();
		}
	}

	/**
	 * Register the sensor, which is used for detecting the rotate event.
	 */
	public void registerSensor()
	{
		sensorRegistered = true;
		sensorManager.registerListener(sensorListener, accelerometer,
				SensorManager.SENSOR_DELAY_NORMAL);
	}

	/**
	 * Unregister the sensor, should be called onDestroy or when you don't need the sensor.
	 */
	public void unregisterSensor()
	{
		sensorRegistered = false;
		sensorManager.unregisterListener(sensorListener);
	}

	/**
	 * isPad has just been refreshed by SettingsObserver. When it is false, the activity goes to
	 * SENSOR (in STATE_DEFAULT) and sensor watching begins. Otherwise it is pinned to the current
	 * physical orientation and the sensor is dropped.
	 */
	private void onRotationSettingChanged()
	{
		if (locked) {
			return;
		}
		rotatingByUser = false;
		if (!isPad) {
			if (lockMode == STATE_DEFAULT) {
				((Activity) getContext())
						.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
			}
			registerSensor();
		} else {
			applyOrientation();
			unregisterSensor();
		}
	}
	@Override
	protected void onConfigurationChanged(Configuration newConfig)
	{
		super.onConfigurationChanged(newConfig);
		if(null == newConfig)
		{
			return;
		}
		if(!layoutReady)
		{
			return;
		}
		if (rotatingByUser)
			return;
		if (locked) {
			return;
		}
		if (isPad) {
			return;
		}
		// Ties go to portrait. For example, 640x360 dp gives landscape, and 400x400 gives
		// portrait.
		if (newConfig.screenWidthDp > newConfig.screenHeightDp) {
			landscape();
		} else {
			portrait();
		}
	}

	/**
	 * Pins the activity to the orientation it currently shows, so it cannot rotate while paused.
	 * It also drops the sensor and flags it for onResume.
	 */
	public void onPause()
	{
		this.savedOrientation = ((Activity)getContext()).getRequestedOrientation();
		if(isLandscape())
			((Activity)getContext()).setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
		else
			((Activity)getContext()).setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		if(sensorRegistered)
		{
			pending = true;
			unregisterSensor();
		}
	}

	/**
	 * Restores whatever was requested before onPause, which can be SENSOR again.
	 */
	public void onResume()
	{
		((Activity)getContext()).setRequestedOrientation(this.savedOrientation);
		if(pending)
		{
			pending = false;
			registerSensor();
		}
	}

	public void onDestroy()
	{
		getContext().getContentResolver().unregisterContentObserver(
				settingsObserver);
		unregisterSensor();
	}

	/**
	 * Also makes toggle() a no-op. At the next layout it goes landscape, then overrides the
	 * SENSOR_LANDSCAPE request that landscape() made with a fixed LANDSCAPE, and stops the sensor.
	 */
	public void forceFullScreen() {
		this.fullScreen = true;
		getViewTreeObserver().addOnGlobalLayoutListener(
				new ViewTreeObserver.OnGlobalLayoutListener() {

					@Override
					public void onGlobalLayout() {
						landscape();
						((Activity) getContext())
								.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
						unregisterSensor();
						if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
							getViewTreeObserver()
									.removeOnGlobalLayoutListener(this);
						} else {
							getViewTreeObserver().removeGlobalOnLayoutListener(this);}
					}
				});
	}

	public boolean isLocked() {
		return locked;
	}

	public boolean isFullScreen() {
		return fullScreen;
	}

	/**
	 * Message 1 ends a user rotation: it clears rotatingByUser and gives control back to the
	 * sensor. It holds the container weakly, so a collected container is skipped.
	 */
	protected class OrientationHandler extends Handler
	{

		private WeakReference<ScreenOrientationContainer> containerRef;

		public OrientationHandler(final ScreenOrientationContainer container)
		{
			containerRef = new WeakReference<ScreenOrientationContainer>(
					container);
		}

		@SuppressLint("SourceLockedOrientationActivity")
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1: {
				ScreenOrientationContainer container = containerRef.get();
				if (container != null) {
					container.rotatingByUser = false;
					((Activity) container.getContext())
							.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
				}
			}
				break;

			default:
				break;
			}
		}

	}

	/**
	 * Holds the container weakly, so the registration alone does not keep the view alive.
	 */
	private static class SensorListener implements SensorEventListener
	{
		private WeakReference<ScreenOrientationContainer> containerRef;

		public SensorListener(final ScreenOrientationContainer container)
		{
			containerRef = new WeakReference<ScreenOrientationContainer>(
					container);
		}

		@SuppressLint("SourceLockedOrientationActivity")
		@Override
		public void onSensorChanged(SensorEvent event)
		{
			ScreenOrientationContainer container = containerRef.get();
			if (null == container) {
				return;
			}
			if (!(container.getContext() instanceof Activity)) {
				return;
			}
			if (container.locked)
				return;

			float ax = event.values[0];
			float ay = event.values[1];
			final int rotation = ((Activity)container.getContext()).getRequestedOrientation();
			// Acts only while the activity is pinned to a fixed orientation; once SENSOR is
			// requested, readings are ignored until something pins it again.
			if (rotation == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE
					|| rotation == ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE
					|| rotation == ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE
					|| rotation == ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
					|| rotation == ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT) {
				// First branch: gravity mostly on y, e.g. ax=0.5, ay=9 (9>5 and 8.5>4.5). Second
				// branch: gravity mostly on x, e.g. ax=9, ay=1 (8>4.5), or ax=-9, ay=1
				// (ay-ax=10>4). When the pose matches the pinned orientation, control returns to
				// SENSOR. After a user toggle this is delayed 300 ms through handler message 1;
				// otherwise it happens at once.
				if (ay > 5 && ay - ax > 4.5) {
					if (rotation == ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
							|| rotation == ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT) {
						if (container.rotatingByUser) {
							container.handler.sendEmptyMessageDelayed(1, 300);
						} else {
							((Activity) container.getContext())
									.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
						}
					}
				} else if ((ax > 5 && ax - ay > 4.5) || (ax < -5 && ay - ax > 4)) {
					if (rotation == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE
							|| rotation == ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE
							|| rotation == ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE) {
						if (container.rotatingByUser) {
							container.handler.sendEmptyMessageDelayed(1, 300);
						} else {
							((Activity) container.getContext())
									.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
						}

					}
				}
			}
		}

		@Override
		public void onAccuracyChanged(Sensor sensor, int accuracy)
		{
		}

	}

	/**
	 * Called only after landscape() or portrait() has applied layout params under a LinearLayout
	 * or RelativeLayout parent.
	 */
	public interface OrientationListener
	{
		/**
		 *
		 * @param orientation 0 Portrait, 1 landscape
		 */
		public void onOrientationChanged(int orientation);
	}

	/**
	 * Keeps the reverse variants when the display shows them. Landscape at 270 degrees requests
	 * REVERSE_LANDSCAPE, portrait at 180 requests REVERSE_PORTRAIT, and every other case requests
	 * the plain orientation.
	 */
	@SuppressLint("SourceLockedOrientationActivity")
	private void applyOrientation() {
		if (isLandscape()) {
			if (this.currentRotationDegrees() == 270) {
				((Activity) getContext())
						.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE);
			} else {
				((Activity) getContext())
						.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
			}

		} else {
			if (this.currentRotationDegrees() == 180) {
				((Activity) getContext())
						.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT);
			} else {
				((Activity) getContext())
						.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
			}
		}
	}

	/**
	 * isPad takes the value ScreenUtil.isRotationLocked returns before each orientation decision.
	 */
	public class SettingsObserver extends ContentObserver {
		public SettingsObserver(Handler handler)
		{
			super(handler);
		}

		@Override
		public void onChange(boolean selfChange)
		{
			super.onChange(selfChange);
			isPad = ScreenUtil.isRotationLocked(getContext());
			onRotationSettingChanged();
		}

}

	/**
	 * Maps the display's Surface rotation to degrees. It returns 0 for ROTATION_0, for a null or
	 * non-Activity context, and when the display lookup throws.
	 */
	public int currentRotationDegrees() {
		final Context context = getContext();
		if (context == null) {
			return 0;
		}
		if (context instanceof Activity) {
			try {
				final Display display = ((Activity) context).getWindowManager()
						.getDefaultDisplay();
				final int rotation = display.getRotation();
				if (rotation == Surface.ROTATION_90) {
					return 90;
				} else if (rotation == Surface.ROTATION_180) {
					return 180;
				} else if (rotation == Surface.ROTATION_270) {
					return 270;
				}
			} catch (Exception ignore) {
			}
		}

		return 0;
	}
}
