/*
 * Lets the player pick one of the save slots and then start, continue or delete it. LoadProfile
 * makes one toggle per slot and labels each slot from ProfileManager.loadInfo: a stage number if a
 * save loads, otherwise "New Game". Slot handlers record the chosen index in
 * m_nSelectedProfileIdx, which OK and Delete read. OK puts that index into G.g_SharedProfile, then
 * goes to the game stage for an existing save or to zombie selection for an empty one. Delete
 * opens a hidden confirmation layer and disables all six buttons beneath it until Yes or No hides
 * it again.
 */
package com.ZALSANOR.Scenes;

import com.ZALSANOR.InfectAllThem.G;
import com.ZALSANOR.Others.BsButton;
import com.ZALSANOR.Others.BsToggleButton;
import com.ZALSANOR.Others.ProfileManager;

import org.cocos2d.layers.CCLayer;
import org.cocos2d.layers.CCScene;
import org.cocos2d.nodes.CCDirector;
import org.cocos2d.nodes.CCLabel;
import org.cocos2d.nodes.CCSprite;
import org.cocos2d.transitions.CCFadeTransition;
import org.cocos2d.types.CGSize;
import org.cocos2d.types.ccColor3B;

public class SelectProfileScene extends CCLayer {
	/**
	 * One label per slot, filled in LoadProfile; its length follows G.PROFILE_COUNT.
	 */
	CCLabel [] m_lblProfileInfo = new CCLabel[G.PROFILE_COUNT];
	BsToggleButton	m_btnProfileFirst, m_btnProfileSecond, m_btnProfileThird;
	/**
	 * Holds -1 until a slot is tapped, which OnOKBtnClicked treats as no selection.
	 */
	int m_nSelectedProfileIdx;
	BsButton		m_btnDelete, m_btnBack, m_btnOK;
	/**
	 * Confirmation overlay built in the constructor and toggled by visibility rather than being
	 * added and removed.
	 */
	CCLayer			m_layerConfirm;
	
	private final int SELECTPROFILE_PROFILESLOT_FIRST_LEFT = 240;
	private final int SELECTPROFILE_PROFILESLOT_FIRST_TOP = 260;
	private final int SELECTPROFILE_PROFILESLOT_SECOND_LEFT = 240;
	private final int SELECTPROFILE_PROFILESLOT_SECOND_TOP = 180;
	private final int SELECTPROFILE_PROFILESLOT_THIRD_LEFT = 240;
	private final int SELECTPROFILE_PROFILESLOT_THIRD_TOP = 100;
	
	private final int SELECTPROFILE_DELETE_BTN_LEFT = 80;
	private final int SELECTPROFILE_DELETE_BTN_TOP = 40;
	private final int SELECTPROFILE_BACK_BTN_LEFT = 240;
	private final int SELECTPROFILE_BACK_BTN_TOP = 40;
	private final int SELECTPROFILE_OK_BTN_LEFT = 400;
	private final int SELECTPROFILE_OK_BTN_TOP = 40;
	
	public static CCScene scene() {
		CCScene scene = CCScene.node();
		scene.addChild(new SelectProfileScene());
		return scene;
	}
	
	public SelectProfileScene() {
		// Sets the inherited touch flag directly instead of calling setIsTouchEnabled as the other
		// scenes do.
		isTouchEnabled_ = true;
		CCSprite bgSP = CCSprite.sprite(G._getImg("MainMenuBkgnd"));
		G.setScale(bgSP);
		bgSP.setPosition(G.WIN_W/2, G.WIN_H/2);
		addChild(bgSP);
		
		LoadProfile();
		LoadButtons();
		
		// The overlay holds a dimmed background, the question label and Yes/No buttons, whose
		// selector strings match deleteProfile and cancelDeleteProfile below.
		m_layerConfirm = CCLayer.node();
		CCSprite bkgnd = CCSprite.sprite(G._getImg("PausedBkgnd"));
		G.setScale(bkgnd);
		bkgnd.setPosition(G.WIN_W/2, G.WIN_H/2);
		m_layerConfirm.addChild(bkgnd);
		
		CCLabel label = CCLabel.makeLabel("Are you sure want to delete this profile?", CGSize.make(G.PAUSEMESSAGE_MESSAGECONTENT_WIDTH, G.PAUSEMESSAGE_MESSAGECONTENT_HEIGHT), CCLabel.TextAlignment.LEFT, "Times New Roman", 30);
		G.setScale(label);
		// Anchor (0, 1) puts the label's top-left corner at the given point, so the text box
		// extends right and down from the message position.
		label.setAnchorPoint(0.0f, 1.0f);
		label.setPosition(G._getX(G.PAUSEMESSAGE_MESSAGECONTENT_LEFT), G._getY(G.PAUSEMESSAGE_MESSAGECONTENT_TOP));
		m_layerConfirm.addChild(label);
		
		BsButton yesBtn = BsButton.button(G._getImg("YesBtnNormal"), G._getImg("YesBtnDown"), this, "deleteProfile");
		yesBtn.setPosition(G._getX(150), G._getY(110));
		m_layerConfirm.addChild(yesBtn);
		
		BsButton noBtn = BsButton.button(G._getImg("NoBtnNormal"), G._getImg("NoBtnDown"), this, "cancelDeleteProfile");
		noBtn.setPosition(G._getX(310), G._getY(110));
		m_layerConfirm.addChild(noBtn);
		
		// Added hidden and at z 5 so that, once shown, it draws over every other child of this
		// layer.
		m_layerConfirm.setVisible(false);
		addChild(m_layerConfirm, 5);
	}
	
	public void LoadButtons() {
		m_btnDelete = BsButton.button(G._getImg("DeleteBtnNormal"), G._getImg("DeleteBtnDown"), this, "OnDeleteBtnClicked");
		m_btnDelete.setPosition(G._getX(SELECTPROFILE_DELETE_BTN_LEFT), G._getY(SELECTPROFILE_DELETE_BTN_TOP));
		addChild(m_btnDelete);
		
		m_btnBack = BsButton.button(G._getImg("BackBtnNormal"), G._getImg("BackBtnDown"), this, "OnBackBtnClicked");
		m_btnBack.setPosition(G._getX(SELECTPROFILE_BACK_BTN_LEFT), G._getY(SELECTPROFILE_BACK_BTN_TOP));
		addChild(m_btnBack);
		
		m_btnOK = BsButton.button(G._getImg("OKBtnNormal"), G._getImg("OKBtnDown"), this, "OnOKBtnClicked");
		m_btnOK.setPosition(G._getX(SELECTPROFILE_OK_BTN_LEFT), G._getY(SELECTPROFILE_OK_BTN_TOP));
		addChild(m_btnOK);
	}
	
	public void LoadProfile() {
		m_nSelectedProfileIdx = -1;

		m_btnProfileFirst = BsToggleButton.button(G._getImg("ProfileSlotNormal"), G._getImg("ProfileSlotSelected"), this, "OnProfileSlotFirstClicked");
		m_btnProfileFirst.setPosition(G._getX(SELECTPROFILE_PROFILESLOT_FIRST_LEFT), G._getY(SELECTPROFILE_PROFILESLOT_FIRST_TOP));
		m_btnProfileFirst.setState(false);
		addChild(m_btnProfileFirst);
		
		m_btnProfileSecond = BsToggleButton.button(G._getImg("ProfileSlotNormal"), G._getImg("ProfileSlotSelected"), this, "OnProfileSlotSecondClicked");
		m_btnProfileSecond.setPosition(G._getX(SELECTPROFILE_PROFILESLOT_SECOND_LEFT), G._getY(SELECTPROFILE_PROFILESLOT_SECOND_TOP));
		m_btnProfileSecond.setState(false);
		addChild(m_btnProfileSecond);
		
		m_btnProfileThird = BsToggleButton.button(G._getImg("ProfileSlotNormal"), G._getImg("ProfileSlotSelected"), this, "OnProfileSlotThirdClicked");
		m_btnProfileThird.setPosition(G._getX(SELECTPROFILE_PROFILESLOT_THIRD_LEFT), G._getY(SELECTPROFILE_PROFILESLOT_THIRD_TOP));
		m_btnProfileThird.setState(false);
		addChild(m_btnProfileThird);
		
		String strInfo;
		// A fresh ProfileManager per slot; a save at stored stage 0 is shown as " Stage : 1"
		// because the display adds one.
		for(int nIdx = 0; nIdx < G.PROFILE_COUNT; nIdx++) {
			ProfileManager profile = new ProfileManager(nIdx);
			if(profile.loadInfo()) {
				strInfo = String.format(" Stage : %d", profile.m_nCurrentStage + 1, profile.m_nTotalTime);
			}
			else {
				strInfo = " New Game";
			}
		
			m_lblProfileInfo[nIdx] = CCLabel.makeLabel(strInfo, "Times New Roman", 20);
			G.setScale(m_lblProfileInfo[nIdx]);
			addChild(m_lblProfileInfo[nIdx], 1);
		}
		
		// These three lines index the label array 0 to 2 directly, so G.PROFILE_COUNT must be at
		// least 3 or they throw.
		m_lblProfileInfo[0].setPosition(G._getX(SELECTPROFILE_PROFILESLOT_FIRST_LEFT), G._getY(SELECTPROFILE_PROFILESLOT_FIRST_TOP));
		m_lblProfileInfo[1].setPosition(G._getX(SELECTPROFILE_PROFILESLOT_SECOND_LEFT), G._getY(SELECTPROFILE_PROFILESLOT_SECOND_TOP));
		m_lblProfileInfo[2].setPosition(G._getX(SELECTPROFILE_PROFILESLOT_THIRD_LEFT), G._getY(SELECTPROFILE_PROFILESLOT_THIRD_TOP));
	}

	/**
	 * Re-enables the six buttons first, mirroring OnDeleteBtnClicked, then removes the save only
	 * if it still loads, and resets that slot's label to " New Game" to match.
	 */
	public void deleteProfile(Object sender) {
		this.m_layerConfirm.setVisible(false);
		m_btnDelete.setIsTouchEnabled(true);
		m_btnOK.setIsTouchEnabled(true);
		m_btnBack.setIsTouchEnabled(true);
		m_btnProfileFirst.setIsTouchEnabled(true);
		m_btnProfileSecond.setIsTouchEnabled(true);
		m_btnProfileThird.setIsTouchEnabled(true);
		
		// The slot is re-checked here rather than trusting the earlier check in
		// OnDeleteBtnClicked.
		ProfileManager profile = new ProfileManager(m_nSelectedProfileIdx);
		if(profile.loadInfo())	{
			profile.remove();
			m_lblProfileInfo[m_nSelectedProfileIdx].setString(" New Game");
		}
	}
	
	public void cancelDeleteProfile(Object sender) {
		this.m_layerConfirm.setVisible(false);
		m_btnDelete.setIsTouchEnabled(true);
		m_btnOK.setIsTouchEnabled(true);
		m_btnBack.setIsTouchEnabled(true);
		m_btnProfileFirst.setIsTouchEnabled(true);
		m_btnProfileSecond.setIsTouchEnabled(true);
		m_btnProfileThird.setIsTouchEnabled(true);
	}
	
	public void OnOKBtnClicked(Object sender) {
		// Rejects the -1 start value and anything past the slot count, so OK does nothing until a
		// slot has been chosen.
		if(m_nSelectedProfileIdx < 0 || m_nSelectedProfileIdx >= G.PROFILE_COUNT)
			return;
		// Stored in G before the scene change because SelectZombieScene reads G.g_SharedProfile in
		// its constructor.
		G.g_SharedProfile = m_nSelectedProfileIdx;
		
		ProfileManager profile = new ProfileManager(m_nSelectedProfileIdx);
		// A loadable save goes straight to the game with a 0.6-second fade through black; an empty
		// slot first goes to zombie selection.
		if(profile.loadInfo())
		{
			CCDirector.sharedDirector().replaceScene(CCFadeTransition.transition(0.6f, GameStageScene.scene(), ccColor3B.ccBLACK));
		}
		else	{
			CCDirector.sharedDirector().replaceScene(SelectZombieScene.scene());
		}
	}
	
	public void OnDeleteBtnClicked(Object sender) {
		// The confirmation only opens when the selected slot has a save, so tapping Delete on an
		// empty slot does nothing.
		ProfileManager profile = new ProfileManager(m_nSelectedProfileIdx);
		if(profile.loadInfo())	{
			this.m_layerConfirm.setVisible(true);
			// Disabling these stops taps from reaching the buttons under the overlay while it is
			// shown; both overlay handlers turn them back on.
			m_btnDelete.setIsTouchEnabled(false);
			m_btnOK.setIsTouchEnabled(false);
			m_btnBack.setIsTouchEnabled(false);
			m_btnProfileFirst.setIsTouchEnabled(false);
			m_btnProfileSecond.setIsTouchEnabled(false);
			m_btnProfileThird.setIsTouchEnabled(false);
		}
	}
	
	public void OnBackBtnClicked(Object sender) {
		CCDirector.sharedDirector().replaceScene(MainMenuScene.scene());
	}
	
	/**
	 * Each slot handler records its index and lights only its own toggle, so the visible highlight
	 * always matches m_nSelectedProfileIdx.
	 */
	public void OnProfileSlotFirstClicked(Object sender) {
		m_nSelectedProfileIdx = 0;
		m_btnProfileFirst.setState(true);
		m_btnProfileSecond.setState(false);
		m_btnProfileThird.setState(false);
	}
	
	public void OnProfileSlotSecondClicked(Object sender) {
		m_nSelectedProfileIdx = 1;
		m_btnProfileFirst.setState(false);
		m_btnProfileSecond.setState(true);
		m_btnProfileThird.setState(false);
	}
	
	public void OnProfileSlotThirdClicked(Object sender) {
		m_nSelectedProfileIdx = 2;
		m_btnProfileFirst.setState(false);
		m_btnProfileSecond.setState(false);
		m_btnProfileThird.setState(true);
	}
}
