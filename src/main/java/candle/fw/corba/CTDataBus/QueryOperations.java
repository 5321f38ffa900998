package candle.fw.corba.CTDataBus;

/**
 * Operations of CTDataBus::Query.
 */
public interface QueryOperations
{
  /**
   * Returns up to size results from position on (a negative size reads backwards), with the total
   * number of results and whether more are to come.
   */
  org.omg.CORBA.Any[] pullSequence (int position, int size, org.omg.CORBA.IntHolder total,
    org.omg.CORBA.BooleanHolder more) throws ProcessingError, NoDataReady, NoMoreData,
    candle.fw.corba.CTProperty.PropertyBasedException, candle.fw.corba.CTProperty.ProcessingError;

  /**
   * Ends the query; the server drops its results.
   */
  void remove ();
} // interface QueryOperations
