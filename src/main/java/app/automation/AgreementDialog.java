/*
 * Shows a terms window whose text is read from a bundled internal file, with two buttons that swap
 * the label text between two internal files. Unless the panel is read-only, it also shows a prompt
 * and an accept button that sends an AcceptTermsPacket. build is guarded by built, so update can
 * call it on every frame and the layout is made once. The constructor that takes a MenuScreen
 * makes the panel read-only, and close then clears that menu's termsDialog reference.
 */
package app.automation;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.ScrollPane;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.kotcrab.vis.ui.widget.VisTable;

public class AgreementDialog extends BasePanel {
	private Player player;
	/**
	 * When true, the prompt label and accept button are left out, and the flag is also passed to
	 * createWindow.
	 */
	private boolean readOnly = false;
	private MenuScreen menuScreen;
	Label termsLabel;

	public AgreementDialog(MenuScreen menuScreen, GameStage screen) {
		// Opening from the menu makes the panel view-only, so the accept button, which sends a
		// packet over the client connection, is never built.
		readOnly = true;
		this.menuScreen = menuScreen;
		this.screen = screen;
	}

	public AgreementDialog(GameStage screen) {
		this.screen = screen;
	}

	@Override
	public void build() {
		if (built)
			return;

		player = BattleController.state.getLocalPlayer();

		super.build();

		final Table table = createWindow("Agreement", 800, 550, false, this, false, readOnly);
		stage.addWindow(table);

		table.row().expandX();

		final Table container = new Table();

		// The label starts with the English text; the language buttons only replace its text and
		// never rebuild the layout.
		termsLabel = new Label(Gdx.files.internal("89c25e61-87a5-4422-9f21-97f63d7c5d45").readString(), skin);
		termsLabel.setWrap(true);

		final Table wrapper = new VisTable();
		wrapper.clearChildren();

		final ScrollPane listScrollPane = new ScrollPane(wrapper, skin, "list");
		listScrollPane.setFlickScroll(true);
		listScrollPane.setFadeScrollBars(false);
		// Horizontal scrolling is off and vertical is on, so the label, wrapped at 700 wide inside
		// the 750-wide pane, scrolls only up and down.
		listScrollPane.setScrollingDisabled(true, false);

		Table languages = new Table();
		TextButton english = new TextButton("English", skin);
		TextButton portuguese = new TextButton("Portuguese", skin);

		english.addListener(new ClickListener() {
			public void clicked(InputEvent event, float x, float y) {
				termsLabel.setText(Gdx.files.internal("89c25e61-87a5-4422-9f21-97f63d7c5d45").readString());
				super.clicked(event, x, y);
			}
		});

		portuguese.addListener(new ClickListener() {
			public void clicked(InputEvent event, float x, float y) {
				// The Portuguese file is decoded as UTF-8, while the English file is read with the
				// platform default charset.
				termsLabel.setText(Gdx.files.internal("89c25e61-87a5-3322-9f21-97f63d7c5d45").readString("UTF-8"));
				super.clicked(event, x, y);
			}
		});
		languages.add(english);
		languages.add(portuguese);
		wrapper.add(termsLabel).top().left().width(700).row();

		if (!readOnly) {
			final TextButton btn = new TextButton("I accept the terms and rules.", skin,
					"regular");
			btn.addListener(new ClickListener() {
				public void clicked(InputEvent event, float x, float y) {
					try {
						// If the send throws, the exception message is shown in an error dialog
						// and the panel stays open.
						BattleController.client.connection.send(new AcceptTermsPacket());
					} catch (Exception exc) {
						CharacterManager.showError("Accepting the terms failed", exc.getMessage());
					}
				}
			});
			wrapper.add(btn).size(250, 50).padTop(10);
		}

		table.row();

		if (!readOnly)
			container.add(new Label(
					"You must read and accept the following agreement to play:",
					skin)).top().center().padBottom(15)
					.row();

		container.add(languages).top().left().width(750).pad(5).row();
		// The pane's height is fixed at 320, so longer terms scroll inside it instead of growing
		// the window.
		container.add(listScrollPane).top().width(750).height(320).row();
		container.add().expand();

		table.add(container).colspan(2).expandX().row();
		table.add().expandY().row();
	}

	@Override
	public void update() {
		// Calling build before super.update makes the first update create the window; later calls
		// return at once because built is set.
		build();
		super.update();
	}

	@Override
	public void close() {
		// The menu reference is cleared only if build ran; super.close is called either way.
		if (built) {
			try {
				if (menuScreen != null && menuScreen.termsDialog != null) {
					menuScreen.termsDialog = null;
				}
			} catch (Exception exc) {
				exc.printStackTrace();
			}

			if (menuScreen != null) {
				menuScreen.termsDialog = null;
			}
		}
		super.close();
	}
}
