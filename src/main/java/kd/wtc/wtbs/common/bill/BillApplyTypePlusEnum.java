/*
 * The four relations of the current user to a bill: the word before FOR is the creator and the
 * word after it is the attendance person, so ME_FOR_OTHER means the current user created the bill
 * for someone else.
 */
package kd.wtc.wtbs.common.bill;

/**
 * 当前用户与单据的关系：前者为创建人，后者为考勤人
 */
public enum BillApplyTypePlusEnum {
    OTHER_FOR_OTHER,
    OTHER_FOR_ME,
    ME_FOR_OTHER,
    ME_FOR_ME
}
