/*
 * Builds the message that refuses an operation because the bill's attendance file is discarded.
 */
package kd.wtc.wtbs.business.bill;

import kd.bos.dataentity.resource.ResManager;

/**
 * 单据统一提示
 */
public class BillUnifyKDStringHelper {

    /**
     * The file number fills the first slot and the bill name fills the second, so "AF-2" and "休假单"
     * name the file first and then the bill.
     */
    public static String notEffAttFile(String billName, String attFileNumber) {
        return String.format(ResManager.loadKDString("考勤档案%1$s已废弃，不能操作%2$s。",
            "BillUnifyKDStringHelper_0", "wtc-wtbs-business"), attFileNumber, billName);
    }
}
