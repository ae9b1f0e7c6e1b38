/*
 * Loads and saves one player profile slot in the app's private shared preferences. Every key
 * carries the slot index as a suffix, so slots never share keys. The constructor loads the slot
 * straight away. saveInfo writes every field back in one commit, and remove zeroes the fields and
 * saves them as an uninstalled slot.
 */
package com.ZALSANOR.Others;

import android.content.Context;
import android.content.SharedPreferences;

import com.ZALSANOR.InfectAllThem.G;

import org.cocos2d.nodes.CCDirector;

public class ProfileManager {

	/**
	 * The slot number is appended to each key. For example, slot 2 stores its stage under
	 * "StageIndex2".
	 */
	public int m_nIndex;
	
	public int			m_nZombieIndex;
	public int			m_nCurrentStage;
	public int			m_nTotalTime;
	public int			m_nTotalScore;
	public int			m_nLvlHealth;
	public int			m_nLvlSpeed;
	public int			m_nLvlDamage;
	public int			m_nLvlArmor;
	public int			m_nLvlEating;
	public int			m_nLvlRecovery;
	public int			m_nLvlEndurance;
	boolean				m_bInstalled;
	/**
	 * This flag is true only while remove runs, so that saveInfo writes the cleared installed flag
	 * instead of forcing it to true.
	 */
	private boolean		m_bRemove = false;
	
	public ProfileManager(int nIndex) {
		m_nIndex = nIndex;
		
		loadInfo();
	}

	/**
	 * Keys that are missing read as false or 0, so a slot that was never saved loads as all zeros.
	 * The return value tells whether the slot has been saved before.
	 */
	public boolean loadInfo() {
		// This needs the director to already have its activity, because the preferences come from
		// it.
		SharedPreferences s = CCDirector.sharedDirector().getActivity().getSharedPreferences(G.APP_NAME, Context.MODE_PRIVATE);
		m_bInstalled 		= s.getBoolean(String.format("Installed%d", m_nIndex), false);
		m_nZombieIndex		= s.getInt(String.format("ZombieType%d", m_nIndex), 0);
		m_nCurrentStage		= s.getInt(String.format("StageIndex%d", m_nIndex), 0);
		m_nTotalTime		= s.getInt(String.format("PlayTime%d", m_nIndex), 0);
		m_nTotalScore		= s.getInt(String.format("TotalScore%d", m_nIndex), 0);
		m_nLvlHealth		= s.getInt(String.format("LevelHealth%d", m_nIndex), 0);
		m_nLvlSpeed			= s.getInt(String.format("LevelSpeed%d", m_nIndex), 0);
		m_nLvlDamage		= s.getInt(String.format("LevelDamage%d", m_nIndex), 0);
		m_nLvlArmor			= s.getInt(String.format("LevelArmor%d", m_nIndex), 0);
		m_nLvlEating		= s.getInt(String.format("LevelEating%d", m_nIndex), 0);
		m_nLvlRecovery		= s.getInt(String.format("LevelRecovery%d", m_nIndex), 0);
		m_nLvlEndurance		= s.getInt(String.format("LevelEndurance%d", m_nIndex), 0);
		
		return m_bInstalled;
	}
	
	public void saveInfo() {
		SharedPreferences s = CCDirector.sharedDirector().getActivity().getSharedPreferences(G.APP_NAME, Context.MODE_PRIVATE);
		SharedPreferences.Editor e = s.edit();
		// A normal save always marks the slot as installed, whatever m_bInstalled holds. Only the
		// save inside remove writes false.
		e.putBoolean(String.format("Installed%d", m_nIndex), (m_bRemove ? m_bInstalled : true));
		e.putInt(String.format("ZombieType%d", m_nIndex), m_nZombieIndex);
		e.putInt(String.format("StageIndex%d", m_nIndex), m_nCurrentStage);
		e.putInt(String.format("PlayTime%d", m_nIndex), m_nTotalTime);
		e.putInt(String.format("TotalScore%d", m_nIndex), m_nTotalScore);
		e.putInt(String.format("LevelHealth%d", m_nIndex), m_nLvlHealth);
		e.putInt(String.format("LevelSpeed%d", m_nIndex), m_nLvlSpeed);
		e.putInt(String.format("LevelDamage%d", m_nIndex), m_nLvlDamage);
		e.putInt(String.format("LevelArmor%d", m_nIndex), m_nLvlArmor);
		e.putInt(String.format("LevelEating%d", m_nIndex), m_nLvlEating);
		e.putInt(String.format("LevelRecovery%d", m_nIndex), m_nLvlRecovery);
		e.putInt(String.format("LevelEndurance%d", m_nIndex), m_nLvlEndurance);
		// commit writes synchronously, so the values are stored before this method returns.
		e.commit();
	}
	
	public void remove() {
		m_bRemove = true;
		
		m_bInstalled 		= false;
		m_nZombieIndex		= 0;
		m_nCurrentStage		= 0;
		m_nTotalTime		= 0;
		m_nTotalScore		= 0;
		m_nLvlHealth		= 0;
		m_nLvlSpeed			= 0;
		m_nLvlDamage		= 0;
		m_nLvlArmor			= 0;
		m_nLvlEating		= 0;
		m_nLvlRecovery		= 0;
		m_nLvlEndurance		= 0;
		
		saveInfo();
		
		// The flag is reset, so any later saveInfo marks the slot as installed again.
		m_bRemove = false;
	}
}
