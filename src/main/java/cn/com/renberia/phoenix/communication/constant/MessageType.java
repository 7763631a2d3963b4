/*
 * Lists the message kinds, each with the three-letter text that value returns for use on the wire.
 */
package cn.com.renberia.phoenix.communication.constant;

public enum MessageType
{


    //响应消息
    Response("rsp"),

    //请求消息
    Request("req"),

    //消息轨迹
    Trace("trc"),

    //通知消息
    Notify("ntf"),

    //重定向消息
    Redirect("red");

    private final String val;

    private MessageType(String val)
    {
        this.val = val;
    }

    public String value()
    {
        return val;
    }
}
