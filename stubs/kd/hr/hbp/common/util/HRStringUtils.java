/*
 * Stand-in for the platform's HR layer, which is not to be had here: string helpers, handed on to
 * commons-lang3.
 */
package kd.hr.hbp.common.util;

public class HRStringUtils extends org.apache.commons.lang3.StringUtils {
}
