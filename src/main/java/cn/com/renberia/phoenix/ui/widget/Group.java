/*
 * Composite with a title and a configurable border. The title is passed to native creation as the
 * only construction argument and is later read and written through the "title" attribute. Two
 * enums describe border style and border position; each constant carries a bit value and a string
 * field, and a static lookup maps the string back to the constant.
 */
package cn.com.renberia.phoenix.ui.widget;

import cn.com.renberia.phoenix.ui.core.MClass;
import cn.com.renberia.phoenix.ui.core.PHE;

/**
 * A <code>Composite</code> that can have a border and a title. The title can
 * be changed through {@link #setTitle(String)}.
 */
public class Group extends Composite {

	/**
	 * 边框布局
	 * 
	 */
	public static enum BorderPosition {
		/**
		 * 直角矩形
		 */
		RECT(1 << 0,"rect"),
		/**
		 * 上边框
		 */
		TOP(1 << 1,"top"),
		/**
		 * 下边框
		 */
		BOTTOM(1 << 2,"bottom"),
		/**
		 * 左边框
		 */
		LEFT(1 << 3,"left"),
		/**
		 * 右边框
		 */
		RIGHT(1 << 4,"right"),
		/**
		 * 上下是边框
		 */
		TOP_BOTTOM(TOP.style() | BOTTOM.style(),"top_bottom");

		/**
		 * Single sides are powers of two from 1 to 16, so TOP_BOTTOM combines them as TOP | BOTTOM
		 * = 2 | 4 = 6.
		 */
		int position;

		String field;

		private BorderPosition(int position,String field) {
			this.position = position;
			this.field = field;
		}

		public int style() {
			return position;
		}

		public String field() {
			return field;
		}
		
		public static BorderPosition getBorderPosition(String field){
			// Fields are compared in declaration order with equals on each constant's string, so
			// matching is exact and case-sensitive. For example, "top" gives TOP, while "Top",
			// null or an unknown name falls through to IllegalArgumentException.
			if(RECT.field().equals(field)){
				return RECT;
			}else if(TOP.field().equals(field)){
				return TOP;
			}else if(BOTTOM.field().equals(field)){
				return BOTTOM;
			}else if(LEFT.field().equals(field)){
				return LEFT;
			}else if(RIGHT.field().equals(field)){
				return RIGHT;
			}else if(TOP_BOTTOM.field().equals(field)){
				return TOP_BOTTOM;
			}else{
				throw new IllegalArgumentException("无法识别的BorderPosition属性");
			}
			
		}
	}

	/**
	 * 边框样式
	 * 
	 */
	public static enum BorderStyle {
		/**
		 * 没有边框
		 */
		NONE(1 << 0,"none"),
		/**
		 * 单线边框
		 */
		SINGLE(1 << 1,"single"),
		/**
		 * 多线边框
		 */
		MULTI(1 << 2,"multi");

		/**
		 * NONE, SINGLE and MULTI take the bit values 1, 2 and 4.
		 */
		int style;

		String field;

		private BorderStyle(int style,String field) {
			this.style = style;
			this.field = field;
		}

		public int style() {
			return style;
		}

		public String field() {
			return field;
		}
		
		public static BorderStyle getBorderStyle(String field){
			// Works like the position lookup: only "none", "single" or "multi" match exactly, and
			// anything else, including null, throws.
			if(NONE.field().equals(field)){
				return NONE;
			}else if(SINGLE.field().equals(field)){
				return SINGLE;
			}else if(MULTI.field().equals(field)){
				return MULTI;
			}else{
				throw new IllegalArgumentException("无法识别的BorderStyle属性");
			}
			
		}
	}

	public Group(Container container) {
		// With no title given, an empty string is passed as the creation argument.
		this(container, "");
	}

	/**
	 * create a Group
	 * 
	 * @param container
	 *            the parent container
	 * @param title
	 *            the title
	 * 
	 */
	public Group(Container container, String title) {
		super(container, new Object[] { title });
	}

	@Override
	public MClass mClass() {
		return PHE.MCLASSES.GROUP;
	}

	/**
	 * 设置标题
	 * 
	 * @param title
	 */
	public void setTitle(String title) {
		setAttribute("title", title);
	}

	/**
	 * 获得标题
	 * 
	 * @return
	 */
	public String getTitle() {
		return (String) getAttribute("title");
	}

	/**
	 * 设置边框样式
	 * 
	 * @param borderStyle
	 */
	public void setBorderStyle(BorderStyle borderStyle) {
		// The enum constant itself is stored, not its style() bit or field() string.
		setAttribute("borderStyle", borderStyle);
	}

	/**
	 * 设置边框布局
	 * 
	 * @param borderPosition
	 */
	public void setBorderPosition(BorderPosition borderPosition) {
		// This is also stored as the enum constant. Since TOP_BOTTOM is its own constant, two
		// sides are set by passing it rather than two calls.
		setAttribute("borderPosition", borderPosition);
	}
}
