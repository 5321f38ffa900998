package candle.fw.pres.dialogs;

import java.io.File;

import javax.swing.JFileChooser;
import javax.swing.filechooser.FileSystemView;

/**
 * Chooses a file of the client's resources (sounds, scripts) through a
 * {@link ResourceFileSystemView}. With the system files off it opens in the user's own
 * subfolder ("user") and offers only what is there.
 */
public class ResourceFileChooser extends JFileChooser
{
    /** The user subfolder the chooser is kept in with the system files off, else null. */
    private File user;

    /**
     * @param view              the resources offered
     * @param title             the dialog title
     * @param enableSystemFiles whether the files shipped with the client may be chosen
     */
    public ResourceFileChooser(FileSystemView view, String title, boolean enableSystemFiles)
    {
        super(view.getDefaultDirectory(), view);
        setDialogTitle(title);
        setFileSelectionMode(FILES_ONLY);
        setMultiSelectionEnabled(false);
        setAcceptAllFileFilterUsed(false);
        if (!enableSystemFiles) {
            user = view.createFileObject(view.getDefaultDirectory(), "user");
            setCurrentDirectory(user);
        }
    }

    /** With the system files off, any folder asked for (the parent too) is the user subfolder. */
    public void setCurrentDirectory(File dir)
    {
        super.setCurrentDirectory(user != null ? user : dir);
    }
}
