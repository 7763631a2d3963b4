/*
 * Creates a COM object from a ProgID or CLSID string inside an SWT OleClientSite. It lazily
 * attaches an event sink so SWT listeners can receive the object's events. The constructor
 * resolves the class ID and creates the object as an IUnknown. The sink is connected on the first
 * addListener. releaseObjectInterfaces disconnects and releases the sink before the parent
 * releases its interfaces.
 */
package cn.com.renberia.phoenix.ui.swing.ie;

import java.lang.reflect.Field;

import org.eclipse.swt.SWTException;
import org.eclipse.swt.internal.ole.win32.COM;
import org.eclipse.swt.internal.ole.win32.GUID;
import org.eclipse.swt.internal.ole.win32.IUnknown;
import org.eclipse.swt.ole.win32.OLE;
import org.eclipse.swt.ole.win32.OleClientSite;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Listener;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class AutomationClientSite extends OleClientSite
{
	private static Logger logger = LoggerFactory.getLogger(Logger.class);

	private OleEventSink oleEventSink;

	/**
	 * Connects the sink lazily on the first listener. removeListener never connects it, so
	 * removing before any add does nothing.
	 */
	public void addListener(Listener listener)
	{
		if (oleEventSink == null)
		{
			connectEventSink();
		}
		oleEventSink.addListener(listener);
	}

	public void removeListener(Listener listener)
	{
		if (oleEventSink != null)
		{
			oleEventSink.removeListener(listener);
		}
	}

	/**
	 * Uses reflection to read OleClientSite's private objIOleObject field. When that field is null
	 * it returns S_OK without calling super. If reflection fails, it logs the error and falls
	 * through to super.doVerb.
	 */
	@Override
	public int doVerb(int verb)
	{
		try
		{
			Field f = OleClientSite.class.getDeclaredField("objIOleObject");
			f.setAccessible(true);
			if (f.get(this) == null)
			{
				return COM.S_OK;
			}
		} catch (Exception e)
		{
			logger.error(e.getMessage(), e);
		}
		return super.doVerb(verb);
	}

	/**
	 * Asks CoCreateInstance for IUnknown, allowing an in-process or local server, and stores the
	 * returned pointer from address[0]. On any SWTException it disposes the widget and releases
	 * COM interfaces before rethrowing.
	 */
	public AutomationClientSite(Composite parent, int style, String progId)
	{
		super(parent, style);
		try
		{
			appClsid = getClassID(progId);
			if (appClsid == null)
				OLE.error(OLE.ERROR_INVALID_CLASSID);

			int[] address = new int[1];
			int result = COM.CoCreateInstance(getClassID(progId), 0, COM.CLSCTX_INPROC_SERVER | COM.CLSCTX_LOCAL_SERVER, COM.IIDIUnknown, address);
			if (result != COM.S_OK)
				OLE.error(OLE.ERROR_CANNOT_CREATE_OBJECT, result);
			objIUnknown = new IUnknown(address[0]);

		} catch (SWTException e)
		{
			dispose();
			disposeCOMInterfaces();
			throw e;
		}
	}

	/**
	 * The sink is connected first and then AddRef'd; disconnectEventSink undoes both with
	 * disconnect and Release, then clears the field so a later addListener reconnects.
	 */
	private void connectEventSink()
	{
		GUID eventSinkGUID = new GUID();
		eventSinkGUID.Data1 = 0x34A715A0; // DIID_DWebBrowserEvents2
		eventSinkGUID.Data2 = (short) 0x6587;
		eventSinkGUID.Data3 = 0x11D0;
		byte b[] = new byte[8];
		b[0] += 0x92 & 0xFF;
		b[1] += 0x4A & 0xFF;
		b[3] += 0x20 & 0xFF;
		b[4] += 0xAF & 0xFF;
		b[5] += 0xC7 & 0xFF;
		b[6] += 0xAC & 0xFF;
		b[7] += 0x4D & 0xFF;

		eventSinkGUID.Data4 = b;

		oleEventSink = new OleEventSink(this, objIUnknown.getAddress(), eventSinkGUID);
		oleEventSink.connect();
		oleEventSink.AddRef();
	}

	private void disconnectEventSink()
	{
		if (oleEventSink != null)
		{
			oleEventSink.disconnect();
			oleEventSink.Release();
		}
		oleEventSink = null;
	}

	/**
	 * Disconnects the sink first, so it is released before the parent releases the object's
	 * interfaces.
	 */
	protected void releaseObjectInterfaces()
	{
		disconnectEventSink();
		super.releaseObjectInterfaces();
	}

	/**
	 * The buffer is one char longer than the string, and Java zero-fills it, so it ends with a
	 * null terminator. The ProgID lookup is tried first, then parsing as a CLSID string, and
	 * OLE.error is raised only if both fail. A null progId passes a null buffer.
	 */
	protected GUID getClassID(String progId)
	{
		GUID guid = new GUID();
		char[] buffer = null;
		if (progId != null)
		{
			int count = progId.length();
			buffer = new char[count + 1];
			progId.getChars(0, count, buffer, 0);
		}
		if (COM.CLSIDFromProgID(buffer, guid) != COM.S_OK)
		{
			int result = COM.CLSIDFromString(buffer, guid);
			if (result != COM.S_OK)
				OLE.error(result);
		}
		return guid;
	}
}
