package candle.fw.pres;

import candle.fw.pres.adapters.BrowserAdapter;
import candle.kjr.JR_Utility;
import candle.kjr.swing.ImagePanel;
import candle.kjr.trace.Function;
import candle.kjr.trace.Unit;
import candle.kjr.trace.entryOf;
import candle.kjr.util.FixMessageFormat;

import com.webrenderer.swing.IMozillaBrowserCanvas;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.GraphicsConfiguration;
import java.awt.Image;
import java.awt.KeyEventDispatcher;
import java.awt.KeyboardFocusManager;
import java.awt.Rectangle;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.net.URL;
import java.util.ResourceBundle;

import javax.swing.ImageIcon;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.Timer;
import javax.swing.UIManager;

/**
 * A splash screen utility class that specializes on a swing Window
 * designated as the parent. The splash screen is destroyed after
 * the configured timer expires.
 *
 */
public class Splash extends Window implements KeyEventDispatcher, MouseListener {
    ////////////////////////////////////////////////////////////////////////////
    //                      Constants and Initializers
    ////////////////////////////////////////////////////////////////////////////

    static Unit unit = null;
    static {
        // The trace unit is created once per class load and shared by all Splash instances.
        unit = new Unit("Splash", "candle.fw.pres", "1.5.1.15");
    }  // end static

    /**
     * The delay is in seconds, and the constructor multiplies it by 1000 for the Timer. The
     * two-argument constructor uses this value.
     */
    private static final int DEFAULT_DELAY = 2;
    private static final Font textFont = new Font("Dialog", Font.PLAIN, 12);
    private static final Font copyrightTextFont = new Font("Dialog", Font.PLAIN, 10);
    /**
     * A missing bundle throws MissingResourceException while the class is being initialized, so no
     * Splash can then be created.
     */
    private static final ResourceBundle msgBundle =
        ResourceBundle.getBundle("candle.fw.resources.KfwMessageBundle");

    ////////////////////////////////////////////////////////////////////////////
    //                      Class Variables and Attributes
    ////////////////////////////////////////////////////////////////////////////

    private Timer _timer = null;
    /**
     * This is called once from terminate with an ActionEvent whose id is 0 and whose command is
     * null.
     */
    private ActionListener _callbackListener = null;
    private ActionListener _timerListener = null;
    /**
     * The timer listener reads this flag. Until it becomes true at the end of the constructor,
     * each timer expiry restarts the timer instead of closing the splash.
     */
    private boolean _preqsLoaded = false;
    private Image _aniImage = null;

    // Browser instance obtained while the splash is shown.
    private IMozillaBrowserCanvas _browserInstance = null;


    ////////////////////////////////////////////////////////////////////////////
    //                                Constructors
    ////////////////////////////////////////////////////////////////////////////

    /**
     * Constructor for a splash object. Note that in order to cover the entire
     * desktop, this constructor will be called with a valid reference to the
     * desktop frame. This will eliminate other splashes being placed on top of
     * lower order windows in the stack.
     *
     * @param parentFrame the frame. This will eliminate the placement of root frame
     *            popup windows on other desktop frames.
     * @param image the image to display
     * @param timeUntilDisplay the number of seconds to display the splash.
     *            If <= 0, the splash will be displayed until the user clicks
     *            on it or presses a key; if < 0 it is not made visible.
     * @param callbackListener an ActionListener. Can be null
     * @param text text placed in front of the version label. Can be null
     */
    public Splash(Container parentFrame, Image image, int timeUntilDisplay,
                  ActionListener callbackListener, String text) {
        // The parent is resolved to its frame, so the splash is owned by that frame rather than by
        // the container itself.
        super(WindowAdapter.getFrame(parentFrame));
        // Super must be called before anything else.
        //
        Function function = unit.entry(entryOf.Public, "Splash(Container,Image,int,ActionListener,String");
        // The version label is built from a message pattern and the client.version system
        // property. An unset property passes null as the format argument.
        StringBuffer versionLabel = new StringBuffer(FixMessageFormat.format(
            msgBundle.getString("ACC_VERSION_LABEL"),
            new Object[] {
                System.getProperty("client.version")
            }));
        JLabel versionTextLabel = new JLabel();
        JLabel buildTextLabel = new JLabel(FixMessageFormat.format(msgBundle.getString("ACC_BUILD_LABEL"),
            new Object[] {
                System.getProperty("client.build")
            }));
        // The license area's row and column counts come from UIManager keys. getInt returns 0 when
        // a key is absent.
        JTextArea localizedCopyright = new JTextArea(
            msgBundle.getString("LOCALIZED_COPYRIGHT"), UIManager
                .getInt("TEP:Splash.license.rows"), UIManager
                .getInt("TEP:Splash.license.columns"));
        JScrollPane localizedCopyrightScroller = new JScrollPane(localizedCopyright);
        Color textColor = UIManager.getColor("TEP:Splash.foreground");
        ImagePanel imagePanel = new ImagePanel(image);

        // When text is given, it is placed in front with one space. For example, text "Tool" and
        // label "V1" give "Tool V1".
        if (text != null) {
            versionLabel.insert(0, text + " ");
        }

        versionTextLabel.setText(versionLabel.toString());

        localizedCopyright.setOpaque(false);
        localizedCopyright.setWrapStyleWord(true);
        localizedCopyright.setLineWrap(true);
        localizedCopyright.setEditable(false);
        localizedCopyright.setFont(copyrightTextFont);
        localizedCopyright.setForeground(textColor);
        localizedCopyrightScroller.setBorder(null);
        localizedCopyrightScroller.setOpaque(false);
        localizedCopyrightScroller.getViewport().setOpaque(false);
        versionTextLabel.setFont(textFont);
        versionTextLabel.setForeground(textColor);
        buildTextLabel.setFont(textFont);
        buildTextLabel.setForeground(textColor);

        // Each component is placed at a fixed origin read from UIManager. A missing key places it
        // at 0.
        imagePanel.addComponentAt(localizedCopyrightScroller, UIManager
            .getInt("TEP:Splash.license.originX"), UIManager
            .getInt("TEP:Splash.license.originY"));

        imagePanel.addComponentAt(versionTextLabel, UIManager
            .getInt("TEP:Splash.version.originX"), UIManager
            .getInt("TEP:Splash.version.originY"));

        imagePanel.addComponentAt(buildTextLabel, UIManager
            .getInt("TEP:Splash.build.originX"), UIManager
            .getInt("TEP:Splash.build.originY"));

        setLayout(new BorderLayout());

        add(imagePanel, BorderLayout.CENTER);

        _callbackListener = callbackListener;

        // A timer is created only for a positive delay. With zero or a negative value, closing
        // depends on the user clicking or pressing a key.
        if (timeUntilDisplay > 0) {
            _timerListener = new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    // If the timer fires before loading is finished, it restarts for another full
                    // delay. A delay of 2 can therefore keep the splash up for 4 seconds or more.
                    if (_preqsLoaded) {
                        terminate();
                    } else {
                        _timer.restart();
                    }
                }
            };

            // The seconds are converted to milliseconds, so 2 becomes 2000. Very large values
            // overflow int.
            _timer = new Timer(timeUntilDisplay * 1000, _timerListener);
        }

        // Find the screen or the center of it.
        GraphicsConfiguration config = JR_Utility
            .getGraphicsConfigurationForCurrentMousePosition();
        // The splash goes on the screen under the mouse pointer, and its size is clamped to that
        // screen's bounds.
        Rectangle screenBounds = config.getBounds();
        // The image size is used as the window size. If the image has not finished loading,
        // getWidth and getHeight return -1.
        Dimension size = new Dimension(image.getWidth(this), image
            .getHeight(this));

        if (size.height > screenBounds.height)
            size.height = screenBounds.height;
        if (size.width > screenBounds.width)
            size.width = screenBounds.width;

        setSize(size);

        JR_Utility.centerComponentOnScreen(this, size, screenBounds);

        if (timeUntilDisplay > 0) {
            _timer.start();

            Boolean showAniImage = (Boolean) UIManager
                .get("TEP:Splash.progress.show");

            // An absent key counts as showing the progress image. Only an explicit false turns it
            // off.
            if ((showAniImage == null) || showAniImage.booleanValue()) {
                _aniImage = (new ImageIcon((URL) UIManager
                    .get("TEP:Splash.progress.imageURL"))).getImage();
            }
        } else {
            // For a delay of zero or less, the key dispatcher is global, so any key pressed
            // anywhere in the application closes the splash.
            requestFocus();
            addMouseListener(this);
            KeyboardFocusManager.getCurrentKeyboardFocusManager()
                .addKeyEventDispatcher(this);
        }

        // A negative delay leaves the window hidden. It still waits for a click or key press,
        // because the listeners were added above.
        if (timeUntilDisplay >= 0) {
            setVisible(true);
        }

        // Initialize the browser before the prerequisites count as loaded.
        _browserInstance = BrowserAdapter.getBrowserInstance();

        // This forces the browser component to be created before the flag below lets the timer
        // close the splash.
        _browserInstance.getComponent();

        // From this point on, the next timer expiry calls terminate.
        _preqsLoaded = true;
        function.exit();
    }

    /**
     * Constructor for a splash object. Note that in order to cover the entire
     * desktop, this constructor will be called with a valid reference to the
     * desktop frame. This will eliminate other splashes being placed on top of
     * lower order windows in the stack.
     *
     * @param parentFrame the frame. This will eliminate the placement of root frame
     *            popup windows on other desktop frames.
     * @param image the image to display
     * @param timeUntilDisplay the number of seconds to display the splash.
     *            If <= 0, the splash will be displayed until the user clicks
     *            on it or presses a key; if < 0 it is not made visible.
     * @param callbackListener an ActionListener. Can be null
     */
    public Splash(Container parentFrame, Image image, int timeUntilDisplay,
                  ActionListener callbackListener) {
        // With null text, the version label stands alone.
        this(parentFrame, image, timeUntilDisplay, callbackListener, null);
    }

    public Splash(JFrame parent, Image image) {
        // This uses the default two-second timed splash with no callback.
        this(parent, image, DEFAULT_DELAY, null, null);
    }

    ////////////////////////////////////////////////////////////////////////////
    //                            Interface Methods
    ////////////////////////////////////////////////////////////////////////////

    /* (non-Javadoc)
     * @see java.awt.KeyEventDispatcher#dispatchKeyEvent(java.awt.event.KeyEvent)
     */
    public boolean dispatchKeyEvent(KeyEvent e) {
        // This consumes the key event, so the key is not delivered to any other component.
        terminate();
        return true;
    }

    /* (non-Javadoc)
     * @see java.awt.event.MouseListener#mouseClicked(java.awt.event.MouseEvent)
     */
    public void mouseClicked(MouseEvent event) {
        // A click anywhere on the splash closes it.
        terminate();
    }

    /* (non-Javadoc)
     * @see java.awt.event.MouseListener#mouseEntered(java.awt.event.MouseEvent)
     */
    public void mouseEntered(MouseEvent event) {
    }

    /* (non-Javadoc)
     * @see java.awt.event.MouseListener#mouseExited(java.awt.event.MouseEvent)
     */
    public void mouseExited(MouseEvent event) {
    }

    /* (non-Javadoc)
     * @see java.awt.event.MouseListener#mousePressed(java.awt.event.MouseEvent)
     */
    public void mousePressed(MouseEvent event) {
    }

    /* (non-Javadoc)
     * @see java.awt.event.MouseListener#mouseReleased(java.awt.event.MouseEvent)
     */
    public void mouseReleased(MouseEvent event) {
    }

    ////////////////////////////////////////////////////////////////////////////
    //                            Overridden Methods
    ////////////////////////////////////////////////////////////////////////////

    /* (non-Javadoc)
     * @see java.awt.Container#paint(java.awt.Graphics)
     */
    public void paint(Graphics g) {
        // The progress image is drawn over the normal contents, at an origin taken from UIManager.
        super.paint(g);

        if (_aniImage != null) {
            g.drawImage(_aniImage, UIManager
                .getInt("TEP:Splash.progress.originX"), UIManager
                .getInt("TEP:Splash.progress.originY"), this);
        }
    }

    /* (non-Javadoc)
     * @see java.awt.Container#update(java.awt.Graphics)
     */
    public void update(Graphics g) {
        // Only redraws the progress image.
        if (_aniImage != null) {
            // The background is not cleared here, so the progress image is painted over whatever
            // is already on screen.
            g.drawImage(_aniImage, UIManager
                .getInt("TEP:Splash.progress.originX"), UIManager
                .getInt("TEP:Splash.progress.originY"), this);
        }
    }

    ////////////////////////////////////////////////////////////////////////////
    //                              Utility Methods
    ////////////////////////////////////////////////////////////////////////////

    private void terminate() {
        //
        ///////////////// Declare Function Block /////////////////
        Function function = unit.entry(entryOf.Private, "terminate()");

        ///////////////// Body of Method /////////////////////////

        // Disable the timer.
        stopTimer();

        // Hide the window.
        setVisible(false);

        // The listeners are removed before the callback runs, so further input during the callback
        // cannot call terminate again.
        this.removeMouseListener(this);

        KeyboardFocusManager.getCurrentKeyboardFocusManager()
            .removeKeyEventDispatcher(this);

        if (_callbackListener != null) {
            // The callback runs after the window is hidden, but before the components and the
            // browser are released.
            _callbackListener.actionPerformed(new ActionEvent(this, 0, null));
        }

        // Clean up the components.
        Component[] components = this.getComponents();

        // Input-context notifications are detached for each child, and then for the window itself
        // below.
        for (int nIdx = 0; nIdx < components.length; nIdx++) {
            if (components[nIdx] != null) {
                getInputContext().removeNotify(components[nIdx]);
            }
        }

        getInputContext().removeNotify(this);
        // Native peers are released before dispose. The dispose call below is what finally frees
        // the window.
        removeNotify();
        
        // Release the browser instance.
        BrowserAdapter.destroyBrowserInstance(_browserInstance);
        // The reference is cleared so the destroyed browser is not reachable through this splash.
        _browserInstance = null;

        // Dispose of the Splash window.
        dispose();
        //
        ///////////////// Return /////////////////////////////////
        function.exit();
        return;
    }

    /**
     * This may be called more than once. After the first call _timer is null and the method does
     * nothing.
     */
    private void stopTimer() {
        if (_timer != null) {
            _timer.stop();

            if (_timerListener != null) {
                _timer.removeActionListener(_timerListener);
            }

            // Clearing the fields breaks the link between the timer and this window.
            _timer = null;
            _timerListener = null;
        }
    }
}
