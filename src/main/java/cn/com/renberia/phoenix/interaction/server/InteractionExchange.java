package cn.com.renberia.phoenix.interaction.server;

import cn.com.renberia.bsp.communication.vm.BspClient;

import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 
 * @ClassName: InteractionExchange
 * @Description: 第三方资源渠道与banking中心实现交互调用
 * 
 */

public class InteractionExchange {

	/**
	 * 
	 * @Fields logger : slf4j日志接口
	 */

	private static Logger logger = LoggerFactory.getLogger(InteractionExchange.class);

	/**
	 * 
	 * @Description: 交互中心与第三方渠道进行交互
	 * @param serviceName
	 * @param flowName
	 * @param context
	 * @return Map<String,Object> 返回信息
	 * @throws Exception
	 * 
	 */

	public static Map<String, Object> exchange(String serviceName, String flowName, Map<String, Object> context)
			throws Exception {
		BspClient bspClient = new BspClient(60 * 1000);
		logger.info("context send:============== " + context.toString());
		Map<String, Object> retContenet = bspClient.invokeService(serviceName, flowName, context);
		logger.info("context receive:============== " + retContenet.toString());
		return retContenet;
	}

}
