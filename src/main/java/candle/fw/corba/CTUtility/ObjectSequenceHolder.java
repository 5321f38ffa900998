/*
 * Wraps an array of CORBA object references as a Streamable, so it can travel as an out parameter
 * or inside an Any; marshalling and the type code come from ObjectSequenceHelper.
 */
package candle.fw.corba.CTUtility;

/**
 * Holder for ObjectSequence values: out parameters, and the Streamable that Any insertion stores.
 */
public final class ObjectSequenceHolder implements org.omg.CORBA.portable.Streamable
{
  public org.omg.CORBA.Object[] value;

  public ObjectSequenceHolder ()
  {
  }

  public ObjectSequenceHolder (org.omg.CORBA.Object[] initialValue)
  {
    value = initialValue;
  }

  public void _read (org.omg.CORBA.portable.InputStream i)
  {
    // Replaces the held array rather than filling it.
    value = ObjectSequenceHelper.read (i);
  }

  public void _write (org.omg.CORBA.portable.OutputStream o)
  {
    ObjectSequenceHelper.write (o, value);
  }

  public org.omg.CORBA.TypeCode _type ()
  {
    return ObjectSequenceHelper.type ();
  }
}
