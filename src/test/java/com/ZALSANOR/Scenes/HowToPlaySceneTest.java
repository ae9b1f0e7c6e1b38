/*
 * Opens the how-to-play screen from the main menu and taps its arrows. After each tap it checks
 * which page node sits last among the layer's children, including the wrap from the first page
 * back to the last and from the last to the first.
 */
package com.ZALSANOR.Scenes;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import com.ZALSANOR.GameTest;

import java.util.Arrays;
import java.util.List;

import org.cocos2d.nodes.CCNode;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class HowToPlaySceneTest extends GameTest {
	/** The page drawn over the others: the last of them among the layer's children. */
	static int frontPage(HowToPlayScene scene) {
		List<CCNode> children = scene.getChildren();
		List<CCNode> pages = Arrays.asList(scene.page);
		CCNode front = null;
		for (CCNode child : children) {
			if (pages.contains(child)) {
				front = child;
			}
		}
		// The arrows stay in front of every page.
		assertSame(scene.m_btnNextPage, children.get(children.size() - 1));
		assertSame(scene.m_btnPrevPage, children.get(children.size() - 2));
		return pages.indexOf(front);
	}

	@Test
	public void arrowsBringEachPageToTheFrontAndWrap() {
		start();
		tap(381, 135);
		HowToPlayScene scene = layer(HowToPlayScene.class);
		assertEquals(0, frontPage(scene));
		// Going back from page 0 wraps to page 5. With the forward wrap from 5 to 0 below, the
		// arrows cycle through six pages.
		tap(30, 160);
		assertEquals(5, frontPage(scene));
		tap(450, 160);
		assertEquals(0, frontPage(scene));
		for (int i = 1; i <= 5; i++) {
			tap(450, 160);
			assertEquals(i, frontPage(scene));
		}
		tap(450, 160);
		assertEquals(0, frontPage(scene));
		tap(240, 40);
		layer(MainMenuScene.class);
	}
}
