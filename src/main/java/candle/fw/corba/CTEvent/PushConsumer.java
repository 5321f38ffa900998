package candle.fw.corba.CTEvent;

/**
 * IDL interface CTEvent::PushConsumer (IDL:candle.com/CTEvent/PushConsumer:1.0).
 */
public interface PushConsumer extends com.inprise.vbroker.CORBA.Object, PushConsumerOperations, org.omg.CORBA.portable.IDLEntity
{
} // interface PushConsumer
