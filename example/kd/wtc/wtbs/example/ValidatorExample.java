/*
 * Does the host's part for one "submit" of supplement-sign bills: signs a user in, sets a data
 * rule, runs the three validators in order on one shared validate context and prints each bill's
 * errors.
 */
package kd.wtc.wtbs.example;

import kd.bos.context.RequestContext;
import kd.bos.dataentity.OperateOption;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.entity.ExtendedDataEntity;
import kd.bos.entity.operate.result.IOperateInfo;
import kd.bos.entity.validate.AbstractValidator;
import kd.bos.entity.validate.ValidateContext;
import kd.bos.permission.DataRules;
import kd.wtc.wtbs.opplugin.web.bill.validator.BillDataRuleAuthCheckValidator;
import kd.wtc.wtbs.opplugin.web.bill.validator.WTCBillAttFileValidator;
import kd.wtc.wtbs.opplugin.web.bill.validator.WTCBillOtherValidator;

public class ValidatorExample {

    private static final String ENTITY = "wtpm_supsign";

    public static void main(String[] args) {
        // Signs in as user 100, so bills created by 100 count as created by the current user, and
        // DataRules looks up rules under this id.
        RequestContext.get().setCurrUserId(100L);
        // The rule refuses only bill numbers SUP-004 and SUP-005 when user 100 submits
        // wtpm_supsign in app wtpm; every other bill passes it.
        DataRules.setRule(100L, "wtpm", ENTITY, "submit", bill -> !bill.getString("billno").matches("SUP-00[45]"));

        // Bill 2 points at a discarded attendance file, bill 3 has apply type "2", bills 3 and 4
        // are created by user 200, and only bill 1 is for person 7, the current attendance person
        // set below.
        ExtendedDataEntity[] bills = {
            bill(1L, "SUP-001", 100L, 7L, false, "1", "A"),
            bill(2L, "SUP-002", 100L, 8L, true, "1", "A"),
            bill(3L, "SUP-003", 200L, 9L, false, "2", "A"),
            bill(4L, "SUP-004", 200L, 9L, false, "1", "A"),
            bill(5L, "SUP-005", 100L, 9L, false, "1", "A"),
            bill(6L, "SUP-006", 100L, 9L, false, "1", "A")};
        OperateOption option = new OperateOption();
        // The app id must be "wtpm" for the rule above to be found, because DataRules keys rules
        // by user, app, entity and operation.
        option.setVariableValue("currbizappid", "wtpm");
        // BillUnifyService.getUserId reads this back as 7L, the current attendance person.
        option.setVariableValue("attpersonid", "7");

        // One context serves all three validators, so each later validator sees the errors the
        // earlier ones added.
        ValidateContext context = new ValidateContext();
        // Order counts: the data-rule validator runs last, and the tests expect it to skip bills
        // that already have an error.
        for (AbstractValidator validator : new AbstractValidator[] {new WTCBillAttFileValidator(),
            new WTCBillOtherValidator(), new BillDataRuleAuthCheckValidator()}) {
            validator.setDataEntities(bills);
            validator.setOption(option);
            validator.setOperateKey("submit");
            validator.setEntityKey(ENTITY);
            validator.setValidateContext(context);
            validator.validate();
        }
        for (ExtendedDataEntity bill : bills) {
            System.out.println(bill.getValue("billno") + ":");
            // Errors are matched to a bill by primary key; a bill with no errors prints only its
            // number.
            for (IOperateInfo error : context.getValidateResults().getValidateErrors()) {
                if (error.getPkValue().equals(bill.getBillPkId())) {
                    System.out.println("  " + error.getMessage());
                }
            }
        }
    }

    /**
     * The attendance file gets id 1000 plus the bill id and number "AF-" plus the id, so id 2
     * gives file 1002 numbered AF-2.
     */
    private static ExtendedDataEntity bill(long id, String billNo, long creatorId, long personId,
        boolean discardedFile, String applyType, String billStatus) {
        DynamicObject bill = new DynamicObject(ENTITY);
        bill.set("id", id);
        bill.set("billno", billNo);
        bill.set("creator", ref("bos_user", creatorId));
        bill.set("personid", ref("hrpi_person", personId));
        DynamicObject attFile = ref("wtp_attfilebase", 1000L + id);
        attFile.set("number", "AF-" + id);
        attFile.set("discarded", discardedFile);
        bill.set("attfile", attFile);
        bill.set("applytyperadio", applyType);
        bill.set("billstatus", billStatus);
        return new ExtendedDataEntity(bill);
    }

    /**
     * A reference that holds only its id, which is all the creator and person id reads in
     * BillCommonService need.
     */
    private static DynamicObject ref(String entityName, long id) {
        DynamicObject ref = new DynamicObject(entityName);
        ref.set("id", id);
        return ref;
    }
}
