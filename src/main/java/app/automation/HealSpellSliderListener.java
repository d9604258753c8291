/*
 * Binds the heal spell threshold slider to its HealSlot. Each change truncates the slider value to
 * an int for slot.delay and relabels it, e.g. 60.0 shows "60% HP". The event target must be a
 * Slider, or the cast fails.
 */
package app.automation;

import com.badlogic.gdx.scenes.scene2d.utils.ChangeListener.ChangeEvent;

import com.badlogic.gdx.scenes.scene2d.Actor;

import app.automation.AutomationSettings.HealSlot;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Slider;
import com.badlogic.gdx.scenes.scene2d.utils.ChangeListener;

class HealSpellSliderListener extends ChangeListener
{
	private HealSlot slot;
	private Label label;

	HealSpellSliderListener(HealSlot slot, Label label)
	{
		this.slot = slot;
		this.label = label;
	}

	@Override
	public void changed(ChangeEvent event, Actor actor)
	{
		final Slider slider = (Slider) event.getTarget();
		slot.delay = (int) slider.getValue();
		label.setText(slot.delay + "% HP");
	}
}
