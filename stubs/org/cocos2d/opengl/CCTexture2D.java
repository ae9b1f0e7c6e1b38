// Stand-in for the cocos2d-android engine (not served by any registry): a loaded image, kept as
// its asset path and its real size (nothing is uploaded to a GPU).
package org.cocos2d.opengl;

import org.cocos2d.types.CGSize;

public class CCTexture2D {
	private final String path;
	private final float width, height;

	public CCTexture2D(String path, float width, float height) {
		this.path = path;
		this.width = width;
		this.height = height;
	}

	public CGSize getContentSize() {
		return CGSize.make(width, height);
	}

	public String getPath() {
		return path;
	}
}
