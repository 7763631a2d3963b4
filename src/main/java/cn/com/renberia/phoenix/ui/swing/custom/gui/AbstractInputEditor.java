package cn.com.renberia.phoenix.ui.swing.custom.gui;

import cn.com.renberia.phoenix.ui.layout.LayoutType;
import cn.com.renberia.phoenix.ui.policy.PostVerifyHandlePolicy;
import cn.com.renberia.phoenix.ui.swing.custom.base.ICombination;
import cn.com.renberia.phoenix.ui.swing.custom.border.PheLineBorder;
import cn.com.renberia.phoenix.ui.swing.custom.focus.PheFocusEvent;
import cn.com.renberia.phoenix.ui.swing.custom.focus.PheFocusListener;
import cn.com.renberia.phoenix.ui.swing.custom.gui.part.PartScrolledTextArea;
import cn.com.renberia.phoenix.ui.swing.custom.input.InputEditor;
import cn.com.renberia.phoenix.ui.swing.custom.input.ModifyEvent;
import cn.com.renberia.phoenix.ui.swing.custom.input.ModifyListener;
import cn.com.renberia.phoenix.ui.swing.custom.input.PropertyChangeEvent;
import cn.com.renberia.phoenix.ui.swing.custom.input.PropertyChangeListener;
import cn.com.renberia.phoenix.ui.swing.custom.input.RequisiteSetting;
import cn.com.renberia.phoenix.ui.swing.custom.input.ValidateEvent;
import cn.com.renberia.phoenix.ui.swing.custom.input.Validator;
import cn.com.renberia.phoenix.ui.swing.util.ClipBoard;
import cn.com.renberia.phoenix.ui.swing.util.PheGlobalFocusManager;
import cn.com.renberia.phoenix.ui.swing.util.PheUndoManager;
import cn.com.renberia.phoenix.ui.widget.ITexted;

import java.awt.AWTEvent;
import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Rectangle;
import java.awt.event.ComponentListener;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.InputEvent;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.awt.event.MouseWheelListener;
import java.awt.im.InputContext;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.BorderFactory;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JTextArea;
import javax.swing.SwingUtilities;
import javax.swing.border.Border;
import javax.swing.text.AbstractDocument;
import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.JTextComponent;
import javax.swing.text.PlainDocument;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public abstract class AbstractInputEditor<T extends JComponent> extends JComponent implements InputEditor, ICombination {

	private static final long serialVersionUID = -1104031276241701592L;

	private static Logger logger = LoggerFactory.getLogger(AbstractInputEditor.class);
	
    public final T inputEditor;

    protected JLabel requisiteLabel = null;

    protected boolean requisite = false;

    protected String requisiteTip = null;

    protected int requisteTipWidth = 0;
    
    protected int maxLenght;
    
    protected boolean autoSkip = true;
    
    protected boolean autoSkipping = false;

    protected RequisiteSetting.RequisiteValidator requisiteValidator = null;

    protected RequisiteSetting.RequisiteStyle requisiteStyle = RequisiteSetting.RequisiteStyle.ASTERISK;

    protected Color originalBackground;
    
    protected List<Validator> preInputValidators = new ArrayList<Validator>();
    
    protected List<Validator> inputValidators = new ArrayList<Validator>();
    
    protected List<Validator> postInputValidators = new ArrayList<Validator>();
    
    protected List<ModifyListener> modifyListeners = new ArrayList<ModifyListener>();
    
    protected List<PropertyChangeListener> propertyChangeListeners = new ArrayList<PropertyChangeListener>();
    
    protected List<PheFocusListener> focusListeners = new ArrayList<PheFocusListener>();
    
    protected Map<String, Boolean> hotKeyUnLegalChars = new HashMap<String, Boolean>();
    
    private static int HGAP = 2;
    
    protected PostVerifyHandlePolicy verifyHandlePolicy = PostVerifyHandlePolicy.BUBBLE;
    
    PheBubbleToolTip lenErrorToolTip;
    
    protected String oldValue = null;

    protected boolean press = false;

    protected PheUndoManager undoManager = new PheUndoManager(this);

    protected ITexted.CountStrategy countStrategy = ITexted.CountStrategy.ByChar;
    
    protected Border border;
    
    protected Border hoverBorder;
    
    protected Border focusedBorder;
    
    protected Color focusedBackgroundColor;
    
    protected Border currentBorder;
    
    protected int arc = 0;
    
    protected boolean isAutoSwitchEnglishInput = false;
    
    protected boolean preInputMethodState = false;
    
    public static final int CHINESE_INPUT_METHOD_FLAG = 0xe0000000;
    
    private PheBubbleToolTip foucsBubbleToolTip;
    
    private String focusTip;
    
    protected boolean hasRegisterFocusTipPolicy = false;

    private boolean isOpenInputTip = false;
    
    private InputEditor.InputTipStyle inputTipStyle;
    
    private PheBubbleToolTip inputTipPane;
    
    private ModifyListener inputTipShowListener;
    
    private FocusAdapter inputTipHideListener;
    
    public AbstractInputEditor()
    {
        BorderLayout layout = new BorderLayout(HGAP, 0);
        this.setLayout(layout);
        this.inputEditor = createInputEditor();
        this.originalBackground = this.inputEditor.getBackground();
        this.add(inputEditor, BorderLayout.CENTER);
        requisiteLabel = new JLabel();
        requisiteLabel.setFocusable(false);
        requisiteLabel.setVisible(true);
        requisiteLabel.setText("*");
        requisiteLabel.setForeground(RequisiteSetting.REQUISITE_ASTERISK_COLOR_TRANSPARENT);
        requisiteLabel.setRequestFocusEnabled(false);
        if(requisiteValidator == null)
        {
            requisiteValidator = new RequisiteSetting.RequisiteValidator(this);
        }
        
        KeyAdapter keyAdapter = new KeyAdapter()
        {
        	private int keyCode = 0;
            @Override
            public void keyPressed(KeyEvent e)
            {
            	keyCode = e.getKeyCode();
                if (!isEditable() || !isEnabled())
                {
                    return;
                }
                String value = getValue();
                if(!press)
                {
                    oldValue = value;
                    press = true;
                }
                
                handleKeyPressed(e);
            }

            @Override
            public void keyTyped(KeyEvent e)
            {
                if (!isEditable() || !isEnabled())
                {
                    return;
                }

                int modifiers = e.getModifiers();
                if((modifiers == 0
                        || modifiers == InputEvent.SHIFT_MASK
                        || modifiers == InputEvent.BUTTON1_MASK)
                        && (keyCode != KeyEvent.VK_DELETE)
                        && (keyCode != KeyEvent.VK_BACK_SPACE))
                {
                    handleKeyTyped(e);
                }
                if(!e.isConsumed())
                {
                    int modifier = e.getModifiers();
                    if((keyCode == KeyEvent.VK_DELETE)
                            || (keyCode == KeyEvent.VK_BACK_SPACE))
                    {
                        handleModifyEvent();
                    }
                    else if(modifier == InputEvent.CTRL_MASK)
                    {
                        if(keyCode == KeyEvent.VK_X)
                        {
                            handleModifyEvent();
                        }
                        else if(keyCode == KeyEvent.VK_V)
                        {
                            handleModifyEvent();
                        }
                    }
                }
                oldValue = getValue();
                keyCode = 0;
        	}

            @Override
            public void keyReleased(KeyEvent e)
            {
                if (!isEditable() || !isEnabled())
                {
                    return;
                }
                handleKeyReleased(e);
                press = false;
            }

        };
        
        MouseAdapter mouseAdapter = new MouseAdapter() {
			@Override
			public void mouseClicked(MouseEvent e) {
	            if(e.isMetaDown() && isEnabled() && inputEditor.isFocusOwner())
	            {
	                PheInputEditorContextMenu.show(AbstractInputEditor.this, e.getX(), e.getY());
	            }
			}
        };
        
        
        inputEditor.addKeyListener(keyAdapter);
        registerStyle();
        if (!(inputEditor instanceof JComboBox)) {
			inputEditor.addMouseListener(mouseAdapter);
		}
        
        JTextComponent textComponent = getTextComponent();
        if(textComponent != null)
        {
            textComponent.setDocument(new PlainDocument()
            {
                private static final long serialVersionUID = -2641783471822423392L;

                @Override
                public void insertString(int offset, String content, AttributeSet attrs)
                        throws BadLocationException
                {
                    boolean res = AbstractInputEditor.this.insertString(offset, content, attrs);
                    if(res)
                    {
                        super.insertString(offset, content, attrs);
                    }
                }

                @Override
                public void insertUpdate(DefaultDocumentEvent change, AttributeSet attributes)
                {
                    boolean res = AbstractInputEditor.this.insertUpdate(change, attributes);
                    if(res)
                    {
                        super.insertUpdate(change, attributes);
                    }
                }

                @Override
                public void removeUpdate(DefaultDocumentEvent change)
                {
                    boolean res = AbstractInputEditor.this.removeUpdate(change);
                    if(res)
                    {
                        super.removeUpdate(change);
                    }
                }
            });
        }
        super.setBorder(BorderFactory.createEmptyBorder());
    }
    
    protected JTextComponent getTextComponent()
    {
        JTextComponent textComponent = null;
        if(inputEditor instanceof JTextComponent)
        {
            textComponent = (JTextComponent) inputEditor;
        }
        else if(inputEditor instanceof PartScrolledTextArea)
        {
            textComponent = (JTextArea) ((PartScrolledTextArea) inputEditor).getViewport().getView();
        }
        return textComponent;
    }
    
    protected void updateBorder(Border currentBorder, JComponent comp)
    {
    	if(currentBorder != null)
    	{
            if(currentBorder instanceof PheLineBorder){
    	        ((PheLineBorder) currentBorder).setArc(arc);
    	    }
            comp.setBorder(currentBorder);
            comp.repaint();
            this.currentBorder = currentBorder;
    	}
    }
    
    protected void registerStyle()
    {
    	border = new PheLineBorder(new Color(192, 192, 192), 1, arc);
		hoverBorder = new PheLineBorder(new Color(255, 181, 102), 1, arc);
		focusedBorder = new PheLineBorder(new Color(102, 181, 255), 1, arc);
		
		final JComponent comp = this.inputEditor;
		
		if(comp.isEnabled()){
			updateBorder(border, comp);
		}
		
		MouseAdapter mouseAdapter = new MouseAdapter() {

			@Override
			public void mousePressed(MouseEvent e) {
				if(comp.isEnabled()){
					updateBorder(focusedBorder, comp);
				}
			}
			@Override
			public void mouseEntered(MouseEvent e) {
				if (!comp.isFocusOwner() && comp.isEnabled()) {
					updateBorder(hoverBorder, comp);
				}
			}
			@Override
			public void mouseExited(MouseEvent e) {
				if(!comp.isFocusOwner()){
					updateBorder(border, comp);
				}
			}
		};
		inputEditor.addMouseListener(mouseAdapter);
		
		FocusAdapter focusAdapter = new FocusAdapter() {

			private Color orginBackgroundColor;

			@Override
			public void focusGained(FocusEvent e) {
				if(comp.isEnabled()){
					updateBorder(focusedBorder, comp);
					if(focusedBackgroundColor != null){
						orginBackgroundColor = getBackground();
						setBackground(focusedBackgroundColor);
					}
				}
				
				if(isAutoSwitchEnglishInput){
	        		InputContext[] inputContexts = new InputContext[2];
	        		try {
		                inputContexts[0] = InputContext.getInstance();
		                inputContexts[1] = sun.awt.im.InputContext.getInstance();
		                preInputMethodState = inputContexts[0].isCompositionEnabled() || inputContexts[1].isCompositionEnabled();
		                if(preInputMethodState){
		                	inputContexts[0].setCompositionEnabled(false);		                
		                	inputContexts[1].setCompositionEnabled(false);
		                }
	        		} finally{
		                inputContexts[0].dispose();		                
		                inputContexts[1].dispose();	        		
	        		}	                
	        	}
			}
			@Override
			public void focusLost(FocusEvent focusEvent) {
				updateBorder(border, comp);
				if(focusedBackgroundColor != null){
					setBackground(orginBackgroundColor);
				}
				for(int i = 0;i<propertyChangeListeners.size();i++)
                {
                    PropertyChangeEvent event = new PropertyChangeEvent();
                    event.component = AbstractInputEditor.this;
                    event.value = getValue();
                    propertyChangeListeners.get(i).onChange(event);
                }
				if (lenErrorToolTip != null)
				{
				    PheBubbleToolTip.close(lenErrorToolTip);
				}
				
				if(isAutoSwitchEnglishInput){
					InputContext[] inputContexts = new InputContext[2];
					try {
					    inputContexts[0] = InputContext.getInstance();
					    inputContexts[1] = sun.awt.im.InputContext.getInstance();
					    if(preInputMethodState){
					    	inputContexts[0].setCompositionEnabled(true);
					    	inputContexts[1].setCompositionEnabled(true);
					    }
					} finally{
						inputContexts[0].dispose();		                
						inputContexts[1].dispose();					
					}
				}
			}
			
		};
		inputEditor.addFocusListener(focusAdapter);
    }

    protected boolean insertString(int offset, String content, AttributeSet attrs) throws BadLocationException
    {
        if(maxLenght <= 0)
        {
            return true;
        }
        if (lenErrorToolTip != null)
        {
            PheBubbleToolTip.close(lenErrorToolTip);
        }
        int exceedSize = -1;
        String text = this.getValue();
        if(countStrategy == ITexted.CountStrategy.ByByte)
        {
            try
            {
                int textLength = text.getBytes("GBK").length;
                int strLength = content.getBytes("GBK").length;
                exceedSize = (textLength + strLength) - maxLenght;
            }
            catch(Exception ex)
            {
                throw new RuntimeException(ex);
            }
        }
        else
        {
            exceedSize = (text.length() + content.length()) - maxLenght;
        }
        if(exceedSize >= 0)
        {
            boolean flag = exceedSize == 0;
            if(content.length() == 1)
            {
                if(this.autoSkip && flag && !autoSkipping)
                {
                    autoSkipping = true;
                    final PheGlobalFocusManager globalFocusManager = PheGlobalFocusManager.getInstance();
                    SwingUtilities.invokeLater(new Runnable()
                    {
                        @Override
                        public void run()
                        {
                            globalFocusManager.transferFocus(inputEditor, true);
                            autoSkipping = false;
                        }
                    });

                }
            }
            else if(!flag)
            {
                String errorTip = "输入内容超过最大长度,请重新输入";
                if(this.inputEditor.isShowing())
                {
                    lenErrorToolTip = PheBubbleToolTip.openDefault(this.inputEditor, new String[] { errorTip }, LayoutType.RightTop);
                }
                logger.error(errorTip);
            }
            return flag;
        }
        return true;
    }

    protected boolean insertUpdate(AbstractDocument.DefaultDocumentEvent change, AttributeSet attributes)
    {
        handleModifyEvent();
        return true;
    }

    protected boolean removeUpdate(AbstractDocument.DefaultDocumentEvent change)
    {
        return true;
    }
    
    protected void handleKeyPressed(KeyEvent e)
    {
        int keyCode = e.getKeyCode();
        int modifier = e.getModifiers();
        if(InputEvent.CTRL_MASK == modifier)
        {
            if(KeyEvent.VK_Z == keyCode)
            {
                undoManager.undo();
            }
            else if(KeyEvent.VK_Y == keyCode)
            {
                undoManager.predo();
            }
            else if(keyCode == KeyEvent.VK_V)
            {
                String inputValue = ClipBoard.getPasteText();
                ValidateEvent event = new ValidateEvent();
                event.component = this;
                event.inputValue = inputValue;
                
                List<Validator> validators = getAllInputValidator();
                boolean pass = true;
                for(int i=0;i<validators.size();i++ )
                {
                    Validator validator = validators.get(i);
                    pass = validator.validate(event);
                    if(!pass)
                    {
                        break;
                    }
                }
                if(!pass)
                {
                    e.consume();
                    e.setKeyChar('\u0003');
                    return;
                }
            }
        }
        else
        {
        	undoManager.record();
        }
    }

    protected void handleKeyTyped(KeyEvent e)
    {
        char c = e.getKeyChar();
        if(hotKeyUnLegalChars.get(String.valueOf(c)) != null && hotKeyUnLegalChars.get(String.valueOf(c)))
        {
            e.setKeyChar('\u0003');
            return;
        }
        boolean pass = true;
        if(c != '\0')
        {
            ValidateEvent event = new ValidateEvent();
            event.component = this;
            event.inputValue = String.valueOf(e.getKeyChar());
            
            List<Validator> validators = getAllInputValidator();
            for(int i=0;i<validators.size();i++ )
            {
                Validator validator = validators.get(i);
                pass = validator.validate(event);
                if(!pass)
                {
                    break;
                }
            }
        }
        if(!pass)
        {
            e.consume();
            e.setKeyChar('\u0003');
            return;
        }
    }
    
    protected void handleKeyReleased(KeyEvent e)
    {
    }

    protected void handleModifyEvent()
    {
        String newValue = getValue();
        if(this instanceof PheDateText)
        {
            try
            {
                ((PheDateText) this).value = ((PheDateText) this).unFormat(newValue);
            }
            catch(ParseException e)
            {
                ((PheDateText) this).value = "";
            }
            notifyValueChanged(oldValue, ((PheDateText) this).value);
        }
        else
        {
            notifyValueChanged(oldValue, newValue);
        }
    }

    @Override
    public Component getInputEditor()
    {
        Component inputEditor = this.getTextComponent();
        if(inputEditor == null)
        {
            inputEditor = this.inputEditor;
        }
        return inputEditor;
    }
    
    protected abstract T createInputEditor();

    protected void notifyValueChanged(String oldValue, String newValue)
    {
        if(!(oldValue == null ? newValue == null : oldValue.equals(newValue)) 
        		|| oldValue != null && !oldValue.equals(newValue))
        {
            ModifyEvent event = new ModifyEvent();
            event.component = this;
            event.value = newValue;
            event.oldValue = oldValue;
            for(int i = 0;i<modifyListeners.size();i++)
            {
                ModifyListener listener = modifyListeners.get(i);
                
                listener.modify(event);
                if(event.consume)
                {
                    return;
                }
            }
        }
    }

    protected void registerFocusTipPolicy()
    {
        if(hasRegisterFocusTipPolicy)
        {
            return;
        }
        this.addPheFocusListener(new PheFocusListener()
        {
            @Override
            public void focusIn(PheFocusEvent e)
            {
                openFocusTip();
            }

            @Override
            public void focusOut(PheFocusEvent e)
            {
            }
        });
        this.inputEditor.addFocusListener(new FocusAdapter()
        {
            @Override
            public void focusLost(FocusEvent e)
            {
                closeFocusTip();
            }
        });
        hasRegisterFocusTipPolicy = true;
    }
    
    protected void openFocusTip()
    {
        if(foucsBubbleToolTip != null)
        {
            PheBubbleToolTip.close(foucsBubbleToolTip);
            foucsBubbleToolTip = null;
        }
        foucsBubbleToolTip = PheBubbleToolTip.openDefault(this, new String[] { focusTip }, LayoutType.RightTop);
    }
    
    protected void closeFocusTip()
    {
        if(foucsBubbleToolTip != null)
        {
            PheBubbleToolTip.close(foucsBubbleToolTip);
            foucsBubbleToolTip = null;
        }
    }
    
    @Override
    public void setFocusTip(String focusTip)
    {
        registerFocusTipPolicy();
        this.focusTip = focusTip;
    }
    
    @Override
    public String getFocusTip()
    {
        return this.focusTip;
    }
    

    @Override
    public void setToolTipText(String toolTip)
    {
        if(this.inputEditor != null)
        {
            this.inputEditor.setToolTipText(toolTip);
        }
        else
        {
            super.setToolTipText(toolTip);
        }
    }

    @Override
    public String getToolTipText()
    {
        if(this.inputEditor != null)
        {
            return this.inputEditor.getToolTipText();
        }
        else
        {
            return super.getToolTipText();
        }
    }

    @Override
    public void setNormalBorder(Border border)
    {
    	this.border = border;
		if(!inputEditor.isFocusOwner()){
			updateBorder(border, inputEditor);
		}
    }
    
    @Override
    public Border getNormalBorder()
    {
        return border;
    }

    @Override
    public void setHoverBorder(Border border)
    {
    	hoverBorder = border;
    }

    @Override
    public Border getHoverBorder()
    {
        return hoverBorder;
    }

    @Override
    public void setFocusedBorder(Border border)
    {
    	focusedBorder = border;
    }

    @Override
    public Border getFocusedBorder()
    {
        return focusedBorder;
    }
    
    @Override
    public void setFocusedBackground(Color color)
    {
    	focusedBackgroundColor = color;
    }

    @Override
    public Color getFocusedBackground()
    {
        return focusedBackgroundColor;
    }

    @Override
    public void setArc(int arc)
    {
    	this.arc = arc;
    	if(currentBorder != null){
	        if(currentBorder instanceof PheLineBorder){
	            ((PheLineBorder) currentBorder).setArc(arc);
	        }
	        inputEditor.setBorder(currentBorder);
    	}
    }

    @Override
    public double getArc()
    {
        return arc;
    }


    @Override
    public void setRequisiteTip(String requisiteTip)
    {
        this.requisiteTip = requisiteTip;
    }

    @Override
    public String getRequisiteTip()
    {
        return this.requisiteTip;
    }

    @Override
    public void setRequisite(boolean requisite)
    {
        if(requisite && !this.requisite)
        {
            setRequisiteFeature();
            this.requisite = requisite;
        }
        else if(!requisite && this.requisite)
        {
            this.requisite = requisite;
            removeRequisiteFeature();
        }
    }

    @Override
    public boolean isRequisite()
    {
        return requisite;
    }

    protected void setRequisiteFeature()
    {
        addPostInputValidator(this.requisiteValidator);
        if(RequisiteSetting.RequisiteStyle.ASTERISK.equals(requisiteStyle) || RequisiteSetting.RequisiteStyle.BOTH.equals(requisiteStyle))
        {
            this.add(requisiteLabel, BorderLayout.EAST);
            requisiteLabel.setForeground(RequisiteSetting.REQUISITE_ASTERISK_COLOR);
            Dimension size = getSize();
            Dimension labelSize = requisiteLabel.getPreferredSize();
            setSize(size.width + HGAP + labelSize.width, size.height);
            doLayout();
        }
        if(RequisiteSetting.RequisiteStyle.BGCOLOR.equals(requisiteStyle) || RequisiteSetting.RequisiteStyle.BOTH.equals(requisiteStyle))
        {
            this.inputEditor.setBackground(RequisiteSetting.REQUISITE_BG_COLOR);
        }
    }

    protected void removeRequisiteFeature()
    {
        if(this.requisiteValidator != null)
        {
            removePostInputValidator(this.requisiteValidator);
        }
        if(RequisiteSetting.RequisiteStyle.ASTERISK.equals(requisiteStyle) || RequisiteSetting.RequisiteStyle.BOTH.equals(requisiteStyle))
        {
            requisiteLabel.setForeground(RequisiteSetting.REQUISITE_ASTERISK_COLOR_TRANSPARENT);
            Dimension size = getSize();
            Dimension labelSize = requisiteLabel.getPreferredSize();
            setSize(size.width - HGAP - labelSize.width, size.height);
            this.remove(requisiteLabel);
            doLayout();
        }
        if(RequisiteSetting.RequisiteStyle.BGCOLOR.equals(requisiteStyle) || RequisiteSetting.RequisiteStyle.BOTH.equals(requisiteStyle))
        {
            this.inputEditor.setBackground(originalBackground);
        }
    }

    @Override
    public void setBounds(int x, int y, int width, int height)
    {
        if(requisite && (RequisiteSetting.RequisiteStyle.ASTERISK.equals(requisiteStyle) || RequisiteSetting.RequisiteStyle.BOTH.equals(requisiteStyle)))
        {
            Dimension labelSize = requisiteLabel.getPreferredSize();
            super.setBounds(x, y, width + HGAP + labelSize.width, height);
        }
        else
        {
            super.setBounds(x, y, width, height);
        }
    }

    @Override
    public Rectangle getBounds()
    {
        Rectangle bounds = super.getBounds();
        if(requisite && (RequisiteSetting.RequisiteStyle.ASTERISK.equals(requisiteStyle) || RequisiteSetting.RequisiteStyle.BOTH.equals(requisiteStyle)))
        {
            Dimension labelSize = requisiteLabel.getPreferredSize();
            bounds.width = bounds.width - HGAP - labelSize.width;
        }
        return bounds;
    }

    @Override
    public void setLocation(int x, int y)
    {
        int width = getWidth();
        int height = getHeight();
        super.setBounds(x, y, width, height);
    }

    @Override
    public void setRequisiteStyle(RequisiteSetting.RequisiteStyle style)
    {
        this.requisiteStyle = style;
    }

    @Override
    public RequisiteSetting.RequisiteStyle getRequisiteStyle()
    {
        return this.requisiteStyle;
    }

    @Override
    public void addModifyListener(ModifyListener modifyListener)
    {
        if (!modifyListeners.contains(modifyListener))
        {
            modifyListeners.add(modifyListener);
        }
    }

    @Override
    public void removeModifyListener(ModifyListener modifyListener)
    {
        modifyListeners.remove(modifyListener);
    }

    @Override
    public void addPreInputValidator(Validator validator)
    {
        if(!preInputValidators.contains(validator))
        {
        	preInputValidators.add(validator);
        }
    }

    @Override
    public void removePreInputValidator(Validator validator)
    {
    	preInputValidators.remove(validator);
    }

    @Override
    public List<Validator> getAllPreInputValidator()
    {
        return preInputValidators;
    }

    @Override
    public void addInputValidator(Validator validator)
    {
        if(inputValidators.contains(validator))
        {
            return;
        }
        inputValidators.add(validator);
    }

    @Override
    public void removeInputValidator(Validator validator)
    {
        this.inputValidators.remove(validator);
    }

    @Override
    public List<Validator> getAllInputValidator()
    {
        return this.inputValidators;
    }

    @Override
    public void addPostInputValidator(Validator validator)
    {
        if(!postInputValidators.contains(validator))
        {
        	postInputValidators.add(validator);
        }
    }

    @Override
    public void removePostInputValidator(Validator validator)
    {
        postInputValidators.remove(validator);
    }

    @Override
    public List<Validator> getAllPostInputValidator()
    {
        return postInputValidators;
    }

    @Override
    public void addPheFocusListener(PheFocusListener focusListener)
    {
        if(focusListeners.contains(focusListener))
        {
            logger.debug("duplicate PheFocusListener,focusListeners.size(): " + focusListeners.size());
        }
        focusListeners.add(focusListener);
    }

    @Override
    public void removePheFocusListener(PheFocusListener focusListener)
    {
        int index = focusListeners.indexOf(focusListener);
        if(index != -1)
        {
            focusListeners.remove(index);
        }
    }

    @Override
    public List<PheFocusListener> getPheFocusListeners()
    {
        return this.focusListeners;
    }

    @Override
    public void requestFocus()
    {
        if(inputEditor != null)
        {
        	inputEditor.requestFocus();
        }
    }

    @Override
    public boolean requestFocusInWindow()
    {
        if(inputEditor != null)
        {
            return inputEditor.requestFocusInWindow();
        }
        return false;
    }

    @Override
    public boolean isFocusOwner()
    {
        if(inputEditor != null)
        {
            return inputEditor.isFocusOwner();
        }
        return false;
    }

    @Override
    public void setFocusable(boolean focusable)
    {
        if(inputEditor != null)
        {
        	inputEditor.setFocusable(focusable);
        }
        super.setFocusable(focusable);
    }

    @Override
    public void setBackground(Color bgColor)
    {
    	originalBackground = bgColor;
        if(inputEditor != null)
        {
            if(requisite)
            {
                if(!(RequisiteSetting.RequisiteStyle.BGCOLOR.equals(requisiteStyle) || RequisiteSetting.RequisiteStyle.BOTH.equals(requisiteStyle)))
                {
                	inputEditor.setBackground(bgColor);
                }
            }
            else
            {
            	inputEditor.setBackground(bgColor);
            }
        }
        else
        {
            super.setBackground(bgColor);
        }
    }

    @Override
    public Color getBackground()
    {
        if(inputEditor != null)
        {
            return inputEditor.getBackground();
        }
        else
        {
            return super.getBackground();
        }
    }
    
    @Override
    public void setForeground(Color color)
    {
        if(inputEditor != null)
        {
            inputEditor.setForeground(color);
        }
        super.setForeground(color);
    }
    
    @Override
    public Font getFont()
    {
        if(inputEditor != null)
        {
            return inputEditor.getFont();
        }
        else
        {
            return super.getFont();
        }
    }

    @Override
    public void setFont(Font font)
    {
        if(inputEditor != null)
        {
            inputEditor.setFont(font);
        }
    }
    @Override
    public Color getForeground()
    {
        return super.getForeground();
    }

    @Override
    public void setEnabled(boolean enable)
    {
        if(inputEditor != null)
        {
        	inputEditor.setEnabled(enable);
        }
    }

    @Override
    public boolean isEnabled()
    {
        if(inputEditor != null)
        {
            return inputEditor.isEnabled();
        }
        else
        {
            return super.isEnabled();
        }
    }

    @Override
    public void addKeyListener(KeyListener keyListener)
    {
        this.inputEditor.addKeyListener(keyListener);
    }
    @Override
    public void removeKeyListener(KeyListener keyListener)
    {
        this.inputEditor.removeKeyListener(keyListener);
    }

    @Override
    public void addMouseListener(MouseListener mouseListener)
    {
        this.inputEditor.addMouseListener(mouseListener);
    }

    @Override
    public void removeMouseListener(MouseListener mouseListener)
    {
        this.inputEditor.removeMouseListener(mouseListener);
    }

    @Override
    public void addMouseMotionListener(MouseMotionListener mouseMotionListener)
    {
        this.inputEditor.addMouseMotionListener(mouseMotionListener);
    }

    @Override
    public void removeMouseMotionListener(MouseMotionListener mouseMotionListener)
    {
        this.inputEditor.removeMouseMotionListener(mouseMotionListener);
    }

    @Override
    public void addMouseWheelListener(MouseWheelListener mouseWheelListener)
    {
        this.inputEditor.addMouseWheelListener(mouseWheelListener);
    }

    @Override
    public void removeMouseWheelListener(MouseWheelListener mouseWheelListener)
    {
        this.inputEditor.removeMouseWheelListener(mouseWheelListener);
    }

    @Override
    public void addComponentListener(ComponentListener componentListener)
    {
        this.inputEditor.addComponentListener(componentListener);
    }

    @Override
    public void removeComponentListener(ComponentListener componentListener)
    {
        this.inputEditor.removeComponentListener(componentListener);
    }

    @Override
    public void addFocusListener(FocusListener focusListener)
    {
        this.inputEditor.addFocusListener(focusListener);
    }

    @Override
    public void removeFocusListener(FocusListener focusListener)
    {
        this.inputEditor.removeFocusListener(focusListener);
    }
    
    @Override
    public void setName(String name)
    {
        super.setName(name);
        if(inputEditor != null)
        {
            inputEditor.setName(name);
        }
    }

    @Override	
    public boolean equals(Object other) {
    	if(this == other){
    		return true;
    	}
    	return inputEditor.equals(other);
    }

    
    public Boolean isHotKeyUnLegalChar(String c)
    {
        return hotKeyUnLegalChars.get(c);
    }

    public void addHotKeyUnLegalChar(String c)
    {
    	
        hotKeyUnLegalChars.put(c, true);
    }
    
    public void removeHotKeyUnLegalChar(String c)
    {
        hotKeyUnLegalChars.remove(c);
    }

    @Override
    public int getMaxLenght()
    {
        return maxLenght;
    }

    @Override
    public void setMaxLenght(int maxLenght)
    {
        this.maxLenght = maxLenght;
    }
    
    @Override
    public void setAutoSkip(boolean autoSkip)
    {
        this.autoSkip = autoSkip;
    }

    @Override
    public boolean isAutoSkip()
    {
        return autoSkip;
    }
    
    public void addPropertyChangeListener(PropertyChangeListener listener)
    {
        this.propertyChangeListeners.add(listener);
    }
    
    public void removePropertyChangeListener(PropertyChangeListener listener)
    {
        this.propertyChangeListeners.remove(listener);
    }
    
    @Override
    public void setCaretPosition(int position)
    {
    }

    @Override
    public int getCaretPosition()
    {
        return 0;
    }
    
    @Override
    public void setPostVerifyHandlePolicy(PostVerifyHandlePolicy policy)
    {
        verifyHandlePolicy = policy;
        requisiteValidator.setVerifyHandlePolicy(policy);
    }
    
    @Override
    public PostVerifyHandlePolicy getPostVerifyHandlePolicy()
    {
        return verifyHandlePolicy;
    }
    
    @Override
    public void replaceSelection(String content)
    {
        return;
    }
    
    @Override
    public String getSelectedText()
    {
        return "";
    }
    
    @Override
    public void setSelectionEnd(int selectionEnd)
    {
        if(inputEditor instanceof JTextComponent)
        {
            ((JTextComponent)inputEditor).setSelectionEnd(selectionEnd);
        }
    }

    @Override
    public int getSelectionEnd()
    {
        if(inputEditor instanceof JTextComponent)
        {
            return ((JTextComponent)inputEditor).getSelectionEnd();
        }
        return 0;
    }

    @Override
    public void setSelectionStart(int selectionStart)
    {
        if(inputEditor instanceof JTextComponent)
        {
            ((JTextComponent)inputEditor).setSelectionStart(selectionStart);
        }
    }

    @Override
    public int getSelectionStart()
    {
        if(inputEditor instanceof JTextComponent)
        {
            return ((JTextComponent)inputEditor).getSelectionStart();
        }
        return 0;
    }
    
    @Override
    public void notifyEvent(AWTEvent event)
    {
        if(inputEditor != null)
        {
            event.setSource(inputEditor);
            inputEditor.dispatchEvent(event);
        }
    }
    
    @Override
    public void setCountStrategy(ITexted.CountStrategy countStrategy)
    {
        this.countStrategy = countStrategy;
    }

    @Override
    public ITexted.CountStrategy getCountStrategy()
    {
        return this.countStrategy;
    }
    
    @Override
    public void setAutoSwitchEnglishInput(boolean isAuto)
    {
        this.isAutoSwitchEnglishInput = isAuto;
    }

    @Override
    public boolean isAutoSwitchEnglishInput()
    {
        return isAutoSwitchEnglishInput;
    }

    @Override
    public void openInputTip(Font font, Color fontColor, Color[] fillColors, Color borderColor, int[] splitLengths,
            String splitor)
    {
        inputTipStyle = new InputEditor.InputTipStyle();
        
        if(font == null)
        {
            inputTipStyle.font = new Font("宋体", Font.BOLD, 15);
        }
        else
        {
            inputTipStyle.font = font;
        }

        if(fontColor == null)
        {
            inputTipStyle.fontColor = new Color(0, 0, 0);
        }
        else
        {
            inputTipStyle.fontColor = fontColor;
        }
        
        inputTipStyle.fillColors = fillColors;
        inputTipStyle.borderColor = borderColor;
    
        List<Integer> lenList = new ArrayList<Integer>();
        if(splitLengths != null && splitLengths.length > 0)
        {
            for(int itemLen : splitLengths)
            {
                if(itemLen > 0)
                {
                    lenList.add(itemLen);
                }
            }
        }
        inputTipStyle.splitLengths = new int[lenList.size()];
        for(int k = 0; k < lenList.size(); k ++)
        {
            inputTipStyle.splitLengths[k] = lenList.get(k);
        }
        inputTipStyle.splitor = splitor;
        
        if(inputTipShowListener == null)
        {
            inputTipShowListener = new ModifyListener()
            {
                @Override
                public void modify(ModifyEvent event)
                {
                    if(!isOpenInputTip)
                    {
                        return;
                    }
                    if(!isFocusOwner())
                    {
                        return;
                    }
                    String text = getValue();
                    if(text == null || text.length() == 0)
                    {
                        if(inputTipPane != null)
                        {
                            PheBubbleToolTip.close(inputTipPane);
                        }
                        return;
                    }
                    String showText = "";
                    if(inputTipStyle.splitLengths.length != 0)
                    {
                        int startIndex = 0;
                        int endIndex = 0;
                        int offset;
                        int j = 0;
                        StringBuilder sb = new StringBuilder();
                        for(int i = 0; i < text.length(); i = endIndex)
                        {
                            offset = inputTipStyle.splitLengths[j];
                            if(j < inputTipStyle.splitLengths.length - 1)
                            {
                                j ++;
                            }
                            startIndex = i;
                            endIndex = i + offset;
                            if(endIndex > text.length())
                            {
                                endIndex = text.length();
                            }
                            String s = text.substring(startIndex, endIndex);
                            sb.append(s);
                            if(inputTipStyle.splitor != null)
                            {
                                sb.append(inputTipStyle.splitor);
                            }
                        }
                        showText = sb.substring(0, sb.length() - (inputTipStyle.splitor == null ? 0 : inputTipStyle.splitor.length()));
                    }
                    else
                    {
                        showText = text;
                    }
                    
                    PheBubbleToolTip oldInputTipPane = inputTipPane;
                    Color[] fills = inputTipStyle.fillColors;
                    inputTipPane = PheBubbleToolTip.open(inputEditor, new String[] { showText }, inputTipStyle.font,
                            inputTipStyle.fontColor, fills == null || fills.length == 0 ? null : fills[0],
                            fills == null || fills.length == 0 ? null : fills[fills.length - 1],
                            inputTipStyle.borderColor, LayoutType.RightTop);
                    
                    if(oldInputTipPane != null)
                    {
                        PheBubbleToolTip.close(oldInputTipPane);
                    }
                }
            };
            
            inputTipHideListener = new FocusAdapter()
            {
                @Override
                public void focusLost(FocusEvent e)
                {
                    if(!isOpenInputTip)
                    {
                        return;
                    }
                    if(inputTipPane != null)
                    {
                        PheBubbleToolTip.close(inputTipPane);
                    }
                }
            };
    
            addModifyListener(inputTipShowListener);
            addFocusListener(inputTipHideListener);
        }
        isOpenInputTip = true;
    }

    @Override
    public void closeInputTip()
    {
        this.isOpenInputTip = false;
        if(inputTipPane != null)
        {
            PheBubbleToolTip.close(inputTipPane);
            inputTipPane = null;
        }
    }

}
