/*
 * Fetches preference values from a remote preference server at startup and writes them into
 * Eclipse preference nodes. start asks the server, through the module's message handler, for a
 * JSON map of "bundleId/key" entries and loads client.properties as local personalized values. It
 * then sorts each entry into one of two per-bundle sets. Entries whose bundle part carries the
 * override flag go to the instance scope with the server's value; the rest go to the configuration
 * scope, where a local property with the same full key wins. Both maps are fields cleared at each
 * start, and PreferenceNode lets each set hold one entry per bundle and key.
 */
package cn.com.renberia.phoenix.preference.client;

import cn.com.renberia.phoenix.boot.IPreStartup;
import cn.com.renberia.phoenix.commons.serializable.SerializableUtil;
import cn.com.renberia.phoenix.commons.util.file.FileUtils;
import cn.com.renberia.phoenix.commons.util.properties.CharsetProperties;
import cn.com.renberia.phoenix.communication.CommunicationController;
import cn.com.renberia.phoenix.communication.MessageHandler;
import cn.com.renberia.phoenix.communication.constant.ContentType;
import cn.com.renberia.phoenix.communication.constant.MessageType;

import java.io.InputStream;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Properties;
import java.util.Set;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.core.runtime.preferences.ConfigurationScope;
import org.eclipse.core.runtime.preferences.IEclipsePreferences;
import org.eclipse.core.runtime.preferences.InstanceScope;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 *  preference client
 */
public class PreferenceClient implements IPreStartup {

	private final String CNF_FILE_NAME = "client.properties";
	private final String OVERRIDE_FLAG = "[override]";
	private static Logger logger = LoggerFactory.getLogger(PreferenceClient.class);
	private boolean isStarted = false;
	private MessageHandler messageHandler;
	private String moduleName = "preferenceClient";
	/**
	 * Maps a bundle id to the nodes written to InstanceScope; filled only from keys that carry the
	 * override flag.
	 */
	private Map<String, Set<PreferenceNode>> instanceScopePreferenceNodes = new HashMap<String, Set<PreferenceNode>>();
	/**
	 * Maps a bundle id to the nodes for ConfigurationScope; each value comes from
	 * client.properties when it has the full key, otherwise from the server.
	 */
	private Map<String, Set<PreferenceNode>> configScopePreferenceNodes = new HashMap<String, Set<PreferenceNode>>();

	@Override
	public IStatus start(IProgressMonitor monitor) {

		long startTimeStamp = System.currentTimeMillis();
		logger.info("开始启动PreferenceClient模块");
		messageHandler = CommunicationController.getInstance().getMessageHandler(moduleName);
		// Cleared so that a second start does not carry nodes over from an earlier reply.
		instanceScopePreferenceNodes.clear();
		configScopePreferenceNodes.clear();
		

		try {
			// Asks "preferenceUpdateService" of "preferenceServer" at the first remote address,
			// sending an empty string. Any exception here, including one from the casts below,
			// ends in the outer catch and an ERROR status.
			Object content = messageHandler.syncSend(MessageType.Request, messageHandler.getRemoteAddress()[0], "preferenceServer",
					"preferenceUpdateService", "", ContentType.String_UTF8, 15000L);

			Map<String,String> defaultPropertiesMap = (Map)SerializableUtil.jsonToObject((String)content, Map.class);
			// When the reply gives no map there is nothing to apply: start returns OK but leaves
			// isStarted false.
			if(defaultPropertiesMap == null){
				return Status.OK_STATUS;
			}
			logger.info("收到来自preferenceServer的配置更新");
			Properties personalizedProperties = new CharsetProperties();
			// A failure to open or read client.properties is printed and rethrown, so start
			// returns ERROR before any preference is written.
			try {
				// loading preference client preferences
				try (InputStream in = FileUtils.getConfigurationFileURL(CNF_FILE_NAME).openStream()) {
					personalizedProperties.load(in);
				}
			} catch (Exception ex) {
				ex.printStackTrace();
				throw ex;
			}
			
			for(Iterator<Map.Entry<String, String>> it = defaultPropertiesMap.entrySet().iterator() ; it.hasNext();){
				Map.Entry<String,String> entry = it.next();
				String key = entry.getKey();
				String value = entry.getValue();
				int slashIndex = key.indexOf('/');
				// Skips keys with no slash, a leading slash or a trailing slash; for example "a/b"
				// passes, while "/b", "a/" and "ab" are dropped.
				if(slashIndex <= 0 || slashIndex == key.length() -1)
					continue;
				// Only the first two segments are used, so "a/b/c" yields bundle "a" and key "b".
				String[] segments = key.split("/");
				String bundleId = segments[0];
				String propKey = segments[1];
				boolean isOverride = false;
				if(bundleId.indexOf(OVERRIDE_FLAG) != -1){
					isOverride = true;
					// Cuts as many characters as the flag has from the front, so
					// "[override]org.x/k" gives bundle "org.x".
					bundleId = bundleId.substring(OVERRIDE_FLAG.length());
				}
				if(isOverride){
					PreferenceNode preferenceNode =  new PreferenceNode(bundleId,propKey,value);
					if(instanceScopePreferenceNodes.get(bundleId) == null){
						Set<PreferenceNode> pn =new HashSet<PreferenceNode>();
						instanceScopePreferenceNodes.put(bundleId, pn);
					}
					instanceScopePreferenceNodes.get(bundleId).add(preferenceNode);
					continue;
				}else{
					if(configScopePreferenceNodes.get(bundleId) == null){
						Set<PreferenceNode> pn =new HashSet<PreferenceNode>();
						configScopePreferenceNodes.put(bundleId, pn);
					}
					// Looks up the full original key. With a server value of 30 for
					// "org.x/timeout" and a local "org.x/timeout=60", the configuration scope gets
					// 60.
					if(personalizedProperties.containsKey(key)){
						PreferenceNode preferenceNode = new PreferenceNode(bundleId, propKey, personalizedProperties.getProperty(key));
						configScopePreferenceNodes.get(bundleId).add(preferenceNode);
					}else{
						PreferenceNode preferenceNode = new PreferenceNode(bundleId, propKey, value);
						configScopePreferenceNodes.get(bundleId).add(preferenceNode);
					}
				}
			}
			
			//set preference in 'Scope.Instance'
			
			for(String key : instanceScopePreferenceNodes.keySet()){
				Set<PreferenceNode> preferenceNodes = instanceScopePreferenceNodes.get(key);
				IEclipsePreferences instancePref = InstanceScope.INSTANCE.getNode(key);
				for(PreferenceNode node : preferenceNodes){
					instancePref.put(node.key,node.value);
				}
				// Instance-scope values are flushed once per bundle, after all puts for that
				// bundle.
				instancePref.flush();
			}
			//set preference in 'Scope.CONFIGURATION'
			
			for(String key : configScopePreferenceNodes.keySet()){
				Set<PreferenceNode> preferenceNodes = configScopePreferenceNodes.get(key);
				IEclipsePreferences configPref = ConfigurationScope.INSTANCE.getNode(key);
				for(PreferenceNode node : preferenceNodes){
					configPref.put(node.key,node.value);
				}
			}
		} catch (Exception e) {
			logger.error("通信异常",e);
			return new Status(IStatus.ERROR, "cn.com.renberia.phoenix.preference.client", -1,
					"PreferenceClient启动失败 cause by " + e.getMessage(), e);
		}
		isStarted = true;
		logger.info("启动PreferenceClient模块完成,耗时:"+  (System.currentTimeMillis() - startTimeStamp));
		return Status.OK_STATUS;
	}

	@Override
	public IStatus stop(IProgressMonitor monitor) {
		isStarted = false;
		logger.debug("关闭preferenceClient模块完成");
		return Status.OK_STATUS;
	}
	
	public boolean isStarted() {
		return isStarted;
	}
	
	private class PreferenceNode{
		private String pluginId;
		private String key;
		private String value;
		
		public PreferenceNode(String pluginId,String key, String value){
			this.pluginId = pluginId;
			this.key = key;
			this.value = value;
		}
		
		/**
		 * Two nodes are equal when pluginId and key match, ignoring value. HashSet.add therefore
		 * keeps the first node added for a bundle and key, as with "a/b/c" and "a/b/d".
		 */
		@Override
		public boolean equals(Object node){
			if(node instanceof PreferenceNode){
				if(pluginId == null &&
							((PreferenceNode)node).pluginId == null && key == null
						 && ((PreferenceNode)node).key == null){
					return true;
				}
				if(pluginId != null && pluginId.equals(((PreferenceNode)node).pluginId) && 
						key != null && key.equals(((PreferenceNode)node).key)){
					return true;
				}else{
					return false;
				}
			}else{
				return super.equals(node);
			}
		}
		
		@Override
		public int hashCode(){
			// Combines the same two fields that equals compares, so equal nodes always hash alike.
			return (pluginId == null ? 0 : pluginId.hashCode()) * 31 + (key == null ? 0 : key.hashCode());
		}
		
		
	}

}
