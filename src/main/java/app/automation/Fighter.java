/*
 * A Monster subtype with no members of its own.
 */
package app.automation;

public class Fighter extends Monster {
}
