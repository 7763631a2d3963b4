/*
 * An input editor built on a PartScrolledTextArea, which AbstractInputEditor obtains through
 * createInputEditor. Text, selection, focus and border calls all pass through to that part.
 * setValue reports the old and new text through notifyValueChanged.
 */
package cn.com.renberia.phoenix.ui.swing.custom.gui;

import cn.com.renberia.phoenix.ui.core.MObject;
import cn.com.renberia.phoenix.ui.swing.custom.base.IControl;
import cn.com.renberia.phoenix.ui.swing.custom.gui.part.PartScrolledTextArea;

import java.awt.AWTEvent;

import javax.swing.border.Border;

/**
 * 基于swing，自定义多行文本类，封装PartScrolledTextArea部件。
 *
 */
public class PheMultiLineText extends AbstractInputEditor<PartScrolledTextArea> implements IControl {
    private static final long serialVersionUID = -2059907900097390710L;


    protected MObject mControl;

    @Override
    protected PartScrolledTextArea createInputEditor() {
        return new PartScrolledTextArea();
    }


    /**
     * The event is re-targeted to the inner editor before being handed on, so handlers see the
     * text area as the source. It is dropped while the editor does not exist.
     */
    @Override
    public void notifyEvent(AWTEvent event) {
        if (this.inputEditor != null) {
            event.setSource(this.inputEditor);
            inputEditor.notifyEvent(event);
        }
    }


    @Override
    public String getValue() {
        return inputEditor.getText();
    }

    /**
     * The old text is read before it is replaced, and the change is reported even when the new
     * text equals the old.
     */
    @Override
    public void setValue(String value) {
        String oldValue = inputEditor.getText();
        inputEditor.setText(value);
        this.notifyValueChanged(oldValue, value);
    }

    @Override
    public void setEditable(boolean readOnly) {
        inputEditor.setEditable(readOnly);
    }


    @Override
    public boolean isEditable() {
        return inputEditor.isEditable();
    }


    @Override
    public void setSelectionStart(int selectionStart) {
        inputEditor.setSelectionStart(selectionStart);
    }

    @Override
    public int getSelectionStart() {
        return inputEditor.getSelectionStart();
    }

    @Override
    public void setSelectionEnd(int selectionEnd) {
        inputEditor.setSelectionEnd(selectionEnd);
    }

    @Override
    public int getSelectionEnd() {
        return inputEditor.getSelectionEnd();
    }

    public void selectAll() {
        inputEditor.selectAll();
    }

    /**
     * Guarded against a null editor, unlike the text and selection methods, so focus and border
     * calls made before the editor exists do nothing, and requestFocusInWindow then returns false.
     */
    @Override
    public void requestFocus() {
        if (inputEditor != null) {
            inputEditor.requestFocus();
        }
    }

    @Override
    public boolean requestFocusInWindow() {
        if (inputEditor != null) {
            return inputEditor.requestFocusInWindow();
        }
        return false;
    }

    /**
     * The border goes to the inner editor only, not to this container, because the call is not
     * passed to super.
     */
    @Override
    public void setBorder(Border border) {
        if (inputEditor != null) {
            inputEditor.setBorder(border);
        }
    }

    public void replaceSelection(String srcText) {
        inputEditor.replaceSelection(srcText);
    }

    /**
     * 获取选择的文本
     */
    public String getSelectedText() {
        return inputEditor.getSelectedText();
    }

    @Override
    public void bindMControl(MObject mControl) {
        this.mControl = mControl;
    }

    @Override
    public MObject mControl() {
        return this.mControl;
    }

}
