// Stand-in for the cocos2d-android engine (not served by any registry): a text label. The text,
// font name, size and dimensions are kept; fonts are not loaded and nothing is drawn.
package org.cocos2d.nodes;

import org.cocos2d.types.CGSize;

public class CCLabel extends CCSprite {
	public enum TextAlignment { LEFT, CENTER, RIGHT }

	private String text;
	private final String fontName;
	private final float fontSize;

	protected CCLabel(String text, CGSize dimensions, String fontName, float fontSize) {
		this.text = text;
		this.fontName = fontName;
		this.fontSize = fontSize;
		setContentSize(dimensions);
	}

	public static CCLabel makeLabel(String text, String fontName, float fontSize) {
		return new CCLabel(text, CGSize.make(0, 0), fontName, fontSize);
	}

	public static CCLabel makeLabel(String text, CGSize dimensions, TextAlignment alignment, String fontName, float fontSize) {
		return new CCLabel(text, dimensions, fontName, fontSize);
	}

	public void setString(String text) {
		this.text = text;
	}

	public String getString() {
		return text;
	}
}
