package candle.fw.pres.adapters;

import candle.fw.model.PBased;
import candle.fw.model.PBasedTable;
import candle.kjr.trace.Function;
import candle.kjr.trace.Unit;
import candle.kjr.trace.classOf;
import candle.kjr.trace.entryOf;

import com.klg.jclass.chart.JCAxis;
import com.objectspace.jgl.Sequence;

/**
 * Realtime variant of the row-oriented history chart model: each model row times each attribute
 * forms one data series over time.
 */
public class JCChartMdlRealtimeRow
	extends JCChartMdlHistRow
	implements JCIRealtimeChartMdl
{

	/**
	 * Constructor used by {@link #copy(boolean)}.
	 */
	protected JCChartMdlRealtimeRow()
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
	protected JCChartMdlRealtimeRow(PBasedTable filteredModel, PBasedTable unfilteredModel, String title, int xDataNum, int yDataNum,
			String yTitle,
			int frequency, int timeScale, int barWidth, int baseValue, JCAxis xAxis)
	{
		super(filteredModel, unfilteredModel, title, xDataNum, yDataNum, yTitle, frequency, timeScale, barWidth, baseValue, xAxis);
	}

	public JCChartMdlRealtimeRow(PBasedTable filteredModel, PBasedTable unfilteredModel, String yTitle, int frequency, int timeScale,
			int yDataNum, int baseValue, boolean isPreview)
	{
		super(filteredModel, unfilteredModel, yTitle, frequency, timeScale, yDataNum, baseValue, isPreview);

		Function function = unit.entry(entryOf.Public, "JCChartMdlRealtimeRow(PBasedTable, PBasedTable, double, double,int,int,String,int,int,boolean)");

		// Example: 4 rows and 3 attributes give 12 series, then capped at PLOT_MAX_NUMSERIES.
		int seriesNum = modelRowNum*attributeList.size();
		
		if (function.isTracing(classOf.Detail))
			function.print("numSeries="+seriesNum+", modelRowNum="+modelRowNum+", attributeList.size()="+attributeList.size());
		
		if (seriesNum > ChartConstants.PLOT_MAX_NUMSERIES)
			seriesNum = ChartConstants.PLOT_MAX_NUMSERIES;

		initDataTable(seriesNum, xDataNum);

		// The primary key list must exist before getUnfilteredModelIndex maps filtered rows below.
		super.buildPrimaryKeyList();

		int modelNdx = -1, row;
		Sequence filteredRow;
		for (row = 0; row < modelRowNum; row++)
		{
			modelNdx = -1;
			filteredRow = this.filteredModel.getRow(row);
			
			if (filteredRow instanceof PBased)
			{
				modelNdx = getUnfilteredModelIndex((PBased) filteredRow);
				// Rows with no match in the unfiltered model get no initial data.
				if (modelNdx >= 0)
					formatAndSetRowData(modelNdx, row, 0); // initial row data
			}
		} // all rows loop

		lastDataPoint = 0;
		
		updateStyle();

		function.exit();
	} // JCChartMdlRealtimeRow(int...

	public boolean appendDataItems(PBasedTable filteredModel, PBasedTable unfilteredModel, double xValue,
			boolean shiftData)
	{
		Function function = unit.entry(entryOf.Public, "appendDataItems(PBasedTable,double,boolean)");

		long startTime = System.currentTimeMillis();

		boolean sizeChanged = false;

		// Unlike the column model, an empty model is accepted here, and row and column counts are
		// refreshed from it.
		if (filteredModel != null)
		{

			this.filteredModel = filteredModel;
			modelRowNum = this.filteredModel.getRowCount();
			modelColNum = this.filteredModel.getColumnCount();
			this.unfilteredModel = unfilteredModel;

			// refresh the origin node column index for the new unfiltered model
			originNodeUnfilteredIdx = findColumnIndex(this.unfilteredModel, ORIGINNODE);

			// Keys are rebuilt for the new model before any row is mapped to the unfiltered model.
			buildPrimaryKeyList();

			if (shiftData)
			{
				sizeChanged = true;
			}
			else if ((lastDataPoint + 1) >= xDataNum)
			{
				// expand data series so new point can be added
				increaseTimeCapacity();
				sizeChanged = true;
			}

			int i,j,k,l;
			Sequence row;
			Object rowData;
			
			if (shiftData)
			{
				if (function.isTracing(classOf.Detail))
					function.print("before trimming, #series="+this.getNumSeries());
				
				// shift data to make room to plot appended value
				i = xData.length;
				if (i > 1)
				System.arraycopy(xData,1,xData,0,i-1);
				if (i>0)
					xData[i-1]=Double.MAX_VALUE;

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
				
				if (histVector!=null && histVector.size()>lastDataPoint)
				{
					histVector.remove(0);
				}
				
				--lastDataPoint; // last data point is shifted one to left.
				
				// remove series that are completely n/a, so legend entries no longer seen
				int removedExtraSeries = 0;
				boolean nullRow=false; 
				
				// Walks series from the end so removeSeries on index j does not renumber series
				// still to be scanned.
				for ( j = yDataRowNum - 1; j >= 0; j-- )
				{
					nullRow=true;
					if ( seriesNames[ j ] != null )
					{
						// scan series for any non hole values
						for ( i = 0;
						i < yData[ j ].length;
						i++ )
						{
							// A series counts as empty only when every slot holds the
							// Double.MAX_VALUE hole marker.
							if ( yData[ j ][ i ] != Double.MAX_VALUE )
							{
								nullRow = false;
						break;
							}
						}
					}
					if ( seriesNames[ j ] != null &&
								nullRow )
					{
						if (function.isTracing(classOf.Detail))
							function.print("removing series at index "+j+", seriesName="+seriesNames[j]+", seriesLabel="+seriesLabels[j]);
						
						removedExtraSeries = 1;
						// remove this empty series from the chart model
						super.removeSeries( j );
						
						// notify listeners of data structure change
						chartDataManager.fireChartDataEvent( 5,
								j, 0 );
						clearLegendItems();
					}
				}

				if (removedExtraSeries != 0)
				{
					if (function.isTracing(classOf.Detail))
						function.print("after trimming, #series="+this.getNumSeries());
				}
			}

			// check for need to add data space
			if ((lastDataPoint + 1) > this.xDataNum)
			{
				if (function.isTracing(classOf.Detail))
					function.print("ensureTimeCapacity, lastDataPoint=" + lastDataPoint+", xDataNum="+xDataNum);

				super.increaseTimeCapacity();
				sizeChanged = true;
			}

			++lastDataPoint;

			// Assumes capacity now covers lastDataPoint; when the shift branch ran, this reuses
			// the slot it freed.
			xData[lastDataPoint] = xValue;
			
			int seriesNdx = -1, modelNdx = -1;
			
			// map each filtered row to its index in the unfiltered model
			modelNdx = -1;
			for ( i = 0; i < this.filteredModel.getRowCount(); i++ )
			{
				seriesNdx = -1;
				row = this.filteredModel.getRow( i );
				rowData = row;
				if ( rowData instanceof PBased )
				{
					modelNdx = getUnfilteredModelIndex( ( PBased ) rowData );
										
					if (function.isTracing(classOf.Detail))
						function.print("unfilteredModelIndex="+modelNdx+", rownum="+i+", lastDataPoint="+lastDataPoint);
					
					// Rows absent from the unfiltered model get no value at this time point and
					// keep the hole marker.
					if ( modelNdx >= 0 )
						formatAndSetRowData( modelNdx, i, lastDataPoint );
				}
			}

			updateStyle();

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
			chartDataManager.fireChartDataEvent(12, -1, -1);
		}
		else
		{
			chartDataManager.fireChartDataEvent(11, -1, lastDataPoint);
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

		JCChartMdlRealtimeRow clone = new JCChartMdlRealtimeRow();
		clone.setIsPreview(isPreview);

		super.cloneDeep(clone);

		return (JCChartMdlRealtimeRow) function.exitFunction(clone);
	} // copy()

	static Unit unit = null;
	static
	{
		unit = new Unit("JCChartMdlRealtimeRow", "candle.fw.pres.adapters", "1.7");
	}

}
