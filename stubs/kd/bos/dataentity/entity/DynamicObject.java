/*
 * Stand-in for the platform, which is not to be had here: an entity of a named type holding its property values by name.
 */
package kd.bos.dataentity.entity;

import java.util.HashMap;
import java.util.Map;

import kd.bos.dataentity.metadata.dynamicobject.DynamicObjectType;

public class DynamicObject {

    private final DynamicObjectType type;

    private final Map<String, Object> values = new HashMap<>(16);

    public DynamicObject(String entityName) {
        this.type = new DynamicObjectType(entityName);
    }

    public DynamicObjectType getDataEntityType() {
        return type;
    }

    public DynamicObjectType getDynamicObjectType() {
        return type;
    }

    public Object get(String name) {
        return values.get(name);
    }

    public void set(String name, Object value) {
        values.put(name, value);
    }

    /** An absent value reads as 0. */
    public long getLong(String name) {
        Object value = values.get(name);
        return value == null ? 0L : ((Number)value).longValue();
    }

    public String getString(String name) {
        Object value = values.get(name);
        return value == null ? null : value.toString();
    }

    public DynamicObject getDynamicObject(String name) {
        return (DynamicObject)values.get(name);
    }
}
