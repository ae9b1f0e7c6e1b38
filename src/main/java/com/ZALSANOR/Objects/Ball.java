/*
 * A two-frame animated sprite fired from a Victim toward a Zombie. The constructor picks the power
 * and speed from a five-entry table by index, loads the frames and starts the ball deactivated.
 * activateWithZombie fixes the target point, aims the sprite and makes it visible. After that,
 * each realAction call runs realMove: if the ball's box touches the zombie's, it deactivates and
 * parks at the victim's position, otherwise it swaps frames and steps along its angle.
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

public class Ball extends CCSprite {
	
	/**
	 * Textures are named Ball<index>0 and Ball<index>1 and alternate on each move.
	 */
	private final int BALL_FRAME_COUNT = 2;
	private final int Activated = 0;
	private final int Deactivated = 1;
	/**
	 * Indexed by the constructor's nIndex, so only 0..4 are valid; any other index throws
	 * ArrayIndexOutOfBoundsException. Speed is the design-unit distance moved per realMove call.
	 */
	private final BallInfo[] sharedBallInfo = {
		
		new BallInfo(250.0f, 10.0f),
		new BallInfo(250.0f, 10.0f),
		new BallInfo(250.0f, 20.0f),
		new BallInfo(250.0f, 20.0f),
		new BallInfo(250.0f, 25.0f),
		
		
	};
	
	
	int m_nIndex;
	int m_enState;
	int m_enDirection;
	int m_nCurFrameIdx;
	float m_fSpeed;
	float m_fPower;
	/**
	 * Radians from atan of the slope, in (-π/2, π/2). Which way along that line the ball travels
	 * is carried by m_enDirection.
	 */
	float m_fMovingAngle;
	boolean m_bTracable;
	Victim m_victim;
	Zombie m_zombie;
	/**
	 * Fixed at activation, so the ball flies to where the zombie was. The hit test, however, uses
	 * the zombie's current bounding box.
	 */
	CGPoint m_ptTarget;
	List<CCTexture2D> m_aryFrames;
	
	public Ball(int nIndex, Victim victim) {
		super(G._getImg(String.format("Ball%d0", nIndex)));
		G.setScale(this);
		m_nIndex = nIndex;
		m_enState = Deactivated;
		m_zombie = null;
		m_ptTarget = CGPoint.zero();
		m_bTracable = false;
		m_victim = victim;
		m_fPower = sharedBallInfo[m_nIndex].fPower;
		m_fSpeed = sharedBallInfo[m_nIndex].fSpeed;
		m_enDirection = G.LeftDown;
		m_fMovingAngle = 0.0f;
		
		loadFrames();
		
		setFlipX(false);
	}
	@Override
	public void onExit() {
		// Once the list is cleared, actionMove would throw until loadFrames refills it.
		m_aryFrames.clear();
		super.onExit();
	}
	public void loadFrames() {
		m_nCurFrameIdx = 0;
		m_aryFrames = new ArrayList<CCTexture2D>();
		for (int nIdx = 0; nIdx < BALL_FRAME_COUNT; nIdx++) {
			String file;
			file = String.format("Ball%d%d", m_nIndex, nIdx);
			CCTexture2D texture = CCTextureCache.sharedTextureCache().addImage(G._getImg(file));
			m_aryFrames.add(texture);
		}
	}
	public void changeTexture(CCTexture2D texture) {
		setTexture(texture);
		// The rect sits at the origin and is sized to the texture, so the whole frame is shown.
		CGRect rect = CGRect.zero();
		rect.size = texture.getContentSize();
		setTextureRect(rect);
	}
	public void changeDirectionWithPoint(CGPoint ptTarget) {
		CGPoint curPos = getPosition();
		// Example: a target 10 right and 10 up gives atan(1) = π/4. When x is equal the float
		// division yields ±Infinity (atan gives ±π/2), or NaN when both points coincide.
		m_fMovingAngle = (float)MathLib.atan((ptTarget.y - curPos.y)/(ptTarget.x - curPos.x));
		// atan drops the sign of dx, so the quadrant is kept separately. An equal x counts as
		// right and an equal y as up.
		if (ptTarget.x < curPos.x) {
			if (ptTarget.y < curPos.y) {
				m_enDirection = G.LeftDown;
			}
			else {
				m_enDirection = G.LeftUp;				
			}
		}
		else {
			if (ptTarget.y < curPos.y) {
				m_enDirection = G.RightDown;
			}
			else {
				m_enDirection = G.RightUp;				
			}
		}
		
		// cocos2d rotation runs clockwise, hence the negation. Left-going balls are also mirrored,
		// and only deactivate clears the flip.
		float angle = -(float)MathLib.toDegrees(m_fMovingAngle);
		switch (m_enDirection) {
		case G.LeftDown:
			setRotation(angle);
			setFlipX(true);
			break;
		case G.LeftUp:
			setRotation(angle);
			setFlipX(true);
			break;
		case G.RightDown:
			setRotation(angle);
			break;
		case G.RightUp:
			setRotation(angle);
			break;
		default:
			break;
		}
	}
	public boolean isActivated() {
		// A visible ball counts as active even while its state is Deactivated.
		return m_enState == Activated || getVisible();
	}
	/**
	 * Refuses to launch if the ball is already active, the zombie is null or the zombie is dead,
	 * and returns whether it launched. The ball starts from wherever it currently sits.
	 */
	public boolean activateWithZombie(Zombie targetZombie) {
		boolean bResult = false;
		if (!isActivated() && targetZombie != null) {
			if (targetZombie.m_enState != Zombie.DiedZombie) {
				m_enState = Activated;
				m_zombie = targetZombie;
				m_ptTarget = m_zombie.getPosition();
				
				changeDirectionWithPoint(m_ptTarget);
				setVisible(true);
				bResult = true;
			}
		}
		return bResult;
	}
	public void deactivate() {
		m_zombie = null;
		m_enState = Deactivated;
		setVisible(false);
		// Parks the ball on its victim so the next launch starts there.
		setPosition(m_victim.getPosition());
		setFlipX(false);
	}
	/**
	 * Dereferences m_zombie, so it is only safe while activated. realMove checks the state first,
	 * and activation always sets a non-null zombie.
	 */
	public boolean isGoDown() {
		CGRect cgBoundingBox = this.getBoundingBox();
		CGRect cgEnemyBoundingBox = m_zombie.getBoundingBox();
		return CGRect.intersects(cgBoundingBox, cgEnemyBoundingBox);
	}
	public void actionMove() {
		m_nCurFrameIdx++;
		if (m_nCurFrameIdx >= BALL_FRAME_COUNT) {
			m_nCurFrameIdx = 0;
		}
		changeTexture(m_aryFrames.get(m_nCurFrameIdx));
	}
	/**
	 * Returns true whenever the ball was activated, including the tick on which it hits. The
	 * collision test runs before moving.
	 */
	public boolean realMove() {
		boolean bResult = false;
		if (m_enState == Activated) {
			bResult = true;
			CGPoint curPos = getPosition();
			if (isGoDown()) {
				deactivate();
				return bResult;
			}
			// Example: angle π/4, speed 10, scale 1 gives about 7.07 on each axis. For a target at
			// dx -10, dy +10 the angle is -π/4, so subtracting gives x -7.07 and y +7.07, which is
			// up-left as intended.
			float fOffsetX = (float)MathLib.cos(m_fMovingAngle) * G._getX(m_fSpeed);
			float fOffsetY = (float)MathLib.sin(m_fMovingAngle) * G._getY(m_fSpeed);
			action();
			switch (m_enDirection) {
			case G.LeftDown:
				setPosition(curPos.x - fOffsetX, curPos.y - fOffsetY);
				break;
			case G.LeftUp:
				setPosition(curPos.x - fOffsetX, curPos.y - fOffsetY);
				break;
			case G.RightDown:
				setPosition(curPos.x + fOffsetX, curPos.y + fOffsetY);
				break;
			case G.RightUp:
				setPosition(curPos.x + fOffsetX, curPos.y + fOffsetY);
				break;
			default:
				break;
			}
		}
		return bResult;
	}
	public void action() {
		if (m_enState == Activated) {
			actionMove();
		}
	}
	/**
	 * Returns false only when deactivated.
	 */
	public boolean realAction() {
		boolean bResult = true;
		if (m_enState == Deactivated) {
			bResult = false;
		}
		else if (m_enState == Activated) {
			realMove();
		}
		return bResult;
	}
}
