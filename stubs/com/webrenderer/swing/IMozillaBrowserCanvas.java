/*
 * Stand-in for the WebRenderer browser component (com.webrenderer.swing): a browser.
 * Written from the callers in this project.
 */
package com.webrenderer.swing;

import com.webrenderer.swing.dom.IDocument;
import com.webrenderer.swing.event.BadCertificateListener;
import com.webrenderer.swing.event.BrowserListener;
import com.webrenderer.swing.event.KeyAdapter;
import com.webrenderer.swing.event.MouseAdapter;
import com.webrenderer.swing.event.NetworkListener;
import com.webrenderer.swing.event.PromptListener;

import java.awt.Component;
import java.net.URL;
import java.security.cert.X509Certificate;

import org.w3c.dom.Document;

/**
 * A browser made by {@link BrowserFactory#spawnMozilla()}: a component that loads and shows
 * pages, keeps their history and tells its listeners what happens.
 */
public interface IMozillaBrowserCanvas
{
    /** The component that shows the pages. */
    Component getComponent();

    void loadURL(String url);

    void loadURL(URL url);

    /** Shows HTML text, its relative links taken from the base address. */
    void loadHTML(String html, String baseURL);

    /** The address of the page shown ("" for none or for HTML text). */
    String getURL();

    /** The page's document. */
    IDocument getDocument();

    /** The page's document as W3C DOM document that is also an event target for link clicks. */
    Document getW3CDocument();

    boolean canGoBack();

    boolean canGoForward();

    void goBack();

    void goForward();

    /** Loads the page shown again. */
    void reload(int flags);

    void stopLoad();

    /** Selects the next match of a text in the page; false if there is none. */
    boolean findInPage(String text, boolean matchCase, boolean wrap, boolean backwards);

    /** Prints the page, with the print dialog for 0. */
    void print(int mode);

    /** Shows the page as the pages it prints on. */
    void printPreview();

    /** Runs a script of the page and gives its result. */
    String executeScriptWithReturn(String script);

    void setPrefProperty(String name, String value);

    void setPrefProperty(String name, int value);

    void setPrefProperty(String name, boolean value);

    /** A preference as text ("" if unset). */
    String getStringPrefProperty(String name);

    void setAppletMode(int mode);

    /** Lets a listener handle the addresses of a protocol. */
    void registerProtocol(String protocol, ProtocolListener listener);

    /** Whether a press that opens a pop-up menu shows the browser's own menu. */
    void enableDefaultContextMenu(boolean enable);

    /** Whether the browser trusts a server certificate. */
    boolean getCertificateTrust(X509Certificate certificate);

    /** Trusts a server certificate from now on (or no more). */
    void importCertificate(X509Certificate certificate, boolean trust);

    void addBrowserListener(BrowserListener listener);

    void removeBrowserListener(BrowserListener listener);

    void addNetworkListener(NetworkListener listener);

    void removeNetworkListener(NetworkListener listener);

    void addMouseListener(MouseAdapter listener);

    void removeMouseListener(MouseAdapter listener);

    void addKeyListener(KeyAdapter listener);

    void removeKeyListener(KeyAdapter listener);

    void addBadCertificateListener(BadCertificateListener listener);

    void removeBadCertificateListener(BadCertificateListener listener);

    void addPromptListener(PromptListener listener);

    void removePromptListener(PromptListener listener);
}
