// Stand-in for the cocos2d-android engine (not served by any registry): scales a node to a value.
package org.cocos2d.actions.interval;

import org.cocos2d.nodes.CCNode;

public class CCScaleTo extends CCIntervalAction {
	private final float endScale;
	private float startX, startY;

	protected CCScaleTo(float duration, float scale) {
		super(duration);
		endScale = scale;
	}

	public static CCScaleTo action(float duration, float scale) {
		return new CCScaleTo(duration, scale);
	}

	@Override
	public void start(CCNode node) {
		super.start(node);
		startX = node.getScaleX();
		startY = node.getScaleY();
	}

	@Override
	public void update(float t) {
		target.setScaleX(startX + (endScale - startX) * t);
		target.setScaleY(startY + (endScale - startY) * t);
	}
}
