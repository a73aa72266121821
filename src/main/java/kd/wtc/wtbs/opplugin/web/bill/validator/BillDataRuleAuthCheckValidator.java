/*
 * Runs a data-permission check, at most once per operation option, on the bills that have no
 * validation errors so far, and marks the ones that fail the check with fatal errors. validate
 * reads and then sets the shared "datarule_ischeck" flag on the operation option. It picks out the
 * entities that passed earlier checks and hands them to checkDataRuleInValidator. That method
 * sends the whole batch to BillUnifyService.checkBillDataRule in one call and matches the returned
 * messages back to entities by bill primary key.
 */
package kd.wtc.wtbs.opplugin.web.bill.validator;

import java.util.List;
import java.util.Map;
import java.util.function.Function;
import java.util.stream.Collectors;

import kd.bos.dataentity.OperateOption;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.entity.ExtendedDataEntity;
import kd.bos.entity.operate.result.IOperateInfo;
import kd.bos.entity.operate.result.OperationResult;
import kd.bos.entity.validate.AbstractValidator;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.wtc.wtbs.business.bill.BillCommonService;
import kd.wtc.wtbs.business.bill.BillUnifyService;
import kd.wtc.wtbs.business.bill.batchbill.BatchBillUnifyService;
import kd.wtc.wtbs.common.util.WTCCollections;

public class BillDataRuleAuthCheckValidator extends AbstractValidator {
    
    private static final Log LOG = LogFactory.getLog(BillDataRuleAuthCheckValidator.class);

    @Override
    public void validate() {
        try {
            OperateOption option = this.getOption();
            // A missing flag reads as "0", so the first run against a fresh option always performs
            // the check.
            String variableValue = option.getVariableValue("datarule_ischeck", "0");
            if ("0".equals(variableValue)) {
                //当前服务只检查成功的校验结果
                List<ExtendedDataEntity> successDataEntities = BatchBillUnifyService.getInstance().getSuccessDataEntities(getDataEntities(), getValidateContext().getValidateResults().getValidateErrors());
                //数据权限在校验插件里处理，排除已经存在错误校验的数据
                checkDataRuleInValidator(successDataEntities);

            }
            // The flag is set even when the check was skipped, so any later run that reads this
            // same option does not check again.
            option.setVariableValue("datarule_ischeck", "1");
        } catch (Exception ex) {
            // The exception is logged and rethrown unchanged, so a failure still aborts
            // validation.
            LOG.warn("BillDataRuleAuthCheckValidator validate error", ex);
            throw ex;
        }
    }

    /**
     * 数据权限裁剪
     */
    public void checkDataRuleInValidator(List<ExtendedDataEntity> successDataEntities) {
        //1、单据数据
        if (WTCCollections.isEmpty(successDataEntities)) {
            // A null or empty list means every entity already failed, so there is nothing to
            // check.
            return;
        }
        OperateOption option = this.getOption();
        //非补签单且来源实体与当前实体相同时不需要检查
        DynamicObject dataEntity = successDataEntities.get(0).getDataEntity();

        // The entity type comes from the first entity only, so all entities in the batch are
        // treated as the same bill type.
        String entityId = dataEntity.getDataEntityType().getName();
        // When no sourceEntityId is supplied it defaults to entityId, which makes the two equal.
        String sourceEntityId = option.getVariableValue("sourceEntityId", entityId);

        // For example, a "wtam_…" bill with no sourceEntityId is skipped, while any "wtpm_…" bill,
        // or a bill whose source entity differs, is checked.
        if(entityId.startsWith("wtpm") || (!sourceEntityId.equals(entityId))) {
            //2、应用
            String appId = BillCommonService.getInstance().getAppIdFromOp(option);
            String operateKey = this.getOperateKey();
            //3、检查数据权限信息
            DynamicObject[] billDys = successDataEntities.stream().map(ExtendedDataEntity::getDataEntity).toArray(DynamicObject[]::new);
            // One call covers the whole batch instead of one call per bill.
            OperationResult operationResult = BillUnifyService.checkBillDataRule(appId, entityId, operateKey, billDys);
            //4、操作结果处理
            if (!operationResult.isSuccess()) {
                List<IOperateInfo> allErrorOrValidateInfo = operationResult.getAllErrorOrValidateInfo();
                // Messages are keyed by primary key, and if the same key appears twice the first
                // message is kept.
                Map<Object, IOperateInfo> operationResultMap = allErrorOrValidateInfo.stream().collect(Collectors.toMap(item -> item.getPkValue(),
                    Function.identity(),(o1,o2) -> o1));
                //5、循环判断已经校验通过的数据
                for (ExtendedDataEntity extendedDataEntity : successDataEntities) {
                    Object billPkId = extendedDataEntity.getBillPkId();
                    IOperateInfo operateInfo = operationResultMap.get(billPkId);
                    // Bills with no matching message passed the data rule and get no error; a
                    // fatal error stops that bill from going on through the operation.
                    if (operateInfo != null) {
                        //当前单据不满足数据权限校验规则，添加到校验失败的集合里
                        addFatalErrorMessage(extendedDataEntity, operateInfo.getMessage());
                    }
                }
            }
        }

    }
}
