/*
 * A reusable row for a battle list that shows one life form as a clickable button holding its
 * health bar and name. The owner must call set before the row is shown, and reset when the row
 * goes back to its pool, which only clears the life form. Hovering writes the row's life form into
 * the game state's selectedLifeForm and leaving clears it. Left or right presses toggle the shared
 * pointer pressed flag. A click selects the life form in Game.selection if it is not selected, or
 * clears the selection if it is.
 */
package com.badlogic.gdx.scenes.scene2d.ui.custom.battlelist;

import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.utils.Pool;

import app.automation.Game;
import app.automation.GameState;
import app.automation.LifeForm;
import app.automation.Player;
import app.automation.PointerState;
import com.badlogic.gdx.scenes.scene2d.Actor;
import app.automation.SelectionUtils;

import com.badlogic.gdx.Input;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.custom.ProgressBar;
import com.badlogic.gdx.scenes.scene2d.ui.custom.TextProgressBar;
import com.kotcrab.vis.ui.VisUI;

public class BattleListEntry implements Pool.Poolable {
   /**
    * Null after reset until the next set; clicked skips null, but enter will still store null as
    * the hovered life form.
    */
   public LifeForm lifeForm;
   public Button button;
   public TextProgressBar hpBar;

   public BattleListEntry() {
      final ProgressBar.ProgressBarStyle progressBarStyle =
            new ProgressBar.ProgressBarStyle(
                  VisUI.getSkin().get("default", ProgressBar.ProgressBarStyle.class)
            );
      final Label.LabelStyle labelStyle =
            new Label.LabelStyle(
                  VisUI.getSkin().get(Label.LabelStyle.class)
            );
      // The range 0 to 100 with step 1 lets set pass the life form's HP percent straight in.
      this.hpBar =
            new TextProgressBar("", 0.0F, 100.0F, 1.0F, false, progressBarStyle, labelStyle) {
               @Override
               public float getPrefWidth() {
                  // A horizontal bar asks for only 40 units of width, so the growX cell decides
                  // the real width; a vertical bar uses the background's minimum width, floored at
                  // zero.
                  return this.vertical
                        ? Math.max(0.0F, this.style.background.getMinWidth())
                        : 40.0F;
               }
            };
      // Only the name label stays visible, drawn at 45 percent of its font size so it fits inside
      // the 28 unit tall bar.
      this.hpBar.getLabelValue().remove();
      this.hpBar.getLabelName().setFontScale(0.45F);

      final ClickListener clickListener =
            new ClickListener() {
               @Override
               public void enter(final InputEvent event, final float x, final float y, final int pointer, final Actor fromActor) {
                  // Hovering an entry marks its life form in the game state
                  GameState.getInstance().selectedLifeForm = BattleListEntry.this.lifeForm;
                  super.enter(event, x, y, pointer, fromActor);
               }

               @Override
               public void exit(
                     final InputEvent event,
                     final float x,
                     final float y,
                     final int pointer,
                     final Actor fromActor
               ) {
                  // Clears the hovered life form unconditionally, even if another entry set it
                  // since.
                  GameState.getInstance().selectedLifeForm = null;
                  super.exit(event, x, y, pointer, fromActor);
               }

               @Override
               public boolean touchDown(
                     final InputEvent event,
                     final float x,
                     final float y,
                     final int pointer,
                     final int button
               ) {
                  // Only the left and right mouse buttons count as a press
                  if (button == Input.Buttons.LEFT || button == Input.Buttons.RIGHT) {
                     // touchUp clears the flag under the same button test, so each left or right
                     // press is paired with its release.
                     PointerState.setPressed(true);
                  }

                  // Returning super's result keeps ClickListener tracking the press so clicked
                  // fires on release.
                  return super.touchDown(event, x, y, pointer, button);
               }

               @Override
               public void touchUp(
                     final InputEvent event,
                     final float x,
                     final float y,
                     final int pointer,
                     final int button
               ) {
                  if (button == Input.Buttons.LEFT || button == Input.Buttons.RIGHT) {
                     PointerState.setPressed(false);
                  }
                  super.touchUp(event, x, y, pointer, button);
               }

               @Override
               public void clicked(final InputEvent event, final float x, final float y) {
                  // Toggle: an unselected life form becomes the selection; clicking the already
                  // selected one calls select with null to clear it.
                  if (BattleListEntry.this.lifeForm != null) {
                     if (!SelectionUtils.isSelected(BattleListEntry.this.lifeForm)) {
                        Game.selection.select(BattleListEntry.this.lifeForm);
                     } else if (SelectionUtils.isSelected(BattleListEntry.this.lifeForm)) {
                        Game.selection.select((LifeForm) null);
                     }

                  }
               }
            };
      this.button = new Button(new Button.ButtonStyle());
      // The bar fills the button's width with 5 units of space below it.
      this.button.add(this.hpBar).growX().padBottom(5.0F).height(28.0F).row();
      this.button.addListener(clickListener);
   }

   /**
    * lifeForm must be non-null, since getHpPercent is called on it before any check.
    */
   public void set(final LifeForm lifeForm) {
      this.lifeForm = lifeForm;

      this.hpBar.setValue(lifeForm.getHpPercent());

      if (lifeForm instanceof Player) {
         // Players get their display name from the game state; other life forms use their own
         // name.
         this.hpBar.setLabelNameText(Game.state.getPlayerName((Player) lifeForm));
      } else {
         this.hpBar.setLabelNameText(lifeForm.getName());
      }
   }

   @Override
   public void reset() {
      // The bar keeps its old value, label and color until the next set or setColor.
      this.lifeForm = null;
   }

   public void setColor(final Color color) {
      this.hpBar.setColor(color);
   }
}
