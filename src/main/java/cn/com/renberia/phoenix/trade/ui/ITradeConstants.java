/*
 * Groups the trade UI's shared constants as nested types: attribute and window keys, message field
 * names, post-check result markers and option dialog button codes. It also holds two enums, one
 * for the ways a trade can be opened and one for events that pair an id with a handler name.
 */
package cn.com.renberia.phoenix.trade.ui;

/**
 * 常量类。<br>
 * 
 */
public interface ITradeConstants {

	/**
	 * 定义的常用属性。<br>
	 */
	public interface CommonAttribute {
		/**
		 * 透明。<br>
		 */
		String ALPHA = "alpha";
	}
	
	/**
	 * 可打开交易的方式。<br>
	 * 
	 * NORMAL：父子关系<br>
	 * WINDOW：窗口，无父子关系，但是仍然可以接收父交易传来的数据<br>
	 * DIALOG：模式窗口<br>
	 */
	public enum OpenTradeStyle {
		/**
		 * Ordinals run NORMAL 0, WINDOW 1, DIALOG 2 and LOCK 3, so reordering these changes any
		 * stored ordinal.
		 */
		NORMAL, WINDOW, DIALOG, LOCK;
	}
	
	/**
	 * 定义事件常量。<br>
	 *<br>
	 */
	enum EVENTS {

        /**
         * The id is set by hand rather than taken from the ordinal, so a new event needs its own
         * distinct id beside its handler text.
         */
        RightClick(0, "onRightClick");

        private final int id;
        private final String  text;

        private EVENTS( int id, String text ) {
            this.id=id;
             this.text=text;
       }
       public int id() {
           return this.id;
       }
       public String text() {
           return this.text;
       }

	}

	/**
	 * 定义其他窗体属性
	 */
	public interface WindowAttribute {
		String TITLE = "title";
		String TITLE_IMAGE = "titleImage";
		String LOCATION = "location";
		String SIZE = "size";
		String RESIZABLE = "resizable";
		String CLOSABLE = "closable";
		String MAXIMIZABLE = "maximizable";
		String ICONIFIABLE = "iconifiable";
		String TITLE_DISPLAY = "titleDisplay";//boolean
	}

	/**
	 * 消息常量类，处理后台交易消息机制。<br>
	 * 
	 */
	public interface Message {

		// 本地（本端Agent）交易观察者消息类型
		String LOCAL_TRADE_OBSERVER_TYPE = "localTradeObserver";

		// 远程（远端Agent）交易观察者消息类型
		String REMOTE_TRADE_OBSERVER_TYPE = "remoteTradeObserver";

		// 消息接收ID
		String RECEIVER_ID = "destination";

		// 交易实例ID
		String TRADE_ID = "tradeId";

		// 交易代码
		String TRADE_CODE = "tradeCode";

		// 消息类型
		String MESSAGE_TYPE = "messageType";

		// 消息内容
		String MESSAGE_CONTENT = "messageContent";

		// 要自动执行的类，类必须实现 IServerRun 接口
		String CLASS_NAME = "className";

		// 要自动执行的方法
		String METHOD = "method";

		// 要自动执行的方法的参数
		String METHOD_PARAMS = "methodParams";

	}

	public interface VerifyResult {
		String POST_CHECK_FALSE = "postCheckFalse";
		String POST_CHECK_TRUE = "postCheckTrue";
	}
	
	/**
	 * YES and NO are 0 and 1, while CLOSE uses -1 so it never clashes with either button.
	 */
	public interface OptionDialogSelectionButton
	{
		public static final int	YES		= 0;
		public static final int	NO		= 1;
		public static final int	CLOSE	= -1;
	}
}
