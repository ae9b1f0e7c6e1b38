/*
 * Shows a touch slider for volume: a full-volume sprite is drawn over an empty-volume sprite at
 * the same position. Touching or dragging inside the bar's rectangle sets the volume from the
 * horizontal position. setVolume crops the top sprite to that fraction of its width.
 */
package com.ZALSANOR.Others;

import android.view.MotionEvent;

import com.ZALSANOR.InfectAllThem.G;

import org.cocos2d.layers.CCLayer;
import org.cocos2d.nodes.CCDirector;
import org.cocos2d.nodes.CCSprite;
import org.cocos2d.types.CGPoint;
import org.cocos2d.types.CGRect;
import org.cocos2d.types.CGSize;

public class VolumeBar extends CCLayer {
	
	CCSprite 	m_spMax;
	CCSprite 	m_spMin;
	boolean 	m_bDrag;
	/**
	 * The hit rectangle in screen coordinates. Its origin is the sprites' bottom-left corner,
	 * since they use a (0,0) anchor.
	 */
	CGRect		m_rect = CGRect.zero();
	CGPoint		m_ptTouch;
	float		m_fVolume;
	
	public VolumeBar(String sVolumeMax, String sVolumeMin, CGPoint pos) {
		
		setIsTouchEnabled(true);
		
		m_spMin = CCSprite.sprite(sVolumeMin);
		G.setScale(m_spMin);
		m_spMin.setPosition(pos);
		m_spMin.setAnchorPoint(0, 0);
		this.addChild(m_spMin, 0);
		
		m_spMax = CCSprite.sprite(sVolumeMax);
		G.setScale(m_spMax);
		m_spMax.setPosition(pos);
		m_spMax.setAnchorPoint(0, 0);
		this.addChild(m_spMax, 1);
		
		// The size goes through G's scaling helpers so that it matches the scaled sprite on
		// screen.
		m_rect.size = CGSize.make(G._getX(m_spMax.getContentSize().width), G._getY(m_spMax.getContentSize().height));
		m_rect.origin = pos;
	}
	
	public float getVolume() {
		return m_fVolume;
	}
	
	public void setVolume(float fVolume) {
		// Values outside 0 to 1 are ignored, and the bar keeps its last value.
		if (fVolume < 0 || fVolume > 1.0f) {
			return;
		}
		
		m_fVolume = fVolume;
		// Only the left part of the texture is shown; for example, 0.5 shows the left half of the
		// full sprite over the empty one.
		m_spMax.setTextureRect(0, 0, m_fVolume * m_spMax.getTexture().getContentSize().width, m_spMax.getTexture().getContentSize().height, false);
	}

	@Override
	public boolean ccTouchesBegan(MotionEvent event) {
		
		// Touch coordinates have y pointing down, so they are converted to GL coordinates before
		// the hit test.
		CGPoint location = CCDirector.sharedDirector().convertToGL(CGPoint.ccp(event.getX(), event.getY()));
		
		if (CGRect.containsPoint(m_rect, location)) {
			float fWidth = m_rect.size.width;
			// With an origin x of 100 and a width of 200, a touch at x 150 gives a volume of 0.25.
			float fX	 = location.x - m_rect.origin.x;
			
			setVolume(fX / fWidth);
			
			return true;
		}
		return false;
	}

	@Override
	public boolean ccTouchesMoved(MotionEvent event) {
		CGPoint location = CCDirector.sharedDirector().convertToGL(CGPoint.ccp(event.getX(), event.getY()));
		
		// A drag that leaves the rectangle stops changing the volume, and the bar keeps the last
		// value set inside it.
		if (CGRect.containsPoint(m_rect, location)) {
			float fWidth = m_rect.size.width;
			float fX	 = location.x - m_rect.origin.x;

			setVolume(fX / fWidth);
			return true;
		}
		
		return false;
	}
}
