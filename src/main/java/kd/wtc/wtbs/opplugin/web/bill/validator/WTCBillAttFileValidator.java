/*
 * Rejects bills whose attendance file appears in the discarded-file lookup, adding an error per
 * bill that names the file number and the bill type. The discarded files are fetched once for the
 * whole batch. The bill type name comes from the application prefix of the first entity's type
 * name, so every message in one run uses the same name.
 */
package kd.wtc.wtbs.opplugin.web.bill.validator;

import java.util.Map;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.utils.StringUtils;
import kd.bos.entity.ExtendedDataEntity;
import kd.bos.entity.validate.AbstractValidator;
import kd.hr.hbp.common.util.HRStringUtils;
import kd.wtc.wtbs.business.bill.BillCommonService;
import kd.wtc.wtbs.business.bill.BillUnifyKDStringHelper;
import kd.wtc.wtbs.common.enums.bill.BillTypeEnum;

public class WTCBillAttFileValidator extends AbstractValidator {

    @Override
    public void validate() {
        // A null or empty batch returns before the lookup service is called.
        if (getDataEntities() == null || getDataEntities().length <= 0) {
            return;
        }
        // Keyed by attendance-file id and giving the file number, so each bill needs only one map
        // lookup.
        Map<Long, String> discardAttFileBoIdMap = BillCommonService.getInstance().getDiscardAttFileBoId(this.getDataEntities());
        String billName = getBillName();
        for (ExtendedDataEntity dataEntity : this.getDataEntities()) {
            DynamicObject formEntity = dataEntity.getDataEntity();
            DynamicObject attFile = formEntity.getDynamicObject("attfile");
            String attFileNumber = discardAttFileBoIdMap.get(attFile.getLong("id"));
            // An id missing from the map yields null, which counts as empty and adds no error.
            if (HRStringUtils.isNotEmpty(attFileNumber)) {
                addErrorMessage(dataEntity, BillUnifyKDStringHelper.notEffAttFile(billName, attFileNumber));
            }
        }
    }

    /** 获取单据类型名称 **/
    private String getBillName() {
        if (getDataEntities().length >= 1 && getDataEntities()[0] != null && getDataEntities()[0].getDataEntity() != null
                && getDataEntities()[0].getDataEntity().getDynamicObjectType() != null) {
            String entityId = getDataEntities()[0].getDataEntity().getDynamicObjectType().getName();
            // The prefix is the text before the first underscore; for example, "wtabm_xxx" gives
            // "wtabm", which maps to the vacation bill name.
            String appNumber = StringUtils.substring(entityId, 0, StringUtils.indexOf(entityId, "_"));
            String billName = "";
            if (StringUtils.equals(appNumber, "wtam")) {
                billName = BillTypeEnum.EVECTIONBILL.getBillName();
            } else if (StringUtils.equals(appNumber, "wtabm")) {
                billName = BillTypeEnum.VACATIONBILL.getBillName();
            } else if (StringUtils.equals(appNumber, "wtom")) {
                billName = BillTypeEnum.OVERTIMEBILL.getBillName();
            } else if (StringUtils.equals(appNumber, "wtpm")) {
                billName = BillTypeEnum.SUPPLEMENTBILL.getBillName();
            }
            // An unrecognised prefix leaves the name empty, and the message is still built.
            return billName;
        }
        return "";
    }
}
