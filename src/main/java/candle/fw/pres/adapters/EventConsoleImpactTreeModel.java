package candle.fw.pres.adapters;

import candle.fw.pres.ObjectTypeMgr;
import candle.fw.pres.ResImage;
import candle.kjr.trace.Function;
import candle.kjr.trace.Unit;
import candle.kjr.trace.entryOf;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Image;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingConstants;

/**
 * EventConsoleImpactTreeModel represents the tree structure for the 
 * Event Impact display.  It is used by the ImpactTreeCombo class
 */
public class EventConsoleImpactTreeModel extends javax.swing.tree.DefaultTreeModel
implements java.io.Serializable
{

	/**
	 * Constructor
	 *
	 * @param root Root of the Impact Tree as ImpactTreeNode object
	 */
	public EventConsoleImpactTreeModel(EventConsoleImpactTreeNode root)
	{
		super(root);
		Function func = unit.entry(entryOf.Public, "EventConsoleImpactTreeModel()");
		func.exit();
	}

	/**
	 * Sets the combo box display for Event Impact Tree.
	 *
	 * @param combo The editor component for the Impact Tree
	 */
	public void setCombo(EventConsoleImpactTreeCombo combo)
	{
		Function func = unit.entry(entryOf.Public, "setCombo(EventConsoleImpactTreeCombo)");
		this.combo = combo;
		func.exit();
	}

	/**
	 * Returns combo box display for Event Impact Tree.
	 *
	 * @return The editor component for the Impact Tree
	 */
	public EventConsoleImpactTreeCombo getCombo()
	{
		return (EventConsoleImpactTreeCombo)unit.entry(entryOf.Public, "getCombo()").exitFunction(combo);
	}

	/*
	 * toString method.
	 * @return toString is the name of the Impact Tree.
	 */
	public String toString()
	{
		Function func = unit.entry(entryOf.Public, "toString()");
		String toString = "";
		Object root = getRoot();

		// If the root is not an EventConsoleImpactTreeNode, the name stays the empty string.
		if (root instanceof EventConsoleImpactTreeNode)
			toString = ((EventConsoleImpactTreeNode)root).getNodeName();

		return (String)func.exitFunction(toString);
	}

	/**
	 * <method>cleanup</method>
	 * <synopsis>
	 *   Method cleanup cleans up and releases the combo box reference.
	 *   This method is called by the finalize() method.
	 * </synopsis>
	 * <note>
	 * </note>
	 * <params>
	 * </params>
	 * <returns>none</returns>
	 * 
	 */
	public void cleanup()
	{
		if(combo != null)
		{
			// The combo is cleaned up along with the model: its renderer and model are restored,
			// and its listener is removed from this model.
			combo.cleanup();
			combo = null;
		}
	}

	/**
	 * <method>finalize</method>
	 * <synopsis>
	 *   Method finalize calls cleanup().
	 * </synopsis>
	 * <note>
	 *   finalize() will be called by the Garbage Collector by default.
	 * </note>
	 * <params>
	 * </params>
	 * <returns>none</returns>
	 * 
	 */
	public void finalize() throws Throwable
	{
		super.finalize();
		cleanup(); 
	}

	/*
	 * getCellComponent method returns the tree cell rendering component with specified text.
	 */
	public Component getCellComponent(JLabel label, String text)
	{
		Function func = unit.entry(entryOf.Public, "getCellComponent(JLabel,String)");
		Component retVal = null;
		Object root = getRoot();
		Image img = null;
		boolean hasChildren = false;
		// The icon and the arrow depend only on the root, not on the text passed in.
		if (root instanceof EventConsoleImpactTreeNode)
		{
			hasChildren = ((EventConsoleImpactTreeNode)root).hasChildren();
			EventConsoleImpactTreeNode.ImpactTreeItemType nt = ((EventConsoleImpactTreeNode)root).getNodeType();

			if (nt != null)
				img = (Image)ObjectTypeMgr.getProperty(nt, "-3000");
		}

		label.setText(text);

		// A fixed left inset of 6 pixels is applied to the caller's label, which is changed in
		// place.
		label.setBorder(BorderFactory.createEmptyBorder(0, 6, 0, 0));

		if(img != null)
			label.setIcon(new ImageIcon(img));

		label.setHorizontalTextPosition(SwingConstants.TRAILING);

		// When the root has a path, the label is wrapped in a panel that adds the arrow image to
		// its right. Otherwise the same label object is returned.
		if (hasChildren)
		{
			JLabel imgLabel = new JLabel(new ImageIcon(ResImage.getImage("IMPACT_ARROW")), SwingConstants.RIGHT);

			imgLabel.setOpaque(true);

			JPanel panel = new JPanel();
			panel.setLayout(new BorderLayout());
			panel.add(label, BorderLayout.WEST);
			panel.add(imgLabel, BorderLayout.CENTER);

			retVal = panel;
		}
		else
			retVal = label;

		return (Component)func.exitFunction(retVal);
	}

	/**
	 * Trace unit for execution trace
	 */
	static Unit unit = null;

	/**
	 * Combo box is the editor component for the tree
	 */
	private EventConsoleImpactTreeCombo combo = null;

	static
	{
		unit = new Unit("EventConsoleImpactTreeModel", "candle.fw.pres", "1.5");
	}
}
