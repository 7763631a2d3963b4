/*
 * Builds a rich-text editor panel: a formatting toolbar above a scrolling styled text pane, laid
 * out in one GridBag column. Toolbar controls carry StyledEditorKit actions that change character
 * or paragraph attributes of the text pane. Font name and size boxes copy their selected item into
 * their action command for the action to read, and the colour box calls its action directly with
 * the chosen RGB as the command. The document can be saved and restored as Java-serialized bytes,
 * optionally gzip-compressed, through getContent and setContent. Background, text and focus calls
 * are forwarded to the inner text pane.
 */
package cn.com.renberia.phoenix.ui.swing.custom.gui.richtext;

import cn.com.renberia.phoenix.ui.core.MObject;
import cn.com.renberia.phoenix.ui.swing.custom.base.ICombination;
import cn.com.renberia.phoenix.ui.swing.custom.base.IControl;
import cn.com.renberia.phoenix.ui.swing.custom.gui.part.PartTextPane;
import cn.com.renberia.phoenix.ui.swing.custom.gui.part.PartToolBar;
import cn.com.renberia.phoenix.ui.swing.util.PheUIUtil;

import java.awt.Color;
import java.awt.Font;
import java.awt.GraphicsEnvironment;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InvalidClassException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.ObjectStreamClass;
import java.util.Collections;
import java.util.Vector;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

import javax.swing.Action;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JEditorPane;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JToolBar;
import javax.swing.UIManager;
import javax.swing.border.Border;
import javax.swing.border.EmptyBorder;
import javax.swing.border.LineBorder;
import javax.swing.text.MutableAttributeSet;
import javax.swing.text.SimpleAttributeSet;
import javax.swing.text.StyleConstants;
import javax.swing.text.StyledDocument;
import javax.swing.text.StyledEditorKit;

/**
 * Toolbar and text pane are created once in the constructor and never replaced, so every later
 * method assumes both are non-null.
 */
public class PheRichText extends JPanel implements IControl, ICombination {
	private static final long serialVersionUID = 8868036964135889131L;
	/**
	 * Bound model object, stored by bindMControl and returned unchanged by mControl.
	 */
	private MObject mControl;

	private PartToolBar toolBar;
	private PartTextPane inputTextEditor;
	private JScrollPane scrollPane;

	/**
	 * Remembers the last value passed to setShowBorder; the constructor draws 1-pixel borders but
	 * leaves this false.
	 */
	private boolean isShowBorder;

	/**
	 * Inclusive bounds of the font size list: 100 - 8 + 1 = 93 entries, "8" through "100".
	 */
	private static final int MIN_FONTSIZE = 8;
	private static final int MAX_FONTSIZE = 100;

	public PheRichText() {
		this.setBorder(new EmptyBorder(0, 0, 0, 0));

		// Row 0 has weight 0 and row 1 has weight 1, so all extra height goes to the text area
		// while the toolbar keeps its preferred height; the Double.MIN_VALUE entries close the
		// column and row arrays.
		GridBagLayout gridBagLayout = new GridBagLayout();
		gridBagLayout.columnWidths = new int[] { 0, 0 };
		gridBagLayout.rowHeights = new int[] { 0, 0, 0 };
		gridBagLayout.columnWeights = new double[] { 1.0, Double.MIN_VALUE };
		gridBagLayout.rowWeights = new double[] { 0.0, 1.0, Double.MIN_VALUE };
		setLayout(gridBagLayout);

		// One border instance is shared by the toolbar and the scroll pane.
		Border border = new LineBorder(Color.LIGHT_GRAY, 1);

		// createToolBar and createInputEditor are overridable and run inside this constructor, so
		// an override runs before any subclass field initializers.
		toolBar = createToolBar();
		toolBar.setFloatable(false);
		toolBar.setBorder(border);
		GridBagConstraints gbc_toolBar = new GridBagConstraints();
		gbc_toolBar.fill = GridBagConstraints.BOTH;
		gbc_toolBar.anchor = GridBagConstraints.WEST;
		gbc_toolBar.insets = new Insets(0, 0, 0, 0);
		gbc_toolBar.gridx = 0;
		gbc_toolBar.gridy = 0;
		this.add(toolBar, gbc_toolBar);

		inputTextEditor = createInputEditor();
		scrollPane = new JScrollPane(inputTextEditor);
		scrollPane.setBorder(border);
		GridBagConstraints gbc_textPane = new GridBagConstraints();
		gbc_textPane.fill = GridBagConstraints.BOTH;
		gbc_textPane.gridx = 0;
		gbc_textPane.gridy = 1;
		this.add(scrollPane, gbc_textPane);

	}

	/**
	 * Builds a horizontal toolbar and fills it through createToolControls.
	 */
	protected PartToolBar createToolBar() {
		PartToolBar toolBar = new PartToolBar(JToolBar.HORIZONTAL);
		createToolControls(toolBar);
		return toolBar;
	}

	protected PartTextPane createInputEditor() {
		return new PartTextPane();
	}

	/**
	 * Adds, in order: font family box, font size box, colour label and picker, four alignment
	 * buttons, then bold, italic and underline buttons, with separators between groups.
	 */
	protected void createToolControls(JToolBar toolBar) {
		Action action = null;

		// The list is sized one larger than the font count, then sorted alphabetically so the box
		// is ordered regardless of the platform's order.
		String[] fonts = getSystemFontFamilyNames();
		final Vector<String> vcFontnames = new Vector<String>(fonts.length + 1);
		for (String fontname : fonts) {
			vcFontnames.add(fontname);
		}
		Collections.sort(vcFontnames);
		final JComboBox cbbFontNameSelection = new JComboBox(vcFontnames);
		// Every toolbar control has request-focus disabled so clicking it leaves focus in the text
		// pane; the StyledTextAction editor lookup falls back to the focused text component when
		// the event source is not one.
		cbbFontNameSelection.setRequestFocusEnabled(false);
		cbbFontNameSelection.setFont(new Font("宋体", Font.PLAIN, 12));
		// The second argument is the fallback family used when the action command is null.
		action = new SetFontNameAction("Fonto", "宋体");
		cbbFontNameSelection.setAction(action);
		cbbFontNameSelection.addItemListener(new ItemListener() {
			@Override
			public void itemStateChanged(ItemEvent e) {
				if (e.getStateChange() == ItemEvent.SELECTED) {
					// Stores the newly selected family name as the combo's action command, which
					// SetFontNameAction reads via getActionCommand.
					cbbFontNameSelection.setActionCommand(cbbFontNameSelection.getSelectedItem().toString());
				}
			}
		});
		toolBar.add(cbbFontNameSelection);

		// Fills entries as decimal strings, e.g. index 0 gives "8" and index 92 gives "100".
		String[] fontSize = new String[MAX_FONTSIZE - MIN_FONTSIZE + 1];
		for (int i = 0; i < fontSize.length; i++) {
			fontSize[i] = new StringBuilder(String.valueOf(i + MIN_FONTSIZE)).toString();
		}

		final JComboBox cbbFontSizeSelection = new JComboBox(fontSize);
		cbbFontSizeSelection.setRequestFocusEnabled(false);
		cbbFontSizeSelection.setFont(new Font("宋体", Font.PLAIN, 12));
		// 12 is the fallback size when the action command does not parse as an integer.
		action = new SetFontSizeAction("Font Size", 12);
		cbbFontSizeSelection.setAction(action);
		cbbFontSizeSelection.addItemListener(new ItemListener() {
			@Override
			public void itemStateChanged(ItemEvent e) {
				if (e.getStateChange() == ItemEvent.SELECTED) {
					cbbFontSizeSelection.setActionCommand(cbbFontSizeSelection.getSelectedItem().toString());
				}
			}
		});
		toolBar.add(cbbFontSizeSelection);

		toolBar.add(new JToolBar.Separator());
		JLabel lblColor = new JLabel("颜色：");
		lblColor.setFont(new Font("宋体", Font.PLAIN, 12));
		toolBar.add(lblColor);
		final ColorPickerCombobox cbbColorSelection = new ColorPickerCombobox();
		cbbColorSelection.setRequestFocusEnabled(false);
		cbbColorSelection.setFont(new Font("宋体", Font.PLAIN, 12));
		action = new SetFontColorAction("Font Color", Color.BLACK);
		cbbColorSelection.setAction(action);
		// Fires on any property change of the picker; when a colour is selected, its packed RGB is
		// sent as the action command, e.g. opaque black gives "-16777216", which Color.decode
		// turns back into black because only the low 24 bits are kept.
		cbbColorSelection.addPropertyChangeListener(new PropertyChangeListener() {
			@Override
			public void propertyChange(PropertyChangeEvent evt) {
				if (cbbColorSelection.getSelectedColor() != null) {
					String actionCommand = String.valueOf(cbbColorSelection.getSelectedColor().getRGB());
					cbbColorSelection.getAction()
							.actionPerformed(new ActionEvent(evt.getSource(), ActionEvent.ACTION_PERFORMED, actionCommand));
				}
			}
		});
		toolBar.add(cbbColorSelection);
		toolBar.add(new JToolBar.Separator());

		// Each alignment button takes its name and behaviour from the Action; setText(null)
		// afterwards removes the action's name so only the icon shows.
		action = new StyledEditorKit.AlignmentAction("Left", StyleConstants.ALIGN_LEFT);
		final JButton btnLeftAlign = new JButton(action);
		btnLeftAlign.setIcon(PheUIUtil.loadImage("icon/toolbar/AlignLeftHK.png"));
		btnLeftAlign.setText(null);
		btnLeftAlign.setRequestFocusEnabled(false);
		toolBar.add(btnLeftAlign);

		action = new StyledEditorKit.AlignmentAction("Right", StyleConstants.ALIGN_RIGHT);
		final JButton btnRightAlign = new JButton(action);
		btnRightAlign.setIcon(PheUIUtil.loadImage("icon/toolbar/AlignRightHK.png"));
		btnRightAlign.setText(null);
		btnRightAlign.setRequestFocusEnabled(false);
		toolBar.add(btnRightAlign);

		action = new StyledEditorKit.AlignmentAction("Jusified", StyleConstants.ALIGN_JUSTIFIED);
		final JButton btnJusifiedAlign = new JButton(action);
		btnJusifiedAlign.setIcon(PheUIUtil.loadImage("icon/toolbar/AlignJustifiedHK.png"));
		btnJusifiedAlign.setText(null);
		btnJusifiedAlign.setRequestFocusEnabled(false);
		toolBar.add(btnJusifiedAlign);

		action = new StyledEditorKit.AlignmentAction("Center", StyleConstants.ALIGN_CENTER);
		final JButton btnCenterAlign = new JButton(action);
		btnCenterAlign.setIcon(PheUIUtil.loadImage("icon/toolbar/AlignCenterHK.png"));
		btnCenterAlign.setText(null);
		btnCenterAlign.setRequestFocusEnabled(false);
		toolBar.add(btnCenterAlign);

		toolBar.add(new JToolBar.Separator());
		action = new StyledEditorKit.BoldAction();
		JButton btnBold = new JButton(action);
		btnBold.setIcon(PheUIUtil.loadImage("icon/toolbar/BoldHK.png"));
		btnBold.setText(null);
		btnBold.setRequestFocusEnabled(false);
		toolBar.add(btnBold);

		action = new StyledEditorKit.ItalicAction();
		JButton btnItalic = new JButton(action);
		btnItalic.setIcon(PheUIUtil.loadImage("icon/toolbar/ItalicHK.png"));
		btnItalic.setText(null);
		btnItalic.setRequestFocusEnabled(false);
		toolBar.add(btnItalic);

		action = new StyledEditorKit.UnderlineAction();
		JButton btnUnderline = new JButton(action);
		btnUnderline.setIcon(PheUIUtil.loadImage("icon/toolbar/UnderlineHK.png"));
		btnUnderline.setText(null);
		btnUnderline.setRequestFocusEnabled(false);
		toolBar.add(btnUnderline);
	}

	/**
	 * Protected so the font list can come from elsewhere than the local graphics environment.
	 */
	protected String[] getSystemFontFamilyNames() {
		return GraphicsEnvironment.getLocalGraphicsEnvironment().getAvailableFontFamilyNames();
	}

	@Override
	public void bindMControl(MObject mObj) {
		this.mControl = mObj;
	}

	/**
	 * @see javax.swing.JComponent#requestFocus()
	 */
	@Override
	public void requestFocus() {
		// Focus requests are forwarded to the text pane so the panel itself never takes keyboard
		// focus.
		if (inputTextEditor != null) {
			inputTextEditor.requestFocus();
		}
	}

	/**
	 * @see javax.swing.JComponent#requestFocusInWindow()
	 */
	@Override
	public boolean requestFocusInWindow() {
		if (inputTextEditor != null) {
			return inputTextEditor.requestFocusInWindow();
		}
		return false;
	}

	@Override
	public MObject mControl() {
		return mControl;
	}

	/**
	 * Transfers the focus to the next component, as though this component were
	 * the focus owner.
	 * 
	 * @see #requestFocus()
	 * @see #requestFocusInWindow()
	 */
	@Override
	public void transferFocus() {
		super.transferFocus();
	}

	@Override
	public void setLocation(int x, int y) {
		// Keeps the current width and height and moves the panel through setBounds.
		int w = this.getWidth();
		int h = this.getHeight();
		this.setBounds(x, y, w, h);
	}

	/**
	 * True only when the toolbar is enabled and the text pane is editable.
	 */
	public boolean isEditable() {
		if (toolBar.isEnabled() && inputTextEditor.isEditable()) {
			return true;
		}
		return false;
	}

	/**
	 * Shows or hides the toolbar and sets the text pane's editable flag; the toolbar's enabled
	 * state is left unchanged.
	 */
	public void setEditable(boolean editable) {
		toolBar.setVisible(editable);
		inputTextEditor.setEditable(editable);
	}

	public void setShowBorder(boolean showBorder) {
		this.isShowBorder = showBorder;
		// A thickness of 0 gives an invisible border, so both pieces keep using the same border
		// object either way.
		int thickness = isShowBorder ? 1 : 0;
		LineBorder border = new LineBorder(Color.LIGHT_GRAY, thickness);
		toolBar.setBorder(border);
		scrollPane.setBorder(border);
	}

	/**
	 * When isZip is set the bytes are gunzipped first; a gzip failure is printed and the current
	 * document is kept.
	 */
	public void setContent(byte[] content, boolean isZip) {
		if (isZip) {
			try {
				content = unzip(content, 0, content.length);
			} catch (IOException e1) {
				e1.printStackTrace();
				return;
			}
		}
		ObjectInputStream input = null;
		try {
			// Rejects any class that has a class loader, after unwrapping array types, so only
			// primitives and classes from the bootstrap loader can be deserialized; proxy classes
			// are always rejected.
			input = new ObjectInputStream(new ByteArrayInputStream(content)) {
				@Override
				protected Class<?> resolveClass(ObjectStreamClass desc) throws IOException, ClassNotFoundException {
					Class<?> cls = super.resolveClass(desc);
					Class<?> base = cls;
					while (base.isArray()) {
						base = base.getComponentType();
					}
					if (!base.isPrimitive() && base.getClassLoader() != null) {
						throw new InvalidClassException(desc.getName(), "not a platform class");
					}
					return cls;
				}

				@Override
				protected Class<?> resolveProxyClass(String[] interfaces) throws IOException, ClassNotFoundException {
					throw new InvalidClassException("proxy classes are not supported in document content");
				}
			};
			Object obj = input.readObject();
			// Any other object type is silently ignored, leaving the current document, though the
			// panel is still repainted.
			if (obj instanceof StyledDocument) {
				inputTextEditor.setStyledDocument((StyledDocument) obj);
			}

			this.repaint();

		} catch (IOException e) {
			e.printStackTrace();
		} catch (ClassNotFoundException e) {
			e.printStackTrace();
		} finally {
			if (input != null) {
				try {
					input.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * Serializes the text pane's StyledDocument and optionally gzips it; the result is what
	 * setContent expects with the same isZip flag.
	 */
	public byte[] getContent(boolean isZip) {
		ObjectOutputStream out = null;
		try {
			ByteArrayOutputStream buff = new ByteArrayOutputStream();
			out = new ObjectOutputStream(buff);
			out.writeObject(inputTextEditor.getStyledDocument());
			// Flushing before toByteArray pushes the stream's buffered data into buff; without it
			// the bytes would be incomplete.
			out.flush();
			byte[] content = buff.toByteArray();
			if (isZip) {
				content = zip(content, 0, content.length);
			}
			return content;
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			if (out != null) {
				try {
					out.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		// Reached only after an IOException, so callers get an empty array rather than null.
		return new byte[0];
	}

	/**
	 * Applies a foreground colour to the selection or input attributes of the editor found from
	 * the event.
	 */
	class SetFontColorAction extends StyledEditorKit.StyledTextAction {
		private static final long serialVersionUID = 1L;

		private Color fg;

		public SetFontColorAction(String nm, Color fg) {
			super(nm);
			this.fg = fg;
		}

		@Override
		public void actionPerformed(ActionEvent e) {
			JEditorPane editor = getEditor(e);
			if (editor != null) {
				Color fg = this.fg;
				if (e != null) {
					String s = e.getActionCommand();
					try {
						// An unparsable command keeps the constructor colour;
						// setCharacterAttributes with replace false merges it into existing
						// attributes.
						fg = Color.decode(s);
					} catch (NumberFormatException nfe) {
					}
				}

				if (fg != null) {
					MutableAttributeSet attr = new SimpleAttributeSet();
					StyleConstants.setForeground(attr, fg);
					setCharacterAttributes(editor, attr, false);
				} else {
					UIManager.getLookAndFeel().provideErrorFeedback(editor);
				}

			}
		}
	}

	/**
	 * Applies a font family; a non-null action command overrides the default family given to the
	 * constructor.
	 */
	class SetFontNameAction extends StyledEditorKit.StyledTextAction {
		private static final long serialVersionUID = -9124455153682313088L;

		private String family;

		public SetFontNameAction(String nm, String fontname) {
			super(nm);
			family = fontname;
		}

		@Override
		public void actionPerformed(ActionEvent e) {
			JEditorPane editor = getEditor(e);
			if (editor != null) {
				String family = this.family;
				if (e != null) {
					String s = e.getActionCommand();
					if (s != null) {
						family = s;
					}
				}

				if (family != null) {
					MutableAttributeSet attr = new SimpleAttributeSet();
					StyleConstants.setFontFamily(attr, family);
					setCharacterAttributes(editor, attr, false);
				} else {
					UIManager.getLookAndFeel().provideErrorFeedback(editor);
				}

			}
		}
	}

	/**
	 * Applies a font size parsed from the action command in base 10, keeping the constructor size
	 * when parsing fails.
	 */
	class SetFontSizeAction extends StyledEditorKit.StyledTextAction {
		private static final long serialVersionUID = 1L;

		private int size;

		public SetFontSizeAction(String nm, int size) {
			super(nm);
			this.size = size;
		}

		@Override
		public void actionPerformed(ActionEvent e) {
			JEditorPane editor = getEditor(e);
			if (editor != null) {
				int size = this.size;
				if (e != null) {
					String s = e.getActionCommand();
					try {
						size = Integer.parseInt(s, 10);
					} catch (NumberFormatException nfe) {
					}
				}

				// A size of 0 gives look-and-feel error feedback instead of applying an attribute.
				if (size != 0) {
					MutableAttributeSet attr = new SimpleAttributeSet();
					StyleConstants.setFontSize(attr, size);
					setCharacterAttributes(editor, attr, false);
				} else {
					UIManager.getLookAndFeel().provideErrorFeedback(editor);
				}

			}
		}
	}

	/**
	 * Replaces the whole text through the pane's setText, which takes the pane's current content
	 * type.
	 */
	public void setText(String text) {
		inputTextEditor.setText(text);
	}

	public String getText() {
		return inputTextEditor.getText();
	}

	@Override
	public Color getBackground() {
		// JPanel's own construction can call this before inputTextEditor is assigned, so the
		// panel's own colour is used until the pane exists.
		if (inputTextEditor == null) {
			return super.getBackground();
		}
		return inputTextEditor.getBackground();
	}

	@Override
	public void setBackground(Color color) {
		if (inputTextEditor == null) {
			super.setBackground(color);
		} else {
			inputTextEditor.setBackground(color);
		}
	}

	public void setBackgroudImage(ImageIcon icon) {
		// Throws NullPointerException when icon is null, because getImage is called on it.
		inputTextEditor.setBackgroundImage(icon.getImage());
	}

	private byte[] zip(byte[] content, int pos, int len) throws IOException {
		ByteArrayOutputStream byteOut = new ByteArrayOutputStream(len);
		GZIPOutputStream zipOut = new GZIPOutputStream(byteOut);
		zipOut.write(content, pos, len);
		// close writes the gzip trailer into byteOut; toByteArray must come after it or the output
		// is truncated.
		zipOut.close();
		return byteOut.toByteArray();
	}

	/**
	 * Decompresses len bytes from pos, reading 1024 bytes at a time; the output buffer starts at
	 * the compressed length and grows as needed.
	 */
	private byte[] unzip(byte[] content, int pos, int len) throws IOException {
		ByteArrayInputStream byteIn = new ByteArrayInputStream(content, pos, len);
		GZIPInputStream zipIn = new GZIPInputStream(byteIn);
		ByteArrayOutputStream byteOut = new ByteArrayOutputStream(len);

		try {
			byte[] buff = new byte[1024];
			int length = 0;
			while ((length = zipIn.read(buff)) != -1) {
				byteOut.write(buff, 0, length);
			}
		} finally {
			// Closing in finally releases the gzip stream even when a corrupt stream throws
			// mid-read.
			zipIn.close();
		}
		return byteOut.toByteArray();
	}

	public boolean isShowBorder() {
		return isShowBorder;
	}
}
