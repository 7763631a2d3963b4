/*
 * Scans the template's StyleInfo children in order and returns the text of the first one whose
 * name attribute is section, or null when none matches.
 */
package cn.com.renberia.phoenix.yupt.datatemplate.model;

import java.util.List;

/**
 * 数据模板信息
 */
public class DataTemplateInfo extends XmlObjectInfo {
    public String getSecionStyle(){
        List<StyleInfo> styles = this.getChildren(StyleInfo.class);
        for(StyleInfo styleInfo : styles){
            if(styleInfo.getName().equals("section")){
                return styleInfo.getTextNode();
            }
        }
        return null;
    }
}
