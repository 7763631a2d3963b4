/*
 * Offers twelve fixed colours as swatches. The renderer paints each entry as a blank cell filled
 * with its colour, and an item listener turns each new selection into an action command and a
 * property change.
 */
package cn.com.renberia.phoenix.ui.swing.custom.gui.richtext;

import java.awt.Color;
import java.awt.Component;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import javax.swing.BorderFactory;
import javax.swing.DefaultListCellRenderer;
import javax.swing.JComboBox;
import javax.swing.JList;

/**
 * 颜色选择下拉框：列出常用颜色的色块。选中颜色后先以 "selectedColor" 发出属性变化，
 * 动作命令为该颜色的 RGB 十进制值（Color.decode 可解析）。
 */
public class ColorPickerCombobox extends JComboBox<Color> {
	private static final long serialVersionUID = 1L;

	private static final Color[] COLORS = { Color.BLACK, Color.DARK_GRAY, Color.GRAY, Color.WHITE, Color.RED,
			Color.ORANGE, Color.YELLOW, Color.GREEN, Color.CYAN, Color.BLUE, Color.MAGENTA, Color.PINK };

	public ColorPickerCombobox() {
		super(COLORS);
		setRenderer(new DefaultListCellRenderer() {
			private static final long serialVersionUID = 1L;

			@Override
			public Component getListCellRendererComponent(JList<?> list, Object value, int index,
					boolean isSelected, boolean cellHasFocus) {
				// The blank text only gives the cell its size. The colour is shown as background,
				// and the 2-pixel border takes the selection colour on the highlighted entry.
				super.getListCellRendererComponent(list, "      ", index, isSelected, cellHasFocus);
				setOpaque(true);
				setBackground((Color) value);
				setBorder(BorderFactory.createLineBorder(isSelected ? list.getSelectionBackground() : list.getBackground(), 2));
				return this;
			}
		});
		addItemListener(new ItemListener() {
			@Override
			public void itemStateChanged(ItemEvent e) {
				// Only SELECTED events act, so the paired DESELECTED event for the previous colour
				// is ignored.
				if (e.getStateChange() == ItemEvent.SELECTED) {
					Color color = (Color) e.getItem();
					// getRGB includes alpha, so opaque colours give negative numbers: Color.RED
					// gives -65536. It is set before JComboBox fires its action event for the same
					// selection.
					setActionCommand(String.valueOf(color.getRGB()));
					// With a null old value, the change fires on every selection.
					firePropertyChange("selectedColor", null, color);
				}
			}
		});
	}

	public Color getSelectedColor() {
		return (Color) getSelectedItem();
	}
}
