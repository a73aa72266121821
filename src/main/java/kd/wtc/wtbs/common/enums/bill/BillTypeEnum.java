/*
 * The four bill types with the display names that fill messages; the tests expect the name 休假单 in
 * the discarded-file message for a wtabm_vaapply bill.
 */
package kd.wtc.wtbs.common.enums.bill;

/**
 * 单据类型
 */
public enum BillTypeEnum {

    EVECTIONBILL("出差单"),
    VACATIONBILL("休假单"),
    OVERTIMEBILL("加班单"),
    SUPPLEMENTBILL("补签单");

    private final String billName;

    BillTypeEnum(String billName) {
        this.billName = billName;
    }

    public String getBillName() {
        return billName;
    }
}
