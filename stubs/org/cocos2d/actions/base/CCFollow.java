// Stand-in for the cocos2d-android engine (not served by any registry): keeps its node placed so
// that the followed node stays in the middle of the window, within the given boundary.
package org.cocos2d.actions.base;

import org.cocos2d.nodes.CCDirector;
import org.cocos2d.nodes.CCNode;
import org.cocos2d.types.CGRect;
import org.cocos2d.types.CGSize;

public class CCFollow extends CCAction {
	private final CCNode followed;
	private final float left, right, bottom, top;

	protected CCFollow(CCNode followed, CGRect rect) {
		this.followed = followed;
		CGSize win = CCDirector.sharedDirector().winSize();
		float l = -(rect.origin.x + rect.size.width - win.width), r = -rect.origin.x;
		float b = -(rect.origin.y + rect.size.height - win.height), t = -rect.origin.y;
		// A boundary narrower than the window keeps the node centred on it.
		if (r < l) {
			l = r = (l + r) / 2;
		}
		if (t < b) {
			b = t = (b + t) / 2;
		}
		left = l;
		right = r;
		bottom = b;
		top = t;
	}

	public static CCFollow action(CCNode followed, CGRect rect) {
		return new CCFollow(followed, rect);
	}

	@Override
	public void step(float dt) {
		CGSize win = CCDirector.sharedDirector().winSize();
		float x = win.width / 2 - followed.getPosition().x;
		float y = win.height / 2 - followed.getPosition().y;
		target.setPosition(Math.max(left, Math.min(right, x)), Math.max(bottom, Math.min(top, y)));
	}

	@Override
	public boolean isDone() {
		return !followed.isRunning();
	}
}
