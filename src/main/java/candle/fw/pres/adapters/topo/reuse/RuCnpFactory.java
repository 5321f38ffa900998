package candle.fw.pres.adapters.topo.reuse;

import candle.fw.pres.ResourceGroup;
import candle.kjr.resource.BundleManager;

import java.awt.Image;

import javax.swing.ImageIcon;

/**
 * Makes the resources of the topology views' actions from their bundles.
 */
public class RuCnpFactory
{
    private RuCnpFactory()
    {
    }

    /**
     * The resource group of an action: its texts are those of the resource id in the portal's
     * bundle (the kfw bundle is the portal's own, FW), its icon, if any, that of the image bundle.
     */
    public static ResourceGroup makeResGroup(String resId, String bundleId, String imageBundleId)
    {
        ResourceGroup group = new ResourceGroup(resId, "kfw".equalsIgnoreCase(bundleId) ? "FW" : bundleId);
        Image image = BundleManager.getImage(imageBundleId + "." + resId);
        if (image != null)
            group.setIcon(new ImageIcon(image));
        return group;
    }
}
