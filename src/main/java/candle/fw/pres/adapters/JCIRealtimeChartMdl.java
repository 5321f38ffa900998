package candle.fw.pres.adapters;

import candle.fw.model.PBasedTable;

/**
 * Interfaces that all realtime data models must
 * implement.
 * 
 */
public interface JCIRealtimeChartMdl
	extends
		JCIChartDataModel
{
	/**
	 * Gets values from the refresh interval since the last call.
	 *
	 * @param thisChartDisplayed required on historical,
	 *		ignored on realtime
	 * @param newChartDisplayed required on historical,
	 *		ignored on realtime
	 * @param time time in ms with ms set to zero
	 * @param dropFirstRow whether the first row should be dropped
	 * @return true if new low index needed
	 */
	public boolean appendDataItems(
		PBasedTable thisChartDisplayed,
		PBasedTable newChartDisplayed,
		double time,
		boolean dropFirstRow
		);
}
