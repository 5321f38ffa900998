package candle.fw.pres.dialogs.workflow;

/*	Convenience class for working with labels and value pairs
*/
class Internal2External
{
	private String _external, _internal;

	public Internal2External(String external, String internal)
	{
		_internal = internal;
		_external = external;
	}
	public String toString()
	{
		return _external;
	}
	public String internal()
	{
		return _internal;
	}
	/**
	 * Equal to a String that matches the external label, so a plain label finds the matching pair.
	 * Like DataProvider, this works in one direction only.
	 */
	public boolean equals(Object o)
	{
		if(o instanceof String && ((String) o).equals(_external))
			return true;
		return super.equals(o);
	}
} // end class Internal2External
