/*
 * Plays stages from the main menu with taps, touches, tilt events and idle frames, then checks the
 * stage's fields, images and sounds, and which scene follows. openStage walks the menus,
 * keepVictims trims the victims before begin() lets the start message run out, and addVictim
 * places extra victims the way the stage does. Tests that loop over game types or slots call
 * start() again for each one.
 */
package com.ZALSANOR.Scenes;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.view.MotionEvent;

import com.ZALSANOR.GameTest;
import com.ZALSANOR.InfectAllThem.G;
import com.ZALSANOR.InfectAllThem.R;
import com.ZALSANOR.Objects.Victim;
import com.ZALSANOR.Objects.Zombie;
import com.ZALSANOR.Others.ProfileManager;

import java.util.ArrayList;
import java.util.List;

import org.cocos2d.nodes.CCNode;
import org.cocos2d.nodes.CCSprite;
import org.cocos2d.sound.SoundEngine;
import org.cocos2d.types.CGPoint;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowSensorManager;

@RunWith(RobolectricTestRunner.class)
public class GameStageSceneTest extends GameTest {
	/** From the main menu: the game type's button, the first slot when it asks, the first zombie. */
	GameStageScene openStage(int gameType) {
		// The game type buttons are 50 apart on x 381. A normal campaign then asks for a slot,
		// picked at (240, 260) and confirmed at (400, 40), and the zombie is chosen at (320, 40).
		tap(381, 285 - 50 * gameType);
		if (gameType == G.NormalCampaign) {
			tap(240, 260);
			tap(400, 40);
		}
		tap(320, 40);
		return layer(GameStageScene.class);
	}

	/** Lets the stage's start message run out, so that the stage's timer runs. */
	static void begin(GameStageScene stage) {
		// The stage's play time stays at 0 while the start message shows.
		idle(2.2f);
		assertTrue(stage.m_fPlayTime > 0);
	}

	/** Before the stage begins, leaves only the given victims on it, placed at the given points. */
	static void keepVictims(GameStageScene stage, CGPoint... places) {
		// The loop works on a copy because it removes victims from the stage's list. With no
		// places given, every victim goes and the stage is cleared as soon as it begins.
		List<Victim> victims = new ArrayList<Victim>(stage.m_aryVictims);
		for (int i = 0; i < victims.size(); i++) {
			if (i < places.length) {
				victims.get(i).setPosition(places[i]);
			} else {
				victims.get(i).removeFromParentAndCleanup(true);
				stage.m_aryVictims.remove(victims.get(i));
			}
		}
	}

	@Test
	public void aStageStartsAfterItsMessageAndRuns() {
		start();
		GameStageScene stage = openStage(G.NormalCampaign);
		assertEquals(R.raw.game_bgm, SoundEngine.sharedEngine().playingSound());
		// The first normal stage starts with 10 victims.
		assertEquals(10, stage.m_aryVictims.size());
		keepVictims(stage, CGPoint.make(20, 300), CGPoint.make(460, 100));
		// The start message is the stage's last added child.
		CCSprite message = (CCSprite) stage.getChildren().get(stage.getChildren().size() - 1);
		assertEquals("image/StageStarted.png", image(message));
		List<CGPoint> places = new ArrayList<CGPoint>();
		for (Victim victim : stage.m_aryVictims) {
			places.add(victim.getPosition());
		}
		// At 1.5 s the message is fading but time has not started. At 2.5 s the message is gone,
		// the timer runs, victims move and the zombie's health drains, and the graph follows that
		// health.
		idle(1.5f);
		assertEquals(0, stage.m_fPlayTime, 0);
		assertTrue(message.getOpacity() < 255);

		idle(1);
		assertEquals(0, message.getOpacity());
		assertTrue(stage.m_fPlayTime > 0);
		int moved = 0;
		for (int i = 0; i < places.size(); i++) {
			CGPoint now = stage.m_aryVictims.get(i).getPosition();
			moved += (now.x != places.get(i).x || now.y != places.get(i).y) ? 1 : 0;
		}
		assertTrue(moved > 0);
		Zombie zombie = stage.m_spZombie;
		assertTrue(zombie.m_fCurHealth < zombie.m_fInitialHealth);
		assertEquals(zombie.m_fCurHealth, stage.m_healthGraph.getHealth(), 0);
		// The score label reads the profile's total again within a frame.
		stage.m_profile.m_nTotalScore = 40;
		idle(0.1f);
		assertEquals(" $ 40", stage.m_lblScore.getString());
	}

	@Test
	public void theJoypadMovesTheZombieOnlyWhileTouched() {
		start();
		GameStageScene stage = openStage(G.NormalCampaign);
		keepVictims(stage, CGPoint.make(20, 300));
		begin(stage);
		Zombie zombie = stage.m_spZombie;
		CGPoint before = zombie.getPosition();
		idle(0.3f);
		assertEquals(before.x, zombie.getPosition().x, 0);

		// The joypad ball follows the finger and goes back to x 80 on release. A touch 40 to the
		// right moves the zombie only to the right, and it stops once the finger is lifted.
		touch(MotionEvent.ACTION_DOWN, 120, 80);
		assertEquals(120, stage.m_spJoypadBall.getPosition().x, 0);
		idle(0.3f);
		assertTrue(zombie.getPosition().x > before.x + 20);
		assertEquals(before.y, zombie.getPosition().y, 0.01);

		touch(MotionEvent.ACTION_UP, 120, 80);
		assertEquals(80, stage.m_spJoypadBall.getPosition().x, 0);
		CGPoint lifted = zombie.getPosition();
		idle(0.3f);
		assertEquals(lifted.x, zombie.getPosition().x, 0);
	}

	/** Starts with the given tilt control on a device that has an accelerometer, in a running stage. */
	GameStageScene tiltStage(int control, ShadowSensorManager[] sensors) {
		// The control method is stored before start(). The accelerometer is added to the shadow
		// sensor manager before openStage, so the stage has one to enable.
		RuntimeEnvironment.getApplication().getSharedPreferences(G.APP_NAME, 0).edit().putInt("ControlMethod", control).commit();
		start();
		sensors[0] = shadowOf((SensorManager) activity.getSystemService(android.content.Context.SENSOR_SERVICE));
		sensors[0].addSensor(ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER));
		GameStageScene stage = openStage(G.NormalCampaign);
		keepVictims(stage, CGPoint.make(20, 300));
		begin(stage);
		return stage;
	}

	/**
	 * Sends values (x, y, 0) to the registered listeners as if from the accelerometer.
	 */
	static void tilt(ShadowSensorManager sensors, float x, float y) {
		sensors.sendSensorEventToListeners(SensorEventBuilder.newBuilder()
				.setSensor(ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER)).setValues(new float[] { x, y, 0 }).build());
	}

	@Test
	public void tiltSteersTheZombieAndATouchTurnsIt() {
		for (int control : new int[] { G.FixedTilt, G.AutoTilt }) {
			// The one-element array carries the shadow manager back from tiltStage next to the
			// stage.
			ShadowSensorManager[] sensors = new ShadowSensorManager[1];
			GameStageScene stage = tiltStage(control, sensors);
			Zombie zombie = stage.m_spZombie;
			assertTrue(stage.isAccelerometerEnabled());
			CGPoint before = zombie.getPosition();
			// A tilt of (0, 2) moves the zombie right with no vertical change, under both tilt
			// controls.
			tilt(sensors[0], 0, 2);
			idle(0.3f);
			assertTrue(zombie.getPosition().x > before.x + 20);
			assertEquals(before.y, zombie.getPosition().y, 0.01);

			CGPoint at = zombie.getPosition();
			// A touch 100 left of and 50 above the zombie turns its next manual move step up and
			// to the left.
			touch(MotionEvent.ACTION_DOWN, at.x - 100, at.y + 50);
			zombie.realMoveWithLimited(false);
			assertTrue(zombie.getPosition().x < at.x);
			assertTrue(zombie.getPosition().y > at.y);
		}
	}

	@Test
	public void theZombieEatsWhatItTouchesAndTheVictimTurnsIntoAFollower() {
		start();
		GameStageScene stage = openStage(G.NormalCampaign);
		Zombie zombie = stage.m_spZombie;
		// The first victim sits on the zombie so it is eaten as soon as the stage begins. The far
		// one keeps the stage from counting as cleared once the first victim turns.
		keepVictims(stage, zombie.getPosition(), CGPoint.make(20, 300));
		begin(stage);
		Victim victim = stage.m_aryVictims.get(0);
		zombie.m_fCurHealth = 5000;
		idle(0.2f);
		assertEquals(Zombie.EatingZombie, zombie.m_enState);
		assertEquals(Victim.InfectingVictim, victim.m_enState);
		// Eating scores 20, and the zombie's health rises above the 5000 it was set to.
		assertEquals(20, stage.m_profile.m_nTotalScore);
		assertTrue(zombie.m_fCurHealth > 5000);
		assertTrue(stage.touchBtn.getVisible());

		// The touch button at (240, 250) shows only while eating; tapping it stops the eat, leaves
		// the victim infected and adds no score.
		tap(240, 250);
		assertEquals(Zombie.NormalZombie, zombie.m_enState);
		assertEquals(Victim.InfectedVictim, victim.m_enState);
		assertFalse(stage.touchBtn.getVisible());
		assertEquals(20, stage.m_profile.m_nTotalScore);

		// About 3 s later the infected victim has left the victim list and become a follower. The
		// field now holds two Zombie nodes, the player's and the follower.
		idle(3);
		assertFalse(stage.m_aryVictims.contains(victim));
		assertEquals(1, stage.m_aryZombie.size());
		assertEquals(2, stage.nodeField.getChildren().stream().filter(n -> n instanceof Zombie).count());
	}

	@Test
	public void inSurvivalATurnedVictimIsReplacedByANewOne() {
		start();
		// In survival the turned victim is replaced by a new one instead of becoming a follower.
		GameStageScene stage = openStage(G.SurvivalCampaign);
		Zombie zombie = stage.m_spZombie;
		keepVictims(stage, zombie.getPosition());
		begin(stage);
		Victim victim = stage.m_aryVictims.get(0);
		idle(0.2f);
		tap(240, 250);
		idle(3);
		assertFalse(stage.m_aryVictims.contains(victim));
		assertEquals(1, stage.m_aryVictims.size());
		assertTrue(stage.m_aryZombie.isEmpty());
	}

	/** Puts a victim of the given kind on the stage, as the stage itself places its victims. */
	static Victim addVictim(GameStageScene stage, int kind, CGPoint at) {
		// The angry marker and the ball go on the stage at z 0 and the victim on the field at z 1.
		// Adding it to m_aryVictims makes the stage update it.
		Victim victim = new Victim(kind);
		victim.setPosition(at);
		if (victim.isAngryable()) {
			stage.addChild(victim.m_spAngry, 0);
		}
		if (victim.isShootable()) {
			stage.addChild(victim.m_spBall, 0);
		}
		stage.nodeField.addChild(victim, 1);
		stage.m_aryVictims.add(victim);
		return victim;
	}

	@Test
	public void anAngryVictimFightsTheZombieBack() {
		start();
		GameStageScene stage = openStage(G.NormalCampaign);
		Zombie zombie = stage.m_spZombie;
		keepVictims(stage, CGPoint.make(20, 300));
		begin(stage);
		// An angry kind 1 victim on the zombie hurts it within a frame and plays the damage sound.
		// It is not infected and scores nothing.
		Victim fighter = addVictim(stage, 1, zombie.getPosition());
		assertTrue(fighter.realAngry());
		idle(0.1f);
		assertEquals(Zombie.DamageZombie, zombie.m_enState);
		assertTrue(SoundEngine.sharedEngine().playedEffects().contains(R.raw.zombie_damage));
		assertNotEquals(Victim.InfectingVictim, fighter.m_enState);
		assertEquals(0, stage.m_profile.m_nTotalScore);
	}

	static float distance(CGPoint a, CGPoint b) {
		return (float) Math.hypot(a.x - b.x, a.y - b.y);
	}

	@Test
	public void aShootingVictimsBallFliesToTheZombieAndHitsIt() {
		start();
		GameStageScene stage = openStage(G.NormalCampaign);
		Zombie zombie = stage.m_spZombie;
		keepVictims(stage, CGPoint.make(20, 300));
		begin(stage);
		CGPoint at = zombie.getPosition();
		// The kind 8 victim is placed 100 to the right; after a short wait it shoots, and its ball
		// closes more than 20 of that gap in 0.1 s.
		Victim shooter = addVictim(stage, 8, CGPoint.make(at.x + 100, at.y));
		idle(0.05f);
		shooter.realShootWithZombie(zombie);
		assertTrue(shooter.m_spBall.isActivated());
		float distance = distance(shooter.m_spBall.getPosition(), at);
		idle(0.1f);
		assertTrue(distance(shooter.m_spBall.getPosition(), at) < distance - 20);
		float health = zombie.m_fCurHealth;
		// This polls up to 30 frames of 0.05 s. health holds the value from one frame before the
		// hit, so the difference includes the whole hit.
		for (int i = 0; i < 30 && zombie.m_enState != Zombie.DamageZombie; i++) {
			health = zombie.m_fCurHealth;
			idle(0.05f);
		}
		assertEquals(Zombie.DamageZombie, zombie.m_enState);
		// A hit takes 250 * 88 / 100 = 220; the drain is far less in a frame.
		assertTrue(health - zombie.m_fCurHealth >= 220);
	}

	@Test
	public void pauseStopsTheStageUntilResumeAndQuitAsksFirst() {
		start();
		GameStageScene stage = openStage(G.NormalCampaign);
		begin(stage);
		// The pause button is at (460, 305) and resume at (170, 110). Play time stays frozen while
		// paused.
		tap(460, 305);
		assertTrue(stage.m_spPausedBkgnd.getVisible());
		assertTrue(stage.m_btnPausedResume.getVisible());
		float time = stage.m_fPlayTime;
		idle(0.5f);
		assertEquals(time, stage.m_fPlayTime, 0);

		tap(170, 110);
		assertFalse(stage.m_spPausedBkgnd.getVisible());
		idle(0.2f);
		assertTrue(stage.m_fPlayTime > time);

		tap(460, 305);
		// Quit at (290, 110) hides resume and asks first. (310, 110) declines and the stage runs
		// on, while (150, 110) accepts and goes to the main menu.
		tap(290, 110);
		assertFalse(stage.m_btnPausedResume.getVisible());
		assertTrue(stage.m_spPausedBkgnd.getVisible());
		assertTrue(stage.m_lblQuitConfirm.getVisible());
		tap(310, 110);
		assertFalse(stage.m_lblQuitConfirm.getVisible());
		time = stage.m_fPlayTime;
		idle(0.2f);
		assertTrue(stage.m_fPlayTime > time);

		tap(460, 305);
		tap(290, 110);
		tap(150, 110);
		layer(MainMenuScene.class);
	}

	@Test
	public void theZombiesDeathFailsTheStage() {
		for (int type : new int[] { G.NormalCampaign, G.SurvivalCampaign }) {
			start();
			GameStageScene stage = openStage(type);
			keepVictims(stage, CGPoint.make(20, 300));
			begin(stage);
			stage.m_profile.m_nTotalScore = 30;
			// With health 1, the next frame's drain kills the zombie and shows the failed image.
			// After 2.2 s a normal campaign goes to the upgrade screen with its score of 30 saved,
			// while survival goes to the main menu.
			stage.m_spZombie.m_fCurHealth = 1;
			idle(0.1f);
			assertEquals(Zombie.DiedZombie, stage.m_spZombie.m_enState);
			assertTrue(showing(stage).contains("image/StageFailed.png"));
			idle(2.2f);
			if (type == G.NormalCampaign) {
				layer(AblityUpgradeScene.class);
				assertEquals(30, new ProfileManager(0).m_nTotalScore);
			} else {
				layer(MainMenuScene.class);
			}
		}
	}

	@Test
	public void clearingTheStageMovesTheCampaignOn() {
		// Slot 1 is marked installed at the last stage before start, and slot 0 begins unsaved.
		RuntimeEnvironment.getApplication().getSharedPreferences(G.APP_NAME, 0).edit()
				.putBoolean("Installed1", true).putInt("StageIndex1", G.STAGE_COUNT - 1).commit();
		for (int slot : new int[] { 0, 1 }) {
			start();
			tap(381, 285);
			// Slot rows are 80 apart. Only the new slot 0 gets the zombie choice tap; installed
			// slot 1 opens the stage without it.
			tap(240, 260 - 80 * slot);
			tap(400, 40);
			if (slot == 0) {
				tap(320, 40);
			}
			GameStageScene stage = layer(GameStageScene.class);
			// With all victims removed, the stage shows its completed image once it begins. Slot 0
			// then moves to the upgrade screen with stage 1 saved, and slot 1 moves to the
			// congratulation scene with its last stage index kept.
			keepVictims(stage);
			begin(stage);
			assertTrue(showing(stage).contains("image/StageCompleted.png"));
			idle(2.2f);
			if (slot == 0) {
				layer(AblityUpgradeScene.class);
				assertEquals(1, new ProfileManager(0).m_nCurrentStage);
			} else {
				layer(CongratulationScene.class);
				assertEquals(G.STAGE_COUNT - 1, new ProfileManager(1).m_nCurrentStage);
			}
		}
	}

	@Test
	public void blitzShowsItsRunningTime() {
		start();
		GameStageScene stage = openStage(G.BlitzCampaign);
		// The blitz timer shows 00 : 00 during the start message and 00 : 01 once a little over a
		// second of play has passed.
		assertEquals(" 00 : 00", stage.m_lblTotalTime.getString());
		begin(stage);
		idle(1.2f);
		assertEquals(" 00 : 01", stage.m_lblTotalTime.getString());
		assertTrue(stage.m_lblTotalTime.getVisible());
	}

	@Test
	public void pausingTheActivityPausesTheMusicAndTheGame() {
		start();
		GameStageScene stage = openStage(G.NormalCampaign);
		begin(stage);
		// Pausing the activity stops the music and freezes play time. Resuming restarts the game
		// music and the timer.
		controller.pause();
		assertEquals(0, SoundEngine.sharedEngine().playingSound());
		float time = stage.m_fPlayTime;
		idle(0.5f);
		assertEquals(time, stage.m_fPlayTime, 0);
		controller.resume();
		assertEquals(R.raw.game_bgm, SoundEngine.sharedEngine().playingSound());
		idle(0.2f);
		assertTrue(stage.m_fPlayTime > time);
	}
}
