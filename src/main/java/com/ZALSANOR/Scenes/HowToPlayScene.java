/*
 * Shows a paged how-to-play screen: a background and title, six full-window page images with
 * yellow heading labels and white explanation labels attached to them, and previous, next and back
 * buttons. The constructor calls LoadBkgnd, LoadPages and LoadButtons in that order, so the
 * background lies below the pages and the buttons exist before the first reorder. Every page is
 * centred at the same spot with z value 1, and the page drawn on top is the one most recently
 * re-inserted with reorderChild; m_nCurPageIdx records which one that is. The arrow handlers step
 * that index with wrap-around and then re-insert both arrows so they stay above the new page,
 * while the back button swaps in a new main menu scene.
 */
package com.ZALSANOR.Scenes;

import com.ZALSANOR.InfectAllThem.G;
import com.ZALSANOR.Others.BsButton;

import org.cocos2d.layers.CCLayer;
import org.cocos2d.layers.CCScene;
import org.cocos2d.nodes.CCDirector;
import org.cocos2d.nodes.CCLabel;
import org.cocos2d.nodes.CCSprite;
import org.cocos2d.types.CGSize;
import org.cocos2d.types.ccColor3B;

public class HowToPlayScene extends CCLayer {
	/**
	 * Sizes the page array and is the modulus for wrap-around in both arrow handlers; LoadPages
	 * builds one sprite per index, HowToPlayPage0 to HowToPlayPage5, so raising it needs a
	 * matching image name for each new index.
	 */
	private static final int HOWTOPLAY_PAGE_COUNT = 6;
	

	CCSprite[] page = new CCSprite[HOWTOPLAY_PAGE_COUNT];
	
	BsButton m_btnPrevPage;
	BsButton m_btnNextPage;
	BsButton m_btnBack;
	
	/**
	 * Layout values that are passed through G._getY or G._getX before use rather than set as raw
	 * positions.
	 */
	private final int HOWTOPLAY_TITLE_TOP = 280;
	private final int HOWTOPLAY_PREV_BTN_LEFT = 30;
	private final int HOWTOPLAY_NEXT_BTN_LEFT = 450;
	private final int HOWTOPLAY_BACK_BTN_TOP = 40;	
	
	/**
	 * Index of the page currently raised to the top; it stays within 0..HOWTOPLAY_PAGE_COUNT-1
	 * because both arrow handlers wrap it.
	 */
	int m_nCurPageIdx;
	
	public HowToPlayScene() {
		setIsTouchEnabled(true);
		m_nCurPageIdx = 0;
		LoadBkgnd();
		LoadPages();
		LoadButtons();
		
		// All pages were added at z 1 in index order, so the last page would otherwise be drawn on
		// top; re-inserting page 0 at z 1 puts it after its peers so the first page shows. The
		// arrows are re-inserted after it so they draw above it, and this is also what moves the
		// previous-arrow, added at z 0, up to z 1.
		reorderChild(page[0], 1);
		reorderChild(m_btnPrevPage, 1);
		reorderChild(m_btnNextPage, 1);
	}
	
	/**
	 * Wraps a new layer in a CCScene so CCDirector can swap it in; each call builds fresh sprites
	 * and starts again at page 0.
	 */
	public static CCScene scene() {
        CCScene scene = CCScene.node();
        scene.addChild(new HowToPlayScene());
        
        return scene;
    }
	
	/**
	 * Both images are added at the default z 0, so they stay beneath the pages and buttons that
	 * are added later at z 1.
	 */
	public void LoadBkgnd() {
		CCSprite bgSP = CCSprite.sprite(G._getImg("MainMenuBkgnd"));
		G.setScale(bgSP);
		bgSP.setPosition(G.WIN_W / 2f, G.WIN_H / 2f);
		addChild(bgSP);
		
		bgSP = CCSprite.sprite(G._getImg("HowToPlayTitle"));
		G.setScale(bgSP);
		bgSP.setPosition(G.WIN_W / 2f, G._getY(HOWTOPLAY_TITLE_TOP));
		addChild(bgSP);
	}
	
	/**
	 * Labels are added as children of the page sprites rather than of the layer, so each label is
	 * drawn with its page and is covered when another page is raised over it.
	 */
	public void LoadPages() {
		String strPage;
		for (int i = 0; i < HOWTOPLAY_PAGE_COUNT; i++) {
			// The image name comes from the loop index; for example, i = 3 gives HowToPlayPage3.
			strPage = String.format("HowToPlayPage%d", i);
			page[i] = CCSprite.sprite(G._getImg(strPage));
			G.setScale(page[i]);
			page[i].setPosition(G.WIN_W / 2f, G.WIN_H / 2f);
			addChild(page[i], 1);
		}
		
		//1
		CCLabel hp = CCLabel.makeLabel("  HP", "Arial", 15f);
		// Anchor (0, 1) makes the position the label's top-left corner, so a y written as a
		// content height minus an offset counts down from the top of a page sprite; the labels
		// below follow the same pattern.
		hp.setAnchorPoint(0f, 1f);
		hp.setColor(ccColor3B.ccc3(255, 255, 0 ));
		hp.setPosition(102, page[0].getContentSize().height-55f);
		page[0].addChild(hp, 1);
		
		// Passing a CGSize gives a fixed-size box that wraps and centres the text inside it, and
		// the newline in the string forces a break between the two sentences.
		CCLabel hpComment = CCLabel.makeLabel("Permanently reduced due to hunger.\nBut it will boost when you eat people."
				, CGSize.make(170f, 60f), CCLabel.TextAlignment.CENTER, "Arial", 12f);
		hpComment.setAnchorPoint(0f, 1f);
		hpComment.setPosition(35, page[0].getContentSize().height-70f);
		page[0].addChild(hpComment, 1);
		
		CCLabel money = CCLabel.makeLabel(" Money", "Arial", 15f);
		money.setAnchorPoint(0f, 1f);
		money.setColor(ccColor3B.ccc3(255, 255, 0 ));
		money.setPosition(270, page[0].getContentSize().height-54f);
		page[0].addChild(money, 1);
		
		CCLabel moneyComment = CCLabel.makeLabel("Use $ for upgrades"
				, CGSize.make(133f, 60f), CCLabel.TextAlignment.CENTER, "Arial", 12f);
		moneyComment.setAnchorPoint(0f, 1f);
		moneyComment.setPosition(220, page[0].getContentSize().height-60f);
		page[0].addChild(moneyComment, 1);
		
		//2
		CCLabel control = CCLabel.makeLabel(" Control", "Arial", 17f);
		control.setAnchorPoint(0f, 1f);
		control.setColor(ccColor3B.ccc3(255, 255, 0 ));
		control.setPosition(174, page[1].getContentSize().height-18f);
		page[1].addChild(control, 1);
		
		// The numbered headings sit at nearly the same x, with a white explanation line placed
		// below each one.
		CCLabel tilt = CCLabel.makeLabel(" 1. Tilt", "Arial", 15f);
		tilt.setAnchorPoint(0f, 1f);
		tilt.setColor(ccColor3B.ccc3(255, 255, 0 ));
		tilt.setPosition(150, page[1].getContentSize().height-62f);
		page[1].addChild(tilt, 1);
		
		CCLabel tiltComment = CCLabel.makeLabel("   To eat tilt your device", "Arial", 15f);
		tiltComment.setAnchorPoint(0f, 1f);
		tiltComment.setPosition(92, page[0].getContentSize().height-85f);
		page[1].addChild(tiltComment, 1);
		
		CCLabel joypad = CCLabel.makeLabel(" 2. Joypad", "Arial", 15f);
		joypad.setAnchorPoint(0f, 1f);
		joypad.setColor(ccColor3B.ccc3(255, 255, 0 ));
		joypad.setPosition(151, page[1].getContentSize().height-116f);
		page[1].addChild(joypad, 1);
		
		CCLabel joypadComment = CCLabel.makeLabel("   Tap your control pad to eat", "Arial", 15f);
		joypadComment.setAnchorPoint(0f, 1f);
		joypadComment.setPosition(117, page[0].getContentSize().height-140f);
		page[1].addChild(joypadComment, 1);
		
		//3
		CCLabel when = CCLabel.makeLabel(" While you are eating...", "Arial", 17f);
		when.setAnchorPoint(0f, 1f);
		when.setColor(ccColor3B.ccc3(255, 255, 0 ));
		when.setPosition(113, page[2].getContentSize().height-17f);
		page[2].addChild(when, 1);
		
		CCLabel touch = CCLabel.makeLabel(" Touch", "Arial", 17f);
		touch.setAnchorPoint(0f, 1f);
		touch.setColor(ccColor3B.ccc3(255, 255, 0 ));
		touch.setPosition(129, page[2].getContentSize().height-59f);
		page[2].addChild(touch, 1);
		
		CCLabel touchComment = CCLabel.makeLabel(" Tap on touch to make friends", "Arial", 15f);
		touchComment.setAnchorPoint(0f, 1f);
		touchComment.setPosition(90, page[2].getContentSize().height-80f);
		page[2].addChild(touchComment, 1);
		
		CCLabel wait = CCLabel.makeLabel(" Wait", "Arial", 15f);
		wait.setAnchorPoint(0f, 1f);
		wait.setColor(ccColor3B.ccc3(255, 255, 0 ));
		wait.setPosition(131, page[2].getContentSize().height-108f);
		page[2].addChild(wait, 1);
		
		// This box is left-aligned and much wider than the text, so the line does not wrap.
		CCLabel waitComment = CCLabel.makeLabel("or, you can just eat them."
				, CGSize.make(550f, 75f), CCLabel.TextAlignment.LEFT,"Arial", 15f);
		waitComment.setAnchorPoint(0f, 1f);
		waitComment.setPosition(92, page[2].getContentSize().height-128f);
		page[2].addChild(waitComment, 1);
		
		//4
		CCLabel step1 = CCLabel.makeLabel(" Step 1.", "Arial", 15f);
		// The step headings and their smaller captions all share x 190, so the two steps read as
		// one column, each caption sitting about 16 to 17 units below its heading.
		step1.setAnchorPoint(0f, 1f);
		step1.setColor(ccColor3B.ccc3(255, 255, 0 ));
		step1.setPosition(190, page[3].getContentSize().height-59f);
		page[3].addChild(step1, 1);
		
		CCLabel step1Comment = CCLabel.makeLabel(" Skill selector", "Arial", 12f);
		step1Comment.setAnchorPoint(0f, 1f);
		step1Comment.setPosition(190, page[3].getContentSize().height-75f);
		page[3].addChild(step1Comment, 1);

		
		CCLabel step2 = CCLabel.makeLabel(" Step 2.", "Arial", 15f);
		step2.setAnchorPoint(0f, 1f);
		step2.setColor(ccColor3B.ccc3(255, 255, 0 ));
		step2.setPosition(190, page[3].getContentSize().height-102f);
		page[3].addChild(step2, 1);
		
		CCLabel step2Comment = CCLabel.makeLabel(" Tap to upgrade", "Arial", 12f);
		step2Comment.setAnchorPoint(0f, 1f);
		step2Comment.setPosition(190, page[3].getContentSize().height-119f);
		page[3].addChild(step2Comment, 1);
		
		CCLabel description = CCLabel.makeLabel("Description"
				, CGSize.make(65f, 60f), CCLabel.TextAlignment.LEFT,"Arial", 12f);
		description.setAnchorPoint(0f, 1f);
		description.setPosition(25f, page[3].getContentSize().height-110f);
		page[3].addChild(description, 1);
		
		//5
		CCLabel about = CCLabel.makeLabel(" States :", "Arial", 17f);
		about.setAnchorPoint(0f, 1f);
		about.setColor(ccColor3B.ccc3(255, 255, 0 ));
		about.setPosition(41, page[3].getContentSize().height-21f);
		page[4].addChild(about, 1);
		
		// State rows pair a name label at about x 55 with an explanation box further right at
		// about x 140 to 151, both given the same downward offset so each pair lines up as one
		// row.
		CCLabel state1 = CCLabel.makeLabel(" Stupid state : ", "Arial", 13f);
		state1.setAnchorPoint(0f, 1f);
		state1.setPosition(55, page[3].getContentSize().height-58f);
		page[4].addChild(state1, 1);
		
		CCLabel state1Comment = CCLabel.makeLabel("You cannot move", CGSize.make(244f, 60f), CCLabel.TextAlignment.LEFT, "Arial", 13f);
		state1Comment.setAnchorPoint(0f, 1f);
		state1Comment.setPosition(140,page[4].getContentSize().height-58f);
		page[4].addChild(state1Comment, 1);

		
		CCLabel state2 = CCLabel.makeLabel(" Bleeding state : ", "Arial", 13f);
		state2.setAnchorPoint(0f, 1f);
		state2.setPosition(55, page[3].getContentSize().height-97f);
		page[4].addChild(state2, 1);
		
		CCLabel state2Comment = CCLabel.makeLabel("Zombies lost all energy", CGSize.make(235f, 60f), CCLabel.TextAlignment.LEFT,"Arial", 13f);
		state2Comment.setAnchorPoint(0f, 1f);
		state2Comment.setPosition(149, page[4].getContentSize().height-97f);
		page[4].addChild(state2Comment, 1);
		
		CCLabel state3 = CCLabel.makeLabel(" Flurry state : ", "Arial", 13f);
		state3.setAnchorPoint(0f, 1f);
		state3.setPosition(55, page[3].getContentSize().height-142f);
		page[4].addChild(state3, 1);
		
		CCLabel state3Comment = CCLabel.makeLabel("Zombie moves upside down", CGSize.make(235f, 60f), CCLabel.TextAlignment.LEFT,"Arial", 13f);
		state3Comment.setAnchorPoint(0f, 1f);
		state3Comment.setPosition(145, page[4].getContentSize().height-143f);
		page[4].addChild(state3Comment, 1);
		
		//6
		CCLabel state4 = CCLabel.makeLabel(" Fear state : ", "Arial", 13f);
		state4.setAnchorPoint(0f, 1f);
		state4.setPosition(57, page[3].getContentSize().height-28f);
		// This page continues the state list from the previous page, using the same layout for its
		// name labels and explanation boxes.
		page[5].addChild(state4, 1);
		
		CCLabel state4Comment = CCLabel.makeLabel(" Zombie is dizzy", CGSize.make(235f, 60f), CCLabel.TextAlignment.LEFT,"Arial", 13f);
		state4Comment.setAnchorPoint(0f,1f);
		state4Comment.setPosition(139,page[4].getContentSize().height-28f);
		page[5].addChild(state4Comment, 1);
		
		CCLabel state5 = CCLabel.makeLabel(" Flame state : ", "Arial", 13f);
		state5.setAnchorPoint(0f, 1f);
		state5.setPosition(56, page[3].getContentSize().height-69f);
		page[5].addChild(state5, 1);

		CCLabel state5Comment = CCLabel.makeLabel(" Flame harms zombies!", CGSize.make(235f, 60f), CCLabel.TextAlignment.LEFT,"Arial", 13f);
		state5Comment.setAnchorPoint(0f, 1f);
		state5Comment.setPosition(140, page[4].getContentSize().height-69f);
		page[5].addChild(state5Comment, 1);
		

		CCLabel state6 = CCLabel.makeLabel(" Eyeless state : ", "Arial", 13f);
		state6.setAnchorPoint(0f, 1f);
		state6.setPosition(56, page[3].getContentSize().height-107f);
		page[5].addChild(state6, 1);
		
		CCLabel state6Comment = CCLabel.makeLabel(" Zombies get blind!", CGSize.make(235f, 60f), CCLabel.TextAlignment.LEFT,"Arial", 13f);
		state6Comment.setAnchorPoint(0f, 1f);
		state6Comment.setPosition(148, page[4].getContentSize().height-107f);
		page[5].addChild(state6Comment, 1);
		
		CCLabel state7 = CCLabel.makeLabel(" Swimmy state : ", "Arial", 13f);
		state7.setAnchorPoint(0f, 1f);
		state7.setPosition(55, page[3].getContentSize().height-141f);
		page[5].addChild(state7, 1);
		
		CCLabel state7Comment = CCLabel.makeLabel(" Zombie's are getting ill", CGSize.make(235f, 60f), CCLabel.TextAlignment.LEFT,"Arial", 13f);
		state7Comment.setAnchorPoint(0f, 1f);
		state7Comment.setPosition(151, page[4].getContentSize().height-141f);
		page[5].addChild(state7Comment, 1);
		
		
	}
	
	/**
	 * Each BsButton receives this layer and a string that matches a handler method name below, so
	 * a renamed handler needs the matching string changed here too.
	 */
	public void LoadButtons() {
		m_btnPrevPage = BsButton.button(G._getImg("ArrowBtnNormal")
				, G._getImg("ArrowBtnDown"), this, "OnPrevBtnClicked");
		m_btnPrevPage.setPosition(G._getX(HOWTOPLAY_PREV_BTN_LEFT), G.WIN_H / 2f);
		addChild(m_btnPrevPage);
		
		m_btnNextPage = BsButton.button(G._getImg("ArrowBtnNormal")
				, G._getImg("ArrowBtnDown"), this, "OnNextBtnClicked", true);
		m_btnNextPage.setPosition(G._getX(HOWTOPLAY_NEXT_BTN_LEFT), G.WIN_H / 2f);
		addChild(m_btnNextPage, 1);
		
		m_btnBack = BsButton.button(G._getImg("BackBtnNormal")
				, G._getImg("BackBtnDown"), this, "OnBackBtnClicked");
		m_btnBack.setPosition(G.WIN_W / 2f, G._getY(HOWTOPLAY_BACK_BTN_TOP));
		addChild(m_btnBack, 1);
	}

	
	/**
	 * Steps back one page with wrap-around: from index 0 it jumps to HOWTOPLAY_PAGE_COUNT - 1 = 5,
	 * and otherwise it drops by one, so 3 becomes 2.
	 */
	public void OnPrevBtnClicked(Object sender) {
		if (m_nCurPageIdx == 0)
			m_nCurPageIdx = HOWTOPLAY_PAGE_COUNT - 1;		
		else
			m_nCurPageIdx --;
		
		// Re-inserting the chosen page at z 1 places it after the other pages of equal z, so it
		// draws on top; the arrows are re-inserted afterwards, or the new page would cover them.
		reorderChild(page[m_nCurPageIdx], 1);
		reorderChild(m_btnPrevPage, 1);
		reorderChild(m_btnNextPage, 1);
	}
	
	public void OnNextBtnClicked(Object sender) {
		// The modulo wraps forward from the last page to the first: with 6 pages, index 5 gives (5
		// + 1) % 6 = 0, and index 2 gives 3.
		m_nCurPageIdx = (m_nCurPageIdx + 1) % HOWTOPLAY_PAGE_COUNT;
		
		// Uses the same order as OnPrevBtnClicked: the page is raised first and then the arrows.
		reorderChild(page[m_nCurPageIdx], 1);
		reorderChild(m_btnPrevPage, 1);
		reorderChild(m_btnNextPage, 1);
	}
	
	public void OnBackBtnClicked(Object sender) {
		// Builds a fresh main menu scene, so coming back here later starts again at page 0.
		CCDirector.sharedDirector().replaceScene(MainMenuScene.scene());
	}
}
