/*
 * Runs one civilian character as a state machine over the m_enState constants, covering its
 * movement, frame animation and reactions to zombies. Stats and abilities for each kind come from
 * the sharedVictim row picked by the constructor index, and the constructor loads only the texture
 * sets that kind can use, plus a hidden blood-effect child sprite. realAction performs one step of
 * behaviour for the current state. Zombie contact enters through realInfectWithZombie,
 * realFightWithZombie, realShootWithZombie and realAngry. Each state change calls action(), which
 * picks the frame for the new state, and health lost through decreaseHealthWithDamage hands over
 * to realDie at zero.
 */
package com.ZALSANOR.Objects;

import com.ZALSANOR.InfectAllThem.G;

import java.util.ArrayList;
import java.util.List;

import org.cocos2d.actions.base.CCRepeatForever;
import org.cocos2d.actions.interval.CCAnimate;
import org.cocos2d.actions.interval.CCFadeOut;
import org.cocos2d.nodes.CCAnimation;
import org.cocos2d.nodes.CCSprite;
import org.cocos2d.nodes.CCTextureCache;
import org.cocos2d.opengl.CCTexture2D;
import org.cocos2d.types.CGPoint;
import org.cocos2d.types.CGRect;
import org.cocos2d.types.CGSize;
import org.cocos2d.types.ccColor3B;
import org.cocos2d.utils.javolution.MathLib;

public class Victim extends Character {
	/**
	 * Values of m_enState. Only NormalVictim can start an infection or, with anger or a ball, lead
	 * to AngryVictim, FightingVictim or ShootingVictim. InfectingVictim moves to InfectedVictim
	 * through realInfectStop. At zero health realDie turns InfectingVictim into DiedVictim and
	 * InfectedVictim into ZombiedVictim.
	 */
	public static final int NoneVictim          = 0;
    public static final int NormalVictim        = 1;
    public static final int ShootingVictim      = 2;
    public static final int FightingVictim      = 3;
    public static final int AngryVictim         = 4;
    public static final int TraceVictim         = 5;
    public static final int InfectingVictim     = 6;
    public static final int InfectedVictim      = 7;
    public static final int DiedVictim          = 8;
    public static final int ZombiedVictim       = 9;
    public static final int NotAllowedVictim    = 10;

    public static final int Shootable   = 0;
    public static final int Fightable   = 1;
    public static final int Angryable   = 2;
    public static final int Tracable    = 3;

    /**
     * Frame counts per animation direction. The action methods wrap or end their animation when
     * the frame index reaches these counts, so each count must match the number of images loaded
     * for that action.
     */
    private static final int VICTIM_ACTION_INFECT_FRAME_COUNT = 2;
    private static final int VICTIM_ACTION_FIGHT_FRAME_COUNT = 4;
    private static final int VICTIM_ACTION_SHOOT_FRAME_COUNT = 4;
    private static final int VICTIM_ACTION_ANGRY_FRAME_COUNT = 5;
    private static final int VICTIM_ACTION_BLOOD_FRAME_COUNT = 9;

    /**
     * Stats for each victim kind, indexed by the constructor's index, so that index must be 0 to
     * 19. isShootable, isFightable, isAngryable and isTracable read this table directly, not the
     * per-instance m_stInfo.
     */
    private static final VictimInfo[] sharedVictim = {
        new VictimInfo(80,  6000, 1.25F,  0,  0, 0, false, false, false, false), 
        new VictimInfo(70,  8000, 1.0F, 50, 55, 0,  true,  true, false, false),
        new VictimInfo(50, 10000, 1.25F, 60, 55, 0,  true,  true, false, false),
        new VictimInfo(70,  7000, 1.0F, 60, 55, 0,  true,  true, false, false),
        new VictimInfo(50, 10000, 1.0F, 60, 55, 1,  true,  true, false, false),
        new VictimInfo(40, 6000, 1.25F, 60, 55, 1,  true,  true, false, false),
        new VictimInfo(40, 6000, 1.25F, 60, 55, 1,  true,  true, false, false),
        new VictimInfo(40, 6000, 1.25F, 60, 60, 1,  true,  true, false, false),
        
        new VictimInfo(40, 6000, 1.25F, 60, 60, 0,  true,  true, true, false),
        new VictimInfo(40, 6000, 1.25F, 60, 60, 1,  true,  true, true, false),
        new VictimInfo(40, 6000, 1.25F, 60, 65, 1,  true,  true, false, false),
        new VictimInfo(40, 6000, 1.25F, 60, 65, 4,  true,  true, true, false),
        new VictimInfo(40, 6000, 1.25F, 60, 65, 1,  true,  true, false, false),
        new VictimInfo(40, 6000, 1.25F, 60, 65, 1,  true,  true, false, false),
        new VictimInfo(40, 6000, 1.25F, 60, 65, 2,  true,  true, true, false),
        new VictimInfo(40, 6000, 1.25F, 60, 65, 2,  true,  true, true, false),
        new VictimInfo(40, 6000, 1.25F, 60, 65, 1,  true,  true, false, false),
        new VictimInfo(40, 6000, 1.25F, 60, 70, 1,  true,  true, false, false),
        new VictimInfo(40, 6000, 1.25F, 60, 70, 3,  true,  true, true, false),
        new VictimInfo(40, 6000, 1.25F, 60, 70, 1,  true,  true, false, false),
    };

    int     m_enAblity;
    /**
     * Current state, one of the victim state constants; every action and real method checks it
     * before acting.
     */
    public int     m_enState;
    /**
     * Created only for kinds where isShootable is true; other kinds leave it null, so every use is
     * guarded by isShootable.
     */
    public Ball    m_spBall;
    /**
     * Created only by loadAngryFrames, so it is null for kinds that are not angryable.
     */
    public CCSprite    m_spAngry;

    CGPoint         m_ptTarget;
    /**
     * Set only by realFightWithZombie; realAction reuses it each step for the FightingVictim and
     * ShootingVictim cases.
     */
    Zombie          m_zombieTarget;
    int           m_nIndex;
    /**
     * Counts NormalVictim steps in realAction until a random anger attempt is made; reset by
     * loadInfo and after each attempt.
     */
    int           m_nRandomActionCount;

    /**
     * Per-instance stats from clone(). Health, power, damage and the bAngry flag change here
     * during play, while the capability checks keep reading sharedVictim.
     */
    VictimInfo      m_stInfo;

    List<CCTexture2D>   m_aryInfectDownFrames;
    List<CCTexture2D>   m_aryInfectUpFrames;
    List<CCTexture2D>   m_aryFightDownFrames;
    List<CCTexture2D>   m_aryFightUpFrames;
    List<CCTexture2D>   m_aryShootDownFrames;
    List<CCTexture2D>   m_aryShootUpFrames;
    List<CCTexture2D>   m_aryBloodFrames;
    List<CCTexture2D>   m_aryAngryFrames;
    /**
     * Current frame per animation; each action method increments its index before use, so the
     * first frame shown after loading is frame 1, not 0.
     */
    int            m_nInfectDownFrameIdx;
    int            m_nInfectUpFrameIdx;
    int            m_nFightDownFrameIdx;
    int            m_nFightUpFrameIdx;
    int            m_nShootDownFrameIdx;
    int            m_nShootUpFrameIdx;
    int            m_nBloodFrameIdx;
    /**
     * Blood effect shown while the victim is being infected; it is a child of this sprite, so its
     * position is relative to the victim.
     */
    CCSprite          m_spBlood;
    int            m_nAngryFrameIdx;

    /**
     * Load order matters: loadInfo must run before loadBall, because the ball reads
     * m_stInfo.nBall, and the frame lists only exist for abilities the table row enables.
     */
    public Victim(int index) {
    	super(Character.VictimCharacter, index, 4, VICTIM_ACTION_INFECT_FRAME_COUNT);
        m_nIndex=index;
        m_enState = NormalVictim;
        m_zombieTarget = null;
        loadInfo();
        loadInfectFrames();
        if (isFightable()) loadFightFrames();
        if (isShootable()) { loadBall(); loadShootFrames(); }
        if (isAngryable()) loadAngryFrames();
        createBlood();
    }

    /**
     * Clears the frame lists and removes the optional sprites before the base class exit; the
     * isAngryable and isShootable guards skip sprites that were never created for this kind.
     */
    @Override
    public void onExit() {
        if (m_aryInfectDownFrames != null) m_aryInfectDownFrames.clear();
        if (m_aryInfectUpFrames != null) m_aryInfectUpFrames.clear();
        if (m_aryFightDownFrames != null) m_aryFightDownFrames.clear();
        if (m_aryFightUpFrames != null) m_aryFightUpFrames.clear();
        if (m_aryShootDownFrames != null) m_aryShootDownFrames.clear();
        if (m_aryShootUpFrames != null) m_aryShootUpFrames.clear();
        if (m_aryAngryFrames != null) m_aryAngryFrames.clear();
        
        if (isAngryable()) m_spAngry.removeFromParentAndCleanup(true);
        if (isShootable()) m_spBall.removeFromParentAndCleanup(true);

    	deleteBlood();
    	
		super.onExit();
    }

    /**
     * Resets the stats from the table row, so calling this again restores the original health,
     * power and anger flag and restarts the anger counter.
     */
    public void loadInfo() {
        m_stInfo = sharedVictim[m_nIndex].clone();
        m_nRandomActionCount = 0;
    }
 
    /**
     * Reads the shared table rather than m_stInfo, so the result is fixed for the victim's kind
     * and the same for every instance of it.
     */
    public boolean isShootable() {
        return sharedVictim[m_nIndex].bShoot;
    }

    public boolean isFightable() {
        return sharedVictim[m_nIndex].bFight;
    }

    public boolean isAngryable() {
        return sharedVictim[m_nIndex].bAngry;
    }

    public boolean isTracable() {
        return sharedVictim[m_nIndex].bTrace;
    }

    /**
     * Builds the down and up infection frame lists from names made of the victim index and the
     * frame number; addImage returns the cached texture for a key loaded before, so victims of one
     * index share textures.
     */
    public void loadInfectFrames() {
    	String file;
        m_nInfectDownFrameIdx = 0;
        m_aryInfectDownFrames = new ArrayList<CCTexture2D>();
        for (int nIdx = 0; nIdx < VICTIM_ACTION_INFECT_FRAME_COUNT; nIdx++) {
            file = String.format("V%dInfectDown%d", m_nIndex, nIdx);
            CCTexture2D texture = CCTextureCache.sharedTextureCache().addImage(G._getImg(file));
            m_aryInfectDownFrames.add(texture);
        }
        m_nInfectUpFrameIdx = 0;
        m_aryInfectUpFrames = new ArrayList<CCTexture2D>();
        for (int nIdx = 0; nIdx < VICTIM_ACTION_INFECT_FRAME_COUNT; nIdx++) {
            file = String.format("V%dInfectUp%d", m_nIndex, nIdx);
            CCTexture2D texture = CCTextureCache.sharedTextureCache().addImage(G._getImg(file));
            m_aryInfectUpFrames.add(texture);
        }
    }

    public void loadFightFrames() {
    	String file;
        m_nFightDownFrameIdx = 0;
        m_aryFightDownFrames = new ArrayList<CCTexture2D>();
        for (int nIdx = 0; nIdx < VICTIM_ACTION_FIGHT_FRAME_COUNT; nIdx++) {
            file = String.format("V%dFightDown%d", m_nIndex, nIdx);
            CCTexture2D texture = CCTextureCache.sharedTextureCache().addImage(G._getImg(file));
            m_aryFightDownFrames.add(texture);
        }
        m_nFightUpFrameIdx = 0;
        m_aryFightUpFrames = new ArrayList<CCTexture2D>();
        for (int nIdx = 0; nIdx < VICTIM_ACTION_FIGHT_FRAME_COUNT; nIdx++) {
            file = String.format("V%dFightUp%d", m_nIndex, nIdx);
            CCTexture2D texture = CCTextureCache.sharedTextureCache().addImage(G._getImg(file));
            m_aryFightUpFrames.add(texture);
        }
    }

    public void loadShootFrames() {
    	String file;
        m_nShootDownFrameIdx = 0;
        m_aryShootDownFrames = new ArrayList<CCTexture2D>();
        for (int nIdx = 0; nIdx < VICTIM_ACTION_SHOOT_FRAME_COUNT; nIdx++) {
            file = String.format("V%dShootDown%d", m_nIndex, nIdx);
            CCTexture2D texture = CCTextureCache.sharedTextureCache().addImage(G._getImg(file));
            m_aryShootDownFrames.add(texture);
        }
        m_nShootUpFrameIdx = 0;
        m_aryShootUpFrames = new ArrayList<CCTexture2D>();
        for (int nIdx = 0; nIdx < VICTIM_ACTION_SHOOT_FRAME_COUNT; nIdx++) {
            file = String.format("V%dShootUp%d", m_nIndex, nIdx);
            CCTexture2D texture = CCTextureCache.sharedTextureCache().addImage(G._getImg(file));
            m_aryShootUpFrames.add(texture);
        }
    }

    public void loadAngryFrames() {
    	// The visible sprite starts hidden on frame 0; realAngry shows it and the angry action
    	// methods swap its texture among the five loaded frames.
    	m_spAngry = CCSprite.sprite(G._getImg("Angry0"));
		G.setScale(m_spAngry);
    	m_spAngry.setVisible(false);
        m_nAngryFrameIdx = 0;
        m_aryAngryFrames = new ArrayList<CCTexture2D>();
        for (int nIdx = 0; nIdx < VICTIM_ACTION_ANGRY_FRAME_COUNT; nIdx++) {
            CCTexture2D texture = CCTextureCache.sharedTextureCache().addImage(G._getImg(String.format("Angry%d", nIdx)));
            m_aryAngryFrames.add(texture);
        }
    }

    /**
     * The ball starts deactivated; realMoveWithLimited keeps it on the victim until
     * activateWithZombie fires it.
     */
    public void loadBall() {
    	m_spBall = new Ball(m_stInfo.nBall, this);
        m_spBall.deactivate();
    }

    /**
     * The blood sprite sits at z-order 1 above the victim's own texture and stays hidden until
     * realInfectWithZombie starts an infection.
     */
    public void createBlood() {
        m_nBloodFrameIdx = 0;
        m_spBlood = CCSprite.sprite(G._getImg("bloodeffect0"));
    	G.setScale(m_spBlood);
        m_spBlood.setPosition(0, 0);
        m_spBlood.setVisible(false);
        addChild(m_spBlood, 1);
        m_aryBloodFrames = new ArrayList<CCTexture2D>();
        for (int i = 0; i < VICTIM_ACTION_BLOOD_FRAME_COUNT; ++i) {
            String file = String.format("bloodeffect%d", i);
            CCTexture2D texture = CCTextureCache.sharedTextureCache().addImage(G._getImg(file));
            m_aryBloodFrames.add(texture);
        }
    }
    
    /**
     * Stops the looping blood animation before detaching the sprite, so no action keeps running on
     * a removed node.
     */
    public void deleteBlood() {
    	m_spBlood.stopAllActions();
    	m_spBlood.removeFromParentAndCleanup(true);
        m_aryBloodFrames.clear();
    }

    /// Actions
    public void decreaseHealthWithDamage(float fDamage) {
        // Health is clamped at 0 once it reaches or passes zero; e.g. health 10 with damage 4
        // gives 6, then 2, then -2 clamped to 0, and only that last call reaches realDie. From
        // NormalVictim realDie changes nothing, so the victim stays alive at 0 health.
        m_stInfo.fHealth -= fDamage;
        if (m_stInfo.fHealth <= 0) {
            m_stInfo.fHealth = 0;
            realDie();
        }
    }
    
    /**
     * Moves one step along m_fMovingAngle at m_stInfo.fSpeed, then refreshes the frame; it returns
     * false without moving in any state except Normal, Angry, Trace and Infected.
     */
    public boolean realMoveWithLimited() {
    	boolean result = true;
		if (m_enState != NormalVictim && m_enState != AngryVictim && m_enState != TraceVictim && m_enState != InfectedVictim) {
            result = false;
		} else {
	        CGPoint curPos = getPosition();
	        // The offset is speed times cos and sin of the angle; e.g. speed 1.25 at angle 0 gives
	        // cos 1 and sin 0, so only x changes before the G conversions.
	        float fOffsetX = G._getX(m_stInfo.fSpeed * (float)MathLib.cos(m_fMovingAngle));
	        float fOffsetY = G._getY(m_stInfo.fSpeed * (float)MathLib.sin(m_fMovingAngle));
	        CGPoint curAngryPos = null;
	        if (isAngryable()) curAngryPos = m_spAngry.getPosition();
	        
	        // direction: 0 left-down, 1 left-up, 2 right-down, 3 right-up
	        switch (m_enDirection) {
	            // Both left directions subtract the offset on both axes and both right directions
	            // add it; the up and down variants differ only in their frames, not in this step.
	            case G.LeftDown:
	                setPosition(curPos.x - fOffsetX, curPos.y - fOffsetY);
			        // The angry sprite is not a child of the victim, so it is shifted by the same
			        // offset to keep its place beside the victim.
			        if (isAngryable()) m_spAngry.setPosition(curAngryPos.x - fOffsetX, curAngryPos.y - fOffsetY);
	                break;
	            case G.LeftUp:
	                setPosition(curPos.x - fOffsetX, curPos.y - fOffsetY);
			        if (isAngryable()) m_spAngry.setPosition(curAngryPos.x - fOffsetX, curAngryPos.y - fOffsetY);
	                break;
	            case G.RightDown:
	                setPosition(curPos.x + fOffsetX, curPos.y + fOffsetY);
			        if (isAngryable()) m_spAngry.setPosition(curAngryPos.x + fOffsetX, curAngryPos.y + fOffsetY);
	                break;
	            case G.RightUp:
	                setPosition(curPos.x + fOffsetX, curPos.y + fOffsetY);
			        if (isAngryable()) m_spAngry.setPosition(curAngryPos.x + fOffsetX, curAngryPos.y + fOffsetY);
	                break;
	            default:
	                break;
	        }
	
	        // An idle ball follows the victim's position so that it launches from the victim when
	        // activated; once active, its own realMove takes over.
	        if (isShootable() && m_spBall.isActivated() == false) {
	        	m_spBall.setPosition(getPosition());
	        }
	        // Updates the frame for the current state, so a moving victim animates exactly once
	        // per successful step.
	        action();
		}
        return result;
    }

    /**
     * Changes state only for Infecting, Infected, Died or None and returns true for those; any
     * other state, including NormalVictim, returns false unchanged.
     */
    public boolean realDie() {
    	boolean result = false;
        // InfectingVictim becomes DiedVictim and InfectedVictim becomes ZombiedVictim with the
        // anger marker hidden; a victim already Died or None fades out instead.
        if (m_enState == InfectingVictim || m_enState == InfectedVictim || m_enState == DiedVictim ||  m_enState == NoneVictim) {
            if (m_enState == InfectingVictim) m_enState = DiedVictim;
            else if (m_enState == InfectedVictim) {
            	m_enState = ZombiedVictim;
                action();
                if (isAngryable()) m_spAngry.setVisible(false);
            }
            else if (m_enState == DiedVictim || m_enState == NoneVictim) {
    			// The fade lasts 3/90 of a second, about 0.033 s.
    			runAction(CCFadeOut.action(3.0f/90));
            }
            result = true;
        }
        return result;
    }
    
    /**
     * Infection frames alternate 0,1,0,1 because the count is 2; the right-facing variants use the
     * same textures mirrored with setFlipX(true).
     */
    public void actionInfectLeftDown() {
        m_nInfectDownFrameIdx++;
        if (m_nInfectDownFrameIdx >= VICTIM_ACTION_INFECT_FRAME_COUNT) m_nInfectDownFrameIdx = 0;
        changeTexture(m_aryInfectDownFrames.get(m_nInfectDownFrameIdx));
        setFlipX(false);
    }

    public void actionInfectLeftUp() {
        m_nInfectUpFrameIdx++;
        if (m_nInfectUpFrameIdx >= VICTIM_ACTION_INFECT_FRAME_COUNT) m_nInfectUpFrameIdx = 0;
        changeTexture(m_aryInfectUpFrames.get(m_nInfectUpFrameIdx));
        setFlipX(false);
    }

    public void actionInfectRightDown() {
        m_nInfectDownFrameIdx++;
        if (m_nInfectDownFrameIdx >= VICTIM_ACTION_INFECT_FRAME_COUNT) m_nInfectDownFrameIdx = 0;
        changeTexture(m_aryInfectDownFrames.get(m_nInfectDownFrameIdx));
        setFlipX(true);
    }

    public void actionInfectRightUp() {
        m_nInfectUpFrameIdx++;
        if (m_nInfectUpFrameIdx >= VICTIM_ACTION_INFECT_FRAME_COUNT) m_nInfectUpFrameIdx = 0;
        changeTexture(m_aryInfectUpFrames.get(m_nInfectUpFrameIdx));
        setFlipX(true);
    }
    
    /**
     * Picks the infection frame for the current direction, then tints the sprite green to mark the
     * infection.
     */
    public void actionInfect() {
        switch (m_enDirection) {
            case G.LeftDown:
                actionInfectLeftDown();
                break;
            case G.LeftUp:
                actionInfectLeftUp();
                break;
            case G.RightDown:
                actionInfectRightDown();
                break;
            case G.RightUp:
                actionInfectRightUp();
                break;
            default:
                break;
        }
        // Colour components are red, green, blue, so (0,255,0) is pure green.
        setColor(ccColor3B.ccc3(0,255,0));
    }

    public void actionInfected() {
        actionMove();
        setColor(ccColor3B.ccc3(0,255,0));
    }

    /**
     * Handles a zombie bite. From Normal the victim may first try to fight it off; otherwise it
     * becomes Infecting, shows blood and loses health equal to the zombie's m_fCurEating. Later
     * bites while Infecting only deal damage. Returns true only when damage was dealt.
     */
    public boolean realInfectWithZombie(Zombie zombie) {
    	boolean result = false;
        // From any state except Normal or Infecting this returns false. In AngryVictim with bAngry
        // set it attempts a fight as its only side effect.
        if (m_enState != NormalVictim && m_enState != InfectingVictim) {
            if (m_enState == AngryVictim && m_stInfo.bAngry) {
                if (!realFightWithZombie(zombie)) {
                    return false;
                }
            }
        } else if (zombie != null) {
            if (m_enState == NormalVictim) {
                // The victim resists only when the zombie's m_fCurDamage is at most its power and
                // the fight succeeds. Each fight from Normal costs 5 power: with power 60 against
                // damage 50, power falls to 55, 50, then 45, and after that the victim can no
                // longer resist. Because realFightWithZombie needs isAngryable, other kinds are
                // always infected.
                if(zombie.m_fCurDamage <= m_stInfo.fPower && realFightWithZombie(zombie) == true) {
                	return false;
                }
                // Entering InfectingVictim here means later bites skip this block and go straight
                // to damage.
                m_enState = InfectingVictim;
        		if (!m_spBlood.getVisible()) {
        			m_spBlood.setVisible(true);
                    // The half scale is applied only when the blood sprite was hidden, so a repeat
                    // infection does not reset it.
                    m_spBlood.setScale(0.5f);
        		}

                // Places the blood at half the victim's width and three quarters of its height, in
                // the victim's own coordinates, since the blood is a child sprite.
                m_spBlood.setPosition(G._getX(getContentSize().width / 2),
                             G._getY(getContentSize().height * 3 / 4));
        		// The animation starts with frame 0 and adds frames 1 to 8, giving all nine blood
        		// frames over one second; it loops until realInfectStop stops it.
        		CCAnimation animation = CCAnimation.animation(G._getImg("bloodeffect0"));
	            for (int i = 1; i < VICTIM_ACTION_BLOOD_FRAME_COUNT; ++i) {
	                String file = String.format("bloodeffect%d", i);
	                animation.addFrame(G._getImg(file));
	            }
        		m_spBlood.runAction(CCRepeatForever.action(CCAnimate.action(1.0f, animation, true)));
            }
            // The zombie's eating value is kept in fDamage because realAction keeps subtracting it
            // every step once the victim reaches InfectedVictim.
            m_stInfo.fDamage = zombie.m_fCurEating;
            decreaseHealthWithDamage(m_stInfo.fDamage);
            action();
            result = true;
        }
        return result;
    }

    /**
     * Ends the bite: Infecting becomes Infected and the blood is hidden. From then on realAction
     * moves the victim and drains fDamage each step until realDie turns it into a zombie.
     */
    public boolean realInfectStop() {
    	boolean result = false;
        if (m_enState == InfectingVictim) {
            m_enState = InfectedVictim;
    		m_spBlood.stopAllActions();
    		m_spBlood.setVisible(false);
            action();
            result = true;
        }
        return result;
    }

    public void actionFightLeftDown() {
        m_nFightDownFrameIdx++;
        // Reaching the fourth increment ends the fight through realFightStop, which returns the
        // state to Normal, and the index wraps to 0 before the frame is set.
        if (m_nFightDownFrameIdx >= VICTIM_ACTION_FIGHT_FRAME_COUNT) {
            realFightStop();
            m_nFightDownFrameIdx = 0;
        }
        changeTexture(m_aryFightDownFrames.get(m_nFightDownFrameIdx));
        setFlipX(false);
    }

    public void actionFightLeftUp() {
        m_nFightUpFrameIdx++;
        if (m_nFightUpFrameIdx >= VICTIM_ACTION_FIGHT_FRAME_COUNT) {
            realFightStop();
            m_nFightUpFrameIdx = 0;
        }
        changeTexture(m_aryFightUpFrames.get(m_nFightUpFrameIdx));
        setFlipX(false);
    }

    public void actionFightRightDown() {
        m_nFightDownFrameIdx++;
        if (m_nFightDownFrameIdx >= VICTIM_ACTION_FIGHT_FRAME_COUNT) {
            realFightStop();
            m_nFightDownFrameIdx = 0;
        }
        changeTexture(m_aryFightDownFrames.get(m_nFightDownFrameIdx));
        setFlipX(true);
    }

    public void actionFightRightUp() {
        m_nFightUpFrameIdx++;
        if (m_nFightUpFrameIdx >= VICTIM_ACTION_FIGHT_FRAME_COUNT) {
            realFightStop();
            m_nFightUpFrameIdx = 0;
        }
        changeTexture(m_aryFightUpFrames.get(m_nFightUpFrameIdx));
        setFlipX(true);
    }
    
    /**
     * Advances one fight frame for the current direction; after four calls the fight ends by
     * itself.
     */
    public void actionFight() {
        switch (m_enDirection) {
            case G.LeftDown:
                actionFightLeftDown();
                break;
            case G.LeftUp:
                actionFightLeftUp();
                break;
            case G.RightDown:
                actionFightRightDown();
                break;
            case G.RightUp:
                actionFightRightUp();
                break;
            default:
                break;
        }
    }

    public void fightWithPos(CGPoint ptTarget) {
    	
    }

    /**
     * Valid only for angryable kinds in Normal, Angry or Fighting with a non-null target. From
     * Angry or Normal the zombie takes damage and its result is returned, and from Normal the
     * victim also loses 5 power, floored at 0. From Fighting the result stays false, but the
     * victim keeps facing the target and advances a fight frame.
     */
    public boolean realFightWithZombie(Zombie target) {
    	boolean result = false;
        if ((m_enState != NormalVictim && m_enState != AngryVictim && m_enState != FightingVictim) || isAngryable() == false || target == null) {
            return false;
        } else {
        	result = false;
	        m_zombieTarget = target;
	
	        if (m_enState == AngryVictim && m_zombieTarget != null) {
	            result = m_zombieTarget.realDamageWithVictim(this);
	        }
	
	        if (m_enState == NormalVictim) {
	            result = m_zombieTarget.realDamageWithVictim(this);
	            // E.g. power 3 becomes max(-2, 0) = 0, so power never goes negative.
	            m_stInfo.fPower = MathLib.max(m_stInfo.fPower - 5.0f, 0);
	        }
	
	        if(m_zombieTarget != null) {
	            // Turns the victim toward the zombie before action() picks the fight frame, so the
	            // frame matches that direction.
	            changeDirectionWithPoint(m_zombieTarget.getPosition());
	        }
	        // Setting FightingVictim makes realAction call this method again with m_zombieTarget
	        // on each step until the fourth fight frame calls realFightStop.
	        m_enState = FightingVictim;
	        action();
        }
        return result;
    }

    /**
     * From Angry or Fighting, drops back to Normal, clears anger and hides the marker, then
     * restores the heading from before the fight via m_fOldMovingAngle.
     */
    public boolean realFightStop() {
    	boolean result = false;
        if (m_enState == AngryVictim || m_enState == FightingVictim) {
            m_enState = NormalVictim;
            m_stInfo.bAngry = false;
            m_spAngry.setVisible(false);
	        changeDirectionWithAngle(m_fOldMovingAngle);
            action();
            result = true;
        }
        return result;
    }
    
    /**
     * A trace step runs the direction's move-frame step twice, so trace frames advance twice as
     * fast as normal walking.
     */
    public void actionTraceLeftDown() {
        actionMoveLeftDown();
        actionMoveLeftDown();
    }

    public void actionTraceLeftUp() {
        actionMoveLeftUp();
        actionMoveLeftUp();
    }

    public void actionTraceRightDown() {
        actionMoveRightDown();
        actionMoveRightDown();
    }

    public void actionTraceRightUp() {
        actionMoveRightUp();
        actionMoveRightUp();
    }

    public void actionTrace() {
        switch (m_enDirection) {
            case G.LeftDown:
                actionTraceLeftDown();
                break;
            case G.LeftUp:
                actionTraceLeftUp();
                break;
            case G.RightDown:
                actionTraceRightDown();
                break;
            case G.RightUp:
                actionTraceRightUp();
                break;
            default:
                break;
        }
    }

    public void traceWithPos(CGPoint ptTarget) {
    	
    }

    public boolean traceWithZombie(Zombie target) {
    	return true;
    }

    public boolean traceStop() {
    	return true;
    }

    public void actionShootLeftDown() {
        m_nShootDownFrameIdx++;
        // Same four-frame cycle as fighting: the fourth increment ends the shot through
        // realShootStop and the index wraps to 0.
        if (m_nShootDownFrameIdx >= VICTIM_ACTION_SHOOT_FRAME_COUNT) {
            realShootStop();
            m_nShootDownFrameIdx = 0;
        }
        changeTexture(m_aryShootDownFrames.get(m_nShootDownFrameIdx));
        setFlipX(false);
    }

    public void actionShootLeftUp() {
        m_nShootUpFrameIdx++;
        if (m_nShootUpFrameIdx >= VICTIM_ACTION_SHOOT_FRAME_COUNT) {
            realShootStop();
            m_nShootUpFrameIdx = 0;
        }
        changeTexture(m_aryShootUpFrames.get(m_nShootUpFrameIdx));
        setFlipX(false);
    }

    public void actionShootRightDown() {
        m_nShootDownFrameIdx++;
        if (m_nShootDownFrameIdx >= VICTIM_ACTION_SHOOT_FRAME_COUNT) {
            realShootStop();
            m_nShootDownFrameIdx = 0;
        }
        changeTexture(m_aryShootDownFrames.get(m_nShootDownFrameIdx));
        setFlipX(true);
    }

    public void actionShootRightUp() {
        m_nShootUpFrameIdx++;
        if (m_nShootUpFrameIdx >= VICTIM_ACTION_SHOOT_FRAME_COUNT) {
            realShootStop();
            m_nShootUpFrameIdx = 0;
        }
        changeTexture(m_aryShootUpFrames.get(m_nShootUpFrameIdx));
        setFlipX(true);
    }

    public void actionShoot() {
        switch (m_enDirection) {
            case G.LeftDown:
                actionShootLeftDown();
                break;
            case G.LeftUp:
                actionShootLeftUp();
                break;
            case G.RightDown:
                actionShootRightDown();
                break;
            case G.RightUp:
                actionShootRightUp();
                break;
            default:
                break;
        }
    }

    public void shootWithPos(CGPoint ptTarget) {
    	
    }

    /**
     * Valid only for shootable kinds in Normal, Angry or Shooting. The first call must activate
     * the ball at the target, or the state is left unchanged and false is returned. Calls made
     * while already Shooting only advance the shooting frame.
     */
    public boolean realShootWithZombie(Zombie target) {
    	boolean result = false;
        if (isShootable() == false || m_enState != NormalVictim && m_enState != AngryVictim && m_enState != ShootingVictim) {
            return false;
        }

        // The ball is activated only on entry, so the repeat calls from realAction while Shooting
        // do not fire it again.
        if (m_enState != ShootingVictim) {
            if (m_spBall.activateWithZombie(target) == false) {
                return false;
            }
            m_enState = ShootingVictim;
        }
        action();
        result = true;
        return result;
    }

    /**
     * Returns to Normal and clears anger, then runs a full realAction step at once, so the victim
     * also moves and its ball advances during the frame that ended the shot.
     */
    public boolean realShootStop() {
    	boolean result = true;
        if (m_enState != ShootingVictim) {
        	result = false;
        } else {
	        m_enState = NormalVictim;
	        m_stInfo.bAngry = false;
	        m_spAngry.setVisible(false);
	        realAction();
        }
        return result;
    }

    /**
     * Angry frames cycle through all five and wrap to 0; the left variants leave the marker
     * unmirrored and the right variants mirror it.
     */
    public void actionAngryLeftDown() {
        if (++m_nAngryFrameIdx >= VICTIM_ACTION_ANGRY_FRAME_COUNT) {
            m_nAngryFrameIdx = 0;
        }
        m_spAngry.setTexture(m_aryAngryFrames.get(m_nAngryFrameIdx));
        // The texture rect is reset to the new texture's full size so the sprite shows the whole
        // new frame rather than the previous one's rect.
        CGRect rect = CGRect.zero();
        rect.size = m_spAngry.getTexture().getContentSize();
        m_spAngry.setTextureRect(rect);
        CGSize sz = getContentSize();
        CGPoint pt = getPosition();
        // The marker is placed from the victim's position, offset by half of the summed widths and
        // summed heights, each passed through G._getX or G._getY.
        m_spAngry.setPosition(pt.x + G._getX(sz.width + m_spAngry.getContentSize().width)/2, pt.y + G._getY(sz.height + m_spAngry.getContentSize().height)/2);
        m_spAngry.setFlipX(false);
    }

    public void actionAngryLeftUp() {
        m_nAngryFrameIdx++;
        if (m_nAngryFrameIdx >= VICTIM_ACTION_ANGRY_FRAME_COUNT) {
            m_nAngryFrameIdx = 0;
        }
        m_spAngry.setTexture(m_aryAngryFrames.get(m_nAngryFrameIdx));
        CGRect rect = CGRect.zero();
        rect.size = m_spAngry.getTexture().getContentSize();
        m_spAngry.setTextureRect(rect);
        CGSize sz = getContentSize();
        CGPoint pt = getPosition();
        m_spAngry.setPosition(pt.x + G._getX(sz.width + m_spAngry.getContentSize().width)/2, pt.y + G._getY(sz.height + m_spAngry.getContentSize().height)/2);
        m_spAngry.setFlipX(false);
    }

    public void actionAngryRightDown() {
        m_nAngryFrameIdx++;
        if (m_nAngryFrameIdx >= VICTIM_ACTION_ANGRY_FRAME_COUNT) {
            m_nAngryFrameIdx = 0;
        }
        m_spAngry.setTexture(m_aryAngryFrames.get(m_nAngryFrameIdx));
        CGRect rect = CGRect.zero();
        rect.size = m_spAngry.getTexture().getContentSize();
        m_spAngry.setTextureRect(rect);
        CGSize sz = getContentSize();
        CGPoint pt = getPosition();
        m_spAngry.setPosition(pt.x + G._getX(sz.width + m_spAngry.getContentSize().width)/2, pt.y + G._getY(sz.height + m_spAngry.getContentSize().height)/2);
        m_spAngry.setFlipX(true);
    }

    public void actionAngryRightUp() {
        m_nAngryFrameIdx++;
        if (m_nAngryFrameIdx >= VICTIM_ACTION_ANGRY_FRAME_COUNT) {
            m_nAngryFrameIdx = 0;
        }
        m_spAngry.setTexture(m_aryAngryFrames.get(m_nAngryFrameIdx));
        CGRect rect = CGRect.zero();
        rect.size = m_spAngry.getTexture().getContentSize();
        m_spAngry.setTextureRect(rect);
        CGSize sz = getContentSize();
        CGPoint pt = getPosition();
        m_spAngry.setPosition(pt.x + G._getX(sz.width + m_spAngry.getContentSize().width)/2, pt.y + G._getY(sz.height + m_spAngry.getContentSize().height)/2);
        m_spAngry.setFlipX(true);
    }

    /**
     * Updates the anger marker for the current direction, then takes the normal move-frame step so
     * the victim keeps walking while angry.
     */
    public void actionAngry() {
        switch (m_enDirection) {
            case G.LeftDown:
                actionAngryLeftDown();
                break;
            case G.LeftUp:
                actionAngryLeftUp();
                break;
            case G.RightDown:
                actionAngryRightDown();
                break;
            case G.RightUp:
                actionAngryRightUp();
                break;
            default:
                break;
        }
        actionMove();
    }

    /**
     * Needs an angryable kind in Normal or Angry; it sets AngryVictim, raises bAngry, which makes
     * later Shooting, Fighting and Trace frames show the marker too, and shows the marker.
     */
    public boolean realAngry() {
    	boolean result = false;
        if (isAngryable() == false || m_enState != NormalVictim && m_enState != AngryVictim) {
            return false;
        }
        m_enState = AngryVictim;
        m_stInfo.bAngry = true;
        m_spAngry.setVisible(true);

        actionAngry();
        result = true;
        return result;
    }

    /**
     * Only from AngryVictim: clears anger, hides the marker and shows a walking frame.
     */
    public boolean realAngryStop() {
    	boolean result = false;
        if (m_enState == AngryVictim) {
            m_enState = NormalVictim;
            m_stInfo.bAngry = false;
            m_spAngry.setVisible(false);
            actionMove();
            result = true;
        }
        return result;
    }

    /**
     * Selects frames for the current state. The checks are separate ifs, so when a fight or shot
     * frame ends the action and sets NormalVictim, the Normal branch also runs a move step in the
     * same call.
     */
    public void action() {
        if (m_enState == AngryVictim) {
            actionAngry();
            // In AngryVictim the move-frame step runs twice per call, once inside actionAngry and
            // once here.
            actionMove();
        }
        if (m_enState == ShootingVictim) {
            if (m_stInfo.bAngry) {
                actionAngry();
            }
            actionShoot();
        }
        if (m_enState == FightingVictim) {
            if (m_stInfo.bAngry) {
                actionAngry();
            }
            actionFight();
        }
        if (m_enState == TraceVictim) {
            if (m_stInfo.bAngry) {
                actionAngry();
            }
            actionMove();
        }

        // Infecting and Infected both end in the green tint, but only Infecting uses the infection
        // frames.
        if (m_enState == InfectingVictim) actionInfect();
        if (m_enState == InfectedVictim) actionInfected();
        if (m_enState == NormalVictim) actionMove();
    }

    /**
     * Performs one behaviour step for the current state. Fighting and shooting re-enter their real
     * methods with the stored target, and Angry and Trace just move. DiedVictim, ZombiedVictim and
     * NoneVictim do nothing here except advance an active ball.
     */
    public void realAction() {
        switch (m_enState) {
            case NormalVictim:
                {
	                // The counter is compared before it increments, so with fDifficulty 1.0 the
	                // threshold is 30 and the 31st Normal step, old value 30, triggers. With 1.25
	                // it is 37.5, and the 39th step triggers. Non-angryable kinds only reset the
	                // counter.
	                if (m_nRandomActionCount++ >= m_stInfo.fDifficulty * 30) {
	                    if (isAngryable()) realAngry();
	                    m_nRandomActionCount = 0;
	                }
	                realMoveWithLimited();
                }
                break;
            case ShootingVictim:
                // m_zombieTarget is whatever realFightWithZombie last stored and may be null here;
                // realShootWithZombie only uses it when first activating the ball.
                realShootWithZombie(m_zombieTarget);
                break;
            case FightingVictim:
                realFightWithZombie(m_zombieTarget);
                break;
            case AngryVictim:
            case TraceVictim:
                realMoveWithLimited();
                break;
            case InfectedVictim:
                realMoveWithLimited();
                // Each step an infected victim loses the damage it took when bitten; e.g. with
                // fDamage 2 and health 6 it reaches 0 on the third step, and realDie turns it into
                // a zombie.
                decreaseHealthWithDamage(m_stInfo.fDamage);
                break;
            default:
                break;
        }
        // An active ball advances on every step, whatever the victim's state.
        if (isShootable() && m_spBall.isActivated()) {
            m_spBall.realMove();
        }
    }
}
