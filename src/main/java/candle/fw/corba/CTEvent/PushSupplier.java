package candle.fw.corba.CTEvent;

/**
 * IDL interface CTEvent::PushSupplier (IDL:candle.com/CTEvent/PushSupplier:1.0).
 */
public interface PushSupplier extends com.inprise.vbroker.CORBA.Object, PushSupplierOperations, org.omg.CORBA.portable.IDLEntity
{
} // interface PushSupplier
