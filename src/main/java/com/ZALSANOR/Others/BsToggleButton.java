package com.ZALSANOR.Others;

import com.ZALSANOR.InfectAllThem.G;

import org.cocos2d.menus.CCMenu;
import org.cocos2d.menus.CCMenuItem;
import org.cocos2d.menus.CCMenuItemSprite;
import org.cocos2d.nodes.CCNode;
import org.cocos2d.nodes.CCSprite;
import org.cocos2d.opengl.CCTexture2D;

/**
 * Single-item menu like BsButton that keeps an on and off state: on shows the select image, off the
 * normal one. A tap only calls the selector; its handler sets the states.
 */
public class BsToggleButton extends CCMenu {
	CCSprite m_spShown;
	CCTexture2D m_texNormal;
	CCTexture2D m_texSelect;

	public BsToggleButton(CCMenuItem item, CCSprite shown, CCTexture2D select) {
		super(item);
		m_spShown = shown;
		m_texNormal = shown.getTexture();
		m_texSelect = select;
	}

	public static BsToggleButton button(String normal, String select, CCNode target, String selector) {
		CCSprite sprite = CCSprite.sprite(normal);
		CCSprite sprite2 = CCSprite.sprite(select);
		CCMenuItemSprite item = CCMenuItemSprite.item(sprite, sprite2, target, selector);
		G.setScale(item);
		return new BsToggleButton(item, sprite, sprite2.getTexture());
	}

	public void setState(boolean bState) {
		m_spShown.setTexture(bState ? m_texSelect : m_texNormal);
	}
}
