package candle.fw.corba.CTUtility;

/**
 * Holder for StringSequence values: out parameters, and the Streamable that Any insertion stores.
 */
public final class StringSequenceHolder implements org.omg.CORBA.portable.Streamable
{
  /**
   * Null until a constructor or _read sets it. _write passes it to the helper as it is.
   */
  public String[] value;

  public StringSequenceHolder ()
  {
  }

  public StringSequenceHolder (String[] initialValue)
  {
    value = initialValue;
  }

  public void _read (org.omg.CORBA.portable.InputStream i)
  {
    // Replaces value with the array the helper reads. A previously held array is dropped, not
    // refilled.
    value = StringSequenceHelper.read (i);
  }

  public void _write (org.omg.CORBA.portable.OutputStream o)
  {
    StringSequenceHelper.write (o, value);
  }

  public org.omg.CORBA.TypeCode _type ()
  {
    return StringSequenceHelper.type ();
  }
}
