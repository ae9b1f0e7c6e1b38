// Stand-in for the cocos2d-android engine (not served by any registry): an action that the main
// loop steps on its node every frame until it is done.
package org.cocos2d.actions.base;

import org.cocos2d.nodes.CCNode;

public abstract class CCAction {
	protected CCNode target;

	public void start(CCNode node) {
		target = node;
	}

	public abstract void step(float dt);

	public abstract boolean isDone();

	public void stop() {
	}
}
