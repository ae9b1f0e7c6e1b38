// Stand-in for the cocos2d-android engine (not served by any registry): a scene that hands over
// to the given scene when its duration has passed. No fade is drawn.
package org.cocos2d.transitions;

import org.cocos2d.layers.CCScene;
import org.cocos2d.nodes.CCDirector;
import org.cocos2d.types.ccColor3B;

public class CCFadeTransition extends CCScene {
	private final CCScene inScene;

	protected CCFadeTransition(float duration, CCScene scene) {
		inScene = scene;
		schedule("finish", duration);
	}

	public static CCFadeTransition transition(float duration, CCScene scene, ccColor3B color) {
		return new CCFadeTransition(duration, scene);
	}

	public void finish(float dt) {
		CCDirector.sharedDirector().replaceScene(inScene);
	}
}
