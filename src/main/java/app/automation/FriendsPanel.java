/*
 * Shows a panel titled Friends that joins the player's friends with commas, as in "Friends: x, y",
 * or a fixed line when the list is empty.
 */
package app.automation;

import com.badlogic.gdx.graphics.g2d.Batch;

public class FriendsPanel extends InfoPanel {
	public FriendsPanel(Batch batch) {
		super(batch, "Friends");
	}

	@Override
	protected String text(Player p) {
		return p.friends.isEmpty() ? "You have no friends yet." : "Friends: " + String.join(", ", p.friends);
	}
}
