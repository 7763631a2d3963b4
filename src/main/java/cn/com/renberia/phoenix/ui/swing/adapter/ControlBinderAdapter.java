package cn.com.renberia.phoenix.ui.swing.adapter;

import cn.com.renberia.phoenix.ui.action.Action;
import cn.com.renberia.phoenix.ui.binder.IBinderContext;
import cn.com.renberia.phoenix.ui.core.MClass;
import cn.com.renberia.phoenix.ui.core.MObject;
import cn.com.renberia.phoenix.ui.core.PHE;
import cn.com.renberia.phoenix.ui.event.Event;
import cn.com.renberia.phoenix.ui.layout.Layout;
import cn.com.renberia.phoenix.ui.layout.LayoutType;
import cn.com.renberia.phoenix.ui.listener.Listener;
import cn.com.renberia.phoenix.ui.swing.IBinderAdapter;
import cn.com.renberia.phoenix.ui.swing.IConvert;
import cn.com.renberia.phoenix.ui.swing.convertor.BorderConvert;
import cn.com.renberia.phoenix.ui.swing.convertor.CheckPolicyConvert;
import cn.com.renberia.phoenix.ui.swing.convertor.ColorConvert;
import cn.com.renberia.phoenix.ui.swing.convertor.CursorConvert;
import cn.com.renberia.phoenix.ui.swing.convertor.FontConvert;
import cn.com.renberia.phoenix.ui.swing.convertor.ImageIconConvert;
import cn.com.renberia.phoenix.ui.swing.convertor.PointConvert;
import cn.com.renberia.phoenix.ui.swing.convertor.RectangleConvert;
import cn.com.renberia.phoenix.ui.swing.custom.base.IControl;
import cn.com.renberia.phoenix.ui.swing.custom.gui.PheBubbleToolTip;
import cn.com.renberia.phoenix.ui.swing.custom.gui.PheComposite;
import cn.com.renberia.phoenix.ui.swing.custom.gui.PheMultiDocContainer;
import cn.com.renberia.phoenix.ui.swing.custom.gui.PhePanel;
import cn.com.renberia.phoenix.ui.swing.custom.gui.PheSingleDocContainer;
import cn.com.renberia.phoenix.ui.swing.custom.gui.tree.TreeCheckingModel;
import cn.com.renberia.phoenix.ui.swing.custom.layout.PheCardLayout;
import cn.com.renberia.phoenix.ui.swing.hotkey.HotKey;
import cn.com.renberia.phoenix.ui.swing.hotkey.HotKeyAction;
import cn.com.renberia.phoenix.ui.swing.util.PheGlobalFocusManager;
import cn.com.renberia.phoenix.ui.swing.util.PheKeyTranslator;
import cn.com.renberia.phoenix.ui.swing.util.PopupMenuRegister;
import cn.com.renberia.phoenix.ui.widget.Composite;
import cn.com.renberia.phoenix.ui.widget.Control;

import java.awt.CardLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Insets;
import java.awt.LayoutManager;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.awt.event.ComponentListener;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.HierarchyEvent;
import java.awt.event.HierarchyListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionAdapter;
import java.awt.event.MouseMotionListener;
import java.lang.reflect.Constructor;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.swing.ImageIcon;
import javax.swing.JComponent;
import javax.swing.RootPaneContainer;
import javax.swing.SwingUtilities;
import javax.swing.border.Border;
import javax.swing.event.PopupMenuEvent;
import javax.swing.event.PopupMenuListener;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 控件绑定(默认使用swing控件生成)
 */
public class ControlBinderAdapter implements IBinderAdapter {
    static Logger logger = LoggerFactory.getLogger(IBinderAdapter.class);
    
    protected static final String TIP_MARK = "_#tip";
    
    protected Set<String> swingPackages = new HashSet<String>();
    
    protected Map<Class<?>, IConvert<?,?>> convertMap = new HashMap<Class<?>, IConvert<?,?>>();
    
    public ControlBinderAdapter() {
        this.swingPackages.add("java.awt");
        this.swingPackages.add("javax.swing");
        
        this.convertMap.put(Color.class, new ColorConvert());
        this.convertMap.put(ImageIcon.class, new ImageIconConvert());
        this.convertMap.put(Point.class, new PointConvert());
        this.convertMap.put(Font.class, new FontConvert());
        this.convertMap.put(Rectangle.class, new RectangleConvert());
        this.convertMap.put(Border.class, new BorderConvert());
        this.convertMap.put(Cursor.class, new CursorConvert());
        this.convertMap.put(TreeCheckingModel.CheckingMode.class, new CheckPolicyConvert());
    }

    @Override
    public Object create(MObject container, MObject mControl,
            Object[] args, IBinderContext context) {
        Class<?> controlClazz = this.getSwingControlClass(mControl);
        if (controlClazz != null) {
            
            Object parent = context.getNativeObject(container);
            if (parent == null) {
                parent = context.getRootContext();
            }

            Class[] parameterTypes = { parent.getClass(), int.class };
            try {
                Constructor<?> contructor = controlClazz
                        .getConstructor(parameterTypes);
                Component comp = (Component) contructor.newInstance(parent);
                
                this.bindContainer((Container)parent, comp);
                
                return comp;
            } catch (Exception e) {
            		
                Constructor[] constructors = controlClazz.getConstructors();
                
                for(Constructor<?> constructor : constructors){
                	try {
                		return constructor.newInstance(parent);
					} catch (Exception ex) {
						ex.printStackTrace();
					}
                }
                
            }
        }

        throw new RuntimeException("not corresponding swing class been found");
    }

    
    protected void bindContainer(Container container, Component component){
        
    	if(container instanceof PheMultiDocContainer) {
    		return;
        } 
    	if(container instanceof PheSingleDocContainer) {
    		return;
        }
    	if(container instanceof RootPaneContainer){
            container = ((RootPaneContainer)container).getContentPane();
        } else if(container instanceof PhePanel) {
            container = ((PhePanel)container).getContent();
        }
    	
        LayoutManager layout = container.getLayout();
        
        if (layout == null){
            container.add(component);
        } else if(layout instanceof PheCardLayout || layout instanceof CardLayout){
            String name = String.valueOf(component.hashCode());
            container.add(component, name);
        } else {
            container.add(component);
        }

    }
    
    protected Class<?> getSwingControlClass(MObject mControl){
        
        MClass mClazz = mControl.mClass();
        String name = mClazz.getName();
        
        Class<?> clazz = null;
        for(String pkg : this.swingPackages){
            String className = new StringBuilder(pkg).append(".").append(name).toString();
            try {
                clazz = Class.forName(className);
                break;
            } catch (ClassNotFoundException e) {
            }
        }
        
        if(clazz == null) {
            logger.error(new StringBuilder("model class[").append(name).append("] can not found the correspond swing class").toString());
            return null;
        }
        
        return clazz;
    }
    
    protected void bindMControl(Component component, MObject mControl){
        if(component instanceof IControl) {
        	((IControl)component).bindMControl(mControl);
        }
       
    }
    
    protected IConvert<?,?> getConvert(Class<?> swingClass){
        return this.convertMap.get(swingClass);
    }

    protected void adjustSize(Container container, boolean isHorizontalAdjustment, boolean isVerticalAdjustment){
        if(!isHorizontalAdjustment && !isVerticalAdjustment) return;
        
        Dimension preferredSize = null;
        LayoutManager layout = container.getLayout();
        if(layout == null){
            Component[] children = container.getComponents();
            int x = 1;
            int y = 1;
            if(children != null){
                for(int i=0; i<children.length; i++){
                    Component component = children[i];
                    if(!component.isVisible()) continue;
                    Rectangle rec = component.getBounds();
                    int tmp = rec.x + rec.width;
                    if(x < tmp) x = tmp;
                    
                    tmp = rec.y + rec.height;
                    if(y < tmp) y = tmp;
                }
                
                if(container instanceof JComponent){
                    Border border = ((JComponent)container).getBorder();
                    if(border != null){
                        Insets insets = border.getBorderInsets(container);
                        x = x+ insets.left + insets.right;
                        y = y + insets.top + insets.bottom;
                    } else {
                        x = x + 2;
                        y = y + 2;
                    }
                }
                preferredSize = new Dimension(x, y);
            } else {
                preferredSize = container.getPreferredSize();
            }
            
        } else {
            preferredSize = layout.preferredLayoutSize(container);
        }
        
        int w = preferredSize.width;
        int h = preferredSize.height;
        
        Dimension size = container.getSize();
        if(!isHorizontalAdjustment) w = size.width;
        if(!isVerticalAdjustment) h = size.height;
        
        Dimension newSize = new Dimension(w,h);
        
        container.setSize(newSize);
        container.setPreferredSize(newSize);
    }
    
    @Override
    public Object command(MObject mControl, Object command, Object[] args,
            IBinderContext context) {
        
        Object swingObject = context.getNativeObject(mControl);
        if(swingObject == null) {
            logger.error(new StringBuilder("[").append(mControl.toString()).append("]swing object not found").toString());
            return null;
        }
        
        if(command.equals(PHE.ACTIONS.SET_ATTRIBUTE)){
            this.setAttribute(mControl, swingObject, (String)args[0], args[1]);
        } else if(command.equals(PHE.ACTIONS.GET_ATTRIBUTE)) {
            if(args.length == 1) return this.getAttribute(mControl, swingObject, (String)args[0]);
            else if(args.length == 2) return this.getAttribute(mControl, swingObject, (String)args[0], args[1]);
        } else if(command.equals(PHE.ACTIONS.ADD_LISTENER)){
            return this.addListener(mControl, swingObject, args[0], args[1]);
        } else if(command.equals(PHE.ACTIONS.REMOVE_LISTENER)){
            this.removeListener(mControl, swingObject, args[0], args[1]);
        } else if(command.equals(PHE.ACTIONS.REDRAW)){
            Container control = (Container)swingObject;
            control.repaint();
        } else if(command.equals(PHE.ACTIONS.ADJUST_SIZE)){
            Container container = (Container)swingObject;
            boolean isHorizontalAdjustment = (Boolean)args[0];
            boolean isVerticalAdjustment = (Boolean)args[1];
            
            this.adjustSize(container, isHorizontalAdjustment, isVerticalAdjustment);
        } else if(command.equals(PHE.ACTIONS.REGIST_HOT_KEY)) {
            JComponent component = (JComponent)swingObject;
            Action action = (Action)args[0];
            
            int[] keyStroke = PheKeyTranslator.strKeyToKey((String)args[1]);
            int hotKey = keyStroke[0];
            int hotKeyMask = keyStroke[1];
            boolean canInput = (Boolean)args[2];
            boolean isForeKey = (Boolean)args[3];
            
            HotKeyAction actionHandler = new HotKeyAction((Control)mControl,action);
            HotKey.getInstance().registHotKey(component, hotKey, hotKeyMask, actionHandler,
                    canInput, isForeKey);
        }
        else if(command.equals(PHE.ACTIONS.UN_REGIST_HOT_KEY)){
            JComponent control = (JComponent)swingObject;
            
            int[] keyStroke = PheKeyTranslator.strKeyToKey(String.valueOf(args[0]));
            int hotKey = keyStroke[0];
            int hotKeyMask = keyStroke[1];
            
            HotKey.getInstance().unRegistHotKey(control, hotKey, hotKeyMask);
        }else if (command.equals(PHE.ACTIONS.TRANSFER_FOCUS)) {
            Boolean forward = (Boolean)args[0];
            
            Component source = (Component)swingObject;
            PheGlobalFocusManager.getInstance().transferFocus(source, forward);
        }
        else if (command.equals(PHE.ACTIONS.SHOW)) {
            if ("tip".equals(args[0])) {
                this.showTip((Component)swingObject, (String)args[1], (Control.TipStyle)args[2]);
            }
        }
        else if (command.equals(PHE.ACTIONS.HIDE)) {
            if ("tip".equals(args[0])) {
                this.hideTip((Component)swingObject);
            }
        }
        else {
            throw new UnsupportedOperationException(new StringBuilder("command[").append(command).append("] is not supported").toString());
        }
        return null;
    }
    
    @SuppressWarnings("unchecked")
	protected void showTip(final Component source, String tip, final Control.TipStyle style) {
        
        if (!source.isShowing()) return;
        
        IConvert<?, ?> fontConvert = this.getConvert(Font.class);
        IConvert<?, ?> colorConvert = this.getConvert(Color.class);
        
        Font font = PheBubbleToolTip.TIP_FONT;
        if (style != null && style.font != null) font = ((IConvert<Font,Object>)fontConvert).m2u(style.font);
        
        Color fontColor = PheBubbleToolTip.TIP_FONT_COLOR;
        if (style != null && style.fontColor != null) fontColor = ((IConvert<Color,Object>)colorConvert).m2u(style.fontColor);
        
        Color[] fillColors = new Color[] { PheBubbleToolTip.TIP_FILL_COLOR_START, PheBubbleToolTip.TIP_FILL_COLOR_END };
        if (style != null && style.fillColors != null && style.fillColors.length == 2) {
        	fillColors[0] = ((IConvert<Color,Object>)colorConvert).m2u(style.fillColors[0]);
        	fillColors[1] = ((IConvert<Color,Object>)colorConvert).m2u(style.fillColors[1]);
        }
        
        Color borderColor = PheBubbleToolTip.TIP_BORDER_COLOR;
        if (style != null && style.borderColor != null) borderColor = ((IConvert<Color,Object>)colorConvert).m2u(style.borderColor);
        
        PheBubbleToolTip tipPane = PheBubbleToolTip.create(source, new String[] { tip }, font, fontColor, fillColors[0], fillColors[1], borderColor, LayoutType.RightTop);
        tipPane.setCustomData(TIP_MARK);
        
        FocusAdapter hideWhenFocusOutAdapter = null;
        if (style != null && style.hideWhenFocusOut) hideWhenFocusOutAdapter = new FocusAdapter() {

			@Override
			public void focusLost(FocusEvent e) {
				ControlBinderAdapter.this.hideTip(source);
			}
        	
        };
        
        KeyAdapter hideWhenInpAdapter = null;
        if (style != null && style.hideWhenInput) hideWhenInpAdapter = new KeyAdapter() {
        	private boolean isFirstEvent = true;
			@Override
			public void keyReleased(KeyEvent e) {
				if(isFirstEvent) {
					isFirstEvent = false;
					return;
				}
				ControlBinderAdapter.this.hideTip(source);
			}
        };
        
        if (hideWhenFocusOutAdapter != null || hideWhenInpAdapter != null) {
	        final FocusAdapter focusAdapter = hideWhenFocusOutAdapter;
	        final KeyAdapter keyAdapter = hideWhenInpAdapter;
	        tipPane.addPopupMenuListener(new PopupMenuListener() {
	
				@Override
				public void popupMenuWillBecomeVisible(PopupMenuEvent e) {
					if (focusAdapter != null) source.addFocusListener(focusAdapter);
					if (keyAdapter != null) source.addKeyListener(keyAdapter);
				}
	
				@Override
				public void popupMenuWillBecomeInvisible(PopupMenuEvent e) {
					if (focusAdapter != null) source.removeFocusListener(focusAdapter);
					if (keyAdapter != null) source.removeKeyListener(keyAdapter);
				}
	
				@Override
				public void popupMenuCanceled(PopupMenuEvent e) {
					// do nothing
				}
	        	
	        });
        }
        
        tipPane.showToolTip();
    }
    
    protected void hideTip(Component source) {
        
        Object tip = PopupMenuRegister.getCurrentPopupMenu();
        if(tip instanceof PheBubbleToolTip) {
        	
        	PheBubbleToolTip tipPane = ((PheBubbleToolTip)tip);
        	Component component = tipPane.getInvoker();
			if (component == source && TIP_MARK.equals(tipPane.getCustomData())) {
				PheBubbleToolTip.close(tipPane);
			}
        }
    }
    
    protected Object addListener(final MObject mObject, final Object swingObject, 
            Object eventType,Object listener){
        Container control = (Container)swingObject;
        final Listener mListener = (Listener)listener;
        Object swingListener = null;
        
        if(eventType.equals(PHE.EVENTS.KeyDown)) {
            
            KeyAdapter keyAdapter = new KeyAdapter(){
                public void keyPressed(KeyEvent e) {
                    Event event = new Event();
                    event.source = mObject;
                    event.type = PHE.EVENTS.KeyDown;
                    event.keyCode = e.getKeyCode();
                    event.text = KeyEvent.getKeyText(event.keyCode);
                    event.stateMask = e.getModifiers();
                    mListener.handleEvent(event);
                    if(!event.doit){
                        e.setKeyChar('\u0003');
                    }
                }
                
            };
            control.addKeyListener(keyAdapter);
            
            swingListener = keyAdapter;
            
        } else if(eventType.equals(PHE.EVENTS.KeyUp)){
            KeyAdapter keyAdapter = new KeyAdapter(){
                @Override
                public void keyReleased(KeyEvent e) {
                    Event event = new Event();
                    event.source = mObject;
                    event.type = PHE.EVENTS.KeyUp;
                    event.keyCode = e.getKeyCode();
                    event.text = KeyEvent.getKeyText(event.keyCode);
                    event.stateMask = e.getModifiers();
                    mListener.handleEvent(event);
                }
                
            };
            control.addKeyListener(keyAdapter);
            
            swingListener = keyAdapter;
        } else if(eventType.equals(PHE.EVENTS.MouseDown)) {
            MouseAdapter mouseAdapter = new MouseAdapter() {

                @Override
                public void mousePressed(MouseEvent e) {
                    Event event = new Event();
                    event.source = mObject;
                    event.type = PHE.EVENTS.MouseDown;
                    event.button = e.getButton();
                    event.count = e.getClickCount();
                    event.x = e.getX();
                    event.y = e.getY();
                    event.screenX = e.getXOnScreen();
                    event.screenY = e.getYOnScreen();
                    mListener.handleEvent(event);
                }
                
            };
            
            control.addMouseListener(mouseAdapter);
            
            swingListener = mouseAdapter;
        } else if(eventType.equals(PHE.EVENTS.MouseUp)) {
            MouseAdapter mouseAdapter = new MouseAdapter() {
                @Override
                public void mouseReleased(MouseEvent e) {
                    Event event = new Event();
                    event.source = mObject;
                    event.type = PHE.EVENTS.MouseUp;
                    event.button = e.getButton();
                    event.count = e.getClickCount();
                    event.x = e.getX();
                    event.y = e.getY();
                    event.screenX = e.getXOnScreen();
                    event.screenY = e.getYOnScreen();
                    mListener.handleEvent(event);
                }
                
            };
            
            control.addMouseListener(mouseAdapter);
            
            swingListener = mouseAdapter;
        } else if(eventType.equals(PHE.EVENTS.MouseClick)){
            MouseAdapter mouseAdapter = new MouseAdapter() {

                @Override
                public void mouseClicked(MouseEvent e) {
                    if(SwingUtilities.isLeftMouseButton(e) && e.getClickCount() == 1){
                        Event event = new Event();
                        event.source = mObject;
                        event.count = e.getClickCount();
                        event.type = PHE.EVENTS.MouseClick;
                        event.button = e.getButton();
                        event.x = e.getX();
                        event.y = e.getY();
                        event.screenX = e.getXOnScreen();
                        event.screenY = e.getYOnScreen();
                        event.time = e.getWhen();
                        
                        mListener.handleEvent(event);
                    }
                }
            };
            
            control.addMouseListener(mouseAdapter);
            
            swingListener = mouseAdapter;
        } else if(eventType.equals(PHE.EVENTS.MouseDoubleClick)){
            MouseAdapter mouseAdapter = new MouseAdapter() {

                @Override
                public void mouseClicked(MouseEvent e) {
                    if(SwingUtilities.isLeftMouseButton(e) && e.getClickCount() == 2){
                        Event event = new Event();
                        event.source = mObject;
                        event.count = e.getClickCount();
                        event.type = PHE.EVENTS.MouseDoubleClick;
                        event.button = e.getButton();
                        event.x = e.getX();
                        event.y = e.getY();
                        event.screenX = e.getXOnScreen();
                        event.screenY = e.getYOnScreen();
                        
                        mListener.handleEvent(event);
                    }
                }
            };
            
            control.addMouseListener(mouseAdapter);
            
            swingListener = mouseAdapter;
        } else if(eventType.equals(PHE.EVENTS.MouseMove)) {
            MouseMotionAdapter mouseMotionAdapter = new MouseMotionAdapter(){

                @Override
                public void mouseMoved(MouseEvent e) {
                    Event event = new Event();
                    event.source = mObject;
                    event.type = PHE.EVENTS.MouseMove;
                    event.button = e.getButton();
                    event.x = e.getX();
                    event.y = e.getY();
                    event.screenX = e.getXOnScreen();
                    event.screenY = e.getYOnScreen();
                    mListener.handleEvent(event);
                }
            };
            
            control.addMouseMotionListener(mouseMotionAdapter);
            
            swingListener = mouseMotionAdapter;
        } else if(eventType.equals(PHE.EVENTS.MouseHover)){
            
            // 好像不支持
        } else if(eventType.equals(PHE.EVENTS.MouseEnter)) {
            MouseAdapter mouseAdapter = new MouseAdapter(){

                @Override
                public void mouseEntered(MouseEvent e) {
                    Event event = new Event();
                    event.source = mObject;
                    event.type = PHE.EVENTS.MouseEnter;
                    event.button = e.getButton();
                    event.x = e.getX();
                    event.y = e.getY();
                    event.screenX = e.getXOnScreen();
                    event.screenY = e.getYOnScreen();
                    
                    mListener.handleEvent(event);
                }
                
            };
            
            control.addMouseListener(mouseAdapter);
            
            swingListener = mouseAdapter;
        } else if(eventType.equals(PHE.EVENTS.MouseExit)){
            MouseAdapter mouseAdapter = new MouseAdapter(){

                @Override
                public void mouseExited(MouseEvent e) {
                    Event event = new Event();
                    event.source = mObject;
                    event.type = PHE.EVENTS.MouseExit;
                    event.button = e.getButton();
                    event.x = e.getX();
                    event.y = e.getY();
                    event.screenX = e.getXOnScreen();
                    event.screenY = e.getYOnScreen();
                    mListener.handleEvent(event);
                }
                
            };
            control.addMouseListener(mouseAdapter);
            
            swingListener = mouseAdapter;
        } else if(eventType.equals(PHE.EVENTS.MouseDragged)){
            MouseAdapter mouseAdapter = new MouseAdapter(){
                
                @Override
                public void mouseDragged(MouseEvent e){
                    Event event = new Event();
                    event.source = mObject;
                    event.type = PHE.EVENTS.MouseDragged;
                    event.button = e.getButton();
                    event.x = e.getX();
                    event.y = e.getY();
                    event.screenX = e.getXOnScreen();
                    event.screenY = e.getYOnScreen();
                    
                    mListener.handleEvent(event);
                }
            };
            
            control.addMouseMotionListener(mouseAdapter);
            swingListener = mouseAdapter;
        }else if(eventType.equals(PHE.EVENTS.Paint)){
            
            // 不处理
        } else if(eventType.equals(PHE.EVENTS.Move)) {
            ComponentAdapter componentAdapter = new ComponentAdapter(){

                @Override
                public void componentMoved(ComponentEvent e) {
                    Component component = e.getComponent();
                    Event event = new Event();
                    event.source = mObject;
                    event.type = PHE.EVENTS.Move;
                    event.x = component.getX();
                    event.y = component.getY();
                    event.height = component.getHeight();
                    event.width = component.getWidth();
                    mListener.handleEvent(event);
                }
                
            };
            
            control.addComponentListener(componentAdapter);
            
            swingListener = componentAdapter;
        } else if(eventType.equals(PHE.EVENTS.Resize)) {
            ComponentAdapter componentAdapter = new ComponentAdapter(){

                @Override
                public void componentResized(ComponentEvent e) {
                    Component component = e.getComponent();
                    Event event = new Event();
                    event.source = mObject;
                    event.type = PHE.EVENTS.Resize;
                    event.x = component.getX();
                    event.y = component.getY();
                    event.height = component.getHeight();
                    event.width = component.getWidth();
                    mListener.handleEvent(event);
                }
                
            };
            control.addComponentListener(componentAdapter);
            
            swingListener = componentAdapter;
        } else if(eventType.equals(PHE.EVENTS.Show)) {
            
            HierarchyListener hierarchyListener = new HierarchyListener(){
                
                private boolean isShowingEvent(HierarchyEvent e){
                    int id = e.getID();
                    long flag = e.getChangeFlags();
                    
                    if(id == HierarchyEvent.HIERARCHY_FIRST){
                        if((flag & HierarchyEvent.SHOWING_CHANGED) != 0){
                            return true;
                        } else {
                            return false;
                        }
                    }
                    
                    if(flag == HierarchyEvent.SHOWING_CHANGED){
                        return true;
                    } else {
                        return false;
                    }
                }

                @Override
                public void hierarchyChanged(HierarchyEvent e) {
                    if(this.isShowingEvent(e)){
                        if(!control.isShowing()){
                            return;
                        }
                        
                        final Event event = new Event();
                        event.source = mObject;
                        event.type = PHE.EVENTS.Show;
                        event.x = control.getX();
                        event.y = control.getY();
                        event.height = control.getHeight();
                        event.width = control.getWidth();
                        
                        if(e.getChanged() == control && SwingUtilities.isEventDispatchThread()){
                            mListener.handleEvent(event);
                        } else {
                            SwingUtilities.invokeLater(new Runnable(){

                                @Override
                                public void run() {
                                    mListener.handleEvent(event);
                                }
                                
                            });
                        }
                        
                        
                    }
                }
                
            };
            
            control.addHierarchyListener(hierarchyListener);
            
            swingListener = hierarchyListener;
        } else if(eventType.equals(PHE.EVENTS.Hide)){
            HierarchyListener hierarchyListener = new HierarchyListener(){
                
                private boolean isShowingEvent(HierarchyEvent e){
                    int id = e.getID();
                    long flag = e.getChangeFlags();
                    
                    if(id == HierarchyEvent.HIERARCHY_FIRST){
                        if((flag & HierarchyEvent.SHOWING_CHANGED) != 0){
                            return true;
                        } else {
                            return false;
                        }
                    }
                    
                    if(flag == HierarchyEvent.SHOWING_CHANGED){
                        return true;
                    } else {
                        return false;
                    }
                }

                @Override
                public void hierarchyChanged(HierarchyEvent e) {
                    if(this.isShowingEvent(e)){
                        if(control.isShowing()){
                            return;
                        }
                        final Event event = new Event();
                        event.source = mObject;
                        event.type = PHE.EVENTS.Hide;
                        event.x = control.getX();
                        event.y = control.getY();
                        event.height = control.getHeight();
                        event.width = control.getWidth();
                        
                        if(e.getChanged() == control && SwingUtilities.isEventDispatchThread()){
                            mListener.handleEvent(event);
                        } else {
                            SwingUtilities.invokeLater(new Runnable(){

                                @Override
                                public void run() {
                                    mListener.handleEvent(event);
                                }
                                
                            });
                        }
                    }
                }
                
            };
            
            control.addHierarchyListener(hierarchyListener);
            
            swingListener = hierarchyListener;
        } else if(eventType.equals(PHE.EVENTS.Activate)
                || eventType.equals(PHE.EVENTS.Deactivate)
                || eventType.equals(PHE.EVENTS.Close)
                ){
            //TODO not implements
        }else  if(eventType.equals(PHE.EVENTS.FocusIn)){
            FocusAdapter focusAdapter = new FocusAdapter(){

                @Override
                public void focusGained(FocusEvent e) {
                    Event event = new Event();
                    event.source = mObject;
                    event.type = PHE.EVENTS.FocusIn;
                    mListener.handleEvent(event);
                }
                
            };
            
            control.addFocusListener(focusAdapter);
            swingListener = focusAdapter;
        } else if(eventType.equals(PHE.EVENTS.FocusOut)) {
            FocusAdapter focusAdapter = new FocusAdapter(){

                @Override
                public void focusLost(FocusEvent e) {
                    Event event = new Event();
                    event.source = mObject;
                    event.type = PHE.EVENTS.FocusOut;
                    mListener.handleEvent(event);
                }
                
            };
            
            control.addFocusListener(focusAdapter);
            swingListener = focusAdapter;
        } else if(eventType.equals(PHE.EVENTS.FocusOutBoth)) {
            FocusAdapter focusAdapter = new FocusAdapter(){

                @Override
                public void focusLost(FocusEvent e) {
                    Event event = new Event();
                    event.source = mObject;
                    event.type = PHE.EVENTS.FocusOutBoth;
                    mListener.handleEvent(event);
                }
                
            };
            
            control.addFocusListener(focusAdapter);
            swingListener = focusAdapter;
        } else if(eventType.equals(PHE.EVENTS.MouseRightClick)){
            MouseAdapter mouseAdapter = new MouseAdapter() {

                @Override
                public void mouseClicked(MouseEvent e) {
                    if(SwingUtilities.isRightMouseButton(e) && control.isEnabled() 
                    		&& control.isFocusOwner()){
                        Event event = new Event();
                        event.source = mObject;
                        event.type = PHE.EVENTS.MouseRightClick;
                        event.button = e.getButton();
                        event.x = e.getX();
                        event.y = e.getY();
                        event.screenX = e.getXOnScreen();
                        event.screenY = e.getYOnScreen();
                        
                        mListener.handleEvent(event);
                    }
                }
            };
            
            control.addMouseListener(mouseAdapter);
            
            swingListener = mouseAdapter;
        } else if(eventType.equals(PHE.EVENTS.Dispose)
                || eventType.equals(PHE.EVENTS.Lock)){
            // TODO
        } else if(eventType.equals(PHE.EVENTS.UnLock)){
            // TODO
        }
        return swingListener;
    }
    
    protected void removeListener(MObject mObject, Object swingObject, 
            Object eventType, Object listener) {
        
        Container control = (Container)swingObject;
        Listener mListener = (Listener)listener;
        Object swingListener = mListener.mNativeObject();
        if(eventType.equals(PHE.EVENTS.KeyDown)) {
            KeyListener keyListener = (KeyListener)swingListener;
            control.removeKeyListener(keyListener);
        } else if(eventType.equals(PHE.EVENTS.KeyUp)){
            KeyListener keyListener = (KeyListener)swingListener;
            control.removeKeyListener(keyListener);
        } else if(eventType.equals(PHE.EVENTS.MouseDown)) {
            MouseListener mouseListener = (MouseListener)swingListener;
            control.removeMouseListener(mouseListener);
        } else if(eventType.equals(PHE.EVENTS.MouseUp)) {
            MouseListener mouseListener = (MouseListener)swingListener;
            control.removeMouseListener(mouseListener);
        } else if(eventType.equals(PHE.EVENTS.MouseClick)){
            MouseListener mouseListener = (MouseListener)swingListener;
            control.removeMouseListener(mouseListener);
        } else if(eventType.equals(PHE.EVENTS.MouseDoubleClick)){
            MouseListener mouseListener = (MouseListener)swingListener;
            control.removeMouseListener(mouseListener);
        } else if(eventType.equals(PHE.EVENTS.MouseMove)) {
            MouseMotionListener mouseMotionListener = (MouseMotionListener)swingListener;
            control.removeMouseMotionListener(mouseMotionListener);
        } else if(eventType.equals(PHE.EVENTS.MouseHover)){
            
            // 好像不支持
        } else if(eventType.equals(PHE.EVENTS.MouseEnter)) {
            MouseListener mouseListener = (MouseListener)swingListener;
            control.removeMouseListener(mouseListener);
        } else if(eventType.equals(PHE.EVENTS.MouseExit)){
            MouseListener mouseListener = (MouseListener)swingListener;
            control.removeMouseListener(mouseListener);
        } else if(eventType.equals(PHE.EVENTS.MouseDragged)){
            MouseMotionListener mouseMotionListener = (MouseMotionListener)swingListener;
            control.removeMouseMotionListener(mouseMotionListener);
            
        }else if(eventType.equals(PHE.EVENTS.Paint)){
            // 不处理
        } else if(eventType.equals(PHE.EVENTS.Move)) {
            ComponentListener componentListener = (ComponentListener)swingListener;
            control.removeComponentListener(componentListener);
        } else if(eventType.equals(PHE.EVENTS.Resize)) {
            ComponentListener componentListener = (ComponentListener)swingListener;
            control.removeComponentListener(componentListener);
        } else if(eventType.equals(PHE.EVENTS.Show)) {
            
            HierarchyListener hierarchyListener = (HierarchyListener)swingListener;
            control.removeHierarchyListener(hierarchyListener);
        } else if(eventType.equals(PHE.EVENTS.Hide)){
            HierarchyListener hierarchyListener = (HierarchyListener)swingListener;
            control.removeHierarchyListener(hierarchyListener);
        } else if(eventType.equals(PHE.EVENTS.Activate)
                || eventType.equals(PHE.EVENTS.Deactivate)
                || eventType.equals(PHE.EVENTS.Close)
                ){
            //TODO not implements
        }else  if(eventType.equals(PHE.EVENTS.FocusIn)){
            FocusListener focusListener = (FocusListener)swingListener;
            control.removeFocusListener(focusListener);
        } else if(eventType.equals(PHE.EVENTS.FocusOut)) {
            FocusListener focusListener = (FocusListener)swingListener;
            control.removeFocusListener(focusListener);
        } else if(eventType.equals(PHE.EVENTS.FocusOutBoth)) {
            FocusListener focusListener = (FocusListener)swingListener;
            control.removeFocusListener(focusListener);
        } else if(eventType.equals(PHE.EVENTS.Dispose)
                || eventType.equals(PHE.EVENTS.Lock)){
            // TODO
        } else if(eventType.equals(PHE.EVENTS.UnLock)){
            // TODO
        }
    }
    
    protected void setAttribute(MObject mInstance, Object instance, String attrKey, Object attrValue){

        Container control = (Container)instance;
        if("size".equals(attrKey)){
            IConvert<?, ?> convert = this.getConvert(Point.class);
            Point size = (Point)convert.m2u(attrValue);
            
            control.setPreferredSize(new Dimension(size.x, size.y));
            control.setSize(size.x, size.y);
        } else if("location".equals(attrKey)){
            IConvert<?, ?> convert = this.getConvert(Point.class);
            Point location = (Point)convert.m2u(attrValue);
            control.setLocation(location);
        } else if("font".equals(attrKey)){
            IConvert<?, ?> convert = this.getConvert(Font.class);
            Font font = (Font)convert.m2u(attrValue);
            control.setFont(font);
        } else if("foreground".equals(attrKey)){
            IConvert<?, ?> convert = this.getConvert(Color.class);
            Color color = (Color)convert.m2u(attrValue);
            control.setForeground(color);
        } else if("background".equals(attrKey)){
            IConvert<?, ?> convert = this.getConvert(Color.class);
            Color color = (Color)convert.m2u(attrValue);
            control.setBackground(color);
        } else if("enable".equals(attrKey)){
            control.setEnabled((Boolean)attrValue);
        } else if("visible".equals(attrKey)){
            control.setVisible((Boolean)attrValue);
        }
        else if("focus".equals(attrKey)) {
        	PheGlobalFocusManager.getInstance().setFocus(control);
        } else if("name".equals(attrKey)){
            String name = (String)attrValue;
            control.setName(name);
            if(control instanceof JComponent){
                ((JComponent)control).putClientProperty("class", name);
            }
        }
        else if("styleSheet".equals(attrKey)){
            //TODO
        } else if("bounds".equals(attrKey)){
        	IConvert<?,?> convert = this.getConvert(Rectangle.class);
        	Rectangle bounds = (Rectangle)convert.m2u(attrValue);
        	control.setBounds(bounds);
        	control.setPreferredSize(new Dimension(bounds.width,bounds.height));
        } else if("alpha".equals(attrKey)){
            // 不处理
        }else if("arc".equals(attrKey)){
        	if(control instanceof PheComposite) {
        		((PheComposite)control).setArc(((Double)attrValue).intValue());
        	} else if(control instanceof PhePanel){
        		((PhePanel)control).setArc(((Double)attrValue).intValue());
        	}
        }
        else if("cursor".equals(attrKey)){
        	IConvert<?,?> convert = this.getConvert(Cursor.class);
        	Cursor cursor = (Cursor)convert.m2u(attrValue);
        	control.setCursor(cursor);
        }
        else if("focusable".equals(attrKey)){
        	control.setFocusable((Boolean)attrValue);
        }
        else {
            String prefix = attrKey.substring(0, 1).toUpperCase();
            String postfix = attrKey.substring(1);
            String name = new StringBuilder("set").append(prefix).append(postfix).toString();
            try {
                Method method = control.getClass().getMethod(name, attrValue.getClass());
                method.invoke(control, attrValue);
            } catch (Exception e) {
                logger.error(e.getMessage(), e);
                throw new RuntimeException("not corresponding operation been found", e);
            }
        }
    }
    
    protected Object getAttribute(MObject mInstance, Object instance, String attrKey){

        Container control = (Container)instance;
        if("size".equals(attrKey)){
            Dimension size = control.getSize();
            Point p = new Point(size.width, size.height);
            IConvert<?, ?> convert = this.getConvert(Point.class);
            
            return convert.u2m(p);
        } else if("location".equals(attrKey)){
            Point location = control.getLocation();
            IConvert<?, ?> convert = this.getConvert(Point.class);
            
            return convert.u2m(location);
        } else if("font".equals(attrKey)){
            Font font = control.getFont();
            IConvert<?, ?> convert = this.getConvert(Font.class);
            
            return convert.u2m(font);
        } else if("foreground".equals(attrKey)){
            Color color = control.getForeground();
            IConvert<?, ?> convert = this.getConvert(Color.class);
            
            return convert.u2m(color);
        } else if("background".equals(attrKey)){
            Color color = control.getBackground();
            IConvert<?, ?> convert = this.getConvert(Color.class);
            
            return convert.u2m(color);
        } else if("enable".equals(attrKey)){
            return control.isEnabled();
        } else if("visible".equals(attrKey)){
            return control.isVisible();
        } else if("showing".equals(attrKey)){
            return control.isShowing();
        }else if("focus".equals(attrKey)) {
        	boolean isFocusOwner = this.isFocusOwner(control);
            return isFocusOwner;
        } else if("styleSheet".equals(attrKey)){
            //TODO
        } else if("alpha".equals(attrKey)){
            return 1.f;
        }else if("arc".equals(attrKey)){
        	if(control instanceof PheComposite) return ((PheComposite)control).getArc();
        } else if("bounds".equals(attrKey)){
        	Rectangle bounds = control.getBounds();
        	IConvert<?,?> convert = this.getConvert(Rectangle.class);
        	
        	return convert.u2m(bounds);
        } else if("cursor".equals(attrKey)){
        	IConvert<?,?> convert = this.getConvert(Cursor.class);
        	Cursor cursor = control.getCursor();
        	return convert.u2m(cursor);
        } else if("focusable".equals(attrKey)){
        	return control.isFocusable();
        }
        else {
            String prefix = attrKey.substring(0, 1).toUpperCase();
            String postfix = attrKey.substring(1);
            String name = new StringBuilder("get").append(prefix).append(postfix).toString();
            try {
                Method method = control.getClass().getMethod(name);
                return method.invoke(control);
            } catch (Exception e) {
                logger.error(e.getMessage(), e);
            }
        }
        throw new RuntimeException(new StringBuilder("not corresponding operation been found [").append(attrKey).append("]").toString());
    }
    protected Object getAttribute(MObject mInstance, Object instance, String attrKey, Object args){

        return null;
    }
    
    protected boolean isFocusOwner(Component component){
    	PheGlobalFocusManager globalFocusManager = PheGlobalFocusManager.getInstance();
    	
    	Component currentFocusOwner = globalFocusManager.getGlobalFocusOwner();
    	
    	boolean isFocusOwner = false;
    	if (currentFocusOwner != null) {
    		isFocusOwner = component == currentFocusOwner;
		} else {
			isFocusOwner = component.isFocusOwner();
		}
    	return isFocusOwner;
    }

    @Override
    public boolean isDisposed(MObject mControl, IBinderContext context) {
        Component swingObject = (Component)context.getNativeObject(mControl);
        
        if(swingObject == null) return true;
        return false;
    }
    
	@Override
    public boolean dispose(MObject mControl, IBinderContext context) {
        
        Container swingControl = (Container)context.getNativeObject(mControl);

        Container container = swingControl.getParent();
        
        Control control = (Control)mControl;
        
        try{

            if(container != null){
                
                container.remove(swingControl);
                
                swingControl.setVisible(false);
                
                Control parent = control.getContainer();
                
                if(!parent.isDisposed() && parent instanceof Composite) {
                    Composite composite = (Composite)parent;
                    Layout layout = composite.getLayout();
                    if(layout != null) {
                        layout.removeControl(control);
                    }
                }
            }
            HotKey.getInstance().clearComponentHotKey(swingControl);
        }finally{
            control.mSetNativeObject(null);
            
            List<Listener> disposeListeners = control.getModel().getListener(PHE.EVENTS.Dispose);
            List<Throwable> causeList = null;
            if(disposeListeners != null){
                Event event = new Event();
                event.type = PHE.EVENTS.Dispose;
                event.source = control;
                
                int size = disposeListeners.size();
                for(int i=0;i<size;i++){
                    Listener listener = disposeListeners.get(i);
                    try{
                        listener.handleEvent(event);
                    }catch(Throwable cause){
                        if(causeList == null) causeList = new ArrayList<>();
                        
                        causeList.add(cause);
                    }
                }
            }
            
            if(causeList != null){
                for(int i=0;i<causeList.size();i++){
                    Throwable cause = causeList.get(i);
                    logger.error(cause.getMessage(), cause);
                }
                Throwable cause = causeList.get(0);
                
                if(cause instanceof RuntimeException){
                    throw (RuntimeException)cause;
                } else {
                    throw new RuntimeException(cause);
                }
            }
           
        }
        
        return true;
    }
}
