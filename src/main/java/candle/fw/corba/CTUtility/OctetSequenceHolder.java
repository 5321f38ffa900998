package candle.fw.corba.CTUtility;

/**
 * Holder for OctetSequence values: out parameters, and the Streamable that Any insertion stores.
 */
public final class OctetSequenceHolder implements org.omg.CORBA.portable.Streamable
{
  /**
   * Null until a constructor or _read sets it. _write passes it to the helper as it is.
   */
  public byte[] value;

  public OctetSequenceHolder ()
  {
  }

  public OctetSequenceHolder (byte[] initialValue)
  {
    value = initialValue;
  }

  public void _read (org.omg.CORBA.portable.InputStream i)
  {
    // Replaces value with the array the helper reads. A previously held array is dropped, not
    // refilled.
    value = OctetSequenceHelper.read (i);
  }

  public void _write (org.omg.CORBA.portable.OutputStream o)
  {
    OctetSequenceHelper.write (o, value);
  }

  public org.omg.CORBA.TypeCode _type ()
  {
    return OctetSequenceHelper.type ();
  }
}
