/*
 * Wraps an OleClientSite in an OleAutomation and reaches the automated object's properties and
 * methods by dispatch name through the inherited HtmlElement helpers. It offers boolean pairs for
 * Visible and the bars, reads of HWND, ReadyState, LocationURL and Busy, and Navigate and Quit
 * calls. Element lookups fetch the Document property first, then invoke the named method on it and
 * return the result as another HtmlElement.
 */
package cn.com.renberia.phoenix.ui.swing.ie;

import org.eclipse.swt.ole.win32.OleAutomation;
import org.eclipse.swt.ole.win32.OleClientSite;
import org.eclipse.swt.ole.win32.Variant;

public class IEAutomation extends HtmlElement
{

	public IEAutomation(OleClientSite clientSite)
	{
		super(new OleAutomation(clientSite));
	}

	public void setVisible(boolean value)
	{
		setProperty("Visible", value);
	}

	public boolean isVisible()
	{
		return getPropertyAsBool("Visible");
	}

	public void setMenuBar(boolean value)
	{
		setProperty("MenuBar", value);
	}

	public boolean isMenuBar()
	{
		return getPropertyAsBool("MenuBar");
	}

	public void setStatusBar(boolean value)
	{
		setProperty("StatusBar", value);
	}

	public boolean isStatusBar()
	{
		return getPropertyAsBool("StatusBar");
	}

	public void setToolBar(boolean value)
	{
		setProperty("ToolBar", value);
	}

	public boolean isToolBar()
	{
		return getPropertyAsBool("ToolBar");
	}

	public int getHWND()
	{
		return getPropertyAsInt("HWND");
	}

	public String getReadyState()
	{
		return getPropertyAsString("ReadyState");
	}

	public String getLocationURL()
	{
		return getPropertyAsString("LocationURL");
	}

	public boolean getBusy()
	{
		return getPropertyAsBool("Busy");
	}

	public void navigate(String url)
	{
		invoke("Navigate", new Variant[] { new Variant(url) });
	}

	public HtmlElement getDocument()
	{
		return getPropertyAsHtmlElement("Document");
	}

	/**
	 * Chains three property reads, from Document to body to innerHtml, and fetches each one anew
	 * on every call.
	 */
	public String getInnerHtml()
	{
		HtmlElement document = getPropertyAsHtmlElement("Document");
		HtmlElement body = document.getPropertyAsHtmlElement("body");
		return body.getPropertyAsString("innerHtml");
	}

	public HtmlElement getElementById(String id)
	{
		HtmlElement document = getDocument();
		return document.invoke_HtmlElement("getElementById", new Variant[] { new Variant(id) });
	}

	/**
	 * getElementsByTagName's result is returned as an HtmlElement wrapper, just as
	 * getElementById's is.
	 */
	public HtmlElement getElementsByTagName(String name)
	{
		HtmlElement document = getDocument();
		return document.invoke_HtmlElement("getElementsByTagName", new Variant[] { new Variant(name) });
	}

	public void quit()
	{
		// Invokes Quit with an empty argument array.
		invoke("Quit", new Variant[] {});
	}
}
