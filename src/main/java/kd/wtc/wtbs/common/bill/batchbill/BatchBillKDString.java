/*
 * Builds the message that refuses an operation on a batch bill outside the batch bill itself,
 * filled with the operation's name.
 */
package kd.wtc.wtbs.common.bill.batchbill;

import kd.bos.dataentity.resource.ResManager;

/**
 * 批量单提示
 */
public class BatchBillKDString {

    public static String canNotOpBatchBIll(String opName) {
        return String.format(ResManager.loadKDString("批量单不能在此处%s，请在批量单中操作。",
            "BatchBillKDString_0", "wtc-wtbs-common"), opName);
    }
}
