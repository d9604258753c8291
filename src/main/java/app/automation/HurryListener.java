/*
 * Copies the Hurry checkbox state into config.showTips on every change. This affects only the
 * panel's working settings object, which reaches the player only through Save.
 */
package app.automation;

import com.badlogic.gdx.scenes.scene2d.utils.ChangeListener.ChangeEvent;

import com.badlogic.gdx.scenes.scene2d.Actor;

import com.badlogic.gdx.scenes.scene2d.ui.CheckBox;
import com.badlogic.gdx.scenes.scene2d.utils.ChangeListener;

class HurryListener extends ChangeListener
{
	private AutomationSettings config;
	private CheckBox checkBox;

	HurryListener(AutomationSettings config, CheckBox checkBox)
	{
		this.config = config;
		this.checkBox = checkBox;
	}

	@Override
	public void changed(ChangeEvent event, Actor actor)
	{
		config.showTips = checkBox.isChecked();
	}
}
