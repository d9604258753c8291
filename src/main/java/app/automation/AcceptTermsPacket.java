/*
 * Carries no fields; sending an instance is the whole message.
 */
package app.automation;

/**
 * Tells the server the player accepted the terms and rules.
 */
public class AcceptTermsPacket {

	public AcceptTermsPacket() {
	}
}
