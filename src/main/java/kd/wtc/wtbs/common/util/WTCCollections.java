/*
 * Null-safe emptiness checks on collections and maps: a null and an empty one both count as empty.
 */
package kd.wtc.wtbs.common.util;

import java.util.Collection;
import java.util.Map;

/**
 * 集合工具
 */
public class WTCCollections {

    /** null or empty **/
    public static boolean isEmpty(Collection<?> collection) {
        return collection == null || collection.isEmpty();
    }

    /** null or empty **/
    public static boolean isEmpty(Map<?, ?> map) {
        return map == null || map.isEmpty();
    }
}
