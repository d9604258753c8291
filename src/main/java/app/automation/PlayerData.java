/*
 * A Player subtype with nothing of its own; the Party helpers take it.
 */
package app.automation;

public class PlayerData extends Player {
}
