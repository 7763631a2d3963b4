/*
 * Implements an IDispatch sink with SWT's COMObject and attaches it to the connection point for
 * eventGUID on the COM object at iUnknownAddress. Callers construct it, add listeners, call
 * connect, and call disconnect when done; connect keeps the connection point and the Advise cookie
 * for that purpose. Each Invoke becomes an SWT Event whose type is the dispatch id and whose
 * widget is the site. The call's arguments are not passed on.
 */
package cn.com.renberia.phoenix.ui.swing.ie;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.eclipse.swt.internal.ole.win32.COM;
import org.eclipse.swt.internal.ole.win32.COMObject;
import org.eclipse.swt.internal.ole.win32.GUID;
import org.eclipse.swt.internal.ole.win32.IConnectionPoint;
import org.eclipse.swt.internal.ole.win32.IConnectionPointContainer;
import org.eclipse.swt.internal.ole.win32.IUnknown;
import org.eclipse.swt.ole.win32.OleClientSite;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;

/**
 * Event sink (an IDispatch) connected to an event interface of a COM object. Every event the
 * object fires goes to every listener, with the event's dispatch id as the event type.
 */
public class OleEventSink
{
	private final OleClientSite site;

	private final int iUnknownAddress;

	private final GUID eventGUID;

	/**
	 * Copy-on-write, so listeners may be added or removed while an event is being dispatched.
	 */
	private final List<Listener> listeners = new CopyOnWriteArrayList<Listener>();

	private COMObject iDispatch;

	private IConnectionPoint connectionPoint;

	private int cookie;

	private int refCount;

	public OleEventSink(OleClientSite site, int iUnknownAddress, GUID eventGUID)
	{
		this.site = site;
		this.iUnknownAddress = iUnknownAddress;
		this.eventGUID = eventGUID;
		// IUnknown: QueryInterface, AddRef, Release; IDispatch: GetTypeInfoCount, GetTypeInfo,
		// GetIDsOfNames, Invoke
		iDispatch = new COMObject(new int[] { 2, 0, 0, 1, 3, 5, 8 }) {
			// method0 through method6 fill the vtable slots in the order the comment above lists
			// them.
			public int method0(int[] args)
			{
				return QueryInterface(args[0], args[1]);
			}

			public int method1(int[] args)
			{
				return AddRef();
			}

			public int method2(int[] args)
			{
				return Release();
			}

			public int method3(int[] args)
			{
				return COM.E_NOTIMPL;
			}

			public int method4(int[] args)
			{
				return COM.E_NOTIMPL;
			}

			public int method5(int[] args)
			{
				return COM.E_NOTIMPL;
			}

			public int method6(int[] args)
			{
				return Invoke(args[0]);
			}
		};
	}

	private int QueryInterface(int riid, int ppvObject)
	{
		if (riid == 0 || ppvObject == 0)
			return COM.E_NOINTERFACE;
		GUID guid = new GUID();
		COM.MoveMemory(guid, riid, GUID.sizeof);
		// The sink answers as itself for IUnknown, IDispatch and the event interface, and adds a
		// reference for each pointer it hands out, as COM requires. Pointers are held as int, so 4
		// bytes are written, and other interfaces receive a null pointer.
		if (COM.IsEqualGUID(guid, COM.IIDIUnknown) || COM.IsEqualGUID(guid, COM.IIDIDispatch)
				|| COM.IsEqualGUID(guid, eventGUID))
		{
			COM.MoveMemory(ppvObject, new int[] { iDispatch.getAddress() }, 4);
			AddRef();
			return COM.S_OK;
		}
		COM.MoveMemory(ppvObject, new int[] { 0 }, 4);
		return COM.E_NOINTERFACE;
	}

	public int AddRef()
	{
		return ++refCount;
	}

	public int Release()
	{
		// When the count reaches 0, the native object is disposed and the field is cleared.
		if (--refCount == 0 && iDispatch != null)
		{
			iDispatch.dispose();
			iDispatch = null;
		}
		return refCount;
	}

	private int Invoke(int dispIdMember)
	{
		Event event = new Event();
		event.type = dispIdMember;
		event.widget = site;
		for (Listener listener : listeners)
		{
			listener.handleEvent(event);
		}
		return COM.S_OK;
	}

	public void connect()
	{
		int[] address = new int[1];
		// Without a connection point container or a matching point, the method returns quietly and
		// no events arrive.
		if (new IUnknown(iUnknownAddress).QueryInterface(COM.IIDIConnectionPointContainer, address) != COM.S_OK)
			return;
		IConnectionPointContainer container = new IConnectionPointContainer(address[0]);
		if (container.FindConnectionPoint(eventGUID, address) == COM.S_OK)
		{
			connectionPoint = new IConnectionPoint(address[0]);
			int[] cookies = new int[1];
			if (connectionPoint.Advise(iDispatch.getAddress(), cookies) == COM.S_OK)
				cookie = cookies[0];
		}
		// Only the container is released; the connection point is kept for disconnect.
		container.Release();
	}

	public void disconnect()
	{
		if (connectionPoint != null)
		{
			connectionPoint.Unadvise(cookie);
			connectionPoint.Release();
			// Clearing the field makes a second disconnect do nothing.
			connectionPoint = null;
		}
	}

	public void addListener(Listener listener)
	{
		listeners.add(listener);
	}

	public void removeListener(Listener listener)
	{
		listeners.remove(listener);
	}
}
