/*
 * Row-oriented form of the historical realtime chart model that keeps a window of timespan
 * seconds. appendDataItems converts each sample's timestamp to a date-axis value and compares the
 * chart's start time with the window start to decide whether the time slots must grow. It then
 * passes the point to the inherited overload that takes that value and adds the timestamp to
 * histVector. copy makes a bare instance and fills the inherited state with cloneDeep.
 */
package candle.fw.pres.adapters;

import candle.fw.model.PBasedTable;
import candle.kjr.trace.Function;
import candle.kjr.trace.Unit;
import candle.kjr.trace.classOf;
import candle.kjr.trace.entryOf;

import com.klg.jclass.chart.JCAxis;

import java.util.Date;

public class JCChartMdlHistRealtimeRow extends JCChartMdlRealtimeRow implements JCIHistRealtimeChartMdl
{
	private static final String IBMCopyright = "Licensed Materials-Property of IBM"
			+ "\n" + "5724-C04"
			+ "\n"
			+ "Copyright IBM Corp 1998,2021 All Rights Reserved"
			+ "\n" + "US Govt Users Restricted Rights-Use,duplication or"
			+ "\n" + "disclosure restricted by GSA ADP Schedule Contract w/IBM Corp";

	/**
	 * Trace unit shared by all instances for entry and exit tracing.
	 */
	static Unit unit = null;

	static
	{
		unit = new Unit("JCChartMdlHistRealtimeRow", "candle.fw.pres.adapters", "1.5");
	}

	/**
	 * Window width in seconds; read by appendDataItems and carried over by copy.
	 */
	private int timespan;

	/**
	 * For cloning only
	 */
	protected JCChartMdlHistRealtimeRow()
	{
	}

	public JCChartMdlHistRealtimeRow(PBasedTable filteredModel, PBasedTable unfilteredModel,
			String categoryAttrId, int categoryFilteredColumnNum, int categoryUnfilteredColumnNum,
			String historyAttrId, int historyFilteredColumnNum, int historyUnfilteredColumnNum,
			int refreshRate, int attVecSize, int timespan, JCAxis a)
	{
		super(filteredModel, unfilteredModel,
				categoryAttrId, categoryFilteredColumnNum, categoryUnfilteredColumnNum,
				historyAttrId, historyFilteredColumnNum, historyUnfilteredColumnNum,
				refreshRate, attVecSize, a);

		String methodName = null;
		methodName = "JCChartMdlHistRealtimeRow(PBasedTable, PBasedTable, String, int, int, String, int, int, boolean, int,int,int)";
		Function fn = unit.entry(entryOf.Public, methodName);

		this.timespan = timespan;

		fn.exit();
	}

	/**
	 * Unlike the column variant there is no modelRowNum check: the timestamp is converted, slots
	 * may grow, and the point is appended and recorded even for an empty model. Returns true on a
	 * model change, a slot resize, or a point past the axis max while slots remain.
	 */
	public boolean appendDataItems(PBasedTable filteredModel, PBasedTable unfilteredModel, int categoryUnfilteredIndex,
			int categoryFilteredIndex, int historyUnfilteredIndex, int historyFilteredIndex, long timestamp,
			JCAxis a)
	{
		String methodName = null;
		methodName = "appendDataItems(PBasedTable,PBasedTable,int,int,long,JCAxis)";
		Function fn = unit.entry(entryOf.Public, methodName);

		long startTime = System.currentTimeMillis();

		boolean addPtUndoable = false;
		boolean addSeriesUndoable = false;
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

		boolean moveIndexUndoable = false;
		Date tstamp = new Date(timestamp);
		double x = a.dateToValue(tstamp);
		// long arithmetic: timespan*1000L holds any int number of seconds; 600 gives startdate ten
		// minutes before timestamp.
		Date startdate = new Date(timestamp - timespan * 1000L);
		Date firstdate = a.valueToDate(getStartTime());
		// A chart start later than startdate keeps addPtUndoable false and sets the resize flag
		// once lastDataPoint + 1 reaches xDataNum, for example with 10 of 10 slots used. Otherwise
		// the point is appended with addPtUndoable true.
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
			// max adds to xDataNum the refreshes between timestamp and firstdate + timespan. When
			// the rates are unusable or that end has passed, max is at most xDataNum and
			// increaseTimeCapacity is used instead.
			if (refreshRate > 0 && timespan >= 0 && timespan > refreshRate)
			{
				Date seriesEndDate = new Date(firstdate.getTime() + timespan * 1000L);
				max = xDataNum + (int) ((seriesEndDate.getTime() - timestamp) / (refreshRate * 1000));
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

		modelChanged = appendDataItems(filteredModel, unfilteredModel, x, addPtUndoable);

		// histVector may be null; otherwise it receives each timestamp in call order.
		if (histVector != null)
		{
			histVector.add(tstamp);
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
		Function fn = unit.entry(entryOf.Public, methodName);

		JCChartMdlHistRealtimeRow newobj = new JCChartMdlHistRealtimeRow();
		newobj.setIsPreview(preview);
		// The private timespan is outside cloneDeep's reach and is copied explicitly.
		newobj.timespan = timespan;
		super.cloneDeep(newobj);
		return fn.exitFunction(newobj);
	}

}
