package candle.fw.corba.CTEventSupplier;

/**
 * IDL interface CTEventSupplier::Supplier (IDL:candle.com/CTEventSupplier/Supplier:1.0).
 */
public interface Supplier extends com.inprise.vbroker.CORBA.Object, SupplierOperations, org.omg.CORBA.portable.IDLEntity
{
} // interface Supplier
