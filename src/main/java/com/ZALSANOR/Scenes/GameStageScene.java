/*
 * Runs one playable stage as a layer. It builds a scrolling tiled field, the player's zombie, the
 * victims and the HUD, then drives everything from a scheduled onTimer tick. The constructor picks
 * a row of sharedStageInfo: the profile's current stage, or row 50 for survival and row 51 for
 * blitz. Only after the stage-started sprite finishes animating does startStage schedule onTimer.
 * Each tick steers the zombie, runs random victim actions, resolves eating, fights and cannonball
 * hits, spawns zombies or replacement victims, clamps positions, re-sorts draw order and refreshes
 * health and score. The shared flag m_bPaused gates onTimer; it is set by the pause button and by
 * the end-of-stage checks, which hand off to failedStage or completeStage to change scene, while
 * the touch and accelerometer callbacks only set the direction or tilt values that onTimer reads.
 */
package com.ZALSANOR.Scenes;

import android.util.Log;
import android.view.MotionEvent;

import com.ZALSANOR.InfectAllThem.G;
import com.ZALSANOR.InfectAllThem.R;
import com.ZALSANOR.Objects.Victim;
import com.ZALSANOR.Objects.Zombie;
import com.ZALSANOR.Others.BsButton;
import com.ZALSANOR.Others.HealthGraph;
import com.ZALSANOR.Others.ProfileManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.ConcurrentModificationException;
import java.util.List;

import org.cocos2d.actions.base.CCFollow;
import org.cocos2d.actions.instant.CCCallFuncN;
import org.cocos2d.actions.interval.CCAnimate;
import org.cocos2d.actions.interval.CCFadeOut;
import org.cocos2d.actions.interval.CCScaleTo;
import org.cocos2d.actions.interval.CCSequence;
import org.cocos2d.layers.CCLayer;
import org.cocos2d.layers.CCScene;
import org.cocos2d.nodes.CCAnimation;
import org.cocos2d.nodes.CCDirector;
import org.cocos2d.nodes.CCLabel;
import org.cocos2d.nodes.CCNode;
import org.cocos2d.nodes.CCSprite;
import org.cocos2d.transitions.CCFadeTransition;
import org.cocos2d.types.CGPoint;
import org.cocos2d.types.CGRect;
import org.cocos2d.types.CGSize;
import org.cocos2d.types.ccColor3B;
import org.cocos2d.utils.javolution.MathLib;

public class GameStageScene extends CCLayer {
	
	/**
	 * Per-stage settings looked up by stage index. Each row feeds loadFieldWithStage (map type and
	 * tile counts) and createVictims (victim count and victim type range). Normal-campaign rows
	 * come from the profile's current stage, while survival uses row 50 and blitz row 51, so an
	 * index past the last row throws ArrayIndexOutOfBoundsException.
	 */
	private static final StageInfo[] sharedStageInfo = new StageInfo[] {		
		new StageInfo(0, 1, 0, 10, 0, 4, 3),
		new StageInfo(1, 2, 1, 10, 1, 4, 3),
		new StageInfo(2, 3, 2, 10, 2, 4, 3),
		new StageInfo(3, 4, 3, 10, 3, 4, 3),
		new StageInfo(4, 5, 0, 10, 4, 4, 3),
		new StageInfo(5, 6, 0, 10, 5, 4, 3),
		new StageInfo(6, 7, 0, 15, 6, 4, 3),
		new StageInfo(7, 8, 0, 15, 7, 4, 3),
		new StageInfo(8, 9, 9, 15, 8, 4, 3),
		new StageInfo(9, 10, 0, 15, 9, 4, 3),
		new StageInfo(10, 11, 0, 15, 1, 4, 3),
		new StageInfo(11, 12, 0, 20, 2, 4, 3),
		new StageInfo(12, 13, 0, 20, 3, 4, 3),
		new StageInfo(13, 14, 0, 20, 4, 4, 3),
		new StageInfo(14, 15, 0, 20, 5, 4, 3),
		new StageInfo(15, 16, 0, 20, 6, 4, 3),
		new StageInfo(16, 17, 0, 20, 7, 4, 3),
		new StageInfo(17, 18, 0, 20, 8, 4, 3),
		new StageInfo(18, 19, 0, 20, 9, 4, 3),
		new StageInfo(19, 20, 0, 20, 0, 4, 3),
		new StageInfo(20, 20, 0, 20, 1, 4, 3),
		new StageInfo(21, 20, 0, 30, 2, 5, 5),
		new StageInfo(22, 20, 0, 30, 3, 5, 5),
		new StageInfo(23, 20, 0, 30, 4, 5, 5),
		new StageInfo(24, 20, 0, 30, 5, 5, 5),
		new StageInfo(25, 20, 0, 30, 6, 5, 5),
		new StageInfo(26, 20, 0, 30, 7, 5, 5),
		new StageInfo(27, 20, 0, 30, 8, 5, 5),
		new StageInfo(28, 20, 0, 30, 9, 5, 5),
		new StageInfo(29, 20, 0, 30, 0, 5, 5),
		new StageInfo(30, 20, 0, 30, 1, 5, 5),
		new StageInfo(31, 20, 0, 35, 2, 5, 5),
		new StageInfo(32, 20, 0, 35, 3, 5, 5),
		new StageInfo(33, 20, 0, 35, 4, 5, 5),
		new StageInfo(34, 20, 0, 35, 5, 5, 5),
		new StageInfo(35, 20, 0, 35, 6, 5, 5),
		new StageInfo(36, 20, 0, 35, 7, 5, 5),
		new StageInfo(37, 20, 0, 35, 8, 5, 5),
		new StageInfo(38, 20, 0, 35, 9, 5, 5),
		new StageInfo(39, 20, 0, 35, 0, 5, 5),
		new StageInfo(40, 20, 0, 35, 1, 5, 5),
		new StageInfo(41, 20, 0, 35, 2, 5, 5),
		new StageInfo(42, 20, 0, 35, 3, 5, 5),
		new StageInfo(43, 20, 0, 35, 4, 5, 5),
		new StageInfo(44, 20, 0, 35, 5, 5, 5),
		new StageInfo(45, 20, 0, 35, 6, 5, 5),
		new StageInfo(46, 20, 0, 35, 7, 5, 5),
		new StageInfo(47, 20, 0, 35, 8, 5, 5),
		new StageInfo(48, 20, 0, 35, 9, 5, 5),
		new StageInfo(49, 20, 0, 35, 9, 5, 5),
	
		new StageInfo(50, 20, 0, 10, 3, 5, 3),
		new StageInfo(51, 20, 0, 10, 3, 5, 5)
	};		
	
	/**
	 * Field size in design units. loadFieldWithStage sets it to G.DEFAULT_W and G.DEFAULT_H
	 * whatever the tile count, and it is scaled through G._getX/_getY wherever it bounds the
	 * camera or movement.
	 */
	float m_fWidth, m_fHeight;
	/**
	 * Copy of the stage index stored by loadFieldWithStage. onTimer reads m_nStageIndex instead;
	 * the two match because the constructor passes m_nStageIndex in.
	 */
	int stageIndex;
	
	HealthGraph m_healthGraph;
	BsButton m_btnPause;
	CCLabel m_lblScore;
	
	/**
	 * Scrolling container for tiles, zombies, victims and blood. The CCFollow set in the
	 * constructor moves it to keep the player zombie in view, while HUD nodes added straight to
	 * this layer stay fixed on screen.
	 */
	CCNode nodeField;	
	/**
	 * All tiles in creation order. The first entry is the tile at grid (0,0), whose position
	 * fieldPosition uses as the field origin.
	 */
	List<CCSprite> field;
	
	/**
	 * Player-controlled zombie, kept apart from m_aryZombie, which only holds zombies spawned from
	 * infected victims.
	 */
	Zombie			    		m_spZombie;
	/**
	 * Blood splash sprites, created lazily on the first death. Entries are only ever added here,
	 * and the list is cleared on exit.
	 */
	List<CCSprite>  			m_aryBloods;
	/**
	 * Victims in play. An entry leaves the list only in onTimer once its state is NoneVictim, and
	 * an empty list ends the stage as completed.
	 */
	List<Victim>    			m_aryVictims;
	/**
	 * Zombies spawned from zombified victims in the normal campaign. Dead ones are removed from
	 * nodeField but stay in this list.
	 */
	List<Zombie>    			m_aryZombie;
	
	/**
	 * Joypad sprites exist only when G.g_ControlMethod is G.JoyPad. The ball follows the finger
	 * inside the panel and snaps back to the panel centre on release.
	 */
	CCSprite m_spJoypadPanel;
	CCSprite m_spJoypadBall;
	
	
	/**
	 * Margins of the movable area in design units: none at the sides and 70 at the bottom.
	 * randomPosition and fieldRect both use them.
	 */
	private final int MOVEABLE_AREA_WIDTH = 0;
	private final int MOVEABLE_AREA_HEIGHT = 70;
	
	/**
	 * Exclusive upper bound of the threshold that onTimer compares m_nRandomActionCount against,
	 * so each tick draws a threshold from 0 to 29.
	 */
	private final int RANDOM_ACTION_TIMER_COUNT = 30;
	
	/**
	 * Weight of the newest reading in the AutoTilt rolling average; each reading moves the average
	 * a tenth of the way toward it.
	 */
	private final float kFilteringFactor = 0.1f; // 0 ~ 1
	/**
	 * Size of the health bar passed to HealthGraph in loadOthers.
	 */
	private final int GAMESTAGE_HEALTHGRAPH_WIDTH = 200;
	private final int GAMESTAGE_HEALTHGRAPH_HEIGHT = 10;
	
	// XY for 480x320
	private final int GAMESTAGE_HEALTHGRAPH_LEFT = 10;
	private final int GAMESTAGE_HEALTHGRAPH_TOP = 305;
	private final int GAMESTAGE_PAUSE_BTN_LEFT = 460;
	private final int GAMESTAGE_PAUSE_BTN_TOP = 305;
	private final int GAMESTAGE_TOTALSCORE_LABEL_LEFT = 400;
	private final int GAMESTAGE_TOTALSCORE_LABEL_TOP = 305;
	/**
	 * Joypad panel and ball start at the same centre, in the same 480 x 320 design space as the
	 * other positions.
	 */
	private final int GAMESTAGE_JOYPAD_LEFT = 80;
	private final int GAMESTAGE_JOYPAD_TOP = 80;
	/**
	 * Position of the touch hint. onTimer shows it only while the player zombie is eating, which
	 * is when a touch calls realEatStop.
	 */
	private final int GAMESTAGE_TOUCH_BTN_LEFT = 400;
	private final int GAMESTAGE_TOUCH_BTN_TOP = 80;
	

	/**
	 * Wraps a fresh layer in its own scene, so each call builds a new stage from the current
	 * profile and the G.g_Shared settings.
	 */
	public static CCScene scene() {
		CCScene scene = CCScene.node();
		scene.addChild(new GameStageScene());
		
		return scene;
	}
	
	/**
	 * Build order matters. The field must exist before the zombie is added to nodeField and before
	 * victims ask randomPosition for a spot. The zombie must exist before loadOthers reads its
	 * initial health. The pause message must exist before the quit dialog borrows its background
	 * size.
	 */
	public GameStageScene() {
		this.setIsTouchEnabled(true);		
		this.setIsAccelerometerEnabled(true);
		
		// The profile carries the current stage, the chosen zombie and the total score. onTimer
		// raises the score, but only failedStage or completeStage saves it, and only in the normal
		// campaign.
		m_profile = new ProfileManager(G.g_SharedProfile);
		m_nStageIndex = m_profile.m_nCurrentStage;
	    if (G.g_SharedGameType == G.SurvivalCampaign)
	    	m_nStageIndex = 50;
	    if (G.g_SharedGameType == G.BlitzCampaign)
	    	m_nStageIndex = 51;
	    
	    m_bPaused = false;
	    m_nRandomActionCount = 0;
	    m_fPlayTime = 0;
		
		// Map Creating		
		this.loadFieldWithStage(m_nStageIndex);
		// Zombie Creating
	    this.createZombieWithIndex((G.g_SharedGameType == G.NormalCampaign) ? m_profile.m_nZombieIndex : G.g_SharedZombie);
	    // Health Graph, Pause, Score Label..
	    this.loadOthers();
	    // Victim Creating
	    this.createVictims(m_nStageIndex);
	    // Creating for paused message
	    this.createPauseMessage();
	    
	    this.createQuitConfirmMessage();
	    
	    if (G.g_SharedGameType == G.BlitzCampaign)
	    	this.createTotalTimeLabel();
	    
	    // Stage Started Message
	    CCSprite spMsg = CCSprite.sprite(G._getImg("StageStarted"));
	    G.setScale(spMsg);
	    spMsg.setPosition(G.WIN_W / 2.0f, G.WIN_H / 2.0f);
	    addChild(spMsg, 7);
	    // onTimer does not run until this sprite's 1 s scale and 1 s fade finish and CCCallFuncN
	    // calls startStage, which schedules it.
	    spMsg.runAction(
	    		CCSequence.actions(
	    				CCScaleTo.action(1.0f, 1.0f),
	    				CCFadeOut.action(1.0f),
	    				CCCallFuncN.action(this, "startStage")
	    		)
	    );
	    
		G.playSound(R.raw.game_bgm);		
		// Tilt modes start from zero tilt, so early ticks do not steer the zombie before the first
		// accelerometer reading arrives.
		if (G.g_ControlMethod != G.JoyPad) {
			accelY = 0.0f;
			accelX = 0.0f;
		}
		
		// The touch hint is created hidden; only onTimer makes it visible.
		touchBtn = CCSprite.sprite(G._getImg("GameStageTouchBtn"));
		G.setScale(touchBtn, false);
		touchBtn.setPosition(G._getX(GAMESTAGE_TOUCH_BTN_LEFT), G._getY(GAMESTAGE_TOUCH_BTN_TOP));
		addChild(touchBtn, 2);
		touchBtn.setVisible(false);
		
		// make field to folllow zombie.
		nodeField.runAction(CCFollow.action(m_spZombie, CGRect.make(0, 0,
		                                       G._getX(m_fWidth), G._getY(m_fHeight))));
	}
	
	/**
	 * Tears down what the constructor built: it empties the lists, removes the dialog, timer-label
	 * and joypad nodes, then exits the base class. The joypad and the time label are deleted only
	 * under the same conditions that created them, since their fields are otherwise null. A
	 * ConcurrentModificationException from super.onExit is caught and dropped.
	 */
	@Override
	public void onExit() {
		m_aryVictims.clear();
		m_aryZombie.clear();
		
		deletePauseMessage();
		deleteQuitConfirmMessage();
		if (G.g_SharedGameType == G.BlitzCampaign)
			deleteTotalTimeLabel();
		if (G.g_ControlMethod == G.JoyPad) {
			this.deleteJoypad();
		}
		
		// The blood list stays null when nothing died during the stage.
		if (m_aryBloods != null && !m_aryBloods.isEmpty()) {
			m_aryBloods.clear();
		}
		
		field.clear();
		try {
			super.onExit();
		}
		catch (ConcurrentModificationException e) {}
	}
	
	/**
	 * Creates the fixed HUD on this layer at z 2: a health bar sized from the zombie's initial
	 * health, the pause button, the score label and, in joypad mode, the joypad.
	 */
	public void loadOthers() {
		m_healthGraph = new HealthGraph(m_spZombie.m_fInitialHealth, CGSize.make(GAMESTAGE_HEALTHGRAPH_WIDTH, GAMESTAGE_HEALTHGRAPH_HEIGHT));
		addChild(m_healthGraph, 2);
		m_healthGraph.setHealthBarPosition(G._getX(GAMESTAGE_HEALTHGRAPH_LEFT), G._getY(GAMESTAGE_HEALTHGRAPH_TOP));
		
		m_btnPause = BsButton.button(G._getImg("GameStagePauseBtnNormal"),
				G._getImg("GameStagePauseBtnDown"), this, "onPauseBtnClicked");
		m_btnPause.setPosition(G._getX(GAMESTAGE_PAUSE_BTN_LEFT), G._getY(GAMESTAGE_PAUSE_BTN_TOP));
		addChild(m_btnPause, 2);
		
		m_lblScore = CCLabel.makeLabel(
                String.format(" $ %d", m_profile.m_nTotalScore),
                "Chalkduster",
                20);
		G.setScale(m_lblScore);
		m_lblScore.setPosition(G._getX(GAMESTAGE_TOTALSCORE_LABEL_LEFT), G._getY(GAMESTAGE_TOTALSCORE_LABEL_TOP));
	    addChild(m_lblScore, 2);
	
	    if (G.g_ControlMethod == G.JoyPad) {
	    	this.createJoypad();
	    }
	}

	/**
	 * Lays a grid of nTileX by nTileY tiles anchored at their lower-left corners. Neighbouring
	 * tiles overlap by one unscaled pixel because the step is the scaled size of width - 1; with
	 * tiles 100 wide and a scale of 1, the columns start at 0, 99 and 198.
	 */
	public void loadFieldWithStage(int nStage) {
		int nX, nY;
		
		stageIndex = nStage;
		
		int nMapType = sharedStageInfo[stageIndex].nMapType;
		int nTileX = sharedStageInfo[stageIndex].nTileCountX;
		int nTileY = sharedStageInfo[stageIndex].nTileCountY;
		
		String file = String.format("GameMap%02d_00", nMapType);
		CCSprite spTile = CCSprite.sprite(G._getImg(file));
		G.setScale(spTile);
		
		// Bounds for the camera and for movement come from this size, not from nTileX and nTileY.
		m_fWidth = G.DEFAULT_W;
		m_fHeight = G.DEFAULT_H;
		
		field = new ArrayList<CCSprite>();
		nodeField = CCNode.node();
		
		float firstPosX = 0.0f;
		float firstPosY = 0.0f;
		for (nX = 0; nX < nTileX; ++nX) {
			for (nY = 0; nY < nTileY; ++nY) {				
				int nMapNum;
				// The bottom row uses variant 4, the top row variant 0 and middle rows a random
				// variant from 1 to 3; with a single row only the bottom-row case applies. Names
				// follow GameMap%02d_%02d, so map 3 with variant 4 loads GameMap03_04.
				if (nY == 0)
					nMapNum = 4;
				else if (nY == nTileY - 1)
					nMapNum = 0;
				else
					nMapNum = MathLib.random(1, 3);
			
				CCSprite tile = CCSprite.sprite(G._getImg
						(String.format("GameMap%02d_%02d", nMapType, nMapNum)));
				G.setScale(tile);
				
				float posX, posY;
				if (nX == 0 && nY == 0) {
					posX = firstPosX;
					posY = firstPosY;
				}
				else {
					posX = firstPosX + nX * (G._getX(tile.getContentSize().width - 1));
					posY = firstPosY + nY * (G._getY(tile.getContentSize().height - 1));
				}
				
				tile.setAnchorPoint(0.0f, 0.0f);
			    tile.setPosition(posX, posY);
				
			    field.add(tile);
			    nodeField.addChild(tile, 0);
			}
		}
		
		addChild(nodeField, 0);
	}
	
	/**
	 * Builds the pause dialog over the play area (background at z 4, text and buttons at z 5) and
	 * leaves it hidden. The buttons are wired to onPausedResumeBtnClicked and
	 * onPausedQuitBtnClicked through method-name strings, so renaming those methods breaks the
	 * wiring.
	 */
	public void createPauseMessage() {
		m_spPausedBkgnd = CCSprite.sprite(G._getImg("PausedBkgnd"));
		G.setScale(m_spPausedBkgnd);
		m_spPausedBkgnd.setPosition(G.WIN_W / 2.0f, G.WIN_H / 2.0f);
		addChild(m_spPausedBkgnd, 4);
		
		m_lblPausedMessage = CCLabel.makeLabel(
				"To continue tap \"Resume\" button.\nFor main menu tap \"Quit\" button.",
			    m_spPausedBkgnd.getContentSize(),
			    CCLabel.TextAlignment.LEFT,
			    "Chalkduster",
			    17);

		G.setScale(m_lblPausedMessage);
		// Anchor (0,1) pins the label's top-left corner to the PAUSEMESSAGE content position.
		m_lblPausedMessage.setAnchorPoint(0, 1);
		m_lblPausedMessage.setPosition(G._getX(G.PAUSEMESSAGE_MESSAGECONTENT_LEFT), G._getY(G.PAUSEMESSAGE_MESSAGECONTENT_TOP));
		m_lblPausedMessage.setColor(ccColor3B.ccc3(225, 225, 0));
		addChild(m_lblPausedMessage, 5);
		
		
		m_btnPausedResume = BsButton.button(G._getImg("PausedResumeNormal"),
				G._getImg("PausedResumeDown"), this, "onPausedResumeBtnClicked");
		m_btnPausedResume.setPosition(G._getX(G.PAUSEMESSAGE_RESUME_BTN_LEFT), G._getY(G.PAUSEMESSAGE_RESUME_BTN_TOP));
		addChild(m_btnPausedResume, 5);
		
		m_btnPausedQuit = BsButton.button(G._getImg("PausedQuitNormal"),
				G._getImg("PausedQuitDown"), this, "onPausedQuitBtnClicked");
		m_btnPausedQuit.setPosition(G._getX(G.PAUSEMESSAGE_QUIT_BTN_LEFT), G._getY(G.PAUSEMESSAGE_QUIT_BTN_TOP));
		addChild(m_btnPausedQuit, 5);
	
		this.hidePauseMessage();
	}
	
	/**
	 * Assumes createPauseMessage has run; any of these fields being null would throw here.
	 */
	public void deletePauseMessage() {
		m_spPausedBkgnd.removeFromParentAndCleanup(true);
		m_lblPausedMessage.removeFromParentAndCleanup(true);
		m_btnPausedResume.removeFromParentAndCleanup(true);
		m_btnPausedQuit.removeFromParentAndCleanup(true);
	}
	
	/**
	 * Builds the quit confirmation. It has no background of its own and reuses m_spPausedBkgnd for
	 * both its look and its label size, so it must be created after createPauseMessage. Its
	 * buttons sit at (150,110) and (310,110) in 480 x 320 design units.
	 */
	public void createQuitConfirmMessage() {
		m_lblQuitConfirm = CCLabel.makeLabel(
				"Are you sure want to go back to main menu?",
			    m_spPausedBkgnd.getContentSize(),
			    CCLabel.TextAlignment.LEFT,
			    "Chalkduster",
			    17);

		G.setScale(m_lblQuitConfirm);
		m_lblQuitConfirm.setAnchorPoint(0, 1);
		m_lblQuitConfirm.setPosition(G._getX(G.PAUSEMESSAGE_CONFIRMMESSAGE_LEFT), G._getY(G.PAUSEMESSAGE_CONFIRMMESSAGE_TOP));
		m_lblQuitConfirm.setColor(ccColor3B.ccc3(255, 255, 0));
		addChild(m_lblQuitConfirm, 5);
		
		
		m_btnQuitConfirmYes = BsButton.button(G._getImg("YesBtnNormal"),
				G._getImg("YesBtnDown"), this, "onQuitConfirmYesBtnClicked");
		m_btnQuitConfirmYes.setPosition(G._getX(150), G._getY(110));
		addChild(m_btnQuitConfirmYes, 5);
		
		m_btnQuitConfirmNo = BsButton.button(G._getImg("NoBtnNormal"),
				G._getImg("NoBtnDown"), this, "onQuitConfirmNoBtnClicked");
		m_btnQuitConfirmNo.setPosition(G._getX(310), G._getY(110));
		addChild(m_btnQuitConfirmNo, 5);
	
		this.hideQuitConfirmMessage();
	}
	
	/**
	 * Leaves the shared background in place; deletePauseMessage removes that.
	 */
	public void deleteQuitConfirmMessage() {
		m_lblQuitConfirm.removeFromParentAndCleanup(true);
		m_btnQuitConfirmYes.removeFromParentAndCleanup(true);
		m_btnQuitConfirmNo.removeFromParentAndCleanup(true);
	}
	
	/**
	 * Blitz-only clock at the top centre. m_fPlayTime is still 0 when the constructor calls this,
	 * so the label starts as " 00 : 00"; showTotalTimeLabel updates it each tick.
	 */
	public void createTotalTimeLabel() {
		int nTotalTime = (int)(m_fPlayTime * G.ACTION_TIMER_INTERVAL);
		
		int nMinute = nTotalTime / 60;
		int nSecond = nTotalTime % 60;
		
		m_lblTotalTime = CCLabel.makeLabel(
                String.format(" %02d : %02d", nMinute, nSecond),
                "Chalkduster",
                20);
		G.setScale(m_lblTotalTime);
		m_lblTotalTime.setPosition(G.WIN_W / 2.0f, G.WIN_H - G._getY(20.0f));
		m_lblTotalTime.setVisible(true);
	    addChild(m_lblTotalTime, 6);
	}
	
	public void deleteTotalTimeLabel() {
		m_lblTotalTime.removeFromParentAndCleanup(true);
	}

	/**
	 * Places the player zombie at the window centre inside nodeField at z 2 and creates the empty
	 * list for spawned zombies. In joypad mode the zombie stays paused until a touch resumes it.
	 */
	public void createZombieWithIndex(int nZombieIndex) {
	    m_spZombie = new Zombie(nZombieIndex);
	    m_spZombie.setPosition(G.WIN_W / 2.0f, G.WIN_H / 2.0f);
	    m_spZombie.setVisible(true);
	    nodeField.addChild(m_spZombie, 2);
	    m_aryZombie = new ArrayList<Zombie>();
	
	    if (G.g_ControlMethod == G.JoyPad) {
	    	m_spZombie.pause();
	    }
	}
	
	/**
	 * Spawns nVictimCount victims at random positions. A row whose victim index is 0 makes every
	 * victim type 0; any other value picks each type at random from 0 to nVictimIndexMax - 1, so
	 * here the index only acts as a switch.
	 */
	public void createVictims(int nStageIndex) {
	    m_aryVictims = new ArrayList<Victim>();
	    
	    for (int nIdx = 0; nIdx < sharedStageInfo[nStageIndex].nVictimCount; ++nIdx) {
	        Victim victim = new Victim((sharedStageInfo[nStageIndex].nVictimIndex == 0) ? 
	        		sharedStageInfo[nStageIndex].nVictimIndex : MathLib.random(0, 
	        				sharedStageInfo[nStageIndex].nVictimIndexMax - 1)
	        );
	        
	        // Random position.
	        
	        victim.setPosition(randomPosition());
	        
	        // Angry sprite - for angryable victim
	        if (victim.isAngryable()) {
	            // The angry and cannonball sprites are separate nodes held by the victim, and they
	            // are placed on this layer at z 0.
	            addChild(victim.m_spAngry, 0);
	        }
	        
	        // Cannonball sprite - for shootable victim
	        if (victim.isShootable()) {
	            addChild(victim.m_spBall, 0);
	        }
	
	        nodeField.addChild(victim, 1);
	        m_aryVictims.add(victim);
	    }
	}
	
	/**
	 * Panel and ball start at the same point, so the ball rests at the panel centre until touched.
	 */
	public void createJoypad() {
		
		m_spJoypadPanel = CCSprite.sprite(G._getImg("JoypadPanel"));
		G.setScale(m_spJoypadPanel, false);
		m_spJoypadPanel.setPosition(G._getX(GAMESTAGE_JOYPAD_LEFT), G._getY(GAMESTAGE_JOYPAD_TOP));
        addChild(m_spJoypadPanel, 2);
        
        m_spJoypadBall = CCSprite.sprite(G._getImg("JoypadBall"));
        G.setScale(m_spJoypadBall, false);
        m_spJoypadBall.setPosition(G._getX(GAMESTAGE_JOYPAD_LEFT), G._getY(GAMESTAGE_JOYPAD_TOP));
        addChild(m_spJoypadBall, 2);
	}

	public void deleteJoypad() {
		m_spJoypadPanel.removeFromParentAndCleanup(true);
		m_spJoypadBall.removeFromParentAndCleanup(true);
	}
	
	public void showPauseMessage() {
		m_spPausedBkgnd.setVisible(true);
		m_lblPausedMessage.setVisible(true);
		m_btnPausedResume.setVisible(true);
		m_btnPausedQuit.setVisible(true);
	}
	
	public void hidePauseMessage() {
		m_spPausedBkgnd.setVisible(false);
		m_lblPausedMessage.setVisible(false);
		m_btnPausedResume.setVisible(false);
		m_btnPausedQuit.setVisible(false);
	}
	
	public void showQuitConfirmMessage() {
		m_spPausedBkgnd.setVisible(true);
		m_lblQuitConfirm.setVisible(true);
		m_btnQuitConfirmYes.setVisible(true);
		m_btnQuitConfirmNo.setVisible(true);
	}
	
	/**
	 * The pause and quit dialogs share m_spPausedBkgnd, so hiding either dialog also hides that
	 * background.
	 */
	public void hideQuitConfirmMessage() {
		m_spPausedBkgnd.setVisible(false);
		m_lblQuitConfirm.setVisible(false);
		m_btnQuitConfirmYes.setVisible(false);
		m_btnQuitConfirmNo.setVisible(false);
	}
	
	public void showTotalTimeLabel() {
		// m_fPlayTime counts ticks, so dividing by ticks per second and truncating gives whole
		// seconds. For example, 125 seconds shows as " 02 : 05".
		int nTotalTime = (int)(m_fPlayTime / G.ACTION_PER_SECOND);
		int nMinute = nTotalTime / 60;
		int nSecond = nTotalTime % 60;
		String strTime = String.format(" %02d : %02d", nMinute, nSecond);
		m_lblTotalTime.setString(strTime);
	}
	
	// For Delay
	public void startStage(Object sender) {
		// Game Timer
   		schedule("onTimer", G.ACTION_TIMER_INTERVAL);
	}	
	
	/**
	 * Called by the stage-failed sprite once its animation ends. In the normal campaign the
	 * profile, including score earned this stage, is saved before moving to AblityUpgradeScene.
	 * Survival and blitz return to the main menu without saving.
	 */
	public void failedStage(Object sender) {
		if (G.g_SharedGameType == G.NormalCampaign) {
			m_profile.saveInfo();
			CCDirector.sharedDirector().replaceScene(CCFadeTransition.transition(0.6f, AblityUpgradeScene.scene(), ccColor3B.ccBLACK));
		}
    	else if (G.g_SharedGameType == G.SurvivalCampaign) {
			CCDirector.sharedDirector().replaceScene(CCFadeTransition.transition(0.6f, MainMenuScene.scene(), ccColor3B.ccBLACK));
    	}
    	else if (G.g_SharedGameType == G.BlitzCampaign) {
			CCDirector.sharedDirector().replaceScene(CCFadeTransition.transition(0.6f, MainMenuScene.scene(), ccColor3B.ccBLACK));
    	}
	}
	
	/**
	 * Called by the stage-completed sprite once its animation ends. Survival and blitz go back to
	 * the main menu without saving the profile.
	 */
	public void completeStage(Object sender) {
		if (G.g_SharedGameType == G.NormalCampaign) {
			// Clearing the last campaign stage shows the ending without advancing or saving the
			// profile. Other stages advance, then save, before the scene changes.
			if (m_profile.m_nCurrentStage == G.STAGE_COUNT - 1) {
				CCDirector.sharedDirector().replaceScene(CongratulationScene.scene());
			}
			else {
				m_profile.m_nCurrentStage++;
				m_profile.saveInfo();
				CCDirector.sharedDirector().replaceScene(CCFadeTransition.transition(0.6f, AblityUpgradeScene.scene(), ccColor3B.ccBLACK));
			}
		}
		
		else if (G.g_SharedGameType == G.SurvivalCampaign) {
			CCDirector.sharedDirector().replaceScene(CCFadeTransition.transition(0.6f, MainMenuScene.scene(), ccColor3B.ccBLACK));
		}
    	else if (G.g_SharedGameType == G.BlitzCampaign) {
			CCDirector.sharedDirector().replaceScene(CCFadeTransition.transition(0.6f, MainMenuScene.scene(), ccColor3B.ccBLACK));
    	}
	}
	
	/**
	 * Turns the player zombie only in its normal state, so an eating or dead zombie ignores
	 * steering.
	 */
	public void setZombieDirection(float fAngle) {
	    if (m_spZombie.m_enState == Zombie.NormalZombie) {
	        m_spZombie.changeDirectionWithAngle(fAngle);
	    }
	}
	
	////////////////////////////////////////////////////////////
	// Random action
	////////////////////////////////////////////////////////////
	public void randomVictimAction() {

	    // Without this, the index draws below would have no victim to pick.
	    if (m_aryVictims.isEmpty()) return;
	    
	    // Direction Changing
	    int nVictimIndex = MathLib.random(0, m_aryVictims.size() - 1);
	    Victim changeVictim = m_aryVictims.get(nVictimIndex);
	    
	    // Only wandering or angry victims get a new destination; victims in other states keep
	    // their current action.
	    if (changeVictim.m_enState == Victim.NormalVictim || changeVictim.m_enState == Victim.AngryVictim) {
	        changeVictim.changeDirectionWithPoint(randomPosition());
	    }
	    
	    // Victim Shoot to Zombie
	    nVictimIndex = MathLib.random(0, m_aryVictims.size() - 1);
	    Victim victim = m_aryVictims.get(nVictimIndex);
	    // Shooting candidates are the player zombie plus spawned zombies that are neither dead nor
	    // NoneZombie. The list is never empty, so the zombie index is always valid.
	    List<Zombie> array = new ArrayList<Zombie>();
	    array.add(m_spZombie);
	    for (Zombie zombie : m_aryZombie) {
	    	if (zombie.m_enState != Zombie.NoneZombie && zombie.m_enState != Zombie.DiedZombie) {
	    		array.add(zombie);
	    	}
	    }
	    
		// Real shoot.
	    int nZombieIndex = MathLib.random(0, array.size() - 1);
	    // The shooter is drawn again here, independently of the victim drawn above, and fires at
	    // the chosen zombie.
	    nVictimIndex = MathLib.random(0, m_aryVictims.size() - 1);
	    Zombie targetZombie = array.get(nZombieIndex);	    
	    changeVictim = m_aryVictims.get(nVictimIndex);
	    changeVictim.realShootWithZombie(targetZombie);
	}
	
	////////////////////////////////////////////////////////////
	// Arrange Sprites
	////////////////////////////////////////////////////////////
	public void arrange() {
	    // Sets draw order by depth. Every victim and zombie is sorted by y, highest first, and
	    // re-inserted at z 1 in that order; victims at y 200 and y 100 are re-added in that order,
	    // so the one at 100 goes in last. The zombies start at z 2 but share z 1 with victims
	    // after the first call.
	    List<CCSprite> tempArray = new ArrayList<CCSprite>();
	    
	    for (Victim vic : m_aryVictims) {
	    	tempArray.add(vic);
	    }
	    for (Zombie z : m_aryZombie) {
	    	tempArray.add(z);
	    }
	    tempArray.add(m_spZombie);
	    
	    // Sort array from top_min to bottom_max.
	    Collections.sort(tempArray, new Comparator<CCSprite>() {
			@Override
			public int compare(CCSprite sp1, CCSprite sp2) 
			{
				// Arguments are swapped to sort by descending y.
				return Float.compare(sp2.getPosition().y, sp1.getPosition().y);
			}
		});
	    
	    // Re-add in sorted order so lower sprites are drawn on top
	    for (CCSprite sp : tempArray) {
	    	nodeField.reorderChild(sp, 1);
	    }
	    
	    // Release aray memory
	    tempArray.clear();
	}
	
	////////////////////////////////////////////////////////////
	// Limit the move side of screen
	////////////////////////////////////////////////////////////
	public void limitMove() {
		
		// Clamps sprites to fieldRect: the player zombie on every call, victims and spawned
		// zombies only while active. A victim or spawned zombie that gets clamped is sent toward a
		// fresh random point, so it does not keep pushing into the edge.
		CGRect rtField = fieldRect();
	
		// Limit the position of zombie
	    float ptCurZombieX = m_spZombie.getPosition().x;
	    float ptCurZombieY = m_spZombie.getPosition().y;
	    
	    float ptNewZombieX = ptCurZombieX;
	    float ptNewZombieY = ptCurZombieY;
	    
	    CGSize szZombie = m_spZombie.getContentSize();
	    
	    float fBoundLeft = rtField.origin.x;
	    float fBoundRight = rtField.origin.x + rtField.size.width;
	    float fBoundBottom = rtField.origin.y;
	    float fBoundTop = rtField.origin.y + rtField.size.height;
	    
	    // Player clamping uses half its scaled size as the margin. With a left bound of 0 and a
	    // scaled width of 40, an x of 12 becomes 20.
	    if (ptCurZombieX < fBoundLeft + G._getX(szZombie.width) / 2.0f) {
	        ptNewZombieX = fBoundLeft + G._getX(szZombie.width) / 2.0f;
	    }
	    else if (ptCurZombieX > fBoundRight - G._getX(szZombie.width) / 2.0f) {
	        ptNewZombieX = fBoundRight - G._getX(szZombie.width) / 2.0f;
	    }
	    
	    if (ptCurZombieY < fBoundBottom + G._getY(szZombie.height) / 2.0f) {
	        ptNewZombieY = fBoundBottom + G._getY(szZombie.height) / 2.0f;
	    }
	    else if (ptCurZombieY > fBoundTop + G._getY(szZombie.height) / 2.0f) {
	        ptNewZombieY = fBoundTop + G._getY(szZombie.height) / 2.0f;
	    }
	    m_spZombie.setPosition(ptNewZombieX, ptNewZombieY);
	    
	    // Limit the position of victim
	    for (Victim victim : m_aryVictims) {
	        
	        if (victim == null) continue;
	        // Victims of type 8 are never clamped.
	        if (victim.m_enType == 8) continue;
	        if (victim.m_enState == Victim.ZombiedVictim) continue;
	        if (victim.m_enState == Victim.NoneVictim) continue;
	        float ptVictimX = victim.getPosition().x;
	        float ptVictimY = victim.getPosition().y;
	        CGSize szVictim = victim.getContentSize();
	        boolean bLimited = false;
	        
	        // Victim margins use the unscaled content size, while the zombie margins go through
	        // G._getX and G._getY.
	        if (ptVictimX < szVictim.width / 2.0f + fBoundLeft) {
	            ptVictimX = fBoundLeft + szVictim.width / 2.0f;
	            bLimited = true;
	        }
	        else if (ptVictimX > fBoundRight - szVictim.width / 2.0f) {
	            ptVictimX = fBoundRight - szVictim.width / 2.0f;
	            bLimited = true;
	        }
	        
	        if (ptVictimY < szVictim.height / 2.0f + fBoundBottom) {
	            ptVictimY = fBoundBottom + szVictim.height / 2.0f;
	            bLimited = true;
	        }
	        else if (ptVictimY > szVictim.height / 2.0f + fBoundTop) {
	            ptVictimY = fBoundTop + szVictim.height / 2.0f;
	            bLimited = true;
	        }
	        
	        victim.setPosition(ptVictimX, ptVictimY);
	        
	        if (bLimited) {
	        	victim.changeDirectionWithPoint(randomPosition());
	        }
	    }
	    
	    // Limit the position of zombies
	    for (Zombie zombie : m_aryZombie) {
	        // Only active spawned zombies are clamped; dead or NoneZombie ones keep their
	        // position.
	        if (zombie.m_enState != Zombie.DiedZombie && zombie.m_enState != Zombie.NoneZombie) {
	            float ptZombieX = zombie.getPosition().x;
	            float ptZombieY = zombie.getPosition().y;
	            CGSize tmpZombie = zombie.getContentSize();
	            boolean bLimited = false;
	            
	            if (ptZombieX < fBoundLeft + G._getX(tmpZombie.width / 2.0f)) {
	                ptZombieX = fBoundLeft + G._getX(tmpZombie.width / 2.0f);
	                bLimited = true;
	            }
	            else if (ptZombieX > fBoundRight - G._getX(tmpZombie.width / 2.0f)) {
	                ptZombieX = fBoundRight - G._getX(tmpZombie.width / 2.0f);
	                bLimited = true;
	            }
	            
	            if (ptZombieY < fBoundBottom + G._getY(tmpZombie.height / 2.0f)) {
	                ptZombieY = fBoundBottom + G._getY(tmpZombie.height / 2.0f);
	                bLimited = true;
	            }
	            else if (ptZombieY > fBoundTop + G._getY(tmpZombie.height / 2.0f)) {
	                ptZombieY = fBoundTop + G._getY(tmpZombie.height / 2.0f);
	                bLimited = true;
	            }
	            
	            zombie.setPosition(ptZombieX, ptZombieY);
	            if (bLimited) {
	            	zombie.changeDirectionWithPoint(randomPosition());
	            }
	        }
	    }
	}
	
	////////////////////////////////////////////////////////////
	// Dynamic Positions and Rectangle
	////////////////////////////////////////////////////////////
	public CGPoint randomPosition() {
	    // Picks a random point inside the movable area: x across the full scaled width, y above
	    // the 70-unit bottom margin, both offset by the field origin. With a scale of 1, a 480 x
	    // 320 field and the origin at (0,0), x falls in 0 to 479 and y in 70 to 319.
	    int nFieldWidth = (int)(G._getX(m_fWidth - MOVEABLE_AREA_WIDTH));
	    int nFieldHeight = (int)(G._getY(m_fHeight - MOVEABLE_AREA_HEIGHT));
	    CGPoint pos = CGPoint.make(MathLib.random(0, nFieldWidth - 1), MathLib.random(0, nFieldHeight - 1));

	    // Calculate the starting point by field position.
	    CGPoint ptMap = fieldPosition();
	    pos.x += ptMap.x + G._getX(MOVEABLE_AREA_WIDTH);
	    pos.y += ptMap.y + G._getY(MOVEABLE_AREA_HEIGHT);
	    
	    return pos;
	}
	
	public CGRect fieldRect() {
	    // Builds the bounds used for clamping. The origin is the field origin plus the bottom
	    // margin, and the height drops the 70-unit margin twice, so a 320-high field at a scale of
	    // 1 gives y from 70 to 250.
	    CGRect rtField = CGRect.zero();
	    CGPoint ptField = fieldPosition();
	    rtField.origin.set(ptField.x + G._getX(MOVEABLE_AREA_WIDTH),
	                              ptField.y + G._getY(MOVEABLE_AREA_HEIGHT));
	    rtField.size = CGSize.make(G._getX(m_fWidth - MOVEABLE_AREA_WIDTH),
	                                          G._getY((m_fHeight - MOVEABLE_AREA_HEIGHT - MOVEABLE_AREA_HEIGHT)));
	    
	    return rtField;
	}
	
	public CGPoint fieldPosition() {
		// The first tile is created at (0,0) in nodeField, so this returns that point unless the
		// tile is moved. A null first entry falls back to the zero point.
		CCSprite firstTile = field.get(0);
	    return (firstTile == null) ? CGPoint.zero() : firstTile.getPosition();
	}

	////////////////////////////////////////////////////////////
	// Main
	////////////////////////////////////////////////////////////
	public void onTimer(float dt) {
		// Both end-of-stage checks set m_bPaused, so this return also stops ticks once a stage
		// ends. That keeps the end messages and scene changes from being started again on every
		// tick.
		if (m_bPaused)
			return;
		
		// Counts ticks, not seconds; showTotalTimeLabel converts.
		m_fPlayTime++;
		if (G.g_SharedGameType == G.BlitzCampaign)
			this.showTotalTimeLabel();
		
	    int nNormalVictimCount;
	    
	    // Tilt steering aims at the zombie position plus (accelY, -accelX) times 50. With accelY
	    // 0.2 and accelX 0.1 the target is 10 units right of the zombie and 5 below it.
	    if (G.g_ControlMethod != G.JoyPad && m_spZombie.m_enState == Zombie.NormalZombie) {
	        CGPoint deltaPos = CGPoint.ccpMult(CGPoint.ccp(accelY, -accelX), 50.0f);
	        m_spZombie.changeDirectionWithPoint(CGPoint.ccpAdd(m_spZombie.getPosition(), deltaPos));
	    }
	    
	    // Advances the player zombie one step each tick, whatever the control method.
	    m_spZombie.realActionWithLimited(false);
	    
	    // Random Victim Action
	    if (m_nRandomActionCount++ >= MathLib.random(0, RANDOM_ACTION_TIMER_COUNT - 1)) {
	        this.randomVictimAction();
	        m_nRandomActionCount = 0;
	    }
	    
	    // Count of victim that can be eaten.
	    nNormalVictimCount = 0;
	    for (Victim victim : m_aryVictims) {
	    	if (victim.m_enState != Victim.InfectingVictim &&
	    			victim.m_enState != Victim.InfectedVictim &&
	    			victim.m_enState != Victim.DiedVictim &&
	    			victim.m_enState != Victim.ZombiedVictim &&
	    			victim.m_enState != Victim.NoneVictim) {
	    		nNormalVictimCount++;
	    	}
	    }
	    
	    // Zombie trace establish.
	    for (Zombie zombie : m_aryZombie) {
	        // Spawned zombies chase only while at least one victim can be eaten. The target is
	        // drawn from the whole list, and when realTraceToVictim returns false the zombie just
	        // takes a normal step.
	        if (zombie.m_enState == Zombie.NormalZombie && nNormalVictimCount > 0) {
	            int targetIndex = MathLib.random(0, m_aryVictims.size() - 1);
	            if (!zombie.realTraceToVictim(m_aryVictims.get(targetIndex))) {
	            	zombie.realActionWithLimited(false);
	            }
	        }
	        else {
	        	zombie.realActionWithLimited(false);
	        }
	        
	        // A dead spawned zombie gets a blood splash and is removed from nodeField, but it is
	        // not removed from m_aryZombie.
	        if (zombie.m_enState == Zombie.DiedZombie) {
	            if (m_aryBloods == null) {
	                m_aryBloods = new ArrayList<CCSprite>();
	            }
	            
	            CCSprite sprite = CCSprite.sprite(G._getImg("bloodeffect0"));
	            G.setScale(sprite);
	            m_aryBloods.add(sprite);
	            
	            if (!sprite.getVisible())
	                sprite.setVisible(true);
	            
	            // The bottom-centre anchor, with y lowered by half the zombie's scaled height,
	            // puts the splash at the zombie's feet.
	            sprite.setAnchorPoint(0.5f, 0.0f);
	            sprite.setScale(1.0f);
	            sprite.setPosition(zombie.getPosition().x, zombie.getPosition().y - G._getY(zombie.getContentSize().height / 2.0f));
	            nodeField.addChild(sprite, 1);
	            sprite.stopAllActions();
	            
	            CCAnimation animation = CCAnimation.animation(G._getImg("bloodeffect0"));
	            for (int i = 0; i < 3; ++i) {
	            	String file = String.format("bloodeffect%d", i);
	                animation.addFrame(G._getImg(file));
	            }
				// Plays the frames over 0.5 s, restoring the first frame, then fades out over 0.5
				// s. The sprite itself stays in nodeField and in m_aryBloods.
				sprite.runAction(
	    				CCSequence.actions(
	    						CCAnimate.action(0.5f, animation, true),
	    						CCFadeOut.action(0.5f)
	    				)
	    		);
	            
	            zombie.removeFromParentAndCleanup(true);
	        }
	    }
	    
	    
	    // Victim Action Processing
	    for (int loc = 0; loc < m_aryVictims.size(); loc++) {
	    	Victim victim = m_aryVictims.get(loc);
	    	if (victim == null)
	    		continue;
	    	
	        // A NoneVictim was finished on an earlier tick, so it is removed from the field and
	        // the list now.
	        if (victim.m_enState == Victim.NoneVictim) {
	        	victim.removeFromParentAndCleanup(true);
	            m_aryVictims.remove(victim);
	            loc--;
	        }
	        else {
	            victim.realAction();
	            
	            // In the normal campaign a zombified victim becomes a spawned zombie of random
	            // type at its position; in survival and blitz it is replaced by a fresh random
	            // victim. In both cases it is marked NoneVictim and removed on the next tick.
	            if (victim.m_enState == Victim.ZombiedVictim) {

	                if (G.g_SharedGameType == G.NormalCampaign) {
	                    Zombie spZombie = new Zombie(MathLib.random(0, G.ZOMBIE_COUNT - 1));
	                    spZombie.setPosition(victim.getPosition());
	                    nodeField.addChild(spZombie, 2);
	                    m_aryZombie.add(spZombie);
	                    
	                    // Uses the eatable count taken at the start of this tick.
	                    if (nNormalVictimCount > 0) {
	                        spZombie.realTraceToVictim(m_aryVictims.get(MathLib.random(0, m_aryVictims.size() - 1)));
	                    }
	                }
	                else if (G.g_SharedGameType == G.SurvivalCampaign ||
	                		G.g_SharedGameType == G.BlitzCampaign) {
	                    Victim newVictim = new Victim(MathLib.random(0, sharedStageInfo[m_nStageIndex].nVictimIndexMax -1));
	                    newVictim.setPosition(randomPosition());
	                    
	                    // Angry sprite - for angryable victim
	                    if (newVictim.isAngryable()) {
	                        nodeField.addChild(newVictim.m_spAngry, 0);
	                    }
	                    
	                    // Cannonball sprite - for shootable victim
	                    if (newVictim.isShootable()) {
	                        nodeField.addChild(newVictim.m_spBall, 0);
	                    }
	                    
	                    nodeField.addChild(newVictim, 1);
	                    m_aryVictims.add(newVictim);
	                }
	                
	                victim.m_enState = Victim.NoneVictim;
	            }
	            
	            else if (victim.m_enState == Victim.DiedVictim) {
	                if (m_aryBloods == null) {
	                    m_aryBloods = new ArrayList<CCSprite>();
	                }
	                
					CCSprite sprite = CCSprite.sprite(G._getImg("bloodeffect0"));
					G.setScale(sprite);
	                m_aryBloods.add(sprite);
	                
	                if (!sprite.getVisible())
	                    sprite.setVisible(true);
	                
	                sprite.setAnchorPoint(0.5f, 0.0f);
	                sprite.setScale(1.0f);
	                sprite.setPosition(victim.getPosition().x, victim.getPosition().y - G._getY(victim.getContentSize().height / 2.0f));
	                nodeField.addChild(sprite, 1);
	                sprite.stopAllActions();
	                
	                CCAnimation animation = CCAnimation.animation(G._getImg("bloodeffect0"));
	                for (int i = 1; i < 3; ++i) {
	                	String file = String.format("bloodeffect%d", i);
	                    animation.addFrame(G._getImg(file));
	                }
    				sprite.runAction(CCSequence.actions(
        						CCAnimate.action(0.5f, animation, true),
        						CCFadeOut.action(0.5f)
        				)
        		    );
	                
	                victim.m_enState = Victim.NoneVictim;
	                
	                if (G.g_SharedGameType == G.SurvivalCampaign ||
	                		G.g_SharedGameType == G.BlitzCampaign) {
	                    Victim newVictim = new Victim(MathLib.random(0, sharedStageInfo[m_nStageIndex].nVictimIndexMax -1));
	                    newVictim.setPosition(randomPosition());
	                    
	                    // Angry sprite - for angryable victim
	                    if (newVictim.isAngryable()) {
	                        nodeField.addChild(newVictim.m_spAngry, 0);
	                    }
	                    
	                    // Cannonball sprite - for shootable victim
	                    if (newVictim.isShootable()) {
	                        nodeField.addChild(newVictim.m_spBall, 0);
	                    }
	                    
	                    nodeField.addChild(newVictim, 1);
	                    m_aryVictims.add(newVictim);
	                }
	            }
	            else {
	                // bFirstEating is false when a zombie was already eating before this victim,
	                // so score is added only when an eat starts. The player zombie scores 20, and
	                // then the victim fights back. Spawned zombies score 10, and their victim
	                // fights back whenever they touch it, whether or not it was eaten.
	                boolean bFirstEating = true;
	                
	                if (m_spZombie.m_enState == Zombie.EatingZombie) {
	                    bFirstEating = false;
	                }
	                
	                // Zombie conflict with victim.
	                if (m_spZombie.isConflictedWithVictim(victim) && m_spZombie.m_enState == Zombie.NormalZombie) {
	                    if (m_spZombie.realEatVictim(victim)) {
	                        if (bFirstEating) {
	                        	m_profile.m_nTotalScore += 20;
	                        	
	                        	if (victim.realFightWithZombie(m_spZombie)) {}
	                        }
	                    }
	                }
	                
	                // Each victim's cannonball is tested against the player zombie and then
	                // against every spawned zombie; the damage is applied inside
	                // realDamageWithBall.
	                if (m_spZombie.isStrikedWithBall(victim.m_spBall)) {
	                    // Flying zombie conflicted with ball
	                    if (m_spZombie.realDamageWithBall(victim.m_spBall)) {
	                    }
	                }
	                
	                // Indexed loop over spawned zombies that skips null entries.
	                for (int nZombieIdx = 0; nZombieIdx < m_aryZombie.size(); nZombieIdx++) {               
	                    Zombie zombie = m_aryZombie.get(nZombieIdx);
	                    if (zombie == null) continue;
	                    
	                    bFirstEating = true;
	                    if (zombie.m_enState == Zombie.EatingZombie) {
	                        bFirstEating = false;
	                    }
	                    
	                    // Zombie conflict with victim.
	                    if (zombie.isConflictedWithVictim(victim)) {
	                        if (zombie.realEatVictim(victim)) {
	                            if (bFirstEating) {
	                            	m_profile.m_nTotalScore += 10;
	                            }
	                        }
	                        
	                        if (victim.realFightWithZombie(zombie)) {}
	                    }
	                    
	                    if (zombie.isStrikedWithBall(victim.m_spBall)) {
	                        // Flying zombie conflicted with ball
	                        if (zombie.realDamageWithBall(victim.m_spBall)) {
	                        }
	                    }
	                }
	            }
	        }
	    }
	    
	    // Limit the move area
	    this.limitMove();
	    
	    // Order childs
	    this.arrange();
	    
	    // Graph Health
	    m_healthGraph.setHealth(m_spZombie.m_fCurHealth);
	    
	    // Score
		m_lblScore.setString(String.format(" $ %d", m_profile.m_nTotalScore));

	    // On player death: pause ticks, splash blood on this layer at the zombie's position, then
	    // show StageFailed, whose 1 s scale and 1 s fade end by calling failedStage.
	    if (m_spZombie.m_enState == Zombie.DiedZombie) {
	    	m_bPaused = true;
	        if (m_aryBloods == null) {
	            m_aryBloods = new ArrayList<CCSprite>();
	        }
	        
			CCSprite sprite = CCSprite.sprite(G._getImg("bloodeffect0"));
			G.setScale(sprite);
	        m_aryBloods.add(sprite);
	        
	        if (!sprite.getVisible())
	            sprite.setVisible(true);
	        
	        sprite.setPosition(m_spZombie.getPosition());
	        addChild(sprite, 1);
	        sprite.stopAllActions();
	        
	        CCAnimation animation = CCAnimation.animation(G._getImg("bloodeffect0"));
	        for (int i = 1; i < 3; ++i) {
	        	String file = String.format("bloodeffect%d", i);
	            animation.addFrame(G._getImg(file));
	        }
			sprite.runAction(CCSequence.actions(
    						CCAnimate.action(0.5f, animation, true),
    						CCFadeOut.action(0.5f)
    				)
    		    );
	        
	        // Stage Failed Message
			CCSprite spMsg = CCSprite.sprite(G._getImg("StageFailed"));
			G.setScale(spMsg);
			spMsg.setPosition(G.WIN_W / 2.0f, G.WIN_H / 2.0f);
			addChild(spMsg, 7);
			spMsg.runAction(
		    		CCSequence.actions(
		    				CCScaleTo.action(1.0f, 1.0f),
		    				CCFadeOut.action(1.0f),
		    				CCCallFuncN.action(this, "failedStage")
		    		)
		    );
	    }

	    // With no victims left the stage ends. The completed sprite calls completeStage after its
	    // 1 s scale and 1 s fade.
	    if (m_aryVictims.isEmpty()) {
	    	m_bPaused = true;
	    	
	    	// Stage Completed Message
			CCSprite spMsg = CCSprite.sprite(G._getImg("StageCompleted"));
			G.setScale(spMsg);
			spMsg.setPosition(G.WIN_W / 2.0f, G.WIN_H / 2.0f);
			addChild(spMsg, 7);
			spMsg.runAction(
		    		CCSequence.actions(
		    				CCScaleTo.action(1.0f, 1.0f),
		    				CCFadeOut.action(1.0f),
		    				CCCallFuncN.action(this, "completeStage")
		    		)
		    );
	    }	    
	
	    // Touch button visibility
	    touchBtn.setVisible(m_spZombie.m_enState == Zombie.EatingZombie);
	}

	/**
	 * In joypad mode any touch resumes the zombie, and a touch inside the panel steers it by the
	 * offset from the panel centre: with the panel at (80,80), a touch at (100,90) and the zombie
	 * at (300,200), the target is (320,210). Other modes aim the zombie straight at the touch
	 * point. In every mode a touch stops an eat in progress.
	 */
	@Override
	public boolean ccTouchesBegan(MotionEvent event) {
		
		// convertToGL turns the view's top-left origin into cocos2d's bottom-left origin, matching
		// sprite positions.
		CGPoint touchPos = CCDirector.sharedDirector().convertToGL(
                CGPoint.ccp(event.getX(), event.getY()));
		
		if (G.g_ControlMethod == G.JoyPad) {
    		m_spZombie.resume();
    		
    		// Check touch is included in the joypad panel rect
    		CGRect rect = CGRect.make(m_spJoypadPanel.getPosition().x - 
    				G._getX(m_spJoypadPanel.getContentSize().width) / 2.0f, 
    				m_spJoypadPanel.getPosition().y - 
    				G._getY(m_spJoypadPanel.getContentSize().height) / 2.0f, 
    				G._getX(m_spJoypadPanel.getContentSize().width), 
    				G._getY(m_spJoypadPanel.getContentSize().height));
    		
    		// The panel rectangle is centred on the panel and uses its scaled size.
    		if (CGRect.containsPoint(rect, touchPos)) 
    		{
    			float fDeltaX = touchPos.x - m_spJoypadPanel.getPosition().x;
    			float fDeltaY = touchPos.y - m_spJoypadPanel.getPosition().y;
    			
    			CGPoint ptTarget = CGPoint.make(m_spZombie.getPosition().x + fDeltaX,
    					m_spZombie.getPosition().y + fDeltaY);
    			
    			if (m_spZombie.m_enState == Zombie.NormalZombie) {
    				m_spZombie.changeDirectionWithPoint(ptTarget);
    			}
    			
    			m_spJoypadBall.setPosition(touchPos);
    		}
    		else { // Other control
    			if (m_spZombie.m_enState == Zombie.EatingZombie) {
    				m_spZombie.realEatStop();
    			}
    		}
    	}
    	
    	if (m_spZombie.m_enState == Zombie.NormalZombie &&
    			G.g_ControlMethod != G.JoyPad) {
    		m_spZombie.changeDirectionWithPoint(touchPos);
    	}
    	
    	if (m_spZombie.m_enState == Zombie.EatingZombie) {
    		m_spZombie.realEatStop();
    	}
		
		return true;
	}

	/**
	 * Dragging keeps steering in joypad mode only; drags outside the panel, and any drag in tilt
	 * modes, are ignored.
	 */
	@Override
	public boolean ccTouchesMoved(MotionEvent event) {
		
		CGPoint touchPos = CCDirector.sharedDirector().convertToGL(
                CGPoint.ccp(event.getX(), event.getY()));
		
		if (G.g_ControlMethod == G.JoyPad) {
    		m_spZombie.resume();
    		
    		// Check touch is included in the joypad panel rect
    		CGRect rect = CGRect.make(m_spJoypadPanel.getPosition().x - 
    				G._getX(m_spJoypadPanel.getContentSize().width) / 2.0f, 
    				m_spJoypadPanel.getPosition().y - 
    				G._getY(m_spJoypadPanel.getContentSize().height) / 2.0f, 
    				G._getX(m_spJoypadPanel.getContentSize().width), 
    				G._getY(m_spJoypadPanel.getContentSize().height));
    		
    		if (CGRect.containsPoint(rect, touchPos)) 
    		{
    			float fDeltaX = touchPos.x - m_spJoypadPanel.getPosition().x;
    			float fDeltaY = touchPos.y - m_spJoypadPanel.getPosition().y;
    			
    			CGPoint ptTarget = CGPoint.make(m_spZombie.getPosition().x + fDeltaX,
    					m_spZombie.getPosition().y + fDeltaY);
    			
    			if (m_spZombie.m_enState == Zombie.NormalZombie) {
    				m_spZombie.changeDirectionWithPoint(ptTarget);
    			}
    			
    			m_spJoypadBall.setPosition(touchPos);
    		}
    	}
		
		return true;
	}

	/**
	 * Lifting the finger recentres the ball and pauses the zombie, so in joypad mode the zombie
	 * walks only while the panel is held.
	 */
	@Override
	public boolean ccTouchesEnded(MotionEvent event) {
		if (G.g_ControlMethod == G.JoyPad) {
			// Reset move controller and stop action of zombie.
	    	m_spJoypadBall.setPosition(m_spJoypadPanel.getPosition());
	    	m_spZombie.pause();
		}
		return true;
	}

	/**
	 * Stores tilt for onTimer only while the player zombie is in its normal state. FixedTilt
	 * passes raw readings. AutoTilt keeps a rolling average and passes the difference, so a steady
	 * tilt decays to zero: an average of 0 and x of 0.5 give an average of 0.05 and accelX of
	 * 0.45.
	 */
	@Override
	public void ccAccelerometerChanged(float x, float y, float z) {
		Log.d("KCM", String.format("x=%f, y=%f, z=%f", x, y, z));
		
		if (G.g_ControlMethod != G.JoyPad &&
				m_spZombie.m_enState == Zombie.NormalZombie) {
			if (G.g_ControlMethod == G.FixedTilt) {
				accelX = x;
				accelY = y;
			}
			else if (G.g_ControlMethod == G.AutoTilt) {
				// high-pass filter: subtract the rolling average
				averageX = x * kFilteringFactor + averageX * (1.0f - kFilteringFactor);
				averageY = y * kFilteringFactor + averageY * (1.0f - kFilteringFactor);
				accelX = x - averageX;
				accelY = y - averageY;
			}
		}
	}
	
	/**
	 * Ignored while already paused, which includes the end-of-stage messages, since those also set
	 * m_bPaused.
	 */
	public void onPauseBtnClicked(Object sender) {
		if (m_bPaused)
			return;
		
		m_bPaused = true;
		showPauseMessage();
	}
	
	/**
	 * Resumes ticks and hides the pause dialog, including its background.
	 */
	public void onPausedResumeBtnClicked(Object sender) {
		m_bPaused = false;
		hidePauseMessage();
	}
	
	/**
	 * Leaves m_bPaused set. Order matters: hidePauseMessage hides the shared background, which
	 * showQuitConfirmMessage then shows again.
	 */
	public void onPausedQuitBtnClicked(Object sender) {
		hidePauseMessage();
		showQuitConfirmMessage();
	}
	
	/**
	 * Goes to the main menu without saving the profile, so this path does not store score earned
	 * this stage.
	 */
	public void onQuitConfirmYesBtnClicked(Object sender) {
		CCDirector.sharedDirector().replaceScene(CCFadeTransition.transition(0.6f, MainMenuScene.scene(), ccColor3B.ccBLACK));
	}
	
	/**
	 * Returns straight to play rather than to the pause dialog.
	 */
	public void onQuitConfirmNoBtnClicked(Object sender) {
		m_bPaused = false;
		hideQuitConfirmMessage();
	}
	
	/**
	 * Stage row used when the stage is built and again when onTimer picks types for replacement
	 * victims.
	 */
	int m_nStageIndex;
	BsButton m_btnPausedResume, m_btnPausedQuit;
	BsButton m_btnQuitConfirmYes, m_btnQuitConfirmNo;
	CCLabel m_lblPausedMessage, m_lblQuitConfirm;
	CCLabel m_lblTotalTime;
	CCSprite m_spPausedBkgnd;
	/**
	 * Gate for onTimer, set by the pause button, by player death and by an empty victim list.
	 */
	boolean m_bPaused;
	int m_nVictimCount;
	
	ProfileManager m_profile;
	/**
	 * Ticks since the last random victim action.
	 */
	int m_nRandomActionCount;
	/**
	 * Whole-tick count stored as a float; the blitz clock converts it to seconds.
	 */
	float m_fPlayTime;
	
	// touch event
	CCSprite touchBtn;
	
	//Accelerometer
	float accelY, accelX;
	/**
	 * Rolling-average state for AutoTilt. It starts at 0 and carries over between readings, while
	 * accelX and accelY, which onTimer reads, hold the filtered result.
	 */
	float averageY, averageX;
}
