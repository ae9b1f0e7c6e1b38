/*
 * Tests Zombie, Victim and Ball by calling their per-tick methods (realActionWithLimited,
 * realAction, realMove) in loops instead of through the frame loop. Each test then checks their
 * states, health and power against worked numbers. zombie() starts the activity first, so the
 * engine and G are ready before any game object is built.
 */
package com.ZALSANOR.Objects;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.ZALSANOR.GameTest;
import com.ZALSANOR.InfectAllThem.G;
import com.ZALSANOR.Others.ProfileManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ZombieTest extends GameTest {
	Zombie zombie() {
		start();
		Zombie zombie = new Zombie(0);
		// (240, 160) is the middle of the 480x320 screen.
		zombie.setPosition(240, 160);
		return zombie;
	}

	Victim victim(int kind, float x, float y) {
		Victim victim = new Victim(kind);
		victim.setPosition(x, y);
		return victim;
	}

	@Test
	public void eatingInfectsTheVictimAndRestoresHealthUntilTheVictimDies() {
		Zombie zombie = zombie();
		Victim victim = victim(0, 250, 165);
		// A victim 10 across and 5 up from the zombie counts as touching it, but one 40 across
		// does not.
		assertTrue(zombie.isConflictedWithVictim(victim));
		assertFalse(zombie.isConflictedWithVictim(victim(0, 280, 160)));
		// This value is below the cap, so the 110 gained by eating shows in full.
		zombie.m_fCurHealth = 5000;

		assertTrue(zombie.realEatVictim(victim));
		assertEquals(Zombie.EatingZombie, zombie.m_enState);
		assertEquals(Victim.InfectingVictim, victim.m_enState);
		// After one eat, a kind 0 victim is left with 6000 - 220 = 5780 health, and the zombie
		// goes from 5000 to 5110.
		assertEquals(6000 - 2 * 110, victim.m_stInfo.fHealth, 0.01);
		assertEquals(5110, zombie.m_fCurHealth, 0.01);
		// A zombie that is already eating refuses a second victim, even one at its own position.
		assertFalse(zombie.realEatVictim(victim(0, 240, 160)));

		// Starting one below the initial health, an eat stops exactly at the initial health, so
		// healing is capped.
		zombie.m_fCurHealth = zombie.m_fInitialHealth - 1;
		zombie.realEatVictim(victim);
		assertEquals(zombie.m_fInitialHealth, zombie.m_fCurHealth, 0);
		while (victim.m_stInfo.fHealth > 0) {
			zombie.realActionWithLimited(false);
		}
		assertEquals(Victim.DiedVictim, victim.m_enState);
		// One more tick after the victim has died returns the zombie to its normal state.
		zombie.realActionWithLimited(false);
		assertEquals(Zombie.NormalZombie, zombie.m_enState);
	}

	@Test
	public void anInfectedVictimLeftAloneTurnsIntoAZombie() {
		Zombie zombie = zombie();
		Victim victim = victim(0, 240, 160);
		zombie.realEatVictim(victim);
		// The first stop leaves the victim infected and returns true; a second stop has nothing to
		// end and returns false.
		assertTrue(zombie.realEatStop());
		assertEquals(Victim.InfectedVictim, victim.m_enState);
		assertFalse(zombie.realEatStop());
		while (victim.m_enState == Victim.InfectedVictim) {
			victim.realAction();
		}
		assertEquals(Victim.ZombiedVictim, victim.m_enState);
		assertEquals(0, victim.m_stInfo.fHealth, 0);
	}

	@Test
	public void aVictimAsStrongAsTheZombieFightsAndWeakensUntilItIsInfected() {
		Zombie zombie = zombie();
		// Kind 2 fights back instead of being infected. The zombie loses 60 * 88 / 100 = 52.8
		// health and the fighter's power drops to 55.
		Victim fighter = victim(2, 240, 160);
		float health = zombie.m_fCurHealth;
		assertFalse(fighter.realInfectWithZombie(zombie));
		assertEquals(Victim.FightingVictim, fighter.m_enState);
		assertEquals(Zombie.DamageZombie, zombie.m_enState);
		assertEquals(60 * 88 / 100f, health - zombie.m_fCurHealth, 0.01);
		assertEquals(55, fighter.m_stInfo.fPower, 0);

		// The damage state lasts as many ticks as the recovery (20 + 10% = 22), the hit's own
		// tick included, then ends.
		for (int i = 0; i < 20; i++) {
			zombie.realActionWithLimited(false);
		}
		assertEquals(Zombie.DamageZombie, zombie.m_enState);
		zombie.realActionWithLimited(false);
		assertEquals(Zombie.NormalZombie, zombie.m_enState);
		// When the damage state ends, the recovery is back at its initial value.
		assertEquals(zombie.m_fInitialRecovery, zombie.m_fCurRecovery, 0);

		// The state is reset by hand so the fighter can be attacked again: the next attempt lowers
		// its power to 50, and the one after that infects it.
		fighter.m_enState = Victim.NormalVictim;
		assertFalse(fighter.realInfectWithZombie(zombie));
		assertEquals(50, fighter.m_stInfo.fPower, 0);
		fighter.m_enState = Victim.NormalVictim;
		assertTrue(fighter.realInfectWithZombie(zombie));
		assertEquals(Victim.InfectingVictim, fighter.m_enState);
	}

	@Test
	public void aZombieDiesAtZeroHealthAndCannotRecover() {
		Zombie zombie = zombie();
		// Damage larger than the health clamps it to 0 and kills the zombie; a recovery afterwards
		// returns false and leaves it at 0.
		zombie.decreaseHealthWithDamage(zombie.m_fCurHealth + 5);
		assertEquals(0, zombie.m_fCurHealth, 0);
		assertEquals(Zombie.DiedZombie, zombie.m_enState);
		assertFalse(zombie.increaseHealthWithRecovery(100));
		assertEquals(0, zombie.m_fCurHealth, 0);

		// A kind 1 zombie that is tracing a victim also dies when damaged down to zero health.
		Zombie tracer = new Zombie(1);
		assertTrue(tracer.realTraceToVictim(victim(0, 300, 160)));
		tracer.decreaseHealthWithDamage(tracer.m_fCurHealth);
		assertEquals(Zombie.DiedZombie, tracer.m_enState);
	}

	@Test
	public void aBallFliesOnlyAtALiveZombieAndHitsItOnce() {
		Zombie zombie = zombie();
		// A kind 8 victim owns the Ball in m_spBall, and an inactive ball strikes nothing.
		Victim shooter = victim(8, 340, 160);
		Ball ball = shooter.m_spBall;
		assertFalse(ball.isActivated());
		assertFalse(zombie.isStrikedWithBall(ball));

		assertTrue(shooter.realAngry());
		assertTrue(shooter.realShootWithZombie(zombie));
		assertTrue(ball.isActivated());
		// A ball that is already flying refuses a second activation.
		assertFalse(ball.activateWithZombie(zombie));
		float health = zombie.m_fCurHealth;
		while (!zombie.isStrikedWithBall(ball)) {
			assertTrue(ball.realMove());
		}
		assertTrue(zombie.realDamageWithBall(ball));
		assertFalse(ball.isActivated());
		assertFalse(zombie.isStrikedWithBall(ball));
		// One hit costs 250 * 88 / 100 = 220 health.
		assertEquals(250 * 88 / 100f, health - zombie.m_fCurHealth, 0.01);
		assertEquals(Zombie.DamageZombie, zombie.m_enState);
		while (shooter.m_enState == Victim.ShootingVictim) {
			shooter.realAction();
		}
		// Once the shooter's own ticks end its shooting state, it is no longer angry and its angry
		// marker is hidden.
		assertFalse(shooter.m_stInfo.bAngry);
		assertFalse(shooter.m_spAngry.getVisible());

		// A ball that reaches its zombie on its own step goes back to its victim.
		assertTrue(ball.activateWithZombie(zombie));
		ball.setPosition(zombie.getPosition());
		assertTrue(ball.realMove());
		assertEquals(shooter.getPosition().x, ball.getPosition().x, 0);
		assertEquals(shooter.getPosition().y, ball.getPosition().y, 0);

		// A dead zombie or a null target never activates the ball.
		Zombie dead = new Zombie(1);
		dead.m_enState = Zombie.DiedZombie;
		assertFalse(ball.activateWithZombie(dead));
		assertFalse(ball.activateWithZombie(null));
	}

	@Test
	public void aBallHitCountsTheRecoveryDownAndLeavesTheDamageAlone() {
		Zombie zombie = zombie();
		Ball ball = victim(8, 240, 160).m_spBall;
		ball.activateWithZombie(zombie);
		float damage = zombie.m_fCurDamage;
		zombie.realDamageWithBall(ball);
		assertEquals(damage, zombie.m_fCurDamage, 0);
		// A ball hit lowers the recovery by 1 instead of changing the damage.
		assertEquals(zombie.m_fInitialRecovery - 1, zombie.m_fCurRecovery, 0);
		// The hit plus 20 null calls make 21 ticks that stay in the damage state, and the 22nd
		// ends it, the same count as in the fighting test.
		for (int i = 0; i < 20; i++) {
			zombie.realDamageWithBall(null);
		}
		assertEquals(Zombie.DamageZombie, zombie.m_enState);
		zombie.realDamageWithBall(null);
		assertEquals(Zombie.NormalZombie, zombie.m_enState);
		assertEquals(damage, zombie.m_fCurDamage, 0);
	}

	@Test
	public void boughtLevelsComeFromThePlayersSlotAndEnduranceSlowsTheDrain() {
		start();
		// Slot 1 is saved with level 1 health and endurance and then selected in G before the
		// Zombie is built. The test expects health 10100 and endurance 29.7, and 27 again once
		// slot 0 is back.
		ProfileManager slot = new ProfileManager(1);
		slot.m_nLvlHealth = 1;
		slot.m_nLvlEndurance = 1;
		slot.saveInfo();
		G.g_SharedProfile = 1;

		Zombie zombie = new Zombie(3);
		assertEquals(10100, zombie.m_fInitialHealth, 0.01);
		assertEquals(29.7f, zombie.m_fCurEndurance, 0.001);
		// The paused zombie is ticked once by hand, and that tick drains 10100 / (29.7 * 30) ≈
		// 11.34 health.
		zombie.pause();
		float health = zombie.m_fCurHealth;
		zombie.realActionWithLimited(false);
		assertEquals(10100 / (29.7f * 30), health - zombie.m_fCurHealth, 0.01);

		G.g_SharedProfile = 0;
		assertEquals(27, new Zombie(1).m_fCurEndurance, 0.001);
	}
}
