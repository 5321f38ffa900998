package candle.fw.pres.dialogs;

import candle.kjr.resource.Bundle;
import candle.kjr.resource.BundleManager;
import candle.kjr.trace.Function;
import candle.kjr.trace.Unit;
import candle.kjr.trace.classOf;
import candle.kjr.trace.entryOf;

/**
 * Helpers of the agent management (deployment configuration) pages: the message bundle of
 * the deployment configuration, the displayable form of agent versions and the exception for
 * a product without a configuration schema.
 */
public class AgentManagementHelper
{
    static Unit unit;
    static
    {
        unit = new Unit("AgentManagementHelper", "candle.fw.pres.dialogs", "1.0");
    }

    /** Id of the deployment configuration message bundle. */
    public static final String KDY_BUNDLE_ID = "kdy";

    /** Class path name of the deployment configuration messages. */
    static final String KDY_BUNDLE_NAME = "candle.kdy.resources.KdyMessageBundle";

    /**
     * No configuration schema (deployment descriptor) of the product fits the wanted version.
     */
    public static class SchemaNotFoundException extends RuntimeException
    {
        public SchemaNotFoundException()
        {
            super();
        }
    }

    /**
     * Registers the deployment configuration message bundle (id "kdy") with the bundle manager,
     * when the client's class path holds it and it isn't registered yet; the messages of the
     * configuration pages are then found by their "kdy:" ids.
     */
    public static void loadKdyMessageBundle()
    {
        Function f = unit.entry(entryOf.Public, "loadKdyMessageBundle()");
        // Registration happens once. While a bundle with the id "kdy" is registered, a later call
        // does nothing.
        if (BundleManager.getBundle(KDY_BUNDLE_ID) == null) {
            ClassLoader loader = AgentManagementHelper.class.getClassLoader();
            // Looks up the bundle by its resource path. Either a .properties file or a compiled
            // class of that name counts; with neither, nothing is registered and the absence is
            // only traced.
            String path = KDY_BUNDLE_NAME.replace('.', '/');
            if (loader.getResource(path + ".properties") != null || loader.getResource(path + ".class") != null) {
                BundleManager.addBundle(new Bundle(KDY_BUNDLE_ID, KDY_BUNDLE_NAME, BundleManager.getCurrentLocale()));
            }
            else if (f.isTracing(classOf.Detail)) {
                f.print("No deployment configuration messages on the class path");
            }
        }
        f.exit();
    }

    /**
     * The version of an agent as shown: the digits VVRRMMFF of the stored form (e.g.
     * "062300000") as "06.23.00.00"; a version in any other form is shown as it is.
     */
    public static String getDisplayableVersion(String version)
    {
        Function f = unit.entry(entryOf.Public, "getDisplayableVersion(String)");
        String shown = version;
        if (version != null && version.length() >= 8) {
            boolean digits = true;
            for (int i = 0; i < 8 && digits; i++) {
                digits = Character.isDigit(version.charAt(i));
            }
            if (digits) {
                shown = version.substring(0, 2) + "." + version.substring(2, 4) + "." + version.substring(4, 6) + "."
                    + version.substring(6, 8);
            }
        }
        return (String) f.exitFunction(shown);
    }
}
