/*
 * Static helpers used by bill operations. They read the current attendance person from the option,
 * turn an operation key into its display name through a fixed table, and check every bill against
 * the data rule of the signed-in user. The rule check gives back one error per refused bill, keyed
 * by the bill's id, so the caller can match each error to its bill.
 */
package kd.wtc.wtbs.business.bill;

import java.util.HashMap;
import java.util.Map;
import java.util.function.Predicate;

import kd.bos.context.RequestContext;
import kd.bos.dataentity.OperateOption;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.entity.operate.result.OperateErrorInfo;
import kd.bos.entity.operate.result.OperationResult;
import kd.bos.permission.DataRules;

/**
 * 单据统一服务
 */
public class BillUnifyService {

    private static final String PROJECT = "wtc-wtbs-business";

    /**
     * Filled once in the static block with the five operation keys the bills use, mapped to their
     * display names.
     */
    private static final Map<String, String> OP_NAMES = new HashMap<>(16);

    static {
        OP_NAMES.put("submit", ResManager.loadKDString("提交", "BillUnifyService_0", PROJECT));
        OP_NAMES.put("submiteffect", ResManager.loadKDString("提交并生效", "BillUnifyService_1", PROJECT));
        OP_NAMES.put("unsubmit", ResManager.loadKDString("撤销", "BillUnifyService_2", PROJECT));
        OP_NAMES.put("discard", ResManager.loadKDString("废弃", "BillUnifyService_3", PROJECT));
        OP_NAMES.put("delete", ResManager.loadKDString("删除", "BillUnifyService_4", PROJECT));
    }

    /** 操作携带的当前考勤人 id，没有时为 null **/
    public static Long getUserId(OperateOption option) {
        String attPersonId = option.getVariableValue("attpersonid", null);
        // Parses the variable with Long.valueOf, so "7" gives 7L and a non-numeric value throws
        // NumberFormatException.
        return attPersonId == null ? null : Long.valueOf(attPersonId);
    }

    /** 操作名称，未知操作返回操作标识 **/
    public static String getOpName(String entityKey, String operateKey) {
        // An unknown key is returned as it is, so "approve" gives "approve".
        return OP_NAMES.getOrDefault(operateKey, operateKey);
    }

    /** 当前用户的数据权限检查，不满足规则的单据各有一条错误 **/
    public static OperationResult checkBillDataRule(String appId, String entityId, String operateKey,
        DynamicObject[] bills) {
        // The rule is looked up for the signed-in user, the given app, the entity and the
        // operation, so all four must match the ones the rule was set under.
        Predicate<DynamicObject> rule =
            DataRules.getRule(RequestContext.get().getCurrUserId(), appId, entityId, operateKey);
        OperationResult result = new OperationResult();
        for (DynamicObject bill : bills) {
            if (!rule.test(bill)) {
                // Each refused bill gets one error, keyed by its "id" value and marked not fatal,
                // that names its bill number; when every bill passes, the result stays empty and
                // isSuccess() is true.
                result.getAllErrorOrValidateInfo().add(new OperateErrorInfo(bill.get("id"),
                    String.format(ResManager.loadKDString("单据%s不在您的数据权限范围内。", "BillUnifyService_5", PROJECT),
                        bill.getString("billno")), false));
            }
        }
        return result;
    }
}
