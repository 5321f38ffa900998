/*
 * Defines a Metal-based look and feel by filling three stages of the defaults table: system
 * colors, the UI class for each component type, and per-component values; Swing builds the table
 * by calling initClassDefaults, initSystemColorDefaults and initComponentDefaults in turn. The
 * gradient arrays and colors put under keys such as Button.gradient are later read by the Tivoli
 * UI classes, which is how the shared palette reaches them. Icons are loaded from an images folder
 * beside this class, with an error icon as fallback, and disabled image icons are turned gray and
 * partly transparent by a pixel filter. Constructing an instance installs a theme whose text fonts
 * are all plain 12-point Dialog.
 */
package com.ibm.tivoli.plaf;

import candle.fw.resources.KfwImageBundle;

import java.awt.Color;
import java.awt.Font;
import java.awt.Toolkit;
import java.awt.image.FilteredImageSource;
import java.awt.image.ImageFilter;
import java.awt.image.ImageProducer;
import java.awt.image.RGBImageFilter;

import javax.swing.BorderFactory;
import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JComponent;
import javax.swing.UIDefaults;
import javax.swing.border.Border;
import javax.swing.plaf.BorderUIResource;
import javax.swing.plaf.ColorUIResource;
import javax.swing.plaf.FontUIResource;
import javax.swing.plaf.IconUIResource;
import javax.swing.plaf.InsetsUIResource;
import javax.swing.plaf.basic.BasicBorders;
import javax.swing.plaf.basic.BasicIconFactory;
import javax.swing.plaf.metal.DefaultMetalTheme;
import javax.swing.plaf.metal.MetalLookAndFeel;

/**
 * L&F implementation for IBM Tivoli
 * 
 */
@SuppressWarnings("serial")
public class TivoliLookAndFeel extends MetalLookAndFeel
{   
    /**
     * Returned by both getName and getID, so the display name and the identifier are the same
     * string.
     */
    private final static String NAME = "Tivoli";
    /**
     * Prefix joined to each short class name in initClassDefaults, giving the fully qualified name
     * UIManager loads.
     */
    private final static String PACKAGENAME = "com.ibm.tivoli.plaf.";
    /**
     * Resolved by Class.getResource relative to this class's package, so images are looked up
     * under com/ibm/tivoli/plaf/images/.
     */
    private final static String IMGPATH = "images/";
    private final static String VERSION = "1.0.0";

    /**
     * The RGB value is assembled from its three bytes: 0xF9 * 65536 + 0xBA * 256 + 0x42 equals
     * 0xF9BA42; selectionColor below is built the same way.
     */
    private final static ColorUIResource focusColor = new ColorUIResource(new Color(0xF9 * 256 * 256 + 0xBA * 256 + 0x42));
    private final static ColorUIResource selectionColor = new ColorUIResource(new Color(0xB8 * 256 * 256 + 0xCF * 256 + 0xE5));
    /**
     * The true flag makes the top byte an alpha: 0x80 is 128 of 255, about half opacity, over the
     * same RGB as selectionColor, so menu highlights let the background show through.
     */
    private final static ColorUIResource menuSelectionColor = new ColorUIResource(new Color(0x80B8CFE5, true));
    /**
     * ColorUIResource marks the value as a look-and-feel default, which Swing may replace on a
     * later look-and-feel change, unlike colors set by application code.
     */
    private final static ColorUIResource controlColor = new ColorUIResource(0xEBEBEB);
    private final static ColorUIResource highlightColor = new ColorUIResource(0x8CB3DA);

    private final static ColorUIResource black = new ColorUIResource(Color.BLACK);
    private final static ColorUIResource white = new ColorUIResource(Color.WHITE);
    private final static ColorUIResource ltGray = new ColorUIResource(Color.LIGHT_GRAY);
    private final static ColorUIResource gray = new ColorUIResource(Color.GRAY);

    private final static Border marginBorder = new BasicBorders.MarginBorder();
    /**
     * The outer empty border adds 3 pixels on each side, and the inner margin border adds the
     * button's own margin inside that.
     */
    private final static Border buttonBorder = new BorderUIResource.CompoundBorderUIResource(BorderFactory.createEmptyBorder(3, 3, 3, 3), marginBorder);
    private final static Border textFieldBorder = BasicBorders.getTextFieldBorder(); 
    private final static Border splitPaneDividerBorder = BasicBorders.getSplitPaneDividerBorder();

    /**
     * These arrays are put into the defaults table as they are, so the UI classes that read them
     * get these same array objects; the button UI reads index 2 for its outline, which each
     * three-color array provides.
     */
    private static Color standardGradient[] = new Color [] {new Color(0xe5e5e5), new Color(0xb3b3b3), new Color(0x999999)}; 
    private static Color selectedGradient[] = new Color [] {new Color(0xe6f1fe), new Color(0x75a3d1), new Color(0x4D6F80)}; 
    private static Color rolloverGradient[] = new Color [] {new Color(0xCCCCCC), new Color(0xFEFEFE), new Color(0x6390A6), new Color(0xCCDEF0), new Color(0xAED6FF)}; 
    private static Color toolbarGradient[] = new Color [] {new Color(0xf2f2f2), new Color(0xcbcbcb), new Color(0x999999)}; 
    
        
    /**
     * setCurrentTheme is static on MetalLookAndFeel, so creating an instance sets the theme for
     * the Metal look and feel as a whole, not just for this instance; the theme's fonts then feed
     * the Metal defaults.
     */
    public TivoliLookAndFeel() {
        setCurrentTheme(new TivoliMetalTheme());
    }

    /*
     * @see javax.swing.plaf.metal.MetalLookAndFeel#isNativeLookAndFeel()
     */
    public boolean isNativeLookAndFeel() {
        // Reports a cross-platform look and feel rather than one that mimics the host desktop.
        return false;
    }
    
    /*
     * @see javax.swing.plaf.metal.MetalLookAndFeel#isSupportedLookAndFeel()
     */
    public boolean isSupportedLookAndFeel() {
        // Returning true lets UIManager install it on any platform.
        return true;
    }
    
    /*
     * @see javax.swing.plaf.metal.MetalLookAndFeel#getDescription()
     */
    public String getDescription() {
        return "IBM Tivoli Look and Feel";
    }

    /*
     * @see javax.swing.plaf.metal.MetalLookAndFeel#getName()
     */
    public String getName() {
        return NAME;
    }

    /*
     * @see javax.swing.plaf.metal.MetalLookAndFeel#getID()
     */
    public String getID() {
        return NAME;
    }
    
    /**
     * 
     * @see javax.swing.plaf.metal.MetalLookAndFeel#initSystemColorDefaults(javax.swing.UIDefaults)
     */
    protected void initSystemColorDefaults(UIDefaults table) {

        // Keys and values alternate in this array. super is not called, so the Metal
        // implementation's system color entries are not put by this method, and the keys here take
        // the values listed.
        Object colors[] = {
            "desktop",                  new ColorUIResource(0x5c),
            "activeCaption",            ltGray,
            "activeCaptionText",        black,
            "activeCaptionBorder",      black,
            "inactiveCaption",          gray,
            "inactiveCaptionText",      black,
            "inactiveCaptionBorder",    ltGray,
            "window",                   white,
            "windowBorder",             black,
            "windowText",               black,
            "menu",                     ltGray,
            "menuText",                 black,
            "text",                     controlColor,
            "textText",                 black,
            "textHighlight",            selectionColor,
            "textHighlightText",        black,
            "textInactiveText",         gray,
            "control",                  controlColor,
            "controlText",              black,
            "controlHighlight",         ltGray,
            "controlLtHighlight",       white,
            "controlShadow",            gray,
            "scrollbar",                ltGray,
            "info",                     new ColorUIResource(0xDDE8F3),
            "infoText",                 black,
            };
        
        // putDefaults reads the array as key/value pairs, so the array must keep an even length.
        table.putDefaults(colors);
    }

    /*
     * @see javax.swing.plaf.metal.MetalLookAndFeel#initClassDefaults(javax.swing.UIDefaults)
     */
    protected void initClassDefaults(UIDefaults table) {
        // Metal's mappings go in first so that component types not listed below keep their Metal
        // UI; putDefaults then replaces the entries whose keys repeat.
        super.initClassDefaults(table);
        
        // Values are class names, not classes: UIDefaults loads the named class when a component
        // first asks for its UI and calls its static createUI. Toggle buttons share TivoliButtonUI
        // with buttons, which is why that UI also checks the model's selected state, and three
        // menu item kinds share TivoliMenuItemUI.
        Object uiDefaults[] = {
            "ButtonUI",                     PACKAGENAME + "TivoliButtonUI",
            "CheckBoxMenuItemUI",           PACKAGENAME + "TivoliMenuItemUI",
            "ComboBoxUI",                   PACKAGENAME + "TivoliComboBoxUI",
            "InternalFrameUI",              PACKAGENAME + "TivoliInternalFrameUI",
            "MenuItemUI",                   PACKAGENAME + "TivoliMenuItemUI",
            "MenuUI",                       PACKAGENAME + "TivoliMenuUI",
            "OptionPaneUI",                 PACKAGENAME + "TivoliOptionPaneUI",
            "PopupMenuSeparatorUI",         PACKAGENAME + "TivoliPopupMenuSeparatorUI",
            "PopupMenuUI",                  PACKAGENAME + "TivoliPopupMenuUI",
            "ProgressBarUI",                PACKAGENAME + "TivoliProgressBarUI",
            "RadioButtonMenuItemUI",        PACKAGENAME + "TivoliMenuItemUI",
            "ScrollBarUI",                  PACKAGENAME + "TivoliScrollBarUI",
            "SpinnerUI",                    PACKAGENAME + "TivoliSpinnerUI",
            "TabbedPaneUI",                 PACKAGENAME + "TivoliTabbedPaneUI",
            "TableHeaderUI",                PACKAGENAME + "TivoliTableHeaderUI",
            "TableUI",                      PACKAGENAME + "TivoliTableUI",
            "ToggleButtonUI",               PACKAGENAME + "TivoliButtonUI",
            "ToolBarUI",                    PACKAGENAME + "TivoliToolBarUI",
            };
        
        table.putDefaults(uiDefaults);

    }

    /*
     * @see javax.swing.plaf.metal.MetalLookAndFeel#initComponentDefaults(javax.swing.UIDefaults)
     */
    protected void initComponentDefaults(UIDefaults table) {
        // super fills the Metal component defaults first; the entries below override those with
        // the same key and add the custom ones.
        super.initComponentDefaults(table);

        // Keys and values alternate. Every createImageIcon call here runs while the defaults are
        // built, so a missing image is replaced by the error icon at that moment. The Button and
        // InternalFrame gradient and color entries are the ones TivoliButtonUI and
        // TivoliInternalFrameUI copy into static fields, so those classes must not be initialized
        // before this table is installed.
        Object componentDefaults[] = {
            "Application.useSystemFontSettings",        Boolean.FALSE,
            "Button.defaultButtonFollowsFocus",         Boolean.TRUE,
            "Button.rollover",                          Boolean.TRUE,
            "Button.showMnemonics",                     Boolean.TRUE,
            "Button.border",                            buttonBorder,
            "Button.gradient",                          standardGradient,
            "Button.selectedGradient",                  selectedGradient,
            "Button.rolloverGradient",                  rolloverGradient,
            "Button.focusColor",                        focusColor,
            "ComboBox.selectionBackground",             selectionColor,
            "ComboBox.background",                      white,
            "ComboBox.border",                          textFieldBorder,
            "InternalFrame.maximizeIcon",               createImageIcon("maximizewindow.gif"),
            "InternalFrame.minimizeIcon",               createImageIcon("restorewindow.gif"),
            "InternalFrame.iconifyIcon",                createImageIcon("minimizewindow.gif"),
            "InternalFrame.closeIcon",                  createImageIcon("closewindow.gif"),
            "InternalFrame.inactiveGradient",           standardGradient,
            "InternalFrame.activeGradient",             selectedGradient,
            "MenuBar.background",                       new Color(202, 209, 215),
            "Menu.selectionBackground",                 menuSelectionColor,
            "Menu.opaque",                              Boolean.FALSE,
            "MenuItem.selectionBackground",             menuSelectionColor,
            "MenuItem.opaque",                          Boolean.FALSE,
            "MenuItem.checkIcon",                       BasicIconFactory.getCheckBoxMenuItemIcon(),
            "MenuSeparator.foreground",                 new ColorUIResource(0xCCCCCC),
            "OptionPane.errorIcon",                     createImageIcon("erroricon.png"),
            "OptionPane.informationIcon",               createImageIcon("informationicon.png"),
            "OptionPane.warningIcon",                   createImageIcon("warningicon.png"),
            "OptionPane.questionIcon",                  createImageIcon("questionicon.png"),
            "PopupMenu.backgroundImage",                createImageIcon("bkg_menu.png"),
            "PopupMenu.font",                           new FontUIResource("SansSerif", Font.PLAIN, 12),
            "ProgressBar.foreground",                   highlightColor,
            "ProgressBar.gradient",                     selectedGradient,
            "ProgressBar.selectionForeground",          black,
            "ProgressBar.selectionBackground",          black,
            "ScrollBar.gradient",                       standardGradient,
            "ScrollBar.draggingGradient",               selectedGradient,
            "ScrollBar.rolloverGradient",               rolloverGradient,
            "SplitPane.dividerSize",                    new Integer(5),
            "SplitPaneDivider.border",                  splitPaneDividerBorder,
            "swing.boldMetal",                          Boolean.FALSE,
            "TabbedPane.borderColor",                   new ColorUIResource(0x4c8099),
            "TabbedPane.contentAreaColor",              new ColorUIResource(0xcee0fc),
            "TabbedPane.contentBorderInsets",           new InsetsUIResource(2,2,2,2),
            "TabbedPane.foreground",                    new ColorUIResource(0x333333),
            "TabbedPane.opaque",                        Boolean.FALSE,
            "TabbedPane.selected",                      new ColorUIResource(0xe7f2fd),
            "TabbedPane.selectedForeground",            new ColorUIResource(0x33cc),
            "TabbedPane.selectedTabPadInsets",          new InsetsUIResource(0,0,0,0),
            "TabbedPane.tabAreaInsets",                 new InsetsUIResource(0,2,0,2),
            "TabbedPane.tabInsets",                     new InsetsUIResource(0,8,0,8),
            "TabbedPane.tabsOverlapBorder",             Boolean.TRUE,
            "TabbedPane.bottomLeftTabImage",            createImageIcon("tab_BL.png"),
            "TabbedPane.bottomRightTabImage",           createImageIcon("tab_BR.png"),
            "TabbedPane.bottomLeftSelectedTabImage",    createImageIcon("tab_BLS.png"),
            "TabbedPane.bottomRightSelectedTabImage",   createImageIcon("tab_BRS.png"),
            "TabbedPane.bottomLeftOverTabImage",        createImageIcon("tab_BLO.png"),
            "TabbedPane.bottomRightOverTabImage",       createImageIcon("tab_BRO.png"),
            "TabbedPane.topLeftTabImage",               createImageIcon("tab_TL.png"),
            "TabbedPane.topRightTabImage",              createImageIcon("tab_TR.png"),
            "TabbedPane.topLeftSelectedTabImage",       createImageIcon("tab_TLS.png"),
            "TabbedPane.topRightSelectedTabImage",      createImageIcon("tab_TRS.png"),
            "TabbedPane.topLeftOverTabImage",           createImageIcon("tab_TLO.png"),
            "TabbedPane.topRightOverTabImage",          createImageIcon("tab_TRO.png"),
            "Table.rowHeight",                          new Integer(18),
            "Table.background",                         white,
            "Table.alternateBackground",                new ColorUIResource(0xf3f3f3),
            "Table.foreground",                         black,
            "Table.selectionBackground",                selectionColor,
            "Table.selectionForeground",                black,
            "Table.gridColor",                          gray,
            "TableHeader.cellBorder",                   new TivoliTableHeaderUI.TableHeaderBorder(),
            "TableHeader.gradient",                     standardGradient,
        	"TEP:Splash.show", 									new Boolean(true),
        	"TEP:Splash.image", 								KfwImageBundle.getBundle().getImage("SPLASH"),
        	"TEP:Splash.foreground", 							black,
        	"TEP:Splash.license.originX", 						new Integer(20),
        	"TEP:Splash.license.originY", 						new Integer(300),
        	"TEP:Splash.license.rows", 							new Integer(4),
        	"TEP:Splash.license.columns", 						new Integer(65),
        	"TEP:Splash.progress.show", 						new Boolean(true),
        	"TEP:Splash.progress.imageURL", 					KfwImageBundle.class.getResource("images/progressLine.gif"),
        	"TEP:Splash.progress.originX", 						new Integer(20),
        	"TEP:Splash.progress.originY", 						new Integer(370),
        	"TEP:Splash.version.originX", 						new Integer(20),
        	"TEP:Splash.version.originY", 						new Integer(405),
        	"TEP:Splash.build.originX", 						new Integer(20),
        	"TEP:Splash.build.originY", 						new Integer(420),
            "ToolBar.gradient",                         toolbarGradient,
            "Tree.rowHeight",                           new Integer(18),
            "Tree.collapsedIcon",                       createImageIcon("ac16_expand_24.png"),
            "Tree.expandedIcon",                        createImageIcon("ac16_collapse_24.png"),
            };

        // Installs all the pairs above; a key that Metal already set takes the value given here.
        table.putDefaults(componentDefaults);

    }

    /*
     * (non-Javadoc)
     * @see javax.swing.plaf.metal.MetalLookAndFeel#toString()
     */
    public String toString() {
        // Appends the VERSION constant in brackets after the base string.
        return super.toString() + " [" + VERSION + "]";
    }
    
    /**
     * @param filename String
     * @return ImageIcon
     */
    public ImageIcon createImageIcon(String filename)
    {
        // Every path below either assigns an icon or throws, so the method never returns null.
        ImageIcon icon = null;
        try {
            // getResource resolves IMGPATH relative to this class's package; when the file is
            // absent it returns null and the ImageIcon constructor then throws, so the catch loads
            // the error icon in its place.
            icon = new ImageIcon(TivoliLookAndFeel.class.getResource(IMGPATH + filename));
        }
        catch (Exception e) {
            // A failure here is not caught, so a missing error icon makes createImageIcon, and
            // with it initComponentDefaults, throw.
            icon = new ImageIcon(TivoliLookAndFeel.class.getResource(IMGPATH + "erroricon.png"));
        }
        return icon;
    }
    
    /*
     * @see javax.swing.plaf.basic.BasicLookAndFeel#getDisabledIcon(javax.swing.JComponent, javax.swing.Icon)
     */
    public Icon getDisabledIcon(JComponent component, Icon icon) {
        // Only ImageIcon exposes an Image that can be filtered; any other Icon type gets the
        // inherited disabled rendering.
        if (icon instanceof ImageIcon) {
            ImageFilter filter = new TivoliDisabledImageFilter();
            // Each call builds a fresh filtered image from the icon's current image source;
            // nothing is cached.
            ImageProducer producer = new FilteredImageSource(((ImageIcon) icon).getImage().getSource(), filter);
            // Wrapping in IconUIResource marks the result as a look-and-feel value.
            return new IconUIResource(new ImageIcon(Toolkit.getDefaultToolkit().createImage(producer)));
        }
        else {
            return super.getDisabledIcon(component, icon);
        }
        
    }

    /**
     * Desaturates pixels and masks their alpha for disabled icons.
     */
    static class TivoliDisabledImageFilter extends RGBImageFilter
    {
        /*
         * @see java.awt.image.RGBImageFilter#filterRGB(int, int, int)
         */
        public int filterRGB(int x, int y, int rgb) {
            // new Color(int) ignores the top byte, so only the RGB part is converted to hue,
            // saturation and brightness.
            Color c = new Color(rgb);
            float hsv[] = Color.RGBtoHSB(c.getRed(), c.getGreen(), c.getBlue(), null);
            // Setting saturation to zero leaves a gray at the pixel's brightness, which is its
            // largest RGB component: 0xFF3366CC has brightness 0xCC/255, so the gray is 0xCCCCCC.
            // The alpha is masked, not scaled: 0xFF & 0x66 gives 0x66, about 40% opacity, while
            // 0x80 & 0x66 gives 0x00, fully transparent. & binds tighter than |, so the two parts
            // join without extra parentheses.
            return (rgb & 0x66000000 | (Color.getHSBColor(hsv[0], 0.0F, hsv[2]).getRGB() & 0x00FFFFFF));
        }
    }

    /**
     * Non-static inner class, so it can only be created through an instance of the look and feel,
     * as the constructor does.
     */
    class TivoliMetalTheme extends DefaultMetalTheme 
    {

        /**
         * One shared FontUIResource serves all six font roles, so controls, menus, window titles
         * and sub text all render in plain 12-point Dialog.
         */
        FontUIResource dialog12 = new FontUIResource("Dialog", Font.PLAIN, 12);
        
        public FontUIResource getControlTextFont() {
            return dialog12;
        }

        public FontUIResource getSystemTextFont() {
            return dialog12;
        }

        public FontUIResource getUserTextFont() {
            return dialog12;
        }
        
        public FontUIResource getMenuTextFont() {
            return dialog12;
        }
        
        public FontUIResource getWindowTitleFont() {
            return dialog12;
        }

        public FontUIResource getSubTextFont() {
            return dialog12;
        }
        
    }

}
