package org.mj.download;

/**
 * Shared preferences files of AdStore.
 */
public class PrefNames {
	/** Records not yet handed to the ad server, under "allad". */
	public static final String PREF_PENDING = "mj_pending";
	/** Per ad id, the areas with event 9. */
	public static final String PREF_SHARE = "mj_share";
	/** Per ad id, the areas with event 12. */
	public static final String PREF_WATCH = "mj_watch";
	/** Per ad id, the areas with event 13. */
	public static final String PREF_CLICK = "mj_click";
}
