/*
 * Wraps a Swing table in a panel with a title label above, a scroll pane in the centre and a
 * paging bar below, and offers name- or index-based operations on cells, columns, rows, listeners
 * and Excel files. Data, column metadata, paging state, non-editable columns and listener sets
 * live in the shared CustomTableModel, while the CustomTable handles column layout, sorting and
 * editors. Public row arguments are mostly absolute indices: accessors subtract currentPageIndex
 * times rowPerPage to get a row of the shown page, then convert it through the table's sorter to a
 * model row, and getSelectedRow adds the offset back. Key bindings replace the table's Enter, Tab,
 * Up and Down handling, and Up and Down turn the page at the edges. Columns are set up before
 * content, and each change to row count or page is followed by a refresh of the row header and
 * page label.
 */
package cn.com.renberia.phoenix.ui.swing.custom.gui;

import cn.com.renberia.phoenix.ui.core.MObject;
import cn.com.renberia.phoenix.ui.core.PHE;
import cn.com.renberia.phoenix.ui.event.Event;
import cn.com.renberia.phoenix.ui.listener.Listener;
import cn.com.renberia.phoenix.ui.swing.custom.base.ICombination;
import cn.com.renberia.phoenix.ui.swing.custom.base.IControl;
import cn.com.renberia.phoenix.ui.swing.util.PheGlobalFocusManager;
import cn.com.renberia.phoenix.ui.widget.Table;
import cn.com.renberia.phoenix.ui.widget.Table.ColumnMetadata;
import cn.com.renberia.phoenix.ui.widget.Table.EditorType;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.EventQueue;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.Vector;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.DefaultCellEditor;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.KeyStroke;
import javax.swing.ScrollPaneConstants;
import javax.swing.SwingConstants;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.table.TableCellEditor;
import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;
import javax.swing.table.TableModel;

import jxl.Cell;
import jxl.format.Colour;
import jxl.format.UnderlineStyle;
import jxl.write.Label;
import jxl.write.WritableCellFormat;
import jxl.write.WritableFont;
import jxl.write.WritableSheet;
import jxl.write.WritableWorkbook;
import jxl.Workbook;

/**
 * Acts as both the Swing view and the bound control: the MObject given to bindMControl becomes the
 * event source for the built-in click handling set up in the constructor.
 */
public class PheJTable extends JPanel implements ICombination,IControl {

	private static final long serialVersionUID = -4466963107349796623L;
	/**
	 * Set only through bindMControl; stays null until then, so the built-in button-column clicks
	 * report a null source before binding.
	 */
	protected MObject mControl;
	/**
	 * The same model instance is installed in this table, so the paging handlers that read
	 * table.getModel() and the methods that use the model field act on one object.
	 */
	private CustomTable table;
	private CustomTableModel model;
	private JLabel title;
	private JPanel bottom;
	private JLabel pageLabel;
	/**
	 * Shared by the title label, the viewport and the table header so the three areas match.
	 */
	private Color background = Color.white;
	private JScrollPane pane;
	/**
	 * Kept so setColumns can reapply it to rebuilt columns, and so setColumnSortable can ignore
	 * per-column requests while the whole table is unsortable.
	 */
	private boolean sortable = true;
	/**
	 * Kept so setColumns can reapply a disabled state after the columns are rebuilt.
	 */
	private boolean enabled = true;
	/**
	 * Combined with a positive rows-per-page value to decide whether the paging bar is shown;
	 * either one alone is not enough.
	 */
	private boolean isPagingAreaVisible = true;
	
	
	/**
	 * Builds the layout first, then wires the paging buttons, the column-width listener, the
	 * keyboard actions and the built-in mouse listener, all of which close over the table and
	 * model fields created here.
	 */
	public PheJTable() {
		// 设置布局
		this.setLayout(new BorderLayout());

		// 表格标题
		this.title = new JLabel();
		this.title.setOpaque(true);
		title.setBackground(this.background);
		this.title.setVerticalTextPosition(SwingConstants.CENTER);
		this.title.setHorizontalAlignment(SwingConstants.CENTER);
		this.add(title, BorderLayout.PAGE_START);

		// 创建表格
		model = new CustomTableModel();
		table = new CustomTable(model);
		pane = new JScrollPane(table);

		pane.setOpaque(false);
		this.add(pane, BorderLayout.CENTER);
	
		// 表格底部
		this.bottom = new JPanel() {
			private static final long serialVersionUID = 3287977444441556441L;

			@Override
			public void paintComponent(Graphics g) {
				super.paintComponent(g);
				g.setColor(PheJTable.this.getBackground());
				g.fillRect(0, 0, getSize().width, getSize().height);
			}
		};

		// 表格底部标题
		this.pageLabel = new JLabel();
		this.pageLabel.setFocusable(false);
		this.bottom.add(this.pageLabel);
		// Shows the model's page text before any paging has happened; refreshPageInfo keeps it
		// current afterwards.
		this.pageLabel.setText(this.model.getPageInfo());
		// 添加按钮面板
		JButton firstB = new JButton("首页");
		this.bottom.add(firstB);
		// The bar starts hidden; only setRowPerPage or setPagingAreaVisible show it, and only when
		// rows per page is above zero.
		bottom.setVisible(false);
		pane.setFocusable(false);
		this.setFocusable(true);
		pane.getViewport().setBackground(this.background);
		this.table.getTableHeader().setBackground(this.background);

		// 首页事件
		firstB.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				TableModel model = PheJTable.this.table.getModel();
				if (model != null && model instanceof CustomTableModel) {
					CustomTableModel ce = (CustomTableModel) model;
					ce.firstPage();
					PheJTable.this.refreshPageInfo();
				}
			}
		});

		// 上一页
		JButton preB = new JButton("上一页");
		this.bottom.add(preB);

		// 上一页事件
		preB.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				TableModel model = PheJTable.this.table.getModel();
				if (model != null && model instanceof CustomTableModel) {
					CustomTableModel ce = (CustomTableModel) model;
					ce.previousPage();
					PheJTable.this.refreshPageInfo();
				}
			}
		});
		// 下一页
		JButton nextB = new JButton("下一页");
		this.bottom.add(nextB);

		// 下一页事件
		nextB.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				TableModel model = PheJTable.this.table.getModel();
				if (model != null && model instanceof CustomTableModel) {
					CustomTableModel ce = (CustomTableModel) model;
					ce.nextPage();
					// Selects the first row of the new page when nothing is selected, because the
					// Up and Down actions start from the selected row.
					if (PheJTable.this.table.getSelectedRow() == -1) {
						PheJTable.this.table.changeSelection(0, -1, false,
								false);
					}
					PheJTable.this.refreshPageInfo();
				}
			}
		});

		// 尾页
		JButton lastB = new JButton("尾页");
		this.bottom.add(lastB);

		// 尾页事件
		lastB.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				TableModel model = PheJTable.this.table.getModel();
				if (model != null && model instanceof CustomTableModel) {
					CustomTableModel ce = (CustomTableModel) model;
					ce.lastPage();
					PheJTable.this.refreshPageInfo();
				}
			}
		});
		
		model.addValueChangedListener(new Listener() {
			@Override
			public void handleEvent(Event event) {
				// event.y is treated as a model column index. It is converted to a view index, and
				// the model index reads the metadata list.
				int viewColumn = PheJTable.this.table.convertColumnIndexToView(event.y);
				List<ColumnMetadata>list=PheJTable.this.model.getColumnMetadataList();
				ColumnMetadata cmd=list.get(event.y);
				// convertColumnIndexToView gives -1 for a column that is not in the column model,
				// so width fixing is skipped for such columns even when fixWidth is set.
				if(cmd.fixWidth&&viewColumn>=0){
					PheJTable.this.table.fixColumnWidth(viewColumn);
				}
			}
		});

		this.add(bottom, BorderLayout.PAGE_END);

		// ENTER键被按时触发的动作
		table.getInputMap(JComponent.WHEN_FOCUSED).put(
				KeyStroke.getKeyStroke("ENTER"), "none");
		// Runs for the Enter key in place of the table's default. When a selected editable cell is
		// not being edited, Enter starts editing it; when it is being edited, Enter commits the
		// value and starts editing the same column one row down.
		table.getActionMap().put("none", new AbstractAction() {
			private static final long serialVersionUID = -8340178910178545825L;

			public void actionPerformed(ActionEvent e) {
				int row = PheJTable.this.table.getSelectedRow();
				int column = PheJTable.this.table.getSelectedColumn();
				// A missing selection or a non-editable cell skips the table handling entirely but
				// still reaches the ancestor search below.
				if (row >= 0 && column >= 0 && PheJTable.this.table.isCellEditable(row, column)) {
					if (PheJTable.this.table.isEditing()) {
						if (PheJTable.this.table.getCellEditor() != null) {
							//下拉列表特殊处理，按下回车键应当取代下拉框中当前选中对象的值
							if (PheJTable.this.table.getCellEditor() instanceof DefaultCellEditor) {
								DefaultCellEditor tableCellEditor = (DefaultCellEditor) PheJTable.this.table
										.getCellEditor();
								Component c = tableCellEditor.getComponent();
								if (c instanceof JComboBox) {
									JComboBox comboBox = (JComboBox) c;

									// The synthetic Enter key press is dispatched before
									// stopCellEditing, so the combo box commits the item
									// highlighted in its popup and the editor then reads that item
									// as the cell value.
									KeyEvent event = new KeyEvent(comboBox,
											KeyEvent.KEY_PRESSED, EventQueue
													.getMostRecentEventTime(),
											0, KeyEvent.VK_ENTER, 
											KeyEvent.CHAR_UNDEFINED);
									comboBox.dispatchEvent(event);
									tableCellEditor.stopCellEditing();
								}else if(!(c instanceof JButton)){
									//按钮编辑器保持编辑状态
									PheJTable.this.table.getCellEditor()
									.stopCellEditing();
								}
							}else {
								//保存当前编辑内容
								PheJTable.this.table.getCellEditor()
										.stopCellEditing();
							}
							//将选择行移动到下一行，以方便输入
							int rowCount=PheJTable.this.table.getRowCount();
							// On the last row no further edit is started; for example, with five
							// rows, Enter on row 4 commits and re-selects row 4.
							if(row+1!=rowCount){
								PheJTable.this.table.changeSelection(row+1,column,false, false);
								PheJTable.this.table.editCellAt(row+1, column);
							}else {
								PheJTable.this.table.changeSelection(row,column,false, false);
							}
						}
					} else {
						// Enter on a cell that is not being edited starts editing it instead of
						// moving down.
						PheJTable.this.table.editCellAt(row, column);
					}
				}
				// After the table's own Enter handling, this also runs the action that the nearest
				// enclosing component's ancestor-of-focused input map binds to Enter, so form-level
				// Enter bindings still fire while a cell has focus.
				for(Container p=PheJTable.this;p instanceof JComponent;p=p.getParent()){
					JComponent jc=(JComponent)p;
					// Only the WHEN_ANCESTOR_OF_FOCUSED_COMPONENT map is checked. The search
					// starts at this panel, stops at the first ancestor that is not a JComponent,
					// and runs only the first Enter action found.
					Object key=jc.getInputMap(JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT).get(KeyStroke.getKeyStroke("ENTER"));
					Action hotkeyAction=key==null?null:jc.getActionMap().get(key);
					if(hotkeyAction!=null){
						hotkeyAction.actionPerformed(e);
						break;
					}
				}
			}
		});

		//Tab键被触发时，截断受事件触发
		table.getInputMap(JComponent.WHEN_FOCUSED).put(
				KeyStroke.getKeyStroke("TAB"), "tabnone");
		// Tab is bound to an empty action, so pressing Tab in the table neither moves to the next
		// cell nor does anything else.
		table.getActionMap().put("tabnone", new AbstractAction() {
			private static final long serialVersionUID = -8340178910178545825L;

			public void actionPerformed(ActionEvent e) {}
		});

		table.getInputMap(JComponent.WHEN_FOCUSED).put(
				KeyStroke.getKeyStroke("DOWN"), "DOWN");
		// Three cases: an open combo box editor receives the Down key so its list selection moves;
		// another DefaultCellEditor is committed and the selection moves down; with no editor or
		// another editor type, the selection moves down without stopping the edit.
		table.getActionMap().put("DOWN", new AbstractAction() {
			private static final long serialVersionUID = -8340178910178545825L;

			public void actionPerformed(ActionEvent e) {
				if (PheJTable.this.table.getCellEditor() != null
						&& PheJTable.this.table.getCellEditor() instanceof DefaultCellEditor) {
					DefaultCellEditor tableCellEditor = (DefaultCellEditor) PheJTable.this.table
							.getCellEditor();
					Component c = tableCellEditor.getComponent();
					if (c instanceof JComboBox) {
						JComboBox comboBox = (JComboBox) c;

						KeyEvent event = new KeyEvent(comboBox,
								KeyEvent.KEY_PRESSED, EventQueue
										.getMostRecentEventTime(), 0,
										KeyEvent.VK_DOWN,  KeyEvent.CHAR_UNDEFINED);
						comboBox.dispatchEvent(event);
					} else {
						// Row and column are read before stopCellEditing, so the move starts from
						// the cell that was being edited.
						int row = PheJTable.this.table.getSelectedRow();
						int column = PheJTable.this.table.getSelectedColumn();
						PheJTable.this.table.getCellEditor().stopCellEditing();
						// A selected row of -1 also passes this test, so Down with nothing
						// selected selects row 0.
						if (row < PheJTable.this.table.getRowCount() - 1) {
							PheJTable.this.table.changeSelection(row + 1,
									column, false, false);
						} else {
							// Turns the page only when paging is on and this is not the last page;
							// for example, with 3 pages, index 1 moves to page 2, while index 2
							// passes focus on instead.
							if (PheJTable.this.model.isMultiPage()
									&& PheJTable.this.model
											.getCurrentPageIndex() != PheJTable.this.model
											.getTotalPageCount() - 1) {
								PheJTable.this.model.nextPage();
								PheJTable.this.refreshPageInfo();
								PheJTable.this.table.changeSelection(0, column,
										false, false);
							} else {
								PheGlobalFocusManager.getInstance().transferFocus(PheJTable.this.table, true);
							}
						}
					}
				} else {
					int row = PheJTable.this.table.getSelectedRow();
					int column = PheJTable.this.table.getSelectedColumn();
					if (row < PheJTable.this.table.getRowCount() - 1) {
						PheJTable.this.table.changeSelection(row + 1, column,
								false, false);
					} else {
						if (PheJTable.this.model.isMultiPage()
								&& PheJTable.this.model.getCurrentPageIndex() != PheJTable.this.model
										.getTotalPageCount() - 1) {
							PheJTable.this.model.nextPage();
							PheJTable.this.refreshPageInfo();
							PheJTable.this.table.changeSelection(0, column,
									false, false);
						} else {
							PheGlobalFocusManager.getInstance().transferFocus(PheJTable.this.table, true);
						}
					}
				}
			}
		});

		table.getInputMap(JComponent.WHEN_FOCUSED).put(
				KeyStroke.getKeyStroke("UP"), "UP");
		// Mirror of the Down action: an open combo box receives Up, other editors are committed
		// where DefaultCellEditor is used, and at row 0 the previous page is opened or focus is
		// passed backward.
		table.getActionMap().put("UP", new AbstractAction() {
			private static final long serialVersionUID = -8340178910178545825L;

			public void actionPerformed(ActionEvent e) {
				if (PheJTable.this.table.getCellEditor() != null
						&& PheJTable.this.table.getCellEditor() instanceof DefaultCellEditor) {
					DefaultCellEditor tableCellEditor = (DefaultCellEditor) PheJTable.this.table
							.getCellEditor();
					Component c = tableCellEditor.getComponent();
					if (c instanceof JComboBox) {
						JComboBox comboBox = (JComboBox) c;
						KeyEvent event = new KeyEvent(comboBox,
								KeyEvent.KEY_PRESSED, EventQueue
										.getMostRecentEventTime(), 0,
										KeyEvent.VK_UP,  KeyEvent.CHAR_UNDEFINED);
						comboBox.dispatchEvent(event);
					} else {
						int row = PheJTable.this.table.getSelectedRow();
						int column = PheJTable.this.table.getSelectedColumn();
						PheJTable.this.table.getCellEditor().stopCellEditing();
						// A selected row of -1 fails this test as well, so Up with nothing
						// selected goes to the page-turn or focus branch.
						if (row > 0) {
							PheJTable.this.table.changeSelection(row - 1,
									column, false, false);
						} else {
							if (PheJTable.this.model.isMultiPage()
									&& PheJTable.this.model
											.getCurrentPageIndex() != 0) {
								PheJTable.this.model.previousPage();
								PheJTable.this.refreshPageInfo();
								// The row count is read after previousPage, so the last row
								// selected is the last row of the newly shown page.
								PheJTable.this.table.changeSelection(
										PheJTable.this.table.getRowCount() - 1,
										column, false, false);
							} else {
								// The same focus hand-off as in the Down action, but with the flag
								// false where Down passes true.
								PheGlobalFocusManager.getInstance().transferFocus(PheJTable.this.table, false);
							}
						}
					}
				} else {
					int row = PheJTable.this.table.getSelectedRow();
					int column = PheJTable.this.table.getSelectedColumn();
					if (row > 0) {
						PheJTable.this.table.changeSelection(row - 1, column,
								false, false);
					} else {
						if (PheJTable.this.model.isMultiPage()
								&& PheJTable.this.model.getCurrentPageIndex() != 0) {
							PheJTable.this.model.previousPage();
							PheJTable.this.refreshPageInfo();
							PheJTable.this.table.changeSelection(PheJTable.this.table.getRowCount() - 1,
									column, false, false);
						} else {
							PheGlobalFocusManager.getInstance()
									.transferFocus(PheJTable.this.table, false);
						}
					}
				}
			}
		});

		// Built-in left-click handling for button columns: when the clicked cell is editable, a
		// MouseClick event goes to the listener registered for that column through
		// addColumnListener.
		MouseAdapter mouseListener=new MouseAdapter(){

			@Override
			public void mouseClicked(MouseEvent e) {
				if(e.getButton()==MouseEvent.BUTTON1&&PheJTable.this.table.isEnabled()){
					Event event=constructMouseRelatedEvent(PheJTable.this.mControl,e);
					int selectColomIndex=PheJTable.this.table.getSelectedColumn();
					int row=PheJTable.this.table.getSelectedRow();
					// Both the editor type and the editability check use the selected row and
					// column, which the table's own mouse handling has updated on press by the
					// time the click arrives.
					EditorType type = PheJTable.this.model.getEditorType(selectColomIndex);
					if(EditorType.BUTTON==type){
						// Clicks on a non-editable button cell are dropped without calling the
						// column listener.
						if (!PheJTable.this.model.isCellEditable(row, selectColomIndex)) {
							return;
						}
						event.type=PHE.EVENTS.MouseClick;
						Listener listener = PheJTable.this.model.getCellButtonListener(selectColomIndex);
						listener.handleEvent(event);
					}else if(EditorType.CHECK==type){
						event.type=PHE.EVENTS.Selection;
					}
				}
			}
			
		};
		table.addMouseListener(mouseListener);
	}

	/**
	 * The flag is stored for setColumns. The paging buttons are only changed while the bar is
	 * visible, which is why setRowPerPage calls this again after it may have shown the bar.
	 */
	@Override
	 public void setEnabled(boolean enabled){
		this.enabled=enabled;
		super.setEnabled(enabled);
		if(bottom.isVisible()){
			bottom.setEnabled(enabled);
			for(Component component:bottom.getComponents()){
				component.setEnabled(enabled);
			}
		}
		table.setTableHeaderEnabled(enabled);
	 }
	
	/**
	 * Rebuilds the label text from the model; called after every page change and every change to
	 * the row count.
	 */
	private void refreshPageInfo() {
		if (this.pageLabel != null) {

			String pageInfo = model.getPageInfo();
			pageLabel.setText(pageInfo);
		}
	}

	public CustomTable getJTable() {
		return this.table;
	}

	/**
	 * 添加列
	 * 
	 * @param args
	 *            0
	 *            {Object,索引或者列名称} 1 {Object,新建列信息(含列属性),Object[],列参数列表} 2
	 *            {int,位置索引值},{Object,新建列信息(含列属性),Object[],列参数列表}
	 */
	public void addColumn(Object[] args) {
		// The layout width starts from the panel's preferred width and grows by the metadata width
		// of the added column. The accepted argument shapes are a String or metadata; metadata
		// plus values; or index, metadata and values.
		int totalWidth = getPreferredSize().width;

		List<Table.ColumnMetadata> list = model.getColumnMetadataList();
		if (args.length == 1) {
			Object o = args[0];
			// A bare String adds only a model column with that text; the metadata list and
			// totalWidth are left unchanged.
			if (o instanceof String) {
				String s = (String) o;
				model.addColumn(s);
			} else if (o instanceof Table.ColumnMetadata) {
				Table.ColumnMetadata cmt = (Table.ColumnMetadata) o;
				list.add(cmt);
				model.addColumn(cmt.text);
				totalWidth += cmt.width;
			}
		} else if (args.length == 2) {
			Object[] value = (Object[]) args[1];
			Table.ColumnMetadata cmt = (Table.ColumnMetadata) args[0];
			list.add(cmt);
			model.addColumn(cmt.text, value);
			totalWidth += cmt.width;
		} else if (args.length == 3) {
			// The metadata goes into the list at the same position as the model column, and the
			// model call also receives the table's column model.
			int index = (Integer) args[0];
			Object[] value = (Object[]) args[2];
			Table.ColumnMetadata cmt = (Table.ColumnMetadata) args[1];
			TableColumnModel tcm = table.getColumnModel();
			list.add(index, cmt);
			// 表格列头标题列表
			model.addColumn(tcm, index, cmt.text, value);
			totalWidth += cmt.width;
		}
		// Column layout is recomputed from the full metadata list after each addition.
		this.table.adjustTable(list, totalWidth);
	}

	/**
	 * 删除列
	 * 
	 * @param args
	 *            0 {Object,索引或者列名称}
	 */
	public void removeColumn(Object[] args) {
		// Name or index is resolved against the metadata list, and the same position is removed
		// from the list and from the model, so the two must stay aligned; an unknown name throws.
		int totalWidth = getPreferredSize().width;
		List<Table.ColumnMetadata> list = model.getColumnMetadataList();
		if (args.length == 1) {
			Object o = args[0];
			int column = convertColumnName2Index(o);
			if (column < 0)
				throw new RuntimeException("列属性错误");
			list.remove(column);
			model.removeColumn(column);
		}
		this.table.adjustTable(list, totalWidth);
	}

	/**
	 * The rows are dropped first, as the old columns go with them, so the modify events of the
	 * column removals read no row against a metadata list of another length. The stored sortable
	 * flag, disabled state and non-editable columns are then reapplied to the rebuilt columns.
	 */
	public void setColumns(List<Table.ColumnMetadata> cmts) {
		this.clear();
		model.setColumnMetadataList(cmts);
		this.model.clearColumns();

		for (int i = 0; i < cmts.size(); i++) {
			Table.ColumnMetadata cmt = cmts.get(i);
			this.model.addColumn(cmt.text);
		}

		int totalWidth = getPreferredSize().width;
		this.table.adjustTable(cmts, totalWidth);
		
		this.table.setSortable(sortable);
		
		if(!enabled){
			this.setEnabled(enabled);
		}
		
		// Non-editable columns are stored as positions, so a column marked non-editable at
		// position 2 stays non-editable for whichever new column lands at position 2.
		for(int i:model.getUnEditableColumns()){
			this.setColumnEditable(i, false);
		}
	}

	/**
	 * 把列属性转换成列索引
	 * 
	 * @param o
	 *            列属性者列索引
	 * @return -1 转换失败！否则，返回实际参数
	 */
	public int convertColumnName2Index(Object o) {
		// Compares the argument with metadata names, not header texts, and the first match wins.
		// An Integer is returned as given, so a negative Integer also fails the callers'
		// below-zero check; any other type gives -1.
		int column = -1;
		if (o instanceof String) {
			String name = (String) o;
			List<Table.ColumnMetadata> list = this.model
					.getColumnMetadataList();
			for (int i = 0; i < list.size(); i++) {
				Table.ColumnMetadata cmt = list.get(i);
				if (name.equals(cmt.name)) {
					column = i;
					break;
				}
			}
		} else if (o instanceof Integer) {
			// The Integer is not checked against the column count; a value that is too large fails
			// later in the list or table call that uses it.
			column = (Integer) o;
		}
		return column;
	}

	/**
	 * 增加行数据 
	 * @param args
	 *            0 {Object[], 行内容}
	 * 			  1 { int行内容},{Object[], 行内容}
	 */
	public void addRow(Object[] args) {
		// Defaults to the current row count, which is the model position of a row appended by the
		// one-argument form; the two-argument form converts its view index to a model index
		// through the sorter.
		int index=this.model.getRowCount();
		if (args.length == 1) {
			Object[] rowData = (Object[]) args[0];
			this.model.addRow(rowData);
		} else if (args.length == 2) {
			index = (Integer) args[0];
			Object[] rowData = (Object[]) args[1];
			int modelRow = this.table.convertRowIndexToModel(index);
			this.model.addRow(modelRow, rowData);
		}
		List<Table.ColumnMetadata> list =  model.getColumnMetadataList();
		for(int i=0;i<list.size();i++){
			Table.ColumnMetadata cmd=list.get(i);
			// Fix-width columns are re-sized for the added row, and the metadata position is used
			// as the column index.
			if(cmd.fixWidth){
				table.fixColumnWidth(index, i);
			}
		}
		refreshRowHeaderTable();
		refreshPageInfo();
	}
	
	/**
	 * 清除所有数据
	 */
	public void clear(){
		this.model.clear();
		refreshRowHeaderTable();
		refreshPageInfo();
	}

	/**
	 * 删除行
	 * 
	 * @param args
	 *            0 {int,移除的行索引} 1 {Boolean,是否从数据模型中删除}
	 */
	public void removeRow(Object[] args) {
		// The row argument is used as a row of the shown page, without the page offset that the
		// cell accessors subtract.
		int column=this.table.getSelectedColumn();
		int index = (Integer) args[0];
		Boolean isRemoveDataModel = (Boolean) args[1];

		int modelRow = this.table.convertRowIndexToModel(index);
		// The model returns a row index that decides the new selection: with a returned 3 and five
		// rows left, row 3 is selected; with three rows left, row 2; with fewer rows, -1 is passed
		// as the row.
		index=this.model.removeRow(modelRow, isRemoveDataModel);
		
		refreshRowHeaderTable();
		// 更新表格页面信息
		refreshPageInfo();
		
		//重新选中删除行
		if (this.table.getRowCount() > index) {
			this.table.changeSelection(index, column, false, false);
		} else if(this.table.getRowCount() == index){
			this.table.changeSelection(index-1, column, false, false);
		}else{
			this.table.changeSelection(-1, column, false, false);
		}
	}

	/**
	 * A row header model exists only after showRowIndex(true); its row count is copied from the
	 * main model, so every change to the row count has to call this.
	 */
	private void refreshRowHeaderTable(){
		RowHeaderTableModel rowHeaderTableModel=model.getRowHeaderTableModel();
		if(rowHeaderTableModel!=null){
			rowHeaderTableModel.setRowCount(model.getRowCount());
			rowHeaderTableModel.fireTableDataChanged();
		}
	}
	
	/**
	 * 返回单元格内容
	 * 
	 * @param row
	 *            单元格所在行索引
	 * @param object
	 *            单元格所在列属性或列索引
	 * @return 单元格的内容
	 */
	public Object getCellContent(int row, Object object) {
		// The column is resolved by name or index and then treated as a view column that is
		// converted to a model column.
		int column = this.convertColumnName2Index(object);
		if (column < 0)
			throw new RuntimeException("列属性错误");
		// 模型的列索引
		int modelColumn = this.table.convertColumnIndexToModel(column);
		// 模型的行索引
		int modelRow=table.convertRowIndexToModel(row-model.getCurrentPageIndex()*model.getRowPerPage());
		// The row trace: with 20 rows per page on page index 2, absolute row 45 becomes view row
		// 5, which the sorter then maps to a model row. Without paging the offset is 0.
		return this.model.getValue(modelRow, modelColumn);
	}

	/**
	 * 修改单元格内容
	 * 
	 * @param row
	 * @param o
	 * @param value
	 */
	public void setCellContent(int row, Object o, Object value) {

		int column = this.convertColumnName2Index(o);
		if (column < 0)
			throw new RuntimeException("列属性错误");
		// 模型的列索引
		int modelColumn = this.table.convertColumnIndexToModel(column);
		// 模型的行索引
		int modelRow=table.convertRowIndexToModel(row-model.getCurrentPageIndex()*model.getRowPerPage());
		this.model.setValue(value, modelRow, modelColumn);
	}

	/**
	 * 给Cell设置扩展属性
	 * 
	 * @param row
	 * @param o
	 * @param key
	 * @param value
	 */
	public void setCellAttribute(int row, Object o, String key, String value) {

		int column = this.convertColumnName2Index(o);
		if (column < 0)
			throw new RuntimeException("列属性错误");
		// 模型的列索引
		int modelColumn = this.table.convertColumnIndexToModel(column);
		// 模型的行索引
		int modelRow=table.convertRowIndexToModel(row-model.getCurrentPageIndex()*model.getRowPerPage());
		this.model.addCellAttribute(modelRow, modelColumn, key, value);

	}

	/**
	 * 获取单元格扩展属性
	 * 
	 * @param row
	 * @param o
	 * @param key
	 * @return
	 */
	public String getCellAttribute(int row, Object o, String key) {
		int column = this.convertColumnName2Index(o);
		if (column < 0)
			throw new RuntimeException("列属性错误");
		// 模型的列索引
		int modelColumn = this.table.convertColumnIndexToModel(column);
		// 模型的行索引
		int modelRow=table.convertRowIndexToModel(row-model.getCurrentPageIndex()*model.getRowPerPage());
		return this.model.getCellAttribute(modelRow, modelColumn, key);
	}

	/**
	 * 获取行内容
	 * 
	 * @param row
	 * @return
	 */
	@SuppressWarnings("rawtypes")
	public Vector getRowContent(int row) {
		// 模型的行索引
		int modelRow=table.convertRowIndexToModel(row-model.getCurrentPageIndex()*model.getRowPerPage());
		return this.model.getRowData(modelRow);

	}

	/**
	 * 设置单元格的可编辑性
	 * 
	 * @param row
	 *            单元格行索引
	 * @param o
	 *            单元格列属性或列索引
	 * @param enable
	 *            是否可编辑
	 */
	public void setCellEnable(int row, Object o, boolean enable) {
		int column = this.convertColumnName2Index(o);
		if (column < 0)
			throw new RuntimeException("列属性错误");
		// 模型的列索引
		int modelColumn = this.table.convertColumnIndexToModel(column);
		this.model.setCellEditable(row-model.getCurrentPageIndex()*model.getRowPerPage(), modelColumn, enable);
		// Repaints so the renderers show the new editability state at once.
		this.table.repaint();
	}

	/**
	 * 获取单元格的可编辑性
	 * 
	 * @param row
	 *            单元格行索引
	 * @param o
	 *            单元格列属性或列索引
	 * @return
	 */
	public boolean getCellEnable(int row, Object o) {
		int column = this.convertColumnName2Index(o);
		if (column < 0)
			throw new RuntimeException("列属性错误");
		// 模型的列索引
		int modelColumn = this.table.convertColumnIndexToModel(column);
		// 模型的行索引
		int modelRow=table.convertRowIndexToModel(row-model.getCurrentPageIndex()*model.getRowPerPage());
		return this.model.getCellEditable(modelRow, modelColumn);
	}

	/**
	 * 为当前列指定的下拉列表增加下拉项
	 * 
	 * @param o
	 * @param id
	 * @param text
	 * @param value
	 */
	public void addItem(Object o, String id, String text, Object value) {
		int column = this.convertColumnName2Index(o);
		if (column < 0)
			throw new RuntimeException("列属性错误");
		this.table.addComboItem(column, id, text, value);
	}

	/**
	 * 为当前列指定的下拉列表删除下拉项
	 * 
	 * @param o
	 * @param id
	 */
	public void removeItem(Object o, String id) {
		int column = this.convertColumnName2Index(o);
		if (column < 0)
			throw new RuntimeException("列属性错误");
		this.table.removeComboItem(column, id);
		this.table.repaint();
	}

	/**
	 * 为当前列指定的下拉列表删除所有下拉项
	 * 
	 * @param o
	 */
	public void clearItem(Object o) {
		int column = this.convertColumnName2Index(o);
		if (column < 0)
			throw new RuntimeException("列属性错误");
		this.table.clearComboItem(column);
		this.table.repaint();
	}

	/**
	 * 设置单元格字体前景色
	 * 
	 * @param row
	 *            单元格行索引
	 * @param o
	 *            单元格列属性或列索引
	 * @param red
	 *            前景色,red值
	 * @param green
	 *            前景色,green值
	 * @param blue
	 *            前景色,blue值
	 */
	public void setCellForeground(int row, Object o, int red, int green,
			int blue) {
		int column = this.convertColumnName2Index(o);
		if (column < 0)
			throw new RuntimeException("列属性错误");
		// A component outside 0 to 255 makes the Color constructor throw here, whereas
		// setCellBackGround catches the same case. Neither colour setter converts the column to a
		// model index.
		Color foreground = new Color(red, green, blue);
		this.model.setCellForeground(row-model.getCurrentPageIndex()*model.getRowPerPage(), column,
				foreground);
	}

	/**
	 * 设置单元格背景色
	 * 
	 * @param row
	 *            单元格行索引
	 * @param o
	 *            单元格列属性或列索引
	 * @param red
	 *            背景色RGB模型的r
	 * @param green
	 *            背景色RGB模型的g
	 * @param blue
	 *            背景色RGB模型的b
	 */
	public void setCellBackGround(int row, Object o, int red, int green,
			int blue) {
		int column = this.convertColumnName2Index(o);
		if (column < 0)
			throw new RuntimeException("列属性错误");
		Color cellBackground;
		// An out-of-range component, for example red 300, makes the Color constructor throw; the
		// catch turns this into a null background that is passed to the model.
		try {
			cellBackground = new Color(red, green, blue);
		} catch (Exception e) {
			cellBackground = null;
		}
		this.model.setCellBackground(row-model.getCurrentPageIndex()*model.getRowPerPage(), column,
				cellBackground);
	}

	/**
	 * 获取列属性
	 * 
	 * @param column
	 *            列索引
	 * @return 索引对应的列属性
	 */
	public String getColumnName(int column) {
		// The index is a position in the metadata list; an index out of range throws from
		// List.get.
		Table.ColumnMetadata cmt = getColumnMetadata(column);
		return cmt.name;
	}

	/**
	 * 获取编辑对于列类型
	 * 
	 * @param o
	 *            列属性或者列索引
	 * @return 返回对应的列类型
	 */
	public Object getColumnType(Object o) {
		int column = this.convertColumnName2Index(o);
		if (column < 0)
			throw new RuntimeException("列属性错误");
		List<Table.ColumnMetadata> list = model.getColumnMetadataList();
		Table.ColumnMetadata cmt = list.get(column);
		// Returns the editor type's string form rather than the EditorType value.
		return cmt.editor.toString();
	}

	/**
	 * 由列头标题转换成列索引
	 * 
	 * @param o
	 * @return
	 */
	private int convertColumnText2Index(Object o) {
		// Matches header texts rather than names, and because there is no break the last match
		// wins: for texts A, B, A and the argument "A" the result is 2.
		int column = -1;
		if (o instanceof String) {
			String name = (String) o;
			List<Table.ColumnMetadata> list = this.model
					.getColumnMetadataList();
			for (int i = 0; i < list.size(); i++) {
				Table.ColumnMetadata cmt = list.get(i);
				if (name.equals(cmt.text)) {
					column = i;
				}
			}
		} else if (o instanceof Integer) {
			column = (Integer) o;
		}
		return column;
	}

	/**
	 * 设置列的可见性
	 * 
	 * @param o
	 *            列属性
	 * @param visible
	 *            可见否?
	 */
	public void setColumnVisible(Object o, boolean visible) {
		int column = this.convertColumnName2Index(o);
		if (column < 0)
			throw new RuntimeException("列属性错误");
		this.table.setColumnVisible(column, visible);

	}

	/**
	 * 获取列的可见性
	 * 
	 * @param o
	 *            列属性
	 * @return 可见否?
	 */
	public boolean getColumnVisible(Object o) {
		int column = this.convertColumnName2Index(o);
		if (column < 0)
			throw new RuntimeException("列属性错误");
		return this.table.getColumnVisible(column);
	}

	/**
	 * 依据cell组件名称取得cell中该组件的值，此功能方法仅对单元格编辑类型为自定义型有效
	 *
	 * @param row
	 * @param o
	 * @return
	 */
	public Object getCellChildContent(int row,Object o,String childName){
		int column = this.convertColumnName2Index(o);
		if (column < 0) {
			throw new RuntimeException("列属性错误");
		}
		List<Table.ColumnMetadata> list = model.getColumnMetadataList();
		Table.ColumnMetadata cmt = list.get(column);
		// Only COMPOSITE columns hold an array value that lines up with the renderer's child
		// components; every other editor type gives null.
		if(cmt.editor.equals(EditorType.COMPOSITE)){
			//模型的列索引
			int modelColumn = this.table.convertColumnIndexToModel(column);
			//模型的行索引
			int modelRow=table.convertRowIndexToModel(row-model.getCurrentPageIndex()*model.getRowPerPage());
			Object[] cellValue=(Object[])model.getValue(modelRow,modelColumn);
			// The renderer stored in the column metadata supplies the component tree whose
			// positions pair with the value array.
			Container cellContainer=(Container)cmt.tableRenderer;
			Component[]components=cellContainer.getComponents();
			return getComponentValue(cellValue,components,childName);
		}
		return null;
	}

	/**
	 * Each component of the renderer is paired with the value at the same position. The search
	 * descends into each nested PheComposite whose value is an array, and moves on to later
	 * components when nothing is found there.
	 */
	private Object getComponentValue(Object[] cellValue,Component[] components,String childName){
		for(int i=0;i<components.length;i++){
			Component c=components[i];
			// Example: components a and a nested composite holding b and c, with values "x" and
			// ["y","z"]; looking up "c" fails at a, descends into the composite, and returns "z".
			if(c.getName().equals(childName)){
				return cellValue[i];
			}
			if(c instanceof PheComposite && cellValue[i] instanceof Object[]){
				PheComposite pheComposite=(PheComposite)c;
				Object nested=getComponentValue((Object[])cellValue[i],pheComposite.getComponents(),childName);
				if(nested!=null){
					return nested;
				}
			}
		}
		return null;
	}

	/**
	 * 取列文字信息
	 * 
	 * @param column
	 *            列索引
	 * @return 对应列的文字信息
	 */
	public Object getColumnText(int column) {
		Table.ColumnMetadata cmt = getColumnMetadata(column);
		return cmt.text;
	}

	/**
	 * 选中指定行，必要时翻到该行所在页
	 * @param rowIndex
	 */
	public void selectRow(int rowIndex) {
		
		// The argument is absolute; -1 clears the selection instead of selecting a row.
		if(rowIndex==-1){
			this.table.getSelectionModel().clearSelection();
		}else{
			int rowPerPage=this.model.getRowPerPage();
			if(rowPerPage>0){
				// With 20 rows per page, row 45 opens page 2 and selects row 5 on it; without
				// paging the index selects that row directly.
				int page=rowIndex/rowPerPage;
				int selectedRowIndex=rowIndex%rowPerPage;
				this.model.setPage(page);
				refreshPageInfo();
				this.table.changeSelection(selectedRowIndex, -1, false, false);
			}else{
				this.table.changeSelection(rowIndex, -1, false, false);
			}
		}
	}

	/**
	 * With false, every current column is marked non-editable and the headers are disabled.
	 */
	public void setEditable(Boolean editable) {
		if(!editable){
			for(int i=0;i<model.getColumnCount();i++){
				this.model.addUnEditableColumn(i);
			}
			this.table.setTableHeaderEnabled(editable);
		}
		// Editability is restored only while the panel is enabled; setEditable(true) on a disabled
		// panel changes nothing.
		if(editable&&isEnabled()){
			for(int i=0;i<model.getColumnCount();i++){
				this.model.removeUnEditableColumn(i);
			}
			this.table.setTableHeaderEnabled(editable);
		}
	}

	/**
	 * 导出（所有）单元格内容到EXCEL
	 * 
	 * @param fileName
	 *            导出的文件路径
	 */
	public boolean exportToExel(String fileName, int[] rowsIndex, int[] columnsIndex) {
		// Writes one sheet: visible column texts in row 0 and cell text from row 1 on. Row indices
		// are view indices converted through the sorter, and column indices are metadata
		// positions. Returns true on success; any failure closes the workbook and is rethrown as a
		// RuntimeException carrying the cause's message.
		WritableWorkbook wbook = null;
		try {
			// 打开文件
			wbook = Workbook.createWorkbook(new File(fileName));
			// 生成工作表，参数0表示这是第一页
			WritableSheet wsheet = wbook.createSheet("工作表名称", 0);
			WritableFont wfont = new WritableFont(WritableFont.ARIAL, 12,
					WritableFont.BOLD, false, UnderlineStyle.NO_UNDERLINE,
					Colour.BLACK);
			// 单元格定义
			WritableCellFormat titleFormat = new WritableCellFormat(wfont);

			// 未指定行或列时导出全部
			if(rowsIndex==null||rowsIndex.length==0){
				// The default covers every row in the model's data, not only the shown page.
				rowsIndex=new int[model.getData().size()];
				for(int i=0;i<rowsIndex.length;i++){
					rowsIndex[i]=i;
				}
			}
			if(columnsIndex==null||columnsIndex.length==0){
				// The default column count comes from the table's columns, but each index then
				// reads the metadata list and the data by position.
				columnsIndex=new int[table.getColumnCount()];
				for(int i=0;i<columnsIndex.length;i++){
					columnsIndex[i]=i;
				}
			}
			// 在工作表中添加标题
			List<ColumnMetadata> list = model.getColumnMetadataList();
			int titleColumn = 0;
			for (int i : columnsIndex) {
				if (i != -1) {
					ColumnMetadata cmt = list.get(i);
					// The same visibility and -1 filter is used for the title and the body, so
					// each value stays under its title.
					if (cmt.visible) {
						// 创建
						Label excel_title = new Label(titleColumn++, 0, cmt.text,
								titleFormat);
						// 将建好的单元格添加到工作表中
						wsheet.addCell(excel_title);
					}
				}
			}
			// 单元格内容
			int excelRow = 0;
			for (int i : rowsIndex) {
				// 视图行索引转换成模型行索引
				int row=table.convertRowIndexToModel(i);
				Vector<Map> line = (Vector) model.getData().elementAt(row);
				int excelColumn = 0;
				for (int j : columnsIndex) {
					if (j != -1) {
						ColumnMetadata cmt = list.get(j);
						if (cmt.visible) {
							// Each data cell is a map whose "value" entry holds the value; a null
							// value is written as the text "null".
							Object cellContentObj = line.get(j).get("value");
							if(cellContentObj==null){
								cellContentObj="null";
							}
							String cellContent = cellContentObj.toString();
							if (cellContent != null) {
								//对于数组和时间日期类型特殊处理
								if(cellContentObj instanceof java.lang.Object[]){
									// Arrays are written element by element rather than as their
									// default object text, and dates use the column's dateFormat
									// pattern.
									cellContent=Arrays.toString((Object[])cellContentObj);
								}else if(cellContentObj instanceof java.util.Date){
									SimpleDateFormat sdf=new SimpleDateFormat(cmt.dateFormat);
									cellContent=sdf.format(cellContentObj);
								}
								Label cellLabel = new Label(excelColumn++,
										excelRow + 1, cellContent);
								// 将建好的单元格添加到工作表中
								wsheet.addCell(cellLabel);
							}
						}
					}

				}
				excelRow++;
			}
			// 写入数据并关闭文件
			wbook.write();
			wbook.close();
			return true;
		} catch (Exception e) {
			if (wbook != null) {
				try {
					wbook.close();
				} catch (Exception closeEx) {
				}
			}
			// The original exception's message is added to the text of the RuntimeException.
			throw new RuntimeException("导出EXCEL失败！" + e.getMessage());
		}
	}

	/**
	 * 从EXCEL导入
	 * 
	 * @param fileName
	 *            导入的文件路径
	 */
	public boolean importFromExcel(String fileName) {
		// Reads every sheet of the workbook. Row 0 of each sheet is read as a header row, and each
		// header text that matches no column text adds a new column whose text and name are that
		// header. Every later row is appended as a String array of cell contents in spreadsheet
		// order; matched headers do not reorder the values.
		jxl.Workbook wbook = null;
		try {
			// 打开文件
			wbook = jxl.Workbook.getWorkbook(new File(fileName));
			// The only path that returns false; every failure after this is rethrown as a
			// RuntimeException with a fixed message after printing the stack trace.
			if (wbook == null) {
				return false;
			}
			// 获得所有工作表对象
			jxl.Sheet[] sheet = wbook.getSheets();
			if (sheet != null && sheet.length > 0) {
				for (int i = 0; i < sheet.length; i++) {
					for (int j = 0; j < sheet[i].getRows(); j++) {
						Cell[] cells = sheet[i].getRow(j);
						if (cells != null && cells.length > 0) {
							String[] cellData = new String[cells.length];
							for (int k = 0; k < cells.length; k++) {
								cellData[k] = cells[k].getContents();
								if (j == 0) {
									// 如果为第一行，则是标题
									int index = convertColumnText2Index(cellData[k]);
									// Header matching uses convertColumnText2Index, so a header
									// equal to an existing column's text adds nothing.
									if (index == -1) {
										// 增加列
										int totalWidth = getPreferredSize().width;

										List<Table.ColumnMetadata> list = model.getColumnMetadataList();
										ColumnMetadata columnMetadata = new ColumnMetadata();
										columnMetadata.text = cellData[k];
										columnMetadata.name = cellData[k];
										// 表格列头标题列表
										model.addColumn(cellData[k]);
										totalWidth += columnMetadata.width;
										list.add(columnMetadata);
										// 重新生成模型摘要列表
										model.setColumnMetadataList(list);
										// 表格列表信息调整
										table.adjustTable(list, totalWidth);
									}
								}
							}
							// Header rows are never added as data, including row 0 of second and
							// later sheets.
							if (j != 0) {
								model.addRow(cellData);
							}
						}
					}
				}

			}
			refreshRowHeaderTable();
			// 更新表格页面信息
			refreshPageInfo();

			// 关闭文件
			wbook.close();
			return true;
		} catch (Exception e) {
			e.printStackTrace();
			if (wbook != null) {
				wbook.close();
			}
			throw new RuntimeException("导入EXCEL失败！");
		}
	}

	public JLabel getTitle() {
		return title;
	}

	public JPanel getBottom() {
		return bottom;
	}

	/**
	 * The bar is shown only when the count is above zero and the paging area is allowed to show;
	 * multi-page mode is switched on whatever value is given, including 0.
	 */
	public void setRowPerPage(int rowPerPage) {
		if(rowPerPage>0&&isPagingAreaVisible){
			bottom.setVisible(true);
		}else{
			bottom.setVisible(false);
		}
		this.model.setRowPerPage(rowPerPage);
		this.model.setMultiPage(true);
		refreshRowHeaderTable();
		this.refreshPageInfo();
		// Re-applies a disabled state so the buttons in a bar that has just become visible are
		// disabled as well.
		if(!table.isEnabled()){
			this.setEnabled(false);
		}
	}

	public int getRowPerpage() {
		return this.model.getRowPerPage();
	}

	/**
	 * 设置行头是否显示
	 * 
	 * @param attrValue
	 */
	public void showRowIndex(boolean attrValue) {
		// Builds a row header table at the main table's current row height and registers its model
		// with the main model, which refreshRowHeaderTable then keeps at the main row count.
		if (attrValue) {
			// 创建行表格模型
			RowHeaderTableModel rowHeaderTableModel = new RowHeaderTableModel();
			// 获取当前表格的行高度
			int rowHeight = table.getRowHeight();
			CustomHeaderTable rowHeaderTable = new CustomHeaderTable(table,
					rowHeaderTableModel);
			rowHeaderTable.setRowHeight(rowHeight);

			// 设置行头表格
			table.setRowHeaderTable(rowHeaderTable);

			// 更新行头表格模型
			model.setRowHeaderTableModel(rowHeaderTableModel);
			// 设置、更新行头
			pane.setRowHeaderView(rowHeaderTable);
			refreshRowHeaderTable();
			this.pane.getRowHeader().setBackground(Color.white);

			JLabel jb = new JLabel("索引");
			jb.setHorizontalAlignment(SwingConstants.CENTER);
			jb.setOpaque(true);
			jb.setBackground(Color.white);
			pane.setCorner(ScrollPaneConstants.UPPER_LEFT_CORNER, jb);
		} else {
			// Only the header view is removed; the header model stays registered with the main
			// model and is still resized by later refreshes.
			pane.setRowHeaderView(null);
		}
	}
	
	/**
	 * 设置表格内容
	 * 
	 * @param vector
	 *            具体内容，二维数组
	 */
	@SuppressWarnings("rawtypes")
	public void setContent(Vector<Vector<Object>> vector) {
		// 更新模型
		this.model.setDataVector(vector);
		// After the data is replaced, fix-width columns are sized again, with the metadata
		// position used as the column index.
		List<ColumnMetadata>list=model.getColumnMetadataList();
		for(int i=0;i<list.size();i++){
			ColumnMetadata cmd=list.get(i);
			if(cmd.fixWidth){
				table.fixColumnWidth(i);
			}
		}
		//更新行表模型
		refreshRowHeaderTable();
		//更新表格页面信息
		this.refreshPageInfo();
	}

	/**
	 * The null checks matter because the JPanel constructor installs look-and-feel defaults,
	 * including the font, before this class's fields are assigned.
	 */
	@Override
	public void setFont(Font font) {
		super.setFont(font);
		if(this.table!=null){
			this.table.setFont(font);
		}
		if(this.title!=null){
			this.title.setFont(font);
		}
		if(this.bottom!=null){
			this.bottom.setFont(font);
		}
	}
	
	public void setTitle(String attrValue){
		if(this.title!=null){
			this.title.setText(attrValue);
		}
	}

	/**
	 * MouseClick is routed by editor type to the button or check listener set, Selection goes to
	 * the combo-selection set, and other event types change nothing. Layout is recomputed
	 * afterwards, and the result is always null.
	 */
	public Object addColumnListener(int columnIndex,Object eventType,final Listener listener,EditorType type){
		if(eventType.equals(PHE.EVENTS.MouseClick)){
			if(type==EditorType.BUTTON){
				model.addCellButtonListener(columnIndex, listener);
			}else if(type==EditorType.CHECK){
				model.addCellCheckListener(columnIndex, listener);
			}
		}else if(eventType.equals(PHE.EVENTS.Selection)){
			model.addComboSelectionListener(columnIndex, listener);
		}
		this.table.adjustTable(model.getColumnMetadataList(), this.table.getPreferredSize().width);
		return null;
	}
	
	public void removeColumnListener(int columnIndex,Object eventType,EditorType type){
		if(eventType.equals(PHE.EVENTS.MouseClick)){
			if(type==EditorType.BUTTON){
				model.removeCellButtonListener(columnIndex);
			}else if(type==EditorType.CHECK){
				model.removeCellCheckListener(columnIndex);
			}
		}else if(eventType.equals(PHE.EVENTS.Selection)){
			model.removeComboSelectionListener(columnIndex);
		}
		this.table.adjustTable(model.getColumnMetadataList(), this.table.getPreferredSize().width);
	}

	/**
	 * Returns the Swing listener it attached; removeListener later expects that object back from
	 * mListener.mNativeObject(). Event types not handled here return null.
	 */
	public Object addListener(final MObject mObject, Object wingObject, Object eventType,
			final Listener mListener) {
		Object swingListener=null;
		final CustomTableModel model=(CustomTableModel)table.getModel();

		if (eventType.equals(PHE.EVENTS.MouseDoubleClick)) {
			MouseAdapter mouseAdapter = new MouseAdapter() {
				public void mouseClicked(MouseEvent e) {
					// Each click of a double click produces its own mouseClicked call, so
					// single-click listeners also receive the first click of the pair.
					if (e.getButton() == MouseEvent.BUTTON1 && (e.getClickCount() == 2) ) {
						if(PheJTable.this.table.isEnabled()){
							Event event = constructMouseRelatedEvent(mObject,e);
							event.type = PHE.EVENTS.MouseDoubleClick;
							mListener.handleEvent(event);
						}
					}
				}
			};
			table.addMouseListener(mouseAdapter);
			swingListener=mouseAdapter;
		}
		else if (eventType.equals(PHE.EVENTS.CellClick)) {
			MouseAdapter mouseListener=new MouseAdapter(){
				
				@Override
				public void mouseClicked(MouseEvent e) {
					if(e.getButton()==MouseEvent.BUTTON1&&PheJTable.this.table.isEnabled()){
						Event event=constructMouseRelatedEvent(mObject,e);
						EditorType type = model.getEditorType(PheJTable.this.table.getSelectedColumn());
						// Button and check columns are left to their own column listeners;
						// CellClick listeners are not called for them.
						if (EditorType.BUTTON == type || EditorType.CHECK == type) {
							e.consume();
						}else{
							event.type=PHE.EVENTS.CellClick;
							mListener.handleEvent(event);
						}
					}
				}
				
			};
			table.addMouseListener(mouseListener);
			swingListener=mouseListener;
		}
		else if (eventType.equals(PHE.EVENTS.MouseRightClick)) {
			MouseAdapter mouseListener=new MouseAdapter(){

				@Override
				public void mouseClicked(MouseEvent e) {
					if(e.getButton()==MouseEvent.BUTTON3&&PheJTable.this.table.isEnabled()){
						Event event=constructMouseRelatedEvent(mObject,e);
						// The row is derived from the click height, which assumes equal row
						// heights: y 95 with rows 20 high gives row 4. getColumnIndexAtX gives -1
						// beyond the last column.
						event.index=event.y/PheJTable.this.table.getRowHeight();
						TableColumnModel colModel = PheJTable.this.table.getColumnModel();
						int column = colModel.getColumnIndexAtX(event.x);
						// The table's own mouse handling does not select on right clicks, so the
						// clicked cell is selected here before the listener runs.
						PheJTable.this.table.changeSelection(event.index,column,false,false);
						event.type=PHE.EVENTS.MouseRightClick;
						mListener.handleEvent(event);
					}
				}
				
			};
			table.addMouseListener(mouseListener);
			swingListener=mouseListener;
		}
		else if(eventType.equals(PHE.EVENTS.Selection)){

			// The selection model can report several changes for one click; events that leave the
			// same selected row are dropped, so the listener sees each row once.
			final ListSelectionListener selectionListener=new ListSelectionListener(){
				private int preSelectedRow=-1;
				@Override
				public void valueChanged(ListSelectionEvent e) {
					//避免同一行应用鼠标重复点击，造成大量无意义的响应
					int selectedRow=PheJTable.this.table.getSelectedRow();
					if(preSelectedRow==selectedRow){
						preSelectedRow=selectedRow;
						return;
					}
					
					preSelectedRow=selectedRow;
					Event event=new Event();
					event.source=mObject;
					event.index=selectedRow;
					try {
						mListener.handleEvent(event);
					} finally{
						// Re-read after the handler returns, so a row that the handler itself
						// selected counts as already reported and does not trigger a second call.
						preSelectedRow=PheJTable.this.table.getSelectedRow();
					}
				}
				
			};
			table.getSelectionModel().addListSelectionListener(selectionListener);
			swingListener=selectionListener;
		}else if(eventType.equals(PHE.EVENTS.Modify)){
			model.addModifyListener(mListener);
			
			// 添加虚拟监听器
			swingListener = new Object();
		}
		return swingListener;
	}

	/**
	 * The index is the selected row of the shown page, not the absolute row that getSelectedRow
	 * returns; the source is always this table because the mouse listeners are only added to it.
	 */
	private Event constructMouseRelatedEvent(MObject mObject, MouseEvent e) {
		Event event=new Event();
		event.source=mObject;
		event.button=e.getButton();
		event.x=e.getX();
		event.y=e.getY();
		CustomTable ctable=(CustomTable)e.getSource();
		event.index=ctable.getSelectedRow();
		return event;
	}

	public void removeListener(MObject mObject, Object swingObject, Object eventType,
			Listener mListener) {
		// The Swing listener is taken from the listener object rather than from swingObject;
		// Modify and any other types fall through without detaching anything.
		Object swingListener=mListener.mNativeObject();
		if (eventType.equals(PHE.EVENTS.MouseDoubleClick)){
			MouseListener mouseListener=(MouseListener)swingListener;
			table.removeMouseListener(mouseListener);
		}else if(eventType.equals(PHE.EVENTS.CellClick)) {
			MouseListener mouseListener=(MouseListener)swingListener;
			table.removeMouseListener(mouseListener);
		}else if(eventType.equals(PHE.EVENTS.MouseRightClick)) {
			MouseListener mouseListener=(MouseListener)swingListener;
			table.removeMouseListener(mouseListener);
		}else if(eventType.equals(PHE.EVENTS.Selection)){
			ListSelectionListener selectionListener=(ListSelectionListener)swingListener;
			table.getSelectionModel().removeListSelectionListener(
					selectionListener);
		}else{
			swingListener=null;
		}
		
	}

	public void setSortable(Boolean sortable) {
		this.sortable=sortable;
		this.table.setSortable(sortable);
	}

	/**
	 * A per-column request has no effect while the whole table is not sortable.
	 */
	public void setColumnSortable(int columnIndex, Boolean sortable) {
		if (this.sortable) {

			this.table.setColumnSortable(columnIndex, sortable);
		}
	}

	/**
	 * Both the model's non-editable set and the header's enabled look are updated, so the two
	 * agree for that column.
	 */
	public void setColumnEditable(int columnIndex, Boolean editable) {
		if (!editable) {
			this.model.addUnEditableColumn(columnIndex);
		}else{
			this.model.removeUnEditableColumn(columnIndex);
		}
		this.table.setColumnHeaderEnabled(columnIndex, editable);
	}

	public void setCheckRowBackground(Color color) {
		this.model.setCheckRowBackground(color);
	}

	public ColumnMetadata getColumnMetadata(int columnIndex) {
		return model.getColumnMetadataList().get(columnIndex);
	}
	public List<ColumnMetadata> getColumnMetadatas() {
		return model.getColumnMetadataList();
	}

	public void updateColumnMetadata(ColumnMetadata columnMetadata) {
		// The metadata is looked up with equals; one that is not in the list leaves everything
		// unchanged.
		int columnIndex=model.getColumnMetadataList().indexOf(columnMetadata);
		if(columnIndex==-1){
			return;
		}
		//可编辑性
		model.getColumnMetadataList().set(columnIndex, columnMetadata);
		if(columnMetadata.editable){
			model.removeUnEditableColumn(columnIndex);
		}else{
			model.addUnEditableColumn(columnIndex);
		}
		//可显示性
		table.setColumnVisible(columnIndex, columnMetadata.visible);
		//设置标题
		if(columnMetadata.text!=null){
			this.table.setColumnTitle(columnIndex, columnMetadata.text);
		}
		//设置编辑最大长度
		if(columnMetadata.editorLimit>0){
			TableColumnModel tcm=table.getColumnModel();
			TableColumn tc=tcm.getColumn(columnIndex);
			TableCellEditor tableCellEditor=tc.getCellEditor();
			// A positive editor limit is applied only when the column uses the text cell editor;
			// other editors ignore it.
			if(tableCellEditor instanceof CustomTable.TextTableCellEditor){
				((CustomTable.TextTableCellEditor)tableCellEditor).setMaximumLength(columnMetadata.editorLimit);
			}
		}
	}

	/**
	 * Rebuilds the renderer and editor for the column, then fires a full data change so every cell
	 * is drawn with them.
	 */
	public void updateColumnMetadata(int columnIndex) {
		this.table.redefineColumnRendererAndEditor(columnIndex);
		this.model.fireTableDataChanged();
	}

	/**
	 * 获取单元显示内容
	 * @param row
	 * @param column
	 * @return
	 */
	public String getCellDisplayContent(int row, int column) {
		// Only the page offset is subtracted; the resulting row and the column go to the table as
		// they are.
		return this.table.getCellDisplayContent(row-model.getCurrentPageIndex()*model.getRowPerPage(), column);
	}

	/**
	 * Inverse of the accessors' offset: view row 5 on page index 2 with 20 rows per page gives 45;
	 * no selection stays -1.
	 */
	public int getSelectedRow() {
		int viewRow = table.getSelectedRow();
		if (viewRow == -1) {
			return -1;
		}
		// Without paging the offset is 0, so the view row is returned unchanged; no sorter
		// conversion is made.
		return model.getCurrentPageIndex()
				* model.getRowPerPage() + viewRow;
	}

	public int[] getSelectedRows() {
		int[] selectedRows = table.getSelectedRows();
		for (int i = 0; i < selectedRows.length; i++) {
			selectedRows[i] = model.getCurrentPageIndex()
					* model.getRowPerPage() + selectedRows[i];
		}
		return selectedRows;

	}
	
	/**
	 * Focus is sent to the inner table because the Enter, Tab, Up and Down bindings are registered
	 * for WHEN_FOCUSED on the table, not on this panel.
	 */
	public void requestFocus(){
		this.table.requestFocus();
	}
	
	public boolean requestFocusInWindow() {
		return this.table.requestFocusInWindow();
	}

	@Override
	public void bindMControl(MObject mControl) {
		// The object stored here becomes the event source in the constructor's built-in
		// button-column click handling.
		this.mControl=mControl;
		
	}

	@Override
	public MObject mControl() {
		return this.mControl;
	}
	
	/**
	 * 转到下一页
	 */
	public void nextPage(){
		TableModel model = this.table.getModel();
		if (model != null && model instanceof CustomTableModel) {
			CustomTableModel ce = (CustomTableModel) model;
			ce.nextPage();
			// Like the next-page button: a new page with no selected row gets row 0 selected,
			// which the Up and Down actions rely on.
			if (this.table.getSelectedRow() == -1) {
				this.table.changeSelection(0, -1, false,
						false);
			}
			this.refreshPageInfo();
		}
	}
	
	/**
	 * 转到前一页
	 */
	public void prePage(){
		TableModel model = this.table.getModel();
		if (model != null && model instanceof CustomTableModel) {
			CustomTableModel ce = (CustomTableModel) model;
			ce.previousPage();
			this.refreshPageInfo();
		}
	}
	
	/**
	 * 转到首页
	 */
	public void firstPage(){
		TableModel model = this.table.getModel();
		if (model != null && model instanceof CustomTableModel) {
			CustomTableModel ce = (CustomTableModel) model;
			ce.firstPage();
			this.refreshPageInfo();
		}
	}
	
	/**
	 * 转到尾页
	 */
	public void lastPage(){
		TableModel model = this.table.getModel();
		if (model != null && model instanceof CustomTableModel) {
			CustomTableModel ce = (CustomTableModel) model;
			ce.lastPage();
			this.refreshPageInfo();
		}
	}
	
	/**
	 * 转到指定页
	 * @param page
	 */
	public void selectPage(int page){
		// The page index goes straight to the model; with no row selected afterwards, row 0 is
		// selected and the page label refreshed.
		this.model.setPage(page);
		if (this.table.getSelectedRow() == -1) {
			this.table.changeSelection(0, -1, false,
					false);
		}
		this.refreshPageInfo();
	}
	
	public boolean isPagingAreaVisible() {
		return isPagingAreaVisible;
	}

	public void setPagingAreaVisible(boolean isPagingAreaVisible) {
		this.isPagingAreaVisible = isPagingAreaVisible;
		// Uses the same rule as setRowPerPage, so changing either setting keeps the bar's
		// visibility consistent.
		if(isPagingAreaVisible&&model.getRowPerPage()>0){
			bottom.setVisible(true);
		}else{
			bottom.setVisible(false);
		}
	}
}
