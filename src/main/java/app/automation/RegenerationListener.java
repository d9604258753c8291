/*
 * Copies the Regeneration checkbox state into config.rotate on every change. The General tab
 * disables this box for players who can't regenerate, which stops such changes.
 */
package app.automation;

import com.badlogic.gdx.scenes.scene2d.utils.ChangeListener.ChangeEvent;

import com.badlogic.gdx.scenes.scene2d.Actor;

import com.badlogic.gdx.scenes.scene2d.ui.CheckBox;
import com.badlogic.gdx.scenes.scene2d.utils.ChangeListener;

class RegenerationListener extends ChangeListener
{
	private AutomationSettings config;
	private CheckBox checkBox;

	RegenerationListener(AutomationSettings config, CheckBox checkBox)
	{
		this.config = config;
		this.checkBox = checkBox;
	}

	@Override
	public void changed(ChangeEvent event, Actor actor)
	{
		config.rotate = checkBox.isChecked();
	}
}
