/*
 * Click listener on the menu's screenshot icon: after the base ClickListener handling, it calls
 * the menu's onResume, which clears busy.
 */
package app.automation;

import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;

class PostClickListener extends ClickListener {

    private MenuScreen menuScreen;

    PostClickListener(MenuScreen menuScreen)
    {
        super();
        this.menuScreen = menuScreen;
    }

    @Override
    public void clicked(InputEvent event, float x, float y) {
        super.clicked(event, x, y);
        menuScreen.onResume();
    }
}
