/*
 * Copies the Repeat Last Attack checkbox state into config.hardMode on every change. Only the
 * panel's working settings change, and they reach the player only through Save.
 */
package app.automation;

import com.badlogic.gdx.scenes.scene2d.utils.ChangeListener.ChangeEvent;

import com.badlogic.gdx.scenes.scene2d.Actor;

import com.badlogic.gdx.scenes.scene2d.ui.CheckBox;
import com.badlogic.gdx.scenes.scene2d.utils.ChangeListener;

class RepeatAttackListener extends ChangeListener
{
	private AutomationSettings config;
	private CheckBox checkBox;

	RepeatAttackListener(AutomationSettings config, CheckBox checkBox)
	{
		this.config = config;
		this.checkBox = checkBox;
	}

	@Override
	public void changed(ChangeEvent event, Actor actor)
	{
		config.hardMode = checkBox.isChecked();
	}
}
