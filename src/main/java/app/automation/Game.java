/*
 * Holds two static aliases, state and selection, both bound to the single AppState.session object
 * when the class loads.
 */
package app.automation;

/**
 * Shortcuts to the session: state for names, selection for the target.
 */
public class Game {
	public static final GameSession state = AppState.session, selection = state;
}
