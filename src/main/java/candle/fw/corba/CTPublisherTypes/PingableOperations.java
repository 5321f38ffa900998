package candle.fw.corba.CTPublisherTypes;

/**
 * Operations of CTPublisherTypes::Pingable: none besides those of every object.
 */
public interface PingableOperations
{
} // interface PingableOperations
