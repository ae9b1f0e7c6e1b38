/*
 * Pairs one ball kind's power with its per-tick speed.
 */
package com.ZALSANOR.Objects;

class BallInfo {
	public float fPower;
	public float fSpeed;
	
	public BallInfo (float fP, float fS) {
		fPower = fP;
		fSpeed = fS;
	}
};
