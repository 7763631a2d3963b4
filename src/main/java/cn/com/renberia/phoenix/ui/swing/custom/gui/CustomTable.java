/*
 * Extends JTable over a CustomTableModel so that each column's Table.ColumnMetadata chooses its
 * header renderer, a matching cell renderer and editor (check box, button, combo, radio, formatted
 * text, date or composite panel) and its width. adjustTable drives setup: it totals the width
 * ratios, installs a TableHeaderRenderer per column, then calls redefineColumnRendererAndEditor
 * and setColumnVisible for each column in turn. Renderers and editors read per-cell colors from
 * the model through view-to-model index conversion and fall back to stripes of color1 and color2
 * by view row. The RowSortManager built in the constructor holds the sort state that header icons
 * and sortable flags use.
 */
package cn.com.renberia.phoenix.ui.swing.custom.gui;

import cn.com.renberia.phoenix.ui.core.PHE;
import cn.com.renberia.phoenix.ui.event.Event;
import cn.com.renberia.phoenix.ui.event.FormatEvent;
import cn.com.renberia.phoenix.ui.format.IFormat;
import cn.com.renberia.phoenix.ui.listener.Listener;
import cn.com.renberia.phoenix.ui.policy.PostVerifyHandlePolicy;
import cn.com.renberia.phoenix.ui.policy.VerifyPolicy;
import cn.com.renberia.phoenix.ui.swing.custom.input.Formater;
import cn.com.renberia.phoenix.ui.swing.util.PheGlobalFocusManager;
import cn.com.renberia.phoenix.ui.verifier.InputVerifier;
import cn.com.renberia.phoenix.ui.verifier.InputVerifyEvent;
import cn.com.renberia.phoenix.ui.widget.ITexted;
import cn.com.renberia.phoenix.ui.widget.Table;

import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Date;
import java.util.EventObject;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Vector;

import javax.swing.AbstractCellEditor;
import javax.swing.DefaultCellEditor;
import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.SortOrder;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.border.Border;
import javax.swing.border.SoftBevelBorder;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.TableCellEditor;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import sun.swing.DefaultLookup;

/**
 * Custom定制版本的表格扩展
 *
 */
public class CustomTable extends JTable {

    /**
     * Shared by the combo editor and combo renderer to log values that match no combo item.
     */
    private static Logger logger = LoggerFactory.getLogger(CustomTable.class);

    private static final long serialVersionUID = -8237007379967599275L;

    /**
     * Background for even view rows (0, 2, 4, ...) when the model gives a cell no background of
     * its own; the header select-all toggle also uses it for even rows when unchecking.
     */
    public static final Color color1 = new Color(200, 200, 200);

    /**
     * Background for odd view rows when the model gives a cell no background; paired with color1
     * to produce the striped look.
     */
    public static final Color color2 = Color.WHITE;

    // 单元格内容距离单元格边框的 间距
    private static final int cellMargin = 5;

    // 单元格高度
    private static final int rowHeight = 30;

    /**
     * Optional companion table set from outside; PanelTableCellRenderer raises its row height
     * together with this table's, so it must be set before composite columns are configured for
     * both tables to stay aligned.
     */
    private CustomHeaderTable rowHeaderTable;

    /**
     * Sum of every column's widthRatio, computed by adjustTable before any column is shown; for
     * ratios 1, 2 and 1 it holds 4. A negative ratio on any column makes it -1, which tells
     * setColumnVisible to use each column's absolute cmt.width instead of a share of the panel
     * width.
     */
    private double totalColumnWidth = 0;

    /**
     * Created once in the constructor; header renderers ask it for each column's sort order, and
     * the sortable and comparator setters forward to it.
     */
    private RowSortManager rowSorter;

    /**
     * The model must be a CustomTableModel, because nearly every method and inner class casts
     * getModel() to it.
     */
    public CustomTable(CustomTableModel model) {
        super(model);

        // Column indices are used the same way for the table column model and for the metadata
        // list and header listener maps, so columns must keep their model order; dragging headers
        // would break that pairing.
        getTableHeader().setReorderingAllowed(false);
        setRowHeight(rowHeight);

        // 实现在失去焦点的时候停止编辑
        putClientProperty("terminateEditOnFocusLost", true);

        // 自定制焦点单元格的高亮边框
        Border border = new SoftBevelBorder(SoftBevelBorder.RAISED);
        // This writes a global UIManager default, so it affects every table in the application
        // that reads this key, not just this one; TextTableRowRenderer reads the border back from
        // the same key.
        UIManager.put("Table.focusCellHighlightBorder", border);

        // 设置表格列可排序
        rowSorter = new RowSortManager(this);

        // With auto-resize off, the preferred widths set by setColumnVisible and the
        // fixColumnWidth methods are kept as given instead of being stretched or squeezed to fit
        // the viewport.
        setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
    }

    @Override
    public void requestFocus() {
        super.requestFocus();
        // When nothing is selected yet, the first row is selected so that focus lands on a row; an
        // existing selection is left alone.
        int selectedRow = getSelectedRow();
        if (selectedRow < 0) {
            changeSelection(0, -1, false, false);
        }
    }

    /**
     * Header renderer installed once per column by adjustTable. Its constructor adds its own mouse
     * listener to the shared table header, so every click on the header reaches every column's
     * listener; each listener filters by its renderer and by the clicked column. It also draws the
     * sort icon, an optional select-all check box and the title alignment.
     */
    class TableHeaderRenderer extends DefaultTableCellRenderer {

        private static final long serialVersionUID = -2388639760820304510L;

        /**
         * Created only for CHECK columns whose metadata has isCheckShow set; it stays null for
         * other columns, and every use below tests for null first.
         */
        private JCheckBox checkbox;
        /**
         * Read by the header mouse listener; while false, clicks on this column's header neither
         * toggle the check box nor notify listeners.
         */
        private boolean enabled = true;
        private Table.ColumnMetadata columnMetadata;

        /**
         * Keyed by column index. addTableHeaderListener stores a listener only in the renderer of
         * that column, so although every renderer's mouse listener runs on each click, only one of
         * them finds an entry for the clicked column.
         */
        private Map<Integer, Listener> headerListener = new HashMap<Integer, Listener>();

        public void addCheckBoxListener(final int columnIndex, Listener listener) {
            headerListener.put(columnIndex, listener);
        }

        /**
         * Besides the component state, the flag is kept in a field for the mouse listener, and the
         * select-all check box is greyed out to match.
         */
        @Override
        public void setEnabled(boolean enabled) {
            super.setEnabled(enabled);
            this.enabled = enabled;
            if (checkbox != null) {
                checkbox.setEnabled(enabled);
            }
        }

        public void removeCheckBoxListener(final int columnIndex) {
            headerListener.remove(columnIndex);
        }

        public TableHeaderRenderer(final Table.ColumnMetadata cmt) {
            this.columnMetadata = cmt;

            // The check box is sized to its preferred size here because it is later placed inside
            // a JLabel without a layout manager, where only setLocation is called; without an
            // explicit size it would have zero size and not be painted.
            if (Table.EditorType.CHECK.equals(cmt.editor) && cmt.isCheckShow) {
                checkbox = new JCheckBox();
                checkbox.setSize(checkbox.getPreferredSize());
                checkbox.setOpaque(false);
                checkbox.setSelected(false);
            }
            // The listener is added to the header shared by all columns, so it receives clicks on
            // any column and must decide below whether the clicked column belongs to this
            // renderer.
            tableHeader.addMouseListener(new MouseAdapter() {

                @Override
                public void mouseClicked(MouseEvent e) {
                    // Reacts only to a single left click, and only while the header is enabled
                    // through setEnabled.
                    if (e.getButton() == MouseEvent.BUTTON1 && e.getClickCount() == 1 && enabled) {
                        int selectColumn = tableHeader.columnAtPoint(e.getPoint());
                        // Any cell edit in progress is committed first, so the editor cannot write
                        // its old value back over the column after the select-all loop below has
                        // overwritten it.
                        TableCellEditor tableCellEditor = getCellEditor();
                        if (tableCellEditor != null) {
                            tableCellEditor.stopCellEditing();
                        }

                        // 调用控件点击监听
                        Event event = new Event();
                        event.type = PHE.EVENTS.MouseClick;

                        // Toggling happens only when the clicked column is a CHECK column, this
                        // renderer's metadata shows the check box, and the clicked column's header
                        // renderer is this very instance; the identity test stops the other
                        // columns' listeners, which see the same click, from toggling too.
                        CustomTableModel model = (CustomTableModel) getModel();
                        // 执行勾选逻辑
                        if ((Table.EditorType.CHECK.equals(model.getEditorType(selectColumn)) && cmt.isCheckShow && checkbox != null
                                && getColumnModel().getColumn(selectColumn).getHeaderRenderer() == TableHeaderRenderer.this)) {
                            // The new state is the inverse of the header box, and it is also
                            // placed in event.data; for a click that does not toggle, the event
                            // carries no data.
                            boolean value = (!checkbox.isSelected());
                            checkbox.setSelected(value);

                            event.data = value;

                            // Writes the new state straight into the raw model rows, which are
                            // vectors of per-cell maps: the "value" entry of the clicked column,
                            // plus a "background" on every cell of the row. Checked rows take the
                            // model's check-row background; unchecked rows go back to stripes by
                            // model row index, so with three rows, rows 0 and 2 get color1 and row
                            // 1 gets color2.
                            for (int i = 0; i < model.getData().size(); i++) {
                                Vector<Map> rowData = model.getData().elementAt(i);
                                Map cellDataMap = rowData.get(selectColumn);
                                cellDataMap.put("value", value);
                                // 背景颜色
                                for (int j = 0; j < rowData.size(); j++) {
                                    cellDataMap = rowData.get(j);
                                    if (value) {
                                        cellDataMap.put("background", model.getCheckRowBackground());
                                    } else if (i % 2 == 0) {
                                        cellDataMap.put("background", color1);
                                    } else {
                                        cellDataMap.put("background", color2);
                                    }
                                }
                            }

                            // 同步更新model中该列的值
                            for (int i = 0; i < getRowCount(); i++) {
                                // The same value then goes through the model for each row without
                                // firing per-cell listeners, and invokeModifyListener is called
                                // once after the loop, so listeners hear about the whole column
                                // change a single time.
                                model.setValueAtWithoutListener(value, i, selectColumn);
                            }
                            // The click is consumed and the header is repainted so that the check
                            // box shows its new state at once.
                            model.invokeModifyListener();
                            e.consume();
                            tableHeader.repaint();
                        }

                        // The header listener is called for any enabled single left click on a
                        // column that has a registered listener, whether or not a toggle took
                        // place.
                        Listener listener = headerListener.get(selectColumn);
                        if (listener != null) {
                            listener.handleEvent(event);
                        }
                    }
                }
            });
        }

        @Override
        public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row,
                                                       int column) {
            Icon sortIcon = null;

            // Starts from the header's default renderer, so the look-and-feel styling is kept.
            // That component is shared by all columns, so any children added for a previous check
            // column are removed first; otherwise a check box would appear on other headers.
            Component component = tableHeader.getDefaultRenderer().getTableCellRendererComponent(table, value, isSelected, hasFocus,
                    row, column);

            ((JLabel) component).removeAll();

            // 根据列的排序状态选择表头排序图标
            if (rowSorter != null) {
                // The icon comes from the UI defaults for the column's sort order; when the sorter
                // reports no order, no icon is set and the header shows text only.
                SortOrder sortOrder = rowSorter.getColumnSortOrder(column);
                if (sortOrder != null) {
                    switch (sortOrder) {
                        case ASCENDING:
                            sortIcon = DefaultLookup.getIcon(this, ui, "Table.ascendingSortIcon");
                            break;
                        case DESCENDING:
                            sortIcon = DefaultLookup.getIcon(this, ui, "Table.descendingSortIcon");
                            break;
                        case UNSORTED:
                            sortIcon = DefaultLookup.getIcon(this, ui, "Table.naturalSortIcon");
                            break;
                        default:
                            break;
                    }
                }
            }

            ((JLabel) component).setIcon(sortIcon);

            Font font = ((JLabel) component).getFont();
            FontMetrics fm = ((JLabel) component).getFontMetrics(font);

            int fontWidth = SwingUtilities.computeStringWidth(fm, ((JLabel) component).getText());

            TableColumn tc = getColumnModel().getColumn(column);

            // The column is widened, never narrowed, so that text, icon and margins fit. With text
            // 40 px wide and an icon 8 px wide, the need is 40 + 8 + 2*5 + 10 = 68, so a preferred
            // width of 60 becomes 68 while 80 stays 80.
            if (sortIcon != null) {
                int iconWidth = sortIcon.getIconWidth();
                if (tc.getPreferredWidth() < (fontWidth + iconWidth + 2 * cellMargin + 10)) {
                    tc.setPreferredWidth(fontWidth + iconWidth + 2 * cellMargin + 10);
                }
            }

            // For a select-all column the header becomes a container: the check box at x = 5, and
            // the title moved into a child label to its right, both roughly centred vertically;
            // the outer label's own text is cleared so the title is not drawn twice.
            if (checkbox != null) {
                checkbox.setForeground(tableHeader.getForeground());
                checkbox.setBackground(tableHeader.getBackground());
                checkbox.setFont(tableHeader.getFont());
                checkbox.setLocation(cellMargin, (component.getPreferredSize().height - fm.getHeight()) / 2 - 1);

                JLabel label = new JLabel();
                label.setBounds(cellMargin + checkbox.getPreferredSize().width + 1,
                        (component.getPreferredSize().height - fm.getHeight()) / 2 + 1, fontWidth, fm.getHeight());
                label.setText(((JLabel) component).getText());

                ((JLabel) component).setText("");
                ((JLabel) component).add(checkbox);
                ((JLabel) component).add(label);
                // The preferred width is then set outright to box + title + 3*5, replacing any
                // widening done for the sort icon; a 21 px box with a 40 px title gives 76.
                tc.setPreferredWidth(checkbox.getPreferredSize().width + label.getPreferredSize().width + cellMargin * 3);
            }

            int headAlignment = 0;
            // A headAlignment of 0 means unset, so the header follows the column's content
            // alignment; values other than the three PHE.LAYOUT constants leave the default
            // renderer's alignment in place.
            if (columnMetadata.headAlignment == 0) {
                headAlignment = columnMetadata.alignment;// 默认同内容列对齐方式
            } else {
                headAlignment = columnMetadata.headAlignment;
            }

            // 表头标题对齐方式
            if (headAlignment == PHE.LAYOUT.RIGHT) {
                ((JLabel) component).setHorizontalAlignment(SwingConstants.RIGHT);
            } else if (headAlignment == PHE.LAYOUT.LEFT) {
                ((JLabel) component).setHorizontalAlignment(SwingConstants.LEFT);
            } else if (headAlignment == PHE.LAYOUT.CENTER) {
                ((JLabel) component).setHorizontalAlignment(SwingConstants.CENTER);
            }

            return component;
        }

    }

    /**
     * 用于根据ID，向列表对应下拉框列表，加入一条显示内容。 该接口只适用于列编辑框为“COMBO”类型时。
     *
     * @param columnIndex
     * @param id
     * @param text
     * @param value
     */
    public void addComboItem(final int columnIndex, final String id, final String text, final Object value) {
        // The item is added only when the column has both a combo editor and a combo renderer; for
        // any other column the call does nothing. The renderer writes the shared metadata maps,
        // and the editor adds the display string to its combo box.
        TableColumnModel tableColumnModel = this.getColumnModel();
        TableColumn tableColumn = tableColumnModel.getColumn(columnIndex);
        TableCellEditor tableCellEditor = tableColumn.getCellEditor();
        TableCellRenderer tableCellRenderer = tableColumn.getCellRenderer();
        if (tableCellEditor instanceof ComboTableCellEditor && tableCellRenderer instanceof ComboTableCellRenderer) {
            ComboTableCellRenderer comboTableCellRenderer = (ComboTableCellRenderer) tableCellRenderer;
            comboTableCellRenderer.addItem(id, text, value);
            ComboTableCellEditor comboTableCellEditor = (ComboTableCellEditor) tableCellEditor;
            comboTableCellEditor.addItem(id, text);
        }
    }

    /**
     * 用于根据ID，从列表对应下拉框列表中，删除指定ID的显示内容。 该接口只适用于列编辑框为“COMBO”类型时。
     *
     * @param columnIndex
     * @param id
     */
    public void removeComboItem(final int columnIndex, final String id) {
        TableColumnModel tcm = this.getColumnModel();
        TableColumn tc = tcm.getColumn(columnIndex);
        TableCellEditor tableCellEditor = tc.getCellEditor();
        TableCellRenderer tableCellRenderer = tc.getCellRenderer();
        if (tableCellEditor instanceof ComboTableCellEditor && tableCellRenderer instanceof ComboTableCellRenderer) {
            ComboTableCellRenderer comboTableCellRenderer = (ComboTableCellRenderer) tableCellRenderer;
            ComboTableCellEditor comboTableCellEditor = (ComboTableCellEditor) tableCellEditor;
            // The editor must remove its item before the renderer does: for TEXT and BOTH display
            // types the editor rebuilds the display string from cmt.data, and the renderer's
            // removeItem deletes that very entry.
            comboTableCellEditor.removeItem(id);
            comboTableCellRenderer.removeItem(id);
        }
    }

    /**
     * 用于清空列表对应下拉框列表中全部显示内容。 该接口只适用于列编辑框为“COMBO”类型时。
     *
     * @param columnIndex
     */
    public void clearComboItem(final int columnIndex) {
        // Clears both the shared metadata maps, through the renderer, and the combo box items,
        // through the editor; as with add and remove, non-combo columns are ignored.
        TableColumnModel tcm = this.getColumnModel();
        TableColumn tc = tcm.getColumn(columnIndex);
        TableCellEditor tableCellEditor = tc.getCellEditor();
        TableCellRenderer tableCellRenderer = tc.getCellRenderer();
        if (tableCellEditor instanceof ComboTableCellEditor && tableCellRenderer instanceof ComboTableCellRenderer) {
            ComboTableCellRenderer comboTableCellRenderer = (ComboTableCellRenderer) tableCellRenderer;
            comboTableCellRenderer.clearItem();
            ComboTableCellEditor comboTableCellEditor = (ComboTableCellEditor) tableCellEditor;
            comboTableCellEditor.clearItem();
        }
    }

    /**
     * 用于获取表格单元格显示内容
     *
     * @param row
     *            行索引
     * @param column
     *            列索引
     * @return 显示内容
     */
    public String getCellDisplayContent(int row, int column) {
        // Every renderer installed by redefineColumnRendererAndEditor extends RowRenderer, so the
        // cast holds for configured columns. The text returned is whatever the shared renderer
        // holds from its most recent rendering; the given cell is not rendered here first.
        RowRenderer renderer = (RowRenderer) getCellRenderer(row, column);
        return renderer.getText();
    }

    /**
     * 用于设置表头是否可以点击
     *
     * @param enabled
     *            true=允许点击，false=不允许点击
     */
    public void setTableHeaderEnabled(boolean enabled) {
        // Applies the same state to every column; columns whose header renderer is not a
        // TableHeaderRenderer are skipped by setColumnHeaderEnabled.
        for (int i = 0; i < columnModel.getColumnCount(); i++) {
            setColumnHeaderEnabled(i, enabled);
        }
    }

    /**
     * 用于设置表格列头是否可以点击
     *
     * @param column
     *            表格列索引
     * @param enabled
     *            true=允许点击，false=不允许点击
     */
    public void setColumnHeaderEnabled(int column, boolean enabled) {
        // Only a TableHeaderRenderer can be enabled or disabled; a column with another or no
        // header renderer is left unchanged.
        TableCellRenderer headerRenderer = columnModel.getColumn(column).getHeaderRenderer();
        if (headerRenderer instanceof TableHeaderRenderer) {
            ((TableHeaderRenderer) headerRenderer).setEnabled(enabled);
        }
    }

    /**
     * 用于添加表头复选框监听
     *
     * @param columnIndex
     *            列索引
     * @param listener
     *            监听实例
     */
    public void addTableHeaderListener(int columnIndex, Listener listener) {
        // The listener is stored in the map of the column's own header renderer, which is where
        // that renderer's mouse listener looks it up on a click.
        TableHeaderRenderer renderer = getTableHeaderRenderer(columnIndex);
        renderer.addCheckBoxListener(columnIndex, listener);
    }

    /**
     * 用于移除表头复选框监听
     *
     * @param columnIndex
     *            列索引
     */
    public void removeTableHeaderListner(int columnIndex) {
        TableHeaderRenderer renderer = getTableHeaderRenderer(columnIndex);
        renderer.removeCheckBoxListener(columnIndex);
    }

    /**
     * 获取表头渲染器
     *
     * @param columnIndex
     * @return
     */
    private TableHeaderRenderer getTableHeaderRenderer(int columnIndex) {
        // Returns null when the column has no TableHeaderRenderer, such as before adjustTable has
        // run.
        TableColumnModel tcmHeader = getTableHeader().getColumnModel();
        TableColumn tcHeader = tcmHeader.getColumn(columnIndex);
        TableCellRenderer headerRenderer = tcHeader.getHeaderRenderer();
        if (headerRenderer instanceof TableHeaderRenderer) {
            return (TableHeaderRenderer) headerRenderer;
        }
        return null;
    }

    public void adjustTable(List<Table.ColumnMetadata> list, int totalWidth) {
        CustomTableModel model = (CustomTableModel) getModel();

        // First pass: the ratio total must be known before any column is shown, because
        // setColumnVisible divides by it. The first negative ratio stops the sum and marks the
        // total as -1.
        totalColumnWidth = 0;
        for (int i = 0; i < list.size(); i++) {
            Table.ColumnMetadata cmt = list.get(i);
            int widthRatio = cmt.widthRatio;
            if (widthRatio < 0) {
                totalColumnWidth = -1;
                break;
            }
            totalColumnWidth += widthRatio;
        }

        for (int i = 0; i < list.size(); i++) {
            Table.ColumnMetadata cmt = list.get(i);

            // An existing header renderer is kept, so calling this again does not add more
            // renderers or more header mouse listeners for the column.
            TableColumnModel tcmHeader = getTableHeader().getColumnModel();
            TableColumn tcHeader = tcmHeader.getColumn(i);
            TableCellRenderer headerRenderer = tcHeader.getHeaderRenderer();
            if (headerRenderer == null) {
                headerRenderer = new TableHeaderRenderer(cmt);
                tcHeader.setHeaderRenderer(headerRenderer);
            }

            // Columns marked not editable are registered with the model before their renderer and
            // editor are chosen; some editor types below also register the column themselves.
            if (!cmt.editable) {
                model.addUnEditableColumn(i);
            }
            // Renderer and editor are built from the metadata the model holds for this index, and
            // only then is the width applied, in the same pass.
            redefineColumnRendererAndEditor(i);

            setColumnVisible(i, cmt.visible);
        }

    }

    public void redefineColumnRendererAndEditor(int column) {
        CustomTableModel model = (CustomTableModel) getModel();
        Table.ColumnMetadata cmt = model.getColumnMetadataList().get(column);
        Table.EditorType editor = cmt.editor;
        TableColumnModel tcm = getColumnModel();
        TableColumn tc = tcm.getColumn(column);

        // Starts from the column's current editor and renderer, so types that replace only the
        // renderer (LABEL, SHORTDATE, LONGDATE, TEXT without a format and the fallback) keep
        // whatever editor the column already had.
        TableCellEditor tableCellEditor = tc.getCellEditor();
        TableCellRenderer tableCellRenderer = tc.getCellRenderer();

        if (editor.equals(Table.EditorType.CHECK)) {
            // The model supplies the per-column listener; the editor calls it after each click has
            // been committed.
            Listener checkListener = model.getCellCheckListener(column);
            tableCellEditor = new CheckBoxTableCellEditor(checkListener);
            tableCellRenderer = new CheckBoxTableCellRenderer();

        } else if (editor.equals(Table.EditorType.BUTTON)) {
            // The same model listener is given to both the button editor and the button renderer.
            Listener buttonListener = model.getCellButtonListener(column);
            tableCellEditor = new ButtonTableCellEditor(buttonListener);
            tableCellRenderer = new ButtonTableCellRenderer(buttonListener);

        } else if (editor.equals(Table.EditorType.COMBO)) {
            // Renderer and editor share the same metadata object, so items added through the
            // renderer show up in the maps the editor reads when it converts a selection back into
            // a value.
            tableCellRenderer = new ComboTableCellRenderer(cmt);
            Listener comboSelectionListener = model.getComboSelectionListener(column);
            tableCellEditor = new ComboTableCellEditor(cmt, new JComboBox<String>(), comboSelectionListener);

        } else if (editor.equals(Table.EditorType.LABEL)) {
            model.addUnEditableColumn(column);
            // Label columns are always read-only; without a format the plain striped renderer is
            // used, otherwise the formatted-text renderer shows the value through the format.
            if (cmt.format == null || "".equals(cmt.format)) {// 如果format方法没有值，则执行默认rowRender渲染器
                tableCellRenderer = new RowRenderer();
            } else {
                tableCellRenderer = new TextTableRowRenderer(cmt.format);
            }
            if (cmt.alignment != 0) {
                ((RowRenderer) tableCellRenderer).setAlignment(cmt.alignment);
            }

        } else if (editor.equals(Table.EditorType.RADIO)) {
            tableCellRenderer = new RadioTableCellRenderer();
            tableCellEditor = new RadioTableCellEditor();

        } else if (editor.equals(Table.EditorType.SHORTDATE)) {
            // Short and long date columns only get the plain renderer; the editor is left as it
            // was.
            tableCellRenderer = new RowRenderer();

        } else if (editor.equals(Table.EditorType.LONGDATE)) {
            tableCellRenderer = new RowRenderer();

        } else if (editor.equals(Table.EditorType.COMPOSITE)) {
            // The metadata's renderer and editor objects must be Containers; one container
            // instance serves every row, and its values are reloaded from each cell as that cell
            // is drawn or edited.
            Container renderer = (Container) cmt.tableRenderer;
            Container tableEditor = (Container) cmt.tableEditor;
            tableCellEditor = new PanelTableCellEditor(tableEditor);
            tableCellRenderer = new PanelTableCellRenderer(renderer);

        } else if (editor.equals(Table.EditorType.TEXT)) {
            if (cmt.format == null || "".equals(cmt.format)) { // 如果format方法没有值，则执行默认rowRender渲染器
                tableCellRenderer = new RowRenderer();
            } else {
                // A format makes the column use a formatted text box both for display and for
                // editing; the editor unformats the text back when editing stops.
                tableCellEditor = new TextTableCellEditor(cmt.format);
                tableCellRenderer = new TextTableRowRenderer(cmt.format);
            }
            if (cmt.alignment != 0) {
                if (tableCellEditor != null) {
                    ((TextTableCellEditor) tableCellEditor).setHorizontalAlignment(cmt.alignment);
                }

                ((RowRenderer) tableCellRenderer).setAlignment(cmt.alignment);
            }

        } else if (editor.equals(Table.EditorType.DATE)) {
            // The renderer looks up the column's date format in the model, while the editor is
            // built with the format from the metadata.
            tableCellRenderer = new DateTableCellRenderer();
            tableCellEditor = new DateTableCellEditor(new JTextField(), cmt.dateFormat);
        } else {
            // Any other editor type is handled like LABEL: read-only, with a plain or formatted
            // renderer.
            model.addUnEditableColumn(column);
            if (cmt.format == null || "".equals(cmt.format)) { // 如果format方法没有值，则执行默认rowRender渲染器
                tableCellRenderer = new RowRenderer();
            } else {
                tableCellRenderer = new TextTableRowRenderer(cmt.format);
            }
            if (cmt.alignment != 0) {
                ((RowRenderer) tableCellRenderer).setAlignment(cmt.alignment);
            }
        }

        // Renderer and editor are set on the column only after every branch has run, so each
        // column ends up with one consistent pair.
        tc.setCellRenderer(tableCellRenderer);
        tc.setCellEditor(tableCellEditor);

    }

    public void setColumnTitle(int column, String title) {
        TableColumnModel tcm = getColumnModel();
        TableColumn tc = tcm.getColumn(column);
        tc.setHeaderValue(title);
    }

    /**
     * 用于设置表格列显示或隐藏（隐藏时设置宽度为0）
     *
     * @param column
     *            列索引
     * @param b
     *            true=显示，false=隐藏
     */
    public void setColumnVisible(int column, boolean b) {
        // The metadata list and the table column are looked up by the same index, which holds only
        // while column order matches model order.
        TableColumnModel tcm = getColumnModel();
        TableColumn tc = tcm.getColumn(column);

        CustomTableModel model = (CustomTableModel) getModel();
        List<Table.ColumnMetadata> list = model.getColumnMetadataList();
        Table.ColumnMetadata cmt = list.get(column);

        // Hiding sets minimum, maximum, preferred and current width to 0; getColumnVisible reads
        // the width back to report visibility.
        if (!b) {
            tc.setMaxWidth(0);
            tc.setMinWidth(0);
            tc.setPreferredWidth(0);
            tc.setWidth(0);
            getTableHeader().getColumnModel().getColumn(column).setMaxWidth(0);
            getTableHeader().getColumnModel().getColumn(column).setMinWidth(0);
        } else {
            if (cmt.fixWidth) {
                // Showing a column requires the table to sit three containers below a JPanel,
                // whose preferred width caps the column. A fixed-width column restores cmt.width
                // if it was hidden, then fixColumnWidth widens it to fit the widest cell text.
                JPanel parent = (JPanel) getParent().getParent().getParent();
                int totalWidth = parent.getPreferredSize().width;
                tc.setMaxWidth(totalWidth);
                if (tc.getPreferredWidth() == 0) {
                    tc.setPreferredWidth(cmt.width);
                }
                fixColumnWidth(column);
            } else {
                int width = cmt.width;
                JPanel parent = (JPanel) getParent().getParent().getParent();
                int totalWidth = parent.getPreferredSize().width;

                // 按宽度比例分配列宽
                if (totalColumnWidth >= 0) {
                    // The column gets its share of the panel width: with ratios 1, 2 and 1 (total
                    // 4) and an 800 px panel, the second column gets 2/4 * 800 = 400. With a total
                    // of -1 it keeps cmt.width; with a total of 0 the division gives NaN, which
                    // the int cast turns into 0.
                    double widthRatio = (double) cmt.widthRatio / totalColumnWidth;
                    width = (int) (widthRatio * totalWidth);
                }

                tc.setMaxWidth(totalWidth);
                getTableHeader().getColumnModel().getColumn(column).setWidth(width);
                tc.setPreferredWidth(width);
                tc.setWidth(width);
                // Ratio-based columns stay resizable by the user after their width is set.
                tc.setResizable(true);// 保证列宽度是可调的
            }
        }
    }

    public CustomHeaderTable getRowHeaderTable() {
        return rowHeaderTable;
    }

    public void setRowHeaderTable(CustomHeaderTable rowHeaderTable) {
        this.rowHeaderTable = rowHeaderTable;
    }

    /**
     * 用于表格单元格文本框
     *
     */
    private class TableText extends PheText implements ITexted {
        private static final long serialVersionUID = -4907938930770908813L;

        private CountStrategy countStrategy;

        /**
         * PheText adapted to ITexted for use inside a cell; verifiers, focus tips and input tips
         * do nothing, and requisiteLabel is hidden.
         */
        public TableText() {
            requisiteLabel.setVisible(false);
        }

        public void addInputVerifier(VerifyPolicy policy, InputVerifier inputVerifier) {
        }

        public void removeInputVerifier(VerifyPolicy policy, InputVerifier inputVerifier) {
        }

        /**
         * No verification is done inside a cell, so this returns false for every policy and event.
         */
        public boolean fireInputVerifier(VerifyPolicy policy, InputVerifyEvent event) {
            return false;
        }

        /**
         * Text goes through PheText's value, the same store that the editor's getCellEditorValue
         * and the renderer's getText read.
         */
        public void setText(String text) {
            super.setValue(text);
        }

        public String getText() {
            return super.getValue();
        }

        public void setMaximumLength(int length) {
            super.setMaxLenght(length);
        }

        public int getMaximumLength() {
            return super.getMaxLenght();
        }

        @Override
        public void setPostVerifyHandlePolicy(PostVerifyHandlePolicy policy) {

        }

        @Override
        public PostVerifyHandlePolicy getPostVerifyHandlePolicy() {
            // The post-verify policy is fixed at BUBBLE; the setter above ignores its argument.
            return PostVerifyHandlePolicy.BUBBLE;
        }

        @Override
        public void setCountStrategy(CountStrategy countStrategy) {
            this.countStrategy = countStrategy;
        }

        @Override
        public CountStrategy getCountStrategy() {
            return this.countStrategy;
        }

        @Override
        public String getFocusTip() {

            return null;
        }

        @Override
        public void setFocusTip(String focusTip) {
        }

        public void openInputTip(ITexted.InputTipStyle inputTipStyle) {
        }

        @Override
        public void closeInputTip() {
        }

    }

    /**
     * 用于表格单元格文本框编辑器
     *
     */
    class TextTableCellEditor extends AbstractCellEditor implements TableCellEditor {
        private static final long serialVersionUID = 5695223173570612129L;

        /**
         * One text box is reused for every cell this editor edits; each call to
         * getTableCellEditorComponent reloads its text and color.
         */
        private TableText editText;

        /**
         * Kept so that getCellEditorValue can turn the displayed, formatted text back into the
         * stored value.
         */
        IFormat<ITexted> fmt;

        public TextTableCellEditor(IFormat<ITexted> fmt) {
            editText = new TableText();
            this.fmt = fmt;
            addFormat(editText, fmt);
        }

        @Override
        public boolean isCellEditable(EventObject anEvent) {
            // Mouse edits need a double click; keyboard and other events, and a null event from a
            // programmatic edit, start editing at once.
            if (anEvent instanceof MouseEvent) {
                if (((MouseEvent) anEvent).getClickCount() >= 2) {
                    return true;
                }
                return false;
            }
            return true;
        }

        public void setMaximumLength(int length) {
            if (editText != null)
                editText.setMaximumLength(length);
        }

        public void setHorizontalAlignment(int textAlignment) {
            if (textAlignment == PHE.LAYOUT.RIGHT) {
                editText.setHorizontalAlignment(SwingConstants.RIGHT);
            } else if (textAlignment == PHE.LAYOUT.LEFT) {
                editText.setHorizontalAlignment(SwingConstants.LEFT);
            } else if (textAlignment == PHE.LAYOUT.CENTER) {
                editText.setHorizontalAlignment(SwingConstants.CENTER);
            }
        }

        @Override
        public Component getTableCellEditorComponent(JTable table, Object value, boolean isSelected, int row, int column) {
            // A null cell value opens as an empty box.
            editText.setText(value == null ? "" : value.toString());

            CustomTableModel model = (CustomTableModel) table.getModel();

            // 前景颜色
            Color foreground = model.getCellForeground(table.convertRowIndexToModel(row), table.convertColumnIndexToModel(column));
            if (foreground != null) {
                editText.setForeground(foreground);
            } else {
                editText.setForeground(Color.black);
            }

            // A fresh panel without a layout manager wraps the text box each time, and the box is
            // sized to fill the whole cell, using the current column width and that row's height.
            JPanel l = new JPanel();
            l.setLayout(null);

            editText.setBounds(0, 0, table.getColumnModel().getColumn(column).getWidth(), table.getRowHeight(row));
            l.add(editText);

            return l;
        }

        @Override
        public Object getCellEditorValue() {
            try {
                // If unformatting throws for any reason, including a null format, the raw text is
                // returned, so stopping an edit does not fail on text the format cannot parse.
                return fmt.unFormat(editText.getValue());
            } catch (Exception e) {
                return editText.getValue();

            }
        }

        public void addFormat(final TableText text, final IFormat<ITexted> fmt) {
            // Wraps the IFormat in a Formater whose verify and format calls pass this text box as
            // the source; the renderer class below builds the same wrapper.
            Formater formater = new Formater() {
                @Override
                public boolean verify(Object source, String value) {
                    return fmt.verify(text, value);
                }

                @Override
                public String format(FormatEvent event) throws Exception {
                    event.formatSource = text;
                    return fmt.format(event);
                }
            };

            formater.data = fmt;
            text.setFormat(formater);

        }

    }

    /**
     * 用于表格单元格复选框编辑器
     *
     */
    class CheckBoxTableCellEditor extends AbstractCellEditor implements TableCellEditor, ActionListener {
        private static final long serialVersionUID = 5695223173570612129L;

        /**
         * One check box serves every cell of the column; its state is reloaded from the cell value
         * each time editing starts.
         */
        private JCheckBox checkBox;
        private Listener l;

        /**
         * The check box cannot take focus, and if it ever gets it, focus is handed back to the
         * table (the unqualified requestFocusInWindow resolves to CustomTable); losing focus stops
         * the edit.
         */
        public CheckBoxTableCellEditor(Listener listener) {
            checkBox = new JCheckBox();
            l = listener;
            // Each click is handled in actionPerformed, which commits the value at once rather
            // than waiting for focus to move.
            checkBox.addActionListener(this);

            checkBox.setFocusable(false);

            checkBox.addFocusListener(new FocusListener() {

                @Override
                public void focusLost(FocusEvent e) {
                    CheckBoxTableCellEditor.this.stopCellEditing();
                }

                @Override
                public void focusGained(FocusEvent e) {
                    // 把焦点交还给表格
                    requestFocusInWindow();
                }

            });
        }

        @Override
        public Component getTableCellEditorComponent(JTable table, Object value, boolean isSelected, int row, int column) {
            Boolean b;
            // A String counts as true only for "true" in any letter case, so "TRUE" is checked and
            // "yes" is not; null and other types show unchecked.
            if (value instanceof String) {
                b = Boolean.parseBoolean((String) value);
            } else if (value instanceof Boolean) {
                b = (Boolean) value;
            } else {
                b = false;
            }
            checkBox.setSelected(b);

            CustomTableModel model = (CustomTableModel) table.getModel();

            // 背景颜色
            Color background = model.getCellBackground(table.convertRowIndexToModel(row), table.convertColumnIndexToModel(column));
            // The model's cell background wins; otherwise the stripe is chosen by view row, so
            // view row 0 is color1 and view row 1 is color2.
            if (background != null) {
                checkBox.setBackground(background);
            } else if (row % 2 == 0) {
                checkBox.setBackground(color1);
            } else {
                checkBox.setBackground(color2);
            }

            // 前景颜色
            Color foreground = model.getCellForeground(table.convertRowIndexToModel(row), table.convertColumnIndexToModel(column));
            if (foreground != null) {
                checkBox.setForeground(foreground);
            } else {
                checkBox.setForeground(Color.black);
            }

            // The check box is inset by the 5 px margin on every side: in a 100 px column with 30
            // px rows it is 90 by 20 at (5, 5).
            JPanel checkBoxPanel = new JPanel();
            checkBoxPanel.setLayout(null);
            // 单元格水平垂直居中
            checkBox.setBounds(cellMargin, cellMargin, table.getColumnModel().getColumn(column).getWidth() - 2 * cellMargin,
                    table.getRowHeight(row) - 2 * cellMargin);
            checkBoxPanel.add(checkBox);
            return checkBoxPanel;
        }

        @Override
        public Object getCellEditorValue() {
            return checkBox.isSelected();
        }

        @Override
        public void actionPerformed(ActionEvent e) {
            // Editing is stopped before the listener runs, so the table has already stored the new
            // Boolean in the model when the listener handles the click event.
            fireEditingStopped();
            if (l != null) {
                Event event = new Event();
                event.type = PHE.EVENTS.MouseClick;
                l.handleEvent(event);
            }
        }

    }

    /**
     * 用于表格单元格复选框渲染器
     *
     */
    class CheckBoxTableCellRenderer extends RowRenderer {
        private static final long serialVersionUID = 1596462530695181993L;
        private JCheckBox checkBox;

        /**
         * A single check box is reused for every cell; each render sets its state, colors and
         * bounds again before it is painted.
         */
        CheckBoxTableCellRenderer() {
            super();
            this.checkBox = new JCheckBox();
        }

        @Override
        public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row,
                                                       int column) {
            Boolean b;
            if (value instanceof String) {
                b = Boolean.parseBoolean((String) value);
            } else if (value instanceof Boolean) {
                b = (Boolean) value;
            } else {
                b = false;
            }
            checkBox.setSelected(b);

            CustomTableModel model = (CustomTableModel) table.getModel();

            // 背景颜色
            Color background = model.getCellBackground(table.convertRowIndexToModel(row), table.convertColumnIndexToModel(column));
            if (background != null) {
                checkBox.setBackground(background);
            } else if (row % 2 == 0) {
                checkBox.setBackground(color1);
            } else {
                checkBox.setBackground(color2);
            }

            // 前景颜色
            Color foreground = model.getCellForeground(table.convertRowIndexToModel(row), table.convertColumnIndexToModel(column));
            if (foreground != null) {
                checkBox.setForeground(foreground);
            } else {
                checkBox.setForeground(Color.black);
            }

            // The parent RowRenderer supplies the striped or selection background, the label text
            // is cleared so the raw value does not show under the box, and the transparent check
            // box is placed on top as a child.
            JLabel l = (JLabel) super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
            l.setText(""); // 清空无用数据，防止覆盖表格中的数据
            l.setLayout(null);
            checkBox.setOpaque(false);
            // 单元格水平垂直居中
            checkBox.setBounds(cellMargin, cellMargin, table.getColumnModel().getColumn(column).getWidth() - 2 * cellMargin,
                    table.getRowHeight(row) - 2 * cellMargin);
            l.add(checkBox);

            // 不可编辑的单元格禁止勾选
            if (!isCellEditable(row, column)) {
                // Editability comes from the table with view indices, which the table converts to
                // model indices; read-only cells show a disabled box.
                checkBox.setEnabled(false);
            } else {
                checkBox.setEnabled(true);
            }
            checkBox.setFocusable(false);
            return l;
        }
    }

    /**
     * 用于带格式的表格单元格文本框渲染器
     *
     */
    private class TextTableRowRenderer extends RowRenderer {
        private static final long serialVersionUID = 5695223173570612129L;

        /**
         * A separate text box from the editor's, made read-only in the constructor, which shows
         * each cell's value through the format.
         */
        private TableText editText;

        /**
         * Hides RowRenderer's field of the same name; the override of setAlignment writes only
         * this one, and this renderer's painting code reads only this one.
         */
        protected int alignment;

        @Override
        public void setAlignment(int textAlignment) {
            alignment = textAlignment;
        }

        @Override
        public String getText() {
            // Returns the formatted text of the most recently rendered cell, which
            // getCellDisplayContent relies on for formatted columns.
            if (editText == null) {
                return super.getText();
            }
            return (editText).getText();
        }

        public TextTableRowRenderer(IFormat<ITexted> fmt) {
            super();
            editText = new TableText();
            addFormat(editText, fmt);
            editText.setEditable(false); // 不允许编辑
        }

        @Override
        public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row,
                                                       int column) {
            // A new panel is returned on each call instead of this renderer itself, so the
            // inherited label painting is not used for these cells.
            JPanel label = new JPanel();

            // The focused cell gets the border that the CustomTable constructor stored in
            // UIManager.
            if (hasFocus) {
                editText.setBorder(UIManager.getBorder("Table.focusCellHighlightBorder"));
            } else {
                editText.setBorder(null);
            }

            editText.setText(value == null ? "" : value.toString());

            CustomTableModel model = (CustomTableModel) table.getModel();

            Color foreground = model.getCellForeground(table.convertRowIndexToModel(row), table.convertColumnIndexToModel(column));
            if (foreground != null) {
                editText.setForeground(foreground);
            } else {
                editText.setForeground(Color.black);
            }

            Color background = model.getCellBackground(table.convertRowIndexToModel(row), table.convertColumnIndexToModel(column));
            // Selection overrides both colors with the table's selection colors; otherwise the
            // model background or the row stripe applies.
            if (isSelected) {
                editText.setForeground(getSelectionForeground());
                editText.setBackground(getSelectionBackground());
            } else {
                if (background != null) {
                    editText.setBackground(background);
                } else if (row % 2 == 0) {
                    editText.setBackground(color1);
                } else {
                    editText.setBackground(color2);
                }
            }

            label.setLayout(null);
            editText.setBounds(0, 0, table.getColumnModel().getColumn(column).getWidth(), table.getRowHeight(row));
            label.add(editText);

            if (alignment == PHE.LAYOUT.RIGHT) {
                editText.setHorizontalAlignment(SwingConstants.RIGHT);
            } else if (alignment == PHE.LAYOUT.LEFT) {
                editText.setHorizontalAlignment(SwingConstants.LEFT);
            } else if (alignment == PHE.LAYOUT.CENTER) {
                editText.setHorizontalAlignment(SwingConstants.CENTER);
            }

            // The text box was made read-only in the constructor and nothing here makes it
            // editable again, so this only repeats that state for read-only cells.
            if (!isCellEditable(row, column)) {
                editText.setEditable(false);
            }

            return label;
        }

        public void addFormat(final TableText text, final IFormat<ITexted> fmt) {
            Formater formater = new Formater() {
                @Override
                public boolean verify(Object source, String value) {
                    return fmt.verify(text, value);
                }

                @Override
                public String format(FormatEvent event) throws Exception {
                    event.formatSource = text;
                    return fmt.format(event);
                }
            };

            formater.data = fmt;
            text.setFormat(formater);
        }

    }

    /**
     * 表格单元格默认渲染器，按单元格设置前景、背景颜色及对齐方式
     *
     */
    private class RowRenderer extends DefaultTableCellRenderer {
        private static final long serialVersionUID = -8722191409295469086L;

        /**
         * Stays 0 unless setAlignment is called; 0 matches none of the PHE.LAYOUT branches, so the
         * label keeps its default alignment.
         */
        protected int alignment;

        public void setAlignment(int textAlignment) {
            alignment = textAlignment;
        }

        @Override
        public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row,
                                                       int column) {
            CustomTableModel model = (CustomTableModel) table.getModel();

            // 背景颜色
            Color background = model.getCellBackground(table.convertRowIndexToModel(row), table.convertColumnIndexToModel(column));
            // Colors must be set before the parent call: DefaultTableCellRenderer keeps them as
            // its unselected colors, and when a row is selected the parent call replaces them with
            // the table's selection colors.
            if (background != null) {
                setBackground(background);
            } else if (row % 2 == 0) {
                setBackground(color1);
            } else {
                setBackground(color2);
            }

            // 前景颜色
            Color foreground = model.getCellForeground(table.convertRowIndexToModel(row), table.convertColumnIndexToModel(column));
            if (foreground != null) {
                setForeground(foreground);
            } else {
                setForeground(Color.black);
            }

            // The parent call also sets the label text from the value, which subclasses that draw
            // a child component then clear.
            JLabel label = (JLabel) super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);

            if (alignment == PHE.LAYOUT.RIGHT) {
                label.setHorizontalAlignment(SwingConstants.RIGHT);
            } else if (alignment == PHE.LAYOUT.LEFT) {
                label.setHorizontalAlignment(SwingConstants.LEFT);
            } else if (alignment == PHE.LAYOUT.CENTER) {
                label.setHorizontalAlignment(SwingConstants.CENTER);
            }

            return label;
        }
    }

    /**
     * 用于表格单元格按钮渲染器
     *
     */
    class ButtonTableCellRenderer extends RowRenderer implements ActionListener {

        private static final long serialVersionUID = 7283761788945243196L;

        private PhePushButton renderButton;

        private Listener listener;

        public ButtonTableCellRenderer(Listener listener) {
            super();
            // The button never takes focus itself; a focus request records the table with
            // PheGlobalFocusManager instead.
            this.renderButton = new PhePushButton() {

                private static final long serialVersionUID = 1L;

                @Override
                public void requestFocus() {
                    PheGlobalFocusManager.getInstance().recordFocusComponent(CustomTable.this);
                }

            };
            this.listener = listener;
            this.renderButton.setFocusPainted(false);
        }

        @Override
        public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row,
                                                       int column) {

            renderButton.setText(value == null ? "" : value.toString());

            CustomTableModel model = (CustomTableModel) table.getModel();

            // The button is enabled from the model's editability, using model indices, and is
            // disabled again below for read-only cells through the table's own check.
            if (!model.isCellEditable(table.convertRowIndexToModel(row), table.convertColumnIndexToModel(column))) {
                renderButton.setEnabled(false);
            } else {
                renderButton.setEnabled(true);
            }

            // 前景颜色
            Color foreground = model.getCellForeground(table.convertRowIndexToModel(row), table.convertColumnIndexToModel(column));
            if (foreground != null) {
                renderButton.setForeground(foreground);
            } else {
                renderButton.setForeground(Color.black);
            }

            JLabel l = (JLabel) super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
            l.setText(""); // 清空无用数据，防止覆盖表格中的数据
            l.setLayout(null);

            // 单元格水平垂直居中
            renderButton.setBounds(cellMargin, cellMargin, table.getColumnModel().getColumn(column).getWidth() - 2 * cellMargin,
                    table.getRowHeight(row) - 2 * cellMargin);
            l.add(renderButton);

            // The same rule applied through the table's view indices; an editable cell keeps the
            // state set above.
            if (!isCellEditable(row, column)) {
                renderButton.setEnabled(false);
            }
            return l;
        }

        @Override
        public void actionPerformed(ActionEvent e) {

            // Sends a MouseClick event to the column's button listener when this renderer receives
            // an action event.
            if (listener != null) {

                Event event = new Event();
                event.type = PHE.EVENTS.MouseClick;
                listener.handleEvent(event);

            }
        }

    }

    /**
     * 用于表格单元格按钮编辑器
     */
    class ButtonTableCellEditor extends AbstractCellEditor implements TableCellEditor, ActionListener {
        private static final long serialVersionUID = -3581222910790161704L;

        private PhePushButton editButton;
        private String text;
        private Listener l;

        public ButtonTableCellEditor(Listener l) {
            editButton = new PhePushButton() {
                private static final long serialVersionUID = 1L;

                @Override
                public void requestFocus() {
                    PheGlobalFocusManager.getInstance().recordFocusComponent(CustomTable.this);
                }

            };
            this.l = l;
            editButton.setFocusPainted(false);
            editButton.addActionListener(this);
        }

        @Override
        public Component getTableCellEditorComponent(JTable table, Object value, boolean isSelected, int row, int column) {
            // The text is captured when editing starts and returned unchanged by
            // getCellEditorValue, so clicking the button never changes the cell's value.
            text = (value == null) ? "" : value.toString();
            editButton.setText(text);

            CustomTableModel model = (CustomTableModel) table.getModel();
            // 背景颜色
            Color background = model.getCellBackground(table.convertRowIndexToModel(row), table.convertColumnIndexToModel(column));
            if (background != null) {
                editButton.setBackground(background);
            } else if (row % 2 == 0) {
                editButton.setBackground(color1);
            } else {
                editButton.setBackground(color2);
            }

            // 前景颜色
            Color foreground = model.getCellForeground(table.convertRowIndexToModel(row), table.convertColumnIndexToModel(column));
            if (foreground != null) {
                editButton.setForeground(foreground);
            } else {
                editButton.setForeground(Color.black);
            }

            JPanel l = new JPanel();
            l.setLayout(null);
            // 单元格水平垂直居中
            editButton.setBounds(cellMargin, cellMargin, table.getColumnModel().getColumn(column).getWidth() - 2 * cellMargin,
                    table.getRowHeight(row) - 2 * cellMargin);
            l.add(editButton);

            return l;
        }

        @Override
        public Object getCellEditorValue() {
            return text;
        }

        @Override
        public void actionPerformed(ActionEvent e) {

            // A click ends editing straight away, so the button acts on a single click inside the
            // editor.
            fireEditingStopped();

        }

    }

    /**
     * 用于表格单元格单选按钮编辑器
     */
    class RadioTableCellEditor extends AbstractCellEditor implements TableCellEditor {
        private static final long serialVersionUID = 5695223173570612129L;

        private JRadioButton editButton = new JRadioButton();

        public RadioTableCellEditor() {
            // The radio button cannot take focus; losing focus stops editing so the value is
            // committed.
            editButton.setFocusable(false);

            editButton.addFocusListener(new FocusListener() {

                @Override
                public void focusLost(FocusEvent e) {
                    RadioTableCellEditor.this.stopCellEditing();
                }

                @Override
                public void focusGained(FocusEvent e) {
                }

            });
        }

        @Override
        public Component getTableCellEditorComponent(JTable table, Object value, boolean isSelected, int row, int column) {
            Boolean b;
            if (value instanceof String) {
                b = Boolean.parseBoolean((String) value);
            } else if (value instanceof Boolean) {
                b = (Boolean) value;
            } else {
                b = false;
            }
            editButton.setSelected(b);

            CustomTableModel model = (CustomTableModel) table.getModel();

            // 同一列中其他行取消选中
            for (int i = 0; i < model.getRowCount(); i++) {
                // Each other row of the column is set to false in the model when editing starts,
                // so only the edited row can remain selected: editing view row 1 in a three-row
                // table clears rows 0 and 2. The column index passed is the view index.
                if (i != table.convertRowIndexToModel(row)) {
                    model.setValue(false, i, column);
                }
            }

            // 背景颜色
            Color background = model.getCellBackground(table.convertRowIndexToModel(row), table.convertColumnIndexToModel(column));
            if (background != null) {
                editButton.setBackground(background);
            } else if (row % 2 == 0) {
                editButton.setBackground(color1);
            } else {
                editButton.setBackground(color2);
            }

            // 前景颜色
            Color foreground = model.getCellForeground(table.convertRowIndexToModel(row), table.convertColumnIndexToModel(column));
            if (foreground != null) {
                editButton.setForeground(foreground);
            } else {
                editButton.setForeground(Color.black);
            }

            JPanel l = new JPanel();
            l.setLayout(null);
            // 单元格水平垂直居中
            editButton.setBounds(cellMargin, cellMargin, table.getColumnModel().getColumn(column).getWidth() - 2 * cellMargin,
                    table.getRowHeight(row) - 2 * cellMargin);
            l.add(editButton);
            return l;
        }

        @Override
        public Object getCellEditorValue() {
            // Returns the button's current selection, which is what the table writes back for the
            // edited row when editing stops.
            return editButton.isSelected();
        }
    }

    /**
     * 用于表格单元格单选按钮渲染器
     */
    class RadioTableCellRenderer extends RowRenderer {
        private static final long serialVersionUID = -4771349423298065200L;

        JRadioButton editButton = new JRadioButton();

        RadioTableCellRenderer() {
            super();
        }

        @Override
        public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row,
                                                       int column) {
            Boolean b;
            if (value instanceof String) {
                b = Boolean.parseBoolean((String) value);
            } else if (value instanceof Boolean) {
                b = (Boolean) value;
            } else {
                b = false;
            }

            CustomTableModel model = (CustomTableModel) table.getModel();

            // Read-only cells show a disabled button; editability is checked through the model
            // here and again through the table below.
            if (!model.isCellEditable(table.convertRowIndexToModel(row), table.convertColumnIndexToModel(column))) {
                editButton.setEnabled(false);
            } else {
                editButton.setEnabled(true);
            }

            // 前景颜色
            Color foreground = model.getCellForeground(table.convertRowIndexToModel(row), table.convertColumnIndexToModel(column));
            if (foreground != null) {
                editButton.setForeground(foreground);
            } else {
                editButton.setForeground(Color.black);
            }

            JLabel l = (JLabel) super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
            l.setText(""); // 清空无用数据，防止覆盖表格中的数据
            l.setLayout(null);
            editButton.setSelected(b);
            editButton.setOpaque(false);
            // 单元格水平垂直居中
            editButton.setBounds(cellMargin, cellMargin, table.getColumnModel().getColumn(column).getWidth() - 2 * cellMargin,
                    table.getRowHeight(row) - 2 * cellMargin);
            l.add(editButton);

            if (!isCellEditable(row, column)) {
                editButton.setEnabled(false);
            }
            editButton.setFocusable(false);
            return l;
        }
    }

    /**
     * 用于表格单元格下拉框编辑器
     */
    class ComboTableCellEditor extends DefaultCellEditor {
        private static final long serialVersionUID = 7133760141449480009L;

        private JComboBox combo;
        private Table.ColumnMetadata cmt;

        public ComboTableCellEditor(final Table.ColumnMetadata cmt, final JComboBox combo, final Listener comboSelectionListener) {
            super(combo);
            // Editing starts on a double click; the inherited delegate counts clicks against this
            // field.
            this.clickCountToStart = 2; // 改为2，表示双击进入编辑状态
            this.combo = combo;
            this.cmt = cmt;

            Table.DisPlayType comboDisPlay = cmt.comboDisplayType;
            String id;
            String displayText;
            // Items are listed in the key order of cmt.data, as id, text, or id + separator + text
            // by display type; with separator "-", id "01" and text "A", BOTH shows "01-A". An
            // unknown display type adds an empty item.
            for (Iterator<String> iter = cmt.data.keySet().iterator(); iter.hasNext();) {
                id = iter.next();
                displayText = "";

                switch (comboDisPlay) {
                    case ID:
                        displayText = id;
                        break;
                    case TEXT:
                        displayText = cmt.data.get(id);
                        break;
                    case BOTH:
                        displayText = id + cmt.separator + cmt.data.get(id);
                        break;
                    default:
                        break;
                }

                combo.addItem(displayText);
            }

            // Every item event, selected or deselected, ends editing. The listener remembers the
            // last selected item across edits, and it also runs for the setSelectedItem call made
            // when editing starts, whenever that changes the selection.
            combo.addItemListener(new ItemListener() {
                private String item = null;

                @Override
                public void itemStateChanged(ItemEvent itemEvent) {
                    ComboTableCellEditor.this.fireEditingStopped();

                    // 仅在首次选中或选中项发生变化时通知选择监听
                    if (comboSelectionListener != null) {
                        String value = (String) combo.getSelectedItem();
                        // The selection listener hears only about a first selection or a change:
                        // picking "A" then "A" again notifies once, and then picking "B" notifies
                        // again.
                        if (item != null && !item.equals(value)) {
                            if (itemEvent.getStateChange() == ItemEvent.SELECTED) {
                                Event event = new Event();
                                event.type = PHE.EVENTS.Selection;
                                event.text = value;
                                comboSelectionListener.handleEvent(event);
                            }
                        } else if (item == null) {
                            if (itemEvent.getStateChange() == ItemEvent.SELECTED) {
                                Event event = new Event();
                                event.type = PHE.EVENTS.Selection;
                                event.text = value;
                                comboSelectionListener.handleEvent(event);
                            }
                        }

                        // The remembered item is updated only on SELECTED events, and only when a
                        // selection listener exists.
                        if (itemEvent.getStateChange() == ItemEvent.SELECTED) {
                            item = value;
                        }
                    }

                }
            });

        }

        public void addItem(String id, String text) {

            // Builds the display string from the text passed in; the metadata maps are left to the
            // renderer's addItem.
            Table.DisPlayType comboDisPlay = cmt.comboDisplayType;
            String displayText = "";

            switch (comboDisPlay) {
                case ID:
                    displayText = id;
                    break;
                case TEXT:
                    displayText = text;
                    break;
                case BOTH:
                    displayText = id + cmt.separator + text;
                    break;
                default:
                    break;
            }

            combo.addItem(displayText);
        }

        public void removeItem(String id) {
            // The display string is rebuilt from cmt.data, so the entry for the id must still be
            // present; if no item has that string, the combo box stays unchanged.
            Table.DisPlayType comboDisPlay = cmt.comboDisplayType;
            String displayText = "";
            switch (comboDisPlay) {
                case ID:
                    displayText = id;
                    break;
                case TEXT:
                    displayText = cmt.data.get(id);
                    break;
                case BOTH:
                    displayText = id + cmt.separator + cmt.data.get(id);
                    break;
                default:
                    break;
            }

            combo.removeItem(displayText);
        }

        public void clearItem() {
            // The count is taken once before the loop and index 0 is removed each time, so every
            // item is removed while indices shift down.
            int comboItemSize = combo.getItemCount();
            for (int i = 0; i < comboItemSize; i++) {
                combo.removeItemAt(0);
            }
        }

        @Override
        public boolean isCellEditable(EventObject anEvent) {
            // Defers to the inherited delegate, which compares mouse click counts with
            // clickCountToStart.
            return delegate.isCellEditable(anEvent);
        }

        @Override
        public Component getTableCellEditorComponent(final JTable table, final Object value, boolean isSelected, final int row,
                                                     final int column) {

            // When the column's renderer is a combo renderer, the cell is rendered first to turn
            // the bound value into its display string, so the combo box selects the same item the
            // cell shows; otherwise the value's text is used.
            String display = value == null ? "" : value.toString();
            TableCellRenderer cellRenderer = table.getCellRenderer(row, column);
            if (cellRenderer instanceof ComboTableCellRenderer) {
                display = ((JLabel) cellRenderer.getTableCellRendererComponent(table, value, isSelected, false, row, column)).getText();
            }
            combo.setSelectedItem(display);

            final CustomTableModel model = (CustomTableModel) table.getModel();

            // 背景颜色
            Color background = model.getCellBackground(table.convertRowIndexToModel(row), table.convertColumnIndexToModel(column));
            if (background != null) {
                combo.setBackground(background);
            } else {
                if (row % 2 == 0) {
                    combo.setBackground(color1);
                } else {
                    combo.setBackground(color2);
                }
            }

            // 前景颜色
            Color foreground = model.getCellForeground(table.convertRowIndexToModel(row), table.convertColumnIndexToModel(column));
            if (foreground != null) {
                combo.setForeground(foreground);
            } else {
                combo.setForeground(Color.black);
            }

            return combo;
        }

        @Override
        public Object getCellEditorValue() {
            // Maps the selected display string back to id, text and combo value through the
            // metadata maps, then returns whichever bindProperty names; an unknown bindProperty
            // returns the id.
            String selectItem = (String) combo.getSelectedItem();
            Table.DisPlayType comboDisPlay = cmt.comboDisplayType;

            String id = "";
            String text = "";
            Object value = "";

            switch (comboDisPlay) {
                case ID:
                    id = selectItem;
                    text = cmt.data.get(id);
                    value = cmt.comboValue.get(id);
                    break;
                case TEXT:
                    text = selectItem;
                    String key;
                    String tempText;
                    for (Iterator<String> iter = cmt.data.keySet().iterator(); iter.hasNext();) {
                        key = iter.next();
                        tempText = cmt.data.get(key);
                        if (text != null && text.equals(tempText)) {
                            id = key;
                            value = cmt.comboValue.get(id);
                            break;
                        }
                    }
                    break;
                case BOTH:// 请确保EditBox不带分隔符
                    // The display string is split at the first separator and the text starts one
                    // character later: with separator "-", "01-A" gives id "01" and text "A".
                    // Without a separator, the error is logged and "" is returned whatever the
                    // binding.
                    int sepIndex = selectItem.indexOf(cmt.separator);
                    if (sepIndex == -1) {
                        logger.error("表格Combo显示文字非法,显示类型:" + cmt.comboDisplayType.getName() + "显示数据:" + selectItem);
                        return "";
                    }

                    id = selectItem.substring(0, sepIndex);
                    text = selectItem.substring(sepIndex + 1);
                    value = cmt.comboValue.get(id);
                    break;
                default:
                    break;
            }

            // When no item matched in TEXT mode, id and value are still "" here, so an empty
            // string is returned.
            if ("id".equals(cmt.bindProperty)) {
                return id;

            }

            if ("text".equals(cmt.bindProperty)) {
                return text;

            }

            if ("value".equals(cmt.bindProperty)) {
                return value;
            }

            return id;
        }

    }

    /**
     * 用于表格单元格下拉框渲染器
     */
    class ComboTableCellRenderer extends RowRenderer {
        private static final long serialVersionUID = -3133233071622642403L;

        private Table.ColumnMetadata cmt;

        /**
         * Writes the shared metadata maps that the combo editor also reads; a null value leaves
         * any existing combo value for the id in place.
         */
        public void addItem(String id, String text, Object value) {
            cmt.data.put(id, text);
            if (value != null) {
                cmt.comboValue.put(id, value);
            }
        }

        public void removeItem(String id) {
            cmt.data.remove(id);
            cmt.comboValue.remove(id);
        }

        public void clearItem() {
            cmt.data.clear();
            cmt.comboValue.clear();
        }

        public ComboTableCellRenderer(Table.ColumnMetadata cmt) {
            super();
            this.cmt = cmt;
        }

        @Override
        public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row,
                                                       int column) {
            // The parent call sets colors and the raw text, which is replaced below by the display
            // string.
            Component c = super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);

            String bindProperty = cmt.bindProperty;

            String id = "";
            String text = "";
            Object comboValue = null;
            boolean isMatch = true;

            // Finds the item through the bound property: an id is looked up directly, while text
            // and combo value are found by scanning the keys, and the first match wins. The cell
            // value must be a String for the id and text bindings. For example, binding "id", data
            // {"01": "Apple"}, BOTH with ":" shows "01:Apple".
            if ("id".equals(bindProperty)) {
                id = (String) value;
                if (cmt.data.containsKey(id)) {
                    text = cmt.data.get(id);
                    comboValue = cmt.comboValue.get(id);
                } else {
                    isMatch = false;
                    logger.error("绑定属性为" + bindProperty + "在combo的Item中没有找到匹配属性" + ",value=" + id);
                }

            } else if ("text".equals(bindProperty)) {
                String key;
                String tempText;
                text = (String) value;
                if (cmt.data.containsValue(text)) {
                    Iterator<String> iter = cmt.data.keySet().iterator();
                    while (iter.hasNext()) {
                        key = iter.next();
                        tempText = cmt.data.get(key);
                        if (text != null && text.equals(tempText)) {
                            id = key;
                            comboValue = cmt.comboValue.get(id);
                            break;
                        }
                    }
                } else {
                    isMatch = false;
                    logger.error("绑定属性为" + bindProperty + "在combo的Item中没有找到匹配属性" + ",value=" + text);
                }

            } else if ("value".equals(bindProperty)) {
                String key;
                Object tempValue;
                comboValue = value;
                if (cmt.comboValue.containsValue(comboValue)) {
                    Iterator<String> iter = cmt.comboValue.keySet().iterator();
                    while (iter.hasNext()) {
                        key = iter.next();
                        tempValue = cmt.comboValue.get(key);
                        if (comboValue != null && comboValue.equals(tempValue)) {
                            id = key;
                            text = cmt.data.get(id);
                            break;
                        }
                    }
                } else {
                    isMatch = false;
                    logger.error("绑定属性为" + bindProperty + "在combo的Item中没有找到匹配属性" + ",value=" + comboValue);
                }

            }

            Table.DisPlayType comboDisPlay = cmt.comboDisplayType;
            String displayText = "";

            switch (comboDisPlay) {
                case ID:
                    displayText = id;
                    break;
                case TEXT:
                    displayText = text;
                    break;
                case BOTH:
                    displayText = id + cmt.separator + text;
                    break;
                default:
                    break;
            }

            // A value that matches no item is logged and shown as an empty cell. With an unknown
            // bindProperty, nothing is looked up, so ID and TEXT show empty text and BOTH shows
            // the separator alone.
            if (!isMatch) {
                displayText = "";
            }
            ((JLabel) c).setText(displayText);

            return c;
        }

    }

    /**
     * 用于表格列包含Panel时的渲染器
     */
    class PanelTableCellRenderer extends RowRenderer {
        private static final long serialVersionUID = 2183060503679874245L;

        // 表格中列包含Panel时，缓存渲染器面板
        private Container renderer;

        public PanelTableCellRenderer(Container renderer) {
            super();
            this.renderer = renderer;

            // 表格行高自适应
            int height = renderer.getPreferredSize().height;
            // Taller composite panels raise the row height of this table, and of the row header
            // table if one is set, to the panel's preferred height: a 45 px panel makes every row
            // 45 px, while panels up to 30 px keep the default.
            if (height > rowHeight) {
                setRowHeight(height);
                CustomHeaderTable customHeaderTable = getRowHeaderTable();
                if (customHeaderTable != null) {
                    customHeaderTable.setRowHeight(height);
                }
            }
        }

        @Override
        public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row,
                                                       int column) {
            // Only selection and row stripes color the panel; unlike the other renderers, the
            // model's per-cell colors are not consulted.
            if (isSelected) {
                renderer.setForeground(getSelectionForeground());
                renderer.setBackground(getSelectionBackground());
            } else {
                renderer.setForeground(table.getForeground());
                if (row % 2 == 0) {
                    renderer.setBackground(color1);
                } else {
                    renderer.setBackground(color2);
                }
            }

            // Values are loaded only from an Object[]; any other value leaves the shared panel
            // showing what the previous cell set.
            if (value instanceof Object[]) {
                Object[] values = (Object[]) value;
                setCompositeValues(renderer, values);
            }

            /**
             * 单元格只读时，将组合组件中的子组件设为不可编辑
             */
            // Only direct children are set. A nested PheComposite is enabled or disabled as a whole
            // instead of child by child. The renderer is shared by all rows, so an editable cell
            // sets them back.
            boolean editable = isCellEditable(row, column);
            for (Component c : renderer.getComponents()) {
                if (c instanceof PheText) {
                    ((PheText) c).setEditable(editable);

                } else if (c instanceof PheComboBox) {
                    ((PheComboBox) c).setEditable(editable);

                } else if (c instanceof PheDateText) {
                    ((PheDateText) c).setEditable(editable);

                } else if (c instanceof PheRadioGroup) {
                    ((PheRadioGroup) c).setEnable(editable);

                } else if (c instanceof PheComposite) { // 嵌套组合PheComposite只读设置
                    c.setEnabled(editable);
                }
            }
            return renderer;
        }
    }

    /**
     * 用于表格列包含Panel时的编辑器
     */
    class PanelTableCellEditor extends AbstractCellEditor implements TableCellEditor {
        private static final long serialVersionUID = -4788196407286342284L;

        private Container tableEditor;

        public PanelTableCellEditor(Container tableEditor) {
            this.tableEditor = tableEditor;

            // 为JCheckBox添加焦点事件监听
            Component[] childrenComponents = tableEditor.getComponents();
            // Only direct JCheckBox children get the focus-lost handler that stops editing; other
            // children and nested check boxes do not.
            for (Component c : childrenComponents) {
                if (c instanceof JCheckBox) {
                    JCheckBox check = (JCheckBox) c;
                    check.addFocusListener(new FocusListener() {

                        @Override
                        public void focusLost(FocusEvent e) {
                            PanelTableCellEditor.this.stopCellEditing();
                        }

                        @Override
                        public void focusGained(FocusEvent e) {
                        }

                    });
                }
            }
        }

        @Override
        public Object getCellEditorValue() {
            // The table's current editor component is this editor's container while editing, so
            // the values are read back from it in child order.
            Container container = (Container) getEditorComponent();
            return getCompositeValues(container);
        }

        @Override
        public Component getTableCellEditorComponent(JTable table, Object value, boolean isSelected, int row, int column) {
            // A String value is treated as a bracketed list, such as the text of a list or array:
            // "[x,true]" becomes "x,true" and then {"x", Boolean.TRUE}.
            Object[] values = null;
            if (value instanceof String) {
                String valueStr = (String) value;
                // Only a non-empty string has its first and last characters removed; an empty
                // string splits into a single empty element.
                if (valueStr.length() > 0)
                    value = valueStr.substring(1, valueStr.length() - 1);

                String[] valueArray = ((String) value).split(",");
                values = new Object[valueArray.length]; // setCompositeValues 需要 Object[]
                for (int i = 0; i < values.length; i++) {
                    // "true" and "false" in any letter case become Booleans because
                    // setCompositeValues casts the value for a check box to Boolean; all other
                    // parts stay Strings.
                    if ("false".equalsIgnoreCase(valueArray[i]) || "true".equalsIgnoreCase(valueArray[i])) {
                        values[i] = new Boolean(valueArray[i]);
                    } else {
                        values[i] = valueArray[i];
                    }
                }
            } else {
                values = (Object[]) value;
            }
            // Values are assigned to the editor's children by position, so the array needs at
            // least as many elements as the container has children.
            setCompositeValues(tableEditor, values);

            CustomTableModel model = (CustomTableModel) table.getModel();
            // 背景颜色
            Color background = model.getCellBackground(table.convertRowIndexToModel(row), table.convertColumnIndexToModel(column));
            if (background != null) {
                tableEditor.setBackground(background);
            } else if (row % 2 == 0) {
                tableEditor.setBackground(color1);
            } else {
                tableEditor.setBackground(color2);
            }

            // 前景颜色
            Color foreground = model.getCellForeground(table.convertRowIndexToModel(row), table.convertColumnIndexToModel(column));
            if (foreground != null) {
                tableEditor.setForeground(foreground);
            } else {
                tableEditor.setForeground(Color.black);
            }

            return tableEditor;
        }
    }

    // 格式化日期渲染器
    class DateTableCellRenderer extends RowRenderer {
        private static final long serialVersionUID = 3178384974396303633L;

        DateTableCellRenderer() {
            super();
        }

        @Override
        public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row,
                                                       int column) {
            // The parent call sets colors, alignment and the raw text; the text is then replaced
            // for Date, Long and String values, and other types keep the raw text.
            super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);

            CustomTableModel model = (CustomTableModel) table.getModel();
            // The date format comes from the model for the column index as given.
            String dateFormate = model.getDateFormate(column);
            // A Long is read as milliseconds since the epoch; a non-empty String is first parsed
            // by stringToDate, and all three cases are formatted with the column's format.
            if (value instanceof Date) {
                String strDate = new SimpleDateFormat(dateFormate).format((Date) value);
                setText(strDate);
            } else if (value instanceof Long) {
                Date date = new Date((Long) value);
                String strDate = new SimpleDateFormat(dateFormate).format(date);
                setText(strDate);
            } else if (value instanceof String) {
                // An empty string stays empty instead of being parsed, so blank cells show no
                // date.
                if ("".equals(value)) { // 如果默认为空则不添加日期默认值
                    setText("");
                } else {
                    Date date = stringToDate((String) value);
                    String strDate = new SimpleDateFormat(dateFormate).format(date);
                    setText(strDate);
                }
            }
            return this;
        }
    }

    // 格式化日期编辑器
    class DateTableCellEditor extends DefaultCellEditor {
        private static final long serialVersionUID = -5606592110159931754L;

        /**
         * Remembers the original value so that the edited text goes back to the model with the
         * same type.
         */
        Object iValue;

        public DateTableCellEditor(final JTextField textField, String dateFormat) {
            super(textField);

            // Built from the format given at construction, this formatter both shows Date values
            // and parses them back.
            final SimpleDateFormat sdf = new SimpleDateFormat(dateFormat);

            // The inherited delegate is replaced so that Date values are shown through the format
            // and parsed back when editing stops.
            delegate = new EditorDelegate() {
                private static final long serialVersionUID = 2068248462084528233L;

                @Override
                public void setValue(Object value) {
                    iValue = value;

                    if (value instanceof Date) {
                        textField.setText((value != null) ? sdf.format(value) : "");
                    } else {
                        textField.setText((value != null) ? value.toString() : "");
                    }
                }

                @Override
                public Object getCellEditorValue() {
                    // A Date is parsed back with the formatter, and text it cannot parse raises a
                    // RuntimeException. A Long value opens as plain digits and is read back with
                    // Long.parseLong, so "1000" edited to "2000" stores 2000L. Any other type
                    // returns the text.
                    if (iValue instanceof Date) {
                        try {
                            return sdf.parse(textField.getText());
                        } catch (ParseException e) {
                            throw new RuntimeException("日期格式化错误！");
                        }
                    } else if (iValue instanceof Long) {
                        return Long.parseLong(textField.getText());
                    } else {
                        return textField.getText();
                    }
                }
            };
            // The new delegate is registered as an action listener, so pressing Enter in the field
            // stops editing through it.
            textField.addActionListener(delegate);
        }

    }

    private Object[] getCompositeValues(Container container) {
        // Collects one entry per child in child order: a Boolean for a check box, text for labels,
        // buttons and text boxes, the selected id for a combo box, the date string, the radio
        // index as a String, and a nested Object[] for a nested PheComposite.
        List<Object> result = new ArrayList<Object>();
        for (Component c : container.getComponents()) {
            if (c instanceof JCheckBox) {
                boolean b = ((JCheckBox) c).isSelected();
                result.add(b);
            } else if (c instanceof JLabel) {
                String s = ((JLabel) c).getText();
                result.add(s);
            } else if (c instanceof JButton) {
                String s = ((JButton) c).getText();
                result.add(s);
            } else if (c instanceof PheText) {
                String s = ((PheText) c).getValue();
                result.add(s);

            } else if (c instanceof PheComboBox) {
                String s = ((PheComboBox) c).getSelectedId();
                result.add(s);

            } else if (c instanceof PheDateText) {
                // The string is read before doFormat is called on it, so the value added is that
                // earlier string; a ParseException is only printed.
                String s = ((PheDateText) c).getDateString();

                try {
                    ((PheDateText) c).doFormat(s); // 格式化日期输出
                } catch (ParseException e) {
                    e.printStackTrace();
                }

                result.add(s);
            } else if (c instanceof PheRadioGroup) {
                String s = Integer.toString(((PheRadioGroup) c).getSelectedRadioIndex());
                result.add(s);
            } else if (c instanceof PheComposite) { // 添加PheComposite嵌套
                PheComposite pheComposite = (PheComposite) c;
                Object[] o = getCompositeValues(pheComposite);
                result.add(o);
            } else {
                // Any other child type makes the whole read fail with a RuntimeException naming
                // the component.
                throw new RuntimeException("不支持的单元格组件：" + c);
            }
        }
        return result.toArray();
    }

    private void setCompositeValues(Container container, Object[] value) {
        // The inverse of getCompositeValues: value[i] goes to the i-th child, recursing into
        // nested PheComposite children with a nested Object[].
        Component[] children = container.getComponents();
        for (int i = 0; i < children.length; i++) {
            // Each child needs a value of the matching type: Boolean for a check box, String for
            // text children; a nested composite needs an Object[].
            Object valueItem = value[i];
            Component c = children[i];
            if (c instanceof JCheckBox) {
                ((JCheckBox) c).setSelected((Boolean) valueItem);
            } else if (c instanceof JLabel) {
                ((JLabel) c).setText((String) valueItem);
            } else if (c instanceof JButton) {
                ((JButton) c).setText((String) valueItem);
            } else if (c instanceof PheText) {
                ((PheText) c).setValue((String) valueItem);

            } else if (c instanceof PheComboBox) {
                ((PheComboBox) c).setSelectedItem((String) valueItem);

            } else if (c instanceof PheDateText) {
                // A null or empty date leaves the date field showing its previous value.
                if (valueItem != null && !"".equals(valueItem)) {
                    ((PheDateText) c).setDateString((String) valueItem);
                }
            } else if (c instanceof PheRadioGroup) {
                // A radio group accepts its selection as a String or an Integer; values of other
                // types leave it unchanged.
                if (valueItem instanceof String) {
                    ((PheRadioGroup) c).setSelectedRadio((String) valueItem);
                } else if (valueItem instanceof Integer) {
                    ((PheRadioGroup) c).setSelectedRadio(((Integer) valueItem).intValue());
                }
            } else if (c instanceof PheComposite) { // 添加PheComposite嵌套
                PheComposite pheComposite = (PheComposite) c;
                Object[] values = (Object[]) valueItem;
                setCompositeValues(pheComposite, values);
            } else {
                throw new RuntimeException("不支持的单元格组件：" + c);
            }
        }
    }

    /**
     * 用于获取表格列是否显示
     *
     * @param column
     *            列索引
     * @return true=显示，false=不显示
     */
    public boolean getColumnVisible(int column) {
        TableColumnModel tcm = getColumnModel();
        TableColumn tc = tcm.getColumn(column);

        // A column counts as hidden whenever its current width is 0, which also covers a shown
        // column that got width 0.
        int width = tc.getWidth();
        if (width == 0) {
            return false;
        }
        return true;
    }

    public void fixColumnWidth(int row, int column) {

        TableColumnModel tcm = getColumnModel();
        TableColumn tc = tcm.getColumn(column);
        // Starts from the current preferred width, which is only ever increased here.
        int width = tc.getPreferredWidth();

        CustomTableModel model = (CustomTableModel) getModel();

        String text = null;
        // The raw "value" entry of the cell map is read; a missing row or cell, or a value that is
        // not a String, counts as empty text.
        try {
            text = (String) ((Map) ((Vector) model.getData().get(row)).get(column)).get("value");
        } catch (Exception e) {
            text = "";
        }

        Font font = this.getFont();
        FontMetrics fm = this.getFontMetrics(font);
        int fontWidth = SwingUtilities.computeStringWidth(fm, text);
        // 调整初始宽度
        if (fontWidth > width) {
            // Widens to the text width plus intercell spacing plus twice the margin: a 50 px
            // column with 80 px text and 1 px spacing becomes 91 px.
            tc.setPreferredWidth(Math.max(width, fontWidth) + getIntercellSpacing().width + 2 * cellMargin);
        }
    }

    public void fixColumnWidth(int column) {
        CustomTableModel model = (CustomTableModel) getModel();

        Vector<Vector<Map>> modelDatas = model.getData();
        String text = null;

        Table.ColumnMetadata cmt = model.getColumnMetadataList().get(column);
        // The threshold is the metadata width, not the column's current preferred width.
        int width = cmt.width;

        int fontWidth, maxWidth = 0;
        Font font = this.getFont();
        FontMetrics fm = this.getFontMetrics(font);

        int n = getRowCount();
        // Scans every view row, using the row number as an index into the model data; unreadable
        // cells count as width 0.
        for (int row = 0; row < n; row++) {
            text = null;
            try {
                text = (String) modelDatas.get(row).get(column).get("value");
            } catch (Exception e) {
                text = "";
            }

            fontWidth = SwingUtilities.computeStringWidth(fm, text);

            maxWidth = Math.max(maxWidth, fontWidth);
        }

        TableColumnModel tcm = getColumnModel();
        TableColumn tc = tcm.getColumn(column);

        // The column is widened only when the widest text exceeds the metadata width: widest 120
        // px, width 100, spacing 1 gives 131 px.
        if (maxWidth > width) {
            tc.setPreferredWidth(maxWidth + getIntercellSpacing().width + 2 * cellMargin);
        }
    }

    public void setColumnSortable(int column, boolean sortable) {
        CustomTableModel model = (CustomTableModel) getModel();
        List<Table.ColumnMetadata> list = model.getColumnMetadataList();
        Table.ColumnMetadata cmt = list.get(column);
        // The flag is kept in the metadata so that setSortable(true) can later restore it for this
        // column.
        cmt.sortable = sortable;
        rowSorter.setSortable(column, sortable);
    }

    public void setSortable(boolean sortable) {
        // Enabling restores each column's own sortable flag from the metadata, while disabling
        // switches every column off without changing the metadata, so an off and on round trip
        // keeps the per-column settings.
        if (sortable) {
            CustomTableModel model = (CustomTableModel) getModel();
            List<Table.ColumnMetadata> list = model.getColumnMetadataList();
            for (int i = 0; i < list.size(); i++) {
                Table.ColumnMetadata cmt = list.get(i);
                rowSorter.setSortable(i, cmt.sortable);
            }
        } else {
            for (int i = 0; i < getModel().getColumnCount(); i++) {
                rowSorter.setSortable(i, sortable);
            }
        }
    }

    public void setColumnComparator(int column, Comparator<?> comparator) {
        rowSorter.setComparator(column, comparator);
    }

    /**
     * 根据多种日期格式将字符串转换成日期，无法识别格式时按毫秒数解析<br/>
     *
     * @param time
     * @return 日期
     */
    private Date stringToDate(String time) {
        SimpleDateFormat formatter = null;
        // The pattern is chosen from the string's shape: "/" or "-" with a space gives date and
        // time, without a space a date only; otherwise lengths 14, 8 and 6 select compact forms.
        time = time.trim();
        if (time.indexOf("/") > -1 && time.indexOf(" ") > -1) {
            formatter = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");
        } else if (time.indexOf("-") > -1 && time.indexOf(" ") > -1) {
            formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        } else if (time.indexOf("/") > -1 && time.indexOf(" ") == -1) {
            formatter = new SimpleDateFormat("yyyy/MM/dd");
        } else if (time.indexOf("-") > -1 && time.indexOf(" ") == -1) {
            formatter = new SimpleDateFormat("yyyy-MM-dd");
        } else if (time.length() == 14) {
            formatter = new SimpleDateFormat("yyyyMMddHHmmss");
        } else if (time.length() == 8) {
            formatter = new SimpleDateFormat("yyyyMMdd");
        } else if (time.length() == 5) {
            // A five-digit time gets a leading zero so HHmmss can parse it: "93000" becomes
            // "093000".
            formatter = new SimpleDateFormat("HHmmss");
            time = "0" + time;
        } else if (time.length() == 6) {
            formatter = new SimpleDateFormat("HHmmss");
        } else {
            // Anything else is read as milliseconds since the epoch; a non-numeric string raises
            // NumberFormatException.
            return new Date(Long.parseLong(time));
        }

        // A string that does not fit the chosen pattern raises a RuntimeException carrying the
        // parser's message.
        try {
            return formatter.parse(time);
        } catch (ParseException e) {
            throw new RuntimeException("日期格式错误：" + e.getMessage());
        }
    }

}
