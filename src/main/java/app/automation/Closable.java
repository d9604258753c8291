/*
 * Declares one close operation that takes and returns nothing.
 */
package app.automation;

/**
 * Something the back key can close.
 */
public interface Closable {
	void close();
}
