/*
 * Builds the refusal messages that turn on who created a bill and for whom, each filled with the
 * operation's display name.
 */
package kd.wtc.wtbs.common.bill;

import kd.bos.dataentity.resource.ResManager;

/**
 * 单据通用提示
 */
public class BillCommonKDString {

    private static final String PROJECT = "wtc-wtbs-common";

    public static String noAllowHeSelf(String opName) {
        return String.format(ResManager.loadKDString("不允许代他人%s单据。", "BillCommonKDString_0", PROJECT), opName);
    }

    public static String notAllowOtherForMe(String opName) {
        return String.format(ResManager.loadKDString("他人为您代提的单据，不允许%s。", "BillCommonKDString_1", PROJECT), opName);
    }

    /**
     * With the name from BillUnifyService.getOpName("unsubmit"), this gives a message that begins
     * "只能撤销".
     */
    public static String onlyOpSelf(String opName) {
        return String.format(ResManager.loadKDString("只能%s本人提交的单据。", "BillCommonKDString_2", PROJECT), opName);
    }
}
