package candle.fw.model;

/**
 * Event telling listeners about a model that was selected, opened, loaded
 * or refreshed. It carries the model and, as a <code>PBasedEvent</code>,
 * properties describing the event.
 *
 * @see ModelSelectListener
 * @see ModelChangeListener
 * @see EventSelectListener
 */
public class ModelEvent extends PBasedEvent
{
	public static final String copyright =
	   "Licensed Materials-Property of Example Corp\n5724-C04\nCopyright Example Corp 1998,2021 All Rights Reserved\nUS Govt Users Restricted Rights-Use,duplication or\ndisclosure restricted by GSA ADP Schedule Contract w/Example Corp";

	/**
	 * Fixed, so serialized events stay readable while the class changes compatibly.
	 */
	private static final long serialVersionUID = 0x40000L;

	/**
	 * Not serialized: after deserialization getModel returns null, while the event properties are
	 * kept.
	 */
	private transient Object model;

	/**
	 * @param source the object sending the event
	 * @param model the model the event is about
	 */
	public ModelEvent( Object source, Object model )
	{
		super(source);
		this.model = model;
	}

	/**
	 * Returns the model the event is about.
	 */
	public Object getModel()
	{
		return model;
	}
}
