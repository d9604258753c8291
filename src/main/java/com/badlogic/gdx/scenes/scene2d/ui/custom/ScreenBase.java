/*
 * Adds to the Screen interface a hook that receives the width and the height an on-screen keyboard
 * leaves visible; by default it does nothing.
 */
package com.badlogic.gdx.scenes.scene2d.ui.custom;

import com.badlogic.gdx.Screen;

/**
 * A screen that an on-screen keyboard can resize: onScreenResize tells it the visible height
 * left by the keyboard.
 */
public abstract class ScreenBase implements Screen {
	public void onScreenResize(float newWidth, float newHeight) {
	}
}
