package candle.fw.resources;

import candle.kjr.resource.Bundle;
import candle.kjr.resource.BundleManager;
import candle.kjr.util.IntegerVersion;
import candle.kjr.util.SingletonManager;
import candle.kjr.util.Versioned;

import java.util.ListResourceBundle;
import java.util.Locale;

public class KfwTimeFormatsBundle_en_UK extends ListResourceBundle implements
		KfwIds, Versioned {

	public static final String IBMCopyright = "Licensed Materials-Property of IBM\n5724-C04\nCopyright IBM Corp 1998,2021 All Rights Reserved\nUS Govt Users Restricted Rights-Use,duplication or\ndisclosure restricted by GSA ADP Schedule Contract w/IBM Corp";

	/**
	 * Revision number. Not final so that the value can be replaced.
	 */
	public static String revisionNumber = "%I%";

	// ---------------- PRIVATE ------------------------------------

	private static final String BUNDLE_ID = "kfwt";

	/**
	 * Names the base bundle family rather than this class, so lookup resolves this file as its
	 * en_UK variant.
	 */
	private static final String BUNDLE_NAME = "candle.fw.resources.KfwTimeFormatsBundle";

	// ******* WARNING ************** WARNING ************
	// IF changing ANY strings, remember to increment this number.
	private static final IntegerVersion version = new IntegerVersion(100);

	/**
	 * Keys must match the other KfwTimeFormatsBundle variants; patterns follow
	 * java.text.SimpleDateFormat, where hh is 12-hour and HH is 24-hour, so "dd/MM/yyyy HH:mm"
	 * gives "05/03/2021 13:30" for 13:30.
	 */
	private static final Object[][] contents = {
			// Pattern of a date with day-of-week abbreviation and 24-hour time
			//
			{ "KFW009", "EE, dd/MM/yyyy HH:mm" },

			// Pattern to get date and time in 24-hour format
			//
			{ "KFW0091", "dd/MM/yyyy HH:mm" },

			// Pattern to get date and time in 24-hour format
			//
			{ "KFW0092", "dd/MM/yy HH:mm:ss" },

			// Pattern to get date and time in 24-hour format with seconds and
			// milliseconds
			//
			{ "KFW0093",
					"dd/MM/yy HH:mm:ss.SSS" },

			// Pattern to prepend a date and time to a message
			//
			{ "KFW010", "dd/MM HH:mm - " },

			// Pattern to prepend a date (with year) and time to a message
			//
			{ "KFW011", "dd/MM/yy HH:mm - " }, };

	private static Bundle bundle;

	// ---------------- PUBLIC ------------------------------

	/**
	 * Retrieve bundle within current locale
	 * 
	 * @return the Bundle of the current locale
	 */
	public static final Bundle getBundle() {
		return getBundle(BundleManager.getCurrentLocale());
	}

	/**
	 * Retrieve the bundle at the specified locale.
	 * 
	 * @param theLocale
	 *            the locale
	 * @return the Bundle
	 */
	public static final Bundle getBundle(Locale theLocale) {
		// The bundle is created once and cached, so the locale passed on the first call is the one
		// kept; later calls with another locale still return this same bundle.
		if (bundle == null) {
			bundle = new Bundle(BUNDLE_ID, BUNDLE_NAME, theLocale);
			BundleManager.addBundle(bundle);
			SingletonManager.add(bundle);
		}
		return bundle;
	}

	/**
	 * Get the bundle contents.
	 * 
	 * @return Object[][] the bundle contents
	 */
	@Override
	public Object[][] getContents() {
		return contents;
	}

	// ---------------- MANDATORY FOR Versioned. -----------------------

	public Object getVersion() {
		return version.getVersion();
	}

	public int compareVersion(Object object) {
		return version.compareVersion(object);
	}

}
