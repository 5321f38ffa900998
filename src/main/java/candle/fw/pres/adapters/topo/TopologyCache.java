/*
 * Keeps a per-adapter list of Cachable entries under CACHE_KEY in the adapter's cache property
 * set, and runs them through save and restore passes. saveToCache has every Cachable in the list
 * copy state out of the adapter. restoreFromCache pushes state back only for entries whose restore
 * flag equals the maximized argument, so entries are split between calls made with true and with
 * false. Each Cachable keeps what it saved in its own property entries until it is restored. The
 * nested kinds cover the view context, the viewer selection, quick-find text, filter buttons and
 * navigation.
 */
package candle.fw.pres.adapters.topo;

import candle.fw.model.PropertySet;
import candle.fw.pres.adapters.TopologyAdapter;
import candle.fw.pres.adapters.topo.toolbar.FilterButtonGroup;
import candle.fw.pres.adapters.topo.toolbar.QuickFind;
import candle.fw.pres.adapters.topo.toolbar.ToolBarUtil;
import candle.fw.pres.adapters.topo.tv.TvTagList;

import com.ibm.ps.tv.api.ATvMetaDataInstanceList;
import com.ibm.ps.tv.api.TvViewerContentList;
import com.ibm.ps.tv.api.cmd.ATvCmd;
import com.ibm.ps.tv.api.cmd.TvAnySelectVCL;
import com.ibm.ps.tv.api.cmd.TvAnySelectionQuery;
import com.ibm.ps.tv.api.cmd.TvAnySetVCL;
import com.ibm.ps.tv.api.cmd.TvCmdSequence;
import com.ibm.ps.tv.api.cmd.TvCmdUtil;

import java.util.ArrayList;
import java.util.Iterator;

/**
 * Caches Topology related data in an Adapter.
 * Related data would include elements, selected elements and toolbar elements.
 */
public class TopologyCache extends ArrayList
{
  /**
   * The fully qualified class name is the property key, so getCache and hasCache look up the same
   * single entry in the adapter's property set.
   */
  public static final String CACHE_KEY = TopologyCache.class.getName();

  /**
   * Does nothing when no cache has been stored; unlike getCache it never creates one. Entries are
   * visited in list order, and list elements that are not Cachable are skipped.
   */
  public static final void saveToCache(TopologyAdapter adapter)
  {
    if (hasCache(adapter))
    {
      TopologyCache cache = getCache(adapter);
      Iterator it = cache.iterator();
      while (it.hasNext())
      {
        Object obj = it.next();
        if (obj instanceof Cachable)
        {
          Cachable cachable = (Cachable) obj;
          cachable.saveToCache(adapter);
        }
      }
    }
  }

  /**
   * Only entries whose restoreAfter() equals maximized are restored. For example, ViewContext is
   * built with false, so it is restored only on a call with maximized false, while Selection uses
   * the default true and is restored only on a call with true.
   */
  public static final void restoreFromCache(TopologyAdapter adapter, boolean maximized)
  {
    if (hasCache(adapter))
    {
      TopologyCache cache = getCache(adapter);
      Iterator it = cache.iterator();
      while (it.hasNext())
      {
        Object obj = it.next();
        if (obj instanceof Cachable)
        {
          Cachable cachable = (Cachable) obj;
          if (cachable.restoreAfter() == maximized)
          {
            cachable.restoreFromCache(adapter);
          }
        }
      }
    }
  }

  /**
   * Creates and stores an empty cache on first use, so a later hasCache returns true. The
   * adapter's property set must not be null here, and any value already under CACHE_KEY must be a
   * TopologyCache or the cast fails.
   */
  public static final TopologyCache getCache(TopologyAdapter adaptor)
  {
    TopologyCache cache = null;
    PropertySet cacheProperties = adaptor.getAdapterCache();
    if (cacheProperties.containsProperty(TopologyCache.CACHE_KEY))
    {
      Object obj = cacheProperties.getProperty(TopologyCache.CACHE_KEY);
      cache = (TopologyCache) obj;
    }
    else
    {
      cache = new TopologyCache();
      cacheProperties.putProperty(TopologyCache.CACHE_KEY, cache);
    }
    return cache;
  }

  /**
   * Returns false both when the adapter has no property set and when no cache has been stored yet;
   * it never creates the cache.
   */
  public static final boolean hasCache(TopologyAdapter adaptor)
  {
    PropertySet ps = adaptor.getAdapterCache();
    return (ps == null ? false : ps.containsProperty(TopologyCache.CACHE_KEY));
  }

  // ----------------------------------------------------------------
  // Cachable
  // ----------------------------------------------------------------

  public static abstract class Cachable extends PropertySet
  {
    /**
     * The no-argument form marks the entry for the restore pass with maximized true.
     */
    protected Cachable()
    {
      this(true);
    }

    /**
     * The flag is kept as a property under KEY_RESTORE, so it lives in the same property set as
     * the saved data.
     */
    protected Cachable(boolean restoreAfter)
    {
      putProperty(KEY_RESTORE, restoreAfter ? Boolean.TRUE : Boolean.FALSE);
    }

    /**
     * Both constructors store the flag, so the cast and unboxing find a Boolean unless KEY_RESTORE
     * has been removed or overwritten.
     */
    public final boolean restoreAfter()
    {
      Boolean b = (Boolean) getProperty(KEY_RESTORE);
      return b.booleanValue();
    }

    public abstract void saveToCache(TopologyAdapter adapter);

    public abstract void restoreFromCache(TopologyAdapter adapter);

    /**
     * KEY_DATA is the slot subclasses use for their single saved value; it must differ from
     * KEY_RESTORE or saving data would overwrite the restore flag.
     */
    protected final static String KEY_DATA = "myData";
    protected final static String KEY_RESTORE = "whenToRestore";
  }

  // ----------------------------------------------------------------
  // ViewContext
  // ----------------------------------------------------------------

  public static class ViewContext extends Cachable
  {
    public ViewContext()
    {
      // Passing false puts this entry in the restore pass with maximized false.
      super(false);
    }

    public void saveToCache(TopologyAdapter adapter)
    {
      TopologyViewContext tvc = adapter.getTopologyViewContext();

      // tvc can be null
      if (tvc != null)
      {
        // A null context leaves any earlier saved context in place, so a later restore can reapply
        // that older context.
        putProperty(KEY_DATA, tvc);
      }

      // no need to clear/remove
    }

    public void restoreFromCache(TopologyAdapter adapter)
    {
      // The data is not removed after restoring, so each restore call reapplies the same saved
      // context.
      TopologyViewContext tvc = (TopologyViewContext) getProperty(KEY_DATA);
      if (tvc != null)
      {
        adapter.putTopologyViewContext(tvc);
      }
    }
  }

  // ----------------------------------------------------------------
  // Selection
  // ----------------------------------------------------------------

  public static class Selection extends Cachable
  {
    public Selection()
    {
    }


    public void saveToCache(TopologyAdapter adapter)
    {
      // Runs a selection query command on the viewer and takes the content list holding the
      // currently selected connections, resource links and nodes.
      TvViewerContentList vcl = TvCmdUtil.getVCL(adapter.getViewer().executeCmd(new TvAnySelectionQuery()));

      // Save connections, resource links and nodes separately.
      saveSelection(vcl.getConnectionLinkList(), KEY_CONNS);
      saveSelection(vcl.getLinkForResList(),     KEY_LINKS);
      saveSelection(vcl.getNodeForResList(),     KEY_NODES);
    }

    /**
     * Removes the key first so stale tags never outlive a save; a null list, or one that collapses
     * to no tags, leaves the key absent. Calling it with null is how restoreFromCache clears its
     * data.
     */
    private final void saveSelection(ATvMetaDataInstanceList instList, String key)
    {
      removeProperty(key);
      if (instList != null)
      {
        TvTagList tags = new TvTagList();
        tags.collapseTo(instList);
        if (tags.size() > 0)  // do not save empty tag lists
        {
          putProperty(key, tags);
        }
      }
    }

    /**
     * Each saved category is matched against the current model's list of the same category and
     * collected into a new content list. After this, all three keys are cleared, so a second
     * restore without a new save selects nothing.
     */
    public void restoreFromCache(TopologyAdapter adapter)
    {

      TvViewerContentList vcl = new TvViewerContentList();
      TvViewerContentList modelData = adapter.getViewer().getModel().getModelData();

      restoreSelection(vcl, modelData.getConnectionLinkList(), KEY_CONNS);
      restoreSelection(vcl, modelData.getLinkForResList(),     KEY_LINKS);
      restoreSelection(vcl, modelData.getNodeForResList(),     KEY_NODES);

      // The command sequence is sent only when at least one element matched; it first sets the
      // content list in the viewer, then selects it.
      if (vcl.totalSelectedCount(false) > 0)
      {
        TvCmdSequence cs = new TvCmdSequence(ATvCmd.SM_ANY_VIEWER)
                    .add(new TvAnySetVCL(vcl))
                    .add(new TvAnySelectVCL());

        adapter.getViewer().executeCmd(cs);
      }

      // release resources
      saveSelection(null, KEY_CONNS);
      saveSelection(null, KEY_LINKS);
      saveSelection(null, KEY_NODES);
    }

    private final void restoreSelection(TvViewerContentList vcl,
                                        ATvMetaDataInstanceList instList,
                                        String key)
    {
      // Skips the category when nothing was saved for it or when the model has no elements of that
      // kind.
      if (containsProperty(key) &&
          (instList != null && instList.size() != 0))
      {
        TvTagList tags = (TvTagList) getProperty(key);

        tags.expandFrom(instList, vcl);
      }
    }

    private final static String KEY_LINKS = "links";
    private final static String KEY_CONNS = "conns";
    private final static String KEY_NODES = "nodes";
  }

  // ----------------------------------------------------------------
  // Find
  // ----------------------------------------------------------------

  public static class Find extends Cachable
  {
    /**
     * @param autoSave set true if you want to save.
     */
    public Find(boolean autoSave)
    {
      // With autoSave false, saveToCache stores no text and only records the quick-find
      // implementation tag.
      autoSave_ = autoSave;
    }

    /**
     * KEY_DATA is removed when autoSave is off, when no QuickFind is on the toolbar, or when its
     * text is null. KEY_QFI is written in every case, which needs a non-null quick-find
     * implementation on the UI context.
     */
    public void saveToCache(TopologyAdapter adapter)
    {
      String find = null;
      if (autoSave_)
      {
        QuickFind qf = getQuickFind(adapter);
        if (qf != null)
        {
          find = qf.getText();
        }
      }

      if (find == null)
      {
        removeProperty(KEY_DATA);
      }
      else
      {
        putProperty(KEY_DATA, find);
      }

      // also save the quick find implementation tag
      putProperty(KEY_QFI, adapter.getTopologyUIContext().getQuickFindImplementation().getTag());
    }

    public void restoreFromCache(TopologyAdapter adapter)
    {
      QuickFind qf = getQuickFind(adapter);
      if (qf != null)
      {
        // A missing entry is restored as the empty string; KEY_QFI is null if no save ran before.
        String find = (String) getProperty(KEY_DATA, "");
        String k = (String) getProperty(KEY_QFI);
        qf.restoredFromCache(find, k);
      }
      // The text is removed even when no QuickFind was found, so a later restore without a new
      // save passes an empty string.
      removeProperty(KEY_DATA);
    }

    private final QuickFind getQuickFind(TopologyAdapter adapter)
    {
      // The toolbar component is looked up by name on each call rather than held, so the current
      // toolbar instance is used.
      return (QuickFind) ToolBarUtil.findToolbarComponentByName(adapter, QuickFind.NAME);
    }

    private final boolean autoSave_;
    private final static String KEY_QFI = "qfi";
  }

  // ----------------------------------------------------------------
  // FilterButtons
  // ----------------------------------------------------------------

  public static class FilterButtons extends Cachable
  {
    public FilterButtons(boolean autoSave)
    {
      autoSave_ = autoSave;
    }

    /**
     * KEY_DATA is removed when autoSave is off, no filter group exists, or the group reports a
     * null state, and is set otherwise.
     */
    public void saveToCache(TopologyAdapter adapter)
    {
      String filter = null;
      if (autoSave_)
      {
        FilterButtonGroup b = getFilterButtonGroup(adapter);
        if (b != null)
        {
          filter = b.saveFilterState();
        }
      }

      if (filter == null)
      {
        removeProperty(KEY_DATA);
      }
      else
      {
        putProperty(KEY_DATA, filter);
      }
    }

    /**
     * With autoSave true, the saved state is applied, or an empty string when none was saved. With
     * autoSave false, all filters are reset instead; with no filter group, nothing happens.
     */
    public void restoreFromCache(TopologyAdapter adapter)
    {
      FilterButtonGroup b = getFilterButtonGroup(adapter);

      if (b != null)
      {
        if (autoSave_)
        {
          String filter = (String) getProperty(KEY_DATA, "");
          b.applyFilterState(filter);
        }
        else
        {
          b.resetAllFilters();
        }
      }
    }

    /**
     * Returns null when the UI context reports no filter button group.
     */
    private final FilterButtonGroup getFilterButtonGroup(TopologyAdapter adapter)
    {
      FilterButtonGroup fbg = null;
      TopologyUIContext uiContext = adapter.getTopologyUIContext();
      if (uiContext.hasFilterButtonGroup())
      {
        fbg = uiContext.getFilterButtonGroup(adapter);
      }
      return fbg;
    }

    private final boolean autoSave_;
  }

  // ----------------------------------------------------------------
  // Navigation
  // ----------------------------------------------------------------

  public static class Navigation extends Cachable
  {
    public Navigation()
    {
    }

    /**
     * Passes this entry itself, so the toolbar navigation writes its state straight into this
     * property set and reads it back on restore.
     */
    public void saveToCache(TopologyAdapter adapter)
    {
      candle.fw.pres.adapters.topo.toolbar.Navigation nav = getNavigation(adapter);
      if (nav != null)
      {
        nav.saveToCache(this);
      }
    }

    public void restoreFromCache(TopologyAdapter adapter)
    {
      candle.fw.pres.adapters.topo.toolbar.Navigation nav = getNavigation(adapter);
      if (nav != null)
      {
        nav.restoreFromCache(this);
      }
    }

    /**
     * Returns null when the UI context has no navigation, which makes both save and restore
     * no-ops.
     */
    private final candle.fw.pres.adapters.topo.toolbar.Navigation
                         getNavigation(TopologyAdapter adapter)
    {
      TopologyUIContext uiContext = adapter.getTopologyUIContext();
      return (uiContext.hasNavigation() ? uiContext.getNavigation(adapter) : null);
    }
  }
}
