/*
 * Models one zombie sprite as a state machine over the Normal, Tracing, Eating, Damage and Died
 * states, advanced once per tick by realActionWithLimited. The constructor copies the stat row for
 * its index and preloads the eat and damage textures. It then scales the stats by the level fields
 * of a ProfileManager. Walking and tracing drain health over time, and eating a victim being
 * infected restores it. Victim or ball hits put the zombie into Damage until a recovery countdown
 * runs out. m_enState, m_targetVictim and the frame indices are the state these methods share and
 * hand to one another.
 */
package com.ZALSANOR.Objects;

import com.ZALSANOR.InfectAllThem.G;
import com.ZALSANOR.InfectAllThem.R;
import com.ZALSANOR.Others.ProfileManager;

import java.util.ArrayList;
import java.util.List;

import org.cocos2d.actions.interval.CCFadeOut;
import org.cocos2d.nodes.CCTextureCache;
import org.cocos2d.opengl.CCTexture2D;
import org.cocos2d.types.CGPoint;
import org.cocos2d.types.CGRect;
import org.cocos2d.utils.javolution.MathLib;

public class Zombie extends Character
{
	/**
	 * One stat row per index 0 to 5, in ZombieInfo constructor order: health, speed, damage,
	 * armor, eating, recovery, endurance. Any other index makes initAblity throw.
	 */
	private final ZombieInfo[] sharedZombieInfo = 
		{
		new ZombieInfo(10000.0f, 4.0f, 50.0f, 80.0f, 100.0f, 20.0f, 30.0f),
		new ZombieInfo(10000.0f, 5.0f, 50.0f, 50.0f, 100.0f, 30.0f, 30.0f),
		new ZombieInfo(10000.0f, 4.0f, 50.0f, 70.0f, 80.0f, 15.0f, 30.0f),
		new ZombieInfo(10000.0f, 4.0f, 50.0f, 60.0f, 100.0f, 15.0f, 30.0f),
		new ZombieInfo(10000.0f, 4.0f, 50.0f, 80.0f, 80.0f, 15.0f, 30.0f),
		new ZombieInfo(10000.0f, 5.0f, 50.0f, 75.0f, 90.0f, 15.0f, 30.0f)
		};

	/**
	 * Values held in m_enState; each real* method checks them to decide whether a transition is
	 * allowed.
	 */
	public static final int NoneZombie=0;
	public static final int NormalZombie=1;
	public static final int TracingZombie=2;	
	public static final int EatingZombie=3;
	public static final int DamageZombie=4;
	public static final int DiedZombie=5;
	
	
	/**
	 * Shared by loadEatFrames and the eat actions, so it must match the number of Z<n>EatDown/Up
	 * images.
	 */
	private final int ACTION_EAT_FRAME_COUNT=4;
	private final int ACTION_DAMAGE_FRAME_COUNT=1;
	/**
	 * Base of the formulas in loadAblity: most stats use it as 0.1 raised to level+1, while damage
	 * grows linearly by it per level.
	 */
	private final float ABLITY_UPGRADE_PERCENT=0.1f;
	
	/**
	 * This zombie's own copy of its sharedZombieInfo row; loadAblity reads the base values from
	 * here.
	 */
	ZombieInfo m_stInfo;
	
	ProfileManager m_profile;
	
	List<CCTexture2D> m_aryEatDownFrames;
	List<CCTexture2D> m_aryEatUpFrames;
	int m_nEatDownFrameIdx;
	int m_nEatUpFrameIdx;
	
	List<CCTexture2D> m_aryDamageDownFrames;
	List<CCTexture2D> m_aryDamageUpFrames;
	int m_nDamageDownFrameIdx;
	int m_nDamageUpFrameIdx;
	
	/**
	 * Selects the branch taken in action and realActionWithLimited.
	 */
	public int m_enState;
	
	/**
	 * Victim being traced or eaten. It is set on entering Tracing (only if empty) or Eating, and
	 * cleared by realEatStop and realTraceStop.
	 */
	Victim m_targetVictim;
	
	float m_fDirection;
	
	/**
	 * Initial values are the baselines after loadAblity. Health is capped at m_fInitialHealth, and
	 * recovery is reset to m_fInitialRecovery when damage starts or ends.
	 */
	public float m_fInitialHealth;
	float m_fInitialSpeed;
	float m_fInitialDamage;
	float m_fInitialArmor;
	float m_fInitialEating;
	float m_fInitialRecovery;
	float m_fInitialEndurance;
	
	public float m_fCurHealth;
	float m_fCurSpeed;
	float m_fCurDamage;
	float m_fCurArmor;
	float m_fCurEating;
	float m_fCurRecovery;
	float m_fCurEndurance;
	
	String[] m_strZombieNames = 
		{
			"Marine",
			"Archor",
			"Mimue",
			"Kei",
			"Kerino",
			"Alchimedes"
		};
		
	String[] m_strZombieDescriptions = 
		{
			"The First Zombie",
			"The Second Zombie",
			"The Third Zombie",
			"The Fourth Zombie",
			"The Fifth Zombie",
			"The Sixth Zombie"
		};
	
	int m_nIndex;
	/**
	 * When true, realMoveWithLimited returns before animating or moving.
	 */
	boolean m_bPaused;
	
	/**
	 * m_nIndex must be set before initAblity and the frame loaders, which index by it. loadAblity
	 * must follow initAblity because it reads m_stInfo.
	 */
	public Zombie(int nIndex)
	{
		super(Character.ZombieCharacter, nIndex, 5, 1);
			
		m_profile=new ProfileManager(G.g_SharedProfile);
		
		m_enState=NormalZombie;
		
		m_targetVictim=null;
		
		m_nIndex=nIndex;
		
		initAblity();
		
		loadEatFrames();
		loadDamageFrames();
		
		m_bPaused=false;
		
		loadAblity();
	}
	
	/**
	 * Only the list references are dropped before the base exit; the textures remain in the shared
	 * texture cache.
	 */
	public void onExit()
	{
		m_aryEatDownFrames.clear();
		m_aryEatUpFrames.clear();
		
		m_aryDamageDownFrames.clear();
		m_aryDamageUpFrames.clear();
		
		super.onExit();
	}
		
	public void initAblity()
	{
		// Cloned so the stats kept for this instance do not alias the table row.
		m_stInfo=sharedZombieInfo[m_nIndex].clone();
		
		m_fInitialHealth =m_fCurHealth=m_stInfo.fHealth;
		m_fInitialSpeed=m_fCurSpeed=m_stInfo.fSpeed;
		m_fInitialDamage =m_fCurDamage =m_stInfo.fDamage;
		m_fInitialArmor =m_fCurArmor =m_stInfo.fArmor;
		m_fInitialEating =m_fCurEating =m_stInfo.fEating;
		m_fInitialRecovery =m_fCurRecovery =m_stInfo.fRecovery;
		m_fInitialEndurance=m_fCurEndurance=m_stInfo.fEndurance;
	}
	
	public void loadAblity()
	{
		// Health at level 0: 10000 + 10000*0.1 = 11000. At level 1: 10000 + 10000*0.01 = 10100.
		m_fInitialHealth = m_fCurHealth = m_stInfo.fHealth+m_stInfo.fHealth*(float)MathLib.pow(ABLITY_UPGRADE_PERCENT, m_profile.m_nLvlHealth+1);
		m_fInitialSpeed = m_fCurSpeed = m_stInfo.fSpeed+m_stInfo.fSpeed*(float)MathLib.pow(ABLITY_UPGRADE_PERCENT, m_profile.m_nLvlSpeed+1);
		// Damage is linear: 50 + 50*0.1*(level+1), giving 55 at level 0 and 60 at level 1.
		m_fInitialDamage = m_fCurDamage = m_stInfo.fDamage+m_stInfo.fDamage*ABLITY_UPGRADE_PERCENT*(m_profile.m_nLvlDamage+1);
		m_fInitialArmor = m_fCurArmor = m_stInfo.fArmor+m_stInfo.fArmor*(float)MathLib.pow(ABLITY_UPGRADE_PERCENT, m_profile.m_nLvlArmor+1);	
		m_fInitialEating = m_fCurEating = m_stInfo.fEating+m_stInfo.fEating*(float)MathLib.pow(ABLITY_UPGRADE_PERCENT, m_profile.m_nLvlEating+1);
		m_fInitialRecovery = m_fCurRecovery = m_stInfo.fRecovery+m_stInfo.fRecovery*(float)MathLib.pow(ABLITY_UPGRADE_PERCENT, m_profile.m_nLvlRecovery+1);
		// Endurance falls short of the table value by 30*0.1^(level+1): 27 at level 0, 29.7 at
		// level 1, so each level slows the health drain.
		m_fInitialEndurance = m_fCurEndurance = m_stInfo.fEndurance-m_stInfo.fEndurance*(float)MathLib.pow(ABLITY_UPGRADE_PERCENT, m_profile.m_nLvlEndurance+1);
	}

	/**
	 * For index 2 this loads Z2EatDown0 to Z2EatDown3 and Z2EatUp0 to Z2EatUp3 through G._getImg
	 * and the texture cache, and resets both eat indices.
	 */
	public void loadEatFrames()
	{
		m_nEatDownFrameIdx=0;
		m_aryEatDownFrames=new ArrayList<CCTexture2D>();
		
		for(int nIdx=0; nIdx<ACTION_EAT_FRAME_COUNT; ++nIdx)
		{
			String file=String.format("Z%dEatDown%d", m_nIndex, nIdx);
			CCTexture2D texture=CCTextureCache.sharedTextureCache().addImage(G._getImg(file));
			m_aryEatDownFrames.add(texture);
		}
		
		m_nEatUpFrameIdx=0;
		m_aryEatUpFrames=new ArrayList<CCTexture2D>();
		
		for(int nIdx=0; nIdx<ACTION_EAT_FRAME_COUNT; ++nIdx)
		{
			String file=String.format("Z%dEatUp%d", m_nIndex, nIdx);
			CCTexture2D texture=CCTextureCache.sharedTextureCache().addImage(G._getImg(file));
			m_aryEatUpFrames.add(texture);
		}
	}
	
	/**
	 * Same naming scheme, but with one frame per direction, so the damage animation keeps showing
	 * a single texture.
	 */
	public void loadDamageFrames()
	{
		m_nDamageDownFrameIdx=0;
		m_aryDamageDownFrames=new ArrayList<CCTexture2D>();
		
		for(int nIdx=0; nIdx<ACTION_DAMAGE_FRAME_COUNT; ++nIdx)
		{
			String file=String.format("Z%dDamageDown%d", m_nIndex, nIdx);
			CCTexture2D texture=CCTextureCache.sharedTextureCache().addImage(G._getImg(file));
			m_aryDamageDownFrames.add(texture);
		}
		
		m_nDamageUpFrameIdx=0;
		m_aryDamageUpFrames=new ArrayList<CCTexture2D>();
		
		for(int nIdx=0; nIdx<ACTION_DAMAGE_FRAME_COUNT; ++nIdx)
		{
			String file=String.format("Z%dDamageUp%d", m_nIndex, nIdx);
			CCTexture2D texture=CCTextureCache.sharedTextureCache().addImage(G._getImg(file));
			m_aryDamageUpFrames.add(texture);
		}
	}
	
	
	/**
	 * Centre-distance overlap test. It hits when both the x and y gaps are under a quarter of the
	 * summed texture sizes. For two 40-wide textures, the centres must be closer than
	 * G._getX(80)/4 horizontally.
	 */
	public boolean isConflictedWithVictim(Victim victim)
	{
		boolean bRet=false;
		
		// Dead or already infected victims never collide, so they are not picked up again.
		if(victim.m_enState==Victim.DiedVictim || victim.m_enState==Victim.InfectedVictim) return bRet;
		
		CGPoint curPos=getPosition();
		CGPoint victimPos=victim.getPosition();
		
		if(
				(MathLib.abs(curPos.x-victimPos.x)<(G._getX(getTextureRect().size.width+
						victim.getTextureRect().size.width))/4)
				&& (MathLib.abs(curPos.y-victimPos.y)<(G._getY(getTextureRect().size.height+
						victim.getTextureRect().size.height))/4)
			)
		{
			bRet=true;
		}
		
		return bRet;
	}
	
	/**
	 * A null or inactive ball never hits; otherwise the two bounding boxes must intersect.
	 */
	public boolean isStrikedWithBall(Ball ball)
	{
		if(null==ball) return false;
		if(ball.isActivated()==false) return false;
		
		return CGRect.intersects(getBoundingBox(), ball.getBoundingBox());  
	}
	
	/**
	 * Takes one step in the Normal or Tracing state and returns false in any other state. While
	 * paused it returns true without moving.
	 */
	public boolean realMoveWithLimited(boolean bLimited)
	{
		boolean bRet=true;
		
		if(m_enState!=NormalZombie && m_enState!=TracingZombie)
			bRet=false;
		else
		{
			if(m_bPaused) return bRet;
			
			// The cos/sin of the angle give the magnitude per axis, and the speed is scaled
			// through G._getX/_getY.
			float fOffsetX=((float)MathLib.cos(m_fMovingAngle))*G._getX(m_fCurSpeed);
			float fOffsetY=((float)MathLib.sin(m_fMovingAngle))*G._getY(m_fCurSpeed);
			
			// Advances the walk frame before the position changes.
			action();
			
	        CGPoint curPos=getPosition();
	        CGPoint newPos=CGPoint.zero();
	        
	        // Left directions subtract the offsets and right directions add them. At angle 0 with
	        // speed 4, a RightDown zombie moves G._getX(4) to the right.
	        switch(m_enDirection)
	        {
	        case G.LeftDown:
	        	newPos.set(curPos.x-fOffsetX, curPos.y-fOffsetY);
	        	break;
	        case G.LeftUp:
	        	newPos.set(curPos.x-fOffsetX, curPos.y-fOffsetY);
	        	break;
	        case G.RightDown:
	        	newPos.set(curPos.x+fOffsetX, curPos.y+fOffsetY);
	        	break;
	        case G.RightUp:
	        	newPos.set(curPos.x+fOffsetX, curPos.y+fOffsetY);
	        	break;
			default:
				break;
	        }
            
	        // skip NaN positions
	        if(newPos.x==newPos.x && newPos.y==newPos.y)
	            setPosition(newPos);
		}
		
		return bRet;
	}
	
	public boolean realDie()
	{
		boolean bRet=true;
		
		// Only Normal, Tracing, Damage and already-dead zombies die here; for Eating it returns
		// false and changes nothing, so a repeat call on a dead zombie replays the sound and fade.
		if(m_enState!=NormalZombie && m_enState!=TracingZombie && m_enState!=DamageZombie && m_enState!=DiedZombie)
			bRet=false;
		else
		{
			// The state is set first, so later checks already treat the zombie as dead while its
			// sound and fade run.
			m_enState=DiedZombie;
			
			G.playEffect(R.raw.zombie_damage);
			
			actionDie();
			
			runAction(CCFadeOut.action(0.5f));
		}
		
		return bRet;		
	}
	
	/**
	 * Always returns true. Health is clamped to exactly 0, so increaseHealthWithRecovery refuses
	 * any later healing, even when realDie did nothing because the zombie was eating.
	 */
	public boolean decreaseHealthWithDamage(float fDamage)
	{
		m_fCurHealth-=fDamage;
		
		if(m_fCurHealth<=0)
		{
			m_fCurHealth=0;
			realDie();
		}
		
		return true;
	}
	
	/**
	 * Returns false only when health is exactly 0. Otherwise the cap applies: for example 10950 +
	 * 100 with a cap of 11000 gives 11000.
	 */
	public boolean increaseHealthWithRecovery(float fRecovery)
	{
		boolean bRet=true;
		
		if(m_fCurHealth==0)
		{
			bRet=false;
		}
		else
		{
			m_fCurHealth+=fRecovery;
			
			if(m_fCurHealth>m_fInitialHealth)
			{
				m_fCurHealth=m_fInitialHealth;
			}
		}
		
		return bRet;		
	}
	
	/**
	 * Increments before wrapping, so the first call after a reset shows frame 1, and the cycle
	 * runs 1, 2, 3, 0. Left directions are drawn unflipped and right directions flipped.
	 */
	public void actionEatLeftDown()
	{
		m_nEatDownFrameIdx++;
		
		if(m_nEatDownFrameIdx>=ACTION_EAT_FRAME_COUNT)
			m_nEatDownFrameIdx=0;
		
		changeTexture(m_aryEatDownFrames.get(m_nEatDownFrameIdx));
		
		setFlipX(false);
	}
	
	public void actionEatLeftUp()
	{
		m_nEatUpFrameIdx++;
		
		if(m_nEatUpFrameIdx>=ACTION_EAT_FRAME_COUNT)
			m_nEatUpFrameIdx=0;
		changeTexture(m_aryEatUpFrames.get(m_nEatUpFrameIdx));
		setFlipX(false);
	}
	
	public void actionEatRightDown()
	{
		m_nEatDownFrameIdx++;
		
		if(m_nEatDownFrameIdx>=ACTION_EAT_FRAME_COUNT)
			m_nEatDownFrameIdx=0;
		
		changeTexture(m_aryEatDownFrames.get(m_nEatDownFrameIdx));
		
		setFlipX(true);
	}
	
	public void actionEatRightUp()
	{
		m_nEatUpFrameIdx++;
		
		if(m_nEatUpFrameIdx>=ACTION_EAT_FRAME_COUNT)
			m_nEatUpFrameIdx=0;
		
		changeTexture(m_aryEatUpFrames.get(m_nEatUpFrameIdx));
		
		setFlipX(true);
	}
	
	/**
	 * LeftDown and RightDown share the Down index, and the Up pair shares the Up index, so a turn
	 * within a pair continues the same cycle.
	 */
	public void actionEat()
	{
		switch(m_enDirection)
		{
		case G.LeftDown:
			actionEatLeftDown();
			break;
		case G.LeftUp:
			actionEatLeftUp();
			break;
		case G.RightDown:
			actionEatRightDown();
			break;
		case G.RightUp:
			actionEatRightUp();
			break;
		default:
			break;
		}
	}
	
	/**
	 * An eating zombie accepts only its current target, and a failed infection ends the meal. The
	 * first successful call switches to Eating, stores the target and turns toward it. Returns
	 * true only when both infection calls succeed.
	 */
	public boolean realEatVictim(Victim victim)
	{
		boolean bRet=false;
		
		if(m_enState!=NormalZombie && m_enState!=TracingZombie && m_enState!=EatingZombie)
			bRet=false;
		else if(victim==null)
			bRet=false;
		else if(m_enState == EatingZombie && m_targetVictim!= victim)
			bRet=false;
		else
		{
			if(victim.realInfectWithZombie(this)==false)
			{
				if(m_enState==EatingZombie)
				{
					realEatStop();
				}
				
				bRet=false;
			}
			else
			{
				if(m_enState!=EatingZombie)
				{
					m_enState=EatingZombie;
					m_targetVictim=victim;
					
					if(null!=victim)
					{
						changeDirectionWithPoint(victim.getPosition());
					}
				}
				
				// The victim is asked again within the same call; the zombie heals by m_fCurEating
				// only if this also succeeds.
				if(victim.realInfectWithZombie(this)==false)
				{
					bRet=false;
				}
				else
				{
					increaseHealthWithRecovery(m_fCurEating);
				
					// Stops once the victim is dead or turned, so the action() below animates the
					// Normal state.
					if(m_targetVictim.m_enState==Victim.DiedVictim || m_targetVictim.m_enState==Victim.ZombiedVictim)
						realEatStop();
					
					action();
					
					bRet=true;
				}
			}
		}
		
		return bRet;		
	}
	
	/**
	 * Acts only while Eating: it releases and clears the target, redraws as Normal and rewinds the
	 * Down eat index.
	 */
	public boolean realEatStop()
	{
		boolean bRet=false;
		
		if(m_enState==EatingZombie)
		{
			m_enState=NormalZombie;
			
			if(m_targetVictim!=null)
			{
				m_targetVictim.realInfectStop();
				m_targetVictim=null;
			}
			
			action();
			
			m_nEatDownFrameIdx=0;
			
			bRet=true;
		}
		
		return bRet;		
	}
	
	public void actionDamageLeftDown()
	{
		m_nDamageDownFrameIdx++;
		
		if(m_nDamageDownFrameIdx>=ACTION_DAMAGE_FRAME_COUNT)
			m_nDamageDownFrameIdx=0;
		
		changeTexture(m_aryDamageDownFrames.get(m_nDamageDownFrameIdx));
		
		setFlipX(false);		
	}
	
	public void actionDamageLeftUp()
	{
		m_nDamageUpFrameIdx++;
		
		if(m_nDamageUpFrameIdx>=ACTION_DAMAGE_FRAME_COUNT)
			m_nDamageUpFrameIdx=0;
		
		changeTexture(m_aryDamageUpFrames.get(m_nDamageUpFrameIdx));
		
		setFlipX(false);
	}
	
	public void actionDamageRightDown()
	{
		m_nDamageDownFrameIdx++;
		
		if(m_nDamageDownFrameIdx>=ACTION_DAMAGE_FRAME_COUNT)
			m_nDamageDownFrameIdx=0;
		
		changeTexture(m_aryDamageDownFrames.get(m_nDamageDownFrameIdx));
		
		setFlipX(true);		
	}
	
	public void actionDamageRightUp()
	{
		m_nDamageUpFrameIdx++;
		
		if(m_nDamageUpFrameIdx>=ACTION_DAMAGE_FRAME_COUNT)
			m_nDamageUpFrameIdx=0;
		
		changeTexture(m_aryDamageUpFrames.get(m_nDamageUpFrameIdx));
		
		setFlipX(true);
	}
	
	public void actionDamage()
	{
		switch(m_enDirection)
		{
		case G.LeftDown:
			actionDamageLeftDown();
			break;
		case G.LeftUp:
			actionDamageLeftUp();
			break;
		case G.RightDown:
			actionDamageRightDown();
			break;
		case G.RightUp:
			actionDamageRightUp();
			break;
		default:
			break;
		}
	}
	

	/**
	 * On entry from another live state, it stops any eating, faces the victim and loses victim
	 * power times armor/100. Further calls while already in Damage only animate, knock back and
	 * count down. Unlike realDamageWithBall, it does not reset m_fCurRecovery on entry.
	 */
	public boolean realDamageWithVictim(Victim victim)
	{
		boolean bRet=true;
		
		if(m_enState!=NormalZombie && m_enState!=TracingZombie && m_enState!=EatingZombie && m_enState!=DamageZombie)
			bRet=false;
		else
		{
			// This block runs only outside Damage, so the null victim passed by
			// realActionWithLimited, where the state is already Damage, never reaches it.
			if(m_enState!=DamageZombie)
			{
				if(m_enState==EatingZombie)
					realEatStop();
				
			    changeDirectionWithPoint(victim.getPosition());
				
				if(null!=victim)
				{
					// Power 20 against armor 88 (80 + 80*0.1 at level 0) removes 17.6 health.
					float fDamage=victim.m_stInfo.fPower*(m_fCurArmor/100);
					
					decreaseHealthWithDamage(fDamage);
				}		
				
				G.playEffect(R.raw.zombie_damage);
			}
			
			actionDamage();
			
			m_enState=DamageZombie;
			
	        CGPoint curPos=getPosition();
	        
	        // A fixed distance of 2, not scaled through G._getX/_getY as walking speed is.
	        float fDamageDistance=2;
			float fOffsetX=((float)MathLib.cos(m_fMovingAngle))*fDamageDistance;
			float fOffsetY=((float)MathLib.sin(m_fMovingAngle))*fDamageDistance;
	        
	        // knock back against the moving direction
	        switch(m_enDirection)
	        {
	        case G.LeftUp:
	        	setPosition(curPos.x+fOffsetX, curPos.y+fOffsetY);
	        	break;					        
	        case G.LeftDown:
	        	setPosition(curPos.x+fOffsetX, curPos.y+fOffsetY);
	        	break;    
	        case G.RightUp:
	        	setPosition(curPos.x-fOffsetX, curPos.y-fOffsetY);
	        	break;    
	        case G.RightDown:
	        	setPosition(curPos.x-fOffsetX, curPos.y-fOffsetY);
	        	break;
			default:
				break;
	        }
	        
			// Works as a countdown of damage ticks. With base recovery 20 at level 0, the value is
			// 22, so a ball hit keeps the zombie in Damage until the 22nd call.
			m_fCurRecovery-=1;
			
			if(0>=m_fCurRecovery)
			{
				realDamageStop();
			}
		}
			
			return bRet;
	}
	
	/**
	 * Same flow as realDamageWithVictim, except that the hit resets the recovery countdown, uses
	 * the ball's m_fPower and deactivates the ball so it cannot hit twice. Here the knock-back
	 * happens before the damage frame.
	 */
	public boolean realDamageWithBall(Ball ball)
	{
		boolean bRet=true;
		
		if(m_enState!=NormalZombie && m_enState!=TracingZombie && m_enState!=EatingZombie && m_enState!=DamageZombie)
			bRet=false;
		else
		{
			if(m_enState!=DamageZombie)
			{
				if(m_enState==EatingZombie)
					realEatStop();
				
				if(ball!=null)
				{
				    changeDirectionWithPoint(ball.getPosition());
					
					// Each new hit starts a full damage period before the decrement below.
					m_fCurRecovery=m_fInitialRecovery;
					
					float fDamage=(ball.m_fPower*m_fCurArmor)/100;
					
					decreaseHealthWithDamage(fDamage);
					
					ball.deactivate();
				}		
			}
			
			CGPoint curPos=getPosition();
			
			
	        float fDamageDistance=2;
			
			float fOffsetX=((float)MathLib.cos(m_fMovingAngle))*fDamageDistance;
			float fOffsetY=((float)MathLib.sin(m_fMovingAngle))*fDamageDistance;
	        
	        switch(m_enDirection)
	        {
	        case G.LeftUp:
	        	setPosition(curPos.x+fOffsetX, curPos.y+fOffsetY);
	        	break;					        
	        case G.LeftDown:
	        	setPosition(curPos.x+fOffsetX, curPos.y+fOffsetY);
	        	break;    
	        case G.RightUp:
	        	setPosition(curPos.x-fOffsetX, curPos.y-fOffsetY);
	        	break;    
	        case G.RightDown:
	        	setPosition(curPos.x-fOffsetX, curPos.y-fOffsetY);
	        	break;
			default:
				break;
	        }
			
			actionDamage();
			
			m_enState=DamageZombie;
			
			// One tick per call, as in realDamageWithVictim; the damage state ends when the
			// recovery counter reaches zero or below.
			m_fCurRecovery-=1;
			
			if(0>=m_fCurRecovery)
			{
				realDamageStop();
			}
		}
		
		return bRet;
	}
	
	/**
	 * Returns false outside Damage. Otherwise it refills the recovery counter, returns to Normal
	 * and restores the heading held in m_fOldMovingAngle.
	 */
	public boolean realDamageStop()
	{
		boolean bRet=true;
		
		if(m_enState!=DamageZombie)
		{
			bRet=false;
		}
		else
		{
			m_fCurRecovery=m_fInitialRecovery;
			m_enState=NormalZombie;
			changeDirectionWithAngle(m_fOldMovingAngle);
		}
		
		return bRet;		
	}
	
	/**
	 * Dispatches the animation for the current state; NoneZombie and unknown values draw nothing.
	 */
	public void action()
	{
		switch(m_enState)
		{
		case NormalZombie:
		case TracingZombie:
			actionMove();
			break;
		case EatingZombie:
			actionEat();
			break;
		case DamageZombie:
			actionDamage();
			break;
		case DiedZombie:
			actionDie();
			break;
		default:
			break;
		}
	}
	
	/**
	 * Only victims not in the Infecting, Infected, Died or None states are traced; otherwise a
	 * tracing zombie gives up. The target is stored only when none is set, yet each success turns
	 * toward the victim passed in and takes one step.
	 */
	public boolean realTraceToVictim(Victim victim)
	{
		boolean bRet=false;
		
		if(m_enState!=NormalZombie && m_enState!=TracingZombie)
			bRet=false;
		else if(victim==null)
			bRet=false;
		else if(victim.m_enState!=Victim.InfectingVictim 
				&& victim.m_enState!=Victim.InfectedVictim 
				&& victim.m_enState!=Victim.DiedVictim
				&& victim.m_enState!=Victim.NoneVictim)
		{
			if(m_enState==NormalZombie)
			{
				m_enState=TracingZombie;
				
				if(null==m_targetVictim)
				{
					m_targetVictim=victim;
				}
			}
			
			changeDirectionWithPoint(victim.getPosition());
			realMoveWithLimited(false);
			bRet=true;
		}
		else
		{
			if(m_enState==TracingZombie)
				realTraceStop();
		}
		
		return bRet;
	}
	
	public void realTraceStop()
	{
		if(m_enState==TracingZombie)
		{
			m_enState=NormalZombie;
			m_targetVictim=null;
		}
	}
	
	/**
	 * Per-tick driver. Walking and tracing each cost
	 * m_fInitialHealth/(endurance*G.ACTION_PER_SECOND) per tick. If that constant is the number of
	 * ticks per second, a full bar lasts endurance seconds, about 27 at level 0. Eating has no
	 * drain, and Died does nothing here.
	 */
	public void realActionWithLimited(boolean bLimited)
	{
		switch(m_enState)
		{
		case NormalZombie:
			{
				realMoveWithLimited(bLimited);
				
				float fRate=m_fCurEndurance*G.ACTION_PER_SECOND;
		        float fHealthDamage=m_fInitialHealth/fRate;
		        	            
				decreaseHealthWithDamage(fHealthDamage);
			}
			break;
		case TracingZombie:
			{
				// Follows the stored target; if it can no longer be traced, realTraceToVictim
				// drops back to Normal.
				realTraceToVictim(m_targetVictim);
				
				float fRate=m_fCurEndurance*G.ACTION_PER_SECOND;
		        float fHealthDamage=m_fInitialHealth/fRate;
		        	            
				decreaseHealthWithDamage(fHealthDamage);
			}
			break;
		case EatingZombie:
			{
				realEatVictim(m_targetVictim);
			}
			break;
		case DamageZombie:
			{
				// Null is accepted because the state is already Damage, so the victim is never
				// read. This call only animates, knocks back and ticks recovery.
				realDamageWithVictim(null);
			}
			break;
		default:
			break;
		}
	}

	/**
	 * Blocks only realMoveWithLimited. Eating, the damage countdown and the health drain in
	 * realActionWithLimited keep running.
	 */
	public void pause()
	{
		m_bPaused=true;
	}
	
	public void resume()
	{
		m_bPaused=false;
	}
	
}
