/*
 * Part of the stand-in for the topology viewer API (com.ibm.ps.tv.api), written from the callers in
 * this project: the viewer an application makes. It shows its model data as a graphic (nodes with
 * their type's image, status border and badge; links and connections with their type's colour,
 * width, dash and arrow; labels) drawn by the diagram core of ilog.views, or as a table whose
 * columns come from the application's "plugin.table" plugin. The commands of
 * com.ibm.ps.tv.api.cmd call the public methods below. Selection, popups, double clicks, tooltips,
 * mode changes and changed resources go to the viewer callbacks.
 */
package com.ibm.ps.tv.api;

import com.ibm.ps.reuse.data.RuCodePlugin;
import com.ibm.ps.tv.api.cmd.ATvCmd;
import com.ibm.ps.tv.api.cmd.TvCmdData;
import com.ibm.ps.tv.api.cmd.TvGraphicLayout;
import com.ibm.ps.tv.plugins.table.APiColumn;
import com.ibm.ps.tv.plugins.table.PiTableColumns;
import com.ibm.ps.uil.ras.IUilServiceabilitySet;
import ilog.views.IlvGrapher;
import ilog.views.IlvGraphic;
import ilog.views.IlvManagerView;
import ilog.views.IlvPoint;
import ilog.views.IlvRect;
import ilog.views.graphlayout.IlvGraphLayout;

import java.awt.BorderLayout;
import java.awt.CardLayout;
import java.awt.Color;
import java.awt.Graphics;
import java.awt.Point;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.geom.NoninvertibleTransformException;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import javax.swing.AbstractAction;
import javax.swing.ImageIcon;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.KeyStroke;
import javax.swing.ListSelectionModel;
import javax.swing.SwingUtilities;
import javax.swing.ToolTipManager;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.TableCellRenderer;

public class TvViewer extends JPanel implements ITvViewer
{
  /** Layers of the grapher, as TvGraphicLayer numbers them. */
  public static final int LAYER_BG = 0, LAYER_LINK = 1, LAYER_NODE = 2, LAYER_TEXT_IMAGE = 3, LAYER_FREE_TEXT = 4;
  public static final int LAYER_NODE_LABELS = 10, LAYER_LINK_LABELS = 11;

  private final TvApp app;
  private final ITvViewerCallbacks callbacks;
  private final TvViewerProperties vp;
  private final TvModel model;
  private final IlvGrapher grapher = new IlvGrapher();
  private final Map graphics = new HashMap();           // element key -> graphic
  private final Map infos = new HashMap();              // graphic -> TvElementInfo
  private final Rows rows = new Rows();
  private IlvManagerView view;
  private JTable table;
  private ITvTableColumnsPlugin.COLUMNS columns = new ITvTableColumnsPlugin.COLUMNS();
  private String mode = "graphic";
  private boolean nodeLabels = true, linkLabels = true, needsLayout, pendingFit, syncing;
  private String lastLayout;
  private String lastVpMode;
  private JDialog overview;

  TvViewer(TvApp app, Locale locale, ITvViewerCallbacks callbacks, TvViewerProperties initial)
  {
    super(new CardLayout());
    this.app = app;
    this.callbacks = callbacks;
    this.vp = initial != null ? initial : new TvViewerProperties(app.meta.getViewerProperties());
    this.model = new TvModel(app);
  }

  // ITvViewer -------------------------------------------------------------------------------

  public TvCmdData executeCmd(ATvCmd cmd) { return executeCmd(cmd, createCmdData()); }

  public TvCmdData executeCmd(ATvCmd cmd, TvCmdData data)
  {
    if (data == null)
      data = createCmdData();
    data.setObject("cd.viewer", this);
    if (cmd.isRuntimeModeSupported(mode))
    {
      if (app.support instanceof IUilServiceabilitySet && ((IUilServiceabilitySet) app.support).isServiceabilityActive())
        ((IUilServiceabilitySet) app.support).getServiceability().trace("execute " + cmd + " in " + mode);
      cmd.execute(this, data);
    }
    return data;
  }

  public TvCmdData createCmdData() { return new TvCmdData(); }
  public ITvApp getApp() { return app; }
  public TvModel getModel() { return model; }
  public ITvViewerCallbacks getViewerCallbacks() { return callbacks; }
  public TvViewerProperties getViewerProperties() { return vp; }
  public JComponent getGuiComponent() { return this; }

  public void realizeGuiComponent()
  {
    if (view != null)
      return;
    view = new IlvManagerView(grapher)
    {
      public String getToolTipText(MouseEvent e)
      {
        TvElementInfo i = (TvElementInfo) infos.get(grapher.getObject(new IlvPoint(e.getX(), e.getY()), this));
        return i == null ? null : callbacks == null ? i.getName() : callbacks.tooltipRequested(i);
      }
    };
    ToolTipManager.sharedInstance().registerComponent(view);
    view.addComponentListener(new ComponentAdapter()
    {
      public void componentResized(ComponentEvent e)
      {
        if (pendingFit)
          fitToWindow();
      }
    });
    table = new JTable(rows);
    table.setAutoCreateRowSorter(true);
    table.setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
    table.setFillsViewportHeight(true);
    table.setDefaultRenderer(Double.class, table.getDefaultRenderer(Number.class));
    MouseAdapter mouse = new MouseAdapter()
    {
      public void mousePressed(MouseEvent e) { popup(e); }
      public void mouseReleased(MouseEvent e) { popup(e); }
      public void mouseClicked(MouseEvent e)
      {
        if (e.getClickCount() == 2 && callbacks != null && getSelection().totalSelectedCount(false) > 0)
          callbacks.defaultActionRequested(getSelection(), e);
      }
    };
    view.addMouseListener(mouse);
    table.addMouseListener(mouse);
    grapher.addSelectionListener(new ChangeListener()
    {
      public void stateChanged(ChangeEvent e)
      {
        if (!syncing)
          selectionMoved(true);
      }
    });
    table.getSelectionModel().addListSelectionListener(new ListSelectionListener()
    {
      public void valueChanged(ListSelectionEvent e)
      {
        if (!syncing && !e.getValueIsAdjusting())
          selectionMoved(false);
      }
    });
    add(view, "graphic");
    add(new JScrollPane(table), "table");
    loadColumns();
    lastVpMode = vp.getString("mode");
    setViewMode("table".equals(lastVpMode) ? "table" : "graphic");
  }

  private void popup(MouseEvent e)
  {
    if (e.isPopupTrigger() && callbacks != null)
    {
      if (e.getSource() == table)
      {
        int r = table.rowAtPoint(e.getPoint());
        if (r < 0)
          table.clearSelection();
        else if (!table.isRowSelected(r))
          table.setRowSelectionInterval(r, r);
      }
      callbacks.contextMenuRequested(getSelection(), e);
    }
  }

  /** Carries a selection made in the graphic to the table or back, then tells the callbacks. */
  private void selectionMoved(boolean fromGraphic)
  {
    syncing = true;
    try
    {
      List all = rows.list;
      if (fromGraphic)
      {
        table.clearSelection();
        for (Iterator it = grapher.getSelectedObjects().iterator(); it.hasNext(); )
        {
          int r = all.indexOf(infos.get(it.next()));
          if (r >= 0)
          {
            int v = table.convertRowIndexToView(r);
            table.addRowSelectionInterval(v, v);
          }
        }
      }
      else
      {
        grapher.deSelectAll();
        int[] sel = table.getSelectedRows();
        for (int i = 0; i < sel.length; i++)
        {
          TvElementInfo info = (TvElementInfo) all.get(table.convertRowIndexToModel(sel[i]));
          grapher.setSelected((IlvGraphic) graphics.get(info.key), true);
        }
      }
    }
    finally
    {
      syncing = false;
    }
    if (callbacks != null)
      callbacks.selectionChanged();
  }

  /** The application's text of key (the key itself when it has none). */
  public String getText(String key)
  {
    return app.text(key);
  }

  // work of the commands ---------------------------------------------------------------------

  public void setViewMode(String newMode)
  {
    boolean changed = !newMode.equals(mode);
    mode = newMode;
    if (view != null)
      ((CardLayout) getLayout()).show(this, mode);
    if ("graphic".equals(mode) && needsLayout)
      layout(vp.getString("layout.style"), true);
    if (changed && callbacks != null)
      callbacks.viewModeChanged(mode);
  }

  /** Shows vcl as the model data; nodes keep where they were by tag, new ones start a layout. */
  public void setModelData(TvViewerContentList vcl)
  {
    TvDisplayableElementInfoList changed = model.setData(vcl);
    Map oldBoxes = new HashMap();
    Set selectedKeys = new HashSet();
    for (Iterator it = graphics.entrySet().iterator(); it.hasNext(); )
    {
      Map.Entry en = (Map.Entry) it.next();
      IlvGraphic g = (IlvGraphic) en.getValue();
      if (!g.isLink())
        oldBoxes.put(en.getKey(), g.boundingBox());
      if (grapher.isSelected(g))
        selectedKeys.add(en.getKey());
    }
    syncing = true;
    grapher.deleteAll(false);
    graphics.clear();
    infos.clear();
    boolean fresh = false;
    for (Iterator it = model.infos().iterator(); it.hasNext(); )
    {
      TvElementInfo i = (TvElementInfo) it.next();
      IlvGraphic g;
      if (i.isNode())
      {
        IlvRect at = (IlvRect) oldBoxes.get(i.key);
        fresh |= at == null;
        g = nodeGraphic(i, at);
      }
      else
      {
        IlvGraphic from = (IlvGraphic) graphics.get("node:" + i.getElement().getString("ref.from"));
        IlvGraphic to = (IlvGraphic) graphics.get("node:" + i.getElement().getString("ref.to"));
        if (from == null || to == null)
          continue;
        g = linkGraphic(i, from, to);
      }
      graphics.put(i.key, g);
      infos.put(g, i);
      grapher.addObject(g, g.isLink() ? LAYER_LINK : LAYER_NODE, false);
      if (selectedKeys.contains(i.key))
        grapher.setSelected(g, true);
    }
    syncing = false;
    applyStates();
    if (fresh)
    {
      needsLayout = true;
      if ("graphic".equals(mode))
        layout(oldBoxes.isEmpty() && !vp.getBoolean("layout.on.open", true) ? "grid" : vp.getString("layout.style"), true);
    }
    String vpMode = vp.getString("mode");
    if (view != null && vpMode != null && !vpMode.equals(lastVpMode))
      setViewMode("table".equals(vpMode) ? "table" : "graphic");
    lastVpMode = vpMode;
    grapher.reDraw();
    if (callbacks != null && !changed.isEmpty())
      callbacks.resourcesChanged(changed);
  }

  private IlvGraphic nodeGraphic(TvElementInfo i, IlvRect at)
  {
    TvResType t = i.getResType();
    TvStatus s = i.getStatus();
    ImageIcon icon = t == null ? null : app.icon(t.getString("image1"));
    Object size = t == null ? null : t.getObject("def.node.size");
    int w = size instanceof Point ? ((Point) size).x : icon != null ? Math.min(64, Math.max(16, icon.getIconWidth())) : 32;
    int h = size instanceof Point ? ((Point) size).y : icon != null ? Math.min(64, Math.max(16, icon.getIconHeight())) : 32;
    IlvGraphic g = new IlvGraphic(at != null ? at : new IlvRect(0, 0, w, h));
    g.setProperty("label", i.getName());
    if (icon != null)
      g.setProperty("image", icon.getImage());
    else
      g.setProperty("fill", t != null && t.getObject("color") instanceof Color ? (Color) t.getObject("color") : new Color(0xDDE6F0));
    g.setProperty("shape", i.isBus() ? "bar" : icon != null ? "rect" : "round");
    if (s != null)
    {
      g.setProperty("stroke", (Color) s.getObject("color.border"));
      if (s.getObject("image1") instanceof ImageIcon)
        g.setProperty("badge", ((ImageIcon) s.getObject("image1")).getImage());
    }
    TvLayoutAttributes la = ((TvNodeForRes) i.getElement()).getLayoutAttributes();
    g.setProperty("fixed", la.getObject("fixed"));
    g.setProperty("bus", Boolean.valueOf(i.isBus()));
    return g;
  }

  private IlvGraphic linkGraphic(TvElementInfo i, IlvGraphic from, IlvGraphic to)
  {
    TvResType t = i.getResType();
    TvStatus s = i.getStatus();
    IlvGraphic g = new IlvGraphic(from, to);
    Object name = i.getRes() != null ? i.getRes().getObject("name") : i.getElement().getObject("name");
    g.setProperty("label", name == null ? null : name.toString());
    Object c = s != null ? s.getObject("color.border") : t == null ? null : t.getObject("color");
    g.setProperty("stroke", c instanceof Color ? (Color) c : null);
    if (t != null)
    {
      g.setProperty("lineWidth", (Number) t.getObject("line.width"));
      if (t.getObject("dash") instanceof List && !((List) t.getObject("dash")).isEmpty())
      {
        List d = (List) t.getObject("dash");
        float[] dash = new float[d.size() * 2];
        for (int k = 0; k < d.size(); k++)
        {
          dash[2 * k] = Math.max(1, ((Point) d.get(k)).x);
          dash[2 * k + 1] = Math.max(1, ((Point) d.get(k)).y);
        }
        g.setProperty("dash", dash);
      }
    }
    g.setProperty("arrow", Boolean.valueOf(i.getElement().getNumber("arrow", 0) == 1 || (t != null && t.containsKey("arrow.style.to"))));
    return g;
  }

  /** Applies hidden, ghost and label states to the graphics and refreshes the table. */
  private void applyStates()
  {
    for (Iterator it = infos.entrySet().iterator(); it.hasNext(); )
    {
      Map.Entry en = (Map.Entry) it.next();
      IlvGraphic g = (IlvGraphic) en.getKey();
      TvUIStates st = ((TvElementInfo) en.getValue()).getElement().getUIStates();
      g.setVisible(!st.isHidden());
      if (st.isHidden())
        grapher.setSelected(g, false);
      g.setProperty("ghost", Boolean.valueOf((st.getVisibility() & TvUIStates.GHOST) != 0));
      g.setProperty("labelHidden", Boolean.valueOf(!(g.isLink() ? linkLabels : nodeLabels)));
    }
    grapher.reDraw();
    rows.reload();
  }

  /** The selected elements, with their resources. */
  public TvViewerContentList getSelection()
  {
    TvViewerContentList vcl = new TvViewerContentList();
    for (Iterator it = grapher.getSelectedObjects().iterator(); it.hasNext(); )
    {
      TvElementInfo i = (TvElementInfo) infos.get(it.next());
      if (i == null)
        continue;
      vcl.addInstance(i.getElement());
      if (i.getRes() != null && vcl.getResList().find(i.getRes().getTag()) == null)
        vcl.add(i.getRes());
    }
    return vcl;
  }

  /** Selects the elements of vcl that the model data holds (by tag), and only those. */
  public void select(TvViewerContentList vcl)
  {
    syncing = true;
    grapher.deSelectAll();
    String[] kinds = { "node", "link", "conn" };
    List[] lists = vcl == null ? new List[0] : new List[] { vcl.getNodeForResList(), vcl.getLinkForResList(), vcl.getConnectionLinkList() };
    for (int k = 0; k < lists.length; k++)
      for (Iterator it = lists[k].iterator(); it.hasNext(); )
      {
        IlvGraphic g = (IlvGraphic) graphics.get(kinds[k] + ":" + ((ATvMetaDataBasedInstance) it.next()).getTag());
        if (g != null && g.isVisible())
          grapher.setSelected(g, true);
      }
    syncing = false;
    if (table != null)
      selectionMoved(true);
  }

  public void fitToWindow()
  {
    pendingFit = view == null || view.getWidth() == 0;
    if (!pendingFit)
      view.fitTransformerToContent();
  }

  public void centerInWindow()
  {
    IlvRect r = grapher.computeBBox(null);
    if (view != null && r != null)
      view.centerOn(r.getCenterX(), r.getCenterY());
  }

  public void zoom(double factor)
  {
    if (view != null)
      view.zoom(factor);
  }

  public void zoomToSelected()
  {
    IlvRect r = grapher.computeBBox(grapher.getSelectedObjects());
    if (view != null && r != null)
    {
      r.add(new Rectangle2D.Double(r.x - 30, r.y - 30, r.width + 60, r.height + 60));
      view.zoomTo(r);
    }
  }

  /**
   * Hides the selection; basic and enhanced are the two kinds of hiding (UnhideAll shows each
   * kind again). With links, the links and connections of hidden nodes are hidden too.
   */
  public void hideSelected(boolean withLinks, boolean basic)
  {
    int bit = basic ? TvUIStates.HIDDEN_BASIC : TvUIStates.HIDDEN_ENHANCED;
    List sel = grapher.getSelectedObjects();
    for (Iterator it = new ArrayList(infos.keySet()).iterator(); it.hasNext(); )
    {
      IlvGraphic g = (IlvGraphic) it.next();
      if (sel.contains(g) || (withLinks && g.isLink() && (sel.contains(g.getFrom()) || sel.contains(g.getTo()))))
      {
        TvUIStates st = ((TvElementInfo) infos.get(g)).getElement().getUIStates();
        st.setVisibility(st.getVisibility() | bit);
      }
    }
    applyStates();
  }

  public void unhideAll(boolean basic, boolean enhanced)
  {
    int bits = (basic ? TvUIStates.HIDDEN_BASIC : 0) | (enhanced ? TvUIStates.HIDDEN_ENHANCED : 0);
    for (Iterator it = infos.values().iterator(); it.hasNext(); )
    {
      TvUIStates st = ((TvElementInfo) it.next()).getElement().getUIStates();
      st.setVisibility(st.getVisibility() & ~bits);
    }
    applyStates();
  }

  /**
   * Runs the layout of a TvGraphicLayout tag: a node layout, "link" (routes the links, straight or,
   * when the link layout's linkstyle attribute is not 0, with one bend; force reroutes all of
   * them), "label" (labels follow their graphics, so only redraws) or "rerun" (the last one).
   */
  public void layout(String tag, boolean force)
  {
    if ("rerun".equals(tag) || tag == null)
      tag = lastLayout != null ? lastLayout : vp.getString("layout.style");
    if ("link".equals(tag))
    {
      long style = vp.getAttributes(TvGraphicLayout.LINK.getAttributesFieldTag()).getNumber("linkstyle", 0);
      for (Iterator it = infos.keySet().iterator(); it.hasNext(); )
      {
        IlvGraphic g = (IlvGraphic) it.next();
        if (!g.isLink() || (!force && g.getProperty("points") != null))
          continue;
        IlvRect a = g.getFrom().boundingBox(), b = g.getTo().boundingBox();
        List bend = new ArrayList();
        if (style != 0 && a.getCenterX() != b.getCenterX() && a.getCenterY() != b.getCenterY())
          bend.add(new IlvPoint((float) b.getCenterX(), (float) a.getCenterY()));
        g.setProperty("points", bend.isEmpty() ? null : bend);
      }
    }
    else if (!"label".equals(tag))
    {
      lastLayout = tag;
      IlvGraphLayout l = IlvGraphLayout.forStyle(tag == null || "default".equals(tag) ? "spring" : tag);
      l.attach(grapher);
      l.performLayout();
      l.detach();
      needsLayout = false;
    }
    grapher.reDraw();
  }

  public void removeBends()
  {
    for (Iterator it = infos.keySet().iterator(); it.hasNext(); )
      ((IlvGraphic) it.next()).setProperty("points", null);
    grapher.reDraw();
  }

  /** Shows (1), hides (0) or toggles (-1) one of the LAYER_ layers. */
  public void setLayer(int layer, int state)
  {
    if (layer == LAYER_NODE_LABELS)
      nodeLabels = state < 0 ? !nodeLabels : state > 0;
    else if (layer == LAYER_LINK_LABELS)
      linkLabels = state < 0 ? !linkLabels : state > 0;
    else
      grapher.setLayerVisible(layer, state < 0 ? !grapher.isLayerVisible(layer) : state > 0);
    applyStates();
  }

  /** Runs cmd on this viewer when keys is typed within it. */
  public void addKeyboardAccelerator(KeyStroke keys, final ATvCmd cmd)
  {
    if (keys == null)
      return;
    getInputMap(WHEN_ANCESTOR_OF_FOCUSED_COMPONENT).put(keys, cmd);
    getActionMap().put(cmd, new AbstractAction()
    {
      public void actionPerformed(ActionEvent e)
      {
        executeCmd(cmd);
      }
    });
  }

  /** Draws the model data again from its types and statuses. */
  public void refresh()
  {
    setModelData(model.getModelData());
  }

  /** Asks the table plugin for the columns again. */
  public void updateTableColumns()
  {
    loadColumns();
  }

  private void loadColumns()
  {
    ITvTableColumnsPlugin plugin = new PiTableColumns();
    RuCodePlugin p = app.getAppProperties().getPlugin("plugin.table");
    try
    {
      if (p != null)
        plugin = (ITvTableColumnsPlugin) p.newInstance();
      columns = plugin.getColumns(this);
    }
    catch (Exception e)
    {
      if (app.support instanceof IUilServiceabilitySet && ((IUilServiceabilitySet) app.support).isServiceabilityActive())
        ((IUilServiceabilitySet) app.support).getServiceability().trace("table plugin " + p + " failed: " + e);
      columns = new PiTableColumns().getColumns(this);
    }
    rows.fireTableStructureChanged();
    if (table != null)
      for (int c = 0; c < columns.size(); c++)
        if (columns.getColumn(c) instanceof APiColumn)
        {
          TableCellRenderer r = ((APiColumn) columns.getColumn(c)).getCellRenderer();
          if (r != null)
            table.getColumnModel().getColumn(c).setCellRenderer(r);
        }
  }

  /** Opens a small window showing the whole graphic, or closes it. */
  public void toggleOverview()
  {
    if (overview != null)
    {
      overview.dispose();
      overview = null;
      return;
    }
    if (view == null)
      return;
    Window owner = SwingUtilities.getWindowAncestor(this);
    String title = app.text("com.ibm.ps.tv.overview");
    overview = new JDialog(owner, "com.ibm.ps.tv.overview".equals(title) ? "Overview" : title);
    overview.getContentPane().add(new Overview(), BorderLayout.CENTER);
    overview.setSize(240, 180);
    if (isShowing())
      overview.setLocation(getLocationOnScreen());
    overview.setVisible(true);
  }

  /** The whole graphic, fitted, with the part the viewer shows outlined; a click moves there. */
  private final class Overview extends IlvManagerView
  {
    Overview()
    {
      super(grapher);
      view.addPropertyChangeListener("transformer", new java.beans.PropertyChangeListener()
      {
        public void propertyChange(java.beans.PropertyChangeEvent e)
        {
          repaint();
        }
      });
    }

    protected void paintComponent(Graphics g)
    {
      fitTransformerToContent();
      super.paintComponent(g);
      try
      {
        Rectangle2D shown = view.getTransformer().createInverse().createTransformedShape(
            new Rectangle2D.Double(0, 0, view.getWidth(), view.getHeight())).getBounds2D();
        g.setColor(Color.red);
        Rectangle2D r = getTransformer().createTransformedShape(shown).getBounds2D();
        g.drawRect((int) r.getX(), (int) r.getY(), (int) r.getWidth(), (int) r.getHeight());
      }
      catch (NoninvertibleTransformException e)
      {
        g.setColor(Color.red);
      }
    }

    protected void processMouseEvent(MouseEvent e)
    {
      if (e.getID() == MouseEvent.MOUSE_PRESSED)
        moveTo(e);
    }

    protected void processMouseMotionEvent(MouseEvent e)
    {
      if (e.getID() == MouseEvent.MOUSE_DRAGGED)
        moveTo(e);
    }

    private void moveTo(MouseEvent e)
    {
      try
      {
        Point2D p = getTransformer().inverseTransform(e.getPoint(), null);
        view.centerOn(p.getX(), p.getY());
      }
      catch (NoninvertibleTransformException x)
      {
        repaint();
      }
    }
  }

  /** The rows of the table view: every node, link and connection of the model data. */
  private final class Rows extends AbstractTableModel
  {
    List list = new ArrayList();

    void reload()
    {
      list = model.infos();
      if (SwingUtilities.isEventDispatchThread())
        fireTableDataChanged();
      else
        SwingUtilities.invokeLater(new Runnable()
        {
          public void run()
          {
            fireTableDataChanged();
          }
        });
    }

    public int getRowCount() { return list.size(); }
    public int getColumnCount() { return columns.size(); }
    public String getColumnName(int c) { return columns.getColumn(c).getName(); }

    public Class getColumnClass(int c)
    {
      ITvTableColumnsPlugin.COLUMN col = columns.getColumn(c);
      return col instanceof APiColumn ? ((APiColumn) col).getColumnClass() : Object.class;
    }

    public Object getValueAt(int r, int c)
    {
      TvElementInfo i = (TvElementInfo) list.get(r);
      ITvTableColumnsPlugin.COLUMN col = columns.getColumn(c);
      Object v = col.getValue(i);
      return v != null || i.getRes() == null ? v : i.getRes().getObject(col.getIdentifier());
    }
  }
}
