/*
 * Builds the chat window on its own stage: a toggle button and a VisUI tabbed pane sit above a
 * content table that swaps in the selected tab's content. init must run before any other method,
 * because it creates the pane, the toggle and the tables the rest use. Each frame, update polls
 * ChatManager's dirty flag. When it is set, update opens a private tab for any unread whisper that
 * has none and then has every tab reread the log. setOpen and refresh switch the window between
 * its open and folded sizes, and updateTabs and setOpen turn the toggle yellow or white.
 */
package app.automation;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.math.Vector3;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.scenes.scene2d.ui.custom.ChatTab;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.kotcrab.vis.ui.widget.tabbedpane.Tab;
import com.kotcrab.vis.ui.widget.tabbedpane.TabbedPane;
import com.kotcrab.vis.ui.widget.tabbedpane.TabbedPaneAdapter;

/**
 * The chat window at the bottom left: a tab per channel (public, local, trade, party, guild) and
 * one per private conversation. Messages that arrive in the chat log show in their tab.
 */
public class ChatHud extends BasePanel {
	public Table container, panel;
	public boolean expanded = true, isFocused;
	private TabbedPane pane;
	private Table content;
	private TextButton toggle;

	public ChatHud(Batch batch) {
		super(batch);
	}

	public void init() {
		build();
		screen = stage;
		pane = new TabbedPane();
		content = new Table();
		panel = new Table();
		container = new Table(skin);
		container.setBackground("window-bg");
		// The content table holds only the selected tab's table; when the pane reports a null tab,
		// for example after every tab is closed, the content is left empty.
		pane.addListener(new TabbedPaneAdapter() {
			@Override
			public void switchedTab(Tab tab) {
				content.clearChildren();
				if (tab != null) {
					content.add(tab.getContentTable()).grow();
				}
			}
		});
		toggle = new TextButton("Chat", skin);
		toggle.addListener(new ClickListener() {
			@Override
			public void clicked(InputEvent event, float x, float y) {
				setOpen(!expanded);
			}
		});
		// Row one holds the 60 px toggle and the tab strip; row two spans both columns with the
		// content.
		container.add(toggle).left().width(60);
		container.add(pane.getTable()).growX().row();
		container.add(content).colspan(2).grow();
		// The ChatTab arguments are title, the public, local, trade, party and guild flags,
		// recipient and closable, so the channel tabs have no recipient and cannot be closed.
		add(new ChatTab(this, "Public", true, false, false, false, false, null, false));
		add(new ChatTab(this, "Local", false, true, false, false, false, null, false));
		add(new ChatTab(this, "Trade", false, false, true, false, false, null, false));
		add(new ChatTab(this, "Party", false, false, false, true, false, null, false));
		add(new ChatTab(this, "Guild", false, false, false, false, true, null, false));
		// Index 1 is the second tab added, Local, which is where ChatManager's own notices go
		// because they carry isLocal.
		pane.switchTab(1);
		stage.addActor(container);
		stage.addActor(panel);
		refresh();
	}

	private void add(ChatTab tab) {
		pane.add(tab);
	}

	/** Lays the window out at the bottom left, open or folded to its tab row. */
	@Override
	public void refresh() {
		content.setVisible(expanded);
		// Open it is 420 by 230; folded it is 40 high, enough for the tab row, and the content is
		// hidden.
		container.setSize(420f, expanded ? 230f : 40f);
		container.setPosition(0f, 0f);
		container.top().left();
		container.invalidate();
	}

	@Override
	public void update() {
		// The flag is cleared before the work, so a message logged while the tabs update sets it
		// again and is handled on the next frame.
		if (ChatManager.isDirty()) {
			ChatManager.setDirty(false);
			for (ChatMessage m : ChatManager.getChatLog()) {
				// Each unread whisper whose partner has no tab gets one, titled with the partner's
				// name, closable and unfocused; openChat looks the tab up again, so a partner with
				// several messages still gets only one tab.
				if (m.unread && m.isPrivate() && privateTab(other(m)) == null) {
					openChat(other(m), false, false, false, false, false, other(m), true, false);
				}
			}
			// Channel and private tabs alike reread the whole log; the cast holds only while
			// nothing but ChatTab is added to the pane.
			for (Tab t : pane.getTabs()) {
				((ChatTab) t).updateContent();
			}
		}
	}

	/** The other side of a private message. */
	private static String other(ChatMessage m) {
		Player me = CharacterManager.getPlayer();
		// If the player wrote the message, the partner is its target, otherwise its sender,
		// matched ignoring case; with no player or no sender the sender is returned, which may be
		// null.
		return me != null && m.senderName != null && m.senderName.equalsIgnoreCase(me.getName()) ? m.targetName : m.senderName;
	}

	private ChatTab privateTab(String name) {
		for (Tab t : pane.getTabs()) {
			ChatTab c = (ChatTab) t;
			// isToPlayer filters out channel tabs before the name is compared ignoring case, and
			// the first match wins.
			if (c.isToPlayer() && c.getRecipientPlayerName().equalsIgnoreCase(name)) {
				return c;
			}
		}
		return null;
	}

	/**
	 * Opens (or shows again) the tab of a conversation, and gives it the keyboard when focus is
	 * set. The channel flags are those of the tab to open; recipient makes it private.
	 */
	public void openChat(String title, boolean isPublic, boolean isLocal, boolean isTrade, boolean isParty, boolean isGuild,
			String recipient, boolean closable, boolean focus) {
		// Only private tabs are looked up, so every call with a null recipient adds a new tab.
		ChatTab tab = recipient == null ? null : privateTab(recipient);
		if (tab == null) {
			tab = new ChatTab(this, title, isPublic, isLocal, isTrade, isParty, isGuild, recipient, closable);
			pane.add(tab);
		}
		// Without focus the tab is only added, as update does for incoming whispers.
		if (focus) {
			pane.switchTab(tab);
			setOpen(true);
			tab.setFocus();
		}
	}

	public void sendMessage(String title, boolean isPublic, boolean isLocal, boolean isTrade, boolean isParty, boolean isGuild,
			String recipient, boolean closable, boolean focus) {
		openChat(title, isPublic, isLocal, isTrade, isParty, isGuild, recipient, closable, focus);
	}

	public void setOpen(boolean open) {
		// Opening or folding counts as having looked, so the yellow set by updateTabs goes back to
		// white, and isFocused follows open.
		toggle.setColor(Color.WHITE);
		expanded = open;
		isFocused = open;
		refresh();
	}

	/** Notes that a tab has messages not seen yet: the chat button turns yellow until opened. */
	public void updateTabs() {
		toggle.setColor(Color.YELLOW);
	}

	/** The top left corner of the chat window in screen coordinates. */
	public Vector3 getTopPosition(Vector3 out, boolean folded) {
		// The local y is the top edge of the window, 40 when folded or the current height
		// otherwise, so callers can ask for either top without changing the layout; the returned y
		// is a screen y, which grows downward.
		Vector2 v = container.localToStageCoordinates(new Vector2(0f, folded ? 40f : container.getHeight()));
		stage.stageToScreenCoordinates(v);
		return out.set(v.x, v.y, 0f);
	}

	public TabbedPane getPane() {
		return pane;
	}
}
