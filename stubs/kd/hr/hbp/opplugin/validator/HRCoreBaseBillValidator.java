/*
 * Stand-in for the platform's HR layer, which is not to be had here: the base of HR bill
 * validators. Its validate() stands for the HR layer's own bill checks, which are not rebuilt, and
 * adds no error.
 */
package kd.hr.hbp.opplugin.validator;

import kd.bos.entity.validate.AbstractValidator;

public abstract class HRCoreBaseBillValidator extends AbstractValidator {

    @Override
    public void validate() {
    }
}
