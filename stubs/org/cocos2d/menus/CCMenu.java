// Stand-in for the cocos2d-android engine (not served by any registry): a layer of menu items,
// which takes the touches that land on one of its items.
package org.cocos2d.menus;

import org.cocos2d.layers.CCLayer;
import org.cocos2d.nodes.CCNode;
import org.cocos2d.types.CGPoint;
import org.cocos2d.types.CGRect;

public class CCMenu extends CCLayer {
	protected CCMenu(CCMenuItem... items) {
		isTouchEnabled_ = true;
		for (CCMenuItem item : items) {
			addChild(item);
		}
	}

	public void setOpacity(int opacity) {
		for (CCNode child : getChildren()) {
			if (child instanceof CCMenuItemSprite) {
				((CCMenuItemSprite) child).setOpacity(opacity);
			}
		}
	}

	/** The visible item whose rectangle on the screen holds the point, or null. */
	public CCMenuItem itemForTouch(CGPoint location) {
		for (CCNode child : getChildren()) {
			if (child instanceof CCMenuItem && child.getVisible() && CGRect.containsPoint(child.getWorldBox(), location)) {
				return (CCMenuItem) child;
			}
		}
		return null;
	}
}
