// Stand-in for the cocos2d-android engine (not served by any registry): shows an animation's
// frames on a sprite in turn over the duration, restoring the original image at the end if asked.
package org.cocos2d.actions.interval;

import java.util.List;

import org.cocos2d.nodes.CCAnimation;
import org.cocos2d.nodes.CCNode;
import org.cocos2d.nodes.CCSprite;
import org.cocos2d.opengl.CCTexture2D;
import org.cocos2d.types.CGRect;

public class CCAnimate extends CCIntervalAction {
	private final CCAnimation animation;
	private final boolean restoreOriginalFrame;
	private CCTexture2D originalTexture;
	private CGRect originalRect;

	protected CCAnimate(float duration, CCAnimation animation, boolean restoreOriginalFrame) {
		super(duration);
		this.animation = animation;
		this.restoreOriginalFrame = restoreOriginalFrame;
	}

	public static CCAnimate action(float duration, CCAnimation animation, boolean restoreOriginalFrame) {
		return new CCAnimate(duration, animation, restoreOriginalFrame);
	}

	@Override
	public void start(CCNode node) {
		super.start(node);
		originalTexture = ((CCSprite) node).getTexture();
		originalRect = ((CCSprite) node).getTextureRect();
	}

	@Override
	public void update(float t) {
		List<CCTexture2D> frames = animation.frames();
		if (frames.isEmpty()) {
			return;
		}
		CCTexture2D frame = frames.get(Math.min((int) (t * frames.size()), frames.size() - 1));
		CCSprite sprite = (CCSprite) target;
		sprite.setTexture(frame);
		// Each frame in this stub is a whole image, so the sprite's rectangle becomes that image's
		// full size, while the engine's sprite frames carry their own rectangle.
		sprite.setTextureRect(0, 0, frame.getContentSize().width, frame.getContentSize().height, false);
	}

	@Override
	public void stop() {
		if (restoreOriginalFrame && target != null) {
			((CCSprite) target).setTexture(originalTexture);
			((CCSprite) target).setTextureRect(originalRect);
		}
	}
}
