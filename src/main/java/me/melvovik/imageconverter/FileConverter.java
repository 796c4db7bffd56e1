package me.melvovik.imageconverter;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.FileOutputStream;

/**
 * Writes the binary .psi format: a 3-byte signature, a version byte, a width byte, a height byte
 * and a depth byte, then the pixels row by row.
 */
public class FileConverter {

    /**
     * 3-byte signature
     */
    private static final byte[] SIGNATURE = {80, 83, 73}; //"PSI" in UTF-8
    private static final byte CUR_VERSION = 2;

    public static void convertImageToFile(BufferedImage image, String output, BitDepth depth) throws Exception {

        // Width and height each get one byte and only the low byte is kept, so a dimension of 256
        // passes this check and is stored as 0.
        if (image.getWidth() > 256 || image.getHeight() > 256) {
            throw new IllegalArgumentException("width or height is over maximum of 256");
        }

        // result stream
        FileOutputStream fos = new FileOutputStream(output);

        // write 3-byte signature
        fos.write(SIGNATURE);

        // write 1-byte version identifier
        fos.write(CUR_VERSION);

        // write 1-byte image width
        fos.write(intToBytes(image.getWidth())[3]);

        // write 1-byte image height
        fos.write(intToBytes(image.getHeight())[3]);

        // write 1 byte color depth
        if (depth == BitDepth.DEPTH_16_BIT) {
            // Depth byte: 0 means 16 bit and 1 means 8 bit.
            fos.write(0);
        } else {
            fos.write(1);
        }

        for (int y = 0; y < image.getHeight(); y++) {
            for (int x = 0; x < image.getWidth(); x++) {

                // get pixel
                Color color = new Color(image.getRGB(x, y), true);

                // Alpha is always off here, so transparent pixels keep their converted colour.
                // 16-bit pixels are written high byte first.
                if (depth == BitDepth.DEPTH_16_BIT) {

                    // get color data in 16bit format
                    int code = PixelConverter.convertPixel_16bit(color, false);

                    // write color data to file
                    fos.write(intToBytes(code)[2]);
                    fos.write(intToBytes(code)[3]);

                } else if (depth == BitDepth.DEPTH_8_BIT) {

                    // get color data in 8bit format
                    int code = PixelConverter.convertPixel_8bit(color, false);

                    // write color data to file
                    fos.write(intToBytes(code)[3]);
                }
            }
        }

        fos.close();
    }

    public static void main(String[] args) {
        // Prints 95 and its four bytes, which are 0, 0, 0, 95.
        int i = 95;
        System.out.println(i);
        System.out.println((byte) i);
        System.out.println(intToBytes(i)[0]);
        System.out.println(intToBytes(i)[1]);
        System.out.println(intToBytes(i)[2]);
        System.out.println(intToBytes(i)[3]);
    }

    /**
     * Big-endian split: index 0 is the highest byte and index 3 the lowest. For example, 0xFFDF
     * gives {0x00, 0x00, 0xFF, 0xDF}.
     */
    private static byte[] intToBytes(int i) {
        byte[] result = new byte[4];

        result[0] = (byte) (i >>> 24);
        result[1] = (byte) (i >>> 16);
        result[2] = (byte) (i >>> 8);
        result[3] = (byte) (i >>> 0);

        return result;
    }
}
