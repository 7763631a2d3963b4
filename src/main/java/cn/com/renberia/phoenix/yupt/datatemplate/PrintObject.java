package cn.com.renberia.phoenix.yupt.datatemplate;

import cn.com.renberia.phoenix.yupt.datatemplate.util.StringUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * 该类维护打印内存对象
 * 其中保留了打印数据，打印格式化处理后的数据和打印相应的样式信息
 * 数据以Map的方式保存，被格式化成打印内存对象数据通过其中的valueMap数据返回
 */
public class PrintObject{
    private String section;
    private Map<String, Object> styleMap = new HashMap<String, Object>();
    private Map<String, Object> variableMap = new HashMap<String, Object>();
    /**
     * Unlike the other two maps, this stays null until setFormatValueMap is called, so getValueMap
     * may return null.
     */
    private Map<String, Object> formatValueMap;

    /**
     * 构造函数
     */
    public PrintObject(){
    }

    /**
     * 设置模板片段值
     *
     * @param section
     *            模板片段
     */
    public void setSection(String section) {
        this.section = section;
    }

    /**
     * 返回模板片段名
     *
     * @return String
     */
    public String getSection() {
        return section;
    }

    /**
     * 返回打印必打标志
     *
     * @return boolean
     */
    public boolean isMustprint() {
        // A missing mustprint style means false. Any stored value goes through toString before
        // PrintFormatter.toBoolean.
        Object obj = getStyle(PrintStyle.MUSTPRINT);
        return obj == null ? false :
            PrintFormatter.toBoolean(obj.toString());
    }

    /**
     * 返回重打标志
     *
     * @return boolean
     */
    public boolean isReprint() {
        Object obj = getStyle(PrintStyle.REPAINT);
        return obj == null ? false :
            PrintFormatter.toBoolean(obj.toString());
    }

    /**
     * 返回打印模板文件路径
     *
     * @return String
     */
    public String getTemplateFile() {
        // This throws ClassCastException if the template style was stored as something other than
        // a String.
        String template = (String) getStyle(PrintStyle.TEMPLATE);
        return StringUtils.qualify(template);
    }

    /**
     * 返回打印类型
     *
     * @return String
     */
    public String getPrintType() {
        return (String) getStyle(PrintStyle.PRINT_TYPE);
    }

    /**
     * 返回打印纸张格式
     *
     * @return String
     */

    public String getPrintPaper() {
        return (String) getStyle(PrintStyle.PRINT_PAPER);
    }

    /**
     * 返回标题
     *
     * @return String
     */
    public String getTitle() {
        return (String) getStyle(PrintStyle.TITLE);
    }

    /**
     * 按指定关键字段返回样式
     *
     * @param key
     *            打印样式关键字
     * @return Object
     */
    public Object getStyle(String key){
        return styleMap.get(key);
    }

    /**
     * 按指定关键字段设置打印样式
     *
     * @param key
     *             打印样式关键字
     * @param styleObj
     *            样式信息
     * @return Object
     */
    public Object setStyle(String key, Object styleObj){
        return styleMap.put(key, styleObj);
    }

    /**
     * 按关键字段设置样式集
     *
     * @param styleMap
     *            打印样式信息集
     */
    public void setStyleMap(Map<String, Object> styleMap) {
        // The map is kept by reference, so later changes to the caller's map show here. A null map
        // makes getStyle throw NullPointerException.
        this.styleMap =styleMap;
    }

    /**
     * 按指定关键字段设置变量集
     *
     * @param variableMap
     *            打印变量信息集
     */
    public void setVariableMap(Map<String, Object> variableMap) {
        this.variableMap = variableMap;
    }

    /**
     * 指定关键字段返回变量集
     *
     * @return Map<String, Object>
     */
    public Map<String, Object> getVariableMap() {
        return variableMap;
    }

    /**
     * 设置处理后的Value数据
     *
     * @param formatValueMap
     *            格式化后的Value
     */
    public void setFormatValueMap(Map<String, Object> formatValueMap) {
        this.formatValueMap = formatValueMap;
    }

    /**
     * 返回处理后的Value数据
     *
     * @return Map<String, Object>    返回Value集
     */
    public Map<String, Object> getFormatValueMap() {
        return formatValueMap;
    }

    /**
     * 返回处理后的Value数据
     *
     * @return Map<String, Object>    返回Value集
     */
    public Map<String, Object> getValueMap(){
        // This is the same as getFormatValueMap.
        return getFormatValueMap();
    }
}
