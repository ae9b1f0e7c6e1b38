/*
 * Draws a horizontal health bar as a green layer over a black background layer, both anchored at
 * their bottom-left corner. The current health is stored as a value, and each setHealth call
 * resizes the green layer to that fraction of the full width.
 */
package com.ZALSANOR.Others;

import com.ZALSANOR.InfectAllThem.G;

import org.cocos2d.layers.CCColorLayer;
import org.cocos2d.layers.CCLayer;
import org.cocos2d.types.CGSize;
import org.cocos2d.types.ccColor4B;
import org.cocos2d.utils.javolution.MathLib;

public class HealthGraph extends CCLayer {
	float m_fHealthMax;
	float m_fCurHealth;
	float m_fWidth;
	CCColorLayer m_HealthLayer;
	CCColorLayer m_HealthBack;
	
	public HealthGraph(float fMax, CGSize size) {
		// The bar is display-only, so it turns off input for this layer.
		isAccelerometerEnabled_ = false;
		isTouchEnabled_ = false;
		m_fHealthMax = fMax;
		m_fCurHealth = fMax;
		
		m_HealthBack = CCColorLayer.node(ccColor4B.ccc4(0, 0, 0, 255));
		m_HealthBack.setContentSize(size);
		G.setScale(m_HealthBack);
		m_HealthBack.setAnchorPoint(0, 0);
		m_HealthBack.setPosition(0, 0);
		addChild(m_HealthBack);
		
		m_HealthLayer = CCColorLayer.node(ccColor4B.ccc4(0, 255, 0, 255));
		// The green layer is one unit shorter than the black one, so a thin dark strip of the
		// background shows above it.
		m_HealthLayer.setContentSize(CGSize.make(size.width, size.height - 1));
		G.setScale(m_HealthLayer);
		m_HealthLayer.setAnchorPoint(0, 0);
		m_HealthLayer.setPosition(0, 0);
		addChild(m_HealthLayer);
		
		// The unscaled full width is the basis for every later width change.
		m_fWidth = size.width;
	}
	
	public float getHealth() {
		return m_fCurHealth;
	}
	
	public void setHealth(float fHealth) {
		
		// Negative values are ignored, and the bar keeps its previous health.
		if (fHealth < 0) {
			return;
		}
		
		// Values above the maximum are clamped. With a width of 100 and a maximum of 50, setting
		// 20 gives a width of 40, and setting 80 gives the full 100.
		m_fCurHealth = MathLib.min(fHealth, m_fHealthMax);
		
		m_HealthLayer.changeWidth(m_fWidth * m_fCurHealth / m_fHealthMax);
	}
	
	public void setHealthBarPosition(float x, float y) {
		m_HealthLayer.setPosition(x, y);
		m_HealthBack.setPosition(x, y);
	}
}
