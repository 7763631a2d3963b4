package cn.com.renberia.phoenix.yupt.datatemplate;

/**
 * 该接口主要定义style样式的属性
 */
public interface PrintStyle {
    /**
     * 样式名称
     */
    public static final String PROP_NAME = "name";
    /**
     * 样式描述
     */
    public static final String PROP_DESC = "desc";
    /**
     * 打印标题
     */
    public static final String TITLE = "title";
    /**
     * 打印模板信息
     */
    public static final String TEMPLATE = "template";
    /**
     * 打印类型
     */
    public static final String PRINT_TYPE = "type";
    /**
     * 打印纸张样式
     */
    public static final String PRINT_PAPER = "paper";
    /**
     * 重打标志
     */
    public static final String REPAINT = "reprint";
    /**
     * 必打标志
     */
    public static final String MUSTPRINT = "mustprint";
}
