/*
 * Adds nothing to KeyHandler, so its static members are KeyHandler's.
 */
package app.automation;

public class InputState extends KeyHandler {
}
