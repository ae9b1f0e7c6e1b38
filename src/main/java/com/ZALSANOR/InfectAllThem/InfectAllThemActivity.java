/*
 * Hosts the engine's GL view, saves the window size and its scale against G's default size in G,
 * and then runs the main menu scene. The later lifecycle methods pause, resume or stop G's sound
 * together with the director.
 */
package com.ZALSANOR.InfectAllThem;

import android.app.Activity;
import android.os.Bundle;

import com.ZALSANOR.Scenes.MainMenuScene;

import org.cocos2d.nodes.CCDirector;
import org.cocos2d.opengl.CCGLSurfaceView;
import org.cocos2d.types.CGSize;

/**
 * The start: shows the engine's view, fits G's scale to the window and runs the main menu.
 */
public class InfectAllThemActivity extends Activity {
	CCGLSurfaceView m_glSurfaceView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		m_glSurfaceView = new CCGLSurfaceView(this);
		setContentView(m_glSurfaceView);

		CCDirector.sharedDirector().attachInView(m_glSurfaceView);
		CGSize size = CCDirector.sharedDirector().winSize();
		G.WIN_W = size.width;
		G.WIN_H = size.height;
		// Each factor is the window size divided by the default size, so a window twice DEFAULT_W
		// wide gives _scaleX 2.
		G._scaleX = G.WIN_W / G.DEFAULT_W;
		G._scaleY = G.WIN_H / G.DEFAULT_H;

		CCDirector.sharedDirector().runWithScene(MainMenuScene.scene());
	}

	@Override
	protected void onPause() {
		super.onPause();
		G.pauseSound();
		CCDirector.sharedDirector().pause();
	}

	@Override
	protected void onResume() {
		super.onResume();
		G.resumeSound();
		CCDirector.sharedDirector().resume();
	}

	@Override
	protected void onDestroy() {
		G.stopSound();
		G.stopEffect();
		CCDirector.sharedDirector().end();
		super.onDestroy();
	}
}
