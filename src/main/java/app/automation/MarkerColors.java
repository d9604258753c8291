/*
 * A UiColors subclass that adds nothing of its own.
 */
package app.automation;

public class MarkerColors extends UiColors {
}
