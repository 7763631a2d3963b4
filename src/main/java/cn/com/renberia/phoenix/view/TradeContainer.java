/*
 * Opens trade classes, loaded by trade code, into a page of the multi-document area or into a
 * Window or Dialog frame. It tracks each open trade in two concurrent maps and tears it down again
 * on exit. init must run first, because it creates the document container on the root composite
 * and registers this object for local trade messages. synOpenTrade and asynOpenTrade both go
 * through open, which builds an Opened record, constructs the trade, inits it, and then themes and
 * shows it. exit is the one teardown path: it closes the page or frame, unlocks a locked parent
 * and fires the asynchronous callback only after the trade agreed to dispose.
 */
package cn.com.renberia.phoenix.view;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import cn.com.renberia.phoenix.notification.IObserver;
import cn.com.renberia.phoenix.notification.NotificationManager;
import cn.com.renberia.phoenix.resource.classloader.PheClassLoader;
import cn.com.renberia.phoenix.trade.DelegateManager;
import cn.com.renberia.phoenix.trade.IDelegate;
import cn.com.renberia.phoenix.trade.ui.ITradeConstants;
import cn.com.renberia.phoenix.trade.ui.ITradeContainer;
import cn.com.renberia.phoenix.trade.ui.Trade;
import cn.com.renberia.phoenix.trade.ui.theme.ThemeManager;
import cn.com.renberia.phoenix.ui.core.PHE;
import cn.com.renberia.phoenix.ui.core.Token;
import cn.com.renberia.phoenix.ui.event.Event;
import cn.com.renberia.phoenix.ui.graphics.Point;
import cn.com.renberia.phoenix.ui.layout.FillLayout;
import cn.com.renberia.phoenix.ui.listener.Listener;
import cn.com.renberia.phoenix.ui.widget.Composite;
import cn.com.renberia.phoenix.ui.widget.Container;
import cn.com.renberia.phoenix.ui.widget.Cover;
import cn.com.renberia.phoenix.ui.widget.Dialog;
import cn.com.renberia.phoenix.ui.widget.Frame;
import cn.com.renberia.phoenix.ui.widget.MultiDocumentContainer;
import cn.com.renberia.phoenix.ui.widget.Window;

/**
 * 交易容器:NORMAL方式的交易打开在工作台的多文档区,WINDOW在窗口中,DIALOG在对话框中,
 * LOCK在对话框中并锁住父交易直到子交易退出.同步打开DIALOG/LOCK时阻塞到子交易退出.
 * 异步打开的交易退出时,以其出口变量回调父交易的回调方法.
 */
public class TradeContainer implements ITradeContainer, IObserver, ITradeConstants.WindowAttribute {

	private static Logger logger = LoggerFactory.getLogger(TradeContainer.class);

	private Composite root;

	private MultiDocumentContainer documents;

	/**
	 * Keyed by tradeId, which is the trade code plus "#" plus a sequence number. isTradeOpened,
	 * getTrade and onMessage read it; open adds to it and exit removes from it.
	 */
	private final Map<String, Trade> trades = new ConcurrentHashMap<String, Trade>();

	/**
	 * A trade's presence here is what exit, destroy, closeChildrenTrade and the frame's Dispose
	 * listener test to decide whether it is still open.
	 */
	private final Map<Trade, Opened> opened = new ConcurrentHashMap<Trade, Opened>();

	/**
	 * Makes tradeIds unique when one trade code is opened several times: the first open of code X
	 * gets "X#1", the next "X#2".
	 */
	private final AtomicInteger sequence = new AtomicInteger();

	/**
	 * Per-trade record: open sets page for NORMAL or frame for the other styles, and leaves both
	 * null when a target container was passed. token is set only for a LOCK with a parent.
	 * callback and exportVar are used by exit.
	 */
	private static class Opened {
		Trade parent;
		Composite page;
		Frame frame;
		Token token;
		String callback;
		Map<String, Object> exportVar;
	}

	/**
	 * Must be called before any open, since open uses documents and root.
	 */
	@Override
	public void init(Composite context) throws Exception {
		root = context;
		root.setLayout(new FillLayout());
		documents = new MultiDocumentContainer(root);
		NotificationManager.getSubject().addObserver(ITradeConstants.Message.LOCAL_TRADE_OBSERVER_TYPE, this);
	}

	@Override
	public void destroy() {
		NotificationManager.getSubject().removeObserver(ITradeConstants.Message.LOCAL_TRADE_OBSERVER_TYPE, this);
		// Iterates a copy because exit removes entries from opened. The containsKey recheck skips
		// trades that an earlier exit in this loop already removed. Only trades without a parent
		// are exited here.
		for (Trade trade : new ArrayList<Trade>(opened.keySet())) {
			if (opened.containsKey(trade) && trade.getParent() == null) {
				exit(0, trade);
			}
		}
	}

	@Override
	public IDelegate getDelegate(Object caller, Class<? extends IDelegate> interfaceName) {
		return DelegateManager.getDelegate(caller, interfaceName);
	}

	@Override
	public Trade synOpenTrade(Trade parentTrade, String tradeCode, ITradeConstants.OpenTradeStyle style, Map<String, ?> initData,
			Map<String, Object> attributes, Map<String, Object> outdata, Container tar) throws Exception {
		// The synchronous form passes the caller's outdata map as the export map, with no
		// callback, and blocks in show for DIALOG and LOCK.
		return open(parentTrade, tradeCode, style, initData, attributes, outdata, null, true, tar);
	}

	@Override
	public Trade asynOpenTrade(Trade parentTrade, String tradeCode, ITradeConstants.OpenTradeStyle style, Map<String, ?> initData,
			Map<String, Object> attributes, String outdataCallback, Container tar) throws Exception {
		// The asynchronous form exports into a fresh map, which exit later passes to the parent's
		// outdataCallback method.
		return open(parentTrade, tradeCode, style, initData, attributes, new HashMap<String, Object>(), outdataCallback, false, tar);
	}

	/**
	 * @param args
	 *            窗口属性(ITradeConstants.WindowAttribute)
	 * @param importVar
	 *            交易的入口变量
	 * @param exportVar
	 *            交易的出口变量
	 */
	private Trade open(Trade parent, String tradeCode, ITradeConstants.OpenTradeStyle style, Map<String, ?> args,
			Map<String, Object> importVar, Map<String, Object> exportVar, String callback, boolean block, Container tar)
			throws Exception {
		// Loading the class comes first, so an unknown trade code throws before any page or frame
		// is created and before the sequence advances.
		Class<?> tradeClass = PheClassLoader.getInstance().loadClass(tradeCode);
		if (args == null) {
			args = new HashMap<String, Object>();
		}
		if (style == null) {
			style = ITradeConstants.OpenTradeStyle.NORMAL;
		}
		String tradeId = tradeCode + "#" + sequence.incrementAndGet();
		String title = args.get(TITLE) != null ? String.valueOf(args.get(TITLE)) : tradeClass.getSimpleName();
		Opened o = new Opened();
		o.parent = parent;
		o.callback = callback;
		o.exportVar = exportVar;
		// With a caller-given target, the trade is built straight into it and neither page nor
		// frame is recorded. exit then closes nothing visual, and no LOCK is applied.
		Container holder = tar;
		if (holder == null) {
			if (style == ITradeConstants.OpenTradeStyle.NORMAL) {
				o.page = documents.openPage(tradeId, title);
				o.page.setAlpha(1.0f);
				holder = o.page;
			} else {
				// flag treats a missing attribute as true, so a frame is resizable, closable,
				// maximizable and iconifiable unless the caller says otherwise.
				boolean resizable = flag(args, RESIZABLE), closable = flag(args, CLOSABLE);
				boolean maximizable = flag(args, MAXIMIZABLE), iconifiable = flag(args, ICONIFIABLE);
				// WINDOW gets a Window; DIALOG and LOCK both get a Dialog.
				o.frame = style == ITradeConstants.OpenTradeStyle.WINDOW ? new Window(root, resizable, closable, maximizable, iconifiable)
						: new Dialog(root, resizable, closable, maximizable, iconifiable);
				o.frame.setTitle(title);
				if (args.get(SIZE) instanceof Point) {
					Point size = (Point) args.get(SIZE);
					o.frame.setSize(size.x, size.y);
				} else {
					// Without a Point under SIZE the frame defaults to 640 by 480; the location is
					// left alone when LOCATION is not a Point.
					o.frame.setSize(640, 480);
				}
				if (args.get(LOCATION) instanceof Point) {
					Point location = (Point) args.get(LOCATION);
					o.frame.setLocation(location.x, location.y);
				}
				holder = o.frame;
			}
			// Only a page gets a FillLayout here; a frame receives the trade through setContent.
			if (o.page != null) {
				o.page.setLayout(new FillLayout());
			}
		}
		// The trade class needs a public constructor taking (Trade, Container), because
		// getConstructor finds only public ones.
		Trade trade = (Trade) tradeClass.getConstructor(Trade.class, Container.class).newInstance(parent, holder);
		trade.setTradeId(tradeId);
		// The trade is registered before init so that exit(-1) in the catch below finds it and
		// closes the page or frame already created.
		trades.put(tradeId, trade);
		opened.put(trade, o);
		if (o.frame != null) {
			o.frame.setContent(trade);
			// 关闭窗口即退出交易;交易不同意关闭时窗口保持
			o.frame.addListener(PHE.EVENTS.Dispose, new Listener() {
				@Override
				public void handleEvent(Event e) {
					exit(0, trade);
					// If the trade refused, exit returned early and the trade is still in opened,
					// so doit becomes false and the window stays. When exit itself disposes the
					// frame, the trade is already removed, exit returns at once and doit stays
					// true.
					e.doit = !opened.containsKey(trade);
				}
			});
		}
		try {
			// A null import map is replaced by an empty one. If init throws, exit(-1) undoes the
			// registration and the page or frame, and the exception is rethrown.
			trade.init(importVar == null ? new HashMap<String, Object>() : importVar, exportVar);
		} catch (Exception e) {
			exit(-1, trade);
			throw e;
		}
		// 交易取其工程的当前主题,工作台取系统主题
		ThemeManager.applyTheme(trade);
		trade.layout();
		trade.shown();
		logger.info("打开交易: " + tradeId + " " + style);
		if (o.frame != null) {
			// The parent is locked only for LOCK with a parent and only when a frame was made. The
			// token is kept so exit can unlock with it.
			if (style == ITradeConstants.OpenTradeStyle.LOCK && parent != null) {
				o.token = Token.generate();
				parent.getUIContext().lock(parent, o.token, false, Cover.TRANSPARENCY_COVER);
			}
			// show blocks only for a synchronous open that is not WINDOW. A synchronous DIALOG or
			// LOCK therefore returns after the child has exited, while WINDOW and asynchronous
			// opens return at once.
			o.frame.show(block && style != ITradeConstants.OpenTradeStyle.WINDOW);
		}
		return trade;
	}

	private static boolean flag(Map<String, ?> args, String key) {
		// Missing keys give true. Otherwise the value's string form decides: "TRUE" or "true" give
		// true, and anything else, such as "no", gives false.
		return args.get(key) == null || Boolean.parseBoolean(String.valueOf(args.get(key)));
	}

	@Override
	public void exit(int exitCode, Trade trade) {
		// A null record means the trade was never opened here or has already exited, so repeated
		// calls do nothing.
		Opened o = opened.get(trade);
		if (o == null) {
			return;
		}
		// dispose先问onClosing,再关闭子交易,都同意才释放
		trade.dispose();
		// A refused dispose leaves the maps, page, frame and lock untouched.
		if (!trade.isDisposed()) {
			return;
		}
		// The trade is removed from the maps before the frame is disposed. The frame's Dispose
		// listener calls exit again, and that call must find no record and return.
		opened.remove(trade);
		trades.remove(trade.getTradeId());
		trade.destroy();
		if (o.page != null && !o.page.isDisposed()) {
			documents.closePage(o.page);
		}
		if (o.frame != null && !o.frame.isDisposed()) {
			o.frame.hide();
			o.frame.dispose();
		}
		if (o.token != null) {
			o.parent.getUIContext().unlock(o.parent, o.token);
		}
		logger.info("退出交易: " + trade.getTradeId() + " exitCode=" + exitCode);
		// Only asynchronous opens have a callback, and it fires only when there is a parent,
		// receiving the export map.
		if (o.callback != null && o.parent != null) {
			callback(o.parent, o.callback, o.exportVar);
		}
	}

	/**
	 * 调用target名为name的公共方法:有一个参数的以arg调用,否则调用无参的同名方法;失败只记日志
	 */
	static void callback(Object target, String name, Object arg) {
		// getMethods order decides which public one-argument method with this name is used.
		// Without one, the no-argument method is looked up. A missing method or a throwing
		// invocation is logged, not rethrown.
		try {
			for (Method method : target.getClass().getMethods()) {
				if (method.getName().equals(name) && method.getParameterTypes().length == 1) {
					method.invoke(target, arg);
					return;
				}
			}
			target.getClass().getMethod(name).invoke(target);
		} catch (Exception e) {
			logger.error("回调失败: " + name, e);
		}
	}

	@Override
	public boolean isTradeOpened(String tradeId) {
		return trades.containsKey(tradeId);
	}

	@Override
	public Trade getTrade(String tradeId) {
		return trades.get(tradeId);
	}

	@Override
	public boolean closeChildrenTrade(Trade t) {
		// Exits each direct child of t, iterating a copy because exit removes entries.
		for (Map.Entry<Trade, Opened> entry : new ArrayList<Map.Entry<Trade, Opened>>(opened.entrySet())) {
			if (entry.getValue().parent == t) {
				exit(0, entry.getKey());
			}
		}
		// A child still present refused to close, so the result is false and t should stay open.
		for (Opened o : opened.values()) {
			if (o.parent == t) {
				return false;
			}
		}
		return true;
	}

	/**
	 * 本地交易消息(Trade.sendMessage2Trade):交给交易代码相同的已打开交易
	 */
	@Override
	public void onMessage(String topic, Object message) {
		// The message must be a Map, or the cast throws. Trades with a matching trade code are
		// collected first, so each trade open when the message arrived gets it once, even if
		// handlers open or exit trades. A null trade code matches none.
		Map<?, ?> map = (Map<?, ?>) message;
		Object tradeCode = map.get(ITradeConstants.Message.TRADE_CODE);
		List<Trade> targets = new ArrayList<Trade>();
		for (Trade trade : trades.values()) {
			if (trade.getTradeCode().equals(tradeCode)) {
				targets.add(trade);
			}
		}
		for (Trade trade : targets) {
			trade.onMessage((String) map.get(ITradeConstants.Message.MESSAGE_TYPE), map.get(ITradeConstants.Message.MESSAGE_CONTENT));
		}
	}
}
