/*
 * Stand-in for the platform, which is not to be had here: one message of an operation about one bill.
 */
package kd.bos.entity.operate.result;

public interface IOperateInfo {

    Object getPkValue();

    String getMessage();
}
