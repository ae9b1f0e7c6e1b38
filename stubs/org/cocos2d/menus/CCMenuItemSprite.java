// Stand-in for the cocos2d-android engine (not served by any registry): a menu item shown as its
// normal image, or its selected image while pressed.
package org.cocos2d.menus;

import org.cocos2d.nodes.CCNode;
import org.cocos2d.nodes.CCSprite;

public class CCMenuItemSprite extends CCMenuItem {
	private final CCSprite normalImage, selectedImage;

	protected CCMenuItemSprite(CCSprite normal, CCSprite selected, CCNode target, String selector) {
		super(target, selector);
		normalImage = normal;
		selectedImage = selected;
		for (CCSprite image : new CCSprite[] { normal, selected }) {
			image.setAnchorPoint(0, 0);
			image.setPosition(0, 0);
			addChild(image);
		}
		setContentSize(normal.getContentSize());
		unselected();
	}

	public static CCMenuItemSprite item(CCSprite normal, CCSprite selected, CCNode target, String selector) {
		return new CCMenuItemSprite(normal, selected, target, selector);
	}

	@Override
	public void selected() {
		normalImage.setVisible(false);
		selectedImage.setVisible(true);
	}

	@Override
	public void unselected() {
		normalImage.setVisible(true);
		selectedImage.setVisible(false);
	}

	public void setOpacity(int opacity) {
		normalImage.setOpacity(opacity);
		selectedImage.setOpacity(opacity);
	}
}
