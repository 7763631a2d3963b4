/*
 * Provides application-wide UI services rather than a widget: it never creates or disposes a
 * native object and serves everything through command. The constructor hooks the shared
 * PheEventDispatcher into the AWT toolkit for key and mouse events, registers per-component key
 * and mouse filters on it, and adds a second listener that stamps lastActionTime on any input.
 * Commands then run tasks on the Swing event thread, delegate locking to PheLockManager, open and
 * close covers, set focus traversal keys, and report screen geometry, idle time, focus owner and
 * string width. They also hold back key events in PheEventQueue and snapshot controls to encoded
 * images.
 */
package cn.com.renberia.phoenix.ui.swing.adapter;

import cn.com.renberia.phoenix.ui.binder.IBinderContext;
import cn.com.renberia.phoenix.ui.core.MObject;
import cn.com.renberia.phoenix.ui.core.PHE;
import cn.com.renberia.phoenix.ui.core.Token;
import cn.com.renberia.phoenix.ui.graphics.Rectangle;
import cn.com.renberia.phoenix.ui.policy.FocusTraversalPolicy;
import cn.com.renberia.phoenix.ui.resource.Color;
import cn.com.renberia.phoenix.ui.resource.Image;
import cn.com.renberia.phoenix.ui.swing.IBinderAdapter;
import cn.com.renberia.phoenix.ui.swing.convertor.ImageIconConvert;
import cn.com.renberia.phoenix.ui.swing.custom.base.IControl;
import cn.com.renberia.phoenix.ui.swing.custom.gui.PheCover;
import cn.com.renberia.phoenix.ui.swing.filter.PheEventDispatcher;
import cn.com.renberia.phoenix.ui.swing.filter.action.AvariceComponentMouseFilter;
import cn.com.renberia.phoenix.ui.swing.filter.action.ButtonComponentKeyFilter;
import cn.com.renberia.phoenix.ui.swing.filter.action.ComboBoxComponentKeyFilter;
import cn.com.renberia.phoenix.ui.swing.filter.action.CoverComponentMouseFilter;
import cn.com.renberia.phoenix.ui.swing.filter.action.JRootPaneComponentKeyFilter;
import cn.com.renberia.phoenix.ui.swing.filter.action.ListComponentKeyFilter;
import cn.com.renberia.phoenix.ui.swing.filter.action.TableComponentKeyFilter;
import cn.com.renberia.phoenix.ui.swing.filter.action.TableComponentMouseFilter;
import cn.com.renberia.phoenix.ui.swing.filter.action.TextComponentKeyFilter;
import cn.com.renberia.phoenix.ui.swing.filter.action.TreeComponentKeyFilter;
import cn.com.renberia.phoenix.ui.swing.filter.action.VtTerminalComponentKeyFilter;
import cn.com.renberia.phoenix.ui.swing.util.PheEventQueue;
import cn.com.renberia.phoenix.ui.swing.util.PheGlobalFocusManager;
import cn.com.renberia.phoenix.ui.swing.util.PheLockManager;
import cn.com.renberia.phoenix.ui.swing.util.PheUIUtil;
import cn.com.renberia.phoenix.ui.widget.Control;
import cn.com.renberia.phoenix.ui.widget.Cover;

import java.awt.AWTEvent;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.GraphicsEnvironment;
import java.awt.Insets;
import java.awt.Toolkit;
import java.awt.event.AWTEventListener;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;

import javax.imageio.ImageIO;
import javax.swing.ImageIcon;
import javax.swing.JComponent;
import javax.swing.JRootPane;
import javax.swing.SwingUtilities;

public class UIContextBinderAdapter implements IBinderAdapter {

	/**
	 * Shared lock manager singleton; lock, unlock and checkLockState delegate to it.
	 */
	private PheLockManager lockManager;

	/**
	 * Shared dispatcher singleton that receives toolkit key and mouse events and holds the filters
	 * and traversal keys set by this adapter.
	 */
	private PheEventDispatcher eventDispatcher;

	/**
	 * 上一次键盘/鼠标操作的时间。
	 */
	private long lastActionTime;

	public UIContextBinderAdapter() {
		lockManager = PheLockManager.getInstance();
		eventDispatcher = PheEventDispatcher.getInstance();

		Toolkit toolkit = Toolkit.getDefaultToolkit();

		// Removing first makes the dispatcher's registration start fresh with exactly the key and
		// mouse mask below, whatever an earlier construction registered.
		toolkit.removeAWTEventListener(eventDispatcher);
		toolkit.addAWTEventListener(eventDispatcher, AWTEvent.KEY_EVENT_MASK | AWTEvent.MOUSE_EVENT_MASK);

		// 注册按键过滤器
		registerKeyFilter();

		// 注册鼠标过滤器
		registerMouseFilter();

		// 注册AWTEventListener，用于检测键盘、鼠标是否有操作
		AWTEventListener listener = new AWTEventListener() {
			public void eventDispatched(AWTEvent event) {
				// Runs for every mouse, motion, key and wheel event, so GET_LAST_ACTION_TIME
				// reports the latest user input unless SET_LAST_ACTION_TIME overwrote it since.
				lastActionTime = System.currentTimeMillis();
			}
		};
		toolkit.addAWTEventListener(listener, AWTEvent.MOUSE_EVENT_MASK | AWTEvent.MOUSE_MOTION_EVENT_MASK | AWTEvent.KEY_EVENT_MASK | AWTEvent.MOUSE_WHEEL_EVENT_MASK);
	}

	/**
	 *注册鼠标过滤器
	 */
	private void registerMouseFilter () {

		eventDispatcher.addMouseFilter(new TableComponentMouseFilter());

		eventDispatcher.addMouseFilter(new AvariceComponentMouseFilter());

		eventDispatcher.addMouseFilter(new CoverComponentMouseFilter());
	}

	/**
	 * 注册按键过滤器
	 */
	private void registerKeyFilter() {

		// 注册按键过滤器
		String actionCode = "ARROW_RIGHT,ARROW_DOWN,ARROW_LEFT,ARROW_UP,ENTER,TAB";
		// Each filter is registered with a comma-separated list of key action names it receives;
		// only the text filter takes TAB, the button filter only ENTER, and the list filter only
		// the vertical arrows with ENTER.
		eventDispatcher.addKeyFilter(new TextComponentKeyFilter(), actionCode);

		// 注册按键过滤器
		actionCode = "ENTER";
		eventDispatcher.addKeyFilter(new ButtonComponentKeyFilter(), actionCode);

		//注册JComboBox按键过滤器(comboBox获取上下左右键)
		actionCode = "ARROW_RIGHT,ARROW_LEFT,ARROW_DOWN,ARROW_UP,ENTER";
		eventDispatcher.addKeyFilter(new ComboBoxComponentKeyFilter(), actionCode);

		// 注册按键过滤器
		actionCode = "ARROW_DOWN,ARROW_UP,ENTER";
		eventDispatcher.addKeyFilter(new ListComponentKeyFilter(), actionCode);

		// 注册按键过滤器
		actionCode = "ARROW_RIGHT,ARROW_DOWN,ARROW_LEFT,ARROW_UP,ENTER";
		eventDispatcher.addKeyFilter(new JRootPaneComponentKeyFilter(), actionCode);

		// 注册表格组件
		actionCode = "ARROW_RIGHT,ARROW_DOWN,ARROW_LEFT,ARROW_UP,ENTER";
		eventDispatcher.addKeyFilter(new TableComponentKeyFilter(), actionCode);

		//注册树组件
		actionCode = "ARROW_RIGHT,ARROW_DOWN,ARROW_LEFT,ARROW_UP,ENTER";
		eventDispatcher.addKeyFilter(new TreeComponentKeyFilter(), actionCode);

		//注册VTcanvas按键过滤器
		actionCode = "ARROW_RIGHT,ARROW_DOWN,ARROW_LEFT,ARROW_UP,ENTER";
		eventDispatcher.addKeyFilter(new VtTerminalComponentKeyFilter(), actionCode);
	}

	/**
	 * The context adapter has no native object of its own, so it reports itself never disposed,
	 * creates nothing and refuses disposal.
	 */
	public boolean isDisposed(MObject mControl, IBinderContext context) {
		return false;
	}

	public Object create(MObject container, MObject mControl, Object[] args,
			IBinderContext context) {
		return null;
	}

	public boolean dispose(MObject mControl, IBinderContext context) {
		return false;
	}

	public Object command(MObject mControl, Object command, Object[] args,
			IBinderContext context) {
		try {
			if (command.equals(PHE.ACTIONS.SYNCHRONIZE_EXECUTE)) { // 同步执行UI任务

				// invokeAndWait cannot be called from the event dispatch thread itself, so on that
				// thread the task runs inline; either way the caller gets control back only after
				// the task finished.
				if (!SwingUtilities.isEventDispatchThread()) {
					SwingUtilities.invokeAndWait((Runnable)args[0]);
				} else {
					Runnable runnable = (Runnable) args[0];
					runnable.run();
				}
				return true;
			} else if (command.equals(PHE.ACTIONS.ASYNCHRONIZE_EXECUTE)) { // 异步执行UI任务
				// Queues the task and returns at once without waiting for it.
				SwingUtilities.invokeLater((Runnable)args[0]);
				return true;
			} else if (command.equals(PHE.ACTIONS.LOCK)) { // 上锁

				// Lock and unlock fall through to the final null return; their arguments are the
				// target, token, block flag and cover.
				this.lock((MObject)args[0], (Token)args[1], (Boolean)args[2], (Cover)args[3], context);

			} else if (command.equals(PHE.ACTIONS.UNLOCK)) { // 解锁

				this.unlock((MObject)args[0], (Token)args[1], context);

			}  else if (command.equals(PHE.ACTIONS.CHECK_LOCK_STATE)) {

				return this.checkLockState((MObject)args[0], (Token)args[1]);//是否上锁

			} else if (command.equals(PHE.ACTIONS.ADD_COVER)) { //添加遮罩

				Control control = (Control) args[0];
				Cover cover = (Cover) args[1];

				Color color = cover.getFaceColor();
				// A missing face color falls back to black; the color carries no alpha because the
				// cover's transparency is passed separately as its alpha value.
				int r = 0, g = 0, b = 0;
				if (color != null) {
					r = color.getRed();
					g = color.getGreen();
					b = color.getBlue();
				}
				java.awt.Color faceColor = new java.awt.Color(r, g, b);

				ImageIconConvert convert = new ImageIconConvert();
				Image image = cover.getImage();
				ImageIcon icon = null;
				if (image != null) {
					icon = convert.m2u(image);
				}
				float alpha = cover.getAlpha();

				PheCover pheCover =
					PheCover.open(
							(java.awt.Component)control.mNativeObject(),
							faceColor, alpha, icon);

				// The cover is remembered under this data key so REMOVE_COVER can find and close
				// the same instance, after which the key is cleared.
				control.setData("PHE.ACTIONS.ADD_COVER", pheCover);
			} else if (command.equals(PHE.ACTIONS.REMOVE_COVER)){//移除遮罩

				Control control = (Control) args[0];
				PheCover pheCover = (PheCover) control.getData("PHE.ACTIONS.ADD_COVER");
				PheCover.close(pheCover);

				control.setData("PHE.ACTIONS.ADD_COVER", null);

			} else if (command.equals(PHE.ACTIONS.SET_FOCUS_TRAVERSAL_POLICY)) { // 设置焦点遍历按键

				FocusTraversalPolicy policy = (FocusTraversalPolicy)args[0];
				FocusTraversalPolicy.TraverslDirection direction = policy.getDirection();

				// Any direction other than FORWARD, including none, sets the backward traversal
				// keys.
				if (FocusTraversalPolicy.TraverslDirection.FORWARD.equals(direction)) {
					eventDispatcher.setForwardTraveraslKeys(policy.getKeys());
				} else {
					eventDispatcher.setBackwardTraveraslKeys(policy.getKeys());
				}

			} else if (command.equals(PHE.ACTIONS.GET_SCREEN_AREA)) { // 屏幕区域

				return getScreenArea();
			} else if (command.equals(PHE.ACTIONS.GET_CLIENT_AREA)) { // 可用区域

				return getClientArea();
			} else if (command.equals(PHE.ACTIONS.GET_ROOT_WINDOW_AREA)) { // 根窗口区域

				Control control = (Control) args[0];
				return getRootWindowArea(control);
			} else if (command.equals(PHE.ACTIONS.SET_LAST_ACTION_TIME)) {

				this.lastActionTime = ((Long)args[0]).longValue();

			} else if (command.equals(PHE.ACTIONS.GET_LAST_ACTION_TIME)) {

				return this.lastActionTime;

			} else if (command.equals(PHE.ACTIONS.ENQUEUE_KEY_EVENTS)) { // 暂存按键事件

				// Holding, releasing and discarding buffered key events each pass a Long time to
				// the PheEventQueue singleton.
				long time = ((Long)args[0]).longValue();
				PheEventQueue.getInstance().enqueueKeyEvents(time);

			} else if (command.equals(PHE.ACTIONS.DEQUEUE_KEY_EVENTS)) { // 释放暂存的按键事件

				long time = ((Long)args[0]).longValue();
				PheEventQueue.getInstance().dequeueKeyEvents(time);

			} else if (command.equals(PHE.ACTIONS.DISCARD_KEY_EVENTS)) { // 丢弃暂存的按键事件

				long time = ((Long)args[0]).longValue();
				PheEventQueue.getInstance().discardKeyEvents(time);

			} else if (command.equals(PHE.ACTIONS.COPY_DISPLAY_CONTENT)) { // 截取控件图像

				Control control = (Control) args[0];
				// mark 0 means args 2 and 3 give an Integer target width and height and args 4 the
				// format; any other mark means args 2 is a Double scale ratio and args 3 the
				// format; a null format keeps PNG.
				int mark = ((Integer)args[1]).intValue();
				String expectedFormat = "PNG";
				java.awt.Component component = (java.awt.Component) control.mNativeObject();
				BufferedImage bufferedImage = PheUIUtil.copyDisplayContent(component);
				// A control that cannot be captured yields null instead of an image.
				if (bufferedImage == null) {
					return null;
				}

				if (mark == 0) { // 矫正尺寸
					int expectWidth = ((Integer)args[2]).intValue();
					int expectHeight = ((Integer)args[3]).intValue();
					expectedFormat = (String)args[4] == null ? expectedFormat : (String)args[4];
					// -1 keeps that side's captured size and the image is stretched, not kept in
					// proportion: a 200x100 capture with width -1 and height 50 becomes 200x50.
					// When both are -1 the capture is used unchanged.
					if (expectWidth != -1 || expectHeight != -1) {
						expectWidth = expectWidth == -1 ? bufferedImage.getWidth() : expectWidth;
						expectHeight = expectHeight == -1 ? bufferedImage.getHeight() : expectHeight;
						// JPEG names get an RGB image because JPEG cannot store an alpha channel;
						// every other format keeps ARGB.
						BufferedImage newBufferedImage = new BufferedImage(expectWidth, expectHeight, expectedFormat.matches("(?i)jpe?g") ? BufferedImage.TYPE_INT_RGB : BufferedImage.TYPE_INT_ARGB);
						Graphics gc = newBufferedImage.createGraphics();
						try {
							gc.drawImage(bufferedImage, 0, 0, expectWidth, expectHeight, null);
						} finally {
				        	gc.dispose();
				        }
				        bufferedImage = newBufferedImage;
					}

				} else { // 矫正缩放

					double ratio = ((Double)args[2]).doubleValue();
					expectedFormat = (String)args[3] == null ? expectedFormat : (String)args[3];
					// A ratio of zero or below, or exactly 1, leaves the capture as is.
					if (ratio > 0 && ratio != 1) {
						// Adding 0.5 before truncation rounds to the nearest pixel: a 200x100
						// capture at ratio 0.333 gives 67 (66.6+0.5=67.1) by 33 (33.3+0.5=33.8).
						int expectWidth = (int)(bufferedImage.getWidth() * ratio + 0.5);
						int expectHeight = (int)(bufferedImage.getHeight() * ratio + 0.5);
						BufferedImage newBufferedImage = new BufferedImage(expectWidth, expectHeight, expectedFormat.matches("(?i)jpe?g") ? BufferedImage.TYPE_INT_RGB : BufferedImage.TYPE_INT_ARGB);
						Graphics gc = newBufferedImage.createGraphics();
						try {
							gc.drawImage(bufferedImage, 0, 0, expectWidth, expectHeight, null);
						} finally {
				        	gc.dispose();
				        }
				        bufferedImage = newBufferedImage;
					}
				}
				ByteArrayOutputStream output = new ByteArrayOutputStream();
				// The encoded bytes are returned together with their format name as a model Image.
				ImageIO.write(bufferedImage, expectedFormat, output);
				return new Image(output.toByteArray(), expectedFormat);
			} else if (command.equals(PHE.ACTIONS.COMPUTER_STRING_WIDTH)) { // 计算字符串宽度
				JComponent comp = (JComponent)((Control)args[1]).mNativeObject();
				// Width is measured with the component's current font, so it matches how that
				// control would draw the text; args 0 is the string and args 1 the control.
				Font font = comp.getFont();
				FontMetrics fm = comp.getFontMetrics(font);
				return SwingUtilities.computeStringWidth(fm, (String)args[0]);

			} else if (command.equals(PHE.ACTIONS.GLOBAL_FOCUSOWNER)) { // 获取焦点控件
				Component component = PheGlobalFocusManager.getInstance().getGlobalFocusOwner();
				// Only focus owners that implement IControl map back to a model control; any other
				// focused component, or none, gives null.
				if (!(component instanceof IControl)) {
					return null;
				}

				return ((IControl)component).mControl();
			}

			// Unknown commands, and those that only change state, return null.
			return null;
		} catch (Exception e) {
			// Any failure, including checked exceptions from invokeAndWait and image writing, is
			// printed and rethrown unchecked.
			e.printStackTrace();
			throw new RuntimeException(e);
		}
	}

	/**
	 * These three hooks are protected so subclasses can change lock handling; by default they pass
	 * straight to the lock manager.
	 */
	protected boolean checkLockState(MObject mControl, Token token) {
		return lockManager.checkLockState(mControl, token);
	}

	protected void lock(MObject mControl, Token token, boolean block, Cover cover, IBinderContext context)
	{
		lockManager.lock(mControl, token, block,  cover,  context);
	}

	protected void unlock(MObject mControl, Token token, IBinderContext context) {
		lockManager.unlock(mControl, token, context);
	}

	/**
     * Gets the screen area
     * @return screen area
     */
    public Rectangle getScreenArea() {
        // Uses the toolkit's full screen size with origin 0,0, without subtracting screen insets.
        Dimension scrSize = Toolkit.getDefaultToolkit().getScreenSize();
        return new Rectangle(0, 0, scrSize.width, scrSize.height);
    }

    /**
     * Gets the usable screen area. This takes the screen insets into consideration
     * @return screen area
     */
    public Rectangle getClientArea() {
        Dimension scrSize = Toolkit.getDefaultToolkit().getScreenSize();
        Insets scrInsets = Toolkit.getDefaultToolkit().getScreenInsets(
            GraphicsEnvironment.getLocalGraphicsEnvironment()
            .getDefaultScreenDevice().getDefaultConfiguration()
        );
        // Subtracts the default screen's insets from its size: a 1920x1080 screen with a 40-pixel
        // bottom inset gives (0, 0, 1920, 1040).
        return new Rectangle(scrInsets.left, scrInsets.top,
            scrSize.width - scrInsets.left - scrInsets.right,
            scrSize.height - scrInsets.top - scrInsets.bottom
        );
    }

    public Rectangle getRootWindowArea(Control control)
    {
    	java.awt.Component component = (java.awt.Component) control.mNativeObject();
    	JRootPane root = SwingUtilities.getRootPane(component);
    	// getBounds is relative to the root pane's parent, so x and y are not screen coordinates.
    	java.awt.Rectangle rec = root.getBounds();
    	return new Rectangle(rec.x, rec.y, rec.width, rec.height);
    }
}
