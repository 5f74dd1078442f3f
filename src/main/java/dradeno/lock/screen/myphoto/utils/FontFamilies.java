package dradeno.lock.screen.myphoto.utils;

/** Asset paths of the fonts for the lock screen's texts; the first is the default. */
public class FontFamilies {

    public static String[] names = {"fonts/DejaVuSans-ExtraLight.ttf"};
}
