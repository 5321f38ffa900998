/*
 * Builds an XML string for each override in a strategy and stores it back on that override. Each
 * override's substitution graph is compared node by node with a shared reference graph, and a
 * threshold element is made for each value that differs. Those thresholds are then nested, with
 * copies where needed, under key elements built from the override's key graph, or wrapped or left
 * bare when there is no key. The DOM document, reference graph and attribute list live in static
 * fields that process sets at the start and clears at the end, so the private helpers only work
 * during a process call.
 */
package candle.fw.pres.adapters;

import candle.fw.model.Attribute;
import candle.fw.model.ExpressionGraphNode;
import candle.fw.model.PBased;
import candle.fw.model.PBasedArray;
import candle.fw.model.PBasedGraph;
import candle.fw.model.PBasedList;
import candle.fw.model.PropertySet;
import candle.fw.util.ExpressionPredicate;
import candle.kjr.trace.Function;
import candle.kjr.trace.Unit;
import candle.kjr.trace.classOf;
import candle.kjr.trace.entryOf;

import java.io.StringWriter;
import java.util.Enumeration;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerConfigurationException;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * An exporter that generates XML given the graph models in
 * Situation strategy format.
 *
 */
public class SituationOverridesXMLExporter {

	/**
	 * Tracing unit; every traced method enters a Function through it and leaves through exit or
	 * exitFunction.
	 */
	private static Unit           unit;
	/**
	 * Created lazily on the first process call and reused by later calls.
	 */
	private static DocumentBuilder docBuilder;
	/**
	 * Owner document for every element built here; replaced on each process call and set to null
	 * when it finishes.
	 */
	private static Document       doc;
	private static PBasedGraph    refGraph;
	private static PBasedList     attrList;

	static
	{
    unit = new Unit("SituationOverridesXMLExporter", "candle.fw.pres.adapters", "1.12");
    docBuilder = null;
    doc = null;
    refGraph = null;
    attrList = null;
  }

  /**
   * Processes all override graphs within a strategy.
   */
	public static void process(PBasedArray list)
  {
		Function function = unit.entry(entryOf.Public, "process(PBasedArray)");
    // Create a new XML DOM document.
    try {
      if (docBuilder == null) {
        docBuilder = DocumentBuilderFactory.newInstance().newDocumentBuilder();
      }
      // A fresh document per call keeps elements from earlier strategies out of this one.
      doc = docBuilder.newDocument();
    }
    catch (ParserConfigurationException e) {
      // On failure no override gets an XML property, because the method returns before either
      // loop.
      if (function.isTracing(classOf.Error)) {
        function.print("Exception occurred creating new document object: " + e.toString());
      }
      function.exit();
      return;
    }
    // Retrieve the master reference graph for situations.
		refGraph = (PBasedGraph)list.getProperty("-17007d");
		if (function.isTracing(classOf.Detail)) {
		  refGraph.dumpModel("Reference graph");
		}

    // Retrieve the list of attributes (formula cols) for lookups.
	  attrList = (PBasedList)list.getProperty("-16003A");

    // Retrieve the leading nodes for each override's key graph.
    // (e.g., AGE_YLD.1 = '973'   OR   IF CROPNAME = 'BRRAQF ' THEN CROPNAME IN ('BRRAQF ')

    boolean multiGraph = false;
		// A first pass finds the start nodes of every override so multiGraph is known before any
		// output is written; the second loop needs it for overrides that have no start nodes.
		int graphCount = list.size();
    Enumeration[] keyStartNodes = new Enumeration[graphCount];
		for (int i=0; i<graphCount; i++)
    {
			PropertySet subgraph = (PropertySet)list.at(i);
			PBasedGraph keyGraph = (PBasedGraph)subgraph.getProperty("-17044");

      Enumeration startNodes = null;
      Enumeration roots = keyGraph.rootNodes();

      // Make sure the "leading" key node is validated before
      // using it as a key "starting point".
      if (roots != null && roots.hasMoreElements()) {
        // The first root only decides where keys start; later calls fetch new enumerations, so
        // this read does not lose a node.
        ExpressionGraphNode root = (ExpressionGraphNode)roots.nextElement();
        if (root.isIfNode())
        {
  				// This enumeration only checks that the if node has at least one child; the later
  				// childNodes call gives a fresh one that still includes that child.
  				Enumeration children = keyGraph.childNodes(root);
          if (children != null && children.hasMoreElements()) {
            PBased node = (PBased)children.nextElement();
            if (!root.isTrueNode()) {
              startNodes = keyGraph.childNodes(root);
            }
          }
        }
        else {
          // Requested again so the root consumed by the check above is included.
          startNodes = keyGraph.rootNodes();
        }
      }
      // Set if any override has start nodes, which changes how the overrides without them are
      // written.
      if (startNodes != null) {
        multiGraph = true;
      }
      keyStartNodes[i] = startNodes;
    }

    // Loop through each override and generate the appropriate XML.
    for (int i=0; i<graphCount; i++)
    {
			PropertySet subgraph = (PropertySet)list.at(i);
			String calName = (String)subgraph.getProperty("-17048", "");
			boolean useRange = ((Boolean)subgraph.getProperty("-17048a", false)).booleanValue();
			PBasedGraph keyGraph = (PBasedGraph)subgraph.getProperty("-17044");
			PBasedGraph subGraph = (PBasedGraph)subgraph.getProperty("-17045");
      Enumeration startNodes = keyStartNodes[i];
      StringBuffer buf = new StringBuffer();
      StringBuffer fmtBuf = new StringBuffer();
      if (function.isTracing(classOf.Detail)) {
        keyGraph.dumpModel("Conditions graph for override " + (i+1));
        subGraph.dumpModel("Substitutions graph for override " + (i+1));
      }
			// Null enumerations make compareGraphs start at both graphs' roots; a new array per
			// override keeps the ELEMENTS_APPENDED mark per override.
			PBasedArray thresholds = compareGraphs(subGraph, null, null, new PBasedArray());
      if (thresholds.size() > 0) {
        // A range takes precedence, so an override with both a range and a calendar name gets only
        // start and stop.
        if (useRange) {
          String start = (String)subgraph.getProperty("-17048b", "");
          String stop = (String)subgraph.getProperty("-17048c", "");
          for (int j=0, n=thresholds.size(); j<n; j++) {
            ((Element)thresholds.at(j)).setAttribute("start", start);
            ((Element)thresholds.at(j)).setAttribute("stop", stop);
          }
        }
        else if (calName.length() > 0) {
          for (int j=0; j<thresholds.size(); j++) {
            ((Element)thresholds.at(j)).setAttribute("calendar", calName);
          }
        }
        // Each start node yields one key tree; the first tree receives the original threshold
        // elements and later trees get deep clones (see appendElements).
        if (startNodes != null) {
          while (startNodes.hasMoreElements()) {
            PBased node = (PBased)startNodes.nextElement();
            Element e = createKeyElement(keyGraph, node, null, null, thresholds);
            buf.append(writeXMLString(e, false));
            if (function.isTracing(classOf.Detail)) {
              fmtBuf.append(writeXMLString(e, true));
            }
          }
        }
        else if (multiGraph)
        {
          // For the case where there is more than one key graph for this strategy,
          // create a default element to hold the thresholds for this graph.
          Element e = doc.createElement("default");
          // appendChild moves each threshold into the default wrapper.
          for (int j=0; j<thresholds.size(); j++) {
            e.appendChild((Element)thresholds.at(j));
          }
          buf.append(writeXMLString(e, false));
          if (function.isTracing(classOf.Detail)) {
            fmtBuf.append(writeXMLString(e, true));
          }
        }
        else
        {
          // Simple case -- no key values -- apply threshold value
          // unconditionally.
          for (int j=0; j<thresholds.size(); j++) {
            // Thresholds are written one after another with no enclosing element.
            buf.append(writeXMLString((Element)thresholds.at(j), false));
            if (function.isTracing(classOf.Detail)) {
              fmtBuf.append(writeXMLString((Element)thresholds.at(j), true));
            }
          }
        }
      } //end-if thresholds.size > 0
      // Stored even when nothing differs, in which case the value is an empty string.
      subgraph.putProperty("-1039", buf.toString());
      if (function.isTracing(classOf.Detail)) {
        function.print("\n\nXML for override "+(i+1)+": "+buf.toString()+"\nFormatted for debug: \n"+fmtBuf.toString());
      }
    }
    // Cleared so the graphs and document are not held between calls; helpers called outside
    // process would find these null.
    doc = null;
    refGraph = null;
    attrList = null;
		function.exit();
	}

  /**
   * Compare the substitutions graph for each situation key
   * with the master reference graph for changes in thresholds.
   */
	private static PBasedArray compareGraphs(
      PBasedGraph subGraph, Enumeration refNode, Enumeration subNode,
      PBasedArray result)
	{
		Function function = unit.entry(
        entryOf.Private, 
        "compareGraphs(PBasedGraph,Enumeration,Enumeration,Array)");

    // Top-level calls pass null and start from the roots; recursive calls pass the child
    // enumerations of the pair just compared.
    Enumeration refNodeList = (refNode != null ? refNode : refGraph.rootNodes());
    Enumeration subNodeList = (subNode != null ? subNode : subGraph.rootNodes());
    if (refNodeList != null && subNodeList != null)
    {
      // Nodes are paired by position at each level, and the walk stops at the shorter list. With
      // ref roots [A, B] and sub roots [A', B', C'], C' is never compared.
      while (refNodeList.hasMoreElements() && subNodeList.hasMoreElements())
      {
        Object item1 = refNodeList.nextElement();
        Object item2 = subNodeList.nextElement();
        if (item1 instanceof ExpressionGraphNode &&
            item2 instanceof ExpressionGraphNode)
        {
          ExpressionGraphNode refNode1 = (ExpressionGraphNode)item1;
          ExpressionGraphNode subNode1 = (ExpressionGraphNode)item2;
          String refName = refNode1.tableName();
          String subName = subNode1.tableName();
          // Whether a pair is skipped as an if or true node depends only on the reference node.
          if (refNode1.isIfNode() || refNode1.isTrueNode()) {
            if (function.isTracing(classOf.Detail)) {
              function.print("IGNORE -- ref: "+ refName);
            }
          }
          else if (!isValidNode(refName)) {
            if (function.isTracing(classOf.Detail)) {
              function.print("BOGUS  -- ref: "+ refName);
            }
          }
          else if (!isValidNode(subName)) {
            if (function.isTracing(classOf.Detail)) {
              function.print("BOGUS  -- sub: "+ subName);
            }
          }
          else if (!refName.equals(subName)) {
            if (function.isTracing(classOf.Detail)) {
              function.print("DIFFER -- ref: "+ refName +", sub: "+ subName);
            }
  					result.add(createElement("threshold", subNode1, true));
          }
          else {
            if (function.isTracing(classOf.Detail)) {
              function.print("MATCH  -- "+ subName);
            }
          }
        }
        // The walk goes down for every pair, including skipped pairs and non-expression items,
        // whenever both nodes have children.
        Enumeration refSuccessor = refGraph.childNodes(item1);
        Enumeration subSuccessor = subGraph.childNodes(item2);
        if (refSuccessor != null && subSuccessor != null) {
          compareGraphs(subGraph, refSuccessor, subSuccessor, result);
        }
      } //end-while subNodeList has more
    } //end-if both enums != null

		// The same array is filled at every depth, so recursive callers can ignore the returned
		// value.
		return (PBasedArray)function.exitFunction(result);
	}

	/**
	 * Builds a tree of key elements for one start node and attaches the thresholds at each leaf.
	 * For example, a start node with two children, each followed by a true node, gives a root key
	 * holding two child keys: the first with the original thresholds, the second with clones.
	 */
	private static Element createKeyElement(
      PBasedGraph keyGraph, PBased key,
      Enumeration successor, Element parent, PBasedArray thresholds)
	{ 
    Function function = unit.entry(
        entryOf.Private, 
        "createKeyElement(PBasedGraph,PBased,Enumeration,Element,PBasedArray)");
    // Only the top-level call takes this branch. If the start node's first child is a true node,
    // successor stays null and the thresholds go straight onto the root key.
    if (successor == null && key != null)
    {
			parent = createElement("key", key, false);
			if (!isChildTrueNode(keyGraph, key)) {
				successor = keyGraph.childNodes(key);
			}
		}
    Enumeration list = successor;
    if (list != null) {
  		while (list.hasMoreElements())
  		{
        Object item = list.nextElement();
        if (item instanceof ExpressionGraphNode) {
      		ExpressionGraphNode keyPart = (ExpressionGraphNode)item;
          // True nodes end a key path and produce no element.
          if (!keyPart.isTrueNode()) {
            Element child = createElement("key", keyPart, false);
            parent.appendChild(child);
            Enumeration nextSuccessor = keyGraph.childNodes(keyPart);
            if (nextSuccessor != null) {
              // A key part whose first child is a true node is a leaf, so it receives the
              // thresholds.
              if (isChildTrueNode(keyGraph, keyPart)) {
                appendElements(child, thresholds);
              }
              else {
                // successor is non-null here, so the recursive call skips the root-building branch
                // and uses child as the parent.
                createKeyElement(keyGraph, key, nextSuccessor, child, thresholds);
              }
            }
            else {
              appendElements(child, thresholds);
            }
          }
        }
  		}
    }
		else {
			// Also reached by the top-level call when the start node has no children or its first
			// child is a true node.
			appendElements(parent, thresholds);
		}
		return (Element)function.exitFunction(parent);
	}

	/**
	 * Looks only at the first child; a null child enumeration gives false.
	 */
	private static boolean isChildTrueNode(PBasedGraph keyGraph, PBased key)
  {
    boolean ret = false;
    Enumeration kids = keyGraph.childNodes(key);
    if (kids != null) {
      ExpressionGraphNode kid = (ExpressionGraphNode)kids.nextElement();
      if (kid.isTrueNode()) {
        ret = true;
      }
    }
    return (ret);
	}

  /**
   * Confirm the prescence of table.colName references for the given row/col name.
   * Each entry should be prefixed by # and should include at least two dot delimited 
   * parts between the # and the first row/col name delimited by a space.
   * Example:  '#STDMSTR.NUCPREP MEHM ANPS'
   */
	private static boolean isValidNode(String rowAndColName)
  {
    boolean ret = false;
    int max = rowAndColName.length();
    // For '#STDMSTR.NUCPREP MEHM ANPS', the '#' is at 0, the dot at 8, the first space at 16 and
    // the second at 21, so the result is true; without the text after the last space there is no
    // second space, and the result is false.
    if (rowAndColName.charAt(0) == '#')
    {
      int dotIndex = rowAndColName.indexOf('.');
      if (dotIndex > 0)
      {
        // The spaces are searched for only after the dot, so spaces before it do not count.
        int firstSpace = rowAndColName.indexOf(' ', dotIndex);
        if (firstSpace > 0 && firstSpace < max)
        {
          int secondSpace = rowAndColName.indexOf(' ', firstSpace+1);
          if (secondSpace > 0 && secondSpace < max) {
            ret = true;
          }
        }
      }
    }
    return (ret);
	}

	/**
	 * Returns an element with column and value attributes taken from the node's predicate, plus
	 * operator when withThreshold is set; a node without an ExpressionPredicate gives a bare
	 * element.
	 */
	private static Element createElement(
      String name, PBased expression, boolean withThreshold)
	{
    Function function = unit.entry(
        entryOf.Private, "createElement(String,PBased,boolean)");
		Element element = doc.createElement(name);
		Object predicate = expression.getProperty("-1047");
		if (predicate != null && predicate instanceof ExpressionPredicate)
    {
			ExpressionPredicate expr = (ExpressionPredicate)predicate;
			String colName = expr.attribute();
			int n = colName.length();
			int dotIndex = colName.indexOf('.');
			// Drops everything up to and including the first dot and any trailing quote, so
			// "X.COL'" becomes "COL". With no dot, indexOf gives -1 and the start is kept.
			colName = colName.substring(dotIndex+1, (colName.charAt(n-1)=='\'' ?  n-1 : n));
			String operator = expr.visualOperator();
			String value = expr.value();
      n = value.length();
			// Strips one surrounding single quote at each end, so "'973'" becomes "973"; unquoted
			// values are unchanged.
			value = value.substring(
          ((n > 0 && value.charAt(0)=='\'') ? 1 : 0),
          ((n > 0 && value.charAt(n-1)=='\'') ? n-1 : n));
      // The first attribute whose name matches the column scales the value; if none matches, the
      // unscaled text is used.
      Enumeration attrList1 = attrList.elements();
      while (attrList1.hasMoreElements())
      {
        Attribute a = (Attribute)attrList1.nextElement();
        Object attrName = a.getProperty("-16003", "");
        if (colName.equals(attrName))
        {
          value = a.applyScale(value);
          break;
        }
      }
			element.setAttribute("column", colName);
			// Only threshold elements carry an operator; key elements hold just column and value.
			if (withThreshold) {
				element.setAttribute("operator", operator);
			}
			element.setAttribute("value", value);
      if (function.isTracing(classOf.Detail)) {
        function.print("\nParsing expr: "+ expr.SQL() +" >> colName="+ colName +", operator="+ operator +", value="+ value);
      }
		}
		return (Element)function.exitFunction(element);
	}

	private static void appendElements(Element parent, PBasedArray thresholds)
	{
    Function function = unit.entry(
        entryOf.Private, "appendElements(Element,PBasedArray)");
    if (function.isTracing(classOf.Detail)) {
      function.print("Appending threshold elements to key: column=" 
          + parent.getAttribute("column") 
          + ", value=" 
          + parent.getAttribute("value"));
    }
		// The mark lives on the thresholds array itself, so it persists across every leaf of every
		// key tree for one override.
		boolean appended = ((Boolean)thresholds.getProperty("ELEMENTS_APPENDED", Boolean.FALSE)).booleanValue();
		for (int i=0; i<thresholds.size(); i++)
	  {
			Element child = (Element)thresholds.at(i);
			if (appended) {
				// There are multiple rule sets that need to be applied,
				// so duplicate the node before adding it to the parent.
				child = (Element)child.cloneNode(true);
			}
			// On the first pass the original elements are moved into this parent; later passes
			// append deep clones, because one DOM node can have only one parent.
			parent.appendChild(child);
		}
		// The mark is set only after the first pass, so exactly one leaf receives the originals.
		if (!appended) {
			// Mark this list so we know to clone the elements on
			// the next pass.
			thresholds.putProperty("ELEMENTS_APPENDED", Boolean.TRUE);
		}
    function.exit();
	}

  /**
   * Generate a string representation of the XML node passed in.
   */
  public static String writeXMLString(Element elem, boolean formatted)
	{
    Function function = unit.entry(
        entryOf.Public, "writeXMLString(Element,boolean)");
    String ret = null;
    try {
			// Format XML output
			Transformer transformer = TransformerFactory.newInstance().newTransformer();
			transformer.setOutputProperty(OutputKeys.OMIT_XML_DECLARATION, "yes");
      if (formatted) {
  			transformer.setOutputProperty(OutputKeys.INDENT, "yes");
  			// Sets a two-space indent through the Apache XSLT output property, alongside the
  			// standard indent flag.
  			transformer.setOutputProperty("{http://xml.apache.org/xslt}indent-amount", "2");
      }

			// initialize StreamResult with String to populate
			DOMSource source = new DOMSource(elem);
			StringWriter sw = new StringWriter();
			StreamResult result = new StreamResult(sw);
			// Populate string
			transformer.transform(source, result);
      ret = sw.toString();
		}
		catch (TransformerConfigurationException e) {
      if (function.isTracing(classOf.Error)) {
        function.print("Exception occurred creating transformer: " + e.toString());
      }
		}
		catch (TransformerException e) {
      if (function.isTracing(classOf.Error)) {
        function.print("Exception occurred during transform: " + e.toString());
      }
		}
		// Returns null when the transformer cannot be created or the transform fails; the error is
		// only traced.
		return ((String)function.exitFunction(ret));
	}

}
