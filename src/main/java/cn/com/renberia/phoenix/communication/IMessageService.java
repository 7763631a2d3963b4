package cn.com.renberia.phoenix.communication;

/**
 * The run method receives reportMonitor alongside the request.
 */
public interface IMessageService {

    /**
     * 消息处理
     * 
     * @param method 方法类别
     * @param request 请求消息内容 抽象
     * @return
     * @throws Exception
     */
    public ResponseMessage run(String method, RequestMessage request, IReportMonitor reportMonitor)
                    throws Exception;
}
