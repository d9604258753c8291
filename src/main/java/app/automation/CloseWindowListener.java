/*
 * Click listener that removes its window from the stage when clicked, then lets ClickListener
 * finish its own click handling; MenuScreen attaches it to the supporter window's Ok button.
 */
package app.automation;

import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.ui.custom.vis.VisWindowCenter;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;

class CloseWindowListener extends ClickListener {

    private VisWindowCenter window;

    CloseWindowListener(VisWindowCenter window)
    {
        super();
        this.window = window;
    }

    @Override
    public void clicked(InputEvent event, float x, float y) {
        this.window.remove();
        super.clicked(event, x, y);
    }
}
