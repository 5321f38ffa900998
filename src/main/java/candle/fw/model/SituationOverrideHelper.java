package candle.fw.model;

import candle.fw.functions.AbstractFunctor;
import candle.fw.functions.Operator;
import candle.fw.util.SituationFormula;
import candle.kjr.trace.Function;
import candle.kjr.trace.Unit;
import candle.kjr.trace.classOf;
import candle.kjr.trace.entryOf;

import com.objectspace.jgl.Array;

import java.util.Enumeration;

/**
 * 
 * Helper functions for situation overrides. Overrides allow a user to determine
 * exactly how a situation is evaluated for one or more managed systems. A precursor
 * to overriding a situation is to determine if a situation can even be overridden. 
 * More than one function is provided to assist with determining this.
 * <P>
 * Additional functions are provided to <br>
 * <li>Determine if a situation actually has overrides against it<br>
 * <li>Enable, disable, remove and save overrides<br>
 * <p>
 * Functions included here implement the heuristics used to determine if a situation
 * is eligible to be overridden.<br> 
 * 
 *
 */
public class SituationOverrideHelper
{
	static Unit unit = null;
	static { unit = new Unit( "SituationOverrideHelper", "candle.fw.model", "1.11" ); }
	/**
	 * ENABLE,DISABLE and REMOVE are used to indicate which of the actions can be
	 * performed.
	 */ 	
	public static final int ENABLE = -100;
	public static final int DISABLE = -101;
	public static final int REMOVE = -102;
	public static final String MS_DEFAULT_PRIORITY   = "100";
	public static final String MSL_DEFAULT_PRIORITY  = "200";
	
		
	/**
	 * Reasons a situation is not eligible to be overridden, indexed by the
	 * rule that failed in isOverridable.
	 */ 	
	static private final String[] failure_reasons =
	{
		"does not contain a valid formula",
		"contains embedded situations",
		"is correlated",
		"uses multiple tables",
		"uses functions not supported by adaptive monitoring",
		"uses operators not supported by adaptive monitoring",
		"contains repeated attributes"
	};
	/** 
	 * Enables the overrides of a situation.
	 * @param currentOwningSituation The situation whose overrides are to be enabled
	 * @return true if the request succeeded, false if it failed.
	 */
	public static boolean enableSituationOverride( String currentOwningSituation )
	{
		final String S_METHOD = "enableSituationOverride(String)";
		Function function = unit.entry(entryOf.Public, S_METHOD);
		PBasedRequest request = null;
		boolean isSuccessful = true;

		try
		{
			// Request codes used by this class are 7 for enable, 8 for disable, 2 for remove, 1
			// for save and 0 for read. The methods differ only in this code and in the constraints
			// they add.
			request = 
				RequestFactory.makeRequest
				( 	
					"OVERRIDE",
					7,
					"SITUATION",
					"" 
				);
			request.putConstraint( "SITUATION", currentOwningSituation );
			request.execute();
		}
		catch( Exception exception )
		{
			if (function.isTracing(classOf.Error)) {
				function .print( "EXCEPTION: Enabling situation overrides for:  >" + currentOwningSituation + "<");
				function .print( "EXCEPTION: " + exception.toString());
			}
			// Any exception, including one from building the request, is reported as false rather
			// than passed on. The cause is visible only in Error trace.
			isSuccessful = false;
		}

		return function.exitFunction( isSuccessful );
	}/* enableSituationOverride( String currentOwningSituation ) */

	/**
	 * Disables the overrides of the current owning situation.
	 * 
	 * @param currentOwningSituation Name of the current owning situation for which we are currently disabling the overrides.
	 * @return boolean setting indicating a successful disabling of the current override.
	 */
	public static boolean disableSituationOverride( String currentOwningSituation )
	{
		final String S_METHOD = "disableSituationOverride(String)";
		Function function = unit.entry(entryOf.Public, S_METHOD);
		PBasedRequest request = null;
		boolean isSuccessful = true;

		try
		{
			request =
				RequestFactory.makeRequest
				(
					"OVERRIDE",
					8,
					"SITUATION",
					""
				);

			request.putConstraint( "SITUATION", currentOwningSituation );
			request.execute();
		}
		catch( Exception exception )
		{
			if (function.isTracing(classOf.Error)) {
				function .print( "EXCEPTION: Disabling situation overrides for:  >" + currentOwningSituation + "<");
				function .print( "EXCEPTION: " + exception.toString());
			}
			isSuccessful = false;
		}

		return function.exitFunction( isSuccessful );
	}/* disableSituationOverride( String currentOwningSituation ) */

	/**
	 * Remove Situation Override. Removes a situation override for one or more 
	 * managed systems.
	 * @param fullyQualifiedSituationName The situation which override is to be removed.
	 * @param objectName The node the override is restricted to, or null for none.
	 * @return True if the request succeeded or False if it failed.
	 */ 
	public static boolean removeSituationOverride( String fullyQualifiedSituationName, String objectName )
	{
		final String S_METHOD = "removeSituationOverride(String,String)";
		Function function = unit.entry(entryOf.Public, S_METHOD);
		PBasedRequest request = null;
		boolean isSuccessful = true;

		try
		{
			request =
				RequestFactory.makeRequest
				(
					"OVERRIDE",
					2,
					"SITUATION",
					""
				);
			// Set the SITNAME attribute.  This is a key attribute.  It is required.
			request.putConstraint( "SITUATION", fullyQualifiedSituationName );
			// With a null objectName no NODE constraint is sent, so the removal is not limited to
			// one node. The other methods put NODE without this check.
			if (objectName != null) {
				request.putConstraint( "NODE", objectName);
			}
			request.execute();
		}
		catch (Exception exception)
		{
			if (function.isTracing(classOf.Error)) {
				function.print( "EXCEPTION: Removing situation overrides for: >" + fullyQualifiedSituationName + "<");
				function.print( "EXCEPTION: " + exception.toString());
			}
			isSuccessful = false;
		}
		return function.exitFunction( isSuccessful );
	}/* removeSituationOverride( String fullyQualifiedSituationName, String objectName ) */

	/**
	 * Restore situation override attributes.
	 * In the event that the attributes are not found, an empty property set
	 * is returned and a warning is written to trace.
	 * 
	 * @param fullyQualifiedSituationName The situation whose overrides are restored.
	 * @param objectName The node the override is restricted to.
	 * @return PropertySet that contains the restored override attributes, or
	 * null if the request failed.
	 */
	public static PropertySet restoreSituationOverride( String fullyQualifiedSituationName, String objectName )
	{
		// The traced method name differs from the Java method name, so trace output for this
		// method appears under "restoreOverrideObject".
		final String S_METHOD = "restoreOverrideObject(String,String)";
		Function function = unit.entry(entryOf.Public, S_METHOD);
		PBasedRequest request = null;
		PropertySet results = null;

		try
		{
			request =
				RequestFactory.makeRequest
				(
					"OVERRIDE",
					0,
					"SITUATION",
					""
				);
			// Set the SITNAME attribute.  This is a key attribute.  It is required.
			request.putConstraint( "SITUATION", fullyQualifiedSituationName );
			request.putConstraint( "NODE", objectName );
			request.execute();
			// If getResult returns null, the containsProperty call throws, the catch handles it,
			// and null is returned.
			results = (PropertySet)request.getResult();

			// Without the restore flag the overrides were not found, so the
			// defaults are used instead.
			if( !results.containsProperty( "-17047" ) )
			{
				results.removeAllProperties();
				if( function.isTracing( classOf.Detail ))
					function.print( "Warning: restore of situation overrides for: >"+ fullyQualifiedSituationName + "< were not found. Using default." );
			}
		}
		catch( Exception exception )
		{
			if (function.isTracing(classOf.Error)) {
				function.print(	"EXCEPTION: Restoring situation overrides for: >" + fullyQualifiedSituationName + "<");
				function.print( "EXCEPTION: " + exception.toString());
			}
		}
		return (PropertySet) function.exitFunction( results );
	}/* restoreSituationOverride( String fullyQualifiedSituationName, String objectName ) */

	/**
	 * Save the specified overrides to the CMS. An override is defined by a
	 * PropertySet containing the situation properties defining the
	 * overrides.
	 *
	 * @param currentOwningSituation The situation being overridden.
	 * @param nodeRestriction The node the override is restricted to.
	 * @param priority The priority of the override.
	 * @param situationObjectToUpdate The PropertySet containing the override for 
	 * a situation.
	 * @return true if the request succeeded, false if it failed.
	 */
	public static boolean saveSituationOverride
		( 
				String  currentOwningSituation, 
				String  nodeRestriction,
				String  priority,
				PropertySet situationObjectToUpdate ) 
	{
		final String S_METHOD = "saveSituationOverride(String,String,String,PropertySet)";
		Function function = unit.entry(entryOf.Public, S_METHOD);
		PBasedRequest request = null;
		boolean isSuccessful = true;

		try
		{
			request =
				RequestFactory.makeRequest
				(
					"OVERRIDE",
					1,
					"SITUATION",
					""
				);
			// Set the SITNAME attribute.  This is a key attribute.  It is required.
			request.putConstraint( "SITUATION", currentOwningSituation );
			request.putConstraint("NODE", nodeRestriction );
			// The priority is sent as the "-2003" property. MS_DEFAULT_PRIORITY and
			// MSL_DEFAULT_PRIORITY hold the string values callers can pass here.
			request.putProperty( "-2003", priority );
			request.setObject( situationObjectToUpdate );
			request.execute();
		}
		catch( Exception exception )
		{
			if (function.isTracing(classOf.Error)) {
				function.print( "EXCEPTION: Saving situation overrides for:  >" + currentOwningSituation + "<");
				function.print( "EXCEPTION: " + exception.toString());
			}
			isSuccessful = false;
		}
		return function.exitFunction( isSuccessful );
	}/* saveSituationOverride( String currentOwningSituation, String nodeRestriction, String priority, PropertySet situationObjectToUpdate ) */

	/**
	 * Requests the situation overrides for the specified node from the CMS.
	 * 
	 * @param objectName Pass in name of the object containing the affected situations
	 * @return An array with the result of the request, or null if it failed.
	 */
	public static Array isSituationOverridden( String objectName )
	{
		final String S_METHOD = "isSituationOverridden(String)";
		Function function = unit.entry(entryOf.Public, S_METHOD);
		PBasedRequest request = null;
		Array results = null;

		try
		{
			// This uses the same request code 0 as restoreSituationOverride, but with only a NODE
			// constraint and no SITUATION constraint, and the result is cast to Array instead of
			// PropertySet.
			request =
				RequestFactory.makeRequest
				(
					"OVERRIDE",
					0,
					"SITUATION",
					""
				);
			request.putConstraint( "NODE", objectName);
			request.execute();
			results = (Array)request.getResult();
		}
		catch( Exception exception )
		{
			if (function.isTracing(classOf.Error)) {
				function.print( "EXCEPTION: Determining if situations overridden for node: >" + objectName + "<");
				function.print( "EXCEPTION: " + exception.toString());
			}
		}
		return (Array) function.exitFunction(results);
	}/* isSituationOverridden( String objectName ) */

	/**
	 * This method determines if the named situation is eligible to be
	 * overridden, using the criteria of isSituationOverridable( PBased ).
	 * @param situationName Name of the situation.
	 * @return boolean false if any of the criteria are not met, true if
	 * the situation is eligible for overrides.	 */
	public static boolean isSituationOverridable( String situationName )
	{
		final String S_METHOD = "isSituationOverridable(String)";
		Function function = unit.entry(entryOf.Public, S_METHOD);
		return function.exitFunction
			( isSituationOverridable
				( SituationHelper.GetSituationDefinition
						( situationName )));
	}

	/**
	 * This method determines if a situation is eligible to be overridden.
	 * A situation is eligible for override if all of the following criteria
	 * are true:<br>
	 * <li>The situation can be fully decomposed into a compiled formula.</li>
	 * <li>The formula cannot contain any embedded situations.</li>
	 * <li>The formula is not correlated.</li>
	 * <li>The formula uses only 1 group of attributes (KR4, KR5,...)</li>
	 * <li>The formula contains no functions which are unsupported by
	 * adaptive monitoring.</li>
	 * <li>The formula contains no operators which are unsupported by
	 * adaptive monitoring.</li>
	 * <li>The formula contains no duplicate attributes.</li>
	 * <p>
	 * @param situation Situation operand. If null, false is returned.
	 * @return boolean false if any of the criteria are not met, true if
	 * the situation is eligible for overrides.
	 */
	public static boolean isSituationOverridable( PBased situation )
	{
		final String S_METHOD = "isSituationOverridable(PBased)";
		Function function = unit.entry(entryOf.Public, S_METHOD);
		boolean isOverridable = false;

		if( situation != null )
		{
			String situationName = 
				(String)situation.getProperty( "-1020", "" );
			// A missing formula property becomes "", which is then expected to fail the compile
			// rule rather than throw.
			String formula = 
				(String)situation.getProperty( "-17007a", "" );
			// The situation items array is passed through, but none of the rules read it.
			int reason =
				isOverridable
				(
					new SituationFormula( situationName, formula ),
					(Array)situation.getProperty( "-17005" )
				);

			if(function.isTracing(classOf.Detail))
			{
				function.print( "Using Formula String >" + formula + "<" );
				// Reason is -1 on success and otherwise 0 to 6, which stays inside
				// failure_reasons. A new rule without a matching reason string would make this
				// lookup throw, but only when Detail tracing is on.
				if( reason == -1 )
					function.print( "Situation >" + situationName + "< is eligible to be overridden" );
				else
					function.print( "Situation >" + situationName + "< is NOT eligible to be overridden because it " +
							failure_reasons[reason] );
			}
			isOverridable = (reason == -1);
		}

		return function.exitFunction( isOverridable );
	}/* isSituationOverridable( PBased situation ) */

	/**
	 * This method determines if a specified situation has overrides
	 * on the CMS.
	 */
	public static boolean hasSituationOverrides( String situationName )
	{
		final String S_METHOD = "hasSituationOverrides( String )";
		Function function = unit.entry( entryOf.Public, S_METHOD );

		boolean hasOverrides = false;
		PBasedRequest request;
		PropertySet filterProperties = null;

		try
		{
			request = 
				RequestFactory.makeRequest
				( 	
					"REPORT",				
					0,
					"REPORT",
					"zkfw.GetOverridesForSitName"
				);

			// build the filter properties
			filterProperties = new PropertySet();
			filterProperties.putProperty( "SITNAME", situationName );

			// add the filter properties to the request
			request.addConstraints ( filterProperties );

			// execute the request
			request.execute();

			// get the results of the request
			PBasedTable requestResults = (PBasedTable)request.getResult();
			// Any exception, including a null result, leaves hasOverrides false, so "no overrides"
			// and "request failed" cannot be told apart by the caller.
			if( requestResults.getRowCount() > 0 )
				hasOverrides = true;
		}
		catch( Exception exception )
		{
			if( function.isTracing( classOf.Error ))
			{
				function.print( "EXCEPTION: Request to determine if overrides exist for situation: <" + situationName + "> has failed." );
				function.print( "EXCEPTION: " + exception.toString() );
			}
		}// catch
		return  function.exitFunction( hasOverrides );
	}/* hasSituationOverrides( String situationName ) */

	/**
	 * Implementation of heuristic used to determine if a situation is
	 * eligible to be overridden.<br>
	 * @param formula Formula of the situation.
	 * @param situationItems Array of situation items.
	 * @return an integer indicating which rule the situation failed OR 
	 * -1 to indicate that the situation passed* all* rules and can be 
	 * overridden.
	 */
	private static int isOverridable( SituationFormula formula, Array situationItems )
	{
		Function function = unit.entry( entryOf.Public, "isOverridable(PBasedModel)" );

		boolean done = false;
		int index = 0;
		while( !done )
		{
			switch( index )
			{
			// Each case tests one rule in order and stops at the first that fails, so the returned
			// index is both the failed rule and the index into failure_reasons. Rules 1 to 6 call
			// formula methods directly, which is only reached when rule 0 found a non-null formula
			// that compiled. Adding a rule means adding a case and a matching failure_reasons
			// entry at the same position.
			case 0:
				done = ( formula == null || !formula.compileFormula() );
				break;
			case 1:
				done = formula.hasSituation();
				break;
			case 2:
				done = formula.isCorrelated();
				break;
			case 3:
				done = !hasSingleTable( formula );
				break;
			case 4:
				done = !functionsSupportAdaptive( formula );
				break;
			case 5:
				done = !operatorsSupportAdaptive( formula );
				break;
			case 6:
				done = !formula.isAttributeExpressionUnique();
				break;
			// Reached only after every rule passed. Setting index to -1 here is what marks
			// success, and done=true ends the loop before the increment below can change it.
			default:
				done = true;
				index = -1;
				break;
			}
			// The index advances only while rules keep passing, so on failure it still holds the
			// number of the rule that failed.
			if( !done )
				index++;
		}// while

		return function.exitFunction( index );
	}/* isOverridable( SituationFormula formula, Array situationItems ) */

	/**
	 * Determine if the formula uses attributes from exactly 1 table.
	 * @param formula Formula operand.
	 * @return boolean true if the formula use attributes from only 1 table,
	 * false otherwise.
	 */
	private static boolean hasSingleTable( SituationFormula formula )
	{
		// A formula with no predicate groups also fails this rule, because the size must be
		// exactly 1.
		return ( formula.getPredicateGroupNames().size() == 1 );
	}/* hasSingleTable( SituationFormula formula ) */

	/**
	 * Do all functions used in the formula belong to a class which allows
	 * adaptive monitoring?
	 * @param formula Formula operand.
	 * @return boolean true if all functions support adaptive monitoring,
	 * false if 1 or more do not.
	 */
	private static boolean functionsSupportAdaptive( SituationFormula formula )
	{
		boolean allFunctionsOK = true;

		// The loop stops at the first unsupported functor, and an empty functor set counts as
		// supported.
		for( Enumeration values = formula.getFunctors().elements(); allFunctionsOK && values.hasMoreElements(); )
		{
			AbstractFunctor f = (AbstractFunctor)values.nextElement();
			allFunctionsOK = f.isSupportedByAdaptiveSituations();
		}
		return allFunctionsOK;
    }/* functionsSupportAdaptive( SituationFormula formula ) */

	/**
	 * Do all operators used in the formula allow adaptive monitoring?
	 * All operators are supported except the one for Operator.getOperator( Operator.IN ).
	 * @param formula Formula operand.
	 * @return boolean true if all operators support adaptive monitoring,
	 * false if 1 or more do not.
	 */
	private static boolean operatorsSupportAdaptive( SituationFormula formula )
	{
		boolean allOperatorsOK = true;

		for( Enumeration values = formula.getOperators().elements(); allOperatorsOK && values.hasMoreElements(); )
		{
			Operator operator = (Operator)values.nextElement();
			// The comparison uses equals against the operator from Operator.getOperator(Operator.IN). An
			// empty operator set passes.
			allOperatorsOK = !operator.equals( Operator.getOperator( Operator.IN ));
		}

		return allOperatorsOK;
	}/* operatorsSupportAdaptive( SituationFormula formula ) */
}
