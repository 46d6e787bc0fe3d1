/*
 * Loads the cdvs, evsdk and api native libraries in that order the first time the class is used,
 * then calls native init once; the other native methods take an int array with its width and
 * height.
 */
package com.peldefen;

public class Demo {
    static {
        System.loadLibrary("cdvs");
        System.out.println("cdvs");
        System.loadLibrary("evsdk");
        System.out.println("ev");
        System.loadLibrary("api");
        System.out.println("api");
        init();
        System.out.println("params init done...");
    }

    public static void test() {
        System.out.println("test here");
    }

    public static native int init();

    public static native int[] ImgToGray(int[] imgdata, int w, int h);

    public static native int offlinesearch(int[] imgdata, int w, int h, String dpath);

    public static native int onlinesearch(int[] imgdata, int w, int h);

    public static native int free();
    
}
