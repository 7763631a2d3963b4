/*
 * Routes each UI operation on a model control (creating it, sending it a command, checking whether
 * it is disposed and disposing it) to a Swing adapter chosen by the control's MClass. The
 * constructor fills a private map that holds one adapter instance per MClass constant, and
 * afterwards the map is only read. Each public method asks getBinderAdapter for an adapter. That
 * method tries the control's own class first and then each supertype in turn, so a class with no
 * entry falls back to its nearest registered ancestor. When no class in the chain has an entry,
 * the public method throws a RuntimeException rather than returning a default.
 */
package cn.com.renberia.phoenix.ui.swing.binder;

import cn.com.renberia.phoenix.ui.binder.IBinder;
import cn.com.renberia.phoenix.ui.binder.IBinderContext;
import cn.com.renberia.phoenix.ui.core.MClass;
import cn.com.renberia.phoenix.ui.core.MObject;
import cn.com.renberia.phoenix.ui.core.PHE;
import cn.com.renberia.phoenix.ui.swing.IBinderAdapter;
import cn.com.renberia.phoenix.ui.swing.adapter.AccordionBinderAdapter;
import cn.com.renberia.phoenix.ui.swing.adapter.BrowserBinderAdapter;
import cn.com.renberia.phoenix.ui.swing.adapter.BulletinBinderAdapter;
import cn.com.renberia.phoenix.ui.swing.adapter.ButtonBinderAdapter;
import cn.com.renberia.phoenix.ui.swing.adapter.CalculatorBinderAdapter;
import cn.com.renberia.phoenix.ui.swing.adapter.CalendarBinderAdapter;
import cn.com.renberia.phoenix.ui.swing.adapter.CardContainerBinderAdapter;
import cn.com.renberia.phoenix.ui.swing.adapter.CellPanelBinderAdapter;
import cn.com.renberia.phoenix.ui.swing.adapter.ChartBinderAdapter;
import cn.com.renberia.phoenix.ui.swing.adapter.CheckBoxBinderAdapter;
import cn.com.renberia.phoenix.ui.swing.adapter.CircularBinderAdapter;
import cn.com.renberia.phoenix.ui.swing.adapter.ComboBoxBinderAdapter;
import cn.com.renberia.phoenix.ui.swing.adapter.CompositeBinderAdapter;
import cn.com.renberia.phoenix.ui.swing.adapter.ContainerBinderAdapter;
import cn.com.renberia.phoenix.ui.swing.adapter.ControlBinderAdapter;
import cn.com.renberia.phoenix.ui.swing.adapter.DatePickerBinderAdapter;
import cn.com.renberia.phoenix.ui.swing.adapter.DateTextBindAdapter;
import cn.com.renberia.phoenix.ui.swing.adapter.DialogBinderAdapter;
import cn.com.renberia.phoenix.ui.swing.adapter.FlashBinderAdapter;
import cn.com.renberia.phoenix.ui.swing.adapter.GroupBinderAdapter;
import cn.com.renberia.phoenix.ui.swing.adapter.ImageButtonBinderAdapter;
import cn.com.renberia.phoenix.ui.swing.adapter.JDICBrowserBinderAdapter;
import cn.com.renberia.phoenix.ui.swing.adapter.LabelBinderAdapter;
import cn.com.renberia.phoenix.ui.swing.adapter.LinkLabelBinderAdapter;
import cn.com.renberia.phoenix.ui.swing.adapter.ListBinderAdapter;
import cn.com.renberia.phoenix.ui.swing.adapter.MenuBarBinderAdapter;
import cn.com.renberia.phoenix.ui.swing.adapter.MenuBinderAdapter;
import cn.com.renberia.phoenix.ui.swing.adapter.MenuItemBinderAdapter;
import cn.com.renberia.phoenix.ui.swing.adapter.MenuSeparatorBinderAdapter;
import cn.com.renberia.phoenix.ui.swing.adapter.MultiDocumentContainerBinderAdapter;
import cn.com.renberia.phoenix.ui.swing.adapter.MultiLineTextBinderAdapter;
import cn.com.renberia.phoenix.ui.swing.adapter.NotificationBubblePaneBinderAdapter;
import cn.com.renberia.phoenix.ui.swing.adapter.NotifierBinderAdapter;
import cn.com.renberia.phoenix.ui.swing.adapter.OCXContainerBinderAdapter;
import cn.com.renberia.phoenix.ui.swing.adapter.OleBrowserBinderAdapter;
import cn.com.renberia.phoenix.ui.swing.adapter.OptionDialogBinderAdapter;
import cn.com.renberia.phoenix.ui.swing.adapter.PanelBinderAdapter;
import cn.com.renberia.phoenix.ui.swing.adapter.PasswordBinderAdapter;
import cn.com.renberia.phoenix.ui.swing.adapter.PopupMenuBinderAdapter;
import cn.com.renberia.phoenix.ui.swing.adapter.PrinterBinderAdapter;
import cn.com.renberia.phoenix.ui.swing.adapter.ProcessBrowserBinderAdapter;
import cn.com.renberia.phoenix.ui.swing.adapter.RadioBinderAdapter;
import cn.com.renberia.phoenix.ui.swing.adapter.RadioGroupBinderAdapter;
import cn.com.renberia.phoenix.ui.swing.adapter.RichTextBinderAdapter;
import cn.com.renberia.phoenix.ui.swing.adapter.SashFormBinderAdapter;
import cn.com.renberia.phoenix.ui.swing.adapter.SashPageBinderAdapter;
import cn.com.renberia.phoenix.ui.swing.adapter.ScrolledViewBinder;
import cn.com.renberia.phoenix.ui.swing.adapter.SearchTextBinderAdapter;
import cn.com.renberia.phoenix.ui.swing.adapter.SeparatorBinderAdapter;
import cn.com.renberia.phoenix.ui.swing.adapter.SimpleComboBoxBinderAdapter;
import cn.com.renberia.phoenix.ui.swing.adapter.SingleDocumentContainerBinderAdapter;
import cn.com.renberia.phoenix.ui.swing.adapter.SingleThreadOCXContainerBinderAdapter;
import cn.com.renberia.phoenix.ui.swing.adapter.TabBrowserBinderAdapter;
import cn.com.renberia.phoenix.ui.swing.adapter.TabContainerBinderAdapter;
import cn.com.renberia.phoenix.ui.swing.adapter.TabPageBinderAdapter;
import cn.com.renberia.phoenix.ui.swing.adapter.TableBinderAdapter;
import cn.com.renberia.phoenix.ui.swing.adapter.TextBinderAdapter;
import cn.com.renberia.phoenix.ui.swing.adapter.ToolBarBinderAdapter;
import cn.com.renberia.phoenix.ui.swing.adapter.ToolTipPaneBinderAdapter;
import cn.com.renberia.phoenix.ui.swing.adapter.TreeBinderAdapter;
import cn.com.renberia.phoenix.ui.swing.adapter.UIContextBinderAdapter;
import cn.com.renberia.phoenix.ui.swing.adapter.VTerminalBinderAdapter;
import cn.com.renberia.phoenix.ui.swing.adapter.WindowBinderAdapter;
import cn.com.renberia.phoenix.ui.swing.adapter.WindowHandlerCatcherBinderAdapter;

import java.util.HashMap;
import java.util.Map;

import org.slf4j.LoggerFactory;

public class SwingBinder implements IBinder {

    /**
     * Each key holds one adapter instance, and keys are matched through the MClass's own equals
     * and hashCode. The instance is shared by every control whose lookup lands on that key,
     * including subtypes that have no entry of their own.
     */
    private Map<MClass, IBinderAdapter> adapterMap = new HashMap<MClass, IBinderAdapter>();

    /**
     * Order matters only inside the try block below. The puts before it always run. Inside the
     * block, a LinkageError stops the remaining puts, but the entries already made stay in the map
     * and the constructor still completes.
     */
    public SwingBinder() {
        adapterMap.put(PHE.MCLASSES.UI_CONTEXT, new UIContextBinderAdapter());
        // Any MClass whose supertype chain reaches one of these keys before finding its own entry
        // resolves to that key's adapter, so entries like these also decide the fallback for
        // unregistered classes.
        adapterMap.put(PHE.MCLASSES.CONTROL, new ControlBinderAdapter());
        adapterMap.put(PHE.MCLASSES.CONTAINER, new ContainerBinderAdapter());
        adapterMap.put(PHE.MCLASSES.SCROLLED_VIEW, new ScrolledViewBinder());
        adapterMap.put(PHE.MCLASSES.COMPOSITE, new CompositeBinderAdapter());
        adapterMap.put(PHE.MCLASSES.CELL_PANEL,
                new CellPanelBinderAdapter());
        adapterMap.put(PHE.MCLASSES.PANEL, new PanelBinderAdapter());
        adapterMap.put(PHE.MCLASSES.GROUP, new GroupBinderAdapter());
        adapterMap
                .put(PHE.MCLASSES.TAB_CONTAINER, new TabContainerBinderAdapter());
        adapterMap.put(PHE.MCLASSES.TAB_PAGE, new TabPageBinderAdapter());
        adapterMap.put(PHE.MCLASSES.WINDOW, new WindowBinderAdapter());
        adapterMap.put(PHE.MCLASSES.DIALOG, new DialogBinderAdapter());
        adapterMap.put(PHE.MCLASSES.LABEL, new LabelBinderAdapter());
        adapterMap.put(PHE.MCLASSES.SEPARATOR, new SeparatorBinderAdapter());
        adapterMap.put(PHE.MCLASSES.LINK_LABEL, new LinkLabelBinderAdapter());
        adapterMap.put(PHE.MCLASSES.BUTTON, new ButtonBinderAdapter());
        adapterMap.put(PHE.MCLASSES.CIRCULAR, new CircularBinderAdapter());
        adapterMap.put(PHE.MCLASSES.CHECK_BOX, new CheckBoxBinderAdapter());
        adapterMap.put(PHE.MCLASSES.TEXT, new TextBinderAdapter());
        adapterMap.put(PHE.MCLASSES.SEARCH_TEXT,
                new SearchTextBinderAdapter());
        adapterMap.put(PHE.MCLASSES.TABLE, new TableBinderAdapter());
        adapterMap.put(PHE.MCLASSES.CHART, new ChartBinderAdapter());
        adapterMap.put(PHE.MCLASSES.TREE, new TreeBinderAdapter());
        adapterMap.put(PHE.MCLASSES.ACCORDION, new AccordionBinderAdapter());
        adapterMap.put(PHE.MCLASSES.MENUBAR, new MenuBarBinderAdapter());
        adapterMap.put(PHE.MCLASSES.TOOL_BAR, new ToolBarBinderAdapter());
        adapterMap.put(PHE.MCLASSES.MENU, new MenuBinderAdapter());
        adapterMap.put(PHE.MCLASSES.JDICBROWSER,
                new JDICBrowserBinderAdapter());
        adapterMap.put(PHE.MCLASSES.POPUP_MENU, new PopupMenuBinderAdapter());
        adapterMap.put(PHE.MCLASSES.MENU_ITEM, new MenuItemBinderAdapter());
        adapterMap.put(PHE.MCLASSES.MENU_SEPARATOR,
                new MenuSeparatorBinderAdapter());
        adapterMap.put(PHE.MCLASSES.COMBO_BOX, new ComboBoxBinderAdapter());
        adapterMap.put(PHE.MCLASSES.SIMPLE_COMBO_BOX,new SimpleComboBoxBinderAdapter ());
        adapterMap.put(PHE.MCLASSES.RADIO, new RadioBinderAdapter());
        adapterMap.put(PHE.MCLASSES.LIST, new ListBinderAdapter());
        adapterMap.put(PHE.MCLASSES.MULTI_DOCUMENT_CONTAINER,new MultiDocumentContainerBinderAdapter());
        adapterMap.put(PHE.MCLASSES.SINGLE_DOCUMENT_CONTAINER,new SingleDocumentContainerBinderAdapter());
        adapterMap.put(PHE.MCLASSES.MULTI_LINE_TEXT,new MultiLineTextBinderAdapter());
        adapterMap.put(PHE.MCLASSES.FLASHPLAYER,new FlashBinderAdapter());
        adapterMap.put(PHE.MCLASSES.WEBBROWSER,new BrowserBinderAdapter());
        adapterMap.put(PHE.MCLASSES.OLEWebBrowser,new OleBrowserBinderAdapter());
        adapterMap.put(PHE.MCLASSES.TABROWSER,new TabBrowserBinderAdapter());
        adapterMap.put(PHE.MCLASSES.RADIOGROUP,new RadioGroupBinderAdapter());
        adapterMap.put(PHE.MCLASSES.PASSWORDTEXT,new PasswordBinderAdapter ());
        adapterMap.put(PHE.MCLASSES.BULLETIN, new BulletinBinderAdapter());
        adapterMap.put(PHE.MCLASSES.OPTION_DIALOG, new OptionDialogBinderAdapter ());
        adapterMap.put(PHE.MCLASSES.TAB_PAGE, new TabPageBinderAdapter());
        adapterMap
                .put(PHE.MCLASSES.TAB_CONTAINER, new TabContainerBinderAdapter());
        adapterMap.put(PHE.MCLASSES.CALENDAR, new CalendarBinderAdapter());
        adapterMap.put(PHE.MCLASSES.DATETEXT, new DateTextBindAdapter());
        adapterMap.put(PHE.MCLASSES.SASH_FORM, new SashFormBinderAdapter());
        adapterMap.put(PHE.MCLASSES.SASH_PAGE, new SashPageBinderAdapter());
        adapterMap.put(PHE.MCLASSES.IMAGE_BUTTON,new ImageButtonBinderAdapter());
        adapterMap.put(PHE.MCLASSES.VTERMINAL,new VTerminalBinderAdapter());
        adapterMap.put(PHE.MCLASSES.NOTIFIER,new NotifierBinderAdapter());
        adapterMap.put(PHE.MCLASSES.TOOL_TIP_PANE, new ToolTipPaneBinderAdapter());
        adapterMap.put(PHE.MCLASSES.DATE_PICKER_TEXT, new DatePickerBinderAdapter());
        adapterMap.put(PHE.MCLASSES.CALCULATOR, new CalculatorBinderAdapter());
        adapterMap.put(PHE.MCLASSES.CARD_CONTAINER, new CardContainerBinderAdapter());
        adapterMap.put(PHE.MCLASSES.NOTIFICATION_BUBBLE_PANEL, new NotificationBubblePaneBinderAdapter());
        adapterMap.put(PHE.MCLASSES.RICH_TEXT, new RichTextBinderAdapter());
        // The adapters below need SWT (printing, OLE, win32). Where its classes can't load (not
        // Windows) they are left out, and only those controls find no adapter.
        try {
        // If PrinterBinderAdapter fails to link, none of the later entries in this block are
        // registered, including the OCX container. If a later adapter fails, the ones put before
        // it remain.
        adapterMap.put(PHE.MCLASSES.PRINTER, new PrinterBinderAdapter());
        adapterMap.put(PHE.MCLASSES.WINDOW_HANDLER_CATCHER, new WindowHandlerCatcherBinderAdapter());
        adapterMap.put(PHE.MCLASSES.SINGLE_UI_THREAD_OCXCONTAINER, new SingleThreadOCXContainerBinderAdapter());
        adapterMap.put(PHE.MCLASSES.PROCESS_BROWSER, new ProcessBrowserBinderAdapter());
        // the OCX container is only registered when not running on macOS
        String osName=System.getProperty("os.name").toLowerCase();
        // A match on either test skips the OCX registration. For a name such as "windows 10" both
        // tests fail and the adapter is put. A skipped OCXCONTAINER can still resolve through its
        // supertype chain if an ancestor has an entry.
        if(!(osName.startsWith("mac os x")||osName.contains("darwin"))){
        	adapterMap.put(PHE.MCLASSES.OCXCONTAINER, new OCXContainerBinderAdapter());
        }
        } catch (LinkageError e) {
            // Only LinkageError and its subclasses, such as NoClassDefFoundError or
            // UnsatisfiedLinkError, are caught. Any other exception from an adapter constructor
            // propagates, and the SwingBinder is not created. After the warning, construction
            // finishes normally with whatever entries were made.
            LoggerFactory.getLogger(SwingBinder.class).warn("SWT adapters left out: " + e);
        }
    }

    /**
     * Returns the adapter of the nearest class in mClazz's supertype chain that has an entry. It
     * returns null when no class in the chain has one, or when mClazz is null on entry. Example:
     * for a class C with no entry, whose supertype B has none and whose next supertype is PANEL,
     * the loop tries C, then B, then PANEL and returns the PanelBinderAdapter. Being protected, it
     * is reachable from subclasses, though the map itself stays private.
     */
    protected IBinderAdapter getBinderAdapter(MClass mClazz) {

        IBinderAdapter adapter = null;

        // walk up the type hierarchy until a registered adapter is found
        while (mClazz != null) {
            // A missing key and a null value look the same here, so the loop climbs in both cases.
            // The constructor never stores null values, because every put passes a newly built
            // adapter.
            adapter = adapterMap.get(mClazz);
            if (adapter != null) {
                break;
            }
            // The loop ends only when getSuperType returns null, so the supertype chain must end
            // rather than loop back on itself.
            mClazz = mClazz.getSuperType();
        }

        return adapter;
    }

    /**
     * Creates the toolkit-side object for mControl inside container by delegating to the resolved
     * adapter, and returns whatever that adapter returns. args and context are passed through
     * unchanged. A null mControl throws NullPointerException at mClass() before any lookup
     * happens.
     */
    public Object create(MObject container, MObject mControl, Object[] args,
                         IBinderContext context) {

        MClass mClass = mControl.mClass();

        IBinderAdapter adapter = getBinderAdapter(mClass);

        if (adapter != null) {
            return adapter.create(container, mControl, args, context);
        }

        // Reached only when no class in the chain has an entry. The message names the control's
        // own class, not the last supertype tried.
        throw new RuntimeException("not binder adapter found for mClass["
                + mClass + "]");
    }

    /**
     * Sends command and args to the adapter resolved from mControl's class. How the command is
     * interpreted, and what is returned, is left entirely to that adapter.
     */
    public Object command(MObject mControl, Object command, Object[] args,
                          IBinderContext context) {

        MClass mClass = mControl.mClass();

        IBinderAdapter adapter = getBinderAdapter(mClass);

        if (adapter != null) {
            // The same adapter instance may handle commands for many controls, so any per-control
            // data has to come from mControl or context rather than from this binder.
            return adapter.command(mControl, command, args, context);
        }

        throw new RuntimeException("not binder adapter found for mClass["
                + mClass + "]");
    }

    /**
     * Answers with the adapter's own view of whether mControl is disposed. A class with no adapter
     * throws instead of answering false, so callers cannot use this method to probe unknown
     * classes.
     */
    public boolean isDisposed(MObject mControl, IBinderContext context) {

        MClass mClass = mControl.mClass();

        IBinderAdapter adapter = getBinderAdapter(mClass);

        if (adapter != null) {
            return adapter.isDisposed(mControl, context);
        }

        throw new RuntimeException("not binder adapter found for mClass["
                + mClass + "]");
    }

    /**
     * Disposes mControl through the resolved adapter and returns that adapter's result. Like the
     * other three public methods, it repeats the supertype walk on every call rather than caching
     * which adapter a class resolved to.
     */
    public boolean dispose(MObject mControl, Object[] args,
                           IBinderContext context) {

        MClass mClass = mControl.mClass();

        IBinderAdapter adapter = getBinderAdapter(mClass);

        if (adapter != null) {
            // The boolean comes straight from the adapter; this method adds no check of its own,
            // such as calling isDisposed first.
            return adapter.dispose(mControl, context);
        }

        throw new RuntimeException("not binder adapter found for mClass["
                + mClass + "]");
    }

}
