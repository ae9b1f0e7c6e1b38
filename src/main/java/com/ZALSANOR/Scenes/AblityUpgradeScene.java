/*
 * Builds the ability-upgrade screen for the shared player profile: seven ability slots (icon,
 * toggle slot, name-and-cost label, level label), a money readout, a description label, a stage
 * selector and three navigation buttons. The constructor creates a ProfileManager first, and every
 * loader then reads its levels and total score to fill the widgets. Selecting a slot stores its
 * constant in m_enAblity and rewrites the description. onUpgradeBtnClicked then spends
 * m_nTotalScore on that ability along neededMoney's cost curve, relabels the slot and the money,
 * and saves the profile. The prev/next arrows move m_nSelectedStageIndex between 0 and the
 * profile's current stage, and Start writes that index back before switching to the game stage
 * scene.
 */
package com.ZALSANOR.Scenes;

import com.ZALSANOR.InfectAllThem.G;
import com.ZALSANOR.Others.BsButton;
import com.ZALSANOR.Others.BsToggleButton;
import com.ZALSANOR.Others.ProfileManager;

import org.cocos2d.layers.CCLayer;
import org.cocos2d.layers.CCScene;
import org.cocos2d.nodes.CCDirector;
import org.cocos2d.nodes.CCLabel;
import org.cocos2d.nodes.CCLabel.TextAlignment;
import org.cocos2d.nodes.CCSprite;
import org.cocos2d.transitions.CCFadeTransition;
import org.cocos2d.types.CGSize;
import org.cocos2d.types.ccColor3B;
import org.cocos2d.utils.javolution.MathLib;

/**
 * Single layer that owns every widget of the screen as a field; button callbacks are passed to
 * BsButton/BsToggleButton by name as strings, so a handler renamed here must also be renamed in
 * the matching string.
 */
public class AblityUpgradeScene extends CCLayer {
	/**
	 * Wraps a fresh layer in its own CCScene so other scenes can hand it to a transition and the
	 * director.
	 */
	public static CCScene scene() {
		CCScene scene = CCScene.node();
		CCLayer layer = new AblityUpgradeScene();
		scene.addChild(layer);

		return scene;
	}
	
	/**
	 * Order matters: m_profile must exist before any loader reads it, and loadComment must create
	 * m_lblComment before any toggle handler can reach updateComment.
	 */
	public AblityUpgradeScene() {
		m_profile = new ProfileManager(G.g_SharedProfile);
		loadBackground();
		loadAblity();
		loadMoney();
		loadButtons();
		loadComment();
		
		// Health matches the slot switched on in loadHealth and the Health text that loadComment
		// shows, so selection, toggle state and description agree from the start.
		m_enAblity = Health;
		// Starting at the profile's current stage puts the selector at its upper bound, which is
		// why loadButtons hides the next arrow.
		m_nSelectedStageIndex = m_profile.m_nCurrentStage;
	}
	
    /**
     * Both backgrounds share z-order 0; the upgrade panel is added second, so it is drawn over the
     * main-menu background.
     */
    public void loadBackground() {
    	// main menu background
        CCSprite bg_SP = CCSprite.sprite(G._getImg("MainMenuBkgnd"));
        G.setScale(bg_SP);
        bg_SP.setPosition(G.WIN_W/2, G.WIN_H/2);
        this.addChild(bg_SP, 0);
        
        // ablity upgrade background
        bg_SP = CCSprite.sprite(G._getImg("UpgradeBkgnd"));
        G.setScale(bg_SP);
        bg_SP.setPosition(G.WIN_W/2, G._getY(ABLITYUPGRADE_UPGRADEBKGND_TOP));
        this.addChild(bg_SP, 0);
    }
    
    /**
     * Each loader builds one slot in the same way; only the images, profile level field, label
     * text and layout constants differ.
     */
    public void loadAblity() {
    	loadHealth();
    	loadSpeed();
    	loadDamage();
    	loadArmor();
    	loadEating();
    	loadRecovery();
    	loadEndurance();
    }
    
    public void loadMoney() {
    	// The leading space and "$ " form are repeated in onUpgradeBtnClicked's refresh, so a
    	// format change has to be made in both places.
    	String szMoney = String.format(" $ %d", m_profile.m_nTotalScore);
    	m_lblMoney = CCLabel.makeLabel(szMoney, ABLITY_LEVEL_FONT, 20);
    	G.setScale(m_lblMoney);
    	m_lblMoney.setPosition(G._getX(ABLITYUPGRADE_MONEY_LEFT), G._getY(ABLITYUPGRADE_MONEY_TOP));
    	m_lblMoney.setColor(ccColor3B.ccc3(0, 255, 255));
    	addChild(m_lblMoney, 1);
    }
    
    // health ablity
    public void loadHealth() {
    	m_iconHealth = CCSprite.sprite(G._getImg("UpgradeIconHealth"));
    	G.setScale(m_iconHealth);
    	m_iconHealth.setPosition(G._getX(ABLITYUPGRADE_HEALTH_ICON_LEFT), G._getY(ABLITYUPGRADE_HEALTH_ICON_TOP));
    	addChild(m_iconHealth, 3);
    	
    	// Only the Health slot starts switched on.
    	m_btnHealth = BsToggleButton.button(G._getImg("UpgradeSlotNormal"), G._getImg("UpgradeSlotSelected"), this, "onHealthBtnClicked");
    	m_btnHealth.setPosition(G._getX(ABLITYUPGRADE_HEALTH_BTN_LEFT), G._getY(ABLITYUPGRADE_HEALTH_BTN_TOP));
    	addChild(m_btnHealth, 1);
    	m_btnHealth.setState(true);
    	
    	// The price shown is for the next purchase from the current level; at level 0 neededMoney
    	// gives $30, at level 2 it gives $90.
    	int nMoney = neededMoney(m_profile.m_nLvlHealth);
    	String szMoney = String.format("Health\n$%d", nMoney);
    	// The 138-pixel label width equals the gap between the three slot columns (55, 193, 331),
    	// so a cost label cannot run into its neighbour.
    	m_lblHealth = CCLabel.makeLabel(szMoney, CGSize.make(138, 47), TextAlignment.LEFT, ABLITY_LEVEL_FONT, ABLITY_FONT_SIZE);
    	G.setScale(m_lblHealth);
    	m_lblHealth.setColor(ccColor3B.ccc3(0, 255, 255));
    	// The name-and-cost label sits 94 to the right of the level label's left edge, on the
    	// icon's row; the level label sits 11 lower at LABEL_TOP.
    	m_lblHealth.setPosition(G._getX(ABLITYUPGRADE_HEALTH_LABEL_LEFT+94), G._getY(ABLITYUPGRADE_HEALTH_ICON_TOP));
    	addChild(m_lblHealth, 2);
    	
    	// %02d pads to two digits, so level 5 reads " Lv.05" and the top level 19 still fits the
    	// 50-pixel label.
    	String szLevel = String.format(" Lv.%02d", m_profile.m_nLvlHealth);
    	m_lblHealthLevel = CCLabel.makeLabel(szLevel, CGSize.make(50, 15), TextAlignment.LEFT, ABLITY_LEVEL_FONT, ABLITY_FONT_SIZE);
    	G.setScale(m_lblHealthLevel);
    	m_lblHealthLevel.setColor(ccColor3B.ccc3(0, 255, 255));
    	m_lblHealthLevel.setPosition(G._getX(ABLITYUPGRADE_HEALTH_LABEL_LEFT), G._getY(ABLITYUPGRADE_HEALTH_LABEL_TOP));
    	addChild(m_lblHealthLevel, 4);
    }
    
    // speed ablity
    public void loadSpeed() {
    	m_iconSpeed = CCSprite.sprite(G._getImg("UpgradeIconSpeed"));
    	G.setScale(m_iconSpeed);
    	m_iconSpeed.setPosition(G._getX(ABLITYUPGRADE_SPEED_ICON_LEFT), G._getY(ABLITYUPGRADE_SPEED_ICON_TOP));
    	addChild(m_iconSpeed, 3);
    	
    	m_btnSpeed = BsToggleButton.button(G._getImg("UpgradeSlotNormal"), G._getImg("UpgradeSlotSelected"), this, "onSpeedBtnClicked");
    	m_btnSpeed.setPosition(G._getX(ABLITYUPGRADE_SPEED_BTN_LEFT), G._getY(ABLITYUPGRADE_SPEED_BTN_TOP));
    	addChild(m_btnSpeed, 1);
    	m_btnSpeed.setState(false);
    	
    	int nMoney = neededMoney(m_profile.m_nLvlSpeed);
    	String szMoney = String.format("Speed\n$%d", nMoney);
    	m_lblSpeed = CCLabel.makeLabel(szMoney, CGSize.make(138, 47), TextAlignment.LEFT, ABLITY_LEVEL_FONT, ABLITY_FONT_SIZE);
    	G.setScale(m_lblSpeed);
    	m_lblSpeed.setColor(ccColor3B.ccc3(0, 255, 255));
    	m_lblSpeed.setPosition(G._getX(ABLITYUPGRADE_SPEED_LABEL_LEFT+94), G._getY(ABLITYUPGRADE_SPEED_ICON_TOP));
    	addChild(m_lblSpeed, 2);
    	
    	String szLevel = String.format(" Lv.%02d", m_profile.m_nLvlSpeed);
    	m_lblSpeedLevel = CCLabel.makeLabel(szLevel, CGSize.make(50, 15), TextAlignment.LEFT, ABLITY_LEVEL_FONT, ABLITY_FONT_SIZE);
    	G.setScale(m_lblSpeedLevel);
    	m_lblSpeedLevel.setColor(ccColor3B.ccc3(0, 255, 255));
    	m_lblSpeedLevel.setPosition(G._getX(ABLITYUPGRADE_SPEED_LABEL_LEFT), G._getY(ABLITYUPGRADE_SPEED_LABEL_TOP));
    	addChild(m_lblSpeedLevel, 4);
    }
    
    // damage ablity
    public void loadDamage() {
    	m_iconDamage = CCSprite.sprite(G._getImg("UpgradeIconDamage"));
    	G.setScale(m_iconDamage);
    	m_iconDamage.setPosition(G._getX(ABLITYUPGRADE_DAMAGE_ICON_LEFT), G._getY(ABLITYUPGRADE_DAMAGE_ICON_TOP));
    	addChild(m_iconDamage, 3);
    	
    	m_btnDamage = BsToggleButton.button(G._getImg("UpgradeSlotNormal"), G._getImg("UpgradeSlotSelected"), this, "onDamageBtnClicked");
    	m_btnDamage.setPosition(G._getX(ABLITYUPGRADE_DAMAGE_BTN_LEFT), G._getY(ABLITYUPGRADE_DAMAGE_BTN_TOP));
    	addChild(m_btnDamage, 1);
    	m_btnDamage.setState(false);
    	
    	int nMoney = neededMoney(m_profile.m_nLvlDamage);
    	String szMoney = String.format("Damage\n$%d", nMoney);
    	m_lblDamage = CCLabel.makeLabel(szMoney, CGSize.make(138, 47), TextAlignment.LEFT, ABLITY_LEVEL_FONT, ABLITY_FONT_SIZE);
    	G.setScale(m_lblDamage);
    	m_lblDamage.setColor(ccColor3B.ccc3(0, 255, 255));
    	m_lblDamage.setPosition(G._getX(ABLITYUPGRADE_DAMAGE_LABEL_LEFT+94), G._getY(ABLITYUPGRADE_DAMAGE_ICON_TOP));
    	addChild(m_lblDamage, 2);
    	
    	String szLevel = String.format(" Lv.%02d", m_profile.m_nLvlDamage);
    	m_lblDamageLevel = CCLabel.makeLabel(szLevel, CGSize.make(50, 15), TextAlignment.LEFT, ABLITY_LEVEL_FONT, ABLITY_FONT_SIZE);
    	G.setScale(m_lblDamageLevel);
    	m_lblDamageLevel.setColor(ccColor3B.ccc3(0, 255, 255));
    	m_lblDamageLevel.setPosition(G._getX(ABLITYUPGRADE_DAMAGE_LABEL_LEFT), G._getY(ABLITYUPGRADE_DAMAGE_LABEL_TOP));
    	addChild(m_lblDamageLevel, 4);
    }
    
    // armor ablity
    public void loadArmor() {
    	m_iconArmor = CCSprite.sprite(G._getImg("UpgradeIconArmor"));
    	G.setScale(m_iconArmor);
    	m_iconArmor.setPosition(G._getX(ABLITYUPGRADE_ARMOR_ICON_LEFT), G._getY(ABLITYUPGRADE_ARMOR_ICON_TOP));
    	addChild(m_iconArmor, 3);
    	
    	m_btnArmor = BsToggleButton.button(G._getImg("UpgradeSlotNormal"), G._getImg("UpgradeSlotSelected"), this, "onArmorBtnClicked");
    	m_btnArmor.setPosition(G._getX(ABLITYUPGRADE_ARMOR_BTN_LEFT), G._getY(ABLITYUPGRADE_ARMOR_BTN_TOP));
    	addChild(m_btnArmor, 1);
    	m_btnArmor.setState(false);
    	
    	int nMoney = neededMoney(m_profile.m_nLvlArmor);
    	String szMoney = String.format("Armor\n$%d", nMoney);
    	m_lblArmor = CCLabel.makeLabel(szMoney, CGSize.make(138, 47), TextAlignment.LEFT, ABLITY_LEVEL_FONT, ABLITY_FONT_SIZE);
    	G.setScale(m_lblArmor);
    	m_lblArmor.setColor(ccColor3B.ccc3(0, 255, 255));
    	m_lblArmor.setPosition(G._getX(ABLITYUPGRADE_ARMOR_LABEL_LEFT+94), G._getY(ABLITYUPGRADE_ARMOR_ICON_TOP));
    	addChild(m_lblArmor, 2);
    	
    	String szLevel = String.format(" Lv.%02d", m_profile.m_nLvlArmor);
    	m_lblArmorLevel = CCLabel.makeLabel(szLevel, CGSize.make(50, 15), TextAlignment.LEFT, ABLITY_LEVEL_FONT, ABLITY_FONT_SIZE);
    	G.setScale(m_lblArmorLevel);
    	m_lblArmorLevel.setColor(ccColor3B.ccc3(0, 255, 255));
    	m_lblArmorLevel.setPosition(G._getX(ABLITYUPGRADE_ARMOR_LABEL_LEFT), G._getY(ABLITYUPGRADE_ARMOR_LABEL_TOP));
    	addChild(m_lblArmorLevel, 4);
    }
    
    // eating ablity
    public void loadEating() {
    	m_iconEating = CCSprite.sprite(G._getImg("UpgradeIconEating"));
    	G.setScale(m_iconEating);
    	m_iconEating.setPosition(G._getX(ABLITYUPGRADE_EATING_ICON_LEFT), G._getY(ABLITYUPGRADE_EATING_ICON_TOP));
    	addChild(m_iconEating, 3);
    	
    	m_btnEating = BsToggleButton.button(G._getImg("UpgradeSlotNormal"), G._getImg("UpgradeSlotSelected"), this, "onEatingBtnClicked");
    	m_btnEating.setPosition(G._getX(ABLITYUPGRADE_EATING_BTN_LEFT), G._getY(ABLITYUPGRADE_EATING_BTN_TOP));
    	addChild(m_btnEating, 1);
    	m_btnEating.setState(false);
    	
    	int nMoney = neededMoney(m_profile.m_nLvlEating);
    	String szMoney = String.format("Eating\n$%d", nMoney);
    	m_lblEating = CCLabel.makeLabel(szMoney, CGSize.make(138, 47), TextAlignment.LEFT, ABLITY_LEVEL_FONT, ABLITY_FONT_SIZE);
    	G.setScale(m_lblEating);
    	m_lblEating.setColor(ccColor3B.ccc3(0, 255, 255));
    	m_lblEating.setPosition(G._getX(ABLITYUPGRADE_EATING_LABEL_LEFT+94), G._getY(ABLITYUPGRADE_EATING_ICON_TOP));
    	addChild(m_lblEating, 2);
    	
    	String szLevel = String.format(" Lv.%02d", m_profile.m_nLvlEating);
    	m_lblEatingLevel = CCLabel.makeLabel(szLevel, CGSize.make(50, 15), TextAlignment.LEFT, ABLITY_LEVEL_FONT, ABLITY_FONT_SIZE);
    	G.setScale(m_lblEatingLevel);
    	m_lblEatingLevel.setColor(ccColor3B.ccc3(0, 255, 255));
    	m_lblEatingLevel.setPosition(G._getX(ABLITYUPGRADE_EATING_LABEL_LEFT), G._getY(ABLITYUPGRADE_EATING_LABEL_TOP));
    	addChild(m_lblEatingLevel, 4);
    }
    
    // recovery ablity
    public void loadRecovery() {
    	m_iconRecovery = CCSprite.sprite(G._getImg("UpgradeIconRecovery"));
    	G.setScale(m_iconRecovery);
    	m_iconRecovery.setPosition(G._getX(ABLITYUPGRADE_RECOVERY_ICON_LEFT), G._getY(ABLITYUPGRADE_RECOVERY_ICON_TOP));
    	addChild(m_iconRecovery, 3);
    	
    	m_btnRecovery = BsToggleButton.button(G._getImg("UpgradeSlotNormal"), G._getImg("UpgradeSlotSelected"), this, "onRecoveryBtnClicked");
    	m_btnRecovery.setPosition(G._getX(ABLITYUPGRADE_RECOVERY_BTN_LEFT), G._getY(ABLITYUPGRADE_RECOVERY_BTN_TOP));
    	addChild(m_btnRecovery, 1);
    	m_btnRecovery.setState(false);
    	
    	int nMoney = neededMoney(m_profile.m_nLvlRecovery);
    	String szMoney = String.format("Recovery\n$%d", nMoney);
    	m_lblRecovery = CCLabel.makeLabel(szMoney, CGSize.make(138, 47), TextAlignment.LEFT, ABLITY_LEVEL_FONT, ABLITY_FONT_SIZE);
    	G.setScale(m_lblRecovery);
    	m_lblRecovery.setColor(ccColor3B.ccc3(0, 255, 255));
    	m_lblRecovery.setPosition(G._getX(ABLITYUPGRADE_RECOVERY_LABEL_LEFT+94), G._getY(ABLITYUPGRADE_RECOVERY_ICON_TOP));
    	addChild(m_lblRecovery, 2);
    	
    	String szLevel = String.format(" Lv.%02d", m_profile.m_nLvlRecovery);
    	m_lblRecoveryLevel = CCLabel.makeLabel(szLevel, CGSize.make(50, 15), TextAlignment.LEFT, ABLITY_LEVEL_FONT, ABLITY_FONT_SIZE);
    	G.setScale(m_lblRecoveryLevel);
    	m_lblRecoveryLevel.setColor(ccColor3B.ccc3(0, 255, 255));
    	m_lblRecoveryLevel.setPosition(G._getX(ABLITYUPGRADE_RECOVERY_LABEL_LEFT), G._getY(ABLITYUPGRADE_RECOVERY_LABEL_TOP));
    	addChild(m_lblRecoveryLevel, 4);
    }
    
    // endurance ablity
    public void loadEndurance() {
    	m_iconEndurance = CCSprite.sprite(G._getImg("UpgradeIconEndurance"));
    	G.setScale(m_iconEndurance);
    	m_iconEndurance.setPosition(G._getX(ABLITYUPGRADE_ENDURANCE_ICON_LEFT), G._getY(ABLITYUPGRADE_ENDURANCE_ICON_TOP));
    	addChild(m_iconEndurance, 3);
    	
    	m_btnEndurance = BsToggleButton.button(G._getImg("UpgradeSlotNormal"), G._getImg("UpgradeSlotSelected"), this, "onEnduranceBtnClicked");
    	m_btnEndurance.setPosition(G._getX(ABLITYUPGRADE_ENDURANCE_BTN_LEFT), G._getY(ABLITYUPGRADE_ENDURANCE_BTN_TOP));
    	addChild(m_btnEndurance, 1);
    	m_btnEndurance.setState(false);
    	
    	int nMoney = neededMoney(m_profile.m_nLvlEndurance);
    	String szMoney = String.format("Endurance\n$%d", nMoney);
    	m_lblEndurance = CCLabel.makeLabel(szMoney, CGSize.make(138, 47), TextAlignment.LEFT, ABLITY_LEVEL_FONT, ABLITY_FONT_SIZE);
    	G.setScale(m_lblEndurance);
    	m_lblEndurance.setColor(ccColor3B.ccc3(0, 255, 255));
    	m_lblEndurance.setPosition(G._getX(ABLITYUPGRADE_ENDURANCE_LABEL_LEFT+94), G._getY(ABLITYUPGRADE_ENDURANCE_ICON_TOP));
    	addChild(m_lblEndurance, 2);
    	
    	String szLevel = String.format(" Lv.%02d", m_profile.m_nLvlEndurance);
    	m_lblEnduranceLevel = CCLabel.makeLabel(szLevel, CGSize.make(50, 15), TextAlignment.LEFT, ABLITY_LEVEL_FONT, ABLITY_FONT_SIZE);
    	G.setScale(m_lblEnduranceLevel);
    	m_lblEnduranceLevel.setColor(ccColor3B.ccc3(0, 255, 255));
    	m_lblEnduranceLevel.setPosition(G._getX(ABLITYUPGRADE_ENDURANCE_LABEL_LEFT), G._getY(ABLITYUPGRADE_ENDURANCE_LABEL_TOP));
    	addChild(m_lblEnduranceLevel, 4);
    }
    
    // comment
    public void loadComment() {
    	// This text must stay identical to the Health case in updateComment, because the
    	// constructor selects Health without calling updateComment.
    	String szComment = String.format("Health Cost : %d\nIncrease Maximum health.", neededMoney(m_profile.m_nLvlHealth));
    	// Two points larger than the slot labels (17 against 15), inside a fixed 400 × 60 box.
    	m_lblComment = CCLabel.makeLabel(szComment, CGSize.make(ABLITYUPGRADE_COMMENT_WIDTH, ABLITYUPGRADE_COMMENT_HEIGHT), TextAlignment.LEFT, ABLITY_LEVEL_FONT, ABLITY_FONT_SIZE+2);
    	G.setScale(m_lblComment);
    	m_lblComment.setColor(ccColor3B.ccc3(0, 255, 255));
    	m_lblComment.setPosition(G.WIN_W/2, G._getY(ABLITYUPGRADE_COMMENT_TOP));
    	addChild(m_lblComment, 5);
    }
    
    // buttons
    public void loadButtons() {
    	// main menu button
    	m_btnMainMenu = BsButton.button(G._getImg("MainMenuBtnNormal"), G._getImg("MainMenuBtnDown"), this, "onMainMenuBtnClicked");
    	// All three bottom buttons share row 25 and sit at x 80, 240 and 400, spaced 160 apart.
    	m_btnMainMenu.setPosition(G._getX(ABLITYUPGRADE_MAINMENU_BTN_LEFT), G._getY(ABLITYUPGRADE_MAINMENU_BTN_TOP));
    	addChild(m_btnMainMenu, 2);
    	
    	// upgrade button
    	m_btnUpgrade = BsButton.button(G._getImg("UpgradeBtnNormal"), G._getImg("UpgradeBtnDown"), this, "onUpgradeBtnClicked");
    	m_btnUpgrade.setPosition(G._getX(ABLITYUPGRADE_UPGRADE_BTN_LEFT), G._getY(ABLITYUPGRADE_UPGRADE_BTN_TOP));
    	addChild(m_btnUpgrade, 2);
    	
    	// start button
    	m_btnStart = BsButton.button(G._getImg("StartBtnNormal"), G._getImg("StartBtnDown"), this, "onStartBtnClicked");
    	m_btnStart.setPosition(G._getX(ABLITYUPGRADE_START_BTN_LEFT), G._getY(ABLITYUPGRADE_START_BTN_TOP));
    	addChild(m_btnStart, 2);
    	
    	// previous and next buttons
        m_btnPrev = BsButton.button(G._getImg("MediumArrowBtnNormal"), G._getImg("MediumArrowBtnDown"), this, "onPrevBtnClicked");
        // Only the arrows get a top-right anchor and half scale, so their positions are top-right
        // corners, unlike the centred slots.
        m_btnPrev.setAnchorPoint(1, 1);
        m_btnPrev.setScale(0.5f);
        m_btnPrev.setPosition(G._getX(ABLITYUPGRADE_PREV_BTN_LEFT), G._getY(ABLITYUPGRADE_PREV_BTN_TOP));
        addChild(m_btnPrev, 2);
        
        m_btnNext = BsButton.button(G._getImg("MediumArrowBtnNormal"), G._getImg("MediumArrowBtnDown"), this, "onNextBtnClicked", true);
        m_btnNext.setAnchorPoint(1, 1);
        m_btnNext.setScale(0.5f);
        m_btnNext.setPosition(G._getX(ABLITYUPGRADE_NEXT_BTN_LEFT), G._getY(ABLITYUPGRADE_NEXT_BTN_TOP));
        addChild(m_btnNext, 2);
        
        // Hidden at start because the selection begins at the profile's current stage, the highest
        // index onNextBtnClicked allows.
        m_btnNext.setVisible(false);
        
       	// current stage
       	String szStage = String.format(" Stage %d", m_profile.m_nCurrentStage+1);
        m_lblStage = CCLabel.makeLabel(szStage, ABLITY_LEVEL_FONT, ABLITY_FONT_SIZE+2);
    	G.setScale(m_lblStage);
    	m_lblStage.setColor(ccColor3B.ccc3(0, 255, 255));
    	m_lblStage.setPosition(G.WIN_W/2, G.WIN_H/4);
    	addChild(m_lblStage, 4);
    }
    
    /**
     * Price of the next level: 30 plus ABLITY_UPGRADE_MONEY times the triangular number of nLevel,
     * i.e. 30 + 20·n(n+1)/2. Level 0 costs 30, level 1 costs 50, level 3 costs 150, and level 18
     * (the last one buyable) costs 3450.
     */
    public int neededMoney(int nLevel) {
    	// Negative levels are priced as level 0, so the result is never below 30.
    	if (nLevel < 0) nLevel = 0;
    	
    	int nMoney = 30;
    	// The index starts at 0, so the first pass adds nothing; each later index i adds i·20,
    	// making each step 20 dearer than the one before.
    	for (int nIdx = 0; nIdx <= nLevel; nIdx ++) nMoney += nIdx * ABLITY_UPGRADE_MONEY;
    	
    	return nMoney;
    }
    
    /**
     * The seven private final int ability fields are constant variables, so Java accepts them as
     * case labels here. m_enAblity is only ever set to one of them, so exactly one case fills
     * szComment.
     */
    public void updateComment() {
		String szComment = null;
		switch(m_enAblity) {
		case Health : szComment = String.format("Health Cost : %d\nIncrease Maximum health.", neededMoney(m_profile.m_nLvlHealth)); break;
		case Speed : szComment = String.format("Speed Cost : %d\nIncrease Movement Speed.", neededMoney(m_profile.m_nLvlSpeed)); break;
		case Damage : szComment = String.format("Damage Cost : %d\nIncrease Damage done to foe.", neededMoney(m_profile.m_nLvlDamage)); break;
		case Armor : szComment = String.format("Armor Cost : %d\nReduce received damage.", neededMoney(m_profile.m_nLvlArmor)); break;
		case Eating : szComment = String.format("Eating Cost : %d\nMakes zombie consume people faster.", neededMoney(m_profile.m_nLvlEating)); break;
		case Recovery : szComment = String.format("Recovery Cost : %d\nReduce bad state duration.", neededMoney(m_profile.m_nLvlRecovery)); break;
		case Endurance : szComment = String.format("Endurance Cost : %d\nReduce health decrease rate.", neededMoney(m_profile.m_nLvlEndurance)); break;
		}
		
		// The description always shows the current price from the profile, so calling this after a
		// purchase shows the price of the following level.
		m_lblComment.setString(szComment);
    }
    
    // selectors
    public void onPrevBtnClicked(Object sender) {
    	// The upper bound comes from a separate ProfileManager built from m_profile's index rather
    	// than from m_profile itself, so the limit is whatever m_nCurrentStage that instance
    	// holds.
    	ProfileManager profile = new ProfileManager(m_profile.m_nIndex);
    	// Clamps at 0. Pressing prev at index 0 leaves the index at 0 and only hides the arrow.
    	m_nSelectedStageIndex = MathLib.max(m_nSelectedStageIndex - 1, 0);
    	// Any step back leaves room to go forward again, so next reappears whenever the selection
    	// is below the bound.
    	if (m_nSelectedStageIndex < profile.m_nCurrentStage) m_btnNext.setVisible(true);
    	// Hides prev on reaching the first stage; onNextBtnClicked shows it again.
    	if (m_nSelectedStageIndex <= 0) m_btnPrev.setVisible(false);
    	
    	String szStage = String.format(" Stage %d", m_nSelectedStageIndex+1);
    	m_lblStage.setString(szStage);
    }
    
    /**
     * Mirror of onPrevBtnClicked: clamps at the profile's current stage instead of 0 and swaps
     * which arrow is hidden or shown.
     */
    public void onNextBtnClicked(Object sender) {
    	ProfileManager profile = new ProfileManager(m_profile.m_nIndex);
    	// With current stage 3, repeated presses go 1 → 2 → 3 and then stay at 3, and the third
    	// press hides next.
    	m_nSelectedStageIndex = MathLib.min(m_nSelectedStageIndex + 1, profile.m_nCurrentStage);
    	if (m_nSelectedStageIndex >= profile.m_nCurrentStage) m_btnNext.setVisible(false);
    	if (m_nSelectedStageIndex > 0) m_btnPrev.setVisible(true);
    	
    	String szStage = String.format(" Stage %d", m_nSelectedStageIndex+1);
    	m_lblStage.setString(szStage);
    }
    
    /**
     * Nothing is saved here; each purchase has already called saveInfo, and the stage choice is
     * only written by Start.
     */
    public void onMainMenuBtnClicked(Object sender) {
        CCScene scene = CCFadeTransition.transition(0.6f, MainMenuScene.scene(),  ccColor3B.ccBLACK);
        CCDirector.sharedDirector().replaceScene(scene);
    }

    /**
     * Works only on the ability in m_enAblity, and every case follows the same steps: check the
     * cap, buy if affordable, then refresh that slot's two labels.
     */
    public void onUpgradeBtnClicked(Object sender) {
    	// Each case assigns this before comparing, so the initial 0 is never used as a price.
    	int nNeededMoney = 0;
    	switch(m_enAblity) {
    	case Health : 
    		// Every ability stops accepting purchases once the level reaches 19, the last of the
    		// ABLITY_UPGRADE_LEVEL_COUNT levels.
    		if (m_profile.m_nLvlHealth >= 19) return;
    		nNeededMoney = neededMoney(m_profile.m_nLvlHealth);
    		// Exact funds are enough: with 50 in total at level 1 (price 50), the purchase goes
    		// through and leaves 0.
    		if (nNeededMoney <= m_profile.m_nTotalScore) {
    			m_profile.m_nTotalScore -= nNeededMoney;
    			m_profile.m_nLvlHealth ++;
    		}
    		
    		// These labels are rewritten even when the purchase was refused; the text then stays
    		// the same.
    		m_lblHealth.setString(String.format("Health\n$%d", neededMoney(m_profile.m_nLvlHealth)));
    		m_lblHealthLevel.setString(String.format(" Lv.%02d", m_profile.m_nLvlHealth));
    		break;
    		
    	case Speed :
    		// Same cap and purchase rule as Health, applied to the speed level.
    		if (m_profile.m_nLvlSpeed >= 19) return;
    		nNeededMoney = neededMoney(m_profile.m_nLvlSpeed);
    		if (nNeededMoney <= m_profile.m_nTotalScore) {
    			m_profile.m_nTotalScore -= nNeededMoney;
    			m_profile.m_nLvlSpeed ++;
    		}
    		
    		m_lblSpeed.setString(String.format("Speed\n$%d", neededMoney(m_profile.m_nLvlSpeed)));
    		m_lblSpeedLevel.setString(String.format(" Lv.%02d", m_profile.m_nLvlSpeed));
    		break;
    		
    	case Damage :
    		if (m_profile.m_nLvlDamage >= 19) return;
    		nNeededMoney = neededMoney(m_profile.m_nLvlDamage);
    		if (nNeededMoney <= m_profile.m_nTotalScore) {
    			m_profile.m_nTotalScore -= nNeededMoney;
    			m_profile.m_nLvlDamage ++;
    		}

    		m_lblDamage.setString(String.format("Damage\n$%d", neededMoney(m_profile.m_nLvlDamage)));
    		m_lblDamageLevel.setString(String.format(" Lv.%02d", m_profile.m_nLvlDamage));
    		break;
    		
    	case Armor :
    		if (m_profile.m_nLvlArmor >= 19) return;
    		nNeededMoney = neededMoney(m_profile.m_nLvlArmor);
    		if (nNeededMoney <= m_profile.m_nTotalScore) {
    			m_profile.m_nTotalScore -= nNeededMoney;
    			m_profile.m_nLvlArmor ++;
    		}

    		m_lblArmor.setString(String.format("Armor\n$%d", neededMoney(m_profile.m_nLvlArmor)));
    		m_lblArmorLevel.setString(String.format(" Lv.%02d", m_profile.m_nLvlArmor));
    		break;
    		
    	case Eating :
    		if (m_profile.m_nLvlEating >= 19) return;
    		nNeededMoney = neededMoney(m_profile.m_nLvlEating);
    		if (nNeededMoney <= m_profile.m_nTotalScore) {
    			m_profile.m_nTotalScore -= nNeededMoney;
    			m_profile.m_nLvlEating ++;
    		}

    		m_lblEating.setString(String.format("Eating\n$%d", neededMoney(m_profile.m_nLvlEating)));
    		m_lblEatingLevel.setString(String.format(" Lv.%02d", m_profile.m_nLvlEating));
    		break;
    		
    	case Recovery :
    		if (m_profile.m_nLvlRecovery >= 19) return;
    		nNeededMoney = neededMoney(m_profile.m_nLvlRecovery);
    		if (nNeededMoney <= m_profile.m_nTotalScore) {
    			m_profile.m_nTotalScore -= nNeededMoney;
    			m_profile.m_nLvlRecovery ++;
    		}

    		m_lblRecovery.setString(String.format("Recovery\n$%d", neededMoney(m_profile.m_nLvlRecovery)));
    		m_lblRecoveryLevel.setString(String.format(" Lv.%02d", m_profile.m_nLvlRecovery));
    		break;
    		
    	case Endurance :
    		if (m_profile.m_nLvlEndurance >= 19) return;
    		nNeededMoney = neededMoney(m_profile.m_nLvlEndurance);
    		if (nNeededMoney <= m_profile.m_nTotalScore) {
    			m_profile.m_nTotalScore -= nNeededMoney;
    			m_profile.m_nLvlEndurance ++;
    		}

    		m_lblEndurance.setString(String.format("Endurance\n$%d", neededMoney(m_profile.m_nLvlEndurance)));
    		m_lblEnduranceLevel.setString(String.format(" Lv.%02d", m_profile.m_nLvlEndurance));
    		break;
    	}
    	
    	// Reached after any case that did not return at the cap. A refused purchase still saves
    	// the unchanged profile and refreshes the description, while a capped ability skips all
    	// three calls.
    	m_lblMoney.setString(String.format(" $ %d", m_profile.m_nTotalScore));
    	m_profile.saveInfo();
    	updateComment();
    }

    /**
     * Writes the selected stage into the profile as its current stage before saving, so the game
     * scene is entered with the stage chosen here.
     */
    public void onStartBtnClicked(Object sender) {
    	// Indices above 49 are ignored: nothing is saved and the scene does not change.
    	if (m_nSelectedStageIndex > 49) return;

    	m_profile.m_nCurrentStage = m_nSelectedStageIndex;
    	m_profile.saveInfo();
    	
        // Same 0.6-second fade through black used for the main-menu button.
        CCScene scene = CCFadeTransition.transition(0.6f, GameStageScene.scene(),  ccColor3B.ccBLACK);
        CCDirector.sharedDirector().replaceScene(scene);
    }

    /**
     * Radio-button behaviour by hand: each slot handler sets all seven toggles, with only its own
     * true, so exactly one slot shows as selected.
     */
    public void onHealthBtnClicked(Object sender) {
    	m_enAblity = Health;
    	m_btnHealth.setState(true);
    	m_btnSpeed.setState(false);
    	m_btnDamage.setState(false);
    	m_btnArmor.setState(false);
    	m_btnEating.setState(false);
    	m_btnRecovery.setState(false);
    	m_btnEndurance.setState(false);

    	updateComment();
    }
    
    /**
     * Same as onHealthBtnClicked with Speed selected; the other slot handlers below follow the
     * same form.
     */
    public void onSpeedBtnClicked(Object sender) {
    	m_enAblity = Speed;
    	m_btnHealth.setState(false);
    	m_btnSpeed.setState(true);
    	m_btnDamage.setState(false);
    	m_btnArmor.setState(false);
    	m_btnEating.setState(false);
    	m_btnRecovery.setState(false);
    	m_btnEndurance.setState(false);

    	updateComment();
    }
    
    public void onDamageBtnClicked(Object sender) {
    	m_enAblity = Damage;
    	m_btnHealth.setState(false);
    	m_btnSpeed.setState(false);
    	m_btnDamage.setState(true);
    	m_btnArmor.setState(false);
    	m_btnEating.setState(false);
    	m_btnRecovery.setState(false);
    	m_btnEndurance.setState(false);
    	
    	updateComment();
    }
    
    public void onArmorBtnClicked(Object sender) {
    	m_enAblity = Armor;
    	m_btnHealth.setState(false);
    	m_btnSpeed.setState(false);
    	m_btnDamage.setState(false);
    	m_btnArmor.setState(true);
    	m_btnEating.setState(false);
    	m_btnRecovery.setState(false);
    	m_btnEndurance.setState(false);

    	updateComment();
    }
    
    public void onEatingBtnClicked(Object sender) {
    	m_enAblity = Eating;
    	m_btnHealth.setState(false);
    	m_btnSpeed.setState(false);
    	m_btnDamage.setState(false);
    	m_btnArmor.setState(false);
    	m_btnEating.setState(true);
    	m_btnRecovery.setState(false);
    	m_btnEndurance.setState(false);

    	updateComment();
    }
    
    public void onRecoveryBtnClicked(Object sender) {
    	m_enAblity = Recovery;
    	m_btnHealth.setState(false);
    	m_btnSpeed.setState(false);
    	m_btnDamage.setState(false);
    	m_btnArmor.setState(false);
    	m_btnEating.setState(false);
    	m_btnRecovery.setState(true);
    	m_btnEndurance.setState(false);

    	updateComment();
    }
    
    public void onEnduranceBtnClicked(Object sender) {
    	m_enAblity = Endurance;
    	m_btnHealth.setState(false);
    	m_btnSpeed.setState(false);
    	m_btnDamage.setState(false);
    	m_btnArmor.setState(false);
    	m_btnEating.setState(false);
    	m_btnRecovery.setState(false);
    	m_btnEndurance.setState(true);

    	updateComment();
    }
    
    /**
     * Icons are kept only so they stay reachable; no handler changes them after loading.
     */
    CCSprite m_iconHealth, m_iconSpeed, m_iconDamage;						// icons
    CCSprite m_iconArmor, m_iconEating, m_iconRecovery, m_iconEndurance;	// icons
    /**
     * m_lblMoney and m_lblStage are the only labels outside the per-ability sets; they are
     * rewritten by the upgrade and stage handlers.
     */
    CCLabel m_lblHealth, m_lblSpeed, m_lblDamage, m_lblMoney, m_lblStage;	// labels
    CCLabel m_lblArmor, m_lblEating, m_lblRecovery, m_lblEndurance;			// labels
    CCLabel m_lblHealthLevel, m_lblSpeedLevel, m_lblDamageLevel;			// labels
    CCLabel m_lblArmorLevel, m_lblEatingLevel, m_lblRecoveryLevel, m_lblEnduranceLevel;// labels
    /**
     * Shared by all seven abilities; updateComment rewrites it for whichever slot is selected.
     */
    CCLabel m_lblComment;													// comment label
    /**
     * Exactly one of these seven is in the on state at any time, and it matches m_enAblity.
     */
    BsToggleButton m_btnHealth, m_btnSpeed, m_btnDamage, m_btnArmor;						// buttons
    BsToggleButton m_btnEating, m_btnRecovery, m_btnEndurance;								// buttons
    BsButton m_btnMainMenu, m_btnUpgrade, m_btnStart;										// buttons
    /**
     * At most one arrow is hidden at a time, except when the profile's current stage is 0 and prev
     * has been pressed, which hides both.
     */
    BsButton m_btnPrev, m_btnNext;															// buttons
    
    // ablity
    private final int Health = 0, Speed = 1, Damage = 2, Armor = 3, Eating = 4, Recovery = 5, Endurance = 6;
    /**
     * Levels run 0 to 19, and neededMoney prices the final step (18 to 19) at 3450.
     */
    private final int ABLITY_UPGRADE_LEVEL_COUNT = 20;											// total upgrading level
    /**
     * Increment per level in neededMoney's loop: the step from level 3 (150) to level 4 costs 80
     * more, so level 4 costs 230.
     */
    private final int ABLITY_UPGRADE_MONEY = 20;												// upgrade increased money needed
    /**
     * Font name given to CCLabel for every label on this screen, not just the level labels.
     */
    private final String ABLITY_LEVEL_FONT = "Chalkduster";
    private final int ABLITY_FONT_SIZE = 15;
    
    // left, top of money
    private final int ABLITYUPGRADE_MONEY_LEFT = 440;
    /**
     * The money readout sits near the top edge, at x 440.
     */
    private final int ABLITYUPGRADE_MONEY_TOP = 305;
    
    // define constants
    private final int ABLITYUPGRADE_UPGRADEBKGND_TOP = 180;
    
    // left top of health
    private final int ABLITYUPGRADE_HEALTH_ICON_LEFT = 55;
    /**
     * Rows are 48 apart (270, 222, 174), with columns at 55, 193 and 331; each button is 49 right
     * of its icon and each level label 5 right of it and 11 lower.
     */
    private final int ABLITYUPGRADE_HEALTH_ICON_TOP = 270;
    private final int ABLITYUPGRADE_HEALTH_BTN_LEFT = 104;
    private final int ABLITYUPGRADE_HEALTH_BTN_TOP = 270;
    private final int ABLITYUPGRADE_HEALTH_LABEL_LEFT = 60;
    private final int ABLITYUPGRADE_HEALTH_LABEL_TOP = 259;
    
    // left top of speed
    private final int ABLITYUPGRADE_SPEED_ICON_LEFT = 193;
    private final int ABLITYUPGRADE_SPEED_ICON_TOP = 270;
    private final int ABLITYUPGRADE_SPEED_BTN_LEFT = 242;
    private final int ABLITYUPGRADE_SPEED_BTN_TOP = 270;
    private final int ABLITYUPGRADE_SPEED_LABEL_LEFT = 198;
    private final int ABLITYUPGRADE_SPEED_LABEL_TOP = 259;
    
    // left top of damage
    private final int ABLITYUPGRADE_DAMAGE_ICON_LEFT = 331;
    private final int ABLITYUPGRADE_DAMAGE_ICON_TOP = 270;
    private final int ABLITYUPGRADE_DAMAGE_BTN_LEFT = 380;
    private final int ABLITYUPGRADE_DAMAGE_BTN_TOP = 270;
    private final int ABLITYUPGRADE_DAMAGE_LABEL_LEFT = 336;
    private final int ABLITYUPGRADE_DAMAGE_LABEL_TOP = 259;
    
    // left top of armor
    private final int ABLITYUPGRADE_ARMOR_ICON_LEFT = 55;
    private final int ABLITYUPGRADE_ARMOR_ICON_TOP = 222;
    private final int ABLITYUPGRADE_ARMOR_BTN_LEFT = 104;
    private final int ABLITYUPGRADE_ARMOR_BTN_TOP = 222;
    private final int ABLITYUPGRADE_ARMOR_LABEL_LEFT = 60;
    private final int ABLITYUPGRADE_ARMOR_LABEL_TOP = 211;
    
    // left top of eating
    private final int ABLITYUPGRADE_EATING_ICON_LEFT = 193;
    private final int ABLITYUPGRADE_EATING_ICON_TOP = 222;
    private final int ABLITYUPGRADE_EATING_BTN_LEFT = 242;
    private final int ABLITYUPGRADE_EATING_BTN_TOP = 222;
    private final int ABLITYUPGRADE_EATING_LABEL_LEFT = 198;
    private final int ABLITYUPGRADE_EATING_LABEL_TOP = 211;
    
    // left top of recovery
    private final int ABLITYUPGRADE_RECOVERY_ICON_LEFT = 331;
    private final int ABLITYUPGRADE_RECOVERY_ICON_TOP = 222;
    private final int ABLITYUPGRADE_RECOVERY_BTN_LEFT = 380;
    private final int ABLITYUPGRADE_RECOVERY_BTN_TOP = 222;
    private final int ABLITYUPGRADE_RECOVERY_LABEL_LEFT = 336;
    private final int ABLITYUPGRADE_RECOVERY_LABEL_TOP = 211;
    
    // left top of endurance
    private final int ABLITYUPGRADE_ENDURANCE_ICON_LEFT = 55;
    private final int ABLITYUPGRADE_ENDURANCE_ICON_TOP = 174;
    private final int ABLITYUPGRADE_ENDURANCE_BTN_LEFT = 104;
    private final int ABLITYUPGRADE_ENDURANCE_BTN_TOP = 174;
    private final int ABLITYUPGRADE_ENDURANCE_LABEL_LEFT = 60;
    private final int ABLITYUPGRADE_ENDURANCE_LABEL_TOP = 163;
    
    // comment
    private final int ABLITYUPGRADE_COMMENT_TOP = 119;
    private final int ABLITYUPGRADE_COMMENT_WIDTH = 400;
    private final int ABLITYUPGRADE_COMMENT_HEIGHT = 60;
    
    // left top of prev and next buttons
    private final int ABLITYUPGRADE_PREV_BTN_LEFT = -120;
    /**
     * Negative values like these appear only for the two arrows; both share the same height, and
     * their x values are mirrored around zero.
     */
    private final int ABLITYUPGRADE_PREV_BTN_TOP = -80;
    private final int ABLITYUPGRADE_NEXT_BTN_LEFT = 120;
    private final int ABLITYUPGRADE_NEXT_BTN_TOP = -80;
    
    // left, top of main menu button
    private final int ABLITYUPGRADE_MAINMENU_BTN_LEFT = 80;
    private final int ABLITYUPGRADE_MAINMENU_BTN_TOP = 25;
    
    // left, top of upgrade button
    private final int ABLITYUPGRADE_UPGRADE_BTN_LEFT = 240;
    private final int ABLITYUPGRADE_UPGRADE_BTN_TOP = 25;
    
    // left, top of start button
    private final int ABLITYUPGRADE_START_BTN_LEFT = 400;
    private final int ABLITYUPGRADE_START_BTN_TOP = 25;
    
    // members
    ProfileManager m_profile;
    /**
     * m_enAblity holds one of the seven ability constants; m_nSelectedStageIndex is the zero-based
     * stage shown in m_lblStage and written to the profile by Start.
     */
    int m_enAblity, m_nSelectedStageIndex;
}
