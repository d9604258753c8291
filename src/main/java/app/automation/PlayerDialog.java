/*
 * Shows the profile of the local player's interaction partner, with guild, name, level, a rendered
 * avatar frame and class, plus action buttons. The buttons open a chat, toggle friendship, request
 * a trade, follow, or manage party invitations and membership through packets or client calls.
 * build runs once and builds nothing when there is no partner. update builds lazily, closes the
 * panel when the target is no longer found, is on another map or is more than 9 units away, and
 * passes updates to an open TradeDialog; resize does the same. close releases the avatar renderer
 * and clears interactionPartner so that a later build can use a new target.
 */
package app.automation;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.scenes.scene2d.ui.custom.vis.DimDialogs;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.Scaling;

/**
 * Player profile
 *
 */
public class PlayerDialog extends BasePanel {
	/**
	 * Renderer owned by this panel; close releases it and sets it to null.
	 */
	private AvatarRenderer avatar;
	Player player;
	/**
	 * Set by the Trade button; resize, update and close are passed on to it while it is non-null.
	 */
	TradeDialog tradeDialog;
	ChatHud chatHud;

	public PlayerDialog(ChatHud chatHud, GameStage screen) {
		this.chatHud = chatHud;
		this.screen = screen;
	}

	@Override
	public void build() {
		if (built)
			return;

		super.build();

		// The target is read once, at build time; changes to interactionPartner after that do not
		// affect the open panel.
		player = BattleController.state.getLocalPlayer().interactionPartner;

		if (player != null) {
			avatar = new AvatarRenderer(player);
			avatar.preview = true;
			avatar.skinColor = player.appearance.skinColor;
			avatar.hairColor = player.appearance.hairColor;
			avatar.setBody(BodySprites.get(player.appearance.body.spriteId), null);
			// Pause the stage renderer while the avatar frame is drawn
			boolean drawing = stage.getBatch().isDrawing();
			// The batch is ended only if it was drawing and restarted only in that case, so begin
			// and end stay paired around renderFrame.
			if (drawing)
				stage.getBatch().end();
			final TextureRegionDrawable drawable = avatar.renderFrame(Anchor.DOWN, 1,
					false);
			if (drawing)
				stage.getBatch().begin();

			final Table content = createWindow(
					BattleController.state.formatName(player.getName()), 540, 450, false, this, true, true);
			stage.addWindow(content);

			final Label labelGuild, labelName, labelLvl, labelClass;
			final Actor icon, btnMessage;

			// This empty growing cell and the one added at the end keep the profile table
			// vertically centred in the window.
			content.add().growY();
			content.row();

			final Table avatarTable = new Table();

			Table profile = new Table(skin);
			labelGuild = new Label("", skin);
			// With no guild the label stays empty but keeps its row; with a null rank the text
			// reads "Member of" followed by the guild name.
			if (player.guild != null) {
				labelGuild.setText((player.guildRank != null ? player.guildRank
						: "Member") + " of " + player.guild.name);
				labelGuild.setAlignment(Align.center);
				labelGuild.setWrap(true);
			}
			profile.add(labelGuild).width(300).center().padBottom(10).row();

			labelName = new Label(player.getName(), skin);
			profile.add(labelName).center().row();

			labelLvl = new Label("Level: " + player.getLevel(), skin);
			profile.add(labelLvl).center().padBottom(10).row();

			icon = new Image(drawable, Scaling.fill);
			icon.setSize(144, 144);
			icon.setOrigin(Align.center);
			profile.add(icon).center().padLeft(-96).height(144).width(144).padBottom(10).row();

			labelClass = new Label("", skin);
			// The checks run in order and the first match wins, so a player who passes both
			// isKnight and isMage is shown as Knight; if none match, the label is empty.
			labelClass.setText(player.isKnight() ? "Knight" : player.isPaladin() ? "Paladin"
					: player.isMage() ? "Mage" : player.isHealer() ? "Healer" : "");
			profile.add(labelClass).center().row();
			avatarTable.add(profile).left().width(200).padRight(20);

			if (player.supporter) {
				profile.add(new Image(skin, "supporterIcon")).padTop(5).size(32).row();
				profile.add("Supporter").row();
			} else {
				// Non-supporters get empty cells of the same size, so the profile column is as
				// tall as a supporter's.
				profile.add("").padTop(5).size(32).center().row();
				profile.add("").row();
			}

			final Table btnFunctionMsg = new Table();
			btnFunctionMsg.defaults().size(100, 50).pad(5);

			btnMessage = new TextButton("Message", skin, "regular");
			btnMessage.addListener(new ClickListener() {
				public void clicked(InputEvent event, float x, float y) {
					// Chat needs both players to have names; each failed check shows a dialog and
					// returns without closing the panel.
					if (player.getName() == null) {
						DimDialogs.showOKDialog(stage, "Can't chat",
								"You can't chat with a player with no name.");
						return;
					}
					if (BattleController.state.getLocalPlayer() != null
							&& BattleController.state.getLocalPlayer().getName() == null) {
						DimDialogs.showOKDialog(stage, "You must choose a name",
								"You must choose a name before using this feature.");
						return;
					}
					chatHud.openChat(BattleController.state.formatName(player.getName()), false,
							false, false, false, false, player.getName(), true, true);
					chatHud.setOpen(true);
					super.clicked(event, x, y);
					close();
				}
			});
			btnFunctionMsg.add(btnMessage).growX().padBottom(10);

			// Only one of Add Friend and Remove Friend is built, chosen from the friend state at
			// build time; each sends the toggle and closes the panel.
			boolean isFriend = BattleController.state.getLocalPlayer().isFriend(player);
			if (isFriend) {
				TextButton btnRemoveFriend = new TextButton("Rem. Friend", skin,
						"regular");
				btnRemoveFriend.addListener(new ClickListener() {
					public void clicked(InputEvent event, float x, float y) {
						BattleController.client.setFriend(player.getName(), false);
						super.clicked(event, x, y);
						close();
					}
				});
				btnFunctionMsg.add(btnRemoveFriend).growX().padBottom(10).row();
			} else {
				TextButton btnAddFriend = new TextButton("Add Friend", skin,
						"regular");
				btnAddFriend.addListener(new ClickListener() {
					public void clicked(InputEvent event, float x, float y) {
						BattleController.client.setFriend(player.getName(), true);
						super.clicked(event, x, y);
						close();
					}
				});
				btnFunctionMsg.add(btnAddFriend).growX().padBottom(10).row();
			}

			TextButton btnTrade = new TextButton("Trade", skin, "regular");
			btnTrade.addListener(new ClickListener() {
				public void clicked(InputEvent event, float x, float y) {
					if (player.getName() == null) {
						DimDialogs.showOKDialog(stage, "Can't trade",
								"You can't trade with a player with no name.");
						return;
					}
					if (BattleController.state.getLocalPlayer() != null
							&& BattleController.state.getLocalPlayer().getName() == null) {
						DimDialogs.showOKDialog(stage, "You must choose a name",
								"You must choose a name before using this feature.");
						return;
					}
					// Unlike chat, trading also requires energy, and this check runs after both
					// name checks.
					if (BattleController.state.getLocalPlayer().lacksEnergy()) {
						DimDialogs.showOKDialog(stage, "Not enough energy points",
								"You don't have enough energy points to trade with other players.");
						return;
					}
					// The TradeDialog is created even if the send throws, because send failures
					// are swallowed here.
					try {
						if (player != null) {
							BattleController.client.connection.send(new TradeRequestPacket(player.id));
						}
					} catch (Exception exc) {
						// send failures are ignored
					}
					tradeDialog = new TradeDialog(player, PlayerDialog.this, screen);
				}
			});
			btnFunctionMsg.add(btnTrade).growX().padBottom(10);

			TextButton btnFollow = new TextButton("Follow", skin, "regular");
			btnFollow.addListener(new ClickListener() {
				public void clicked(InputEvent event, float x, float y) {
					try {
						FollowPacket packet = new FollowPacket();
						if (player != null) {
							packet.targetId = player.id;
						}
						BattleController.client.connection.send(packet);
					} catch (Exception exc) {
						// send failures are ignored
					}
					super.clicked(event, x, y);
					close();
				}
			});
			btnFunctionMsg.add(btnFollow).growX().padBottom(10).row();

			// Invite to party: only without a party, or as its leader for players not yet in or invited to it
			final Party party = BattleController.state.getLocalPlayer().party;
			boolean show = true;
			// Worked cases: with no party the button shows; as leader with a target who is neither
			// member nor invited it shows; as a non-leader, or with the target already leading,
			// joined or invited, it is hidden.
			if (party != null) {
				if (!party.isLeader(BattleController.state.getLocalPlayer())
						|| party.isLeader(player) || party.isMember(player)
						|| party.isInvited(player)) {
					show = false;
				}
			}
			if (show) {
				Actor btnInviteParty = new TextButton("Invite to Party", skin,
						"regular");
				btnInviteParty.addListener(new ClickListener() {
					public void clicked(InputEvent event, float x, float y) {
						try {
							PartyInvitePacket packet = new PartyInvitePacket();
							packet.inviterId = BattleController.state.getLocalPlayer().id;
							if (player != null) {
								packet.targetId = player.id;
								BattleController.client.connection.send(packet);
							}
						} catch (Exception exc) {
							// send failures are ignored
						}
						super.clicked(event, x, y);
						close();
					}
				});
				btnFunctionMsg.add(btnInviteParty).colspan(2).width(150)
						.growX().padBottom(10).row();
			}

			// This shows only for a leader whose target is already invited, the one case in which
			// the invite button above is hidden for that reason.
			if (party != null
					&& party.isLeader(BattleController.state.getLocalPlayer())
					&& party.isInvited(player)) {
				Actor btnRemoveInviteParty = new TextButton(
						"Remove Invitation", skin, "regular");
				btnRemoveInviteParty.addListener(new ClickListener() {
					public void clicked(InputEvent event, float x, float y) {
						try {
							PartyInviteCancelPacket packet = new PartyInviteCancelPacket();
							packet.inviterId = BattleController.state.getLocalPlayer().id;
							if (player != null) {
								packet.targetId = player.id;
								BattleController.client.connection.send(packet);
							}
						} catch (Exception exc) {
							// send failures are ignored
						}
						super.clicked(event, x, y);
						close();
					}
				});
				btnFunctionMsg.add(btnRemoveInviteParty).colspan(2)
						.width(170).growX().padBottom(10).row();
			}

			// A leader can kick a target who is a party member; the call goes through the client
			// rather than a packet built here.
			if (party != null
					&& party.isLeader(BattleController.state.getLocalPlayer())
					&& party.isMember(player)) {
				Actor btnRemoveFromParty = new TextButton(
						"Remove from Party", skin, "regular");
				btnRemoveFromParty.addListener(new ClickListener() {
					public void clicked(InputEvent event, float x, float y) {
						BattleController.client.kickFromParty(player);
						super.clicked(event, x, y);
						close();
					}
				});
				btnFunctionMsg.add(btnRemoveFromParty).colspan(2).width(170)
						.growX().row();
			}

			// These two buttons appear only when the local player holds a pending invitation from
			// this target; both answer it and close the panel.
			if (BattleController.state.getLocalPlayer()
					.getPartyInvitation(player) != null) {
				Actor btnAccInvParty = new TextButton("Accept invitation", skin,
						"regular");
				btnAccInvParty.addListener(new ClickListener() {
					public void clicked(InputEvent event, float x, float y) {
						BattleController.client.answerPartyInvitation(
								BattleController.state.getLocalPlayer(), player, true);
						super.clicked(event, x, y);
						close();
					}
				});
				btnFunctionMsg.add(btnAccInvParty).growX().colspan(2)
						.width(150).padBottom(10).row();
				Actor btnRejectInvParty = new TextButton("Reject invitation",
						skin, "regular");
				btnRejectInvParty.addListener(new ClickListener() {
					public void clicked(InputEvent event, float x, float y) {
						BattleController.client.answerPartyInvitation(
								BattleController.state.getLocalPlayer(), player, false);
						super.clicked(event, x, y);
						close();
					}
				});

				btnFunctionMsg.add(btnRejectInvParty).growX().colspan(2)
						.width(150).padBottom(10).row();
			}

			// The trailing growing cell pushes the action buttons to the top of their column.
			btnFunctionMsg.add().growY().row();

			avatarTable.add(btnFunctionMsg).size(180).row();
			content.add(avatarTable);
			content.row();
			content.add().growY();
			content.row();
		}
	}

	@Override
	public void resize(int width, int height) {
		super.resize(width, height);
		if (tradeDialog != null)
			tradeDialog.resize(width, height);
	}

	@Override
	public void update() {
		build();

		// Range checks are skipped when there is no target or the target is the local player.
		if (player != null && !player.equals(BattleController.state.getLocalPlayer())) {
			// Close when the player is gone, on another map or out of range
			boolean close = BattleController.state.findPlayer(player.id) == null
					|| BattleController.state.getLocalPlayer()
							.getMapId() != player.getMapId()
					|| BattleController.state.distance(
							BattleController.state.getLocalPlayer(),
							player) > 9.0F;

			// Returning here skips super.update and the trade dialog update for a panel that was
			// just closed; for example, a distance of 9.0 keeps the panel open and 9.5 closes it.
			if (close) {
				close();
				return;
			}
		}
		super.update();
		if (tradeDialog != null)
			tradeDialog.update();
	}

	@Override
	public void close() {
		// Any open trade dialog is closed before this panel's own cleanup.
		if (tradeDialog != null)
			tradeDialog.close();
		
		closeTradeDialog();
		
		// Releasing the avatar, clearing the partner and calling super.close all happen only after
		// a build; on an unbuilt panel close does nothing more.
		if (built) {
			// Clearing interactionPartner lets the next build pick up a new inspection target.
			Player pc = BattleController.state.getLocalPlayer();
			if (pc != null)
				pc.interactionPartner = null;

			if (avatar != null) {
				avatar.release();
				avatar = null;
			}
			super.close();
		}
	}

	/**
	 * Drops the trade dialog reference and closes this panel; if no trade dialog is set, it does
	 * nothing.
	 */
	public final void closeTradeDialog() {
		if (tradeDialog != null) {
			tradeDialog = null;
			close();
		}
	}
}
