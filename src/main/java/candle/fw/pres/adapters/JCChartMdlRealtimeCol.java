package candle.fw.pres.adapters;

import candle.fw.model.Attribute;
import candle.fw.model.PBased;
import candle.fw.model.PBasedTable;
import candle.kjr.trace.Function;
import candle.kjr.trace.Unit;
import candle.kjr.trace.classOf;
import candle.kjr.trace.entryOf;

import com.klg.jclass.chart.JCAxis;
import com.objectspace.jgl.Sequence;

/**
 * Realtime variant of the column-oriented history chart model: each append adds one x-axis point
 * and one value per data series, optionally sliding older points off the left.
 */
public class JCChartMdlRealtimeCol
	extends JCChartMdlHistCol
	implements JCIRealtimeChartMdl
{

	/**
	 * Constructor used by {@link #copy(boolean)}.
	 */
	protected JCChartMdlRealtimeCol()
	{
		super();
	}

	/**
	 * @param filteredModel model for this chart, derived from
	 *          <code>unfilteredModel</code> by any filtering of the input
	 *          context.
	 * @param unfilteredModel model containing the full set of table rows and
	 *          columns.
	 * @param yTitle title for the y-axis.
	 */
	protected JCChartMdlRealtimeCol(PBasedTable filteredModel, PBasedTable unfilteredModel, String title, int xDataNum, int yDataNum,
			String yTitle,
			int frequency, int timeScale, int barWidth, int baseValue, JCAxis xAxis)
	{
		super(filteredModel, unfilteredModel, title, xDataNum, yDataNum, yTitle, frequency, timeScale, barWidth, baseValue, xAxis);
	}

	public JCChartMdlRealtimeCol(PBasedTable filteredModel, String yTitle, int frequency, int timeScale,
			int barWidth, int modelRowNum, boolean isPreview)
	{
		super(filteredModel, yTitle, frequency, timeScale, barWidth, modelRowNum, isPreview);

		Function function = unit.entry(entryOf.Public, "JCChartMdlRealtimeCol(PBasedTable,double,double,int,int,String,int,int)");
		// A null or empty model leaves the data table uninitialised and only logs a warning, so
		// later appends depend on the superclass state.
		if (this.filteredModel != null && this.filteredModel.getRowCount() > 0)
		{
			// One data series per model column, less the category column when one exists.
			int seriesNum = modelColNum;
			if (categoryFilteredIndex >= 0)
			{
				seriesNum--; // eliminate category column from data series
			}

			// create data container
			initDataTable(seriesNum, xDataNum);

			Attribute columnAttribute = null;

			// Load chart data with model column data into x-axis (time)
			// columns
			int seriesNdx = 0;
			for (int c = 0; c < modelColNum; c++)
			{
				if (categoryFilteredIndex >= 0 && c == categoryFilteredIndex)
				{
					// The category column carries no plotted values, so it is skipped and the
					// columns after it are still loaded.
					continue; // the category column is not a data series
				}
				columnAttribute = (Attribute) this.filteredModel.getColumn(c);
				for (int x = 0; x < this.modelRowNum; x++)
				{
					// seriesNdx advances once per column, so every row of a column shares one
					// series index.
					formatAndSetRowData(columnAttribute, x, c, seriesNdx, x);
				} // x-axis loop
				seriesNdx++;
			} // model column loop

			// Initial load fills one time point per model row, starting at index zero.
			lastDataPoint = this.modelRowNum - 1;
			
		} // null check
		else
		{
			if (function.isTracing(classOf.Detail))
				function.print("WARNING: null or empty filteredModel: "
					+ ((this.filteredModel == null) ? "null" : ("" + this.filteredModel)));
		}

		function.exit();
	} // JCChartMdlRealtimeCol( PBasedTable...

	/**
	 * Append new x-axis data values to the time series and a single row of y-axis
	 * values to each data series.
	 * 
	 * @param filteredModel model for this chart, derived from
	 *          <code>unfilteredModel</code> by any filtering of the input
	 *          context.
	 * @param unfilteredModel model containing the full set of table rows and
	 *          columns.
	 * @param xValue x-axis value of the appended data point.
	 * @param shiftData a boolean identifying whether or not the chart's existing
	 *          data is "shifted" left to make room to display the newly appended
	 *          data items.
	 * @return true if the existing data was shifted or the time capacity was
	 *         increased.
	 */
	public boolean appendDataItems(PBasedTable filteredModel, PBasedTable unfilteredModel, double xValue,
			boolean shiftData)
	{
		Function function = unit.entry(entryOf.Public, "appendDataItems(PBasedTable,PBasedTable,double,boolean)");

		long startTime = System.currentTimeMillis();

		boolean sizeChanged = false;

		// Only row 0 of the new model is read below, so extra rows in the appended model are
		// ignored.
		if (filteredModel != null && filteredModel.getRowCount() > 0)
		{
			this.filteredModel = filteredModel;
			this.unfilteredModel = unfilteredModel;

			if (shiftData)
			{
				// Shifting always reports a size change so listeners redraw the whole chart, not
				// just the appended point.
				sizeChanged = true;
			}
			else if ((lastDataPoint + 1) >= xDataNum)
			{
				// expand data series so new point can be added
				increaseTimeCapacity();
				sizeChanged = true;
			}

			int i,j,k,l;

			if (shiftData)
			{
				// shift data to make room to plot appended value
				i = xData.length;
				if (i > 1)
				System.arraycopy(xData,1,xData,0,i-1);
				// The freed slot at the right end is filled with Double.MAX_VALUE, the value this
				// code treats as a hole.
				if (i>0) xData[i-1]=Double.MAX_VALUE;

				// now shift all y-items
				for ( i = 0; i < yData.length && yData[i].length>0; i++ )
				{
					k=yData[i].length;
					
					if (k>1)
					System.arraycopy(yData[i],1,yData[i],0,k-1);
					
					yData[i][k-1]=Double.MAX_VALUE;
					
					if (yDataBigDecimal!=null)
					{
						l=yDataBigDecimal[i].length;
						
						if (l>1)
							System.arraycopy(yDataBigDecimal[i],1,yDataBigDecimal[i],0,l-1);
						
						if (l>0) yDataBigDecimal[i][l-1]=HOLE_VALUE_64;
					}
				}
				if (pointLabelVector!=null)
				{
					// One label is dropped once per shift.
					pointLabelVector.remove(0);
				}
				
				if (histVector!=null && histVector.size()>lastDataPoint)
				{
					histVector.remove(0);
				}
				// After this decrement lastDataPoint can be -1 when the chart held a single point;
				// the next line maps that to index 0.
				--lastDataPoint; // last data point is shifted one to left.
			}
			
			int x = (lastDataPoint >= -1) ? lastDataPoint + 1 : 0;

			// No bounds check here: with shiftData true and a full array, x equals the old last
			// index, which the shift just freed.
			xData[x] = xValue;

			int seriesNdx = 0, modelNdx = -1;
			Attribute columnAttribute = null;
			
			for (j = 0; j < modelColNum; j++)
			{
				// History and category columns carry no plotted values, so they are skipped
				// without consuming a series index.
				if (j != historyFilteredIndex && j != categoryFilteredIndex)
				{
					columnAttribute = (Attribute) this.filteredModel.getColumn(j);
					// Only filtered row 0 is written, at time slot x.
					formatAndSetRowData(columnAttribute, 0, j, seriesNdx++, x);
				}
			}


			lastDataPoint = x;

			if (pointLabelVector != null)
			{
				Sequence filteredRow = this.filteredModel.getRow(0);

				modelNdx = -1;
				if (filteredRow instanceof PBased)
					modelNdx = getUnfilteredModelIndex((PBased) filteredRow);

				String visibleText = null;

				// A label is added only when the row maps back to the unfiltered model and a
				// category column exists; otherwise no label is added for this point.
				if (modelNdx >= 0 && this.categoryUnfilteredIndex >= 0)
				{
					Attribute cellAttribute = (Attribute)this.unfilteredModel.getColumn(this.categoryUnfilteredIndex);
					Object cellValue = this.unfilteredModel.getCell(modelNdx, this.categoryUnfilteredIndex);

					if (cellValue != null && cellAttribute != null)
						visibleText = cellAttribute.format(cellValue, false);

				}

				if (visibleText != null)
				{
					pointLabelVector.add(visibleText);

				}
			}
			
		} // null check
		else
		{
			if (function.isTracing(classOf.Detail))
				function.print("WARNING: null or empty filteredModel: "
					+ ((filteredModel == null) ? "null" : ("" + filteredModel)));
		}

		// notify listeners of data valuesChanged
		if (sizeChanged)
		{
			// Event 12 signals a structural or size change; event 11 below signals new values up
			// to lastDataPoint.
			chartDataManager.fireChartDataEvent(12, -1, -1);
		}
		else
		{
			chartDataManager.fireChartDataEvent(11, -1, this.lastDataPoint);
		}

		long finish = System.currentTimeMillis();

		if (function.isTracing(classOf.Detail))
			function.print("method execution time=" + (finish - startTime));

		return function.exitFunction(sizeChanged);
	} // appendDataItems

	/**
	 * Returns a deep copy of this chart model.
	 * 
	 * @param isPreview preview flag to set on the copy.
	 * 
	 * @return a deep copy of this chart object.
	 */
	@Override
	public Object copy(boolean isPreview)
	{
		Function function = unit.entry(entryOf.Public, "copy(boolean)");

		JCChartMdlRealtimeCol clone = new JCChartMdlRealtimeCol();
		clone.setIsPreview(isPreview);

		super.cloneDeep(clone);

		return (JCChartMdlRealtimeCol) function.exitFunction(clone);
	} // copy()

	static Unit unit = null;
	static
	{
		unit = new Unit("JCChartMdlRealtimeCol", "candle.fw.pres.adapters", "1.4");
	}
	private static final String IBMCopyright = "Licensed Materials-Property of Example Corp\n"
			+ "5724-C04\n" + "Copyright Example Corp 1998,2021 All Rights Reserved\n"
			+ "US Govt Users Restricted Rights-Use,duplication or\n"
			+ "disclosure restricted by GSA ADP Schedule Contract w/Example Corp";
}
