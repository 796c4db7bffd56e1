package me.melvovik.imageconverter;

import java.awt.Color;

/**
 * Packs 8-bit-per-channel colours into RGB332 or RGB565. It can also reserve one code as a
 * transparency marker.
 */
public class PixelConverter {

    /**
     * RGB565 color to be used as alpha when using alpha colour for
     * transparency.
     */
    public static final int ALPHA_CODING_16b = 0b0000_0000_0000_0000_1111_1111_1111_1111,
            /**
             * RGB565-ALPHA_CODING_16b replacement colour
             */
            ALPHA_CODING_16b_REPLACEMENT = 0b0000_0000_0000_0000_1111_1111_1101_1111,
            /**
             * RGB332 color to be used as alpha when using alpha colour for
             * transparency.
             */
            ALPHA_CODING_8b = 0b0000_0000_0000_0000_0000_0000_1111_1101,
            /**
             * RGB332-ALPHA_CODING_8b replacement color
             */
            ALPHA_CODING_8b_REPLACEMENT = 0b0000_0000_0000_0000_0000_0000_1111_1100;

    /**
     * Converts an RGB888 colour into RGB332 format.
     *
     * @param color The colour to convert
     * @param alpha As described in
     * {@link StringConverter#convertImageToString(java.awt.image.BufferedImage, BitDepth, boolean, boolean, String)}
     * @return the converted colour
     */
    public static int convertPixel_8bit(Color color, boolean alpha) {

        // Only fully transparent pixels (alpha 0) become the marker. Partly transparent pixels are
        // converted as if opaque.
        if (alpha && color.getAlpha() == 0) {
            return ALPHA_CODING_8b;
        }

        // compact pixel in 8 bit

        int red = color.getRed();
        int green = color.getGreen();
        int blue = color.getBlue();

        // Keeps the top bits of each channel. For example, white 255,255,255 becomes 7,7,3, which
        // packs to 0xFF.
        red = red >>> 5; // 3 bits
        green = green >>> 5; // 3 bits
        blue = blue >>> 6; // 2 bits

        int pixel = (red << 5) | (green << 2) | blue;

        // The marker 0xFD is red 7, green 7, blue 1. An opaque pixel that lands on it becomes 0xFC
        // (blue 0), so the marker stays unique.
        if (alpha && pixel == ALPHA_CODING_8b) {
            // other color is same as alpha, so change this color into another color
            return ALPHA_CODING_8b_REPLACEMENT;
        }

        return pixel;
    }

    /**
     * Converts an RGB888 colour into RGB565 format.
     *
     * @param color The colour to convert
     * @param alpha see
     * {@link StringConverter#convertImageToString(java.awt.image.BufferedImage, BitDepth, boolean, boolean, String)}
     * @return the converted colour
     */
    public static int convertPixel_16bit(Color color, boolean alpha) {

        if (alpha && color.getAlpha() == 0) {
            return ALPHA_CODING_16b;
        }

        // compact pixel in 16 bit

        int red = color.getRed();
        int green = color.getGreen();
        int blue = color.getBlue();

        // For example, white becomes 31,63,31, which packs to 0xFFFF, the marker itself. With
        // alpha on, opaque white therefore becomes 0xFFDF (green lowered to 62).
        red = red >>> 3; // 5 bits
        green = green >>> 2; // 6 bits
        blue = blue >>> 3; // 5 bits

        int pixel = (red << 11) | (green << 5) | blue;

        if (alpha && pixel == ALPHA_CODING_16b) {
            // other color is same as alpha, so change this color into another color
            return ALPHA_CODING_16b_REPLACEMENT;
        }

        return pixel;
    }
}
