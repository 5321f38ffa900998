package candle.fw.corba.CTDataBus;

/**
 * IDL interface CTDataBus::Manager (IDL:candle.com/CTDataBus/Manager:1.0): the server object the client sends its requests to.
 */
public interface Manager extends com.inprise.vbroker.CORBA.Object, ManagerOperations, org.omg.CORBA.portable.IDLEntity
{
} // interface Manager
