/*
 * Click listener holding a MenuScreen: its click handler reads the screen's pendingPurchase flag
 * and purchase button into locals, then throws a NullPointerException, so the click never
 * completes normally.
 */
package app.automation;

import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;

class DebugCrashListener extends ClickListener {

    private MenuScreen menuScreen;

    DebugCrashListener(MenuScreen menuScreen)
    {
        super();
        this.menuScreen = menuScreen;
    }

    @Override
    public void clicked(InputEvent event, float x, float y) {
        final boolean purchase = menuScreen.pendingPurchase;
        final TextButton buy = menuScreen.purchaseButton;

        throw new NullPointerException();
    }
}
