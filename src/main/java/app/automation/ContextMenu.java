/*
 * Shows a player menu that is built lazily. open only stores the target and a screen point in
 * static fields. refresh builds the window when a target is set and the stage is empty: the title
 * is the localized name and the window has a Profile button whose top-left corner sits at that
 * point. Profile sets the session player's interaction partner and closes the menu, and close also
 * clears GameClient's overlayVisible flag. The state is static, so the last open call applies to
 * every instance.
 */
package app.automation;

import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.scenes.scene2d.ui.custom.vis.VisWindowCenter;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;

/**
 * The menu of a player opened at the pointer (from the chat): look at the player's profile or
 * leave. It shows while the game's overlay is visible.
 */
public class ContextMenu extends BasePanel {
	private static Player target;
	private static float x, y;

	public ContextMenu(Batch batch) {
		super(batch);
	}

	/** Sets what the next menu is for and where (screen coordinates). */
	public static void open(Player player, float screenX, float screenY) {
		target = player;
		x = screenX;
		y = screenY;
	}

	public void init() {
		build();
	}

	@Override
	public void refresh() {
		// The early return keeps repeated refreshes from stacking windows: a window is built only
		// while the stage has no actors.
		if (target == null || stage.getActors().size > 0) {
			return;
		}
		VisWindowCenter w = createWindow(AppState.session.localize(target.getName()), 180, 110, false, this, false, true);
		TextButton profile = new TextButton("Profile", skin);
		profile.addListener(new ClickListener() {
			@Override
			public void clicked(InputEvent event, float px, float py) {
				// The cast requires the target to be a PlayerData.
				AppState.session.getPlayer().interactionPartner = (PlayerData) target;
				close();
			}
		});
		w.add(profile).growX().pad(4);
		stage.addActor(w);
		// The screen point is converted first, because stage y grows upward. pack gives the window
		// its real height, and subtracting that height hangs the window below the pointer: a stage
		// y of 500 with height 110 puts its bottom at 390.
		Vector2 p = stage.screenToStageCoordinates(new Vector2(x, y));
		w.pack();
		w.setPosition(p.x, p.y - w.getHeight());
	}

	@Override
	public void close() {
		super.close();
		// The flag is cleared after the base close, so the overlay stops showing.
		GameClient.getInstance().overlayVisible = false;
	}
}
