/*
 * Holds one victim's tuning numbers and four behaviour flags as public fields. clone builds a new
 * instance from the same ten values, so editing the copy leaves the source unchanged.
 */
package com.ZALSANOR.Objects;

class VictimInfo
{
	public float fDifficulty;
	public float fHealth;
	public float fSpeed;
	public float fPower;
	public float fDamage;
	public int nBall;
	
	public boolean bAngry;
	public boolean bFight;
	public boolean bShoot;
	public boolean bTrace;
	
	public VictimInfo(float fD, float fH, float fS, float fP, float fDamg, int nB, boolean bA, boolean bF, boolean bS, boolean bT)
	{
		fDifficulty=fD;
		fHealth=fH;
		fSpeed=fS;
		fPower=fP;
		fDamage=fDamg;
		nBall=nB;
		
		bAngry=bA;
		bFight=bF;
		bShoot=bS;
		bTrace=bT;
	}
	
	protected VictimInfo clone()
	{
		return new VictimInfo(
				fDifficulty,
				fHealth,
				fSpeed,
				fPower,
				fDamage,
				nBall,
				
				bAngry,
				bFight,
				bShoot,
				bTrace
				);
	}
}
