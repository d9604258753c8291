/*
 * Carries two player ids: the one inviting and the one invited.
 */
package app.automation;

/**
 * Invites a player into the inviter's party.
 */
public class PartyInvitePacket {
	public int inviterId, targetId;

	public PartyInvitePacket() {
	}
}
