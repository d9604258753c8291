/*
 * A chat tab for a tabbed chat window that shows the chat messages addressed to its channel and
 * sends what the user types. Incoming text flows from the shared ChatManager log through
 * fillMessages, which filters each entry with thisTabShouldShowThisMessage, turns it into a label
 * and marks it read. Typed text goes through sendChatMessage, which checks the mute state, then
 * lets handleCommand (and, for admins, handleAdminCommands) consume slash commands before routing
 * plain text to the server by channel flag. The new-message flag and recipientPlayerName are
 * shared between filling, title rendering and command handling.
 */
package com.badlogic.gdx.scenes.scene2d.ui.custom;

import app.automation.BanRequest;
import app.automation.CaptchaResponse;
import app.automation.ChatActions;
import app.automation.ChatHud;
import app.automation.ChatManager;
import app.automation.ChatMessage;
import app.automation.ClearChatRequest;
import app.automation.GameStage;
import app.automation.Guild;
import app.automation.HouseInfoRequest;
import app.automation.InputState;
import app.automation.MessageFactory;
import app.automation.MutedEntry;
import app.automation.NameComparator;
import app.automation.NumberFormatter;
import app.automation.Party;
import app.automation.PlayerIdComparator;
import app.automation.Player;
import app.automation.PositionMessage;
import app.automation.ServerMessageRequest;
import app.automation.ShutdownCommand;
import app.automation.TextFieldHelper;
import app.automation.UiColors;
import app.automation.AppState;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.math.Vector3;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.InputListener;
import com.badlogic.gdx.scenes.scene2d.ui.ScrollPane;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.scenes.scene2d.utils.ActorGestureListener;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.utils.Align;
import com.kotcrab.vis.ui.widget.tabbedpane.Tab;
import com.kotcrab.vis.ui.VisUI;
import com.kotcrab.vis.ui.widget.LinkLabel;
import com.kotcrab.vis.ui.widget.VisLabel;
import com.kotcrab.vis.ui.widget.VisTable;
import com.kotcrab.vis.ui.widget.VisTextField;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class ChatTab extends Tab {
	private ChatHud chatHud;
	private GameStage stage;
	private String title;
	private Table content;
	/**
	 * Holds one label per shown message under a leading empty growing cell, so short histories sit
	 * at the bottom of the scroll pane.
	 */
	VisTable tableForPane;
	private VisTextField visTypingField;
	private ScrollPane scrollPane;
	/**
	 * Channel flags set once in the constructor; a tab is a private chat only through a non-null
	 * recipientPlayerName, which isToPlayer checks.
	 */
	private boolean isToPublic;
	private boolean isToLocal;
	private boolean isToParty;
	private boolean isToGuild;
	private boolean isToTrade;

	TextButton buttonBack;
	TextButton buttonSend;
	public static float originalYPos = 288;

	/**
	 * Case of this name may be rewritten by fillMessages to match what the server reports, and
	 * getTabTitle copies it into title.
	 */
	private String recipientPlayerName;
	/**
	 * Set by fillMessages whenever it appends a label and cleared when the tab gains focus or is
	 * rendered as the active tab of a focused hud.
	 */
	private boolean hasNewMessages = false;
	/**
	 * Last plain text actually routed to a channel; only /r (trade) or /repeat read it back.
	 */
	private String lastMessage;
	private Comparator<? super Player> playerNameComparator = new NameComparator();
	private Comparator<? super Player> playerIDComparator = new PlayerIdComparator();

	public ChatTab (ChatHud chatHud, String title, boolean isToPublic, boolean isToLocal, boolean isToTrade,
					boolean isToParty, boolean isToGuild, String recipientPlayerName, boolean closable) {
		super(false, closable);
		this.chatHud = chatHud;
		this.stage = chatHud.screen;
		this.title = title;
		this.isToLocal = isToLocal;
		this.isToPublic = isToPublic;
		this.isToTrade = isToTrade;
		this.isToParty = isToParty;
		this.isToGuild = isToGuild;
		this.recipientPlayerName = recipientPlayerName;

		content = new VisTable();
		Table buttonTable = new VisTable();

		tableForPane = new VisTable();
		Skin skin = VisUI.getSkin();
		scrollPane = new ScrollPane(tableForPane, skin, "chat");
		scrollPane.setFlickScroll(true);
		scrollPane.setFadeScrollBars(false);
		scrollPane.setScrollingDisabled(true, false);
		// A tap anywhere on the history opens the player menu at the raw screen pointer position,
		// and only once a local player exists.
		scrollPane.addListener(new ActorGestureListener() {
			@Override
			public void tap (InputEvent event, float x, float y, int count, int button) {
				Player localPlayer = AppState.characterManager.getLocalPlayer();
				if (localPlayer != null) {
					ChatActions.showPlayerMenu(localPlayer, Gdx.input.getX(), Gdx.input.getY(), button);
				}
			}
		});


		tableForPane.clearChildren();
		// The empty growing cell must come before any label so later rows stack below it and stay
		// pinned to the bottom.
		tableForPane.add().growY().row();
		// Pulls in unread log entries already matching this tab, before the typing field exists.
		fillMessages(true);

		buttonTable.add(scrollPane).padLeft(5).grow().bottom().height(150).row();
		visTypingField = new VisTextField("", "chat-input");
		visTypingField.setMaxLength(100);
		visTypingField.setHeight(30);
		visTypingField.setOnlyFontChars(true);

		InputState.reset();

		visTypingField.addListener(new InputListener() {
			// Both Enter keys send; the shared input state is reset after every key so modifier
			// tracking does not leak into the next stroke.
			public boolean keyDown (InputEvent event, int keyCode) {
				// Enter or numpad Enter
				if (keyCode == Input.Keys.ENTER || keyCode == Input.Keys.NUMPAD_ENTER) {
					sendChatMessage();
				}

				InputState.reset();

				return super.keyDown(event, keyCode);
			}

			// Returning false leaves key-up events unconsumed for other listeners.
			public boolean keyUp (InputEvent event, int keyCode) {
				return false;
			}
		});

		buttonTable.add(visTypingField).growX().height(45).pad(5, 2, -5, 2);

		// Starts scrolled to the newest message; checkIfIsOnBottomAndScrollDown relies on the
		// percent being exactly 1 to keep following new lines.
		scrollPane.setScrollPercentY(1);
		scrollPane.setOverscroll(false, false);
		content.add(buttonTable).growX();
	}

	/**
	 * Clears the unread marker first so the title refresh below renders without the prefix, then
	 * moves keyboard focus into the typing field.
	 */
	public void setFocus () {
		hasNewMessages = false;
		getPane().updateTabTitle(this);
		chatHud.updateTabs();
		InputState.reset();
		stage.setKeyboardFocus(visTypingField);
		visTypingField.focusGained();
		TextFieldHelper.prepare(visTypingField);
	}

	void removeFocusAndKB () {
		stage.unfocusAll();
		repositionBasedOnFocus(false);
	}

	/**
	 * With focus the back and send buttons are added to the hud panel and the on-screen keyboard
	 * is shown; without focus every child of that panel is cleared, not only those two buttons.
	 */
	public void repositionBasedOnFocus (boolean focus) {
		if (focus) {
			chatHud.panel.add(buttonBack).width(100).height(40).right().top().padBottom(10).row();
			chatHud.panel.add(buttonSend).width(100).height(40).right().bottom().padBottom(70);
			visTypingField.getOnscreenKeyboard().show(true);
		} else {
			chatHud.panel.clearChildren();
			visTypingField.getOnscreenKeyboard().show(false);
		}
	}

	/**
	 * Walks the whole shared log each call; synchronized on this tab so two fills cannot append
	 * rows in interleaved order.
	 */
	private synchronized void fillMessages (boolean onlyUnread) {
		for (ChatMessage chatTextInfo : ChatManager.getChatLog()) {
			// When onlyUnread is true, entries already marked read are skipped even if they match
			// this tab.
			if ((onlyUnread && !chatTextInfo.unread) || !thisTabShouldShowThisMessage(chatTextInfo))
				continue;
			// The unread flag lives on the shared message, so once cleared here a later
			// fillMessages(true) on this or any other tab skips it.
			chatTextInfo.unread = false;
			hasNewMessages = true;
			VisLabel label = null;
			// Link entries get a clickable label that opens the link through ChatManager and flags
			// the local player as having opened one.
			if (chatTextInfo.isLink()) {
				label = new LinkLabel(chatTextInfo.getText(), VisUI.getSkin().get("no-underline", LinkLabel.LinkLabelStyle.class));
				label.setAlignment(Align.left);
				label.addListener(new ClickListener() {
					public void clicked (InputEvent event, float x, float y) {
						ChatManager.openLink(chatTextInfo.linkType, chatTextInfo.linkTarget, chatTextInfo.linkText);
						AppState.characterManager.getLocalPlayer().linkOpened = true;

						super.clicked(event, x, y);
					}
				});
				label.setColor(UiColors.linkColor);
			} else {
				label = new VisLabel(chatTextInfo.getText(), Align.left);
				label.setColor(chatTextInfo.color);
				// Forces full opacity regardless of the alpha carried by the message colour.
				label.getColor().a = 1;
			}
			label.setWrap(true);

			// Adopts the server's spelling of the partner's name when it differs only by case,
			// e.g. a tab opened for bob becomes Bob after a message from Bob.
			if (chatTextInfo.isPrivate()) {
				if (chatTextInfo.senderName.equalsIgnoreCase(recipientPlayerName) && !chatTextInfo.senderName.equals(recipientPlayerName)) {
					recipientPlayerName = chatTextInfo.senderName;
				} else if (chatTextInfo.targetName.equalsIgnoreCase(recipientPlayerName) && !chatTextInfo.targetName.equals(recipientPlayerName)) {
					recipientPlayerName = chatTextInfo.targetName;
				}
			}

			tableForPane.add(label).left().bottom().growX().row();
			tableForPane.layout();

		}
		if (hasNewMessages && getPane() != null)
			getPane().updateTabTitle(this);

		// Caps the history at 100 children by dropping from the front, where the oldest labels
		// are.
		while (tableForPane.getChildren().size > 100) {
			tableForPane.removeActor(tableForPane.getChildren().get(0));
		}
	}

	/**
	 * True when any enabled channel flag matches the message; private messages also need the
	 * recipient to be the sender or the target, ignoring case.
	 */
	private boolean thisTabShouldShowThisMessage (ChatMessage chatMessage) {
		if ((isToPublic && chatMessage.isPublic)
				|| (isToParty && chatMessage.isParty())
				|| (isToGuild && chatMessage.isGuild())
				|| (isToLocal && chatMessage.isLocal)
				|| (isToTrade && chatMessage.isTrade)
				|| (isToPlayer() && chatMessage.isPrivate()
				&& (recipientPlayerName.equalsIgnoreCase(chatMessage.senderName) || recipientPlayerName.equalsIgnoreCase(chatMessage.targetName)))) {
			return true;
		} else
			return false;
	}

	/**
	 * Order matters: mute check, trim, name check, command handling, repeat handling, then
	 * sending. A text that is blank or consumed as a command clears the field and is not sent.
	 */
	void sendChatMessage () {
		try {
			if (!validateMuted())
				return;

			String text = validateTextMessage(visTypingField.getText());


			if (AppState.characterManager.getLocalPlayer().getName() == null || AppState.characterManager.getLocalPlayer().getName().equalsIgnoreCase("")) {
				ChatManager.showWarning("You need to choose a name before sending messages", UiColors.warningColor);
				return;
			}

			if (text == null || handleCommand(text)) {
				visTypingField.setText("");
				return;
			}
			// handleCommand returns false for these inputs so they reach here; the last text is
			// put back into the field for editing, nothing is sent and the field is not cleared.
			if ((isToTrade && text.equals("/r")) || text.equals("/repeat")) {
				if (lastMessage != null) {
					visTypingField.setText(lastMessage);
				}
				return;
			}

			lastMessage = text;
			// The first true flag picks the route in the order public, local, trade, party, guild,
			// private; the three booleans passed select public, local or trade.
			if (isToPublic) {
				AppState.serverConnection.sendMessage(AppState.characterManager.getLocalPlayer(), null, null, null, true, false, false, text);
			} else if (isToLocal) {
				AppState.serverConnection.sendMessage(AppState.characterManager.getLocalPlayer(), null, null, null, false, true, false, text);
			} else if (isToTrade) {
				AppState.serverConnection.sendMessage(AppState.characterManager.getLocalPlayer(), null, null, null, false, false, true, text);
			} else if (isToParty) {
				Player local = AppState.characterManager.getLocalPlayer();
				// Without a party (or guild below) nothing is sent, yet the field is still cleared
				// further down.
				if (local.party != null) {
					AppState.serverConnection.sendMessage(local, null, local.party, null, false, false, false, text);
				}
			} else if (isToGuild) {
				Player local = AppState.characterManager.getLocalPlayer();
				if (local.guild != null) {
					AppState.serverConnection.sendMessage(local, null, null, local.guild, false, false, false, text);
				}
			} else if (recipientPlayerName != null) {
				AppState.serverConnection.sendMessage(AppState.characterManager.getLocalPlayer(), recipientPlayerName, null, null, false, false, false, text);
			}

			visTypingField.setText("");
		} catch (Exception ex) {
			ChatManager.showError("Message not sent: " + ex.getMessage(), Color.RED);
		}


	}

	/**
	 * Sends the position marked on the full map to local, party, guild or private chat; public and
	 * trade tabs without a recipient are refused with a notice.
	 */
	private void sendPositionMessage () {
		try {
			if (!isToLocal && !isToParty && !isToGuild && recipientPlayerName == null) {
				ChatManager.showInfo("You can't send position at this chat.");
				return;
			}

			Vector3 position = ChatManager.getMarkedPosition();
			// A null or all-zero vector is treated as no mark set.
			if (position == null || position.isZero()) {
				ChatManager.showInfo("Mark a position at your Full Map Window to share.");
				return;
			}

			Player localPlayer = AppState.characterManager.getLocalPlayer();
			Party party = null;
			Guild guild = null;
			if (isToParty) {
				party = localPlayer.party;
				// Returns silently when the tab's party or guild is missing, since the message
				// would have no audience.
				if (party == null)
					return;
			} else if (isToGuild) {
				guild = localPlayer.guild;
				if (guild == null)
					return;
			}

			PositionMessage message = MessageFactory.createMessage(localPlayer, recipientPlayerName, party, guild, false, isToLocal, false, null);
			// Coordinates are truncated toward zero by the int casts, e.g. 12.9 becomes 12.
			message.x = (int) position.x;
			message.y = (int) position.y;
			message.z = (int) position.z;
			AppState.serverConnection.socket.send(message);
		} catch (Exception ex) {
			ChatManager.showError("Position not sent: " + ex.getMessage(), Color.RED);
		}
	}

	/**
	 * Returns true when sending may proceed: with no local player yet, or with no mute time left.
	 * While muted it shows the remaining seconds truncated to an int and clears the field; any
	 * exception blocks sending.
	 */
	private boolean validateMuted () {
		try {
			Player player = AppState.characterManager.getLocalPlayer();
			if (player == null) return true;
			if (player.mutedTime > 0) {
				ChatManager.showError("You are muted for " + (int) player.mutedTime + " seconds.", Color.WHITE);
				visTypingField.setText("");
				return false;
			}
			return true;
		} catch (Exception ex) {
			ex.printStackTrace();
			return false;
		}
	}

	/**
	 * Returns true when the input was consumed and must not be sent as chat. Exact matches are
	 * tested before prefix forms, and any other text starting with a slash is swallowed at the
	 * end.
	 */
	private boolean handleCommand (String input) {
		if (input == null)
			return false;

		// Left unconsumed so sendChatMessage can refill the field; outside the trade tab /r falls
		// to the final slash rule and is swallowed.
		if ((isToTrade && input.equals("/r")) || input.equals("/repeat")) {
			return false;
		}

		if (input.equals("/h") || input.equals("/help")) {
			String msg = "Available commands include \n[All Tabs]: \n    " +
					"/on or /online: Show players online at this server \n    " +
					"/rs or /reset: Reset the exp/hour at hud bar \n    " +
					"/rsc: Reset the exp/hour at hud bar AND Session Info \n    " +
					"/m playername or /p playername: Start a private chat with a player named 'playername' \n    " +
					"/f or /friends: Show online players from your friend list \n    " +
					"/add playername: Add a player named 'playername' to your friends list\n    " +
					"/remove playername or /rem playername: Remove a player named 'playername' from your friends list\n    " +
					"/mute playername: Add a player named 'playername' to your muted list\n    " +
					"/unmute playername: Removes a player named 'playername' from your muted list\n    " +
					"/muted: Shows your muted list\n    " +
					"/find playername: Changes the target of the Find Target Spell\n    " +
					"/heal playername: Changes the target of the Heal target Spell (variations are /heal2, /heal3, /sheal)\n    " +
					"/rune: Show the Rune Selection Screen for the spell Create Rune \n    " +
					"/rc number: Responds to the captcha asked when creating runes or arrows \n    " +
					"/house: Show a description screen for the house you are looking at \n    " +
					"/share: Show minimum and maximum level to share exp \n    " +
					"/pos: Share the current marked position at Full Map Window with this chat tab \n" +
					"[Private Chat Tabs]: \n" +
					"    Commands /add /rem /mute /unmute /find and /heal will be target to this tabs player\n" +
					"[Trade Tab]: \n" +
					"    /r or /repeat: Repeat the last message sent to Trade Tab \n ";
			// Help and other local replies are added straight to the chat log and marked dirty, so
			// they never reach the server.
			ChatMessage chatTextInfo = new ChatMessage(msg, false, true, false, null, null, null, null);
			ChatManager.getChatLog().add(chatTextInfo);
			ChatManager.setDirty(true);
			return true;
		} else if (input.equals("/rune")) {
			AppState.characterManager.getLocalPlayer().showRuneScreen = true;
			return true;
		} else if (input.startsWith("/rc")) {
			// Anything after the prefix that does not parse as a long is ignored, and the command
			// is still consumed.
			String captchaId = input.replace("/rc ", "");
			long value = 0;
			try {
				value = Long.parseLong(captchaId);
				try {
					CaptchaResponse request = new CaptchaResponse(value);
					AppState.serverConnection.socket.send(request);
				} catch (Exception ex) {

				}
			} catch (Exception ex) {
				// not a number, ignored
			}
			return true;
		} else if (input.equals("/rs") || input.equals("/reset")) {
			ChatManager.resetExpRate();
			ChatManager.showInfo("Exp/Hour rate reseted.");
			return true;
		} else if (input.equals("/rsc")) {
			ChatManager.resetExpRate();
			AppState.characterManager.getLocalPlayer().getExpSession().reset();
			ChatManager.showInfo("Exp/Hour rate and Session reseted.");
			return true;
		} else if (input.equals("/share")) {
			// For level 30 this yields roughly 20 up to 45, depending on how NumberFormatter
			// renders the floats.
			ChatManager.showInfo("You can share exp with Level " + getShareMessage(AppState.characterManager.getLocalPlayer().getLevel()));
			ChatMessage chatTextInfo = new ChatMessage("You can share exp with Level " + getShareMessage(AppState.characterManager.getLocalPlayer().getLevel()), false, true, false, null, null, null, null);
			ChatManager.getChatLog().add(chatTextInfo);
			ChatManager.setDirty(true);
			return true;
		} else if (input.equals("/house")) {
			try {
				HouseInfoRequest request = new HouseInfoRequest();
				AppState.serverConnection.socket.send(request);
			} catch (Exception ex) {

			}
			return true;
		} else if (input.startsWith("/m ") || input.startsWith("/p ")) {
			// Strips the prefix and normalises case, e.g. /m jOHN smith becomes John Smith; names
			// longer than 15 characters are dropped silently.
			input = input.replace("/m ", "");
			input = input.replace("/p ", "");

			input = capitalizeAndJoin(input.trim());

			if (input.length() > 15)
				return true;
			chatHud.sendMessage(input, false, false, false, false, false, input, true, true);
			return true;
		}


		else if (input.equals("/online") || input.equals("/on")) {
			String aux = "";
			if (AppState.serverConnection.settings.isEnabled()) {
				aux = AppState.characterManager.getDisplayName(AppState.characterManager.getLocalPlayer());

				String delimiter = ", ";
				// Sorting a new list keeps the manager's own player collection in its order.
				List<Player> players = new ArrayList<Player>(AppState.characterManager.getPlayers());
				Collections.sort(players, playerNameComparator);
				for (Player player : players) {
					aux += delimiter + AppState.characterManager.getDisplayName(player);
				}

				// The count adds one for the local player on top of the other players, e.g. two
				// others gives 3 players online.
				if (AppState.characterManager.getOtherPlayers().isEmpty()) {
					aux = " 1 player online: " + aux;
				} else {
					aux = " " + (AppState.characterManager.getOtherPlayers().size() + 1) + " players online: " + aux;
				}
			} else {
				if (AppState.characterManager.getOtherPlayers().isEmpty()) {
					aux = "1 player online.";
				} else {
					aux = (AppState.characterManager.getOtherPlayers().size() + 1) + " players online.";
				}
			}

			ChatMessage chatTextInfo = new ChatMessage(aux, false, true, false, null, null, null, null);
			ChatManager.getChatLog().add(chatTextInfo);
			ChatManager.setDirty(true);

			return true;
		} else if (input.equalsIgnoreCase("/f") || input.equalsIgnoreCase("/friends")) {
			String aux = "";
			int count = 0;
			String delimiter = "";

			List<Player> players = new ArrayList<Player>(AppState.characterManager.getPlayers());
			Collections.sort(players, playerNameComparator);
			for (Player player : players) {
				if (AppState.characterManager.getLocalPlayer().isFriend(player)) {
					aux += delimiter + AppState.characterManager.getDisplayName(player);
					count++;
					delimiter = ", ";
				}
			}

			if (count == 0) {
				aux = "You have no friends online.";
			} else {
				aux = " " + count + " friends online: " + aux;
			}

			ChatMessage chatTextInfo = new ChatMessage(aux, false, true, false, null, null, null, null);
			ChatManager.getChatLog().add(chatTextInfo);
			ChatManager.setDirty(true);

			return true;
		} else if (input.equals("/add") && isToPlayer()) {
			if (recipientPlayerName != null) {
				AppState.serverConnection.setFriend(recipientPlayerName, true);
			}
			return true;
		} else if (input.startsWith("/add ")) {
			// The rest of the line after the prefix is taken as the player name without trimming.
			String playerName = input.replace("/add ", "");
			AppState.serverConnection.setFriend(playerName, true);
			return true;
		} else if ((input.equals("/remove") || input.equals("/rem")) && isToPlayer()) {
			if (recipientPlayerName != null) {
				AppState.serverConnection.setFriend(recipientPlayerName, false);
			}
			return true;
		} else if (input.startsWith("/remove ") || input.startsWith("/rem ")) {
			String playerName = input.replace("/remove ", "").replace("/rem ", "");
			AppState.serverConnection.setFriend(playerName, false);
			return true;
		} else if (input.equalsIgnoreCase("/muted")) {
			String aux = "";
			int count = 0;
			String delimiter = "";

			for (MutedEntry entry : AppState.characterManager.getLocalPlayer().mutedEntries) {
				aux += delimiter + AppState.characterManager.formatName(entry.name);
				count++;
				delimiter = ", ";
			}

			if (count == 0) {
				aux = "You have no muted players.";
			} else {
				aux = " " + count + " players muted: " + aux;
			}

			ChatMessage chatTextInfo = new ChatMessage(aux, false, true, false, null, null, null, null);
			ChatManager.getChatLog().add(chatTextInfo);
			ChatManager.setDirty(true);

			return true;
		} else if (input.equals("/mute") && isToPlayer()) {
			if (recipientPlayerName != null) {
				AppState.serverConnection.setMuted(recipientPlayerName, true);
			}
			return true;
		} else if (input.startsWith("/mute ")) {
			String playerName = input.replace("/mute ", "");
			AppState.serverConnection.setMuted(playerName, true);
			return true;
		} else if (input.equals("/unmute") && isToPlayer()) {
			if (recipientPlayerName != null) {
				AppState.serverConnection.setMuted(recipientPlayerName, false);
			}
			return true;
		} else if (input.startsWith("/unmute ")) {
			String playerName = input.replace("/unmute ", "");
			AppState.serverConnection.setMuted(playerName, false);
			return true;
		} else if (input.equals("/find") && isToPlayer()) {
			if (recipientPlayerName != null) {
				AppState.serverConnection.findPlayer(recipientPlayerName);
			}
			return true;
		} else if (input.startsWith("/find ")) {
			String playerName = input.replace("/find ", "");
			AppState.serverConnection.findPlayer(playerName);
			return true;
		} else if (input.equals("/heal") && isToPlayer()) {
			if (recipientPlayerName != null) {
				AppState.serverConnection.castHeal(recipientPlayerName, 1);
			}
			return true;
		} else if (input.startsWith("/heal ")) {
			String playerName = input.replace("/heal ", "");
			AppState.serverConnection.castHeal(playerName, 1);
			return true;
		} else if (input.equals("/heal2") && isToPlayer()) {
			if (recipientPlayerName != null) {
				AppState.serverConnection.castHeal(recipientPlayerName, 2);
			}
			return true;
		} else if (input.startsWith("/heal2 ")) {
			String playerName = input.replace("/heal2 ", "");
			AppState.serverConnection.castHeal(playerName, 2);
			return true;
		} else if (input.equals("/heal3") && isToPlayer()) {
			if (recipientPlayerName != null) {
				AppState.serverConnection.castHeal(recipientPlayerName, 3);
			}
			return true;
		} else if (input.startsWith("/heal3 ")) {
			String playerName = input.replace("/heal3 ", "");
			AppState.serverConnection.castHeal(playerName, 3);
			return true;
		} else if (input.equals("/sheal") && isToPlayer()) {
			if (recipientPlayerName != null) {
				AppState.serverConnection.castHeal(recipientPlayerName, 4);
			}
			return true;
		} else if (input.startsWith("/sheal ")) {
			String playerName = input.replace("/sheal ", "");
			AppState.serverConnection.castHeal(playerName, 4);
			return true;
		} else if (input.equals("/sheal2") && isToPlayer()) {
			if (recipientPlayerName != null) {
				AppState.serverConnection.castHeal(recipientPlayerName, 5);
			}
			return true;
		} else if (input.startsWith("/sheal2 ")) {
			String playerName = input.replace("/sheal2 ", "");
			AppState.serverConnection.castHeal(playerName, 5);
			return true;
		} else if (input.equals("/pos")) {
			this.sendPositionMessage();
		} else if (input.equals("/re")) {
			boolean shift = InputState.shiftDown;
			boolean ctrl = InputState.ctrlDown;


		} else if (AppState.characterManager.getLocalPlayer().isAdmin && this.handleAdminCommands(input)) {
			return true;
		}

		// any other slash command is swallowed instead of being sent as chat
		if (input != null && input.startsWith("/"))
			return true;

		return false;
	}

	/**
	 * Lowercases each space-separated word and uppercases its first letter; empty words from
	 * repeated spaces survive, so a  b becomes A  B.
	 */
	private String capitalizeAndJoin (String text) {

		String[] names = text.split(" ");
		for (int i = 0; i < names.length; i++) {
			names[i] = capitalize(names[i].toLowerCase());
		}
		return joinString(" ", names);
	}

	private String capitalize (String str) {
		if (str == null || str.length() == 0) {
			return str;
		}

		char[] chars = str.toCharArray();
		chars[0] = Character.toUpperCase(chars[0]);
		return new String(chars);
	}

	/**
	 * A separator is added only once the builder holds text, so leading empty elements produce no
	 * separator.
	 */
	private String joinString (CharSequence separator, CharSequence... elements) {
		StringBuilder builder = new StringBuilder();
		for (CharSequence cs : elements) {
			if (builder.length() > 0) {
				builder.append(separator);
			}
			builder.append(cs);
		}

		return builder.toString();
	}

	/**
	 * Returns true once a prefix matches, even if the arguments turn out invalid; false lets
	 * handleCommand apply its final slash rule.
	 */
	private boolean handleAdminCommands (String input) {
		if (input.startsWith("/ban ")) {
			BanRequest request;
			// With commas the form is name, minutes, reason, e.g. /ban Bob, 60, spam gives name
			// Bob, 60 minutes and reason " spam" with its leading space; fewer than three parts or
			// a non-numeric time ends in the usage notice.
			if (input.contains(",")) {
				try {
					String[] args = input.replace("/ban ", "").split(",");
					String playerName = args[0];
					int time = Integer.valueOf(args[1].trim());
					String reason = args[2];
					AppState.serverConnection.banPlayer(playerName, time, reason);
				} catch (Exception ex) {
					ChatManager.showInfo("Invalid ban command.  Use /ban playerName, timeInMinutes, reason");
				}
			} else {
				// Without a comma the whole remainder is the name and a ban request is sent
				// directly with no time or reason.
				String playerName = input.replace("/ban ", "");
				request = new BanRequest();
				request.playerName = playerName;
				request.banned = true;
				AppState.serverConnection.socket.send(request);
			}
			return true;
		} else if (input.startsWith("/banbot ")) {
			String playerName;
			try {
				String[] args = input.replace("/banbot ", "").split(",");
				playerName = args[0];
				AppState.serverConnection.banPlayer(playerName, 0, "Cheating rule violation");
			} catch (Exception ex) {
				ChatManager.showError("Invalid ban command.  Use /banbot playerName", Color.WHITE);
			}
			return true;
		} else if (input.startsWith("/banname ")) {
			String playerName;
			int time;
			try {
				String[] args = input.replace("/banname ", "").split(",");
				playerName = args[0];
				// The time is optional and defaults to 0 when no comma follows the name.
				time = 0;
				if (args.length > 1)
					time = Integer.valueOf(args[1].trim());
				AppState.serverConnection.banPlayer(playerName, time, "Naming rule violation");
			} catch (Exception ex) {
				ChatManager.showError("Invalid ban command.  Use /banname playerName, timeInMinutes", Color.WHITE);
			}
			return true;
		} else if (input.startsWith("/unban ")) {
			BanRequest request;
			String playerName = input.replace("/unban ", "");
			request = new BanRequest();
			request.playerName = playerName;
			request.banned = false;
			AppState.serverConnection.socket.send(request);
			return true;
		} else if (input.startsWith("/g ")) {
			// /g strips its prefix while /gp and /gpp pass the whole input; /ir and /ltb keep
			// their prefix, and /s is resent as /sp.
			String aux = input.replace("/g ", "");
			AppState.serverConnection.sendChat(aux, true);
			return true;
		} else if (input.startsWith("/gp ") || input.startsWith("/gpp ")) {
			AppState.serverConnection.sendChat(input, true);
			return true;
		} else if (input.startsWith("/ir ")) {
			String aux = input.replace("/ir ", "");
			AppState.serverConnection.sendChat("/ir " + aux, true);
			return true;
		} else if (input.startsWith("/ltb ")) {
			String aux = input.replace("/ltb ", "");
			AppState.serverConnection.sendChat("/ltb " + aux, true);
			return true;
		} else if (input.startsWith("/s ")) {
			String aux = input.replace("/s ", "");
			AppState.serverConnection.sendChat("/sp " + aux, true);
			return true;
		} else if (input.startsWith("/b ")) {
			String aux = input.replace("/b ", "");
			AppState.serverConnection.sendChat(aux, false);
			return true;
		} else if (input.startsWith("/sm ")) {
			String aux = input.replace("/sm ", "");
			ServerMessageRequest request = new ServerMessageRequest(aux);
			AppState.serverConnection.socket.send(request);
			return true;
		} else if (input.equals("/ona") || input.equals("/onaa") || input.equals("/one") || input.equals("/onee")) {
			AppState.serverConnection.sendChat(input, false);
			return true;
		} else if (input.startsWith("/clear")) {
			String playerName = null;
			// A bare /clear sends a null name; with a space the rest of the line is the name.
			if (input.contains("/clear ")) {
				playerName = input.replace("/clear ", "");
			}
			AppState.serverConnection.socket.send(new ClearChatRequest(playerName));
			return true;
		} else if (input.startsWith("/shutdown")) {
			int minutes = 0;
			if (input.contains("/shutdown ")) {
				try {
					// A non-numeric argument leaves the delay at 0 minutes.
					minutes = Integer.parseInt(input.replace("/shutdown ", ""));
				} catch (Exception ex) {

				}
			}
			AppState.serverConnection.socket.send(new ShutdownCommand(minutes));
			return true;
		} else if (input.startsWith("/vi")) {
			AppState.serverConnection.setVisibility(false);
			return true;
		} else if (input.startsWith("/inv")) {
			AppState.serverConnection.setVisibility(true);
			return true;
		}
		return false;
	}

	/**
	 * Scales the level down and up by two thirds: level 30 gives about 20 as the lower bound and
	 * about 45 as the upper bound.
	 */
	private static String getShareMessage (int level) {
		float minLevel = level * (2f / 3f);
		String minLevelString = NumberFormatter.formatNumber(minLevel);

		float maxLevel = level / (2f / 3f);
		String maxLevelString = NumberFormatter.formatNumber(maxLevel);

		String shareMessage = minLevelString + " up to " + maxLevelString;
		return shareMessage + ".";
	}

	/**
	 * Returns the trimmed text, or null when only whitespace was typed.
	 */
	private String validateTextMessage (String text) {
		text = text.trim();

		if (text.length() > 0) {
			return text;
		} else {
			return null;
		}
	}

	@Override
	public String getTabTitle () {
		// Rendering the active tab of a focused hud counts as reading it, so the unread marker
		// drops here.
		if (getPane() != null && equals(getPane().getActiveTab()) && chatHud.isFocused)
			hasNewMessages = false;
		// Unread tabs are prefixed with * or, for private tabs, # plus the partner name; titles
		// are cut to 15 characters, e.g. VeryLongTabName1 becomes *VeryLongTabName.
		if (hasNewMessages) {
			chatHud.updateTabs();
			String prepend = "*";
			if (isToPlayer()) {
				prepend = "#";
				title = recipientPlayerName;
			}
			return prepend + title.substring(0, Math.min(title.length(), 15));
		} else {
			if (recipientPlayerName != null && !title.equals(recipientPlayerName))
				title = recipientPlayerName;
			return title.substring(0, Math.min(title.length(), 15));
		}
	}

	@Override
	public Table getContentTable () {
		fillMessages(true);

		checkIfIsOnBottomAndScrollDown();

		return content;
	}

	public void updateContent () {
		fillMessages(true);
		checkIfIsOnBottomAndScrollDown();
	}

	/**
	 * Follows new messages only when the view is at the top or bottom, leaving a reader scrolled
	 * mid-history undisturbed; validate first so the new content height is used, and
	 * updateVisualScroll jumps without animation.
	 */
	private void checkIfIsOnBottomAndScrollDown () {
		float scrollY = scrollPane.getScrollPercentY();
		if (scrollY == 0 || scrollY == 1) {
			scrollPane.validate();
			scrollPane.setScrollPercentY(1);
			scrollPane.updateVisualScroll();
		}
	}

	public boolean isHasNewMessages () {
		return hasNewMessages;
	}

	public void setHasNewMessages (boolean hasNewMessages) {
		this.hasNewMessages = hasNewMessages;
	}

	/**
	 * A tab counts as private exactly when a recipient name is set, so
	 * setRecipientPlayerName(null) turns it into a non-private tab.
	 */
	public boolean isToPlayer () {
		if (recipientPlayerName != null)
			return true;
		else
			return false;
	}

	public String getRecipientPlayerName () {
		return recipientPlayerName;
	}

	public void setRecipientPlayerName (String recipientPlayerName) {
		this.recipientPlayerName = recipientPlayerName;
	}

	public boolean isToPublic () {
		return isToPublic;
	}

	public boolean isToLocal () {
		return isToLocal;
	}

	public boolean isToParty () {
		return isToParty;
	}

	public boolean isToGuild () {
		return isToGuild;
	}

	@Override
	public void dispose () {
		super.dispose();
	}
}
