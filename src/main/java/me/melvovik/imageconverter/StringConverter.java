package me.melvovik.imageconverter;

import java.awt.Color;
import java.awt.image.BufferedImage;

/**
 * Produces an image's pixels as C source text for an array stored in program memory.
 */
public class StringConverter {

    /**
     * Converts an image to text
     *
     * @param image Image to be converted
     * @param alpha Encodes fully transparent pixels as the alpha colour and
     * replaces opaque pixels of that colour with a replacement colour.
     */
    public static String convertImageToString(BufferedImage image, BitDepth depth, boolean dim2, boolean alpha, String newName) {

        if (!dim2) {
            // 1D
            return convertImageToString1D(image, depth, alpha, newName);
        } else {
            // 2D
            return convertImageToString2D(image, depth, alpha, newName);
        }
    }

    /**
     * 1D form: the array length is written as width*height, with *2 added for 16 bit because each
     * pixel takes two bytes. It is followed by a PSImage struct that refers to the array by name.
     */
    public static String convertImageToString1D(BufferedImage image, BitDepth depth, boolean alpha, String newName) {

        // TODO improve this, in this case byte[]
        // write code into string
        StringBuilder result = new StringBuilder("static const uint8_t PROGMEM " + newName + "Data[" + image.getWidth() + "*" + image.getHeight() + (depth == BitDepth.DEPTH_8_BIT ? "" : "*2") + "] = {");

        // print pixels
        for (int y = 0; y < image.getHeight(); y++) {
            for (int x = 0; x < image.getWidth(); x++) {

                // compact pixel
                if (depth == BitDepth.DEPTH_16_BIT) {

                    // The alpha setting is passed through here, unlike in the .psi writer.
                    int pixel = PixelConverter.convertPixel_16bit(new Color(image.getRGB(x, y), true), alpha);

                    // split into two bytes
                    int pixelA = pixel >>> 8;
                    int pixelB = pixel & 0b11111111;

                    result.append("0x" + Integer.toHexString(pixelA).toUpperCase() + ", 0x" + Integer.toHexString(pixelB).toUpperCase());

                } else if (depth == BitDepth.DEPTH_8_BIT) {
                    int pixel = PixelConverter.convertPixel_8bit(new Color(image.getRGB(x, y), true), alpha);
                    result.append("0x" + Integer.toHexString(pixel).toUpperCase());
                }

                // A separator follows every value except the very last one in the image, so no
                // trailing comma appears.
                if (!(x == image.getWidth() - 1 && y == image.getHeight() - 1)) {
                    result.append(", ");
                }
            }

            // show status
            System.out.println(y);
        }

        result.append("};\n");

        // add PSimage struct behind text
        result.append("static PSImage PROGMEM " + newName + " = {" + image.getWidth() + ", " + image.getHeight() + ", " + (depth == BitDepth.DEPTH_8_BIT ? "BitDepth8" : "BitDepth16") + ", " + newName + "Data" + "};\n");

        return result.toString();
    }

    /**
     * 2D form: one inner brace group per row y. Unlike the 1D form, no PSImage struct is appended.
     */
    public static String convertImageToString2D(BufferedImage image, BitDepth depth, boolean alpha, String newName) {
        // TODO improve this, in this case byte[]
        // write code into string

        StringBuilder result = new StringBuilder("static const uint8_t PROGMEM " + newName + "Data[" + image.getHeight() + "][" + image.getWidth() + (depth == BitDepth.DEPTH_8_BIT ? "" : "*2") + "] = {");

        // print pixels
        for (int y = 0; y < image.getHeight(); y++) {

            result.append("{");

            for (int x = 0; x < image.getWidth(); x++) {

                // compact pixel
                if (depth == BitDepth.DEPTH_16_BIT) {

                    int pixel = PixelConverter.convertPixel_16bit(new Color(image.getRGB(x, y), true), alpha);

                    // split into two bytes
                    int pixelA = pixel >>> 8;
                    int pixelB = pixel & 0b11111111;

                    result.append("0x" + Integer.toHexString(pixelA).toUpperCase() + ", 0x" + Integer.toHexString(pixelB).toUpperCase());

                } else if (depth == BitDepth.DEPTH_8_BIT) {
                    int pixel = PixelConverter.convertPixel_8bit(new Color(image.getRGB(x, y), true), alpha);
                    result.append("0x" + Integer.toHexString(pixel).toUpperCase());
                }

                // Values within a row are separated by commas, with none after the last value of
                // the row.
                if (!(x == image.getWidth() - 1)) {
                    result.append(", ");
                }
            }

            result.append("}");

            // Row groups are separated by commas, with none after the last row.
            if (!(y == image.getHeight() - 1)) {
                result.append(", ");
            }
        }

        result.append("};\n");

        return result.toString();

    }

}
