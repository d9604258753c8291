package com.badlogic.gdx.scenes.scene2d.ui.custom;

import com.badlogic.gdx.Screen;

/**
 * A screen written against the lettered lifecycle: a() show, a(float) render, a(int, int) resize,
 * b() pause, c() resume, d() hide, e() dispose. onScreenResize tells it the visible height left
 * by an on-screen keyboard.
 */
public abstract class ScreenBase implements Screen {
	public abstract void a();

	public abstract void a(float delta);

	public abstract void a(int width, int height);

	public abstract void b();

	public abstract void c();

	public abstract void d();

	public abstract void e();

	public void onScreenResize(float newWidth, float newHeight) {
	}

	@Override
	public void show() {
		a();
	}

	@Override
	public void render(float delta) {
		a(delta);
	}

	@Override
	public void resize(int width, int height) {
		a(width, height);
	}

	@Override
	public void pause() {
		b();
	}

	@Override
	public void resume() {
		c();
	}

	@Override
	public void hide() {
		d();
	}

	@Override
	public void dispose() {
		e();
	}
}
