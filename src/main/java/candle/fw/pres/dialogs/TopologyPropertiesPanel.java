/*
 * Builds the style page of a topology properties dialog from topics, each holding tabs. createUI
 * makes a StyleContext that the page keeps until cleanup, and passes the standard topic list to
 * the adapter's product before any UI is built. The context carries the adapter, product data, one
 * layer of the viewer properties and a serialized snapshot of that layer. extractDataFromUI
 * compares against the snapshot to decide whether to write the properties back. PrimaryPanel shows
 * a toggle button per non-empty topic; choosing one fills a tabbed pane with that topic's tabs in
 * sort order, and all text and images come through a BundleManager-backed resolver.
 */
package candle.fw.pres.dialogs;

import candle.fw.model.InvalidObjException;
import candle.fw.model.PropertySet;
import candle.fw.pres.adapters.TopologyAdapter;
import candle.fw.pres.adapters.topo.TopologyBasedProduct;
import candle.kjr.resource.Bundle;
import candle.kjr.resource.BundleManager;
import candle.kjr.trace.Function;
import candle.kjr.trace.Unit;
import candle.kjr.trace.entryOf;

import com.ibm.ps.reuse.coll.RuTagged;
import com.ibm.ps.reuse.coll.RuTaggedList;
import com.ibm.ps.reuse.coll.RuTaggedListUtil;
import com.ibm.ps.reuse.gen.IRuSortable;
import com.ibm.ps.tv.api.TvViewerProperties;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.util.Iterator;
import java.util.Locale;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.ButtonGroup;
import javax.swing.ImageIcon;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;
import javax.swing.JTextArea;
import javax.swing.JToggleButton;
import javax.swing.border.Border;

@SuppressWarnings("serial")
public class TopologyPropertiesPanel
	extends ATopologyPanel
{
	private static final String LICENSE_TEXT =
		  "Licensed Materials-Property of Northwind\n"
		+ "5724-C04\n"
		+ "Copyright Northwind 1998,2021 All Rights Reserved\n"
		+ "US Govt Users Restricted Rights-Use,duplication or\n"
		+ "disclosure restricted by GSA ADP Schedule Contract w/Northwind"; //$NON-NLS-1$

	private static final boolean DEV_MODE = false;

	static Unit unit = new Unit(TopologyPropertiesPanel.class, "1.17"); //$NON-NLS-1$

	public TopologyPropertiesPanel()
	{
		// the dialog titles the page's tab by this name
		putProperty("-1022", "KFWgn001"); //$NON-NLS-1$
	}

	public static TopologyPropertiesPanel make()
	{
		return (TopologyPropertiesPanel) unit.entry(entryOf.Public, "make()") //$NON-NLS-1$
				.exitFunction(new TopologyPropertiesPanel());
	} 

	@Override
	protected JPanel createUI()
	{
		final Function function = unit.entry(entryOf.Public, "createUI()"); //$NON-NLS-1$
		// styleContext_ is set here and read by placeDataIntoUI and extractDataFromUI, so those
		// rely on createUI having run first. cleanup sets it back to null.
		final StyleContext sc = styleContext_ = new StyleContext(getEditAdapter());
		final TopicList topics = TopologyPropertiesTopics.getStandardTopics(sc);

		final JPanel p1 = new JPanel(new BorderLayout());
		p1.setBorder(BorderFactory.createEmptyBorder(4, 4, 4, 4));
		p1.add(new PrimaryPanel(sc, topics), BorderLayout.CENTER);

		function.exit();
		return p1;
	}

	@Override
	protected void placeDataIntoUI()
	{
		final Function function = unit.entry(entryOf.Public, "placeDataIntoUI()"); //$NON-NLS-1$
		verboseOut("placeDataIntoUI(): " + styleContext_.vp_); //$NON-NLS-1$
		function.exit();
	}

	@Override
	protected void extractDataFromUI()
	{
		final Function function = unit.entry(entryOf.Public, "extracteDataFromUI()"); //$NON-NLS-1$
		verboseOut("extracteDataFromUI(): " + styleContext_.vp_); //$NON-NLS-1$
		// Writes the viewer properties back only when their serialized form differs from the
		// snapshot taken when the context was built; the dialog's copy of the view has no viewer.
		if (styleContext_.vp_ != null && !styleContext_.vp_.toInstanceString().equals(styleContext_.vpBefore_))
		{
			getEditAdapter().putStateViewerProperties(styleContext_.vp_);
		}
		function.exit();
	}

	@Override
	protected void validateDataInUI() throws InvalidObjException
	{
		verboseOut("validateDataInUI()"); //$NON-NLS-1$
	}

	@Override
	public void cleanup()
	{
		final Function function = unit.entry(entryOf.Public, "cleanup()"); //$NON-NLS-1$
		verboseOut("cleanup()"); //$NON-NLS-1$
		styleContext_ = null;
		super.cleanup();
		function.exit();
	}

	@Override
	protected final String getPanelID()
	{
		return "STYLE"; //$NON-NLS-1$
	}

	private StyleContext styleContext_;
	private JTextArea vpTracker_ = new JTextArea("No changes yet...", 4, 80); //$NON-NLS-1$

	/**
	 * Per-dialog state shared by the page and by every topic and tab. Tab and Topic constructors
	 * take their resolver from resolver_, and each reaches the adapter and viewer properties
	 * through this object.
	 */
	public static final class StyleContext
	{
		public final TopologyAdapter adapter_;
		public final TopologyBasedProduct.PropertiesData prodData_;
		public final TvViewerProperties vp_;
		public final String vpBefore_;
		public final PropertySet properties_ = new PropertySet();
		public final Resolver resolver_ = new Resolver();

		public StyleContext(TopologyAdapter adapter)
		{
			this.adapter_ = adapter;
			this.prodData_ = adapter.getProduct().getPropertiesData(adapter);
			// Without a viewer, both vp_ and vpBefore_ stay null, and extractDataFromUI then
			// writes nothing.
			if (adapter.getViewer() != null)
			{
				// Layer 1 of the viewer's properties is the layer this page holds. Its instance
				// string is captured right away as the baseline for change detection.
				this.vp_ = (TvViewerProperties) adapter.getViewer().getViewerProperties()
						.getLayer(1);
				this.vpBefore_ = vp_.toInstanceString();
			}
			else
			{
				this.vp_ = null;
				this.vpBefore_ = null;
			}
		}
	}

	/**
	 * Places the topic buttons at the line start and the tabbed pane in the centre. Vertical glue
	 * under each keeps both at the top.
	 */
	private class PrimaryPanel
		extends JPanel
		implements ActionListener
	{
		private JTabbedPane tabbedPane_ = new JTabbedPane(JTabbedPane.BOTTOM);
		private StyleContext styleContext_;
		private TopicList topics_;
		private JComponent tabArea_;

		PrimaryPanel(StyleContext sc, TopicList topics)
		{
			super(new BorderLayout(4, 4));
			this.styleContext_ = sc;
			this.topics_ = topics;

			final Box left = ATopologyPanel.createVerticalBox();
			final Box tabArea = ATopologyPanel.createVerticalBox();
			tabArea_ = tabArea;

			add(left, BorderLayout.BEFORE_LINE_BEGINS);
			add(tabArea, BorderLayout.CENTER);

			final TopicPanel topicPanel = new TopicPanel();
			left.add(topicPanel);
			left.add(Box.createVerticalGlue());

			tabArea.add(makeRow(tabbedPane_));
			tabArea.add(Box.createVerticalGlue());

			TopicButton firstButton = null;

			// The product receives the context and topic list before the loop, so any topics or
			// tabs it adds get buttons too.
			sc.adapter_.getProduct().editStyleProperties(sc, topics_);

			for (Iterator it = topics_.sorted(); it.hasNext();)
			{
				Topic topic = (Topic) it.next();
				// A topic with no tabs gets no button.
				if (topic.isEmpty())
				{
					continue;
				}

				TopicButton tab = new TopicButton(topic);
				tab.addActionListener(this);
				topicPanel.addTopic(tab);
				if (firstButton == null)
				{
					firstButton = tab;
				}
			}
			// Clicking the first button in sort order selects it and, through actionPerformed,
			// fills the tabbed pane. If no topic has tabs, the pane stays empty.
			if (firstButton != null)
			{
				firstButton.doClick();
				firstButton.requestFocus();
			}
		}

		/**
		 * The source button's name is its topic's tag, set in TopicButton, and that tag finds the
		 * topic. The pane is emptied and refilled. Tab.getComponent caches each component, so
		 * choosing a topic again reuses the same components with their state. Wrapping at
		 * PAGE_START keeps each tab at its preferred height at the top.
		 */
		public final void actionPerformed(ActionEvent e)
		{
			final String tag = ((JComponent) (e.getSource())).getName();
			Topic topic = topics_.findTopic(tag);
			tabbedPane_.removeAll();
			for (Iterator it = topic.getTabs(true); it.hasNext();)
			{
				Tab tab = (Tab) it.next();
				JComponent tabComp = tab.getComponent();
				JPanel addComp = new JPanel(new BorderLayout());
				addComp.add(tabComp, BorderLayout.PAGE_START);
				tabbedPane_.addTab(tab.string(tab.getBaseID()), addComp);
				tabArea_.revalidate();
			}
		}
	}

	private class TopicPanel
		extends JPanel
	{
		private ButtonGroup bg_ = new ButtonGroup();

		public TopicPanel()
		{
			// Zero rows lets the grid add rows as needed, two buttons per row.
			super(new GridLayout(0, 2, 4, 4));
			setBorder(BorderFactory.createCompoundBorder(BorderFactory.createRaisedBevelBorder(), BorderFactory
					.createEmptyBorder(4, 4, 4, 4)));
			setBackground(new Color(190, 190, 190));
		}

		public TopicPanel addTopic(TopicButton button)
		{
			add(button);
			// The group makes the toggle buttons exclusive, so selecting one topic deselects the
			// previous one.
			bg_.add(button);
			return this;
		}

		/**
		 * Reporting the preferred size as the maximum stops the vertical Box from stretching the
		 * panel.
		 */
		@Override
		public Dimension getMaximumSize()
		{
			return getPreferredSize();
		}
	}

	/**
	 * Button borders: lowered while selected, raised while hovered, and an empty 2-pixel border
	 * otherwise.
	 */
	private static final Border TB_SELECTED = BorderFactory.createLoweredBevelBorder();
	private static final Border TB_MOUSE_ON = BorderFactory.createRaisedBevelBorder();
	private static final Border TB_MOUSE_OFF = BorderFactory.createEmptyBorder(2, 2, 2, 2);

	private class TopicButton
		extends JToggleButton
		implements ItemListener, MouseListener
	{
		public TopicButton(Topic topic)
		{
			// The icon comes from the topic's image id. The tooltip and accessibility text come
			// from the base id plus "_S_TEXT". The name is set to the tag so actionPerformed can
			// find the topic.
			super(topic.image(topic.getImageID()));
			String tootTip = topic.string(topic.getBaseID() + "_S_TEXT"); //$NON-NLS-1$
			setToolTipText(tootTip);
			topic.getStyleContext().adapter_.setAccessibilityInfo(this, tootTip, tootTip);
			setName(topic.getTag());
			addMouseListener(this);
			addItemListener(this);
		}

		@Override
		public Dimension getMaximumSize()
		{
			return getPreferredSize();
		}

		@Override
		public Dimension getPreferredSize()
		{
			return new Dimension(38, 38);
		}

		public void mouseClicked(MouseEvent e)
		{
		}

		public void mousePressed(MouseEvent e)
		{
		}

		public void mouseReleased(MouseEvent e)
		{
		}

		public void mouseEntered(MouseEvent e)
		{
			conditionallySetBorder(TB_MOUSE_ON);
		}

		public void mouseExited(MouseEvent e)
		{
			conditionallySetBorder(TB_MOUSE_OFF);
		}

		/**
		 * Hover borders apply only to unselected buttons, so a selected button keeps its lowered
		 * border while the mouse passes over it.
		 */
		private void conditionallySetBorder(Border b)
		{
			if (!isSelected())
			{
				setBorder(b);
			}
		}

		/**
		 * Selection lowers the border. Deselection, which the group causes when another topic is
		 * chosen, resets it to the empty border.
		 */
		public void itemStateChanged(ItemEvent e)
		{
			setBorder(e.getStateChange() == ItemEvent.SELECTED ? TB_SELECTED : TB_MOUSE_OFF);
		}
	}

	public static class Resolver
		implements IResolver
	{
		public final String string(String id)
		{
			return BundleManager.getString(id);
		}

		public final String string(String id, Object p1)
		{
			return BundleManager.getString(id, p1);
		}

		public final ImageIcon image(String id)
		{
			// Wraps the bundle image in a new ImageIcon on each call.
			return new ImageIcon(BundleManager.getImage(id));
		}
	}

	public interface IResolver
	{
		public abstract String string(String id);

		public abstract String string(String id, Object p1);

		public abstract ImageIcon image(String id);
	}

	/**
	 * Common base for topics and tabs. The tag doubles as the resource base id, and the sort key
	 * is the int key as a zero-padded 10-digit decimal string.
	 */
	public abstract static class ABase
		extends RuTagged
		implements IResolver, IRuSortable
	{
		private final StyleContext styleContext_;
		private final Resolver resolver_;
		private final String sortKey_;

		public ABase(StyleContext sc, Resolver directResolver, String id, int key)
		{
			super(id);

			this.styleContext_ = sc;
			this.resolver_ = directResolver;
			// For example, key 1030 becomes "0000001030", which as text sorts before "0000010000",
			// just as 1030 is less than 10000.
			this.sortKey_ = String.format(Locale.ROOT, "%010d", key); //$NON-NLS-1$
		}

		public final String getBaseID()
		{
			return getTag();
		}

		public final StyleContext getStyleContext()
		{
			return styleContext_;
		}

		/**
		 * The sort key is a string, zero-padded to a fixed width so that text ordering follows
		 * numeric ordering for non-negative keys.
		 */
		public final String getSortString()
		{
			return sortKey_;
		}

		public final String string(String id)
		{
			return resolver_.string(id);
		}

		public final String string(String id, Object p1)
		{
			return resolver_.string(id, p1);
		}

		public final ImageIcon image(String id)
		{
			return resolver_.image(id);
		}
	}

	/**
	 * Sort key bands. makeSortKey(x) starts at 1000 and steps by 10, so x = 3 gives 1030.
	 * SK_BASE_BEFORE gives keys below the built-in band for x up to 99, and SK_BASE_AFTER gives
	 * keys above it for built-in x below 900. The gap of 10 leaves nine free keys between
	 * neighbours.
	 */
	public static final int SK_BASE_BEFORE = 1;
	public static final int SK_BASE_BUILTIN = 1000;
	public static final int SK_BASE_AFTER = 10000;
	public static final int SK_GAP = 10;

	public static final int makeSortKey(int x)
	{
		return makeSortKey(SK_BASE_BUILTIN, x);
	}

	/**
	 * For example, makeSortKey(SK_BASE_AFTER, 2) is 10000 + 2 * 10 = 10020.
	 */
	public static final int makeSortKey(int base, int x)
	{
		return base + (x * SK_GAP);
	}

	public abstract static class Tab
		extends ABase
	{
		protected JComponent ui_;

		public Tab(StyleContext sc, String id, int key)
		{
			super(sc, sc.resolver_, id, key);
		}

		/**
		 * Builds the component on the first call and caches it in ui_, so makeComponent runs once
		 * per tab and later calls return the same instance.
		 */
		public final JComponent getComponent()
		{
			if (ui_ == null)
			{
				ui_ = makeComponent();
			}
			return ui_;
		}

		protected abstract JComponent makeComponent();
	}

	public final static class TabList
		extends RuTaggedList
	{
		public TabList()
		{
			super(Tab.class);
		}

		public Tab findTab(String tag)
		{
			return (Tab) find(tag);
		}

		public Iterator sorted()
		{
			return RuTaggedListUtil.sort(this, true, false).iterator();
		}
	}

	public abstract static class Topic
		extends ABase
	{
		private final TabList tabs_ = new TabList();
		private final String idImage_;

		public Topic(StyleContext sc, String id, int key)
		{
			this(sc, id, key, (Bundle) null, (Bundle) null);
		}

		/**
		 * Without bundles, the tag is id and the image id is id + "_ICON". With bundles, each id
		 * passes through makeResID of the text bundle or the image bundle. The tag is then the
		 * base for the tooltip id and the key for findTopic.
		 */
		public Topic(StyleContext sc, String id, int key, Bundle texts, Bundle images)
		{
			super(sc, sc.resolver_, texts == null ? id : texts.makeResID(id), key);
			this.idImage_ = images == null ? id + "_ICON" : images.makeResID(id + "_ICON"); //$NON-NLS-1$ //$NON-NLS-2$
		}

		public final String getImageID()
		{
			return idImage_;
		}

		/**
		 * true gives the order of the list's sorted method, and false iterates the list directly.
		 */
		public final Iterator getTabs(boolean sorted)
		{
			return sorted ? tabs_.sorted() : tabs_.iterator();
		}

		/**
		 * PrimaryPanel skips any topic for which this returns true.
		 */
		public final boolean isEmpty()
		{
			return tabs_.isEmpty();
		}

		public final Topic addTab(Tab tab)
		{
			tabs_.add(tab);
			return this;
		}
	}

	public final static class TopicList
		extends RuTaggedList
	{
		public TopicList()
		{
			super(Topic.class);
		}

		public Topic findTopic(String tag)
		{
			return (Topic) find(tag);
		}

		public Iterator sorted()
		{
			return RuTaggedListUtil.sort(this, true, false).iterator();
		}
	}
}
