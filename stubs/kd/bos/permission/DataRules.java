/*
 * Stand-in for the platform, which is not to be had here: the data-permission rules. The host sets, for a user,
 * an app, an entity and an operation, a rule that a bill meets or not; where no rule is set,
 * every bill passes.
 */
package kd.bos.permission;

import java.util.HashMap;
import java.util.Map;
import java.util.function.Predicate;

import kd.bos.dataentity.entity.DynamicObject;

public class DataRules {

    private static final Map<String, Predicate<DynamicObject>> RULES = new HashMap<>(16);

    public static void setRule(long userId, String appId, String entityId, String operateKey,
        Predicate<DynamicObject> rule) {
        RULES.put(key(userId, appId, entityId, operateKey), rule);
    }

    public static Predicate<DynamicObject> getRule(long userId, String appId, String entityId,
        String operateKey) {
        return RULES.getOrDefault(key(userId, appId, entityId, operateKey), bill -> true);
    }

    private static String key(long userId, String appId, String entityId, String operateKey) {
        return userId + "/" + appId + "/" + entityId + "/" + operateKey;
    }
}
