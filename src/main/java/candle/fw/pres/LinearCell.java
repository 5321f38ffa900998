package candle.fw.pres;

import candle.fw.pres.adapters.PredicateCellRenderer;
import candle.fw.resources.KfwImageBundle;
import candle.kjr.trace.Function;
import candle.kjr.trace.Unit;
import candle.kjr.trace.classOf;
import candle.kjr.trace.entryOf;
import candle.kjr.util.Colors;

import java.awt.Color;
import java.awt.Component;
import java.awt.Font;
import java.io.Serializable;
import java.util.HashMap;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.SwingConstants;

/**
 * <br>
 * <br>
 * LinearCell - Holds the graphical attributes of a single cell, primarily aimed at
 * the situation event table-type UI component (EventTable).
 */

public class LinearCell implements Serializable {

  private String cellResId = null;
  private String cellText = null;
  private String cellIconAugmenter = null;
  
  private int cellCount = 1;
  private boolean cellCountEnabled = true;
  
  private Color cellBackground = Colors.tableBackground();  
  private Color cellForeground = Colors.tableText();

  private int cellPrefWidth = 0;
  
  /**
   * Initializers run in textual order, so this takes cellDefaultFont's value before the static
   * below is declared; static fields are set at class load, before any instance exists.
   */
  private Font cellFont = cellDefaultFont;
  
  public int cellID;
  /**
   * Shared, unsynchronized counter. IDs start at 1 and only identify cells in trace output.
   */
  private static int cellIDCounter = 0;
  
  public static Font cellDefaultFont = PredicateCellRenderer.textFont;
  public static Font cellDefaultBoldFont = PredicateCellRenderer.textFontBold;
  public static Font cellDefaultOperatorFont = PredicateCellRenderer.operatorFont;
  public static Color cellDefaultBackground = Color.white;
  public static Color cellDefaultForeground = Color.black;
  
  /**
   * Changing this value breaks reading of cells that were serialized earlier.
   */
  private static final long serialVersionUID = 0x40000L;
  
  /**
   * This constructor instantiates one LinearCell with no text and no icon.
   */
  
  public LinearCell() {
    //
    // Downcast to Koinonia
    //
    Function fun = unit.entry ( entryOf.Public, "LinearCell()" );
    // Pre-increment, so the first cell gets ID 1.
    cellID = ++cellIDCounter;
    if ( fun.isTracing ( classOf.Detail ) ) {
      fun.print ( "Constructing LinearCell " + cellID );
    }
    fun.exit();
  }
  
  /**
   * This constructor instantiates one LinearCell with the given text and
   * no associated icon.
   * @param cellText The text value of the cell.
   */
  
  public LinearCell ( String cellText ) {
    //
    // Downcast to Koinonia
    //
    Function fun = unit.entry ( entryOf.Public, "LinearCell(Object)" );
    cellID = ++cellIDCounter;
    if ( fun.isTracing ( classOf.Detail ) ) {
      if ( cellText == null ) {
        fun.print ( "Constructing LinearCell " + cellID +
                          " with null input object" );
      } else {
        fun.print ( "Constructing LinearCell " + cellID + 
                    " with input object: " +
                    cellText.toString() );
      }
    }
    
    this.cellText = cellText;
    fun.exit();
  }
  
  /**
   * This constructor instantiates one LinearCell with the given text and
   * an associated icon.
   * @param cellText The text value of the cell.
   * @param cellResId If the cellResId is not null, then cellText is rendered
   *        with its associated icon, which is loaded from the image bundle
   *        and cached. If cellResId is null, then just the cellText itself
   *        is rendered.
   */
  
  public LinearCell(String cellText, String cellResId ) {
    //
    // Downcast to Koinonia
    //
    Function fun = unit.entry ( entryOf.Public, "LinearCell(Object,String)" );
    cellID = ++cellIDCounter;
    if ( fun.isTracing ( classOf.Detail ) ) {
      if ( cellText == null ) {
        fun.print ( "Constructing LinearCell " + cellID +
                          " with null input object" );
      } else {
        fun.print ( "Constructing LinearCell " + cellID + 
                    " with input object: " +
                    cellText.toString() );
      }
      if ( cellResId == null ) {
        fun.print ( "Constructing LinearCell " + cellID +
                          " with null input icon resource ID" );
      } else {
        fun.print ( "Constructing LinearCell " + cellID +
                          " with icon resource ID: " +
                          cellResId );
      }
    }

    this.cellText = cellText;
    this.cellResId = cellResId;
    // The icon is loaded once per resource ID and shared by every cell through the static cache. A
    // second cell with the same ID reuses the cached icon.
    if ( cellResId != null ) {
      ImageIcon cellIcon = (ImageIcon)imageIcons.get(cellResId);
      if ( cellIcon == null ) {
         cellIcon = new ImageIcon(KfwImageBundle.getBundle().getImage( cellResId ) );
         imageIcons.put(cellResId, cellIcon);
      }
    }
    fun.exit();
  }
  
  /**
  * Return the flag to indicate whether or not the count is to be displayed.
  * @return boolean True if count will be displayed in EventTable.
  */
  
  public boolean isCellCountEnabled() {
    //
    // Downcast to Koinonia
    //
    Function fun = unit.entry ( entryOf.Public, "isCellCountEnabled()" );
    if ( fun.isTracing ( classOf.Detail ) ) {
      if ( cellCountEnabled ) {
        fun.print ( "Cell count will be displayed" ); 
      } else {
        fun.print ( "Cell count will not be displayed" );
      }
    }
    return ( (boolean)fun.exitFunction(cellCountEnabled) );
  }
  
  /**
  * Set the flag to indicate whether or not the count is to be displayed.
  * @param state true to display count.
  */
  
  public void setCellCountEnabled ( boolean state ) {
   //
   // Downcast to koinonia
   //
   Function fun = unit.entry ( entryOf.Public, "setCellCountEnabled()" );
   if ( fun.isTracing ( classOf.Detail ) ) {
     if ( state ) {
       fun.print ( "Cell count display will be enabled" );
     } else {
       fun.print ( "Cell count display will not be enabled" );
     }
   }
   cellCountEnabled = state;
   fun.exit();
  }
  
  /**
  * Return the cell count.
  * @return int The current setting of cellcount.
  */
  
  public int getCellCount() {
   //
   // Downcast to Koinonia
   //
   Function fun = unit.entry ( entryOf.Public, "getCellCount()" );
   if ( fun.isTracing ( classOf.Detail ) ) {
     fun.print ( "Current cell  count: " + cellCount );
   }
   return ( (int)fun.exitFunction( cellCount ) );
  }
  
  /**
  * Set tbe cell count.
  * @param count Set cellCount to this value.
  */
  
  public void setCellCount ( int count ) {
   //
   // Downcast to koinonia
   //
   Function fun = unit.entry ( entryOf.Public, "getCellCount()" );
   // The trace entry name here repeats getCellCount's; only the log label is affected.
   if ( fun.isTracing ( classOf.Detail ) ) {
     fun.print ( "New cell count: " + count );
   }
   // No lower bound is enforced here, unlike decrementCellCount.
   cellCount = count;
   fun.exit();
  }
  
  /**
  * Increment the cell count.
  * @param inc Increment cellCount by this value.
  * @return int The incremented cell count.
  */
  
  public int incrementCellCount ( int inc ) {
    //
    // Downcast to Koinonia
    //
    Function fun = unit.entry ( entryOf.Public, "incrementCellCount()" );
    // No overflow check; an int past its maximum wraps to negative.
    cellCount += inc;
    if ( fun.isTracing ( classOf.Detail ) ) {
      fun.print ( "Increment: " + inc +
                       "  New cell count: " + cellCount );
    }
    return (int)fun.exitFunction( cellCount );
  }
  
  /** Decrement the cell count, never going below zero.
  * @param dec Decrement cellCount by this value.
  * @return int The decremented cell count.
  */
  
  public int decrementCellCount ( int dec ) {
    //
    // Downcast to Koinonia
    //
    Function fun = unit.entry ( entryOf.Public, "decrementCellCount()" );
    // Clamped to zero after subtracting: a count of 2 decremented by 5 ends at 0, not -3. A
    // negative dec raises the count instead.
    cellCount -= dec;
    if ( cellCount < 0 ) {
      if ( fun.isTracing ( classOf.Detail ) ) {
        fun.print ( "LinearCell " + cellID +
                          " Warning: Cannot decrement " +
                               "cell count below zero" );
      }
      cellCount = 0;
    }
    if ( fun.isTracing ( classOf.Detail ) ) {
      fun.print ( "Decrement: " + dec +
                       "  New cell count: " + cellCount );
    }
    return (int)fun.exitFunction( cellCount );
  }
  
  public Color getCellBackground() {
    Function fun = unit.entry ( entryOf.Public, "getCellBackground()" );
    if ( fun.isTracing ( classOf.Detail ) ) {
      fun.print ( "Current cell background color: " +
                      cellBackground.getRed() + "," +
                      cellBackground.getGreen() + "," +
                      cellBackground.getBlue() );
    }
    return (Color)fun.exitFunction ( cellBackground );
  }
  
  public void setCellBackground ( Color color ) {
    Function fun = unit.entry ( entryOf.Public, "setCellBackground()" );
    // A null color is ignored, so the previous color stays and later getters never return null.
    if ( color == null ) {
      if ( fun.isTracing ( classOf.Detail ) ) {
        fun.print ( "Error: Input cell background color is null" );
      }
    } else {
      if ( fun.isTracing ( classOf.Detail ) ) {
        fun.print ( "New cell background color: " +
                      color.getRed() + "," +
                      color.getGreen() + "," +
                      color.getBlue() );
      }
      this.cellBackground = color;
    }
    fun.exit();
  }
  
  public Color getCellForeground() {
    Function fun = unit.entry ( entryOf.Public, "getCellForeground()" );
    if ( fun.isTracing ( classOf.Detail ) ) {
      fun.print ( "Current cell foreground color: " +
                      cellForeground.getRed() + "," +
                      cellForeground.getGreen() + "," +
                      cellForeground.getBlue() );
    }
    return (Color)fun.exitFunction ( cellForeground );
  }
  
  public void setCellForeground ( Color color ) {
    Function fun = unit.entry ( entryOf.Public, "setCellForeground()" );
    // Null is ignored for the same reason as in setCellBackground.
    if ( color == null ) {
      if ( fun.isTracing ( classOf.Detail ) ) {
        fun.print ( "Error: Input cell foreground color is null" );
      }
    } else {
      if ( fun.isTracing ( classOf.Detail ) ) {
        fun.print ( "New cell foreground color: " +
                          color.getRed() + "," +
                          color.getGreen() + "," +
                          color.getBlue() );
      }
      this.cellForeground = color;
    }
    fun.exit();
  }
  
  public Font getCellFont() {
    Function fun = unit.entry ( entryOf.Public, "getCellFont()" );
    if ( fun.isTracing ( classOf.Detail ) ) {
      fun.print ( "Current cell font: " + cellFont.toString() );
    }
    return (Font)fun.exitFunction ( cellFont );
  }
  
  public void setCellFont ( Font font ) {
    Function fun = unit.entry ( entryOf.Public, "setCellFont()" );
    // Null is ignored, so getCellFont can always call toString safely.
    if ( font == null ) {
      if ( fun.isTracing ( classOf.Detail ) ) {
        fun.print ( "Error: Input cell font is null" );
      }
    } else {
      if ( fun.isTracing ( classOf.Detail ) ) {
        fun.print ( "New cell font: " + font.toString() );
      }
      cellFont = font;
    }
    fun.exit();
  }
  
  /**
   * Return the ImageIcon to be rendered with the map value.
   * @return ImageIcon The icon to be rendered with the map value.
   */
  
  public ImageIcon getCellIcon() {
     //
     // Downcast to koinonia
     //
     Function fun = unit.entry( entryOf.Public, "getCellIcon()" );
     //
     // Get the cell icon specified by the resource ID
     //
     ImageIcon cellIcon = (ImageIcon)imageIcons.get(cellResId);
     //
     // If there is a cell icon augmenter (i.e., the specialty characters
     // that say a cell event has been acknowledged, resurfaced, or expired), 
     // override the resource ID-based cell icon with the augmenter icon.
     // If the augmenter icon is not yet in the icons store, create it now
     // from the image bundle and store it there.
     //
     if ( cellIconAugmenter != null ) {
       // The augmenter icon replaces the resource icon. When the augmenter is not in the cache and
       // is not A, F or E, null is returned even if a resource icon exists.
       cellIcon = (ImageIcon)imageIcons.get(cellIconAugmenter);
       if ( cellIcon == null ) {
         KfwImageBundle.getBundle();
         // Only these three IDs load an icon; the cache key is the augmenter ID itself.
         if ( cellIconAugmenter.equals("A")) {
           cellIcon = new ImageIcon(KfwImageBundle.getBundle().getImage( "Acknowledged_Event" ));
         } else if ( cellIconAugmenter.equals("F")) {
           cellIcon = new ImageIcon(KfwImageBundle.getBundle().getImage( "Expired_Event" ));
         } else if (cellIconAugmenter.equals("E")) {
           cellIcon = new ImageIcon(KfwImageBundle.getBundle().getImage( "Resurfaced_Event" ));
         } else { // it was something other than one of the three recognized augmenters
           // An unrecognized ID is not cached, so each call repeats the lookup and returns null.
           return (ImageIcon)fun.exitFunction( cellIcon );
         }
         imageIcons.put(cellIconAugmenter, cellIcon);
       }
     }
     return (ImageIcon)fun.exitFunction( cellIcon );
  }
  
  /**
   * Return the preferred width of the cell as a component, as computed by
   * the last call to renderCellComponent.
   * @return int The preferred width of the current cell (including padding).
   */
  
  public int getPreferredWidth() {
    Function fun = unit.entry ( entryOf.Public, "getPreferredWidth()" );
    if ( fun.isTracing ( classOf.Detail ) ) {
      fun.print ( "Retrieving preferred width: " + cellPrefWidth );
    }
    return (int)fun.exitFunction( cellPrefWidth );
  }
  
  /**
   * This method prints the current status of the instantiated cell.
   */
  
  public void dumpCell() {
    Function fun = unit.entry ( entryOf.Public, "dumpCell()" );
    if ( fun.isTracing ( classOf.Detail ) ) {
      fun.print ( "CellID ................... " + cellID );
      fun.print ( "CellPreferredWidth ....... " + cellPrefWidth );
      if ( cellResId == null ) {
        fun.print ( "CellResId ................ null" );
      } else {
        fun.print ( "CellResId ................ " + cellResId );
      }
      if ( cellText == null ) {
        fun.print ( "cellText ............... null" );
      } else {
        fun.print ( "cellText ............... " + cellText.toString() );
      }
      if ( cellCountEnabled ) {
        fun.print ( "CellCount ................ " + cellCount );
      } else {
        fun.print ( "CellCount ................ Disabled" );
      }
    fun.print ( "CellBackground ........... " + 
                     cellBackground.getRed() + "," +
                     cellBackground.getGreen() + "," +
                     cellBackground.getBlue() );
    fun.print ( "CellForeground ........... " + 
                     cellForeground.getRed() + "," +
                     cellForeground.getGreen() + "," +
                     cellForeground.getBlue() );
    }
    fun.exit();
  }
  
  /**
   * This method renders the cell into the given label.
   * @param comp The label to render into. Its border, icon, alignment,
   *        background and foreground colors and font are assigned here.
   *        The preferred width of the component is also calculated by
   *        this method.
   */
  
  public Component renderCellComponent ( JLabel comp ) {
    Function fun = unit.entry ( entryOf.Public, "renderCellComponent(JLabel)" );
    // There are 6 pixels of padding on each side. This must be set before getPreferredSize below,
    // so the border width is counted.
    comp.setBorder(BorderFactory.createEmptyBorder(0,6,0,6));
    comp.setIcon( getCellIcon () );
    comp.setHorizontalAlignment(SwingConstants.LEFT);
    comp.setBackground ( cellBackground );
    comp.setForeground ( cellForeground );
    comp.setFont ( cellFont );
    // Adds 5 more pixels to the label's own width; for example, 40 from the text and icon plus 12
    // from the border gives 57 in total. Until this method runs, the width stays 0.
    cellPrefWidth = comp.getPreferredSize().width + 5;
    return ( (Component)fun.exitFunction( comp ) );
  }
  
  /**
   * This method decorates the cell value with cell count information
   * if cellCount is enabled and the count > 1. If cell count is disabled
   * or the count is 0 or 1, no count decoration is applied.
   */
  
  public String decorateCellValue ( String val ) {
    //
    // Downcast to Koinonia
    //
    Function fun = unit.entry ( entryOf.Public, "decorateCellValue(String)" );
    // Counts of 0 or 1 leave the text unchanged. For example, "abc" with a count of 3 becomes "abc
    // (3)", with two spaces before the count.
    if ( cellCountEnabled && cellCount > 1  ) {
      if ( fun.isTracing ( classOf.Detail ) ) {
        fun.print ( "LinearCell " + cellID +
                          " Cell count enabled: " + cellCount );
      }
      String countStr = "(" + cellCount + ")";
      val = val + "  " + countStr;
    } else {
      if ( fun.isTracing ( classOf.Detail ) ) {
        fun.print ( "LinearCell " + cellID + " Cell count disabled" );
      }
    }
    return ( (String)fun.exitFunction( val ) );
  }

  /**
   * This method calls renderCellComponent and returns the rendered component.
   */
  
  public Component getCellComponent ( JLabel comp ) {
    //
    // Downcast to Koinonia
    //
    Function fun = unit.entry ( entryOf.Public, "getCellComponent( JLabel )" );
    return (Component)fun.exitFunction ( renderCellComponent ( comp ) );
  }
  
  /**
   * This method returns cellText, or an empty string when cellText is null.
   */

  @Override
  public String toString() {
    // An empty string is returned for a cell built without text or with null text.
    return cellText == null ? "" : cellText.toString();
  }

  /**
   * This setter method assigns the input value to the cellIconAugmenter
   * variable.
   * @param augmenterID The string ID to indicate which augmenter to use
   */

  public void setCellIconAugmenter ( String augmenterID ) {
    //
    // Downcast to Koinonia
    //
    Function fun = unit.entry ( entryOf.Public, "setCellIconAugmenter()" );
    // There is no validation here; unknown IDs are handled in getCellIcon.
    cellIconAugmenter = augmenterID;
    fun.exit();
  }

  //
  // KOI control unit downcast
  //
  static Unit unit = null;
  static
  {
    unit = new Unit ( "LinearCell",      //  Unit/Class name
                      "candle.fw.pres", //  Package name
                      "1.4"            //  Cmshell Mod Level
        ) ;
  }
  /**
   * A static, unsynchronized cache that is shared by all cells and never emptied. It is declared
   * after the constructors but set at class load, so they can rely on it.
   */
  private static HashMap imageIcons = new HashMap();
}
