/*
 * Shows a full-screen congratulation background with a single back button centred near the bottom.
 * Pressing the button replaces the running scene with the main menu scene.
 */
package com.ZALSANOR.Scenes;

import com.ZALSANOR.InfectAllThem.G;
import com.ZALSANOR.Others.BsButton;

import org.cocos2d.layers.CCLayer;
import org.cocos2d.layers.CCScene;
import org.cocos2d.nodes.CCDirector;
import org.cocos2d.nodes.CCSprite;

public class CongratulationScene extends CCLayer {

	/**
	 * Wraps a new layer in a scene, ready to pass to the director.
	 */
	public static CCScene scene() {
		CCScene scene = CCScene.node();
		
		CongratulationScene layer = new CongratulationScene();
		
		scene.addChild(layer);
		
		return scene;
	}
	
	public CongratulationScene() {
		setIsTouchEnabled(true);
		
		CCSprite bgSP = CCSprite.sprite(G._getImg("CongratulationBkgnd"));
		G.setScale(bgSP);
		bgSP.setPosition(G.WIN_W / 2.0f, G.WIN_H / 2.0f);
		this.addChild(bgSP);	

		// The selector is given by name, so onBackBtnClicked must stay public and keep its Object
		// parameter.
		BsButton backBtn = BsButton.button(G._getImg("BackBtnNormal"), G._getImg("BackBtnDown"), this, "onBackBtnClicked");
		backBtn.setPosition(G.WIN_W / 2.0f, G._getY(40));
		this.addChild(backBtn, 1);
	}
	
	public void onBackBtnClicked(Object sender) {
		// replaceScene swaps this scene out, so nothing returns here afterwards.
		CCDirector.sharedDirector().replaceScene(MainMenuScene.scene());
	}
}
