/*
 * Runs a game client's character select screen, polling a shared connection each frame and
 * building its windows as the login state moves on. show() resets the screen's flags, then adds a
 * scaled backdrop, a full-stage status window, a stage click listener that retries after a failure
 * and an action that animates the selected character's preview. update() reads the update status
 * and login state. Once connected with a server selection it builds the character window only
 * once, and its buttons route through selectCharacter and attemptLogin. attemptLogin either sends
 * the selection or reconnects to the character's server, and setting loadingStarted makes update
 * retry the login after the switch. Creating a character goes through a server picker and a
 * confirm dialog, then clears the selection so update rebuilds the list.
 */
package app.automation;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.ScrollPane;
import com.badlogic.gdx.scenes.scene2d.ui.Stack;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.scenes.scene2d.ui.custom.MenuServerButton;
import com.badlogic.gdx.scenes.scene2d.ui.custom.vis.DimDialogs;
import com.badlogic.gdx.scenes.scene2d.ui.custom.vis.VisWindowCenter;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.Scaling;
import com.kotcrab.vis.ui.widget.LinkLabel;
import com.kotcrab.vis.ui.util.dialog.ConfirmDialogListener;

public class CharacterSelectScreen extends BaseScreen {
	/**
	 * failed is set when the update check fails and retryPending when login fails; the stage click
	 * listener in show() clears whichever is set and resets or disconnects the connection.
	 */
	boolean failed = false;
	boolean retryPending = false;
	/**
	 * connecting means beginSession has run on the current connection, loginSent means
	 * selectCharacter has gone out, and loadingStarted means attemptLogin is switching servers,
	 * which sends update down its first branch.
	 */
	private boolean connecting = false;
	private boolean loginSent = false;
	private boolean loadingStarted = false;
	private boolean createMode = false;
	/**
	 * Times are in milliseconds: a second click on the already selected character within 300 ms of
	 * the last single click counts as a double click and logs in.
	 */
	long lastClickTime = System.currentTimeMillis();
	long doubleClickDelay = 300;
	/**
	 * selectedImage is the preview of selectedCharacter that the animation action redraws;
	 * animationFrame stays within 0 to 2.
	 */
	CharacterInfo selectedCharacter;
	Image selectedImage;
	int animationFrame = 0;
	
	VisWindowCenter mainWindow;
	private Table loginTable;
	VisWindowCenter characterWindow;
	VisWindowCenter serverWindow;
	private VisWindowCenter connectingWindow;
	
    private Label statusLabel;
    private Table characterTable;
    private ScrollPane characterScroll;
    private TextButton loginButton;
    private TextButton cancelButton;
    private Button selectedButton;
    private Label nameLabel;
    private Label classLabel;
    private Label serverLabel;
    private Label numberLabel;
	/**
	 * Created once, when the first character window is built, and shared by every preview, so
	 * renderCharacterFrame must not run before that.
	 */
	private AvatarRenderer characterRenderer;
    
	public CharacterSelectScreen() {
	}
	
	public CharacterSelectScreen(boolean createMode) {
		this.createMode = createMode;
	}

	@Override
	public void show() {
		// Every flag is cleared so each show starts from a clean state, and clearing
		// characterWindow lets update build the character list again.
		failed = false;
		retryPending = false;
		connecting = false;
		loginSent = false;
		loadingStarted = false;
		characterWindow = null;
		
		BattleController.connection.reset();
		
		super.show();
		
		// Sizes the 480x288 backdrop to cover the whole stage while keeping its aspect ratio,
		// centring it so any overflow is cut evenly from both sides.
		VisWindowCenter background = new VisWindowCenter("") {
			@Override
			public boolean centerWindow() {
				float stageHeight = getStage().getHeight();
				float stageWidth = getStage().getWidth();
				float width = 480;
				float height = 288;
				float aspect = stageHeight / stageWidth;
				float backdropAspect = height / width;
				float scale;
				// A wide stage scales to fill the width, a tall one to fill the height. For
				// example, at 1280x720 the ratio is 0.5625, so scale is 1280/480 = 2.667 and the
				// size is 1280x768 at y = -24. At 1024x768 the ratio is 0.75, so scale is 768/288
				// = 2.667 and the size is 1280x768 at x = -128.
				if (aspect < 0.6f) {
					scale = stageWidth / width;
				} else {
					scale = stageHeight / height;
				}
				setSize(scale * width, scale * height);
				// Keep-within checks are off because the centred window often has a negative x or
				// y, which they would pull back onto the stage.
				setKeepWithinParent(false);
				setKeepWithinStage(false);
				GameStage stage = getStage();
				if (stage != null) {
					float x = (stage.getWidth() - getWidth()) / 2;
					float y = (stage.getHeight() - getHeight()) / 2;
					setPosition(x, y);
				}
				return true;
			}
		};
		
		// Linear filtering smooths the texture when it is scaled up by the factor above.
		TextureRegionDrawable drawable = new TextureRegionDrawable(BattleController.characters.load("img/tbbg.png", Texture.class));
		drawable.getRegion().getTexture().setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
				
		
		background.setBackground(drawable);
		stage.addActor(background);
		
		// The modal window fills the stage and holds only the status label, which update rewrites
		// on every change of state.
		mainWindow = new VisWindowCenter("", "noborder");
		
		applyWindowBackground(mainWindow);
		
		mainWindow.getTitleLabel().setAlignment(Align.center);
		mainWindow.setModal(true);
		mainWindow.setMovable(false);
		mainWindow.setFillParent(true);
		mainWindow.setSize(stage.getWidth(), stage.getHeight());
		loginTable = new Table(skin);
				
		stage.addActor(mainWindow);

        stage.addListener(new ClickListener() {
			
			@Override
			public void clicked(InputEvent event, float x, float y) {
				// Clicking anywhere on the stage retries. An update-check failure resets the
				// connection, and a login failure disconnects it; update then reacts to whatever
				// state follows.
				if (failed) {
					failed = false;
					BattleController.connection.reset();
				} else if (retryPending) {
					retryPending = false;
					BattleController.connection.disconnect();
				}
			}
		});
                
        // Returning false keeps this action on the stage for as long as the screen lives. Every
        // 150 ms it steps the selected preview one frame.
        stage.addAction(new Action() {
        	
        	private float elapsed = 0.0f;
        	private boolean increasing;
        	
			@Override
			public boolean act(float delta) {
				if (selectedCharacter != null) {
					elapsed += delta;
					if (elapsed >= .150f) {
						elapsed = 0.0f;
						try {
							// Ping-pong the preview animation between frames 0 and 2
							if (increasing) {
								animationFrame++;
								if (animationFrame >= 2) {
									animationFrame = 2;
									increasing = false;
								}
							} else {
								animationFrame--;
								if (animationFrame <= 0) {
									animationFrame = 0;
									increasing = true;
								}
							}
							// Starting from frame 1, which selectCharacter sets, with increasing
							// false at first, the frames run 0, 1, 2, 1, 0, 1 and so on.
							selectedImage.setDrawable(renderCharacterFrame(selectedCharacter, animationFrame));
						} catch (Exception ex) { }
					}
				} 
				return false;
			}
		});

        statusLabel = new Label("Connecting to the Server...", skin, "big");
        statusLabel.setAlignment(Align.center);
        mainWindow.add(statusLabel).expand().center();
	}
	
	@Override
	public void update(float delta) {
		// A null status means nothing is known yet, so only super.update runs.
		UpdateStatus status = BattleController.connection.getUpdateStatus();
		if (status != null) {
			if (UpdateStatus.UP_TO_DATE.equals(status)) {
				LoginState state = BattleController.connection.getLoginState();
				// This branch runs only while attemptLogin is switching to the selected
				// character's server.
				if (loadingStarted) {
					statusLabel.setText("Connecting...");
					if (state.equals(LoginState.CONNECTED)) {
						// A CONNECTED state without a live connection is disconnected here rather
						// than used.
						if (!BattleController.connection.isConnected()) {
							BattleController.connection.disconnect();
						} else {
							if (!connecting) {
								connecting = true;
								loginSent = false;
								// The connecting guard makes beginSession run once per connection,
								// because update calls this code every frame.
								BattleController.connection.beginSession();
							}
							// The retry needs the new server's selection and the character kept
							// from before the switch. loginSent stops it repeating once
							// selectCharacter has been sent.
							if (connecting 
								&& BattleController.characters.getServerSelection() != null
								&& selectedCharacter != null
								&& !loginSent) {
								attemptLogin();
							}
						}
					} else if (state.equals(LoginState.FAILED)) {
						// Clearing loadingStarted hands the next frame to the normal branch, whose
						// FAILED case shows the retry message.
						loadingStarted = false;
					} else if (state.equals(LoginState.TO_CONNECT)) {
						statusLabel.setText("Connecting...");
						BattleController.connection.startConnecting();
					}
				} else if (state.equals(LoginState.TO_CONNECT)) {
					statusLabel.setText("Connecting...");
					// connecting is cleared so beginSession runs again once the new connection
					// reports CONNECTED.
					connecting = false;
					BattleController.connection.startConnecting();
				} else if (state.equals(LoginState.CONNECTING)) {
					statusLabel.setText("Connecting...");
				} else if (state.equals(LoginState.CONNECTED)) {
					// A CONNECTED state without a live connection is disconnected here too.
					if (!BattleController.connection.isConnected()) {
						BattleController.connection.disconnect();
					} else {
						statusLabel.setText("Loading...");
						if (!connecting) {
							connecting = true;
							loginSent = false;
							BattleController.connection.beginSession();
						}
						// The window is built once. It waits for the session to supply a server
						// selection, and assigning characterWindow below stops later frames from
						// rebuilding it.
						if (connecting 
								&& BattleController.characters.getServerSelection() != null
								&& !loginSent
								&& characterWindow == null) {
							
							characterWindow = new VisWindowCenter("", "noborder");
							
							applyWindowBackground(characterWindow);

							characterWindow.addAction(Actions.fadeIn(1f));
							characterWindow.getTitleLabel().setAlignment(Align.center);
							characterWindow.setFillParent(true);
							characterWindow.setSize(stage.getWidth(), stage.getHeight());
							characterWindow.setModal(true);
							characterWindow.setMovable(false);
							stage.addActor(characterWindow);
							
							characterWindow.row().expandX();
							
							Label label = new Label("CHOOSE CHARACTER", skin, "big");
							label.setAlignment(Align.center);
							characterWindow.add(label).growX().center().row();
							
							// Initialize character table
							if (characterTable == null) {
							    characterTable = new Table(skin);
							    characterScroll = new ScrollPane(characterTable, skin, "default");
							    characterScroll.setFlickScroll(true);
							    characterScroll.setFadeScrollBars(false);
							    characterScroll.setScrollingDisabled(false, false);
					        } else {
					        	characterTable.clearChildren();
					        }

							
							if (characterRenderer == null) {
					    		Player mainPlayer = new Player();
					    		characterRenderer = new AvatarRenderer(mainPlayer);
					    		characterRenderer.preview = true;
					    	}
							
							CharacterInfo firstCharacter = null;
							int total = 0;
							// With a null character list, total stays 0 and only the create button
							// is shown.
							if (BattleController.characters.getServerSelection().characters != null) {
								
							    total = BattleController.characters.getServerSelection().characters.size();
						        
								for (final CharacterInfo character : BattleController.characters.getServerSelection().characters) {
					        
							        // One toggle button per character shows its name, with a
							        // deleted suffix if needed, plus its class, its number and the
							        // description of its server.
							        final Button button = new Button(skin, "login");
							        button.setTransform(false);
							        
							        String name = BattleController.characters.localize(character.name);
							        String deleted = character.deleted ? "\n (Deleted)" : "";
							        final Label nameLabel1 = new Label(name + "" + deleted, skin, "flag-big");
							        final Label levelLabel1 = new Label(character.number + "", skin, "big");
							        final Label classLabel1 = new Label("" + PlayerClass.classToLocalizedString(character.classId), skin, "sticker");
							        final Label serverLabel1 = new Label("" + PlayerClass.classToLocalizedString(character.classId), skin);
							        
							        nameLabel1.setFontScale(0.45f);
							        levelLabel1.setFontScale(0.60f);
							        classLabel1.setFontScale(0.5f);
							        serverLabel1.setFontScale(0.4f);
							        
							        nameLabel1.setAlignment(Align.center);
							        levelLabel1.setAlignment(Align.right);

							        // An unknown server id leaves the server label empty.
							        ServerInfo server = BattleController.connection.findServer(character.serverId);
							        if (server!=null) {
							        	serverLabel1.setText(server.getDescription());
							        } else {
							        	serverLabel1.setText("");
							        }
							        Table table = new Table();
							        Stack stack = new Stack();
							        // Previews start at frame 1, the middle pose. The image
							        // ignores touches, so clicks reach the button underneath.
							        final Image image = new Image(renderCharacterFrame(character, 1), Scaling.fit);
							        image.setTouchable(Touchable.disabled);
							        
							         table.add(nameLabel1).width(156).height(35).padLeft(-6).padTop(20).left().row();
							        table.add(image).width(100).height(150).padLeft(-16).padTop(-32).left().row();
							        
							        // Every label starts greyed, and selectCharacter colours the
							        // chosen card.
							        nameLabel1.setColor(inactiveColor);
							        classLabel1.setColor(inactiveColor);
							        serverLabel1.setColor(inactiveColor);
							        levelLabel1.setColor(inactiveColor);
							        
							        // The first character's labels are stored in the fields:
							        // classLabel gets the class label and numberLabel the number
							        // label. This way the selectCharacter call after the loop
							        // passes them in the same positions as the click listener
							        // does.
							        if (firstCharacter == null) {
							        	firstCharacter = character;
							        	nameLabel = nameLabel1;
							        	classLabel = classLabel1;
							        	serverLabel = serverLabel1;
							        	numberLabel = levelLabel1;
							        	selectedButton = button;
							        	selectedImage = image;
							        }
							        
							        button.setTouchable(Touchable.enabled);
							        button.addListener(new ClickListener() {
							        	public void clicked (InputEvent event, float x, float y) {
							        		// Example: a click at t=1000 selects and records 1000;
							        		// a second click on the same card at t=1200 gives 200
							        		// < 300, so it logs in. A click on another card only
							        		// selects it and restarts the timer.
							        		if (character.equals(selectedCharacter) && System.currentTimeMillis() - lastClickTime < doubleClickDelay) {
												selectCharacter(button, character, nameLabel1, classLabel1, serverLabel1, levelLabel1, image);
												attemptLogin();
							        		} else {
							        			selectCharacter(button, character, nameLabel1, classLabel1, serverLabel1, levelLabel1, image);
							        			lastClickTime = System.currentTimeMillis();
							        		}
							        	};
							        });
							        
							        // Layout from top to bottom: name and preview, a growing
							        // spacer, class and number side by side, then the server
							        // across both columns.
							        button.add(table).padBottom(20).colspan(2).left().growX().row();
							        button.add().growY().row();
							        button.add(classLabel1).left().height(25);
							        button.add(levelLabel1).height(25).center().row();
							        button.add(serverLabel1).colspan(2).padTop(20).expandX().center().row();
							        
							        characterTable.add(button).padLeft(5).padRight(5).padTop(5).width(150).height(300);
						    	}
						    }
							
							// The create card appears only while the server list holds fewer than
							// six characters.
							if (total < 6) {
								final Button createChar = new Button(skin, "login");
								Label txt = new Label("Create\n New Character", skin, "big");
								txt.setAlignment(Align.center);
								createChar.add(txt).expandX();
								characterTable.add(createChar).padLeft(5).padRight(5).padTop(5).width(150).height(300);
								createChar.setTouchable(Touchable.enabled);
						        createChar.addListener(new ClickListener() {
						        	public void clicked (InputEvent event, float x, float y) {
						        		// Unchecking stops the create card from staying toggled
						        		// after the click.
						        		createChar.setChecked(false);
						        				
						        		// The server picker is built anew on each click and stored
						        		// in serverWindow so that its cancel button and
						        		// confirmCreateCharacter can remove it.
						        		serverWindow = new VisWindowCenter("Choose the Server to Create new Character");
						        		serverWindow.getTitleLabel().setAlignment(Align.center);
						        		serverWindow.setModal(true);
						        		serverWindow.setMovable(false);
						        		serverWindow.setWidth(480 * 2);
						        		serverWindow.setHeight(550);
						        		serverWindow.setPosition(0, 13);
						        		
						        		Table serverTable = new Table(skin);
						        		serverTable.defaults().expandX().padBottom(5);
						        		serverWindow.add(serverTable).row();
						        		
						        		Table newServerTable = new Table(skin);
						        		Table globalServerTable = new Table(skin);
						        		Table permanentOpenTable = new Table(skin);
						        		Table softPvpTable = new Table(skin);
						        		Table optionPvpTable = new Table(skin);

						        		Label newServerLabel = new Label("Open PVP - New Servers (Transfer Blocked)", skin);
						        		newServerLabel.setColor(Color.GREEN);
						        		// Hidden until the new-servers group turns out to have
						        		// entries.
						        		newServerLabel.setVisible(false);
						        		
						        		Label globalServerLabel = new Label("Global Open PVP", skin);
						        		globalServerLabel.setColor(Color.GREEN);

						        		Label openPvpLabel = new Label("Open PVP (Permanent Selection) ", skin);
						        		openPvpLabel.setColor(Color.CORAL);
						        		Label softPvpLabel = new Label("Soft PVP", skin);
						        		Label optionalPvpLabel = new Label("Optional PVP (Permanent Selection)", skin);
						        		optionalPvpLabel.setColor(Color.YELLOW);
						        		Label pvpWarning = new Label("WARNING: In \"Permanent Selection\" Servers, you CAN'T change to a different Server Type!", skin);
						        		pvpWarning.setColor(Color.YELLOW);
						        		openPvpLabel.setAlignment(Align.center);
						        		optionalPvpLabel.setAlignment(Align.center);
						        		softPvpLabel.setAlignment(Align.center);
						        		globalServerLabel.setAlignment(Align.center);
						        		pvpWarning.setAlignment(Align.center);

						        		newServerTable.defaults().pad(0, 0, 5, 5).left();
						        		globalServerTable.defaults().pad(0, 0, 5, 5).left();
						        		permanentOpenTable.defaults().pad(0, 0, 5, 5).left();
						        		softPvpTable.defaults().pad(0, 0, 5, 5).left();
						        		optionPvpTable.defaults().pad(0, 0, 5, 5).left();
						        		
						        		// Counters start at 1 and a row break follows when one
						        		// reaches a multiple of 4. The first row therefore holds
						        		// three buttons (counts 2, 3, 4), and each later row holds
						        		// four.
						        		int openPvpLine = 1;
						        		int softPvpLine = 1;
						        		int optProtLine = 1;

						        		int allOpenLine = 1;
						        		int newServerLine = 1;

						        		// The first matching test picks the group: new servers,
						        		// then global ones, then servers without soft PVP, then
						        		// open PVP, and soft PVP for the rest.
						        		for (final ServerInfo server : BattleController.connection.getServers()) {
						        			MenuServerButton button = new MenuServerButton(server.getName(), server.getRegion(), skin, "task-button","icon-gem");
						        			
						        			// The flag comes from the region prefix, and any
						        			// region not listed gets the US flag.
						        			if (server.getRegion().startsWith("SA")) {
						        				button.getStyle().imageUp = Assets.getFlag("flag-br");
						        			} else if (server.getRegion().startsWith("EU")) {
						        				button.getStyle().imageUp = Assets.getFlag("flag-ge");
						        			} else if (server.getRegion().startsWith("OC")) {
						        				button.getStyle().imageUp = Assets.getFlag("flag-au");
						        			} else {
						        				button.getStyle().imageUp = Assets.getFlag("flag-us");
						        			}
						        			
						        			button.addListener(new ClickListener() {
						        				public void clicked (InputEvent event, float x, float y) {
						        					confirmCreateCharacter(server);
						        				}
						        			});
						        			
						        			if (server.isNewServer()) {
						        				newServerTable.add(button).size(120, 130);
						        				newServerLine++;
						        				if (newServerLine % 4 == 0) newServerTable.row();
						        			} else if (BattleController.connection.isGlobal(server)) {
						        				globalServerTable.add(button).size(120, 130);
						        				allOpenLine++;
						        				if (allOpenLine % 4 == 0) globalServerTable.row();
						        			} else if (!server.isSoftPvp()) {
						        				optionPvpTable.add(button).size(120, 130);
						        				optProtLine++;
						        				if (optProtLine % 4 == 0) optionPvpTable.row();
						        			} else if (server.isOpenPvp()){
						        				permanentOpenTable.add(button).size(120, 130);
						        				openPvpLine++;
						        				if (openPvpLine % 4 == 0) permanentOpenTable.row();
						        			} else {
						        				softPvpTable.add(button).size(120, 130);
						        				softPvpLine++;
						        				if (softPvpLine % 4 == 0) softPvpTable.row();
						        			} 
						        		}

						        		// The new-servers group opens the first row when it has servers, as in the menu.
						        		if (newServerLine > 1) {
						        			newServerLabel.setVisible(true);
						        			serverTable.add(wrapWithHeader(newServerLabel, newServerTable)).pad(10).center().growX();
						        		}
						        		// Two groups per row (three in the first with new servers),
						        		// with the warning spanning two columns below.
						        		serverTable.add(wrapWithHeader(globalServerLabel, globalServerTable)).pad(10).center().growX();
						        		serverTable.add(wrapWithHeader(openPvpLabel, permanentOpenTable)).pad(10).center().growX().row();
						        		serverTable.add(wrapWithHeader(softPvpLabel, softPvpTable)).pad(10).center().growX();
						        		serverTable.add(wrapWithHeader(optionalPvpLabel, optionPvpTable)).pad(10).center().growX().row();
						        		serverTable.add(pvpWarning).growX().colspan(2).row();
						        		
						        		if (newServerLine == 0) {
						        			newServerLabel.setVisible(false);
						        		}
						        		
						        		// Cancel closes only the picker, so the character window
						        		// stays as it was.
						        		TextButton closeButton = new TextButton("Cancel", skin, "default-red");
						        		closeButton.addListener(new ClickListener() {
						        			public void clicked(InputEvent event, float x, float y) {
						        				serverWindow.remove();
						        			}
						        		});
						        		serverWindow.add(closeButton).pad(10).size(150, 50);
						        		stage.addActor(serverWindow);
						        	}
						        });
							}
							
							// Empty expanding rows above and below the scroll area centre it
							// vertically.
							characterWindow.add().expandY().row();
							
							// A trailing expanding cell takes up the spare width so the cards keep
							// their fixed 150x300 size.
							characterTable.add().expand();
							
							Table scrollWrapper = new Table(skin);
							scrollWrapper.add(characterScroll).pad(10).center().top().growY().row();
							characterWindow.add(scrollWrapper).grow().center().row();
							characterWindow.add().expandY().row();
							
							// Selects the first card by default, using the fields that the loop
							// filled for it.
							if (firstCharacter != null) {
								selectCharacter(selectedButton, firstCharacter, nameLabel, classLabel, serverLabel, numberLabel, selectedImage);
							}
						
							Table buttonTable = new Table();
							loginButton = new TextButton("Login", skin, "default-green");
							cancelButton = new TextButton("Cancel", skin, "default-red");
							loginButton.addListener(new ClickListener() {
								@Override
								public void clicked(InputEvent event, float x, float y) {
										attemptLogin();
								}
							});
							
							// Cancel marks the flow as cancelled, closes the client session and
							// logs out.
							cancelButton.addListener(new ClickListener() {
								@Override
								public void clicked(InputEvent event, float x, float y) {
									BattleController.characters.setCancelled(true);
									GameClient.getInstance().session.close();
									BattleController.connection.logout();
								}
							});
							
							buttonTable.add(loginButton).size(150, 50).right().padRight(10);
							buttonTable.add(cancelButton).size(150, 50).left().padLeft(10);
							
							LinkLabel deleteInstructionsLink = new LinkLabel("*To DELETE characters please visit accounts.game-site.example/account", "https://accounts.game-site.example/account");
							characterWindow.add(deleteInstructionsLink).expandX().center().padBottom(10).padLeft(10).row();
							characterWindow.add(buttonTable).center().growX();
						}
					}
				} else if (state.equals(LoginState.FAILED)) {
					// retryPending lets the stage click listener start another attempt, and the
					// connecting dialog from attemptLogin is taken away.
					statusLabel.setText("Failed to connect to the server.\nClick to try again.");
					retryPending = true;
					if (connectingWindow != null) {
						connectingWindow.remove();
					}
				}
				
			} else if (UpdateStatus.MUST_UPDATE.equals(status)) {
				// A required update replaces this screen with the update screen.
				GameClient.getInstance().screen = new UpdateScreen();
			} else if (UpdateStatus.CHECKING.equals(status)) {
				statusLabel.setText("Connecting to the Server...");
			} else if (UpdateStatus.FAILED.equals(status)) {
				statusLabel.setText("Failed to retrieve info from the server.\nClick to try again.");
				failed = true;
			} else if (UpdateStatus.TO_CHECK.equals(status)) {
				// Before asking the connection to set its update status, the pending value is
				// cleared.
				statusLabel.setText("Connecting to the Server...");
				BattleController.characters.setPending(null);
				BattleController.connection.setUpdateStatus();
			}
		}
		
		super.update(delta);
	}
	
	/**
	 * Uses the same backdrop texture and filtering as the background window in show().
	 */
	private static void applyWindowBackground(VisWindowCenter window) {
		TextureRegionDrawable drawable = new TextureRegionDrawable(BattleController.characters.load("img/tbbg.png", Texture.class));
		drawable.getRegion().getTexture().setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
				
		
		window.setBackground(drawable);
	}

	private void showDeletedCharacterDialog() {
		DimDialogs.showOKDialog(stage, "Deleted Character", "You cannot login this character because it is marked for deletion. ");
	}

	/**
	 * Places a header label above a group of server buttons on one shared background.
	 */
	final Table wrapWithHeader(Label label, Table targetTable) {
		Table win = new Table(skin);
		win.setBackground("fw_window-1-result-10p");
		win.add(label).growX().row();
		win.add(targetTable).growX().row();
		return win;
	}

	final void confirmCreateCharacter(final ServerInfo server) {
		// Yes maps to 1 and No to 0, and the listener casts the chosen value back to an Integer;
		// only 1 acts.
		DimDialogs.showConfirmDialog(stage, "Create new Character", "Do you want to create a new character at this server? \n\n" +server.getDescription()+"\n", new String[] {"Yes", "No"}, new Integer[] {1, 0}, new ConfirmDialogListener() {
			@Override
			public void result(Object obj) {
				Integer v = (Integer)obj;
				if (v.intValue()==1) {
					int serverId = server.getId();
					try {
						CreateCharacterRequest request = new CreateCharacterRequest(serverId);
						BattleController.connection.client.send(request);
					} catch (Exception ex) {
						// If sending fails, a dialog shows the exception message and every window
						// stays open.
						DimDialogs.showOKDialog(stage, "Create new Character", "The character could not be created: " + ex.getMessage());
						return;
					}
					// Once the request is sent the windows are torn down. The selection is cleared
					// so update rebuilds the character list when a new one arrives.
					characterWindow.remove();
					characterWindow = null;
					BattleController.characters.setServerSelection(null);
					serverWindow.remove();
					// Adding mainWindow again brings the status window to the top of the stage
					// while the new character is awaited.
					stage.addActor(mainWindow);
				}
			}
		});
	}
	
	/**
	 * loginSent blocks a second login once one is under way, for example a double click
	 * followed by Login. Deleted characters only get a dialog.
	 */
	final void attemptLogin() {
		if (selectedCharacter != null && !loginSent) {
			if (selectedCharacter.deleted) {
				showDeletedCharacterDialog();
				return;
			}
			
			// For a character on another server, the flags are set so update's loadingStarted
			// branch reconnects, begins a session and calls this method again with
			// selectedCharacter kept. Clearing connecting and loginSent lets that happen on the
			// new connection.
			if (selectedCharacter.serverId != BattleController.connection.currentServer.getId()) {
				loadingStarted = true;
				loginSent = false;
				connecting = false;
				BattleController.characters.log("[CND]", "CLDC");
				BattleController.connection.logout();
				BattleController.connection.disconnect();
				BattleController.connection.connectToServer(selectedCharacter.serverId);
				showConnectingDialog();
			} else {
				// loginSent is set before the request goes out, so repeated clicks cannot send it
				// twice.
				loginSent = true;
				BattleController.connection.selectCharacter(selectedCharacter.id);
				showConnectingDialog();
			}
		}
	}
	
	/**
	 * All previews share one renderer player. Each call overwrites that player's render config,
	 * gear, body and hair with this character's values and then renders the given frame facing
	 * down, so the result depends only on the arguments.
	 */
	final TextureRegionDrawable renderCharacterFrame(CharacterInfo character, int frame) {
		Player mainPlayer = characterRenderer.player;
		mainPlayer.renderConfig = new RenderConfig(character.player.appearance, character.player.bodyType, character.player.hairType);
		mainPlayer.equipment.gear = character.gear;
		characterRenderer.bodyType = character.player.bodyType;
		characterRenderer.hairType = character.player.hairType;
		characterRenderer.setEquipment(ItemCatalog.find(character.player.appearance.items), null);
		return characterRenderer.render(Anchor.DOWN, frame, false);
	}

	/** One at a time: a new one replaces the last, and a failed login takes it away. */
	private void showConnectingDialog() {
		if (connectingWindow != null) {
			connectingWindow.remove();
		}
		VisWindowCenter connecting = connectingWindow = new VisWindowCenter("Connecting...");
		connecting.getTitleLabel().setAlignment(Align.center);
		connecting.setModal(true);
		connecting.setMovable(false);
		connecting.setWidth(400);
		connecting.setHeight(150);
		connecting.add(new Label("Loading...", skin));
		stage.addActor(connecting);
		
	}
	
	/**
	 * A selected live character has a white class label and yellow name, number and server labels;
	 * a deleted one has all four in the deleted colour.
	 */
	private Color activeColor = Color.YELLOW;
	private Color selectedColor = Color.WHITE;
	private Color inactiveColor = UiColors.INACTIVE;
	private Color deletedColor = UiColors.DELETED;
	
	final void selectCharacter(Button button, final CharacterInfo character, Label nameLabel1, final Label classLabel1, Label serverLabel1, Label numberLabel1, Image image) {
		// A Button toggles itself when clicked, so clicking the already selected card would
		// uncheck it. Reselecting checks it again and changes nothing else.
		if (character.equals(selectedCharacter)) {
			button.setChecked(true);
			return;
		}
		// The previous preview is reset to its resting frame 1, so only the new selection
		// animates.
		if (this.selectedCharacter != null && this.selectedImage != null) {
			this.selectedImage.setDrawable(renderCharacterFrame(this.selectedCharacter, 1));
		}
		this.selectedImage = image;
		this.animationFrame = 1;
		this.selectedCharacter = character;
		// Each previous label is greyed before its field moves to the new card.
		if (nameLabel != null) {
			nameLabel.setColor(inactiveColor);
		}
		nameLabel = nameLabel1;
		if (this.classLabel != null) {
			classLabel.setColor(inactiveColor);
		}
		classLabel = classLabel1;
		if (this.numberLabel != null) {
			numberLabel.setColor(inactiveColor);
		}
		numberLabel = numberLabel1;
		if (this.serverLabel != null) {
			serverLabel.setColor(inactiveColor);
		}
		serverLabel = serverLabel1;
		if (this.selectedButton != null) {
			this.selectedButton.setChecked(false);
		}
		selectedButton = button;
		
		selectedButton.setChecked(true);
		
		if (character.deleted) {
			classLabel.setColor(deletedColor);
			nameLabel.setColor(deletedColor);
			numberLabel.setColor(deletedColor);
			serverLabel.setColor(deletedColor);
		} else {
			classLabel.setColor(selectedColor);
			nameLabel.setColor(activeColor);
			numberLabel.setColor(activeColor);
			serverLabel.setColor(activeColor);
		}			
	}

}
