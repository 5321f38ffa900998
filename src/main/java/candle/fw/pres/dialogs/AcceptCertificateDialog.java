/*
 * A modal Swing dialog that decides whether a server certificate is accepted permanently, accepted
 * for the session, or rejected. acceptCertificate first asks isTrusted, which checks a static
 * session store and then the browser canvas's persisted trust. Only if neither knows the
 * certificate does getAction run the date and host checks and, unless auto-acceptance applies,
 * show the dialog. The modal setVisible call blocks until actionPerformed records the user's
 * choice in _action. The result either updates the session store, imports the certificate into the
 * browser and the session store, or becomes a CertificateException.
 */
package candle.fw.pres.dialogs;

import candle.fw.FW_Utility;
import candle.fw.pres.ResString;
import candle.fw.pres.adapters.BrowserAdapter;
import candle.fw.resources.KfwBundle;
import candle.fw.resources.KfwIds;
import candle.fw.resources.KfwImageBundle;
import candle.fw.util.CNPGlobalAppContext;
import candle.fw.util.SecurityKey;
import candle.kjr.JR_Utility;
import candle.kjr.resource.Bundle;
import candle.kjr.trace.Function;
import candle.kjr.trace.Unit;
import candle.kjr.trace.classOf;
import candle.kjr.trace.entryOf;
import candle.kjr.util.FixMessageFormat;

import com.webrenderer.swing.IMozillaBrowserCanvas;

import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.GraphicsConfiguration;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.lang.reflect.Method;
import java.net.URL;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.StringTokenizer;
import java.util.Vector;

import javax.swing.ButtonGroup;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.SwingConstants;
import javax.swing.border.EmptyBorder;

/**
 * Each instance holds one dialog and the choice made in it, while the certificate stores and
 * browser canvas are static and so shared by every instance.
 */
public class AcceptCertificateDialog extends JDialog implements ActionListener, KfwIds
{
  /**
   * Trace unit through which every method in this class logs its entry and exit.
   */
  static Unit unit = null;

  static
   { unit = new Unit("AcceptCertificateDialog", "candle.fw.pres.adapters", "1.18"); }

  static Bundle kfwBundle  = KfwBundle.getBundle();
  static Bundle imgBundle  = KfwImageBundle.getBundle();

  /**
   * HTML pieces joined by getAction and buildRow into the label text: a 300px table whose first
   * cell spans both columns for the heading, then one two-column row per check.
   */
  static String htmlStart = "<html><font size=+1><table width=300px><tr><td colspan=2>";
  static String rowStart  = "<tr><td valign='top'><img src='";
  /**
   * Icon resources are resolved once, at class load, into URL strings that serve as img src values
   * in the HTML rows.
   */
  static String imagePass = KfwImageBundle.class.getResource(imgBundle.getString("FILTER_HARMLESS")).toString();
  static String imageFail = KfwImageBundle.class.getResource(imgBundle.getString("FILTER_MINOR")).toString();
  static String blankRow  = "<tr></tr>";
  static String rowMiddle = "'></td><td>";
  static String rowEnd    = "</td></tr>";
  static String htmlEnd   = "</table></font></html>";
  static String CN        = "CN";

  /**
   * These values are the GeneralName tags for dNSName and iPAddress, which
   * getSubjectAlternativeNames reports as the first element of each entry; boxing them lets equals
   * compare them with the Integer in that entry.
   */
  static final Integer DNS_Type = 2;
  static final Integer IPAddr_Type = 7;

  /**
   * Created lazily by getBrowser and released at the end of acceptCertificate, so the next call
   * creates a new canvas.
   */
  private static IMozillaBrowserCanvas    _browser = null;
  /**
   * Session-level store of accepted certificates, shared by all dialogs; contains relies on
   * Certificate.equals, which compares encoded forms.
   */
  private static Vector                   _tempCerts = new Vector();

  private JLabel        _text;
  private ButtonGroup   _buttonGroup;
  private JButton       _okay;
  private JButton       _view;
  /**
   * 0 = reject, 1 = session, 2 = permanent; it stays 0 unless OK is pressed or getAction
   * auto-accepts.
   */
  private short         _action;
  private JComponent    _certInfo;

  /**
   * The modal flag with no owner frame makes setVisible(true) in getAction block until the dialog
   * is hidden or disposed.
   */
  public AcceptCertificateDialog()
   { super((JFrame)null, true);

     /*******************************************************
     ** Panel containing icon
     *******************************************************/
     JPanel imagePane  = new JPanel();
     JPanel choicePane = new JPanel(new GridLayout(0, 1));
     JPanel textPane   = new JPanel(new BorderLayout(0, 5));
     JPanel buttonPane = new JPanel();

     imagePane.add(new JLabel(new ImageIcon(imgBundle.getImage("KFWCERT000"))));

     /*******************************************************
     ** Panel containing header text and choice of accept, session, or reject.
     *******************************************************/

     textPane.setBorder(new EmptyBorder(6, 6, 6, 6));
     _text  = new JLabel();
     _text.setVerticalAlignment(SwingConstants.TOP);
     textPane.add(_text, BorderLayout.NORTH);

     _buttonGroup = new ButtonGroup();

     choicePane.add(new JLabel(kfwBundle.getString("KFWCERT008")));

     // Action commands: 2 = accept permanently, 1 = accept for session, 0 = reject
     JRadioButton choiceAccept = new JRadioButton(kfwBundle.getString("KFWCERT009"));
     choiceAccept.setActionCommand(String.valueOf(2));
     _buttonGroup.add(choiceAccept);
     choicePane.add(choiceAccept);

     // Session is preselected, so the group always has a selection and pressing OK without
     // changing anything yields 1.
     JRadioButton choiceSession = new JRadioButton(kfwBundle.getString("KFWCERT010"), true);
     choiceSession.setActionCommand(String.valueOf(1));
     _buttonGroup.add(choiceSession);
     choicePane.add(choiceSession);

     JRadioButton choiceReject = new JRadioButton(kfwBundle.getString("KFWCERT011"));
     choiceReject.setActionCommand(String.valueOf(0));
     _buttonGroup.add(choiceReject);
     choicePane.add(choiceReject);

     textPane.add(choicePane,BorderLayout.SOUTH);

     /*******************************************************
     ** Panel containing OK and View buttons
     *******************************************************/

     _okay  = new JButton(kfwBundle.getString("KFWCERT012"));
     _okay.addActionListener(this);
     buttonPane.add(_okay);

     _view  = new JButton(kfwBundle.getString("KFWCERT013"));
     _view.addActionListener(this);
     buttonPane.add(_view);

     /*******************************************************
     ** Add information panels to dialog
     *******************************************************/

     Container contentPane = getContentPane();
     contentPane.setLayout (new BorderLayout());
     contentPane.add(imagePane, BorderLayout.WEST);
     contentPane.add(textPane, BorderLayout.CENTER);
     contentPane.add(buttonPane, BorderLayout.SOUTH);

     // Closing with the window button disposes the dialog without touching _action, so the modal
     // call returns with 0 and the certificate is rejected.
     setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
     setTitle(kfwBundle.getString("KFWCERT001"));
     setResizable(false);
     setAlwaysOnTop(true);
     // Pressing Enter triggers OK, which commits the selected radio button.
     getRootPane().setDefaultButton(_okay);
   }

  /**
   * Runs the date and host checks, then either auto-accepts with 1 or shows the dialog listing
   * each check and returns what the user chose.
   */
  public short getAction(X509Certificate serverCert, URL serverUrl)
   { Function f = unit.entry(entryOf.Public, "getAction(X509Certificate,URL)");

     String  host = null;
     // Dates count as valid unless checkValidity objects, but the host must be proved to match.
     boolean certSignatureAndDateTrusted = true;
     boolean certHostTrusted = false;

     StringBuffer header = new StringBuffer(htmlStart);

     // checkValidity throws CertificateExpiredException or CertificateNotYetValidException, both
     // subclasses of CertificateException, so either case lands in the catch.
     try
      { serverCert.checkValidity(); }
     catch (CertificateException cexc)
      { if (f.isTracing(classOf.Detail))
         { f.print("Warning: Certificate date check has failed validation...");
           f.print("Certificate valid NOT before: " + serverCert.getNotBefore().toString());
           f.print("Certificate valid NOT after: " + serverCert.getNotAfter().toString()); }
        certSignatureAndDateTrusted = false;
      }

     try
      { host = serverUrl.getHost();

        certHostTrusted = _CheckCertificateHost(serverCert, host);

        // The substitution only affects the heading text; when the host matches the configured URL
        // host, a resource name is shown in its place.
        if (certHostTrusted)
         { if (host.equals(CNPGlobalAppContext.getProperty("cnp.http.url.host")))
            host = ResString.getString("CNP");
         }
        else if (f.isTracing(classOf.Detail))
         { f.print("Warning: URL host address does not match certificate host address...");
           f.print("URL host address:\t[" + host + "]");
           f.print("Use (UNIT:SecurityKey DETAIL FLOW) tracing for certificate information.");
         }
      }
     catch (Exception exc)
      { if (f.isTracing(classOf.Error))
         { f.print("EXCEPTION: Unable to acquire host name from URL. " + exc.toString());
           f.print("URL: " + serverUrl.toString());
         }

        // host is null only when getHost itself failed; using an empty string keeps the heading
        // format valid, and certHostTrusted stays false.
        if (host == null) host = "";
      }

    // Built before the branch so that _certInfo is ready when View is pressed.
    _certInfo = buildCertInfo(serverCert);

     // Property tep.accept.trusted.certificates lets a certificate that passes the date and host
     // checks, and whose chain the trust store verifies (key usage checked as for a TLS 1.3 server),
     // be accepted for the session without asking the user.
     boolean acceptTrustedCerts = Boolean.valueOf(
        CNPGlobalAppContext.getProperty("tep.accept.trusted.certificates", "false")).booleanValue();

     // The trust-store check runs only when the property is on and both checks passed; any
     // CertificateException from it turns auto-acceptance off.
     if (certHostTrusted && certSignatureAndDateTrusted && acceptTrustedCerts)
      { try
         { SecurityKey.checkServerTrusted(new X509Certificate[] { serverCert }, "UNKNOWN", serverUrl); }
        catch (CertificateException cexc)
         { acceptTrustedCerts = false; }
      }

     // Auto-acceptance returns 1 without showing the dialog, so the caller treats the certificate
     // as accepted for the session.
     if (certHostTrusted && certSignatureAndDateTrusted && acceptTrustedCerts)
      { _action = 1; }
     else
      { header.append(FixMessageFormat.format(kfwBundle.getString("KFWCERT002"), new String[] {host} ));
        header.append(blankRow);

        // The first row always shows the fail icon with KFWCERT003; because bPass is false, the
        // empty pass key is never looked up.
        header.append(buildRow(false,"","KFWCERT003"));
        header.append(buildRow(certSignatureAndDateTrusted, "KFWCERT005", "KFWCERT004"));
        header.append(buildRow(certHostTrusted, "KFWCERT007", "KFWCERT006"));
        header.append(htmlEnd);

        _text.setText(header.toString());
        // pack sizes the dialog to the finished HTML label before it is centred on the screen
        // under the current mouse position.
        pack();

        GraphicsConfiguration gc = JR_Utility.getGraphicsConfigurationForCurrentMousePosition();
        JR_Utility.centerComponentOnScreen(this, null, gc.getBounds());
        // Blocks here because the dialog is modal, returning once actionPerformed hides it or the
        // window is closed.
        setVisible(true);
      }

     f.exitFunction(_action);
     return _action;
   }

  public void actionPerformed(ActionEvent ae)
   { if (ae.getSource() == _okay)
      { this._action = new Short(_buttonGroup.getSelection().getActionCommand()).shortValue();
        this.setVisible(false); }
     else if (ae.getSource() == _view)
      { JOptionPane.showMessageDialog(this, _certInfo, kfwBundle.getString("KFWCERT013"), JOptionPane.INFORMATION_MESSAGE ); } 
   }

  /**
   * Wraps the certificate's toString output in a read-only 20-row by 50-column text area inside a
   * scroll pane.
   */
  private JComponent buildCertInfo(X509Certificate serverCert)
   { JComponent certInfo;

     JTextArea infoArea = new JTextArea(20, 50);
     certInfo = new JScrollPane(infoArea);
     infoArea.setText(serverCert.toString());
     infoArea.setEditable(false);

     return certInfo;
    }

  /**
   * Returns 1 or 2 for an accepted certificate and throws CertificateException when the user
   * rejects it or closes the dialog.
   */
  public Integer acceptCertificate(X509Certificate serverCert, URL serverUrl)
                                   throws CertificateException
   { Function f = unit.entry(entryOf.Public, "acceptCertificate(X509Certificate,URL)");

     // Stays 1 when the certificate is already trusted, so known certificates return 1 without any
     // dialog.
     short action = 1;

     // isTrusted may itself add the certificate to the session store when the browser already
     // trusts it.
     if (!isTrusted(serverCert) && !_tempCerts.contains(serverCert))
      { action = getAction(serverCert, serverUrl);
        switch (action)
         { case 1 :
              f.print("INFO: TEPS certificate accepted for current login session.");
              // The certificate is checked again inside the lock so that concurrent callers add it
              // to the store only once.
              synchronized (_tempCerts)
               { if (!_tempCerts.contains(serverCert))
                  { _tempCerts.add(serverCert);
                    f.print("INFO: TEPS certificate added to session-level certificate store."); }
               }
              break;
           case 2 :
              f.print("INFO: TEPS certificate permanently accepted.");
              synchronized (_tempCerts)
               { getBrowser().importCertificate(serverCert, true);
                 f.print("INFO: TEPS certificate added to persisted certificate store.");

                 if (!_tempCerts.contains(serverCert))
                  { _tempCerts.add(serverCert);
                    f.print("INFO: Permanently trusted certificate also added to session-level certificate store."); }
               }
              break;
           default :
              f.print("INFO: TEPS certificate rejected.");
              // The throw skips the lines that release the browser, so _browser is kept and reused
              // by the next getBrowser call.
              throw new CertificateException("User rejected the certificate.");
         }
      }

     // Releasing the canvas after each decision means every call that needs it starts with a fresh
     // instance.
     BrowserAdapter.destroyBrowserInstance(_browser);
     _browser = null;

     return (Integer)f.exitFunction(new Integer(action));
   }

  /**
   * Uses the shared canvas, creating it first if none exists.
   */
  public static boolean isTrusted(X509Certificate serverCert)
   { return isTrusted(serverCert, getBrowser());
   }

  /**
   * Checks the session store first; otherwise asks the browser for persisted trust, and on a
   * positive answer caches the certificate for later calls. A null browser gives false.
   */
  public static boolean isTrusted(X509Certificate serverCert, IMozillaBrowserCanvas browser)
   { Function f = unit.entry(entryOf.Public, "isTrusted(X509Certificate,IMozillaBrowserCanvas)");

     boolean trusted = false;

     if (_tempCerts.contains(serverCert))
      { trusted = true; }
     else 
      { synchronized (_tempCerts)
         { if (browser != null)
            { trusted = browser.getCertificateTrust(serverCert); }
           else f.print("Warning: _browser is null; unable to check permanently trusted certificate store"); 

           if (trusted && !_tempCerts.contains(serverCert))
            _tempCerts.add(serverCert);
         }
      }

     return f.exitFunction(trusted);
    }

  /**
   * Checks whether the host address matches the certificate.
   *
   * First, any Subject Alternate Name (SAN) extensions of type DNS or IPAddr are compared with
   * the host address. If no match is found, the host address is compared with the CN attribute
   * in the certificate's Subject Distinguished Name.
   *
   * @param  serverCert certificate used by TEPS web server
   * @param  host host address of the server URL
   * @return true if the host address matches the certificate
   */
  private static boolean _CheckCertificateHost(X509Certificate serverCert, String host)
   { Function f = unit.entry(entryOf.Private, "_CheckCertificateHost(X509Certificate,String)");

     // A certificate whose subject and issuer are both the default self-signed name skips host matching.

     String subjectCN = _GetCN(serverCert, "Subject");
     // Either CN may be empty when the name has no CN attribute.
     String issuerCN  = _GetCN(serverCert, "Issuer");

     // Only when both names equal this exact value does the method return true without comparing
     // the host.
     if (subjectCN.equals("IBM Tivoli Monitoring Self-Signed Certificate") &&
         issuerCN.equals("IBM Tivoli Monitoring Self-Signed Certificate"))
      return f.exitFunction(true);

     // Match host address with Subject Alternate Name extensions.

     boolean hostMatched = false;

     try
      { Method m = X509Certificate.class.getMethod("getSubjectAlternativeNames", (Class[])null);
        try
         { Collection SANs = (Collection)m.invoke(serverCert, (Object[])null);

           // The collection is null when the certificate has no SAN extension, and the CN fallback
           // then decides.
           if (SANs != null)
            { if (f.isTracing(classOf.Detail))
               f.print("Number of SAN entries found in certificate: " + SANs.size());

              Iterator i = SANs.iterator();
              while (i.hasNext())
               { List SANList = (List)i.next();

                 // Entries need at least a type and a value; shorter or null entries are skipped.
                 if (SANList == null)      continue;
                 if (SANList.size() < 2)   continue;

                 Integer SAN_Type = (Integer)SANList.get(0);
                 if (SAN_Type == null)     continue;
                 // Other types, such as email or URI names, are skipped.
                 if (!SAN_Type.equals(DNS_Type) && !SAN_Type.equals(IPAddr_Type))
                  continue;

                 String SAN_subName = (String)SANList.get(1);
                 if (SAN_subName == null)  continue;
                 if (SAN_subName.length() <= 0) continue;

                 if (f.isTracing(classOf.Detail))
                  f.print("SAN entry being examined: <" + SAN_Type + ">,<" + SAN_subName + ">");

                 // The first matching entry ends the loop.
                 if (FW_Utility.hostAddressMatch(host, SAN_subName))
                  { hostMatched = true;
                    break;
                  }
               }
            }
         }
        catch (Exception e)
         { /* ignore; simply break without host name match */ }
      }
     catch (NoSuchMethodException nsme)
      { /* getSubjectAlternativeNames not available; simply break without host name match */
        // Without the API, only the subject CN can match the host.
        if (f.isTracing(classOf.Detail))
         f.print("INFO: API to retrieve Subject Alternate Names section of certificate not available.");
      }

     // The CN fallback applies whenever no SAN entry matched, including after an exception; for
     // example, a certificate whose only SANs are email names is matched on its CN.
     if (!hostMatched)
      {  if (FW_Utility.hostAddressMatch(host, subjectCN))
          hostMatched = true;
      }

     return f.exitFunction(hostMatched);
   }

  /**
   * Returns the value of the first CN attribute of the subject or issuer name, or an empty string
   * when there is none.
   */
  private static String _GetCN(X509Certificate serverCert, String whichName)
   { Function f = unit.entry(entryOf.Private, "_GetCN(X509Certificate,String)");

     StringTokenizer st = null;

     // Any whichName other than Subject or Issuer leaves st null, so the result is an empty
     // string.
     if (whichName.equals("Subject"))
      st = new StringTokenizer(serverCert.getSubjectDN().getName(), ",+=");
     else if (whichName.equals("Issuer"))
      st = new StringTokenizer(serverCert.getIssuerDN().getName(), ",+=");

     String cert_name = "";

     if (st != null)
      { while (cert_name.length() == 0 && st.hasMoreTokens())
         { String startPart = st.nextToken().trim();

           if (startPart.equals(CN))
            cert_name = st.nextToken().trim();
         }
      }

     return (String)f.exitFunction(cert_name, true);
   }

  /**
   * The canvas is created only on first use and reused until acceptCertificate releases it.
   */
  private static IMozillaBrowserCanvas getBrowser()
   { if (_browser == null)
      _browser = BrowserAdapter.getBrowserInstance();
     return _browser;
   }

  /**
   * Builds one table row: icon URL, then the resource text. For example, bPass true gives the pass
   * icon with the text for passFieldKey, and false gives the fail icon with the text for
   * failFieldKey.
   */
  private String buildRow(boolean bPass, String passFieldKey, String failFieldKey)
   { StringBuffer sb = new StringBuffer(rowStart);

     if (bPass)
      sb.append(imagePass);
     else
      sb.append(imageFail);

     sb.append(rowMiddle);

     if (bPass)
      sb.append(kfwBundle.getString(passFieldKey));
     else
      sb.append(kfwBundle.getString(failFieldKey));

     sb.append(rowEnd);
     return sb.toString();
   }
}
