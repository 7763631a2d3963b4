/*
 * Wraps a printer as an MObject whose work is all done by a UIContext: each method packs a
 * PHE.ACTIONS constant and an Object array and hands them to command, create or dispose. The
 * constructor picks the context from PrinterData or else the current UI context, then keeps
 * whatever create returns as the native object. Job and page scopes share the START, END and
 * CANCEL actions and are told apart by the first array element ("job" or "page"). Drawing uses
 * DRAW with "text" or "image" first, and the font and color accessors are attribute calls with
 * fixed keys.
 */
package cn.com.renberia.phoenix.ui.printing;

import cn.com.renberia.phoenix.ui.core.MClass;
import cn.com.renberia.phoenix.ui.core.MObject;
import cn.com.renberia.phoenix.ui.core.PHE;
import cn.com.renberia.phoenix.ui.resource.Color;
import cn.com.renberia.phoenix.ui.resource.Font;
import cn.com.renberia.phoenix.ui.resource.Image;
import cn.com.renberia.phoenix.ui.widget.UIContext;

public class Printer implements MObject {

	@Override
	public MClass mClass() {
		return PHE.MCLASSES.PRINTER;
	}
	
	/**
	 * Set once in the constructor; every later command and the dispose call go through it.
	 */
	private UIContext uiContext;
	protected Object  nativeObject;
	
	@Override
	public Object mNativeObject() {
		return nativeObject;
	}

	@Override
	public void mSetNativeObject(Object nativeObject) {
		this.nativeObject = nativeObject;
	}

	public Printer() {
		// Delegates with null, so a fresh PrinterData supplies all settings.
		this(null);
	}

	public Printer(PrinterData pd) {
		// A default PrinterData has a null context field, so the no-arg path always falls back to
		// UIContext.getCurrentUIContext below.
		if (pd == null) {
			pd = new PrinterData();
		}
		this.uiContext = pd.context;
		if (this.uiContext == null) {
			this.uiContext = UIContext.getCurrentUIContext();
		}
		// The whole PrinterData is the only create argument, so name, driver, printToFile and
		// fileName reach the context together.
		this.nativeObject = this.uiContext.create(this.uiContext, this, new Object[] {pd});
	}

	public void setAttribute(String key, Object value) {
		this.uiContext.command(this, PHE.ACTIONS.SET_ATTRIBUTE, new Object[] { key, value });
	}

	public Object getAttribute(String key) {
		return this.uiContext.command(this, PHE.ACTIONS.GET_ATTRIBUTE, new Object[] { key });
	}

	public boolean startJob(String jobName) {
		// The command result is cast and unboxed to boolean; a null result throws
		// NullPointerException.
		return (Boolean)this.uiContext.command(this, PHE.ACTIONS.START, new Object[] {"job", jobName});
	}

	public void endJob() {
		// Job end and cancel carry only the "job" scope, not the name given to startJob.
		this.uiContext.command(this, PHE.ACTIONS.END, new Object[] {"job"});
	}

	public void cancelJob() {
		this.uiContext.command(this, PHE.ACTIONS.CANCEL, new Object[] {"job"});
	}

	public void dispose() {
		this.uiContext.dispose(this, null);
	}

	public boolean startPage() {
		return (Boolean)this.uiContext.command(this, PHE.ACTIONS.START, new Object[] {"page"});
	}

	public void endPage() {
		this.uiContext.command(this, PHE.ACTIONS.END, new Object[] {"page"});
	}

	public void setFont(Font font) {
		setAttribute("font", font);
	}

	public Font getFont() {
		return (Font)getAttribute("font");
	}

	public void setForeground(Color color) {
		setAttribute("foreground", color);
	}

	public Color getForeground() {
		return (Color)getAttribute("foreground");
	}

	public void setBackground(Color color) {
		setAttribute("background", color);
	}

	public Color getBackground() {
		return (Color)getAttribute("background");
	}

	public void drawText(String text, int x, int y) {
		// Text is drawn transparent unless the four-argument form says otherwise.
		drawText(text, x, y, true);
	}

	public void drawText(String text, int x, int y, boolean isTransparent) {
		// Array order is kind, text, x, y, flag; the ints and the boolean are autoboxed.
		this.uiContext.command(this, PHE.ACTIONS.DRAW, new Object[] {"text", text, x, y, isTransparent});
	}

	public void drawImage(Image image, int x, int y) {
		// Image draws carry no transparency flag, only kind, image and position.
		this.uiContext.command(this, PHE.ACTIONS.DRAW, new Object[] {"image", image, x, y});
	}
}
