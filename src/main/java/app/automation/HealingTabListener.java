/*
 * Handles clicks on the Healing tab button: the panel rebuilds the shared content table with the
 * four heal sections. Then "HAHealing" goes into the static lastTab, so the next build reopens
 * Healing.
 */
package app.automation;

import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;

class HealingTabListener extends ClickListener
{
	private AutomationSettings config;
	private Table table;
	private AutomationPanel context;

	HealingTabListener(AutomationPanel panel, AutomationSettings config, Table table)
	{
		this.context = panel;
		this.config = config;
		this.table = table;
	}

	@Override
	public void clicked(InputEvent event, float x, float y)
	{
		context.showHealingTab(config, table);
		context.lastTab = "HAHealing";
	}
}
