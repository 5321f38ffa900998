package candle.fw.pres.dialogs;

import candle.fw.model.MutablePBased;
import candle.fw.model.PBasedModel;
import candle.fw.model.PBasedPanelDataPool;
import candle.fw.pres.WindowAdapter;
import candle.fw.pres.adapters.ChartConstants;
import candle.fw.resources.KfwBundle;
import candle.fw.resources.KfwIds;
import candle.kjr.panel.CPanel;
import candle.kjr.panel.CPanelBaseHandler;
import candle.kjr.resource.Bundle;
import candle.kjr.trace.Function;
import candle.kjr.trace.Unit;
import candle.kjr.trace.classOf;
import candle.kjr.trace.entryOf;
import candle.kjr.util.Colors;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JColorChooser;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.ListCellRenderer;
import javax.swing.plaf.basic.BasicComboBoxUI;

/**
 * The controller (model-view-controller) for the panel that allows user to modify gauge scale
 * properties
 *          
 */
public class GaugeScalePanelHandler extends CPanelBaseHandler implements KfwIds, ItemListener, 
	ActionListener 
{
	private static Unit unit=new Unit("GaugeScalePanelHandler", "candle.fw.pres.dialogs", "1.2");
	
	/** The bundle. */
	protected static Bundle bundle=KfwBundle.getBundle();
	
	/** The panel. */
	protected CPanel cPanel;

	/** The backgnd pane that holds colour-related inputs */
	protected JPanel pnColor;

	/** The check box to use the default color */
	protected JCheckBox useDefaultCheckbox;

	/** The combo box for scale color */
	protected JComboBox cbbColor;

	/** The button to select a custom color */
	protected JButton btnCustomColor;

	/** The model holding the working copy of the scale properties */
	protected MutablePBased state;
	
	/** The pane holding the input panel */
	protected GaugeScalePanel gaugeScalePanel;
	
	/** The data pool for input elements in the dialog */
	protected PBasedPanelDataPool dataPool;

	/**
	 * Constructor for GaugeScalePanelHandler.
	 */
	public GaugeScalePanelHandler() {
		super();
		unit.entry(entryOf.Public,"GaugeScalePanelHandler()").exit();
	}
	
	/**
	 * @see CPanelHandler#afterPanelBuilt()
	 */
	public void afterPanelBuilt() {
		Function function=unit.entry(entryOf.Public, "afterPanelBuilt()");
		super.afterPanelBuilt();
		
		cPanel=tPanel();
		pnColor=(JPanel) cPanel.getComponent("GS_COLOR_PANE");

        useDefaultCheckbox=(JCheckBox) cPanel.getComponent("GS_USE_DEFAULT_CHKBX");
        cbbColor=(JComboBox) cPanel.getComponent("GS_COLOR_COMBO");
        btnCustomColor=(JButton) cPanel.getComponent("GS_CUSTOM_COLOR_BUTTON");
        
		// Each component is named so that actionPerformed and itemStateChanged can route events by
		// getName(); the names must match the literals tested there.
		cbbColor.setName("GS_COLOR_COMBO");
		useDefaultCheckbox.setName("GS_USE_DEFAULT_CHKBX");
		// The custom UI paints the closed combo through the color renderer, so the current value
		// shows as a color swatch instead of text.
		cbbColor.setUI(new MyComboUI());

		btnCustomColor.setName("GS_CUSTOM_COLOR_BUTTON");

		cbbColor.setToolTipText(bundle.getString("KFWz001313"));
		btnCustomColor.setToolTipText(bundle.getString("KFWz001314"));
		
		// The palette is filled before the renderer and listeners are attached, so adding these
		// items fires no doScaleColor and writes nothing into the state.
		int size=ChartConstants.DefaultGaugeColors.length;
		for (int i=0; i<size; i++) {
		  cbbColor.addItem(ChartConstants.DefaultGaugeColors[i]);
		}
		cbbColor.setRenderer(new ColorCellRenderer(cbbColor));

        // Listeners are attached last, after all components are fetched and filled; each is
        // null-checked in case the serialized panel lacks that component.
        registerComponentListeners();

		function.exit();
	}
	
    private void registerComponentListeners() {
		Function function=unit.entry(entryOf.Private, "registerComponentListeners()");
		
        if (cbbColor!=null) {
		  cbbColor.addItemListener(this);	
        }
        if (btnCustomColor!=null) {
          btnCustomColor.addActionListener(this);        	
        }
        if (useDefaultCheckbox!=null) {
        	useDefaultCheckbox.addActionListener(this);
        }
		
		function.exit();
    }

    private void deregisterComponentListeners() {
		Function function=unit.entry(entryOf.Private, "deregisterComponentListeners()");
		
		if (cbbColor!=null) {
		  cbbColor.removeItemListener(this);
        }	
		if (btnCustomColor!=null) {
		  btnCustomColor.removeActionListener(this);
		}
		if (useDefaultCheckbox!=null) {
		  useDefaultCheckbox.removeActionListener(this);
		}
		
		function.exit();
    }
    
    /**
	 * Updates the input elements from the working copy in the state
	 */
	public void updateComponentFromState() {
		Function function=unit.entry(entryOf.Private, "updateComponentFromState");
        setScaleColorFromState();	
        function.exit();
	}
	

    /**
     * Set the initial selections in the color combo box from the working copy in the state
     */
    public void setScaleColorFromState() {
    	Function function=unit.entry(entryOf.Private,"setScaleColorFromState()");
        
    	Boolean useDefault=null;
    	String color=null;
    	
    	if (state!=null) {
    	  // Both values may be absent from the state; a missing flag is read as false and a
    	  // missing color falls back to a default below.
    	  useDefault=(Boolean) state.getProperty("-4459");
    	  
    	  color=(String) state.getProperty("-4401");
    	}
	    if (function.isTracing(classOf.Detail)) {
	    	function.print("useDefault in state:"+useDefault+", color in state: "+color);
	    }
    	if (color==null) {
    		// The default color depends on whether the flag key was present at all, not on its
    		// value: a present flag picks DEF_GAUGE_SCALE_COLOR_STR, an absent one picks
    		// DEF_621_GAUGE_SCALE_COLOR_STR.
    		color=useDefault!=null? ChartConstants.DEF_GAUGE_SCALE_COLOR_STR: ChartConstants.DEF_621_GAUGE_SCALE_COLOR_STR;
    	    if (function.isTracing(classOf.Detail)) {
    	    	function.print("default scale color used: "+color);
    	    }
    	}

    	if (useDefault==null) {
    	  useDefault=Boolean.FALSE;
    	}
	    if (function.isTracing(classOf.Detail)) {
	      function.print("useDefault:"+useDefault);
        }

    	useDefaultCheckbox.setSelected(useDefault.booleanValue());

    	// While the default is in use, both color inputs are disabled so the user cannot pick a
    	// color that would be ignored.
    	cbbColor.setEnabled(!useDefault.booleanValue());
    	btnCustomColor.setEnabled(!useDefault.booleanValue());

    	// A stored color that is not in the palette is added at the top so that it can be selected.
    	// Listeners are already registered here, so if this selection changes the item,
    	// itemStateChanged calls doScaleColor and writes the same values back into the state.
    	selectColor(color);
		

		function.exit();
	}

	/**
	 * Do custom color.
	 * 
	 * @param event the event
	 */
	public void doCustomColor(ActionEvent event) {
		Function function=unit.entry(entryOf.Public,"doCustomColor");
		try {
		  cPanel=tPanel();
		  // A cancelled chooser returns null and leaves the combo unchanged.
		  Color color=JColorChooser.showDialog(WindowAdapter.getFrame(cPanel), 
				  "Custom Color for Scale Foreground", cPanel.getBackground());
		  if (color!=null) {
		  	String sColor=Colors.mapColor(Colors.buildColorString(color));
		  	// Each custom pick is inserted at the top, even if the same string is already listed,
		  	// so repeated picks can add duplicate entries.
		  	cbbColor.insertItemAt(sColor, 0);
		  	// Selecting the new item fires itemStateChanged, which runs doScaleColor and stores
		  	// the color in the state.
		  	cbbColor.setSelectedItem(sColor);
		  }
		} catch (Exception t) {
	  	  if (function.isTracing(classOf.Error)) {
	  		function.print("Exception: "+t.toString());
	  	  }
		}
		function.exit();
	}
	
    /**
	 * @see ActionListener#actionPerformed(ActionEvent)
	 */
	public void actionPerformed(ActionEvent event) {
		Function function=unit.entry(entryOf.Public, "actionPerformed(ActionEvent)");
		// Routing relies on the names set in afterPanelBuilt; a source with a null name would
		// throw here.
		String name=((Component) event.getSource()).getName();
		
		if (name.equals("GS_CUSTOM_COLOR_BUTTON")) {
		  doCustomColor(event);
		}
		else if (name.equals("GS_USE_DEFAULT_CHKBX")) {
		  cbbColor.setEnabled(!useDefaultCheckbox.isSelected());	
		  btnCustomColor.setEnabled(!useDefaultCheckbox.isSelected());
		  // Toggling the checkbox stores both the flag and the current color right away.
		  doScaleColor();	
		}
		
		function.exit();
	}

	/**
	 * @see ItemListener#itemStateChanged(ItemEvent)
	 */
	public void itemStateChanged(ItemEvent event) {
		  Function function=unit.entry(entryOf.Private, "itemStateChanged()");

		  String name=((Component)event.getSource()).getName();
		  int iSelected=event.getStateChange();

		  // Only SELECTED is handled, because a selection change also fires a DESELECTED event for
		  // the old item, which would store the color twice.
		  if (name.equals("GS_COLOR_COMBO") && iSelected==ItemEvent.SELECTED) {
		    doScaleColor();
          }
	
		  function.exit();
	}

	/**
	 * Do scale color.
	 */
	public void doScaleColor() {
		Function function=unit.entry(entryOf.Private,"doScaleColor()");
		
		// Autoboxed so that the state holds a Boolean, the type setScaleColorFromState casts it
		// back to.
		Boolean useDefault=useDefaultCheckbox.isSelected();
		
		String selected = (String)cbbColor.getSelectedItem();
		// If the selected value is not in the list yet, it is added at index 0 so that the combo
		// always contains what the state holds.
		selectColor(selected);
	    
	    if (function.isTracing(classOf.Detail)) {
	      function.print("Scale color useDefault:"+useDefault+", selected: "+selected);
	    }

	   	// Without a state, the selection only updates the UI and nothing is stored.
	   	if (state!=null) {
	   		((PBasedModel) state).putProperty("-4459", useDefault);
	   	    ((PBasedModel) state).putProperty("-4401", selected);
	    }
	    function.exit();
	}

	/**
	 * Selects the color in the combo, first adding it at index 0 when it is not in the list.
	 * 
	 * @param color the color
	 */
	private void selectColor(String color) {
		Function function=unit.entry(entryOf.Private,"selectColor(String)");
		
		boolean found=false;
		for (int i=0; i<cbbColor.getItemCount() && !found; i++) {
		  found=color.equals(cbbColor.getItemAt(i));
		}
		if (!found) {
		  cbbColor.insertItemAt(color, 0);
		}
		cbbColor.setSelectedItem(color);
		
		function.exit();
	}
	
	
	/**
	 * Sets the state model
	 * 
	 * @param state the working copy of scale properties
	 */
	public void setState(MutablePBased state) {
		this.state=state;
	}

	/**
	 * Sets the parent input panel container for this module
	 * 
	 * @param panel the panel that contains this input module
	 */
	public void setPanel(GaugeScalePanel panel) {
		this.gaugeScalePanel=panel;
	}

	/**
	 * Clean up.
	 */
	public void cleanup() {
		Function function = unit.entry(entryOf.Private, "cleanup");

		// Listeners are removed before the combo is emptied, because removeAllItems would
		// otherwise fire item events into this handler.
		deregisterComponentListeners();
		
		if (cbbColor!=null) {
			cbbColor.removeAllItems();
			cbbColor=null;
		}
		
		if (btnCustomColor!=null) {
		  btnCustomColor=null;
		}

		if (cPanel!=null) {
		  cPanel.removeAll();
		  cPanel=null;
		}

        if (pnColor!=null) {
          pnColor.removeAll();
          pnColor=null;
        }

		if (dataPool!=null) {
		  dataPool=null;    	
		}

		useDefaultCheckbox=null;
		
		function.exit();
	}
	
    /**
     * The Renderer that takes a background color and paints the combo item with 
     * that color
     * 
     */
    static class ColorCellRenderer extends JLabel implements ListCellRenderer {
		
    	/** The combo box for color selection */
    	JComboBox combo;

    	/**
    	 * Constructor for ColorCellRenderer.
    	 * 
    	 * @param combo the combo box to be rendered
    	 */
    	public ColorCellRenderer(JComboBox combo) {
  			super();
  			this.combo = combo;
  			// The label must be opaque, or the background color it is painted with would not show.
  			setOpaque(true);
    	}

    	/**
    	 * @see ListCellRenderer#getListCellRendererComponent(JList, Object, int, boolean, boolean)
    	 */
    	public Component getListCellRendererComponent(JList list, Object value, int index, 
    		boolean isSelected, boolean cellHasFocus) {
		  Function function=unit.entry(entryOf.Private, "getListCellRendererComponent");
		  if (function.isTracing(classOf.Detail)) {
		    function.print("list: "+list);
		    function.print("obj: "+value.toString());
		    function.print("index: "+index);
		    function.print("isSelected: "+isSelected);
		    function.print("cellHasFocus: "+cellHasFocus);
		  }
    		
    	  // A single space keeps the label's height while showing no text, so only the color fills
    	  // the cell.
    	  setText(" ");
  		  // Every item must be a color string Colors.parseColor accepts; the renderer also
  		  // dereferences value without a null check.
  		  Color color=Colors.parseColor(value.toString());
  		  
    	  setBackground(color);
		  if (isSelected) {
   			// Setting the list's selection background to the item's own color keeps a highlighted
   			// row from hiding the swatch.
   			list.setSelectionBackground(color);
  		  }
    	  if (cellHasFocus) {
   			list.setSelectionBackground(color);
  		  }
    	  
    	  return (ColorCellRenderer) function.exitFunction(this);
    	}
    }
    
    /**
     * The UI for the color combo box
     * 
     */
	class MyComboUI extends BasicComboBoxUI {
    
 	/**
		 * Constructor for MyComboUI.
		 */
		public MyComboUI() {
	  super();
	}
    
	/**
	 * @see javax.swing.plaf.basic.BasicComboBoxUI#paintCurrentValue(Graphics, Rectangle, boolean)
	 */
	 @Override
	 public void paintCurrentValue(Graphics g,Rectangle bounds,boolean hasFocus) {
	 
	  try{
	   ListCellRenderer renderer=comboBox.getRenderer();
	   Component c;
	   
	   if (renderer!=null) {
	    if (hasFocus && !isPopupVisible(comboBox)) {
	    	// Index -1 tells the renderer it is drawing the closed combo's current value rather
	    	// than a popup row.
	    	c=renderer.getListCellRendererComponent(listBox,comboBox.getSelectedItem(),-1,true,false);
	    } else {
	    	c=renderer.getListCellRendererComponent(listBox,comboBox.getSelectedItem(),-1,false,false);
	    }
	    currentValuePane.paintComponent(g,c,comboBox,bounds.x,bounds.y,bounds.width,bounds.height);
	   }
	  } catch (Exception ignored) {  	
	   }
	  } 
	 }
}
