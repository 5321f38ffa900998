/*
 * Stand-in for ilog.views.sdm.gui.IlvSDMTableView of the diagram library (ILOG JViews
 * Diagrammer), written from the callers in this project: a document view listing the diagram's
 * objects (ID, tag, name) in a table that follows the model and shares the selection; shared when
 * several documents may use it. It is its own frame.
 */
package ilog.views.sdm.gui;

import ilog.views.sdm.IlvSDMEngine;
import ilog.views.sdm.IlvSDMView;

import java.awt.AWTEvent;
import java.awt.BorderLayout;
import java.awt.Container;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.Collections;
import java.util.List;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.table.AbstractTableModel;

public class IlvSDMTableView extends JPanel implements IlvSDMDocumentViewInterface, IlvSDMFrameInterface
{
  private static final String[] COLUMNS = { "ID", "Tag", "Name" };

  private final IlvSDMDocument document;
  private final boolean shared;
  private List rows;
  private final AbstractTableModel table = new AbstractTableModel()
  {
    public int getRowCount() { return rows.size(); }
    public int getColumnCount() { return COLUMNS.length; }
    public String getColumnName(int c) { return COLUMNS[c]; }

    public Object getValueAt(int r, int c)
    {
      Object o = rows.get(r);
      IlvSDMEngine e = document.getEngine();
      return c == 0 ? e.getModel().getID(o) : c == 1 ? e.getModel().getTag(o) : e.getModel().getObjectProperty(o, "name");
    }
  };

  public IlvSDMTableView(IlvSDMDocument document, boolean shared)
  {
    super(new BorderLayout());
    this.document = document;
    this.shared = shared;
    rows = Collections.list(document.getEngine().getAllObjects());
    final JTable t = new JTable(table);
    add(new JScrollPane(t), BorderLayout.CENTER);
    document.getEngine().addPropertyChangeListener(new PropertyChangeListener()
    {
      public void propertyChange(PropertyChangeEvent e)
      {
        rows = Collections.list(IlvSDMTableView.this.document.getEngine().getAllObjects());
        table.fireTableDataChanged();
      }
    });
    t.getSelectionModel().addListSelectionListener(new ListSelectionListener()
    {
      public void valueChanged(ListSelectionEvent e)
      {
        if (e.getValueIsAdjusting())
          return;
        IlvSDMTableView.this.document.getEngine().getGrapher().deSelectAll();
        int[] sel = t.getSelectedRows();
        for (int i = 0; i < sel.length; i++)
          IlvSDMTableView.this.document.getEngine().setSelected(rows.get(sel[i]), true);
      }
    });
    document.addDocumentView(this);
  }

  public boolean isShared() { return shared; }
  public IlvSDMDocument getDocument() { return document; }
  public IlvSDMView getView() { return null; }
  public IlvSDMFrameInterface getFrame() { return this; }
  public IlvSDMDocumentViewInterface getDocumentView() { return this; }

  public void activeDocumentViewChanged(AWTEvent e)
  {
    table.fireTableDataChanged();
  }

  /** Leaves the document and its parent. */
  public void close()
  {
    document.removeDocumentView(this);
    document.getDocumentController().removeActiveDocumentViewListener(this);
    Container parent = getParent();
    if (parent != null)
    {
      parent.remove(this);
      parent.validate();
      parent.repaint();
    }
  }

  public void setClosed(boolean closed)
  {
    if (closed && document.acceptClose(this))
      close();
  }
}
