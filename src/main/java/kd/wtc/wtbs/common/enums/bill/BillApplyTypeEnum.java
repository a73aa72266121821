/*
 * Apply-type codes compared with a bill's "applytyperadio" value; BATCH is "2", and the tests
 * treat a bill with that value as a batch bill.
 */
package kd.wtc.wtbs.common.enums.bill;

/**
 * 单据申请类型，"1" 为代他人申请
 */
public enum BillApplyTypeEnum {

    BATCH("2");

    private final String code;

    BillApplyTypeEnum(String code) {
        this.code = code;
    }

    public String getCode() {
        return code;
    }
}
