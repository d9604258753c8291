/*
 * Plain data, filled from JSON as part of a RankSnapshot.
 */
package app.automation;

/**
 * One line of a ranking: who, of which class, with what value.
 */
public class RankEntry {
	public String name;
	public int classId;
	public long value;
}
