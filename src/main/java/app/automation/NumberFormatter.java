/*
 * Adds nothing to TextFormat and stands as a type of its own.
 */
package app.automation;

public class NumberFormatter extends TextFormat {
}
