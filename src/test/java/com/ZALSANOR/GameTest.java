package com.ZALSANOR;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;

import com.ZALSANOR.InfectAllThem.G;
import com.ZALSANOR.InfectAllThem.InfectAllThemActivity;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.cocos2d.layers.CCScene;
import org.cocos2d.nodes.CCDirector;
import org.cocos2d.nodes.CCLabel;
import org.cocos2d.nodes.CCNode;
import org.cocos2d.nodes.CCSprite;
import org.cocos2d.sound.SoundEngine;
import org.cocos2d.transitions.CCFadeTransition;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

/**
 * Test helper: starts the game's activity under Robolectric and plays it as a player would, by
 * touches on its view (in the 480x320 screen's GL coordinates) and by letting the main loop run.
 */
public abstract class GameTest {
	protected ActivityController<InfectAllThemActivity> controller;
	protected InfectAllThemActivity activity;

	@Before
	public void resetShared() {
		G.g_SharedGameType = G.NormalCampaign;
		G.g_SharedZombie = 0;
		G.g_SharedProfile = 0;
		SoundEngine.sharedEngine().realesAllEffects();
	}

	protected void start() {
		controller = Robolectric.buildActivity(InfectAllThemActivity.class).setup();
		activity = controller.get();
		idle(0.1f);
	}

	protected static void idle(float seconds) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis((long) (seconds * 1000)));
	}

	protected void touch(int action, float x, float y) {
		long now = SystemClock.uptimeMillis();
		MotionEvent event = MotionEvent.obtain(now, now, action, x, G.WIN_H - y, 0);
		activity.findViewById(android.R.id.content).dispatchTouchEvent(event);
		event.recycle();
	}

	/** A tap at a point of the screen (GL coordinates), then a few frames. */
	protected void tap(float x, float y) {
		touch(MotionEvent.ACTION_DOWN, x, y);
		touch(MotionEvent.ACTION_UP, x, y);
		idle(0.1f);
	}

	/** The layer the running scene shows, past any transition once it has handed over. */
	protected static CCNode layer() {
		CCScene scene = CCDirector.sharedDirector().getRunningScene();
		if (scene instanceof CCFadeTransition) {
			idle(0.7f);
			scene = CCDirector.sharedDirector().getRunningScene();
		}
		return scene.getChildren().get(0);
	}

	@SuppressWarnings("unchecked")
	protected static <T extends CCNode> T layer(Class<T> type) {
		CCNode layer = layer();
		if (!type.isInstance(layer)) {
			throw new AssertionError("showing " + layer.getClass().getSimpleName() + ", not " + type.getSimpleName());
		}
		return (T) layer;
	}

	/** What each visible node under the given one shows: its image file or its label text. */
	public static List<String> showing(CCNode node) {
		List<String> out = new ArrayList<String>();
		if (!node.getVisible()) {
			return out;
		}
		if (node instanceof CCLabel) {
			out.add(((CCLabel) node).getString());
		} else if (node instanceof CCSprite && ((CCSprite) node).getTexture() != null) {
			out.add(((CCSprite) node).getTexture().getPath());
		}
		for (CCNode child : node.getChildren()) {
			out.addAll(showing(child));
		}
		return out;
	}

	/** The image a sprite shows now. */
	protected static String image(CCNode sprite) {
		return ((CCSprite) sprite).getTexture().getPath();
	}
}
