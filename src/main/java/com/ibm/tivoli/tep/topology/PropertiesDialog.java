/*
 * Reads the adapter's UI model and uses its properties-dialog section (key "-22034") to shape the
 * topology properties dialog. getPropertiesData sets flags on a caller-supplied PropertiesData and
 * adds extra sheet classes named in the model. editStyleProperties builds style topics first, then
 * style tabs that attach to those topics by id, both through the reflective createStylePanel.
 * Lookup and build failures are traced and skipped rather than thrown. The adapter is the only
 * instance state and is fixed at construction.
 */
package com.ibm.tivoli.tep.topology;

import candle.fw.model.PropertySet;
import candle.fw.pres.adapters.TopologyAdapter;
import candle.fw.pres.adapters.topo.TopologyBasedProduct;
import candle.fw.pres.dialogs.TopologyPropertiesPanel;
import candle.kjr.trace.Function;
import candle.kjr.trace.Unit;
import candle.kjr.trace.entryOf;

import com.objectspace.jgl.Array;

import java.lang.reflect.Constructor;

public class PropertiesDialog {
    private static final Unit unit = new Unit(PropertiesDialog.class, "1.10");

    /**
     * The UI model is fetched through MetaDataFactory with this adapter on every call and is not
     * kept here.
     */
    private final TopologyAdapter adapter_;

    public PropertiesDialog(TopologyAdapter adapter) {
        Function fn = unit.entry(entryOf.Public, "Toolbar(PropertySet,TopologyAdapter)");

        adapter_ = adapter;

        fn.exit();
    }

    /**
     * Works on pd in place and returns the same object. With no UI model or no "-22034" section,
     * pd comes back untouched. When the section exists, pd must be non-null because flip and
     * addSheet are called on it.
     */
    public TopologyBasedProduct.PropertiesData getPropertiesData( TopologyBasedProduct.PropertiesData pd ) {
        Function fn = unit.entry(entryOf.Public, "getPropertiesData(PropertiesData)");

        PropertySet root = MetaDataFactory.getUIModel(adapter_);

        if (root != null) {
            // A value under this key that is not a PropertySet throws ClassCastException here.
            PropertySet dialog = (PropertySet)root.getProperty("-22034");

            if (dialog != null) {
                // Exactly when "-22035" is false, only flip(EXCLUDE_TOPOLOGY) is applied and none of the per-flag
                // flips below run; the extra sheets are still added either way.
                if ( ((Boolean) dialog.getProperty("-22035", Boolean.TRUE)).booleanValue() == false )
                    pd.flip(TopologyBasedProduct.PropertiesData.EXCLUDE_TOPOLOGY);
                else {
                    // These tests default to TRUE, so a missing key means no flip and only an
                    // explicit false triggers one. A value that is not a Boolean throws
                    // ClassCastException.
                    if ( ((Boolean) dialog.getProperty("-22036", Boolean.TRUE)).booleanValue() == false ) 
                        pd.flip(TopologyBasedProduct.PropertiesData.EXCLUDE_GENERAL);
                    if ( ((Boolean) dialog.getProperty("-22038", Boolean.TRUE)).booleanValue() == false ) 
                        pd.flip(TopologyBasedProduct.PropertiesData.EXCLUDE_NODE);
                    if ( ((Boolean) dialog.getProperty("-22041", Boolean.TRUE)).booleanValue() == false ) 
                        pd.flip(TopologyBasedProduct.PropertiesData.EXCLUDE_LINK);
                    if ( ((Boolean) dialog.getProperty("-22039", Boolean.TRUE)).booleanValue() == false ) 
                        pd.flip(TopologyBasedProduct.PropertiesData.EXCLUDE_CONN);
                    // Unlike its neighbours this key defaults to FALSE, so flip(EXCLUDE_TEXT) happens when
                    // the key is missing as well as when it is false.
                    if ( ((Boolean) dialog.getProperty("-22041a", Boolean.FALSE)).booleanValue() == false ) 
                        pd.flip(TopologyBasedProduct.PropertiesData.EXCLUDE_TEXT);
                    if ( ((Boolean) dialog.getProperty("-22040", Boolean.TRUE)).booleanValue() == false ) 
                        pd.flip(TopologyBasedProduct.PropertiesData.EXCLUDE_STATUS);
                    // This test is reversed: flip(INCLUDE_SCALABILITY) happens when the flag is true or missing.
                    if ( ((Boolean) dialog.getProperty("-22090", Boolean.TRUE)).booleanValue() == true ) 
                        pd.flip(TopologyBasedProduct.PropertiesData.INCLUDE_SCALABILITY);
                }
                // Additional property sheets, given by class name
                Array a = (Array)dialog.getProperty("-22047", new Array());

                for(int i = 0;i<a.size(); i++) {
                    try {
                        // Each entry must be a String class name. A name that cannot be loaded is
                        // traced and skipped, so the later sheets are still added. A non-String
                        // entry throws ClassCastException, which is not caught here.
                        Class c = Class.forName((String) a.at(i));
                        pd.addSheet(c );
                    } catch (ClassNotFoundException e) {
                        fn.print("Failed to locate class for properties tab.");
                        fn.print(e,true);
                    }
                }
            }
        }

        fn.exitFunction(pd);

        return pd;
    }

    /**
     * topicList is filled in place. Nothing is added when the UI model or its "-22034" section is
     * missing.
     */
    public void editStyleProperties(TopologyPropertiesPanel.StyleContext styleContext, TopologyPropertiesPanel.TopicList topicList) {
        Function fn = unit.entry(entryOf.Public, "editStyleProperties(TopologyPropertiesPanel.StyleContext,TopologyPropertiesPanel.TopicList)");

        PropertySet root = MetaDataFactory.getUIModel(adapter_);
        // As in getPropertiesData, a missing UI model leaves the topics unchanged.
        PropertySet stylePropsTab = (root != null) ? (PropertySet)root.getProperty("-22034") : null; 

        if (stylePropsTab != null) {
            // Topics must be created before tabs, because createStyleTabs attaches each tab to a
            // topic found by id in topicList. Tabs whose topic is defined in this same model would
            // otherwise not be found.
            createStyleTopics(styleContext, topicList, stylePropsTab);
            createStyleTabs(styleContext, topicList, stylePropsTab);
        }

        fn.exit();
    }

    private void createStyleTopics(TopologyPropertiesPanel.StyleContext styleContext, TopologyPropertiesPanel.TopicList topicList, PropertySet singleStylePropsField) {
        Function fn = unit.entry(entryOf.Private,"createStyleTopics(TopologyPropertiesPanel.StyleContext,TopologyPropertiesPanel.TopicList,PropertySet)");

        // A null list means the model defines no style topics, and nothing is added.
        Array arr = (Array)singleStylePropsField.getProperty("-22042");

        if (arr != null) {
            int size = arr.size();

            for(int i = 0; i < size; i++) {
                PropertySet styleTopicProps = (PropertySet)arr.at(i);
                Object obj = createStylePanel(styleContext, styleTopicProps);

                // A null result, or a panel that is not a Topic, is dropped without a trace
                // message.
                if ((obj != null) && (obj instanceof TopologyPropertiesPanel.Topic))
                    topicList.add(obj);
            }
        }

        fn.exit();
    }

    private void createStyleTabs(TopologyPropertiesPanel.StyleContext styleContext, TopologyPropertiesPanel.TopicList topicList, PropertySet singleStylePropsField) {
        Function fn = unit.entry(entryOf.Public, "createStyleTabs(TopologyPropertiesPanel.StyleContext,TopologyPropertiesPanel.TopicList,PropertySet)");

        // Each entry is a PropertySet describing one tab, which names its owning topic under
        // "-22046".
        Array arr = (Array)singleStylePropsField.getProperty("-22043");

        if (arr != null) {
            int size = arr.size();

            for(int i = 0; i < size; i++) {
                PropertySet styleTabProps = (PropertySet)arr.at(i);

                String topicId = (String)styleTabProps.getProperty("-22046");
                // When findTopic returns null, the tab is skipped and its "-1020" id is traced.
                TopologyPropertiesPanel.Topic topic = topicList.findTopic(topicId);

                if (topic != null) {
                    // The panel is built only after its topic is found, so no instance is created
                    // for a tab without a topic.
                    Object obj = createStylePanel(styleContext, styleTabProps);

                    if ((obj != null) && (obj instanceof TopologyPropertiesPanel.Tab))
                        topic.addTab((TopologyPropertiesPanel.Tab)obj);
                }
                else {
                    String  tabId = (String)styleTabProps.getProperty("-1020");
                    fn.print("Missing required topicId for properties style tab. ID = " + tabId);
                }
            }
        }

        fn.exit();
    }

    /**
     * Returns the new panel, or null when the class name is missing or any reflective step fails.
     */
    private Object createStylePanel(TopologyPropertiesPanel.StyleContext styleContext, PropertySet styleTopicProps) {
        Function fn = unit.entry(entryOf.Private, "createStyleTopic(TopologyPropertiesPanel.StyleContext,PropertySet)");

        Object    retVal = null;
        String  className = (String) styleTopicProps.getProperty("-22044");
        String  id = (String) styleTopicProps.getProperty("-1020");

        // This is unboxed before the class name is checked, so "-22045" must hold an Integer.
        // Otherwise this line throws even when the class name is missing.
        int    styleType = ((Integer)styleTopicProps.getProperty("-22045")).intValue();

        if (className != null) {
            try {
                // Panels are built through a (StyleContext, String, int) constructor
                Class c = Class.forName(className);
                Class[] types = new Class[3];
                types[0] = TopologyPropertiesPanel.StyleContext.class;
                types[1] = String.class;
                types[2] = Integer.TYPE;
                // getConstructor only finds a public constructor taking exactly (StyleContext,
                // String, int). Integer.TYPE matches the primitive int, not Integer.
                Constructor ctor = c.getConstructor(types);

                Object[] assmArr = new Object[3];
                assmArr[0] = styleContext;
                assmArr[1] = id;
                // Reflection unboxes this Integer to the int parameter.
                assmArr[2] = new Integer(styleType);
                retVal = ctor.newInstance(assmArr);
            }
            catch (Exception e) {
                // Every checked or runtime failure (unknown class, no matching constructor, a
                // throwing constructor) ends here, so retVal stays null.
                fn.print("Failed to create class for properties style panel. ID = " + id);
                fn.print(e,true);
            }
        }
        else {
            fn.print("Missing classname for properties style panel. ID = " + id);
        }

        fn.exitFunction(retVal);

        return retVal;
    }

}
