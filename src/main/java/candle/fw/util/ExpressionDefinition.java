package candle.fw.util;

import candle.fw.model.CodecSerializable;
import candle.fw.model.MutablePBased;
import candle.fw.model.PBasedArray;
import candle.fw.model.PropertySet;

import com.objectspace.jgl.Array;
import com.objectspace.jgl.ArrayIterator;

import java.io.Serializable;
import java.util.Enumeration;

/**
 * Defines an expression structure object: a named, ordered set of ExpressionLists,
 * each of which holds an ordered set of ExpressionPredicates.
 * Provides formatting and conversion methods that render the Predicates and Lists
 * as a SQL clause or as a Formula *IF statement.
 *
 * @see candle.fw.util.ExpressionPredicate
 * @see candle.fw.util.ExpressionList
 */
public class ExpressionDefinition implements Serializable, StateAsPBasedHandler, CodecSerializable {

  private String _name;
  /**
   * Holds ExpressionList objects in insertion order, which is also the order they are rendered.
   */
  private Array _exprList = new Array();
  /**
   * Transient, so after deserialization the flag is false rather than true.
   */
  private transient boolean _isEditable = true;

  private static final long serialVersionUID = 262144L;


  public ExpressionDefinition(String n) {
    _name = new String(n);
  }
  public ExpressionDefinition() {
    _name = "";
  }

  public Enumeration elements() {
    return _exprList.elements();
  }
  public final boolean isEditable() {
    return _isEditable;
  }
  public void setEditable(boolean flag) {
    _isEditable = flag;
  } 

  /**
   * Compares names, then lists pairwise; a definition with fewer lists throws when o2 runs out,
   * and two definitions with no lists are never equal.
   */
  public boolean equals(Object obj) {
    boolean doEquiv = false;
    ExpressionDefinition o2 = null;

    if (obj instanceof ExpressionDefinition) {
      o2 = (ExpressionDefinition)obj;
    }
    if (o2 != null && this.name().equals(o2.name())) {
      Enumeration o1es = this.elements();
      Enumeration o2es = o2.elements();

      while (o1es.hasMoreElements()) {
        ExpressionList ep1 = (ExpressionList)o1es.nextElement();
        ExpressionList ep2 = (ExpressionList)o2es.nextElement();
        doEquiv = ep1.equals(ep2);
        if (!doEquiv) break;
      }
      if (o2es.hasMoreElements()) doEquiv = false;
    }
    return doEquiv;
  }
  /**
  * Forms the SQL representation of the XPression into the format for a SQL Clause
  */
  public String formSQL() {
    return expressionString(false,false,false,false,true);
  }

  /**
  * Forms the Formula representation of the XPression into the format of an *IF  statement.
  */
  public String formFormula() {
    StringBuffer ret = new StringBuffer("*IF ");
    // Formula form: situation, product and indicator rendering with '*' before each connector, for
    // example "*IF (a *AND b);".
    ret.append(expressionString(true,true,false,true,false,true));
    ret.append(";");
    return ret.toString();
  }

  /**
  * Returns the SQL representation of the object.
  *
  * @return a string representation of the object.
  */
  public String toString() {
    return this.expressionString(false,false,false,false,true);
  }

  public String expressionString(boolean sit,
                                 boolean prod,
                                 boolean groupNode,
                                 boolean indicator,
                                 boolean isSql) {
    return expressionString(sit,prod,groupNode,indicator,isSql,false);
  }
  public String expressionString(boolean sit,
                                 boolean prod,
                                 boolean groupNode,
                                 boolean indicator,
                                 boolean isSql,
                                 boolean prependAsterisk
                                 ) {
    StringBuffer buf = new StringBuffer();
    String anding = "";
    String desc = "";
    boolean hasOps = false;
    // Tracks the last list whose description header was printed, so a run of lists with the same
    // id gets one header.
    int lastParentEl = -1;
    ArrayIterator ai =
      (ArrayIterator)elements();
    while (ai.hasMoreElements()) {
      ExpressionList xpl = (ExpressionList)ai.get();
      Object op2 = null;
      boolean addBrackets = false;
      desc = (xpl.description() != null) ? xpl.description().trim() : "";
      int parentEl = xpl.id();

      if (hasOps) {
        // Formula output puts a list with a positive id on a new line; SQL output, and lists with
        // an id of zero or less, are bracketed inline after the connector.
        if (parentEl > 0 && !isSql) {
          buf.append("\n");
          if (desc.length() == 0) buf.append(anding) .append(" ");
        } else {
          buf.append(" ").append(anding) .append(" (");
          addBrackets = true;
        }
        anding = "";
      }
      if (parentEl > 0 && !isSql) {
        if (parentEl != lastParentEl)
          if (desc != null && desc.length() > 0) {
            buf
                .append("\n(------- ")
                .append(xpl.description())
                .append(" -------)\n");
            lastParentEl = parentEl;
            desc = desc;
          }
      }

      // cycle through the expression list
      ArrayIterator ep = (ArrayIterator)xpl.elements();
      while(ep.hasMoreElements()) {
        ExpressionPredicate xp = (ExpressionPredicate)ep.get();
        Object op = null;
        String expressStr = "";
        if (isSql) {
          expressStr = xp.formSQL();
        } else {
          expressStr = xp.formPredicate(sit,prod,groupNode,indicator,prependAsterisk);
        }

        // if no Expression is provided (GroupNode), don't add any operator (the least we can
        // do safely, since the operator would reference a leaf or another GroupNode

        if (expressStr.trim().length() > 0) {
          buf.append((buf.toString().endsWith("("))? "" : " ") // don't duplicate the space
            .append(anding)
            .append(" ")
            .append(expressStr);
          anding = xp.finalConnector();
          if (prependAsterisk) anding = ("*" + anding);
        }
        ep.advance();
      }
      // The first list is wrapped in parentheses by inserting "(" at the very start, so it is
      // bracketed as a whole.
      if (!hasOps) {
        hasOps = true;
        buf.insert(0, "(");
        buf.append(")");
      } else if (addBrackets) {
        buf.append(")");
        addBrackets = false;
      }
      // The list connector joins this list to the next one, so after the last list it would trail
      // and is stripped below.
      anding = xpl.connector();
      if (prependAsterisk) anding = ("*" + xpl.connector());

      ai.advance();
    }

    String workBuf = buf.toString().trim();
    int workLen = workBuf.length();
    StringBuffer orC = new StringBuffer(" ");
    StringBuffer andC = new StringBuffer(" ");
    if (prependAsterisk) {
      orC.append("*");
      andC.append("*");
    }
    orC.append("OR");
    andC.append("AND");

    // strip a dangling trailing connector
    if (workBuf.endsWith(andC.toString()))
      workBuf = workBuf.substring(0,
                                  workLen - andC.toString().length()
        );
    else if (workBuf.endsWith(orC.toString()))
      workBuf = workBuf.substring(0,
                                  workLen - orC.toString().length()
        );

    return workBuf;
  }
  public void addExpression(ExpressionList xpl, String anding) throws NullPointerException {
    if (xpl == null )
      throw new NullPointerException ("Arguments cannot be null");
    // Lists that render as an empty string are silently dropped.
    if (xpl.toString().length() > 0) {
      xpl.setConnector(anding);
      _exprList.add(xpl);
    }
  }
  public void removeExpression(ExpressionList xpl) throws NullPointerException {
    if (xpl == null )
      throw new NullPointerException ("Arguments cannot be null");
    _exprList.remove(xpl);
  }


  public String name() {     return _name;   }
  public void SetName(String n) {   _name = n;    }

  /**
  * Format object's state into PBased form.
  * @return the state of the object in PBased form.
  */
  public MutablePBased exportPersistedStateAsPBased() {
    // The name is stored as a property and the lists as array elements; restoreStateFromPBased
    // reads the same layout.
    PBasedArray data = new PBasedArray();
    data.putProperty("name",_name);      // Store name
    Enumeration exprs = _exprList.elements();
    while(exprs.hasMoreElements()){
	 data.add(exprs.nextElement());
    }
    return data;
  }

  /**
   * Populate object's state using PBased data.<p>
   * @param state is the object representing the PBased state data.
   */
  public void restoreStateFromPBased(MutablePBased state)throws Exception{
   // Non-PBasedArray state is ignored; restored lists are appended to existing ones rather than
   // replacing them.
   if (state instanceof PBasedArray) {
    _name = (String)state.getProperty("name");
    Enumeration exprs = ((PBasedArray)state).elements();
    while(exprs.hasMoreElements()){
	 _exprList.add(exprs.nextElement());
    }
   }
  }

  
/*****************************************************************************
 * CodecSerializable Section
 *
 * These objects expose serialized data as PropertySets.
 */

  /**
   * Exposes the persisted state as a PropertySet under the "$DATA$" key.
   */
  public PropertySet exportSerializedData(){
    PropertySet xData = new PropertySet();
    xData.putProperty("$DATA$",exportPersistedStateAsPBased());
    return xData;
  }

  /**
   * Restores the state from data produced by exportSerializedData.
   */
  public void importSerializedData(PropertySet newData) throws Exception {
      MutablePBased based = (MutablePBased)newData.getProperty("$DATA$");
      restoreStateFromPBased(based);
  }

}
