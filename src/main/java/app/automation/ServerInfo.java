/*
 * Plain server data read from JSON in the version answer; several getters return the same field
 * under different names.
 */
package app.automation;

/**
 * A game server a character can live on. The screens name its members differently: the title is
 * getName or getTitle, the region code getRegion or getCode, the description getDescription or
 * getDisplayName, a new (transfer blocked) server isNewServer, isNew or isTransferBlocked, and a
 * server with PVP isSoftPvp, hasPvp or isPvpForced.
 */
public class ServerInfo {
	public int id;
	public String name, region, description;
	public boolean newServer, pvp, openPvp, global, pvpDisabled;

	public int getId() { return id; }
	public String getName() { return name; }
	public String getTitle() { return name; }
	public String getRegion() { return region; }
	public String getCode() { return region; }
	public String getDescription() { return description; }
	public String getDisplayName() { return description; }
	public boolean isNewServer() { return newServer; }
	public boolean isNew() { return newServer; }
	public boolean isTransferBlocked() { return newServer; }
	public boolean isSoftPvp() { return pvp; }
	public boolean hasPvp() { return pvp; }
	public boolean isPvpForced() { return pvp; }
	public boolean isOpenPvp() { return openPvp; }
	public boolean isPvpDisabled() { return pvpDisabled; }

	@Override
	public boolean equals(Object o) {
		// Two ServerInfo objects with the same id are equal whatever their other fields, and the
		// hash is the id, which keeps hashing consistent with equality.
		return o instanceof ServerInfo && ((ServerInfo) o).id == id;
	}

	@Override
	public int hashCode() {
		return id;
	}
}
