package candle.fw.corba.CTEvent;

/**
 * IDL interface CTEvent::PullSupplier (IDL:candle.com/CTEvent/PullSupplier:1.0).
 */
public interface PullSupplier extends com.inprise.vbroker.CORBA.Object, PullSupplierOperations, org.omg.CORBA.portable.IDLEntity
{
} // interface PullSupplier
