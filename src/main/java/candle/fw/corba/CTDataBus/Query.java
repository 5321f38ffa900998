package candle.fw.corba.CTDataBus;

/**
 * IDL interface CTDataBus::Query (IDL:candle.com/CTDataBus/Query:1.0): the results of one request, held by the server.
 */
public interface Query extends com.inprise.vbroker.CORBA.Object, QueryOperations, org.omg.CORBA.portable.IDLEntity
{
} // interface Query
