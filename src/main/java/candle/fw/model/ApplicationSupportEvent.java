package candle.fw.model;

/**
 * This class wraps a single ApplicationSupportEvent event.
 */
public  class 		ApplicationSupportEvent implements AbstractEvent
{
	/**
	 * private internal components which make up an Application Support Event
	 */
	private boolean		warning;

	/**
	 * Set only for application events; it stays null for affinity events, and toString relies on
	 * this to tell the two kinds apart.
	 */
	private String 		application;
	/**
	 * Set only by the affinity constructor.
	 */
	private String 		affinity;
	private String 		client_version;
	private String 		server_version;
	private String		component_id;

	/**
	 * application support event constructor with application info available
	 */
	public ApplicationSupportEvent( boolean warning_event, String application, String client_version, String server_version, String component_id )
	{
		this.warning		= warning_event;
		// Every argument here must be non-null: trim and fixVersion dereference them and throw
		// NullPointerException otherwise.
		this.application	= application.trim();
		this.client_version	= fixVersion( client_version );
		this.server_version	= fixVersion( server_version );

		this.component_id	= component_id.trim();
	}

	/**
	 * application support event constructor with affinity info available
	 */
	public ApplicationSupportEvent( String affinity, String server_version, String component_id )
	{
		// For affinity version only the server is known
		this.affinity		= affinity.trim();
		// The warning flag stays false and the application stays null for this kind of event.
		this.server_version	= fixVersion( server_version );

		this.component_id	= component_id.trim();
	}

	/**
	 * Returns the warning flag of this event.
	 * This value will differentiate between warning and info event.
	 * True value means it's a warning event and false means it an info event.
	 * The default value is false.
	 *
	 */
	public boolean isWarning()
	{
		return warning;
	}

	/**
	 * Returns the application name of this event.
	 *
	 */
	public String getApplication()
	{
		return application;
	}

	/**
	 * Returns the affinity string of this event.
	 *
	 */
	public String getAffinity()
	{
		return affinity;
	}

	/**
	 * Returns the client version of this event.
	 *
	 */
	public String getClientVersion()
	{
		return client_version;
	}

	/**
	 * Returns the server version of this event.
	 *
	 */
	public String getServerVersion()
	{
		return server_version;
	}

	/**
	 * Returns the component ID of this event.
	 *
	 */
	public String getComponentId()
	{
		return component_id;
	}

	/**
	 * Equality compares the application only, so events that differ in versions or component are
	 * equal. For affinity events the application is null, so the affinity is compared instead.
	 * hashCode is not overridden to match.
	 */
	public boolean equals( Object that )
	{
		if ( this == that )
			return true;
		if ( that == null || getClass() != that.getClass() )
			return false;
		ApplicationSupportEvent	event = (ApplicationSupportEvent) that;
		if ( this.application == null && event.application == null )
			return this.affinity == null ? event.affinity == null : this.affinity.equals( event.affinity );
		if ( this.application == null || !this.application.equals( event.application ) )
			return false;

		return true;
	}

	// Strips a leading "@" from the version string
	private String fixVersion( String version )
	{
		// For example, "@ 6.2" becomes "6.2". Only one leading "@" is removed, and the rest of the
		// string is trimmed only when that character was present.
		if ( version.startsWith( "@" ) )
			version = version.substring( 1 ).trim();
		return version;
	}

    /**
     * Returns a string representation of the ApplicationSupportEvent event.
     * The string contains all the internal data members, it uses new lines and indentation to improve readability
     *
     */

	public final String toString()
	{
		StringBuffer buf = new StringBuffer();

		buf.append( '\n' );
		if ( this.application != null )		// application type event
		{
			buf.append( "        --> warning type event = " + warning +'\n' );
			buf.append( "        --> application        = " + application +'\n' );
			buf.append( "        --> client version     = " + client_version +'\n' );
		}
		else								// affinity type event
		{
			buf.append( "        --> affinity           = " + affinity +'\n' );
		}
		buf.append( "        --> server version     = " + server_version +'\n' );
		buf.append( "        --> component id       = " + component_id +'\n' );
		return buf.toString();
	}
}
