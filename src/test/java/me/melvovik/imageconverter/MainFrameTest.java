/*
 * Opens a real MainFrame for each test, reaches its private controls by reflection and operates
 * them as a user would. It then checks the files written to the working directory and the text of
 * the message label. Choosing a file takes two threads, because pressing the chooser button blocks
 * inside a modal dialog until a helper thread approves a selection.
 */
package me.melvovik.imageconverter;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;

import javax.swing.AbstractButton;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.SwingUtilities;
import javax.swing.filechooser.FileFilter;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/**
 * Drives the window as a user does: choose an image through its chooser, set options, press
 * Convert. Needs a display (Xvfb on headless machines).
 */
public class MainFrameTest {

    private MainFrame frame;
    private JFileChooser chooser;

    @Before
    public void openWindow() throws Exception {
        // The window is built on the event dispatch thread, and invokeAndWait holds the test until
        // it exists.
        SwingUtilities.invokeAndWait(() -> frame = new MainFrame());
        chooser = field("fileChooser");
    }

    @After
    public void closeWindow() {
        frame.dispose();
    }

    @SuppressWarnings("unchecked")
    private <T> T field(String name) throws Exception {
        // The cast is unchecked, so asking for the wrong type only fails where the caller uses the
        // value.
        Field field = MainFrame.class.getDeclaredField(name);
        field.setAccessible(true);
        return (T) field.get(frame);
    }

    private void click(String button) throws Exception {
        AbstractButton source = field(button);
        // invokeAndWait returns once the click's listeners finish, so a conversion is complete
        // before its result is read.
        SwingUtilities.invokeAndWait(source::doClick);
    }

    private boolean enabled(String control) throws Exception {
        return this.<AbstractButton>field(control).isEnabled();
    }

    private String message() throws Exception {
        return this.<JLabel>field("errorLabel").getText();
    }

    /**
     * Presses "Choose image..." and, once the dialog shows, picks the file and presses Open.
     */
    private void choose(File file) throws Exception {
        // The click below does not return while the modal dialog is open. This thread therefore
        // waits for the dialog, then selects and approves the file on the event thread, which
        // closes it.
        Thread user = new Thread(() -> {
            while (!chooser.isShowing()) {
                Thread.onSpinWait();
            }
            SwingUtilities.invokeLater(() -> {
                chooser.setSelectedFile(file.getAbsoluteFile());
                chooser.approveSelection();
            });
        });
        user.start();
        click("buttonChooseFile");
        user.join();
    }

    @Test
    public void convertsToCodeIn1DAnd2DWithAlpha() throws Exception {
        choose(ConvertersTest.png("tile.png", 3, ConvertersTest.PIXELS));
        assertTrue(enabled("buttonConvert") && enabled("radioButton2dim") && enabled("checkboxAlpha"));

        click("buttonConvert");

        // The defaults give 16-bit, one-dimensional output without alpha, so white stays 0xFF,
        // 0xFF and the transparent pixel is 0x0, 0x0.
        assertEquals("static const uint8_t PROGMEM tileData[3*2*2] = "
                + "{0xF8, 0x0, 0x7, 0xE0, 0x0, 0x1F, 0xFF, 0xFF, 0x0, 0x0, 0x8, 0xA3};\n"
                + "static PSImage PROGMEM tile = {3, 2, BitDepth16, tileData};\n", ConvertersTest.read("tile.txt"));
        assertTrue(message().contains("saved it as 'tile.txt'"));

        // The radio buttons select 8-bit and 2D, and clicking the checkbox turns alpha on. The
        // transparent pixel becomes the 0xFD marker, and no PSImage line follows the 2D array.
        click("radioButton8bit");
        click("radioButton2dim");
        click("checkboxAlpha");
        click("buttonConvert");

        assertEquals("static const uint8_t PROGMEM tileData[2][3] = {{0xE0, 0x1C, 0x3}, {0xFF, 0xFD, 0x0}};\n",
                ConvertersTest.read("tile.txt"));
    }

    @Test
    public void convertsToPsiFile() throws Exception {
        choose(ConvertersTest.png("sprite.png", 3, ConvertersTest.PIXELS));
        click("radioButtonFile");
        // File output disables the dimension and alpha controls and leaves the bit depth
        // selectable.
        assertFalse(enabled("radioButton1dim") || enabled("radioButton2dim") || enabled("checkboxAlpha"));
        assertTrue(enabled("radioButton8bit") && enabled("buttonConvert"));

        click("buttonConvert");

        // The pixels follow as 16-bit big-endian values, with white and the transparent pixel
        // unchanged, as with alpha off.
        byte[] expected = {'P', 'S', 'I', 2, 3, 2, 0,
            (byte) 0xF8, 0x00, 0x07, (byte) 0xE0, 0x00, 0x1F, (byte) 0xFF, (byte) 0xFF, 0x00, 0x00, 0x08, (byte) 0xA3};
        assertArrayEquals(expected, Files.readAllBytes(new File("sprite.psi").toPath()));
        assertTrue(message().contains("saved it as 'sprite.psi'"));
    }

    @Test
    public void reportsMissingAndUnreadableFiles() throws Exception {
        File gone = ConvertersTest.png("gone.png", 3, ConvertersTest.PIXELS);
        choose(gone);
        // Deleting the file after choosing it makes the conversion itself meet the missing file;
        // the preview must then show the very same defaultImage icon.
        gone.delete();
        click("buttonConvert");

        assertEquals("<html>File not found.</html>", message());
        assertSame(field("defaultImage"), this.<JLabel>field("imageLabel").getIcon());

        File broken = new File("broken.png");
        // Text under a .png name passes the chooser filter but cannot be decoded, which gives the
        // generic conversion error.
        Files.write(broken.toPath(), "not an image".getBytes());
        choose(broken);
        click("buttonConvert");

        assertEquals("<html>An error occurred while converting. Try again.</html>", message());
    }

    @Test
    public void chooserShowsFoldersAndImagesOnly() {
        FileFilter filter = chooser.getFileFilter();

        // Folders are accepted, image extensions match in any letter case, and only the part after
        // the last dot counts, so f.png.txt is rejected.
        assertTrue(filter.accept(new File(".").getAbsoluteFile()));
        for (String name : new String[] {"a.png", "b.JPG", "c.Jpeg"}) {
            assertTrue(name, filter.accept(new File(name)));
        }
        for (String name : new String[] {"d.gif", "e", "f.png.txt"}) {
            assertFalse(name, filter.accept(new File(name)));
        }
    }

}
