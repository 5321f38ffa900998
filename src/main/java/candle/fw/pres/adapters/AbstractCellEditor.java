/*
 * Provides a base TableCellEditor that keeps the edited value, the click count needed to start
 * editing and the edited cell's row and column, and tells registered CellEditorListeners when
 * editing stops or is canceled. Listeners are kept in an EventListenerList. stopCellEditing and
 * cancelCellEditing walk that list and give every listener one shared ChangeEvent. Subclasses
 * still supply the editor component and may override the default rules for editability and
 * selection.
 */
package candle.fw.pres.adapters;

import java.awt.event.MouseEvent;
import java.util.EventObject;

import javax.swing.event.CellEditorListener;
import javax.swing.event.ChangeEvent;
import javax.swing.event.EventListenerList;
import javax.swing.table.TableCellEditor;

/**
* AbstractCellEditor interface is intented to encapsulate some of
* the trivial event and notification processing to simplify the
* implementation of cell editors. To simplify development, this class
* can also contain additional helper function (i.e. common to interface 
* and subclasses).
*
*/

public abstract class AbstractCellEditor implements TableCellEditor
{
  /**
   * Stores listeners as alternating class/listener pairs, which is why the fire methods step
   * through it by two.
   */
  protected EventListenerList _ell = new EventListenerList();
  protected Object _value;
  /**
   * Created on the first notification and reused for every later one; its source is always this
   * editor.
   */
  protected ChangeEvent _changeEvent = null;
  /**
   * The default of 1 means a single click starts editing.
   */
  protected int _clickCountToStart = 1;
  /**
   * Stays -1 until setRowCol is called.
   */
  protected int _row = -1;
  protected int _col = -1;

  public void addCellEditorListener (CellEditorListener l)
  {
    _ell.add (CellEditorListener.class, l);
  }

  public void removeCellEditorListener (CellEditorListener l)
  {
    _ell.remove (CellEditorListener.class, l);
  }

  protected void _fireEditingStopped()
  {
    Object[] listeners = _ell.getListenerList();
    // Walks the pairs from last to first, so the most recently added listener hears first; index i
    // holds the class and i+1 the listener.
    for (int i = listeners.length-2; i>=0; i-=2) 
    {
      if (listeners[i]==CellEditorListener.class) 
      {
        if (_changeEvent == null)
          _changeEvent = new ChangeEvent(this);
        ((CellEditorListener)listeners[i+1]).editingStopped(_changeEvent);
      }
    }
  }

  protected void _fireEditingCanceled()
  {
    Object[] listeners = _ell.getListenerList();
    for (int i = listeners.length-2; i>=0; i-=2) 
    {
      if (listeners[i]==CellEditorListener.class) 
      {
        if (_changeEvent == null)
          _changeEvent = new ChangeEvent(this);
        ((CellEditorListener)listeners[i+1]).editingCanceled(_changeEvent);
      }
    }
  }

  public java.lang.Object getCellEditorValue()
  {
    return _value;
  }

  /**
   * Returns the previous value so the caller can put it back.
   */
  public java.lang.Object setCellEditorValue(Object value)
  {
    Object oldValue = _value;
    
    _value = value;
    return oldValue;
  }

  public int setClickCountToStart (int clickCountToStart)
  {
    int oldClickCountToStart = _clickCountToStart;
    _clickCountToStart = clickCountToStart;
    return oldClickCountToStart;
  }

  public int getClickCountToStart ()
  {
    return _clickCountToStart;
  }

  /**
   * Only mouse events can start editing: with a count of 2, a double click passes and a single
   * click does not; keyboard events and null always give false.
   */
  public boolean isCellEditable (EventObject anEvent)
  {
    boolean editable = false;
    if (anEvent instanceof MouseEvent)
    {
      MouseEvent me = (MouseEvent) anEvent;
      if (me.getClickCount() >= _clickCountToStart)
        editable = true;
    }
    return editable;
  }

  public boolean shouldSelectCell (EventObject anEvent)
  {
    return true;
  }

  public boolean stopCellEditing ()
  {
    // Always reports success after notifying, so a stop is never refused.
    _fireEditingStopped();
    return true;
  }

  public void cancelCellEditing ()
  {
    _fireEditingCanceled();
  }

  public void setRowCol (int row, int col)
  {
    _row = row;
    _col = col;
  }

  public int getRow ()
  {
    return _row;
  }

  public int getCol ()
  {
    return _col;
  }
}
