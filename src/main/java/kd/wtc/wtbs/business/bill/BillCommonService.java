/*
 * Shared bill helpers, reached through one instance, read what an operation needs from its option,
 * its bills and the signed-in user. They give the app id, the discarded attendance files the bills
 * point at, whether the bill business type should be checked (on unless a system property turns it
 * off), and how the current user relates to a bill's creator and attendance person.
 */
package kd.wtc.wtbs.business.bill;

import java.util.HashMap;
import java.util.Map;

import kd.bos.context.RequestContext;
import kd.bos.dataentity.OperateOption;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.entity.ExtendedDataEntity;
import kd.wtc.wtbs.common.bill.BillApplyTypePlusEnum;

/**
 * 单据通用服务
 */
public class BillCommonService {

    private static final BillCommonService INSTANCE = new BillCommonService();

    public static BillCommonService getInstance() {
        return INSTANCE;
    }

    /** 操作所在应用 **/
    public String getAppIdFromOp(OperateOption option) {
        // Returns null when the option has no "currbizappid" variable.
        return option.getVariableValue("currbizappid", null);
    }

    /** 单据引用的已废弃考勤档案：档案 id 对应档案编号 **/
    public Map<Long, String> getDiscardAttFileBoId(ExtendedDataEntity[] dataEntities) {
        // Keyed by file id, so several bills that share one discarded file give a single entry.
        Map<Long, String> discardAttFileMap = new HashMap<>(16);
        for (ExtendedDataEntity dataEntity : dataEntities) {
            DynamicObject attFile = dataEntity.getDataEntity().getDynamicObject("attfile");
            // Only a Boolean TRUE counts; a missing flag, or any other object such as the string
            // "true", leaves the file out.
            if (attFile != null && Boolean.TRUE.equals(attFile.get("discarded"))) {
                discardAttFileMap.put(attFile.getLong("id"), attFile.getString("number"));
            }
        }
        return discardAttFileMap;
    }

    /** 操作时是否校验单据业务类型，系统参数 wtc.bill.checkbustypeonop 为 false 时关闭 **/
    public boolean isCheckBillBusTypeOnOp() {
        // Only the exact string "false" turns the check off; an absent property or a value such as
        // "FALSE" keeps it on.
        return !"false".equals(System.getProperty("wtc.bill.checkbustypeonop"));
    }

    /** 当前用户与单据创建人、单据考勤人与当前考勤人的关系 **/
    public BillApplyTypePlusEnum getBillApplyTypePlus(DynamicObject bill, Long curAttPersonId) {
        boolean createdByMe = bill.getDynamicObject("creator").getLong("id") == RequestContext.get().getCurrUserId();
        // The creator, the person id and curAttPersonId must be non-null, because comparing a long
        // with the Long unboxes it. For example, creator 100 with user 100 and person 7 with 7
        // gives ME_FOR_ME.
        boolean forMe = bill.getDynamicObject("personid").getLong("id") == curAttPersonId;
        if (createdByMe) {
            return forMe ? BillApplyTypePlusEnum.ME_FOR_ME : BillApplyTypePlusEnum.ME_FOR_OTHER;
        }
        return forMe ? BillApplyTypePlusEnum.OTHER_FOR_ME : BillApplyTypePlusEnum.OTHER_FOR_OTHER;
    }
}
