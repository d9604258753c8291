/*
 * A BasePanel that adds nothing of its own.
 */
package app.automation;

public class RootPanel extends BasePanel {
}
