package cn.com.renberia.phoenix.ui.swing.custom.input;

import cn.com.renberia.phoenix.ui.policy.PostVerifyHandlePolicy;
import cn.com.renberia.phoenix.ui.swing.custom.focus.IFocusableComponent;
import cn.com.renberia.phoenix.ui.widget.ITexted;

import java.awt.AWTEvent;
import java.awt.Color;
import java.awt.Component;
import java.awt.Font;
import java.util.List;

import javax.swing.border.Border;

/**
 * <p>
 * 输入控件接口
 */
public interface InputEditor extends IFocusableComponent {

	/**
	 * Holds the same settings that openInputTip takes as separate parameters.
	 */
	class InputTipStyle {
		public Font font;
		public Color fontColor;
		public Color[] fillColors;
		public Color borderColor;
		/**
		 * Each entry is a per-line character limit for the tip text, as described on openInputTip.
		 */
		public int[] splitLengths;
		public String splitor;
	}

	/**
	 * 获取输入控件对象
	 * 
	 * @return 输入控件组件对象
	 */
	Component getInputEditor();

	/**
	 * 获得用户输入的值
	 * 
	 * @return 用户输入的文本
	 */
	String getValue();

	/**
	 * 设置用户输入的值
	 * 
	 * @param value 要设置到输入框的值
	 */
	void setValue(String value);

	/**
	 * 设置当前输入框是否可编辑
	 * 
	 * @param editable true:可编辑 false：不可编辑
	 */
	void setEditable(boolean editable);

	/**
	 * 当前输入框是否可编辑
	 * 
	 * @return true: 可编辑 false：不可编辑
	 */
	boolean isEditable();

	/**
	 * 设置当前输入框是否是必输项
	 * 
	 * @param required true：为必输项 false：非必输项
	 */
	void setRequisite(boolean required);

	/**
	 * 当前输入框是否是必输项
	 * 
	 * @return true：为必输项 false:非必输项
	 */
	boolean isRequisite();

	/**
	 * 设置必输项验证失败的提示消息
	 * 
	 * @param msg 验证失败的提示消息
	 */
	void setRequisiteTip(String msg);

	/**
	 * 获取必输项验证失败的提示消息
	 * 
	 * @return 验证失败的提示消息
	 */
	String getRequisiteTip();

	/**
	 * 设置必输项样式
	 * 
	 * @param style 必输项样式 类型
	 */
	void setRequisiteStyle(RequisiteSetting.RequisiteStyle style);

	/**
	 * 获取必输项样式
	 * 
	 * @return 必输项样式
	 */
	RequisiteSetting.RequisiteStyle getRequisiteStyle();

	/**
	 * 添加数据变化监听器
	 * 
	 * @param modifyListener 数据变化监听器
	 */
	void addModifyListener(ModifyListener modifyListener);

	/**
	 * Removal counterpart of addModifyListener; pass the same listener instance that was added.
	 */
	void removeModifyListener(ModifyListener modifyListener);

	/**
	 * 添加预验证规则
	 * 
	 * @param validator 预验证规则对象
	 */
	void addPreInputValidator(Validator validator);

	void removePreInputValidator(Validator validator);

	/**
	 * Validation runs in three separate stages (pre-input, input and post-input), and each stage
	 * keeps its own validator list.
	 */
	List<Validator> getAllPreInputValidator();

	/**
	 * 添加输入验证规则
	 * 
	 * @param validator 验证规则对象
	 */
	void addInputValidator(Validator validator);

	void removeInputValidator(Validator validator);

	List<Validator> getAllInputValidator();

	/**
	 * 添加校验规则
	 * 
	 * @param validator 验证规则对象
	 */
	void addPostInputValidator(Validator validator);

	void removePostInputValidator(Validator validator);

	List<Validator> getAllPostInputValidator();

	/**
	 * 获取控件最大长度
	 * 
	 * @return 最大长度
	 */
	int getMaxLenght();

	/**
	 * 设置输入控件最大长度
	 * 
	 * @param maxLength 最大长度
	 */
	void setMaxLenght(int maxLength);

	/**
	 * 设置当输入达到最大长度时是否自动跳转到下一个控件 true：自动跳转 false:不自动跳转
	 * 
	 * @param autoSkip 是否自动跳转
	 */
	void setAutoSkip(boolean autoSkip);

	/**
	 * 获取是否自动跳转
	 * 
	 * @return 是否自动跳转
	 */
	boolean isAutoSkip();

	/**
	 * 设置光标位置
	 * 
	 * @param pos 光标位置
	 */
	void setCaretPosition(int pos);

	/**
	 * 获取光标位置
	 * 
	 * @return 光标位置
	 */
	int getCaretPosition();

	/**
	 * 设置后置验证处理逻辑
	 * 
	 * @param policy 验证策略
	 */
	void setPostVerifyHandlePolicy(PostVerifyHandlePolicy policy);

	/**
	 * 获取后置验证处理逻辑
	 * 
	 * @return 验证策略
	 */
	PostVerifyHandlePolicy getPostVerifyHandlePolicy();

	/**
	 * Replaces the range between getSelectionStart and getSelectionEnd with content.
	 */
	void replaceSelection(String content);

	String getSelectedText();

	void setSelectionEnd(int position);

	int getSelectionEnd();

	void setSelectionStart(int position);

	int getSelectionStart();

	/**
	 * Passes an AWT event to the editor for it to handle directly.
	 */
	void notifyEvent(AWTEvent event);

	/**
	 * 设置文字统计规则
	 * 
	 * */
	void setCountStrategy(ITexted.CountStrategy strategy);

	/**
	 * 获取文字统计规则
	 * 
	 * */
	ITexted.CountStrategy getCountStrategy();

	/**
	 * 设置控件一般状态边框
	 * 
	 * @param normalBorder 边框类型
	 */
	void setNormalBorder(Border normalBorder);

	/**
	 * 获取控件一般状态边框
	 * 
	 * @return 边框类型
	 */
	Border getNormalBorder();

	/**
	 * 设置控件鼠标悬浮状态时边框
	 * 
	 * @param hoverBorder 边框类型
	 */
	void setHoverBorder(Border hoverBorder);

	/**
	 * 获取控件鼠标悬浮状态时边框
	 * 
	 * @return 边框类型
	 */
	Border getHoverBorder();

	/**
	 * 设置控件获得焦点时的边框
	 * 
	 * @param focusedBorder 边框类型
	 */
	void setFocusedBorder(Border focusedBorder);

	/**
	 * 获取控件获得焦点时的边框
	 * 
	 * @return 边框类型
	 */
	Border getFocusedBorder();

	/**
	 * 设置控件获得焦点时的背景色
	 * 
	 * @param focusedBackground 背景色
	 */
	void setFocusedBackground(Color focusedBackground);

	/**
	 * 获取控件获得焦点时的背景色
	 * 
	 * @return 背景色
	 */
	Color getFocusedBackground();

	/**
	 * 设置控件圆角弧度
	 * 
	 * @param arc 弧度
	 */
	void setArc(int arc);

	/**
	 * 获取控件圆角大小
	 * 
	 * @return 控件圆角大小
	 */
	double getArc();

	/**
	 * This focus tip is kept separate from the ordinary tooltip that setToolTipText sets.
	 */
	void setFocusTip(String focusTip);

	String getFocusTip();

	void setToolTipText(String text);

	String getToolTipText();

	/**
	 * 设置是否自动切换到英文输入法
	 * 
	 * @param autoSwitchEnglishInput 是否自动切换到英文输入法
	 */
	void setAutoSwitchEnglishInput(boolean autoSwitchEnglishInput);

	/**
	 * 是否自动切换到英文输入法
	 * 
	 * @return 是否自动切换到英文输入法
	 */
	boolean isAutoSwitchEnglishInput();

	/**
	 * <p>
	 * 显示输入提示信息
	 * 
	 * @param tipFont       tip字体
	 * @param tipFontColor  tip文字颜色
	 * @param fillColors    填充色
	 * @param borderColor   边框色
	 * @param splitLengths  每行限制显示的字符数
	 * @param splitor       分隔符
	 */
	void openInputTip(Font tipFont, Color tipFontColor, Color[] fillColors, Color borderColor, int[] splitLengths,
			String splitor);

	/**
	 * <p>
	 * 关闭提示
	 */
	void closeInputTip();
}
