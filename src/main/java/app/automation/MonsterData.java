/*
 * What a monster kind shares. Sizes default to 32 by 32.
 */
package app.automation;

/**
 * What every monster of a kind shares: its name, sprite size and combat figures.
 */
public class MonsterData {
	public String name;
	public Sizes sizes = new Sizes();
	public Stats stats = new Stats();

	public static class Sizes {
		public int width = 32, height = 32;
	}
}
