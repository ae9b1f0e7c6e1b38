// Stand-in for the cocos2d-android engine (not served by any registry): the scene-graph node.
// Nothing is drawn; position, anchor, size, scale, visibility, children, actions and timers are
// real and can be read back.
package org.cocos2d.nodes;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

import org.cocos2d.actions.base.CCAction;
import org.cocos2d.types.CGPoint;
import org.cocos2d.types.CGRect;
import org.cocos2d.types.CGSize;

public class CCNode {
	protected CGPoint position = CGPoint.zero();
	protected CGPoint anchorPoint = CGPoint.zero();
	protected CGSize contentSize = CGSize.make(0, 0);
	protected float scaleX = 1, scaleY = 1, rotation;
	protected boolean visible = true;
	/** Sprites, labels and menu items pivot on the anchor; layers, scenes and menus do not. */
	protected boolean isRelativeAnchorPoint = true;
	protected boolean isRunning;
	private CCNode parent;
	private int zOrder;
	private final List<CCNode> children = new ArrayList<CCNode>();
	private final List<CCAction> actions = new ArrayList<CCAction>();
	private final List<Timer> timers = new ArrayList<Timer>();

	private static class Timer {
		Method method;
		float interval, elapsed;
	}

	public static CCNode node() {
		return new CCNode();
	}

	public void setPosition(float x, float y) {
		position = CGPoint.make(x, y);
	}

	public void setPosition(CGPoint p) {
		setPosition(p.x, p.y);
	}

	public CGPoint getPosition() {
		return CGPoint.make(position.x, position.y);
	}

	public void setAnchorPoint(float x, float y) {
		anchorPoint = CGPoint.make(x, y);
	}

	public void setContentSize(CGSize size) {
		contentSize = CGSize.make(size.width, size.height);
	}

	public CGSize getContentSize() {
		return CGSize.make(contentSize.width, contentSize.height);
	}

	public void setScale(float s) {
		scaleX = scaleY = s;
	}

	public void setScaleX(float s) {
		scaleX = s;
	}

	public void setScaleY(float s) {
		scaleY = s;
	}

	public float getScaleX() {
		return scaleX;
	}

	public float getScaleY() {
		return scaleY;
	}

	public void setRotation(float r) {
		rotation = r;
	}

	public void setVisible(boolean v) {
		visible = v;
	}

	public boolean getVisible() {
		return visible;
	}

	public boolean isRunning() {
		return isRunning;
	}

	public CCNode getParent() {
		return parent;
	}

	public List<CCNode> getChildren() {
		return new ArrayList<CCNode>(children);
	}

	public void addChild(CCNode child) {
		addChild(child, 0);
	}

	/** Among equal z, a child added later comes after (is drawn over) the earlier ones. */
	public void addChild(CCNode child, int z) {
		child.parent = this;
		insertChild(child, z);
		if (isRunning) {
			child.onEnter();
		}
	}

	public void reorderChild(CCNode child, int z) {
		children.remove(child);
		insertChild(child, z);
	}

	private void insertChild(CCNode child, int z) {
		child.zOrder = z;
		int i = 0;
		while (i < children.size() && children.get(i).zOrder <= z) {
			i++;
		}
		children.add(i, child);
	}

	public void removeChild(CCNode child, boolean cleanup) {
		if (!children.contains(child)) {
			return;
		}
		if (child.isRunning) {
			child.onExit();
		}
		if (cleanup) {
			child.cleanup();
		}
		children.remove(child);
		child.parent = null;
	}

	public void removeFromParentAndCleanup(boolean cleanup) {
		if (parent != null) {
			parent.removeChild(this, cleanup);
		}
	}

	public void cleanup() {
		stopAllActions();
		timers.clear();
		for (CCNode child : getChildren()) {
			child.cleanup();
		}
	}

	public void onEnter() {
		isRunning = true;
		for (CCNode child : getChildren()) {
			if (child.parent == this && !child.isRunning) {
				child.onEnter();
			}
		}
	}

	public void onExit() {
		isRunning = false;
		for (CCNode child : getChildren()) {
			if (child.parent == this && child.isRunning) {
				child.onExit();
			}
		}
	}

	public void runAction(CCAction action) {
		actions.add(action);
		action.start(this);
	}

	public void stopAllActions() {
		for (CCAction action : new ArrayList<CCAction>(actions)) {
			action.stop();
		}
		actions.clear();
	}

	/** Calls the public method selector(float dt) on this node every interval seconds while it runs. */
	public void schedule(String selector, float interval) {
		Timer timer = new Timer();
		try {
			timer.method = getClass().getMethod(selector, float.class);
		} catch (NoSuchMethodException e) {
			throw new IllegalArgumentException(selector, e);
		}
		timer.interval = interval;
		timers.add(timer);
	}

	/** One frame of the main loop: this node's actions and timers, then its children's. */
	void step(float dt) {
		for (CCAction action : new ArrayList<CCAction>(actions)) {
			if (!isRunning || !actions.contains(action)) {
				continue;
			}
			action.step(dt);
			if (action.isDone()) {
				action.stop();
				actions.remove(action);
			}
		}
		for (Timer timer : new ArrayList<Timer>(timers)) {
			timer.elapsed += dt;
			if (isRunning && timers.contains(timer) && timer.elapsed >= timer.interval) {
				float elapsed = timer.elapsed;
				timer.elapsed = Math.min(elapsed - timer.interval, timer.interval);
				try {
					timer.method.invoke(this, elapsed);
				} catch (ReflectiveOperationException e) {
					throw new RuntimeException(e);
				}
			}
		}
		for (CCNode child : getChildren()) {
			if (child.parent == this && child.isRunning) {
				child.step(dt);
			}
		}
	}

	/** Adds this node and its descendants in drawing order (back to front) to the list. */
	void collect(List<CCNode> out) {
		List<CCNode> list = getChildren();
		int i = 0;
		for (; i < list.size() && list.get(i).zOrder < 0; i++) {
			list.get(i).collect(out);
		}
		out.add(this);
		for (; i < list.size(); i++) {
			list.get(i).collect(out);
		}
	}

	/** A point in this node's space, in its parent's space. */
	public CGPoint convertToParentSpace(float x, float y) {
		float ax = anchorPoint.x * contentSize.width, ay = anchorPoint.y * contentSize.height;
		float px = position.x + scaleX * (x - ax), py = position.y + scaleY * (y - ay);
		if (!isRelativeAnchorPoint) {
			px += ax;
			py += ay;
		}
		return CGPoint.make(px, py);
	}

	public CGPoint convertToWorldSpace(float x, float y) {
		CGPoint p = CGPoint.make(x, y);
		for (CCNode node = this; node != null; node = node.parent) {
			p = node.convertToParentSpace(p.x, p.y);
		}
		return p;
	}

	/** This node's rectangle in its parent's space (rotation is ignored). */
	public CGRect getBoundingBox() {
		CGPoint a = convertToParentSpace(0, 0);
		CGPoint b = convertToParentSpace(contentSize.width, contentSize.height);
		return CGRect.make(Math.min(a.x, b.x), Math.min(a.y, b.y), Math.abs(b.x - a.x), Math.abs(b.y - a.y));
	}

	/** This node's rectangle on the screen. */
	public CGRect getWorldBox() {
		CGPoint a = convertToWorldSpace(0, 0);
		CGPoint b = convertToWorldSpace(contentSize.width, contentSize.height);
		return CGRect.make(Math.min(a.x, b.x), Math.min(a.y, b.y), Math.abs(b.x - a.x), Math.abs(b.y - a.y));
	}
}
