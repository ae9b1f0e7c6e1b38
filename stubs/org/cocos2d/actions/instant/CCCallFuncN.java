// Stand-in for the cocos2d-android engine (not served by any registry): calls its target's
// selector(Object sender) with the node that runs it.
package org.cocos2d.actions.instant;

import org.cocos2d.actions.base.CCFiniteTimeAction;

public class CCCallFuncN extends CCFiniteTimeAction {
	private final Object callTarget;
	private final String selector;

	protected CCCallFuncN(Object target, String selector) {
		super(0);
		callTarget = target;
		this.selector = selector;
	}

	public static CCCallFuncN action(Object target, String selector) {
		return new CCCallFuncN(target, selector);
	}

	@Override
	public void update(float t) {
		try {
			callTarget.getClass().getMethod(selector, Object.class).invoke(callTarget, target);
		} catch (ReflectiveOperationException e) {
			throw new RuntimeException(selector, e);
		}
	}
}
