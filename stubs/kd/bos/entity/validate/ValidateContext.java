/*
 * Stand-in for the platform, which is not to be had here: the context that all validators of one operation share,
 * holding the errors they have added so far.
 */
package kd.bos.entity.validate;

import java.util.ArrayList;
import java.util.List;

import kd.bos.entity.operate.result.IOperateInfo;

public class ValidateContext {

    private final ValidateResults validateResults = new ValidateResults();

    public ValidateResults getValidateResults() {
        return validateResults;
    }

    public static class ValidateResults {

        private final List<IOperateInfo> validateErrors = new ArrayList<>();

        public List<IOperateInfo> getValidateErrors() {
            return validateErrors;
        }
    }
}
