/*
 * Each click shows a hint on changing class while the player is below level 10, for at most 20
 * clicks per listener instance.
 */
package app.automation;

import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;

/**
 * hint button listener
 */
public class HintButtonListener extends ClickListener {

  private Player player;
  private int hintCount = 0;

  public HintButtonListener(Player player) {
    this.player = player;
  }

  @Override
  public void clicked(InputEvent e, float x, float y) {
    super.clicked(e, x, y);
    if (player != null) {
      if (this.player.getLevel() < 10 && hintCount < 20) {
        hintCount++;

		    ChatManager.showMessage("Hold this button for 4 seconds, then drag left to change class.");
      }
    }
  }
}
