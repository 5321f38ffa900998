/*
 * Stand-in for com.ibm.ps.tv.api.ITvTableColumnsPlugin of the topology viewer, written from the
 * callers in this project: supplies the columns of a viewer's table view.
 */
package com.ibm.ps.tv.api;

import java.util.ArrayList;
import java.util.List;

public interface ITvTableColumnsPlugin
{
  COLUMNS getColumns(ITvViewer viewer);

  /** A column of the table view. */
  interface COLUMN
  {
    String getIdentifier();
    String getName();
    Object getValue(ITvDisplayableElementInfo element);
  }

  /** The columns, in order. */
  class COLUMNS
  {
    private final List columns = new ArrayList();

    public void addColumn(COLUMN c) { columns.add(c); }
    public COLUMN getColumn(int i) { return (COLUMN) columns.get(i); }
    public int size() { return columns.size(); }
  }
}
