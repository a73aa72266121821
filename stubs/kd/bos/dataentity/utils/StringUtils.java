/*
 * Stand-in for the platform, which is not to be had here: string helpers, handed on to commons-lang3.
 */
package kd.bos.dataentity.utils;

public class StringUtils extends org.apache.commons.lang3.StringUtils {
}
