/*
 * The states of the version check with the server.
 */
package app.automation;

/**
 * Where the version check with the server stands.
 */
public enum UpdateStatus {
	TO_CHECK, CHECKING, UP_TO_DATE, MUST_UPDATE, FAILED
}
