package candle.fw.pres.adapters;

import candle.fw.FW_Utility;
import candle.fw.model.PBased;
import candle.fw.pres.Adapter;
import candle.fw.pres.CNPClientMgr;
import candle.fw.pres.FlyoverTipManager;
import candle.fw.pres.Navigator;
import candle.fw.pres.ThresholdMap;
import candle.fw.pres.ToolTipRenderer;
import candle.fw.resources.KfwTimeFormatsBundle;
import candle.kjr.resource.Bundle;
import candle.kjr.swing.AugmentedImageIcon;
import candle.kjr.swing.AugmentedObject;
import candle.kjr.trace.Function;
import candle.kjr.trace.Unit;
import candle.kjr.trace.entryOf;

import com.objectspace.jgl.OrderedMap;

import java.awt.Component;
import java.awt.Container;
import java.awt.Point;
import java.awt.event.MouseEvent;
import java.text.SimpleDateFormat;
import java.util.Enumeration;

import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JToolTip;
import javax.swing.JTree;
import javax.swing.SwingUtilities;

/**
 *  {@linkplain javax.swing.JTree JTree} cell renderer for rendering tree nodes.
 *  <p>
	 This tree cell renderer looks for event information in the
	 node being rendered. If the node carries an Augmented object, its glyphs
	 are added to the node's {@linkplain javax.swing.JTree JTree} label icon.
 *
 */
public class STreeCellRenderer extends TreeCellRendererAdapter
implements ToolTipRenderer, EventFlyoverRenderer.Manager {

	static Unit unit = new Unit("STreeCellRenderer", "candle.fw.pres.adapters", "1.4");

	private final static Bundle timeBundle = KfwTimeFormatsBundle.getBundle();

	/**
	 * Shared by every instance, like the tooltip fields below; never assigned in this class.
	 */
	static int[] maxFieldSizes;
	final static int VISIBLE_FIELD_COUNT = 4;

	final static int EVENT_ID = 0;
	final static int EVENT_SOURCE = 1;
	final static int EVENT_TIME = 2;
	final static int EVENT_TEXT = 3;

	final static int TOP_BORDER = 10;
	final static int BOTTOM_BORDER = 10;
	final static int LEFT_BORDER = 10;
	final static int RIGHT_BORDER = 10;


	// renderer's default tooltip generator
	private static EventFlyoverRenderer eventFlyoverRenderer = null;


	private static SimpleDateFormat dFormatShort = null;

	private static final int MAX_LIST_ROWS = 20;

	// if PResource failure to find text for time format, make default
	static {
		// The bundle lookup may fail at class load; the catch keeps dFormatShort non-null with a
		// fixed pattern so later formatting never sees null.
		try {
			dFormatShort = new SimpleDateFormat(timeBundle.getString("KFW0092"));
		} catch (Exception e) {
			// if there was a pres resource failure, use default vals
			dFormatShort = new SimpleDateFormat("MM/dd/yy HH:mm:ss");
			Function function = unit.entry(entryOf.Public, "static");
			function.print("Unable to get time format string from bundle; using hard-coded en_US format");
			function.exit();
		}
	}

	private static Navigator navigator;

	// ToolTip Management
	private static Point currentTipLocation;
	/**
	 * -1 means no row tracked yet, matching the value JTree.getRowForLocation returns for a point
	 * off every row.
	 */
	private static int currentTrackedRow = -1;
	/**
	 * Static, so one showing flag is shared by all renderers; makeToolTip sets it and
	 * getToolTipPosition clears it when there is no text.
	 */
	private static boolean toolTipShowing = false;



	/**
	 * ctor for STreeCellRenderer.
	 */
	public STreeCellRenderer() {

	}
	public STreeCellRenderer(Adapter parent) {
		super(parent);
	}



	/**
	 * implements the ToolTipRenderer.makeToolTip() interface.
	 */
	public JToolTip makeToolTip(JComponent comp) {
		JToolTip tip = null;
		if (eventFlyoverRenderer != null)
			tip = eventFlyoverRenderer.makeToolTip();
		// Records whether a tip was built so getToolTipPosition knows whether to re-anchor it.
		toolTipShowing = (tip != null);
		return tip;
	}



	/**
	 * implements the ToolTipRenderer.getToolTipPosition() interface
	 */
	public Point getToolTipPosition(JComponent comp, MouseEvent event) {
		// No text means no tip, so the saved location and showing flag are reset and the caller
		// gets a null position.
		if (getToolTipText() == null) {
			currentTipLocation = null;
			toolTipShowing = false;
			return null;
		}
		Point point = currentTipLocation;
		if ((event.getID() == MouseEvent.MOUSE_ENTERED) || (event.getID() == MouseEvent.MOUSE_MOVED)) {
			JTree tree = (JTree) comp;
			int row = tree.getRowForLocation(event.getX(), event.getY());
			if (row > -1) {
				// found row at event

				if (!toolTipShowing) {
					// tooltip not showing
					//Position base to prevent from seeing tip again
					point = event.getPoint();
					// Shifting the point up and left by one pixel, e.g. (50,20) to (49,19), moves
					// the tip anchor off the mouse point itself.
					--point.x;
					--point.y;
				}
			}
		}
		// The chosen point is saved so later events over the same shown tip reuse it instead of
		// following the mouse.
		currentTipLocation = point;
		return point;
	}



	/**
	 * implements the ToolTipRenderer.getToolTipText() interface
	 */
	public String getToolTipText(JComponent comp, MouseEvent event) {
		String text = getToolTipText();

		JTree tree = (JTree) comp;
		int row = tree.getRowForLocation(event.getX(), event.getY());
		if (row > -1) {
			//found row at mouse
			if (row == currentTrackedRow) {
				if (text != null) {
					//previous ToolTipText good
					setToolTipText(text);
					return text;
				}
				//previous ToolTipText non-existent, construct one
			} else {
				// now tracking a new row
				currentTrackedRow = row;
				// reset tip, and return no text, so cycle can begin
				setToolTipText(null);
				return null;
			}
            // Reached only when the row is already tracked and no text exists yet.
            Object node = tree.getPathForRow(row).getLastPathComponent();
			if (node instanceof PBased) {
				PBased tnode = (PBased)node;

				// Tooltip applies only when property "-1029" is a non-empty OrderedMap.
				Object value = tnode.getProperty("-1029");
				// tool tip enable, if there is an event in the list
				if ((value != null) && (value instanceof OrderedMap) && ((OrderedMap)value).size() > 0) {

					// get the renderer and see if mouse is within the bounds of the image
					Component comp1 = super.getTreeCellRendererComponent(tree, tnode, false, false, false, row,false);

					if (comp1 instanceof JLabel) {
						// Text appears only while the mouse is over the label's image, not over
						// its text.
						if (FW_Utility.pointOverLabelImage((JLabel) comp1, tree.getRowBounds(row), event.getPoint())) {
							// construct tool tip text
							if (text == null) // no tool tip text already exists
							{
								if (eventFlyoverRenderer == null)
								{
									// One flyover renderer is created lazily and shared; its
									// navigator, component and manager are reset on every build so
									// it follows the tree now under the mouse.
									eventFlyoverRenderer = new EventFlyoverRenderer();
								}
								Component comp2 = event.getComponent();
								navigator = CNPClientMgr.getNavigator(CNPClientMgr.findAppContext((Container)SwingUtilities.getRoot(comp2)));
								eventFlyoverRenderer.setNavigator(navigator);
								eventFlyoverRenderer.setComponent(comp2);
								eventFlyoverRenderer.setEventFlyoverManager(this);
								text = eventFlyoverRenderer.getToolTipText(tnode);
							}
						} else text = null;
					} else text = null;
				} else text = null;
			} else text = null;
		} else text = null;
		// Every path that is not an early return stores its result, so a later query on this row
		// can reuse it or see null.
		setToolTipText(text);
		return text;
	}



	/**
	 * implements the EventFlyoverRenderer.Manager setEnabled() interface.
	 */
	public void setEventFlyoverEnabled(boolean enabled) {
		// Enabling or disabling goes to the shared FlyoverTipManager, so it affects all components
		// that use it.
		FlyoverTipManager.sharedInstance().setEnabled(enabled);
		return;
	}



	/**
	 * Override to add functionality. If the node has events with a known threshold and
	 * carries an Augmented object, the object's glyphs are added to this label's icon
	 * as an Augmented Icon.
	 */
	public Component getTreeCellRendererComponent(JTree tree, Object value, boolean sel, boolean expanded, boolean leaf, int row,
			boolean hasFocus) {
		// let it do its labeling
		super.getTreeCellRendererComponent(tree, value, sel, expanded, leaf, row, hasFocus);

		// Nodes that are not PBased keep the plain label and icon set by super.
		if (!(value instanceof PBased)) {
			return this;
		}
		PBased tnode = (PBased) value;
		Icon icon = getIcon();
		// The disabled icon is the base for glyphs when the tree is disabled.
		if (!isEnabled())
			icon = this.getDisabledIcon();

        AugmentedImageIcon aIcon = null;
        AugmentedObject augObj = null;
		Object prop = null;

		prop = tnode.getProperty("-1029");
		// Glyphs are added only when "-1029" has at least one entry and its first key has a
		// threshold in ThresholdMap.
		if (prop != null && prop instanceof OrderedMap && ((OrderedMap)prop).size() > 0) {
			Enumeration keys = ((OrderedMap)prop).keys();

			if (keys != null && keys.hasMoreElements()) {
				// Only the first key is checked; its cast assumes the map's keys are Integers.
				Object obj = ThresholdMap.getThreshold((Integer)keys.nextElement());
				if (obj != null) //event enabled icon, only if there's an event
				{
					try {
						prop = tnode.getProperty("-1042");
						int glyphCount = 0;
						if (prop != null && prop instanceof AugmentedObject)  //has an augmented object
						{
							augObj = (AugmentedObject) prop;
							//set AugmentedImageIcon
							if (icon instanceof AugmentedImageIcon)  //no need to instantiate a new AugmentedImageIcon
							{
								// The icon is already augmented, so new glyphs go after the
								// existing ones: the loop counts the filled slots and appending
								// starts at that index.
								aIcon = (AugmentedImageIcon) icon;
								while (glyphCount < Integer.MAX_VALUE && aIcon.getGlyph(glyphCount).getGlyph() != null) glyphCount++;
							} else //need to instantiate a new AugmentedImageIcon
							{
                                        // Assumes the base icon is an ImageIcon; any other type
                                        // throws and is caught below, which leaves the icon
                                        // unaugmented.
                                        aIcon = new AugmentedImageIcon(((ImageIcon) icon).getImage());
							}

							// Set AugObj glyphs to new augmented image icon's glyphs
							for (Enumeration ecn = augObj.glyphs(); ecn.hasMoreElements();) {
								AugmentedImageIcon.Glyph glyph = (AugmentedImageIcon.Glyph)ecn.nextElement();
								aIcon.setGlyph(glyphCount++, glyph);
							}
						}

					} // end glyph generation
					catch (Exception e) {
                               // Any failure in glyph building drops the augmented icon, so the
                               // icon from super is kept unchanged.
                               aIcon = null;
					}
				}
			}
		}

      if (aIcon != null)
      {
         // The same augmented icon is used for the normal and disabled states.
         setIcon(aIcon);
         setDisabledIcon(aIcon);
      }

		return this;
	}



	void setCurrentTrackedRow(int row) {
		currentTrackedRow = row;
	}



	void setCurrentTipLocation(Point point) {
		currentTipLocation = point;
	}
}
