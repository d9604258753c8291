/*
 * Adds no members to UiColors.
 */
package app.automation;

public class Effects extends UiColors {
}
