/*
 * Wraps one sprite menu item in its own one-item menu, so a button can be positioned and added
 * like a single node. The factories build the normal and pressed sprites from image names and bind
 * the selector to the target.
 */
package com.ZALSANOR.Others;

import com.ZALSANOR.InfectAllThem.G;

import org.cocos2d.menus.CCMenu;
import org.cocos2d.menus.CCMenuItem;
import org.cocos2d.menus.CCMenuItemSprite;
import org.cocos2d.nodes.CCNode;
import org.cocos2d.nodes.CCSprite;

public class BsButton extends CCMenu {
	
	public BsButton(CCMenuItem item) {
		super(item);
	}

	public static BsButton button(String normal, String select, CCNode target, String selector) {
		return button(normal, select, target, selector, false);
	}
	
	public void setEnable(boolean bEnable) {
		setIsTouchEnabled(bEnable);
		// A disabled button stays on screen but is dimmed to 80 of 255 opacity, and it no longer
		// takes touches.
		setOpacity(bEnable ? 255 : 80);
	}
	
	public static BsButton button(String normal, String select, CCNode target, String selector, boolean bMirror) {
		CCSprite sprite = CCSprite.sprite(normal);
		// The mirror flag flips both sprites, so the pressed state matches the normal state.
		sprite.setFlipX(bMirror);
		CCSprite sprite2 = CCSprite.sprite(select);
		sprite2.setFlipX(bMirror);
		CCMenuItemSprite item = CCMenuItemSprite.item(sprite, sprite2, target, selector);
		G.setScale(item);
		return new BsButton(item);
	}
}
