/*
 * Plain data, a guild's id and name, read by the guild panel.
 */
package app.automation;

/**
 * The guild a player belongs to.
 */
public class Guild {
	public int id;
	public String name;
}
