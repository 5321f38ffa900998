package candle.fw.pres.adapters.topo.toolbar;

import candle.fw.model.PropertySet;
import candle.fw.pres.adapters.TopologyAdapter;
import candle.fw.pres.adapters.ToolBarAdapter;
import candle.fw.pres.ResourceGroup;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JButton;

/**
 * Back and forward through the places a topology view has been moved to, like a browser's
 * history. What a place is, and how the view goes there, a product decides in its subclass; the
 * view's tool bar gets the back and forward buttons.
 */
public abstract class Navigation
{
  /** Key of the navigation in the view's UI context. */
  public static final String UI_CONTEXT_KEY = Navigation.class.getName();

  private static final String KEY_BACK = "navBack";
  private static final String KEY_FORWARD = "navForward";

  protected final TopologyAdapter adapter_;
  /**
   * These are the places to go back to, the latest last. The forward list holds the places left by
   * back, also with the latest last.
   */
  private ArrayList back_ = new ArrayList();
  private ArrayList forward_ = new ArrayList();
  private JButton backButton_;
  private JButton forwardButton_;

  protected Navigation(TopologyAdapter adapter)
  {
    adapter_ = adapter;
  }

  /** The place the view shows now ("" for where it started). */
  protected abstract String currentLocation();

  /** Moves the view to a place. */
  protected abstract void showLocation(String location);

  /** Moves the view to a place; the place it leaves is the one to go back to. */
  public final void navigate(String location)
  {
    String from = currentLocation();
    // Null or the current place is not a move, and it leaves the history as it is.
    if (location == null || location.equals(from))
    {
      return;
    }
    back_.add(from);
    // A new move drops the forward history, as in a browser.
    forward_.clear();
    showLocation(location);
    updateButtons();
  }

  public final boolean canGoBack()
  {
    return !back_.isEmpty();
  }

  public final boolean canGoForward()
  {
    return !forward_.isEmpty();
  }

  public final void back()
  {
    step(back_, forward_);
  }

  public final void forward()
  {
    step(forward_, back_);
  }

  private void step(List from, List to)
  {
    if (!from.isEmpty())
    {
      // The current place goes onto the other list before the move. For example, back from C with
      // a back list of [A, B] shows B and leaves back [A] and forward [C].
      to.add(currentLocation());
      showLocation((String) from.remove(from.size() - 1));
      updateButtons();
    }
  }

  /** Adds the back and forward buttons to the view's tool bar. */
  public void contributeToToolbar()
  {
    ToolBarAdapter toolBar = adapter_.getToolBarAdapter();
    backButton_ = makeButton("BACK_ARROW", new ActionListener()
    {
      public void actionPerformed(ActionEvent e)
      {
        back();
      }
    });
    forwardButton_ = makeButton("FORWARD_ARROW", new ActionListener()
    {
      public void actionPerformed(ActionEvent e)
      {
        forward();
      }
    });
    toolBar.addComponent(backButton_);
    toolBar.addComponent(forwardButton_);
    updateButtons();
  }

  private JButton makeButton(String resId, ActionListener action)
  {
    ResourceGroup rg = new ResourceGroup(resId);
    String text = rg.getText();
    String tip = rg.getText(ResourceGroup.SHORT);
    JButton b = new JButton(rg.getIcon());
    // The button gets text only when it has no usable icon, so it never comes out blank.
    if (b.getIcon() == null || b.getIcon().getIconWidth() <= 0)
    {
      b.setText(text != null ? text : resId);
    }
    b.setName(resId);
    b.setFocusable(false);
    adapter_.setAccessibilityInfo(b, text != null ? text : resId, tip != null ? tip : text);
    b.addActionListener(action);
    return b;
  }

  private void updateButtons()
  {
    // There are no buttons until contributeToToolbar, which makes both of them, so checking one is
    // enough.
    if (backButton_ != null)
    {
      backButton_.setEnabled(canGoBack());
      forwardButton_.setEnabled(canGoForward());
    }
  }

  public void saveToCache(PropertySet cache)
  {
    // Copies are stored, so later moves do not change what the cache holds.
    cache.putProperty(KEY_BACK, new ArrayList(back_));
    cache.putProperty(KEY_FORWARD, new ArrayList(forward_));
  }

  public void restoreFromCache(PropertySet cache)
  {
    // Only a cache holding a back list is restored, and its forward list is taken to have been
    // saved with it, as saveToCache does.
    if (cache.containsProperty(KEY_BACK))
    {
      back_ = new ArrayList((List) cache.getProperty(KEY_BACK));
      forward_ = new ArrayList((List) cache.getProperty(KEY_FORWARD));
      updateButtons();
    }
  }
}
