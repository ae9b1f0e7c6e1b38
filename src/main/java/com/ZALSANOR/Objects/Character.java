/*
 * The base sprite for zombies and victims. It loads four looping texture lists (move down, move
 * up, die down, die up) named from a Z or V prefix and a resource index. It tracks a moving angle
 * and one of four directions, set by changeDirectionWithAngle or changeDirectionWithPoint.
 * actionMove and actionDie then advance the list that matches the current direction. Down frames
 * serve both Down directions and up frames both Up directions; the Right directions are the same
 * images mirrored with setFlipX(true).
 */
package com.ZALSANOR.Objects;

import com.ZALSANOR.InfectAllThem.G;

import java.util.ArrayList;
import java.util.List;

import org.cocos2d.nodes.CCSprite;
import org.cocos2d.nodes.CCTextureCache;
import org.cocos2d.opengl.CCTexture2D;
import org.cocos2d.types.CGPoint;
import org.cocos2d.types.CGRect;
import org.cocos2d.utils.javolution.MathLib;

public class Character extends CCSprite {
	/**
	 * The type chooses the image prefix: Z for zombies, V for every other value.
	 */
	public static final int ZombieCharacter = 0;
	public static final int VictimCharacter = 1;
	
	public int m_enType;
	int m_nResourceIndex;
	/**
	 * Both direction-change methods save the previous angle here before overwriting it.
	 */
	float m_fOldMovingAngle;
	float m_fMovingAngle;
	int m_enDirection;
	int m_nCurMoveDownFrameIdx;
	int m_nTotalMoveDownFrameCount;
	int m_nCurMoveUpFrameIdx;
	int m_nTotalMoveUpFrameCount;
	int m_nTotalDieDownFrameCount;
	int m_nCurDieDownFrameIdx;
	int m_nTotalDieUpFrameCount;
	int m_nCurDieUpFrameIdx;
	List<CCTexture2D> m_aryMoveDownFrames;
	List<CCTexture2D> m_aryMoveUpFrames;
	List<CCTexture2D> m_aryDieDownFrames;
	List<CCTexture2D> m_aryDieUpFrames;
	/**
	 * Remembers the last rectangle passed to isInField.
	 */
	CGRect m_rtField;
	
	public static String getImgName(int enType, int nResourceIdx) {
		// For example, getImgName(0, 2) gives "Z2MoveDown0", the first down-moving frame.
		return enType == Character.ZombieCharacter ? String.format("Z%dMoveDown0", nResourceIdx) : String.format("V%dMoveDown0", nResourceIdx);
	}
	public Character (int enType, int nResourceIdx, int nMoveFrameCount, int nDieFrameCount) {
		super(G._getImg(getImgName(enType, nResourceIdx)));
		G.setScale(this);
		m_enType = enType;
		m_nResourceIndex = nResourceIdx;
		m_enDirection = MathLib.random(G.LeftDown, G.RightUp);
		// The same frame count is used for the down and up lists, and likewise for the die frames.
		loadMoveFrames(nMoveFrameCount, nMoveFrameCount);
		loadDieFrames(nDieFrameCount, nDieFrameCount);
	}
	/**
	 * A count of 0 leaves the list empty, and the matching action method then throws
	 * IndexOutOfBoundsException on get(0).
	 */
	public void loadMoveDownFrames(int nFrames) {
		m_nTotalMoveDownFrameCount = nFrames;
		m_nCurMoveDownFrameIdx = 0;
		m_aryMoveDownFrames = new ArrayList<CCTexture2D>();
		for (int nIdx = 0; nIdx < m_nTotalMoveDownFrameCount; nIdx++) {
			String file;
			if (m_enType == Character.ZombieCharacter) {
				file = String.format("Z%dMoveDown%d", m_nResourceIndex, nIdx);
			}
			else {
				file = String.format("V%dMoveDown%d", m_nResourceIndex, nIdx);
			}
			CCTexture2D texture = CCTextureCache.sharedTextureCache().addImage(G._getImg(file));
			m_aryMoveDownFrames.add(texture);
		}
	}
	public void loadMoveUpFrames(int nFrames) {
		m_nTotalMoveUpFrameCount = nFrames;
		m_nCurMoveUpFrameIdx = 0;
		m_aryMoveUpFrames = new ArrayList<CCTexture2D>();
		for (int nIdx = 0; nIdx < m_nTotalMoveUpFrameCount; nIdx++) {
			String file;
			if (m_enType == Character.ZombieCharacter) {
				file = String.format("Z%dMoveUp%d", m_nResourceIndex, nIdx);
			}
			else {
				file = String.format("V%dMoveUp%d", m_nResourceIndex, nIdx);
			}
			CCTexture2D texture = CCTextureCache.sharedTextureCache().addImage(G._getImg(file));
			m_aryMoveUpFrames.add(texture);
		}
	}
	public void loadMoveFrames(int nDownFrames, int nUpFrames) {
		loadMoveDownFrames(nDownFrames);
		loadMoveUpFrames(nUpFrames);
	}
	public void loadDieDownFrames(int nFrames) {
		m_nTotalDieDownFrameCount = nFrames;
		m_nCurDieDownFrameIdx = 0;
		m_aryDieDownFrames = new ArrayList<CCTexture2D>();
		for (int nIdx = 0; nIdx < m_nTotalDieDownFrameCount; nIdx++) {
			String file;
			if (m_enType == Character.ZombieCharacter) {
				file = String.format("Z%dDiedDown%d", m_nResourceIndex, nIdx);
			}
			else {
				// Victims use their infect frames as the die animation.
				file = String.format("V%dInfectDown%d", m_nResourceIndex, nIdx);
			}
			CCTexture2D texture = CCTextureCache.sharedTextureCache().addImage(G._getImg(file));
			m_aryDieDownFrames.add(texture);
		}
	}
	public void loadDieUpFrames(int nFrames) {
		m_nTotalDieUpFrameCount = nFrames;
		m_nCurDieUpFrameIdx = 0;
		m_aryDieUpFrames = new ArrayList<CCTexture2D>();
		for (int nIdx = 0; nIdx < m_nTotalDieUpFrameCount; nIdx++) {
			String file;
			if (m_enType == Character.ZombieCharacter) {
				file = String.format("Z%dDiedUp%d", m_nResourceIndex, nIdx);
			}
			else {
				file = String.format("V%dInfectUp%d", m_nResourceIndex, nIdx);
			}
			CCTexture2D texture = CCTextureCache.sharedTextureCache().addImage(G._getImg(file));
			m_aryDieUpFrames.add(texture);
		}
	}
	public void loadDieFrames(int nDownFrames, int nUpFrames) {
		loadDieDownFrames(nDownFrames);
		loadDieUpFrames(nUpFrames);
	}
	public void changeTexture(CCTexture2D texture) {
		setTexture(texture);
		CGRect rect = CGRect.zero();
		rect.size = texture.getContentSize();
		setTextureRect(rect);
	}
	/**
	 * Any positive angle maps to a Right direction: π/4 gives RightUp and anything from π/2 upward
	 * gives RightDown. Angles of 0 or below map to Left: -π/4 and 0 give LeftUp, and below -π/2
	 * gives LeftDown.
	 */
	public void changeDirectionWithAngle(float fAngle) {
		m_fOldMovingAngle = m_fMovingAngle;
		m_fMovingAngle = fAngle;
		if (m_fMovingAngle > 0) {
			if (m_fMovingAngle < MathLib.PI / 2.0f) {
				m_enDirection = G.RightUp;
			}
			else {
				m_enDirection = G.RightDown;
			}
		}
		else {
			if (m_fMovingAngle < -MathLib.PI / 2.0f) {
				m_enDirection = G.LeftDown;
			}
			else {
				m_enDirection = G.LeftUp;				
			}
		}
	}
	public void changeDirectionWithPoint(CGPoint ptTarget) {
		CGPoint curPos = getPosition();
		float curPosX = curPos.x;
		float curPosY = curPos.y;
		float ptTargetX = ptTarget.x;
		float ptTargetY = ptTarget.y;
		m_fOldMovingAngle = m_fMovingAngle;
		// atan runs only when x differs. A vertical target gets ±π/2 instead, and a target on the
		// same point gets -π/2.
		if (ptTargetX != curPosX) {
			m_fMovingAngle = (float)MathLib.atan((ptTargetY - curPosY)/(ptTargetX - curPosX));
		}
		else {
			if (ptTargetY > curPosY) {
				m_fMovingAngle = (float)(MathLib.PI / 2.0f);
			}
			else if (ptTargetY <= curPosY) {
				m_fMovingAngle = (float)(-MathLib.PI / 2.0f);
			}
		}
		
		// An equal x counts as right and an equal y as up. Example: a target 5 left and 3 up gives
		// LeftUp with angle atan(-0.6), about -0.54.
		if (ptTargetX < curPosX) {
			if (ptTargetY < curPosY) {
				m_enDirection = G.LeftDown;
			}
			else {
				m_enDirection = G.LeftUp;				
			}
		}
		else {
			if (ptTargetY < curPosY) {
				m_enDirection = G.RightDown;
			}
			else {
				m_enDirection = G.RightUp;				
			}
		}
	}
	/**
	 * Reverses both axes but leaves m_fMovingAngle untouched.
	 */
	public void invertDirection() {
		if (m_enDirection == G.LeftDown) {
			m_enDirection = G.RightUp;
		}
		else if (m_enDirection == G.LeftUp) {
			m_enDirection = G.RightDown;
		}
		else if (m_enDirection == G.RightDown) {
			m_enDirection = G.LeftUp;
		}
		else if (m_enDirection == G.RightUp) {
			m_enDirection = G.LeftDown;
		}
	}
	/**
	 * Shifts the position by the rect's origin before the containment test. Example: origin
	 * (10,20), size 100x100 and position (50,50) test the point (60,70), which lies inside, so the
	 * result is true.
	 */
	public boolean isInField(CGRect rtField) {
		m_rtField = rtField;
		CGPoint curPos = getPosition();
		curPos.x += m_rtField.origin.x;
		curPos.y += m_rtField.origin.y;
		return CGRect.containsPoint(m_rtField, curPos);
	}
	/**
	 * The index is incremented before use, so after loading, the first frame shown is 1 and it
	 * wraps to 0 past the last frame. Left directions show the image unflipped.
	 */
	public void actionMoveLeftDown() {
		m_nCurMoveDownFrameIdx++;
		if (m_nCurMoveDownFrameIdx >= m_nTotalMoveDownFrameCount) {
			m_nCurMoveDownFrameIdx = 0;
		}
		changeTexture(m_aryMoveDownFrames.get(m_nCurMoveDownFrameIdx));
		setFlipX(false);
	}
	public void actionMoveLeftUp() {
		m_nCurMoveUpFrameIdx++;
		if (m_nCurMoveUpFrameIdx >= m_nTotalMoveUpFrameCount) {
			m_nCurMoveUpFrameIdx = 0;
		}
		changeTexture(m_aryMoveUpFrames.get(m_nCurMoveUpFrameIdx));
		setFlipX(false);
	}
	public void actionMoveRightDown() {
		m_nCurMoveDownFrameIdx++;
		if (m_nCurMoveDownFrameIdx >= m_nTotalMoveDownFrameCount) {
			m_nCurMoveDownFrameIdx = 0;
		}
		changeTexture(m_aryMoveDownFrames.get(m_nCurMoveDownFrameIdx));
		setFlipX(true);
	}
	public void actionMoveRightUp() {
		m_nCurMoveUpFrameIdx++;
		if (m_nCurMoveUpFrameIdx >= m_nTotalMoveUpFrameCount) {
			m_nCurMoveUpFrameIdx = 0;
		}
		changeTexture(m_aryMoveUpFrames.get(m_nCurMoveUpFrameIdx));
		setFlipX(true);
	}
	/**
	 * Any direction value outside 0..3 changes nothing.
	 */
	public void actionMove() {
		switch (m_enDirection) {
		case G.LeftDown:
			actionMoveLeftDown();
			break;
		case G.LeftUp:
			actionMoveLeftUp();
			break;
		case G.RightDown:
			actionMoveRightDown();
			break;
		case G.RightUp:
			actionMoveRightUp();
			break;
		default:
			break;
		}
	}
	/**
	 * The die frames wrap around like the move frames, so the animation repeats for as long as the
	 * caller keeps calling it.
	 */
	public void actionDieLeftDown() {
		m_nCurDieDownFrameIdx++;
		if (m_nCurDieDownFrameIdx >= m_nTotalDieDownFrameCount) {
			m_nCurDieDownFrameIdx = 0;
		}
		changeTexture(m_aryDieDownFrames.get(m_nCurDieDownFrameIdx));
		setFlipX(false);
	}
	public void actionDieLeftUp() {
		m_nCurDieUpFrameIdx++;
		if (m_nCurDieUpFrameIdx >= m_nTotalDieUpFrameCount) {
			m_nCurDieUpFrameIdx = 0;
		}
		changeTexture(m_aryDieUpFrames.get(m_nCurDieUpFrameIdx));
		setFlipX(false);
	}
	public void actionDieRightDown() {
		m_nCurDieDownFrameIdx++;
		if (m_nCurDieDownFrameIdx >= m_nTotalDieDownFrameCount) {
			m_nCurDieDownFrameIdx = 0;
		}
		changeTexture(m_aryDieDownFrames.get(m_nCurDieDownFrameIdx));
		setFlipX(true);
	}
	public void actionDieRightUp() {
		m_nCurDieUpFrameIdx++;
		if (m_nCurDieUpFrameIdx >= m_nTotalDieUpFrameCount) {
			m_nCurDieUpFrameIdx = 0;
		}
		changeTexture(m_aryDieUpFrames.get(m_nCurDieUpFrameIdx));
		setFlipX(true);
	}
	public void actionDie() {
		switch (m_enDirection) {
		case G.LeftDown:
			actionDieLeftDown();
			break;
		case G.LeftUp:
			actionDieLeftUp();
			break;
		case G.RightDown:
			actionDieRightDown();
			break;
		case G.RightUp:
			actionDieRightUp();
			break;
		default:
			break;
		}
	}
	/**
	 * Returns a text line for logging, with "Invalid" for any value outside the four codes.
	 */
	public String directionString() {
		String result;
		switch (m_enDirection) {
		case G.LeftDown:
			result = "Direction is LeftDown.\n";
			break;
		case G.LeftUp:
			result = "Direction is LeftUp.\n";
			break;
		case G.RightDown:
			result = "Direction is RightDown.\n";
			break;
		case G.RightUp:
			result = "Direction is RightUp.\n";
			break;
		default:
			result = "Direction is Invalid.\n";
			break;
		}
		return result;
	}
}
