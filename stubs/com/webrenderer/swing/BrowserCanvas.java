/*
 * Stand-in for the WebRenderer browser component (com.webrenderer.swing): the browser.
 * Written from the callers in this project.
 */
package com.webrenderer.swing;

import com.webrenderer.swing.dom.IDocument;
import com.webrenderer.swing.dom.IElement;
import com.webrenderer.swing.event.BadCertificateEvent;
import com.webrenderer.swing.event.BadCertificateListener;
import com.webrenderer.swing.event.BrowserEvent;
import com.webrenderer.swing.event.BrowserListener;
import com.webrenderer.swing.event.KeyAdapter;
import com.webrenderer.swing.event.KeyEvent;
import com.webrenderer.swing.event.MouseAdapter;
import com.webrenderer.swing.event.MouseEvent;
import com.webrenderer.swing.event.NetworkEvent;
import com.webrenderer.swing.event.NetworkListener;
import com.webrenderer.swing.event.PromptEvent;
import com.webrenderer.swing.event.PromptListener;

import java.awt.Component;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.event.ActionEvent;
import java.awt.image.BufferedImage;
import java.awt.print.PageFormat;
import java.awt.print.Printable;
import java.awt.print.PrinterException;
import java.awt.print.PrinterJob;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.StringReader;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.net.HttpURLConnection;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLStreamHandlerFactory;
import java.net.UnknownHostException;
import java.nio.charset.Charset;
import java.security.KeyStore;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.imageio.ImageIO;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;
import javax.swing.AbstractAction;
import javax.swing.Box;
import javax.swing.ImageIcon;
import javax.swing.JEditorPane;
import javax.swing.JLabel;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.SwingUtilities;
import javax.swing.event.HyperlinkEvent;
import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.Element;
import javax.swing.text.ElementIterator;
import javax.swing.text.html.HTML;
import javax.swing.text.html.HTMLDocument;
import javax.swing.text.html.HTMLEditorKit;

import org.w3c.dom.DOMException;
import org.w3c.dom.Document;
import org.w3c.dom.events.Event;
import org.w3c.dom.events.EventListener;
import org.w3c.dom.events.EventTarget;
import org.w3c.dom.html2.HTMLAnchorElement;

/**
 * A browser on a JEditorPane: loads pages in the background (HTTP through the handler
 * factory set on {@link BrowserFactory}), shows HTML 3.2 and text, keeps the history and
 * tells its listeners on the event thread. It runs no scripts and no applets.
 */
class BrowserCanvas implements IMozillaBrowserCanvas
{
    /** Certificates trusted for good, by every browser of the program. */
    private static final Set<X509Certificate> s_trusted = Collections.synchronizedSet(new HashSet<X509Certificate>());

    private final Set<X509Certificate> m_sessionTrusted = Collections.synchronizedSet(new HashSet<X509Certificate>());
    private final JEditorPane m_pane = new JEditorPane();
    private final JScrollPane m_scroll = new JScrollPane(m_pane);
    private final List<BrowserListener> m_browserListeners = new CopyOnWriteArrayList<BrowserListener>();
    private final List<NetworkListener> m_networkListeners = new CopyOnWriteArrayList<NetworkListener>();
    private final List<MouseAdapter> m_mouseListeners = new CopyOnWriteArrayList<MouseAdapter>();
    private final List<KeyAdapter> m_keyListeners = new CopyOnWriteArrayList<KeyAdapter>();
    private final List<BadCertificateListener> m_certificateListeners = new CopyOnWriteArrayList<BadCertificateListener>();
    private final List<PromptListener> m_promptListeners = new CopyOnWriteArrayList<PromptListener>();
    private final List<EventListener> m_clickListeners = new CopyOnWriteArrayList<EventListener>();
    private final Map<String, Object> m_prefs = new HashMap<String, Object>();
    private final Map<String, ProtocolListener> m_protocols = new HashMap<String, ProtocolListener>();
    private final List<String> m_history = new ArrayList<String>();
    private final Document m_w3cDocument;
    private int m_historyIndex = -1;
    private String m_url = "";
    private String m_source = "";
    private String m_html;
    private String m_htmlBase;
    private boolean m_defaultMenu = true;
    private volatile Thread m_loader;

    BrowserCanvas()
    {
        m_pane.setEditable(false);
        m_pane.setContentType("text/html");
        m_pane.addHyperlinkListener(e -> link(e));
        m_pane.addMouseListener(new java.awt.event.MouseAdapter()
        {
            public void mousePressed(java.awt.event.MouseEvent e)
            {
                mouseDown(e);
            }

            public void mouseReleased(java.awt.event.MouseEvent e)
            {
                if (e.isPopupTrigger())
                    mouseDown(e);
            }
        });
        m_pane.addKeyListener(new java.awt.event.KeyAdapter()
        {
            public void keyPressed(java.awt.event.KeyEvent e)
            {
                KeyEvent event = new KeyEvent(e);
                for (KeyAdapter l : m_keyListeners)
                    l.onKeyDown(event);
            }
        });
        m_w3cDocument = (Document)Proxy.newProxyInstance(getClass().getClassLoader(),
            new Class<?>[] {Document.class, EventTarget.class}, new InvocationHandler()
            {
                public Object invoke(Object proxy, Method m, Object[] args)
                {
                    // Only addEventListener for "click" and removeEventListener have an effect on
                    // this document in this stub. Every other Document method, such as
                    // getElementsByTagName, throws NOT_SUPPORTED_ERR through objectMethod, whereas
                    // a DOM document answers them from the loaded page.
                    if (m.getName().equals("addEventListener") && "click".equals(args[0]))
                        m_clickListeners.add((EventListener)args[1]);
                    else if (m.getName().equals("removeEventListener"))
                        m_clickListeners.remove(args[1]);
                    else
                        return objectMethod(proxy, m, args);
                    return null;
                }
            });
    }

    /** Object's methods of a proxy by identity; any other method is not supported. */
    private static Object objectMethod(Object proxy, Method m, Object[] args)
    {
        if (m.getName().equals("equals"))
            return Boolean.valueOf(proxy == args[0]);
        if (m.getName().equals("hashCode"))
            return Integer.valueOf(System.identityHashCode(proxy));
        if (m.getName().equals("toString"))
            return "[" + m.getDeclaringClass().getSimpleName() + "]";
        throw new DOMException(DOMException.NOT_SUPPORTED_ERR, m.getName());
    }

    public Component getComponent()
    {
        return m_scroll;
    }

    // ------------------------------------------------------------------ navigation

    public void loadURL(URL url)
    {
        navigate(url.toExternalForm(), true);
    }

    public void loadURL(String url)
    {
        navigate(url, true);
    }

    public void loadHTML(String html, String baseURL)
    {
        m_loader = null;
        m_html = html;
        m_htmlBase = baseURL;
        show("", "text/html", html, baseURL, false);
    }

    public String getURL()
    {
        return m_url;
    }

    public boolean canGoBack()
    {
        return m_historyIndex > 0;
    }

    public boolean canGoForward()
    {
        return m_historyIndex < m_history.size() - 1;
    }

    public void goBack()
    {
        if (canGoBack())
            navigate(m_history.get(--m_historyIndex), false);
    }

    public void goForward()
    {
        if (canGoForward())
            navigate(m_history.get(++m_historyIndex), false);
    }

    public void reload(int flags)
    {
        if (m_url.length() > 0)
            navigate(m_url, false);
        else if (m_html != null)
            loadHTML(m_html, m_htmlBase);
    }

    public void stopLoad()
    {
        if (m_loader != null)
        {
            String url = m_loader.getName();
            m_loader = null;
            NetworkEvent e = new NetworkEvent(this, url, null, 0, null, null, 8);
            for (NetworkListener l : m_networkListeners)
                l.onNetworkError(e);
        }
    }

    /** Loads an address (relative to the page shown) in the background, recorded in the history or not. */
    private void navigate(String spec, boolean record)
    {
        URL url;
        try
        {
            url = m_url.length() > 0 ? new URL(new URL(m_url), spec) : new URL(spec);
        }
        catch (IOException e)
        {
            fireNetworkError(spec, 2);
            return;
        }
        ProtocolListener handler = m_protocols.get(url.getProtocol().toLowerCase());
        if (handler != null)
        {
            handler.onProtocolRequest(url.toExternalForm());
            return;
        }
        BrowserEvent event = new BrowserEvent(this, url.toExternalForm(), null, null, null);
        for (BrowserListener l : m_browserListeners)
            l.onLoadIntercept(event);
        if (event.isLoadBlocked())
            return;
        for (BrowserListener l : m_browserListeners)
            l.onBeforeNavigate(event);
        NetworkEvent loading = new NetworkEvent(this, url.toExternalForm(), null, 0, null, null, 0);
        for (NetworkListener l : m_networkListeners)
            l.onDocumentLoad(loading);
        final URL target = url;
        Thread loader = new Thread(() -> load(target, record), url.toExternalForm());
        loader.setDaemon(true);
        m_loader = loader;
        loader.start();
    }

    /** Reads a page on the loader thread and shows it on the event thread. */
    private void load(URL url, boolean record)
    {
        String address = url.toExternalForm();
        Thread self = Thread.currentThread();
        try
        {
            URLStreamHandlerFactory factory = BrowserFactory.handlerFactory();
            URL open = factory == null ? url : new URL(null, address, factory.createURLStreamHandler(url.getProtocol()));
            URLConnection c = open.openConnection();
            c.setConnectTimeout(30000);
            c.setReadTimeout(60000);
            if (c instanceof HttpsURLConnection && factory == null)
                ((HttpsURLConnection)c).setSSLSocketFactory(sslContext().getSocketFactory());
            int status = 200;
            String statusText = "OK";
            if (c instanceof HttpURLConnection)
            {
                MutableRequestHeaders headers = new MutableRequestHeaders();
                headers.addHeader("Host", url.getPort() < 0 ? url.getHost() : url.getHost() + ":" + url.getPort(), true);
                if (m_prefs.containsKey("general.useragent.override"))
                    headers.addHeader("User-Agent", getStringPrefProperty("general.useragent.override"), true);
                if (m_prefs.containsKey("intl.accept_languages"))
                    headers.addHeader("Accept-Language", getStringPrefProperty("intl.accept_languages"), true);
                NetworkEvent intercept = new NetworkEvent(this, address, headers, 0, null, null, 0);
                onEventThread(() -> {
                    for (NetworkListener l : m_networkListeners)
                        l.onHTTPInterceptHeaders(intercept);
                });
                for (RequestHeader h : headers.getHeaders())
                    if (!h.getName().equalsIgnoreCase("Host"))
                        c.setRequestProperty(h.getName(), h.getValue());
                HttpURLConnection http = (HttpURLConnection)c;
                status = http.getResponseCode();
                statusText = http.getResponseMessage();
                StringBuilder responseHeaders = new StringBuilder();
                for (Map.Entry<String, List<String>> h : http.getHeaderFields().entrySet())
                    if (h.getKey() != null)
                        responseHeaders.append(h.getKey()).append(": ").append(String.join(", ", h.getValue())).append('\n');
                NetworkEvent response = new NetworkEvent(this, address, null, status, statusText, responseHeaders.toString(), 0);
                onEventThread(() -> {
                    for (NetworkListener l : m_networkListeners)
                        l.onHTTPResponse(response);
                });
                if (status == HttpURLConnection.HTTP_UNAUTHORIZED && !m_promptListeners.isEmpty())
                {
                    PromptEvent prompt = new PromptEvent(this);
                    onEventThread(() -> {
                        for (PromptListener l : m_promptListeners)
                            l.onPromptDialog(prompt);
                    });
                }
            }
            InputStream in = status >= 400 ? ((HttpURLConnection)c).getErrorStream() : c.getInputStream();
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            if (in != null)
            {
                byte[] buffer = new byte[16384];
                for (int n; (n = in.read(buffer)) > 0; )
                {
                    bytes.write(buffer, 0, n);
                    if (m_loader != Thread.currentThread())
                        break;
                }
                in.close();
            }
            if (m_loader != Thread.currentThread())
                return;
            String type = c.getContentType() == null ? "text/html" : c.getContentType();
            Matcher charset = Pattern.compile("charset=\"?([-\\w.:]+)", Pattern.CASE_INSENSITIVE).matcher(type);
            String text = bytes.toString(charset.find() && Charset.isSupported(charset.group(1)) ? charset.group(1) : "UTF-8");
            SwingUtilities.invokeLater(() -> {
                if (m_loader == self)
                    show(address, type, text, address, record);
            });
        }
        catch (IOException | RuntimeException e)
        {
            if (m_loader == self)
            {
                int failure = e instanceof UnknownHostException ? 1 : e instanceof SocketTimeoutException ? 4 : 2;
                fireNetworkError(address, failure);
                // as a browser does, the load ends on a page naming the failure
                String kind = failure == 1 ? "Host not found" : failure == 4 ? "Connection timed out" : "Connection failed";
                String why = kind + ": " + String.valueOf(e.getMessage()).replace("&", "&amp;").replace("<", "&lt;");
                onEventThread(() -> {
                    if (m_loader == null)
                        show(address, "text/html", "<html><head><title>" + kind + "</title></head><body><h3>" + why
                            + "</h3></body></html>", null, record);
                });
            }
        }
    }

    /** Shows a page's text on the event thread and tells the listeners. */
    private void show(String url, String type, String text, String base, boolean record)
    {
        m_loader = null;
        m_url = url;
        m_source = text;
        if (m_scroll.getViewport().getView() != m_pane)
            m_scroll.setViewportView(m_pane);
        String title = null;
        if (type.toLowerCase().startsWith("text/html"))
        {
            HTMLEditorKit kit = new HTMLEditorKit();
            HTMLDocument doc = (HTMLDocument)kit.createDefaultDocument();
            doc.putProperty("IgnoreCharsetDirective", Boolean.TRUE);
            try
            {
                if (base != null && base.length() > 0)
                    doc.setBase(new URL(base));
            }
            catch (IOException e)
            {
                // relative links then stay unresolved
            }
            try
            {
                m_pane.setEditorKit(kit);
                kit.read(new StringReader(text), doc, 0);
            }
            catch (IOException | BadLocationException e)
            {
                // what could be read is shown
            }
            m_pane.setDocument(doc);
            title = (String)doc.getProperty(javax.swing.text.Document.TitleProperty);
        }
        else
        {
            m_pane.setContentType("text/plain");
            m_pane.setText(text);
        }
        m_pane.setCaretPosition(0);
        if (record && url.length() > 0)
        {
            while (m_history.size() > m_historyIndex + 1)
                m_history.remove(m_history.size() - 1);
            m_history.add(url);
            m_historyIndex++;
        }
        BrowserEvent page = new BrowserEvent(this, url, title, null, null);
        for (BrowserListener l : m_browserListeners)
            l.onURLChange(page);
        for (BrowserListener l : m_browserListeners)
            l.onTitleChange(page);
        NetworkEvent done = new NetworkEvent(this, url, null, 200, null, null, 0);
        for (NetworkListener l : m_networkListeners)
            l.onDocumentComplete(done);
        if (m_pane.getDocument() instanceof HTMLDocument)
            loadFavicon((HTMLDocument)m_pane.getDocument(), url);
    }

    /** Loads the page's icon (a link rel="icon" ImageIO reads) in the background and tells the listeners. */
    private void loadFavicon(HTMLDocument doc, String url)
    {
        ElementIterator it = new ElementIterator(doc);
        for (Element e; (e = it.next()) != null; )
        {
            AttributeSet a = e.getAttributes();
            Object rel = a.getAttribute(HTML.Attribute.REL);
            Object href = a.getAttribute(HTML.Attribute.HREF);
            if (a.getAttribute(javax.swing.text.StyleConstants.NameAttribute) == HTML.Tag.LINK && href != null
                && rel != null && rel.toString().toLowerCase().contains("icon"))
            {
                new Thread(() -> {
                    try
                    {
                        Image icon = ImageIO.read(new URL(doc.getBase(), href.toString()));
                        if (icon != null)
                            SwingUtilities.invokeLater(() -> {
                                BrowserEvent event = new BrowserEvent(this, url, null, null, icon);
                                for (BrowserListener l : m_browserListeners)
                                    l.onFavicon(event);
                            });
                    }
                    catch (IOException | RuntimeException ex)
                    {
                        // no icon
                    }
                }).start();
                return;
            }
        }
    }

    private void fireNetworkError(String url, int failure)
    {
        m_loader = null;
        NetworkEvent e = new NetworkEvent(this, url, null, 0, null, null, failure);
        onEventThread(() -> {
            for (NetworkListener l : m_networkListeners)
                l.onNetworkError(e);
        });
    }

    private static void onEventThread(Runnable r)
    {
        if (SwingUtilities.isEventDispatchThread())
            r.run();
        else
        {
            try
            {
                SwingUtilities.invokeAndWait(r);
            }
            catch (Exception e)
            {
                // a listener's failure does not stop the load
            }
        }
    }

    // ------------------------------------------------------------------ links and mouse

    /** Link events: the link under the mouse, and clicks told to the page's click listeners. */
    private void link(HyperlinkEvent e)
    {
        if (e.getEventType() != HyperlinkEvent.EventType.ACTIVATED)
        {
            String link = e.getEventType() == HyperlinkEvent.EventType.ENTERED && e.getURL() != null
                ? e.getURL().toExternalForm() : "";
            BrowserEvent event = new BrowserEvent(this, m_url, null, link, null);
            for (BrowserListener l : m_browserListeners)
                l.onLinkChange(event);
            return;
        }
        Map<String, String> attributes = new HashMap<String, String>();
        Object a = e.getSourceElement() == null ? null : e.getSourceElement().getAttributes().getAttribute(HTML.Tag.A);
        if (a instanceof AttributeSet)
        {
            for (java.util.Enumeration<?> names = ((AttributeSet)a).getAttributeNames(); names.hasMoreElements(); )
            {
                Object name = names.nextElement();
                attributes.put(name.toString().toLowerCase(), String.valueOf(((AttributeSet)a).getAttribute(name)));
            }
        }
        if (!attributes.containsKey("href"))
            attributes.put("href", e.getDescription());
        boolean[] prevented = {false};
        HTMLAnchorElement anchor = anchor(attributes);
        Event click = (Event)Proxy.newProxyInstance(getClass().getClassLoader(), new Class<?>[] {Event.class},
            (proxy, m, args) -> {
                switch (m.getName())
                {
                    case "getType": return "click";
                    case "getTarget": return anchor;
                    case "getCurrentTarget": return m_w3cDocument;
                    case "getEventPhase": return Short.valueOf(Event.CAPTURING_PHASE);
                    case "getBubbles":
                    case "getCancelable": return Boolean.TRUE;
                    case "getTimeStamp": return Long.valueOf(System.currentTimeMillis());
                    case "preventDefault": prevented[0] = true; return null;
                    case "stopPropagation": return null;
                    default: return objectMethod(proxy, m, args);
                }
            });
        for (EventListener l : m_clickListeners)
            l.handleEvent(click);
        if (!prevented[0] && attributes.get("href") != null)
            navigate(e.getURL() != null && attributes.get("href").equals(e.getDescription())
                ? e.getURL().toExternalForm() : attributes.get("href"), true);
    }

    /** An anchor element of a link's attributes: its attributes may be read and changed. */
    private HTMLAnchorElement anchor(Map<String, String> attributes)
    {
        return (HTMLAnchorElement)Proxy.newProxyInstance(getClass().getClassLoader(),
            new Class<?>[] {HTMLAnchorElement.class, EventTarget.class}, (proxy, m, args) -> {
                switch (m.getName())
                {
                    case "getAttribute":
                        String v = attributes.get(((String)args[0]).toLowerCase());
                        return v == null ? "" : v;
                    case "hasAttribute": return Boolean.valueOf(attributes.containsKey(((String)args[0]).toLowerCase()));
                    case "setAttribute": attributes.put(((String)args[0]).toLowerCase(), (String)args[1]); return null;
                    case "removeAttribute": attributes.remove(((String)args[0]).toLowerCase()); return null;
                    case "setHref": attributes.put("href", (String)args[0]); return null;
                    case "getTagName":
                    case "getNodeName": return "A";
                    case "getParentNode": return null;
                    default: return objectMethod(proxy, m, args);
                }
            });
    }

    /** A mouse press: told to the listeners, then the browser's menu if it opens one. */
    private void mouseDown(java.awt.event.MouseEvent e)
    {
        MouseEvent event = new MouseEvent(e);
        for (MouseAdapter l : m_mouseListeners)
            l.onMouseDown(event);
        if (!event.isConsumed() && e.isPopupTrigger() && m_defaultMenu)
        {
            BrowserEvent menu = new BrowserEvent(this, m_url, null, null, null);
            for (BrowserListener l : m_browserListeners)
                l.onContextMenu(menu);
            JPopupMenu popup = new JPopupMenu();
            popup.add(action("Back", canGoBack(), this::goBack));
            popup.add(action("Forward", canGoForward(), this::goForward));
            popup.add(action("Reload", true, () -> reload(0)));
            popup.show(m_pane, e.getX(), e.getY());
        }
    }

    private static AbstractAction action(String name, boolean enabled, Runnable run)
    {
        AbstractAction action = new AbstractAction(name)
        {
            public void actionPerformed(ActionEvent e)
            {
                run.run();
            }
        };
        action.setEnabled(enabled);
        return action;
    }

    public void enableDefaultContextMenu(boolean enable)
    {
        m_defaultMenu = enable;
    }

    // ------------------------------------------------------------------ documents

    public IDocument getDocument()
    {
        final String source = m_source;
        return () -> (IElement)() -> {
            Matcher m = Pattern.compile("<body[^>]*>(.*?)(</body>|$)", Pattern.CASE_INSENSITIVE | Pattern.DOTALL).matcher(source);
            return m.find() ? m.group(1) : source;
        };
    }

    public Document getW3CDocument()
    {
        return m_w3cDocument;
    }

    public boolean findInPage(String text, boolean matchCase, boolean wrap, boolean backwards)
    {
        try
        {
            javax.swing.text.Document doc = m_pane.getDocument();
            String content = doc.getText(0, doc.getLength());
            String what = text;
            if (!matchCase)
            {
                content = content.toLowerCase();
                what = what.toLowerCase();
            }
            int at = backwards ? content.lastIndexOf(what, m_pane.getSelectionStart() - 1)
                : content.indexOf(what, m_pane.getSelectionEnd());
            if (at < 0 && wrap)
                at = backwards ? content.lastIndexOf(what) : content.indexOf(what);
            if (at < 0 || what.length() == 0)
                return false;
            m_pane.select(at, at + what.length());
            m_pane.getCaret().setSelectionVisible(true);
            java.awt.Rectangle shown = m_pane.modelToView(at);
            if (shown != null)
                m_pane.scrollRectToVisible(shown);
            return true;
        }
        catch (BadLocationException e)
        {
            return false;
        }
    }

    public String executeScriptWithReturn(String script)
    {
        // no script engine: an empty answer, as a browser gives for a page without the script
        return "";
    }

    // ------------------------------------------------------------------ printing

    public void print(int mode)
    {
        try
        {
            m_pane.print(null, null, mode == 0, null, null, true);
        }
        catch (PrinterException e)
        {
            NetworkEvent status = new NetworkEvent(this, m_url, null, 0, e.getMessage(), null, 0);
            for (NetworkListener l : m_networkListeners)
                l.onNetworkStatus(status);
        }
    }

    public void printPreview()
    {
        PageFormat page = PrinterJob.getPrinterJob().defaultPage();
        Printable printable = m_pane.getPrintable(null, null);
        Box pages = Box.createVerticalBox();
        try
        {
            for (int i = 0; i < 200; i++)
            {
                BufferedImage image = new BufferedImage((int)page.getWidth(), (int)page.getHeight(), BufferedImage.TYPE_INT_RGB);
                Graphics2D g = image.createGraphics();
                g.setColor(java.awt.Color.white);
                g.fillRect(0, 0, image.getWidth(), image.getHeight());
                int result = printable.print(g, page, i);
                g.dispose();
                if (result != Printable.PAGE_EXISTS)
                    break;
                JLabel label = new JLabel(new ImageIcon(image));
                label.setBorder(javax.swing.BorderFactory.createEmptyBorder(6, 6, 6, 6));
                pages.add(label);
            }
        }
        catch (PrinterException e)
        {
            return;
        }
        m_scroll.setViewportView(pages);
    }

    // ------------------------------------------------------------------ settings

    public void setPrefProperty(String name, String value)
    {
        m_prefs.put(name, value);
    }

    public void setPrefProperty(String name, int value)
    {
        m_prefs.put(name, Integer.valueOf(value));
    }

    public void setPrefProperty(String name, boolean value)
    {
        m_prefs.put(name, Boolean.valueOf(value));
    }

    public String getStringPrefProperty(String name)
    {
        Object value = m_prefs.get(name);
        return value == null ? "" : value.toString();
    }

    /** Takes the mode; this browser runs no applets. */
    public void setAppletMode(int mode)
    {
    }

    public void registerProtocol(String protocol, ProtocolListener listener)
    {
        m_protocols.put(protocol.toLowerCase(), listener);
    }

    // ------------------------------------------------------------------ certificates

    public boolean getCertificateTrust(X509Certificate certificate)
    {
        if (s_trusted.contains(certificate) || m_sessionTrusted.contains(certificate))
            return true;
        try
        {
            defaultTrust().checkServerTrusted(new X509Certificate[] {certificate}, "UNKNOWN");
            return true;
        }
        catch (Exception e)
        {
            return false;
        }
    }

    public void importCertificate(X509Certificate certificate, boolean trust)
    {
        if (trust)
            s_trusted.add(certificate);
        else
            s_trusted.remove(certificate);
    }

    private static X509TrustManager defaultTrust() throws Exception
    {
        TrustManagerFactory f = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
        f.init((KeyStore)null);
        for (TrustManager t : f.getTrustManagers())
            if (t instanceof X509TrustManager)
                return (X509TrustManager)t;
        throw new IllegalStateException("no X509 trust manager");
    }

    /** TLS that trusts what the JVM trusts, what was accepted, and asks the listeners about the rest. */
    private SSLContext sslContext() throws IOException
    {
        try
        {
            X509TrustManager jvm = defaultTrust();
            SSLContext ctx = SSLContext.getInstance("TLS");
            ctx.init(null, new TrustManager[] {new X509TrustManager()
            {
                public void checkClientTrusted(X509Certificate[] chain, String authType) throws CertificateException
                {
                    jvm.checkClientTrusted(chain, authType);
                }

                public void checkServerTrusted(X509Certificate[] chain, String authType) throws CertificateException
                {
                    try
                    {
                        jvm.checkServerTrusted(chain, authType);
                    }
                    catch (CertificateException e)
                    {
                        if (!accept(chain[0]))
                            throw e;
                    }
                }

                public X509Certificate[] getAcceptedIssuers()
                {
                    return jvm.getAcceptedIssuers();
                }
            }}, null);
            return ctx;
        }
        catch (Exception e)
        {
            throw new IOException(e);
        }
    }

    /** Whether an untrusted certificate was accepted earlier or now by a listener. */
    private boolean accept(X509Certificate certificate)
    {
        if (s_trusted.contains(certificate) || m_sessionTrusted.contains(certificate))
            return true;
        BadCertificateEvent event = new BadCertificateEvent(this, certificate);
        onEventThread(() -> {
            for (BadCertificateListener l : m_certificateListeners)
                l.promptBadCertificateError(event);
        });
        if (event.getAction() == 2)
            importCertificate(certificate, true);
        if (event.getAction() == 1 || event.getAction() == 2)
            m_sessionTrusted.add(certificate);
        return event.getAction() == 1 || event.getAction() == 2;
    }

    // ------------------------------------------------------------------ listeners

    public void addBrowserListener(BrowserListener l)
    {
        m_browserListeners.add(l);
    }

    public void removeBrowserListener(BrowserListener l)
    {
        m_browserListeners.remove(l);
    }

    public void addNetworkListener(NetworkListener l)
    {
        m_networkListeners.add(l);
    }

    public void removeNetworkListener(NetworkListener l)
    {
        m_networkListeners.remove(l);
    }

    public void addMouseListener(MouseAdapter l)
    {
        m_mouseListeners.add(l);
    }

    public void removeMouseListener(MouseAdapter l)
    {
        m_mouseListeners.remove(l);
    }

    public void addKeyListener(KeyAdapter l)
    {
        m_keyListeners.add(l);
    }

    public void removeKeyListener(KeyAdapter l)
    {
        m_keyListeners.remove(l);
    }

    public void addBadCertificateListener(BadCertificateListener l)
    {
        m_certificateListeners.add(l);
    }

    public void removeBadCertificateListener(BadCertificateListener l)
    {
        m_certificateListeners.remove(l);
    }

    public void addPromptListener(PromptListener l)
    {
        if (!m_promptListeners.contains(l))
            m_promptListeners.add(l);
    }

    public void removePromptListener(PromptListener l)
    {
        m_promptListeners.remove(l);
    }

    /** Stops loading and forgets all listeners. */
    void destroy()
    {
        m_loader = null;
        m_browserListeners.clear();
        m_networkListeners.clear();
        m_mouseListeners.clear();
        m_keyListeners.clear();
        m_certificateListeners.clear();
        m_promptListeners.clear();
        m_clickListeners.clear();
    }
}
