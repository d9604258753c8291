/*
 * Carries the inviter and target ids of an invitation being withdrawn.
 */
package app.automation;

/**
 * Takes back a party invitation.
 */
public class PartyInviteCancelPacket {
	public int inviterId, targetId;

	public PartyInviteCancelPacket() {
	}
}
