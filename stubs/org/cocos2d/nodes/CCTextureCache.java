// Stand-in for the cocos2d-android engine (not served by any registry): loads each image once
// from the director activity's assets, reading its real size from the PNG header.
package org.cocos2d.nodes;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

import org.cocos2d.opengl.CCTexture2D;

public class CCTextureCache {
	private static final CCTextureCache sharedCache = new CCTextureCache();
	private final Map<String, CCTexture2D> textures = new HashMap<String, CCTexture2D>();

	public static CCTextureCache sharedTextureCache() {
		return sharedCache;
	}

	/** A missing or unreadable file throws. */
	public CCTexture2D addImage(String path) {
		CCTexture2D texture = textures.get(path);
		if (texture != null) {
			return texture;
		}
		try (InputStream in = CCDirector.sharedDirector().getActivity().getAssets().open(path)) {
			DataInputStream data = new DataInputStream(in);
			// PNG: an 8-byte signature, then the IHDR chunk's length and type, then width and height.
			data.skipBytes(16);
			texture = new CCTexture2D(path, data.readInt(), data.readInt());
		} catch (IOException e) {
			throw new RuntimeException("image not found: " + path, e);
		}
		textures.put(path, texture);
		return texture;
	}
}
