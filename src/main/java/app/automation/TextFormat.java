/*
 * Formats numbers and durations for display. All number forms truncate the value to a long and add
 * US-style grouping commas. Counts shorten to k or M with one decimal, and a trailing ".0" is
 * dropped.
 */
package app.automation;

import java.util.Locale;

/**
 * How numbers and durations are written for the player (also named Format and NumberFormatter).
 */
public class TextFormat {
	/** 1234567 as "1,234,567". */
	public static String format(long n) {
		return String.format(Locale.US, "%,d", n);
	}

	public static String number(long n) { return format(n); }

	/**
	 * A float is truncated toward zero here, so 2.9 shows as "2".
	 */
	public static String number(float n) { return format((long) n); }

	public static String formatNumber(float n) { return format((long) n); }

	/** A count in a small space: 1500 as "1.5k", 2000000 as "2M". */
	public static String formatCount(int n) {
		if (n >= 1000000) {
			return trim(n / 1000000f) + "M";
		}
		return n >= 1000 ? trim(n / 1000f) + "k" : String.valueOf(n);
	}

	private static String trim(float v) {
		// The value is rounded to one decimal and then ".0" is cut off, so 1.5 gives "1.5" and 2.0
		// gives "2".
		String s = String.format(Locale.US, "%.1f", v);
		return s.endsWith(".0") ? s.substring(0, s.length() - 2) : s;
	}

	/** Seconds as "1h 02m 03s", "2m 03s" or "3s". */
	public static String formatDuration(long seconds) {
		// For example, 3723 seconds gives h=1, m=2, s=3, which prints as "1h 02m 03s". Units that
		// are zero at the front are left out.
		long h = seconds / 3600, m = seconds / 60 % 60, s = seconds % 60;
		return h > 0 ? String.format("%dh %02dm %02ds", h, m, s) : m > 0 ? String.format("%dm %02ds", m, s) : s + "s";
	}

	public static String time(long seconds) { return formatDuration(seconds); }

	/** Seconds as "01:02:03". */
	public static String shortTime(int seconds) {
		// Hours are not wrapped, so 360000 seconds shows as "100:00:00".
		return String.format("%02d:%02d:%02d", seconds / 3600, seconds / 60 % 60, seconds % 60);
	}
}
