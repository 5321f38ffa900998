package candle.fw.corba.CTEvent;

/**
 * IDL interface CTEvent::Channel (IDL:candle.com/CTEvent/Channel:1.0): the stub and the servant share its operations.
 */
public interface Channel extends com.inprise.vbroker.CORBA.Object, ChannelOperations, org.omg.CORBA.portable.IDLEntity
{
} // interface Channel
