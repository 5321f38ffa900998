package candle.fw.model.filters;

import candle.fw.functions.FunctorMgr;
import candle.fw.model.CodecSerializable;
import candle.fw.model.FactoryBased;
import candle.fw.model.InvalidObjException;
import candle.fw.model.MutablePBased;
import candle.fw.model.ObjectCloneHelper;
import candle.fw.model.PBased;
import candle.fw.model.PBasedArray;
import candle.fw.model.PropertySet;
import candle.fw.util.FailedOperationException;
import candle.fw.util.NamedValueContainer;
import candle.fw.util.StateAsPBasedHandler;
import candle.fw.util.ThresholdDefinition;
import candle.fw.util.ThresholdResult;
import candle.kjr.trace.Function;
import candle.kjr.trace.Unit;
import candle.kjr.trace.classOf;
import candle.kjr.trace.entryOf;

import com.objectspace.jgl.Array;
import com.objectspace.jgl.Container;
import com.objectspace.jgl.ForwardIterator;
import com.objectspace.jgl.Pair;
import com.objectspace.jgl.algorithms.Copying;

import java.util.Hashtable;

/** This class evaluates sets of threshold expressions for a set of rows
 * and produces a result for each set of expressions.  
 */
public class ThresholdFilter implements Filter, FactoryBased,
StateAsPBasedHandler, CodecSerializable {

  public static final String IBMCopyright = "Licensed Materials-Property of Example Vendor\n"
      + "5724-C04\n"
      + "Copyright Example Vendor 1998,2021 All Rights Reserved\n"
      + "US Govt Users Restricted Rights-Use,duplication or\n"
      + "disclosure restricted by GSA ADP Schedule Contract w/Example Vendor";

  /** Set trace unit name to "ThresholdFilter".*/
  static Unit unit = null;

  static {
    unit = new Unit("ThresholdFilter", "candle.fw.model.filters", "1.7");
  }

  /** ThresholdDefinition -- defines the thresholds to be used to
   * evaluate the rows
   */
  private ThresholdDefinition thresholdDef;


  /**
   * 1 << 18 is 262144.
   */
  private static final long serialVersionUID = 1 << 18;

  /**
   * ThresholdFilter
   *
   * constructor
   * 
   * 
   * @param param
   *            ThresholdDefinition -- defines the thresholds to be used to
   *            evaluate the rows.
   *            
   */
  public ThresholdFilter(ThresholdDefinition param) {
    Function f = unit.entry(entryOf.Public, "ThresholdFilter(ThresholdDefinition)");
    if (param==null)
      throw new NullPointerException();
    thresholdDef = param;
    f.exit();
  }

  /**
   * ThresholdFilter
   *
   * constructor
   * 
   * 
   * @param paramString serialized ThresholdDefinition
   * 
   */
  public ThresholdFilter(String paramString) {
    Function f =  unit.entry(entryOf.Public, "ThresholdFilter(String)");
    if (paramString==null)
      throw new NullPointerException();
    thresholdDef = new ThresholdDefinition(paramString);
    f.exit();
  }
  
  /**
   * ThresholdFilter
   *
   * constructor
   * 
   * @param obj String or ThresholdDefinition
   * 
   */
  public ThresholdFilter(Object obj) {
    Function f =  unit.entry(entryOf.Public, "ThresholdFilter(Object)");
    // Only ThresholdDefinition and String are accepted. This constructor is chosen when the
    // argument's static type is Object; a String-typed argument selects the String constructor
    // instead.
    if (obj!=null) {
      if  (obj instanceof ThresholdDefinition) {
        thresholdDef = (ThresholdDefinition) obj;
      } else if (obj instanceof String) {
        thresholdDef = new ThresholdDefinition((String) obj);
      } else {
        throw new IllegalArgumentException("Object argument not of proper type");
      }
      f.exit();
      return;
    }
    throw new NullPointerException();
  }

  /**
   * ThresholdFilter
   *
   * default constructor
   * 
   */
  public ThresholdFilter() {
    // Leaves thresholdDef null; execute then passes rows through and registers no results.
    unit.entry(entryOf.Public, "ThresholdFilter()").exit();
  }



  /**
   * Populates the filter's instance variables from the definition retrieved
   * from the mutable PBased argument. No cloning is performed.
   * 
   * 
   * @param desc
   *            A MutablePBased containing a definition of the filter.
   * 
   * @throws InvalidObjException
   *             If the newly imported definition for this filter is invalid.
   * 
   */
  public Object initialize(MutablePBased desc)
      throws InvalidObjException {

    Function f = unit.entry(entryOf.Public, "initialize(MutablePBased)");
    if (desc == null) {
      throw new NullPointerException();
    }

    Object tmp = null;
    // A missing "-4055" keeps the current definition; a value of another type fails with
    // ClassCastException.
    if ((tmp = desc.getProperty("-4055")) != null) {
      this.thresholdDef = (ThresholdDefinition) tmp;
    }
    return f.exitFunction(this);
    
  }

  /**
   * execute
   * 
   * performs the threshold evaluation.
   * 
   * 
   * @param input
   *            container containing the current input.
   * @param output
   *            container to contain the result of this stage in the model
   *            processing.
   * @return The first Container to be traversed by an iterator compatible with
   *         the Iterator class created from this result's restart method.
   */
  public ForwardIterator execute(NamedValueContainer input,
      NamedValueContainer output) throws FailedOperationException {
    Function f = unit.entry(entryOf.Public,
        "execute(NamedValueContainer,NamedValueContainer)");
    if (input == null || output == null)
      throw new NullPointerException();
    ForwardIterator currPos = null;
    int positionCounter = 0;
    Array tr = null;
    Container nextElement = null;
    ThresholdResult tmpTr = null;
    Pair tmpResult = null;
    Hashtable clientMap = new Hashtable();
    
    try {
      // An empty input leaves currPos null, so the loop is skipped and an empty map is registered.
      if (input.size() > 0)
        currPos = (ForwardIterator) input.elements();
      while (currPos != null && currPos.hasMoreElements() ) {
        tr = null;
        if (thresholdDef != null)
          tr = thresholdDef.evaluate(input, currPos, FunctorMgr.getManager());
        nextElement = (Container) currPos.get();
        if (thresholdDef == null) {
          // With no definition, rows pass through as the same objects, and any "-1030" on a
          // MutablePBased row is removed from that row itself.
          if (nextElement instanceof MutablePBased)
            ((MutablePBased) nextElement).removeProperty("-1030");
          output.add(nextElement);
        } else {
          if (tr != null) {
            // position counts only rows that received a result, not all input rows. Example:
            // results on input rows 0 and 2 give positions 0 and 1.
            int position = positionCounter++;
            final PBasedArray notSharedWithInput;
            if(nextElement instanceof PBased) {
              notSharedWithInput = new PBasedArray();
              notSharedWithInput.setProperties((PBased) ObjectCloneHelper.cloneShallow(((PBased) nextElement).getProperties()));
            } else {
              notSharedWithInput = new PBasedArray();
            }
            // copy the row values into the new array
            Copying.copy(nextElement, notSharedWithInput);
            Array currResultCollector = new Array();
            // Results go under "-1030" on the new PBasedArray, not on the input row object. The
            // list is filled after it is attached, so the stored property holds all entries.
            notSharedWithInput.putProperty("-1030", currResultCollector);
            for (int ii = 0; ii < tr.size(); ii++) {
              tmpTr = (ThresholdResult) tr.at(ii);
              for (int jj = 0; jj < tmpTr.predicateIDS.size(); jj++) {
                // One entry is added per predicate ID, shaped Pair(predicateID, Pair(threshold id,
                // Pair(predicates, iconBased))). Example: two results with two and one predicate
                // IDs give three entries.
                tmpResult = new Pair(tmpTr.predicateIDS.at(jj), new Pair(new Integer(
                    tmpTr.id), new Pair(tmpTr.predicates,
                    tmpTr.iconBased ? Boolean.TRUE : Boolean.FALSE)));
                currResultCollector.add(tmpResult);
              }
            }
            output.add(notSharedWithInput);

            // save data for access by client object
            Object key = notSharedWithInput.getProperty("-1020");
            Integer tmpKey = new Integer(position);
            // A row without a "-1020" property is keyed by its position. Rows sharing a "-1020"
            // value overwrite each other, so the last one is kept. Each value is Pair(position,
            // result list).
            key = key != null ? key : tmpKey;
            clientMap.put(key, new Pair(tmpKey, currResultCollector));
          } else {
            // Rows without a result are passed on as the same object and keep any "-1030" they
            // already carry.
            output.add(nextElement);
          }
        }
        currPos.advance();
      }
    } catch (Exception e) {
      if (f.isTracing(classOf.Error)) {
        f.print("EXCEPTION: threshold evaluation has failed: " + e);
        f.print("EXCEPTION: expression: " + thresholdDef);
      }
      // Any failure discards partial output: the output becomes a plain copy of the input and the
      // client map is emptied. Clients then receive no results rather than results for only some
      // rows.
      output.clear();
      Copying.copy(input, output);
      clientMap.clear();
    }
    
    // register expressions and results with passive clients
    if (thresholdDef != null) {
      // Also reached after a failure, so clients are always given the latest execute's results,
      // possibly an empty map.
      thresholdDef.setAllThresholdResults(clientMap);
    }
    return (ForwardIterator) f.exitFunction(output.start());
  }

  /**
   * toString
   * 
   * generates a formated String listing the instance.
   *  
   * 
   * 
   */
  public String toString() {
    StringBuffer rc = new StringBuffer();
    rc.append(getClass().getName() + "@" + Integer.toHexString(hashCode()) +
        "\n");
    if (thresholdDef != null)
      rc.append(thresholdDef.toString());
    return rc.toString();
  }
  
  public Object clone()
    throws java.lang.CloneNotSupportedException {
      throw new CloneNotSupportedException();
  }
  /**
   * cloneShallow
   * 
   * Not supported; always throws CloneNotSupportedException.
   *
   */
  public Object cloneShallow()
    throws java.lang.CloneNotSupportedException {
      throw new CloneNotSupportedException();
    }
  
  /**
   * cloneDeep
   * 
   * Not supported; always throws CloneNotSupportedException.
   *
   */
  public Object cloneDeep()
    throws java.lang.CloneNotSupportedException {
      throw new CloneNotSupportedException();
    }

  
  /**
   * Override the default implementation of Object.equals() :
   * returns true if the threshold definitions of the 2 filters are equal
   * @param obj The other filter to compare this to
   */
  public boolean equals(Object obj) {
    if (this == obj)
      return true;
    if (!(obj instanceof ThresholdFilter))
      return false;
    ThresholdDefinition other = ((ThresholdFilter)obj).thresholdDef;
    return this.thresholdDef == null ? other == null : this.thresholdDef.equals( other );
  }

  /**
   * Override the default implementation of Object.hashCode() :
   * returns hashcode of the threshold definition's text
   */
  public int hashCode() {
    // Equal filters get equal hash codes only if equal definitions produce the same toString text.
    return thresholdDef == null ? 0 : thresholdDef.toString().hashCode();
  }


  /**
   * Generates a representation of the filter's state as a PBased.
   * 
   * 
   * 
   */
  public MutablePBased exportPersistedStateAsPBased() {
    PropertySet ps = new PropertySet();
    // Stored under the same "-4055" key that initialize reads, so restoreStateFromPBased and
    // importSerializedData accept this output.
    ps.putProperty("-4055", thresholdDef);
    return ps;
  }

  /**
   * Initializes this object from a representation of some previous state of the
   * object expressed as a PBased.
   * 
   * 
   * @param desc
   *            A description of the state of the object expressed as a PBased.
   * 
   * @throws Exception
   * 
   */
  public void restoreStateFromPBased(MutablePBased desc) throws Exception {
    initialize(desc);
  }
  
  /**
   * Exports the threshold definition as serialized data.
   * 
   * 
   */
  public PropertySet exportSerializedData() {
    PropertySet ds = new PropertySet();
    ds.putProperty("-4055", thresholdDef);
    return ds;
  }

  /**
   * Imports the threshold definition from serialized data.
   * 
   * 
   * 
   * @throws Exception
   *            when serialization data cannot be retrieved
   * 
   */
  public void importSerializedData(PropertySet data) throws Exception {
    // The trace entry is created only after initialize succeeds, so a failed import prints nothing
    // here.
    initialize(data);
    Function et = null;
    et = unit.entry(entryOf.Private, "importSerializedData()");
    et.print("thresholdfilter imported");
  }
}
