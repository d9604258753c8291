/*
 * A single name field; nothing else about the badge is held here.
 */
package app.automation;

/**
 * The badge a player shows next to its name.
 */
public class BadgeInfo {
	public String badgeName;
}
