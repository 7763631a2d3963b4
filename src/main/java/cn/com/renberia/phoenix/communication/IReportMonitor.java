/*
 * Receives a report payload and its content-type flag during service execution.
 */
package cn.com.renberia.phoenix.communication;

import cn.com.renberia.phoenix.communication.constant.ContentType;

public interface IReportMonitor {
    public void report(Object content, ContentType reqCFlg) throws Exception;
}
