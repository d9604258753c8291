/*
 * Plain data for one hit: the damage dealt and whether it was critical.
 */
package app.automation;

/**
 * One hit as the server reports it.
 */
public class HitInfo {
	public int damage;
	public boolean critical;

	public HitInfo() {
	}

	public HitInfo(int damage, boolean critical) {
		this.damage = damage;
		this.critical = critical;
	}
}
