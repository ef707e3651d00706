/*
 * A single callback carrying a result code, a uuid, the data and the VerityManager involved.
 */
package com.cyrorel.verity.listener;

import com.cyrorel.verity.VerityManager;

/**
 * 验证结果：code 1 = 用户提交了验证数据，-1 = 拒绝验证，0 = 服务器结束了验证
 */
public interface VerityResultListener1 {
    void onVerityResult(int code, String uuid, String data, VerityManager manager);
}
