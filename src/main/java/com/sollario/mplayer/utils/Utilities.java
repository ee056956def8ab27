package com.sollario.mplayer.utils;

import java.util.Locale;

public class Utilities
{
	/**
	 * Playing time as "m:ss", or "h:mm:ss" from an hour up; an unknown (negative) time is "0:00".
	 */
	public static String milliSecondsToTimer(long milliseconds)
	{
		// Example: 3,725,000 ms is 3725 s, giving "1:02:05"; 65,000 ms gives "1:05", with minutes
		// unpadded under an hour.
		long seconds = Math.max(0, milliseconds) / 1000;
		long hours = seconds / 3600;
		long minutes = seconds % 3600 / 60;
		if(hours > 0)
			return String.format(Locale.US, "%d:%02d:%02d", hours, minutes, seconds % 60);
		return String.format(Locale.US, "%d:%02d", minutes, seconds % 60);
	}
}
