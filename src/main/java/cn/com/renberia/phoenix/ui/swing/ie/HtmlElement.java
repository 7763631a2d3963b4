/*
 * Wraps an OLE automation object and reaches its members by name. Each call looks up the dispatch
 * id with getIDsOfNames, then reads, sets or invokes through OleAutomation. Typed getters turn a
 * null result into false, 0 or null, and object results are wrapped again so calls can be chained,
 * as execute() does.
 */
package cn.com.renberia.phoenix.ui.swing.ie;

import org.eclipse.swt.SWTException;
import org.eclipse.swt.ole.win32.OleAutomation;
import org.eclipse.swt.ole.win32.Variant;

/**
 * An automation object of the browser (the application, a document, an element) whose
 * properties and methods are reached by name.
 */
public class HtmlElement
{
	private final OleAutomation automation;

	public HtmlElement(OleAutomation automation)
	{
		this.automation = automation;
	}

	protected int getDispId(String name)
	{
		int[] ids = automation.getIDsOfNames(new String[] { name });
		// An unknown name fails with SWTException instead of passing an invalid id on.
		if (ids == null)
			throw new SWTException("no member " + name);
		return ids[0];
	}

	public boolean setProperty(String name, boolean value)
	{
		return automation.setProperty(getDispId(name), new Variant(value));
	}

	public Variant getProperty(String name)
	{
		return automation.getProperty(getDispId(name));
	}

	public boolean getPropertyAsBool(String name)
	{
		Variant value = getProperty(name);
		return value != null && value.getBoolean();
	}

	public int getPropertyAsInt(String name)
	{
		Variant value = getProperty(name);
		return value == null ? 0 : value.getInt();
	}

	public String getPropertyAsString(String name)
	{
		Variant value = getProperty(name);
		return value == null ? null : value.getString();
	}

	public HtmlElement getPropertyAsHtmlElement(String name)
	{
		Variant value = getProperty(name);
		return value == null ? null : new HtmlElement(value.getAutomation());
	}

	public Variant invoke(String name, Variant[] args)
	{
		return automation.invoke(getDispId(name), args);
	}

	public HtmlElement invoke_HtmlElement(String name, Variant[] args)
	{
		Variant value = invoke(name, args);
		return value == null ? null : new HtmlElement(value.getAutomation());
	}

	/**
	 * Runs the script in the window of the loaded document.
	 */
	public void execute(String script)
	{
		// This object must expose Document; a null Document or parentWindow ends in a
		// NullPointerException.
		HtmlElement window = getPropertyAsHtmlElement("Document").getPropertyAsHtmlElement("parentWindow");
		window.invoke("execScript", new Variant[] { new Variant(script) });
	}
}
