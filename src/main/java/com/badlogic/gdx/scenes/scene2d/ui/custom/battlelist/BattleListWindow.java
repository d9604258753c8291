/*
 * A window whose title bar is replaced by a custom row: a lock toggle on the left and two
 * caller-supplied buttons on the right. HudSettings holds the lock state. refreshBtnFixMap reads
 * it to set whether the window can be moved or resized and which icon and tint the toggle shows.
 * It runs once at construction and again after each toggle click.
 */
package com.badlogic.gdx.scenes.scene2d.ui.custom.battlelist;

import app.automation.HudSettings;
import app.automation.UiAssets;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.ImageButton;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.kotcrab.vis.ui.widget.VisWindow;

public class BattleListWindow extends VisWindow {
   private final ImageButton buttonFixMap;
   private Color colorUnlocked;
   private Color colorLocked;

   public BattleListWindow(final String title, final Button btnCurWars, final Button btnPlayerWars, final int padTop) {
      super(title, "minimap2");

      // Removes the default title content so only the custom row appears in the title table.
      this.getTitleTable().clearChildren();
      this.padTop(padTop);

      this.colorLocked = new Color(Color.WHITE);
      this.colorUnlocked = new Color(Color.YELLOW);

      Table layout = new Table();

      buttonFixMap = new ImageButton(new ImageButton.ImageButtonStyle());
      buttonFixMap.addListener(new ClickListener() {
         @Override
         public void clicked(final InputEvent event, final float x, final float y) {
            HudSettings.setMapLocked(!HudSettings.isMapLocked());
            refreshBtnFixMap();
         }
      });

      refreshBtnFixMap();

      layout.add(buttonFixMap).size(38).left().padTop(5.0F);
      // An empty growing cell pushes the two war buttons to the right edge.
      layout.add().growX();
      layout.add(btnCurWars).size(38, 38).padTop(5.0F);
      layout.add(btnPlayerWars).size(38, 38).padLeft(5.0F).padTop(5.0F);

      this.getTitleTable().add(layout).top().left().growX();
   }

   void refreshBtnFixMap() {
      this.setMovable(!HudSettings.isMapLocked());
      this.setResizable(!HudSettings.isMapLocked());

      if (buttonFixMap != null) {
         if (HudSettings.isMapLocked()) {
            // Sets imageUp on the button's own style object, so the icon swaps on the next draw.
            buttonFixMap.getStyle().imageUp = UiAssets.loadDrawable(40, "hudLocked");
            buttonFixMap.setColor(colorLocked);
         } else {
            buttonFixMap.getStyle().imageUp = UiAssets.loadDrawable(40, "hudOpen");
            buttonFixMap.setColor(colorUnlocked);
         }
      }
   }
}
