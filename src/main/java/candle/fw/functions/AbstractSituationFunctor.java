package candle.fw.functions;

import candle.fw.model.FactoryBased;
import candle.fw.model.InvalidObjException;
import candle.fw.model.MutablePBased;
import candle.kjr.trace.Function;
import candle.kjr.trace.Unit;
import candle.kjr.trace.entryOf;

import com.objectspace.jgl.Array;

import java.lang.reflect.Method;
import java.util.Hashtable;

/**
  * This class implements a situation functor.
  */

public class AbstractSituationFunctor 
	extends AbstractFunctor
	implements SituationFunctor, FactoryBased 
{
 	public static final String IBMCopyright = 
"Licensed Materials-Property of Example Corp\n" + 
"5724-C04\n" +
"Copyright Example Corp 1998,2021 All Rights Reserved\n" +
"US Govt Users Restricted Rights-Use,duplication or\n" + 
"disclosure restricted by GSA ADP Schedule Contract w/Example Corp";
    public static Class classBasicEditTableAdapter   = null;
    public static Method methodNumberNonTrivialRows  = null;
    public static Method methodHasLineOneRestFunction= null;
    public static Method methodHasColumnFunctions    = null;
    public static Method methodHasSingleTable        = null;

	static Unit unit = null;
	
	static { 
		// Save the original package name of the class
		unit = new Unit("AbstractSituationFunctor","candle.fw.functions","1.10");
		Function function = null;
		function = unit.entry(entryOf.Public,"static block");
		try {
			// The adapter is looked up by name so this class loads even when the presentation
			// classes are absent; if the lookup fails, the class and method fields stay null and
			// the failure is only traced.
			classBasicEditTableAdapter = Class.forName("candle.fw.pres.adapters.BasicEditTableAdapter");
			if (classBasicEditTableAdapter!=null) {
		    	// A null parameter-type array selects the no-argument overload.
		    	methodNumberNonTrivialRows  = classBasicEditTableAdapter.getMethod("numberNonTrivialRows"  ,(Class[])null);
		    	// Both lookups take two int parameters, matching the boxed node and column values
		    	// passed in isSupportedInContext.
		    	methodHasColumnFunctions    = classBasicEditTableAdapter.getMethod("hasColumnFunctions",new Class[]{Integer.TYPE, Integer.TYPE});
		    	methodHasLineOneRestFunction= classBasicEditTableAdapter.getMethod("hasLineOneRestrictedFunction",new Class[]{Integer.TYPE, Integer.TYPE});
		    	methodHasSingleTable        = classBasicEditTableAdapter.getMethod("hasSingleTable"      ,(Class[])null);
			}
		} catch (Throwable t) { 
			function.print("EXCEPTION: Dynamic class load attempt has failed: " + t.toString()); 
		}
		// Exit is traced on both the success and failure paths because the catch does not rethrow.
		function.exit();
	} 

    /** 
      * A default constructor used by the functor factory
      */

	public AbstractSituationFunctor()
	{
		Function function = null;
		function = unit.entry(entryOf.Public,"AbstractSituationFunctor()");
		function.exit();
	}
    /**
      * After the functor object is constructed, and the user editable values have been stored in it,
      * this method is invoked to validate that the persistence object does indeed meet the Functor
      * requirements. 
      */

	public Object initialize(MutablePBased pBased)
		throws InvalidObjException
	{
		Function function = null;
		function = unit.entry(entryOf.Public,"initialize(MutablePBased)");
		super.initialize(pBased);
		return function.exitFunction(this);
	}
    /**
      * Return the set of operators (Operator) supported by this functor for use in a predicate
      * @return An Array containing zero or more supported Operator object  
      */

	public Array getSupportedOperators()
	{
		Function function = null;
		function = unit.entry(entryOf.Public,"getSupportedOperators()");
		Array array = super.getSupportedOperators();
		if (getName().equals("VALUE")) {
			array.add(Operator.OP_IN);
		}
		return (Array)function.exitFunction(array);
	}
    /** 
      * Return true if this functor is supported in the current context. Some functors are applicable only in 
      * specific contexts and might be restricted. A context is specified as a Hashtable containing { key,value } 
      * pairs and will depend on the specific implementation. The functor should not be assumed to support any 
      * specific context.
      * @param context The context as a Hashtable of { key,value } pairs
      * @return True if the functor is supported in the specified context   
      */

	public boolean isSupportedInContext(Object context)
	{
		Function function = null;
		function = unit.entry(entryOf.Public,"isSupportedInContext(Object)");
		boolean bAccept = true;
		try {
			// The do-while(false) lets each missing precondition break out early while keeping the
			// default acceptance of true.
			do {
				if (context==null)           break;
				if (!(context instanceof Hashtable)) break;
				Hashtable hash = (Hashtable)context;
				Object      object   = hash.get("CONTEXT");
				// A missing node or column key defaults to -1, so the adapter methods always
				// receive two ints.
				Number      nNode    = (Number)hash.get("-10112");
				Number      nColumn  = (Number)hash.get("-10113");
				if (nNode==null)  nNode=new Integer(-1);
				if (nColumn==null)nColumn=new Integer(-1);
				int iNode=nNode.intValue();
				int iColumn=nColumn.intValue();
				boolean bTableAdapter=false;
				if (object!=null) {
					// Walk up the superclasses of the context object looking for the table adapter
					for (Class cls=object.getClass(); !(cls.getSuperclass().getName().equals("java.lang.Object")); ) {
						cls=cls.getSuperclass();
						if (cls.equals(classBasicEditTableAdapter)) {
							bTableAdapter=true;
							break;
						}
					}
				}
				// A line-one restricted functor is accepted only at node 0, with at most one
				// non-trivial row, and with neither column functions nor line-one restricted
				// functions at that node and column. Each check runs only if the previous one
				// passed.
				if (isLineOneRestricted()) {
					if (object!=null && bTableAdapter) {
						bAccept=nNode.intValue()==0;
						if (bAccept) {
							// Unlike the other branches, this one does not check the method fields
							// for null; if the static lookup failed, the resulting exception lands
							// in the catch below with bAccept still true.
							bAccept=(((Integer)methodNumberNonTrivialRows.invoke(object,(Object[])null)).intValue()<=1);
							if (bAccept) { 
								bAccept = !(
											((Boolean)methodHasColumnFunctions.invoke(  object,new Object[]{new Integer(iNode),new Integer(iColumn)}))
												.booleanValue()
								);
								if (bAccept) {
									bAccept = !(
												((Boolean)methodHasLineOneRestFunction.invoke(object,new Object[]{new Integer(iNode),new Integer(iColumn)}))
													.booleanValue()
									);
								}
							}

						}
					}
				} else {
					// For a column function, the only check is that no line-one restricted
					// function is already present at the node and column.
					if ( isColumnFunction()               && 
	                    (object!=null)                    && 
                        (bTableAdapter)                   &&
                        (methodHasLineOneRestFunction!=null)
                       ) {
						 bAccept = !(
						            ((Boolean)methodHasLineOneRestFunction.invoke(object,new Object[]{new Integer(iNode),new Integer(iColumn)}))
										.booleanValue()
						 );
                    }
				}
                // If this functor is single table restricted then check to see
                // if there is only one table in the workspace.
                if ((bAccept) && (isSingleTableRestricted())) {
                    if ((object!=null) && (bTableAdapter) && (methodHasSingleTable!=null)) {
                        Boolean bActive = (Boolean) methodHasSingleTable.invoke(object,(Object[])null);
                        bAccept = bActive.booleanValue();
                    }
                }
			} while (false);
		} catch (Exception ex) {
			function.print("EXCEPTION: Failed to determine if functor is valid in the current context: " + ex.toString());
		}
		return function.exitFunction(bAccept);
	}
}
