/*
 * Read from the login answer; isEnabled returns onlineNames, which is false until then.
 */
package app.automation;

/**
 * Settings of the server the account is on, as it sent them at login.
 */
public class ServerSettings {
	/** Whether /online may list who is online. */
	public boolean onlineNames;

	public boolean isEnabled() {
		return onlineNames;
	}
}
