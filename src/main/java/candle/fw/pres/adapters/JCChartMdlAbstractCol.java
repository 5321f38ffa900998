/*
 * Base for column-oriented chart models that keep an optional list of point labels beside the data
 * held by the labelled chart model superclass. The labels are exposed as an array, which may be
 * shortened, and they are released on cleanup, printed in the debug text and copied into clones.
 * The vector is protected and is filled elsewhere; here it is only read, copied and released.
 */
package candle.fw.pres.adapters;

import candle.fw.model.PBasedTable;
import candle.kjr.trace.Function;
import candle.kjr.trace.Unit;
import candle.kjr.trace.classOf;
import candle.kjr.trace.entryOf;
import candle.kjr.util.StringUtility;

import com.klg.jclass.chart.JCAxis;

import java.util.Vector;

abstract class JCChartMdlAbstractCol extends JCLabelledChartModel {
   static Unit unit = null;
	
    static {
        unit = new Unit("JCChartMdlAbstractCol",
                        "candle.fw.pres.adapters","1.2");
    }

	/**
	 * A null vector means no labels, and getPointLabels treats an empty vector the same way.
	 */
	protected Vector<String> pointLabelVector = null;

	protected JCChartMdlAbstractCol() {
		super();
	}
	protected JCChartMdlAbstractCol(PBasedTable dataModel, String dataModelDesc,
	int xOffset, int yOffset, int xDataDisplayNum, int yDataDisplayNum,
	boolean noButtons) {
		super(dataModel, dataModelDesc, xOffset, yOffset, xDataDisplayNum, yDataDisplayNum,
		noButtons);
	}
	protected JCChartMdlAbstractCol(PBasedTable originalDataModel, PBasedTable filteredModel, String dataModelDesc, int xOffset, int yOffset, String preFilterHashKey, int filteredRowNum, int filteredColumnNum, int fromRow, int toRow, JCAxis xAxis) {
		super(originalDataModel, filteredModel, dataModelDesc,  xOffset,  yOffset,  preFilterHashKey,  filteredRowNum,  filteredColumnNum,  fromRow,  toRow,  xAxis);
	}
	/**
	 * <P>Returns the point labels.</P>
	 * 
	 * @return     The Java Object containing the point labels.
	 */
	public String[] getPointLabels() 
	{
		String[] labels = null;

		// Returns null rather than an empty array when there are no labels, so callers must check
		// for null before using the result.
		if (pointLabelVector!=null &&
			pointLabelVector.size()>0)
		{
			labels = new String[pointLabelVector.size()];
			pointLabelVector.toArray(labels);
		}
		
		// große labels eventuell verkürzen
		if (labels!=null && labels.length>0 && truncatePointLabels) labels = StringUtility.truncate(labels);

		return labels;
	}
	/**
	* Perform necessary cleanup
	*/
	public void cleanup() 
	{
		Function tsu = unit.entry(entryOf.Public,"cleanup()");

		// The vector is emptied and dropped before the superclass cleans up its own state.
		if (pointLabelVector!=null) {
			pointLabelVector.clear();
			pointLabelVector = null;
		}
		super.cleanup();
		tsu.exit();
	}
	/** 
	 * Dump the contents of this JCChartModel instance.
	 */
	public void dumpChartModel(  )
	{
		Function tsu = unit.entry(entryOf.Public,"dumpChartModel()");

		// The full toString text is built only when detail tracing is on.
		if (tsu.isTracing(classOf.Detail))
			tsu.print(this.toString());
		tsu.exit();

	}
	/** 
	 * Return a debugging description of the contents of this JCChartModel instance.
	 */
	public String toString(  )
	{
		Function tsu = unit.entry(entryOf.Public,"toString()");

		StringBuffer s = new StringBuffer(super.toString());
		s.append(StringUtility.NEWLINE);

		if (pointLabelVector!=null) 
		{
			// Appends one line per label, such as "pointLabelVector.elementAt( 0 )=..." followed
			// by a newline.
			for ( int colIdx = 0; colIdx < pointLabelVector.size(); colIdx++ ) 
				s.append("pointLabelVector.elementAt( " + colIdx + " )=" + pointLabelVector.elementAt(colIdx) + StringUtility.NEWLINE );
		}

		return (String)tsu.exitFunction( s.toString() );
	}
	/**
	 * Clone a copy of this object.
	 */
	protected JCChartMdlAbstractCol cloneDeep(JCChartMdlAbstractCol cloned)
	{
		if (pointLabelVector!=null) 
		{
			// Vector.clone is shallow, so the copy gets its own vector but shares the String
			// elements. Strings are immutable, so sharing them does no harm.
			cloned.pointLabelVector = (Vector)pointLabelVector.clone();
		} 
		else 
		{
  			// The field is set to null explicitly so that the clone never keeps labels of its own
  			// when the source has none.
  			cloned.pointLabelVector = null;
  		}
		// The superclass copies its own fields into the same target object, which is then returned
		// to the caller.
		super.cloneDeep(cloned);
	
		return cloned;
	}
}
