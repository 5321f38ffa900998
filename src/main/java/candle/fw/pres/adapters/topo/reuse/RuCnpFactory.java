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
     * The resource group of an action: its text from the text bundle and its icon, if any, from
     * the image bundle, both under the resource id.
     */
    public static ResourceGroup makeResGroup(String resId, String bundleId, String imageBundleId)
    {
        ResourceGroup group = new ResourceGroup(resId, bundleId);
        group.setText(BundleManager.getString(bundleId + "." + resId));
        Image image = BundleManager.getImage(imageBundleId + "." + resId);
        if (image != null)
            group.setIcon(new ImageIcon(image));
        return group;
    }
}
