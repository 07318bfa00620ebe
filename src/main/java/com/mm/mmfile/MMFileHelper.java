/*
 * Wraps the native MMFile calls and tracks which business keys have been registered. Call install
 * first: its keys are recorded only when the native open returns 0. Calls to write and
 * forceUploadMMFile check the business against that shared static set and throw a RuntimeException
 * for unregistered keys. Both write methods put the current time in milliseconds before the head
 * fields.
 */
package com.mm.mmfile;

import android.text.TextUtils;

import java.util.Arrays;
import java.util.HashSet;

/**
 * Mm file helper
 *
 */
public class MMFileHelper {

    /**
     * Grows only on successful installs; nothing removes keys.
     */
    private static HashSet<String> registerBusinessKeys = new HashSet<>();

    /**
     * 设置MMFile的配置
     *
     * @param config     配置
     * @param businesses 业务类型
     * @return 注册情况 0：注册成功
     */
    public static int install(MMFileConfig config, String... businesses) {
        int ret = MMFile.nativeOpen(config, businesses);
        if (ret == 0) {
            // If the native open fails, the keys stay unregistered, so later writes for them
            // throw.
            registerBusinessKeys.addAll(Arrays.asList(businesses));
        }
        return ret;
    }

    /**
     * 写日志
     *
     * @param business 业务类型
     * @param body     正文
     */
    public static void write(String business, String body) {
        //检测该business是否注册
        checkBusiness(business);
        // 头部信息依次为写入时间和业务类型
        MMFile.nativeWrite(business, body, String.valueOf(System.currentTimeMillis()), business);
    }


    /**
     * 写日志
     *
     * @param body  正文
     * @param heads 头部信息 其中头部信息的第一个字段必须是业务类型
     */
    public static void write(String body, String... heads) {

        // A call with exactly two strings resolves to write(business, body), not to this varargs
        // overload.
        if (heads == null || heads.length == 0 || TextUtils.isEmpty(heads[0])) {
            throw new RuntimeException("业务类型不能为空，请将业务类型名放入heads[0]中");
        }

        //检测该business在heads[0]是否注册
        String business = heads[0];
        checkBusiness(business);

        // 插入当前日志写入的时间
        String[] params = new String[heads.length + 1];

        params[0] = String.valueOf(System.currentTimeMillis());
        // Shifts heads by one slot, so heads {"pay","u1"} become params {time,"pay","u1"}.
        System.arraycopy(heads, 0, params, 1, heads.length);

        // params[0] 是mmfile写入的时间，params[1] 是业务类型
        MMFile.nativeWrite(heads[0], body, params);
    }

    /**
     * 强制上传业务的log 文件
     *
     * @param business 业务类型
     */
    public static void forceUploadMMFile(String business) {
        checkBusiness(business);
        MMFile.nativeForceUpload(business);
    }

    //检测该business是否注册
    private static void checkBusiness(String business) {
        if (!registerBusinessKeys.contains(business)) {
            throw new RuntimeException("未注册的业务类型，请先进行注册com.mm.mmfile.MMFileHelper#install");
        }
    }

    /**
     * 更新文件头
     *
     * @param commonInfo 需要更新的信息
     */
    public static void updateCommonInfo(MMLogInfo commonInfo) {
        // Unlike the write methods, this does not check the business key against the registry.
        if (commonInfo == null || commonInfo.getHeaders() == null) {
            return;
        }
        String[] heads = null;
        if (commonInfo.getHeaders() != null) {
            heads = new String[commonInfo.getHeaders().size()];
            heads = commonInfo.getHeaders().toArray(heads);
        }
        // An empty header list sends nothing, since heads[0] is needed as the business key.
        if (heads != null && heads.length > 0) {
            MMFile.nativeUpdateCommonInfo(heads[0], commonInfo.getBody(), heads);
        }
    }

    /**
     * Affects all businesses at once, not a single key.
     */
    public static void pauseWrite(boolean pause) {
        MMFile.nativePauseAllWrite(pause);
    }
}
