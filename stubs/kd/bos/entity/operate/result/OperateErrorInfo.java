/*
 * Stand-in for the platform, which is not to be had here: an error about one bill, fatal when it stops the
 * bill from going on through the operation.
 */
package kd.bos.entity.operate.result;

public class OperateErrorInfo implements IOperateInfo {

    private final Object pkValue;

    private final String message;

    private final boolean fatal;

    public OperateErrorInfo(Object pkValue, String message, boolean fatal) {
        this.pkValue = pkValue;
        this.message = message;
        this.fatal = fatal;
    }

    @Override
    public Object getPkValue() {
        return pkValue;
    }

    @Override
    public String getMessage() {
        return message;
    }

    public boolean isFatal() {
        return fatal;
    }
}
