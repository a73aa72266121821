/*
 * Tests each validator the way the host drives it: before each test it signs in as user 100 and
 * makes a fresh ValidateContext, run() gives a validator its bills, option, operation key, entity
 * key and that context before calling validate(), and infos() and errors() pick a bill's errors
 * out of the context by primary key. Tests that run several validators reuse the one context, so a
 * later validator sees earlier errors. The system property and the DataRules rules are static
 * state: the setting test clears its property in finally, while rules set in one test stay for the
 * rest of the run.
 */
package kd.wtc.wtbs.opplugin.web.bill.validator;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;
import java.util.stream.Collectors;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import kd.bos.context.RequestContext;
import kd.bos.dataentity.OperateOption;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.entity.ExtendedDataEntity;
import kd.bos.entity.operate.result.IOperateInfo;
import kd.bos.entity.operate.result.OperateErrorInfo;
import kd.bos.entity.validate.AbstractValidator;
import kd.bos.entity.validate.ValidateContext;
import kd.bos.permission.DataRules;

/** Runs the validators as the host does: one option and one shared context per operation. */
class BillValidatorsTest {

    /**
     * Bills created by ME count as created by the signed-in user.
     */
    private static final long ME = 100L;

    private ValidateContext context;

    @BeforeEach
    void signIn() {
        RequestContext.get().setCurrUserId(ME);
        // A new context for each test, so errors never carry over from one test to the next.
        context = new ValidateContext();
    }

    @Test
    void attFileValidatorRejectsOnlyTheBillWithDiscardedFile() {
        ExtendedDataEntity kept = bill("wtabm_vaapply", 1L, ME, 7L, "1", "A");
        // Each bill gets its own file (id 1000 plus the bill id), so discarding bill 2's file must
        // leave bill 1 without errors.
        ExtendedDataEntity discarded = bill("wtabm_vaapply", 2L, ME, 7L, "1", "A");
        discarded.getDataEntity().getDynamicObject("attfile").set("discarded", true);

        run(new WTCBillAttFileValidator(), new OperateOption(), "submit", kept, discarded);

        assertEquals(0, errors(kept).size());
        List<String> errors = errors(discarded);
        assertEquals(1, errors.size());
        // The message must name the file AF-2 and the bill type 休假单 that goes with entity
        // wtabm_vaapply.
        assertTrue(errors.get(0).contains("AF-2") && errors.get(0).contains("休假单"), errors.get(0));
    }

    @Test
    void otherValidatorChecksBatchCreatorAndSelfProxy() {
        // Apply type "2" makes this a batch bill.
        ExtendedDataEntity batch = bill("wtpm_supsign", 1L, ME, 8L, "2", "A");
        ExtendedDataEntity noCreator = bill("wtpm_supsign", 2L, ME, 8L, "1", "A");
        // Taking away the creator must give one error that mentions the creator.
        noCreator.getDataEntity().set("creator", null);
        // Creator ME and person 7, which equals the option's attendance person, give ME_FOR_ME.
        ExtendedDataEntity forMyself = bill("wtpm_supsign", 3L, ME, 7L, "1", "A");

        run(new WTCBillOtherValidator(), option("wtpm"), "submit", batch, noCreator, forMyself);

        assertEquals(1, errors(batch).size());
        assertTrue(errors(batch).get(0).startsWith("批量单"), errors(batch).get(0));
        assertEquals(1, errors(noCreator).size());
        assertTrue(errors(noCreator).get(0).contains("创建人"), errors(noCreator).get(0));
        assertTrue(errors(forMyself).contains("不可代自己发起申请操作。"), errors(forMyself).toString());
    }

    @Test
    void otherValidatorPicksTheRuleTableByApp() {
        // Creator 200 and person 7 give OTHER_FOR_ME for the signed-in user 100.
        ExtendedDataEntity wtssBill = bill("wtpm_supsign", 1L, 200L, 7L, "1", "B");
        ExtendedDataEntity otherBill = bill("wtpm_supsign", 2L, 200L, 7L, "1", "B");

        // The same kind of bill run under app wtss and app wtpm must get different messages: wtss
        // is expected to allow undoing only your own bills, while wtpm refuses bills that others
        // submitted for you.
        run(new WTCBillOtherValidator(), option("wtss"), "unsubmit", wtssBill);
        run(new WTCBillOtherValidator(), option("wtpm"), "unsubmit", otherBill);

        assertEquals(1, errors(wtssBill).size());
        assertTrue(errors(wtssBill).get(0).startsWith("只能撤销"), errors(wtssBill).get(0));
        assertEquals(1, errors(otherBill).size());
        assertTrue(errors(otherBill).get(0).startsWith("他人为您代提"), errors(otherBill).get(0));
    }

    @Test
    void otherValidatorWithTheSettingOffKeepsOnlyBatchAndCreatorChecks() {
        ExtendedDataEntity batch = bill("wtpm_supsign", 1L, ME, 8L, "2", "A");
        ExtendedDataEntity forMyself = bill("wtpm_supsign", 2L, ME, 7L, "1", "A");
        // Creator 200 and person 8 give OTHER_FOR_OTHER.
        ExtendedDataEntity otherForOther = bill("wtpm_supsign", 3L, 200L, 8L, "1", "A");
        // Turns the business-type check off for this run only; finally clears it so later tests
        // see the default, which is on.
        System.setProperty("wtc.bill.checkbustypeonop", "false");
        try {
            run(new WTCBillOtherValidator(), option("wtpm"), "submit", batch, forMyself, otherForOther);
        } finally {
            System.clearProperty("wtc.bill.checkbustypeonop");
        }

        // With the check off, the batch error must still come, while the self-proxy and
        // other-for-other cases pass.
        assertEquals(1, errors(batch).size());
        assertEquals(0, errors(forMyself).size());
        assertEquals(0, errors(otherForOther).size());
    }

    @Test
    void dataRuleValidatorFailsOnlyBillsOutsideTheRuleThatPassedSoFar() {
        // The rule lets only bill id 1 through, so ids 2, 3 and 4 fail it.
        DataRules.setRule(ME, "wtpm", "wtpm_supsign", "submit", bill -> bill.getLong("id") == 1L);
        ExtendedDataEntity inRule = bill("wtpm_supsign", 1L, ME, 7L, "1", "A");
        ExtendedDataEntity outOfRule = bill("wtpm_supsign", 2L, ME, 7L, "1", "A");
        ExtendedDataEntity failedEarlier = bill("wtpm_supsign", 3L, ME, 7L, "1", "A");
        // Type "2" makes the other validator give this bill a batch error first.
        failedEarlier.getDataEntity().set("applytyperadio", "2");
        OperateOption option = option("wtpm");

        // Only failedEarlier goes through the other validator, but its error lands in the shared
        // context that the data-rule run then reads.
        run(new WTCBillOtherValidator(), option, "submit", failedEarlier);
        run(new BillDataRuleAuthCheckValidator(), option, "submit", inRule, outOfRule, failedEarlier);

        assertEquals(0, errors(inRule).size());
        // failedEarlier keeps just its batch error, so the data-rule validator is expected to skip
        // bills that already have an error.
        assertEquals(1, errors(failedEarlier).size());
        List<IOperateInfo> outOfRuleErrors = infos(outOfRule);
        assertEquals(1, outOfRuleErrors.size());
        // Unlike the non-fatal errors from BillUnifyService.checkBillDataRule, the validator's
        // error must be fatal and name bill BILL-2.
        assertTrue(((OperateErrorInfo)outOfRuleErrors.get(0)).isFatal());
        assertTrue(outOfRuleErrors.get(0).getMessage().contains("BILL-2"), outOfRuleErrors.get(0).getMessage());

        ExtendedDataEntity secondRun = bill("wtpm_supsign", 4L, ME, 7L, "1", "A");
        // A second data-rule run on the same context is expected to add no error, even though bill
        // 4 fails the rule above.
        run(new BillDataRuleAuthCheckValidator(), option, "submit", secondRun);
        assertEquals(0, errors(secondRun).size());
    }

    @Test
    void dataRuleValidatorSkipsOwnEntityWithoutSourceEntityUnlessSupplementBill() {
        // A rule that refuses every bill of wtam_busitripbill submitted in app wtam.
        DataRules.setRule(ME, "wtam", "wtam_busitripbill", "submit", bill -> false);
        ExtendedDataEntity ownEntity = bill("wtam_busitripbill", 1L, ME, 7L, "1", "A");
        // With no "sourceEntityId" in the option, the validator is expected to leave this bill
        // alone despite the rule.
        run(new BillDataRuleAuthCheckValidator(), option("wtam"), "submit", ownEntity);
        assertEquals(0, errors(ownEntity).size());

        ExtendedDataEntity fromOtherEntity = bill("wtam_busitripbill", 2L, ME, 7L, "1", "A");
        OperateOption option = option("wtam");
        // Naming another source entity must make the same rule refuse the bill.
        option.setVariableValue("sourceEntityId", "wtam_busitripbatch");
        run(new BillDataRuleAuthCheckValidator(), option, "submit", fromOtherEntity);
        assertEquals(1, errors(fromOtherEntity).size());
    }

    private void run(AbstractValidator validator, OperateOption option, String operateKey,
        ExtendedDataEntity... bills) {
        validator.setDataEntities(bills);
        validator.setOption(option);
        validator.setOperateKey(operateKey);
        // The entity key comes from the first bill's type, so bills must not be empty and should
        // share one type.
        validator.setEntityKey(bills[0].getDataEntity().getDataEntityType().getName());
        validator.setValidateContext(context);
        validator.validate();
    }

    private List<IOperateInfo> infos(ExtendedDataEntity bill) {
        // Ids are Long values boxed from long, so equals matches an error to its bill.
        return context.getValidateResults().getValidateErrors().stream()
            .filter(error -> error.getPkValue().equals(bill.getBillPkId())).collect(Collectors.toList());
    }

    private List<String> errors(ExtendedDataEntity bill) {
        return infos(bill).stream().map(IOperateInfo::getMessage).collect(Collectors.toList());
    }

    private static OperateOption option(String appId) {
        OperateOption option = new OperateOption();
        option.setVariableValue("currbizappid", appId);
        // Person "7" is the current attendance person, so bills for person 7 count as for the
        // current user.
        option.setVariableValue("attpersonid", "7");
        return option;
    }

    private static ExtendedDataEntity bill(String entity, long id, long creatorId, long personId,
        String applyType, String billStatus) {
        DynamicObject bill = new DynamicObject(entity);
        bill.set("id", id);
        // For id 2 this gives bill number BILL-2, file id 1002 and file number AF-2; "discarded"
        // stays unset, so the file counts as not discarded.
        bill.set("billno", "BILL-" + id);
        bill.set("creator", ref(creatorId));
        bill.set("personid", ref(personId));
        DynamicObject attFile = ref(1000L + id);
        attFile.set("number", "AF-" + id);
        bill.set("attfile", attFile);
        bill.set("applytyperadio", applyType);
        bill.set("billstatus", billStatus);
        return new ExtendedDataEntity(bill);
    }

    private static DynamicObject ref(long id) {
        // Every reference uses the type name "ref" and holds only its id, which is all the
        // creator, person and file reads need.
        DynamicObject ref = new DynamicObject("ref");
        ref.set("id", id);
        return ref;
    }
}
