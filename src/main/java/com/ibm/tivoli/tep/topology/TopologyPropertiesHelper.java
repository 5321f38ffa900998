package com.ibm.tivoli.tep.topology;

import candle.fw.model.PropertySet;
import candle.fw.pres.DialogAdapter;
import candle.fw.pres.EditEvent;
import candle.fw.pres.adapters.TopologyAdapter;
import candle.fw.pres.adapters.topo.TopologyViewContext;
import candle.fw.pres.dialogs.EditButtonPanel;
import candle.fw.pres.dialogs.TopologyPropertiesPanel;
import candle.kjr.resource.BundleManager;
import candle.kjr.trace.Function;
import candle.kjr.trace.Unit;
import candle.kjr.trace.entryOf;

import java.util.Enumeration;

import javax.swing.JComboBox;
import javax.swing.ListModel;

/**
 * A helper class for the Topology Properties panel.
 */
public class TopologyPropertiesHelper 
{
  private final static Unit unit = new Unit(TopologyPropertiesHelper.class,"1.3"); //$NON-NLS-1$
  
  /**
   * Get the request PropertySet, creating it if it does not exist yet.
   * <p>
   * NB: these properties are stored as part of the adapter's context.
   * </p>
   */
  public static PropertySet getRequestProperties(TopologyAdapter adapter)
  {
    Function function = unit.entry(entryOf.Public,"getRequestProperties(TopologyAdapter)"); //$NON-NLS-1$
    TopologyViewContext topologyViewContext = adapter.getTopologyViewContext();
  // This property set is created on first use and kept in the view context, so every later call
  // for the same adapter returns the same object.
  PropertySet requestProperties = (PropertySet)topologyViewContext.getProperty("-22050"); //$NON-NLS-1$
  if (requestProperties == null)
  {
   requestProperties = new PropertySet();
   topologyViewContext.putProperty("-22050",requestProperties); //$NON-NLS-1$
  }

  return (PropertySet) function.exitFunction(requestProperties); 
  } 
  /**
   * Set the selected item in a combo box using the <value> property as the key.
   *  
   * @param currentValue The current selected value.
   * @param comboBox The combo box to be selected.
   * @return The new selected combo item.
   */
  public static Value selectCurrentValue(Object currentValue, JComboBox comboBox)
  {
    // If nothing matches, index 0 is selected. An empty combo box would fail at setSelectedIndex.
    // Every item must be a Value with a non-null value.
    Function function = unit.entry(entryOf.Public,"selectCurrentValue(Object,JComboBox)"); //$NON-NLS-1$
    ListModel model = comboBox.getModel();
    int index = 0;
    for (int i = 0; i < model.getSize(); i++)
    {
      Value value = (Value)model.getElementAt(i);
      // Comparison uses the item's equals. A null currentValue never matches.
      if (value.getValue().equals(currentValue))
      {
        index = i;
        break;
      }
    }
    comboBox.setSelectedIndex(index);
    function.exit();
    return (Value)model.getElementAt(index);
  }
  
  /**
   * Store the selected value in the request properties under the given key,
   * or remove the key if nothing is selected.
   * 
   * @param requestProperties The request properties. 
   * @param comboBox The combo box to be read.
   * @param key The request property key
   * @return TRUE if the request properties were changed
   */
  public static boolean putSelectedValue(PropertySet requestProperties,
        JComboBox comboBox, String key)
  {
    Function function = unit.entry(entryOf.Public,"putSelectedValue(TopologyViewContext,JComboBox,String)"); //$NON-NLS-1$
    boolean change = false;
    Value selectedValue = (Value)comboBox.getSelectedItem();
    if (selectedValue != null)
    {
      Object newValue = selectedValue.getValue();
      // The property is written only when it is missing or differs by equals, so the result is
      // true only on a real change.
      if (requestProperties.getValue(key) == null
          || !requestProperties.getValue(key).equals(newValue))
      {
        requestProperties.putProperty(key,newValue);
        change = true;
      }
    }
    else
    {
      // With no selection, the key is removed. If the key is already absent, the result is false.
      if (requestProperties.containsProperty(key))
      {
        requestProperties.removeProperty(key);
        change = true;
      }  
    }
    function.exitFunction(change);
    return change;
  } 

  /**
   * Update the preview panels for all dialogs. 
   */
  public static void updatePreview()
  {
    Function function = unit.entry(entryOf.Public,"updatePreview()"); //$NON-NLS-1$
    // Sends a test edit event, carrying a new button panel, to every registered dialog adapter.
    for (Enumeration e = DialogAdapter.getDialogAdapters();
                   e.hasMoreElements(); )
    {
      DialogAdapter dialogAdapter = (DialogAdapter)e.nextElement();
      EditEvent editEvent = new EditEvent(new EditButtonPanel());
      dialogAdapter.editTest(editEvent);
    }
    function.exit();
  }
  
  /**
   * A simple class representing a property value and label.
   */
  public static class Value 
  {
    private final Object value_;
    private final String text_;
    private TopologyPropertiesPanel.Tab tab_;
    
    /** Convenience constructor */
    public Value(String text)
    {
      // The label text serves as both the bundle key and the value.
      this(text,text);
    }
    
    /** Constructor */
    public Value(String text, Object value)
    { 
      text_ = text;
      value_ = value;
    }
    
    public String toString()
    {
      // The label is looked up as a bundle key. The raw text is shown when the lookup gives null
      // or an empty string.
      String text = BundleManager.getString(text_);
      if (text == null || text.equals(""))  //$NON-NLS-1$
      {
        text = text_;
      }
      return text;
    }
    
    /** Get the object represented by this object */
    public Object getValue()
    {
      return value_;
    }

    /**
     *  @return The tab this value belongs on
     */
    public TopologyPropertiesPanel.Tab getTab()
    {
      return tab_;
    }
    
    /**
     *  @param tab The tab that this value goes on
     *  @return this
     */
    public Value setTab(TopologyPropertiesPanel.Tab tab)
    {
      // Returns this so calls can be chained after the constructor.
      tab_ = tab;
      return this;
    }
  }
}
