/*
 * Lists the two colour depths the converters can produce.
 */
package me.melvovik.imageconverter;

public enum BitDepth {

    DEPTH_8_BIT, DEPTH_16_BIT;

}
