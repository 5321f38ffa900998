package candle.fw.model;

/**
 *
 * The UMC Event class holds UMC event details for a specific UMC Event.
 *
 *
 */

public class UMCEvent implements AbstractEvent {

	/**
	 * Copyright notice
	 */
	static private final String IBMCopyright = "Licensed Materials-Property of Acme Systems\n"
			+ "5724-C04\nCopyright Acme Systems 1998,2021 All Rights Reserved\n"
			+ "US Govt Users Restricted Rights-Use,duplication or\n"
			+ "disclosure restricted by GSA ADP Schedule Contract w/Acme Systems";

	// Mapping of Incoming property set
	public static final String UMCEventId = "UNIVERSALMESSAGEEVENT";

	/**
	 * Table id under which the incoming UMC property set is expected.
	 */
	public static final String UMCTableId = "KRAMESG";

	/**
	 * The whole incoming table, handed over as is; null until dispatchEvents sets it.
	 */
	public PBasedTable eventData;

	public UMCEvent() {
		super();
		eventData = null;
	}

}
