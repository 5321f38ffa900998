package candle.fw.corba.CTPublisherTypes;

/**
 * IDL interface CTPublisherTypes::Pingable (IDL:candle.com/CTPublisherTypes/Pingable:1.0): an object the server can ping; only the object operations are used.
 */
public interface Pingable extends com.inprise.vbroker.CORBA.Object, PingableOperations, org.omg.CORBA.portable.IDLEntity
{
} // interface Pingable
