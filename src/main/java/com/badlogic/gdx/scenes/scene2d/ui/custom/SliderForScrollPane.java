/*
 * Adds to a slider a touch listener that stops the touch-down event, so ancestors such as a
 * ScrollPane never receive it.
 */
package com.badlogic.gdx.scenes.scene2d.ui.custom;

import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.InputListener;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.scenes.scene2d.ui.Slider;

/**
 * A slider that keeps its touches: a press on it is not passed on to an enclosing ScrollPane, so
 * dragging the knob does not also scroll the pane.
 */
public class SliderForScrollPane extends Slider {
	public SliderForScrollPane(float min, float max, float stepSize, boolean vertical, Skin skin) {
		super(min, max, stepSize, vertical, skin);
		addListener(new InputListener() {
			@Override
			public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
				// Stopping the event ends its travel to parent actors, while the slider's own
				// listeners still handle the drag; returning false takes no touch focus for this
				// listener.
				event.stop();
				return false;
			}
		});
	}
}
