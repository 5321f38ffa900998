package candle.fw.pres.dialogs;

import com.objectspace.jgl.Array;

/**
 * Listener for the query results panel.
 */
public interface QueryResultsPanelListener
{
  void implicitSelectionMode();

  void explicitSelectionMode();

  void assignedListModified(Array filteredList);



}
