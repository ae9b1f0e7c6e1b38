/*
 * Builds the title menu: a full-window background plus five image buttons for campaign, survival,
 * blitz, how-to-play and options, each bound by method name to a handler on this layer.
 * Constructing it also calls G.loadSetting and plays the main menu music resource. The three mode
 * handlers store the chosen game type in G.g_SharedGameType before changing scenes; campaign goes
 * to profile selection, while survival and blitz go straight to zombie selection.
 */
package com.ZALSANOR.Scenes;

import com.ZALSANOR.InfectAllThem.G;
import com.ZALSANOR.InfectAllThem.R;
import com.ZALSANOR.Others.BsButton;

import org.cocos2d.layers.CCLayer;
import org.cocos2d.layers.CCScene;
import org.cocos2d.nodes.CCDirector;
import org.cocos2d.nodes.CCSprite;

public class MainMenuScene extends CCLayer {
	BsButton m_btnCampaign;
	BsButton m_btnSurvival;
	BsButton m_btnBlitz;
	BsButton m_btnHowToPlay;
	BsButton m_btnOptions;
	BsButton m_btnLike;
	BsButton m_btnGameCenter;
	
	/**
	 * The buttons share one x value, and their tops step down by 50 (285, 235, 185, 135, 85),
	 * forming a single evenly spaced column.
	 */
	private final int MAINMENU_CAMPAIGN_LEFT = 381;
	private final int MAINMENU_CAMPAIGN_TOP = 285;
	private final int MAINMENU_SURVIVAL_LEFT = 381;
	private final int MAINMENU_SURVIVAL_TOP = 235;
	private final int MAINMENU_BLITZ_LEFT = 381;
	private final int MAINMENU_BLITZ_TOP = 185;
	private final int MAINMENU_HOWTOPLAY_LEFT = 381;
	private final int MAINMENU_HOWTOPLAY_TOP = 135;
	private final int MAINMENU_OPTIONS_LEFT = 381;
	private final int MAINMENU_OPTIONS_TOP = 85;
	
	
	public static CCScene scene() {
		CCScene scene = CCScene.node();
		scene.addChild(new MainMenuScene());
		return scene;
	}
	
	public MainMenuScene() {
		isTouchEnabled_ = true;
		
		CCSprite bgSP = CCSprite.sprite(G._getImg("MainMenuBkgnd"));
		bgSP.setPosition(G.WIN_W / 2f, G.WIN_H / 2f);
		G.setScale(bgSP);
		addChild(bgSP);
		
		// One local is reused for each button and the layer keeps the button as a child, so none
		// of them is stored in the m_btn fields.
		BsButton bsBtn = BsButton.button(G._getImg("MainMenuCampaignBtnNormal"),
				G._getImg("MainMenuCampaignBtnDown"), this, "OnCampaignBtnClicked");
		bsBtn.setPosition(G._getX(MAINMENU_CAMPAIGN_LEFT), G._getY(MAINMENU_CAMPAIGN_TOP));
		addChild(bsBtn);
		
		bsBtn = BsButton.button(G._getImg("MainMenuSurvivalBtnNormal"),
				G._getImg("MainMenuSurvivalBtnDown"), this, "OnSurvivalBtnClicked");
		bsBtn.setPosition(G._getX(MAINMENU_SURVIVAL_LEFT), G._getY(MAINMENU_SURVIVAL_TOP));
		addChild(bsBtn);
		
		bsBtn = BsButton.button(G._getImg("MainMenuBlitzBtnNormal"), 
				G._getImg("MainMenuBlitzBtnDown"), this, "OnBlitzBtnClicked");
		bsBtn.setPosition(G._getX(MAINMENU_BLITZ_LEFT), G._getY(MAINMENU_BLITZ_TOP));
		addChild(bsBtn);
		
		bsBtn = BsButton.button(G._getImg("MainMenuHowToPlayBtnNormal")
				, G._getImg("MainMenuHowToPlayBtnDown"), this, "OnHowToPlayBtnClicked");
		bsBtn.setPosition(G._getX(MAINMENU_HOWTOPLAY_LEFT), G._getY(MAINMENU_HOWTOPLAY_TOP));
		addChild(bsBtn);
		
		bsBtn = BsButton.button(G._getImg("MainMenuOptionsBtnNormal")
				, G._getImg("MainMenuOptionsBtnDown"), this, "OnOptionsBtnClicked");
		bsBtn.setPosition(G._getX(MAINMENU_OPTIONS_LEFT), G._getY(MAINMENU_OPTIONS_TOP));
		addChild(bsBtn);
		
		
		G.loadSetting();
		G.playSound(R.raw.mainmenu_bgm);
	}
	
	public void OnCampaignBtnClicked(Object sender) {
		// The game type is set before the scene is replaced, so it is already in place when the
		// next scene is built.
		G.g_SharedGameType = G.NormalCampaign;
		CCDirector.sharedDirector().replaceScene(SelectProfileScene.scene());
	}
	
	public void OnSurvivalBtnClicked(Object sender) {
		G.g_SharedGameType = G.SurvivalCampaign;
		// Survival and blitz differ only in the game type they store, since both open the same
		// zombie selection scene.
		CCDirector.sharedDirector().replaceScene(SelectZombieScene.scene());
	}

	public void OnBlitzBtnClicked(Object sender) {
		G.g_SharedGameType = G.BlitzCampaign;
		CCDirector.sharedDirector().replaceScene(SelectZombieScene.scene());
	}
	
	public void OnHowToPlayBtnClicked(Object sender) {
		CCDirector.sharedDirector().replaceScene(HowToPlayScene.scene());
	}
	
	public void OnOptionsBtnClicked(Object sender) {
		CCDirector.sharedDirector().replaceScene(OptionsScene.scene());
	}

	public void OnLikeBtnClicked(Object sender) {
		
	}
}
