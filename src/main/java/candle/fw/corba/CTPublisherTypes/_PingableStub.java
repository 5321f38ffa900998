/*
 * Client-side proxy for the Pingable interface that reports one repository id through _ids and
 * declares no operations of its own.
 */
package candle.fw.corba.CTPublisherTypes;

public class _PingableStub extends com.inprise.vbroker.CORBA.portable.ObjectImpl implements candle.fw.corba.CTPublisherTypes.Pingable
{
  public static final Class<?> _opsClass = PingableOperations.class;

  public String[] _ids ()
  {
    return __ids;
  }

  private final static String[] __ids = {
    "IDL:candle.com/CTPublisherTypes/Pingable:1.0"};
  private static final long serialVersionUID = 1L;
} // class _PingableStub
