// Stand-in for the cocos2d-android engine (not served by any registry): a menu item that calls
// its target's selector(Object sender) when activated.
package org.cocos2d.menus;

import java.lang.reflect.Method;

import org.cocos2d.nodes.CCNode;

public class CCMenuItem extends CCNode {
	private final Object target;
	private final String selector;

	protected CCMenuItem(Object target, String selector) {
		this.target = target;
		this.selector = selector;
		setAnchorPoint(0.5f, 0.5f);
	}

	/** Shows the item pressed; the base item has nothing to show. */
	public void selected() {
	}

	public void unselected() {
	}

	public void activate() {
		try {
			Method method = target.getClass().getMethod(selector, Object.class);
			method.invoke(target, this);
		} catch (ReflectiveOperationException e) {
			throw new RuntimeException(selector, e);
		}
	}
}
