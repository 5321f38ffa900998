/*
 * Extends a realtime column chart model with a sliding window of timespan seconds. Each
 * appendDataItems call turns a sample's timestamp into a date-axis value. It then compares the
 * chart's start time with the window start to decide whether the time slots must grow, delegates
 * the append to the inherited overload that takes the axis value, and records the timestamp in
 * histVector. copy builds a bare instance and lets cloneDeep fill the inherited state.
 */
package candle.fw.pres.adapters;

import candle.fw.model.PBasedTable;
import candle.kjr.trace.Function;
import candle.kjr.trace.Unit;
import candle.kjr.trace.classOf;
import candle.kjr.trace.entryOf;

import com.klg.jclass.chart.JCAxis;

import java.util.Date;

public class JCChartMdlHistRealtimeCol extends JCChartMdlRealtimeCol implements JCIHistRealtimeChartMdl
{
	private static final String IBMCopyright = "Licensed Materials-Property of IBM" +
												"\n" + 
												"5724-C04" + 
												"\n" + 
												"Copyright IBM Corp 1998,2021 All Rights Reserved" + 
												"\n" + 
												"US Govt Users Restricted Rights-Use,duplication or" +
												"\n" + 
												"disclosure restricted by GSA ADP Schedule Contract w/IBM Corp";

	/**
	 * Trace unit shared by all instances; the public constructor, appendDataItems and copy each
	 * open a Function on it.
	 */
	static Unit unit = null;

	static
	{
		unit = new Unit("JCChartMdlHistRealtimeCol", "candle.fw.pres.adapters", "1.5");
	}

	/**
	 * Window width in seconds, set by the public constructor or by copy.
	 */
	private int timespan; 



	/**
	 * For cloning only
	 */
	protected JCChartMdlHistRealtimeCol()
	{
	}
	
	
	public JCChartMdlHistRealtimeCol(PBasedTable filteredModel, PBasedTable unfilteredModel,
									 String categoryAttrId, int categoryFilteredColumnNum, int categoryUnfilteredColumnNum,
									 String historyAttrId, int historyFilteredColumnNum, int historyUnfilteredColumnNum,
									 int refreshRate, int attVecSize, int timespan, JCAxis a)
	{
		super(filteredModel, unfilteredModel,
			  categoryAttrId, categoryFilteredColumnNum, categoryUnfilteredColumnNum,
			  historyAttrId, historyFilteredColumnNum, historyUnfilteredColumnNum,
			  refreshRate, attVecSize, a);

		String methodName = null;
		methodName = "JCChartMdlHistRealtimeCol(PBasedTable, PBasedTable, String, int, int, String, int, int, boolean, int,int,int)";
		Function fn = unit.entry(entryOf.Public, methodName);

		// Assigned only after super(...) returns, so it is still 0 while the superclass
		// constructor runs.
		this.timespan = timespan;

		fn.exit();
	}


	/**
	 * A null filteredModel keeps the stored models and indexes, and an empty model only traces a
	 * warning. The result is true if the delegated append changed the model, or if the chart's
	 * first date is after the window start and either the point lies past the axis max or all
	 * slots are used.
	 */
	public boolean appendDataItems(PBasedTable filteredModel, PBasedTable unfilteredModel, int categoryUnfilteredIndex,
								   int categoryFilteredIndex, int historyUnfilteredIndex, int historyFilteredIndex, long timestamp, JCAxis a)
	{
		String methodName = null;
		methodName = "appendDataItems(PBasedTable,PBasedTable,int,int,long,JCAxis)";
		Function fn =  unit.entry(entryOf.Public, methodName);

		long startTime = System.currentTimeMillis();

		boolean addPtUndoable = false;
		boolean addSeriesUndoable = false;
		boolean moveIndexUndoable = false;
		boolean modelChanged = false;

		if (filteredModel != null)
		{
			this.filteredModel = filteredModel;
			modelRowNum = this.filteredModel.getRowCount();
			modelColNum = this.filteredModel.getColumnCount();
			this.unfilteredModel = unfilteredModel;
			this.categoryUnfilteredIndex = categoryUnfilteredIndex;
			this.categoryFilteredIndex = categoryFilteredIndex;
			this.historyUnfilteredIndex = historyUnfilteredIndex;
			this.historyFilteredIndex = historyFilteredIndex;
		}

		if (modelRowNum > 0)
		{
			Date tstamp = new Date(timestamp);
			double x = a.dateToValue(tstamp);
			// timespan is in seconds and the product is long arithmetic; e.g. 3600 gives startdate
			// one hour before timestamp.
			Date startdate = new Date(timestamp - timespan*1000L);
			Date firstdate = a.valueToDate(getStartTime());
			// firstdate after startdate means the chart still begins inside the window. Example:
			// timespan 3600, timestamp 12:00 and chart start 11:30; 11:30 is after 11:00, so with
			// lastDataPoint 9 and xDataNum 10 capacity grows. A start at or before the window
			// start instead passes addPtUndoable as true.
			if (a.getMax() < x)
			{
				if (firstdate.after(startdate)) 
				{
					addPtUndoable = false;
					if (lastDataPoint + 1 >= xDataNum)
					{
						addSeriesUndoable = true;
					}
					else
					{
						moveIndexUndoable = true;
					}
				}
				else
				{
					addPtUndoable = true;
				}
			}
			else
			{
				if (firstdate.after(startdate)) 
				{
					if (lastDataPoint + 1 >= xDataNum)
					{
						addSeriesUndoable = true;
					}
				}
				else
				{
					addPtUndoable = true;
				}
			}

			if (addSeriesUndoable)
			{
				// make sure there is enough room on the axis for the starting time
				int max = -1;
				// Example: xDataNum 10, refreshRate 60, timespan 3600 and a timestamp 1800 s after
				// firstdate give max = 10 + 1800000/60000 = 40, so ensureTimeCapacity(40) is
				// called. With unusable rates, or with a timestamp past the window end, max stays
				// at most 10 and increaseTimeCapacity is used.
				if (refreshRate > 0 && timespan >= 0 && timespan > refreshRate)
				{
					Date seriesEndDate = new Date(firstdate.getTime() + timespan*1000L);
					max = xDataNum + (int) ((seriesEndDate.getTime() - timestamp) / (refreshRate*1000));
				}
				if (max <= xDataNum)
				{
					increaseTimeCapacity();
				}
				else
				{
					ensureTimeCapacity(max);
				}

				addPtUndoable = false;
			}

			// add current data point 
			modelChanged = appendDataItems(filteredModel, unfilteredModel, x, addPtUndoable);

			// histVector may be null; when present it receives each timestamp in call order.
			if (histVector != null)
			{
				histVector.add(tstamp);
			}
		}
		else
		{
			if (fn.isTracing(classOf.Detail))
			{
				fn.print("WARNING: empty filteredModel: " + filteredModel);
			}
		}

		if (fn.isTracing(classOf.Detail))
		{
			fn.print("method execution time=" + (System.currentTimeMillis() - startTime));
		}

		return fn.exitFunction(modelChanged || addSeriesUndoable || moveIndexUndoable);
	}

	@Override
	public Object copy(boolean preview)
	{
		String methodName = null;
		methodName = "copy(boolean)";
		Function fn =  unit.entry(entryOf.Public, methodName);

		JCChartMdlHistRealtimeCol newobj = new JCChartMdlHistRealtimeCol();
		newobj.setIsPreview(preview);
		// cloneDeep belongs to the superclass and cannot see the private timespan, so it is copied
		// here.
		newobj.timespan = timespan;
		super.cloneDeep(newobj);
		return fn.exitFunction(newobj);
	}


}
