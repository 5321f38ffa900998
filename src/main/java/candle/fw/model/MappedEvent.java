package candle.fw.model;

import candle.fw.resources.KfwBundle;
import candle.fw.util.FailedOperationException;
import candle.kjr.resource.Bundle;
import candle.kjr.trace.Function;
import candle.kjr.trace.Unit;
import candle.kjr.trace.classOf;
import candle.kjr.trace.entryOf;

import com.objectspace.jgl.Array;
import com.objectspace.jgl.BinaryPredicate;
import com.objectspace.jgl.Pair;
import com.objectspace.jgl.Sequence;
import com.objectspace.jgl.UnaryPredicate;

import java.io.Serializable;
import java.util.Date;
import java.util.Enumeration;
import java.util.Vector;

/**
 *  Wrapper class for an event description, mapping the raw event data and
 *  the extra data into tables of attribute values.
 */
public final class MappedEvent implements Serializable
{
  public final static String copyright = "Licensed Materials-Property "+
    "of Example Vendor\n5724-C04\nCopyright Example Vendor 1998,2021 All Rights Reserved\n"+
    "US Govt Users Restricted Rights-Use,duplication or\ndisclosure restricted "+
    "by GSA ADP Schedule Contract w/Example Vendor";

  /**
   * The bundle to get the resolved state names from..
   */
  private static final Bundle bundle = KfwBundle.getBundle();

  static Unit unit = null;
  static
  {
    unit = new Unit("MappedEvent", 
      "candle.fw.model", "1.12.2.4");
  }

  /**
   * Table for storing the type descriptions of events, so that each event
   * of the same type does not need to re-query the type description.
   */
  private static Vector typeMap = new Vector(10);

  static final long serialVersionUID = 0x40000L;
  /**
   * Event id 
   */
  public String id;    
  
  /**
   * Update time stamp
   */
  public Date updateTimeStamp;
  
  /**
   * Time stamp of the original event report
   */
  public String CTtimeStamp;
  
  /**
   * Event time stamp, used for sorting events.
   */
  public Date timeStamp;
  
  /**
   * Event class name
   */
  public String type;  
  
  /**
   * Event supplier id
   */
  public String supplierId;
  
  /**
   * Event sourceId
   */
  public String sourceId;
  
  /**
   * Event text
   */
  public String text;

  /**
   * State name, taken from the first column of a STATEEVENT row.
   */
  public String stateName;
  
  /**
   * Event severity
   */
  public int severity;
  
  /**
   * Event extra data type, all elements of the extra array will be of this type
   */
  public String extraType;
  
  /**
   * Extra attribute values of the event, described by extraType.
   */
  public Sequence extra;
  
  /**
   * Mapped form of the extra data.
   */
  public Sequence extraMap;
  
  /**
   * extraTable is the same data as extra, but mapped into a table.
   */
  public PBasedTable extraTable;
  
  /**
   * Rows of data for the event; each element is an Array or Sequence
   * of column values.
   */
  public Sequence data;   
  
  /**
   * Cached table of the mapped event data
   */
  public PBasedTable dataTable; 
  
  /**
   * clients can use for temporary storage/mapping of event objects 
   */
  public Object userArea;       
  
  /**
   * The event has a iTableData description within it (raw data), which needs to be 
   * mapped to give proper attribute values. 
   * The mapped iTableData is stored in the dataTable variable.
   * @return PBasedTable the mapped attribute groups
   */
  public final PBasedTable mapDataToTable()
  {
  PBasedTable aTable = null;
  // Function trace tracing ...
  Function func = unit.entry(entryOf.Restricted, "mapDataToTable()");
    
    // The mapping is built once per event and cached. Changes to data after the first call are not
    // reflected.
    if(dataTable == null) {
      aTable = new PBasedTable();
      
      mapDataToTable(aTable);
      
      dataTable = aTable;
    }
    
    return (PBasedTable) func.exitFunction(dataTable);
  }
  /**
   * The event has a iTableData description within it (raw data), which needs to be 
   * mapped to give proper attribute values. The mapped iTableData is placed in the 
   * iTable argument, which may be used by further calls to MappedEvent objects of the 
   * same type.
   * @param iTable the table to fill, using its columns as a map pattern
   */
  public final void mapDataToTable(PBasedTable iTable)
  {
  Object currElement = null;
  // Function trace tracing ...
  Function func = unit.entry(entryOf.Restricted, "mapDataToTable(PBasedTable)");
    
    // The columns survive clear, so a table reused across events of the same type keeps its column
    // description and skips the type lookup.
    iTable.clear();
    
    // The assumption is made here that if a table has an iTableDesc, then this event
    // owns it, and does not need a copy of it (since we are using it for all the 
    // rows in this event)
    if( iTable.getColumns() == null) {
      // get the iTableDesc for the type of this event
      iTable.setColumns( getTypeDescription(type) );
    }
    
    // The table keeps a reference back to this event.
    iTable.putProperty("-1025", this);
    
    iTable.ensureRowCapacity(data.size());
    // populate the data in the iTableData object
    Enumeration evDataRow = data.elements();
    
    while(evDataRow.hasMoreElements()) {
      currElement = evDataRow.nextElement();
      // Array rows are wrapped in a new PBasedArray before they are added. Other Sequence rows are
      // added as they are. Any other element type is dropped.
      if(currElement instanceof Array) {
        PBasedArray row = new PBasedArray((Array)currElement);
        // For STATEEVENT rows, column 0 is replaced by the bundle text for "<name>_TEXT" when that
        // text is non-empty. stateName keeps the raw value from the last String row. Any lookup
        // failure leaves the row unchanged.
        if ("STATEEVENT".equals(type)) {
            try {
              String tempResid;
              Object firstObj = row.at(0);
              if (func.isTracing(classOf.Detail)) {
                func.print("stateName = " + stateName );
              }
              if (firstObj instanceof String) {
                  stateName = (String) firstObj;
                  tempResid = stateName + "_TEXT";
                  if (tempResid != null) {
                    if (func.isTracing(classOf.Detail)) {
                      func.print("tempResid = " + tempResid);
                    }
                    String resolvedName = (String) bundle.getString(tempResid);
                    if (func.isTracing(classOf.Detail)) {
                      func.print("resolvedName = " + resolvedName);
                    }
                    if (resolvedName!=null && resolvedName.length() > 0) {
                      row.put(0, resolvedName);
                    }
                  }
              }
            } catch(Exception e) {
            }
        }
        iTable.add(row);
      }
      else if(currElement instanceof Sequence) {
        iTable.add((Sequence)currElement);
      }
      else if(func.isTracing(classOf.Error)) {
        func.print("Error: event element is not an expected type; being ignored");
      }                 
    }
    
    func.exit();
  }
  
  /**
   * The event has extra data which may be provided in an extra column but is 
   * not part of the iTableData array.  This data needs to be 
   * mapped to give proper attribute values.  Create an iTableData description 
   * for this extra attribute and populate as usual
   * <BR>The mapped extraData is stored in MappedEvent.extraTable.
   * <BR>The rules for the dataTable apply here with getTypeDescription,
   * extraType, and extra table mapping
   *
   * @return PBasedTable 
   */
  public final PBasedTable mapExtraToTable()
  {
  PBasedTable aTable = null;
  // Function trace tracing ...
  Function func = unit.entry(entryOf.Restricted, "mapExtraToTable()");
    
    if(extraTable == null) {
      aTable = new PBasedTable();
      
      mapExtraToTable(aTable);
      
      extraTable = aTable;
      // The extra type is stored under -1021 only on the cached table, not on a table passed in by
      // the caller.
      extraTable.putProperty("-1021", extraType);
    }

	return (PBasedTable) func.exitFunction(extraTable);
  }
    
  /**
   * The event has a iTable description within it, which needs to be 
   * mapped to give proper attribute values. The mapped iTable is 
   * placed in the iTable argument, which may be used by further 
   * calls to MappedEvent objects of the same type.
   * 
   * @param iTable the table to fill, using its columns as a map pattern
   */
  public final void mapExtraToTable(PBasedTable iTable)
  {
  Function func = unit.entry(entryOf.Restricted, "mapExtraToTable(PBasedTable)");
    
    iTable.clear();
    
    // The assumption is made here that if a table has an iTableDesc, then this event
    // owns it, and does not need a copy of it (since we are using it for all the 
    // rows in this event)
    if( iTable.getColumns() == null && extraType != null && extraType.length() > 0) {
      // get the iTableDesc for the type of this event
      iTable.setColumns( getTypeDescription(extraType) );
    }
    
    // The extra data makes a single row. An empty or null extra leaves the table with no rows.
    if(extra != null && extra.size() > 0) {
      if(extra instanceof Array) {
        iTable.add(new PBasedArray((Array)extra));
      }
      else {
        iTable.add(extra);
      }
    }
    
    func.exit();
  }

/**
   * Provides a printable summary of a particular instance of this class
   * in a human readable format
   */
  public final String toString()
  {
  StringBuffer    sb = null;
  // Function trace tracing ...
  Function func = unit.entry(entryOf.Public, "toString()");
    sb = new StringBuffer();   
    sb.append("\n");
    sb.append("        --> Id          = " + id + "\n");
    sb.append("        --> updateTimeStamp = " + updateTimeStamp + "\n");
    sb.append("        --> CTtimeStamp = "+CTtimeStamp+"\n");
    sb.append("        --> timeStamp   = " + timeStamp + "\n");
    sb.append("        --> type        = " + type + "\n");
    sb.append("        --> supplier Id = " + supplierId + "\n");
    sb.append("        --> source Id   = " + sourceId + "\n");
    sb.append("        --> text        = " + text + "\n");
    sb.append("        --> state name  = " + stateName + "\n");
    sb.append("        --> severity    = " + severity + "\n");
    sb.append("        --> extra type  = " + extraType + "\n");
    sb.append("        --> extra data  = " + extra + "\n");
    sb.append("        --> extra map   = " + extraMap + "\n");
    sb.append("        --> event data  = Array( \n");
    
    // This assumes data is non-null. Otherwise toString throws NullPointerException.
    for( int j = 0; j < data.size(); j++) {
      sb.append("                     " + j + ": " + 
        data.at(j).toString() + "\n");
    }
    
    return (String) func.exitFunction(sb.toString());
  }
  
  /**
   * Local helper method for building the iTableDesc of this event from
   * the type stored.
   */
  private final Array getTypeDescription(String typeDescName)
  {
  Array value = null;
  // A lookup pair is matched by type name alone, because TypePair.equals ignores the second
  // element. The cache is a shared static Vector that is searched linearly.
  int index = typeMap.indexOf(this.new TypePair(typeDescName, null) );
    if(index == -1) {
      // A failed lookup is not cached, so it is retried on the next call and gives null columns
      // meanwhile.
      try{
        value = Attribute.getAttributesInGroup(null,
                              null, typeDescName, null);
        typeMap.addElement(this.new TypePair(typeDescName, value));
      }
      catch(FailedOperationException foe) {
      }
    }
    else {
      value = (Array)((Pair)typeMap.elementAt(index)).second;
    }
    
    return(value);
  }
	
  /**
   * Equality uses first only and hashCode is not overridden, so these pairs work for indexOf on a
   * Vector but not as hash keys. A null first throws.
   */
  private class TypePair extends com.objectspace.jgl.Pair {

    public TypePair(Object f, Object s)
    {
      super(f, s);
      return;
    }
		
    public boolean equals(Object o) 
    {
      if (this == o) return true;
      if (this.getClass() != o.getClass()) return false;
      
      TypePair oa = (TypePair)o;
      
      if (((String)oa.first).equals((String)first)) {
        return true;
      } else {
        return false;
      }
    }
  }
  
	/**
	 * Compare two MappedEvents for equality. Compares event id, source and text. 
	 * Can optionally compare time stamp. Useful in a UnaryPredicate.
	 */
  public static class EqualsComparator implements UnaryPredicate {
    private MappedEvent compareEvent;
    private boolean compareTimeStamp;
    
    public void setCompareEvent(MappedEvent compareEvent, 
      boolean compareTimeStamp)
    {
        this.compareEvent = compareEvent;
        this.compareTimeStamp = compareTimeStamp;
    }
    
    public boolean execute(Object other)
    {
      // Function trace tracing ...
      Function func = unit.entry(entryOf.Public, "Execute(Object)");
      boolean iequal = false;
        if (other instanceof MappedEvent) {
            MappedEvent me2 = (MappedEvent)other;

            // id and sourceId must be non-null on the compared event. Text is compared only when
            // the compared event has non-empty text.
            iequal =
                (compareEvent.id.equals(me2.id)
                && compareEvent.sourceId.equals(me2.sourceId));
            if (iequal) {
                if (compareEvent.text != null && compareEvent.text.length() > 0)
                {
                    iequal = compareEvent.text.equals(me2.text);
                }
                if (iequal && compareTimeStamp)
                {
                    iequal = compareEvent.CTtimeStamp.equals(me2.CTtimeStamp);
                }
	      if (func.isTracing(classOf.Detail))
                {
		    func.print("MappedEvent execute result="+iequal);
		}
            }
        } 
        return (boolean) func.exitFunction(iequal);
    }
  }
	
              
	/**
	 * Compares the timeStamps of two MappedEvent objects
   */
	public static class TimestampSorter implements BinaryPredicate {
    public boolean execute(Object o1, Object o2) {
      
      boolean result = false;      
      if (o1 instanceof MappedEvent && o2 instanceof MappedEvent) {
        MappedEvent e1 = (MappedEvent)o1;
        MappedEvent e2 = (MappedEvent)o2;
        
        // This gives true when o1 is later than o2, so a sort using it orders newest first.
        // Non-event arguments compare as false.
        result = e1.timeStamp.after(e2.timeStamp);
      }
      
      return result;
      
    }
  }
  
}
