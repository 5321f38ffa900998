package candle.fw.properties;

/**
 * Framework-wide property constants.
 */
public interface FW_Properties
{
	/**
	 * Names of properties left out of the list of context properties a
	 * property set offers: the class name ("-1021"), the type key ("-1021A")
	 * and the model class name ("-1010").
	 */
	public static final String[] EXCLUDE_FROM_CONTEXT = { "-1021", "-1021A", "-1010" };
}
