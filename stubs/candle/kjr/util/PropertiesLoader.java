/*
 * Stand-in for the maker's runtime library (candle.kjr.util): loading of properties files.
 * Written from the callers in this project.
 */
package candle.kjr.util;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

/** Loads a properties file from the class path, else from the file system. */
public class PropertiesLoader
{
    /**
     * The properties of the file in the folder (a class path folder such as
     * "candle/fw/properties", else a directory), or null when there is no such file.
     */
    public Properties getProperties(String folder, String file)
    {
        String path = folder == null || folder.length() == 0 ? file : folder + "/" + file;
        InputStream in = PropertiesLoader.class.getClassLoader().getResourceAsStream(path);
        try {
            if (in == null) {
                File f = new File(path);
                if (!f.isFile()) {
                    return null;
                }
                in = new FileInputStream(f);
            }
            Properties p = new Properties();
            p.load(in);
            return p;
        }
        catch (IOException e) {
            return null;
        }
        finally {
            if (in != null) {
                try {
                    in.close();
                }
                catch (IOException e) {
                    // nothing more to do
                }
            }
        }
    }
}
