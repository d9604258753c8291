/*
 * Six lists, one per ranking kind, each starting empty so a snapshot that lacks one still gives an
 * empty list.
 */
package app.automation;

import java.util.ArrayList;
import java.util.List;

/**
 * The rankings of one scope, best first.
 */
public class RankLists {
	public List<RankEntry> levelRanks = new ArrayList<>(), distanceRanks = new ArrayList<>(), meleeRanks = new ArrayList<>(),
			shieldRanks = new ArrayList<>(), magicRanks = new ArrayList<>(), taskRanks = new ArrayList<>();
}
