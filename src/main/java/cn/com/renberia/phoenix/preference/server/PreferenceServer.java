/*
 * During start it registers itself as preferenceUpdateService on the preferenceServer message
 * handler. Each request reloads preference.properties from the configuration area and returns all
 * of its entries as one JSON string sent as UTF-8 text. Because the file is read again on every
 * call, edits to it show up on the next request without a restart. stop only clears the started
 * flag; it does not remove the registered service.
 */
package cn.com.renberia.phoenix.preference.server;

import cn.com.renberia.phoenix.boot.IPreStartup;
import cn.com.renberia.phoenix.commons.util.file.FileUtils;
import cn.com.renberia.phoenix.commons.util.properties.CharsetProperties;
import cn.com.renberia.phoenix.communication.CommunicationController;
import cn.com.renberia.phoenix.communication.IMessageService;
import cn.com.renberia.phoenix.communication.IReportMonitor;
import cn.com.renberia.phoenix.communication.RequestMessage;
import cn.com.renberia.phoenix.communication.ResponseMessage;
import cn.com.renberia.phoenix.communication.constant.ContentType;

import java.util.Properties;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import com.alibaba.fastjson.JSON;

/**
 * preference server: 服务preferenceUpdateService把服务器配置区preference.properties中的客户端首选项
 * (键为"bundleId/key"或"[override]bundleId/key")以JSON对象回给PreferenceClient
 */
public class PreferenceServer implements IMessageService, IPreStartup {

	private static final String CNF_FILE_NAME = "preference.properties";
	private static Logger logger = LoggerFactory.getLogger(PreferenceServer.class);
	/**
	 * Tracks start and stop calls only; run does not consult it.
	 */
	private boolean isStarted = false;

	@Override
	public IStatus start(IProgressMonitor monitor) {
		// Messages for preferenceUpdateService on the preferenceServer handler are routed to run
		// below.
		CommunicationController.getInstance().getMessageHandler("preferenceServer")
				.addMessageService("preferenceUpdateService", this);
		isStarted = true;
		logger.info("启动PreferenceServer模块完成");
		return Status.OK_STATUS;
	}

	@Override
	public IStatus stop(IProgressMonitor monitor) {
		isStarted = false;
		return Status.OK_STATUS;
	}

	public boolean isStarted() {
		return isStarted;
	}

	@Override
	public ResponseMessage run(String source, RequestMessage request, IReportMonitor reportMonitor) throws Exception {
		// CharsetProperties is used in place of plain Properties to read the file's text.
		Properties properties = new CharsetProperties();
		properties.load(FileUtils.getConfigurationFileURL(CNF_FILE_NAME).openStream());
		// fastjson writes the Properties as a flat JSON object of string pairs, for example
		// {"b/k":"v"} for the entry b/k=v.
		return new ResponseMessage(JSON.toJSONString(properties), ContentType.String_UTF8);
	}
}
