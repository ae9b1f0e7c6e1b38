// Stand-in for the cocos2d-android engine (not served by any registry): a layer, window-sized,
// that may take touches and accelerometer readings from the director.
package org.cocos2d.layers;

import android.view.MotionEvent;

import org.cocos2d.nodes.CCDirector;
import org.cocos2d.nodes.CCNode;

public class CCLayer extends CCNode {
	protected boolean isTouchEnabled_;
	protected boolean isAccelerometerEnabled_;

	public CCLayer() {
		isRelativeAnchorPoint = false;
		setAnchorPoint(0.5f, 0.5f);
		setContentSize(CCDirector.sharedDirector().winSize());
	}

	public static CCLayer node() {
		return new CCLayer();
	}

	public void setIsTouchEnabled(boolean enabled) {
		isTouchEnabled_ = enabled;
	}

	public boolean isTouchEnabled() {
		return isTouchEnabled_;
	}

	public void setIsAccelerometerEnabled(boolean enabled) {
		isAccelerometerEnabled_ = enabled;
	}

	public boolean isAccelerometerEnabled() {
		return isAccelerometerEnabled_;
	}

	@Override
	public void onEnter() {
		// Unlike cocos2d's onEnter, which registers touch-enabled layers with its touch
		// dispatcher, this registers no touches; the director finds them per press.
		if (isAccelerometerEnabled_) {
			CCDirector.sharedDirector().registerAccelerometer();
		}
		super.onEnter();
	}

	public boolean ccTouchesBegan(MotionEvent event) {
		return false;
	}

	public boolean ccTouchesMoved(MotionEvent event) {
		return false;
	}

	public boolean ccTouchesEnded(MotionEvent event) {
		return false;
	}

	public void ccAccelerometerChanged(float x, float y, float z) {
	}
}
