/*
 * Holds the static logging settings that every FmLog reads, and builds FmLog instances. init
 * should run once at start-up. It reads the level and the file-saving switch from system
 * properties through PropertiesUtil and stores them in LOG_LEVEL and IS_SAVE_FILE. When saving to
 * file is on, it also configures log4j through LogConfigurator with the path, size, pattern and
 * backup count.
 */
package com.torvatec.ifm.core.log;

import android.os.Environment;

import com.torvatec.ifm.core.util.FmUtil;
import com.torvatec.ifm.core.util.PropertiesUtil;

import de.mindpipe.android.logging.log4j.LogConfigurator;

import java.io.File;

import org.apache.log4j.Level;
import org.apache.log4j.Logger;

/**
 * <p>
 * 日志工厂类
 * </p>
 */
public class FmLogFactory {

    /**
     * log4j's OFF value; until init replaces it, FmLog.isLevel rejects every level.
     */
    public static int LOG_LEVEL = Integer.MAX_VALUE;

    public static boolean IS_SAVE_FILE = false;

    private FmLogFactory() {

    }

    /**
     * 
     * <p>
     * 初始配置日志函数功能方法<br>
     * </p>
     * 
     * @param applicationName
     *            用于记录日志文件名
     */
    public static void init(String applicationName) {
        String issavefile = PropertiesUtil.getSysProValue("iFinMobile.log.issavefile", "false");
        System.out.println(issavefile);
        IS_SAVE_FILE = Boolean.parseBoolean(PropertiesUtil.getSysProValue("iFinMobile.log.issavefile", "false"));
        // 获取日志级别
        final String logLevel = PropertiesUtil.getSysProValue("iFinMobile.log.level");
        // log4j's toLevel returns DEBUG when the name is missing or not recognised, so LOG_LEVEL
        // always gets a real level here.
        final Level level = Level.toLevel(logLevel);
        LOG_LEVEL = level.toInt();
        // 需要记录日志文件时配置log4j
        if (IS_SAVE_FILE) {
            final LogConfigurator logConfigurator = new LogConfigurator();

            String logFileSavePath = PropertiesUtil.getSysProValue("iFinMobile.log.path");
            if (FmUtil.isNotBlank(logFileSavePath)) {
                // A path ending in a separator names a folder, so the application name becomes the
                // file name: path /logs/ with name demo gives demo.log in the logs folder. The
                // path is joined directly to the external storage root, so it needs a leading
                // separator.
                if (logFileSavePath.endsWith(File.separator) || logFileSavePath.endsWith("/")) {
                    logFileSavePath += applicationName + ".log";
                }
                logConfigurator.setFileName(Environment.getExternalStorageDirectory() + logFileSavePath);
            } else {
                logConfigurator.setFileName(Environment.getExternalStorageDirectory() + File.separator
                        + applicationName + ".log");
            }
            logConfigurator.setRootLevel(level);
            logConfigurator.setLevel("org.apache", level);
            // The filesize and maxfile properties must hold integers when saving to file;
            // otherwise Integer.parseInt throws NumberFormatException and init stops here.
            final int fileSize = Integer.parseInt(PropertiesUtil.getSysProValue("iFinMobile.log.filesize"));
            // Converts megabytes to bytes: 10 gives 10485760.
            final long maxFileSize = fileSize * 1024 * 1024;
            logConfigurator.setMaxFileSize(maxFileSize);
            final String pattern = PropertiesUtil.getSysProValue("iFinMobile.log.pattern");
            logConfigurator.setFilePattern(pattern);
            final int maxfile = Integer.parseInt(PropertiesUtil.getSysProValue("iFinMobile.log.maxfile"));
            logConfigurator.setMaxBackupSize(maxfile);
            logConfigurator.setImmediateFlush(true);
            logConfigurator.configure();

        }
    }

    /**
     * 
     * <p>
     * 获取FmLog对象函数功能方法<br>
     * </p>
     * 
     * @param clazz
     *            日志记录来源类
     * @return FmLog对象
     */
    public static FmLog getFmLog(Class<?> clazz) {
        return new FmLog(Logger.getLogger(clazz), clazz.getSimpleName());
    }

    /**
     * 
     * <p>
     * 获取FmLog对象函数功能方法<br>
     * </p>
     * 
     * @param className
     *            日志记录来源类名
     * @return FmLog对象
     */
    public static FmLog getFmLog(String className) {
        // The tag is the text after the last dot: a.b.Foo gives Foo. A name without a dot makes
        // lastIndexOf return -1, so substring starts at 0 and the whole name is used.
        int idx = className.lastIndexOf(".");
        return new FmLog(Logger.getLogger(className), className.substring(idx+1));
    }

}
