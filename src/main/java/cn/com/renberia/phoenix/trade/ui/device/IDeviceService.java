package cn.com.renberia.phoenix.trade.ui.device;

import cn.com.renberia.phoenix.trade.IDelegate;

import java.util.Map;

/**
 * Template can't be used as delegate<br>
 *
 *
 */
public interface IDeviceService extends IDelegate {

    /**
     * GB18030 is a standard charset name for String encoding and decoding. LINE joins the basic
     * parameters. LINEREGEX is the same bar escaped, because String.split takes a regex, and an
     * unescaped bar would split between every character.
     */
    static final String GB18030 = "GB18030";

    /**
     * 公共设备类型
     */
    static final String DEVICE_TYPE = "dh";

    /**
     * 获取设备信息
     */
    static final String METHOD_GetDeviceInfos = "GetDeviceInfos";

    /**
     * 设备类型参数
     */
    static final String TYPE = "type";

    /**
     * 类型设备描述前缀
     */
    static final String TYPEINFO = "typeInfo";

    /**
     * 设备端口前缀
     */
    static final String PORTNAME = "portName";

    /**
     * 被切割输出前的匹配参数
     */
    static final String VTTAG = "vtTag";

    /**
     * 基本参数间分隔符
     */
    static final String LINE = "|";

    /**
     * 打印切割规则
     */
    static final String LINEREGEX = "\\|";

    /**
     * 方法描述：获取设备信息<br>
     * @param devTypes device types
     * @param ip DeviceHost address
     * @param port DeviceHost port
     * @return
     * @throws Exception
     */
    public Map<String, Map<String, String>> getDeviceInfos( String devTypes, String ip, int port ) throws Exception;

    /**
     * Get device info by type
     * @param deviceTag
     * @return list of DeviceVT mapping in form of be-handled result Map<VSP,Map<Key,Value>>
     * @throws Exception
     */
    public Map<String, Map<String, String>> getDeviceInfos( String deviceTag ) throws Exception;

    /**
     * send command to device
     *
     * @param devType DeviceTypeTag
     * @param cmd device command
     * @param cmdParams special device command parameters
     * @return device response data
     * @throws Exception
     */
    public String sendDevCmd( String devType, String cmd, String[] cmdParams ) throws Exception;
}
