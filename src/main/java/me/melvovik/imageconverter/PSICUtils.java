package me.melvovik.imageconverter;

import java.io.File;

/**
 * File name helpers for the window's chooser filter and its output names.
 */
public class PSICUtils {

    /**
     * Gives the part of the file's name after the last '.', without the dot, or "" when there is
     * none. For example, "tile.png" gives "png".
     */
    public static String getExtension(File file) {
        String name = file.getName();
        int dot = name.lastIndexOf('.');

        return dot < 0 ? "" : name.substring(dot + 1);
    }

    /**
     * Gives the name up to the last '.', or the whole name when it has none. For example,
     * "tile.png" gives "tile".
     */
    public static String removeExtension(String name) {
        int dot = name.lastIndexOf('.');

        return dot < 0 ? name : name.substring(0, dot);
    }

}
