/*
 * Shows one zombie character at a time and lets the player cycle through six of them before
 * starting play. The prev and next arrows change m_nZombieIndex with wrap-around, and
 * loadZombieCharacter swaps the displayed sprite to match. G.g_SharedGameType decides the rest. In
 * a campaign, OK writes stage 0 and the chosen zombie into the profile named by G.g_SharedProfile
 * and saves it; otherwise OK stores the choice in G.g_SharedZombie. Back returns to profile
 * selection in a campaign and to the main menu otherwise.
 */
package com.ZALSANOR.Scenes;

import com.ZALSANOR.InfectAllThem.G;
import com.ZALSANOR.Others.BsButton;
import com.ZALSANOR.Others.ProfileManager;

import org.cocos2d.layers.CCLayer;
import org.cocos2d.layers.CCScene;
import org.cocos2d.nodes.CCDirector;
import org.cocos2d.nodes.CCSprite;

public class SelectZombieScene extends CCLayer {
	private final int SELECTZOMBIE_TITLE_TOP = 290;
	private final int SELECTZOMBIE_ZOMBIE_TOP = 180;
	private final int SELECTZOMBIE_PREV_BTN_LEFT = 30;
	private final int SELECTZOMBIE_PREV_BTN_TOP = 180;
	private final int SELECTZOMBIE_NEXT_BTN_LEFT = 450;
	private final int SELECTZOMBIE_NEXT_BTN_TOP = 180;
	private final int SELECTZOMBIE_BACK_BTN_LEFT = 160;
	private final int SELECTZOMBIE_BACK_BTN_TOP = 40;
	private final int SELECTZOMBIE_OK_BTN_LEFT = 320;
	private final int SELECTZOMBIE_OK_BTN_TOP = 40;
	
	ProfileManager		m_profile;
	int 				m_nZombieIndex;
	CCSprite 			m_spZombieCharacter;
	
	public static CCScene scene() {
		CCScene scene = CCScene.node();
		scene.addChild(new SelectZombieScene());
		return scene;
	}
	
	public SelectZombieScene() {
		this.setIsTouchEnabled(true);

		m_nZombieIndex = 0;
		// Must be null before the first loadZombieCharacter call so that call skips removal.
		m_spZombieCharacter = null;
		
		loadBackground();
		loadButtons();
		
		loadZombieCharacter();
		
		// Built from G.g_SharedProfile at construction; only the campaign branch of onOKBtnClicked
		// writes to it.
		m_profile = new ProfileManager(G.g_SharedProfile);
	}
	
	public void loadBackground() {
		CCSprite bgSP = CCSprite.sprite(G._getImg("MainMenuBkgnd"));
		G.setScale(bgSP);
		bgSP.setPosition(G.WIN_W/2, G.WIN_H/2);
		addChild(bgSP);
		bgSP = CCSprite.sprite(G._getImg("SelectZombieTitle"));
		G.setScale(bgSP);
		bgSP.setPosition(G.WIN_W/2, G._getY(SELECTZOMBIE_TITLE_TOP));
		addChild(bgSP);
	}
	
	public void loadButtons() {
		BsButton btnSP = BsButton.button(G._getImg("MediumArrowBtnNormal"), G._getImg("MediumArrowBtnDown"), this, "onPrevBtnClicked");
		btnSP.setPosition(G._getX(SELECTZOMBIE_PREV_BTN_LEFT), G._getY(SELECTZOMBIE_PREV_BTN_TOP));
		addChild(btnSP);
		
		btnSP = BsButton.button(G._getImg("MediumArrowBtnNormal"), G._getImg("MediumArrowBtnDown"), this, "onNextBtnClicked", true);
		btnSP.setPosition(G._getX(SELECTZOMBIE_NEXT_BTN_LEFT), G._getY(SELECTZOMBIE_NEXT_BTN_TOP));
		addChild(btnSP);
		
		btnSP = BsButton.button(G._getImg("BackBtnNormal"), G._getImg("BackBtnDown"), this, "onBackBtnClicked");
		btnSP.setPosition(G._getX(SELECTZOMBIE_BACK_BTN_LEFT), G._getY(SELECTZOMBIE_BACK_BTN_TOP));
		addChild(btnSP);
		
		btnSP = BsButton.button(G._getImg("OKBtnNormal"), G._getImg("OKBtnDown"), this, "onOKBtnClicked");
		btnSP.setPosition(G._getX(SELECTZOMBIE_OK_BTN_LEFT), G._getY(SELECTZOMBIE_OK_BTN_TOP));
		addChild(btnSP);
	}
	
	public void loadZombieCharacter() {
		// Removes and cleans up the previous sprite so only one character is on screen after each
		// arrow press.
		if(m_spZombieCharacter != null) {
			m_spZombieCharacter.removeFromParentAndCleanup(true);
		}
		
		// The index is zero-padded to two digits, so index 3 loads the image named
		// "SelectZombie03".
		m_spZombieCharacter = CCSprite.sprite(G._getImg(String.format("SelectZombie%02d", m_nZombieIndex)));
		G.setScale(m_spZombieCharacter, 1.4f);
		m_spZombieCharacter.setPosition(G.WIN_W/2, G._getY(SELECTZOMBIE_ZOMBIE_TOP));
		addChild(m_spZombieCharacter);
	}
	
	public void onPrevBtnClicked(Object sender) {
		// Indexes run 0 to 5: pressing previous at 0 wraps to 5, and next at 5 wraps to 0.
		if(m_nZombieIndex == 0) {
			m_nZombieIndex = 5;
		} else {
			m_nZombieIndex--;
		}
		loadZombieCharacter();
	}
	
	public void onNextBtnClicked(Object sender) {
		if(m_nZombieIndex == 5) {
			m_nZombieIndex = 0;
		} else {
			m_nZombieIndex++;
		}
		loadZombieCharacter();
	}
	
	public void onBackBtnClicked(Object sender) {
		if(G.g_SharedGameType == G.NormalCampaign)
			CCDirector.sharedDirector().replaceScene(SelectProfileScene.scene());
		else
			CCDirector.sharedDirector().replaceScene(MainMenuScene.scene());
	}
	
	public void onOKBtnClicked(Object sender) {
		// Starting a campaign from here always resets the stage to 0 and saves before the game
		// scene is built.
		if(G.g_SharedGameType == G.NormalCampaign)		{			
			m_profile.m_nCurrentStage = 0;
			m_profile.m_nZombieIndex = m_nZombieIndex;
			m_profile.saveInfo();
			
			CCDirector.sharedDirector().replaceScene(GameStageScene.scene());
		}
		else {
			G.g_SharedZombie = m_nZombieIndex;
			CCDirector.sharedDirector().replaceScene(GameStageScene.scene());
		}
	}
}
