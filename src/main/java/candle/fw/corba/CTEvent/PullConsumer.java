package candle.fw.corba.CTEvent;

/**
 * IDL interface CTEvent::PullConsumer (IDL:candle.com/CTEvent/PullConsumer:1.0).
 */
public interface PullConsumer extends com.inprise.vbroker.CORBA.Object, PullConsumerOperations, org.omg.CORBA.portable.IDLEntity
{
} // interface PullConsumer
