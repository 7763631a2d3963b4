package cn.com.renberia.phoenix.communication;

import cn.com.renberia.phoenix.communication.constant.ContentType;
import cn.com.renberia.phoenix.communication.constant.MessageType;

/**
 * 消息总线
 */
public interface IMessageHandler {

    /**
     * 异步发送消息
     * 
     * 
     * @param messageType 消息类型
     * @param remoteAddr 目标地址
     * @param srvType 业务类型
     * @param method 方法名
     * @param reqCont 请求内容
     * @param reqCFlg 请求内容标识
     * @throws Exception
     */
    public void asyncSend(MessageType messageType, String remoteAddr, String srvType,
                    String method, Object reqCont, ContentType reqCFlg) throws Exception;

    /**
     * 异步发送消息注册消息监听器
     * 
     * 
     * @param messageType 消息类型
     * @param remoteAddr 目标地址
     * @param srvType 业务类型
     * @param method 方法名
     * @param reqCont 请求内容
     * @param reqCFlg 请求内容标识
     * @param messageListener 消息服务监听器 对应srvType
     * @throws Exception
     */
    public void asyncSend(MessageType messageType, String remoteAddr, String srvType,
                    String method, Object reqCont, ContentType reqCFlg,
                    IMessageCallback messageListener) throws Exception;

    /**
     * 同步发送消息
     * 
     * @param messageType
     * @param remoteAddr
     * @param srvType
     * @param method
     * @param reqCont
     * @param reqCFlg
     * @param timeout
     * @return
     * @throws Exception
     */
    public Object syncSend(MessageType messageType, String remoteAddr, String srvType,
                    String method, Object reqCont, ContentType reqCFlg, long timeout)
                    throws Exception;

    /**
     * 同步发送消息
     * 
     * @param messageType
     * @param remoteAddr
     * @param srvType
     * @param method
     * @param reqCont
     * @param reqCFlg
     * @param timeout
     * @param interval
     * @return
     * @throws Exception
     */
    public Object syncSend(MessageType messageType, String remoteAddr, String srvType,
                    String method, Object reqCont, ContentType reqCFlg, long timeout, long interval)
                    throws Exception;

    /**
     * 同步发送消息
     * 
     * @param messageType
     * @param remoteAddr
     * @param srvType
     * @param method
     * @param reqCont
     * @param reqCFlg
     * @return
     * @throws Exception
     */
    public Object syncSend(MessageType messageType, String remoteAddr, String srvType,
                    String method, Object reqCont, ContentType reqCFlg) throws Exception;

    /**
     * 添加消息服务
     * 
     * @param name
     * @param messageService
     */
    public void addMessageService(String name, IMessageService messageService);

    /**
     * 移除消息服务
     * 
     * @param name
     */
    public IMessageService removeMessageService(String name);

    /**
     * 获取消息服务
     * 
     * @param name
     * @return
     */
    public IMessageService getMessageService(String name);

    /**
     * 返回来源地址(终端本地IP)
     * 
     * @return 地址
     * @throws Exception
     */
    public String getLocalAddress() throws Exception;

    /**
     * Unlike the IMessageChannel getters, these address getters declare Exception.
     */
    public String getLocalPhysicalAddress() throws Exception;

    public String[] getRemoteAddress() throws Exception;

    public String getLocalLogicalAddr() throws Exception;

    public String[] getRemoteLogicalAddr() throws Exception;

}
