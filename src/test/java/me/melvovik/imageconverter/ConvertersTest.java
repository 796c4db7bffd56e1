/*
 * Builds small PNG fixtures in the working directory, runs each command-line converter's main, and
 * compares the text or bytes it leaves with exact expected output. MainFrameTest shares the png
 * helper and the six-pixel fixture. The pixel test fixes the packing rules directly: 8-bit and
 * 16-bit colour reduction, the reserved transparency marker, and how a colour that lands on the
 * marker is moved off it.
 */
package me.melvovik.imageconverter;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.nio.file.Files;

import javax.imageio.ImageIO;

import org.junit.Test;

/**
 * The command-line jobs and the rules the converters rest on. Files go to the working directory.
 */
public class ConvertersTest {

    /**
     * A 3x2 image: red, green, blue on top; white, fully transparent and a dark blue below.
     */
    static final int[] PIXELS = {0xFFFF0000, 0xFF00FF00, 0xFF0000FF, 0xFFFFFFFF, 0x00000000, 0xFF0A141E};

    /**
     * Draws the pixels, row by row, into a PNG file of the given width.
     */
    static File png(String name, int width, int... argb) throws Exception {
        // Height is argb.length / width with integer division, so a trailing partial row is
        // dropped; a scansize of width makes setRGB read the array row by row.
        BufferedImage image = new BufferedImage(width, argb.length / width, BufferedImage.TYPE_INT_ARGB);
        image.setRGB(0, 0, width, argb.length / width, argb, 0, width);
        File file = new File(name);
        // Resolving to an absolute path first gives a bare name such as ground.png a parent, the
        // working directory, so mkdirs only creates nested folders like the tile folder.
        file.getAbsoluteFile().getParentFile().mkdirs();
        ImageIO.write(image, "png", file);
        return file;
    }

    static String read(String name) throws Exception {
        return new String(Files.readAllBytes(new File(name).toPath()));
    }

    @Test
    public void autoConverterWritesSevenTilesAndTheirTable() throws Exception {
        for (int i = 0; i < 7; i++) {
            png("images/pocketris/tiles/000" + i + ".png", 3, PIXELS);
        }

        AutoConverter.main(new String[0]);

        String text = read("images/pocketris/tiles/.txt");
        // 16 bit with alpha: white is moved off the marker and the transparent pixel becomes it.
        String array = "Data[3*2*2] = {0xF8, 0x0, 0x7, 0xE0, 0x0, 0x1F, 0xFF, 0xDF, 0xFF, 0xFF, 0x8, 0xA3};\n";
        // Splitting with limit -1 keeps trailing empty pieces, so the piece count minus one is
        // exactly the number of array declarations.
        assertEquals(7, text.split("static const uint8_t PROGMEM ", -1).length - 1);
        // each array is named after dataname and its index, and the table points at those names
        StringBuilder table = new StringBuilder("static PSImage_8b PROGMEM tileImage[7] = {\n");
        for (int i = 0; i < 7; i++) {
            assertTrue(text.contains("static const uint8_t PROGMEM tileData" + i + array));
            table.append("    {3, 2, tileData" + i + "Data}, \n");
        }
        // Each table entry, including the last, ends with a comma and a space before its newline.
        assertTrue(text.endsWith(table + "};\n"));
    }

    @Test
    public void stringConverter2WritesGroundAsTwoDimensionalFloor() throws Exception {
        png("ground.png", 3, PIXELS);

        StringConverter2.main(new String[0]);

        // No alpha here: white stays 0xFF, 0xFF and the transparent pixel packs to 0x0, 0x0. Each
        // of the two rows holds three pixels of two bytes.
        assertEquals("static const uint8_t PROGMEM floorData[2][3*2] = "
                + "{{0xF8, 0x0, 0x7, 0xE0, 0x0, 0x1F}, {0xFF, 0xFF, 0x0, 0x0, 0x8, 0xA3}};\n"
                + "static PSImage PROGMEM floor = {3, 2, BitDepth16, floorData};\n", read("floor.txt"));
    }

    @Test
    public void fileConverterMainPrintsNinetyFiveAndItsBytes() {
        PrintStream out = System.out;
        ByteArrayOutputStream printed = new ByteArrayOutputStream();
        // Output is captured and restored in finally, so a main that throws still leaves
        // System.out intact for later tests; \R matches any line separator.
        System.setOut(new PrintStream(printed, true));
        try {
            FileConverter.main(new String[0]);
        } finally {
            System.setOut(out);
        }
        assertArrayEquals(new String[] {"95", "95", "0", "0", "0", "95"}, printed.toString().split("\\R"));
    }

    @Test
    public void pixelsPackWithAlphaMarkerAndReplacement() {
        Color dark = new Color(0x0A, 0x14, 0x1E);
        Color onMarker8 = new Color(255, 255, 100);
        Color transparent = new Color(0, 0, 0, 0);

        assertEquals(0x3F, PixelConverter.convertPixel_8bit(new Color(0x20, 0xFF, 0xFF), false));
        // 255, 255, 100 reduces to 0xE0 | 0x1C | 0x1 = 0xFD, the 8-bit marker, which is moved to
        // 0xFC when alpha is on.
        assertEquals(0xFD, PixelConverter.convertPixel_8bit(onMarker8, false));
        assertEquals(0xFC, PixelConverter.convertPixel_8bit(onMarker8, true));
        assertEquals(0xFD, PixelConverter.convertPixel_8bit(transparent, true));
        assertEquals(0x00, PixelConverter.convertPixel_8bit(transparent, false));

        // Traced: 0x0A >> 3 = 1, 0x14 >> 2 = 5, 0x1E >> 3 = 3, giving 1 << 11 | 5 << 5 | 3 =
        // 0x08A3.
        assertEquals(0x08A3, PixelConverter.convertPixel_16bit(dark, false));
        assertEquals(0xFFDF, PixelConverter.convertPixel_16bit(Color.WHITE, true));
        assertEquals(0xFFFF, PixelConverter.convertPixel_16bit(transparent, true));
        // partly transparent pixels are converted as if opaque
        assertEquals(0xF800, PixelConverter.convertPixel_16bit(new Color(255, 0, 0, 1), true));
    }

    @Test
    public void psiWriterRefusesImagesOver256Pixels() throws Exception {
        try {
            FileConverter.convertImageToFile(new BufferedImage(257, 1, BufferedImage.TYPE_INT_ARGB), "wide.psi", BitDepth.DEPTH_8_BIT);
            fail("a 257-pixel-wide image was accepted");
        } catch (IllegalArgumentException expected) {
            // A refused image must leave no wide.psi behind, so the width has to be checked before
            // the file is created.
            assertFalse(new File("wide.psi").exists());
        }
    }

}
