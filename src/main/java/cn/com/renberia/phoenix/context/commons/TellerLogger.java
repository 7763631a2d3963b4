/*
 * Puts two per-thread log path values into the SLF4J MDC, built from today's date and the teller's
 * orgNo and tellerNo read through TellerInfoProxy. A logging backend can use them to send each
 * teller's lines to a file of its own. Callers get a logger through getTellerLogger, which
 * refreshes both values on the calling thread first. They call clearMDC when done, so the thread
 * does not carry a stale teller into later work.
 */
package cn.com.renberia.phoenix.context.commons;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.slf4j.MDC;

public class TellerLogger {
	private static final Logger logger = LoggerFactory.getLogger(TellerLogger.class);
	public static final TellerLogger instance = new TellerLogger();

	private TellerLogger() {

	}

	public void clearMDC() {
		logger.debug("---clearMDC--- on Thread" + Thread.currentThread() + " MDC=" + MDC.getCopyOfContextMap());

		MDC.remove("TellerLogger_style1");
		MDC.remove("TellerLogger_style2");
	}

	// 日志路径：日期/orgNo/tellerNo/teller.log
	private static final String TellerLogger_style1 = "TellerLogger_style1";
	private static final SimpleDateFormat sdf1 = new SimpleDateFormat("yyyy-MM-dd");

	/**
	 * Builds a path of the form yyyy-MM-dd/orgNo/tellerNo/teller.log. With orgNo 001 and tellerNo
	 * T7 the tail is 001/T7/teller.log. If either value is null or equals the NA marker, the tail
	 * becomes unknow/teller.log.
	 */
	private void style1MDC() {
		StringBuilder sb = new StringBuilder();
		// SimpleDateFormat is not thread-safe and the server logs from many threads.
		synchronized (sdf1) {
			sb.append(sdf1.format(new Date())).append("/");
		}
		String orgNo = (String) TellerInfoProxy.instance.getFieldValue(TellerInfoProxy.orgNo);
		String tellerNo = (String) TellerInfoProxy.instance.getFieldValue(TellerInfoProxy.tellerNo);
		if (orgNo == null || tellerNo == null || orgNo.equals(TellerInfoProxy.NA)
				|| tellerNo.equals(TellerInfoProxy.NA)) {
			sb.append("unknow").append("/");
		} else {
			sb.append(orgNo).append("/");
			sb.append(tellerNo).append("/");
		}
		sb.append("teller.log");
		MDC.put(TellerLogger_style1, sb.toString());
	}

	private static final String TellerLogger_style2 = "TellerLogger_style2";
	private static final SimpleDateFormat sdf2 = new SimpleDateFormat("yyyyMMdd");

	/**
	 * Same path as style1MDC, but with the date written as yyyyMMdd.
	 */
	private void style2MDC() {
		StringBuilder sb = new StringBuilder();
		// SimpleDateFormat is not thread-safe and the server logs from many threads.
		synchronized (sdf2) {
			sb.append(sdf2.format(new Date())).append("/");
		}
		String orgNo = (String) TellerInfoProxy.instance.getFieldValue(TellerInfoProxy.orgNo);
		String tellerNo = (String) TellerInfoProxy.instance.getFieldValue(TellerInfoProxy.tellerNo);
		if (orgNo == null || tellerNo == null || orgNo.equals(TellerInfoProxy.NA)
				|| tellerNo.equals(TellerInfoProxy.NA)) {
			sb.append("unknow").append("/");
		} else {
			sb.append(orgNo).append("/");
			sb.append(tellerNo).append("/");
		}
		sb.append("teller.log");
		MDC.put(TellerLogger_style2, sb.toString());
	}

	/**
	 * Both MDC values are computed afresh on every call, so they follow the date and the teller
	 * current at that moment.
	 */
	public Logger getTellerLogger(String name) {
		style1MDC();
		style2MDC();
		return LoggerFactory.getLogger(name);
	}

	public static Logger getTellerLogger() {
		return TellerLogger.instance.getTellerLogger("TellerLogger");
	}

}
