/*
 * Wraps a log4j Logger and an Android tag so callers get one set of leveled logging calls. Each of
 * the eighteen logging methods first asks isLevel whether its log4j level passes the threshold in
 * FmLogFactory.LOG_LEVEL. It then writes through log4j when FmLogFactory.IS_SAVE_FILE is set and a
 * logger exists, and otherwise through android.util.Log under tagName. Both flags are static state
 * set by FmLogFactory.init, so every instance changes behaviour together once init runs. Before
 * init, nothing is logged, because the default threshold rejects every level.
 */
package com.torvatec.ifm.core.log;

import android.util.Log;

import com.torvatec.ifm.core.exception.FmException;

import org.apache.log4j.Level;
import org.apache.log4j.Logger;

/**
 * <p>
 * 日志记录类
 * </p>
 * <p>
 * 保存文件时写入 log4j，否则写入 Android 日志<br>
 * </p>
 */
public class FmLog {
    /**
     * May be null; the logging methods then fall back to Android Log even when file saving is on.
     */
    private Logger logger;
    /**
     * Tag for Android Log output; FmLogFactory passes the simple class name or the text after the
     * last dot.
     */
    private String tagName;

    /**
     * 判断是否记录对应级别日志
     * 
     * @param level
     * @return
     */
    public boolean isLevel(int level) {
        // Decides whether a message at the given log4j level int is written. Integer.MAX_VALUE
        // (log4j OFF, the factory default) blocks every level, and Integer.MIN_VALUE (ALL) passes
        // every level. Otherwise a level passes when it is at or above the threshold: with
        // LOG_LEVEL at WARN_INT (30000), debug at 10000 fails and error at 40000 passes.
        boolean result = false;
        if (FmLogFactory.LOG_LEVEL != Integer.MAX_VALUE) {
            if (FmLogFactory.LOG_LEVEL == Integer.MIN_VALUE) {
                result = true;
            } else if (FmLogFactory.LOG_LEVEL <= level) {
                result = true;
            }
        }
        return result;
    }

    /**
     * 
     * @param logger
     * @param tagName
     *            日志标签名称
     */
    public FmLog(Logger logger, String tagName) {
        // Both values are stored as given; a null logger is accepted and only switches output to
        // Android Log.
        this.logger = logger;
        this.tagName = tagName;
    }

    /**
     * 
     * <p>
     * 根据等级记录日志功能函数方法<br>
     * </p>
     * 
     * @param message
     */
    public void trace(String message) {
        // TRACE_INT (5000) is the lowest named level, so trace passes only when the threshold is
        // TRACE or ALL.
        if (isLevel(Level.TRACE_INT)) {
            if (FmLogFactory.IS_SAVE_FILE && logger != null) {
                logger.trace(message);
            } else {
                // Log.v is Android's verbose priority, the closest Android match to TRACE.
                Log.v(tagName, message);
            }
        }
    }

    /**
     * 
     * <p>
     * 根据等级记录错误日志功能函数方法<br>
     * </p>
     * 
     * @param message
     * @param thr
     */
    public void trace(String message, Throwable thr) {
        if (isLevel(Level.TRACE_INT)) {
            if (FmLogFactory.IS_SAVE_FILE && logger != null) {
                // The throwable goes along on both paths, so its stack trace is written with the
                // message.
                logger.trace(message, thr);
            } else {
                Log.v(tagName, message, thr);
            }
        }
    }

    /**
     * 
     * <p>
     * 记录异常日志功能函数方法<br>
     * </p>
     * 
     * @param fmException
     */
    public void trace(FmException fmException) {
        if (isLevel(Level.TRACE_INT)) {
            if (FmLogFactory.IS_SAVE_FILE && logger != null) {
                // The exception's own message becomes the log text, and the exception itself is
                // attached as the throwable.
                logger.trace(fmException.getMessage(), fmException);
            } else {
                Log.v(tagName, fmException.getMessage(), fmException);
            }
        }
    }

    /**
     * 
     * <p>
     * 根据等级记录日志功能函数方法<br>
     * </p>
     * 
     * @param message
     */
    public void debug(String message) {
        // DEBUG_INT is 10000, so this passes when the threshold is DEBUG, TRACE or ALL.
        if (isLevel(Level.DEBUG_INT)) {
            if (FmLogFactory.IS_SAVE_FILE && logger != null) {
                logger.debug(message);
            } else {
                Log.d(tagName, message);
            }
        }
    }

    /**
     * 
     * <p>
     * 根据等级记录错误日志功能函数方法<br>
     * </p>
     * 
     * @param message
     * @param thr
     */
    public void debug(String message, Throwable thr) {
        if (isLevel(Level.DEBUG_INT)) {
            if (FmLogFactory.IS_SAVE_FILE && logger != null) {
                logger.debug(message, thr);
            } else {
                Log.d(tagName, message, thr);
            }
        }
    }

    /**
     * 
     * <p>
     * 记录异常日志功能函数方法<br>
     * </p>
     * 
     * @param fmException
     */
    public void debug(FmException fmException) {
        if (isLevel(Level.DEBUG_INT)) {
            if (FmLogFactory.IS_SAVE_FILE && logger != null) {
                logger.debug(fmException.getMessage(), fmException);
            } else {
                Log.d(tagName, fmException.getMessage(), fmException);
            }
        }
    }

    /**
     * 
     * <p>
     * 根据等级记录日志功能函数方法<br>
     * </p>
     * 
     * @param message
     */
    public void info(String message) {
        // INFO_INT is 20000; a threshold of WARN or higher suppresses this call.
        if (isLevel(Level.INFO_INT)) {
            if (FmLogFactory.IS_SAVE_FILE && logger != null) {
                logger.info(message);
            } else {
                Log.i(tagName, message);
            }
        }
    }

    /**
     * 
     * <p>
     * 根据等级记录错误日志功能函数方法<br>
     * </p>
     * 
     * @param message
     * @param thr
     */
    public void info(String message, Throwable thr) {
        if (isLevel(Level.INFO_INT)) {
            if (FmLogFactory.IS_SAVE_FILE && logger != null) {
                logger.info(message, thr);
            } else {
                Log.i(tagName, message, thr);
            }
        }
    }

    /**
     * 
     * <p>
     * 记录异常日志功能函数方法<br>
     * </p>
     * 
     * @param fmException
     */
    public void info(FmException fmException) {
        if (isLevel(Level.INFO_INT)) {
            if (FmLogFactory.IS_SAVE_FILE && logger != null) {
                logger.info(fmException.getMessage(), fmException);
            } else {
                Log.i(tagName, fmException.getMessage(), fmException);
            }
        }
    }

    /**
     * 
     * <p>
     * 根据等级记录日志功能函数方法<br>
     * </p>
     * 
     * @param message
     */
    public void warn(String message) {
        // WARN_INT is 30000; thresholds of ERROR and FATAL suppress warnings.
        if (isLevel(Level.WARN_INT)) {
            if (FmLogFactory.IS_SAVE_FILE && logger != null) {
                logger.warn(message);
            } else {
                Log.w(tagName, message);
            }
        }
    }

    /**
     * 
     * <p>
     * 根据等级记录错误日志功能函数方法<br>
     * </p>
     * 
     * @param message
     * @param thr
     */
    public void warn(String message, Throwable thr) {
        if (isLevel(Level.WARN_INT)) {
            if (FmLogFactory.IS_SAVE_FILE && logger != null) {
                logger.warn(message, thr);
            } else {
                Log.w(tagName, message, thr);
            }
        }
    }

    /**
     * 
     * <p>
     * 记录异常日志功能函数方法<br>
     * </p>
     * 
     * @param fmException
     */
    public void warn(FmException fmException) {
        if (isLevel(Level.WARN_INT)) {
            if (FmLogFactory.IS_SAVE_FILE && logger != null) {
                logger.warn(fmException.getMessage(), fmException);
            } else {
                Log.w(tagName, fmException.getMessage(), fmException);
            }
        }
    }

    /**
     * 
     * <p>
     * 根据等级记录日志功能函数方法<br>
     * </p>
     * 
     * @param message
     */
    public void error(String message) {
        // ERROR_INT is 40000, so errors are dropped only under a FATAL or OFF threshold.
        if (isLevel(Level.ERROR_INT)) {
            if (FmLogFactory.IS_SAVE_FILE && logger != null) {
                logger.error(message);
            } else {
                Log.e(tagName, message);
            }
        }
    }

    /**
     * 
     * <p>
     * 根据等级记录错误日志功能函数方法<br>
     * </p>
     * 
     * @param message
     * @param thr
     */
    public void error(String message, Throwable thr) {
        if (isLevel(Level.ERROR_INT)) {
            if (FmLogFactory.IS_SAVE_FILE && logger != null) {
                logger.error(message, thr);
            } else {
                Log.e(tagName, message, thr);
            }
        }
    }

    /**
     * 
     * <p>
     * 记录异常日志功能函数方法<br>
     * </p>
     * 
     * @param fmException
     */
    public void error(FmException fmException) {
        if (isLevel(Level.ERROR_INT)) {
            if (FmLogFactory.IS_SAVE_FILE && logger != null) {
                logger.error(fmException.getMessage(), fmException);
            } else {
                Log.e(tagName, fmException.getMessage(), fmException);
            }
        }
    }

    /**
     * 
     * <p>
     * 根据等级记录日志功能函数方法<br>
     * </p>
     * 
     * @param message
     */
    public void fatal(String message) {
        // FATAL_INT (50000) is the highest named level, so fatal messages pass for every threshold
        // except OFF.
        if (isLevel(Level.FATAL_INT)) {
            if (FmLogFactory.IS_SAVE_FILE && logger != null) {
                logger.fatal(message);
            } else {
                // Android Log has no fatal priority, so Log.wtf, its most severe report, is used
                // instead.
                Log.wtf(tagName, message);
            }
        }
    }

    /**
     * 
     * <p>
     * 根据等级记录错误日志功能函数方法<br>
     * </p>
     * 
     * @param message
     * @param thr
     */
    public void fatal(String message, Throwable thr) {
        if (isLevel(Level.FATAL_INT)) {
            if (FmLogFactory.IS_SAVE_FILE && logger != null) {
                logger.fatal(message, thr);
            } else {
                Log.wtf(tagName, message, thr);
            }
        }
    }

    /**
     * 
     * <p>
     * 记录异常日志功能函数方法<br>
     * </p>
     * 
     * @param fmException
     */
    public void fatal(FmException fmException) {
        if (isLevel(Level.FATAL_INT)) {
            if (FmLogFactory.IS_SAVE_FILE && logger != null) {
                logger.fatal(fmException.getMessage(), fmException);
            } else {
                Log.wtf(tagName, fmException.getMessage(), fmException);
            }
        }
    }

}
