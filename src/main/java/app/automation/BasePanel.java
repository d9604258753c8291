/*
 * Gives every panel a stage made on demand: the host screen's stage, or one of its own over the
 * batch. It also handles window creation and input wiring. build must run before any widget is
 * added, since it sets stage. render calls update; for a built panel it then adds the stage to the
 * front of the input multiplexer once, and acts and draws it. close undoes this: it removes the
 * window and the input processor and marks the panel unbuilt, so isOpen turns false and render
 * stops drawing.
 */
package app.automation;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.InputMultiplexer;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.scenes.scene2d.ui.custom.vis.VisWindowCenter;
import com.kotcrab.vis.ui.VisUI;

/**
 * The base of every panel and window of the game. A panel lives on a stage: its host screen
 * (passed in), or a stage of its own over the batch it was made with. refresh() and update() keep
 * it up to date; render() also draws its stage, taking input while it is open (panels on a stage
 * that another draws are not rendered); close() takes its window away. The panel files name the same members differently: build (buildLayout, buildUi), update
 * (refresh), close (clearSelection).
 */
public class BasePanel implements Closable {
	/** The screen (stage) the panel lives on when it was given one. */
	public GameStage screen;
	/**
	 * Stays set after close, so a rebuilt panel reuses the same stage.
	 */
	protected GameStage stage;
	protected Skin skin = VisUI.getSkin();
	protected boolean built;
	private Batch batch;
	/**
	 * ownStage decides whether close clears the stage. listening records that the stage was added
	 * to the multiplexer, so it is added once and removed once.
	 */
	private boolean ownStage, listening;
	private VisWindowCenter window;

	public BasePanel() {
	}

	/**
	 * A panel with a stage of its own drawn with the given batch.
	 */
	public BasePanel(Batch batch) {
		this.batch = batch;
	}

	/**
	 * Makes the panel's stage; subclasses add their widgets after calling it.
	 */
	public void build() {
		built = true;
		if (stage == null) {
			// Only a panel without a screen gets a stage of its own, sized to the current window
			// because no resize has reached it yet.
			ownStage = screen == null;
			stage = ownStage ? (batch != null ? new GameStage(batch) : new GameStage()) : screen;
			if (ownStage) {
				stage.resize(Gdx.graphics.getWidth(), Gdx.graphics.getHeight());
			}
		}
	}

	public void buildLayout() {
		build();
	}

	public void buildUi() {
		build();
	}

	/** Called every frame while the panel is shown. */
	public void update() {
	}

	public void refresh() {
		update();
	}

	/**
	 * Updates the panel and, when it has a stage of its own, draws it and listens to input.
	 */
	public void render() {
		update();
		if (built && stage != null) {
			// Input is hooked only when the global processor is an InputMultiplexer; otherwise the
			// stage is drawn but takes no input.
			if (!listening && Gdx.input.getInputProcessor() instanceof InputMultiplexer) {
				InputMultiplexer mux = (InputMultiplexer) Gdx.input.getInputProcessor();
				if (!mux.getProcessors().contains(stage, true)) {
					// Index 0 puts the panel's stage before every other processor, so it sees
					// touches first.
					mux.addProcessor(0, stage);
					listening = true;
				}
			}
			stage.act();
			draw(stage);
		}
	}

	/**
	 * Draws a stage, into its batch as it is when the caller has already begun it.
	 */
	protected static void draw(Stage stage) {
		Batch b = stage.getBatch();
		// With no batch open, Stage.draw begins and ends the batch itself.
		if (!b.isDrawing()) {
			stage.draw();
			return;
		}
		// An open batch is reused: the stage's viewport and projection are set on it, and the root
		// is drawn with parent alpha 1, leaving the batch open for the caller.
		stage.getViewport().apply();
		b.setProjectionMatrix(stage.getCamera().combined);
		stage.getRoot().draw(b, 1f);
	}

	/**
	 * Takes the panel's window away; the next build makes it again.
	 */
	public void close() {
		if (window != null) {
			window.remove();
			window = null;
		}
		// Removes the processor only if this panel added it.
		if (listening && Gdx.input.getInputProcessor() instanceof InputMultiplexer) {
			((InputMultiplexer) Gdx.input.getInputProcessor()).removeProcessor(stage);
		}
		listening = false;
		if (ownStage && stage != null) {
			// A shared screen stage is not cleared, since other widgets live on it.
			stage.clear();
		}
		built = false;
	}

	public boolean isOpen() {
		return built;
	}

	public void clearSelection() {
		close();
	}

	public void dispose() {
		close();
	}

	public void resize(int width, int height) {
		if (stage != null) {
			stage.resize(width, height);
		}
	}

	public void onResume() {
	}

	public boolean isCloseable() {
		return true;
	}

	/**
	 * Opens the panel's window showing one text, and returns the label the text goes into.
	 */
	protected Label textWindow(String title, boolean closeButton) {
		// A 420 by 300 window, not modal and movable. This panel is its owner, so closing the
		// window closes the panel.
		VisWindowCenter w = createWindow(title, 420, 300, false, this, true, closeButton);
		Label body = new Label("", skin);
		w.add(body).grow().pad(10).top().left();
		stage.addActor(w);
		return body;
	}

	/**
	 * Makes a window centred on the stage. A modal window blocks what is behind it; with a close
	 * button, closing it closes the owner panel (or just the window without an owner).
	 */
	public VisWindowCenter createWindow(String title, int width, int height, boolean modal, final BasePanel owner,
			boolean movable, boolean closeButton) {
		VisWindowCenter w = new VisWindowCenter(title) {
			@Override
			protected void close() {
				if (owner != null) {
					owner.clearSelection();
				} else {
					super.close();
				}
			}
		};
		w.setSize(width, height);
		w.setModal(modal);
		w.setMovable(movable);
		if (closeButton) {
			w.addCloseButton();
			new BackKeyWindowListener(w, owner);
		}
		w.top();
		// Only a window owned by this panel is remembered for close to remove; windows for other
		// owners are left to the caller.
		if (owner == this) {
			window = w;
		}
		return w;
	}
}
