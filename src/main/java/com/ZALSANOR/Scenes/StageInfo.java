/*
 * Holds seven integer stage parameters in one package-private object; the constructor copies each
 * argument into the field of the same name, and there are no other methods.
 */
package com.ZALSANOR.Scenes;

class StageInfo
{
	int nStageIndex, nVictimIndexMax, nVictimIndex, nVictimCount, nMapType, nTileCountX, nTileCountY;

	public StageInfo(	int nStageIndex, int nVictimIndexMax, int nVictimIndex, int nVictimCount,
						int nMapType, int nTileCountX, int nTileCountY)
	{
		this.nStageIndex = nStageIndex;
		this.nVictimIndexMax = nVictimIndexMax;
		this.nVictimIndex = nVictimIndex;
		this.nVictimCount = nVictimCount;
		this.nMapType = nMapType;
		this.nTileCountX = nTileCountX;
		this.nTileCountY = nTileCountY;
	}
}
