/*
 * Pairs the log directory with the uploader that nativeForceUpload calls with each snapshot file.
 */
package com.mm.mmfile;

import java.io.File;

public class MMFileConfig {

    /**
     * 上传日志文件，由app实现
     */
    public interface Uploader {
        void upload(String business, File file);
    }

    // 日志文件所在的目录
    final File dir;
    final Uploader uploader;

    public MMFileConfig(File dir, Uploader uploader) {
        this.dir = dir;
        this.uploader = uploader;
    }
}
