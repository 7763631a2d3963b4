/*
 * Describes an etched border with a style code and two colors. The constructor stores them and the
 * getters return them unchanged. mClass reports the shared etched-border class constant so other
 * code can identify the kind.
 */
package cn.com.renberia.phoenix.ui.border;

import cn.com.renberia.phoenix.ui.core.MClass;
import cn.com.renberia.phoenix.ui.core.PHE;
import cn.com.renberia.phoenix.ui.resource.Color;

/**
 * 蚀刻边框：类型0为凸起，其它为凹陷；高亮色和阴影色为空时使用默认颜色
 */
public class EtchedBorder extends Border {

	/**
	 * Any int is stored as given; no range is checked.
	 */
	private int type;

	private Color highlight;

	private Color shadow;

	@Override
	public MClass mClass() {
		return PHE.MCLASSES.ETCHED_BORDER;
	}

	public EtchedBorder(int type, Color highlight, Color shadow) {
		this.type = type;
		this.highlight = highlight;
		this.shadow = shadow;
	}

	public int getType() {
		return type;
	}

	public Color getHighlight() {
		return highlight;
	}

	public Color getShadow() {
		return shadow;
	}
}
