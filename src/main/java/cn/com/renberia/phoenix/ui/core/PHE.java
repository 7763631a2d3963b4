/*
 * Gathers the constants shared across the UI core under one interface. EVENTS pairs an event
 * number with a text name. ACTIONS numbers the requests. MCLASSES builds a tree of MClass kinds.
 * ATTRIBUTES holds attribute key strings. The remaining groups hold modifier and mouse-button bit
 * masks, layout positions and key codes. The only methods are EVENTS' id() and text(). Most other
 * members are compile-time constants; the MClass objects and six Object-typed action codes are
 * instead created when their interface is first initialized. The groups use separate number
 * spaces, so equal numbers from two groups mean unrelated things.
 */
package cn.com.renberia.phoenix.ui.core;

/**
 * PHE declares no methods, only nested types. Those nested interfaces and the enum are implicitly
 * public and static. A class that implements PHE inherits the member types and can write
 * EVENTS.Paint or ACTIONS.CLEAR without the PHE prefix.
 */
public interface PHE {
	
	/**
	 * Each event pairs a numeric id with a text name, both fixed at declaration. Declaration order
	 * is not id order, so ordinal() and id() differ. MouseDragged is declared twelfth with id 42,
	 * which pushes Paint to ordinal 12 while its id is 11. Code that needs the event's number must
	 * call id(), never ordinal(), and values() returns declaration order, not id order.
	 */
	static public enum EVENTS {
		/**
		 * Ids run from 0 here to 42 and each value in that range is used exactly once across the
		 * 43 constants. An array of 43 slots indexed by id() therefore holds every event with no
		 * collision and no empty slot.
		 */
		None( 0, "none" ),
		KeyDown( 1, "onKeyDown" ),
		KeyUp( 2, "onKeyU" ),
		MouseDown( 3, "onMouseDown" ),
		MouseUp( 4, "onMouseUp" ),
		MouseMove( 5, "onMouseMove" ),
		MouseEnter( 6, "onMouseEnter" ),
		MouseExit( 7, "onMouseExit" ),
		MouseHover( 8, "onMouseHover" ),
		MouseClick( 9, "onMouseClick" ),
		MouseDoubleClick( 10, "onMouseDoubleClick" ),
		/**
		 * Declared here, beside the other mouse events, but numbered 42, after FocusOutBothNotEmpty,
		 * so events placed after it are shifted by one between ordinal and id.
		 */
		MouseDragged( 42, "onMouseDragged" ),
		Paint( 11, "onPaint" ),
		Move( 12, "onMove" ),
		Resize( 13, "onResize" ),
		Show( 14, "onShow" ),
		Hide( 15, "onHide" ),
		Activate( 16, "onActive" ),
		Deactivate( 17, "onDeactivate" ),
		Close( 18, "onClose" ),
		/**
		 * The text is not built from the constant name by any rule: FocusIn's text is "onFocus",
		 * FocusOut's is "onBlur" and Activate's is "onActive". Converting between a constant name
		 * and its text needs the table itself.
		 */
		FocusIn( 19, "onFocus" ),
		FocusOut( 20, "onBlur" ),
		/**
		 * These two ids, 40 and 41, are declared between FocusOut (20) and Modify (21). From
		 * Modify on, ordinal exceeds id by three: Modify has ordinal 24 and id 21, and StateChange
		 * has ordinal 42 and id 39.
		 */
		FocusOutBoth( 40, "onBlurBoth" ),
		FocusOutBothNotEmpty( 41, "onBlurBothNotEmpty" ),
		Modify( 21, "onModify" ),
		Verify( 22, "onVerify" ),
		Dispose( 23, "onDispose" ),
		Action( 24, "onAction" ),
		Selection( 25, "onSelection" ),
		/**
		 * CellClick through TableClear have texts without the "on" prefix, such as "cellClick" and
		 * "tableClear". Code that picks event texts by an "on" prefix would skip these five and
		 * PropertyChange, URLChanged and StateChange as well.
		 */
		CellClick( 26, "cellClick" ),
		TableGet( 27, "tableGet" ),
		OnLoading( 28, "onLoading" ),
		TableAdd( 29, "tableAdd" ),
		TableRemove( 30, "tableRemove" ),
		TableClear( 31, "tableClear" ),
		/**
		 * This text starts with a capital letter while OnLoading's text is "onLoading". String
		 * equality is case-sensitive, so a lookup must use the text exactly as declared.
		 */
		OnClosing( 32, "OnClosing" ),
		OnChecking( 33, "onChecking" ),
		MouseRightClick( 34, "onMouseRightClick" ),
		PropertyChange( 35, "propertyChange" ),
		Lock( 36, "onLock" ),
		UnLock( 37, "onUnLock" ),
		URLChanged( 38, "urlChanged" ),
		/**
		 * StateChange is declared last but its id is 39. The highest id, 42, belongs to
		 * MouseDragged, so the last element of values() is not the event with the largest number.
		 */
		StateChange( 39, "stateChange" );
				
		/**
		 * Fixed per constant by the declaration and independent of declaration position, so it
		 * stays stable when constants are reordered while ordinal() shifts.
		 */
		final private int	id;
		/**
		 * No two constants share a text, so the text identifies an event as uniquely as the id
		 * does.
		 */
		final private String text;
		/**
		 * Runs once per constant while the enum is initialized and stores both arguments as given,
		 * with no range or null check. Uniqueness of ids and texts rests only on the declarations
		 * above.
		 */
		private EVENTS( int id, String t )
		{
			this.id = id;
			this.text = t;
		}
		
		/**
		 * Returns the declared number, not the position. For example, MouseDragged.id() is 42
		 * while its ordinal is 11. Finding a constant from a number means comparing id() across
		 * values() or using a table keyed by id.
		 */
		public int id()
		{
			return this.id;
		}
		
		/**
		 * Returns the declared string unchanged, for example "onActive" for Activate.
		 */
		public String text()
		{
			return this.text;
		}
	}
	
	/**
	 * Plain int codes, each distinct across the interface. Some values are unused: 21, 29, 43, 83
	 * to 86, 95, 96, 154 to 159, 164, 165 and 169. A new code must avoid every value already
	 * taken. These codes share no numbering with EVENTS ids. For instance, CLOSE is 76 here while
	 * EVENTS.Close.id() is 18, and LOCK is 44 while EVENTS.Lock.id() is 36.
	 */
	static public interface ACTIONS {
		public static final int	NONE = 0;

		public static final int	SET_ATTRIBUTE = 1;

		public static final int	GET_ATTRIBUTE = 2;

		public static final int	ADD_LISTENER = 3;

		public static final int	REMOVE_LISTENER = 4;

		public static final int	ADJUST_SIZE = 5;

		public static final int	REDRAW = 6;

		public static final int	BIND_LAYOUT = 7;

		/**
		 * The name LAYOUT also belongs to the nested PHE.LAYOUT interface, to MCLASSES.LAYOUT and
		 * to ATTRIBUTES.LAYOUT. Writing ACTIONS.LAYOUT outside this interface keeps clear which
		 * one is meant.
		 */
		public static final int	LAYOUT = 8;

		public static final int	LAYOUT_ADD_CONTROL = 9;

		public static final int	LAYOUT_REMOVE_CONTROL = 10;

		public static final int	TABLE_ADD_ROW = 11;

		public static final int	TABLE_REMOVE_ROW = 12;

		public static final int	TABLE_SELECT_ROW = 13;

		public static final int	TABLE_ADD_COLUMN = 14;

		public static final int	TABLE_REMOVE_COLUMN = 15;

		public static final int	TABLE_CLEAR = 16;

		public static final int	TREE_ADD_NODE = 17;

		public static final int REGIST_HOT_KEY = 18;

		public static final int UN_REGIST_HOT_KEY = 19;

		public static final int TREE_SCROLL_PATH = 20;

		/**
		 * Numbering skips 21 between TREE_SCROLL_PATH (20) and this code.
		 */
		public static final int SYNCHRONIZE_EXECUTE = 22;

		public static final int ASYNCHRONIZE_EXECUTE = 23;
		
		public static final int ADD_BAR = 24; 
		
		public static final int ACCORDION_SET_VISIBLE_BAR = 25;
		
		public static final int MENUBAR_ADD_MENU = 26;
		
		public static final int MENU_ADD_ITEM = 27;
		
		public static final int COMBO_ADD_ITEM = 28;
		
		/**
		 * The codes 28 (COMBO_ADD_ITEM) and this 30 leave 29 unused.
		 */
		public static final int ADD_ITEM = 30;
		
		public static final int REMOVE_ITEM = 31;
		
		public static final int CLEAR = 32;
		
		public static final int SHOW = 33;
		
		public static final int HIDE = 34;
		
		public static final int OPEN_PAGE = 35;
		
		public static final int CLOSE_PAGE = 36;
		
		public static final int SWITCH_PAGE = 37;
		
		public static final int FLASHPLAYER_LOAD=38;
		
		public static final int INVOKE_FLASH_FUNCTION=39;
		
		public static final int ADD_FLASHPLAYER_LISTENER=40;
		
		public static final int REMOVE_FLASHPLAYER_LISTENER=41;
		
		/**
		 * The next code after this one is LOCK at 44, so 43 is unused.
		 */
		public static final int NAVIGATE=42;
		
		public static final int LOCK=44;
		
		public static final int UNLOCK=45;
		
		public static final int COMBO_INIT=46;
		
		public static final int MENU_ADD_SEPARATOR = 47;
		
		public static final int ADD_RADIO_ITEM = 48;
		
		public static final int REMOVE_RADIO_ITEM = 49;
		
		/**
		 * ATTRIBUTES has a String constant with the same name whose value is "expand2Level". The
		 * same clash exists for TREE_EXPAND_ALL, TREE_COLLAPSE_ALL, EXPAND, NAVIGATE and LOAD_OCX.
		 * Static-importing both interfaces would make these simple names ambiguous.
		 */
		public static final int TREE_EXPAND_TO_LV =50;
		
		public static final int TREE_EXPAND_ALL = 51;
		
		public static final int TREE_COLLAPSE_ALL = 52;
		
		public static final int ADD_INPUT_VERIFIER = 53;
		
		public static final int REMOVE_INPUT_VERIFIER = 54;
		
		public static final int FIRE_INPUT_VERIFIER = 55;
		
		public static final int SELECT_ALL = 56;
		
		public static final int EXPAND=57;
		
		public static final int COLLAPSE=58;
		
		public static final int POP_WINDOW=59;
		
		public static final int TABLE_ADD_COLUMNS = 60;
		
		public static final int TABLE_CELL_GET_CONTENT = 61;
		
		public static final int SET_DATE_LABEL_COLOR = 62;
		
		public static final int TABLE_CELL_SET_ENABLE = 63;
		
		public static final int EXECUTE_JAVASCRIPT = 64;
		
		public static final int TABLE_GET_ROW_CONTENT = 65;
		
		public static final int TABLE_CELL_SET_CONTENT = 66;
		
		public static final int CHECK_LOCK_STATE = 67;

		public static final int TABLE_SET_COLUMNS = 68;

		public static final int TABLE_CELL_SET_ATTRIBUTE = 69;
		
		public static final int TABLE_CELL_GET_ATTRIBUTE = 70;
		
		public static final int TABLE_CELL_FORE_GROUND = 71;
		
		public static final int TABLE_CELL_BACK_GROUND = 72;
		
		public static final int TREE_REMOVE_ALL = 73;
		
		public static final int TABLE_CELL_GET_ENABLE = 74;
		
		public static final int CONNECT = 75;
		
		public static final int CLOSE = 76;
		
		public static final int ADD_TRIGGER = 77;
		
		public static final int BIND = 78;
		
		public static final int COPY = 79;
		
		public static final int PASTE = 80;
		
		public static final int TREE_REMOVE_NODE = 81;
		
		public static final int TREE_GET_CHILDREN = 82;
		
		/**
		 * The codes 83 to 86 are unused between TREE_GET_CHILDREN (82) and this one.
		 */
		public static final int POLL = 87;
		
		public static final int PEEK = 88;
		
		public static final int OFFER = 89;
		
		public static final int GET = 90;
		
		public static final int PUT = 91;
		
		public static final int REMOVE = 92;
		
		public static final int SET_FOCUS_TRAVERSAL_POLICY = 93;
		
		public static final int TREE_SET_MULTI_SELECTION = 94;
		
		/**
		 * The codes 95 and 96 are unused after TREE_SET_MULTI_SELECTION (94).
		 */
		public static final int GET_SCREEN_AREA = 97;
		
		public static final int GET_CLIENT_AREA=98;

		public static final int GET_ROOT_WINDOW_AREA=99;
		//设置Control组件的最后操作时间
		public static final Object SET_LAST_ACTION_TIME=100;
		/**
		 * This code and SET_LAST_ACTION_TIME above are typed Object, so they hold boxed Integers
		 * of 101 and 100. Because they are not constant variables, callers read the field at run
		 * time instead of inlining it. They cannot serve as case labels in a switch. Comparing
		 * them with an int code needs equals or intValue(), not ==.
		 */
		public static final Object GET_LAST_ACTION_TIME=101;
		//加载OCX
		public static final int LOAD_OCX = 102;
		public static final int INVOKE = 103;

		public static final int ADD_LINE = 104;
		
		public static final int OPEN = 105;
		
		public static final int TABLE_GET_COLUMN_INDEX_BY_NAME = 106;
		
		public static final int TABLE_COLUMN_NAME = 107;
		
		public static final int ADD_COLUMN_LISTENER = 108;
		
		public static final int TREE_SET_CHECK = 109;
		
		public static final int TABLE_GET_COLUMN_VISIBLE = 110;
		
		public static final int TABLE_SET_COLUMN_VISIBLE = 111;
		
		public static final int INVOKE_WITHOUT_RETURN = 112;
		
		public static final int TABLE_COLUMN_TYPE = 113;
		
		public static final int TABLE_CELL_CHILD_CONTENT = 114;
		
		public static final int TABLE_COLUMN_TEXT = 115;
		
		public static final int ADD_EVENT_LISTENER = 116;
		
		public static final int TABLE_EXPORT_TO_EXCEL = 117;

		public static final int TABLE_IMPORT_FROM_EXCEL = 118;
		
		public static final int GET_SCREEN_CONTENT = 119;
		
		public static final int TREE_SET_NODE_TEXT = 120;
		
		public static final int TREE_SET_NODE_VALUE = 121;
		
		public static final int SET_EDITABLE = 122;
		
		public static final int TREE_SET_SELECTED = 123;
		
		public static final int TREE_CLEAR_SELECTION = 124;
		
		public static final int TREE_CLEAR_CHECK = 125;
		
		public static final int TREE_SEARCH = 126;
		
		public static final int TREE_CLEAR_SEARCH_RESULT = 127;
		
		public static final int TREE_EXPAND_LEVEL = 128;
		
		/**
		 * The codes 129 to 136 form one consecutive block of eight. The first four carry the
		 * WAITINGQUEUE_ prefix only, and the last four carry WAITINGQUEUE_QUEUE_.
		 */
		public static final int WAITINGQUEUE_addQueue= 129;
		
		public static final int WAITINGQUEUE_removeQueue = 130;
		
		public static final int WAITINGQUEUE_getQueueByIndex = 131;
		
		public static final int WAITINGQUEUE_getAllQueues = 132;
		
		public static final int WAITINGQUEUE_QUEUE_addItem = 133;
		
		public static final int WAITINGQUEUE_QUEUE_removeItem = 134;
		
		public static final int WAITINGQUEUE_QUEUE_getItemByIndex = 135;
		
		public static final int WAITINGQUEUE_QUEUE_getAllItems = 136;
		
		//拖拽表头列
		public static final int ADD_COLUMN_HEADER_LISTENER = 137;
		
		//删除拖拽列
		public static final int REMOVE_COLUMN_HEADER_LISTENER = 138;
		
		//删除列的拖拽事件监听器
		public static final int REMOVE_COLUMN_LISTENER = 139;
		
		public static final int FORCE_KEY = 140;
		
		//表格可否排序，排序方式
		public static final Object SET_SORTABLE = 141;
		
		/**
		 * Like SET_SORTABLE above, this is typed Object and holds a boxed 142. It follows the same
		 * switch and comparison limits as the other Object-typed codes.
		 */
		public static final Object SET_COLUMN_SORTABLE = 142;
		
		//重新load，用于刷新表格
		public static final int LOAD = 143;
		
		//表格可否编辑，编辑方式
		public static final int SET_COLUMN_EDITABLE = 144;
		
		//设置Window锁
		public static final int ADD_COVER = 145;
		public static final int REMOVE_COVER = 146;
		
		//转移焦点
		public static final int TRANSFER_FOCUS = 147;
		
		//得到列的元数据
		public static final Object GET_COLUMN_METADATA =148;
		
		/**
		 * Typed Object like GET_COLUMN_METADATA above, which holds a boxed 148.
		 * GET_COLUMN_METADATAS further down is a plain int of 170, so the singular and plural
		 * forms differ in type as well as value.
		 */
		public static final Object UPDATE_COLUMN_METADATA =149;
		
		public static final int TREE_GET_NODE_PATH = 150;
		
		public static final int TREE_ADD_NODE2 = 151;
		public static final int TREE_MOVE_NODE2 =152;
		public static final int TREE_GET_NODE_BY_PATH = 153;
		
		/**
		 * The codes 154 to 159 are unused between TREE_GET_NODE_BY_PATH (153) and this one.
		 */
		public static final int TREE_SET_ALL_CHECK= 160;
		
		public static final int TREE_GET_NODE_BY_TYPE= 161;
		
		public static final int ADD_PAGE = 162;
		
		public static final int REMOVE_PAGE  = 163;
		
		/**
		 * The codes 164 and 165 are unused after REMOVE_PAGE (163).
		 */
		public static final int PANEL_SCROLL_X_AXIS = 166; 
		public static final int PANEL_SCROLL_Y_AXIS = 167; 
		
		public static final int DISPOSE = 168;
		
		/**
		 * The code 169 is unused after DISPOSE (168).
		 */
		public static final int GET_COLUMN_METADATAS = 170;
		
		public static final int TREE_SET_LEVEL_CHECKED = 171;
		
		public static final int TABLE_CELL_DISPLAY_GET_CONTENT = 172;
		public static final int REMOVE_FORCE_KEY = 173;
		
		//表格增加回放事件的解析
		public static final int ENQUEUE_KEY_EVENTS = 174;
		public static final int DEQUEUE_KEY_EVENTS = 175;
		public static final int DISCARD_KEY_EVENTS = 176;
		
		public static final int OPEN_INPUT_TIP = 177;
		public static final int CLOSE_INPUT_TIP = 178;
		
		public static final int  COPY_DISPLAY_CONTENT = 179;
		
		public static final int  GET_DATE_LABEL_COLOR= 180;
		public static final int  CLEAR_DATE_LABEL_COLOR =181;
		//图片按钮渐隐渐现的draw事件
		public static final int DRAW = 182;
		public static final int START= 183;
		public static final int END = 184;
		public static final int CANCEL = 185;
		public static final int URL_EVENT = 186;
		public static final int COMPUTER_STRING_WIDTH = 187;
		
		//清空item
		public static final int CLEAR_ITEM = 188;
		
		public static final int GLOBAL_FOCUSOWNER = 189;
		
		public static final int NEXT_PAGE = 190;
		public static final int PRE_PAGE = 191;
		public static final int FIRST_PAGE = 192;
		public static final int LAST_PAGE = 193;
		public static final int SELECT_PAGE = 194;
		
		public static final int START_FLICKER = 195;
		public static final int STOP_FLICKER = 196;
		
		public static final int SET_CONTENT = 197;
		/**
		 * The highest action code is 198. New codes that keep values unique start at 199 or fill
		 * one of the unused gaps.
		 */
		public static final int GET_CONTENT = 198;
	}
	
	/**
	 * Each entry is built from a name string, a parent entry and a flag whose meaning lies in
	 * MClass. A null parent makes a root. The interface initializes in textual order, and each
	 * parent here is declared above its children. Parents are named through the qualified
	 * MCLASSES. prefix, which the compiler's forward-reference check does not catch. A parent
	 * moved below a child would therefore reach that child's constructor as null.
	 */
	static public interface MCLASSES {
		public static final MClass	UI_CONTEXT = new MClass( "UIContext", null, false );
		/**
		 * CONTROL is a root, and most widget kinds descend from it. For example, the chain from
		 * CHECK_BOX runs CheckBox → Button → Control, then stops at a null parent.
		 */
		public static final MClass	CONTROL = new MClass( "Control", null, true );
		public static final MClass	CONTAINER = new MClass( "Container", MCLASSES.CONTROL, true );
		public static final MClass	FRAME = new MClass( "Frame", MCLASSES.CONTAINER, true );
		/**
		 * WINDOW and DIALOG both sit under FRAME, so each is three links from the root: Frame →
		 * Container → Control.
		 */
		public static final MClass	WINDOW = new MClass( "Window", MCLASSES.FRAME, false );
		public static final MClass	DIALOG = new MClass( "Dialog", MCLASSES.FRAME, false );
		public static final MClass	COMPOSITE = new MClass( "Composite", MCLASSES.CONTAINER, false );
		public static final MClass CELL_PANEL = new MClass("CellPanel",MCLASSES.CONTAINER,false);
		public static final MClass	PANEL =	new MClass( "Panel", MCLASSES.COMPOSITE, false );
		public static final MClass	GROUP = new MClass( "Group", MCLASSES.COMPOSITE, false );
		public static final MClass	TAB_CONTAINER =	new MClass( "TabContainer", MCLASSES.CONTAINER, false );
		public static final MClass	SASH_FORM = new MClass( "SashForm", MCLASSES.CONTAINER, false );
		public static final MClass	SASH_PAGE = new MClass( "SashPage", MCLASSES.SASH_FORM, false );
		/**
		 * TAB_PAGE hangs under PANEL, not under TAB_CONTAINER. Its chain is TabPage → Panel →
		 * Composite → Container → Control. CARD_PAGE below has the same chain while CARD_CONTAINER
		 * sits under COMPOSITE.
		 */
		public static final MClass	TAB_PAGE = new MClass( "TabPage", MCLASSES.PANEL, false );
		public static final MClass	CARD_CONTAINER = new MClass( "CardContainer", MCLASSES.COMPOSITE, false );
		public static final MClass	CARD_PAGE = new MClass( "CardPage", MCLASSES.PANEL, false );
		public static final MClass	SCROLLED_VIEW = new MClass( "ScrolledView",	MCLASSES.CONTAINER,	false );
		public static final MClass	BUTTON = new MClass( "Button", MCLASSES.CONTROL, true );
		public static final MClass	CHECK_BOX =	new MClass( "CheckBox", MCLASSES.BUTTON, false );
		public static final MClass	PUSH_BUTTON = new MClass("PushButton", MCLASSES.BUTTON, false );
		public static final MClass	ITEM = new MClass( "Item", MCLASSES.CONTROL, true );
		public static final MClass	BULLETIN = new MClass( "Bulletin", MCLASSES.CONTAINER, false );
		public static final MClass  CIRCULAR =  new MClass( "Circular", MCLASSES.CONTAINER, false );
		public static final MClass  OPTION_DIALOG = new MClass("OptionDialog",MCLASSES.CONTAINER,false);
		public static final MClass  NOTIFICATION_BUBBLE_PANEL = new MClass("NotificationBubblePane",MCLASSES.CONTAINER,false);
		public static final MClass	TREE = new MClass( "Tree", MCLASSES.CONTROL, false );
		public static final MClass	COMBO_BOX =	new MClass( "ComboBox", MCLASSES.CONTROL, false );
		public static final MClass	SIMPLE_COMBO_BOX =	new MClass( "SimpleComboBox", MCLASSES.CONTROL, false );
		public static final MClass	RADIO = new MClass( "Radio", MCLASSES.CONTROL, false );
		public static final MClass RADIOGROUP = new MClass("RadioGroup", MCLASSES.CONTROL, false );
		public static final MClass	LIST = new MClass( "List", MCLASSES.CONTROL,false );
		public static final MClass MULTI_DOCUMENT_CONTAINER = new MClass("MultiDocumentContainer",MCLASSES.CONTROL,false);
		public static final MClass SINGLE_DOCUMENT_CONTAINER = new MClass("SingleDocumentContainer",MCLASSES.CONTROL,false);
		public static final MClass	TABLE =	new MClass( "Table", MCLASSES.CONTROL, false );
		public static final MClass  CHART =	new MClass("Chart", MCLASSES.CONTROL, false);
		public static final MClass MENUBAR = new MClass("Menubar", MCLASSES.CONTAINER, false);
		public static final MClass MENU_ITEM = new MClass("MenuItem", MCLASSES.ITEM, false);
		/**
		 * MENU descends from MENU_ITEM, so POPUP_MENU's chain is PopupMenu → Menu → MenuItem →
		 * Item → Control.
		 */
		public static final MClass	MENU =	new MClass( "Menu",MCLASSES.MENU_ITEM, false );
		public static final MClass POPUP_MENU =	new MClass("PopupMenu", MCLASSES.MENU, false );
		public static final MClass MENU_SEPARATOR =	new MClass( "MenuSeparator", MCLASSES.MENU_ITEM, false );
		public static final MClass	TEXT = new MClass( "Text", MCLASSES.CONTROL, false );
		public static final MClass DATETEXT = new MClass( "DateText", MCLASSES.TEXT, false );
		public static final MClass PASSWORDTEXT = new MClass( "PasswordText", null, false );
		public static final MClass SEARCH_TEXT =  new MClass( "SearchText", MCLASSES.CONTROL, false );
		public static final MClass ACCORDION = new MClass("Accordion", MCLASSES.CONTAINER, false);
		public static final MClass TOOL_BAR = new MClass("ToolBar", MCLASSES.CONTAINER, false);
		public static final MClass MULTI_LINE_TEXT = new MClass("MultiLineText", MCLASSES.CONTROL, false);
		public static final MClass LABEL = new MClass("Label", MCLASSES.CONTROL, false);
		public static final MClass SEPARATOR = new MClass("Separator", MCLASSES.CONTROL, false);
		public static final MClass LINK_LABEL = new MClass("LinkLabel", MCLASSES.CONTROL, false);
		/**
		 * A second root apart from CONTROL. XY_LAYOUT, FILL_LAYOUT, CARD_LAYOUT, GRID_LAYOUT,
		 * BOX_LAYOUT and FLOW_LAYOUT are its six children.
		 */
		public static final MClass LAYOUT = new MClass("Layout", null, true);
		public static final MClass XY_LAYOUT = new MClass("XYLayout", MCLASSES.LAYOUT, false);
		public static final MClass FILL_LAYOUT = new MClass("FillLayout", MCLASSES.LAYOUT, false);
		public static final MClass CARD_LAYOUT = new MClass("CardLayout", MCLASSES.LAYOUT, false);
		public static final MClass GRID_LAYOUT = new MClass("GridLayout", MCLASSES.LAYOUT, false);
		public static final MClass BOX_LAYOUT = new MClass("BoxLayout", MCLASSES.LAYOUT, true);
		public static final MClass FLOW_LAYOUT = new MClass("FlowLayout", MCLASSES.LAYOUT, false);
		/**
		 * LISTENER, ACTION, COVER and INPUT_VERIFIER are roots too, so none of them is reached by
		 * walking up from CONTROL.
		 */
		public static final MClass LISTENER = new MClass("Listener", null, true);
		public static final MClass ACTION = new MClass("Action", null, true);
		public static final MClass COVER = new MClass("Cover", null, false);
		public static final MClass INPUT_VERIFIER = new MClass("InputVerifier", null, true);
		public static final MClass FLASHPLAYER=new MClass("FlashPalyer", MCLASSES.CONTROL, false);
		public static final MClass WEBBROWSER=new MClass("WebBrowser", MCLASSES.CONTROL, false);
		public static final MClass PROCESS_BROWSER=new MClass("ProcessBrowser", MCLASSES.CONTROL, false);
		public static final MClass	OLEWebBrowser = new MClass( "OLEWebBrowser", MCLASSES.CONTROL, false );
		public static final MClass CALENDAR = new MClass("Calendar", MCLASSES.CONTROL,false);
		public static final MClass IMAGE_BUTTON = new MClass("ImageButton", MCLASSES.BUTTON,false);
		/**
		 * The chain runs FlickerImageButton → ImageButton → Button → Control. IMAGE_BUTTON must
		 * stay declared above this line for the parent to be non-null.
		 */
		public static final MClass FLICKER_IMAGE_BUTTON = new MClass("FlickerImageButton", MCLASSES.IMAGE_BUTTON,false);
		public static final MClass	NOTIFIER = new MClass( "Notifier", MCLASSES.CONTROL, false );
		public static final MClass	VTERMINAL = new MClass( "VTerminal", MCLASSES.CONTROL, false );
		public static final MClass	TOOL_TIP_PANE = new MClass( "ToolTipPane", MCLASSES.CONTROL, false );
		public static final MClass	SIMPLEROWSER=new MClass( "SIMPLEROWSER", MCLASSES.CONTROL, false );
		public static final MClass	JDICBROWSER=new MClass( "JDICBROWSER", MCLASSES.CONTROL, false );
		public static final MClass	TABROWSER=new MClass( "tabBrowser", MCLASSES.CONTROL, false );
		public static final MClass	OCXCONTAINER=new MClass("OCXContainer", MCLASSES.CONTROL, false );
		public static final MClass	DATE_PICKER_TEXT=new MClass("DatePickerText", MCLASSES.CONTROL, false );
		public static final MClass CALCULATOR = new MClass( "Calculator", MCLASSES.CONTROL, false );		
		public static final MClass WAITINGQUEUE = new MClass( "WaitingQueue", MCLASSES.CONTROL, false );
		/**
		 * Another root, with three children: LINE_BORDER, ETCHED_BORDER and FRAME_BORDER, the last
		 * declared further down.
		 */
		public static final MClass BORDER = new MClass("Border",null,true);
		public static final MClass LINE_BORDER = new MClass("LineBorder",MCLASSES.BORDER,false);
		public static final MClass ETCHED_BORDER = new MClass("EtchedBorder",MCLASSES.BORDER,false );
		public static final MClass	BUBBLE_TOOL_TIP = new MClass( "BubbleTooltip", MCLASSES.CONTROL, false);
		public static final MClass	PRINTER = new MClass( "Printer", null, false);
		public static final MClass	FRAME_BORDER = new MClass( "FrameBorder", MCLASSES.BORDER, false);
		public static final MClass	WINDOW_HANDLER_CATCHER = new MClass( "WindowHandlerCatcher", null, false);
		public static final MClass SINGLE_UI_THREAD_OCXCONTAINER = new MClass("SingleUIThreadOcxContainer",null,false);
		public static final MClass RICH_TEXT=new MClass("RichText", MCLASSES.CONTROL, false);
		public static final MClass IMAGE_TOOLTIP=new MClass("ImageToolTip", MCLASSES.CONTROL, false);
	}
	
	/**
	 * Attribute keys are plain strings, and the string value, not the constant's name, is the key.
	 * Several values differ from their constant names. For example, TABLE_SHOW_ROW_INDEX is
	 * "rowIndex", HOST is "remoteHost", MAX_PGAE_COUNT is "maxTabCount" and WRITEABLE is
	 * "writable". Editing a value changes the key itself, so any code matching the old text stops
	 * matching.
	 */
	static public interface ATTRIBUTES {
		public static final String	ALIGNMENT = "alignment";
		public static final String  HEAD_ALIGNMENT = "headAlignment";
		public static final String  VERTICAL_ALIGNMENT = "verticalAlignment";
		public static final String  HORIZONTAL_ALIGNMENT = "horizontalAlignment";
		public static final String  TEXT_ALIGNMENT = "textAlignment";
		public static final String  TEXT_POSITION = "textPosition";
		public static final String  REQUISITE = "requisite";	//仅表格使用
		public static final String  REQUISITE_TIP = "requisiteTip";
		public static final String  BACKGROUND = "background";
		public static final String  CONTENT = "content";
		public static final String	BACKGROUND_IMAGE = "backgroundImage";
		public static final String  BACKGROUNG_IMAGE_STRETCH_TYPE = "backgroundImageStretchType";
		public static final String	EDITABLE = "editable";
		public static final String  ENABLE = "enable";		
		public static final String	FONT = "font";
		public static final String	FOCUS = "focus";
		public static final String	FOCUS_TIP = "focusTip";
		public static final String  FOCUSABLE = "focusable";
		public static final String  FOREGROUND = "foreground";
		public static final String  HOVER_COLOR = "hoverColor";
		public static final String	SELECTED_IMAGE = "selectedImage";
		public static final String  DISABLED_IMAGE = "disabledImage";
		public static final String  PRESSED_IMAGE = "pressedImage";
		public static final String  HOVER_IMAGE = "hoverImage";
		public static final String	IMAGE = "image";
		public static final String	MAX_LENGTH = "maxLength";
		public static final String	LOCATION = "location";
		public static final String  TABLE_CONTENT = "tableContent";
		public static final String  TEXT = "text";
		
		/**
		 * 输入控件提示性文本
		 */
		public static final String  HINT_TEXT = "hintText"; 
		
		public static final String  VALUE = "value";
		public static final String  TITLE = "title";
		public static final String  TOOLTIP_TEXT = "toolTipText";
		public static final String	SIZE = "size";
		public static final String	VISIBLE = "visible";
		public static final String  SHOWING = "showing";
		public static final String  CONTEXT_ID = "contextID";
		public static final String	SELECTION = "selection";				//array
		public static final String	SELECTION_START	= "selectionStart";	//location
		public static final String	SELECTION_END = "selectionEnd";	//location
		public static final String	SELECTED = "selected";
		public static final String	SELECTED_INDEX = "selectedIndex";
		public static final String	SELECTED_INDICES = "selectedIndices";
		public static final String	SELECTED_ITEM = "selectedItem";
		public static final String	SELECTED_ITEMS = "selectedItems";
		public static final String	SELECTED_ID = "selectedId";
		public static final String	SELECTED_TEXT = "selectedText";
		public static final String	SELECTED_NAME = "selectedName";
		public static final String	SELECTED_PATH = "selectedPath";
		public static final String	SELECTED_MODE = "selectedMode";
		public static final String	SELECTED_NODES = "selectedNodes";
		public static final String 	CHECKED_NODES = "checkedNodes";
		public static final String	SELECTED_VALUE = "selectedValue";
		public static final String	SELECTED_VALUES = "selectedValues";
		public static final String	STYLE_SHEET = "styleSheet";
		public static final String	NAME = "name";
		public static final String	SCROLLED = "scrolled";
		public static final String  ID = "id";
		public static final String	ITEMS = "items";
		public static final String	ITEM_COUNT = "itemCount";
		public static final String	INTERVAL = "interval";
		public static final String	MENU_LIST = "menuList";
		public static final String	TreeNode_LIST = "treeNodeList";
		public static final String BOUNDS = "bounds";
		public static final String  LAYOUT = "layout";
		public static final String	LAYOUT_DATA = "layoutData";
		public static final String 	LAYOUT_TYPE = "layoutType";	
		public static final String TABLE_CELL_SELECTION = "tableCellSelection";
		public static final String  PREFERRED_SIZE = "preferredSize";
		public static final String COMBO_SELECTION_INDEX = "comboSelectionIndex";
		public static final String	PAGE = "page";
		public static final String PAGE_COUNT = "pageCount";
		public static final String PAGE_INDEX = "pageIndex";
		public static final String PAGE_NAME = "pageName";
		/**
		 * Unlike the camel-case keys around it, this value repeats the constant name in upper
		 * case. Matching is case-sensitive, so "flashplayer_controlbar" would not match.
		 */
		public static final String FLASHPLAYER_CONTROLBAR="FLASHPLAYER_CONTROLBAR";
		/**
		 * The key texts are "toolBarVisiable", "statusBarVisiable" and "menuBarVisiable". Code
		 * that builds a key by hand must use these exact spellings rather than the constant names.
		 */
		public static final String TOOL_BAR_VISIBLE="toolBarVisiable";
		public static final String STATUS_BAR_VISIBLE="statusBarVisiable";
		public static final String MENU_BAR_VISIBLE = "menuBarVisiable";
		public static final String HTML_CONTENT="htmlContent";
		public static final String START_URL="startURL";
		public static final String CLOSING_URL="closingURL";
		public static final String NAVIGATE="navigate";
		public static final String MARGIN="margin";
		public static final String LEFT_MARGIN="leftMargin";
		public static final String RIGHT_MARGIN="rightMargin";
		public static final String TOP_MARGIN="topMargin";
		public static final String BOTTOM_MARGIN="bottomMargin";
		public static final String SPACING="spacing";
		public static final String NUM_COLUMNS="numColumns";
		public static final String HORIZONTAL_SPACING="horizontalSpacing";
		public static final String VERTICAL_SPACING="verticalSpacing";
		public static final String COLUMNS_EQUAL_WIDTH="columnsEqualWidth";
		public static final String WIDTH = "width";
		public static final String DATA = "data";
		public static final String TYPE = "type";
		public static final String TABLE_ROW_PER_PAGE = "rowPerPage";
		public static final String TABLE_SELECT_ROW_INDEX = "tableSelectRowIndex";
		public static final String TABLE_SELECT_COLUMN_INDEX = "tableSelectColumnIndex";
		public static final String TABLE_SELECT_CELL_INDEX = "tableSelectCellIndex";
		public static final String TABLE_SELECT_CELL_CONTENT="tableSelectCellContent";
		
		public static final String TOOL_BAR_MOVABLE="toolBarMovable";
		public static final String MODEL = "model";
		public static final String MAX_ITEM_SHOWN = "maxItemShown";
		public static final String DATE = "date";
		public static final String DATESTRING = "dateString";
		/**
		 * The key is "dateFormater", while the next constant's key is "inputDateFormat". The two
		 * keys share no common stem a caller could rely on.
		 */
		public static final String DATE_FORMAT="dateFormater";
		public static final String INPUT_DATE_FORMAT = "inputDateFormat";
		/**
		 * This String has the same name as the int ACTIONS.TREE_EXPAND_TO_LV (50). Its value is
		 * "expand2Level", not the constant name.
		 */
		public static final String TREE_EXPAND_TO_LV = "expand2Level";
		public static final String TREE_EXPAND_ALL = "expandAll";
		public static final String TREE_COLLAPSE_ALL = "collapseAll";
		public static final String FORMAT = "format";
		public static final String DEFAULT_TEXT = "defaultText";
		public static final String OCX_PROG_ID = "OCXProgId";
		public static final String DIVIDER_SIZE = "dividerSize";
		public static final String DIVIDER_LOCATION = "dividerLocation";
		public static final String ORIENTATION = "orientation";
		public static final String EXPAND = "expand";
		public static final String TITLE_FONT = "titleFont";
		public static final String TITLE_BACK_GROUND = "titleBackground";
		public static final String WEEK_BACK_GROUND = "weekBackground";
		public static final String WEEK_FORE_GROUND= "weekForeground";
		public static final String TODAY_FORE_GROUND="todayForeground";
		public static final String IS_CHECK_SHOW = "isCheckShow";
		
		public static final String ALPHA = "alpha";
		public static final String ARC = "arc";
		
		public static final String TABLE_SHOW_ROW_INDEX = "rowIndex";
		
		public static final String HOST = "remoteHost";
		public static final String PORT = "remotePort";
		public static final String USERNAME = "userName";
		public static final String PASSWORD = "password";
		public static final String DAY_BACK_GROUND = "dayBackground";
		public static final String CONNECTED = "connected";
		
		public static final String FOCUS_TRAVERSAL_ROOT = "focusTraversalRoot";
		
		public static final String DRAGABLE = "dragable";
		public static final String COUNT = "count";
		public static final String LIMIT = "limit";
		
		public static final String TIP = "tip";
		public static final String TIP_COLOR = "tipColor";
		public static final String TIP_BORDER_COLOR = "tipBorderColor";
		public static final String TIP_BORDER_WIDTH = "tipBorderWidth";
		public static final String TIP_FONT = "tipFont";
		public static final String TIP_FONT_COLOR = "tipFontColor";
		public static final String IMAGE_STRETCH = "imageStretch";
		public static final String IMAGE_STRETCH_TYPE = "imageStretchType";
		public static final String ON_STATUS_CHANGE="onStatusChange";
		public static final String AVARICE = "avarice";
		public static final String SINGLETON = "singleton";
		/**
		 * The constant's name says page, but the key it carries is "maxTabCount".
		 */
		public static final String MAX_PGAE_COUNT = "maxTabCount";
		public static final String LEFT_ARROW = "leftArrow";
		public static final String LEFT_ARROW_HOVER = "leftArrowHover";
		public static final String RIGHT_ARROW = "rightArrow";
		public static final String RIGHT_ARROW_HOVER = "rightArrowHover";
		public static final String DATE_DISABLE = "dateDisable";
		public static final String DATE_CLICK = "dateClick";
		public static final String DOUBLE_CLICK_CLOSE_TAB = "doubleClickCloseTab";
		public static final String XLABEL = "xLabel";
		public static final String YLABEL = "yLabel";
		public static final String MONEY_FORMAT_TIP = "moneyFormatTip";
		public static final String TABLE_COLUMN_COUNT = "tableColumnCount";
		public static final String TABLE_SELECTED_COLUMN_COUNT = "tableSelectedColumnCount";
		
		public static final String LOAD_OCX = "loadOCX";
		
		/**
		 * The key begins with capital letters, "IDsOfNames", unlike most keys here. An exact match
		 * with that casing is required.
		 */
		public static final String IDS_OF_NAMES = "IDsOfNames";
		public static final String FIX_WIDTH = "fixWidth";
		public static final String COMBO_SET_SELECTION_BY_TEXT = "comboSetSelectionByText";
		public static final String TEXT_CARET_POSITION = "textCaretPosition";
		public static final String TEXT_FORMAT_CARET_POSITION = "textFormatCaretPosition";
		
		public static final String TABLE_SELECT_ROWS_INDEX = "tableSelectRowsIndex";
		public static final String TABLE_SELECT_COLUMNS_INDEX = "tableSelectColumnsIndex";
		
		public static final String SORTABLE = "sortable";
		public static final String BORDER = "border";
		public static final String HOVER_BORDER = "hoverBorder";
		public static final String FOCUSED_BORDER="focusedBorder";
		public static final String FOCUSED_BACKGROUND="focusedBackground";
		
		public static final String BORDERSTYLE = "borderStyle";
		public static final String BORDERPOSITION = "borderPosition";
		
		public static final String IS_SHOW_BORDER = "isShowBorder";
		public static final String CHECK_ROW_BACKGROUND = "checkRowBackground";
		/**
		 * The key gets a "post" prefix that the constant name lacks: "postVerifyHandlePolicy".
		 */
		public static final String VERIFY_HANDLE_POLICY = "postVerifyHandlePolicy";
		public static final String CUSTOM_POST_VERIFY_HANDLE = "customPostVerifyHandle"; 
		
		public static final String MESSAGE = "message";
		
		
		public static final String CLASSLOADER = "classLoader";
		
		public static final String INPUT_TIP_TEXT = "inputTipText";
		
		public static final String AUTO_CLEAR_INPUT_CONTENT = "autoClearInputContent";
		
		public static final String AUTO_ADAPT_CONTENT_LENGTH = "autoAdaptContentLength";
		
		public static final String AUTO_MATCH = "autoMatch";
		
		public static final String AUTO_SORT = "autoSort";
		
		public static final String AUTO_EXPANSION = "autoExpansion";
		
		public static final String SELECTION_FOREGROUND = "selectionForeground";
		
		public static final String SELECTION_BACKGROUND = "selectionBackground";
		
		public static final String MATCHED_ITEMS = "matchedItems"; 
		
		public static final String MAX_ITEM_MATCHED = "maxItemMatched";
		
		public static final String CURSOR = "cursor";
		
		public static final String AUTO_SKIP = "autoSkip";
		
		public static final String Count_Strategy = "countStrategy";
		
		public static final String COMBO_POPUP_HOTKEY = "comboPopupHotkey";
		
		public static final String WRITEABLE = "writable";
		
		public static final String TAB_METADATA = "tabMetadata";
		
		public static final String TAB_POSITION = "tabPosition";

		public static final String TAB_SPACE = "tabSpace";

		public static final String TAB_BAR_LEFT_MARGIN = "tabBarLeftMargin";

		public static final String TAB_BAR_RIGHT_MARGIN = "tabBarRightMargin";

		public static final String TAB_BAR_TOP_MARGIN = "tabBarTopMargin";

		public static final String TAB_BAR_BOTTOM_MARGIN = "tabBarBottomMargin";

		public static final String TAB_BAR_BACKGROUND = "tabBarBackground";

		public static final String TAB_BAR_BACKGROUND_IMAGE = "tabBarBackgroundImage";

		public static final String TAB_BAR_BACKGROUNG_IMAGE_STRETCH_TYPE = "tabBarBackgroundImageStretchType";

		public static final String TAB_BAR_ALAPHA = "tabBarAlapha";
		
		public static final String CAPTURE = "capture";
		
		/**
		 * 输入时自动切换到英文输入法
		 */
		public static final String AUTO_SWITCH_ENGLISH_INPUT = "autoSwitchEnglishInput";
		/**
		 * Menu禁用属性，用于标识一级菜单禁用
		 */
		public static final String DISABLE = "disable";
		public static final String IGNORE_CASE = "ignoreCase";
		public static final String FEATURE = "feature";
		public static final String MULTI_SELECTION= "multiSelection";
		public static final String JOB = "job";
		public static final String IS_POPUP_VISIBLE = "isPopupVisible";
		public static final String CHECK_POLICY = "checkPolicy";
		public static final String PAGING_AREA_VISIBLE = "pagingAreaVisible";
		public static final String MAXIMIZABLE = "maximizable";
		public static final String MAXIMUM = "maximum";
		public static final String MINIMIZABLE = "minimizable";
		public static final String MINIMUM = "minimum";
		public static final String BIND_PROPERTY = "bindProperty";
		public static final String DISPLAY_TYPE = "displayType";
		public static final String CLOSABLE = "closable";
    	public static final String DELETE_TRANSLATE_TO_ESC = "deleteTranslateToESC";
    	public static final String PROPERTY = "property";
	}

	/**
	 * Each modifier is a single bit, from bit 25 (Shift, 0x02000000) to bit 30 (GroupSwitch,
	 * 0x40000000). A set of modifiers is formed with bitwise OR and tested with AND; for example,
	 * Shift plus Control is 0x06000000, and (mods & ControlModifier) != 0 detects Control.
	 * NoModifier, 0, is the empty set.
	 */
	static public interface KEYBOARD_MODIFIERS {
		public static final int NoModifier = 0;
		public static final int ShiftModifier = 0x02000000;
		public static final int ControlModifier = 0x04000000;
		public static final int AltModifier = 0x08000000;
		public static final int MetaModifier = 0x10000000;
		public static final int KeypadModifier = 0x20000000;
		/**
		 * This is the highest bit used, so bit 31, the sign bit, stays clear and any combination
		 * of modifiers remains a positive int. The lowest modifier bit, 0x02000000, also lies
		 * above every VK_KEY_CODE value, the largest being 61451. A key code and modifier bits
		 * therefore occupy disjoint bits of one int.
		 */
		public static final int GroupSwitchModifier = 0x40000000;
	}

	/**
	 * Single-bit values that can be combined with OR; for example, Left plus Right is 3, and Left
	 * plus Middle is 5. NoButton, 0, is the empty set.
	 */
	static public interface MOUSE_BUTTON {
		public static final int NoButton = 0;
		public static final int LeftButton = 1;
		public static final int RightButton = 2;
		public static final int MiddleButton = 4;
	}

	/**
	 * Positions are consecutive small integers, not bit flags, so they cannot be combined. For
	 * example, LEFT | RIGHT yields 3, which equals TOP. Each value must be used on its own.
	 */
	static public interface LAYOUT {
		public static final int	LEFT = 1;
		public static final int	RIGHT = 2;
		public static final int	TOP = 3;
		public static final int	BOTTOM = 4;
		public static final int	CENTER = 5;
		public static final int	HORIZONTAL = 6;
		public static final int	FILL = 7;
		public static final int	VERTICAL = 8;	
	}
	
	/** 
	 * 键码 
	 */  
	public interface VK_KEY_CODE {   
		/**
		 * Codes are not declared in numeric order; ENTER (10) comes before BACK_SPACE (8) and TAB
		 * (9). Any table built from these constants must be sorted or keyed rather than relying on
		 * declaration order.
		 */
		int VK_ENTER                  = 10;
		int VK_BACK_SPACE             =  8;  
		int VK_TAB                    =  9;  
		
		int VK_CANCEL                 =  3;  
		int VK_CLEAR                  =  12;  
		int VK_SHIFT                  =  16;  
		int VK_CONTROL                =  17;  
		int VK_ALT                    =  18;  
		int VK_PAUSE                  =  19;  
		int VK_CAPS_LOCK              =  20;  
		int VK_ESCAPE                 =  27;  
		int VK_SPACE                  =  32;  
		int VK_PAGE_UP                =  33;  
		int VK_PAGE_DOWN              =  34;  
		int VK_END                    =  35;  
		int VK_HOME                   =  36;  

		/** 
	     * 支持方向键. 如果敲击了 [左方向键], 则返回VK_LEFT键值. 
	     * 
	     */  
		int VK_LEFT                   =  37;  

  
	    /** 
	     * 支持方向键. 如果敲击了 [上方向键], 则返回VK_UP键值. 
	      * 
	     */  
		int VK_UP                     =  38;  


	    /** 
	     * 支持方向键. 如果敲击了 [右方向键], 则返回VK_RIGHT键值. 
	     * 
	     */  
		int VK_RIGHT                  =  39;  


	    /** 
	     * 支持方向键. 如果敲击了 [下方向键], 则返回VK_DOWN键值. 
	     * 
	     */  
		int VK_DOWN                   =  40;  

		/**
		 * The comma, minus, period and slash codes, together with SEMICOLON (59) and EQUALS (61),
		 * equal the ASCII codes of the characters in their trailing comments.
		 */
		int VK_COMMA                  =  44; // ,  
		int VK_MINUS                  =  45; // -
		int VK_PERIOD                 =  46; // .
		int VK_SLASH                  =  47; // /
		/**
		 * Digit keys equal the ASCII codes of '0' to '9', so VK_0 + d gives the key for digit d.
		 * For example, 48 + 7 = 55 = VK_7, and (int) '7' is the same value.
		 */
		int VK_0                      =  48; // 0
		int VK_1                      =  49; // 1
		int VK_2                      =  50; // 2
		int VK_3                      =  51; // 3
		int VK_4                      =  52; // 4
		int VK_5                      =  53; // 5
		int VK_6                      =  54; // 6
		int VK_7                      =  55; // 7
		int VK_8                      =  56; // 8
		int VK_9                      =  57; // 9
		int VK_SEMICOLON              =  59; //;
		int VK_EQUALS                 =  61; // =

		/**
		 * Letter keys equal the ASCII codes of the upper-case letters, so (int) 'C' == VK_C == 67.
		 * A lower-case char must be upper-cased first: 'c' casts to 99, which here is VK_NUMPAD3.
		 */
		int VK_A                      =  65; // A
		int VK_B                      =  66; // B
		int VK_C                      =  67; // C
		int VK_D                      =  68; // D
		int VK_E                      =  69; // E
		int VK_F                      =  70; // F
		int VK_G                      =  71; // G
		int VK_H                      =  72; // H
		int VK_I                      =  73; // I
		int VK_J                      =  74; // J
		int VK_K                      =  75; // K
		int VK_L                      =  76; // L
		int VK_M                      =  77; // M
		int VK_N                      =  78; // N
		int VK_O                      =  79; // O
		int VK_P                      =  80; // P
		int VK_Q                      =  81; // Q
		int VK_R                      =  82; // R
		int VK_S                      =  83; // S
		int VK_T                      =  84; // T        
		int VK_U                      =  85; // U	  
		int VK_V                      =  86; // V
		int VK_W                      =  87; // W
		int VK_X                      =  88; // X
		int VK_Y                      =  89; // Y
		int VK_Z                      =  90; // Z
		int VK_OPEN_BRACKET           =  91; // [
		int VK_BACK_SLASH             =  92; // \
		/**
		 * The bracket and backslash codes 91 to 93 also equal their ASCII codes. That rule stops
		 * here: ASCII '`' is 96, which is VK_NUMPAD0 below, while VK_BACK_QUOTE is 192. The keypad
		 * digits run 96 to 105, so VK_NUMPAD0 + d gives keypad digit d, for example 96 + 4 = 100 =
		 * VK_NUMPAD4.
		 */
		int VK_CLOSE_BRACKET          =  93; // ]

		/** 
	     * 支持数字键盘键值. 如果敲击了数字键盘中的0键, 则返回VK_NUMPAD0键值. 
	     * 
	     */  
		int VK_NUMPAD0                =  96;  

	    /** 
	     * 支持数字键盘键值. 如果敲击了数字键盘中的1键, 则返回VK_NUMPAD1键值. 
	     * 
	     */  
		int VK_NUMPAD1                =  97;  

  
	    /** 
	     * 支持数字键盘键值. 如果敲击了数字键盘中的2键, 则返回VK_NUMPAD2键值. 
	     * 
	     */  
		int VK_NUMPAD2                =  98;  

  
	    /** 
	     * 支持数字键盘键值. 如果敲击了数字键盘中的3键, 则返回VK_NUMPAD3键值. 
	     * 
	     */  
		int VK_NUMPAD3                = 99; 

  
	    /** 
	     * 支持数字键盘键值. 如果敲击了数字键盘中的4键, 则返回VK_NUMPAD4键值. 
	     * 
	     */  
		int VK_NUMPAD4                = 100; 

  
	    /** 
	     * 支持数字键盘键值. 如果敲击了数字键盘中的5键, 则返回VK_NUMPAD5键值. 
	     * 
	     */  
		int VK_NUMPAD5                = 101; 

  
	    /** 
	     * 支持数字键盘键值. 如果敲击了数字键盘中的6键, 则返回VK_NUMPAD6键值. 
	     * 
	     */  
		int VK_NUMPAD6                = 102; 

  
	    /** 
	     * 支持数字键盘键值. 如果敲击了数字键盘中的7键, 则返回VK_NUMPAD7键值. 
	     * 
	     */  
		int VK_NUMPAD7                = 103; 

  
	    /** 
	     * 支持数字键盘键值. 如果敲击了数字键盘中的8键, 则返回VK_NUMPAD8键值. 
	     * 
	     */  
		int VK_NUMPAD8                = 104; 

  
	    /** 
	     * 支持数字键盘键值. 如果敲击了数字键盘中的9键, 则返回VK_NUMPAD9键值. 
	     * 
	     */  
		int VK_NUMPAD9                = 105; 

  
	    /** 
	     * 支持数字键盘键值. 如果敲击了数字键盘中的 * 键, 则返回VK_MULTIPLY键值. 
	     * 
	     */  
		int VK_MULTIPLY               = 106; 

  
	    /** 
	     * 支持数字键盘键值. 如果敲击了数字键盘中的 + 键, 则返回VK_ADD键值. 
	     * 
	     */  
		int VK_ADD                    = 107; 

  
	    /** 
	     * 支持数字键盘键值. 如果敲击了数字键盘中分割线键, 则返回VK_SEPARATER键值. 
	     * 
	     */  
		int VK_SEPARATER              = 108; 

		/**
		 * An alias with the same value, 108, so the two names can never be told apart by value.
		 */
		int VK_SEPARATOR              = VK_SEPARATER; 



	    /** 
	     * 支持数字键盘键值. 如果敲击了数字键盘中的 - 键, 则返回VK_SUBTRACT键值. 
	     * 
	     */  
		int VK_SUBTRACT               = 109; 


	    /** 
	     * 支持数字键盘键值. 如果敲击了数字键盘中的 . 键, 则返回VK_DECIMAL键值. 
	     * 
	     */  
		int VK_DECIMAL                = 110; 


	    /** 
	     * 支持数字键盘键值. 如果敲击了数字键盘中的 / 键, 则返回VK_DIVIDE键值. 
	     * 
	     */  
		int VK_DIVIDE                 = 111; 
 
		/**
		 * DELETE at 127 is the ASCII delete code. The values 112 to 123 between the keypad divide
		 * key (111) and this one belong to F1 to F12, declared below.
		 */
		int VK_DELETE                 = 127; 
		int VK_NUM_LOCK               = 144; 
		int VK_SCROLL_LOCK            = 145; 

	    /** 支持功能键. 如果敲击了[F1]键, 则返回VK_F1键值. */  
		int VK_F1                     =  112; 

	    /** 支持功能键. 如果敲击了[F2]键, 则返回VK_F2键值. */  
		int VK_F2                     =  113; 

	    /** 支持功能键. 如果敲击了[F3]键, 则返回VK_F3键值. */  
		int VK_F3                     =  114; 

	    /** 支持功能键. 如果敲击了[F4]键, 则返回VK_F4键值. */  
		int VK_F4                     =  115; 

	    /** 支持功能键. 如果敲击了[F5]键, 则返回VK_F5键值. */  
		int VK_F5                     =  116; 

	    /** 支持功能键. 如果敲击了[F6]键, 则返回VK_F6键值. */  
		int VK_F6                     =  117; 

	    /** 支持功能键. 如果敲击了[F7]键, 则返回VK_F7键值. */  
		int VK_F7                     =  118; 

	    /** 支持功能键. 如果敲击了[F8]键, 则返回VK_F8键值. */  
		int VK_F8                     =  119; 

	    /** 支持功能键. 如果敲击了[F9]键, 则返回VK_F9键值. */  
		int VK_F9                     =  120; 

	    /** 支持功能键. 如果敲击了[F10]键, 则返回VK_F10键值. */  
		int VK_F10                    =  121; 

	    /** 支持功能键. 如果敲击了[F11]键, 则返回VK_F11键值. */  
		int VK_F11                    =  122; 

	    /** 支持功能键. 如果敲击了[F12]键, 则返回VK_F12键值. */  
		int VK_F12                    =  123; 

	    /** 支持功能键. 如果敲击了[F13]键, 则返回VK_F13键值. */  
		int VK_F13                    =  61440; 

	    /** 支持功能键. 如果敲击了[F14]键, 则返回VK_F14键值. */  
		int VK_F14                    =  61441; 

	    /** 支持功能键. 如果敲击了[F15]键, 则返回VK_F15键值. */  
		int VK_F15                    =  61442; 

	    /** 支持功能键. 如果敲击了[F16]键, 则返回VK_F16键值. */  
		int VK_F16                    =  61443; 

	    /** 支持功能键. 如果敲击了[F17]键, 则返回VK_F17键值. */  
		int VK_F17                    =  61444; 

	    /** 支持功能键. 如果敲击了[F18]键, 则返回VK_F18键值. */  
		int VK_F18                    =  61445; 

	    /** 支持功能键. 如果敲击了[F19]键, 则返回VK_F19键值. */  
		int VK_F19                    =  61446; 

	    /** 支持功能键. 如果敲击了[F20]键, 则返回VK_F20键值. */  
		int VK_F20                    =  61447; 

	    /** 支持功能键. 如果敲击了[F21]键, 则返回VK_F21键值. */  
		int VK_F21                    =  61448; 

	    /** 支持功能键. 如果敲击了[F22]键, 则返回VK_F22键值. */  
		int VK_F22                    =  61449; 

	    /** 支持功能键. 如果敲击了[F23]键, 则返回VK_F23键值. */  
		int VK_F23                    =  61450; 

	    /** 支持功能键. 如果敲击了[F24]键, 则返回VK_F24键值. */  
		int VK_F24                    =  61451; 
 
		/**
		 * F1 to F12 above are consecutive, 112 to 123, so VK_F1 + n - 1 gives Fn only for n from 1
		 * to 12. F13 jumps to 61440, not 124, and F13 to F24 run 61440 to 61451, so arithmetic
		 * across F12 and F13 fails.
		 */
		int VK_PRINTSCREEN            = 154; 
		int VK_INSERT                 = 155; 
		int VK_HELP                   = 156; 
		int VK_META                   = 157; 
		int VK_BACK_QUOTE             = 192; 
		int VK_QUOTE                  = 222; 

	    /** 
	     * 支持方向键. 如果敲击了数字键盘 [上方向键], 则返回VK_KP_UP键值. 
	     * 
	     */  
		int VK_KP_UP                  = 224; 


	    /** 
	     * 支持方向键. 如果敲击了数字键盘 [下方向键], 则返回VK_KP_DOWN键值. 
	     * 
	     */  
		int VK_KP_DOWN                = 225; 


	    /** 
	     * 支持方向键. 如果敲击了数字键盘 [左方向键], 则返回VK_KP_LEFT键值. 
	     * 
	     */  
		int VK_KP_LEFT                = 226; 


	    /** 
	     * 支持方向键. 如果敲击了数字键盘 [右方向键], 则返回VK_KP_RIGHT键值. 
	     * 
	     */  
		int VK_KP_RIGHT               = 227; 
	 
		/**
		 * The dead-key codes form one consecutive block of sixteen, 128 to 143. A range check 128
		 * <= code && code <= 143 covers exactly these.
		 */
		int VK_DEAD_GRAVE             = 128;      
		int VK_DEAD_ACUTE             = 129;      
		int VK_DEAD_CIRCUMFLEX        = 130;      
		int VK_DEAD_TILDE             = 131;      
		int VK_DEAD_MACRON            = 132;      
		int VK_DEAD_BREVE             = 133;      
		int VK_DEAD_ABOVEDOT          = 134;      
		int VK_DEAD_DIAERESIS         = 135;      
		int VK_DEAD_ABOVERING         = 136;      
		int VK_DEAD_DOUBLEACUTE       = 137;      
		int VK_DEAD_CARON             = 138;      
		int VK_DEAD_CEDILLA           = 139;      
		int VK_DEAD_OGONEK            = 140;      
		int VK_DEAD_IOTA              = 141;      
		int VK_DEAD_VOICED_SOUND      = 142;      
		int VK_DEAD_SEMIVOICED_SOUND  = 143;     

		/**
		 * These four run 150 to 153; GREATER then jumps to 160, because 154 to 157 are taken by
		 * PRINTSCREEN, INSERT, HELP and META above. ASTERISK here (151) differs from both the
		 * ASCII '*' code 42 and the keypad VK_MULTIPLY (106).
		 */
		int VK_AMPERSAND              = 150;  //	&
		int VK_ASTERISK               = 151;  //	*
		int VK_QUOTEDBL               = 152;  //	"
		int VK_LESS                   = 153;  //	<
		int VK_GREATER                = 160;  // >
		int VK_BRACELEFT              = 161; //  {
		int VK_BRACERIGHT             = 162;
		/**
		 * From AT (512) through WINDOWS (524), the codes form one consecutive block of thirteen.
		 * They lie well away from the ASCII range, so none of these keys matches its character's
		 * code by a cast.
		 */
		int VK_AT                     = 512; //  @
		int VK_COLON                  = 513; //	:

		int VK_CIRCUMFLEX             = 514; //  ^
		int VK_DOLLAR                 = 515;
		int VK_EURO_SIGN              = 516;
		int VK_EXCLAMATION_MARK       = 517;
		int VK_INVERTED_EXCLAMATION_MARK = 518;
		int VK_LEFT_PARENTHESIS       = 519;
		int VK_NUMBER_SIGN            = 520;
		int VK_PLUS                   = 521;
		int VK_RIGHT_PARENTHESIS      = 522;
		int VK_UNDERSCORE             = 523;
		int VK_WINDOWS                = 524;
	}
}
