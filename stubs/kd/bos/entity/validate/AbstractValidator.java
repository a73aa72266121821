/*
 * Stand-in for the platform, which is not to be had here: the base of a validation plug-in. The host hands it the
 * bills and the option of one operation and the context shared by all its validators, calls
 * validate() and reads the errors from that context.
 */
package kd.bos.entity.validate;

import kd.bos.dataentity.OperateOption;
import kd.bos.entity.ExtendedDataEntity;
import kd.bos.entity.operate.result.OperateErrorInfo;

public abstract class AbstractValidator {

    private ExtendedDataEntity[] dataEntities;

    private OperateOption option;

    private String operateKey;

    private String entityKey;

    private ValidateContext validateContext;

    public abstract void validate();

    public ExtendedDataEntity[] getDataEntities() {
        return dataEntities;
    }

    public void setDataEntities(ExtendedDataEntity[] dataEntities) {
        this.dataEntities = dataEntities;
    }

    public OperateOption getOption() {
        return option;
    }

    public void setOption(OperateOption option) {
        this.option = option;
    }

    public String getOperateKey() {
        return operateKey;
    }

    public void setOperateKey(String operateKey) {
        this.operateKey = operateKey;
    }

    public String getEntityKey() {
        return entityKey;
    }

    public void setEntityKey(String entityKey) {
        this.entityKey = entityKey;
    }

    public ValidateContext getValidateContext() {
        return validateContext;
    }

    public void setValidateContext(ValidateContext validateContext) {
        this.validateContext = validateContext;
    }

    protected void addErrorMessage(ExtendedDataEntity dataEntity, String message) {
        addError(dataEntity, message, false);
    }

    protected void addFatalErrorMessage(ExtendedDataEntity dataEntity, String message) {
        addError(dataEntity, message, true);
    }

    private void addError(ExtendedDataEntity dataEntity, String message, boolean fatal) {
        validateContext.getValidateResults().getValidateErrors()
            .add(new OperateErrorInfo(dataEntity.getBillPkId(), message, fatal));
    }
}
