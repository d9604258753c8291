/*
 * Declares a single yes-or-no query that a panel answers about itself.
 */
package app.automation;

/**
 * A panel that may refuse to be dismissed by the back key.
 */
public interface Dismissable {
	boolean isPersistent();
}
