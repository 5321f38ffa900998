/*
 * Swing panel that hosts a topology viewer built from the adapter's product, with an optional
 * status line along the bottom. The constructor creates the viewer with the product's initial
 * properties, layers the adapter's state properties at index 1, and only then realizes and adds
 * the viewer's component. Right-clicks on the status line are forwarded to the viewer's callbacks
 * as a context-menu request with an empty content list. objectHouseKeeping removes both components
 * and drops the references.
 */
package candle.fw.pres.adapters.topo;

import candle.fw.pres.adapters.TopologyAdapter;
import candle.fw.pres.adapters.topo.reuse.RuStatusLine;

import com.ibm.ps.reuse.gen.IRuHouseKeeping;
import com.ibm.ps.tv.api.ITvApp;
import com.ibm.ps.tv.api.ITvViewer;
import com.ibm.ps.tv.api.TvViewerContentList;
import com.ibm.ps.tv.api.TvViewerProperties;

import java.awt.BorderLayout;
import java.awt.event.MouseEvent;

import javax.swing.JPanel;

public class TopologyPanel extends JPanel
                           implements IRuHouseKeeping,
                                      RuStatusLine.ContextMenuListener
{
  /**
   * Constructor
   * @param adapter the adapter supplying the product and viewer properties
   */
  public TopologyPanel(TopologyAdapter adapter)
  {
    super(new BorderLayout());
    TopologyBasedProduct product = adapter.getProduct();

    ITvApp appSingleton = product.getAppSingleton(adapter);
    viewer_ = appSingleton.createViewer(appSingleton.getLocale(),
                                        adapter,
                                        product.getInitialViewerProperties(adapter));

    TvViewerProperties stateVP = adapter.getStateViewerProperties();

    viewer_.getViewerProperties().insertLayer(stateVP, 1);

    // after setting the VPs
    viewer_.realizeGuiComponent();

    add(viewer_.getGuiComponent(), BorderLayout.CENTER);

    // instantiate status line if product supports it;
    // no status line for the properties preview
    status_ = (adapter.isPropertiesPreview()) ? null : product.makeStatusLine();

    // status_ is null for properties previews or when the product makes no status line, and every
    // status-line method checks for this.
    if (status_ != null)
    {
      add(status_, BorderLayout.PAGE_END);
      status_.setContextMenuListener(this);
    }
  }

  // from RuStatusLine.ContextMenuListener
  public void slotRequestedContextMenu(MouseEvent e)
  {
    ITvViewer viewer = getViewer();
    // The empty content list passes no elements, so the request does not refer to any selected
    // element.
    viewer.getViewerCallbacks().contextMenuRequested(new TvViewerContentList(), e);
  }

  public final ITvViewer getViewer()
  {
    return viewer_;
  }

  public final RuStatusLine getStatusLine()
  {
    return status_;
  }

  /**
   * Does nothing without a status line; the argument sets its visibility.
   */
  public final void showStatusLine(boolean typeOfView)
  {
    if (usingStatusLine() == true)
    {
      status_.setVisible(typeOfView);
    }
  }

  public final boolean usingStatusLine()
  {
    return (status_ == null ? false : true);
  }

  // from IRuHouseKeeping
  public final void objectHouseKeeping()
  {
    // After this, getViewer and getStatusLine return null and usingStatusLine returns false.
    removeAll();
    viewer_ = null;
    status_ = null;
  }


  private ITvViewer viewer_;
  private RuStatusLine status_;
}
