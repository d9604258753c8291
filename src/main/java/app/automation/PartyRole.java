/*
 * Names the three standings a player can hold toward a party.
 */
package app.automation;

public enum PartyRole {
	LEADER, MEMBER_ACTIVE, INVITED
}
