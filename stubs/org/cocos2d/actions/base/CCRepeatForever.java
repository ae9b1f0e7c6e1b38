// Stand-in for the cocos2d-android engine (not served by any registry): repeats an action forever.
package org.cocos2d.actions.base;

import org.cocos2d.nodes.CCNode;

public class CCRepeatForever extends CCAction {
	private final CCFiniteTimeAction other;

	protected CCRepeatForever(CCFiniteTimeAction other) {
		this.other = other;
	}

	public static CCRepeatForever action(CCFiniteTimeAction other) {
		return new CCRepeatForever(other);
	}

	@Override
	public void start(CCNode node) {
		super.start(node);
		other.start(node);
	}

	@Override
	public void step(float dt) {
		other.step(dt);
		if (other.isDone()) {
			float over = other.elapsed - other.duration;
			other.stop();
			other.start(target);
			other.elapsed = over;
		}
	}

	@Override
	public boolean isDone() {
		return false;
	}

	@Override
	public void stop() {
		other.stop();
	}
}
