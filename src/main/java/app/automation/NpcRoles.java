/*
 * Answers whether an NPC offers a service by matching role words against the list in names. Every
 * isX method is a fixed-word call into has, so supporting a new role means adding one such method.
 */
package app.automation;

/**
 * The services of an NPC, by role name (for example "bank" or "healer").
 */
public class NpcRoles {
	/**
	 * Empty by default, so every check is false until names is filled.
	 */
	public String[] names = {};

	public boolean has(String role) {
		for (String n : names) {
			// The match ignores case, so "Bank" counts as bank; a null role matches nothing.
			if (n.equalsIgnoreCase(role)) {
				return true;
			}
		}
		return false;
	}

	public boolean isArena() { return has("arena"); }
	public boolean isRaid() { return has("raid"); }
	public boolean isBank() { return has("bank"); }
	public boolean isScore() { return has("score"); }
	public boolean isMinimap() { return has("minimap"); }
	public boolean isMail() { return has("mail"); }
	public boolean isBattle() { return has("battle"); }
	public boolean isGuild() { return has("guild"); }
	public boolean isHealer() { return has("healer"); }
	public boolean isSound() { return has("sound"); }
	public boolean isExp() { return has("exp"); }
	public boolean isMana() { return has("mana"); }
	public boolean isTitle() { return has("title"); }
	public boolean isMagic() { return has("magic"); }
	public boolean isTrade() { return has("trade"); }
	public boolean isFriends() { return has("friends"); }
	public boolean isShop() { return has("shop"); }
	public boolean isTeam() { return has("team"); }
	public boolean isInvite() { return has("invite"); }
	public boolean isNpc() { return has("npc"); }
	public boolean isParty() { return has("party"); }
	public boolean isPvp() { return has("pvp"); }
	/**
	 * Because the match ignores case, "tradedialog" also passes this check.
	 */
	public boolean isTradeDialog() { return has("tradeDialog"); }
	public boolean isService() { return has("service"); }
}
