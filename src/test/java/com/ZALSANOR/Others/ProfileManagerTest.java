/*
 * Checks that a profile slot's fields survive saveInfo into a new ProfileManager with loadInfo,
 * and that other slots stay unsaved. It then checks that remove() brings the slot back to
 * uninstalled zeros until it is saved again.
 */
package com.ZALSANOR.Others;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.ZALSANOR.GameTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ProfileManagerTest extends GameTest {
	@Test
	public void aSlotIsSavedLoadedAndRemovedOnItsOwn() {
		start();
		ProfileManager profile = new ProfileManager(2);
		assertFalse(profile.m_bInstalled);
		profile.m_nZombieIndex = 4;
		profile.m_nCurrentStage = 7;
		profile.m_nTotalScore = 120;
		profile.m_nLvlEndurance = 3;
		profile.saveInfo();

		ProfileManager loaded = new ProfileManager(2);
		assertTrue(loaded.loadInfo());
		assertEquals(4, loaded.m_nZombieIndex);
		assertEquals(7, loaded.m_nCurrentStage);
		assertEquals(120, loaded.m_nTotalScore);
		assertEquals(3, loaded.m_nLvlEndurance);
		// Slot 1 was never saved, so saving slot 2 leaves it unloadable.
		assertFalse(new ProfileManager(1).loadInfo());

		// After remove(), a new manager for the slot is uninstalled with zero stage and score, and
		// saving it once makes it loadable again.
		loaded.remove();
		ProfileManager removed = new ProfileManager(2);
		assertFalse(removed.m_bInstalled);
		assertEquals(0, removed.m_nCurrentStage);
		assertEquals(0, removed.m_nTotalScore);
		removed.saveInfo();
		assertTrue(new ProfileManager(2).loadInfo());
	}
}
