package candle.fw.pres.adapters.topo.toolbar;

import candle.fw.pres.adapters.TopologyAdapter;

import com.ibm.ps.reuse.coll.RuTagged;
import com.ibm.ps.tv.api.ATvMetaDataBasedInstance;
import com.ibm.ps.tv.api.ATvMetaDataInstanceList;
import com.ibm.ps.tv.api.ITvDisplayableElementInfo;
import com.ibm.ps.tv.api.ITvViewer;
import com.ibm.ps.tv.api.TvViewerContentList;
import com.ibm.ps.tv.api.cmd.ATvCmd;
import com.ibm.ps.tv.api.cmd.TvAnySelectVCL;
import com.ibm.ps.tv.api.cmd.TvAnySetVCL;
import com.ibm.ps.tv.api.cmd.TvCmdSequence;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Iterator;

import javax.swing.JPanel;
import javax.swing.JTextField;

/**
 * The quick find field of a topology view's tool bar: Enter selects the nodes, links and
 * connections the text matches (all of them for an empty text selects none).
 */
public class QuickFind extends JPanel
{
  /** Name of the quick find in the tool bar. */
  public static final String NAME = "quickFind";

  /**
   * How a quick find matches the shown elements, known by its tag.
   */
  public static abstract class Implementation extends RuTagged
  {
    protected Implementation(String tag)
    {
      super(tag);
    }

    /** Whether an element matches the text (the text is not empty). */
    public abstract boolean matches(ITvDisplayableElementInfo element, String text);
  }

  /** Matches the elements whose shown name contains the text, case ignored. */
  public static final Implementation NAME_CONTAINS = new Implementation("name")
  {
    public boolean matches(ITvDisplayableElementInfo element, String text)
    {
      // Case is ignored by lower-casing both sides in the default locale.
      return element.getName().toLowerCase().indexOf(text.toLowerCase()) >= 0;
    }
  };

  private final TopologyAdapter adapter_;
  private final JTextField field_ = new JTextField(12);

  public QuickFind(TopologyAdapter adapter)
  {
    super(new BorderLayout());
    adapter_ = adapter;
    setName(NAME);
    add(field_, BorderLayout.CENTER);
    // The size is capped so the tool bar's layout cannot stretch the field.
    setMaximumSize(new Dimension(160, 24));
    adapter.setAccessibilityInfo(field_, NAME, NAME);
    field_.addActionListener(new ActionListener()
    {
      public void actionPerformed(ActionEvent e)
      {
        find();
      }
    });
  }

  public final String getText()
  {
    return field_.getText();
  }

  /**
   * Puts back the text saved in the view's cache; text saved for another kind of matching is
   * dropped.
   */
  public final void restoredFromCache(String find, String implementationTag)
  {
    String tag = adapter_.getTopologyUIContext().getQuickFindImplementation().getTag();
    // The text is kept only when it was saved under the matching in use now; otherwise the field
    // is emptied.
    field_.setText(tag.equals(implementationTag) && find != null ? find : "");
  }

  /**
   * Selects what the text matches in the viewer.
   *
   * @return the selected elements
   */
  public final TvViewerContentList find()
  {
    // The list is returned even when there is no viewer, and is empty then.
    TvViewerContentList found = new TvViewerContentList();
    ITvViewer viewer = adapter_.getViewer();
    // Surrounding spaces do not count, so a blank text matches nothing.
    String text = getText().trim();
    if (viewer != null)
    {
      if (text.length() != 0)
      {
        Implementation how = adapter_.getTopologyUIContext().getQuickFindImplementation();
        TvViewerContentList data = viewer.getModel().getModelData();
        collect(viewer, how, text, data.getNodeForResList(), found);
        collect(viewer, how, text, data.getLinkForResList(), found);
        collect(viewer, how, text, data.getConnectionLinkList(), found);
      }
      // The command runs even when nothing matched, so every search replaces the previous
      // selection, and an empty one clears it.
      viewer.executeCmd(new TvCmdSequence(ATvCmd.SM_ANY_VIEWER).add(new TvAnySetVCL(found)).add(new TvAnySelectVCL()));
    }
    return found;
  }

  private static void collect(ITvViewer viewer, Implementation how, String text,
                              ATvMetaDataInstanceList from, TvViewerContentList into)
  {
    for (Iterator it = from.iterator(); it.hasNext();)
    {
      ATvMetaDataBasedInstance element = (ATvMetaDataBasedInstance) it.next();
      ITvDisplayableElementInfo info = viewer.getModel().findElementInfo(element.getTag());
      // Hidden elements, such as those a status filter hid, are never selected. An element whose
      // tag finds the info of another instance is skipped.
      if (info != null && info.getElement() == element && !element.getUIStates().isHidden() && how.matches(info, text))
      {
        into.addInstance(element);
      }
    }
  }
}
