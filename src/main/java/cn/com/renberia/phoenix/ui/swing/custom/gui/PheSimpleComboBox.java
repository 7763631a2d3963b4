/*
 * Wraps a JComboBox (the inherited inputEditor) as a string input control with its own editor text
 * field, rounded painting and borders that change with mouse and focus state. The constructor
 * installs PheSimpleComboEditor, takes its text field, makes the combo editable, picks up the
 * arrow button when the UI is a PheComboBoxUI, and then attaches the border listeners. One mouse
 * adapter and one focus adapter are shared by the combo, the arrow button and the text field, so
 * all three drive a single border. Value setters read the old selection, apply the new one, then
 * pass both to notifyValueChanged. The isEditable flag, not the Swing editable state, decides
 * whether the popup may open.
 */
package cn.com.renberia.phoenix.ui.swing.custom.gui;

import cn.com.renberia.phoenix.ui.core.MObject;
import cn.com.renberia.phoenix.ui.swing.custom.base.IControl;
import cn.com.renberia.phoenix.ui.swing.custom.base.IPart;
import cn.com.renberia.phoenix.ui.swing.custom.border.PheLineBorder;
import cn.com.renberia.phoenix.ui.swing.custom.gui.part.PartComboBox;
import cn.com.renberia.phoenix.ui.swing.custom.input.PropertyChangeEvent;
import cn.com.renberia.phoenix.ui.swing.util.PheUIUtil;

import java.awt.AWTException;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Insets;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.Robot;
import java.awt.Shape;
import java.awt.event.ActionListener;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.geom.Area;
import java.awt.geom.RoundRectangle2D;
import java.awt.image.BufferedImage;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JTextField;
import javax.swing.ListCellRenderer;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.border.Border;
import javax.swing.plaf.ComboBoxUI;
import javax.swing.plaf.basic.BasicComboBoxEditor;
import javax.swing.text.JTextComponent;

import org.eclipse.swt.internal.win32.OS;

public class PheSimpleComboBox extends AbstractInputEditor<JComboBox> implements IControl
{
	private static final long serialVersionUID= 8673730962742097618L;
	/**
	 * 控制器.
	 */
	protected MObject mControl;
	/**
	 * ComboBox的编辑模式，控制ComboBox是否可编辑,默认为可编辑
	 */
	protected boolean isEditable= true;

	/**
	 * 对应的虚拟编辑框
	 */
	protected PheSimpleComboTextField comboTextField;
	/**
	 * 对应的箭头按钮
	 */
	protected JButton arrowButton;

	/**
	 * 构造函数
	 */
	public PheSimpleComboBox()
	{
		// The editor must be installed first, because the next line casts its editor component to
		// PheSimpleComboTextField and would fail with any other editor.
		inputEditor.setEditor(new PheSimpleComboEditor());
		comboTextField= (PheSimpleComboTextField) inputEditor.getEditor().getEditorComponent();
		
		 //下箭头和空格箭头会显示下拉列表
        addKeyListener(new KeyAdapter() {
            // Space or Down on the wrapper asks for the popup, but the inner combo's
            // setPopupVisible still keeps it closed while isEditable is false.
            public void keyPressed(KeyEvent e){
               int keyCode=e.getKeyCode();
               if(keyCode==KeyEvent.VK_SPACE||keyCode==KeyEvent.VK_DOWN){
            	   inputEditor.setPopupVisible(true);
               }
            }
        });
		
		// The Swing combo is made editable so the text field is shown; read-only mode is handled
		// by setEditable through the text field, the arrow button and the isEditable flag.
		inputEditor.setEditable(true);
		// Under any other UI arrowButton stays null, which is why the listeners and setEditable
		// check it before use.
		if(inputEditor.getUI() instanceof PheComboBoxUI)
		{
			arrowButton= ((PheComboBoxUI) inputEditor.getUI()).getArrowButton();
		}
		registerComboStyle();
	}

    /**
     * The inherited style hook does nothing here; styling is done by registerComboStyle, whose
     * listeners need comboTextField and arrowButton, both of which are set only late in the
     * constructor.
     */
    @Override
    protected void registerStyle() {}
	
    protected void registerComboStyle()
	{
		// Light gray for normal, orange for hover and blue for focus, each 1 px wide and rounded
		// by the inherited arc.
		border= new PheLineBorder(new Color(192, 192, 192), 1, arc);

		hoverBorder= new PheLineBorder(new Color(255, 181, 102), 1, arc);

		focusedBorder= new PheLineBorder(new Color(102, 181, 255), 1, arc);

		final JComponent comp= inputEditor;

		// A disabled combo keeps whatever border it already has.
		if (comp.isEnabled())
		{
			updateBorder(border, comp);
		}

		MouseAdapter mouseAdapter= new MouseAdapter()
		{
			@Override
			public void mousePressed(MouseEvent e)
			{
				if (comp.isEnabled())
				{
					updateBorder(focusedBorder, comp);
				}
			}

			@Override
			public void mouseEntered(MouseEvent e)
			{
				//如果输入框获取焦点，不更新边框
				if (!comp.isFocusOwner() && comp.isEnabled())
				{
					updateBorder(hoverBorder, comp);
				}
			}

			@Override
			public void mouseExited(MouseEvent e)
			{
				//如果输入框获取焦点，或者三角获取焦点，保持边框为聚焦边框
				if (!comp.isFocusOwner() && (arrowButton == null || !arrowButton.isFocusOwner()) && !comboTextField.isFocusOwner())
				{
					updateBorder(border, comp);
				}
			}
		};

		inputEditor.addMouseListener(mouseAdapter);

		// Shared by the arrow button and the text field: moving focus between them fires focusLost
		// and then focusGained, so the border returns to the focused one.
		FocusAdapter focusAdapter= new FocusAdapter()
		{
			@Override
			public void focusGained(FocusEvent e)
			{
				if (comp.isEnabled())
				{
					// 将 SelectStart 和 SelectEnd 都设置到 0，效果是：光标到字符串开始位置，并取消全选
					comboTextField.setSelectionStart(0);
					comboTextField.setSelectionEnd(0);

					updateBorder(focusedBorder, comp);
					// 键盘布局高位不为0时，模拟 Ctrl + Space 切换输入法
					int layout= OS.GetKeyboardLayout(0);
					if ((layout & 0xE0000000) != 0)
					{
						Robot rb= null;
						try
						{
							rb= new Robot();
						}
						catch (AWTException e1)
						{
							e1.printStackTrace();
						}
						// Control goes down before Space and comes up first, so the system sees
						// one Ctrl+Space chord.
						rb.keyPress(KeyEvent.VK_CONTROL);
						rb.keyPress(KeyEvent.VK_SPACE);
						rb.keyRelease(KeyEvent.VK_CONTROL);
						rb.keyRelease(KeyEvent.VK_SPACE);
					}
				}
			}

			@Override
			public void focusLost(FocusEvent focusEvent)
			{
				// Unlike the other handlers, the border is reset even when the combo is disabled.
				updateBorder(border, comp);

				// A new event is built for each listener, each carrying getValue() at that moment:
				// the selected item, or the typed text when nothing is selected.
				for (int i= 0; i < propertyChangeListeners.size(); i++)
				{
					PropertyChangeEvent event= new PropertyChangeEvent();
					event.component= PheSimpleComboBox.this;
					event.value= getValue();
					propertyChangeListeners.get(i).onChange(event);
				}
				if (lenErrorToolTip != null)
					PheBubbleToolTip.close(lenErrorToolTip);
			}
		};

		if (arrowButton != null)
		{
			arrowButton.addFocusListener(focusAdapter);
			arrowButton.addMouseListener(mouseAdapter);
		}
		comboTextField.addFocusListener(focusAdapter);
		comboTextField.addMouseListener(mouseAdapter);

	}
	
	@Override
	protected JComboBox createInputEditor()
	{
		// The superclass creates inputEditor through this hook; returning the inner subclass is
		// what brings in popup gating, rounded painting and the selection resets.
		return new PheCustomSimpleCombo();
	}

	@Override
	public String getValue()
	{
		return getSelectedItem();
	}

	@Override
	public void setValue(String value)
	{
		// The old value is read before the change so that notifyValueChanged gets both; a null old
		// value means nothing was selected.
		String oldValue= (String) inputEditor.getSelectedItem();
		inputEditor.setSelectedItem(value);
		notifyValueChanged(oldValue, value);
	}

	@Override
	public void setEditable(boolean editable)
	{
		this.isEditable= editable;
		// The text field stops accepting typing and the arrow is disabled, while the popup stays
		// closed because PheCustomSimpleCombo.setPopupVisible reads isEditable.
		comboTextField.setEditable(editable);
		if (arrowButton != null)
			arrowButton.setEnabled(editable);
	}

	@Override
	public boolean isEditable()
	{
		return this.isEditable;
	}

	public boolean isPopupVisible()
	{
		if (inputEditor != null)
		{
			return inputEditor.isPopupVisible();
		}
		return false;
	}

	public void setPopupVisible(boolean isPopupVisible)
	{
		if (inputEditor != null)
		{
			inputEditor.setPopupVisible(isPopupVisible);
		}
	}

	/**
	 * 获取所有元素值
	 * @return
	 */
	public String[] getItems()
	{
		int count= inputEditor.getItemCount();
		// The array is sized to the item count at call time, and each item is cast to String.
		String[] items= new String[count];
		for (int i= 0; i < count; i++)
		{
			items[i]= (String) inputEditor.getItemAt(i);
		}
		return items;
	}

	public void setSelectedItem(String item)
	{
		String oldItem= (String) inputEditor.getSelectedItem();
		inputEditor.setSelectedItem(item);
		notifyValueChanged(oldItem, item);
	}

	/**
	 * 设置选中的元素位置
	 * @param index
	 */
	public void setSelectedIndex(int index)
	{
		String oldValue= (String) this.inputEditor.getSelectedItem();
		this.inputEditor.setSelectedIndex(index);
		// The new value is read back from the combo, so index -1 clears the selection and reports
		// null as the new value.
		String value= (String) this.inputEditor.getSelectedItem();
		notifyValueChanged(oldValue, value);
	}

	/**
	 * 获取选中的元素位置
	 * @return
	 */
	public int getSelectedIndex()
	{
		return inputEditor.getSelectedIndex();
	}

	/**
	 * 获取选中的元素值，如果没有选中，则返回输入框中的文本
	 * @return
	 */
	public String getSelectedItem()
	{
		// When nothing is selected, the text in the editor is returned, so typed text that matches
		// no list item still counts as the value.
		String selectedItem= (String) inputEditor.getSelectedItem();
		if (selectedItem == null)
		{
			// 如果下拉列表中没选中元素，但是用户输入了值，也会返回值
			selectedItem= ((JTextComponent) inputEditor.getEditor().getEditorComponent()).getText();
		}
		return selectedItem;
	}

	/**
	 * 获取元素个数
	 * @return
	 */
	public int getItemCount()
	{
		return inputEditor.getItemCount();
	}

	/**
	 * 添加一个元素
	 * @param item
	 */
	public void addItem(String item)
	{
		inputEditor.addItem(item);
	}

	/**
	 * 删除一个元素
	 * @param item
	 */
	public void removeItem(String item)
	{
		inputEditor.removeItem(item);
	}

	/**
	 * 删除所有元素
	 */
	public void removeAllItems()
	{
		inputEditor.removeAllItems();
	}

	/**
	 * 添加选中事件监听器
	 * @param actionListener
	 */
	public void addSelectionListener(ActionListener actionListener)
	{
		// Selection listeners are ActionListeners on the inner combo, which JComboBox fires on
		// selection changes and on editor actions.
		inputEditor.addActionListener(actionListener);
	}

	/**
	 * 去掉选中事件监听器
	 * @param actionListener
	 */
	public void removeSelectionListener(ActionListener actionListener)
	{
		inputEditor.removeActionListener(actionListener);
	}

	/**
	 * 自定义输入框，添加样式
	 */
	public class PheSimpleComboEditor extends BasicComboBoxEditor
	{
		
		public JComboBox combo;
		/**
		 * 自定义输入框，添加样式.
		 */
		@Override
		protected JTextField createEditorComponent()
		{
			// A 9-column field with no border of its own, so the combo's line border is the only
			// outline.
			final JTextField editor= new PheSimpleComboTextField("", 9);
			editor.setBorder(null);
			return editor;
		}
		
	}

	public class PheSimpleComboTextField extends JTextField implements IPart
	{
		private static final long serialVersionUID= -105204806131265113L;

		public PheSimpleComboTextField(String value,int n) 
        {
            super(value,n);
          
        }
		@Override
		public void setText(String s) 
        {
            // Setting the same text again returns early, so no document events fire and the caret
            // is left where it was.
            if (getText().equals(s)) {
                return;
            }
            super.setText(s);
        }

        @Override
        public void setBorder(Border b) 
        {
            // Rejects the BasicComboBoxEditor.UIResource border that a look-and-feel installs, so
            // the field stays borderless across UI updates while explicit borders still apply.
            if (!(b instanceof javax.swing.plaf.basic.BasicComboBoxEditor.UIResource))
			{
				super.setBorder(b);
			}
        }		
        public JComboBox getCombo()
    	{
    		return inputEditor;
    	}
	}	
	
	/**
	 * 自定义下拉框
	 */
	public class PheCustomSimpleCombo extends PartComboBox
	{
		private static final long serialVersionUID= -893366353369396193L;

		/**
		 * 设置UI
		 */
		@Override
		public void setUI(ComboBoxUI ui)
		{
			super.setUI(ui);
		}

		/**
		 * 更新UI.
		 */
		@Override
		public void updateUI()
		{
			// The UI is fetched again from UIManager, and the renderer is refreshed too when it is
			// a Component, so the drop-down list follows look-and-feel changes.
			setUI((ComboBoxUI) UIManager.getUI(this));
			
			ListCellRenderer renderer= getRenderer();
			if (renderer instanceof Component)
			{
				SwingUtilities.updateComponentTreeUI((Component) renderer);
			}
		}
		/**
		 * 绘制
		 */
		@Override
		public void paint(Graphics g)
		{
			// With a positive arc, the parent's background under the clip is copied in first so
			// the corners cut off by the rounding show the parent, then the combo is painted
			// clipped to a round rectangle.
			if (arc > 0)
			{
				Graphics2D g2d= (Graphics2D) g;
				Shape oldClip= g2d.getClip();
				Component parent= PheSimpleComboBox.this.getParent(); // 获取父节点
				if (parent != null)
				{
					Rectangle parentRec= PheSimpleComboBox.this.getBounds();
					Rectangle rec= getBounds();
					Rectangle clip= oldClip.getBounds();
					// Translates the clip into parent coordinates by adding the wrapper's position
					// and the combo's position; e.g. wrapper at (10,20), combo at (0,0), clip at
					// (2,3) copies from (12,23).
					int x= parentRec.x + rec.x + clip.x, y= parentRec.y + rec.y + clip.y, width= clip.width, height= clip.height;
					BufferedImage bgImg= PheUIUtil.copyBackground(parent, x, y, width, height);
					g2d.drawImage(bgImg, clip.x, clip.y, this);
				}
				Dimension size= getSize();
				// The rounded area is rebuilt only when the size or the arc changes; otherwise the
				// cached clip is reused.
				if (!size.equals(lastSize) || arc != lastArc)
				{
					clip= new Area(new RoundRectangle2D.Double(0, 0, size.getWidth(), size.getHeight(), arc, arc));
					lastSize= size;
					lastArc= arc;
				}
				Area area= new Area(oldClip);
				// Intersecting with the incoming clip limits painting to both the region Swing
				// asked for and the rounded shape.
				area.intersect(clip);
				g2d.setClip(area); // 更改裁剪
				g2d.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
				super.paint(g2d); // 其中包括裁剪的代码
				// Restoring the clip keeps the rounded shape from limiting later painting on the
				// same Graphics.
				g2d.setClip(oldClip);// 设回原来的裁剪
			}
			else
			{
				super.paint(g);
			}
		}

		@Override
		public Insets getInsets()
		{
			Insets insets= super.getInsets();
			// Each inset grows by arc/4 rounded up: arc 10 gives 2.5, so 3; arc 8 gives 2; arc 0
			// leaves the insets unchanged.
			double doubleMargin= arc / 4.0;
			int offset= (int) (doubleMargin);
			if (doubleMargin > offset)
				offset++;
			int top= insets.top + offset;
			int left= insets.left + offset;
			int bottom= insets.bottom + offset;
			int right= insets.right + offset;
			if (arc > 0)
				System.out.println("offset=" + offset);
			return new Insets(top, left, bottom, right);
		}

		/**
		 * Cache for paint: the arc and size the current clip area was built for.
		 */
		private int lastArc;

		private Dimension lastSize;

		private Area clip;

		/**
		 * 设置下拉选择框是否显示
		 */
		@Override
		public void setPopupVisible(boolean visible)
		{
			if (PheSimpleComboBox.this.isEditable)
			{
				super.setPopupVisible(visible);
			}
			else
			{
				super.setPopupVisible(false);
			}
		}

		/**
		 * 设置选择
		 */
		@Override
		public void setSelectedItem(Object anObject)
		{
			super.setSelectedItem(anObject);
			// After every programmatic selection the caret goes to the start with nothing
			// highlighted, the same as on focus gain.
			comboTextField.setSelectionStart(0);
			comboTextField.setSelectionEnd(0);
		}

		/**
		 * 设置选择
		 */
		@Override
		public void setSelectedIndex(int anIndex)
		{
			super.setSelectedIndex(anIndex);
			comboTextField.setSelectionStart(0);
			comboTextField.setSelectionEnd(0);
		}
		/**
		 * 获取输入框.
		 */
		public JTextField getComboTextField()
		{
			return comboTextField;
		}		
		/**
		 * 判断是否获取焦点
		 */
		@Override
		public boolean isFocusOwner()
		{
			// The combo reports the text field's focus as its own, so the isFocusOwner checks on
			// comp in the border listeners follow the text field.
			return comboTextField.isFocusOwner();
		}

		/**
		 * 控制是否可以编辑.
		 */
		@Override
		public void setEditable(boolean aFlag)
		{
			super.setEditable(aFlag);
			// The UI is reinstalled after the change so that it rebuilds the editor and arrow for
			// the new mode.
			updateUI();
		}
	}

	@Override
	public void bindMControl(MObject mControl)
	{
		// Stores the controller that mControl() hands back.
		this.mControl= mControl;
	}

	@Override
	public MObject mControl()
	{
		return this.mControl;
	}
}
