package candle.fw.pres.adapters;

import candle.fw.model.PBasedTable;

import com.klg.jclass.chart.JCAxis;

/**
 * Interfaces that all historical and realtime data models must
 * implement.
 * 
 */
public interface JCIHistRealtimeChartMdl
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
	 * @param oldLowIndex index into the existing series rows that had
	 *      the 0 point in the chart.
	 * @param oldHighIndex index into the existing series rows that had
	 *      the largest point in the chart.
	 * @param ixOfStartStr
	 * @param newLowFillIndex index into the series rows
	 *      which has last point in section, starting
	 * 		at end and counting down
	 *      to the point which is the 0 point in the chart.
	 * @param time time in ms with ms set to zero
	 * @param hAxis the horizontal axis of the chart
	 * @return true if new low index needed
	 */
	public boolean appendDataItems(
		PBasedTable thisChartDisplayed,
		PBasedTable newChartDisplayed,
		int oldLowIndex,
		int oldHighIndex,
		int ixOfStartStr,
		int newLowFillIndex,
		long time,
		JCAxis hAxis
		);
}
