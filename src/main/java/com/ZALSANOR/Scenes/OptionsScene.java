/*
 * Builds the options screen, where the player sets sound-effect and music volume and picks one of
 * three control modes. The constructor stacks the background, the control panel with the back
 * button, and then the volume bars and mode toggles. The bars start from G's stored volumes. The
 * toggles start from G.g_ControlMethod. Each mode handler writes G.g_ControlMethod at once and
 * keeps the three toggles mutually exclusive. Volumes are copied back into G only when Back is
 * pressed, which then calls G.saveSetting and returns to the main menu.
 */
package com.ZALSANOR.Scenes;

import com.ZALSANOR.InfectAllThem.G;
import com.ZALSANOR.Others.BsButton;
import com.ZALSANOR.Others.BsToggleButton;
import com.ZALSANOR.Others.VolumeBar;

import org.cocos2d.layers.CCLayer;
import org.cocos2d.layers.CCScene;
import org.cocos2d.nodes.CCDirector;
import org.cocos2d.nodes.CCSprite;
import org.cocos2d.types.CGPoint;

public class OptionsScene extends CCLayer {

	/**
	 * Raw layout numbers that are always passed through G._getX or G._getY before reaching
	 * setPosition, never used directly.
	 */
	private final int OPTIONS_TITLE_TOP = 280;
	
	private final int OPTIONS_SOUNDFX_BAR_LEFT = 250;
	private final int OPTIONS_SOUNDFX_BAR_TOP = 195;
	private final int OPTIONS_MUSIC_BAR_LEFT = 250;
	private final int OPTIONS_MUSIC_BAR_TOP = 150;
	
	private final int OPTIONS_FIXEDTILT_BTN_LEFT = 215;
	private final int OPTIONS_FIXEDTILT_BTN_TOP = 110;
	private final int OPTIONS_AUTOTILT_BTN_LEFT = 300;
	private final int OPTIONS_AUTOTILT_BTN_TOP = 110;
	private final int OPTIONS_JOYPAD_BTN_LEFT = 385;
	private final int OPTIONS_JOYPAD_BTN_TOP = 110;
	public static final int OPTIONS_BACK_BTN_TOP = 40;
	
	/**
	 * Initialised from G.getEffectVolume and G.getSoundVolume; this class copies their values back
	 * into G only in onBackBtnClicked.
	 */
	VolumeBar	m_barEffect, m_barSound;
	/**
	 * The three toggles form a radio group: every handler below sets exactly one of them on and
	 * the other two off.
	 */
	BsToggleButton m_btnFixedTilt;
	BsToggleButton m_btnAutoTilt;
	BsToggleButton m_btnJoyPad;
	
	public static CCScene scene() {
		CCScene scene = CCScene.node();
		scene.addChild(new OptionsScene());
		return scene;
	}
	
	public OptionsScene() {
		// Order sets drawing order, since all these children share the default z: the background
		// goes in first, then the control panel, and the bars and toggles last so they sit on top
		// of it.
		this.setIsTouchEnabled(true);
		loadBackground();
		loadButtons();
		loadControls();
	}
	
	public void loadBackground() {
		CCSprite bgSP = CCSprite.sprite(G._getImg("MainMenuBkgnd"));
		G.setScale(bgSP);
		bgSP.setPosition(G.WIN_W/2, G.WIN_H/2);
		addChild(bgSP);
		
		bgSP = CCSprite.sprite(G._getImg("OptionsTitle"));
		G.setScale(bgSP);
		bgSP.setPosition(G.WIN_W/2, G._getY(OPTIONS_TITLE_TOP));
		addChild(bgSP);
	}
	
	public void loadButtons() {
		// Panel sprite added before loadControls runs, so the bars and toggles are drawn over it.
		CCSprite sp = CCSprite.sprite(G._getImg("OptionsControlBkgnd"));
		G.setScale(sp);
		sp.setPosition(G.WIN_W/2, G.WIN_H/2);
		addChild(sp);
		
		BsButton backBtn = BsButton.button(G._getImg("BackBtnNormal"), G._getImg("BackBtnDown"), this, "onBackBtnClicked");
		backBtn.setPosition(G.WIN_W/2, G._getY(OPTIONS_BACK_BTN_TOP));
		// Given z 1 so the back button stays above the panel and background, which use the default
		// z.
		addChild(backBtn, 1);
	}
	
	public void loadControls()	{
		m_barEffect = new VolumeBar(G._getImg("OptionsVolumeMax"), G._getImg("OptionsVolumeMin"), CGPoint.make(G._getX(OPTIONS_SOUNDFX_BAR_LEFT), G._getY(OPTIONS_SOUNDFX_BAR_TOP)));
		this.addChild(m_barEffect);
		m_barEffect.setVolume(G.getEffectVolume());
		
		m_barSound = new VolumeBar(G._getImg("OptionsVolumeMax"), G._getImg("OptionsVolumeMin"), CGPoint.make(G._getX(OPTIONS_MUSIC_BAR_LEFT), G._getY(OPTIONS_MUSIC_BAR_TOP)));
		this.addChild(m_barSound);
		m_barSound.setVolume(G.getSoundVolume());
		
		m_btnFixedTilt = BsToggleButton.button(G._getImg("OptionsFixedNormal"), G._getImg("OptionsFixedDown"), this, "onFixedTiltBtnClicked");
		m_btnFixedTilt.setPosition(G._getX(OPTIONS_FIXEDTILT_BTN_LEFT), G._getY(OPTIONS_FIXEDTILT_BTN_TOP));
		this.addChild(m_btnFixedTilt);
		// Each toggle starts pressed only if G.g_ControlMethod equals its mode; if the value
		// matches none of the three, all start released.
		m_btnFixedTilt.setState(G.g_ControlMethod == G.FixedTilt);
		
		m_btnAutoTilt = BsToggleButton.button(G._getImg("OptionsTiltNormal"), G._getImg("OptionsTiltDown"), this, "onAutoTiltBtnClicked");
		m_btnAutoTilt.setPosition(G._getX(OPTIONS_AUTOTILT_BTN_LEFT), G._getY(OPTIONS_AUTOTILT_BTN_TOP));
		this.addChild(m_btnAutoTilt);
		m_btnAutoTilt.setState(G.g_ControlMethod == G.AutoTilt);
		
		m_btnJoyPad = BsToggleButton.button(G._getImg("OptionsJoypadNormal"), G._getImg("OptionsJoypadDown"), this, "onJoyPadBtnClicked");
		m_btnJoyPad.setPosition(G._getX(OPTIONS_JOYPAD_BTN_LEFT), G._getY(OPTIONS_JOYPAD_BTN_TOP));
		this.addChild(m_btnJoyPad);
		m_btnJoyPad.setState(G.g_ControlMethod == G.JoyPad);
	}
	
	/**
	 * The control method is already in G from the click handlers, so only the two volumes need
	 * copying before G.saveSetting; the scene is replaced last so the saved values are in place
	 * before the main menu is built.
	 */
	public void onBackBtnClicked(Object sender) {
		G.setSoundVolume(m_barSound.getVolume());
		G.setEffectVolume(m_barEffect.getVolume());
		G.saveSetting();
		CCDirector.sharedDirector().replaceScene(MainMenuScene.scene());
	}
	
	/**
	 * Sets the mode immediately and forces this toggle on and the others off, even if it was
	 * already on, so a repeated tap cannot leave it released.
	 */
	public void onFixedTiltBtnClicked(Object sender) {
		G.g_ControlMethod = G.FixedTilt;
		m_btnFixedTilt.setState(true);
		m_btnAutoTilt.setState(false);
		m_btnJoyPad.setState(false);
	}
	
	public void onAutoTiltBtnClicked(Object sender) {
		G.g_ControlMethod = G.AutoTilt;
		m_btnFixedTilt.setState(false);
		m_btnAutoTilt.setState(true);
		m_btnJoyPad.setState(false);
	}
	
	public void onJoyPadBtnClicked(Object sender) {
		G.g_ControlMethod = G.JoyPad;
		m_btnFixedTilt.setState(false);
		m_btnAutoTilt.setState(false);
		m_btnJoyPad.setState(true);
	}
}
