/*
 * Replaced as a whole each time the server sends a ranking answer.
 */
package app.automation;

/**
 * The rankings of the current server (local) and of all servers (global).
 */
public class RankSnapshot {
	public RankLists local = new RankLists(), global = new RankLists();
}
