package candle.fw.corba.CTEvent;

/**
 * IDL interface CTEvent::Manager (IDL:candle.com/CTEvent/Manager:1.0): the stub and the servant share its operations.
 */
public interface Manager extends com.inprise.vbroker.CORBA.Object, ManagerOperations, org.omg.CORBA.portable.IDLEntity
{
} // interface Manager
