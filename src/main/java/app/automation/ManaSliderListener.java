/*
 * Binds the mana threshold slider to its HealSlot. Each change truncates the slider value to an
 * int for slot.delay and relabels it, e.g. 80.0 shows "80% MP". The event target must be a Slider,
 * or the cast fails.
 */
package app.automation;

import com.badlogic.gdx.scenes.scene2d.utils.ChangeListener.ChangeEvent;

import com.badlogic.gdx.scenes.scene2d.Actor;

import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Slider;
import com.badlogic.gdx.scenes.scene2d.utils.ChangeListener;

class ManaSliderListener extends ChangeListener
{
	private AutomationSettings.HealSlot slot;
	private Label label;

	ManaSliderListener(AutomationSettings.HealSlot slot, Label label)
	{
		this.slot = slot;
		this.label = label;
	}

	@Override
	public void changed(ChangeEvent event, Actor actor)
	{
		final Slider slider = (Slider) event.getTarget();
		slot.delay = (int) slider.getValue();
		label.setText(slot.delay + "% MP");
	}
}
