/*
 * Lists the drawable resource ids for frames, frame thumbnails, unlock flags, shape masks,
 * stickers and text patterns. The editor's pickers index these arrays by position, so the order of
 * each array is part of its contract. frames, frameThumbs and frameUnlockFlags are parallel: entry
 * i of each describes the same frame, and all three hold 20 entries. A frame's unlock flag at
 * index 8 or above starts at 0, in line with its locked thumbnail.
 */
package run.photo.editor.pinkrose.utils;

import run.photo.editor.pinkrose.R;

/** The art that the editor offers. The frame arrays are not final: saved unlock state replaces them. */
public class ImageResources {
    /**
     * Twenty entries, matching the 20 items that the launcher test counts in the frame list.
     */
    public static Integer[] frames = {
            R.drawable.frame1, R.drawable.frame2, R.drawable.frame3, R.drawable.frame4, R.drawable.frame5,
            R.drawable.frame6, R.drawable.frame7, R.drawable.frame8, R.drawable.frame9, R.drawable.frame10,
            R.drawable.frame11, R.drawable.frame12, R.drawable.frame13, R.drawable.frame14, R.drawable.frame15,
            R.drawable.frame16, R.drawable.frame17, R.drawable.frame18, R.drawable.frame19, R.drawable.frame20};

    /** Frames 9 to 20 show the locked thumbnail until a reward unlocks them. */
    public static Integer[] frameThumbs = {
            R.drawable.imgthumb1, R.drawable.imgthumb2, R.drawable.imgthumb3, R.drawable.imgthumb4,
            R.drawable.imgthumb5, R.drawable.imgthumb6, R.drawable.imgthumb7, R.drawable.imgthumb8,
            R.drawable.imgthumb_locked, R.drawable.imgthumb_locked, R.drawable.imgthumb_locked,
            R.drawable.imgthumb_locked, R.drawable.imgthumb_locked, R.drawable.imgthumb_locked,
            R.drawable.imgthumb_locked, R.drawable.imgthumb_locked, R.drawable.imgthumb_locked,
            R.drawable.imgthumb_locked, R.drawable.imgthumb_locked, R.drawable.imgthumb_locked};

    /** 1 for an unlocked frame, 0 for a locked one. */
    public static Integer[] frameUnlockFlags = {1, 1, 1, 1, 1, 1, 1, 1, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0};

    /** Solid shapes on transparent ground: their alpha cuts the photo. */
    public static Integer[] shapeMasks = {
            R.drawable.mask1, R.drawable.mask2, R.drawable.mask3, R.drawable.mask4, R.drawable.mask5,
            R.drawable.mask6};
    /**
     * The same array object, not a copy, so changing an entry through one name changes it for the
     * other. Its six entries match the six items of the shape list.
     */
    public static Integer[] shapeThumbs = shapeMasks;

    /**
     * Eight categories of three stickers each; SmileyActivity lists them in this order and returns
     * their 1-based category number.
     */
    public static Integer[] stickersCategory1 = {R.drawable.sticker1_1, R.drawable.sticker1_2, R.drawable.sticker1_3};
    public static Integer[] stickersCategory2 = {R.drawable.sticker2_1, R.drawable.sticker2_2, R.drawable.sticker2_3};
    public static Integer[] stickersCategory3 = {R.drawable.sticker3_1, R.drawable.sticker3_2, R.drawable.sticker3_3};
    public static Integer[] stickersCategory4 = {R.drawable.sticker4_1, R.drawable.sticker4_2, R.drawable.sticker4_3};
    public static Integer[] stickersCategory5 = {R.drawable.sticker5_1, R.drawable.sticker5_2, R.drawable.sticker5_3};
    public static Integer[] stickersCategory6 = {R.drawable.sticker6_1, R.drawable.sticker6_2, R.drawable.sticker6_3};
    public static Integer[] stickersCategory7 = {R.drawable.sticker7_1, R.drawable.sticker7_2, R.drawable.sticker7_3};
    public static Integer[] stickersCategory8 = {R.drawable.sticker8_1, R.drawable.sticker8_2, R.drawable.sticker8_3};

    /** Tiles that fill a text, repeated. */
    public static Integer[] textPatterns = {
            R.drawable.pattern1, R.drawable.pattern2, R.drawable.pattern3, R.drawable.pattern4};
}

