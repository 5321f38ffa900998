/*
 * Builds the contents of one workflow editor tab from a set of rule elements. Rules are collected
 * with addRule, and each is wrapped so it sorts by its own order property; tabs sort by the tab
 * order given at construction. Once setView has supplied a diagram view, populateTab sorts the
 * rules and adds one model object per rule, falling back to an unsupported-feature object when a
 * rule cannot be edited or built. It then adds two anchor nodes joined by a connector link and
 * paints the view in the tab colour. The _populated flag limits population to once per view.
 */
package candle.fw.pres.dialogs.workflow;

import candle.fw.model.PropertyElement;
import candle.fw.model.PropertySet;
import candle.kjr.trace.Function;
import candle.kjr.trace.Unit;
import candle.kjr.trace.classOf;
import candle.kjr.trace.entryOf;

import ilog.views.sdm.IlvSDMModel;
import ilog.views.sdm.IlvSDMView;
import ilog.views.sdm.model.IlvDefaultSDMLink;
import ilog.views.sdm.model.IlvDefaultSDMNode;

import java.awt.Color;
import java.lang.reflect.Field;
import java.util.Collections;
import java.util.StringTokenizer;
import java.util.Vector;

class TabRuleSet
implements Comparable
{
    /**
     * Trace unit for this class; populateTab opens its trace function from it.
     */
    static Unit unit = new Unit("TabRuleSet", "candle.fw.pres.dialogs.workflow", "1.4");
    static {
        Function func = unit.entry(entryOf.NoTrace, "static initializer");
        func.print("1.4");
        func.exit();
    }

    /**
     * Holds SortedRule wrappers rather than raw elements; populateTab sorts this vector in place.
     */
    Vector      _rules = new Vector();
    String      _tabName;
    Integer     _tabOrder;
    Color       _tabColour;
    /**
     * The text passed to convertColour, kept even when conversion fell back to white.
     */
    String      _tabColourString;
    IlvSDMView  _view;
    /**
     * setView resets this to false, so a new view is populated again on the next populateTab call.
     */
    boolean     _populated = false;


    public TabRuleSet(String name, int order, String colourName)
    {
        _tabName = name;
        _tabOrder = new Integer(order);
        // convertColour already sets _tabColour and _tabColourString itself; this assignment
        // stores the same value it returns.
        _tabColour = convertColour(colourName);
    }

    public String getTabName() { return _tabName; }

    public Integer getTabOrder() { return _tabOrder; }

    public IlvSDMView getView() { return _view; }

    // tabs are not populated when created; view must be set before methods are invoked on new object
    public void setView(IlvSDMView view) { _view = view; _populated = false; }

    public Color getTabColour() { return _tabColour; }

    public String getTabColourString() { return _tabColourString; }

    /**
     * Resolves a colour in one of two ways. First it reads the public static field of
     * java.awt.Color with exactly that name, so "red" gives Color.red. Otherwise it reads three
     * slash-separated components, so "255/128/0" gives new Color(255, 128, 0). Any other text
     * leaves white, including a wrong token count or a component outside 0 to 255, which Color
     * rejects. Only a failed three-token conversion prints a message.
     */
    public Color convertColour(String colourName)
    {
        _tabColourString = colourName;
        _tabColour = Color.white;  // default in case conversion fails

        try {
            Field colourField = Class.forName("java.awt.Color").getDeclaredField(colourName);
            _tabColour = (Color)colourField.get(null);
        }
        catch (Exception e) {
            // try converting from RGB format
            StringTokenizer tok = new StringTokenizer(colourName, "/");
            if (tok.countTokens() == 3) {
                try {
                    int red = Integer.parseInt(tok.nextToken());
                    int green = Integer.parseInt(tok.nextToken());
                    int blue = Integer.parseInt(tok.nextToken());
                    _tabColour = new Color(red, green, blue);
                }
                catch (Exception ex) {
                    System.out.println("can't convert <" + colourName + "> to Color; " + ex.toString());
                }
            }
        }
        return  _tabColour;
    }

    public void addRule(PropertyElement pe)
    {
        _rules.add(new SortedRule(pe));
    }

    /**
     * Orders tabs by ascending tab order; the argument must be another TabRuleSet or the cast
     * throws.
     */
    public int compareTo(Object o)
    {
        return _tabOrder.compareTo(((TabRuleSet)o)._tabOrder);
    }

    /**
     * Needs setView to have been called first, because the view's model receives every new object.
     */
    public void populateTab()
    {
        PropertyElement pe = null;
        PropertySet ps = null;
        VersionHandler tabVhands = null;

        Function func = unit.entry(entryOf.Public, "populateTab( )");

        if (! _populated) {

            IlvSDMModel model = _view.getModel();

            // Rules have an Integer/Order property value, add 'em in that order
            Collections.sort(_rules);

            // walk the sorted ruleset and add elements to the current tab
            for (int m = 0; m < _rules.size(); m++) {
                pe = ((SortedRule)_rules.elementAt(m)).get();
                ps = (PropertySet)pe.getValue();

                // The rule's version string decides whether its own class is used; a rule that
                // cannot be edited or is not supported by the CMS gets the UnsupportedFeature
                // class instead.
                String ruleVerStr = (String)ps.getProperty("169704");
                tabVhands = new VersionHandler(ruleVerStr);
                String className = null;

                if (tabVhands.canEdit() && tabVhands.isSupportedByCMS())
                    className = (String)ps.getProperty("16970");
                else {
                    className = "UnsupportedFeature";
                }
                // A supported rule that has no class property also falls back to
                // UnsupportedFeature.
                if (className == null) {
                    if (func.isTracing(classOf.Error))
                        func.print("Error: no class name specified for rule <" + pe.getName() + ">");
                    className = "UnsupportedFeature";
                }

                try  {
                    model.addObject(WorkflowPolicyModel.makeNewObjectForClass(className, null, pe), null, null);
                }
                catch (Exception e) {
                    if (func.isTracing(classOf.Error))
                        func.print("Error: can't add tab object to tab <" + _tabName + "> for class <" + className + "> " + e.toString());
                    // Second attempt uses the fallback class; if it also fails, the rule is left
                    // off the tab and the failure is only traced.
                    className = "UnsupportedFeature";  // use default for unrecognized object type
                    try  {
                        model.addObject(WorkflowPolicyModel.makeNewObjectForClass(className, null, pe), null, null);
                    }
                    catch (Exception e2) {
                        if (func.isTracing(classOf.Error))
                            func.print("Error: can't add tab object for class <" + className + "> " + e2.toString());
                    }
                }

            } // end for loop
            // two anchor nodes joined by a connector
            IlvDefaultSDMNode fromPoint = new IlvDefaultSDMNode("");

            // Fixed x/y positions given as string properties; the connector link below joins this
            // node to toPoint.
            fromPoint.setProperty("CSSclass", "anchor");
            fromPoint.setProperty("x", "20");
            fromPoint.setProperty("y", "50");
            model.addObject(fromPoint, null, null);

            IlvDefaultSDMNode toPoint = new IlvDefaultSDMNode("");
            toPoint.setProperty("CSSclass", "anchor");
            toPoint.setProperty("x", "50");
            toPoint.setProperty("y", "90");
            model.addObject(toPoint, null, null);

            IlvDefaultSDMLink link1 = new IlvDefaultSDMLink("connector");
            link1.setFrom(fromPoint);
            link1.setTo(toPoint);
            model.addObject(link1, null, null);

            _view.setBackground(_tabColour);
            // Set last, so an exception thrown before this point leaves the tab unpopulated and
            // the next call runs the whole population again.
            _populated = true;
        }
        func.exit();
    }

    // Inner class to support sorting within a list of rules for
    // a class of activities (== tab set)
    class SortedRule implements Comparable
    {
        PropertyElement _pe;
        Integer         _order;

        public SortedRule(PropertyElement pe)
        {
            _pe = pe;
            PropertySet ps = (PropertySet)pe.getValue();
            // Rules without the order property get Integer.MAX_VALUE and sort after every rule
            // that has one; Collections.sort is stable, so such rules keep the order in which
            // addRule added them.
            _order = (Integer)ps.getProperty("169705", new Integer(Integer.MAX_VALUE));
        }

        public int compareTo(Object o)
        {
            return _order.compareTo(((SortedRule)o)._order);
        }

        public PropertyElement get() { return _pe; }
    }
}
