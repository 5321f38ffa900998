package candle.fw.corba.CTDataBus;

/**
 * Operations of CTDataBus::Manager.
 */
public interface ManagerOperations
{
  /**
   * Starts a request; its results are pulled from the returned query.
   */
  Query executeRequest (candle.fw.corba.CTPublisherTypes.Request request)
    throws PublisherNotFound, InvalidRequest, ProcessingError, ServerUnavailable, NoDataReady, NoMoreData,
    candle.fw.corba.CTProperty.PropertyBasedException, candle.fw.corba.CTProperty.ProcessingError;

  /**
   * The client named by pingString (its user context -12001) is leaving.
   */
  void release (String pingString);
} // interface ManagerOperations
