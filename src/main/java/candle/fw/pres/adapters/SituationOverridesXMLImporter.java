package candle.fw.pres.adapters;

import candle.fw.FW_Utility;
import candle.fw.model.Attribute;
import candle.fw.model.ExpressionGraphNode;
import candle.fw.model.ObjectCloneHelper;
import candle.fw.model.PBasedArray;
import candle.fw.model.PBasedGraph;
import candle.fw.model.PBasedList;
import candle.fw.model.PBasedModel;
import candle.fw.model.PropertySet;
import candle.fw.util.ExpressionPredicate;
import candle.kjr.trace.Function;
import candle.kjr.trace.Unit;
import candle.kjr.trace.classOf;
import candle.kjr.trace.entryOf;

import com.objectspace.jgl.Array;
import com.objectspace.jgl.Pair;

import java.io.IOException;
import java.io.StringReader;
import java.util.Enumeration;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

/**
 *  This class parses the XML input for situation overrides and converts it
 *  to prefix expression format (PBasedGraph). 
 *  <p>
 *  <b>First</b>, the XML input is parsed into a DOM tree. 
 *  <p>
 *  <b>Second</b>, the DOM tree is converted into a conditions graph. In addition, 
 *  the expression info formed from the "threshold" node and the key nodes beside it 
 *  is extracted for later processing of the actual values (thresholds).
 *  <p>
 *  <b>Last</b>, a copy of the reference graph is transformed into an actual prefix
 *  expression by substituting in the actual values (thresholds). 
 *  Then both the conditions graph and the substitutions graph are saved in each 
 *  override of the array passed to the process method. 
 */
public class SituationOverridesXMLImporter {
    
      //
      //---------------------------------------------
      // Data members
      //---------------------------------------------
      //
      private static Unit unit = null;
      static {
        unit = new Unit("SituationOverridesXMLImporter", "candle.fw.pres.dialogs", "1.8");
      }
      
      /**
       * These single instances are passed to every graph this class builds, IF as the root and
       * TRUE as each branch end.
       */
      private static final ExpressionGraphNode IF_NODE   = 
          new ExpressionGraphNode(0, true);
      
      private static final ExpressionGraphNode TRUE_NODE = 
        new ExpressionGraphNode(2, true);
      
      /**
       * These fields hold state for one process call. The private helpers read them, and process
       * clears them before it returns.
       */
      private static Document doc = null;
      
      private static PBasedGraph refGraph;
      
      private static PBasedList attrList;
      
      private static String tableName;
      
      private static int id = 0;

      //
      //---------------------------------------------
      // Public Methods
      //---------------------------------------------
      //
      
      /**
       * This method takes an array of simple XML inputs, parses them and
       * converts them to prefix expression format (PBasedGraph) and stores
       * them in the same array
       * 
       * @param inputXMLList  the array of situation overrides
       */
      public static void process(PBasedArray inputXMLList) {
      
        Function function = unit.entry(entryOf.Public, "process(PBasedArray)");
        
        //"Import" the override XML input into the generic prefix expression format
        
        PBasedGraph substitutionsGraph = null;
        
        //List of substitutions to be performed
        Array substitutions = null;
        
        //Store the reference graph itself for use by "substitution" operation
        refGraph = (PBasedGraph) inputXMLList.getProperty("-17007d"); 
        
        if (function.isTracing(classOf.Detail)) {
            refGraph.dumpModel("Reference graph");
        } 
        
        attrList = (PBasedList) inputXMLList.getProperty("-16003A");
        
//      Iterates through the override inputs, gets the inline DTD (String inputXML) for each override
//      parses a DOM tree out of it, and forms a PBased graph from the parsed DOM tree
        int size = inputXMLList.size();
        
        //Gets the <original table name, column name>
        ExpressionGraphNode rootChild = (ExpressionGraphNode) refGraph.rootNodes().nextElement();
        // When the first root is an IF node, the predicate naming the table is its first child.
        if (rootChild.isIfNode()) {
          rootChild = (ExpressionGraphNode) refGraph.childNodeAt(rootChild , 0);
        }
        // This must be set before the loop, because createExprPredFromNode builds every column
        // reference from it, e.g. "#'Locations.SEVERITY'".
        tableName = (String) getNames(rootChild).first;
        
        for (int k = 0; k < size; k++) { 
            //Get the next situation override
            PropertySet override = (PropertySet) inputXMLList.at(k);
            
          //Get the inline DTD for each override and parse it
            doc = parseXMLString((String) override.getProperty("-1039", ""));
            // When parsing fails, doc is null and this override gets no conditions or
            // substitutions graph.
            if (doc != null) {
                // processDocument treats an empty array as "no threshold seen yet", so each
                // override needs its own.
                substitutions = new Array();
                //Converts the parsed generic prefix expression (DOM tree) to PBased graph
                PBasedGraph conditionsGraph = SituationOverridesXMLImporter.processDocument(null, substitutions, doc.getChildNodes(), null, override);
                
                if (function.isTracing(classOf.Detail)) {
                    conditionsGraph.dumpModel("Conditions graph for override "
                            + (k + 1));
                }

                 //Forms a prefix expression (PBased graph) from the substitutions list
                 substitutionsGraph = SituationOverridesXMLImporter.createSubstitutionsGraph(substitutions, null, null);

                if (function.isTracing(classOf.Detail)) {
                    substitutionsGraph.dumpModel("Substitutions graph for override " + (k+1));

                }
 
                //Saves the conditions graph and the substitutions graph back into the override
                override.putProperty("-17044", conditionsGraph);
                override.putProperty("-17045", substitutionsGraph);
                
            }
            
        }
        
      //releases the static references
        doc = null;
        // Clearing the statics means the reference graph and attribute list are not held after
        // return.
        refGraph = null;
        attrList = null;
        tableName = null;
        id = 0;
         
        function.exit();
    }

    
    /**
     * Processes an XML document into prefix expression format
     */
    private static PBasedGraph processDocument(PBasedGraph graph, Array subs, NodeList nodes, PBasedModel parent,  PropertySet override) {

        Object dummyVar = null;
        Function function = unit.entry(entryOf.Private, "processDocument(PBasedGraph,Array,NodeList,PBasedModel,PropertySet)");
        
        // Only the top-level call passes a null graph. Recursive calls reuse the graph and the
        // current parent.
        if (graph == null) {
            
            graph =  new PBasedGraph();
            // The root of every conditions graph is the shared IF_NODE instance.
            parent = SituationOverridesXMLImporter.IF_NODE;    //Defaults as IF node
            graph.addNode(parent);
        }

        int len = nodes.getLength();
        
        for (int i=0; i < len; i++) {
            
            //Get the next node
           Node n = nodes.item(i);
           String name = n.getNodeName();
           
        //Create the condition
           //only the "key" nodes are turned into condition nodes, the "threshold" node (inline calendar)
           //is handled separately (below)
           if (name.equalsIgnoreCase("key")) {
               
            String parentNodeName = n.getParentNode().getNodeName(); 

            //only "key"s directly under the <fragment> tag or under another "key" are taken
            if (parentNodeName.equals("fragment") || parentNodeName.equalsIgnoreCase("key")) {
               
              //Create the condition for the current "key" node
                  ExpressionGraphNode condition = new ExpressionGraphNode(1, SituationOverridesXMLImporter.createExprPredFromNode(n));
                  graph.addEdge(parent, condition, ExpressionGraphNode.createLink());
               
                  // A key without children stays a leaf condition. Only a key with children
                  // becomes the parent for the nodes that follow.
                  if (n.hasChildNodes()) {
                     parent = condition;
                  }
                  
              }
           }
           
           //Create the TRUE node
           if (n.hasChildNodes()) {

              NodeList children = n.getChildNodes();
              // Only the first child is tested. When it is a threshold element, every child of
              // this key (the threshold and the keys beside it) becomes a substitution triple and
              // TRUE closes the branch. Otherwise the children are processed as nested conditions.
              Node child = children.item(0);
              
              if (child.getNodeName().equalsIgnoreCase("threshold")) {  
                // subs is a new array for each override, so the calendar properties and
                // substitution triples come only from the first threshold found. Later thresholds
                // only add the TRUE node.
                if (subs.size() == 0) {
                  //sets the calendar properties for only the first time that the
                  //inline calendar is encountered
                  SituationOverridesXMLImporter.setCalendarProperties(child, override);
                  //creates "" place holder substitutions for the inline calendar stuff
                  int keys = children.getLength();
                  for (int j = 0; j < keys; j++) {
                    if (children.item(j) instanceof Element) {
                      // The threshold element itself is one of these children, so it also yields a
                      // triple from its own column, operator and value attributes. Text nodes such
                      // as whitespace are skipped.
                      subs.add(SituationOverridesXMLImporter.createExprPartsFromNode((Element) children.item(j)));
                    }
                  }
                }
                  graph.addEdge(parent, SituationOverridesXMLImporter.TRUE_NODE,  ExpressionGraphNode.createLink());   
              }
              else {
                  SituationOverridesXMLImporter.processDocument(graph, subs, children, parent, override);
              }
           }
           else if (name.equals("fragment")) {
               //in an XML input that is just a single empty node
               //this is needed
               graph.addEdge(parent, SituationOverridesXMLImporter.TRUE_NODE,  ExpressionGraphNode.createLink());
           }
           Enumeration e = graph.parentNodes(parent);
           if (e != null) parent = (PBasedModel)e.nextElement();

        }
          
        return (PBasedGraph) function.exitFunction(graph);
    }

    
    /**
     * Performs place holder substitution from the substitutions array, operating on this copy
     * of the reference graph 
     */
    private static PBasedGraph createSubstitutionsGraph(Array subs, PBasedGraph newGraph, Enumeration e) {
        
        Object dummyVar = null;
        Function function = unit.entry(entryOf.Private, "createSubstitutionsGraph(Array,PBasedGraph,Enumeration)");
        
        //Makes a copy of the reference graph if the caller is not doing recursive
        //traversal
        if (newGraph == null) {
            // A deep copy means substitutions for one override never alter refGraph, which each
            // later override copies again.
            newGraph = (PBasedGraph) ObjectCloneHelper.cloneDeep(SituationOverridesXMLImporter.refGraph);
        }

        //Makes a root node enumeration if one is not provided by the caller
        e = (e != null) ? e : newGraph.rootNodes();
            
        if (e != null) {
           
            //for each child node (leaves)
            while (e.hasMoreElements()) {

                Object next = e.nextElement();
               
                //if node is an expression node
               if (next instanceof ExpressionGraphNode) {

                    ExpressionGraphNode node = (ExpressionGraphNode) next;

                    //if it is an ExpressionPredicate node
                    if (!node.isIfNode() && !node.isTrueNode()) {

                       //Performs the substitution with the new value
                       Object prop = node.getProperty("-1047");
                       if (prop != null && prop instanceof ExpressionPredicate) {
                          ExpressionPredicate pred = (ExpressionPredicate) prop;
                          
                          String key = pred.attribute();
                          int len = key.length();
                          // This keeps the text after the first '.' and drops a trailing quote, so
                          // "#'Locations.SEVERITY'" gives "SEVERITY".
                          key = key.substring(key.indexOf('.')+1, 
                                              (key.charAt(len-1) == '\'') ? len-1 : len);
                          
                          String op = pred.visualOperator();
                          
                          int subSize = subs.size();
                          
                          for (int k = 0; k < subSize; k++) {
                             String[] triplet = (String[]) subs.at(k);
                             String column = triplet[0];
                             String operator = triplet[1];
                             String value = triplet[2];
                             // Columns compare case-insensitively. A null operator (attribute
                             // absent) matches any operator, and the first matching triple wins.
                             if (key.equalsIgnoreCase(column) && 
                                 (operator == null || operator.equalsIgnoreCase(op))) {

                               // After substitution, the node's table name holds the SQL form,
                               // while its name and display name hold the visual form.
                               String oldKey = node.tableName();
                               String newKey;
                               pred.setValue(value);
                               //Sets the new lowest level substitution node with the
                               //visual and SQL version of the substituted expression
                                newKey = pred.formPredicate(true, false, false, false);
                                String visualDesc = pred.formPredicate(true, true, false, false);
                                pred.setSQL(newKey);
                               node.setName(visualDesc);
                               node.setDisplayName(visualDesc);
                                node.setTableName(newKey);
                              if (function.isTracing(classOf.Detail)) {
                                  function.print("Overriding " + oldKey + 
                                                                  " with " 
                                        + node.tableName());
                              }

                                break;
                            }
                        }
                     }
                 }
               }

              // This recurses into the children of every node, not only expression nodes, so
              // nested predicates are reached.
              Enumeration e1 = newGraph.childNodes(next);
              if (e1 != null) { 
                  SituationOverridesXMLImporter.createSubstitutionsGraph(subs, newGraph, e1);
              }
               
            }
        }
        
        return (PBasedGraph) function.exitFunction(newGraph);

    }

    /**
     * <b>getNames</b> method returns both the column and table names for 
     * a given expression graph node
     */
    private static Pair getNames(ExpressionGraphNode node) {
        
        Object dummyVar = null;
        Function function = unit.entry(entryOf.Private, "getNames(Node)");
        
        Pair p = new Pair();
        
        String table = "";
        String column = "";
        
        String tName = node.tableName();
        try {
      //#'Locations.SEVERITY' EQ VALUE  ""
      //def = #'tableName.columnName' EQ <value>
            
        int start = (tName.charAt(1) == '\'') ? 2 : 1;
        // The table runs from after "#" or "#'" up to the first '.'. For "#'Locations.SEVERITY' EQ
        // VALUE" that is "Locations".
        int end = tName.indexOf('.');
        table = tName.substring(start, end);
            
        start = end + 1; 
        // The column ends at the next space, minus a closing quote, giving "SEVERITY" in the same
        // example.
        end = tName.indexOf(' ', start);
        end = (tName.charAt(end - 1) == '\'') ? end-1 : end;
        column = tName.substring(start, end);
        
        } 
        catch (Exception e) {
            
        }
        
        // If parsing throws (null name, no '.', no space), any part not yet parsed stays "", e.g.
        // table set and column "".
        p.first = table;
        p.second = column;
        
        return (Pair) function.exitFunction(p);
    }
    
    
    /**
     * <b>createExprPredFromNode</b> returns general expression predicate 
     * (that uses "" place holders) based on input node
     */
    private static ExpressionPredicate createExprPredFromNode(Node n) {
        
        Object dummyVar = null;
        Function function = unit.entry(entryOf.Private, "createExprPredFromNode(Node)");
        
        ExpressionPredicate pred = null;
        
        if (n instanceof Element) {
        
            final String COLUMN_NAME = "column";
            final String OPERATOR = "operator";
            final String VALUE = "value";
            final String TYPE = "VALUE";
            final String AND = "AND";
            
            Element element = (Element) n;
            String type = TYPE;
            StringBuffer colName = new StringBuffer();
            String operator = "EQ";
            String value = "";
        
            // getAttribute returns "" for an absent attribute, so a key without a column gives
            // "#'table.'".
            String name = element.getAttribute(COLUMN_NAME);
            colName.append("#");
            colName.append("'");
            colName.append(SituationOverridesXMLImporter.tableName);
            colName.append(".");
            colName.append(name);
            colName.append("'");
            
            String opTemp = element.getAttribute(OPERATOR);
            // The operator stays EQ when the attribute is absent or empty.
            if (opTemp != null && opTemp.length() > 0) {
                operator = opTemp;
            }
              //default emptied
            value = element.getAttribute(VALUE);
            
            //Unscale the override value
            Enumeration e  = SituationOverridesXMLImporter.attrList.elements();
            while (e.hasMoreElements()) {
                Attribute attr = (Attribute) e.nextElement();
                // Only the first attribute whose name property matches is used. With no match, the
                // raw value is kept unscaled.
                if (name.equals(attr.getProperty("-16003", ""))) {
                    value = FW_Utility.quoteIfNeeded(attr.unscale(value), attr.isG11NEnabled());
                    break;
                }
            }
          

            pred = new ExpressionPredicate(type, colName.toString(), operator, value, AND);  
            if (function.isTracing(classOf.Detail)) {
                function.print("Expression predicate: " + pred);
            }
        }
        
        return (ExpressionPredicate) function.exitFunction(pred);
    }
    
    
    /**
     * <b>setCalendarProperties</b> reads in the start and stop attributes of the inline
     * DTD and, if valid, stores them in the corresponding override property set
     */
    private static void setCalendarProperties(Node n, PropertySet override) {
        
      Object dummyVar = null;
      Function function = unit.entry(entryOf.Private, "setCalendarProperties(Node,PropertySet)");
        
        Element node = (Element) n;
        if (n instanceof Element) {
            
            String START = "start";
            String STOP = "stop";
            String TIME_PATTERN1 = "[0-9][0-9]:[0-9][0-9]";
          String TIME_PATTERN2 = "[0-9]{4}";
          boolean isStartValid = false;
          boolean isStopValid = false;

            //
            //Sets the calendar fields if they are valid
            //
            
            //e.g. <threshold start="11:54" stop="22:22"> OR <threshold start="1154" stop="2222">
            String startTime = node.getAttribute(START);
            String stopTime = node.getAttribute(STOP);
            // Both attributes must be non-empty, otherwise the calendar flag is set to FALSE.
            if (startTime.length() > 0 && stopTime.length() > 0) {
            
              //Allows inline calendars with the format "hhmm" OR "hh:mm"
                //validates the start time's correctness
              if (startTime.matches(TIME_PATTERN1)) {
                  isStartValid = true;
                } else if (startTime.matches(TIME_PATTERN2)) {
                  //formats correctly for prefix expression, if valid
                  StringBuffer str = new StringBuffer(startTime);
                  // "1154" becomes "11:54". The patterns must match the whole string and check
                  // only the digit shape.
                  str.insert(2, ':');
                  startTime = str.toString();
                  isStartValid = true;
              }  
                else {
                  if (function.isTracing(classOf.Error)) {
                      function.print("WARNING -- Invalid format for inline start time: " + startTime);
                  }
              }

                //validates the stop time's correctness
                 if (stopTime.matches(TIME_PATTERN1)) {
                    isStopValid = true;
                 } else if (stopTime.matches(TIME_PATTERN2)) {
                    //formats correctly for prefix expression, if valid
                    StringBuffer str = new StringBuffer(stopTime);
                  str.insert(2, ':');
                  stopTime = str.toString();
                  isStopValid = true;
                } else {
                  if (function.isTracing(classOf.Error)) {
                      function.print("WARNING -- Invalid format for inline stop time: " + stopTime);
                  }
                }
                 
              // When both are present but either fails its pattern, no calendar property is
              // written here.
              if (isStartValid && isStopValid) {
                  override.putProperty("-17048a", Boolean.TRUE);
                    override.putProperty("-17048b", startTime);
                    override.putProperty("-17048c", stopTime);
                    if (function.isTracing(classOf.Detail)) {
                        function.print("Inline calendar found: " + 
                                startTime + "-" + stopTime);
                    }

    
              }
            } else {
              override.putProperty("-17048a", Boolean.FALSE);
          }
            
        } else {
            override.putProperty("-17048a", Boolean.FALSE);
        }
        function.exit();
    }
    
    
    /**
     * <b>createExprPartsFromNode</b> returns an array consisting of cName, op and value
     * from the input node
     */
    private static String[] createExprPartsFromNode(Node n) {
        
    Object dummyVar = null;
      Function function = unit.entry(entryOf.Private, "createExprPartsFromNode(Node)");
        
      // All three entries stay null when n is not an Element.
      String[] params = new String[3];
          
        if (n instanceof Element) {
            
            final String COLUMN_NAME = "column";
            final String OPERATOR = "operator";
            final String VALUE = "value";
            
            Element element = (Element) n;
            String name = element.getAttribute(COLUMN_NAME);
          String operator = element.getAttribute(OPERATOR);
          // createSubstitutionsGraph treats a null operator as matching any operator.
          operator = (operator.length() == 0) ? null : operator;
          String value = element.getAttribute(VALUE);
            
            //Unscale the override value
            Enumeration e  = SituationOverridesXMLImporter.attrList.elements();
            while (e.hasMoreElements()) {
                Attribute attr = (Attribute) e.nextElement();
                if (name.equals(attr.getProperty("-16003", ""))) {
                    value = FW_Utility.quoteIfNeeded(attr.unscale(value), attr.isG11NEnabled());
                    break;
                }
            }
            
            params[0] = name;
            params[1] = operator;
            params[2] = value;
            
            
          if (function.isTracing(classOf.Detail)) {
              function.print("Expression parts: colName=" 
                  + name + ", op=" + operator + ", value=" + value);
          }
        }
        
        return (String[]) function.exitFunction(params);
    }
    
    /**
     * Returns the Document object parsed from input XML tree
     * 
     * @param inputXML inline or external DTD
     * @return DOM tree Document object, null if document cannot be parsed
     */
    public static Document parseXMLString(String inputXML) {
        Object dummyVar = null;
        Function function = unit.entry(entryOf.Public, "parseXMLString(String)");

        // Without this reset, a failed parse would return the previous document instead of null.
        SituationOverridesXMLImporter.doc = null;
        
        try {
    
            //Get a default factory instance
            DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
    
            DocumentBuilder builder = factory.newDocumentBuilder();
    
            //Wrap the input in a <fragment> tag in order to prevent non-tree structured input,
            //such as <key> <key2> <key3>value</key3> </key2></key> (which the SAX parser cannot handle)
            StringBuffer str = new StringBuffer();
              // XML allows a single root element, so wrapping lets several top-level keys parse:
              // "<key/><key/>" becomes "<fragment><key/><key/></fragment>". processDocument relies
              // on this fragment parent.
              final String FRAGMENT_START_TAG = "<fragment>";
            final String FRAGMENT_END_TAG = "</fragment>";
                str.append(FRAGMENT_START_TAG);
                str.append(inputXML);
                str.append(FRAGMENT_END_TAG);
                
            //Parse the document into a DOM tree
            if (function.isTracing(classOf.Detail)) {
                  function.print("\nParsing: " + str);
            }
            SituationOverridesXMLImporter.doc = builder.parse(new InputSource(new StringReader(str.toString())));
        } catch (SAXException se) {
            if (function.isTracing(classOf.Error)) {
                function.print("A parsing error occurred; the xml input is not valid: " + se.toString());
            }
        } catch (ParserConfigurationException pce) {
            if (function.isTracing(classOf.Error)) {
                function.print("A serious configuration error has occurred: " + pce.toString());
            }
        } catch (IOException ie) {
            if (function.isTracing(classOf.Error)) {
                function.print("A IO error has occurred: " + ie.toString());
            }
        } 
            
        // The result also stays in the static doc field. It is null after any caught exception,
        // and other exceptions propagate.
        return (Document) function.exitFunction(SituationOverridesXMLImporter.doc);
    }
    
}
