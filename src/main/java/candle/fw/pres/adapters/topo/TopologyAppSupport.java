/*
 * Resolves localized text and images for the topology viewer application. A key without a bundle
 * ID is searched across locally registered bundles, newest first. A qualified key goes straight to
 * BundleManager. Text that stays unresolved falls back to handleUnresolvedText. Images that stay
 * unresolved fall back to handleUnresolvedImage, which returns a default icon chosen by whether a
 * resource icon or a background was asked for. The instance may also hold a serviceability object.
 * The constructor fills the bundle lists and, optionally, sets serviceability.
 */
package candle.fw.pres.adapters.topo;

import candle.fw.pres.adapters.TopologyAdapter;
import candle.fw.util.NamedAttributeHelper;
import candle.kjr.resource.Bundle;
import candle.kjr.resource.BundleManager;
import candle.kjr.trace.Function;
import candle.kjr.trace.Unit;
import candle.kjr.trace.classOf;
import candle.kjr.trace.entryOf;

import com.ibm.ps.reuse.app.util.RuUilSingletons;
import com.ibm.ps.reuse.ras.RuRasUtil;
import com.ibm.ps.reuse.ras.RuSimpleServiceability;
import com.ibm.ps.tv.api.ITvAppSupport;
import com.ibm.ps.uil.ras.IUilServiceability;
import com.ibm.ps.uil.ras.IUilServiceabilitySet;

import java.awt.Image;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.Locale;

import javax.swing.ImageIcon;

public class TopologyAppSupport implements ITvAppSupport, IUilServiceabilitySet {

  private static final String C = "Licensed Materials-Property of Example Works\n5724-C04\nCopyright Example Works 1998,2021 All Rights Reserved\nUS Govt Users Restricted Rights-Use,duplication or\ndisclosure restricted by GSA ADP Schedule Contract w/Example Works";

  // Optionally install simple serviceability
  public TopologyAppSupport(boolean simpleSvc) {

     // When false, SO_ stays null, so isServiceabilityAvailable and isServiceabilityActive both
     // report false.
     if (simpleSvc) {
        setServiceability(new RuSimpleServiceability());
     }

     // pick up the adapter's text bundles
     this.addBundleForNonQualifiedText(TopologyAdapter.getPSBundle())
         .addBundleForNonQualifiedText(TopologyAdapter.getBundle());

     // Because each add prepends, text lookups search TopologyAdapter.getBundle() before
     // getPSBundle(). Any bundle a caller adds later is searched ahead of both.
     this.addBundleForNonQualifiedImage(TopologyAdapter.getImageBundle());

  } // Construct


  /**
   * Default: no serviceability object is installed.
   */
  public TopologyAppSupport() { this(false); }

  /** @see #addBundleForNonQualifiedText(Bundle) */
  private final LinkedList textBundles_ = new LinkedList();
  /** @see #addBundleForNonQualifiedImage(Bundle) */
  private final LinkedList imageBundles_ = new LinkedList();

  /**
   * Display image if none other found.
   */
  private final ImageIcon missingRes_ = RuUilSingletons.getDefaultImage();

  /**
   * Display image if none other found.
   */
  private final ImageIcon missingBG_ = new ImageIcon( Bundle.getUnknownImage() );

  //
  // --------------------------------------------------------------------------------
  //


  public final String getNlsText(Locale locale, final String key) {

     // Stays null if the unqualified path has no bundles registered, which leads to the unresolved
     // fallback below.
     String result = null;

     // The qualification test here uses NamedAttributeHelper, while loadImage uses
     // BundleManager.containsID.
     if (!NamedAttributeHelper.containsID(key)) {
        // With NLS, option to not qualify keys (being generic) to look
        // up msgs...
        final Iterator iter = textBundles_.iterator();

        // The first bundle returning a non-empty string wins. An empty string counts as a miss, so
        // the search moves on.
        while (iter.hasNext()) {
           result = ((Bundle) iter.next()).getString(key);

           if (isResolved(result)) {
              break;
           }
        }
     } else {
        result = BundleManager.getString(key);
     }

     // Null and empty results from either branch are treated the same and handed to the
     // overridable fallback.
     if (!isResolved(result)) {
        result = handleUnresolvedText(key);
     }

     return result;

  } // getNlsText
  // --------------------------------------------------------------------------------


  protected String handleUnresolvedText(final String key) {
     // Subclass hook. By default the raw key is returned, so a missing entry shows its key in the
     // UI.
     return key;
  } // handResUnTxt
  // --------------------------------------------------------------------------------


  private final boolean isResolved(String result) {
     // Treats null and "" alike as unresolved.
     return result != null && result.length() != 0;
  } // is Resvd
  // --------------------------------------------------------------------------------


  public final ImageIcon getBackground(final String imageKey) {
     // An unresolved key here yields missingBG_.
     return loadImage(imageKey, false);
  } // get Back
  // --------------------------------------------------------------------------------


  public final ImageIcon getResourceIcon(final String imageKey) {
     // An unresolved key here yields missingRes_.
     return loadImage(imageKey, true);
  } // get ResourIcon
  // --------------------------------------------------------------------------------


  private final ImageIcon loadImage(final String imageKey, final boolean isResourceIcon) {

     Image image = null;

     if (!BundleManager.containsID(imageKey)) {
        // With NLS, option to not qualify keys (being generic) to look
        // up imgs...
        final Iterator iter = imageBundles_.iterator();

        while (iter.hasNext()) {
           final Image candidate = ((Bundle) iter.next()).getImage(imageKey);

           // Compared by identity against the unknown-image marker. A bundle returning that marker
           // counts as a miss. If every bundle misses, image stays null and the fallback is used.
           if (candidate != Bundle.getUnknownImage()) {
              image = candidate;
              break;
           }
        }
     } else  {
        // This result is used as is; only a null triggers the fallback.
        image = BundleManager.getImage(imageKey);
     }

     // A resolved image gets a new ImageIcon on each call. The fallback icons are shared fields.
     return (image == null)
        ? handleUnresolvedImage(imageKey, isResourceIcon)
        : new ImageIcon(image)
        ;
  } // load Image
  // --------------------------------------------------------------------------------


  protected ImageIcon handleUnresolvedImage(String imageKey, boolean isResourceIcon) {

    // Records the unresolved key at Detail trace level before choosing a default icon.
    final Function f = unit.entry(entryOf.Public, "handleUnresolvedImage");
    if (f.isTracing(classOf.Detail)) {
       f.print("ofResource=" + isResourceIcon + ", imageKey=" + imageKey);
    }
    f.exit();

    // Returns the same icon instance on every miss of that kind.
    return isResourceIcon ? missingRes_ : missingBG_;

  } // handUnresImg
  // --------------------------------------------------------------------------------


  private static final Unit unit =
     new Unit(RuRasUtil.classOf(TopologyAppSupport.class), RuRasUtil.packageOf(TopologyAppSupport.class), "1.4");

  // Serviceability/Failure =====================================================

  /** @see IUilServiceability */
  private IUilServiceability SO_;

  public final boolean isServiceabilityAvailable() { return SO_ != null; }

  /**
   * Delegates only when an object is set; otherwise false.
   */
  public final boolean isServiceabilityActive() {
     return isServiceabilityAvailable() ? SO_.isServiceabilityActive() : false;
  } // isRasAct
  // --------------------------------------------------------------------------------


  public final IUilServiceability getServiceability() { return SO_; }
  /**
   * Set the serviceability services.
    * @see IUilServiceability
   */
  public final void setServiceability(IUilServiceability uilServ) {
     // Passing null removes the serviceability object and makes both availability checks false.
     SO_ = uilServ;
  } // setSer
  // --------------------------------------------------------------------------------


  /**
   *
   * @param bundle nls core msgs: required
   * @return this adapter to allow chaining of configuration methods
   */
  public final TopologyAppSupport addBundleForNonQualifiedText(final Bundle bundle) {
     // Prepends, so the newest bundle is searched first. Duplicates are not checked, so a bundle
     // added twice is searched twice.
     textBundles_.addFirst(bundle);
     return this;
  } // add NonQual
  // --------------------------------------------------------------------------------


  /**
   *
   * @param bundle nls core imgs: required
   * @return this adapter to allow chaining of configuration methods
   */
  public final TopologyAppSupport addBundleForNonQualifiedImage(final Bundle bundle) {
     // Prepends, like the text list, so the newest image bundle shadows earlier ones for the same
     // unqualified key.
     imageBundles_.addFirst(bundle);
     return this;
  } // addNonQual
  // --------------------------------------------------------------------------------

} // TopoAppSup
