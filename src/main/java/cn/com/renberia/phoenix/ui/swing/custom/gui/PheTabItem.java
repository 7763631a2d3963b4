/*
 * Builds a tab from a text label in the centre and a close label on the east side, with the tab
 * itself painting a state-dependent background image behind them. Presses on the body fire
 * selection listeners and clicks on the close label fire close listeners. Both kinds get an
 * ActionEvent whose command is the tab id. The selected flag, set from outside, chooses the font,
 * colour and background, and updateLook pushes font and colour to the child labels.
 */
package cn.com.renberia.phoenix.ui.swing.custom.gui;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JComponent;
import javax.swing.JLabel;

/**
 * 选项卡：图标与标题（可为HTML）、按状态绘制的背景图、可选的关闭按钮。
 * 点击选项卡发出选中事件，点击关闭按钮发出关闭事件，事件源均为选项卡本身。
 */
public class PheTabItem extends JComponent {
	private static final long serialVersionUID = 1L;

	private String id;
	private String title;
	private boolean selected;
	/**
	 * closeLabel has no text or icon until setCloseImage runs, so by default it takes no width
	 * even though closing is allowed.
	 */
	private boolean closable = true;
	private boolean hover;
	private Icon bgImage, hoverBgImage, selectedBgImage, disabledBgImage, closeImage, closeHoverImage;
	private Font normalFont, selectedFont;
	private Color normalForeground, selectedForeground;
	private JLabel label = new JLabel();
	private JLabel closeLabel = new JLabel();
	private List<ActionListener> selectionListeners = new ArrayList<ActionListener>();
	private List<ActionListener> closeListeners = new ArrayList<ActionListener>();

	public PheTabItem() {
		setLayout(new BorderLayout(4, 0));
		add(label, BorderLayout.CENTER);
		add(closeLabel, BorderLayout.EAST);
		// The margins are recorded so each single-side setter can keep the other three.
		setMargins(0, 0, 0, 0);
		addMouseListener(new MouseAdapter() {
			public void mouseEntered(MouseEvent e) {
				hover = true;
				repaint();
			}

			public void mouseExited(MouseEvent e) {
				hover = false;
				repaint();
			}

			// Selection fires on press of the left button only. Presses on the text label reach
			// here because it has no mouse listeners, while presses on the close label go only to
			// its own listener.
			public void mousePressed(MouseEvent e) {
				if (e.getButton() == MouseEvent.BUTTON1 && isEnabled()) {
					fire(selectionListeners);
				}
			}
		});
		closeLabel.addMouseListener(new MouseAdapter() {
			public void mouseEntered(MouseEvent e) {
				if (closeHoverImage != null) {
					closeLabel.setIcon(closeHoverImage);
				}
			}

			public void mouseExited(MouseEvent e) {
				// Always restores closeImage, which may be null; any × fallback text is left in
				// place.
				closeLabel.setIcon(closeImage);
			}

			public void mouseClicked(MouseEvent e) {
				if (closable && isEnabled()) {
					fire(closeListeners);
				}
			}
		});
	}

	private void fire(List<ActionListener> listeners) {
		// The command is id, which may be null. Iterating a copy lets a listener add or remove
		// listeners, for example while removing the tab, without breaking the loop.
		ActionEvent event = new ActionEvent(this, ActionEvent.ACTION_PERFORMED, id);
		for (ActionListener listener : new ArrayList<ActionListener>(listeners)) {
			listener.actionPerformed(event);
		}
	}

	public void addSelectionListener(ActionListener listener) {
		selectionListeners.add(listener);
	}

	public void addCloseListener(ActionListener listener) {
		closeListeners.add(listener);
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getTitle() {
		return title;
	}

	/** 标题同时作为显示文本 */
	public void setTitle(String title) {
		this.title = title;
		setText(title);
	}

	public String getText() {
		return label.getText();
	}

	public void setText(String text) {
		label.setText(text);
		// Revalidation is needed because the text, which may be HTML, changes the preferred size.
		revalidate();
		repaint();
	}

	public boolean isSelected() {
		return selected;
	}

	public void setSelected(boolean selected) {
		// Only changes the look; no listeners are fired.
		this.selected = selected;
		updateLook();
	}

	public boolean isClosable() {
		return closable;
	}

	public void setClosable(boolean closable) {
		this.closable = closable;
		// Hiding the label removes the close target, and the closable check also blocks close
		// events.
		closeLabel.setVisible(closable);
		revalidate();
	}

	public void setImage(Icon image) {
		label.setIcon(image);
	}

	public void setBgImage(Icon bgImage) {
		this.bgImage = bgImage;
	}

	public void setHoverBgImage(Icon hoverBgImage) {
		this.hoverBgImage = hoverBgImage;
	}

	public void setSelectedBgImage(Icon selectedBgImage) {
		this.selectedBgImage = selectedBgImage;
	}

	public void setDisabledBgImage(Icon disabledBgImage) {
		this.disabledBgImage = disabledBgImage;
	}

	public void setCloseImage(Icon closeImage) {
		this.closeImage = closeImage;
		closeLabel.setIcon(closeImage);
		// Without an image, the label falls back to a × character so there is still something to
		// click.
		closeLabel.setText(closeImage == null ? "×" : null);
	}

	public void setCloseHoverImage(Icon closeHoverImage) {
		this.closeHoverImage = closeHoverImage;
	}

	public void setFont(Font font) {
		// Stores the normal font; updateLook applies the effective one through super.setFont.
		normalFont = font;
		updateLook();
	}

	public void setSelectedFont(Font selectedFont) {
		this.selectedFont = selectedFont;
		updateLook();
	}

	public void setForeground(Color foreground) {
		normalForeground = foreground;
		updateLook();
	}

	public void setSelectedForeground(Color selectedForeground) {
		this.selectedForeground = selectedForeground;
		updateLook();
	}

	private void updateLook() {
		// label is null only when this runs from a superclass constructor, before field
		// initialisers.
		if (label == null) {
			return;
		}
		// Selected-state values are used only when set. A null font or colour makes the components
		// inherit from their parent.
		Font font = (selected && selectedFont != null) ? selectedFont : normalFont;
		Color color = (selected && selectedForeground != null) ? selectedForeground : normalForeground;
		super.setFont(font);
		super.setForeground(color);
		label.setFont(font);
		label.setForeground(color);
		closeLabel.setForeground(color);
		revalidate();
		repaint();
	}

	private int top, left, bottom, right;

	private void setMargins(int top, int left, int bottom, int right) {
		this.top = top;
		this.left = left;
		this.bottom = bottom;
		this.right = right;
		setBorder(BorderFactory.createEmptyBorder(top, left, bottom, right));
	}

	/**
	 * The argument must not be null, since unboxing a null Integer throws.
	 */
	public void setLeftMargin(Integer leftMargin) {
		setMargins(top, leftMargin, bottom, right);
	}

	public void setRightMargin(Integer rightMargin) {
		setMargins(top, left, bottom, rightMargin);
	}

	public void setTopMargin(Integer topMargin) {
		setMargins(topMargin, left, bottom, right);
	}

	public void setBottomMargin(Integer bottomMargin) {
		setMargins(top, left, bottomMargin, right);
	}

	public Dimension getPreferredSize() {
		Dimension size = super.getPreferredSize();
		// Height is raised to the background image's height, using bgImage or else
		// selectedBgImage, so a 24-pixel image keeps a tab whose text needs 18 pixels at 24. Width
		// is left to the layout.
		Icon bg = bgImage != null ? bgImage : selectedBgImage;
		if (bg != null) {
			size.height = Math.max(size.height, bg.getIconHeight());
		}
		return size;
	}

	protected void paintComponent(Graphics g) {
		// Priority is disabled, then selected, then hover, then the plain image. ImageIcons are
		// stretched to the tab size, while other Icons paint at natural size from the top-left.
		// The child labels paint over this afterwards.
		Icon bg = bgImage;
		if (!isEnabled() && disabledBgImage != null) {
			bg = disabledBgImage;
		} else if (selected && selectedBgImage != null) {
			bg = selectedBgImage;
		} else if (hover && hoverBgImage != null) {
			bg = hoverBgImage;
		}
		if (bg instanceof ImageIcon) {
			g.drawImage(((ImageIcon) bg).getImage(), 0, 0, getWidth(), getHeight(), this);
		} else if (bg != null) {
			bg.paintIcon(this, g, 0, 0);
		}
	}
}
