/*
 * Checks operations on bills filed for someone else: it rejects batch bills outside the batch
 * screen and requires a creator. It then blocks proxy submission for oneself and looks up the bill
 * status, the applicant relation and the operate key in one of two rule tables. The table is
 * chosen by the current application, "wtss" or any other. Each table entry gives a function that
 * turns the operation's display name into an error message, and a missing entry at any level means
 * the operation is allowed. After the per-bill checks the parent validator's checks run.
 */
package kd.wtc.wtbs.opplugin.web.bill.validator;

import java.util.HashMap;
import java.util.Map;
import java.util.function.Function;

import kd.bos.context.RequestContext;
import kd.bos.dataentity.OperateOption;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.entity.ExtendedDataEntity;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.hr.hbp.opplugin.validator.HRCoreBaseBillValidator;
import kd.wtc.wtbs.business.bill.BillCommonService;
import kd.wtc.wtbs.business.bill.BillUnifyService;
import kd.wtc.wtbs.common.bill.BillApplyTypePlusEnum;
import kd.wtc.wtbs.common.bill.BillCommonKDString;
import kd.wtc.wtbs.common.bill.batchbill.BatchBillKDString;
import kd.wtc.wtbs.common.enums.bill.BillApplyTypeEnum;
import kd.wtc.wtbs.common.util.WTCCollections;

/**
 * 单据代办人操作校验
 */
public class WTCBillOtherValidator extends HRCoreBaseBillValidator {

    private static final Log LOG = LogFactory.getLog(WTCBillOtherValidator.class);

    /**
     * The rule table for applications other than wtss. It is keyed by the billstatus string, then
     * by the applicant relation, then by the operate key.
     */
    private static final Map<String,
        Map<BillApplyTypePlusEnum, Map<String, Function<String, String>>>>
            BILLSTATUSOPMAP_WTAM_OTHER = new HashMap<>(16);

    /**
     * The rule table for wtss. Unlike the other table, status A also blocks submiteffect for
     * ME_FOR_OTHER, and B/D block unsubmit for both OTHER_FOR_ME and OTHER_FOR_OTHER.
     */
    private static final Map<String,
        Map<BillApplyTypePlusEnum, Map<String, Function<String, String>>>>
            BILLSTATUSOPMAP_WTSS = new HashMap<>(16);

    static {

        // A 代办代提交 1 关于自己，2 关于他人
        Map<BillApplyTypePlusEnum, Map<String, Function<String, String>>> busTypeOpMapA =
            new HashMap<>(16);
        Map<String, Function<String, String>> opMsgMapAOther = new HashMap<>(16);
        opMsgMapAOther.put("submit",
            (opName) -> BillCommonKDString.noAllowHeSelf(opName));
        opMsgMapAOther.put("submiteffect",
            (opName) -> BillCommonKDString.noAllowHeSelf(opName));
        opMsgMapAOther.put("discard",
            (opName) -> BillCommonKDString.noAllowHeSelf(opName));
        opMsgMapAOther.put("delete",
            (opName) -> BillCommonKDString.noAllowHeSelf(opName));
        busTypeOpMapA.put(BillApplyTypePlusEnum.OTHER_FOR_OTHER, opMsgMapAOther);
        Map<String, Function<String, String>> opMsgMapAOtherMe = new HashMap<>(16);
        opMsgMapAOtherMe.put("submit",
            (opName) -> BillCommonKDString.noAllowHeSelf(opName));
        opMsgMapAOtherMe.put("submiteffect",
            (opName) -> BillCommonKDString.noAllowHeSelf(opName));
        opMsgMapAOtherMe.put("discard",
            (opName) -> BillCommonKDString.noAllowHeSelf(opName));
        opMsgMapAOtherMe.put("delete",
            (opName) -> BillCommonKDString.noAllowHeSelf(opName));
        busTypeOpMapA.put(BillApplyTypePlusEnum.OTHER_FOR_ME, opMsgMapAOtherMe);
        // Under status A, both relations block submit, submiteffect, discard and delete with the
        // same message.
        BILLSTATUSOPMAP_WTAM_OTHER.put("A", busTypeOpMapA);

        // BD
        Map<BillApplyTypePlusEnum, Map<String, Function<String, String>>> busTypeOpMapBD =
            new HashMap<>(16);
        // 只能操作自己的
        Map<String, Function<String, String>> opMsgMapAOtherMeB = new HashMap<>(16);
        opMsgMapAOtherMeB.put("unsubmit",
            (opName) -> BillCommonKDString.notAllowOtherForMe(opName));
        // Under B/D, only OTHER_FOR_ME has a rule, so an OTHER_FOR_OTHER unsubmit passes in this
        // table.
        busTypeOpMapBD.put(BillApplyTypePlusEnum.OTHER_FOR_ME, opMsgMapAOtherMeB);
        // B and D share one inner map instance, so a change to either changes both.
        BILLSTATUSOPMAP_WTAM_OTHER.put("B", busTypeOpMapBD);
        BILLSTATUSOPMAP_WTAM_OTHER.put("D", busTypeOpMapBD);

        // G 代办代提交 1 关于自己，2 关于他人
        Map<BillApplyTypePlusEnum, Map<String, Function<String, String>>> busTypeOpMapG =
            new HashMap<>(16);
        Map<String, Function<String, String>> opMsgMapAOtherG = new HashMap<>(16);
        opMsgMapAOtherG.put("submit",
            (opName) -> BillCommonKDString.noAllowHeSelf(opName));
        opMsgMapAOtherG.put("discard",
            (opName) -> BillCommonKDString.noAllowHeSelf(opName));
        busTypeOpMapG.put(BillApplyTypePlusEnum.OTHER_FOR_OTHER, opMsgMapAOtherG);
        Map<String, Function<String, String>> opMsgMapAOtherForMeG = new HashMap<>(16);
        opMsgMapAOtherForMeG.put("submit",
            (opName) -> BillCommonKDString.noAllowHeSelf(opName));
        opMsgMapAOtherForMeG.put("discard",
            (opName) -> BillCommonKDString.noAllowHeSelf(opName));
        busTypeOpMapG.put(BillApplyTypePlusEnum.OTHER_FOR_ME, opMsgMapAOtherForMeG);
        // Status G has no submiteffect or delete entries, so those operations pass the table check
        // in G.
        BILLSTATUSOPMAP_WTAM_OTHER.put("G", busTypeOpMapG);

        // A 代办代提交 1 关于自己，2 关于他人  wtss
        Map<BillApplyTypePlusEnum, Map<String, Function<String, String>>> busTypeOpMapOA =
            new HashMap<>(16);
        Map<String, Function<String, String>> opMsgMapAOtherO = new HashMap<>(16);
        opMsgMapAOtherO.put("submit",
            (opName) -> BillCommonKDString.noAllowHeSelf(opName));
        opMsgMapAOtherO.put("submiteffect",
            (opName) -> BillCommonKDString.noAllowHeSelf(opName));
        opMsgMapAOtherO.put("discard",
            (opName) -> BillCommonKDString.noAllowHeSelf(opName));
        opMsgMapAOtherO.put("delete",
            (opName) -> BillCommonKDString.noAllowHeSelf(opName));
        busTypeOpMapOA.put(BillApplyTypePlusEnum.OTHER_FOR_OTHER, opMsgMapAOtherO);
        Map<String, Function<String, String>> opMsgMapAOtherMeO = new HashMap<>(16);
        opMsgMapAOtherMeO.put("submit",
            (opName) -> BillCommonKDString.noAllowHeSelf(opName));
        opMsgMapAOtherMeO.put("submiteffect",
            (opName) -> BillCommonKDString.noAllowHeSelf(opName));
        opMsgMapAOtherMeO.put("discard",
            (opName) -> BillCommonKDString.noAllowHeSelf(opName));
        opMsgMapAOtherMeO.put("delete",
            (opName) -> BillCommonKDString.noAllowHeSelf(opName));
        busTypeOpMapOA.put(BillApplyTypePlusEnum.OTHER_FOR_ME, opMsgMapAOtherMeO);
        Map<String, Function<String, String>> opMsgMapAMeOtherO = new HashMap<>(16);
        opMsgMapAMeOtherO.put("submiteffect",
            (opName) -> BillCommonKDString.noAllowHeSelf(opName));
        // This relation appears only in the wtss table.
        busTypeOpMapOA.put(BillApplyTypePlusEnum.ME_FOR_OTHER, opMsgMapAMeOtherO);
        BILLSTATUSOPMAP_WTSS.put("A", busTypeOpMapOA);

        // BD
        Map<BillApplyTypePlusEnum, Map<String, Function<String, String>>> busTypeOpMapBDO =
            new HashMap<>(16);
        // 只能操作自己的
        Map<String, Function<String, String>> opMsgMapAOtherMeBO = new HashMap<>(16);
        opMsgMapAOtherMeBO.put("unsubmit",
            (opName) -> BillCommonKDString.onlyOpSelf(opName));
        busTypeOpMapBDO.put(BillApplyTypePlusEnum.OTHER_FOR_ME, opMsgMapAOtherMeBO);
        Map<String, Function<String, String>> opMsgMapAOtherOtherBO = new HashMap<>(16);
        opMsgMapAOtherOtherBO.put("unsubmit",
            (opName) -> BillCommonKDString.onlyOpSelf(opName));
        busTypeOpMapBDO.put(BillApplyTypePlusEnum.OTHER_FOR_OTHER, opMsgMapAOtherOtherBO);
        // As with the other table, B and D point to the same map.
        BILLSTATUSOPMAP_WTSS.put("B", busTypeOpMapBDO);
        BILLSTATUSOPMAP_WTSS.put("D", busTypeOpMapBDO);

        // G 代办代提交 1 关于自己，2 关于他人
        Map<BillApplyTypePlusEnum, Map<String, Function<String, String>>> busTypeOpMapGO =
            new HashMap<>(16);
        Map<String, Function<String, String>> opMsgMapAOtherGO = new HashMap<>(16);
        opMsgMapAOtherGO.put("submit",
            (opName) -> BillCommonKDString.noAllowHeSelf(opName));
        opMsgMapAOtherGO.put("discard",
            (opName) -> BillCommonKDString.noAllowHeSelf(opName));
        busTypeOpMapGO.put(BillApplyTypePlusEnum.OTHER_FOR_OTHER, opMsgMapAOtherGO);
        Map<String, Function<String, String>> opMsgMapAOtherForMeGO = new HashMap<>(16);
        opMsgMapAOtherForMeGO.put("submit",
            (opName) -> BillCommonKDString.noAllowHeSelf(opName));
        opMsgMapAOtherForMeGO.put("discard",
            (opName) -> BillCommonKDString.noAllowHeSelf(opName));
        busTypeOpMapGO.put(BillApplyTypePlusEnum.OTHER_FOR_ME, opMsgMapAOtherForMeGO);
        BILLSTATUSOPMAP_WTSS.put("G", busTypeOpMapGO);
    }

    @Override
    public void validate() {
        // The display name is fed to every message function and to the batch-bill message.
        String opName = BillUnifyService.getOpName(getEntityKey(), getOperateKey());
        String operateKey = getOperateKey();
        OperateOption option = this.getOption();
        // appId stays null when the option lacks currbizappid, which selects the non-wtss table
        // below.
        String appId = null;
        if (option.containsVariable("currbizappid")) {
            appId = option.getVariableValue("currbizappid");
        }
        Long curAttPersonId = BillUnifyService.getUserId(option);
        // A missing user id becomes 0, so the Long-to-long comparison below cannot throw on
        // unboxing.
        curAttPersonId = curAttPersonId == null ? 0L : curAttPersonId;
        long currUserId = RequestContext.get().getCurrUserId();

        BillCommonService billCommonService = BillCommonService.getInstance();

        // When this switch is off, the self-proxy and rule-table checks are skipped, and only the
        // batch and creator checks remain.
        boolean checkBillBusTypeOnOp = billCommonService.isCheckBillBusTypeOnOp();

        for (ExtendedDataEntity dataEntity : getDataEntities()) {
            // 申请类型校验 批量单只能在批量单里面操作,其他只能在单个的单据处操作
            Object applyType = dataEntity.getValue("applytyperadio");
            // Batch bills get this one error and skip the proxy checks.
            if (BillApplyTypeEnum.BATCH.getCode().equals(applyType)) {
                addErrorMessage(dataEntity, BatchBillKDString.canNotOpBatchBIll(opName));
            } else { // 代办操作校验
                // Only apply type "1" goes through the proxy checks; other non-batch types rely on
                // the parent validation alone.
                if ("1".equals(applyType)) {

                    DynamicObject creator = (DynamicObject)dataEntity.getValue("creator");
                    if (creator == null) {
                        addErrorMessage(dataEntity,
                            ResManager.loadKDString("请按要求填写“创建人”。",
                                "WTCBillOtherValidator_0", "wtc-wtbs-opplugin"));
                    } else {
                        long creatorId = creator.getLong("id");
                        // If billstatus is absent, this gives the string "null", which has no
                        // table entry, so no rule applies.
                        String billstatus = String.valueOf(dataEntity.getValue("billstatus"));
                        if (LOG.isDebugEnabled()) {
                            LOG.debug("WTCBillOtherValidator_validate creatorId={},billStatus = {}",
                                creatorId, billstatus);
                        }
                        // 单据考勤人
                        DynamicObject attPerson = (DynamicObject)dataEntity.getValue("personid");
                        if (attPerson != null && checkBillBusTypeOnOp) {
                            // For example, when the current user created the bill and the option's
                            // user id equals the bill's attendance person id, the bill is
                            // rejected. The table check still runs, so a bill may get two errors.
                            if (creatorId == currUserId
                                && curAttPersonId == attPerson.getLong("id")) {
                                addErrorMessage(dataEntity,
                                    ResManager.loadKDString("不可代自己发起申请操作。",
                                        "WTCBillOtherValidator_2", "wtc-wtbs-opplugin"));
                            }
                            // 单据业务类型  1 关于自己，2 关于他人
                            BillApplyTypePlusEnum billApplyTypePlus =
                                billCommonService.getBillApplyTypePlus(dataEntity.getDataEntity(),
                                    curAttPersonId);
                            Map<String, Map<BillApplyTypePlusEnum, Map<String, Function<String, String>>>> map;
                            if ("wtss".equals(appId)) {
                                map = BILLSTATUSOPMAP_WTSS;
                            } else {
                                map =  BILLSTATUSOPMAP_WTAM_OTHER;
                            }
                            Map<BillApplyTypePlusEnum, Map<String, Function<String, String>>>
                                busTypeOpMsgMap = map.get(billstatus);
                            if (!WTCCollections.isEmpty(busTypeOpMsgMap)) {
                                Map<String, Function<String, String>> opMsgMap =
                                    busTypeOpMsgMap.get(billApplyTypePlus);
                                if (!WTCCollections.isEmpty(opMsgMap)) {
                                    // Trace: under wtss with status "B", relation OTHER_FOR_ME and
                                    // operate key "unsubmit", onlyOpSelf(opName) is added. The
                                    // same case in the other table uses notAllowOtherForMe
                                    // instead.
                                    Function<String, String> msgFun = opMsgMap.get(operateKey);
                                    if (msgFun != null) {
                                        addErrorMessage(dataEntity,
                                            msgFun.apply(opName));
                                    }
                                }
                            }
                        }
                    }

                }

            }
        }

        // 执行父类校验
        super.validate();
    }
}
