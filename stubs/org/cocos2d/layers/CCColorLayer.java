// Stand-in for the cocos2d-android engine (not served by any registry): a layer of one colour.
package org.cocos2d.layers;

import org.cocos2d.types.CGSize;
import org.cocos2d.types.ccColor4B;

public class CCColorLayer extends CCLayer {
	private final ccColor4B color;

	protected CCColorLayer(ccColor4B color) {
		this.color = color;
	}

	public static CCColorLayer node(ccColor4B color) {
		return new CCColorLayer(color);
	}

	public void changeWidth(float width) {
		setContentSize(CGSize.make(width, getContentSize().height));
	}
}
