/*
 * Adds no members to TextFormat.
 */
package app.automation;

public class Format extends TextFormat {
}
