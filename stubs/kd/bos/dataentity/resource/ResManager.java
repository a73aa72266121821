/*
 * Stand-in for the platform, which is not to be had here: the resource manager. There are no translation bundles:
 * the text is given as written.
 */
package kd.bos.dataentity.resource;

public class ResManager {

    public static String loadKDString(String text, String key, String project) {
        return text;
    }
}
