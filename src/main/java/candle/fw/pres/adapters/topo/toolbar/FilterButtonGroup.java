package candle.fw.pres.adapters.topo.toolbar;

import candle.fw.pres.adapters.TopologyAdapter;

import com.ibm.ps.tv.api.ATvMetaDataBasedInstance;
import com.ibm.ps.tv.api.ATvMetaDataInstanceList;
import com.ibm.ps.tv.api.ITvDisplayableElementInfo;
import com.ibm.ps.tv.api.ITvViewer;
import com.ibm.ps.tv.api.TvStatus;
import com.ibm.ps.tv.api.TvUIStates;
import com.ibm.ps.tv.api.TvViewerContentList;
import com.ibm.ps.tv.api.cmd.ATvCmd;
import com.ibm.ps.tv.api.cmd.TvAnySetModelData;
import com.ibm.ps.tv.api.cmd.TvAnySetVCL;
import com.ibm.ps.tv.api.cmd.TvCmdSequence;

import java.awt.Color;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.Collection;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;
import java.util.StringTokenizer;
import java.util.TreeMap;
import java.util.TreeSet;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.JToggleButton;

/**
 * The status filter buttons of a topology view: one toggle button for each status shown in the
 * view (that its status list lets show); a status switched off hides the nodes, links and
 * connections that have it, switched on shows them again. The state is the list of the status
 * values switched off.
 */
public class FilterButtonGroup extends Box
{
  private static final String SEP = ",";

  private final TopologyAdapter adapter_;
  /**
   * These are the status values (as Long) switched off.
   */
  private final Set filtered_ = new HashSet();
  /**
   * These are the elements this group hid. Only these are made visible again, so elements hidden
   * for other reasons stay hidden.
   */
  private final Set hiddenByFilter_ = new HashSet();

  public FilterButtonGroup(TopologyAdapter adapter)
  {
    super(javax.swing.BoxLayout.X_AXIS);
    adapter_ = adapter;
    setName(FilterButtonGroup.class.getName());
    // A collection of numbers under this cache key starts the group with those statuses switched
    // off. Any other value is ignored.
    Object hidden = adapter.getAdapterCache().getProperty("-22011");
    if (hidden instanceof Collection)
    {
      for (Iterator it = ((Collection) hidden).iterator(); it.hasNext();)
      {
        filtered_.add(Long.valueOf(((Number) it.next()).longValue()));
      }
    }
  }

  /** The values of the statuses switched off, for example "90,40"; "" when none is. */
  public final String saveFilterState()
  {
    StringBuffer sb = new StringBuffer();
    // The values are sorted through a TreeSet, so the same set always saves as the same text. For
    // example, {90, 40} saves as "40,90".
    for (Iterator it = new TreeSet(filtered_).iterator(); it.hasNext();)
    {
      sb.append(sb.length() == 0 ? "" : SEP).append(it.next());
    }
    return sb.toString();
  }

  /** Switches off the statuses of a saved state (and on all others); bad values are skipped. */
  public final void applyFilterState(String state)
  {
    filtered_.clear();
    // A null state reads as none. Tokens are trimmed, so "40, 90" works, and the tokenizer skips
    // empty tokens between commas.
    for (StringTokenizer st = new StringTokenizer(state == null ? "" : state, SEP); st.hasMoreTokens();)
    {
      try
      {
        filtered_.add(Long.valueOf(st.nextToken().trim()));
      }
      catch (NumberFormatException e)
      {
        // not a status value
      }
    }
    refresh();
  }

  /** Switches every status on. */
  public final void resetAllFilters()
  {
    applyFilterState("");
  }

  public final boolean isFiltered(long status)
  {
    return filtered_.contains(Long.valueOf(status));
  }

  /**
   * Makes the buttons for the statuses of the view's content and hides or shows the content as the
   * buttons say.
   */
  public final void refresh()
  {
    ITvViewer viewer = adapter_.getViewer();
    // The buttons are rebuilt on every refresh, so a status no longer in the content loses its
    // button.
    removeAll();
    if (viewer != null)
    {
      TvViewerContentList data = viewer.getModel().getModelData();
      // The map is keyed by the status's sort string, or by its value when it has none. Buttons
      // come out in key order, one for each key.
      TreeMap statuses = new TreeMap();
      Set shown = new HashSet();
      boolean changed = apply(viewer, data.getNodeForResList(), statuses, shown);
      changed |= apply(viewer, data.getLinkForResList(), statuses, shown);
      changed |= apply(viewer, data.getConnectionLinkList(), statuses, shown);
      // what earlier content the filter hid is gone from the viewer
      hiddenByFilter_.retainAll(shown);
      for (Iterator it = statuses.values().iterator(); it.hasNext();)
      {
        add(makeButton((TvStatus) it.next()));
      }
      // The content is sent to the viewer again only when a visibility flag changed.
      if (changed)
      {
        viewer.executeCmd(new TvCmdSequence(ATvCmd.SM_ANY_VIEWER).add(new TvAnySetVCL(data)).add(new TvAnySetModelData()));
      }
    }
    revalidate();
    repaint();
  }

  private boolean apply(ITvViewer viewer, ATvMetaDataInstanceList elements, TreeMap statuses, Set shown)
  {
    boolean changed = false;
    for (Iterator it = elements.iterator(); it.hasNext();)
    {
      ATvMetaDataBasedInstance e = (ATvMetaDataBasedInstance) it.next();
      shown.add(e);
      ITvDisplayableElementInfo info = viewer.getModel().findElementInfo(e.getTag());
      TvStatus status = (info == null) ? null : info.getStatus();
      // Elements with no status, or with a status not shown, get no button and are never hidden or
      // shown here.
      if (status == null || !status.getStatusAttributes().isShow())
      {
        continue;
      }
      String sort = status.getString("sort");
      statuses.put(sort != null ? sort : String.valueOf(status.getValue()), status);
      TvUIStates st = e.getUIStates();
      boolean hide = isFiltered(status.getValue());
      // An element already hidden some other way is not claimed, so switching its status on later
      // leaves it hidden.
      if (hide && !st.isHidden())
      {
        // Only the HIDDEN_ENHANCED bit is set or cleared here; the other visibility bits are kept.
        st.setVisibility(st.getVisibility() | TvUIStates.HIDDEN_ENHANCED);
        hiddenByFilter_.add(e);
        changed = true;
      }
      else if (!hide && hiddenByFilter_.remove(e))
      {
        st.setVisibility(st.getVisibility() & ~TvUIStates.HIDDEN_ENHANCED);
        changed = true;
      }
    }
    return changed;
  }

  private JToggleButton makeButton(final TvStatus status)
  {
    String label = status.getString("label");
    final JToggleButton b = new JToggleButton(label == null ? String.valueOf(status.getValue()) : label,
                                              !isFiltered(status.getValue()));
    b.setName(String.valueOf(status.getValue()));
    Object border = status.getObject("color.border");
    if (border instanceof Color)
    {
      b.setBorder(BorderFactory.createLineBorder((Color) border, 2));
    }
    b.setToolTipText(status.getString("label.long"));
    b.addItemListener(new ItemListener()
    {
      public void itemStateChanged(ItemEvent e)
      {
        if (b.isSelected())
        {
          filtered_.remove(Long.valueOf(status.getValue()));
        }
        else
        {
          filtered_.add(Long.valueOf(status.getValue()));
        }
        // Each toggle rebuilds every button, this one included.
        refresh();
      }
    });
    return b;
  }
}
