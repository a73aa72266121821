/*
 * Stand-in for the platform, which is not to be had here: the type of an entity, known by its name, e.g. "wtpm_supsign".
 */
package kd.bos.dataentity.metadata.dynamicobject;

public class DynamicObjectType {

    private final String name;

    public DynamicObjectType(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }
}
