/*
 * Stand-in for ilog.views.swing.IlvJScrollManagerView of the diagram library (ILOG JViews),
 * written from the callers in this project: a scroll pane around a diagram view.
 */
package ilog.views.swing;

import ilog.views.IlvManagerView;

import javax.swing.JScrollPane;

public class IlvJScrollManagerView extends JScrollPane
{
  private final IlvManagerView view;

  public IlvJScrollManagerView(IlvManagerView view)
  {
    super(view);
    this.view = view;
  }

  public IlvManagerView getView()
  {
    return view;
  }

  public void setHorizontalScrollBarVisible(boolean visible)
  {
    setHorizontalScrollBarPolicy(visible ? HORIZONTAL_SCROLLBAR_AS_NEEDED : HORIZONTAL_SCROLLBAR_NEVER);
  }
}
