/*
 * Keeps a party's leader, member and invited ids and answers role tests on them; the static
 * helpers reach a player's party through PlayerData.party. The leader is tested apart from
 * memberIds, and a null player holds no role.
 */
package app.automation;

import com.badlogic.gdx.utils.IntArray;

/**
 * A party as its members see it: the leader, the members and the players invited.
 */
public class Party {
	public int id;
	public int leaderId;
	public IntArray memberIds = new IntArray();
	public IntArray invitedIds = new IntArray();

	public boolean isLeader(Player p) {
		return p != null && p.id == leaderId;
	}

	public boolean isMember(Player p) {
		return p != null && memberIds.contains(p.id);
	}

	public boolean isInvited(Player p) {
		return p != null && invitedIds.contains(p.id);
	}

	/**
	 * Invited players do not count, only the leader and the members.
	 */
	public boolean contains(Player p) {
		return isLeader(p) || isMember(p);
	}

	/** True when p leads a party. */
	public static boolean isLeader(PlayerData p) {
		return p.party != null && p.party.isLeader((Player) p);
	}

	/** True when other leads the party of local. */
	public static boolean isLeaderOf(PlayerData other, PlayerData local) {
		return local.party != null && local.party.isLeader((Player) other);
	}

	/** True when the party of local has invited other. */
	public static boolean isInvited(PlayerData local, PlayerData other) {
		return local.party != null && local.party.isInvited(other);
	}
}
