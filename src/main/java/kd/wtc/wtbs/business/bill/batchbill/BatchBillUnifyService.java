/*
 * Helpers for batch bills, reached through one instance, that narrow an operation's bills to those
 * still free of errors.
 */
package kd.wtc.wtbs.business.bill.batchbill;

import java.util.Arrays;
import java.util.List;
import java.util.Set;
import java.util.stream.Collectors;

import kd.bos.entity.ExtendedDataEntity;
import kd.bos.entity.operate.result.IOperateInfo;

/**
 * 批量单统一服务
 */
public class BatchBillUnifyService {

    private static final BatchBillUnifyService INSTANCE = new BatchBillUnifyService();

    public static BatchBillUnifyService getInstance() {
        return INSTANCE;
    }

    /** 目前还没有校验错误的单据，保持原顺序 **/
    public List<ExtendedDataEntity> getSuccessDataEntities(ExtendedDataEntity[] dataEntities,
        List<IOperateInfo> validateErrors) {
        // Any error counts, fatal or not, and a bill matches an error when their primary keys are
        // equal; errors on bills 3 and 3 against bills 1, 2 and 3 leave 1 and 2, in order.
        Set<Object> errorPkIds = validateErrors.stream().map(IOperateInfo::getPkValue).collect(Collectors.toSet());
        return Arrays.stream(dataEntities).filter(dataEntity -> !errorPkIds.contains(dataEntity.getBillPkId()))
            .collect(Collectors.toList());
    }
}
