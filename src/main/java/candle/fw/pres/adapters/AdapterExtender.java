/*
 * Wraps an Adapter's view in a panel that adds a header label at the top and a footer label in a
 * bottom sub-panel, taking text, font and border from the adapter's PBasedModel state.
 * updateComponentFromState rebuilds both areas. Each FromState method reads model properties,
 * fills gaps from the stylesheet when the adapter supports CSS, then falls back to fixed defaults,
 * and passes the result to setHeader or setFooter. Those methods resolve the text as an expression
 * through the adapter and swap in a new label. registerComponentListeners attaches an inner
 * listener to the model so that changes to header or footer properties rebuild the matching area;
 * cleanup detaches it and drops every reference.
 */
package candle.fw.pres.adapters;

import candle.fw.model.PBasedEvent;
import candle.fw.model.PBasedModel;
import candle.fw.pres.Adapter;
import candle.fw.pres.PresentationAdapter;
import candle.fw.pres.WS_Pres;
import candle.fw.pres.dialogs.SettingsPanel;
import candle.fw.util.NamedAttributeHelper;
import candle.kjr.trace.Function;
import candle.kjr.trace.Unit;
import candle.kjr.trace.classOf;
import candle.kjr.trace.entryOf;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Font;

import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingConstants;
import javax.swing.border.BevelBorder;
import javax.swing.border.Border;

/**
 * Decorates a ComponentAdapter with Header and Footer capabilities.
 *
 */
public class AdapterExtender extends SettingsPanel
{
    /**
     * Trace unit shared by all instances; each traced method opens a Function from it and calls
     * exit before returning.
     */
    static Unit unit = null;
    static 
    {
        unit = new Unit("AdapterExtender", "candle.fw.pres.adapters", "1.13");
    }
    
    /**
     * The header currently in the NORTH slot, or null; removePreviousHeader needs this reference
     * to take the old one out.
     */
    protected JComponent header;
    /**
     * Source of the model state and of expression resolution; while it is null the FromState
     * methods only trace an error and return.
     */
    private Adapter adapter;
    private JLabel footer;
    /**
     * Sits in the SOUTH slot and uses its own BorderLayout, so footer pieces can be placed and
     * removed by constraint; it is null after cleanup.
     */
    private JPanel footerPane;
    
    /**
     * Kept so deregisterComponentListeners can remove the same instance that was added.
     */
    ExtendedPropertyListener listener;
    
    /**
     * One lowered bevel border, shared by the header and footer whenever their border flag is set.
     */
    static Border border = new BevelBorder(BevelBorder.LOWERED, Color.gray,
                                         Color.darkGray);

  /**
   * Construct an adapter
   */

  public AdapterExtender ()
  {
    // Leaves the adapter unset; setAdapter must supply one before the FromState methods can do
    // anything.
    Function func = unit.entry(entryOf.Public, "AdapterExtender()");
    adapter = null;
    // BorderLayout is required because the header goes to NORTH and the footer panel to SOUTH.
    setLayout(new BorderLayout());
    footerPane = new JPanel(new BorderLayout());
    add (footerPane, BorderLayout.SOUTH);
    func.exit();
  }

  
  /**
   * Only swaps the reference; a listener already registered stays on the old adapter's model.
   */
  void setAdapter(Adapter a) {
      this.adapter = a;
  }
  final Adapter getAdapter() {
      return this.adapter;
  }

  /**
   * Construct an adapter
   */
  public AdapterExtender (Adapter a)
  {
      // Same layout setup as the no-argument constructor, but with the adapter bound at once.
      Function func = unit.entry(entryOf.Public, "AdapterExtender(Adapter)");
      adapter = a;
      setLayout(new BorderLayout());
      footerPane = new JPanel(new BorderLayout());
      add (footerPane, BorderLayout.SOUTH);
      func.exit();
  }

  public void updateComponentFromState()
  {
    Function func = unit.entry(entryOf.Public, "updateComponentFromState()");
    // Header first, then footer; each removes its old component before reading the model.
    setHeaderFromState ();
    setFooterFromState ();
    func.exit();
  }

  /**
   * Builds and installs a header only when show is true and the text is non-empty both before and
   * after expression resolution; otherwise an existing header is left as it is.
   */
  public void setHeader (boolean show, boolean border,
                         String text, String fontName,
                         int fontStyle, int fontSize)
  {
    Function func = unit.entry(entryOf.Public, "setHeader(boolean,boolean,String,String,int,int)");
    if (func.isTracing(classOf.Detail)) {
        func.print ("showText = " + show);
        func.print ("showBorder = " + border);
        func.print ("text = " + text);
    }

    if (show && text != null && text.length() > 0)
      {
        try 
        {
            // If resolution throws, the raw text is kept and still shown; a resolver that returns
            // null or an empty string suppresses the header.
            text = adapter.resolveExpression (text);
        }
        catch (Exception e)
        {
            if (func.isTracing(classOf.Error)) func.print ("Could not resolve expression >" + text + "<, exception raised: " + e);
        }
        if (text != null && text.length() > 0)
        {
          // Detaches the old label so the field and the panel refer only to the new one.
          removePreviousHeader ();
          header = createHeaderComponent(text);
          // set the font first so if size changes layout not broke
          header.setFont(new Font(fontName,fontStyle,fontSize));
          if (border)
            header.setBorder
              (AdapterExtender.border);
          add (header, BorderLayout.NORTH);
          // Revalidate is needed so the layout is recomputed for the new label's size.
          revalidate ();
          repaint ();
        }
      }
    func.exit();
  }

    /**
     * Extensions may wish to override this to create a more complex header.
     */
    protected JComponent createHeaderComponent(String text )
    {
        return new JLabel (text, SwingConstants.CENTER);
    }

    public void setHeaderFromState()
    {
        Function func = unit.entry(entryOf.Public, "setHeaderFromState()");

        // Without an adapter there is no model to read, so the method returns before touching the
        // current header.
        if(adapter == null)
        {
            if (func.isTracing(classOf.Error)) func.print("Associated adapter is null; unable to update header.");
            func.exit();
            return;
        }

        // The old header goes before the model is checked, so a null model or a missing flag
        // leaves no header at all.
        removePreviousHeader ();
        PBasedModel model = (PBasedModel)adapter.getState();
        if(model != null)
        {
            Boolean b = null;
            String headerText = null, fontName = null;
            Integer fontStyle = null, fontSize = null;
            
            /*
             * Retrieve all the header properties we are interested in processing
             */
            b = (Boolean)model.getProperty("-4203a", true);

            // A missing -4203a property skips the header; when it is present its value becomes
            // setHeader's show flag, so FALSE also yields no header.
            if(b != null)
            {
                //set the header text
                headerText = NamedAttributeHelper.getHEADER_TEXTorOverride(model);
                // Falls back to the adapter's name when the model gives no header text; if both
                // are null, no header is built.
                if (headerText == null)
                {
                    headerText = NamedAttributeHelper.getNAMEorOverride(adapter);
                }
                if (headerText != null)
                {
                    Boolean header_BORDER = (Boolean)model.getProperty("-4204", true);

                    fontName = (String)model.getProperty("-4206", true);
                    fontStyle = (Integer)model.getProperty("-4208", true);
                    fontSize = (Integer)model.getProperty("-4207", true);
                    boolean useCSS = false;
                    // CSS is considered only for PresentationAdapter instances that report support
                    // for it.
                    if(adapter instanceof PresentationAdapter )
                    {
                        useCSS = ((PresentationAdapter)adapter).cssSupported();
                    }
                    // USE_CSS defaults to true when the model does not define it, so CSS is used
                    // whenever the adapter supports it.
                    boolean useCSSOverride = ((Boolean)model.getProperty("USE_CSS", Boolean.TRUE)).booleanValue();

                    // If enabled, CSS values fill in the attribute values the model leaves unset.

                    if(useCSS && useCSSOverride)
                    {
                        // Reads the table.header style entry; only fields the model left null are
                        // taken from it.
                        WS_Pres presInfo = new WS_Pres("table.header", null);
                        if(fontName == null)
                            fontName = presInfo.getStringValue("font", null);
                        // A size in neither the model nor the stylesheet reads as 16 points.
                        if(fontSize == null)
                            fontSize = new Integer(presInfo.getIntValue("font-size", 16));
                        String fontstyle = presInfo.getStringValue("font-style", null);
                        if(fontstyle != null && fontStyle == null)
                        {
                            // A font-style entry gives the style only when the model has none.
                            fontStyle = new Integer(WS_Pres.getFontStyle(fontstyle));
                        }
                    }

                    // If our attributes are not yet known by CMS, preassign attr defaults

                    if(header_BORDER == null)
                        header_BORDER = Boolean.FALSE;
                    // Last fallbacks are no border, Serif, bold and 16 points; a model that sets
                    // only size 12, with CSS off, ends as Serif bold 12 with no border.
                    if(fontName == null)
                        fontName = new String("Serif");
                    if(fontStyle == null)
                    {
                        fontStyle = new Integer(Font.BOLD);
                    }
                    if(fontSize == null)
                    {
                        fontSize = new Integer(16);
                    }

                    // Every boxed value has been defaulted by now, so unboxing here cannot hit a
                    // null.
                    setHeader(b.booleanValue(), header_BORDER.booleanValue(), headerText, fontName, fontStyle.intValue(), fontSize.intValue());
                }
            }
        }
        else
        {
            if (func.isTracing(classOf.Error)) func.print ("Associated adapter state is null; unable to update header.");
        }
        func.exit();
    }

    /**
     * Clears only the CENTER slot that text footers use and forgets the label; components placed
     * at other positions through setFooter(JComponent, Object) remain.
     */
    protected final void removePreviousFooter ()
    {
        removePreviousFooter (BorderLayout.CENTER);
        footer = null;
    }

    
  /**
   * Lets callers clear any BorderLayout position of footerPane; it does nothing after cleanup has
   * nulled the pane or when that slot is empty.
   */
  public final void removePreviousFooter (Object constraints)
  {
    if (footerPane != null)
    {
      Component c = ((BorderLayout)footerPane.getLayout()
       ).getLayoutComponent (constraints);
      if (c != null)
        footerPane.remove (c);
    }
  }


    protected final void removePreviousHeader ()
    {
        // Checks for null so the method can be called when no header exists.
        if (header != null)
        {
            remove (header);
            header = null;
        }
    }

  public void setFooter (boolean show, boolean border,
                         String text, String fontName,
                         int fontStyle, int fontSize)
  {
    Function func = unit.entry(entryOf.Public, "setFooter(boolean,String,String,int,int)");

    // replace MKTIME with TIMEFORMAT before resolving the expression
    if (show && text != null && text.length() > 0) 
      {
        // Every occurrence is replaced before resolution, so a text such as MKTIME(x) is resolved
        // as TIMEFORMAT(x).
        if (text != null && text.indexOf("MKTIME") >= 0) {
          text = text.replaceAll ("MKTIME",
                                  "TIMEFORMAT");
          if (func.isTracing(classOf.Detail)) func.print("reset expression to:  " + text);
        }

        try
        {
          // As in setHeader, a failed resolution keeps the raw text, and a null or empty result
          // shows no footer.
          text = adapter.resolveExpression (text);
        }
        catch (Exception e)
        {
          if (func.isTracing(classOf.Error)) func.print ("Could not resolve expression >" + text + "<, exception raised: " + e);
        }

        if (text != null && text.length() > 0)
          {
            removePreviousFooter ();
            footer = new JLabel (text, SwingConstants.CENTER);
            // set font before setting in panel in case size changes layout
            footer.setFont (new Font (fontName, fontStyle, fontSize));
            if (border)
              footer.setBorder (AdapterExtender.border);
            // Goes through the public placement method, so a subclass overriding it also sees the
            // text footer.
            setFooter (footer, BorderLayout.CENTER);
            revalidate ();
            repaint ();
          }
      }
    func.exit();
  }

  
  /**
   * Adds to footerPane at the given BorderLayout constraint; must not be called after cleanup,
   * which nulls footerPane.
   */
  public void setFooter (JComponent fc, Object place)
  {
    footerPane.add (fc, place);
  }

  public void setFooterFromState()
  {
      Function func = unit.entry(entryOf.Public, "setFooterFromState()");

      if(adapter == null)
      {
          if (func.isTracing(classOf.Error)) func.print("Associated adapter is null; unable to update footer.");
          func.exit();
          return;
      }

      // As with the header, the old footer is removed first, so a missing model or flag leaves the
      // CENTER slot empty.
      removePreviousFooter();
      PBasedModel model = (PBasedModel)adapter.getState();
      if(model != null)
      {
          Boolean b = null;
          String headerText = null, fontName = null;
          Integer fontStyle = null, fontSize = null;

          /*
          * Retrieve all the footer properties we are interested in processing
          */
          b = (Boolean)model.getProperty("-4209", true);

          // Unlike the header, there is no fallback to the adapter name: without footer text
          // nothing is shown.
          if(b != null)
          {
              //set the footer text
              headerText = NamedAttributeHelper.getFOOTER_TEXTorOverride(model);
              if (headerText != null)
              {
                  Boolean header_BORDER = (Boolean)model.getProperty("-4248", true);

                  fontName = (String)model.getProperty("-4211", true);
                  fontStyle = (Integer)model.getProperty("-4213", true);
                  fontSize = (Integer)model.getProperty("-4212", true);
                  boolean useCSS = false;
                  if(adapter instanceof PresentationAdapter )
                  {
                      useCSS = ((PresentationAdapter)adapter).cssSupported();
                  }
                  boolean useCSSOverride = ((Boolean)model.getProperty("USE_CSS", Boolean.TRUE)).booleanValue();

                  // If enabled, CSS values fill in the attribute values the model leaves unset.

                  if(useCSS && useCSSOverride)
                  {
                      // Reads the table.footer style entry to fill font fields the model left
                      // unset.
                      WS_Pres presInfo = new WS_Pres("table.footer", null);
                      if(fontName == null)
                          fontName = presInfo.getStringValue("font", null);
                      if(fontSize == null)
                          fontSize = new Integer(presInfo.getIntValue("font-size", 16));
                      String fontstyle = presInfo.getStringValue("font-style", null);
                      if(fontstyle != null && fontStyle == null)
                      {
                          fontStyle = new Integer(WS_Pres.getFontStyle(fontstyle));
                      }
                  }

                  // If our attributes are not yet known by CMS, preassign attr defaults

                  if(header_BORDER == null)
                      header_BORDER = Boolean.FALSE;
                  if(fontName == null)
                      fontName = new String("Serif");
                  if(fontStyle == null)
                  {
                      fontStyle = new Integer(Font.BOLD);
                  }
                  if(fontSize == null)
                  {
                      fontSize = new Integer(16);
                  }

                  // Same defaults as the header: no border, Serif, bold, 16 points.
                  setFooter(b.booleanValue(), header_BORDER.booleanValue(), headerText, fontName, fontStyle.intValue(), fontSize.intValue());
              }
          }
      }
      else
      {
          if (func.isTracing(classOf.Error)) func.print ("Associated adapter state is null; unable to update footer.");
      }
      func.exit();
  }

  /**
   * Needs a non-null adapter whose state is a model; any exception while reaching the model is
   * swallowed and leaves no listener registered.
   */
  public void registerComponentListeners()
  {
    if(adapter != null)
    {
      try
      {
        PBasedModel model = (PBasedModel)adapter.getState();
        if(model != null)
        {
          listener = new ExtendedPropertyListener();
          model.addPBasedListener(listener);
        }
      }
      catch(Exception e)
      {
      }
    }
  }

  /**
   * Removes only the instance stored in listener.
   */
  public void deregisterComponentListeners()
  {
    if(adapter != null)
    {
      try
      {
        PBasedModel model = (PBasedModel)adapter.getState();

        if(model != null && listener != null)
          model.removePBasedListener(listener);
      }
      catch(Exception e)
      {
      }
    }
  }
  
  /**
   * Deregisters before nulling the adapter, because deregistration needs the adapter to reach the
   * model; afterwards the panel is empty and the FromState methods return early.
   */
  public void cleanup ()
  {
    Function func = unit.entry(entryOf.Public, "cleanup()");
    deregisterComponentListeners();
    if (footerPane != null)
      footerPane.removeAll();
    header = null;
    footer = null;
    footerPane = null;
    listener = null;
    adapter = null;
    removeAll();
    func.exit();
  }


  /**
   * Rebuilds the header or footer when the model reports an added or changed property; removals
   * are ignored.
   */
  protected class ExtendedPropertyListener implements PBasedModel.Listener
  {
    public void propertyAdded(PBasedEvent event)
    {
      Function func = unit.entry(entryOf.Public, "propertyChanged(PBasedEvent)");
      refreshProperties(event);
      func.exit();
    }

    public void propertyRemoved(PBasedEvent event)
    {
    }

    public void propertyChanged(PBasedEvent event)
    {
      Function func = unit.entry(entryOf.Public, "propertyChanged(PBasedEvent)");
      refreshProperties(event);
      func.exit();
    }

    private void refreshProperties(PBasedEvent event)
    {
      Function func = unit.entry(entryOf.Public, "refreshProperties(PBasedEvent)");
      if(event != null)
      {
              // The event's -15030 element holds the id of the modified property, and that id
              // selects the area to rebuild.
              String modifiedID = (String)event.getPropertyElement("-15030").getValue();
      
              // Header-related ids rebuild the header and force a full relayout and repaint; ids
              // in neither group change nothing.
              if(       modifiedID.equals("-4203a")
                      || modifiedID.equals("-4204")
                          || modifiedID.equals("-1022")
                          || modifiedID.equals("-4205")
                          || modifiedID.equals("-4206")
                          || modifiedID.equals("-4207")
                      || modifiedID.equals("-4208")
                      )
              {

                  AdapterExtender.this.setHeaderFromState();
                  AdapterExtender.this.invalidate();
                  AdapterExtender.this.validate();
                  AdapterExtender.this.repaint();
              }
              else if (modifiedID.equals("-4209")
                          || modifiedID.equals("-4248")
                          || modifiedID.equals("-4210")
                          || modifiedID.equals("-4211")
                          || modifiedID.equals("-4212")
                          || modifiedID.equals("-4213")
                          )
              {
                  // Footer-related ids go through the same rebuild, relayout and repaint sequence,
                  // but for the footer.
                  AdapterExtender.this.setFooterFromState();
                  AdapterExtender.this.invalidate();
                  AdapterExtender.this.validate();
                  AdapterExtender.this.repaint();
              }
      }
      func.exit();
    }
  }

}
