/*
 * Info panel showing the player's place and the marked position. update adds a Mark button under
 * the body once, on the frame the panel is first built. Clicking it stores the player's tile and
 * floor in ChatManager's marked position, which text then reads.
 */
package app.automation;

import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.math.Vector3;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;

/** The full map window: where the player is, and a Mark button that marks that tile to share with /pos. */
public class MapPanel extends InfoPanel {
	public MapPanel(Batch batch) {
		super(batch, "World Map");
	}

	/** Where the player is: map and tile. */
	static String where(Player p) {
		return p.getMapId() + ", floor " + p.getFloor() + ", tile " + p.getTile().x + " " + p.getTile().y;
	}

	@Override
	public void update() {
		// Taken before super.update builds the panel, so the button is added only on the frame
		// when built turns true.
		boolean opening = !built;
		super.update();
		if (opening && built) {
			TextButton mark = new TextButton("Mark", skin);
			mark.addListener(new ClickListener() {
				@Override
				public void clicked(InputEvent event, float x, float y) {
					Player p = CharacterManager.getPlayer();
					ChatManager.getMarkedPosition().set(p.getTile().x, p.getTile().y, p.getFloor());
				}
			});
			// The body's parent is taken as the window table, and the button goes on a new row
			// below it.
			Table window = (Table) body.getParent();
			window.row();
			window.add(mark).width(90).pad(10);
		}
	}

	@Override
	protected void closed(Player p) {
		p.mapPanelOpen = false;
	}

	@Override
	protected String text(Player p) {
		Vector3 m = ChatManager.getMarkedPosition();
		// A zero vector reads as nothing marked, so a mark at tile 0 0 on floor 0 also shows
		// "nothing".
		return where(p) + "\nMarked: " + (m.isZero() ? "nothing" : "floor " + (int) m.z + ", tile " + (int) m.x + " " + (int) m.y);
	}
}
