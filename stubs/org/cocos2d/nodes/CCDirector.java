// Stand-in for the cocos2d-android engine (not served by any registry): the director. It runs the
// main loop on the main looper (about 60 frames a second; Robolectric's clock drives it in tests),
// swaps scenes, steps actions and timers with the real elapsed time, and hands touches and
// accelerometer readings to the running scene. Nothing is drawn.
package org.cocos2d.nodes;

import android.app.Activity;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.cocos2d.layers.CCLayer;
import org.cocos2d.layers.CCScene;
import org.cocos2d.menus.CCMenu;
import org.cocos2d.menus.CCMenuItem;
import org.cocos2d.types.CGPoint;
import org.cocos2d.types.CGSize;

public class CCDirector implements SensorEventListener {
	private static final long FRAME_MILLIS = 1000 / 60;
	private static final CCDirector sharedDirector = new CCDirector();

	private Activity activity;
	private CGSize winSize = CGSize.make(0, 0);
	private CCScene runningScene, nextScene;
	private boolean running, paused;
	private long lastFrame;
	private Handler handler;
	private SensorManager sensorManager;
	private CCMenu touchedMenu;
	private CCMenuItem touchedItem;
	private CCLayer touchedLayer;

	private final Runnable frame = new Runnable() {
		@Override
		public void run() {
			mainLoop();
			if (running && !paused) {
				handler.postDelayed(this, FRAME_MILLIS);
			}
		}
	};

	public static CCDirector sharedDirector() {
		return sharedDirector;
	}

	/** Starts afresh in the view's activity; the window is its display in landscape. */
	public void attachInView(View view) {
		end();
		activity = (Activity) view.getContext();
		handler = new Handler(Looper.getMainLooper());
		DisplayMetrics metrics = activity.getResources().getDisplayMetrics();
		winSize = CGSize.make(Math.max(metrics.widthPixels, metrics.heightPixels),
				Math.min(metrics.widthPixels, metrics.heightPixels));
	}

	public Activity getActivity() {
		return activity;
	}

	public CGSize winSize() {
		return CGSize.make(winSize.width, winSize.height);
	}

	public CGPoint convertToGL(CGPoint p) {
		return CGPoint.make(p.x, winSize.height - p.y);
	}

	public CCScene getRunningScene() {
		return runningScene;
	}

	public void runWithScene(CCScene scene) {
		runningScene = scene;
		scene.onEnter();
		running = true;
		paused = false;
		startLoop();
	}

	/** Takes effect on the next frame: the old scene exits, then the new one enters. */
	public void replaceScene(CCScene scene) {
		nextScene = scene;
	}

	public void pause() {
		paused = true;
		handler.removeCallbacks(frame);
	}

	public void resume() {
		if (running && paused) {
			paused = false;
			startLoop();
		}
	}

	public void end() {
		if (handler != null) {
			handler.removeCallbacks(frame);
		}
		if (sensorManager != null) {
			sensorManager.unregisterListener(this);
			sensorManager = null;
		}
		if (runningScene != null && runningScene.isRunning()) {
			runningScene.onExit();
		}
		runningScene = nextScene = null;
		touchedMenu = null;
		touchedLayer = null;
		running = false;
	}

	private void startLoop() {
		lastFrame = SystemClock.uptimeMillis();
		handler.removeCallbacks(frame);
		handler.postDelayed(frame, FRAME_MILLIS);
	}

	private void mainLoop() {
		long now = SystemClock.uptimeMillis();
		float dt = (now - lastFrame) / 1000.0f;
		lastFrame = now;
		if (nextScene != null) {
			CCScene old = runningScene;
			runningScene = nextScene;
			nextScene = null;
			touchedMenu = null;
			touchedLayer = null;
			if (old != null) {
				old.onExit();
			}
			runningScene.onEnter();
		}
		if (runningScene != null) {
			((CCNode) runningScene).step(dt);
		}
	}

	/** The running scene's nodes, front-most first. */
	private List<CCNode> frontToBack() {
		List<CCNode> nodes = new ArrayList<CCNode>();
		if (runningScene != null) {
			((CCNode) runningScene).collect(nodes);
		}
		Collections.reverse(nodes);
		return nodes;
	}

	private static boolean shown(CCNode node) {
		for (; node != null; node = node.getParent()) {
			if (!node.getVisible()) {
				return false;
			}
		}
		return true;
	}

	/** Menus take a touch first, front-most first; otherwise touch-enabled layers do. */
	public boolean onTouchEvent(MotionEvent event) {
		CGPoint location = convertToGL(CGPoint.make(event.getX(), event.getY()));
		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			touchedMenu = null;
			touchedLayer = null;
			List<CCNode> nodes = frontToBack();
			for (CCNode node : nodes) {
				if (node instanceof CCMenu && node.isRunning() && shown(node) && ((CCMenu) node).isTouchEnabled()) {
					CCMenuItem item = ((CCMenu) node).itemForTouch(location);
					if (item != null) {
						touchedMenu = (CCMenu) node;
						touchedItem = item;
						item.selected();
						return true;
					}
				}
			}
			for (CCNode node : nodes) {
				if (node instanceof CCLayer && !(node instanceof CCMenu) && node.isRunning()
						&& ((CCLayer) node).isTouchEnabled() && ((CCLayer) node).ccTouchesBegan(event)) {
					touchedLayer = (CCLayer) node;
					return true;
				}
			}
			break;
		case MotionEvent.ACTION_MOVE:
			if (touchedLayer != null) {
				touchedLayer.ccTouchesMoved(event);
			}
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			// Unlike cocos2d, whose menu follows the finger on moves, activates the item under it
			// at release and only unselects on a cancel, this stub ignores moves for menus. It
			// activates on up and cancel alike, and only if the pressed item is still under the
			// finger.
			if (touchedMenu != null) {
				touchedItem.unselected();
				if (touchedMenu.itemForTouch(location) == touchedItem) {
					touchedItem.activate();
				}
			} else if (touchedLayer != null) {
				touchedLayer.ccTouchesEnded(event);
			}
			touchedMenu = null;
			touchedLayer = null;
			break;
		default:
			break;
		}
		return true;
	}

	/** Called when an accelerometer layer enters: listens to the device's accelerometer, if it has one. */
	public void registerAccelerometer() {
		if (sensorManager != null || activity == null) {
			return;
		}
		SensorManager manager = (SensorManager) activity.getSystemService(Activity.SENSOR_SERVICE);
		Sensor sensor = manager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
		if (sensor != null && manager.registerListener(this, sensor, SensorManager.SENSOR_DELAY_GAME)) {
			sensorManager = manager;
		}
	}

	@Override
	public void onSensorChanged(SensorEvent event) {
		for (CCNode node : frontToBack()) {
			if (node instanceof CCLayer && node.isRunning() && ((CCLayer) node).isAccelerometerEnabled()) {
				((CCLayer) node).ccAccelerometerChanged(event.values[0], event.values[1], event.values[2]);
			}
		}
	}

	@Override
	public void onAccuracyChanged(Sensor sensor, int accuracy) {
	}
}
