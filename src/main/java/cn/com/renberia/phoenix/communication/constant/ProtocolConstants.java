package cn.com.renberia.phoenix.communication.constant;

/**
 * 协议常量
 *
 */
public interface ProtocolConstants
{

    //消息接收方
    public static final String DESTINATION = "des";
    //源客户端类型
    public static final String SOURCR_TYPE = "srcT";
    //源
    public static final String SOURCE = "src";
    //物理源
    public static final String PHYSICAL_SOURCE = "phySrc";
    //消息请求类型，由客户端定义
    public static final String REQUEST_TYPE = "reqT";
    //消息类型
    public static final String MESSAGE_TYPE = "msgT";
    //消息ID
    public static final String MESSAGE_ID = "id";
    //会话ID
    public static final String SESSION_ID = "seId";
    //内容长度
    public static final String CONTENT_LENGTH = "cnL";
    //内容类型
    public static final String CONTENT_TYPE = "cnT";
    //内容编码类型
    public static final String CONTENT_ENCODING = "cnE";
    //消息产生时间
    public static final String DATE = "date";
    //用户标识
    public static final String USER_AGENT = "usr";
    //状态码
    public static final String STATUS_CODE = "stC";
    //版本号
    public static final String VERSION = "ver";
    //协议版本
    public static final String PROTOCOL_VERSION = "3.0";
    //全部普通广播地址
    public static final String BROADCAST_ADDRESS = "*";
    //内部普通广播地址
    public static final String INNER_BROADCAST_ADDRESS = "+";
    //服务端普通广播地址
    public static final String SEVER_BROADCAST_ADDRESS = "-";
    //HTTP全部普通广播地址
    public static final String HTTP_BROADCAST_ADDRESS = "H_*";
    //HTTP内部普通广播地址
    public static final String HTTP_INNER_BROADCAST_ADDRESS = "H_+";
    //HTTP服务端普通广播地址
    public static final String HTTP_SEVER_BROADCAST_ADDRESS = "H_-";

}
