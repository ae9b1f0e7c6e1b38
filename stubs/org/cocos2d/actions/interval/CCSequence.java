// Stand-in for the cocos2d-android engine (not served by any registry): runs actions one after
// another.
package org.cocos2d.actions.interval;

import org.cocos2d.actions.base.CCFiniteTimeAction;
import org.cocos2d.nodes.CCNode;

public class CCSequence extends CCIntervalAction {
	private final CCFiniteTimeAction[] actions;
	private int current;
	private float currentStart;

	protected CCSequence(float duration, CCFiniteTimeAction[] actions) {
		super(duration);
		this.actions = actions;
	}

	public static CCSequence actions(CCFiniteTimeAction... actions) {
		float duration = 0;
		for (CCFiniteTimeAction action : actions) {
			duration += action.getDuration();
		}
		return new CCSequence(duration, actions);
	}

	@Override
	public void start(CCNode node) {
		super.start(node);
		current = 0;
		currentStart = 0;
		actions[0].start(node);
	}

	/** Finishes every action whose time has passed, then shows the current one at its fraction. */
	@Override
	public void update(float t) {
		while (current < actions.length) {
			CCFiniteTimeAction action = actions[current];
			float local = elapsed - currentStart;
			if (local < action.getDuration()) {
				action.update(local / action.getDuration());
				return;
			}
			action.update(1);
			action.stop();
			currentStart += action.getDuration();
			if (++current < actions.length) {
				actions[current].start(target);
			}
		}
	}

	@Override
	public void stop() {
		if (current < actions.length) {
			actions[current].stop();
		}
	}
}
