package cn.com.renberia.phoenix.ui.swing.filter;

import cn.com.renberia.phoenix.ui.swing.custom.base.ICombination;
import cn.com.renberia.phoenix.ui.swing.custom.base.IPart;
import cn.com.renberia.phoenix.ui.swing.custom.focus.FocusTriggerPolicy;
import cn.com.renberia.phoenix.ui.swing.custom.focus.IFocusableComponent;
import cn.com.renberia.phoenix.ui.swing.custom.focus.PheFocusEvent;
import cn.com.renberia.phoenix.ui.swing.custom.focus.PheFocusListener;
import cn.com.renberia.phoenix.ui.swing.custom.focus.PheTransferFocusEvent;
import cn.com.renberia.phoenix.ui.swing.custom.gui.PheCover;
import cn.com.renberia.phoenix.ui.swing.custom.gui.part.PartImageText;
import cn.com.renberia.phoenix.ui.swing.custom.gui.policy.IFocusTraversalPolicy;
import cn.com.renberia.phoenix.ui.swing.custom.input.InputEditor;
import cn.com.renberia.phoenix.ui.swing.custom.input.ValidateEvent;
import cn.com.renberia.phoenix.ui.swing.custom.input.ValidateTriggerPolicy;
import cn.com.renberia.phoenix.ui.swing.custom.input.Validator;
import cn.com.renberia.phoenix.ui.swing.hotkey.HotKey;
import cn.com.renberia.phoenix.ui.swing.util.PheEventQueue;
import cn.com.renberia.phoenix.ui.swing.util.PheGlobalFocusManager;
import cn.com.renberia.phoenix.ui.swing.util.PheKeyTranslator;
import cn.com.renberia.phoenix.ui.swing.util.PopupMenuRegister;

import java.awt.AWTEvent;
import java.awt.Component;
import java.awt.Container;
import java.awt.FocusTraversalPolicy;
import java.awt.event.AWTEventListener;
import java.awt.event.ActionEvent;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.locks.ReentrantReadWriteLock;

import javax.swing.AbstractButton;
import javax.swing.ButtonModel;
import javax.swing.JComboBox;
import javax.swing.JList;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.JTextArea;
import javax.swing.UIManager;
import javax.swing.text.JTextComponent;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class PheEventDispatcher implements AWTEventListener {

    /**事件过滤器处理类型
     */
    public enum HandleType {
        /**
         * 丢弃事件
         */
        DISCARD,
        /**
         * 阻止事件
         */
        BLOCK,
        /**
         * 释放事件
         */
        RELEASE
    }

    /**遍历焦点方向*/
    public enum TraverslDirection {
        /**向前遍历*/
        FORWARD,
        /**向后遍历*/
        BACKWARD
    }

    /**
     * 日志记录器
     */
    private static Logger logger = LoggerFactory.getLogger(PheEventDispatcher.class);

    /**
     * 鼠标过滤器列表
     */
    private List<MouseFilterNode> mouseFilters = new ArrayList<MouseFilterNode>();
    /**
     *键盘过滤器列表
     */
    private List<KeyFilterNode> keyFilters = new ArrayList<KeyFilterNode>();
    /**
     * 组件事件过滤器列表
     */
    private List<ComponentFilterNode> componentFilters = new ArrayList<ComponentFilterNode>();
    /** 向前遍历焦点键*/
    private Set<String> forwardTraveraslKeys = new HashSet<String>();
    /** 向后遍历焦点键*/
    private Set<String> backwardTraveraslKeys = new HashSet<String>();

    private static ReentrantReadWriteLock runLock = new ReentrantReadWriteLock();

    private static ReentrantReadWriteLock filterLock = new ReentrantReadWriteLock();
    /**
     * 该类单实例引用
     */
    private static volatile PheEventDispatcher instance;

    /**
     * 历史信息
     */
    private HistoryInfo historyInfo = new HistoryInfo();

    /**
     * 正在处理事件的焦点隔离区
     */
    private Map<Container, Integer> runningMap = new HashMap<Container, Integer>();

    private AWTEvent lastEvent;
    private Field consumedField;
    /**删除键是否转成ESC键*/
    private Boolean deleteTranslateToESC;

    private PheEventDispatcher() {
        try {
            consumedField = AWTEvent.class.getDeclaredField("consumed");
            consumedField.setAccessible(true);
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
        deleteTranslateToESC = (Boolean) UIManager.getDefaults().get("deleteTranslateToESC");
        if (deleteTranslateToESC == null) {
            deleteTranslateToESC = false;
        }
    }

    /**
     * 获取该类的实例引用
     * @return  PheEventDispatcher 获取该类的实例引用
     */
    public static PheEventDispatcher getInstance() {
        if (instance == null) {
            runLock.writeLock().lock();
            try {
                if (instance == null) {
                    instance = new PheEventDispatcher();
                }
            } finally {
                runLock.writeLock().unlock();
            }
        }
        return instance;
    }

    /**
     * 是否正在运行
     * @param focusCycleRoot 焦点隔离区
     * @return boolean
     */
    public boolean isRunning(Container focusCycleRoot) {
        runLock.readLock().lock();
        try {
            return runningMap.keySet().contains(focusCycleRoot);
        } finally {
            runLock.readLock().unlock();
        }
    }

    /**
     * 开始运行
     * @param focusCycleRoot 焦点隔离区
    */
    protected void beginRun(Container focusCycleRoot) {
        runLock.writeLock().lock();
        try {
            Integer num = runningMap.get(focusCycleRoot);
            if (num == null) {
                num = 0;
            }
            num = num + 1;
            runningMap.put(focusCycleRoot, num);
        } finally {
            runLock.writeLock().unlock();
        }
    }

    /**
     * 结束运行
     * @param focusCycleRoot 焦点隔离区
     */
    protected void endRun(Container focusCycleRoot) {
        runLock.writeLock().lock();
        try {
            Integer num = runningMap.get(focusCycleRoot);
            if (num != null) {
                num = num - 1;
                if (num <= 0) {
                    runningMap.remove(focusCycleRoot);
                } else {
                    runningMap.put(focusCycleRoot, num);
                }
            }
        } finally {
            runLock.writeLock().unlock();
        }
    }

    /**
     * 设置向前焦点遍历键
     * @param keys 按键集合
     */
    public void setForwardTraveraslKeys(Set<String> keys) {
        this.forwardTraveraslKeys = keys;
    }

    /**
     * 设置向后焦点遍历键
     * @param keys 按键集合
     */
    public void setBackwardTraveraslKeys(Set<String> keys) {
        this.backwardTraveraslKeys = keys;
    }

    /**
     * 添加key类型过滤器
     * @param filter 过滤器
     * @param key 键类型
     */
    public void addKeyFilter(IComponentKeyFilter filter, String key) {
        String[] array = key.split(",");
        Set<String> keys = new HashSet<String>();
        for (String s : array) {
            keys.add(s);
        }
        KeyFilterNode node = new KeyFilterNode();
        node.keys = keys;
        node.filter = filter;

        filterLock.writeLock().lock();
        try {
            keyFilters.add(node);
        } finally {
            filterLock.writeLock().unlock();
        }
    }

    /**
     * 移除key类型过滤器
     * @param filter 过滤器
     */
    public void removeKeyFilter(IComponentKeyFilter filter) {
        int index = -1;
        filterLock.writeLock().lock();
        try {
            for (int i = 0; i < keyFilters.size(); i++) {
                KeyFilterNode curNode = keyFilters.get(i);
                if (curNode.filter == filter) {
                    index = i;
                    break;
                }
            }
            if (index != -1) {
                keyFilters.remove(index);
            }
        } finally {
            filterLock.writeLock().unlock();
        }
    }

    /**
     * 添加鼠标类型过滤器
     * @param filter 过滤器
     */
    public void addMouseFilter(IComponentMouseFilter filter) {
        MouseFilterNode node = new MouseFilterNode();
        node.filter = filter;

        filterLock.writeLock().lock();
        try {
            mouseFilters.add(node);
        } finally {
            filterLock.writeLock().unlock();
        }
    }

    /**
     * 移除鼠标类型过滤器
     * @param filter 过滤器
     */
    public void removeMouseFilter(IComponentMouseFilter filter) {
        int index = -1;
        filterLock.writeLock().lock();
        try {
            for (int i = 0; i < mouseFilters.size(); i++) {
                MouseFilterNode curNode = mouseFilters.get(i);
                if (curNode.filter == filter) {
                    index = i;
                    break;
                }
            }
            if (index != -1) {
                mouseFilters.remove(index);
            }
        } finally {
            filterLock.writeLock().unlock();
        }
    }

    @Override
    public void eventDispatched(AWTEvent event) {
        Object obj = event.getSource();
        if (!(obj instanceof Component)) {
            return;
        }
        if (lastEvent == event) {
            logger.error("系统出错事件重复发布，lastEvent=" + lastEvent + " ,currentEvent=" + event);
            return;
        }
        lastEvent = event;
        Component source = getCompleteSource((Component) obj);

        beforeFilter(source, event);

        int eventType = event.getID();
        if (MouseEvent.MOUSE_PRESSED == eventType) {
            MouseEvent e = (MouseEvent) event;
            filterMousePressedEvent(source, e);
        } else if (MouseEvent.MOUSE_RELEASED == eventType) {
            MouseEvent e = (MouseEvent) event;
            filterMouseReleaseEvent(source, e);
        } else if (KeyEvent.KEY_PRESSED == eventType) {
            KeyEvent e = (KeyEvent) event;
            filterKeyPressedEvent(source, e);
        } else if (KeyEvent.KEY_TYPED == eventType) {
            KeyEvent e = (KeyEvent) event;
            filterKeyTypeEvent(source, e);
        } else if (KeyEvent.KEY_RELEASED == eventType) {
            KeyEvent e = (KeyEvent) event;
            filterKeyReleaseEvent(source, e);
        } else if (PheFocusEvent.FOCUS_IN == eventType) {
            PheFocusEvent e = (PheFocusEvent) event;
            filterFocusEvent(source, e);
        } else if (event instanceof PheTransferFocusEvent) {
            PheTransferFocusEvent e = (PheTransferFocusEvent) event;
            filterTransferFocusEvent(source, e);
        }

        afterFilter(source, event);
    }

    /**
     * 事件过滤前处理
     * @param source 事件源
     * @param event 原始事件
     */
    private void beforeFilter(Component source, AWTEvent event) {

        int eventType = event.getID();
        if (KeyEvent.KEY_PRESSED == eventType) {
            historyInfo.lastFailComponet = null;
            if (historyInfo.lastKeyComponent != source) {
                historyInfo.KeyPressCount = 0;
                historyInfo.KeyReleaseCount = 0;
                historyInfo.KeyTypeCount = 0;
                historyInfo.isValidHotKey = false;
                historyInfo.hotKeyInfo = null;
            }
            historyInfo.lastEventType = event.getID();
            historyInfo.lastKeyComponent = source;
            historyInfo.KeyPressCount++;

            KeyEvent e = (KeyEvent) event;
            int keyCode = e.getKeyCode();
            int modifiers = e.getModifiers();
            HotKey hotKey = HotKey.getInstance();
            HotKey.Key keyInfo = hotKey.getHotKey(source, keyCode, modifiers, true);
            if (keyInfo == null || (keyInfo.isRunning() && !keyInfo.isForeKey())) {
                historyInfo.isValidHotKey = false;
            } else {
                historyInfo.isValidHotKey = true;
                historyInfo.hotKeyInfo = keyInfo;
            }

        } else if (KeyEvent.KEY_TYPED == eventType) {
            if (historyInfo.lastEventType != KeyEvent.KEY_PRESSED) {
                historyInfo.lastFailComponet = null;
                if (historyInfo.lastKeyComponent != source) {
                    historyInfo.KeyPressCount = 0;
                    historyInfo.KeyReleaseCount = 0;
                    historyInfo.KeyTypeCount = 0;
                    historyInfo.isValidHotKey = false;
                    historyInfo.hotKeyInfo = null;
                }
                historyInfo.lastKeyComponent = source;

                KeyEvent e = (KeyEvent) event;
                int keyCode = e.getKeyChar();
                int modifiers = e.getModifiers();
                HotKey hotKey = HotKey.getInstance();
                HotKey.Key keyInfo = hotKey.getHotKey(source, keyCode, modifiers, true);
                if (keyInfo == null || (keyInfo.isRunning() && !keyInfo.isForeKey())) {
                    historyInfo.isValidHotKey = false;
                } else {
                    historyInfo.isValidHotKey = true;
                    historyInfo.hotKeyInfo = keyInfo;
                }
            }
            historyInfo.lastEventType = event.getID();
            if (historyInfo.lastKeyComponent == source) {
                historyInfo.KeyTypeCount++;
            }
        } else if (KeyEvent.KEY_RELEASED == eventType) {
            if (historyInfo.lastKeyComponent == source) {
                historyInfo.KeyReleaseCount++;
            }
            historyInfo.lastEventType = event.getID();
        } else if (MouseEvent.MOUSE_PRESSED == eventType) {
            historyInfo.lastFailComponet = null;
        }
    }

    /**
     * 事件过滤后处理
     * @param source 事件源
     * @param event 原始事件
     */
    private void afterFilter(Component source, AWTEvent event) {
        int eventType = event.getID();
        if (KeyEvent.KEY_RELEASED == eventType) {
            historyInfo.KeyPressCount = 0;
            historyInfo.KeyReleaseCount = 0;
            historyInfo.KeyTypeCount = 0;
        }
    }

    /**
     * 获取Source
     * @param component 事件源原始组件
     * @return Component
     */
    public Component getCompleteSource(Component component) {
        if (component == null) {
            return null;
        }
        Component target = null;
        Component parent = component.getParent();
        if (parent instanceof JComboBox) {
            component = parent;
        }

        if (component instanceof IPart) {
            parent = component.getParent();
            while (parent != null && !(parent instanceof ICombination)) {
                parent = parent.getParent();
            }
            if (parent != null) {
                target = parent;
            }
        }
        if (target == null) {
            target = component;
        }
        return target;
    }

    /**
     * 过滤KEY_TYPE事件
     * @param source 事件源
     * @param e 事件对象
     */
    protected void filterKeyTypeEvent(Component source, KeyEvent e) {
        // 如果有因为前面的KEY事件阻止产生的失败组件，则直接丢弃KEYTYPE事件
        if (historyInfo.lastFailComponet == source) {
            eatEvent(source, e);
            return;
        }

        boolean isIgnoreFilter = false;
        if (historyInfo.lastKeyComponent == source) {// key_pressed处理过
            if (historyInfo.isValidHotKey) {// 有效的快捷键
                HotKey.Key hotKeyInfo = historyInfo.hotKeyInfo;
                if (historyInfo.KeyTypeCount > historyInfo.KeyPressCount) {
                    if (!hotKeyInfo.isRunning()) {
                        String command = String.valueOf(e.getKeyChar());
                        ActionEvent actionEvent = new ActionEvent(source, ActionEvent.ACTION_PERFORMED, command, e.getWhen(),
                                e.getModifiers());
                        hotKeyInfo.notifyAction(actionEvent);
                    }
                }
                boolean isCanInput = hotKeyInfo.isCanInput();
                if (!isCanInput) {
                    eatEvent(source, e);
                    return;
                }

                if (hotKeyInfo.isForeKey()) {
                    isIgnoreFilter = hotKeyInfo.isForeKey();
                } else {
                    isIgnoreFilter = (historyInfo.KeyPressCount - historyInfo.KeyReleaseCount) == 1;
                }
            }
        }

        if (!isIgnoreFilter) {// 不忽略过滤检查
            boolean eat = doComponentFilters(source, e);
            if (eat) {
                return;
            }
        }
    }

    /**
     * 过滤KEY_PRESSED事件
     * @param source 事件源
     * @param e 事件对象
     */
    protected void filterKeyPressedEvent(Component source, KeyEvent e) {
        int keyCode = e.getKeyCode();
        if (deleteTranslateToESC && keyCode == KeyEvent.VK_DELETE) {
            keyCode = KeyEvent.VK_ESCAPE;
            e.setKeyCode(KeyEvent.VK_ESCAPE);
        }
        int modifiers = e.getModifiers();
        String key = PheKeyTranslator.keyToStrKey(keyCode, modifiers);
        if (key == null) {
            logger.warn("转换key失败[keyCode=" + keyCode + " ,modifiers=" + modifiers + "]");
            return;
        }

        boolean isIgnoreFilter = false;
        if (historyInfo.lastKeyComponent == source) {// key_pressed处理过
            if (historyInfo.isValidHotKey) {// 有效的快捷键
                isIgnoreFilter = historyInfo.hotKeyInfo.isForeKey();
            }
        }

        if (!isIgnoreFilter) {// 不忽略过滤检查
            boolean eat = doComponentFilters(source, e);
            if (eat) {
                return;
            }
        }

        boolean eat = doKeyFilters(key, source, e);
        if (eat) {
            return;
        }
        // 处理焦点遍历
        if (forwardTraveraslKeys.contains(key)) {
            handleTransferFocusAction(source, e, true);
        } else if (backwardTraveraslKeys.contains(key)) {
            handleTransferFocusAction(source, e, false);
        }
    }

    /**
     * 过滤KEY_Released事件
     * @param source 事件源
     * @param e 事件对象
     */
    protected void filterKeyReleaseEvent(Component source, KeyEvent e) {
        int keyCode = e.getKeyCode();
        boolean deleteTranslateToESC = Boolean.TRUE.equals(UIManager.getDefaults().get("deleteTranslateToESC"));
        if (deleteTranslateToESC && keyCode == KeyEvent.VK_DELETE) {
            keyCode = KeyEvent.VK_ESCAPE;
            e.setKeyCode(KeyEvent.VK_ESCAPE);
        }

        // 如果有因为前面的KEY事件阻止产生的失败组件，则直接丢弃KEYRELEASED事件
        if (historyInfo.lastFailComponet == source) {
            eatEvent(source, e);
            return;
        }

        int modifiers = e.getModifiers();
        String key = PheKeyTranslator.keyToStrKey(keyCode, modifiers);
        if (key == null) {
            logger.warn("转换key失败[keyCode=" + keyCode + " ,modifiers=" + modifiers + "]");
            return;
        }

        boolean isForeKey = HotKey.getInstance().isRegistedForceHotKey(source, keyCode, modifiers, true);

        if (!isForeKey) {// 不忽略过滤检查
            boolean eat = doComponentFilters(source, e);
            if (eat) {
                return;
            }
        }
    }

    /**
     * 过滤TransferFocus事件
     * @param source new Component source
     * @param e PheTransferFocusEvent e
     */
    protected void filterTransferFocusEvent(Component source, PheTransferFocusEvent e) {
        int evnetType = e.getID();
        if (evnetType == PheTransferFocusEvent.TRANSFRE_FOCUS_FORWARD) {
            this.handleTransferFocusAction(source, e, true);
        } else if (evnetType == PheTransferFocusEvent.TRANSFRE_FOCUS_BACKWARD) {
            this.handleTransferFocusAction(source, e, false);
        }
    }

    /**
     * 处理焦点转移
     * @param source new Component source
     * @param e AWTEvent
     * @param forward if forward is true, handle transferfocus action, else handle backfocus action
     */
    private void handleTransferFocusAction(Component source, AWTEvent e, boolean forward) {
        PheGlobalFocusManager globalFocusManager = PheGlobalFocusManager.getInstance();
        Container focusCycleRoot = globalFocusManager.getFocusCycleRoot(source);
        if (focusCycleRoot == null) {
            return;
        }
        if (isRunning(focusCycleRoot) && e instanceof PheTransferFocusEvent) {
            ((PheTransferFocusEvent) e).setTemporary(true);
        }

        boolean isFinishRun = false;
        Component focusedComponent = null;
        beginRun(focusCycleRoot);
        try {
            boolean pass = true;

            focusedComponent = source;
            Component focused = globalFocusManager.getFocusOwner(focusCycleRoot, false);
            if (focused != focusedComponent) {
                globalFocusManager.recordFocusComponent(focusedComponent);
            }

            FocusTraversalPolicy policy = focusCycleRoot.getFocusTraversalPolicy();
            if (policy == null) {
                return;
            }
            Component focusingComponent = null;
            long lastFocusChangedTime = globalFocusManager.getLastFocusChangedTime(focusCycleRoot);
            if (forward) {
                Component comp = focusedComponent;
                try {
                    for (;;) {
                        if (!comp.isFocusCycleRoot(focusCycleRoot)) {// 组件不是focusCycleRoot
                            break;
                        }
                        comp = policy.getComponentAfter(focusCycleRoot, comp);
                        if (isAccepted(comp) || comp == focusedComponent) {// 组件不是PheCover或者组件是焦点组件，跳出循环
                            break;
                        }
                    }
                } catch (Exception ex) {
                    logger.error(ex.getMessage(), ex);
                }
                focusingComponent = comp;
                if (focusingComponent == null) {
                    return;
                }
                if (focusedComponent == focusingComponent) {// 只有一个组件能取得焦点时
                    return;
                }
                if (isInputEditor(focusedComponent)) {
                    InputEditor editor = convertInputEditor(focusedComponent);
                    pass = executePostInputValidator(editor, forward);
                }
                if (!pass) {
                    globalFocusManager.setFocusInWindow(focusedComponent, false);
                    eatEvent(source, e);
                    return;
                }
                if (isPheFocusableComponent(focusedComponent)) {
                    IFocusableComponent focusableComp = convertPheFocusableComponent(focusedComponent);
                    boolean success = executeFocusOutListener(focusableComp, e, forward);
                    if (!success) {
                        globalFocusManager.setFocusInWindow(focusedComponent, false);
                        eatEvent(source, e);
                        return;
                    }
                }
                if (e instanceof PheTransferFocusEvent) {
                    PheTransferFocusEvent event = (PheTransferFocusEvent) e;
                    if (event.isTemporary()) {
                        globalFocusManager.recordFocusComponent(focusingComponent);
                        return;
                    }
                }
            } else {
                Component comp = focusedComponent;
                try {
                    for (;;) {
                        if (!comp.isFocusCycleRoot(focusCycleRoot)) {
                            break;
                        }
                        comp = policy.getComponentBefore(focusCycleRoot, comp);
                        if (isAccepted(comp) || comp == focusedComponent) {// 组件不是PheCover或者组件是焦点组件，跳出循环
                            break;
                        }
                    }
                } catch (Exception ex) {
                    logger.error(ex.getMessage(), ex);
                }
                focusingComponent = comp;
                if (focusedComponent == focusingComponent) {// 当前焦点已经是第一个对象
                    if (isPheFocusableComponent(focusedComponent)) {
                        IFocusableComponent focusableComp = convertPheFocusableComponent(focusedComponent);
                        executeFocusInListener(focusableComp, e);
                    }
                    return;
                }
                Component firstComponent = policy.getFirstComponent(focusCycleRoot);
                if (focusedComponent == firstComponent) {// 是firstComponent
                    if (isPheFocusableComponent(focusedComponent)) {
                        IFocusableComponent focusableComp = convertPheFocusableComponent(focusedComponent);
                        executeFocusInListener(focusableComp, e);
                    }
                    return;
                }
                if (isInputEditor(focusedComponent)) {
                    InputEditor editor = convertInputEditor(focusedComponent);
                    pass = executePostInputValidator(editor, forward);
                }
                if (!pass) {
                    globalFocusManager.setFocusInWindow(focusedComponent, false);
                    eatEvent(source, e);
                    return;
                }
                if (isPheFocusableComponent(focusedComponent)) {
                    IFocusableComponent focusableComp = convertPheFocusableComponent(focusedComponent);
                    boolean success = executeFocusOutListener(focusableComp, e, forward);
                    if (!success) {
                        globalFocusManager.setFocusInWindow(focusedComponent, false);
                        eatEvent(source, e);
                        return;
                    }
                }
                if (e instanceof PheTransferFocusEvent) {
                    PheTransferFocusEvent event = (PheTransferFocusEvent) e;
                    if (event.isTemporary()) {
                        globalFocusManager.recordFocusComponent(focusingComponent);
                        return;
                    }
                }
            }
            // 焦点已经改变，重新确定焦点组件
            long time = globalFocusManager.getLastFocusChangedTime(focusCycleRoot);
            if (time != -1 && lastFocusChangedTime != time) {
                Component focus = globalFocusManager.getFocusOwner(focusCycleRoot, false);
                eatEvent(source, e);
                if (focus == focusedComponent) {
                    globalFocusManager.setFocusInWindow(focusedComponent, false);
                    return;
                }
                boolean tryAgain;
                do {// 校验期间焦点再次改变时重新检查
                    tryAgain = false;
                    focusingComponent = focus;
                    CheckInformation checkInfo = getCheckList(focusCycleRoot, policy, focusedComponent, focusingComponent);
                    if (TraverslDirection.BACKWARD.equals(checkInfo.direction)) {
                        break;
                    }
                    forward = true;
                    pass = true;
                    for (int i = 0, size = checkInfo.checkList.size(); i < size; i++) {
                        Component component = checkInfo.checkList.get(i);
                        if (!component.isEnabled()) {
                            continue;
                        }
                        if (isInputEditor(component)) {// 执行焦点改变校验
                            lastFocusChangedTime = globalFocusManager.getLastFocusChangedTime(focusCycleRoot);
                            InputEditor editor = convertInputEditor(component);
                            pass = executePostInputValidator(editor, forward);
                            if (!pass) {
                                eatEvent(source, e);
                                focusingComponent = component;
                                break;
                            }
                            time = globalFocusManager.getLastFocusChangedTime(focusCycleRoot);
                            if (time != -1 && lastFocusChangedTime != time) {
                                focus = globalFocusManager.getFocusOwner(focusCycleRoot, false);
                                eatEvent(source, e);
                                if (focus == focusedComponent) {
                                    globalFocusManager.setFocusInWindow(focusedComponent, false);
                                    return;
                                }
                                if (focus != focusingComponent) {
                                    focusingComponent = focus;
                                    tryAgain = true;
                                    break;
                                }
                            }
                        }
                    }
                } while (tryAgain);
            } else {
                Component comp = focusedComponent;
                try {
                    for (;;) {
                        if (!comp.isFocusCycleRoot(focusCycleRoot)) {// 组件不是focusCycleRoot
                            break;
                        }
                        if (forward) {
                            comp = policy.getComponentAfter(focusCycleRoot, comp);
                        } else {
                            comp = policy.getComponentBefore(focusCycleRoot, comp);
                        }
                        if (isAccepted(comp) || comp == focusedComponent) {// 组件不是PheCover或者组件是焦点组件，跳出循环
                            break;
                        }
                    }
                } catch (Exception ex) {
                    logger.error(ex.getMessage(), ex);
                }
                if (comp != focusingComponent) {
                    focusingComponent = comp;
                }
            }
            // 焦点状态稳定，执行焦点前置校验
            pass = true;
            if (isInputEditor(focusingComponent)) {
                InputEditor editor = convertInputEditor(focusingComponent);
                pass = executePreInptuValidator(editor);
            }
            if (!pass) {
                globalFocusManager.setFocusInWindow(focusedComponent, false);
                return;
            }
            // 设置默认焦点组件
            globalFocusManager.setFocusInWindow(focusingComponent, false);

            // 执行焦点获得监听
            if (isPheFocusableComponent(focusingComponent)) {
                IFocusableComponent focusableComp = convertPheFocusableComponent(focusingComponent);
                boolean success = executeFocusInListener(focusableComp, e);
                if (!success) {
                    globalFocusManager.setFocusInWindow(focusedComponent, false);
                    return;
                }

            }
            // 设置焦点状态
            Component focus = globalFocusManager.getFocusOwner(focusCycleRoot, false);
            if (focus != focusingComponent) {
                // 提前结束运行标记，允许该焦点隔离区再次被该派发器处理
                endRun(focusCycleRoot);
                isFinishRun = true;
                globalFocusManager.recordFocusComponent(focusingComponent);
                globalFocusManager.setFocusInWindow(focus, true);
            }
        } catch (Throwable cause) {
            // 恢复默认组件
            globalFocusManager.recordFocusComponent(focusedComponent);

            logger.error(cause.getMessage(), cause);
        } finally {
            if (!isFinishRun) {// 未提前结束，清除运行标记
                endRun(focusCycleRoot);
            }
        }
    }

    /**
     * 判断组件是否支持焦点转移
     * @param comp Component comp
     * @return boolean
     */
    private boolean isAccepted(Component comp) {
        if (comp instanceof PheCover) {
            return false;
        }
        return true;
    }

    /**
     * 判断组件是否可以被鼠标获取焦点
     * @param source source
     * @return boolean
     */
    private boolean isRequestFocusByMouse(Component source) {
        PheGlobalFocusManager globalFocusManager = PheGlobalFocusManager.getInstance();
        // 不可焦点的组件直接无视
        if (!globalFocusManager.isFocusable(source)) {
            return false;
        }
        // 组合组件按下获取焦点
        if (source instanceof ICombination) {
            return true;
        }
        // 按钮点击获取焦点
        if (source instanceof AbstractButton) {
            return true;
        }
        // JList
        if (source instanceof JList) {
            return true;
        }
        // JTextComponent
        if (source instanceof JTextComponent) {
            return true;
        }
        // 用户自定义可点焦点组件
        if (globalFocusManager.isFocusTraversableOverridden(source)) {
            return true;
        }
        return false;
    }

    /**
     * 过滤MOUSE_RELEASED事件
     * @param source 事件源
     * @param e 事件对象
     */
    protected void filterMouseReleaseEvent(Component source, MouseEvent e) {
        // 如果有因为前面的mousePressed事件阻止产生的失败组件，则直接丢弃mouseReleased事件
        if (historyInfo.lastFailComponet == source) {
            eatEvent(source, e);
            return;
        }
        boolean eat = doComponentFilters(source, e);
        if (eat) {
            return;
        }
    }

    /**
     * 过滤MOUSE_PRESSED事件
     * @param source 事件源
     * @param e 事件对象
     */
    protected void filterMousePressedEvent(Component source, MouseEvent e) {
        // 先按照ComponentFilterNode进行过滤
        boolean eat = doComponentFilters(source, e);
        if (eat) {
            return;
        }
        // 只处理鼠标可获取焦点的组件
        if (!isRequestFocusByMouse(source)) {
            return;
        }

        eat = doMouseFilters(source, e);
        if (eat) {
            return;
        }

        PheGlobalFocusManager globalFocusManager = PheGlobalFocusManager.getInstance();
        Container focusCycleRoot = globalFocusManager.getFocusCycleRoot(source);
        if (focusCycleRoot == null) {
            return;
        }

        boolean isFinishRun = false;
        Component focusedComponent = null;
        int[] filterEventTypes = new int[] { MouseEvent.MOUSE_RELEASED };
        beginRun(focusCycleRoot);
        try {
            Component globalFocusedComponent = globalFocusManager.getGlobalFocusOwner();
            Component focusingComponent = source;
            if (globalFocusedComponent == focusingComponent) {
                // 按下当前全局焦点组件直接第一次派发
                return;
            }
            focusedComponent = globalFocusManager.getFocusOwner(focusCycleRoot, false);
            // try to filter event
            addComponentFilter(source, filterEventTypes, HandleType.BLOCK);

            FocusTraversalPolicy policy = focusCycleRoot.getFocusTraversalPolicy();
            if (focusedComponent == null || !focusedComponent.isShowing()) {// 当前无焦点组件，以当前焦点循环区第一个组件为之前焦点
                Component comp = policy.getFirstComponent(focusCycleRoot);
                if (comp != focusingComponent) {
                    focusedComponent = comp;
                    globalFocusManager.recordFocusComponent(comp);
                }
            }
            if (focusedComponent == focusingComponent) {// 当前焦点已经是被按下的组件
                focusedComponent = null;
            }
            if (focusedComponent != null) {// 当前存在之前焦点组件，则焦点需要改变
                long lastFocusChangedTime = globalFocusManager.getLastFocusChangedTime(focusCycleRoot);
                CheckInformation checkInfo = getCheckList(focusCycleRoot, policy, focusedComponent, focusingComponent);
                boolean forward = TraverslDirection.FORWARD.equals(checkInfo.direction);
                boolean postCheckPass = true;
                if (isInputEditor(focusedComponent)) {
                    InputEditor editor = convertInputEditor(focusedComponent);
                    postCheckPass = executePostInputValidator(editor, forward);
                }
                if (!postCheckPass) {
                    eatEvent(source, e);
                    globalFocusManager.setFocusInWindow(focusedComponent, false);
                    return;
                }
                if (isPheFocusableComponent(focusedComponent)) {
                    IFocusableComponent focusableComp = convertPheFocusableComponent(focusedComponent);
                    boolean success = executeFocusOutListener(focusableComp, e, forward);
                    if (!success) {
                        eatEvent(source, e);
                        globalFocusManager.setFocusInWindow(focusedComponent, false);
                        return;
                    }
                }
                // 焦点已经改变，终止本次事件处理
                long time = globalFocusManager.getLastFocusChangedTime(focusCycleRoot);
                if (time != -1 && lastFocusChangedTime != time) {
                    Component focus = globalFocusManager.getFocusOwner(focusCycleRoot, false);
                    eatEvent(source, e);
                    if (focus == focusedComponent) {
                        globalFocusManager.setFocusInWindow(focusedComponent, false);
                        return;
                    } else {
                        focusingComponent = focus;
                    }
                } else if (!globalFocusManager.isFocusable(focusingComponent)) {
                    eatEvent(source, e);
                    globalFocusManager.setFocusInWindow(focusedComponent, false);
                    return;
                }

                boolean tryAgain;
                do {// 校验期间焦点再次改变时重新检查
                    tryAgain = false;
                    postCheckPass = true;
                    checkInfo = getCheckList(focusCycleRoot, policy, focusedComponent, focusingComponent);
                    if (TraverslDirection.BACKWARD.equals(checkInfo.direction)) {
                        break;
                    }
                    forward = true;
                    for (int i = 0, size = checkInfo.checkList.size(); i < size; i++) {
                        Component component = checkInfo.checkList.get(i);
                        if (!component.isEnabled()) {
                            continue;
                        }
                        if (isInputEditor(component)) {// 执行焦点改变校验
                            lastFocusChangedTime = globalFocusManager.getLastFocusChangedTime(focusCycleRoot);
                            InputEditor editor = convertInputEditor(component);
                            postCheckPass = executePostInputValidator(editor, forward);
                            if (!postCheckPass) {
                                eatEvent(source, e);
                                focusingComponent = component;
                                break;
                            }
                            // 焦点已经改变，终止本次事件处理
                            time = globalFocusManager.getLastFocusChangedTime(focusCycleRoot);
                            if (time != -1) {
                                if (lastFocusChangedTime != time) {
                                    Component focus = globalFocusManager.getFocusOwner(focusCycleRoot, false);
                                    eatEvent(source, e);
                                    if (focus == focusedComponent) {
                                        globalFocusManager.setFocusInWindow(focusedComponent, false);
                                        return;
                                    }
                                    if (focus != focusingComponent) {
                                        focusingComponent = focus;
                                        tryAgain = true;
                                        break;
                                    }
                                }
                            }
                        }
                    }
                } while (tryAgain);
            }
            // 焦点状态稳定，执行焦点前置校验
            boolean preChcekPass = true;
            if (isInputEditor(focusingComponent)) {
                InputEditor editor = convertInputEditor(focusingComponent);
                preChcekPass = executePreInptuValidator(editor);
            }
            if (!preChcekPass) {
                eatEvent(source, e);
                globalFocusManager.setFocusInWindow(focusedComponent, false);
                return;
            }
            // 设置默认焦点组件
            globalFocusManager.setFocusInWindow(focusingComponent, false);

            // 执行焦点获得监听
            if (isPheFocusableComponent(focusingComponent)) {
                IFocusableComponent focusableComp = convertPheFocusableComponent(focusingComponent);
                boolean success = executeFocusInListener(focusableComp, e);
                if (!success) {
                    eatEvent(source, e);
                    globalFocusManager.setFocusInWindow(focusedComponent, false);
                    return;
                }
            }

            // 设置焦点状态
            Component focus = globalFocusManager.getFocusOwner(focusCycleRoot, false);
            if (focus != focusingComponent) {
                eatEvent(source, e);
                // 提前结束运行标记，允许该焦点隔离区再次被处理
                endRun(focusCycleRoot);
                isFinishRun = true;

                globalFocusManager.recordFocusComponent(focusingComponent);
                globalFocusManager.setFocusInWindow(focus, true);
            }
            // 弹出菜单存在时设置按钮的按下状态
            handlePopupMenu(focusingComponent, e);
        } catch (Throwable cause) {
            // 恢复默认组件
            globalFocusManager.recordFocusComponent(focusedComponent);

            logger.error(cause.getMessage(), cause);
            cause.printStackTrace();
        } finally {
            if (!isFinishRun) {
                // 清除运行标记
                endRun(focusCycleRoot);
            }
            if (e.isConsumed()) {
                removeComponentFilter(source, filterEventTypes, HandleType.DISCARD);
            } else {
                removeComponentFilter(source, filterEventTypes, HandleType.RELEASE);
            }
        }
    }

    private void handlePopupMenu(Component target, MouseEvent e) {
        if (target == null || target instanceof JMenuItem) {
            return;
        }
        // 存在弹出menu才处理
        JPopupMenu popupMenu = PopupMenuRegister.getCurrentPopupMenu();
        if (popupMenu == null) {
            return;
        }
        // 只处理按钮
        if (!(target instanceof AbstractButton)) {
            return;
        }
        AbstractButton btn = (AbstractButton) target;
        ButtonModel btnModel = btn.getModel();
        if (btnModel.isEnabled()) {
            btnModel.setPressed(true);
            btnModel.setArmed(true);
        }
    }

    /**
     * 过滤FOCUS_IN事件
     * @param source 事件源
     * @param e 事件对象
     */
    protected void filterFocusEvent(Component source, PheFocusEvent e) {
        Component parent = source.getParent();
        if (parent instanceof JComboBox) {
            JComboBox comboBox = (JComboBox) parent;
            if (comboBox.isEditable()) {
                source = comboBox.getEditor().getEditorComponent();
            } else {
                source = comboBox;
            }
        }

        PheGlobalFocusManager globalFocusManager = PheGlobalFocusManager.getInstance();
        // 不可焦点的组件直接无视
        if (!globalFocusManager.isFocusable(source)) {
            return;
        }

        Container focusCycleRoot = globalFocusManager.getFocusCycleRoot(source);
        if (focusCycleRoot == null) {
            logger.debug("focusCycleRoot为空，不处理事件 focusingComponent=" + source);
            return;
        }
        if (isRunning(focusCycleRoot)) {
            e.setTemporary(true);
            return;
        }

        boolean isFinishRun = false;
        Component focusedComponent = null;
        beginRun(focusCycleRoot);
        try {
            focusedComponent = globalFocusManager.getFocusOwner(focusCycleRoot, false);
            Component focusingComponent = source;
            // 焦点请求获取的组件本身就是当前组件
            if (focusedComponent == focusingComponent) {
                return;
            }

            FocusTraversalPolicy policy = focusCycleRoot.getFocusTraversalPolicy();
            if (focusedComponent == null) {
                Component comp = policy.getFirstComponent(focusCycleRoot);
                if (comp == null) {
                    return;
                }
                if (comp != focusingComponent) {
                    focusedComponent = comp;
                    globalFocusManager.recordFocusComponent(comp);
                } else {
                    focusedComponent = null;
                }
            }
            if (focusedComponent != null) {// 当前存在之前焦点组件，则焦点需要改变
                long lastFocusChangedTime = globalFocusManager.getLastFocusChangedTime(focusCycleRoot);
                CheckInformation checkInfo = getCheckList(focusCycleRoot, policy, focusedComponent, focusingComponent);
                boolean forward = TraverslDirection.FORWARD.equals(checkInfo.direction);
                boolean postCheckPass = true;
                if (isInputEditor(focusedComponent)) {
                    InputEditor editor = convertInputEditor(focusedComponent);
                    postCheckPass = executePostInputValidator(editor, forward);
                }
                if (!postCheckPass) {
                    eatEvent(source, e);
                    globalFocusManager.setFocusInWindow(focusedComponent, false);
                    return;
                }
                // 执行失去焦点监听
                if (isPheFocusableComponent(focusedComponent)) {
                    IFocusableComponent focusableComp = convertPheFocusableComponent(focusedComponent);
                    boolean success = executeFocusOutListener(focusableComp, e, true);
                    if (!success) {
                        eatEvent(source, e);
                        globalFocusManager.setFocusInWindow(focusedComponent, false);
                        return;
                    }
                }
                long time = globalFocusManager.getLastFocusChangedTime(focusCycleRoot);
                // 焦点已经改变，终止本次事件处理
                if (time != -1 && lastFocusChangedTime != time) {
                    Component focus = globalFocusManager.getFocusOwner(focusCycleRoot, false);
                    eatEvent(source, e);
                    if (focus == focusedComponent) {
                        globalFocusManager.setFocusInWindow(focusedComponent, false);
                        return;
                    } else {
                        focusingComponent = focus;
                    }
                } else if (!globalFocusManager.isFocusable(focusingComponent)) {
                    // 被焦点监听改为不可焦点则退出
                    eatEvent(source, e);
                    globalFocusManager.setFocusInWindow(focusedComponent, false);
                    return;
                }
                boolean tryAgain;
                do {// 校验期间焦点再次改变时重新检查
                    tryAgain = false;
                    postCheckPass = true;
                    checkInfo = getCheckList(focusCycleRoot, policy, focusedComponent, focusingComponent);
                    if (TraverslDirection.BACKWARD.equals(checkInfo.direction)) {
                        break;
                    }
                    forward = true;
                    for (int i = 0, size = checkInfo.checkList.size(); i < size; i++) {
                        Component component = checkInfo.checkList.get(i);
                        if (!component.isEnabled()) {
                            continue;
                        }
                        if (isInputEditor(component)) {// 执行焦点改变校验
                            lastFocusChangedTime = globalFocusManager.getLastFocusChangedTime(focusCycleRoot);
                            InputEditor editor = convertInputEditor(component);
                            postCheckPass = executePostInputValidator(editor, forward);
                            if (!postCheckPass) {
                                eatEvent(source, e);
                                focusingComponent = component;
                                break;
                            }
                            // 焦点已经改变，终止本次事件处理
                            time = globalFocusManager.getLastFocusChangedTime(focusCycleRoot);
                            if (time != -1) {
                                if (lastFocusChangedTime != time) {
                                    Component focus = globalFocusManager.getFocusOwner(focusCycleRoot, false);
                                    eatEvent(source, e);
                                    if (focus == focusedComponent) {
                                        globalFocusManager.setFocusInWindow(focusedComponent, false);
                                        return;
                                    }
                                    if (focus != focusingComponent) {
                                        focusingComponent = focus;
                                        tryAgain = true;
                                        break;
                                    }
                                }
                            }
                        }
                    }
                } while (tryAgain);
            }

            // 焦点状态稳定，执行焦点前置校验
            boolean preCheckPass = true;
            if (isInputEditor(focusingComponent)) {
                InputEditor editor = convertInputEditor(focusingComponent);
                preCheckPass = executePreInptuValidator(editor);
            }
            if (!preCheckPass) {
                globalFocusManager.setFocusInWindow(focusedComponent, false);
                return;
            }

            // 设置默认焦点组件
            if (e.isConsumed()) {
                globalFocusManager.setFocusInWindow(focusingComponent, false);
            } else {
                globalFocusManager.recordFocusComponent(focusingComponent);
            }

            // 执行焦点获得监听
            if (isPheFocusableComponent(focusingComponent)) {
                IFocusableComponent focusableComp = convertPheFocusableComponent(focusingComponent);
                boolean success = executeFocusInListener(focusableComp, e);
                if (!success) {
                    globalFocusManager.setFocusInWindow(focusedComponent, false);
                    return;
                }
            }
            // 设置最终焦点
            Component focus = globalFocusManager.getFocusOwner(focusCycleRoot, false);
            if (focus != focusingComponent) {
                eatEvent(source, e);
                // 提前结束运行标记，允许事件再次被处理
                endRun(focusCycleRoot);
                isFinishRun = true;

                globalFocusManager.recordFocusComponent(focusingComponent);
                globalFocusManager.setFocusInWindow(focus, true);
            }

        } catch (Throwable cause) {
            // 恢复默认组件
            globalFocusManager.recordFocusComponent(focusedComponent);

            logger.error(cause.getMessage(), cause);
        } finally {
            if (!isFinishRun) {
                // 清除运行标记
                endRun(focusCycleRoot);
            }
        }
    }

    /**
     * 获取检查列表
     * @param focusCycleRoot 焦点隔离区
     * @param policy 当前焦点导航策略
     * @param originalComponent 原始焦点组件
     * @param targetComponent 新焦点组件
     * @return CheckInformation 每次遍历焦点返回新焦点组件和遍历方向导致的中间组件信息 
     */
    protected CheckInformation getCheckList(Container focusCycleRoot, FocusTraversalPolicy policy, Component originalComponent, Component targetComponent) {
        CheckInformation info = new CheckInformation();
        info.checkList = new ArrayList<Component>();
        info.direction = TraverslDirection.FORWARD;

        if (originalComponent == null || ! originalComponent.isShowing()) {
            originalComponent = policy.getFirstComponent(focusCycleRoot);
        }

        if (policy instanceof IFocusTraversalPolicy) {

            IFocusTraversalPolicy pheFocusTraversalPolicy = (IFocusTraversalPolicy) policy;
            List<Component> components = pheFocusTraversalPolicy.getComponentsAfter(focusCycleRoot, originalComponent);
            boolean found = false;
            if (components != null) {
                for (int i = 0, size = components.size(); i < size; i++) {
                    Component component = components.get(i);
                    if (component == targetComponent) {
                        found = true;
                        break;
                    }
                    info.checkList.add(component);
                }
            }
            if (!found) {
                info.direction = TraverslDirection.BACKWARD;
                info.checkList.clear();
            }
        } else {
            Component lastComponent = policy.getLastComponent(focusCycleRoot);

            Component comp = originalComponent;
            try {
                for (;;) {
                    if (comp == lastComponent) {
                        break;
                    }
                    if (!comp.isFocusCycleRoot(focusCycleRoot)) {// 组件不是focusCycleRoot
                        break;
                    }
                    comp = policy.getComponentAfter(focusCycleRoot, comp);
                    if (comp == targetComponent) {
                        break;
                    }
                    if (info.checkList.indexOf(comp) != -1) {
                        logger.warn(" 获取检查列表出现死循环，跳出，focusedComponent=" + originalComponent + "  ,focusingComponent=" + targetComponent);
                        break;
                    }
                    info.checkList.add(comp);
                }
                if (comp != targetComponent) {
                    info.direction = TraverslDirection.BACKWARD;
                    info.checkList.clear();
                }
            } catch (Exception ex) {
                info.checkList.clear();

                logger.error(ex.getMessage(), ex);
            }
        }

        return info;
    }

    /**
     * 处理键过滤器列表
     * @param key 过滤键值
     * @param component 事件源
     * @param e KeyEvent 对象
     * @return boolean 是否吃掉该事件
     */
    protected boolean doKeyFilters(String key, Component component, KeyEvent e) {
        boolean eat = false;
        filterLock.readLock().lock();
        try {
            for (int i = 0; i < keyFilters.size(); i++) {
                KeyFilterNode node = keyFilters.get(i);
                if (matchKey(node, key)) {
                    if (node.filter.isNeedFilter(component)) {
                        eat = node.filter.filter(key, component, e);
                        if (eat) {
                            return eat;
                        }
                    }
                }
            }
        } finally {
            filterLock.readLock().unlock();
        }
        return false;
    }

    /**
     * 看键类型是否匹配
     * @param node 过滤节点
     * @param key 当前按键值
     * @return boolean
     */
    protected boolean matchKey(KeyFilterNode node, String key) {
        for (String s : node.keys) {
            if (s.equals(key)) {
                return true;
            } else if ("ALL".equals(s)) {
                return true;
            }
        }
        return false;
    }

    /**
     * 处理鼠标过滤器列表
     * @param component 事件源
     * @param e MouseEvent 对象
     * @return boolean 是否吃掉该事件
     */
    protected boolean doMouseFilters(Component component, MouseEvent e) {
        boolean eat = false;

        int btn = e.getButton();
        IComponentMouseFilter.MouseButton mouseBtn = null;
        if (btn == MouseEvent.BUTTON1) {
            mouseBtn = IComponentMouseFilter.MouseButton.LEFT_BUTTON;
        } else if (btn == MouseEvent.BUTTON2) {
            mouseBtn = IComponentMouseFilter.MouseButton.MIDDLE_BUTTON;
        } else {
            mouseBtn = IComponentMouseFilter.MouseButton.RIGHT_BUTTON;
        }
        filterLock.readLock().lock();
        try {
            for (int i = 0; i < mouseFilters.size(); i++) {
                MouseFilterNode node = mouseFilters.get(i);
                if (node.filter.isNeedFilter(component)) {
                    eat = node.filter.filter(mouseBtn, component, e);
                    if (eat) {
                        return eat;
                    }
                }
            }
        } finally {
            filterLock.readLock().unlock();
        }
        return false;
    }

    /**
     * 执行焦点获得监听
     * @param focusedComponent 焦点组件
     * @param event event
     * @return boolean
     */
    private boolean executeFocusInListener(IFocusableComponent focusedComponent, AWTEvent event) {
        List<PheFocusListener> focusListeners = focusedComponent.getPheFocusListeners();
        if (focusListeners != null) {
            PheFocusEvent e = new PheFocusEvent(focusedComponent, PheFocusEvent.FOCUS_IN);
            if (event instanceof InputEvent) {
                e.time = ((InputEvent) event).getWhen();
            }
            Component component = (Component) focusedComponent;

            for (int i = 0; i < focusListeners.size(); i++) {
                PheFocusListener listener = focusListeners.get(i);

                listener.focusIn(e);
                if (e.isConsumed() || !component.isDisplayable()) {
                    logger.debug("取消focus in事件，source=" + focusedComponent);
                    return false;
                }
            }
        }
        return true;
    }

    /**
     * 执行焦点失去监听
     * @param focusedComponent 焦点组件
     * @param event event
     * @param forward if use transferfocus action
     * @return boolean
     */
    private boolean executeFocusOutListener(IFocusableComponent focusedComponent, AWTEvent event, boolean forward) {
        List<PheFocusListener> focusListeners = focusedComponent.getPheFocusListeners();
        if (focusListeners != null) {
            PheFocusEvent e = new PheFocusEvent(focusedComponent, PheFocusEvent.FOCUS_OUT);
            if (event instanceof InputEvent) {
                e.time = ((InputEvent) event).getWhen();
            }
            Component component = (Component) focusedComponent;
            for (int i = 0, size = focusListeners.size(); i < size; i++) {
                PheFocusListener listener = focusListeners.get(i);
                FocusTriggerPolicy triggerPolicy = listener.getTriggerPolicy();
                if (!forward) {
                    if (triggerPolicy == FocusTriggerPolicy.Front) {
                        continue;
                    } else if (triggerPolicy == FocusTriggerPolicy.BothWhereNotEmpty) {
                        boolean isEmpty = false;
                        if (focusedComponent instanceof InputEditor) {
                            InputEditor editor = (InputEditor) focusedComponent;
                            String s = editor.getValue();
                            if (s == null || s.length() == 0) {
                                isEmpty = true;
                            }
                        }
                        if (isEmpty) {
                            continue;
                        }
                    }
                }
                listener.focusOut(e);
                if (e.isConsumed() || !component.isDisplayable()) {
                    logger.debug("取消focus out事件，source=" + focusedComponent);
                    return false;
                }
            }
        }
        return true;
    }

    /**
     * 执行 设置新焦点前校验
     * @param inputEditor InputEditor
     * @return boolean
     */
    private boolean executePreInptuValidator(InputEditor inputEditor) {
        boolean pass = true;
        List<Validator> validators = inputEditor.getAllPreInputValidator();
        int size = validators.size();
        if (size > 0) {
            ValidateEvent e = new ValidateEvent();
            e.component = inputEditor;
            e.inputValue = inputEditor.getValue();
            Component component = (Component) inputEditor;
            for (int i = 0; i < validators.size(); i++) {
                Validator validator = validators.get(i);
                pass = validator.validate(e);
                if (!pass) {
                    return pass;
                }
                if (!component.isDisplayable()) {
                    pass = false;
                    return pass;
                }
            }
        }
        return pass;
    }

    /**
     * 焦点改变校验
     * @param inputEditor InputEditor
     * @param forward forward
     * @return boolean
     */
    private boolean executePostInputValidator(InputEditor inputEditor, boolean forward) {
        boolean pass = true;

        List<Validator> validators = inputEditor.getAllPostInputValidator();
        int size = validators.size();
        if (size > 0) {
            ValidateEvent e = new ValidateEvent();
            e.component = inputEditor;
            e.inputValue = inputEditor.getValue();

            Component component = (Component) inputEditor;
            for (int i = 0; i < validators.size(); i++) {
                Validator validator = validators.get(i);
                ValidateTriggerPolicy triggerPolicy = validator.getTriggerPolicy();
                if (!forward) {
                    if (triggerPolicy == ValidateTriggerPolicy.Front) {
                        continue;
                    } else if (triggerPolicy == ValidateTriggerPolicy.BothWhereNotEmpty) {
                        String s = inputEditor.getValue();
                        if ((s == null) || (s.length() == 0)) {
                            continue;
                        }
                    }
                }

                pass = validator.validate(e);
                if (!pass) {
                    return pass;
                }
                if (!component.isDisplayable()) {
                    pass = false;
                    return pass;
                }
            }
        }
        return pass;
    }

    /**
     * 检查组件是否实现IFocusableComponent接口，或者组件是PheComboBox的父组件是否实现IFocusableComponent接口
     * @param comp Component
     * @return boolean
     */
    private boolean isPheFocusableComponent(Component comp) {
        if (comp == null) {
            return false;
        }
        if (comp instanceof IFocusableComponent) {
            return true;
        }
        Component parent = comp.getParent();
        if (comp.getParent() instanceof JComboBox) {
            comp = parent.getParent();
        }
        if (comp.getParent() instanceof IFocusableComponent) {
            return true;
        }
        if (comp instanceof JTextArea) {
            try {
                if (comp.getParent().getParent().getParent() instanceof IFocusableComponent) {
                    return true;
                }
                return false;
            } catch (Throwable e) {
                return false;
            }

        }

        if (parent instanceof PartImageText) {
            parent = parent.getParent();
            if (parent instanceof InputEditor) {
                return true;
            }
        }

        return false;
    }

    /**
     * 转换IFocusableComponent
     * @param comp Component
     * @return IFocusableComponent
     */
    private IFocusableComponent convertPheFocusableComponent(Component comp) {
        if (comp instanceof IFocusableComponent) {
            return (IFocusableComponent) comp;
        }
        if (comp instanceof JTextArea) {
            try {
                Component target = comp.getParent().getParent().getParent();
                if (target instanceof IFocusableComponent) {
                    return (IFocusableComponent) target;
                }
            } catch (Throwable e) {
            }
        }
        Component parent = comp.getParent();
        if (parent instanceof JComboBox) {
            comp = parent.getParent();
        } else if (parent instanceof PartImageText) {
            parent = parent.getParent();
            if (parent instanceof IFocusableComponent) {
                return (IFocusableComponent) parent;
            }
        }
        comp = comp.getParent();
        if (comp instanceof IFocusableComponent) {
            return (IFocusableComponent) comp;
        }
        return null;
    }

    /**
     * 判断是否是InputEditor
     * @param comp Component
     * @return boolean
     */
    private boolean isInputEditor(Component comp) {
        if (comp == null) {
            return false;
        }
        if (comp instanceof InputEditor) {
            return true;
        }
        Component parent = comp.getParent();
        if (parent instanceof JComboBox) {
            comp = parent.getParent();
        }
        if (parent instanceof InputEditor) {
            return true;
        }
        if (comp instanceof JTextArea) {
            try {
                if (parent.getParent().getParent() instanceof InputEditor) {
                    return true;
                }
            } catch (Throwable e) {
                return false;
            }
        } else if (parent instanceof PartImageText) {
            parent = parent.getParent();
            if (parent instanceof InputEditor) {
                return true;
            }
        }
        return false;
    }

    /**
     * 转换InputEditor
     * @param comp Component
     * @return InputEditor
     */
    private InputEditor convertInputEditor(Component comp) {
        if (comp instanceof InputEditor) {
            return (InputEditor) comp;
        }
        if (comp instanceof JTextArea) {
            try {
                Component target = comp.getParent().getParent().getParent();
                if (target instanceof InputEditor) {
                    return (InputEditor) target;
                }
            } catch (Throwable e) {
            }
        }
        Component parent = comp.getParent();
        if (parent instanceof JComboBox) {
            comp = parent.getParent();
        }
        comp = comp.getParent();
        if (comp instanceof InputEditor) {
            return (InputEditor) comp;
        }
        if (comp instanceof PartImageText) {
            comp = comp.getParent();
            return (InputEditor) comp;
        }
        return null;
    }

    /**
     * 吃掉事件
     * @param source 事件源组件
     * @param event 事件对象
     */
    private void eatEvent(Component source, AWTEvent event) {
        if (event.getID() == KeyEvent.KEY_TYPED) {
            KeyEvent keyEvent = (KeyEvent) event;
            keyEvent.setKeyChar('\u0003');
        }
        try {
            consumedField.set(event, true);
            historyInfo.lastFailComponet = source;
        } catch (Exception e) {
            logger.error(e.getMessage(), e);
        }
    }

    /**
     * 处理组件过滤器列表
     * @param component 事件源宿主组件
     * @param event 事件
     * @return boolean true:该事件被阻止；false：该事件未被阻止
     */
    protected boolean doComponentFilters(Component component, AWTEvent event) {
        int eventType = event.getID();
        runLock.readLock().lock();
        try {
            ComponentFilterNode filterNode = null;
            for (int i = 0, size = componentFilters.size(); i < size; i++) {
                ComponentFilterNode node = componentFilters.get(i);
                if (node.matched(component, eventType)) {
                    filterNode = node;
                    break;
                }
            }
            if (filterNode == null) {
                return false;
            }

            if (HandleType.BLOCK.equals(filterNode.handleType)) {
                AWTEvent newEvent = null;
                if (event instanceof KeyEvent) {
                    KeyEvent keyEvent = (KeyEvent) event;
                    newEvent = new KeyEvent(component, eventType, keyEvent.getWhen(), keyEvent.getModifiers(), keyEvent.getKeyCode(),
                            keyEvent.getKeyChar(), keyEvent.getKeyLocation());
                } else if (event instanceof MouseEvent) {
                    MouseEvent mouseEvent = (MouseEvent) event;
                    newEvent = new MouseEvent(component, eventType, mouseEvent.getWhen(), mouseEvent.getModifiers(), mouseEvent.getX(),
                            mouseEvent.getY(), mouseEvent.getClickCount(), mouseEvent.isPopupTrigger(), mouseEvent.getButton());
                }
                if (filterNode.events == null) {
                    filterNode.events = new ArrayList<AWTEvent>();
                }
                if (newEvent != null) {
                    filterNode.events.add(newEvent);
                }
            }
        } finally {
            runLock.readLock().unlock();
        }
        eatEvent(component, event);

        return true;
    }

    /**
     * 添加组件过滤节点
     * @param component 事件源组件
     * @param eventTypes 过滤事件类型
     * @param handleType 事件阻止类型
     */
    public void addComponentFilter(Component component, int[] eventTypes, HandleType handleType) {
        ComponentFilterNode node = new ComponentFilterNode(component, eventTypes, handleType);
        runLock.writeLock().lock();
        try {
            componentFilters.add(node);
        } finally {
            runLock.writeLock().unlock();
        }
    }

    /**
     * 移除过滤节点
     * @param component 事件源组件
     * @param eventTypes 过滤事件类型
     * @param handleType 事件阻止类型
     */
    public void removeComponentFilter(Component component, int[] eventTypes, HandleType handleType) {
        ComponentFilterNode filterNode = null;
        runLock.writeLock().lock();
        try {
            for (int i = 0, size = componentFilters.size(); i < size; i++) {
                ComponentFilterNode node = componentFilters.get(i);
                if (node.isEquals(component, eventTypes)) {
                    filterNode = componentFilters.remove(i);
                    break;
                }
            }
        } finally {
            runLock.writeLock().unlock();
        }
        if (filterNode != null) {
            if (HandleType.RELEASE.equals(handleType) && filterNode.events != null) {
                PheEventQueue eventQueue = PheEventQueue.getInstance();
                for (int i = 0, size = filterNode.events.size(); i < size; i++) {
                    AWTEvent e = filterNode.events.get(i);
                    eventQueue.postEvent(e);
                }
            }
        }
    }

    /**
     * 键过滤器节点
     */
    private class KeyFilterNode {
        /**
         * key类型值
         */
        public Set<String> keys;

        /**
         * 过滤器对象
         */
        public IComponentKeyFilter filter;
    }

    /**
     * 鼠标过滤器节点
     */
    private class MouseFilterNode {
        /**
         * 过滤器对象
         */
        public IComponentMouseFilter filter;
    }

    /**
     * 组件事件过滤器节点
     */
    private class ComponentFilterNode {
        /**
         * 事件宿主组件
         */
        public Component component;

        /**
         * 需过滤的事件类型
         */
        public int[] eventTypes;

        /**
         * 事件处理类型
         */
        public HandleType handleType;

        /**
         * 该过滤节点拦截到的事件集合，原始事件对象产生的副本额事件 
         */
        public List<AWTEvent> events;

        public ComponentFilterNode(Component component, int[] eventTypes, HandleType handleType) {
            this.component = component;
            this.eventTypes = eventTypes;
            this.handleType = handleType;
        }

        /**
         * 判断组件过滤节点是否匹配
         * @param component 组件
         * @param eventTypes 事件集
         * @return boolean
         */
        public boolean isEquals(Component component, int[] eventTypes) {
            if (this.component != component) {
                return false;
            }
            if (this.eventTypes == eventTypes) {
                return true;
            }
            if (eventTypes == null || this.eventTypes.length != eventTypes.length) {
                return false;
            }
            if (this.eventTypes != null && eventTypes != null) {
                if (this.eventTypes.length != eventTypes.length) {
                    return false;
                }
                for (int i = 0; i < this.eventTypes.length; i++) {
                    if (this.eventTypes[i] != eventTypes[i]) {
                        return false;
                    }
                }
                return true;
            } else {
                return false;
            }
        }

        /**
         * 判断是否匹配
         * @param component 组件
         * @param eventType 事件类型
         * @return boolean
         */
        public boolean matched(Component component, int eventType) {
            if (this.component != component) {
                return false;
            }
            if (this.eventTypes == null) {
                return true;
            }
            for (int type : this.eventTypes) {
                if (type == eventType) {
                    return true;
                }
            }
            return false;
        }
    }

    /**
     * 检查信息
     */
    private class CheckInformation {
        /**
         * 检查列表
         */
        public List<Component> checkList;
        /**
         * 遍历方向
         */
        public TraverslDirection direction;
    }

    /**
     * 历史信息
     */
    private class HistoryInfo {
        /**上次失败组件*/
        public Component lastFailComponet;

        /**上次产生键盘事件组件*/
        public Component lastKeyComponent;

        /**上次键盘事件类型*/
        public int lastEventType;

        /**是否是有效的快捷键*/
        public boolean isValidHotKey;

        /**快捷键信息*/
        public HotKey.Key hotKeyInfo;

        /**键盘按下事件计数*/
        public int KeyPressCount = 0;

        /**键盘键入事件计数*/
        public int KeyTypeCount = 0;

        /** 键盘释放事件计数*/
        public int KeyReleaseCount = 0;
    }
}
