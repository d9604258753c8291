/*
 * Keeps the master Enabled checkbox and config.autoPlay in step. On every change it copies the
 * checked state into the settings, then calls tintSection so the dialog table turns opaque white
 * when on and faded red when off.
 */
package app.automation;

import com.badlogic.gdx.scenes.scene2d.utils.ChangeListener.ChangeEvent;

import com.badlogic.gdx.scenes.scene2d.Actor;

import com.badlogic.gdx.scenes.scene2d.ui.CheckBox;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.utils.ChangeListener;

class EnabledToggleListener extends ChangeListener
{
	private AutomationSettings config;
	private CheckBox checkBox;
	private Table table;
	private AutomationPanel context;

	EnabledToggleListener(AutomationPanel panel, AutomationSettings config, CheckBox checkBox, Table table)
	{
		this.context = panel;
		this.config = config;
		this.checkBox = checkBox;
		this.table = table;
	}

	@Override
	public void changed(ChangeEvent event, Actor actor)
	{
		config.autoPlay = checkBox.isChecked();
		context.tintSection(checkBox, table);
	}
}
