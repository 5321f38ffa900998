/*
 * Stand-in for com.ibm.ps.tv.plugins.table.APiColumn of the topology viewer's table plugin, written
 * from the callers in this project: a column of the table view, by default showing the field of its
 * identifier from the resource, or from the element when there is no resource.
 */
package com.ibm.ps.tv.plugins.table;

import com.ibm.ps.reuse.data.RuDataMap;
import com.ibm.ps.tv.api.ITvDisplayableElementInfo;
import com.ibm.ps.tv.api.ITvTableColumnsPlugin;
import com.ibm.ps.tv.api.ITvViewer;
import com.ibm.ps.tv.api.TvViewer;

import javax.swing.table.TableCellRenderer;

public abstract class APiColumn implements ITvTableColumnsPlugin.COLUMN
{
  private final ITvViewer viewer;
  private final String identifier;
  private final String name;

  protected APiColumn(ITvViewer viewer, String identifier, String name)
  {
    this.viewer = viewer;
    this.identifier = identifier;
    this.name = name;
  }

  public String getIdentifier() { return identifier; }
  public String getName() { return name; }
  protected ITvViewer getViewer() { return viewer; }

  public Class getColumnClass()
  {
    return Object.class;
  }

  public Object getValue(ITvDisplayableElementInfo element)
  {
    RuDataMap fields = element.getRes() != null ? (RuDataMap) element.getRes() : element.getElement();
    return fields.getObject(identifier);
  }

  /** The renderer of the column's cells; null leaves the table's own. */
  public TableCellRenderer getCellRenderer()
  {
    return null;
  }

  /** The viewer's text of key (column headings, type names). */
  static String text(ITvViewer viewer, String key)
  {
    return viewer instanceof TvViewer ? ((TvViewer) viewer).getText(key) : key;
  }
}
