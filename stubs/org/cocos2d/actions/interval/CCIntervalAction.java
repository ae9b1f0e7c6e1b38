// Stand-in for the cocos2d-android engine (not served by any registry): an action over time.
package org.cocos2d.actions.interval;

import org.cocos2d.actions.base.CCFiniteTimeAction;

public abstract class CCIntervalAction extends CCFiniteTimeAction {
	protected CCIntervalAction(float duration) {
		super(duration);
	}
}
