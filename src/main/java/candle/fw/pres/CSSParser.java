/*
 * Reads one or more CSS style sheets with a SAC parser and builds a Swing tree of CSSNode objects
 * under a root with three branches: body, Classes and Ids. init builds the empty tree and calls
 * parse once per source, and parse hands this object to a Parser as both document handler and
 * error handler. Each rule reaches startSelector first. It turns every supported selector into a
 * node chain (buildNode, buildNodeFromCondition), merges the chain into the tree
 * (mergeElementNode, findElementNode) and stores the receiving nodes in lastSelectors. The
 * property callbacks that follow attach converted values to those nodes, so the callbacks rely on
 * fields set by earlier calls. Parser errors and unreadable sources go to problemList, which isOk
 * checks.
 */
package candle.fw.pres;

import candle.kjr.trace.Function;
import candle.kjr.trace.Unit;
import candle.kjr.trace.classOf;
import candle.kjr.trace.entryOf;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.Vector;

import javax.swing.tree.DefaultMutableTreeNode;

import org.w3c.css.sac.AttributeCondition;
import org.w3c.css.sac.CSSException;
import org.w3c.css.sac.CSSParseException;
import org.w3c.css.sac.CombinatorCondition;
import org.w3c.css.sac.Condition;
import org.w3c.css.sac.ConditionalSelector;
import org.w3c.css.sac.DocumentHandler;
import org.w3c.css.sac.ElementSelector;
import org.w3c.css.sac.ErrorHandler;
import org.w3c.css.sac.InputSource;
import org.w3c.css.sac.LexicalUnit;
import org.w3c.css.sac.SACMediaList;
import org.w3c.css.sac.Selector;
import org.w3c.css.sac.SelectorList;
import org.w3c.flute.parser.Parser;

/**
 * Serves as the handler for every Parser it creates, including those for imported sheets, so all
 * callbacks write into this one instance's fields.
 */
public class CSSParser implements DocumentHandler, ErrorHandler {
   /**
    * Shared by all instances. Each method opens a trace Function from it with entry and closes it
    * with exit or exitFunction before returning.
    */
   static Unit unit = null;

   static {
      unit = new Unit("CSSParser", "candle.fw.util", "1.4");
   }

   /**
    * parse sets these three fields to the body, Classes and Ids branches before parsing, and the
    * selector callbacks add nodes under them.
    */
   private CSSNode currentBody = null;
   private CSSNode currentClasses = null;
   private CSSNode currentIds = null;
   /**
    * Holds the nodes that receive the properties of the rule being read. startSelector replaces it
    * for every rule. It stays null until the first selector, which is why addProperty checks for
    * null.
    */
   private ArrayList lastSelectors = null;
   /**
    * parse overwrites this only with a non-null value. importStyle later resolves relative import
    * URIs against it.
    */
   private String baseURL = null;
   private CSSNode root =null;
   /**
    * Holds CSSException and CSSParseException objects. It is created in init before any parsing,
    * because the error callbacks add to it during parse.
    */
   private ArrayList problemList = null;

   /**
    * Parsing happens inside the constructor; callers then read getRoot and getProblemList. The
    * single URL is wrapped in a one-element array so both constructors share init.
    */
   public CSSParser(String baseURL, String sourceURL) {
      Function fnc = null;
      fnc = unit.entry(entryOf.Public,"CSSParser1");
      String[] urls = new String[1];
      urls[0] = sourceURL;
      init(baseURL, urls);
      fnc.exit();
   }

   /**
    * An empty array yields a root with three empty branches and an empty problem list, so isOk
    * returns true.
    */
   public CSSParser(String baseURL, String[] sourceURLs) {
      Function fnc = null;

      fnc = unit.entry(entryOf.Public,"CSSParser2");

      init(baseURL, sourceURLs);

      fnc.exit();
   }

   private void init(String baseURL, String[] sourceURLs) {
      Function fnc = null;

      fnc = unit.entry(entryOf.Public, "init");

      // problemList must exist before the loop below, since warning, error and fatalError add to
      // it while a sheet is parsed.
      root = new CSSNode("All",CSSNode.ROOT_NODE);
      problemList = new ArrayList();

      // Element selectors such as "p" and chains such as p → rose are attached under this node.
      CSSNode body = new CSSNode("body",CSSNode.BODY_NODE);
      root.add(body);

      CSSNode classes = new CSSNode("Classes",CSSNode.FOLDER_NODE);
      root.add(classes);

      CSSNode ids = new CSSNode("Ids",CSSNode.FOLDER_NODE);
      root.add(ids);

      // Sources are parsed in array order into the same three branches. A rule in a later sheet
      // whose selector name already exists reuses that node and adds its properties there.
      for(int i=0; i<sourceURLs.length; ++i) {
         parse(baseURL, sourceURLs[i], body, classes, ids);
      }

      fnc.exit();
   }

   /**
    * root is a CSSNode, so CSSNode is a DefaultMutableTreeNode and the result can serve directly
    * as the root of a Swing tree model.
    */
   public DefaultMutableTreeNode getRoot() {
      return root;
   }

   public ArrayList getProblemList() {
      return problemList;
   }
   /**
    * Any recorded problem makes this false, including a mere warning, because warning also adds to
    * problemList through dumpException.
    */
   public boolean isOk() {
      return problemList.size() < 1;
   }

   private void parse(String baseURL, String sourceURL, CSSNode body, CSSNode classes, CSSNode ids) {
      Function fnc = null;

      fnc = unit.entry(entryOf.Public,"parse");

      // A null argument keeps whatever baseURL an earlier call stored.
      if(baseURL != null)this.baseURL = baseURL;

      if(fnc.isTracing(classOf.Detail)) {
         fnc.print("baseURL:  " + this.baseURL);
         fnc.print("opening:  " + sourceURL);
      }

      // These must be set before parseStyleSheet, since the callbacks it triggers read them to
      // decide where new nodes go.
      currentBody = body;
      currentClasses = classes;
      currentIds = ids;

      // Declared outside the try so the CSSException handler can print the URL that was attempted.
      String urlCheck = "";
      try {
         if (this.baseURL != null) {
            // With baseURL "styles" and sourceURL "main.css" the result is "styles/main.css". A
            // baseURL of "styles/" gives the same string without a doubled slash, and a null
            // baseURL uses sourceURL unchanged.
            if(!this.baseURL.endsWith("/"))urlCheck = this.baseURL + "/" + sourceURL;
            else urlCheck = this.baseURL + sourceURL;
         }
         else urlCheck = sourceURL;
         if(fnc.isTracing(classOf.Detail))fnc.print("fullURL:  " + urlCheck);
         // A fresh Parser is made for each source, and this object receives all of its callbacks.
         Parser parser = new Parser();
         parser.setDocumentHandler(this);
         parser.setErrorHandler(this);
         parser.parseStyleSheet(urlCheck);
      }
      catch (CSSException ex) {
         // A CSSException is recorded as it is. With Error tracing on, its message, code, URL and
         // stack are printed as well.
         problemList.add(ex);
         if(fnc.isTracing(classOf.Error)) {
            fnc.print("Exception:  " + ex.getMessage());
            fnc.print("Exception:  code:  " + Integer.toString(ex.getCode()));
            fnc.print("Exception:  URL:  " + urlCheck);
            fnc.print(ex,true);
         }
      }
      catch (Exception e) {
         // Other exceptions, such as a URL that cannot be read, are recorded in problemList as a
         // CSSException, so isOk() returns false.
         problemList.add(new CSSException(e));
         if(fnc.isTracing(classOf.Error)) {
            fnc.print(e,true);
         }
      }

      fnc.exit();
   }

   // DocumentHandler methods //////////////////////////////////////////////////

   public void comment(String text) {
      // This callback and the other empty ones down to endPage only trace entry and exit.
      // Comments, @font-face and @page blocks add nothing to the tree. Rules inside an @media
      // block still reach startSelector and are added with no record of their media.
      Function fnc = null;
      fnc = unit.entry(entryOf.Public,"comment");
      fnc.exit();
   }

   public void startDocument(InputSource source) {
      Function fnc = null;
      fnc = unit.entry(entryOf.Public,"startDocument");
      fnc.exit();
   }

   public void endDocument(InputSource source) {
      Function fnc = null;
      fnc = unit.entry(entryOf.Public,"endDocument");
      fnc.exit();
   }

   public void startFontFace() {
      Function fnc = null;
      fnc = unit.entry(entryOf.Public,"startFontFace");
      fnc.exit();
   }

   public void endFontFace() {
      Function fnc = null;
      fnc = unit.entry(entryOf.Public,"endFontFace");
      fnc.exit();
   }

   public void startMedia(SACMediaList media) {
      Function fnc = null;
      fnc = unit.entry(entryOf.Public,"startMedia");
      fnc.exit();
   }

   public void endMedia(SACMediaList media) {
      Function fnc = null;
      fnc = unit.entry(entryOf.Public,"endMedia");
      fnc.exit();
   }

   public void startPage(String name, String pseudo_page) {
      Function fnc = null;
      fnc = unit.entry(entryOf.Public,"startPage");
      fnc.exit();
   }

   public void endPage(String name, String pseudo_page) {
      Function fnc = null;
      fnc = unit.entry(entryOf.Public,"endPage");
      fnc.exit();
   }

   /**
    * A selector appeared.  There is a list of selectors (presumed to be comma separated).
    * Note that selectors can appear within selectors.
    * Thus, when adding a selector it may or may not already be there.
    */
   public void startSelector(SelectorList selectors) {
      Function fnc = null;
      fnc = unit.entry(entryOf.Public,"startSelector");
      // A new list per rule keeps each rule's properties off the nodes of earlier rules. For "h1,
      // p.rose" the list ends up holding the h1 node and the rose node.
      lastSelectors = new ArrayList();
      int len = selectors.getLength();
      for(int i=0; i<len; ++i) {
         Selector sl = selectors.item(i);
         if(fnc.isTracing(classOf.Detail))fnc.print(translateSelectorType(sl.getSelectorType()) + " / " + sl.getClass().getName());
         // Only conditional and element selectors are handled. Descendant, child and other kinds
         // add nothing to lastSelectors, so a rule made only of those has its properties dropped
         // in addProperty.
         switch(sl.getSelectorType()) {
            case Selector.SAC_CONDITIONAL_SELECTOR:
               if(fnc.isTracing(classOf.Detail))fnc.print("SAC_CONDITIONAL_SELECTOR");
               CSSNode n = null;
               // buildNode turns "p.rose" into a SELECTOR_NODE "p" with a CLASS_NODE child "rose".
               // mergeElementNode then places that chain under body or reuses the matching nodes
               // already there.
               n = buildNode(sl);
               if(fnc.isTracing(classOf.Detail))dumpNode(n);
               n = mergeElementNode(n, currentBody);
               // The merged result is the node that receives this rule's properties. For
               // "p.rose" that is the class node "rose", not "p".
               lastSelectors.add(n);
               break;

            case Selector.SAC_ELEMENT_NODE_SELECTOR:
               if(fnc.isTracing(classOf.Detail))fnc.print("SAC_ELEMENT_NODE_SELECTOR");
               ElementSelector elementSelector = (ElementSelector)sl;
               if(fnc.isTracing(classOf.Detail))fnc.print("selector name:  " + elementSelector.getLocalName());
               // The name is compared against the whole body subtree, not just its direct
               // children. An earlier node of the same name found at any depth is therefore
               // reused, and the new node is discarded.
               CSSNode elementNode = new CSSNode(elementSelector.getLocalName(), CSSNode.SELECTOR_NODE);
               CSSNode existingNode = findElementNode(elementNode,currentBody);
               if(existingNode == null) {
                  currentBody.add(elementNode);
                  lastSelectors.add(elementNode);
               }
               else {
                  lastSelectors.add(existingNode);
               }
               break;

            default:
               if(fnc.isTracing(classOf.Detail))fnc.print("Did not process this type:  " + translateSelectorType(sl.getSelectorType()));
               break;
         }
      }

      fnc.exit();
   }

   /**
    * Returns the node that a rule's properties should go to. For a chain that is not a NULL_NODE,
    * the code walks down the chain and the existing tree together, reusing matched nodes and
    * attaching the first unmatched part. Example: with "p" already under body, merging p → rose
    * finds that p and then recurses with rose inside it. rose is reused if it is present there,
    * otherwise it is added under the existing p. Only child 0 is followed, which fits buildNode's
    * one-child-per-level chains.
    */
   private CSSNode mergeElementNode(CSSNode node1, CSSNode currentNode) {
      Function fnc = null;
      fnc = unit.entry(entryOf.Public, "mergeElementNode");

      // For a NULL_NODE, only its deepest child is placed. Class nodes (CLASS_NODE) go under Classes
      // and id nodes (ID_NODE) go under Ids, each reused if a node of that name already exists
      // there. Any other bottom child is returned without being attached to a tree.
      if(node1.getType() == CSSNode.NULL_NODE) {
         CSSNode bottomChild = node1.getBottomChild();
         if(bottomChild.getType() == CSSNode.CLASS_NODE) { // class node
            CSSNode existingNode = findElementNode(bottomChild,currentClasses);
            if(existingNode != null) {fnc.exitFunction(existingNode); return existingNode;}
            else {currentClasses.add(bottomChild); fnc.exitFunction(bottomChild); return bottomChild;}
         }
         else if(bottomChild.getType() == CSSNode.ID_NODE) { // id node
            CSSNode existingNode = findElementNode(bottomChild,currentIds);
            if(existingNode != null) {fnc.exitFunction(existingNode); return existingNode;}
            else {currentIds.add(bottomChild); fnc.exitFunction(bottomChild); return bottomChild;}
         }
         else {
            fnc.exitFunction(bottomChild);
            return bottomChild;
         }
      }
      else {
         // findElementNode searches currentNode and everything below it, so the match can be a
         // same-named node deeper in another chain.
         CSSNode existingNode = findElementNode(node1,currentNode);

         if(existingNode == null) {
            currentNode.add(node1);
            // The whole new chain hangs under currentNode, and its deepest node receives the
            // properties. For p → rose that node is rose.
            CSSNode theNode = node1.getBottomChild();
            fnc.exitFunction(theNode);
            return theNode;
         }
         else if(node1.getChildCount() < 1) {
            fnc.exitFunction(existingNode);
            return existingNode;
         }
         else {
            // merge the rest of the chain below the node already present
            CSSNode theNode = mergeElementNode((CSSNode)node1.getChildAt(0), existingNode);
            fnc.exitFunction(theNode);
            return theNode;
         }
      }
   }

   /**
    * Tracing helper that prints the node's name and type, then each attribute. A null value is
    * shown as "<any value>", as for a presence-only selector like "[title]". It then recurses
    * depth-first into all children.
    */
   private void dumpNode(CSSNode node) {
      Function fnc = null;
      fnc = unit.entry(entryOf.Public, "dumpNode");

      fnc.print(node.getName() + " / " + Integer.toString(node.getType()) + " / " + node.getTypeName());
      Iterator aKeys = node.getAttributeNames();

      while(aKeys != null && aKeys.hasNext()) {
         String nameAtt = (String)aKeys.next();
         CSSAttribute att = node.getAttribute(nameAtt);
         if(att.getValue() != null)fnc.print(nameAtt + " --> " + att.getValue().toString());
         else fnc.print(nameAtt + " --> <any value>");
      }

      int len = node.getChildCount();
      for(int i=0; i<len; ++i) {
         dumpNode((CSSNode)node.getChildAt(i));
      }

      fnc.exit();
   }

   /**
    * Tracing helper, called from buildNodeFromCondition for attribute conditions. AND conditions
    * recurse into both halves with four more spaces of indent. Types not listed print "*** NOT
    * PROCESSED ***".
    */
   private void dumpCondition(Condition cond, String indent) {
      Function fnc = null;
      fnc = unit.entry(entryOf.Public, "dumpCondition");

      boolean processed = false;
      short ctyp = cond.getConditionType();
      fnc.print(indent + "--- " + cond.getClass().getName() + " ---");
      fnc.print(indent + Integer.toString(ctyp));
      fnc.print(indent + translateConditionType(ctyp));
      switch(ctyp) {

         case Condition.SAC_AND_CONDITION:
            processed = true;
            CombinatorCondition c1 = (CombinatorCondition)cond;
            dumpCondition(c1.getFirstCondition(),indent+"    ");
            dumpCondition(c1.getSecondCondition(),indent+"    ");
            break;

         case Condition.SAC_CLASS_CONDITION:
            processed = true;
            AttributeCondition ac1 = (AttributeCondition)cond;
            fnc.print(indent + ac1.getLocalName());
            fnc.print(indent + ac1.getValue());
            break;

         case Condition.SAC_ATTRIBUTE_CONDITION:
            processed = true;
            AttributeCondition ac2 = (AttributeCondition)cond;
            fnc.print(indent + ac2.getLocalName());
            fnc.print(indent + ac2.getValue());
            break;

         case Condition.SAC_ID_CONDITION:
            processed = true;
            AttributeCondition ac3 = (AttributeCondition)cond;
            fnc.print(indent + ac3.getLocalName());
            fnc.print(indent + ac3.getValue());
            break;

         case Condition.SAC_PSEUDO_CLASS_CONDITION:
            processed = true;
            AttributeCondition ac8 = (AttributeCondition)cond;
            fnc.print(indent + ac8.getLocalName());
            fnc.print(indent + ac8.getValue());
            break;
      }

      if(!processed) fnc.print(indent + "*** NOT PROCESSED ***");

      fnc.exit();
   }
   /**
    * Tracing helper that prints a selector. For a conditional selector it recurses into the simple
    * selector and the condition, each with four more spaces of indent. The element name is printed
    * only under Detail tracing, unlike the header lines.
    */
   private void dumpSelector(Selector sl, String indent) {
      Function fnc = null;
      fnc = unit.entry(entryOf.Public, "dumpSelector");
      boolean processed = false;
      short type = sl.getSelectorType();
      fnc.print(indent + "--- " + sl.getClass().getName() + " --");
      fnc.print(indent + Integer.toString(type));
      fnc.print(indent + translateSelectorType(type));
      switch(type) {

         case Selector.SAC_CONDITIONAL_SELECTOR:
            processed = true;
            ConditionalSelector cs = (ConditionalSelector)sl;
            dumpSelector(cs.getSimpleSelector(), indent + "    ");
            dumpCondition(cs.getCondition(), indent + "    ");
            break;

         case Selector.SAC_ELEMENT_NODE_SELECTOR:
            processed = true;
            ElementSelector elementSelector = (ElementSelector)sl;
            if(fnc.isTracing(classOf.Detail))fnc.print(indent + elementSelector.getLocalName());
            break;
      }

      if(!processed) fnc.print(indent + "*** NOT PROCESSED ***");

      fnc.exit();
   }

   /**
    * Recursively build the subtree of nodes from this selector.
    * The returned node will have no siblings but may have one or more children.
    */
   private CSSNode buildNode(Selector sl) {
      Function fnc = null;
      fnc = unit.entry(entryOf.Public, "buildNode");
      short type = sl.getSelectorType();
      if(fnc.isTracing(classOf.Detail)) {
         fnc.print("--- " + sl.getClass().getName() + " --");
         fnc.print(Integer.toString(type));
         fnc.print(translateSelectorType(type));
      }
      boolean processed = false;
      CSSNode n = null;
      // Only conditional and element selectors give a node. Any other type leaves n null, and that
      // null is returned.
      switch(type) {

         case Selector.SAC_CONDITIONAL_SELECTOR:                // p.rose or p#rose
            processed = true;
            ConditionalSelector cs = (ConditionalSelector)sl;
            // For "p#rose", n is SELECTOR_NODE "p" and condNode is ID_NODE "rose", which becomes
            // its child: p → rose.
            n = buildNode(cs.getSimpleSelector());
            CSSNode condNode = buildNodeFromCondition(cs.getCondition());
            if(condNode != null) { // null when the condition type is not handled
               // Attribute conditions are not kept as child nodes. Their attributes are copied
               // onto the element node, which becomes an ATTRIBUTE_NODE. findElementNode never matches
               // ATTRIBUTE_NODE, so each attribute selector always adds a new node rather than merging.
               if(condNode.getType() == CSSNode.ATTRIBUTE_NODE) {
                  // If this is an attribute node then just move the attribute to the parent node.
                  // Don't try to attach the child.
                  n.changeType(CSSNode.ATTRIBUTE_NODE);
                  Iterator aKeys = condNode.getAttributeNames();
                  while(aKeys.hasNext()) {
                     String nameAtt = (String)aKeys.next();
                     n.addAttribute(nameAtt,condNode.getAttribute(nameAtt));
                  }
               }
               else { // Add whatever node was built.
                  n.add(condNode);
               }
            }
            break;

         case Selector.SAC_ELEMENT_NODE_SELECTOR:               // p
            processed = true;
            ElementSelector elementSelector = (ElementSelector)sl;
            if(fnc.isTracing(classOf.Detail))fnc.print(elementSelector.getLocalName());
            n = new CSSNode(elementSelector.getLocalName(), CSSNode.SELECTOR_NODE);
            break;
      }

      if(!processed && fnc.isTracing(classOf.Detail)) fnc.print("*** NOT PROCESSED ***");

      fnc.exitFunction(n);

      return n;
   }

   /**
    * Recursively build the subtree of nodes from this condition.
    * The returned node will have no siblings but may have a subtree.
    */
   private CSSNode buildNodeFromCondition(Condition cond) {
      Function fnc = null;
      fnc = unit.entry(entryOf.Public, "buildNodeFromCondition");
      short ctyp = cond.getConditionType();
      if(fnc.isTracing(classOf.Detail)) {
         fnc.print("--- " + cond.getClass().getName() + " ---");
         fnc.print(Integer.toString(ctyp));
         fnc.print(translateConditionType(ctyp));
      }
      boolean processed = false;
      CSSNode  resultingNode = null;
      // Condition types not listed, such as lang, negation or begin-hyphen, return null. buildNode
      // then keeps the bare element node, so those selectors are treated as the plain element.
      switch(ctyp) {

         case Condition.SAC_AND_CONDITION:
            processed = true;
            if(fnc.isTracing(classOf.Detail))fnc.print("SAC_AND_CONDITION");
            CombinatorCondition d = (CombinatorCondition)cond;
            Condition c1 = d.getFirstCondition();
            Condition c2 = d.getSecondCondition();
            // Nested AND conditions keep appending to the bottom of the chain, so every level has
            // at most one child. mergeElementNode relies on this when it follows child 0.
            resultingNode  = buildNodeFromCondition(c1);
            CSSNode n2 = buildNodeFromCondition(c2);
            // For a compound condition such as ".a#b", the second condition's node is hung below
            // the deepest node of the first. This gives the chain a -> b. A part that produces no
            // node is left out.
            if(resultingNode == null) resultingNode = n2;
            else if(n2 != null) resultingNode.getBottomChild().add(n2);// add condition n2 to "bottom" child node
            break;

         case Condition.SAC_CLASS_CONDITION:
            processed = true;
            if(fnc.isTracing(classOf.Detail))fnc.print("SAC_CLASS_CONDITION");
            AttributeCondition ac1 = (AttributeCondition)cond;
            if(fnc.isTracing(classOf.Detail)) {
               fnc.print(ac1.getLocalName());
               fnc.print(ac1.getValue());
            }
            // The class node is named by the condition value, so ".rose" gives a CLASS_NODE named
            // "rose".
            resultingNode = new CSSNode(ac1.getValue(), CSSNode.CLASS_NODE);
            break;

         case Condition.SAC_ATTRIBUTE_CONDITION:
            processed = true;
            if(fnc.isTracing(classOf.Detail)) {
               fnc.print("SAC_ATTRIBUTE_CONDITION");
               dumpCondition(cond,"");
            }
            AttributeCondition ac2 = (AttributeCondition)cond;
            if(fnc.isTracing(classOf.Detail)) {
               fnc.print(ac2.getLocalName());
               fnc.print(ac2.getValue());
            }
            // Every plain attribute condition becomes a node named "attr" with one attribute: the
            // attribute's local name mapped to the required value. For a presence test such as
            // "[title]" that value may be null.
            resultingNode = new CSSNode("attr", CSSNode.ATTRIBUTE_NODE);
            resultingNode.addAttribute(ac2.getLocalName(),ac2.getValue());
            break;

         case Condition.SAC_ID_CONDITION:
            processed = true;
            if(fnc.isTracing(classOf.Detail))fnc.print("SAC_ID_CONDITION");
            AttributeCondition ac3 = (AttributeCondition)cond;
            if(fnc.isTracing(classOf.Detail)) {
               fnc.print(ac3.getLocalName());
               fnc.print(ac3.getValue());
            }
            // The id node is named by the id value, so "#rose" gives an ID_NODE named "rose".
            resultingNode = new CSSNode(ac3.getValue(), CSSNode.ID_NODE);
            break;

         case Condition.SAC_PSEUDO_CLASS_CONDITION:
            processed = true;
            if(fnc.isTracing(classOf.Detail))fnc.print("SAC_PSEUDO_CLASS_CONDITION");
            AttributeCondition ac8 = (AttributeCondition)cond;
            if(fnc.isTracing(classOf.Detail)) {
               fnc.print(ac8.getLocalName());
               fnc.print(ac8.getValue());
            }
            // Pseudo-classes become PSEUDO_NODEs named by their value.
            resultingNode = new CSSNode(ac8.getValue(), CSSNode.PSEUDO_NODE);
            break;
      }

      if(!processed && fnc.isTracing(classOf.Detail)) fnc.print("*** NOT PROCESSED ***");

      fnc.exitFunction(resultingNode);

      return resultingNode;
   }

   /**
    * Nothing is cleared at rule end. lastSelectors keeps its nodes until the next startSelector
    * replaces it.
    */
   public void endSelector(SelectorList selectors) {
      Function fnc = null;
      fnc = unit.entry(entryOf.Public,"endSelector");
      fnc.exit();
   }

   public void ignorableAtRule(String atRule) {
      Function fnc = null;
      fnc = unit.entry(entryOf.Public,"ignoreAtRule");
      fnc.exit();
   }

   /**
    * Parses the imported sheet at once, inside the current parse, with this object as handler. Its
    * rules join the same branches, and its selectors replace lastSelectors. The media list and
    * namespace are ignored. A read failure is only traced and never reaches problemList. Parse
    * errors inside the imported sheet do reach it, through the error callbacks.
    */
   public void importStyle(String uri, SACMediaList media, String defaultNamespaceURI) {
      Function fnc = null;
      fnc = unit.entry(entryOf.Public,"importStyle");
      if(fnc.isTracing(classOf.Detail))fnc.print(uri + ", " + defaultNamespaceURI);

      try {
         Parser parser = new Parser();
         parser.setDocumentHandler(this);
         parser.setErrorHandler(this);
         String urlCheck = "";
         // A "http:" or "https:" prefix, or a null baseURL, leaves the URI as it is. Every other
         // import URI is resolved relative to baseURL with a single slash, as in parse.
         if (uri.startsWith("http:") || uri.startsWith("https:") || baseURL == null) urlCheck = uri;
         else if(baseURL.endsWith("/")) urlCheck = baseURL + uri;
         else urlCheck = baseURL + "/" + uri;
         parser.parseStyleSheet(urlCheck);
      }
      catch (Exception e) {
         if(fnc.isTracing(classOf.Error))fnc.print(e,true);
      }

      fnc.exit();
   }

   public void namespaceDeclaration(String prefix, String uri) {
      Function fnc = null;
      fnc = unit.entry(entryOf.Public,"namespaceDeclaration");
      if(fnc.isTracing(classOf.Detail))fnc.print(prefix + ", " + uri);
      fnc.exit();
   }

   /**
    * A property and value have been found.
    */
   public void property(String name, LexicalUnit value,boolean important) {
      // The important flag is not stored. Values are read from a linked list of LexicalUnits, and
      // each converted value is appended to foundValues with its SAC type code at the same index
      // in foundTypes.
      Function fnc = null;
      fnc = unit.entry(entryOf.Public, "property");

      Vector foundValues = new Vector();
      Vector foundTypes = new Vector();
      // A separate cursor is used, so value still points to the head of the list.
      LexicalUnit localValue = value;

      while(localValue != null) {
         if(fnc.isTracing(classOf.Detail)) {
            fnc.print(name + " --> " + localValue.toString());
            fnc.print("type = " + translateLexicalType(localValue.getLexicalUnitType()));
         }
         // Units not listed are skipped, such as em, URIs, functions and comma operators. So
         // "margin: 10px 2em" keeps only 10, and "font-family: Arial, serif" keeps "Arial" and
         // "serif".
         switch(localValue.getLexicalUnitType()) {
            case LexicalUnit.SAC_INTEGER:
               int intVal = localValue.getIntegerValue();
               if(fnc.isTracing(classOf.Detail))fnc.print(name + " --> integer:  " + Integer.toString(intVal));
               // Boxed so ints, Strings, Floats and int arrays can share one Vector.
               foundValues.addElement(new Integer(intVal));
               foundTypes.addElement(new Integer(localValue.getLexicalUnitType()));
               break;

            case LexicalUnit.SAC_STRING_VALUE:
            case LexicalUnit.SAC_IDENT:
               String str = localValue.getStringValue();
               if(fnc.isTracing(classOf.Detail))fnc.print(name + " --> value:  " + str);
               foundValues.addElement(str);
               foundTypes.addElement(new Integer(localValue.getLexicalUnitType()));
               break;

            case LexicalUnit.SAC_PERCENTAGE:
               float perc = localValue.getFloatValue();
               if(fnc.isTracing(classOf.Detail))fnc.print(name + " --> percentage:  " + Float.toString(perc));
               foundValues.addElement(new Float(perc));
               foundTypes.addElement(new Integer(localValue.getLexicalUnitType()));
               break;

            case LexicalUnit.SAC_PIXEL:
               // The cast truncates toward zero, so 2.7px is stored as 2.
               int pixels = (int)localValue.getFloatValue();
               if(fnc.isTracing(classOf.Detail))fnc.print(name + " --> pixels:  " + Integer.toString(pixels));
               foundValues.addElement(new Integer(pixels));
               foundTypes.addElement(new Integer(localValue.getLexicalUnitType()));
               break;

            case LexicalUnit.SAC_RGBCOLOR:
               // parameters are red, comma, green, comma, blue
               LexicalUnit params = localValue.getParameters();
               int red = params.getIntegerValue();
               LexicalUnit nextUnit = params.getNextLexicalUnit().getNextLexicalUnit();
               int green = nextUnit.getIntegerValue();
               LexicalUnit nextUnit2 = nextUnit.getNextLexicalUnit().getNextLexicalUnit();
               int blue = nextUnit2.getIntegerValue();
               if(fnc.isTracing(classOf.Detail))fnc.print(name + " --> color:  " + Integer.toString(red) + ", " + Integer.toString(green) + ", " + Integer.toString(blue));
               int[] rgb = new int[3];
               rgb[0] = red; rgb[1] = green; rgb[2] = blue;
               foundValues.addElement(rgb);
               foundTypes.addElement(new Integer(localValue.getLexicalUnitType()));
               break;

            default:
               if(fnc.isTracing(classOf.Detail)) {
                  fnc.print("Did not process the lexical type:  " + Integer.toString(localValue.getLexicalUnitType()));
                  fnc.print(name + " was not handled");
               }
               break;
         }
         localValue = localValue.getNextLexicalUnit();
      }

      // A property with no convertible value, such as one made only of em lengths, is not stored
      // at all.
      if(foundValues.size() > 0) addProperty(name,foundValues,foundTypes,lastSelectors);

      fnc.exit();
   }

   /**
    * Copies the parallel Vectors into equal-length arrays so that theTypes[i] describes
    * theValues[i]. The same two arrays are then passed to every node in nodes.
    */
   private void addProperty(String name, Vector values, Vector types, ArrayList nodes) {
      Function fnc = null;
      fnc = unit.entry(entryOf.Public, "addProperty");
      Object[] theValues = new Object[values.size()];
      Integer[] theTypes = new Integer[values.size()];
      for(int i=0; i<values.size(); ++i) {
         theValues[i] = values.elementAt(i);
         theTypes[i] = (Integer) types.elementAt(i);
      }
      if(fnc.isTracing(classOf.Detail))fnc.print(name);
      // nodes is null before the first selector. It is empty when all of a rule's selectors were
      // unsupported, and in both cases the property goes nowhere.
      if(nodes != null && nodes.size() > 0) {
         int sCount = nodes.size();
         for(int i=0; i<sCount; ++i) {
            Object obj = nodes.get(i);
            if(obj instanceof CSSNode) ((CSSNode)obj).addProperty(name,theValues,theTypes);
         }
      }

      fnc.exit();
   }

   /**
    * Depth-first preorder search of node2's subtree for the first node whose name equals node's
    * name, checking node2 before its children. Names are compared case-sensitively, so "P" and "p"
    * never match. Types are ignored except ATTRIBUTE_NODE, so a SELECTOR_NODE "rose" can match a
    * CLASS_NODE "rose". Returns null when nothing matches or node2 is null.
    */
   private CSSNode findElementNode(CSSNode node, CSSNode node2) {
      Function fnc = null;
      fnc = unit.entry(entryOf.Public, "findElementNode");

      if(fnc.isTracing(classOf.Detail)) {
         fnc.print("name:  " + node.getName());
         fnc.print("starting name:  " + node2.getName());
      }
      CSSNode result = null;
      if(node2 != null) {
         if(node2.getName().equals(node.getName())) {
            if(fnc.isTracing(classOf.Detail))fnc.print("names matched");
            // Attribute nodes (ATTRIBUTE_NODE) are excluded from matching on either side. This means
            // selectors that differ only by attributes are never merged.
            if(node2.getType() == CSSNode.ATTRIBUTE_NODE || node.getType() == CSSNode.ATTRIBUTE_NODE) {
               if(fnc.isTracing(classOf.Detail))fnc.print("one or both are attribute nodes");
            }
            else {
               if(fnc.isTracing(classOf.Detail)) {
                  fnc.print("no attribute nodes");
                  dumpNode(node);
                  dumpNode(node2);
               }
               result = node2;
            }
         }
         int count = node2.getChildCount();
         // result == null in the loop test stops the search at the first child subtree that
         // matches.
         for(int i=0; result == null && i<count; ++i) {
            if(fnc.isTracing(classOf.Detail))fnc.print("checking child " + Integer.toString(i));
            CSSNode interimResult = findElementNode(node,(CSSNode)node2.getChildAt(i));
            if(interimResult != null) {
               if(fnc.isTracing(classOf.Detail))fnc.print("this child matched");
               result = interimResult;
            }
         }
      }
      fnc.exitFunction(result);
      return result;
   }

   /**
    * Maps a SAC selector type code to a label for trace output. Codes not listed give "unknown --
    * " followed by the number.
    */
   public String translateSelectorType(int val) {
      switch(val) {
         case Selector.SAC_ANY_NODE_SELECTOR:
            return "any node";

         case Selector.SAC_CDATA_SECTION_NODE_SELECTOR:
            return "cdata section node";

         case Selector.SAC_CHILD_SELECTOR:
            return "child";

         case Selector.SAC_COMMENT_NODE_SELECTOR:
            return "comment node";

         case Selector.SAC_CONDITIONAL_SELECTOR:
            return "conditional";

         case Selector.SAC_DESCENDANT_SELECTOR:
            return "descendant";

         case Selector.SAC_DIRECT_ADJACENT_SELECTOR:
            return "direct adjacent";

         case Selector.SAC_ELEMENT_NODE_SELECTOR:
            return "element node";

         case Selector.SAC_NEGATIVE_SELECTOR:
            return "negative";

         case Selector.SAC_PROCESSING_INSTRUCTION_NODE_SELECTOR:
            return "processing instruction node";

         case Selector.SAC_PSEUDO_ELEMENT_SELECTOR:
            return "pseudo element";

         case Selector.SAC_ROOT_NODE_SELECTOR:
            return "root node";

         case Selector.SAC_TEXT_NODE_SELECTOR:
            return "text node";

         default:
            return "unknown -- " + Integer.toString(val);
      }
   }

   /**
    * Maps a SAC condition type code to a label for trace output. Unlisted codes give "unknown -- "
    * followed by the number.
    */
   public String translateConditionType(int val) {
      switch(val) {
         case Condition.SAC_AND_CONDITION:
            return "AND";

         case Condition.SAC_ATTRIBUTE_CONDITION:
            return "ATTRIBUTE";

         case Condition.SAC_BEGIN_HYPHEN_ATTRIBUTE_CONDITION:
            return "BEGIN_HYPHEN_ATTRIBUTE";

         case Condition.SAC_CLASS_CONDITION:
            return "CLASS";

         case Condition.SAC_CONTENT_CONDITION:
            return "CONTENT";

         case Condition.SAC_ID_CONDITION:
            return "ID";

         case Condition.SAC_LANG_CONDITION:
            return "LANG";

         case Condition.SAC_NEGATIVE_CONDITION:
            return "NEGATIVE";

         case Condition.SAC_ONE_OF_ATTRIBUTE_CONDITION:
            return "ONE_OF_ATTRIBUTE";

         case Condition.SAC_ONLY_CHILD_CONDITION:
            return "ONLY_CHILD";

         case Condition.SAC_ONLY_TYPE_CONDITION:
            return "ONLY_TYPE";

         case Condition.SAC_OR_CONDITION:
            return "OR";

         case Condition.SAC_POSITIONAL_CONDITION:
            return "POSITIONAL";

         case Condition.SAC_PSEUDO_CLASS_CONDITION:
            return "PSEUDO_CLASS";

         default:
            return "unknown -- " + Integer.toString(val);
      }
   }

   /**
    * Static label lookup for trace lines in property. Unlisted lexical types give "Unknown".
    */
   public static String translateLexicalType(int type) {
      switch(type) {
         case LexicalUnit.SAC_ATTR:
            return "attr";

         case LexicalUnit.SAC_CENTIMETER:
            return "centimeter";

         case LexicalUnit.SAC_OPERATOR_COMMA:
            return "op_comma";

         case LexicalUnit.SAC_COUNTER_FUNCTION:
            return "counter_function";

         case LexicalUnit.SAC_COUNTERS_FUNCTION:
            return "counters_function";

         case LexicalUnit.SAC_DEGREE:
            return "degree";

         case LexicalUnit.SAC_DIMENSION:
            return "dimension";

         case LexicalUnit.SAC_EM:
            return "em";

         case LexicalUnit.SAC_EX:
            return "ex";

         case LexicalUnit.SAC_FUNCTION:
            return "function";

         case LexicalUnit.SAC_GRADIAN:
            return "gradian";

         case LexicalUnit.SAC_HERTZ:
            return "hertz";

         case LexicalUnit.SAC_IDENT:
            return "ident";

         case LexicalUnit.SAC_INCH:
            return "inch";

         case LexicalUnit.SAC_INTEGER:
            return "integer";

         case LexicalUnit.SAC_INHERIT:
            return "inherit";

         case LexicalUnit.SAC_KILOHERTZ:
            return "kilohertz";

         case LexicalUnit.SAC_MILLIMETER:
            return "millimeter";

         case LexicalUnit.SAC_MILLISECOND:
            return "millisecond";

         case LexicalUnit.SAC_OPERATOR_EXP:
            return "op_exp";

         case LexicalUnit.SAC_OPERATOR_GE:
            return "op_ge";

         case LexicalUnit.SAC_OPERATOR_GT:
            return "op_gt";

         case LexicalUnit.SAC_OPERATOR_LE:
            return "op_le";

         case LexicalUnit.SAC_OPERATOR_LT:
            return "op_lt";

         case LexicalUnit.SAC_OPERATOR_MINUS:
            return "op_minus";

         case LexicalUnit.SAC_OPERATOR_MOD:
            return "op_mod";

         case LexicalUnit.SAC_OPERATOR_MULTIPLY:
            return "op_multiply";

         case LexicalUnit.SAC_OPERATOR_PLUS:
            return "op_plus";

         case LexicalUnit.SAC_OPERATOR_SLASH:
            return "op_slash";

         case LexicalUnit.SAC_OPERATOR_TILDE:
            return "op_tilde";

         case LexicalUnit.SAC_PERCENTAGE:
            return "percentage";

         case LexicalUnit.SAC_PICA:
            return "pica";

         case LexicalUnit.SAC_PIXEL:
            return "pixel";

         case LexicalUnit.SAC_POINT:
            return "point";

         case LexicalUnit.SAC_RADIAN:
            return "radian";

         case LexicalUnit.SAC_RGBCOLOR:
            return "rgbcolor";

         case LexicalUnit.SAC_REAL:
            return "real";

         case LexicalUnit.SAC_RECT_FUNCTION:
            return "rect_function";

         case LexicalUnit.SAC_SECOND:
            return "second";

         case LexicalUnit.SAC_STRING_VALUE:
            return "string";

         case LexicalUnit.SAC_SUB_EXPRESSION:
            return "sub_expression";

         case LexicalUnit.SAC_UNICODERANGE:
            return "unicoderange";

         case LexicalUnit.SAC_URI:
            return "uri";

         default:
            return "Unknown";
      }
   }

   /**
    * Warnings and recoverable errors are recorded while parsing goes on, yet any of them makes
    * isOk return false.
    */
   public void warning(CSSParseException ex) throws CSSException {
      dumpException(ex);
   }

   public void error(CSSParseException ex) throws CSSException {
      dumpException(ex);
   }

   /**
    * Recorded first, then rethrown so the parser stops reading this sheet.
    */
   public void fatalError(CSSParseException ex) throws CSSException {
      dumpException(ex);
      throw ex;
   }

   /**
    * Adds the exception to problemList and prints its message, code, URI, line and column. Unlike
    * the other methods, it prints without checking the tracing level.
    */
   private void dumpException(CSSParseException ex) {
      Function fnc = null;
      fnc = unit.entry(entryOf.Public,"dumpException");
      problemList.add(ex);
      fnc.print(ex.getMessage());
      fnc.print("code:  " + Integer.toString(ex.getCode()));
      fnc.print(ex.getURI());
      fnc.print("Line:  " + Integer.toString(ex.getLineNumber()));
      fnc.print("Column:  " + Integer.toString(ex.getColumnNumber()));
      fnc.exit();
   }
}
