/*
 * Holds a zombie's seven base stats as public floats. clone copies each value into a new instance,
 * which Zombie uses so that changes to its stats never reach the template table.
 */
package com.ZALSANOR.Objects;

class ZombieInfo
{
	public float fHealth;
	public float fSpeed;
	public float fDamage;
	public float fArmor;
	public float fEating;
	public float fRecovery;
	public float fEndurance;
	
	public ZombieInfo(float fH, float fS, float fD, float fA, float fE, float fR, float fEnd)
	{
		fHealth=fH;
		fSpeed=fS;
		fDamage=fD;
		fArmor=fA;
		fEating=fE;
		fRecovery=fR;
		fEndurance=fEnd;
	}
	
	protected ZombieInfo clone()
	{
		return new ZombieInfo(
				fHealth,
				fSpeed,
				fDamage,
				fArmor,
				fEating,
				fRecovery,
				fEndurance
				);
	}
}
