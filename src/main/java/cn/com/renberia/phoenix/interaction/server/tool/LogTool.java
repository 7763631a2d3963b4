/*
 * Sends a message to an SLF4J logger at a level named by a string, matched case-insensitively.
 */
package cn.com.renberia.phoenix.interaction.server.tool;

import org.slf4j.Logger;

/**
 * 日志辅助类
 */
public class LogTool {

    /**
     *
     * @param logger 日志打印器
     * @param level 要打印的日志的级别
     * @param msg 要打印的日志的消息
     */
    public static void log(Logger logger, String level, String msg){
        // A null logger makes the call do nothing.
        if(logger == null){
            return;
        }
        if(level == null){
            // A missing level falls back to debug.
            level = "debug";
        }else{
            // Lowercasing lets "WARN" and "Warn" match "warn"; "off" then prints nothing.
            level = level.toLowerCase();
        }
        if (level.equals("debug")) {
            logger.debug(msg);
        } else if (level.equals("info")) {
            logger.info(msg);
        } else if (level.equals("warn")) {
            logger.warn(msg);
        } else if (level.equals("error")) {
            logger.error(msg);
        } else if (level.equals("trace")) {
            logger.trace(msg);
        } else if (level.equals("off")) {
            // 关闭日志，不打印
        } else {
            // Any unrecognised name, such as "fatal", is logged at debug.
            logger.debug(msg);
        }
    }
}
