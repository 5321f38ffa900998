package candle.fw.pres.adapters;

import candle.fw.pres.ObjectTypeMgr;
import candle.kjr.trace.Function;
import candle.kjr.trace.Unit;
import candle.kjr.trace.entryOf;
import candle.kjr.util.Typed;

import java.awt.Component;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.KeyboardFocusManager;
import java.awt.Rectangle;
import java.awt.event.FocusEvent;
import java.util.Vector;

import javax.swing.AbstractListModel;
import javax.swing.ComboBoxModel;
import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.ListCellRenderer;
import javax.swing.UIManager;
import javax.swing.border.Border;
import javax.swing.border.EmptyBorder;
import javax.swing.event.TreeModelEvent;
import javax.swing.event.TreeModelListener;
import javax.swing.plaf.basic.BasicComboBoxUI;

/**
 * EventConsoleImpactTreeCombo is a combo box that displays an event
 * impact tree as an indented list.
 * 
 * <base>javax.swing.JComboBox</base>
 */
public class EventConsoleImpactTreeCombo extends javax.swing.JComboBox
implements java.io.Serializable
{
	/**
	 * Default constructor of the combo box class.
	 */
	public EventConsoleImpactTreeCombo()
	{
		// The UI is installed before the renderer is read so that dftRender holds the renderer the
		// new UI supplies, which cleanup later puts back.
		Function func = unit.entry(entryOf.Public, "EventConsoleImpactTreeCombo()");
		super.setUI((javax.swing.plaf.ComboBoxUI)(new MyComboUI()));
		dftRender = this.getRenderer();
		super.setRenderer(iRender);
		func.exit();
	}

	/**
	 * Constructor with an ImpactTreeModel object.
	 * 
	 * @param etm EventConsoleImpactTreeModel object reference.
	 */
	public EventConsoleImpactTreeCombo(EventConsoleImpactTreeModel etm)
	{
		Function func = unit.entry(entryOf.Public, "EventConsoleImpactTreeCombo(EventConsoleImpactTreeModel)");
		// The UI must be set before the ImpactModel is built, because that constructor reads and
		// replaces this combo's renderer.
		super.setUI((javax.swing.plaf.ComboBoxUI)new MyComboUI());
		// Creating ImpactModel registers a listener on etm and swaps this combo's renderer, so etm
		// must not be null.
		iModel = new EventConsoleImpactTreeCombo.ImpactModel(etm);
		// The model that is replaced is kept in dftModel so that cleanup can restore it.
		dftModel = this.getModel();
		dftRender = this.getRenderer();
		super.setModel((javax.swing.ComboBoxModel)iModel);
		super.setRenderer(iRender);
		func.exit();
	}

	 
	/**
	 * When focus is lost to the parent component, focus is requested back;
	 * otherwise the popup is shown if this combo box owns the focus.
	 * 
	 * @param fe event object
	 */
	public void processFocusEvent(FocusEvent fe)
	{
		switch(fe.getID())
		{
		 // FOCUS_LOST falls through to FOCUS_GAINED unless focus went to the parent. If it went to
		 // the parent, focus is requested back and the superclass handler is skipped.
		 case FocusEvent.FOCUS_LOST:
			  Component opp = fe.getOppositeComponent();
			  if ( opp != null && opp.equals(fe.getComponent().getParent()) )
			  {
			  	requestFocusInWindow();
			  	break;
			  }
		 // This case has no break and falls into default, so the superclass always sees gained
		 // events and any lost event not sent to the parent.
		 case FocusEvent.FOCUS_GAINED:
			  if (KeyboardFocusManager.getCurrentKeyboardFocusManager().getFocusOwner() == this &&
				  isDisplayable() &&
				  !isPopupVisible())
			  {
			  	   showPopup();
			  }
		default:
			  super.processFocusEvent(fe);
			  break;
		}
	}
	
	/**
	 * <method>cleanup</method>
	 * <synopsis>
	 *   Method cleanup restores the default renderer and model and releases
	 *   the impact model.  This method is called by the finalize() method.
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
		// Each field is restored only if it was captured. The default constructor never sets
		// dftModel or iModel, so those steps are skipped for a combo built that way.
		if(dftRender != null)
		{
			super.setRenderer(dftRender);
			dftRender = null;
		}
		iRender = null;
		if (dftModel != null) 
		{
			super.setModel(dftModel);
			dftModel = null;
		}
		if(iModel != null)
		{
			// This removes the tree listener and resets the renderer to the one ImpactModel saved
			// when it was built.
			iModel.cleanup();	
			iModel = null;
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
	
	/**
	 * ImpactModel class
	 * 
	 * This data model dispenses the items for the tree combo box to render.
	 */
	public class ImpactModel extends AbstractListModel
	implements ComboBoxModel
	{

		/**
		 * ImpactTree as ImpactTreeModel
		 */
		public EventConsoleImpactTreeModel source = null;
		/**
		 * current selected item
		 */
		public Object  currentValue = null;
		/**
		 * list cache
		 */
		public Vector  cache = new Vector();
		
		private ListCellRenderer dftRenderer = null;
		private ImpactRenderer iRenderer = new ImpactRenderer();
		private transient ImpactTreeModelListener tmListener = null;
		/**
		 * invalidated status
		 */
		public  boolean  invalid = true;

		/**
		 * constructor
		 */
		public ImpactModel( EventConsoleImpactTreeModel model )
		{
			Function func = unit.entry(entryOf.Public, "ImpactModel()");
			source = model;
			// The listener only marks the cache invalid; the list is rebuilt lazily in validate().
			tmListener = new ImpactTreeModelListener(this);	
			source.addTreeModelListener(tmListener);
			dftRenderer = EventConsoleImpactTreeCombo.this.getRenderer();
			EventConsoleImpactTreeCombo.this.setRenderer(iRenderer);
			func.exit();
		}
		
		/**
		 * ImpactModel cleanup method 
		 */
		public void cleanup()
		{
			if(source != null)
			{
				if(tmListener != null)
				{
					source.removeTreeModelListener(tmListener);
					tmListener = null;
				}
				source = null;
			}
			if(cache != null)
			{
				cache.clear();
				cache = null;
			}		
			currentValue = null;
			EventConsoleImpactTreeCombo.this.setRenderer(dftRenderer);
			iRenderer = null;
			dftRenderer = null;
		}
		
		/*
		 * ImpactModel resource cleanup method 
		 */
		public void finalize() throws Throwable
		{
			super.finalize();
			cleanup(); 
		}
		
		public void setSelectedItem(Object obj)
		{
			Function func = unit.entry(entryOf.Public, "setSelectedItem()");
			// The argument is ignored: any selection resets the current value to the first cached
			// entry, which is the tree root. If the list is empty this throws.
			currentValue = getElementAt(0);
			fireContentsChanged(this, -1, -1);
			func.exit();
		}
		
		public Object getSelectedItem()
		{
			return unit.entry(entryOf.Public, "getSelectedItem()").exitFunction(currentValue);
		}
	
		public int getSize()
		{
			Function func = unit.entry(entryOf.Public, "getSize()");
			// getSize rebuilds the cache when it is invalid. getElementAt does not, so callers
			// must get the size first or they may read stale entries.
			validate();
			return func.exitFunction(cache.size());
		}
		
		public Vector getCache()
		{
			return (Vector)unit.entry(entryOf.Public, "getCache()").exitFunction(cache);
		}
		
		public Object getElementAt(int index)
		{
			return unit.entry(entryOf.Public, "getElementAt()").exitFunction(cache.elementAt(index));
		}
	
	
		void validate()
		{
			Function func = unit.entry(entryOf.Public, "validate()");
			if(invalid)
			{
				// A fresh Vector replaces the old one, so a Vector returned earlier by getCache
				// keeps the old entries.
				cache = new Vector();
				cacheTree(source.getRoot(), 0);
				if(cache.size() > 0) 
					currentValue = cache.elementAt(0);
	
				invalid = false;
				// The first row is reported as changed even though the whole list may differ in
				// length.
				fireContentsChanged(this, 0, 0);
			}
			func.exit();
		}
	
		/**
		 * This is a depth-first, pre-order walk: each node comes before its children, and each
		 * child is one level deeper. For example, root with child A, whose child is B, yields
		 * levels 0, 1, 2. Every node must be an EventConsoleImpactTreeNode or the cast fails.
		 */
		void cacheTree(Object obj, int level)
		{
			Function func = unit.entry(entryOf.Public, "cacheTree()");
			if(source.isLeaf(obj))
				addListEntry(obj, level, ((EventConsoleImpactTreeNode)obj).getNodeType());
			else
			{
				int count = source.getChildCount(obj);
				addListEntry(obj, level, ((EventConsoleImpactTreeNode)obj).getNodeType());
				level++;
				for(int i = 0; i < count; i++)
					cacheTree(source.getChild(obj, i), level);
				level--;
			}
			func.exit();
		}
	
		void addListEntry(Object obj, int level, Typed et)
		{
			Function func = unit.entry(entryOf.Public, "addListEntry()");
			ListEntry entry = new ListEntry(obj, level, et);
			cache.addElement(entry);
			func.exit();
		}
	}

	/**
	 * ImpactTreeModelListener as an inner class
	 *
	 */
	private class ImpactTreeModelListener
	implements TreeModelListener
	{
		/**
		 * Containing ImpactModel 
		 */
		private ImpactModel im;
	
		/*
		 * Constructor with an ImpactModel
		 */
		public ImpactTreeModelListener(ImpactModel m)
		{
			im = m;	
		}
		
		/*
		 * treeNodesChanged method
		 * marks the cached list as invalid
		 */
		public void treeNodesChanged(TreeModelEvent e)
		{
			im.invalid = true;
		}
		/*
		 * treeNodesInserted method
		 * marks the cached list as invalid
		 */
		public void treeNodesInserted(TreeModelEvent e)
		{
			im.invalid = true;
		}
		/*
		 * treeNodesRemoved method
		 * marks the cached list as invalid
		 */
		public void treeNodesRemoved(TreeModelEvent e)
		{
			im.invalid = true;
		}
		/*
		 * treeStructureChanged method
		 * marks the cached list as invalid
		 */
		public void treeStructureChanged(TreeModelEvent e)
		{
			im.invalid = true;
		}
	}

	/*
	 * ListEntry inner class ListEntry.
	 */
	public class ListEntry
	implements java.io.Serializable
	{
		/*
		 * constructor with object, level and type.
		 */
		public ListEntry(Object obj, int l, Typed et)
		{
			Function func = unit.entry(entryOf.Public, "ListEntry()");
			object = obj;
			level = l;
			type = et;
			func.exit();
		}
		
		/*
		 * ListEntry cleanup method
		 */
		public void cleanup()
		{
			object  = null;
			type    = null;
		}		
		
		/*
		 * ListEntry finalize method
		 */
		public void finalize() throws Throwable
		{
			super.finalize();
			cleanup(); 
		}		
		
		/**
		 * Accessor
		 */
		public Object getObject()
		{
			return unit.entry(entryOf.Public, "getObject()").exitFunction(object);
		}

		/**
		 * Accessor
		 */
		public int getLevel()
		{
			return unit.entry(entryOf.Public, "getLevel()").exitFunction(level);
		}

		/**
		 * Accessor
		 */
		public Typed getType()
		{
			return (Typed)unit.entry(entryOf.Public, "getType()").exitFunction(type);
		}

		/*
		 * getPreferredWidth
		 */
		public int getPreferredWidth()
		{
			// The renderer is called with a null list and index 0, so the indent from the level is
			// included in the measured width.
			JLabel label = (JLabel)iRender.
				getListCellRendererComponent(null, this, 0, false, false);
			return label.getPreferredSize().width;
		}

		/*
		 * toString
		 */
		public String toString()
		{
			return object.toString();
		}
		public Object object = null;
		public int level = 0;
		public Typed type = null;
	}

	/**
	* ImpactRenderer class
	*
	*/
	public class ImpactRenderer extends javax.swing.JLabel
	implements ListCellRenderer
	{
		/*
		 * ImpactRenderer class constructor
		 */
		public ImpactRenderer()
		{
			Function func = unit.entry(entryOf.Public,"ImpactRenderer()");
			setOpaque(true);
			func.exit();
		}
		/*
		 * get renderer component method
		 */
		public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected, boolean cellHasFocus)
		{
			Function func = unit.entry(entryOf.Public,"getListCellRendererComponent()");
			ListEntry le = 	(ListEntry)value;
			// A null value leaves the label showing whatever the previous cell set.
			if(le != null)
			{
				setText(le.getObject().toString());
				Image img = (Image)ObjectTypeMgr.getProperty(le.getType(), "-3000");

				ImageIcon icon = null;
				if(img != null)
					icon = new ImageIcon(img);

				// The icon is never cleared here, so an entry without an image keeps the icon of
				// the cell rendered before it.
				if(icon != null)
					setIcon(icon);

				Border border;
				// Index -1 means the closed combo's display area, which gets no indent. List rows
				// are indented by OFFSET pixels per level; for example, level 2 gives a 32 pixel
				// left inset.
				if(index != -1)
					border = new EmptyBorder(0, OFFSET * le.getLevel(), 0, 0);
				else
					border = emptyBorder;

				setBorder(border);
				setBackground(UIManager.getColor("ComboBox.background"));
				setForeground(UIManager.getColor("ComboBox.foreground"));
			}
			return (Component)func.exitFunction(this);
		}
	}
	/**
	 * MyComboUI class.
	 */
	class MyComboUI extends BasicComboBoxUI
	{
		/**
		 * constructor
		 */
		public MyComboUI()
		{
		}

		/**
		 * The method for painting the current value.
		 * @param g The graphics context
		 * @param bounds Rectangle area of the paint
		 * @param hasFocus focus indicator flag
		 */
		public void paintCurrentValue(Graphics g, Rectangle bounds, boolean hasFocus)
		{
			ListCellRenderer renderer = comboBox.getRenderer();
			Component c;
			// The renderer always gets cellHasFocus false and -1 as the index, so the current
			// value is drawn without indent.
			if(hasFocus && !isPopupVisible(comboBox))
				c = renderer.getListCellRendererComponent(listBox, comboBox.
					getSelectedItem(), -1, true, false);
			else
				c = renderer.getListCellRendererComponent(listBox, comboBox.
					getSelectedItem(), -1, false, false);

			currentValuePane.paintComponent(g, c, comboBox, bounds.x, bounds.y, bounds.width, bounds.height);
		}
	}

	private ImpactModel iModel = null;
	private ImpactRenderer iRender = new ImpactRenderer();
	private ComboBoxModel dftModel = null;
	private ListCellRenderer dftRender = null;
	
	//execution trace unit
	static Unit unit = null;

	// constants
	public static final int OFFSET = 16;
	/**
	 * This is shared by all instances as the border for the unindented current value.
	 */
	public static Border emptyBorder;

	static
	{
		unit = new Unit("EventConsoleImpactTreeCombo", "candle.fw.pres", "1.3");
		emptyBorder = new EmptyBorder(0, 0, 0, 0);
	}
} //end class
