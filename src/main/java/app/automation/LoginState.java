/*
 * The steps of a login attempt, from not yet connecting to connected or failed.
 */
package app.automation;

/**
 * Where the login to the current server stands.
 */
public enum LoginState {
	TO_CONNECT, CONNECTING, CONNECTED, FAILED
}
