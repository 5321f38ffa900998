package candle.fw.pres.dialogs;

import candle.fw.model.PBasedModel;
import candle.fw.pres.adapters.BrowserAdapter;
import candle.fw.pres.adapters.ToolBarAdapter;
import candle.kjr.JR_Utility;
import candle.kjr.trace.Function;
import candle.kjr.trace.Unit;
import candle.kjr.trace.entryOf;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Frame;
import java.awt.Rectangle;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.JDialog;

/**
 * <p>
 * Clients can use this to display a url for help etc in a Browser.
 * <P>
 */

public class ICEBrowserDialog extends JDialog
{
  static Unit unit = null;


  static
  {
    unit = new Unit ("ICEBrowserDialog", "candle.fw.pres.adapters", "1.9");
  } // static


  private static final String IBMCopyright = "Licensed Materials-Property of Example Corp\n" +
                                             "5724-C04\n"                          +
                                             "Copyright Example Corp 1998,2021 All Rights Reserved\n" +
                                             "US Govt Users Restricted Rights-Use,duplication or\n" +
                                             "disclosure restricted by GSA ADP Schedule Contract w/Example Corp";


  private BrowserAdapter browser;
  private ToolBarAdapter toolBar;
  private PBasedModel.Listener propertyListener;


  /**
   * <br>Called by client for constructing the ICEBrowserDialog Object, as a modal dialog.
   * <b>Example:</b><br>
   *    <pre>
   *  ICEBrowserDialog browser = new ICEBrowserDialog(title,url);
   *  browser.activate();
   *    </pre>
   * @param  title  dialog title
   * @param  url    URL
   */
  public ICEBrowserDialog (String title, String url)
  {
    this (title,url,false);
  } // ICEBrowserDialog(String,String)


  /**
   * <br>Called by client for constructing the ICEBrowserDialog Object, as a modal dialog.
   * <b>Example:</b><br>
   *    <pre>
   *  ICEBrowserDialog browser = new ICEBrowserDialog(title,url);
   *  browser.activate();
   *    </pre>
   * @param  title  dialog title
   * @param  url    URL
   * @param  text true for having text display area
   */
  public ICEBrowserDialog (String title, String url, boolean text)
  {
  	this(title,url,text,false);
  } // ICEBrowserDialog(String,String,boolean)

  public ICEBrowserDialog(String title,String url,boolean text,boolean nonmodal )
  {
    // The dialog is always built modal with no owner frame; the nonmodal flag only relaxes
    // modality later, after the browser is set up.
    super ( (Frame) null, title, true);
    Function f = null;
    f = unit.entry (entryOf.Public, "ICEBrowserDialog(String,String, boolean, boolean)");

    // The closing handler dereferences browser only when the try block managed to create it;
    // if construction failed, closing the window skips the browser teardown.
    addWindowListener (new WindowAdapter()
    {
      public void windowClosing (WindowEvent e)
      {
        if (browser == null)
          return;
        browser.deregisterComponentListeners();
        browser.end();
      }


      /**
       * <br>On this event, the window listener is removed.
       * @param e the window event
       */
      public void windowClosed (WindowEvent e)
      {
        // Removing the listener once the window is closed drops the dialog's reference to this
        // anonymous handler.
        e.getWindow().removeWindowListener (this);
      }
    });

    // Any failure while building the browser is only traced, so the constructor still returns a
    // dialog that may be empty or only partly built.
    try
    {
      browser = nonmodal ? new BrowserAdapter(url,true) : new BrowserAdapter(url);
      browser.setHomeURL(url);
      browser.registerComponentListeners();
      getContentPane().setLayout(new BorderLayout());
      getContentPane().add ( (Component) browser.getComponent(), BorderLayout.CENTER);

      // Text mode renders the url as text and gets no toolbar; otherwise the browser state is
      // refreshed before the mini toolbar is built from it.
      if (text)
      {
        browser.renderText(url);
        setTitle(title);
      }
      else
      {
        browser.updateComponentFromState();

        toolBar = browser.buildMiniToolBar();
        getContentPane().add ( (Component) toolBar.getComponent(), BorderLayout.NORTH);
      } // if

      if (nonmodal)
        setModal(false);


      // The size is taken from the screen under the mouse pointer, so on multi-monitor setups the
      // dialog opens where the user is working.
      Rectangle rect = JR_Utility.getGraphicsConfigurationForCurrentMousePosition().getBounds();
      // Dividing before multiplying keeps integer math; a 1920x1080 screen gives 1440x810.
      setSize(rect.width / 4 * 3, rect.height / 4 * 3);
      JR_Utility.centerComponentOnScreen(this, null, rect);
    }
    catch (Exception ex)
    {
      f.print(ex,true);
    } // try


    f.exit();
  } // ICEBrowserDialog


  /**
   * Resetting the home URL first means the toolbar's home action returns to the page most recently
   * requested here.
   */
  public void gotoLocation(String url)
  {
    Function f = null;
    f = unit.entry (entryOf.Public, "gotoLocation()");

    browser.setHomeURL(url);
    browser.gotoLocation(url);

    f.exit();
  } // gotoLocation


  /**
   * <br>Invoked to activate the ICEBrowserDialog.
   */
  public void activate()
  {
    Function f = null;
    f = unit.entry (entryOf.Public, "activate()");

    // Calling setVisible only when not already showing avoids re-entering a modal loop; toFront
    // still raises a dialog that is already open.
    if (!isShowing())
      setVisible(true); // when modal, this will not return until the dialog is dismissed
    toFront();

    f.exit();
  } // activate


  /**
   * <br>Invoked to cleanup resources associated with this adapter.
   *     Can be used for explicit cleanup also.
   */
  public void cleanup()
  {
    Function f = null;
    f = unit.entry (entryOf.Public, "cleanup()");

    // Safe to call when construction failed before the browser was created.
    if (browser != null)
      browser.cleanup();

    f.exit();
  } // cleanup
} // ICEBrowserDialog
