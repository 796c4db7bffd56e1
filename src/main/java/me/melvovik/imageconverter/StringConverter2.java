/*
 * Reads a raster image and emits C source text for it: a PROGMEM byte array of every pixel
 * converted by PixelConverter, then a PSImage initializer naming that array. convertImageToString
 * opens newName.txt, picks the flat or row-nested layout, and closes the writer after that layout
 * has written both declarations. Pixels are visited row by row, left to right, and in 16-bit mode
 * each value becomes two bytes, high byte first.
 */
package me.melvovik.imageconverter;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.PrintWriter;

import javax.imageio.ImageIO;

public class StringConverter2 {

	public static void main(String[] args) {
		try {
			// Reads ground.png from the working directory and writes floor.txt as a 16-bit,
			// row-nested array with the alpha flag off.
			convertImageToString(ImageIO.read(new File("ground.png")), BitDepth.DEPTH_16_BIT, true, false, "floor");
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
	
	public static void convertImageToString(BufferedImage img, BitDepth depth, boolean dim2, boolean alpha, String newName) {
		// Declared outside the try so the finally block can close it; it stays null when the file
		// cannot be created.
		PrintWriter writer = null;
		try {
			// PrintWriter(String) creates the file or truncates an existing one; on
			// FileNotFoundException the trace is printed and nothing is written.
			writer = new PrintWriter(newName + ".txt");
			if(dim2) {
				convertImageToString2D(img, depth, alpha, newName, writer);
			} else {
				convertImageToString1D(img, depth, alpha, newName, writer);
			}
		} catch(FileNotFoundException e) {
			e.printStackTrace();
		} finally {
			if(writer != null) {
				writer.close();
			}
		}
	}
	
	public static void convertImageToString1D(BufferedImage img, BitDepth depth, boolean alpha, String newName, PrintWriter writer) {
		// The size is left as an expression for the C compiler, so a 64x32 image at 16 bits yields
		// [64*32*2].
		writer.write("static const uint8_t PROGMEM " + newName + "Data" + "[" + img.getWidth() + "*" + img.getHeight() + (depth == BitDepth.DEPTH_8_BIT ? "" : "*2") + "] = {");
		for(int i = 0; i < img.getHeight(); i++) {
			for(int j = 0; j < img.getWidth(); j++) {
				if(depth == BitDepth.DEPTH_16_BIT) {
					int convertedPixel = PixelConverter.convertPixel_16bit(new Color(img.getRGB(j, i), true), alpha);
					// The bits above the low byte are emitted first; toHexString does not
					// zero-pad, so a value of 5 prints as 0x5.
					int convertedPixel1 = convertedPixel >>> 8;
					int convertedPixel2 = convertedPixel & 0xFF;
					writer.write("0x" + Integer.toHexString(convertedPixel1).toUpperCase() + ", 0x" + Integer.toHexString(convertedPixel2).toUpperCase());
				} else if(depth == BitDepth.DEPTH_8_BIT) {
					int convertedPixel = PixelConverter.convertPixel_8bit(new Color(img.getRGB(j, i), true), alpha);
					writer.write("0x" + Integer.toHexString(convertedPixel).toUpperCase());
				}
				// A separator follows every value except the image's last pixel, so rows run
				// together in one flat list.
				if(j != img.getWidth() - 1 || i != img.getHeight() - 1) {
					writer.write(", ");
				}
			}
			// Prints each finished row index to standard output as progress.
			System.out.println(i);
		}
		writer.write("};\n");
		
		// Width comes before height here, unlike the 2D array's [height][width] order.
		writer.write("static PSImage PROGMEM " + newName + " = {" + img.getWidth() + ", " + img.getHeight() + ", " + (depth == BitDepth.DEPTH_8_BIT ? "BitDepth8" : "BitDepth16") + ", " +  newName + "Data" + "};\n");
	}
	
	public static void convertImageToString2D(BufferedImage img, BitDepth depth, boolean alpha, String newName, PrintWriter writer) {
		// Each row becomes its own brace group, so a 64x32 image at 16 bits is declared as
		// [32][64*2].
		writer.write("static const uint8_t PROGMEM " + newName + "Data" + "[" + img.getHeight() + "][" + img.getWidth() + (depth == BitDepth.DEPTH_8_BIT ? "" : "*2") + "] = {");
		for(int i = 0; i < img.getHeight(); i++) {
			writer.write("{");
			for(int j = 0; j < img.getWidth(); j++) {
				if(depth == BitDepth.DEPTH_16_BIT) {
					int convertedPixel = PixelConverter.convertPixel_16bit(new Color(img.getRGB(j, i), true), alpha);
					int convertedPixel1 = convertedPixel >>> 8;
					int convertedPixel2 = convertedPixel & 0xFF;
					writer.write("0x" + Integer.toHexString(convertedPixel1).toUpperCase() + ", 0x" + Integer.toHexString(convertedPixel2).toUpperCase());
				} else if(depth == BitDepth.DEPTH_8_BIT) {
					int convertedPixel = PixelConverter.convertPixel_8bit(new Color(img.getRGB(j, i), true), alpha);
					writer.write("0x" + Integer.toHexString(convertedPixel).toUpperCase());
				}
				// This check only separates values within a row; row groups get their separator
				// after the closing brace.
				if(j != img.getWidth() - 1) {
					writer.write(", ");
				}
			}
			writer.write("}");
			if(i != img.getHeight() - 1) {
				writer.write(", ");
			}
		}
		writer.write("};\n");
		
		writer.write("static PSImage PROGMEM " + newName + " = {" + img.getWidth() + ", " + img.getHeight() + ", " + (depth == BitDepth.DEPTH_8_BIT ? "BitDepth8" : "BitDepth16") + ", " +  newName + "Data" + "};\n");
	}
}
