package cn.com.renberia.phoenix.ui.widget;

import cn.com.renberia.phoenix.ui.binder.IBinder;
import cn.com.renberia.phoenix.ui.binder.IBinderContext;
import cn.com.renberia.phoenix.ui.core.MClass;
import cn.com.renberia.phoenix.ui.core.MObject;
import cn.com.renberia.phoenix.ui.core.PHE;
import cn.com.renberia.phoenix.ui.core.Token;
import cn.com.renberia.phoenix.ui.event.UIContextEvent;
import cn.com.renberia.phoenix.ui.filter.UIContextFilter;
import cn.com.renberia.phoenix.ui.graphics.Rectangle;
import cn.com.renberia.phoenix.ui.policy.FocusTraversalPolicy;
import cn.com.renberia.phoenix.ui.resource.Image;

import java.util.ArrayList;
import java.util.concurrent.locks.ReentrantReadWriteLock;

/**
 * The Class UIContext. Passes the commands of the UI models through the
 * filters to the binder.
 *
 */
public class UIContext implements MObject {
    /** The instance. */
    private static UIContext instance;
    /** The root container. */
    protected Object rootContainer;
    /** The binder. */
    protected IBinder binder;
    /** The binder context. */
    protected IBinderContext binderContext;
    /** The View UIContextFilter filters. */
    protected java.util.List<UIContextFilter> uiContextFilters = new ArrayList<UIContextFilter>();

    /** The filter lock. */
    protected ReentrantReadWriteLock filterLock = new ReentrantReadWriteLock();

    /**
     * Instantiates a new context.
     *
     * @param rootContainer            the root container
     * @param binder            the binder
     */
    public UIContext(Object rootContainer,IBinder binder) {
        // Each new context replaces the static instance, so getCurrentUIContext returns the most
        // recently constructed one.
        this.rootContainer = rootContainer;
        this.binder =binder;
        this.binderContext = new BinderContext();
        UIContext.instance = this;
    }

    /**
     * Add a filter to the context.
     *
     * @param filter the filter
     */
    public void addFilter(UIContextFilter filter) {
        filterLock.writeLock().lock();
        try {
            // Filters are compared with equals; adding an equal filter again is ignored, so each
            // filter runs once per event.
            int index = uiContextFilters.indexOf(filter);
            if (index == -1) {
                uiContextFilters.add(filter);
            }
        } finally {
            filterLock.writeLock().unlock();
        }
    }

    /**
     * Remove a filter from the context.
     *
     * @param filter
     *              the filter to be removed
     */
    public void removeFilter(UIContextFilter filter) {
        filterLock.writeLock().lock();
        try {
            uiContextFilters.remove(filter);
        } finally {
            filterLock.writeLock().unlock();
        }
    }

    /**
     * Create event: execute all the filters.
     *
     * @param event
     *            The current event
     * @return boolean
     */
    protected boolean doCreateFilters(UIContextEvent event) {
        boolean res = true;
        // The read lock lets several threads run filters at once while addFilter and removeFilter
        // wait. A filter that adds or removes a filter from inside a callback blocks, since a read
        // lock cannot be upgraded to the write lock.
        filterLock.readLock().lock();
        try {
            for (int i = 0; i < uiContextFilters.size(); i++) {
                UIContextFilter filter = uiContextFilters.get(i);
                res = filter.filterCreateAction(event);
                // The first filter returning false stops the chain and vetoes the event; an empty
                // list lets the event through.
                if (!res) {
                    break;
                }
            }
        } catch (Throwable e) {
            // Any Throwable from a filter, including an Error, is swallowed and treated as a veto.
            res = false;
        } finally {
            filterLock.readLock().unlock();
        }
        return res;
    }

    /**
     * Execute all the filters when the event is destroyed.
     *
     * @param event
     *            The current event
     * @return boolean
     */
    protected boolean doDisposeFilters(UIContextEvent event) {
        boolean res = true;
        filterLock.readLock().lock();
        try {
            for (int i = 0; i < uiContextFilters.size(); i++) {
                UIContextFilter filter = uiContextFilters.get(i);
                res = filter.filterDisposeAction(event);
                if (!res) {
                    break;
                }
            }
        } catch (Throwable e) {
            res = false;
        } finally {
            filterLock.readLock().unlock();
        }
        return res;
    }

    /**
     * Execute all the filters of the event.
     *
     * @param event
     *            The current event
     * @return boolean
     */
    protected boolean doCommandFilters(UIContextEvent event) {
        boolean res = true;
        filterLock.readLock().lock();
        try {
            for (int i = 0; i < uiContextFilters.size(); i++) {
                UIContextFilter filter = uiContextFilters.get(i);
                res = filter.filterCommandAction(event);
                if (!res) {
                    break;
                }
            }
        } catch (Throwable e) {
            res = false;
        } finally {
            filterLock.readLock().unlock();
        }
        return res;
    }

    /**
     * Gets currently selected UIContext.
     *
     * @return the current instance UIContext
     */
    public static UIContext getCurrentUIContext() {
        // Null until a context has been constructed.
        return instance;
    }

    /**
     * Sets the latest operation time.
     *
     * @param lastActionTime
     *            The latest operation time
     */
    public void setLastActionTime(long lastActionTime) {
        command(this, PHE.ACTIONS.SET_LAST_ACTION_TIME,
                new Object[] {lastActionTime });
    }

    /**
     * Gets the time when the most recent operation was performed.
     *
     * @return Latest operation time
     */
    public long getLastActionTime() {
        // A vetoed command returns null, which is reported here as 0.
        Long time = (Long) command(this, PHE.ACTIONS.GET_LAST_ACTION_TIME, null);
        return time == null ? 0L : time.longValue();
    }

    /**
     * Execute the synchronization event.
     *
     * @param runnable
     *            Synchronous event
     */
    public void syncExecute(Runnable runnable) {
        command(this, PHE.ACTIONS.SYNCHRONIZE_EXECUTE, new Object[] { runnable });
    }

    /**
     * Asynchronous event is executed.
     *
     * @param runnable
     *            Asynchronous event
     */
    public void asyncExecute(Runnable runnable) {
        command(this, PHE.ACTIONS.ASYNCHRONIZE_EXECUTE, new Object[] { runnable });
    }

    /**
     * Lock the control.
     *
     * @param control
     *            Component to be locked
     * @param token
     *            The token representing the current
     */
    public void lock(Control control, Token token) {
        // Defaults to isForceLock true and no cover.
        lock(control, token, true, null);
    }

    /**
     * Lock the control.
     *
     * @param control
     *            Component to be locked
     * @param token
     *            The token representing the current
     * @param cover
     *            Cover Protective cover
     * @param isForceLock
     *            Whether to block
     *
     */
    public void lock(Control control, Token token, boolean isForceLock,
            Cover cover) {
        command(this, PHE.ACTIONS.LOCK, new Object[] { control, token,
            isForceLock, cover });
    }

    /**
     * Unlock the control.
     *
     * @param control
     *            Component to be unlocked
     * @param token
     *            The token representing the current
     */
    public void unlock(Control control, Token token) {
        command(this, PHE.ACTIONS.UNLOCK, new Object[] { control, token });
    }

    /**
     * Check whether the token is locked.
     *
     * @param control
     *            Lock component
     * @param token
     *            The token representing the current
     * @return the lock state
     */
    public boolean checkLockState(Control control, Token token) {
        Boolean locked = (Boolean) command(this, PHE.ACTIONS.CHECK_LOCK_STATE,
                new Object[] { control, token });
        // A vetoed command returns null, which is reported here as not locked.
        return Boolean.TRUE.equals(locked);
    }

    /**
     * Add protective cover to the control.
     *
     * @param control
     *            Need to add a cover control
     * @param cover
     *            Protective cover to be added
     *
     */
    public void addCover(Control control, Cover cover) {
        command(this, PHE.ACTIONS.ADD_COVER, new Object[] { control, cover });
    }

    /**
     * Remove the protective cover from the control.
     *
     * @param control
     *            Will remove the cover control
     *
     */
    public void removeCover(Control control) {
        command(this, PHE.ACTIONS.REMOVE_COVER, new Object[] { control });
    }

    /**
     * Add quick key to the control.
     *
     * @param control
     *            Need to add the quick key control
     * @param forceKey
     *            Quick key
     *
     */
    public void addForceKey(Control control, String forceKey) {
        command(this, PHE.ACTIONS.FORCE_KEY, new Object[] { control, forceKey });
    }

    /**
     * Remove the quick key from the control.
     *
     * @param control
     *            Quick key controls to be removed
     * @param forceKey
     *            Quick key to be removed
     *
     */
    public void removeForceKey(Control control, String forceKey) {
        command(this, PHE.ACTIONS.REMOVE_FORCE_KEY, new Object[] { control,
            forceKey });
    }

    /**
     * Set up a custom focus cycle policy for the root object.
     *
     * @param policy
     *            Focus cycle policy to be set
     *
     */
    public void setFocusTraversalPolicy(
            FocusTraversalPolicy policy) {
        command(this, PHE.ACTIONS.SET_FOCUS_TRAVERSAL_POLICY,
                new Object[] { policy });
    }

    /**
     * Gets the area of the screen.
     *
     * @return return this screen area
     */
    public Rectangle getScreenArea() {
        return (Rectangle) command(this, PHE.ACTIONS.GET_SCREEN_AREA, null);
    }

    /**
     * Get the area of the UI.
     *
     * @return return this area client the main window
     */
    public Rectangle getClientArea() {
        return (Rectangle) command(this, PHE.ACTIONS.GET_CLIENT_AREA, null);
    }

    /**
     * The location of a control in the upper left corner of the main window.
     *
     * @param control
     *            Form control objects
     * @return display location
     */
    public Rectangle getRootWindowArea(Control control) {
        return (Rectangle) command(this, PHE.ACTIONS.GET_ROOT_WINDOW_AREA, new Object[] { control });
    }

    /**
     * Allow key events to be distributed during this time interval.
     *
     * @param time Interval
     */
    public void enqueueKeyEvents(long time) {
        command(this, PHE.ACTIONS.ENQUEUE_KEY_EVENTS, new Object[] { time });
    }

    /**
     * Dispatching events earlier than this time.
     *
     * @param time Interval
     */
    public void dequeueKeyEvents(long time) {
        command(this, PHE.ACTIONS.DEQUEUE_KEY_EVENTS, new Object[] { time });
    }

    /**
     * Unallocated events earlier than this time.
     *
     * @param time Interval
     */
    public void discardKeyEvents(long time) {
        command(this, PHE.ACTIONS.DISCARD_KEY_EVENTS, new Object[] { time });
    }

    /**
     * Get the picture with the inspected width and height, according to the width and height given.
     * @param obj Control to be snapshot
     * @param width Picture width
     * @param height Picture height
     * @param expectFormat Picture format, including PNG, JPG
     * @return Picture resources
     */
    public Image copyDisplayContent(Control obj,
                                    int width, int height, String expectFormat) {
        // A disposed control gets null without reaching the filters or the binder.
        if (obj.isDisposed()) {
            return null;
        }
        // The second argument selects the mode: 0 for a width and height, 1 for a ratio.
        return (Image) command(this,
                PHE.ACTIONS.COPY_DISPLAY_CONTENT,
                new Object[]{obj, 0, width, height, expectFormat});
    }

    /**
     * Get a snapshot according to the ratio of the inspection width and height.
     * @param obj Control to be snapshot
     * @param ratio Snapshot ratio
     * @param expectFormat Picture format, including PNG, JPG
     * @return Picture resources
     */
    public Image copyDisplayContent(Control obj,
                                       double ratio, String expectFormat) {
        if (obj.isDisposed()) {
            return null;
        }
        // The second argument selects the mode: 0 for a width and height, 1 for a ratio.
        return (Image) command(this,
                PHE.ACTIONS.COPY_DISPLAY_CONTENT,
                new Object[]{obj, 1, ratio, expectFormat});
    }

    @Override
    public MClass mClass() {
        return PHE.MCLASSES.UI_CONTEXT;
    }

    public MObject mContainer() {
        return null;
    }

    @Override
    public Object mNativeObject() {
        // The root container is the native object; it is fixed at construction because
        // mSetNativeObject always throws.
        return rootContainer;
    }

    @Override
    public void mSetNativeObject(Object nativeObject) {
        throw new UnsupportedOperationException();
    }


    /**
     * Create UI components.
     *
     * @param container the container (if the UIContext,
     *                  this parameter for the root of the corresponding UI container)
     * @param component the component
     * @param args      the args
     * @return the object (the inner target resource)
     */
    public Object create(final MObject container, final MObject component, final Object[] args) {
        // Unlike command events, create events carry the container, so filters can see where the
        // component is placed.
        UIContextEvent event = new UIContextEvent();
        event.container = container;
        event.source = component;
        event.args = args;
        event.time = System.currentTimeMillis();
        // The binder is only called when every filter agrees; a veto makes this return null.
        boolean doit = doCreateFilters(event);
        if (doit) {
            return binder
                    .create(container, component, args, binderContext);
        }
        return null;
    }

    /**
     * Command.
     *
     * @param component
     *            the component
     * @param command
     *            the command
     * @param args
     *            the args
     * @return the object
     */
    public Object command(MObject component, Object command,
            Object[] args) {
        UIContextEvent event = new UIContextEvent();
        event.source = component;
        event.command = command;
        event.args = args;
        // Each call is stamped with the current time before filtering.
        event.time = System.currentTimeMillis();
        boolean doit = doCommandFilters(event);
        if (doit) {
            // When a filter vetoes, null is returned, indistinguishable from a command whose
            // result is null.
            return binder.command(component, command, args, binderContext);
        } else {
            return null;
        }
    }

    /**
     * Whether it has been destroyed.
     *
     * @param component
     *            the graphics object that needs to be destroyed
     * @return true if it has been destroyed, otherwise false.
     */
    public boolean isDisposed(MObject component) {
        // A null native object counts as disposed without asking the binder.
        if (component.mNativeObject() == null) {
            return true;
        }
        return binder.isDisposed(component, binderContext);
    }

    /**
     * Destroy the graphics object.
     *
     * @param component the graphics object to be deleted
     * @param args      the args
     * @return true, if destroyed successfully
     */
    public boolean dispose(MObject component, Object[] args) {
        boolean res = false;
        Object nativeObject = component.mNativeObject();
        // An already disposed component returns false without running the dispose filters.
        if (nativeObject != null) {
            UIContextEvent event = new UIContextEvent();
            event.source = component;
            event.args = args;
            event.time = System.currentTimeMillis();
            boolean doit = doDisposeFilters(event);
            if (doit) {
                res = binder.dispose(component, args, binderContext);
                // The native object is cleared only when the binder reports success, so a failed
                // dispose leaves the component usable.
                if (res) {
                    component.mSetNativeObject(null);
                }
            }
        }
        return res;
    }

    /**
     * Gets the control that is currently focused.
     *
     * @return the global focus owner
     */
    public Control getGlobalFocusOwner() {
        return (Control) command(this, PHE.ACTIONS.GLOBAL_FOCUSOWNER,
            new Object[] {});
    }

    /**
     * The Class BinderContext.
     */
    private class BinderContext implements IBinderContext {

        @Override
        public Object getRootContext() {
            // Being an inner class, this reads the enclosing context's root container.
            return rootContainer;
        }

        @Override
        public Object getNativeObject(MObject developComponent) {
            return developComponent.mNativeObject();
        }
    }
}
