package com.ZALSANOR.InfectAllThem;

import com.ZALSANOR.GameTest;

import org.cocos2d.nodes.CCLabel;
import org.cocos2d.nodes.CCNode;
import org.cocos2d.nodes.CCSprite;
import org.cocos2d.types.CGPoint;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Starts the game under Robolectric, lets the main loop run a second and prints what is on screen.
 * Run it with: mvn -B -q test -Dtest=Start
 */
@RunWith(RobolectricTestRunner.class)
public class Start extends GameTest {
	@Test
	public void start() {
		super.start();
		idle(1);
		CCNode layer = layer();
		System.out.println("Showing " + layer.getClass().getSimpleName() + " on a " + (int) G.WIN_W + "x" + (int) G.WIN_H + " screen:");
		print(layer);
	}

	private static void print(CCNode node) {
		if (!node.getVisible()) {
			return;
		}
		CGPoint at = node.convertToWorldSpace(node.getContentSize().width / 2, node.getContentSize().height / 2);
		if (node instanceof CCLabel) {
			System.out.printf("  at %-14s label \"%s\"%n", at, ((CCLabel) node).getString().replace("\n", "\\n"));
		} else if (node instanceof CCSprite) {
			System.out.printf("  at %-14s image %s%n", at, ((CCSprite) node).getTexture().getPath());
		}
		for (CCNode child : node.getChildren()) {
			print(child);
		}
	}
}
