package me.melvovik.imageconverter;

import java.awt.image.BufferedImage;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;

import javax.imageio.ImageIO;

/**
 * Batch converter that turns a numbered sequence of images into one text file: first each image's
 * pixel data, then a table that points to every image.
 */
public class AutoConverter {

    public static void main(String[] args) {
        try {
            // Fixed batch: 7 tiles at 16 bit, written as 1D arrays, with transparency marking, and
            // with names padded to four digits.
            convert("images/pocketris/tiles/", "tileData", "tileImage", 7, BitDepth.DEPTH_16_BIT, false, true, true);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Converts a sequence of images
     *
     * @param basicFilename Base filename of all images, excluding any digits
     * @param dataname data name
     * @param imagename image name
     * @param until A positive integer telling how many images there are.
     * @param depth Color depth.
     * @param dim2 boolean indicating if the image data should be written as 2D array.
     * @param alpha boolean indicating if the converter should apply some stuff
     * to make transparency work.
     * @param fillZeroes insert zeroes so every number is 4 digits.
     */
    private static void convert(String basicFilename, String dataname, String imagename, int until, BitDepth depth, boolean dim2, boolean alpha, boolean fillZeroes) throws Exception {

        System.out.println(getImageName(basicFilename, 0, fillZeroes));
        // Width and height come from image 0 only. They are reused for every table entry, so all
        // images in the sequence are assumed to share that size.
        BufferedImage firstImage = ImageIO.read(new File(getImageName(basicFilename, 0, fillZeroes)));

        int width = firstImage.getWidth(),
                height = firstImage.getHeight();

        // initialize writer to save to file
        FileWriter fw = new FileWriter(basicFilename + ".txt");
        // The output path is basicFilename with ".txt" appended. Any existing file of that name is
        // overwritten.
        BufferedWriter bw = new BufferedWriter(fw);

        try {
            // write image data
            for (int i = 0; i < until; i++) {
                // Indices run from 0 to until-1. Image i is named dataname + i in the generated code.
                bw.write(convert(getImageName(basicFilename, i, fillZeroes), depth, dim2, alpha, dataname + i));
                System.out.println("image " + i + " finished.");
            }

            // write additional data
            bw.write("\n\nstatic PSImage_8b PROGMEM " + imagename + "[" + until + "] = {\n");

            for (int i = 0; i < until; i++) {
                // Each entry pairs the shared width and height with the pixel array of image i, in
                // the same order the pixel data was written.
                bw.write("    {" + width + ", " + height + ", " + dataname + i + "Data}, \n");
            }

            System.out.println("addisional data finished.");

            bw.write("};\n");
        } finally {
            // close result file
            bw.close();
            fw.close();
        }
    }

    /**
     * Converts a single image by calling {@link StringConverter}'s method
     * {@link StringConverter#convertImageToString(BufferedImage, BitDepth, boolean, boolean, String)}.
     * Simply loads the image from filename and returns the result of the converted
     * image data.
     *
     * @param filename Filename of the image, loaded as BufferedImage and
     * converted into a String in the desired color depth
     * @param depth the color depth to convert the image to.
     * @param dim2 boolean indicating if the image data should be written as 2D array.
     * @param alpha boolean indicating whether the converter should use
     * "invisible" color for transparency instead of alpha color. If set to
     * true, the converter prevents the image from having any pixel with the
     * same color as the transparent color and replaces it with its closest
     * color.
     * @param newName name of the image in the generated code.
     * @return String: The converted String data of the desired image color
     * depth.
     * @throws Exception
     */
    private static String convert(String filename, BitDepth depth, boolean dim2, boolean alpha, String newName) throws Exception {
        BufferedImage image = ImageIO.read(new File(filename));
        return StringConverter.convertImageToString(image, depth, dim2, alpha, newName);
    }

    /**
     * Appends the appropriate amount of zeroes before a number to make the
     * filename have 4 digits.
     *
     * @param basicFilename the filename to append a number
     * @param n the number to append
     * @param fillZeroes whether zeroes should be inserted before n
     * @return The filename
     */
    private static String getImageName(String basicFilename, int n, boolean fillZeroes) {
        // For example, n = 7 with fillZeroes gives "0007", so the file is basicFilename +
        // "0007.png". Numbers that already have four or more digits are left unchanged.
        String num = "" + n;
        if (fillZeroes) {
            while (num.length() < 4) {
                num = "0" + num;
            }
        }
        return basicFilename + num + ".png";
    }

}
