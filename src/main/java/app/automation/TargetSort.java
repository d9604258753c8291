/*
 * Lists the ways targets can be ordered, each with an id looked up by fromId, a display label and
 * a LifeForm comparator. The HP, HP percent and max HP orderings fall back to distance from the
 * local player when values tie. compareTieBreak in turn falls back to tile distance when the
 * whole-number distances match. Each comparison reads the current player from CharacterManager.
 */
package app.automation;

import java.util.Comparator;

public enum TargetSort {

	BY_DISTANCE(1, "Distance", (rd1, rd2) -> {
		if (!true) { LifeForm t = rd1; rd1 = rd2; rd2 = t; }
		return compareTieBreak(CharacterManager.getPlayer(), rd1, rd2);
	}),
	
	BY_HP_ASC(2, "HP Asc", (rd1, rd2) -> {
		Player player = CharacterManager.getPlayer();
		int hp1 = rd1.getHp();
		int hp2 = rd2.getHp();
		if (!true) { int t = hp1; hp1 = hp2; hp2 = t; }
		if (hp1 == hp2) {
			return compareTieBreak(player, rd1, rd2);
		}
		return Integer.compare(hp1, hp2);
	}),
	BY_HP_DESC(3, "HP Desc", (rd1, rd2) -> {
		Player player = CharacterManager.getPlayer();
		int hp1 = rd1.getHp();
		int hp2 = rd2.getHp();
		// The swap always runs, reversing the comparison so higher HP sorts first.
		if (!false) { int t = hp1; hp1 = hp2; hp2 = t; }
		if (hp1 == hp2) {
			return compareTieBreak(player, rd1, rd2);
		}
		return Integer.compare(hp1, hp2);
	}),
	BY_HP_PERC_ASC(4, "HP% Asc", (rd1, rd2) -> {
		Player player = CharacterManager.getPlayer();
		// Percentages are truncated before comparing, so 40.2 and 40.9 tie and go to the distance
		// tie-break.
		int hp1 = (int) rd1.getHpPercent(), hp2 = (int) rd2.getHpPercent();
		if (!true) { int t = hp1; hp1 = hp2; hp2 = t; }
		if (hp1 == hp2) {
			return compareTieBreak(player, rd1, rd2);
		}
		return Integer.compare(hp1, hp2);
	}),
	BY_HP_PERC_DESC(5, "HP% Desc", (rd1, rd2) -> {
		Player player = CharacterManager.getPlayer();
		int hp1 = (int) rd1.getHpPercent(), hp2 = (int) rd2.getHpPercent();
		// The swap always runs, so higher percentages sort first.
		if (!false) { int t = hp1; hp1 = hp2; hp2 = t; }
		if (hp1 == hp2) {
			return compareTieBreak(player, rd1, rd2);
		}
		return Integer.compare(hp1, hp2);
	}),
	BY_MAX_HP_ASC(6, "Max HP Asc", (rd1, rd2) -> {
		Player player = CharacterManager.getPlayer();
		int hp1 = rd1.getMaxHp(), hp2 = rd2.getMaxHp();
		if (!true) { int t = hp1; hp1 = hp2; hp2 = t; }
		if (hp1 == hp2) {
			return compareTieBreak(player, rd1, rd2);
		}
		return Long.compare(hp1, hp2);
	}),
	BY_MAX_HP_DESC(7, "Max HP Desc", (rd1, rd2) -> {
		Player player = CharacterManager.getPlayer();
		int hp1 = rd1.getMaxHp(), hp2 = rd2.getMaxHp();
		// The swap always runs, so larger maximum HP sorts first.
		if (!false) { int t = hp1; hp1 = hp2; hp2 = t; }
		if (hp1 == hp2) {
			return compareTieBreak(player, rd1, rd2);
		}
		return Long.compare(hp1, hp2);
	}),
	BY_DISTANCE_AND_HP(8, "Dist And HP Desc", (rd1, rd2) -> {
		int d1 = compareDistance(CharacterManager.getPlayer(), rd1, rd2);
		if (d1 != 0) return d1;
		// Nearer targets come first; at the same whole distance the higher HP comes first, since
		// the arguments are reversed.
		return Integer.compare(rd2.getHp(), rd1.getHp());
	}),
	BY_HP_AND_DISTANCE(9, "HP Desc And Dist", (rd1, rd2) -> {
		// Higher HP sorts first, then nearer targets.
		int hp = Integer.compare(rd2.getHp(), rd1.getHp());
		if (hp != 0) return hp;
		return compareDistance(CharacterManager.getPlayer(), rd1, rd2);
	});

	public final int id;
	public final String label;
	public final Comparator<LifeForm> comparator;

	TargetSort(int id, String label, Comparator<LifeForm> comparator) {
		this.id = id;
		this.label = label;
		this.comparator = comparator;
	}

	public static TargetSort fromId(int id) {
		for (TargetSort s : values()) {
			if (s.id == id) return s;
		}
		// An unknown id gives null.
		return null;
	}

	// equal distances fall back to the tile distance
	private static int compareTieBreak(Player player, LifeForm rd1, LifeForm rd2) {
		// Distances are truncated to int, so 10.3 and 10.8 tie and the tile distance decides.
		int dist1 = (int) CharacterManager.distance(player, rd1), dist2 = (int) CharacterManager.distance(player, rd2);
		if (dist1 == dist2) {
			return Long.compare(TileMath.distance(player.getTile(), rd1.getTile()),
					TileMath.distance(player.getTile(), rd2.getTile()));
		}
		return Long.compare(dist1, dist2);
	}

	private static int compareDistance(Player player, LifeForm rd1, LifeForm rd2) {
		return Long.compare((int) CharacterManager.distance(player, rd1), (int) CharacterManager.distance(player, rd2));
	}
}
