package cn.com.renberia.phoenix.trade.ui.device;

import cn.com.renberia.phoenix.trade.IDelegate;

/**
 * voice delegate
 * <br>
 */
public interface IVoice extends IDelegate {
    public static final String DEVICE_TYPE = "voice";

    /**
     * A capitalised command name, distinct from the Java method displaySoundString.
     */
    public static final String DISPLAYSOUNDSTR = "DisplaySoundString";

    public static final String DefaultMode = "";

    /**
     * 播放声音文件
     * @param filePath 声音文件名
     * @param param 播放是否循环等
     * @return
     * @throws Exception （如果file为空则代表播放悬挂音）
     */
    public String displaySoundString( String filePath, String param ) throws Exception;

}
