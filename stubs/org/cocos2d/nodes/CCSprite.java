// Stand-in for the cocos2d-android engine (not served by any registry): an image node. Its
// texture, texture rectangle, flip, colour and opacity are kept; nothing is drawn.
package org.cocos2d.nodes;

import org.cocos2d.opengl.CCTexture2D;
import org.cocos2d.types.CGRect;
import org.cocos2d.types.ccColor3B;

public class CCSprite extends CCNode {
	private CCTexture2D texture;
	private CGRect textureRect = CGRect.zero();
	private boolean flipX;
	private ccColor3B color = ccColor3B.ccWHITE;
	private int opacity = 255;

	protected CCSprite() {
		setAnchorPoint(0.5f, 0.5f);
	}

	public CCSprite(String filepath) {
		this();
		texture = CCTextureCache.sharedTextureCache().addImage(filepath);
		setTextureRect(0, 0, texture.getContentSize().width, texture.getContentSize().height, false);
	}

	public static CCSprite sprite(String filepath) {
		return new CCSprite(filepath);
	}

	public void setTexture(CCTexture2D texture) {
		this.texture = texture;
	}

	public CCTexture2D getTexture() {
		return texture;
	}

	public void setTextureRect(CGRect rect) {
		setTextureRect(rect.origin.x, rect.origin.y, rect.size.width, rect.size.height, false);
	}

	/** Crops the texture; the content size becomes the rectangle's size. */
	public void setTextureRect(float x, float y, float w, float h, boolean rotated) {
		textureRect = CGRect.make(x, y, w, h);
		setContentSize(textureRect.size);
	}

	public CGRect getTextureRect() {
		return CGRect.make(textureRect.origin.x, textureRect.origin.y, textureRect.size.width, textureRect.size.height);
	}

	public void setFlipX(boolean flipX) {
		this.flipX = flipX;
	}

	public void setColor(ccColor3B color) {
		this.color = color;
	}

	public void setOpacity(int opacity) {
		this.opacity = opacity;
	}

	public int getOpacity() {
		return opacity;
	}
}
