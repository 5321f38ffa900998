package candle.fw.util;

import candle.fw.FW_Utility;
import candle.fw.functions.AbstractFunctor;
import candle.fw.functions.FunctorEditor;
import candle.fw.functions.FunctorMgr;
import candle.fw.functions.Operator;
import candle.fw.model.Attribute;
import candle.fw.model.ExpressionGraphNode;
import candle.fw.model.ExpressionHelper;
import candle.fw.model.PBased;
import candle.fw.model.PBasedGraph;
import candle.fw.model.PBasedModel;
import candle.fw.model.PropertySet;
import candle.fw.model.SituationAttribute;
import candle.fw.model.SituationHelper;
import candle.fw.resources.KfwBundle;
import candle.fw.util.parsers.sitparser.ParseException;
import candle.fw.util.parsers.sitparser.SitParser;
import candle.fw.util.parsers.sitparser.Token;
import candle.kjr.JR_AppContext;
import candle.kjr.resource.BundleManager;
import candle.kjr.trace.Function;
import candle.kjr.trace.Unit;
import candle.kjr.trace.classOf;
import candle.kjr.trace.entryOf;
import candle.kjr.util.Affinity;
import candle.kjr.util.Threshold;

import com.objectspace.jgl.Array;
import com.objectspace.jgl.BinaryPredicate;
import com.objectspace.jgl.Pair;
import com.objectspace.jgl.Stack;

import java.awt.Color;
import java.math.BigDecimal;
import java.text.NumberFormat;
import java.util.Date;
import java.util.Enumeration;
import java.util.Locale;
import java.util.StringTokenizer;
import java.util.regex.Pattern;

/**
 * A SituationFormula is a:
 * SIT              <IF> <[SIT Expression]> [ <UNTIL> <( [SIT UNTIL Expression] )> ] <;>)
 */
public class SituationFormula extends AbstractFormula
{
    public static final String copyright = "Licensed Materials-Property of Examplesoft\n5724-C04\nCopyright Examplesoft 1998,2021 All Rights Reserved\nUS Govt Users Restricted Rights-Use,duplication or\ndisclosure restricted by GSA ADP Schedule Contract w/Examplesoft";

    // +---------------+
    // | definitions   |
    // +---------------+
    private static final String IF_KEY       = SitParser.tokenImage(2);
    private static final String UNTIL_KEY    = SitParser.tokenImage(22);
    private static final String SIT_KEY      = SitParser.tokenImage(18);
    private static final String TTL_KEY      = SitParser.tokenImage(23);
    private static final String AND_KEY      = SitParser.tokenImage(3);
    private static final String OR_KEY       = SitParser.tokenImage(4);
    private static final String VALUE_KEY    = SitParser.tokenImage(24);
    private static final String HNODE_KEY    = SitParser.tokenImage(19);
    private static final String HSIT_KEY     = SitParser.tokenImage(20);
    private static final String HDEL_KEY     = SitParser.tokenImage(21);
    private static final String TERMINATOR   = SitParser.tokenImage(8);
    private static final String EQ_KEY       = SitParser.tokenImage(11);
    private static final String TRUE_KEY     = SitParser.tokenImage(9);
    private static final String IF_CONNECTOR = IF_KEY + " ";
    private static final String AND_CONNECTOR = " " + AND_KEY + " ";
    private static final ExpressionGraphNode IF_NODE   = new ExpressionGraphNode(0, true);
    private static final ExpressionGraphNode TRUE_NODE = new ExpressionGraphNode(2, true);
    private static final String TRUE_NODE_TEXT = KfwBundle.getBundle().getString("KFWc0082a");
    private static final String TRUE_VALUE   = "Y";
    private static final String DATE_VALUE   = "DATE";
    private static final Operator IN_OP = Operator.getOperator(Operator.IN);
    static final private int      MAX_PDT_WIDTH         = 1020;
    private static final String[] NUMERIC_TYPES = {"java.lang.Number"};

    static Unit unit = null;
    static
    {
        unit = new Unit ( "SituationFormula", "candle.fw.util", "1.73" );
    }

    // +---------------+
    // | data          |
    // +---------------+
    private String          formulaString    = null;
    private PBasedGraph     formulaGraph     = null;
    private boolean         parsedOK         = false;
    private String          lastParserError  = null;
    private String          untilSit         = "";
    private String          untilTTL         = "";
    private boolean         hasUNTIL         = false;
    private boolean         isCorrelated     = false;
    private boolean         hasSituation     = false;
    private boolean         hasMissing       = false;
    private boolean         hasNumericAttribute = false;
    private Attribute       missingAttribute = null;
    private boolean         hasPure          = false;
    private Array			embeddedSitNames = new Array();
    private Array			predicateGroupNames = new Array();
    private Array 			attributeNames  = new Array();
    private Affinity	situationAffinity = new Affinity();
    private String      distributionConstraint = null;
    
    
    private Array           functors             = new Array();
    private Array           operators            = new Array();
    private Array           attrOpers            = new Array();
    private boolean         attrOpersUnique;
    
    // +---------------+
    // | constructor   |
    // +---------------+

    /**
     * The default constructor.
     *
     */
    public  SituationFormula()
    {
        this("", "");
    }

    /**
     * The normal constructor.
     *
     */
    public SituationFormula( String name, String formula )
    {
        Function function = unit.entry( entryOf.Public, "SituationFormula(String,String)");

        // make sure parser is 'made'
        SitParser.make();

        formulaName = new String( name );
        setFormula( formula );
        lastParserError = "";
        
        function.exit();
    }

    // +---------------+
    // | operation     |
    // +---------------+

	/**
	 * Returns the embedded situation names.
     *
	 * @return A copy of the embeddedSitNames Array.
	 */
	public Array getEmbeddedSitNames()
	{
		// A copy is returned, so callers cannot change the collected names. The other Array
		// getters hand out the live arrays.
		return new Array( this.embeddedSitNames );
	}

	/**
	 * Returns the distribution constraint.
     *
	 * @return The string representing the distribution constraint. Could be 'null'
	 */
	public String getDistributionConstraint()
	{
		return this.distributionConstraint;
	}

	/**
	 * Updates the embedded situation names with the provided array.
	 * @param newNames The Array of names to be added to the existing set of names.
	 */
	public  void updateEmbeddedSitNames( Array newNames )
	{
        Function function = unit.entry( entryOf.Public, "updateEmbeddedSitNames(Array)");

		Object element = null;
		for ( Enumeration nameEnum = newNames.elements() ; nameEnum.hasMoreElements() ; ) 
		{
			element = nameEnum.nextElement();
			if(!this.embeddedSitNames.contains(element))
			{
				this.embeddedSitNames.add(element);
			}
		}
		
        function.exit();
	}

	/**
	 * returns the predicate group names
     *
	 * @return The predicateGroupNames Array
	 */
	public Array getPredicateGroupNames()
	{
		return predicateGroupNames;
	}

    /**
     * returns the attribute names found in the formula predicates.
     * @return the table.column names for each attribute...
     */
    public Array getAttributeNames()
    {
        return this.attributeNames;
    }

    /**
     * returns the functors aggregated for the formula's predicates.
     * @return array of AbstractFunctors
     */
    public Array getFunctors()
    {
        return this.functors;
    }

    /**
     * returns the operators aggregated for the formula's predicates.
     * @return array of Operators used in the formula's predicates
     */
    public Array getOperators()
    {
        return this.operators;
    }

	/**
	 * returns one part of each predicate group name.
     * <b>NOTE:  This method assumes that the names are PairS</b>
     * 
     * @param useSecond true to use the second part of each pair, false to use the first
     * 
	 * @return The selected parts of the predicate group names
	 */
	public Array getPredicateGroupNames( boolean useSecond)
	{
		Array groupNames = new Array();

		for(Enumeration nameEnum = predicateGroupNames.elements(); nameEnum.hasMoreElements();)
		{
			if(useSecond)
			{
				groupNames.add(((Pair)nameEnum.nextElement()).second);
			}
			else
			{
				groupNames.add(((Pair)nameEnum.nextElement()).first);
			}
		}
		
		return groupNames;
	}
		
	/**
	 * returns the affinity of our formula.  This is a logical or of all the pieces.
     *
	 * @return the affinity
	 */
	public Affinity getAffinity()
	{
		return this.situationAffinity;
	}

    /**
     * Gets the uniquePredicateCount data member.
     * 
     * Takes advantage of the fact that each unique predicate appears only once in
     * the formula's graph, and that the IF and TRUE nodes will be there as well, so
     * subtracts 2 from the count of nodes in the formula's graph.
     *
     * @return int The uniquePredicateCount value
     */
    public int uniquePredicateCount()
    {
        Function function = unit.entry( entryOf.Public, "uniquePredicateCount()");

        //find the unique predicate count...
        int numUniquePredicates = 0;
        
        if (parsedOK)
        {
            numUniquePredicates = formulaGraph.nodeCount();
            if (numUniquePredicates > 0)
            {
                // Only an empty graph skips the subtraction. A parsed formula always holds IF and
                // TRUE, so their two nodes are removed from the count.
                numUniquePredicates = numUniquePredicates -2; //subtract 2, for IF and TRUE...
            }
        }

        return function.exitFunction( numUniquePredicates );
    }


    /**
     * Checks the formula for validity.
     *
     */
    public boolean checkFormula()
    {
        return true;
    }// end of checkFormula()



    /**
     * Returns the hasUNTIL data member.
     *
     */
    public final boolean hasUNTIL()
    {
        return hasUNTIL;
    }



    /**
     * Returns the isCorrelated data member.
     *
     * @return boolean The isCorrelated value
     */
    public final boolean isCorrelated()
    {
        return isCorrelated;
    }



    /**
     * Returns the hasSituation data member.
     *
     * @return boolean The hasSituation value
     */
    public final boolean hasSituation()
    {
        return hasSituation;
    }



    /**
     * Returns the hasMissing data member.
     *
     * @return boolean The hasMissing value
     */
    public final boolean hasMissing()
    {
        return hasMissing;
    }
    
    /**
     * Returns the hasNumericAttribute data member.
     *
     * @return boolean The hasNumericAttribute value
     */
    public final boolean hasNumericAttribute()
    {
        return hasNumericAttribute;
    }

    
    
    /**
     * Returns the missingAttribute data member.
     *
     * @return Attribute The missingAttribute.
     */
    public final Attribute getMissingAttribute()
    {
        return missingAttribute;
    }



    /**
     * Returns the hasPure data member.
     *
     * @return boolean The hasPure value
     */
    public final boolean hasPure()
    {
        return hasPure;
    }

    /**
     * Returns the attrOpersUnique data member.
     *
     * @return Boolean indicating whether or not the pairings of atributes and operators used in the predicates is unique.
     */
    public final boolean isAttributeExpressionUnique()
    {
        return attrOpersUnique;
    }

    /**
     * Returns the untilSit data member.
     *
     * @return String The untilSit value
     */
    public final String untilSIT()
    {
        return untilSit;
    }



    /**
     * Returns the untilTTL data member.
     *
     * @return String The untilTTL value
     */
    public final String untilTTL()
    {
        return untilTTL;
    }



    /**
     * Set the hasUNTIL data member.
     *
     * @param state The new hasUNTIL value
     */
    public void setHasUNTIL( boolean state )
    {
        hasUNTIL = state;
    }



    /**
     * Set the untilSit data member.
     *
     * @param sitName The new untilSit value
     */
    public void setUntilSIT( String sitName )
    {
        untilSit = sitName;
    }



    /**
     * Set the untilTTL data member.
     *
     * @param ttlName The new untilTTL value
     */
    public void setUntilTTL( String ttlName )
    {
        untilTTL = ttlName;
    }



    /**
     * Compiles the current formula info.  Return value is true if the formula was successfully
     * compiled. Note: this can still be true even if the resulting formula is empty(). It returns
     * false if parsing the formula or building its graph failed.
     *
     * @return boolean true if the formula was successfully compiled.
     */
    synchronized public boolean compileFormula()
    {
        Function function = unit.entry( entryOf.Public, "compileFormula()");

        Stack parseStack = new Stack();
        boolean compileOK = true;
        Token token = null;
        ExpressionPredicate compoundPredicate = null;
        ExpressionGraphNode currentNode = null;
        ExpressionGraphNode childNode = null;
        Pair  goneToo = null;
        formulaGraph = new PBasedGraph();
        hasUNTIL = false;
        untilSit = "";
        untilTTL = "";
        hasSituation = false;
        isCorrelated = false;
        hasPure = false;
        hasMissing = false;
        missingAttribute = null;
        attrOpersUnique = true;

        // Parse the formula string and build the corresponding graph
        try
        {
            boolean   abort = false;
            boolean   endOfFormula = false;
            boolean   untilFound = false;
            boolean   doReread = false;

            if( function.isTracing(classOf.Detail) )
            {
                function.print("Compiling formula(" + formulaName + "), expression: " + formulaString);
            }

            Array tokens = SitParser.parse( formulaString );

            //+------------------------------------------------------------------------------+
            //| Process tokens up until the Until clause.                                    |
            //+------------------------------------------------------------------------------+
            int kind = 0;
            Enumeration tokenEnum = tokens.elements();
            // The main loop stops at UNTIL, at the terminator, at the end of the tokens, or on
            // abort. When formPredicate has read one token past its predicate, doReread reuses
            // that token instead of reading a new one.
            while ( (untilFound == false) && (abort == false) && (endOfFormula == false) )
            {
                if (doReread == true)
                {
                    doReread = false;
                }
                else
                {
                    token = nextToken(tokenEnum);
                }

                if( (token != null) )
                {
                    String tokenImage = null;
                    kind  = token.kind;
                    tokenImage = token.image;
                    if( function.isTracing(classOf.State) )
                    {
                        function.print("---Token found: " + token + "(" + tokenImage + ")");
                    }
                    switch( kind )
                    {
                        // Handle the IF
                        case 2:
                            formulaGraph.add(IF_NODE);
                            if( function.isTracing(classOf.Detail) )
                            {
                                function.print("------Created Root node: " + IF_NODE);
                            }
                            parseStack.push(IF_NODE);
                            currentNode = IF_NODE;
                            //working arrays...	
                            predicateGroupNames.clear();
                            attributeNames.clear();
                            embeddedSitNames.clear();
                            functors.clear();
                            operators.clear();
                            attrOpers.clear();
                            break;

                        // Handle AND
                        case 3:
                            break;

                        // Handle OR
                        case 4:
                            currentNode = (ExpressionGraphNode)parseStack.top();
                            break;

                        // handle <(> -- OPEN CONNECTOR
                        case 5:
                            childNode = new ExpressionGraphNode(3);
                            addEdge(currentNode, childNode, false);
                            parseStack.push(childNode);
                            currentNode = childNode;
                            break;

                        // Handle <)>  -- CLOSE CONNECTOR: join the leaves of the group to it
                        case 6:
                            {
                                ExpressionGraphNode closeNode = new ExpressionGraphNode(4);
                                ExpressionGraphNode groupNode = (ExpressionGraphNode)parseStack.top();
                                parseStack.pop();
                                Array leafArray = new Array();
                                getLeafNodes(groupNode, leafArray);
                                for(Enumeration leafEnum = leafArray.elements(); leafEnum.hasMoreElements();)
                                {
                                    addEdge((ExpressionGraphNode)leafEnum.nextElement(), closeNode, false);
                                }
                                currentNode = closeNode;
                            }
                            break;

                        // Handle <;>  -- END OF FORMULA
                        case 8:
                            endOfFormula = true;
                            break;

                        // Handle UNTIL     -- processed after graph is complete...
                        case 22:
                            untilFound = true;
                            break;

                        // a predicate
                        default:
                            goneToo = formPredicate( tokenEnum, token );
                            compoundPredicate = (ExpressionPredicate)goneToo.first;
                            collectPredicateInfo(compoundPredicate);
                            if( goneToo.second != null )
                            {
                                doReread = true;
                                token = (Token)goneToo.second;
                            }
                            childNode = new ExpressionGraphNode(1, compoundPredicate);
                            addEdge(currentNode, childNode, false);
                            currentNode = childNode;
                            break;
                    } // end of switch
                }
                else
                {
                    break;
                }
            }

            // find the leaf nodes of the if node... so we can connect
            // them to the True node.
            Array leafArray = new Array();
            getLeafNodes(IF_NODE, leafArray);

            for(Enumeration enumer = leafArray.elements(); enumer.hasMoreElements();)
            {
                addEdge((ExpressionGraphNode)enumer.nextElement(), TRUE_NODE, false);
            }


            // finally, handle UNTIL clause
            if( untilFound == true )
            {
                for( ; token != null; token = nextToken(tokenEnum) )
                {
                    switch( token.kind )
                    {
                        case 22:
                            {
                                hasUNTIL = true;
                                boolean keepParsing = true;
                                while( keepParsing == true )
                                {
                                    Token untilToken = nextToken(tokenEnum);
                                    if( untilToken != null )
                                    {
                                        switch( untilToken.kind )
                                        {
                                            case 6:
                                                keepParsing = false;
                                                break;

                                            case 18:
                                                {
                                                    Token nameToken = nextToken(tokenEnum);
                                                    // The name token directly follows the SIT tag. If it
                                                    // is missing, nextToken returns null and the
                                                    // exception is caught below as a failed compile.
                                                    untilSit = new String(nameToken.image);
                                                    // add this embedded sit name to the array used for attribute group determination
                                                    if(!this.embeddedSitNames.contains(untilSit))
                                                    {
                                                        this.embeddedSitNames.add(untilSit);
                                                    }
                                                }
                                                break;

                                            case 23:
                                                {
                                                    Token nameToken = nextToken(tokenEnum);
                                                    untilTTL = new String(nameToken.image);
                                                }
                                                break;

                                            default:
                                                break;
                                        }
                                    }
                                }
                            }
                            break;

                        default:
                            break;
                    }
                }

            }
            if( function.isTracing(classOf.Detail) )
            {
                function.print("*** Starting optimization of the interim graph");
            }
            optimizeGraph(IF_NODE);
            if( function.isTracing(classOf.Detail) )
            {
                function.print("*** Optimization of the interim graph is complete");
            }

            if( function.isTracing(classOf.Detail) )
            {
                formulaGraph.dumpModel("...Situation Formula Graph...");
            }
            // setFormula(PBasedGraph) regenerates formulaString from the optimized graph and sets
            // parsedOK. The stored text is therefore normalised rather than the caller's original
            // text.
            setFormula( formulaGraph );
        }
        catch( ParseException pe )
        {
            // Can't do much now except for space out the graph and log
            // the failure.
            formulaGraph = new PBasedGraph();
            parsedOK = false;
            compileOK = false;

            if( function.isTracing(classOf.Detail) )
            {
                function.print("Parser Error: ");
                function.print("\n" + formulaString);
                function.print("\n" + pe);
                function.print("Tokens that were recognized up to point of problem:");
				Array tokens = SitParser.getTokens();
				for(int ii = 0; ii < tokens.size(); ii++)
				{
					Token tToken = (Token)tokens.at(ii);
					System.out.println (" Token:" + ii + 
										"\tkind:" + tToken.kind +
										"\ttoken [" + tToken.image + "]");
				}
            }
        }
        catch( Exception e )
        {
            // Can't do much now except for space out the graph and log
            // the failure.
            formulaGraph = new PBasedGraph();
            parsedOK = false;
            compileOK = false;
            if( function.isTracing(classOf.Detail) )
            {
                function.print("Exception caught trying to compile formula: ");
                function.print("\n" + formulaString);
                function.print("Exception: " + e);
            }
        }

        return function.exitFunction( compileOK );
    }


    // +---------------+
    // | operation     |
    // +---------------+

    /**
     * Collects the information of one predicate (attribute, groups, embedded situations,
     * affinity, functors and operators) into the formula.
	 * @param predicate - the predicate whose information should be collected into the formula
     */
    private void collectPredicateInfo( ExpressionPredicate predicate )
    {
        Function function = unit.entry( entryOf.Public, "collectPredicateInfo(ExpressionPredicate)");
		// collect the group names associated with the attribute
        Attribute attr = ExpressionHelper.getAttribute(predicate.attribute());
        StringBuffer env = null;
        String groupName = null;
        String objectName = null;
        StringBuffer objectKey = null;
        
        if( attr != null )
        {
            env = new StringBuffer((String)attr.getProperty("-16000"));
        	env.append(".").append((String)attr.getProperty("-1022"));
			//getting the attribute's name to the working array
        	String attributeName = env.toString();
			if(!this.attributeNames.contains(attributeName)){
				this.attributeNames.add(attributeName);
			}

            groupName = (String)attr.getProperty("-16002", "");
            
            objectKey = new StringBuffer();
            objectKey.append("doc");
            objectKey.append(((String)attr.getProperty("-16030","")).toLowerCase());
            objectKey.append(":");
            objectKey.append("TABLE.");
            objectKey.append( groupName );
            objectKey.append(".OBJECT");
            objectName = BundleManager.getString(objectKey.toString());
            
            if(objectName == null || objectName.length() <= 0)
            {
                objectName = (String)attr.getProperty("-16000");
            }
            
            //check to see if the tbl includes a pure attribute...
            if( hasPure == false )
            {
                hasPure = attr.isPureEvent();
            }
            
            //find out if the attribute is numeric...  The info will come from the attribute...
            if( attr.isSupportedType(NUMERIC_TYPES) )
            {
                hasNumericAttribute = true;
            }

           
            // Any MISSING predicate sets hasMissing. compileFormula clears it before parsing.
            if( predicate.function().equals("MISSING") )
            {
                hasMissing = true;
                missingAttribute = attr;
            }


            if( attr instanceof SituationAttribute )
            {
                String sitName = ((SituationAttribute)attr).sitName();
                hasSituation = true;
                isCorrelated =  ((SituationAttribute)attr).isCorrelated();
                try
                {
                	for(Enumeration groupEnum = SituationHelper.GetSituationGroupNames(sitName).elements(); groupEnum.hasMoreElements();)
					{
						Pair attrGroupNames = (Pair)groupEnum.nextElement();
						 
						// check for uniqueness before adding because the dataclean
						// auto-correlation can cause a buildup of duplicates 
						// in the case of a formula (situation) correlate on itself.
						if(!predicateGroupNames.contains(attrGroupNames))
						{
							predicateGroupNames.add(attrGroupNames);
						 }
					}
				}
				catch (Exception ex)
				{
					
				}

				// add this embedded sit name to the array used for attribute group determination
				if(!this.embeddedSitNames.contains(sitName))
				{
					this.embeddedSitNames.add(sitName);
				}

				// Add embedded situations to the group names...
				Array embeddedNames = gatherEmbeds(sitName);
				this.updateEmbeddedSitNames(embeddedNames);
				for ( Enumeration nameEnum=embeddedNames.elements() ; nameEnum.hasMoreElements() ; ) 
				{
					String compoundSitName = (String)nameEnum.nextElement();
					try
					{
						for(Enumeration enum2 = SituationHelper.GetSituationGroupNames(compoundSitName).elements(); enum2.hasMoreElements();)
						{
							Pair attrGroupNames = (Pair)enum2.nextElement();
							 
							// check for uniqueness before adding because the dataclean
							// auto-correlation can cause a buildup of duplicates 
							// in the case of a formula (situation) correlate on itself.
							if(!predicateGroupNames.contains(attrGroupNames))
							{
								predicateGroupNames.add(attrGroupNames);
							 }
						}
					}
					catch (Exception ex)
					{
						
					}
									
				} 
            }
            else
            {
                String tblName = "";
                if (attr == null)
                {
                    tblName = predicate.attribute();
                    int index = tblName.indexOf('.');
                    if (index > 0)
                    {
                        tblName = tblName.substring(0, index);
                    }
                }
                else
                {
                    tblName = (String)attr.getProperty("-16000");
                }
                
                Pair obj = new Pair(groupName, objectName);
                if( ! predicateGroupNames.contains(obj))
                {
                    predicateGroupNames.add(obj);
                }
            }

            Affinity attrAffinity = null;

            try
            {
            	
                attrAffinity = new Affinity(
                                            (String)attr.getProperty("-16004")
                                           );

                //if this is the first attribute load the situation affinity with the attribute's value
                if(isCorrelated == false && (situationAffinity.allSet(0) || situationAffinity.allClear(0)) )
                {
                	situationAffinity = new Affinity(attrAffinity);
                }

                Affinity workingAffinity = situationAffinity.features();
                Affinity workingVersion  = situationAffinity.versions();
                int situationNumericVersion = workingVersion.getVersionNumber();
                int attrNumericVersion      = attrAffinity.getVersionNumber();

			       if( function.isTracing(classOf.Detail) )
			        {
			        	function.print ("Starting situation affinity: " + situationAffinity);
			            function.print (".........numerical version: " +situationNumericVersion);
			            function.print ("Attribute to be added: " +attr.getProperty("-1020")+ ", affinity: " + attrAffinity);  
			            function.print (".........numerical version: " + attrNumericVersion);
        			}  
                
                 
                // The situation version is raised only to a higher attribute version greater than
                // 1. It is never lowered.
                if( attrNumericVersion > situationNumericVersion && attrNumericVersion > 1)
                {
                    workingVersion.setVersion(attrNumericVersion);
                }
				
				//account for functor's server affinity...
				if(predicate.hasEmbededSit() == false && JR_AppContext.isClientHosted())
                {
                    String functorName = predicate.function();
                    AbstractFunctor aFunctor = (AbstractFunctor)FunctorMgr.getManager().getFunctor(functorName);
                    Operator anOperator = Operator.getOperator(predicate.oper());
                    
                    if( function.isTracing(classOf.Detail) )
                    {
                        function.print ("Functor: " + functorName + ", affinity: " + aFunctor.affinity());
                    }

					if(!this.functors.contains(aFunctor))
					{
					    this.functors.add(aFunctor);
					}
				    workingAffinity.or(aFunctor.affinity().features());
				
					if(anOperator != null && !this.operators.contains(anOperator))
					{
					    this.operators.add(anOperator);
                        
					}
                    
                }
				
				// Versions and features are rebuilt separately, so the feature OR above cannot
				// disturb the version bits.
				situationAffinity.clearAllVersions();
				situationAffinity.or(workingVersion);
				situationAffinity.clearAllFeatures();
				situationAffinity.or(workingAffinity);
				
				//add the pairing of the attribute and the operator  to the formula's attributes/operators union
                //which is then used to determine CA_ALL functor lifecycle compatibility with the condition attributes
                String attrOper = predicate.id()+predicate.oper();
                if( attrOpersUnique && !attrOpers.contains(attrOper) )
                {
                    attrOpers.add(attrOper);
                }
                else
                {
                    attrOpersUnique = false;
                }


                
                if( function.isTracing(classOf.Detail) )
                {
                	function.print ("Ending affinity calculated: " + situationAffinity);
                }  
            }
            catch (Exception ex)
            {
            	
            }           
      
        }
		function.exit();
    }



    /**
     * Gathers the embedded sit text for one sit.  Returns the names of any embeds within
     * that sit text.
     *
     * @param sitname<br> -- the name of the sit to gather embeds for.
     */
	public Array gatherEmbeds(String sitname)
	{
		Function function = unit.entry( entryOf.Public, "gatherEmbeds(String)");
		Array retVal = new Array();

		PBasedModel model = SituationHelper.GetSituationDefinition(sitname);
        String formula = null;
        SituationFormula formObj = null;
	    if( model != null )
		{
			formula = (String)model.getProperty( "-17007a" );
			if( (formula != null) && (formula.length() > 0))
		    {
		        // A compiled formula is cached on the model under -17007b. Later lookups then skip
		        // recompiling, and a failed compile is not cached.
		        formObj = (SituationFormula)model.getProperty( "-17007b" );
		        if( formObj == null )
		        {
					formObj = new SituationFormula(sitname, formula);
					if( formObj.compileFormula() == true )
					{
						model.putProperty( "-17007b", formObj);
					}
					else
					{
					   formObj = null;
					}
		        }

				if (formObj != null)
				{
					// Only the embedded names the nested formula collected itself are returned.
					// They are copied through getEmbeddedSitNames.
					retVal = formObj.getEmbeddedSitNames();
				}
			}
		}
		return (Array)function.exitFunction( retVal );
	}

    /**
     * Adds an edge from parentNode to predicateNode in the formula graph.
     *
     * @param parentNode the node the edge starts from
     * @param predicateNode the node the edge goes to
     * @param optimizeGraph true to trace the nodes by id
     */
    private void addEdge( ExpressionGraphNode parentNode,
                          ExpressionGraphNode predicateNode,
                          boolean optimizeGraph )
    {
        Function function = unit.entry( entryOf.Public, "addEdge(ExpressionGraphNode,ExpressionGraphNode,boolean)");
        addEdge(formulaGraph, parentNode, predicateNode, optimizeGraph, false);
        function.exit();
    }
    
    
    /**
     * Adds an edge from parentNode to predicateNode in the given graph.  When checkForDups
     * is set, no edge is added if one already exists between the two nodes.
     *
     * @param graph the graph to add the edge to
     * @param parentNode the node the edge starts from
     * @param predicateNode the node the edge goes to
     * @param optimizeGraph true to trace the nodes by id
     * @param checkForDups true to skip an already existing edge
     */
    private void addEdge( PBasedGraph graph,
                          ExpressionGraphNode parentNode,
                          ExpressionGraphNode predicateNode,
                          boolean optimizeGraph, boolean checkForDups )
    {
        Function function = unit.entry( entryOf.Public, "addEdge(PBasedGraph,ExpressionGraphNode,ExpressionGraphNode,boolean,boolean)");
        
        boolean noAddNeeded = false;
        if( checkForDups && graph.contains(parentNode) && graph.contains(predicateNode))
        {
            Enumeration parentNodes = graph.parentNodes(predicateNode);
            String parentId = parentNode.id();
            while( noAddNeeded == false && (parentNodes != null && parentNodes.hasMoreElements()) )
            {
                if(((ExpressionGraphNode)parentNodes.nextElement()).id().equals(parentId))
                {
                    noAddNeeded = true;
                }
            }
        }
        if (noAddNeeded == false)
        {
            graph.addEdge(parentNode, predicateNode, ExpressionGraphNode.createLink());
            if( function.isTracing(classOf.Detail) )
            {
                if( optimizeGraph )
                {
                    function.print("------Added an edge from " + parentNode.id() +
                                   " to " + predicateNode.id());
                }
                else
                {
                    function.print("------Added an edge from " + parentNode +
                                   " to " + predicateNode);
                }
            }
        }
        else if( function.isTracing(classOf.Detail) )
        {
            if( optimizeGraph )
            {
                function.print("------Edge already exists from " + parentNode.id() +
                               " to " + predicateNode.id() + ", edge not added");
            }
            else
            {
                function.print("------Edge already exists from " + parentNode +
                               " to " + predicateNode + ", edge not added");
            }
        }
        
        function.exit();
    }

    /**
     * Removes the connector nodes below startNode, connecting each connector's
     * parents directly to its children.
     *
     * @param startNode the node to optimize the paths from
     */
    private void optimizeGraph( ExpressionGraphNode startNode )
    {
        Function function = unit.entry( entryOf.Public, "optimizeGraph(ExpressionGraphNode)");

        // find an open connector node and connect all its children
        // to all of its parents and remove the node
        // foreach node find all its children
        // foreach child see if it is an open connector node.
        // If it is, foreach parent connect to each one of its children

        if( function.isTracing(classOf.Detail) )
        {
            function.print("*** Optimizing Paths from Node: " + startNode.id());
        }
        Enumeration children = formulaGraph.childNodes(startNode);
        ExpressionGraphNode  connectorNode = null;
        if( children != null )
        {
            while( children.hasMoreElements() )
            {
                connectorNode = (ExpressionGraphNode)(children.nextElement());
                if( connectorNode.isOpenConnector() || connectorNode.isCloseConnector() )
                {
                    // Remove this connector by:
                    // for each parent of this connector make it a brother of
                    // this connectors children
                    Enumeration parents = formulaGraph.parentNodes(connectorNode);
                    ExpressionGraphNode parentNode = null;
                    while( parents.hasMoreElements() )
                    {
                        parentNode = (ExpressionGraphNode)parents.nextElement();
                        Enumeration connodeChildren = formulaGraph.childNodes(connectorNode);
                        ExpressionGraphNode nodeChild = null;
                        while( connodeChildren.hasMoreElements() )
                        {
                            nodeChild = (ExpressionGraphNode)connodeChildren.nextElement();
                            // Passing true traces by node id. addEdge without a graph argument
                            // never checks for duplicates, so a parent already linked to a child
                            // can get a second edge here.
                            addEdge(parentNode, nodeChild, true);
                        }
                    }

                    formulaGraph.removeNode(connectorNode);
                    if( function.isTracing(classOf.Detail) )
                    {
                        function.print("*** Removed connector node: " + connectorNode.id());
                    }
                    children = formulaGraph.childNodes(startNode);
                }
                else
                if( connectorNode.isTrueNode() )
                {
                    break;
                }
                else if( formulaGraph.childNodeCount(connectorNode) > 0 )
                {
                    optimizeGraph(connectorNode);
                }
            }
        }

        if( function.isTracing(classOf.Detail) )
        {
            function.print("*** Paths from Node: " + startNode.id() +" have been optimized");
            function.exit();
        }
    }

    /**
     * Forms a single predicate from stream of tokens.
     *
     * @param tokenEnum the remaining tokens
     * @param token the first token of the predicate
     * @return the predicate and the token following it (or null)
     */
    private Pair formPredicate( Enumeration tokenEnum,
                                        Token token )
    {
        Function function = unit.entry( entryOf.Public, "formPredicate(Enumeration,Token)");

        Pair result      = null;
        // Kind 25 is MISSING, which consumes its own parameter list up to the close paren. The
        // paired next token is null because no extra token was read.
        Token  nextToken = null;

        if( (token.kind == 25) )
        {
            ExpressionPredicate predicate = _doMissing(tokenEnum,token);
            result = new Pair( predicate, null );
            return (Pair)function.exitFunction( result );
        }
        else
        {
            int kind = 0;
            String functionName = new String(token.image).substring(1);
            nextToken = nextToken(tokenEnum);
            kind = nextToken.kind;
            // A VALUE function followed by a situation tag is a correlated situation predicate,
            // not an attribute comparison.
            if( functionName.equals(SitParser.tokenImage(24).substring(1)) &&
                kind == 20 )
            {
                ExpressionPredicate predicate = _doCorrelated(tokenEnum,nextToken);
                result = new Pair( predicate, null );
                return (Pair)function.exitFunction( result );
            }

            String attrName = new String(nextToken.image);
            String operator = new String(nextToken(tokenEnum).image).substring(1);
            StringBuffer valueBuff = null;
            // The IN-style operator takes a parenthesised list. Every token up to and including
            // the close paren is kept verbatim as the value.
            if( operator.equals(SitParser.tokenImage(17).substring(1)) )
            {
                valueBuff = new StringBuffer(_doParmList(tokenEnum,nextToken));
            }
            else
            {
                valueBuff = new StringBuffer(new String(nextToken(tokenEnum).image));
            }
            // Read past the value; further literal pieces are appended to it
            nextToken = nextToken(tokenEnum);
            kind = nextToken.kind;
            // Kind-7 tokens join value pieces. Each join appends both the joiner and the following
            // piece, so a value split by the lexer is rebuilt into one string.
            while( kind == 7 )
            {
                // Append this piece
                valueBuff.append(new String(nextToken.image));
                // Read the next token and append it too.
                nextToken = nextToken(tokenEnum);
                valueBuff.append(new String(nextToken.image));
                // Read the next token and start the while loop
                nextToken = nextToken(tokenEnum);
                kind = nextToken.kind;
            }

            // a Situation predicate gets the situation attribute prefix
            if( functionName.equals(SitParser.tokenImage(18).substring(1)) )
            {
                attrName = Attribute.SIT_ATTRIBUTE_PREFIX + attrName;
                hasSituation = true;
            }

            ExpressionPredicate predicate = convertPredicateInbound( new ExpressionPredicate(functionName, attrName,
                                                         operator, valueBuff.toString(),
                                                         "AND") );
            result = new Pair( predicate, nextToken );
        }

        return (Pair)function.exitFunction( result );
    }

    /**
     * Returns the next token of the enumeration.
     *
     * @param tokenEnum the tokens
     * @return The next token, or null if there are no more
     */
    public Token nextToken( Enumeration tokenEnum )
    {
        if( tokenEnum.hasMoreElements() )
        {
            return (Token)tokenEnum.nextElement();
        }

        return null;
    }



    /**
     * handle correlated situation predicate
     *
     * @param tokenEnum the remaining tokens
     * @param token the first tag token
     */
    private ExpressionPredicate _doCorrelated( Enumeration tokenEnum,
                                               Token token )
    {
        Function function = unit.entry( entryOf.Public, "_doCorrelated(Enumeration,Token)");

        ExpressionPredicate compoundPredicate = null;
        String   sitName             = "";
        String   nodeName             = "";
        String   delName          = "";
        Token    nextToken       = null;
        int      kind             = 0;
        String   functionName     = null;

        // need three things, one of each of the following tags
        boolean seenSIT = false;
        boolean seenNODE = false;
        boolean seenDEL = false;

        kind = token.kind;
        // The three tags may come in any order. Other tokens between them are skipped. Each tag's
        // value is the second token after it, past the operator token. Running out of tokens
        // before all three are seen ends in a null dereference.
        while( !(seenSIT && seenNODE && seenDEL) )
        {
            switch( kind )
            {
                case 19:
                    seenNODE = true;
                    nextToken = nextToken(tokenEnum);
                    nextToken = nextToken(tokenEnum);
                    nodeName= new String(nextToken.image);
                    break;

                case 20:
                    seenSIT = true;
                    nextToken = nextToken(tokenEnum);
                    nextToken = nextToken(tokenEnum);
                    sitName = new String(nextToken.image);
                    break;

                case 21:
                    seenDEL = true;
                    nextToken = nextToken(tokenEnum);
                    nextToken = nextToken(tokenEnum);
                    delName = new String(nextToken.image);
                    break;

                default:
                    break;
            }

            if( !(seenSIT && seenNODE && seenDEL) )
            {
                nextToken = nextToken(tokenEnum);
                kind = nextToken.kind;
            }
        }

        StringBuffer tempBuf = new StringBuffer(Attribute.SIT_ATTRIBUTE_PREFIX);
        // The attribute takes the form prefix + sit@node and is compared with EQ against the
        // delete value.
        tempBuf.append(sitName).append("@").append(nodeName);
        // create the predicate row...
        functionName = SitParser.tokenImage(18).substring(1); //remove the starting '*'
        compoundPredicate = new ExpressionPredicate(functionName, tempBuf.toString(),
                                                    EQ_KEY.substring(1), delName, "AND");
        compoundPredicate.setIsCorrelated(true);
        // Set the caption name in the predicate if necessary...
        if( SituationHelper.isSituationLongNameEnabled)
        {
            String sitDisplayName = SituationHelper.getSituationDisplayName(sitName);
            if (sitDisplayName != null)
            {
                if( !sitDisplayName.equals(sitName) )
                {
                    tempBuf = new StringBuffer(
                                               SituationAttribute.SIT_ATTRIBUTE_PREFIX +
                                               sitDisplayName + "@" + nodeName
                                              );

                    compoundPredicate.setCaptionName(tempBuf.toString());
                }

            }
            else
            {
                PBased situation = SituationHelper.GetSituationDefinition(sitName, null);
                if( situation != null )
                {
                    String longName = (String)situation.getProperty("-1022");
                    if( (longName != null) && (!longName.equals(sitName)))
                    {
                        tempBuf = new StringBuffer(
                                                   SituationAttribute.SIT_ATTRIBUTE_PREFIX +
                                                   longName + "@" + nodeName);
                        compoundPredicate.setCaptionName(tempBuf.toString());
                    }
                }
            }
        }

        isCorrelated = true;
        hasSituation = true;
        return (ExpressionPredicate)function.exitFunction( compoundPredicate );
    }

    /**
     * handles the IN predicate syntax
     *
     * @param tokenEnum the remaining tokens
     * @param token the current token
     */
    private String _doParmList( Enumeration tokenEnum,
                                Token token )
    {
        Function function = unit.entry( entryOf.Public, "_doParmList(Enumeration,TOken)");
        boolean keepParsing = true;
        StringBuffer    parmListBuff = new StringBuffer();
        Token    nextToken       = null;
        String   value           = null;
        int      kind            = 0;

        // + - - - - - - - - - - - - - - +
        // | Loop over parms           |
        // + - - - - - - - - - - - - - - +
        while( keepParsing == true )
        {
            nextToken = nextToken(tokenEnum);
            kind = nextToken.kind;
            value = new String(nextToken.image);
            // The close paren is appended as well, so the value keeps its closing bracket.
            if( kind == 6 )
            {
                keepParsing = false;
            }
            parmListBuff.append(value);
        }

        return (String)function.exitFunction( parmListBuff.toString() );
    }



    /**
     * handles the MISSING predicate syntax
     *
     * @param tokenEnum the remaining tokens
     * @param token the MISSING function token
     */
    private ExpressionPredicate _doMissing( Enumeration tokenEnum,
                                            Token token )
    {
        Function function = unit.entry( entryOf.Public, "_doMissing(Enumeration,Token)");

        ExpressionPredicate compoundPredicate = null;
        StringBuffer     attrVal          = null;

        boolean   keepParsing      = true;
        String   functionName     = new String(token.image);
        String   operatorValue    = null;
        Token    nextToken       = null;
        String   value           = null;
        String   attrName        = null;
        int      kind           = 0;
        Attribute attr = null;

        // remove the starting '*' from function name
        if( functionName.charAt(0) == '*' )
        {
            functionName = functionName.substring(1);
        }

        // attribute..
        nextToken = (Token)tokenEnum.nextElement();
        attrName = new String(nextToken.image);
        // use the attribute's raw table and column names if the attribute is known
        attr = ExpressionHelper.getAttribute(attrName);
        if (attr != null)
        {
            StringBuffer env = new StringBuffer((String) attr.getProperty("-16002"));
            env.append(".").append((String) attr.getProperty("-16003"));
            attrName = env.toString();
            
            missingAttribute = attr;
        }
        
        // operator
        nextToken = (Token)tokenEnum.nextElement();
        operatorValue = new String(nextToken.image.substring(1));
        // value
        attrVal = new StringBuffer();

        // + - - - - - - - - - - - - - - +
        // | Loop over attr value parms  |
        // + - - - - - - - - - - - - - - +
        while( keepParsing == true )
        {
            nextToken = (Token)tokenEnum.nextElement();
            kind = nextToken.kind;
            value = new String(nextToken.image);
            if( kind == 6 )
            {
                keepParsing = false;
            }

            attrVal.append(value);
        }

        // create the predicate row...
        compoundPredicate = new ExpressionPredicate(functionName, attrName,
                                                    operatorValue, attrVal.toString(),
                                                    "AND");
        hasMissing = true;
        return (ExpressionPredicate)function.exitFunction( compoundPredicate );
    }



    /**
     * Gets the leafNodes attribute.
     *
     * Returns via the leafNodes Array parameter the current leaf nodes
     * for the specified Node.
     *
     * @param aNode the node to start from
     * @param leafNodes receives the leaf nodes found
     */
    private void getLeafNodes( ExpressionGraphNode aNode, Array leafNodes )
    {
        Function function = unit.entry( entryOf.Public, "getLeafNodes(ExpressionGraphNode,Array)");

        ExpressionGraphNode childNode = null;

        // if current node has children then look for its leaf nodes...
        // else look to see if current node is itself a leaf.
        // if yes, then add it to list of leaf nodes.
        Enumeration children = formulaGraph.childNodes(aNode);
        if( children == null )
        {
            function.exit();
            return;
        }

        while( children.hasMoreElements() )
        {
            childNode = (ExpressionGraphNode)children.nextElement();
            // Recursion goes through any node that has children. Only childless nodes are
            // recorded, and each only once, so shared leaves reached by several paths are added
            // once.
            if( formulaGraph.childNodeCount(childNode) > 0 )
            {
                getLeafNodes(childNode, leafNodes);
            }
        	else if( formulaGraph.isLeafNode(childNode) )
            {
				if(!leafNodes.contains(childNode))
				{
					leafNodes.add(childNode);
				}
            }
        }

        function.exit();
    }





    // --------------------------------------------------
    // |  GENERATE WORKING FORMULA STRING FROM THE GRAPH |
    // --------------------------------------------------

    /**
     * Gets the current formulaString data member.
     *
     * @return String The formulaString value
     */
    public String formula()
    {
        return formula( true );
    }



    /**
     * Gets the current formulaString data member.  This can be retrieved with or without
     * the trailing terminator.
     *
     * @param trimmed true to leave the terminator off
     * @return String The formulaString value
     */
    public String formula( boolean trimmed )
    {
        Function function = unit.entry( entryOf.Public, "formula(boolean)");

        StringBuffer formulaBuff = new StringBuffer((String)(formFormulaString(IF_NODE).first));
        if ( !trimmed )
        {
            formulaBuff.append( TERMINATOR );
        }

        return (String)function.exitFunction( formulaBuff.toString() );
    }



    /**
     * Gets a string containing a fully-expanded predicate, suitable for display in the GUI
     * and other places.  The text is also fully converted to the client locale.
     *
     * @return String A fully-expanded predicate, suitable for display in the GUI.
     */
    public String getFormattedFormula()
    {
        Function function = unit.entry( entryOf.Public, "getFormattedFormula()");

        return (String)function.exitFunction( getFormattedFormula( true ) );
    }


    /**
     * Gets a string containing a fully-expanded predicate, suitable for display in the GUI
     * and other places.  The text is optionally converted to the client locale.
     *
     * @param localized Return a localized result if true.
     * @return String A fully-expanded predicate, suitable for display in the GUI.
     */
    public String getFormattedFormula( boolean localized )
    {
        Function function = unit.entry( entryOf.Public, "getFormattedFormula(boolean)");

        StringBuffer formulaBuff = new StringBuffer(2048);
        Array formulaArray = null;
        Array rowArray = null;
        ExpressionGraphNode node = null;
        int rowSize = 0, colSize = 0;
        int predicateCount = 0;
        // Each row of the logic array is one AND path and becomes one parenthesised group. Rows
        // are joined with the localized OR text, and predicates within a row with the localized
        // AND text.
        formulaArray = formLogicArray();
        rowSize = (formulaArray != null) ? formulaArray.size() : 0;
        for (int row = 0; row < rowSize; row++)
        {

            if (row == 0)
            {
                formulaBuff.append("(");
            }
            else
            {
                formulaBuff.append(") ").append(BundleManager.getString("KFWc0084")).append(" (");
            }
            
            Object objRef = formulaArray.at(row);
            rowArray = (objRef instanceof Array) ? (Array)objRef : null;
            predicateCount = 0;
            colSize = (rowArray != null) ? rowArray.size() : 0;
            for (int col = 0; col < colSize; col++)
            {
                node = (ExpressionGraphNode)rowArray.at(col);
                if (node.isPredicateNode() && node.target() instanceof ExpressionPredicate)
                {
                    if (predicateCount > 0)
                    {
                        formulaBuff.append(BundleManager.getString("KFWc0083"));
                    }
                    String value = node.name();
                    if (localized)
                    {
                        value = localizeExpression(node);
                    }
                    formulaBuff.append(" " + value + " ");
                    predicateCount++;
                }
            } 
            
        } 
        if (rowSize > 0)
        {
            formulaBuff.append(")");
        }
        
        String retString = formulaBuff.toString().trim();
        if( function.isTracing(classOf.Detail) )
        {
            function.print("Formatted formula being returned: " + retString);
        }
        return (String)function.exitFunction( retString );
    }
    /**
     * Returns pct full (0-100) or too long (101) when compared to length of max pdtpar width.
     *
     * @return int
     */
    public int getPctFull()
    {
        Function function = unit.entry( entryOf.Public, "getPctFull");
        int percentage = 0;
        String tempString = null;
        
        tempString = formula();
        int sizeOfFormula = tempString.length();
        
        if (sizeOfFormula > MAX_PDT_WIDTH)
        {
            percentage = 101;

        }
        else
        {
            // Multiplying before dividing keeps integer precision. Example: 510 characters give
            // 510*100/1020 = 50. Anything over 1020 reports 101.
            percentage = sizeOfFormula*100;
            percentage = percentage/MAX_PDT_WIDTH;
        }
        
        if( function.isTracing(classOf.Detail) )
        {
                function.print("Current Formula contains: "+sizeOfFormula+" characters, MAX_PDT_WIDTH: "+MAX_PDT_WIDTH+", formula is: "+percentage+" percent full.");
        }
        return (int)function.exitFunction(percentage);
    }



    /**
     * Gets the current formulaGraph data member.  The graph returned is not copy of an internal
     * graph, so the user should not try to modify it in place, but instead build their own and
     * let setFormula(PBasedGraph) update the graph and formula strings appropriately.
     *
     * @return PBasedGraph The formulaGraph value
     */
    public PBasedGraph formulaGraph()
    {
        return formulaGraph;
    }



    /**
     * Sets the current formulaString data member.  The terminator is appended to the
     * given formula; the string itself is not checked.
     *
     * @param formula The new formulaString.
     */
    public void setFormula( String formula )
    {
        Function function = unit.entry( entryOf.Public, "setFormula(String)");

        // The text is stored with the terminator, and the graph is reset. parsedOK stays false
        // until compileFormula succeeds.
        StringBuffer buff = new StringBuffer( formula );
        buff.append(TERMINATOR);
        formulaString = buff.toString();
        parsedOK = false;
        formulaGraph = new PBasedGraph();
        function.exit();
    }



    /**
     * Sets the current formulaGraph data member, and updates the formulaString
     * accordingly...
     *
     * @param graph The new formulaGraph value
     */
    public void setFormula( PBasedGraph graph )
    {
        Function function = unit.entry( entryOf.Public, "setFormula(PBasedGraph)");

        formulaGraph = graph;
        //the first element holds the formula text, the second a terminating node used for conjunctions
        StringBuffer buff = new StringBuffer(
                                             (String)(formFormulaString(IF_NODE).first)
                                            );
        buff.append( TERMINATOR );
        formulaString = buff.toString();
        parsedOK = true;
        //if there isn't a unique predicate then we need to override
        //the affinity that the predicate's attributes put on the formula.
        if(uniquePredicateCount() == 0 )
        {
        	situationAffinity = new Affinity();
        }
        
        if( function.isTracing(classOf.Detail) )
        {
            formulaGraph.dumpModel("New Formula Graph");
            function.print("Formula created from the graph is: " + formula( false ) );
            function.print("The formula has " + uniquePredicateCount() + " unique predicates");
        }
        function.exit();
    }

    /**
     * This routine returns the current string representation of the logic in the graph...
     * The string is extremely verbose.  It may not make good sense at times, as it reads
     * the graph via a depth-seach-first style recursed path.
     *
     * @param startNode the node to start from
     * @return Pair the formula text and, if the walk stopped at a shared node, the node before it
     */
    private Pair formFormulaString( ExpressionGraphNode startNode )
    {
        Function function = unit.entry( entryOf.Public, "formFormulaString(ExpressionGraphNode)");

        StringBuffer  formula      = new StringBuffer();
        Pair result       = new Pair();  //holds the formula (String) and a hinted Terminal Node (ExpressionGraphNode)
        String lineOneText = null;    //a string version of line one predicates
        
        try {
            ExpressionPredicate whereCondition    = null;
            PropertySet defn                 = null;

            ExpressionGraphNode workNode = startNode;
            ExpressionGraphNode parentNode = null;
            boolean firstPredicate = true;
            boolean distributionConstraintFound = false;

			Enumeration children = null;
			try
			{
            	children = formulaGraph.childNodes(startNode);
            }
			catch (Exception e)
            {
            	//do nothing here
            }
			boolean has_children = false;
			if(children != null) 
				has_children = true;
			boolean previous_children_exhausted = false;
			while( has_children == true && children != null)
			{
				int currentNumberOfChildren = formulaGraph.childNodeCount(workNode);
                switch( workNode.type() )
                {

                    // special case as a part of a top node...
                    case 0:
						// Rendering from the IF node rebuilds these collections and the affinity,
						// because collectPredicateInfo runs again for every predicate written.
						// Without clearing, every call to formula() would pile up stale groups and
						// affinity bits.
						formula.append(IF_KEY).append(" ");
                        hasSituation   = false;
						// clear out the old lists
						this.embeddedSitNames.clear();
						this.predicateGroupNames.clear();
						this.attrOpers.clear();
						this.situationAffinity = new Affinity();
                        break;

                    case 1:
                        //a node with several parents ends this sub-formula unless the previous children are exhausted
                        if (previous_children_exhausted == false && formulaGraph.parentNodeCount(workNode) > 1)
                        {
                            result.first = formula.toString();
                            result.second = parentNode;
                            return (Pair)function.exitFunction( result );
                        }                        
                        previous_children_exhausted = false;
                        
                        //if this is not the first predicate put in a and
                        if (firstPredicate == false)
                        {
                            formula.append(AND_CONNECTOR);
                        }
                        firstPredicate = false;

                        whereCondition    = (ExpressionPredicate)workNode.target();
                        defn = convertPredicateOutbound(whereCondition);
                        // Runs as a side effect of rendering text. Calling formula() or
                        // setFormula(PBasedGraph) therefore refreshes the embedded names, group
                        // names, functors and affinity.
                        collectPredicateInfo(whereCondition);
           				StringBuffer tempBuf = null;

                        // coordinate SIT predicates...
                        if( whereCondition.hasEmbededSit() && whereCondition.isCorrelated() == false )
                        {
                            hasSituation = true;
							String workAtt = whereCondition.attribute();
							
							if(workAtt.startsWith(Attribute.SIT_ATTRIBUTE_PREFIX))
							{
								workAtt = workAtt.substring(Attribute.SIT_ATTRIBUTE_PREFIX.length());
							}
                        }
                        // A correlated predicate is written back as three VALUE tests joined by
                        // AND: situation, node and delete value. This matches the three tags that
                        // _doCorrelated requires when parsing.
                        if( whereCondition.isCorrelated() == true )
                        {
                            isCorrelated = true;
                            hasSituation = true;
                            String sitName = (String)(defn.getProperty("-17017"));
                            String nodeValue = (String)(defn.getProperty("NODE"));
                            String deleteVal = (String)(defn.getProperty("-17019"));

                            tempBuf = new StringBuffer(VALUE_KEY);
                            tempBuf.append(" ").append(HSIT_KEY).append(" ").append(EQ_KEY).append(" ");
                            tempBuf.append(sitName).append(" ").append(AND_KEY).append(" ");
                            tempBuf.append(VALUE_KEY).append(" ").append(HNODE_KEY).append(" ").append(EQ_KEY).append(" ");
                            tempBuf.append(nodeValue).append(" ").append(AND_KEY).append(" ");
                            tempBuf.append(VALUE_KEY).append(" ").append(HDEL_KEY).append(" ").append(EQ_KEY).append(" ");
                            tempBuf.append(deleteVal);

                            formula.append(tempBuf.toString());
                            break;
                        }

                        //function + ' ' + table.attribute + ' ' + '*' + op + ' ' + value
                        String functorName   = (String)(defn.getProperty("-17016"));
                        String attr          = (String)(defn.getProperty("-17017"));
                        String op            = (String)(defn.getProperty("-17018"));
                        String val           = (String)(defn.getProperty("-17019"));
                        StringBuffer whereBuf = new StringBuffer(functorName);
                        
                        whereBuf.append(" ").append(attr).append(" ").append("*").append(op).append(" ").append(val);            
                        
						try
						{
							Attribute attribute = Attribute.getAttribute(attr);
							// Only the first predicate whose attribute has a distribute-only value
							// sets the constraint. Later predicates cannot override it within one
							// rendering.
							if(distributionConstraintFound == false && attribute != null)
							{
								this.distributionConstraint = attribute.getDistributeOnly();
								if(this.distributionConstraint != null)
								{
									distributionConstraintFound = true;
								}
							}
						}
						catch (Exception ex)
						{
							//do nothing
						}

                        //before we render the line one predicate we need to check
                        //lifecycle functor... we do this now because there
                        //is no way to tell which line one functor is 'primary'
                        //without this check. 
                        AbstractFunctor func = null;
                        if (JR_AppContext.isClientHosted())
                        {
                             func = (AbstractFunctor)FunctorMgr.getManager().getFunctor(functorName.substring(1));
                        }
                        // A line-one restricted functor is held back and written once, at the end
                        // of the top-level formula. A trailing AND is removed so the text does not
                        // end in "AND". If the formula still ends with the IF connector, the next
                        // predicate must not be prefixed with AND.
                        if ( (func != null) && func.isLineOneRestricted() )
                        {
                            //the line one predicate is not added here; it is kept
                            //and added to the end of the formula once the graph is processed.
                            //we need to make sure we clear off the trailing AND connector...
                            String tempString = formula.toString();
                            if ( tempString.endsWith(IF_CONNECTOR) )
                            {
                                firstPredicate = true;
                            }
                            else if ( tempString.endsWith(AND_CONNECTOR) )
                            {
                                formula.setLength(formula.length() - AND_CONNECTOR.length());
                            }
                            lineOneText = whereBuf.toString();
                        }
                        else
                        {
                            formula.append(whereBuf);
                        }
                        break;

                    case 2:
			            has_children = false;
                        break;

                    default:
                        break;
                }
			if ( has_children == true )
            { 
				if ( currentNumberOfChildren > 1 )
            	{	
                    ExpressionGraphNode terminalNode = null;
                    boolean doGroup = false;

               	 	if( workNode.type() != 0 )
                    {
                        // Below the IF node a fork follows an earlier predicate, so the whole OR
                        // group is wrapped as "AND ( ... )". At the IF node the group starts the
                        // formula and gets no leading AND.
                        formula.append(" ").append(AND_KEY).append(" ( ");//space paren is needed here for the graph traversal to work correctly.
                        doGroup = true;
                    }

                    //each child is an "or" alternative of this group
                    formula.append( "( " );

                    boolean firstChild = true;
                    while( children.hasMoreElements() )
                    {
                        
                        if( firstChild == false )
                        {
                            formula.append(" ").append(OR_KEY).append(" ");
                        }

                        formula.append("( ");

                        parentNode = workNode;
                        workNode = (ExpressionGraphNode)children.nextElement();
				        Pair childResult = formFormulaString(workNode);
                        formula.append((String)childResult.first);
                        terminalNode = (ExpressionGraphNode)childResult.second;

                        formula.append( " )" );
                        firstChild = false;
                    }
                    formula.append( " )" );
                    
                    //the alternatives rejoin at a shared node: continue after the group with a terminating conjunction
                    if ( terminalNode != null )
                    {
                        formula.append(" ").append(AND_KEY).append(" ");
                        children = formulaGraph.childNodes(parentNode);
                        previous_children_exhausted = true;
                    }

                    if( doGroup == true )
                    {
                        formula.append(" )");
                    }    
				} //end if current number of children > 1				

				if( children.hasMoreElements() )
                {
                    parentNode = workNode;
                    workNode   = (ExpressionGraphNode)children.nextElement();
                    children = formulaGraph.childNodes(workNode);
                }
                else
                {
                    children = null;
                }

            }
        	
		} //end while (has_children == true)

            
            //last bit is to add line one predicates if present.. based on the current root node...
            if ( startNode.equals(IF_NODE) )
            {
                if (lineOneText != null)
                {
                    String tempString = formula.toString();
                    if ( ( !tempString.endsWith(AND_CONNECTOR) ) && ( !tempString.endsWith(IF_CONNECTOR) ) )
                    {
                        formula.append(AND_CONNECTOR);
                    }
                    formula.append(lineOneText);
                }
                
                if (hasUNTIL == true)
                {
                    formula.append(" ").append(UNTIL_KEY).append(" ( ");
                    boolean hasSit = (untilSit.length() > 0);
                    if (hasSit)
                    {
                        formula.append(SIT_KEY).append(" ").append(untilSit);
                    }
                    boolean hasTtl = (untilTTL.length() > 0);
                    if (hasTtl)
                    {
                        if (hasSit) 
                        {
                            formula.append(" ").append(OR_KEY).append(" ");
                        }
                        formula.append(TTL_KEY).append(" ").append(untilTTL);
                    }
                    formula.append(" )");
                }
            }
            
        } 
        catch( Exception e )
        {
            if( function.isTracing(classOf.Error) )
            {
                function.print("Exception caught converting graph into a formula: " + e);
            }
            e.printStackTrace();
        }

        result.first = formula.toString();
        result.second = null;
        return (Pair)function.exitFunction( result );
    }


    /**
     * Returns the various properties of the predicate in a form suitable for building
     * the formula text.
     *
     * @param predicate the predicate to convert
     * @return PropertySet
     */
    private PropertySet convertPredicateOutbound( ExpressionPredicate predicate )
    {
        Function function = unit.entry(entryOf.Public, "convertPredicateOutbound(ExpressionPredicate)");
        
        PropertySet props = new PropertySet();

        Attribute attr = ExpressionHelper.getAttribute(predicate.attribute());
        StringBuffer tempAttributeName = new StringBuffer();
        StringBuffer calculatedFunctor = new StringBuffer(predicate.function());
        String affinityInfo = Affinity.GlobalApp;
        if (attr != null)
        {
        	affinityInfo = (String)attr.getProperty("-16004");
        }
        
        //check to make sure the function starts with the expected "*"
        if ( calculatedFunctor.charAt(0) != '*' )
        {
            calculatedFunctor.insert(0, '*');
        }

		
        if (affinityInfo != null)
        {
        	props.putProperty("-1032", affinityInfo);
        }
        
        //First check to see if attribute is a SIT
        if( attr instanceof SituationAttribute )
        {
            tempAttributeName.append( ((SituationAttribute)attr).sitName());   
            if ( ((SituationAttribute)attr).isCorrelated() == true )
            {
                props.putProperty( "NODE",      ((SituationAttribute)attr).atNode());
            }
            String convertedPredicateValue;
            // A non-correlated situation always renders as TRUE. A correlated one keeps its own
            // delete value.
            if ( ((SituationAttribute)attr).isCorrelated() == true )
            {
                convertedPredicateValue = predicate.value();
            }
            else
            {
                convertedPredicateValue = TRUE_KEY;
            }
            //this is required for correlated situation processing on the initial load when the predicates are created and not for later conversions
            predicate.setIsCorrelated(((SituationAttribute)attr).isCorrelated());
            props.putProperty( "-17016", calculatedFunctor.toString());
            props.putProperty( "-17017",  tempAttributeName.toString());
            props.putProperty( "-17018",      predicate.visualOperator());
            props.putProperty( "-17019",     convertedPredicateValue);

            return (PropertySet)function.exitFunction( props );
        }
        
        if( attr != null )
        {
        	tempAttributeName.append( (String)attr.getProperty("-16000") ).append(".").append( (String)attr.getProperty("-1022") );
        }
        else
        {
        	tempAttributeName.append( predicate.tableName());
        }


        //a "DATE" function is sent as "VALUE"; a "VALUE" is a date only on a timestamp (type 8) attribute
        boolean isDate = false;
        
        String funcname = predicate.function();
        
        if ( funcname.equals(DATE_VALUE) || funcname.equals("VALUE") )
        {
        	predicate.setFunction("VALUE");
        	isDate = funcname.equals(DATE_VALUE) || (attr != null && attr.getProperty("-16005") instanceof Number
        	         && ((Number)attr.getProperty("-16005")).longValue() == 8);
        }

        props.putProperty( "-17016", calculatedFunctor.toString());
        props.putProperty( "-17017",  tempAttributeName.toString());
        props.putProperty( "-17018",      predicate.visualOperator());

        StringBuffer tempString = null;
        String predicateValue = null;
        
        if ( predicate.convertedValue().length() > 0 )
        {
          predicateValue = predicate.convertedValue();
        }
        else
        {
          predicateValue = predicate.rawValue();
        }
        tempString = new StringBuffer(predicateValue);
        boolean val_needs_quotes = true;
        
        //use the unFormatted value for the attribute value if the type
        //properties of the attribute are present...
        if (attr != null)
        {
            PropertySet tempProps = (PropertySet)attr.getProperty("-16016A");
            if(tempProps != null)
            {
                String type = (String)tempProps.getProperty("TYPE");
                if ( (type != null) && (type.length() > 0) )
                {
                    tempProps = new PropertySet();
                    tempProps.putProperty( "-1021A", "-1027" );
                    Object tempObj = attr.unFormat(
                                                   predicateValue,
                                                   tempProps
                                                  );
                    if (tempObj instanceof String)
                    {
                        predicateValue = (String)tempObj;
                    }
                    else
                    {
                        predicateValue = tempObj.toString();
                    }
                }
            }
            
            String logname = null;
            if (tempAttributeName.charAt(0) == '#' && (tempAttributeName.indexOf(".") > 0))
            {
                //removes the leading '#'
                logname = tempAttributeName.toString().substring(1);
            }
            else
            {
                logname = tempAttributeName.toString();
            }
            tempString = new StringBuffer(
                                          ExpressionHelper.tryToConvertValueToEnumeration(
                                                                                          logname, predicateValue, 
                                                                                          true, true
                                                                                         )
                                         );

            Number attrtype = (Number)attr.getProperty("-16005");
            if(attrtype != null)
            {
                // Quotes are needed only when type is 4. With no type, quoting stays on by
                // default.
                val_needs_quotes = attrtype.intValue() == 4;
            }
			if (attrtype != null && attrtype.intValue() == 2)
            {
                Number attrsubtype = (Number)attr.getProperty("-16006");
                int stype = 0;
                if (attrsubtype != null)
                {
                    stype = attrsubtype.intValue();
                }
                else
                {
                    stype = 4;
                }

                String toConvert = tempString.toString();
                if (stype == 1)
                {
                    tempString = new StringBuffer( attr.format(toConvert, false) );
                }
                // only plain numeric strings are reformatted; other values are left as they are
                else if ( (stype == 4 || stype == 8) && Pattern.compile("[0-9]*['.']?[0-9]*").matcher(toConvert).matches() )
                {
                    if( function.isTracing(classOf.Detail) )
                    {
                        function.print("toConvert = " + toConvert);
                    }
                    Number convertedValue = null;
                    if (stype != 8)
                    {
                        convertedValue = new Double(toConvert);
                    }
                    else
                    {
                        convertedValue = new BigDecimal(toConvert);
                    }
                    //define the parsed numerical value...
                    NumberFormat nf = NumberFormat.getInstance(Locale.US);
                    nf.setMaximumFractionDigits(attr.getScale());
                    nf.setMinimumFractionDigits(attr.getScale());
                    nf.setGroupingUsed(false);
                    tempString = new StringBuffer( nf.format(convertedValue) );
                    if( function.isTracing(classOf.Detail) )
                    {
                        function.print("convertedValue = " + tempString.toString());
                    }
                }
            }
           
            int offset = tempString.toString().indexOf("#");
            boolean embedAttr = false;
            // Each '#' that starts an attribute reference is replaced by the resolved
            // table.column. With the quoted form #'x.y', the text after the closing quote is kept.
            // With the bare form, the text after the name is cut off when the name resolves.
            while (offset >= 0 && tempString.toString().indexOf(".") > 0 )
            {
                embedAttr = true;
                
                //account for embedded SD-ATTRS AND regular attribute references...
                if (tempString.charAt(offset + 1) == '\'')
                {
                    //this is an attribute inside a sit "#'<Optional obj name>.<Attr name>'"...
                    StringBuffer afterQuote = new StringBuffer( tempString.toString().substring(offset + 2) );
                    StringBuffer attrName = new StringBuffer();
                    int pos = 0, length = afterQuote.length();
                    char achar;
                    for(; pos < length; pos++)
                    {
                        achar = afterQuote.charAt(pos);
                        if (achar == '\'')
                        {
                            break;
                        }
                        else
                        {
                            attrName.append(achar);
                        }
                    }
                    Attribute embeddedAttr = ExpressionHelper.getAttribute(attrName.toString());
                    if (embeddedAttr != null)
                    {
                        attrName = new StringBuffer();
                        attrName.append( (String)embeddedAttr.getProperty("-16000") );
                        attrName.append(".");
                        attrName.append( (String)embeddedAttr.getProperty("-1022") );
                    }
                    tempString = new StringBuffer( 
                                                  tempString.toString().substring(0, offset)
                                                 );       
                    tempString.append( attrName.toString() );
                    if (afterQuote.length() > pos)
                    {
                        tempString.append( 
                                          afterQuote.toString().substring(pos + 1)
                                         ); 
                    }
                }
                else
                {
                    //this is a regular attr reference
                    //search for space after the attribute name...
                    StringBuffer attrName = new StringBuffer();
                    int noffset = tempString.toString().indexOf(' ', offset);
                    if (noffset >= 0)
                    {
                        attrName.append(tempString.toString().substring(offset + 1, noffset));
                    }
                    else
                    {
                        attrName.append(tempString.toString().substring(offset + 1));
                    }
                    Attribute embeddedAttr = ExpressionHelper.getAttribute(attrName.toString());
                    
                    if (embeddedAttr != null)
                    {
                        attrName = new StringBuffer();
                        attrName.append( (String)embeddedAttr.getProperty("-16000") );
                        attrName.append(".");
                        attrName.append( (String)embeddedAttr.getProperty("-1022") );
                        tempString = new StringBuffer( 
                                                      tempString.toString().substring(0, offset)
                                                     );       
                        tempString.append( attrName.toString() );
                        
                    }
                }
                // The scan resumes one character past the last '#'. It stops when no '#' remains
                // or when the text no longer holds a dot.
                offset =  tempString.toString().indexOf("#", offset + 1);                 
            }
            
            //convert the date value into a CT timestamp...
            if (isDate == true)
            {
                try
                {
                    Date tempDate = FW_Utility.dFormatShort.parse(tempString.toString());
                    String val;
                    val = FW_Utility.ctTimeStampFromDate(tempDate);
                    tempString.setLength(0);
                    tempString.append(val);
                }
                catch (Exception e)
                {
                    //do nothing here
                }
            }
            if(JR_AppContext.isClientHosted() && val_needs_quotes && embedAttr==false)
            {           
                AbstractFunctor func = (AbstractFunctor)FunctorMgr.getManager().getFunctor(funcname);
                // Only single-parameter functors get quoting, and only when the value does not
                // embed an attribute reference.
                if(func != null && func.getParameterTypes().length == 1)
                {
                    tempString = new StringBuffer( 
                                                  FW_Utility.quoteIfNeeded(
                                                                           tempString.toString(),                  
                                                                           attr.isG11NEnabled()));
                }
            }

        }


        props.putProperty( "-17019",   tempString.toString());
        return (PropertySet)function.exitFunction( props );

    }


    /**
     * Converts a predicate read from the formula text into the form used in the graph.
     *
     * @param predicate the parsed predicate
     * @return the converted predicate
     */
    private ExpressionPredicate convertPredicateInbound( ExpressionPredicate predicate )
    {
        Function function = unit.entry( entryOf.Public, "convertPredicateInbound(ExpressionPredicate)");
        
        String funcname       = predicate.function();
        String environment    = predicate.attribute();
        String operator       = predicate.oper();
        String predicateValue = predicate.value();
        String convertedValue = null;
        Number attrtype    = new Integer(0);
        Attribute attr = null;

        //let's try to get some info to make conversion to logic easier...
        attr = ExpressionHelper.getAttribute(environment);
        
        // A situation predicate always stores the TRUE value. Other predicates have enumeration
        // text turned back into raw values, and the attribute name turned into its table form.
        boolean isValue = funcname.equals(VALUE_KEY.substring(1));
        boolean isSit   = funcname.equals(SIT_KEY.substring(1));
        if( isSit )
        {
            // a situation predicate always compares against the TRUE value
            convertedValue = TRUE_VALUE;
        }
        else 
        {
            if ( (attr != null) && !IN_OP.equals(operator) )
            {
                attrtype = (Number)attr.getProperty("-16005");
                //a valid CT timestamp on a date attribute is shown in the short date format and the function becomes DATE
                if (attrtype != null && attrtype.longValue() == 8 && isValue && FW_Utility.isValidCtTimestamp(predicateValue))
                {
                    try
                    {
                        Date tempDate = FW_Utility.calendarFromCTTimeStamp(predicateValue.trim(), false).getTime();
                        predicateValue = FW_Utility.dFormatShort.format(tempDate);
                        funcname = new String(DATE_VALUE);
                    }
                    catch (Exception e)
                    {
                        try
                        {
                            FW_Utility.toDate(predicateValue.trim());
                            funcname = new String(DATE_VALUE);
                        }
                        catch (Exception e2)
                        {
                        }
                    }
                }
            }
            convertedValue = ExpressionHelper.tryToConvertEnumerationToValue(environment, predicateValue, true);
            environment = ExpressionHelper.convertToTableName(environment);
        }

        ExpressionPredicate inboundPredicate = new ExpressionPredicate(funcname, environment, operator, convertedValue, predicate.connector());
        inboundPredicate.setAttribute(environment);
        inboundPredicate.setFunction(funcname);
        inboundPredicate.setOper(operator);
        inboundPredicate.setValue(convertedValue);
            
        if( isSit )
        {
            if( SituationHelper.isSituationLongNameEnabled && (attr instanceof SituationAttribute) )
            {
                String displayName = ((SituationAttribute)attr).sitDisplayName();
                if( displayName != null && displayName.length() > 0 )
                {
                    inboundPredicate.setCaptionName(SituationAttribute.SIT_ATTRIBUTE_PREFIX + displayName);
                }
            }
        }
        else
        {
            inboundPredicate.setCaptionName(ExpressionHelper.convertToCaptionName(environment));
            inboundPredicate.setTableName(ExpressionHelper.convertToTableName(environment));
            //parse the attributes out of the value clause, using a tokenizer that splits on spaces
            StringBuffer tempBuff = new StringBuffer();
            boolean converted = false;
            String attrname = new String(inboundPredicate.tableName());
            int dex = attrname.indexOf('.');
            if ( attrname.startsWith("#") && dex > 0 )
            {
                attrname = attrname.substring(1);
            }
            if ( attrname.startsWith("'") )
            {
                attrname = attrname.substring(1);
            }
            if ( attrname.endsWith("'") )
            {
                attrname = attrname.substring(0,attrname.length()-1);
            }
            if ( dex >= 0 )
            {
                attrname = attrname.substring(0,dex);
            }
            // Value words are split on single spaces. A word that does not start with a quote or a
            // digit and contains a dot is treated as an attribute reference. A known reference is
            // rewritten as #'table.column'; other such words are dropped from the rebuilt value.
            StringTokenizer sToken = new StringTokenizer(convertedValue," ");
            Attribute attr2 = null;
            while ( sToken.hasMoreTokens() )
            {
                String token = sToken.nextToken();
                
                if ( token.equals(VALUE_KEY) )
                {
                    continue;
                }
                
                char startChar = token.charAt(0);
                
                if ( (startChar == '\'') && (token.length() > 1) )
                {
                    tempBuff.append("'"); 
                    token = token.substring(1);
                    startChar = token.charAt(0);
                }
                
                if ( (( startChar != '\'' ) && (!Character.isDigit(startChar))) && (token.indexOf('.') >= 0) )
                {
                	if (startChar == '#')
                	{
                	    token = token.substring(1);
                	}
                    String attrName = token.replace('\'',' ').trim();
                    if (attrName.charAt(0) != '*')
                    {
                        attr2 = ExpressionHelper.getAttribute(attrName);
                    }
                    if (attr2 != null)
                    {
                    tempBuff.append( "#" + "'" + attr2.getProperty("-16000") + "." + attr2.getProperty("-1022") + "' ");
                    converted = true;
                    }
                    continue;
                }
                tempBuff.append(token).append(" ");
            }
            // The rewritten value is kept only when at least one reference resolved. The original
            // text is then stored as the converted value, which convertPredicateOutbound prefers.
            if ( converted )
            {
                inboundPredicate.setConvertedValue( convertedValue.trim() );
                inboundPredicate.setValue(tempBuff.toString());
            }
            
            if (attrtype != null)
            {
                long type = attrtype.longValue();
                // For types 2 and 16, one pair of surrounding single quotes is stripped. Example:
                // "'42'" becomes "42".
                if (type == 2 || type == 16)
                {
                	String temp = inboundPredicate.value().trim();
                	
                	if(temp.startsWith("'"))
                	{
                		temp = temp.substring(1);
                		if(temp.endsWith("'"))
                		{
                			temp = temp.substring(0, temp.length()-1);
                		}
                	}
                	inboundPredicate.setValue(temp.trim());
                }
            }
            
           
            //expand the binding of an executable functors set the required properties
            //if we are a client hosted configuration.
			AbstractFunctor functor = null;  
			if (JR_AppContext.isClientHosted())
                functor          = (AbstractFunctor)FunctorMgr.getManager().getFunctor(funcname);

            if (functor != null && (functor instanceof AbstractFunctor))
            {
               String formatter = (String)functor.getProperty("-17509");
               if(formatter != null){
               	inboundPredicate.setFormatter(formatter);
               } 
               String sqlText = null;
               //if it's an editor based functor and has a predicate mapper,
               //set the functor's SQL in the predicate definition...
               FunctorEditor.PredicateMapper mapper = ((FunctorEditor)functor).getPredicateMapper();
               if (mapper != null)
               {
                   String value = ExpressionHelper.tryToConvertEnumerationToValue(inboundPredicate.attribute(),inboundPredicate.value());
                   sqlText = mapper.mapPredicateToSQL(functor,inboundPredicate.tableName(),inboundPredicate.oper(),value);
                   
               }
               if(sqlText != null)
               {
                  inboundPredicate.setSQL(sqlText);  
               }

            }
       }

        return (ExpressionPredicate)function.exitFunction( inboundPredicate );
    }
    public void setEndNode(Threshold threshold)
    {
        Function function = unit.entry( entryOf.Public, "setEndNode(Threshold)");
        //retrieve the True node that serves as the end node of the graph...
        ExpressionGraphNode node = (ExpressionGraphNode)formulaGraph.getNode(TRUE_NODE);
        if (node != null)
        {
            if (threshold != null)
            {
                node.setNames(threshold.name());
                Color color = threshold.foregroundColor();
                if (color == null)
                {
                    color = Color.black;
                }
                node.setForeground(color);
                node.setBackground(threshold.backgroundColor());
            }
            else
            {
                node.setNames(TRUE_NODE_TEXT);
                node.setForeground(Color.black);
                node.setBackground(Color.green);
            }
        }
        
        function.exit();
    }
    
        // the following supports the QBE Initial table population

    /**
     * Builds and returns a logical array (Each node is in a slot, each AND is a row, and
     * each OR is a column).
     *
     * @return The logicArray value
     */
    public Array formLogicArray()
    {
        Function function = unit.entry( entryOf.Public, "formLogicArray()");

        Array returnedArray = new Array();
        if( this.uniquePredicateCount() > 0 )
        {
            PBasedGraph.Iterator enumeration = new PBasedGraph.Iterator(formulaGraph, Graph.Iterator.DEPTH_FIRST, true);
            Array colArray = null;
            ExpressionGraphNode currentNode = null;
            ExpressionGraphNode parentNode = null;
            boolean getNextNode = true;
            boolean endOfPath = false;

            colArray = new Array();

            while( endOfPath == false && enumeration.hasMoreElements() )
            {
                if( getNextNode == true )
                {
                    currentNode = (ExpressionGraphNode)enumeration.nextElement();
                }

                switch( currentNode.type() )
                {
                    //Initial node...
                    case 0:
                        // continue skips the switch end but leaves getNextNode true, so the next
                        // element is read.
                        continue;

                    case 2:
                        //if we've no more nodes, close out the branch, break out of the while
                        ExpressionGraphNode tempNode = null;
                        if( enumeration.hasMoreElements() )
                        {
                            tempNode =  (ExpressionGraphNode)enumeration.nextElement();
                        }

                        if( tempNode != null )
                        {
                            parentNode = (ExpressionGraphNode)(formulaGraph.parentNodes(tempNode)).nextElement();
                            // Add the completed to the array.
                            returnedArray.add(colArray);
                            // Set the new col array to the col array upto and including the node
                            // to which this node must return..
                            if( parentNode.type() != 0 )
                            {
                                Array tca = new Array();
                                for( int col = 0, myColSize = colArray.size(); col < myColSize; col++ )
                                {
                                    ExpressionGraphNode aNode = (ExpressionGraphNode)colArray.at(col);
                                    tca.add(aNode);

                                    if( aNode.equals(parentNode) )
                                    {
                                        break;
                                    }
                                }
                                colArray = tca;
                            }
                            else
                            {
                                //most top level connection...
                                colArray = new Array();
                            }
                            currentNode = tempNode;
                            getNextNode = false;
                        }
                        else
                        {
                            //We've reached the end of this graph...
                            //add the completed to the array.
                            returnedArray.add(colArray);
                            endOfPath = true;
                        }
                        break;

                    default:
                        // add the node to the array col element (aka the sub-row array)
                        colArray.add(currentNode);
                        getNextNode = true;
                        break;
                }
            }
        }
        if( function.isTracing(classOf.Detail) )
        {
            dumpLogicArray(returnedArray, "Logic Array");
        }
        return (Array)function.exitFunction( returnedArray );
    }

    /**
     * Path style graph dumper.<br>
     * Prints the nodes of each row of the logic array.
     * 
     * @param logicArray
     * @param blurb
     */
    private void dumpLogicArray(Array logicArray, String blurb)
    {
        Function function = unit.entry( entryOf.NoTrace, "dumpLogicArray()");

        //open the dump ...
        function.print("---------- start of " + blurb + " ---------");
        int rowSize = logicArray.size();
        for(int row = 0; row < rowSize; row++ )
        {
            Enumeration rowEnum = ((Array)logicArray.at(row)).elements();
            StringBuffer buff = new StringBuffer("Row " + row + ": ");
            while( rowEnum.hasMoreElements() )
            {
                ExpressionGraphNode node = (ExpressionGraphNode)rowEnum.nextElement();
                buff.append("<").append(node.name()).append(">   ");
            }
            function.print(buff.toString());
        }
        //end of the dump
        function.print("---------- End of " + blurb + " ---------");
        function.exit();
    }



    /**
     *  Create and return a PBased graph from the logic array
     *
     * @param logicArray the rows of nodes, one path per row
     * @return the constructed graph
     */
    public PBasedGraph formGraphFromLogicArray( Array logicArray )
    {
        Function function = unit.entry( entryOf.Public, "formGraphFromLogicArray(Array)");
        if (logicArray != null)
        {
            PBasedGraph graph = new PBasedGraph();

            graph.add(IF_NODE);
            graph.add(TRUE_NODE);

            for( Enumeration eNum = logicArray.elements(); eNum.hasMoreElements(); )
            {
                createPath(graph, (Array)eNum.nextElement());
            }

            if( function.isTracing(classOf.Detail) )
            {
                graph.dumpModel("Graph constructed from LogicArray");
            }
            return (PBasedGraph)function.exitFunction( graph );
        }
        else
        {
            throw new NullPointerException("logicArray parameter is null");
        }

    }

    /**
     * Adds the path of one logic array row to the graph, from the IF node to the TRUE node.
     *
     * @param graph the graph to extend
     * @param pathArray the nodes of the path
     */
    private void createPath( PBasedGraph graph,
                             Array pathArray )
    {
        Function function = unit.entry( entryOf.Public, "createPath(PBasedGraph,Array)");

        Enumeration eNum = pathArray.elements();
        ExpressionGraphNode previousNode = null;
        ExpressionGraphNode newNode = null;
        previousNode = IF_NODE;
        boolean nodeAdded = false;
        while( eNum.hasMoreElements() )
        {
            // Once a node new to the graph appears, every following node of the row is linked too.
            // Before that, a node already in the graph is linked only if it has no parent yet.
            // This way rows that share a prefix reuse the existing path instead of adding edges
            // again.
            newNode = (ExpressionGraphNode)eNum.nextElement();
            if( graph.contains(newNode) == false )
            {
                nodeAdded = true;
            }
            
            if( ( nodeAdded == true ) || ( graph.parentNodeCount(newNode) == 0 ) )
            {
                addEdge(graph, previousNode, newNode, false, true);
            }
            
            previousNode = newNode;
        }
        //go from last node to TRUE node...
        if (newNode != null)
        {
            addEdge(graph, newNode, TRUE_NODE, false, true);
        }
        function.exit();
    }

    /**
     * return a localized expression (snippet only)
     */
    private String localizeExpression(ExpressionGraphNode node)
    {
        Function function = unit.entry( entryOf.Private, "localizeExpression(ExpressionGraphNode)");
        String returnedExpression = node.name();
        
        if( node.isPredicateNode() && node.target() instanceof ExpressionPredicate )
        {
            ExpressionPredicate p = (ExpressionPredicate)node.target();
            returnedExpression = p.formPredicate(true, false, false, false, false, true, false,true);
            
        }
        return (String)function.exitFunction( returnedExpression );
    }

	/**
	 * cleanup of jgl objects 
	 */
	public void cleanup()
	{ 
		Function function = unit.entry( entryOf.Public, "cleanup()");
		formulaString = null;
		formulaGraph = null;
		lastParserError = null;
		untilSit = null;
		untilTTL = null;
		predicateGroupNames.clear();
		predicateGroupNames = null;
		embeddedSitNames.clear();
		embeddedSitNames = null;
		missingAttribute = null;
		attrOpers.clear();
		attrOpers = null;

		function.exit();

	}

    public String lastParserError() 
    {
        return lastParserError;
    }

    /**
     * Orders two logic-array rows by their concatenated text. Predicate nodes contribute their
     * target's text, and blank non-node entries count as five spaces.
     */
    class LogicArrayLess implements BinaryPredicate
    {
       public boolean execute( Object o1, Object o2)
       {
            StringBuffer buff1 = new StringBuffer();
            StringBuffer buff2 = new StringBuffer();
            String space = "     ";
            String work;
            for(Enumeration enum1 = ((Array)o1).elements(); enum1.hasMoreElements();)
            {
                Object obj = enum1.nextElement();
                if (obj instanceof ExpressionGraphNode)
                {
                    ExpressionGraphNode node = (ExpressionGraphNode)obj;
                    if (node.type() ==  1)
                    {
                        buff1.append( node.target().toString() );
                    } 
                    else
                    {
                        buff1.append(node.toString());
                    }
                }
                else
                {
                    work = obj.toString().trim();
                    if (work.length() > 0)
                    {
                       buff1.append(work);
                    } 
                    else 
                    {
                        buff1.append(space);
                    }
                }
            }
            
            for(Enumeration enum2 = ((Array)o2).elements(); enum2.hasMoreElements();)
            {
                Object obj = enum2.nextElement();
                if (obj instanceof ExpressionGraphNode)
                {
                    ExpressionGraphNode node = (ExpressionGraphNode)obj;
                    if (obj instanceof ExpressionGraphNode)
                    {
                        node = (ExpressionGraphNode)obj;
                        if (node.type() ==  1)
                        {
                            buff2.append( node.target().toString() );
                        } 
                        else
                        {
                            buff2.append(node.toString());
                        }
                    }
                }
                else
                {
                    work = obj.toString().trim();
                    if (work.length() > 0)
                    {
                       buff2.append(work);
                    } 
                    else 
                    {
                        buff2.append(space);
                    }
                }
            }
            
            int result = buff1.toString().compareTo( buff2.toString() );
            return (result < 0);
        }
    }
}
