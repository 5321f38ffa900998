/*
 * Builds the layout page of the topology properties dialog: a combo box picks one of five graph
 * layouts, and a card panel below it shows the settings for that layout. Each choice pairs a
 * numeric layout code with its own tab, whose component becomes a card named by that tab's base
 * ID. Every control reads its starting value from the adapter's request property set, using a
 * default when the property is absent. When the user changes a control, it writes back into that
 * same set and asks TopologyPropertiesHelper to refresh the preview. Listeners are attached only
 * after the initial values are selected.
 */
package candle.fw.pres.dialogs;

import candle.fw.model.PropertySet;
import candle.fw.pres.adapters.TopologyAdapter;
import candle.fw.pres.dialogs.TopologyPropertiesPanel.StyleContext;
import candle.fw.pres.dialogs.TopologyPropertiesPanel.Tab;
import candle.fw.pres.dialogs.TopologyPropertiesPanel.Topic;
import candle.fw.resources.KfwTopologyBundle;
import candle.kjr.resource.Bundle;
import candle.kjr.resource.BundleManager;
import candle.kjr.trace.Function;
import candle.kjr.trace.Unit;
import candle.kjr.trace.entryOf;

import com.ibm.ps.tv.api.cmd.TvGraphicLayout;
import com.ibm.tivoli.tep.topology.TopologyPropertiesHelper;

import java.awt.CardLayout;
import java.awt.Component;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.Vector;

import javax.accessibility.AccessibleContext;
import javax.swing.Box;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSpinner;
import javax.swing.SpinnerNumberModel;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.plaf.basic.BasicArrowButton;

public class TopologyLayoutTopic extends Topic
{
	private static Unit unit = new Unit(TopologyLayoutTopic.class, "1.15");

	public TopologyLayoutTopic(StyleContext styleContext, String tabGroupID, int ivDialog)
	{
		super(styleContext, tabGroupID, ivDialog);

		Function func = unit.entry(entryOf.Public, "TopologyLayoutTopic(StyleContext)");

		// The topic holds only the layout style tab; the per-layout settings live as cards inside
		// that tab rather than as separate tabs.
		addTab(new LayoutStyleTab(styleContext));

		func.exit();
	}

	private class LayoutStyleTab extends Tab implements ItemListener
	{
		/**
		 * Card panel with one card per layout; lCardLayout switches among the cards by name as the
		 * combo selection changes.
		 */
		private CardLayout lCardLayout = new CardLayout();
		private JPanel pProperties = new JPanel(lCardLayout);
		private JComboBox cbLayout;

		private LayoutStyleTab(StyleContext pStyleContext)
		{
			super(pStyleContext, "KFWtvS10", 0);

			// Created with an empty Vector, so entries are added later by populateComboBox when
			// the component is built.
			cbLayout = new ATopologyPanel.ComboBox(pStyleContext.adapter_, new Vector(), "KFWtvC68", "KFWtvC69");
		}

		protected JComponent makeComponent()
		{
			Function func = unit.entry(entryOf.Restricted, "makeComponent()");

			PropertySet requestProperties = TopologyPropertiesHelper.getRequestProperties(
					getStyleContext().adapter_);

			Box box = Box.createVerticalBox();

			JPanel panel = ATopologyPanel.makeGroupingPanel(BundleManager.getString("KFWtvS10"));
			box.add(ATopologyPanel.makeRow(panel));

			panel.add(cbLayout, "Center");

			// Fills the combo and builds every layout card before the listener is attached, so the
			// initial selection is not written back as if the user had made it.
			populateComboBox(requestProperties);

			cbLayout.addItemListener(this);

			box.add(ATopologyPanel.makeRow(pProperties));

			// Caps the box at its preferred size so the enclosing layout does not stretch it.
			box.setMaximumSize(box.getPreferredSize());

			func.exitFunction(box);
			return box;
		}

		/**
		 * Adds the five layouts with codes 1, 8, 10, 4 and 3; each entry's settings card is
		 * created and added to pProperties as the entry is added. Uniform and spring get an
		 * EmptyTab, which gives each a blank card of its own.
		 */
		private final void populateComboBox(PropertySet properties)
		{
			Bundle bundle = KfwTopologyBundle.getBundle();

			cbLayout.addItem(makeComboBoxValue(bundle.makeResID(TvGraphicLayout.TREE.getNlsKeyForName()), 1,
					new TreeLayoutTab(getStyleContext())));

			cbLayout.addItem(makeComboBoxValue(bundle.makeResID(TvGraphicLayout.HIER.getNlsKeyForName()), 8,
					new HierarchicalLayoutTab(getStyleContext())));

			cbLayout.addItem(makeComboBoxValue(bundle.makeResID(TvGraphicLayout.GRID.getNlsKeyForName()), 10,
					new GridLayoutTab(getStyleContext())));

			String key;
			key = bundle.makeResID(TvGraphicLayout.UNIFORM.getNlsKeyForName());
			cbLayout.addItem(makeComboBoxValue(key, 4, new EmptyTab(getStyleContext(), key)));

			key = bundle.makeResID(TvGraphicLayout.SPRING.getNlsKeyForName());
			cbLayout.addItem(makeComboBoxValue(key, 3, new EmptyTab(getStyleContext(), key)));

			// The stored "-22079" value picks the entry, defaulting to Integer 1, the tree entry's
			// code. The matching card is then shown so the panel agrees with the combo from the
			// start.
			TopologyPropertiesHelper.selectCurrentValue(properties.getProperty("-22079", new Integer(1)), cbLayout);

			trackSelectedLayout();
		}

		// Shows the property card belonging to the currently selected layout.
		private void trackSelectedLayout()
		{
			// Relies on an item being selected and on every item being a Value with a tab
			// attached, which is how makeComboBoxValue builds them.
			TopologyPropertiesHelper.Value value = (TopologyPropertiesHelper.Value) cbLayout.getSelectedItem();

			TopologyPropertiesPanel.Tab tab = value.getTab();

			lCardLayout.show(pProperties, tab.getBaseID());
		}

		/**
		 * Wraps the name key and code in a Value and links the tab, so trackSelectedLayout can
		 * find the card later. The tab's component is registered under the tab's base ID, so card
		 * names must differ between layouts or show() would pick the wrong card.
		 */
		private final TopologyPropertiesHelper.Value makeComboBoxValue(String name, int code, TopologyPropertiesPanel.Tab pTab)
		{
			TopologyPropertiesHelper.Value value = new TopologyPropertiesHelper.Value(name, new Integer(code));

			value.setTab(pTab);

			JComponent component = pTab.getComponent();

			pProperties.add(component, pTab.getBaseID());

			return value;
		}

		/**
		 * JComboBox also fires DESELECTED for the previous item, so only SELECTED is handled.
		 * Example: picking the grid entry stores Integer 10 under "-22079", shows the grid card
		 * and refreshes the preview. If putSelectedValue returns false, neither the card nor the
		 * preview is touched.
		 */
		public void itemStateChanged(ItemEvent item)
		{
			Function func = unit.entry(entryOf.Public, "itemStateChanged(ItemEvent)");

			if (item.getStateChange() == ItemEvent.SELECTED)
			{
				PropertySet requestProperties = TopologyPropertiesHelper.getRequestProperties(getStyleContext().adapter_);
				if (TopologyPropertiesHelper.putSelectedValue(requestProperties, cbLayout, "-22079"))
				{
					trackSelectedLayout();

					TopologyPropertiesHelper.updatePreview();
				}
			}

			func.exit();
		}

	}

	/**
	 * Settings card for the tree layout, with three combos for flow, mode and link style, stored
	 * under "-22085", "-22086" and "-22084".
	 */
	private class TreeLayoutTab extends Tab implements ItemListener
	{
		private JComboBox treeFlowComboBox = null;
		private JComboBox treeModeComboBox = null;
		private JComboBox treeLinkStyleComboBox = null;

		private TreeLayoutTab(StyleContext pStyleContext)
		{
			super(pStyleContext, KfwTopologyBundle.getBundle().makeResID(TvGraphicLayout.TREE.getNlsKeyForName()), 1);

			Function func = unit.entry(entryOf.Public, "TreeLayoutTab()");

			func.exit();
		}

		/**
		 * Each combo is built in the same order: label row, combo row, Long-coded items, selection
		 * of the stored value, then the listener. Each default is the code of the combo's first
		 * item, so a missing property selects the top entry.
		 */
		protected JComponent makeComponent()
		{
			Function func = unit.entry(entryOf.Restricted, "makeComponent()");

			TopologyAdapter adapter = getStyleContext().adapter_;

			PropertySet requestProperties = TopologyPropertiesHelper.getRequestProperties(adapter);

			JPanel panel = ATopologyPanel.makeGroupingPanel(BundleManager.getString("KFWtvC41"));

			Box box = Box.createVerticalBox();
			panel.add(box, "Center");

			box.add(ATopologyPanel.makeRow(new JLabel(BundleManager.getString("KFWtvC50"))));
			treeFlowComboBox = new ATopologyPanel.ComboBox(adapter, new Vector(), "KFWtvC50", "KFWtvC51");

			box.add(ATopologyPanel.makeRow(treeFlowComboBox));
			box.add(ATopologyPanel.stdVGap());

			treeFlowComboBox.addItem(new TopologyPropertiesHelper.Value("KFWtvC52", new Long(4L)));
			treeFlowComboBox.addItem(new TopologyPropertiesHelper.Value("KFWtvC53", new Long(8L)));
			treeFlowComboBox.addItem(new TopologyPropertiesHelper.Value("KFWtvC54", new Long(2L)));
			treeFlowComboBox.addItem(new TopologyPropertiesHelper.Value("KFWtvC55", new Long(1L)));

			TopologyPropertiesHelper.selectCurrentValue(requestProperties.getProperty("-22085", new Long(4L)),
					treeFlowComboBox);
			treeFlowComboBox.addItemListener(this);

			box.add(ATopologyPanel.makeRow(new JLabel(BundleManager.getString("KFWtvC46"))));
			treeModeComboBox = new ATopologyPanel.ComboBox(adapter, new Vector(), "KFWtvC46", "KFWtvC56");

			box.add(ATopologyPanel.makeRow(treeModeComboBox));
			box.add(ATopologyPanel.stdVGap());

			treeModeComboBox.addItem(new TopologyPropertiesHelper.Value("KFWtvC57", new Long(3L)));
			treeModeComboBox.addItem(new TopologyPropertiesHelper.Value("KFWtvC58", new Long(1L)));
			treeModeComboBox.addItem(new TopologyPropertiesHelper.Value("KFWtvC59", new Long(2L)));

			TopologyPropertiesHelper.selectCurrentValue(requestProperties.getProperty("-22086", new Long(3L)),
					treeModeComboBox);
			treeModeComboBox.addItemListener(this);

			box.add(ATopologyPanel.makeRow(new JLabel(BundleManager.getString("KFWtvC60"))));
			treeLinkStyleComboBox = new ATopologyPanel.ComboBox(adapter, new Vector(), "KFWtvC60", "KFWtvC61");

			box.add(ATopologyPanel.makeRow(treeLinkStyleComboBox));
			box.add(ATopologyPanel.stdVGap());

			treeLinkStyleComboBox.addItem(new TopologyPropertiesHelper.Value("KFWtvC62", new Long(1L)));
			treeLinkStyleComboBox.addItem(new TopologyPropertiesHelper.Value("KFWtvC63", new Long(2L)));

			TopologyPropertiesHelper.selectCurrentValue(requestProperties.getProperty("-22084", new Long(1L)),
					treeLinkStyleComboBox);
			treeLinkStyleComboBox.addItemListener(this);

			// Fixing the maximum at the preferred size keeps the card from growing when the card
			// panel is larger.
			panel.setMaximumSize(panel.getPreferredSize());

			func.exitFunction(panel);
			return panel;
		}

		/**
		 * Whichever combo fired, all three selections are written. Because |= does not
		 * short-circuit, every putSelectedValue call runs even after one returns true, and the
		 * preview is refreshed once if any of them returned true.
		 */
		public void itemStateChanged(ItemEvent item)
		{
			Function func = unit.entry(entryOf.Public, "itemStateChanged(ItemEvent)");

			if (item.getStateChange() == ItemEvent.SELECTED)
			{
				PropertySet requestProperties = TopologyPropertiesHelper.getRequestProperties(getStyleContext().adapter_);
				boolean updateTopology = false;
				updateTopology |= TopologyPropertiesHelper.putSelectedValue(requestProperties, treeModeComboBox, "-22086");
				updateTopology |= TopologyPropertiesHelper.putSelectedValue(requestProperties, treeLinkStyleComboBox, "-22084");
				updateTopology |= TopologyPropertiesHelper.putSelectedValue(requestProperties, treeFlowComboBox, "-22085");

				if (updateTopology) TopologyPropertiesHelper.updatePreview();
			}

			func.exit();
		}
	}

	/**
	 * Settings card for the hierarchical layout: flow is stored under "-22081" and a three-choice
	 * link style under "-22080".
	 */
	private class HierarchicalLayoutTab extends Tab implements ItemListener
	{
		private JComboBox hierFlowComboBox = null;
		private JComboBox hierLinkStyleComboBox = null;

		private HierarchicalLayoutTab(StyleContext pStyleContext)
		{
			super(pStyleContext, KfwTopologyBundle.getBundle().makeResID(TvGraphicLayout.HIER.getNlsKeyForName()), 2);

			Function func = unit.entry(entryOf.Public, "HierarchicalLayoutTab()");

			func.exit();
		}

		/**
		 * Builds the same way as the tree card. The flow combo reuses the tree flow's four keys
		 * and codes but stores them under a different property, so the two layouts keep separate
		 * flow settings.
		 */
		protected JComponent makeComponent()
		{
			Function func = unit.entry(entryOf.Restricted, "makeComponent()");

			TopologyAdapter adapter = getStyleContext().adapter_;

			PropertySet requestProperties = TopologyPropertiesHelper.getRequestProperties(adapter);

			JPanel panel = ATopologyPanel.makeGroupingPanel(BundleManager.getString("KFWtvC41"));

			Box box = Box.createVerticalBox();
			panel.add(box, "Center");

			box.add(ATopologyPanel.makeRow(new JLabel(BundleManager.getString("KFWtvC50"))));
			hierFlowComboBox = new ATopologyPanel.ComboBox(adapter, new Vector(), "KFWtvC50", "KFWtvC65");

			box.add(ATopologyPanel.makeRow(hierFlowComboBox));
			box.add(ATopologyPanel.stdVGap());

			hierFlowComboBox.addItem(new TopologyPropertiesHelper.Value("KFWtvC52", new Long(4L)));
			hierFlowComboBox.addItem(new TopologyPropertiesHelper.Value("KFWtvC53", new Long(8L)));
			hierFlowComboBox.addItem(new TopologyPropertiesHelper.Value("KFWtvC54", new Long(2L)));
			hierFlowComboBox.addItem(new TopologyPropertiesHelper.Value("KFWtvC55", new Long(1L)));

			TopologyPropertiesHelper.selectCurrentValue(requestProperties.getProperty("-22081", new Long(4L)),
					hierFlowComboBox);
			hierFlowComboBox.addItemListener(this);

			box.add(ATopologyPanel.makeRow(new JLabel(BundleManager.getString("KFWtvC60"))));
			hierLinkStyleComboBox = new ATopologyPanel.ComboBox(adapter, new Vector(), "KFWtvC60", "KFWtvC66");

			box.add(ATopologyPanel.makeRow(hierLinkStyleComboBox));
			box.add(ATopologyPanel.stdVGap());

			hierLinkStyleComboBox.addItem(new TopologyPropertiesHelper.Value("KFWtvC62", new Long(1L)));
			hierLinkStyleComboBox.addItem(new TopologyPropertiesHelper.Value("KFWtvC63", new Long(2L)));
			hierLinkStyleComboBox.addItem(new TopologyPropertiesHelper.Value("KFWtvC64", new Long(3L)));

			TopologyPropertiesHelper.selectCurrentValue(requestProperties.getProperty("-22080", new Long(1L)),
					hierLinkStyleComboBox);
			hierLinkStyleComboBox.addItemListener(this);

			panel.setMaximumSize(panel.getPreferredSize());

			func.exitFunction(panel);
			return panel;
		}

		/**
		 * Both selections are written on every SELECTED event, so a change in one combo also
		 * rewrites the other's current value.
		 */
		public void itemStateChanged(ItemEvent item)
		{
			Function func = unit.entry(entryOf.Public, "itemStateChanged(ItemEvent)");

			if (item.getStateChange() == ItemEvent.SELECTED)
			{
				PropertySet requestProperties = TopologyPropertiesHelper.getRequestProperties(getStyleContext().adapter_);
				boolean updateTopology = false;
				updateTopology |= TopologyPropertiesHelper.putSelectedValue(requestProperties, hierFlowComboBox, "-22081");
				updateTopology |= TopologyPropertiesHelper.putSelectedValue(requestProperties, hierLinkStyleComboBox, "-22080");

				if (updateTopology) TopologyPropertiesHelper.updatePreview();
			}

			func.exit();
		}
	}

	/**
	 * Settings card for the grid layout: a spinner stored under "-22083" and a two-choice mode
	 * combo stored under "-22082". The spinner reports through stateChanged and the combo through
	 * itemStateChanged.
	 */
	private class GridLayoutTab extends Tab implements ItemListener, ChangeListener
	{
		private JComboBox gridModeComboBox = null;
		private JSpinner gridMaxNodesSpinner = null;

		private GridLayoutTab(StyleContext pStyleContext)
		{
			super(pStyleContext, KfwTopologyBundle.getBundle().makeResID(TvGraphicLayout.GRID.getNlsKeyForName()), 3);

			Function func = unit.entry(entryOf.Private, "GridLayoutTab(StyleContext)");

			func.exit();
		}

		protected JComponent makeComponent()
		{
			Function func = unit.entry(entryOf.Restricted, "makeComponent()");

			TopologyAdapter adapter = getStyleContext().adapter_;

			PropertySet requestProperties = TopologyPropertiesHelper.getRequestProperties(adapter);

			JPanel panel = ATopologyPanel.makeGroupingPanel(BundleManager.getString("KFWtvC41"));

			Box box = Box.createVerticalBox();
			panel.add(box, "Center");

			// The spinner starts at 10 and steps by 1 between 1 and 100.
			gridMaxNodesSpinner = new JSpinner(new SpinnerNumberModel(10, 1, 100, 1));

			JComponent indentedPanel = ATopologyPanel.makeTightPanel(new JLabel(BundleManager.getString("KFWtvC44")),
					gridMaxNodesSpinner);

			box.add(indentedPanel);
			box.add(ATopologyPanel.stdVGap());

			// The spinner and its text field get the same label text as the visible JLabel, so
			// assistive tools announce the field by that text.
			AccessibleContext context = gridMaxNodesSpinner.getAccessibleContext();
			context.setAccessibleName(BundleManager.getString("KFWtvC44"));

			JSpinner.NumberEditor editor = (JSpinner.NumberEditor) gridMaxNodesSpinner.getEditor();

			Component[] children = gridMaxNodesSpinner.getComponents();

			// Finds the spinner's arrow buttons among its children so each gets its own
			// accessibility info from TopologyPropertiesTopics.
			for (int i = 0; i < children.length; i++)
			{
				if (children[i] instanceof BasicArrowButton)
				{
					BasicArrowButton button = (BasicArrowButton) children[i];
					TopologyPropertiesTopics.setAccessibilityInfoForArrow(adapter, button);
				}
			}

			adapter.setAccessibilityInfo(editor.getTextField(), BundleManager.getString("KFWtvC44"),
					BundleManager.getString("KFWtvC45"));

			editor.getTextField().setToolTipText(BundleManager.getString("KFWtvC45"));

			// The text field is read-only, so the value changes only through the arrow buttons and
			// stays within the model's steps.
			editor.getTextField().setEditable(false);

			// The stored value replaces the initial 10 before the change listener is attached, so
			// loading it does not write anything back or refresh the preview.
			gridMaxNodesSpinner.setValue(requestProperties.getProperty("-22083", new Integer(10)));

			// Keeps the spinner from being widened by the box layout.
			gridMaxNodesSpinner.setMaximumSize(gridMaxNodesSpinner.getPreferredSize());
			gridMaxNodesSpinner.addChangeListener(this);

			box.add(ATopologyPanel.makeRow(new JLabel(BundleManager.getString("KFWtvC46"))));
			gridModeComboBox = new ATopologyPanel.ComboBox(adapter, new Vector(), "KFWtvC46", "KFWtvC47");

			box.add(ATopologyPanel.makeRow(gridModeComboBox));

			// Mode codes are 0 and 1, and 0 is the default when "-22082" is absent.
			gridModeComboBox.addItem(new TopologyPropertiesHelper.Value("KFWtvC48", new Long(0L)));
			gridModeComboBox.addItem(new TopologyPropertiesHelper.Value("KFWtvC49", new Long(1L)));

			TopologyPropertiesHelper.selectCurrentValue(requestProperties.getProperty("-22082", new Long(0L)),
					gridModeComboBox);
			gridModeComboBox.addItemListener(this);

			panel.setMaximumSize(panel.getPreferredSize());

			func.exitFunction(panel);
			return panel;
		}

		/**
		 * Only the mode combo is registered as an item listener here; the spinner reports through
		 * stateChanged instead.
		 */
		public void itemStateChanged(ItemEvent item)
		{
			Function func = unit.entry(entryOf.Public, "itemStateChanged(ItemEvent)");

			if (item.getStateChange() == ItemEvent.SELECTED)
			{
				boolean updateTopology = false;
				updateTopology |= TopologyPropertiesHelper.putSelectedValue(TopologyPropertiesHelper.getRequestProperties(getStyleContext().adapter_),
						gridModeComboBox, "-22082");

				if (updateTopology) TopologyPropertiesHelper.updatePreview();
			}

			func.exit();
		}

		/**
		 * Unlike the combo handlers, this writes on every change event and always refreshes the
		 * preview without checking whether the stored value differed. For example, one click of
		 * the up arrow from 10 stores 11 under "-22083".
		 */
		public void stateChanged(ChangeEvent e)
		{
			Function func = unit.entry(entryOf.Public, "stateChanged(ChangeEvent)");

			Object gridMaxNodesValue = gridMaxNodesSpinner.getValue();

			TopologyPropertiesHelper.getRequestProperties(getStyleContext().adapter_).putProperty("-22083",
					gridMaxNodesValue);

			TopologyPropertiesHelper.updatePreview();

			func.exit();
		}

	}

	/**
	 * A card with an empty panel, used for layouts that have no settings. It receives the layout's
	 * resource ID like the other layout tabs, so it still gets a card and a combo entry of its
	 * own.
	 */
	private class EmptyTab extends Tab
	{
		private EmptyTab(StyleContext pStyleContext, String nlsKey)
		{
			super(pStyleContext, nlsKey, 0);
		}

		protected JComponent makeComponent()
		{
			return new JPanel();
		}
	}

}
