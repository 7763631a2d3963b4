package cn.com.renberia.phoenix.ui.widget;

import cn.com.renberia.phoenix.ui.core.MClass;
import cn.com.renberia.phoenix.ui.core.PHE;
import cn.com.renberia.phoenix.ui.resource.Color;
import cn.com.renberia.phoenix.ui.resource.Font;
import cn.com.renberia.phoenix.ui.resource.Image;

/**
 * Notifier 消息提示窗口
 */
public class Notifier extends Control
{

	// //////////////////////////////////////////////////////////////////////////
	// ~ Constructors =====================================================
	// //////////////////////////////////////////////////////////////////////////

	/**
	 * Notifier 创建一个消息通知器
	 *
	 * @param container
	 *            所属父容器
	 */
	public Notifier(Container container)
	{
		super(container, null);
	}

	/**
	 * Notifier 创建一个消息通知器
	 *
	 * @param container
	 *            所属容器
	 * @param tipFont
	 *            提示字体
	 * @param tipFontColor
	 *            提示字体颜色
	 * @param tipBgColors
	 *            提示背景颜色
	 */
	public Notifier(Container container, String tipFont, Color tipFontColor, Color[] tipBgColors)
	{
		// These arguments reach the peer in this order. Here tipFont is a String, while setTipFont
		// takes a Font.
		super(container, new Object[] { tipFont, tipFontColor, tipBgColors });
	}

	// //////////////////////////////////////////////////////////////////////////
	// ~ Methods =====================================================
	// //////////////////////////////////////////////////////////////////////////

	@Override
	public MClass mClass()
	{
		return PHE.MCLASSES.NOTIFIER;
	}

	/**
	 * setText 设置Notifier内显示的文本
	 *
	 * @param text
	 *            需要显示的文本
	 */
	public void setText(String text)
	{
		setAttribute("text", text);

	}

	/**
	 * getText
	 *
	 * @return 返回Notifier内现实的文本
	 */
	public String getText()
	{
		return (String) getAttribute("text");
	}

	/**
	 * offer 入队
	 *
	 * @param message
	 *            要被压入队列的Message
	 */
	public void offer(Message message)
	{
		UIContext context = getUIContext();
		// The queue lives in the peer; this class holds no queue state. Every queue method is a
		// command round trip.
		context.command(this, PHE.ACTIONS.OFFER, new Object[] { message });
	}

	/**
	 * poll 出队
	 *
	 * @return 出队的Message
	 */
	public Message poll()
	{
		UIContext context = getUIContext();
		// After this call the returned message is no longer in the queue.
		// 出队队列中就没有message
		return (Message) context.command(this, PHE.ACTIONS.POLL, null);
	}

	/**
	 * peek
	 *
	 * @return 预览第一条消息
	 */
	public Message peek()
	{
		UIContext context = getUIContext();
		return (Message) context.command(this, PHE.ACTIONS.PEEK, null);
	}

	/**
	 * get
	 *
	 * @param index
	 *            在消息队列中的索引位置
	 * @return 根据位置返回相应的Message,不会移除队列中的数据
	 */
	public Message get(int index)
	{
		UIContext context = getUIContext();
		// get leaves the message queued; remove (command 92) takes it out using the same index.
		return (Message) context.command(this, PHE.ACTIONS.GET, new Object[] { index });
	}

	/**
	 * remove
	 *
	 * @param index
	 *            要移除的消息索引
	 * @return 返回移除结果
	 */
	public Message remove(int index)
	{
		UIContext context = getUIContext();
		// Returns the message that was removed, not a success flag.
		return (Message) context.command(this, PHE.ACTIONS.REMOVE, new Object[] { index });
	}

	/**
	 * getCount 获取消息队列长度
	 *
	 * @return 消息队列长度
	 */
	public int getCount()
	{
		// Read from the peer on each call. Unboxing throws NullPointerException if "count" is
		// null.
		return (Integer) getAttribute("count");
	}

	/**
	 * setLimit 设置消息队列长度的限制
	 *
	 * @param limit
	 *            消息队列最大长度限制
	 */
	public void setLimit(int limit)
	{
		// The cap is only sent to the peer; offer does no length check on this side.
		setAttribute("limit", limit);
	}

	/**
	 * getLimit
	 *
	 * @return 返回消息的队列长度限制
	 */
	public int getLimit()
	{
		// Unboxing throws NullPointerException if "limit" was never set.
		return (Integer) getAttribute("limit");
	}

	/**
	 * clear 清空队列
	 */
	public void clear()
	{
		UIContext context = getUIContext();
		// Empties the whole queue with one command instead of polling message by message.
		context.command(this, PHE.ACTIONS.CLEAR, null);
	}

	/**
	 * setImage 设置图标
	 *
	 * @param image
	 *            要设置的图标
	 */
	public void setImage(Image image)
	{
		this.setAttribute("image", image);
	}

	/**
	 * getImage
	 *
	 * @return 返回当前图标
	 */
	public Image getImage()
	{
		return (Image) this.getAttribute("image");
	}

	/**
	 * setHoverImage 设置悬浮图标
	 *
	 * @param hoverImage
	 *            要在鼠标悬浮时替换图标
	 */
	public void setHoverImage(Image hoverImage)
	{
		this.setAttribute("hoverImage", hoverImage);
	}

	/**
	 * getHoverImage
	 *
	 * @return 返回悬浮图标
	 */
	public Image getHoverImage()
	{
		return (Image) this.getAttribute("hoverImage");
	}

	/**
	 * setImageStretchType 设置图片展开模式
	 *
	 * @param stretchType
	 *            要设置的展开模式
	 */
	public void setImageStretchType(Container.StretchType stretchType)
	{
		this.setAttribute("imageStretchType", stretchType);
	}

	/**
	 * getImageStretchType
	 *
	 * @return 返回当前图片展开模式
	 */
	public Container.StretchType getImageStretchType()
	{
		return (Container.StretchType) this.getAttribute("imageStretchType");
	}

	public Color getTipBorderColor() {
		return (Color)getAttribute("tipBorderColor");
	}

	public void setTipBorderColor(Color tipBorderColor) {
		setAttribute("tipBorderColor", tipBorderColor);
	}

	public int getTipBorderWidth() {
		// Unboxing throws NullPointerException if "tipBorderWidth" was never set.
		return (Integer)getAttribute("tipBorderWidth");
	}

	public void setTipBorderWidth(int tipBorderWidth) {
		setAttribute("tipBorderWidth", tipBorderWidth);
	}

	public Color getTipColor() {
		return (Color)getAttribute("tipColor");
	}

	public void setTipColor(Color tipColor) {
		setAttribute("tipColor", tipColor);
	}

	public Font getTipFont() {
		return (Font)getAttribute("tipFont");
	}

	public void setTipFont(Font tipFont) {
		setAttribute("tipFont", tipFont);
	}

	public Color getTipFontColor() {
		return (Color)getAttribute("tipFontColor");
	}

	public void setTipFontColor(Color tipFontColor) {
		setAttribute("tipFontColor", tipFontColor);
	}

	// //////////////////////////////////////////////////////////////////////////
	// ~ Inners =====================================================
	// //////////////////////////////////////////////////////////////////////////

	public static class Message
	{

		/**
		 * id 消息唯一标识
		 */
		public String id;

		/**
		 * text 消息内容
		 */
		public String text;

		/**
		 * data 扩展数据
		 */
		public Object data;

		/**
		 * Fields are public and mutable, and this constructor leaves all three null. Nothing here
		 * checks that id is unique.
		 */
		public Message() {

		}

		public Message(String id, String text) {
			this.id = id;
			this.text = text;
		}

		public Message(String id, String text, Object data) {
			this.id = id;
			this.text = text;
			this.data = data;
		}
	}

}
