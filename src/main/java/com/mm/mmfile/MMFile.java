/*
 * Appends one line per record to a file named after the business, in the directory given to
 * nativeOpen. nativeOpen must run first, because nativeWrite and nativeForceUpload read the config
 * from the shared static map. nativeForceUpload copies the stored common-info line and the file's
 * lines into a new file, deletes the live file and hands the copy to the uploader.
 */
package com.mm.mmfile;

import java.io.File;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.StandardOpenOption;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

/**
 * Mm file: 每个业务的日志写入目录中以业务类型命名的文件
 */
class MMFile {

    private static HashMap<String, MMFileConfig> businessConfigs = new HashMap<>();
    private static HashMap<String, String> commonInfos = new HashMap<>();
    /**
     * Global switch for all businesses; while true, nativeWrite returns without touching any file.
     */
    private static boolean pauseAllWrite;

    static int nativeOpen(MMFileConfig config, String[] businesses) {
        config.dir.mkdirs();
        // mkdirs returns false when the directory already exists, so success is judged by
        // isDirectory; a path that is a plain file gives -1.
        if (!config.dir.isDirectory()) {
            return -1;
        }
        for (String business : businesses) {
            businessConfigs.put(business, config);
        }
        return 0;
    }

    static void nativeWrite(String business, String body, String... heads) {
        if (pauseAllWrite) {
            return;
        }
        // An unregistered business has no config, so the lookup yields null and this throws
        // NullPointerException.
        File log = new File(businessConfigs.get(business).dir, business);
        try {
            Files.write(log.toPath(), Arrays.asList(line(body, heads)), StandardOpenOption.CREATE, StandardOpenOption.APPEND);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    static void nativePauseAllWrite(boolean pause) {
        pauseAllWrite = pause;
    }

    static void nativeUpdateCommonInfo(String business, String body, String[] heads) {
        commonInfos.put(business, line(body, heads));
    }

    static void nativeForceUpload(String business) {
        MMFileConfig config = businessConfigs.get(business);
        File log = new File(config.dir, business);
        File upload = new File(config.dir, business + "_" + System.currentTimeMillis());
        // 第一行是文件头，没有时为空行
        List<String> lines = new ArrayList<>();
        // Without common info the first line is empty, so an upload always has at least one line.
        lines.add(commonInfos.getOrDefault(business, ""));
        try {
            if (log.exists()) {
                lines.addAll(Files.readAllLines(log.toPath()));
            }
            Files.write(upload.toPath(), lines);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        // The live file is removed so that later writes start a fresh file.
        log.delete();
        config.uploader.upload(business, upload);
    }

    // 头部信息在前，正文在后，以|分隔
    private static String line(String body, String[] heads) {
        // Example: heads [pay, v1] and body head give pay|v1|head.
        return String.join("|", heads) + "|" + body;
    }
}
