/*
 * Loads the communication stack at pre-startup and unloads it on stop. start() creates a shared
 * cached thread pool, starts the message channel contributed through the messageChannel extension
 * point, then builds a MessageDispatcher on top of that channel. Inbound bytes reach the channel's
 * MessageListener, which hands each message to the pool for messageDispatcher.handleMessage, while
 * ExceptionListener forwards connection exceptions to the same dispatcher. stop() tears things
 * down in reverse: dispatcher, then channel, then pool. getMessageHandler and
 * destroyMessageHandler use the dispatcher directly, so they need a successful start() first.
 */
package cn.com.renberia.phoenix.communication;

import cn.com.renberia.phoenix.boot.IPreStartup;
import cn.com.renberia.phoenix.commons.thread.PheExecutorFactory;
import cn.com.renberia.phoenix.communication.constant.ConnectionState;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.ThreadPoolExecutor;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IConfigurationElement;
import org.eclipse.core.runtime.IExtension;
import org.eclipse.core.runtime.IExecutableExtension;
import org.eclipse.core.runtime.IExtensionPoint;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Platform;
import org.eclipse.core.runtime.Status;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 通信控制器:负责通信组件的装载和卸载
 */
public class CommunicationController implements IPreStartup, IExecutableExtension {

    private static Logger logger = LoggerFactory.getLogger(CommunicationController.class);
    /**
     * Extension point read by loadMessageChannel; the first configuration element of each
     * contribution supplies the name, program and class attributes and the key/value children.
     */
    private static final String MESSAGE_CHANNEL_EXT_POINT = "cn.com.renberia.phoenix.communication.messageChannel";
    /**
     * Set only at the end of a successful start(), so getInstance() returns null before that and
     * after a failed start; stop() does not clear it.
     */
    private static CommunicationController instance;
    /**
     * Becomes true only after both loads succeed, which lets a repeated start() return OK without
     * reloading anything.
     */
    private boolean started;// 启动标识
    private IMessageChannel messageChannel;// 消息通道
    private MessageDispatcher messageDispatcher;
    /**
     * Pool shared by all MessageListener tasks; it is created in start() and shut down in stop()
     * or when start() fails.
     */
    private ExecutorService executorService;
    /**
     * 所属程序(server/client),取自登记本前置任务的preStartup的program属性;只装载该程序的通道与过滤器
     */
    private String program;

    /** 获取通信控制器 单实例 */
    public static CommunicationController getInstance() {
        return instance;
    }

    /**
     * The extension registry calls this when it creates the controller from configuration; the
     * program attribute copied here later filters channels and is handed to the dispatcher.
     */
    @Override
    public void setInitializationData(IConfigurationElement config, String propertyName, Object data) {
        program = config.getAttribute("program");
    }

    /**
     * 通信控制器装载
     */
    @Override
    public IStatus start(IProgressMonitor monitor) {
        // A second start() after a successful one only logs and returns OK.
        if (isStarted()) {
            if (logger.isInfoEnabled()) {
                logger.info("communication controller has started");
            }
            return Status.OK_STATUS;
        }
        long s = System.currentTimeMillis();
        if (logger.isInfoEnabled()) {
            logger.info("start communication controller");
        }
        // The pool must exist before the channel loads, because the MessageListener attached to
        // the channel captures it. The channel must load before the dispatcher, because init
        // receives the channel. Any exception from these steps lands in the catch below.
        try {
            executorService = PheExecutorFactory.getDefaultCachedThreadPool();
            // 加载消息通道
            loadMessageChannel();
            // 加载消息分发器
            loadMessageDispatcher();
        } catch (Exception e) {
            logger.error("start communication controller failed, cause by " + e.getMessage(), e);
            // On failure any channel already running is stopped and the pool is shut down. The
            // result is an ERROR status carrying PLUGIN_ID, code -1 and the cause, and instance
            // and started keep their previous values.
            unLoadMessageChannel();
            if (executorService != null) {
                executorService.shutdown();
            }
            return new Status(IStatus.ERROR, CommunicationPlugin.PLUGIN_ID, -1,
                            "communication controller启动失败 cause by " + e.getMessage(), e);
        }
        // The singleton is published only after the channel and the dispatcher have both loaded.
        instance = this;
        this.started = true;
        if (logger.isInfoEnabled()) {
            logger.info("communication controller start finished, cost:"
                            + (System.currentTimeMillis() - s) + "ms");
        }
        return Status.OK_STATUS;
    }

    /**
     * 加载消息分发器
     * 
     * @throws Exception
     */
    private void loadMessageDispatcher() throws Exception {
        messageDispatcher = new MessageDispatcher();
        // program is assigned before init so that the dispatcher already has it while it
        // initialises.
        messageDispatcher.program = program;
        messageDispatcher.init(messageChannel);
    }

    /**
     * 释放消息分发器
     */
    private void unLoadMessageDispatcher() {
        if (messageDispatcher != null) {
            messageDispatcher.destroy();
        }
    }

    /**
     * 装载消息通道
     * 
     * @throws CoreException
     */
    private void loadMessageChannel() throws Exception {
        // 从插件中获取消息通道扩展点 并创建实例
        IExtensionPoint point =
                        Platform.getExtensionRegistry().getExtensionPoint(MESSAGE_CHANNEL_EXT_POINT);
        // Every extension is visited, but only the first configuration element of each one is
        // read.
        IExtension[] ext = point.getExtensions();
        for (IExtension e : ext) {
            IConfigurationElement[] elements = e.getConfigurationElements();
            String channelProgram = elements[0].getAttribute("program");
            // A channel with no program attribute loads for any program. One that declares a
            // program loads only if it equals this controller's program, so with program "server"
            // a channel declared "client" is skipped. If program itself is null, every channel
            // that declares a program is skipped.
            if (channelProgram != null && !channelProgram.equals(program)) {
                continue;
            }
            String name = null;
            try {
                name = elements[0].getAttribute("name");
                // Stops the channel loaded by an earlier matching extension, so when several
                // extensions match, only the last one stays loaded.
                unLoadMessageChannel();
                // 从扩展点属性'class'获取可执行对象类
                messageChannel =
                                (IMessageChannel) elements[0].createExecutableExtension("class");
                // 从扩展点获取启动消息通道需要的配置参数
                IConfigurationElement[] children = elements[0].getChildren();
                // The children become the channel's start configuration, keyed by their "key"
                // attribute; if a key repeats, the last value wins.
                Map<String, String> config = new HashMap<String, String>();
                for (IConfigurationElement child : children) {
                    String key = child.getAttribute("key");
                    String value = child.getAttribute("value");
                    config.put(key, value);
                }
                // 启动消息通道
                messageChannel.start(config);
                // 消息监听者
                messageChannel.setAcceptListener(new MessageListener(executorService));
                // 异常监听
                messageChannel.addConnectionStateListener(new ExceptionListener());
                logger.debug("加载message channel[" + name + "]成功");
            } catch (CoreException ce) {
                // Only a CoreException, such as one from createExecutableExtension, is logged here
                // with the channel name and rethrown. Other exceptions go straight to start()'s
                // catch.
                logger.error("加载message channel[" + name + "]失败,cause by " + ce.getMessage(), ce);
                // 上抛异常
                throw ce;
            }
        }
    }

    /**
     * 卸载消息通道
     */
    private void unLoadMessageChannel() {
        // The field is nulled after stopping, so a repeated unload does nothing and
        // getMessageChannel reports no channel.
        if (messageChannel != null) {
            messageChannel.stop();
            messageChannel = null;
        }
    }

    /**
     * 通信控制器卸载
     */
    @Override
    public IStatus stop(IProgressMonitor monitor) {
        if (logger.isInfoEnabled()) {
            logger.info("stop communication controller");
        }
        // The steps run in the order dispatcher, channel, pool. An exception in one is logged and
        // skips the remaining steps, including resetting started, yet stop() still returns OK.
        try {
            // 卸载消息分发器
            unLoadMessageDispatcher();
            // 卸载消息通道
            unLoadMessageChannel();
            // 关闭线程池
            executorService.shutdown();
            this.started = false;
        } catch (Exception e) {
            logger.error(e.getMessage(), e);
        }
        if (logger.isInfoEnabled()) {
            logger.info("stop communication controller finished");
        }
        return Status.OK_STATUS;
    }

    /**
     * 检测通信控制器启动状态
     */
    @Override
    public boolean isStarted() {
        return started;
    }

    /**
     * 获取指定业务类型的消息处理器
     * 
     * @param bizType 业务类型
     * @return
     */
    public MessageHandler getMessageHandler(String bizType) {
        // Creates and registers a handler for a bizType on first request, so later calls with that
        // bizType get the handler already held by the dispatcher.
        MessageHandler messageHandler = messageDispatcher.getMessageHandler(bizType);
        if (messageHandler == null) {
            messageHandler = new MessageHandler(bizType, messageDispatcher);
            messageDispatcher.addMessageHandler(bizType, messageHandler);
        }
        return messageHandler;
    }

    /**
     * 释放指定业务类型的消息处理器
     * 
     * @param bizType
     */
    public void destroyMessageHandler(String bizType) {
        // Dereferences messageDispatcher directly, so the controller must already be started.
        messageDispatcher.removeMessageHandler(bizType);
    }

    /**
     * 消息监听器
     */
    public class MessageListener implements IMessageListener {

        private ExecutorService executorService;
        /**
         * Incremented on each printThreadPoolInfo call and drives its sampling.
         */
        private long count = 0;

        public MessageListener(ExecutorService executorService) {
            this.executorService = executorService;
        }

        /**
         * 打印线程池信息
         */
        private void printThreadPoolInfo() {
            count++;
            // Pool metrics are logged only when count is a multiple of 2000 (calls 2000, 4000 and
            // so on), and only if the executor is a ThreadPoolExecutor.
            long n = count % 2000;
            if (n == 0 && executorService instanceof ThreadPoolExecutor) {
                ThreadPoolExecutor threadPoolExec = (ThreadPoolExecutor) executorService;
                int corePoolSize = threadPoolExec.getCorePoolSize();
                int maxPoolSize = threadPoolExec.getMaximumPoolSize();
                int poolSize = threadPoolExec.getPoolSize();
                int queueSize = threadPoolExec.getQueue().size();
                StringBuilder sb = new StringBuilder();
                sb.append("线程池信息:\r\n");
                sb.append("corePoolSize:");
                sb.append(corePoolSize);
                sb.append("\r\n");
                sb.append("maxPoolSize:");
                sb.append(maxPoolSize);
                sb.append("\r\n");
                sb.append("poolSize:");
                sb.append(poolSize);
                sb.append("\r\n");
                sb.append("queueSize:");
                sb.append(queueSize);
                sb.append("\r\n");
                logger.error(sb.toString());
            }
        }

        @Override
        public void handleMessage(final String remoteAddress, final byte[] message)
                        throws Exception {
            try {
                // Each inbound message becomes one pool task. The Runnable reads the controller's
                // messageDispatcher field when it runs, not when the listener was created.
                executorService.execute(new Runnable() {
                    public void run() {
                        messageDispatcher.handleMessage(remoteAddress, message);
                    }
                });
            } catch (Throwable e) {
                // Reached if execute throws, for example when the pool rejects the task. The
                // current pool sizes and queue length are logged to show the pool's state at that
                // moment.
                logger.error(e.getMessage(), e);
                if (executorService instanceof ThreadPoolExecutor) {
                    ThreadPoolExecutor threadPoolExec =
                                    (ThreadPoolExecutor) executorService;
                    int corePoolSize = threadPoolExec.getCorePoolSize();
                    int maxPoolSize = threadPoolExec.getMaximumPoolSize();
                    int poolSize = threadPoolExec.getPoolSize();
                    int queueSize = threadPoolExec.getQueue().size();
                    StringBuilder sb = new StringBuilder();
                    sb.append("线程池信息:\r\n");
                    sb.append("corePoolSize:");
                    sb.append(corePoolSize);
                    sb.append("\r\n");
                    sb.append("maxPoolSize:");
                    sb.append(maxPoolSize);
                    sb.append("\r\n");
                    sb.append("poolSize:");
                    sb.append(poolSize);
                    sb.append("\r\n");
                    sb.append("queueSize:");
                    sb.append(queueSize);
                    sb.append("\r\n");
                    logger.error(sb.toString());
                }
                // The cause is wrapped and rethrown so the channel that delivered the message sees
                // the failure.
                throw new Exception(e);
            }
        }
    }

    /**
     * 异常监听
     */
    public class ExceptionListener implements IConnectionStateListener {

        @Override
        public void onMessage(ConnectionState state, String remoteAddress, Object data) {
            // Only EXCEPTION states are acted on; every other state is ignored.
            if (ConnectionState.EXCEPTION.equals(state)) {
                StringBuilder sb = new StringBuilder();
                sb.append("connection[");
                sb.append(remoteAddress);
                sb.append("]异常");
                // A Throwable payload is logged and passed on as the cause. Otherwise the
                // dispatcher gets a new Exception whose message is the log text: remote "x" with
                // null data gives "connection[x]异常".
                if (data instanceof Throwable) {
                    Throwable cause = (Throwable) data;
                    sb.append(",异常信息[");
                    sb.append(cause.getMessage());
                    sb.append("]");
                    logger.error(sb.toString(), cause);
                    messageDispatcher.handleException(remoteAddress, cause);
                } else {
                    String errorMsg = sb.toString();
                    logger.error(errorMsg);
                    messageDispatcher.handleException(remoteAddress, new Exception(errorMsg));
                }
            }
        }

    }

    /**
     * Returns null before start, after a failed start and after stop.
     */
    public IMessageChannel getMessageChannel() {
        return messageChannel;
    }

}
