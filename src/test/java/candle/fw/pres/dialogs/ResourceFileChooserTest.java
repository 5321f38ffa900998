package candle.fw.pres.dialogs;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.io.File;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** The chooser of the client's resources offers what its caller allows. */
class ResourceFileChooserTest
{
    static
    {
        System.setProperty("java.awt.headless", "true");
    }

    @Test
    void chooserWithSystemFilesOffStaysInTheUserSubfolderWhenTheUserGoesUp(@TempDir File sounds) throws Exception
    {
        new File(sounds, "ding.wav").createNewFile();
        File user = new File(sounds, "user");
        user.mkdir();
        new File(user, "mine.wav").createNewFile();

        // As the sound options open it for a sound of the user subfolder.
        ResourceFileChooser chooser = new ResourceFileChooser(
            new ResourceFileSystemView(SoundOptionsPanelHandler.SOUND_TYPES, sounds.getPath(), true), "Sound", false);
        assertEquals(user, chooser.getCurrentDirectory());
        chooser.changeToParentDirectory();
        assertEquals(user, chooser.getCurrentDirectory());
    }
}
