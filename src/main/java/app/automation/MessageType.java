/*
 * Kinds of message. Notifier.showMessage sends NOTICE to the chat as info and the others as
 * warnings.
 */
package app.automation;

public enum MessageType {
	NOTICE, WARNING, ERROR
}
