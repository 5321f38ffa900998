/*
 * Builds tooltip text for topology nodes, buses, links and connections. Each public method reads
 * the adapter's UI model from MetaDataFactory and looks up the nested property set under "-22012".
 * From it, each method picks a template key and keeps a default tip when no model or template is
 * found. formatToolTip resolves the template to text, gathers insert values and fills them in with
 * a TopologyFormatter. For nodes and buses, resource values first pass through
 * formatImageURLInToolTip, which prefixes a lazily cached static resource path to relative img
 * sources.
 */
package com.ibm.tivoli.tep.topology;

import candle.fw.FW_Utility;
import candle.fw.model.PBasedModel;
import candle.fw.model.PropertySet;
import candle.fw.pres.adapters.TopologyAdapter;
import candle.fw.util.CNPGlobalAppContext;
import candle.kjr.resource.BundleManager;
import candle.kjr.trace.Function;
import candle.kjr.trace.Unit;
import candle.kjr.trace.classOf;
import candle.kjr.trace.entryOf;

import com.ibm.ps.reuse.data.RuDataMap;
import com.ibm.ps.tv.api.ITvDisplayableElementInfo;
import com.ibm.ps.tv.api.TvRes;
import com.ibm.ps.tv.apputil.TvInserts;

import java.net.MalformedURLException;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.Enumeration;
import java.util.Map;

public class Tooltip
{
  public static final String copyright = "Licensed Materials-Property of IBM\n"
        + "5724-C04\n"
        + "Copyright IBM Corp 1998,2021 All Rights Reserved\n"
        + "US Govt Users Restricted Rights-Use,duplication or\n"
        + "disclosure restricted by GSA ADP Schedule Contract w/IBM Corp"; //$NON-NLS-1$
  
  private final static Unit unit = new Unit(Tooltip.class,"1.8"); //$NON-NLS-1$
  /**
   * May be null; every tooltip method checks it and then uses an empty PropertySet, which yields
   * the default tip.
   */
  private final TopologyAdapter adapter_;
  /**
   * Static formatter shared by all instances and handed to TvInserts for timestamp inserts.
   */
  private static final SimpleDateFormat timeStampFormatter = FW_Utility.getDateFormatter(FW_Utility.DATE_NO_DAY_OF_WEEK);
  /**
   * Lazily filled on the first malformed image URL, then reused for every later call in the
   * process.
   */
  private static String resourcesPath = null;
  
  /**
   * Create a new Tooltip instance for the specified adapter.
   */
  public Tooltip(TopologyAdapter adapter)
  {
    Function function = unit.entry(entryOf.Public,"Tooltip(PropertySet,TopologyAdapter,ITvDisplayableElementInfo)"); //$NON-NLS-1$
    adapter_ = adapter;
    function.exit(); 
  }
  
  /**
   * Get the tooltip text for a bus.
   */
  public String forBus(ITvDisplayableElementInfo info)
  {
    Function function = unit.entry(entryOf.Public,"forBus()"); //$NON-NLS-1$
    // With no adapter the empty set has no "-22012" entry, so the element name is returned
    // unformatted.
    PropertySet uiModel =
         ((adapter_ != null) ? MetaDataFactory.getUIModel(adapter_) : new PropertySet());
    PropertySet properties = (PropertySet)uiModel.getProperty("-22012"); //$NON-NLS-1$
    String tip = info.getName();
    if (properties != null)
    {
      String template = (String)properties.getProperty("bus"); //$NON-NLS-1$
      if (template != null)
      {
        tip = formatToolTip(info,template);
      }
    }
    function.exitFunction(tip);
    return tip;
  }
  
  /**
   * Get the tooltip text for a connection.
   */
  public String forConnection(ITvDisplayableElementInfo info)
  {
    Function function = unit.entry(entryOf.Public,"forConnection()"); //$NON-NLS-1$
    PropertySet uiModel =
         ((adapter_ != null) ? MetaDataFactory.getUIModel(adapter_) : new PropertySet());
    PropertySet properties = (PropertySet)uiModel.getProperty("-22012"); //$NON-NLS-1$
    // Default tip joins the element's endpoints, for example "hostA -> hostB", when no connection
    // template is configured.
    String tip = info.getElement().getString("ref.from") + " -> " + info.getElement().getString("ref.to");
    if (properties != null)
    {
      String template = (String)properties.getProperty("-22088"); //$NON-NLS-1$
      if (template != null)
      {
        // Passing false adds the element's model properties as inserts instead of rewritten
        // resource values.
        tip = formatToolTip(info,template,false);
      }
    }
       
    function.exitFunction(tip);
    return tip;
  }
  
  /**
   * Get the tooltip text for a link.
   */
  public String forLink(ITvDisplayableElementInfo info)
  {
    Function function = unit.entry(entryOf.Public,"forLink()"); //$NON-NLS-1$
    PropertySet uiModel =
         ((adapter_ != null) ? MetaDataFactory.getUIModel(adapter_) : new PropertySet());
    PropertySet properties = (PropertySet)uiModel.getProperty("-22012"); //$NON-NLS-1$
    String tip = info.getElement().getString("ref.from") + " -> " + info.getElement().getString("ref.to");
    if (properties != null)
    {
      String template = (String)properties.getProperty("-22089"); //$NON-NLS-1$
      if (template != null)
      {
        tip = formatToolTip(info,template,false);
      }
    }
    function.exitFunction(tip);
    return tip;
  }
  
  /**
   * Get the tooltip text for a node.
   */
  public String forNode(ITvDisplayableElementInfo info)
  {    
    Function function = unit.entry(entryOf.Public,"forNode()"); //$NON-NLS-1$
    PropertySet uiModel =
       ((adapter_ != null) ? MetaDataFactory.getUIModel(adapter_) : new PropertySet());
    PropertySet properties = (PropertySet)uiModel.getProperty("-22012"); //$NON-NLS-1$
    String tip = info.getName();
    if (properties != null)
    {
      String template = (String)properties.getProperty("NODE"); //$NON-NLS-1$
      if (template != null)
      {
        tip = formatToolTip(info,template);
      }
    }
    function.exitFunction(tip);
    return tip;    
  }
  
  /**
   * Used by nodes and buses, so their resource values get image URL rewriting.
   */
  private String formatToolTip(ITvDisplayableElementInfo info, String template)
  {
    return formatToolTip(info, template, true);
  }
  
  private String formatToolTip(ITvDisplayableElementInfo info, String template, boolean doImages)
  {
    Function function = unit.entry(entryOf.Public,"formatToolTip(ITvDisplayableElementInfo,String)"); //$NON-NLS-1$
    
    //find the template
    String text = null;
    // This template key bypasses bundle lookup and lets TableViewPlugin build the text from the
    // adapter and element.
    if(template.equals("-22013")) //$NON-NLS-1$
    {
      TableViewPlugin plugin = new TableViewPlugin();
      text = plugin.buildToolTip(adapter_, info);
    } else
    {
      // A key with no bundle entry, or an empty one, is used literally as the format text.
      text = BundleManager.getString(template);
      if (text == null || text.length() == 0)
      {
        text = template;
      }
    }
    
    String temp =  template;
    // Only a null result from the plugin reaches the else path, and then the template key itself
    // is returned.
    if (text != null)
    {
      // Base inserts come from the element; the loops below put into the same map, so equal keys
      // overwrite these values.
      Map values = TvInserts.makeToolTip(info,timeStampFormatter);
      if(!doImages) //this is the link / connection, you dont get to see model properties
      {
        // The cast requires the element to be an RuDataMap; a missing "-22048" entry just leaves
        // the base inserts.
        PBasedModel props = (PBasedModel) ((RuDataMap)info.getElement()).getObject("-22048"); //$NON-NLS-1$
        if (props != null) {
          for (Enumeration e = props.propertyNames() ; e.hasMoreElements(); )
          {
            Object key = e.nextElement();
            values.put(key, props.getProperty((String) key));
          }  
        }
      }
      else { //could be a node or a bus, show the resource data with image URLs fixed
        TvRes resources = info.getRes();
        if (resources != null) {
          for (Object key : resources.keySet()) {
            values.put(key, formatImageURLInToolTip(resources.getObject((String) key)));
          }
        }
      }
      
      // Substitutes the collected values into the text, using the medium date format for dates.
      TopologyFormatter formatter= new TopologyFormatter(text);
      temp= formatter.format(values);
    
    } 
    function.exitFunction(temp);
    return temp;
  }

  /**
   * If the tooltip text contains an src to an image AND the image is not a
   * well-formed URL then prepend resources path to the image name
   * so that the image will be found.
   * 
   * @param input the value to process
   * @return the processed value
   */
  private Object formatImageURLInToolTip(Object input)
  {
    Function function = unit.entry(entryOf.Public,"formatImageURLInToolTip(String)"); //$NON-NLS-1$

    Object value = input;
    
    /* Only process objects of type String */
    if (value instanceof String) 
    {
      /* Find this text: src="some image url" */
      String text = (String) value;
     
      // Normalises any case of "<img" so the prefix test below matches, then splits on '<', which
      // removes every '<' from the pieces.
      String[] splitText = text.replaceAll("<[iI][mM][gG]", "<img").split("<");  //$NON-NLS-1$ //$NON-NLS-2$
      StringBuffer buffer = new StringBuffer();
      
        for (int i = 0; i < splitText.length; i++ ) {
          
          String text2Match = splitText[i];
          boolean appended = false;
          
          // Example: "x <IMG SRC=\"a.gif\">y" splits into "x " and "img SRC=\"a.gif\">y"; only the
          // second piece is examined here.
          if (text2Match.startsWith("img") ) { //$NON-NLS-1$
            text2Match = text2Match.replaceFirst("[sS][rR][cC]=", "src="); //$NON-NLS-1$ //$NON-NLS-2$
            int sourceStart = text2Match.indexOf("src=");  //$NON-NLS-1$
            // Offset 5 skips "src=" plus one opening quote; a '>' must follow that point, or the
            // substring bounds below would be invalid.
            if (sourceStart != -1 && text2Match.indexOf('>',sourceStart+5) > sourceStart+5) {            
              int 
                sourceEnd = text2Match.indexOf('>',sourceStart+5), 
                urlEnd = sourceEnd - 1,
                urlStart = sourceStart+5;
                
              // In the example, sourceStart 4 gives urlStart 9, and '>' at 15 gives urlEnd 14, so
              // the image is "a.gif" without its quotes.
              String image = text2Match.substring(
                urlStart,
                urlEnd);
              
              try {
                // Used only as a check: a URL with a protocol parses and its piece is copied
                // unchanged.
                new URL(image);
              } catch (MalformedURLException mfurl) {
                if (function.isTracing(classOf.Detail)) {
                  function.print(
                    "Image URL not well-formed; attempting to prepend resources path to: " + //$NON-NLS-1$
                    image);
                }
                
                try {
                  // If the base URL lookup throws, the catch below leaves appended false and the
                  // piece is copied as it was.
                  if (resourcesPath == null) {
                    resourcesPath = 
                      CNPGlobalAppContext.getResourceBaseURL(true)+
                      "candle/fw/resources" + "/";//$NON-NLS-1$ //$NON-NLS-2$
                    if (function.isTracing(classOf.Detail)) {
                      function.print("Resource path: " + resourcesPath); //$NON-NLS-1$
                    }
                  }
              
                  /* Build stringbuffer again with fixed URL */
                  buffer.append('<');
                  // Rebuilds the piece as "img src=\"" + resourcesPath + "a.gif" with the restored
                  // '<' in front.
                  buffer.append(text2Match.substring(0,urlStart)); 
                  buffer.append(resourcesPath); 
                  buffer.append(image); 
                  // Starting one before '>' keeps the closing quote, the '>' and any trailing text
                  // such as "y".
                  buffer.append(text2Match.substring(sourceEnd-1)); 
                  
                  appended = true;
                 
                  if (function.isTracing(classOf.Detail)) {
                    function.print(
                    "Image URL updated, stringbuffer: " +  //$NON-NLS-1$
                    buffer.toString());
                  }
                } catch (Exception e) {
                  if (function.isTracing(classOf.Error)) {
                    function.print(
                      "Caught exception trying to prepend resources path: " + e.toString());  //$NON-NLS-1$
                  }
                }
              }
            }
          }
          
          if (!appended) {
            // Restores the '<' lost in the split only when the piece has a '>' after its first
            // character; "x " gets none.
            if (text2Match.indexOf('>') > 0) {
              buffer.append('<');
            }
            
            buffer.append(text2Match);
          }
        }
        
        value = buffer.toString();
      }
    
    function.exitFunction(value);
    return value;
  }
}
