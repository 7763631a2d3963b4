/*
 * Hosts a native component named by a program id and drives it through UI-context commands:
 * loading or opening it, calling its methods by numeric dispatch id with Variant arguments,
 * reading and writing its properties as control attributes, and registering event listeners. The
 * name-based invoke first resolves the method's dispatch id through getIDsOfNames and converts
 * plain Java values with toVariants. The numeric overloads send ids and Variants as given, with or
 * without waiting for a result.
 */
package cn.com.renberia.phoenix.ui.widget;

import cn.com.renberia.phoenix.ui.core.MClass;
import cn.com.renberia.phoenix.ui.core.PHE;
import cn.com.renberia.phoenix.ui.datatype.Variant;
import cn.com.renberia.phoenix.ui.listener.Listener;

public class OCXContainer extends Control
{

	public OCXContainer(Container container)
	{
		this(container, null);
	}

	public OCXContainer(Container container, Object[] args)
	{
		super(container, args);
	}

	@Override
	public MClass mClass()
	{
		return PHE.MCLASSES.OCXCONTAINER;
	}

	public void setProgId(String progId)
	{
		// Only records the program id as an attribute; loadOCX and open send a program id with
		// their own command instead.
		setAttribute("OCXProgId", progId);
	}

	public void loadOCX(String progId)
	{
		UIContext context = getUIContext();
		context.command(this, PHE.ACTIONS.LOAD_OCX, new Object[] { progId });
	}

	public void invoke(String OCXName, String MethodName, Object... params)
	{
		UIContext context = getUIContext();
		// The peer invokes by dispatch id, so the method name is looked up first and the
		// parameters go as Variants.
		context.command(this, PHE.ACTIONS.INVOKE, new Object[] { getIDsOfNames(new String[] { MethodName })[0], toVariants(params) });
	}

	/**
	 * Converts each argument by type. Variants pass through, and Boolean and Integer keep their
	 * type. Any other Number becomes a double, and everything else, null included, becomes its
	 * String.valueOf text. For example, Long 5 becomes 5.0 and null becomes "null". A null array
	 * throws NullPointerException at params.length.
	 */
	static Variant[] toVariants(Object[] params)
	{
		Variant[] variants = new Variant[params.length];
		for (int i = 0; i < params.length; i++)
		{
			Object p = params[i];
			if (p instanceof Variant)
				variants[i] = (Variant) p;
			else if (p instanceof Boolean)
				variants[i] = new Variant((Boolean) p);
			else if (p instanceof Integer)
				variants[i] = new Variant((Integer) p);
			else if (p instanceof Number)
				variants[i] = new Variant(((Number) p).doubleValue());
			else
				variants[i] = new Variant(String.valueOf(p));
		}
		return variants;
	}

	/**
	 * open
	 *
	 * @param progId
	 * @param filePath
	 */
	public void open(String progId, String filePath)
	{
		UIContext context = getUIContext();
		context.command(this, PHE.ACTIONS.OPEN, new Object[] { progId, filePath });
	}

	/**
	 * addEventListener
	 *
	 * @param EventID
	 * @param listener
	 */
	public void addEventListener(int EventID,
			Listener listener)
	{
		UIContext context = getUIContext();
		Object nativeListner = context.command(this, PHE.ACTIONS.ADD_EVENT_LISTENER,
				new Object[] { EventID, listener });
		// The handle returned by the command is stored on the listener, so a null listener throws
		// NullPointerException here.
		listener.mSetNativeObject(nativeListner);
	}

	@Override
	public void addListener(PHE.EVENTS eventType, Listener listener) {
		UIContext context = getUIContext();
		Object nativeListner = context.command(this, PHE.ACTIONS.ADD_LISTENER,
				new Object[] { eventType, listener });
		listener.mSetNativeObject(nativeListner);
	}

	/**
	 * getIDsOfNames
	 *
	 * @param methodNames
	 * @return
	 */
	public int[] getIDsOfNames(String[] methodNames)
	{
		UIContext context = getUIContext();
		// invoke(String, String, ...) passes a single name and uses element 0 of this result as
		// the dispatch id.
		return (int[]) context.command(this, "IDsOfNames", new Object[] { methodNames });
	}

	/**
	 * invoke
	 *
	 * @param dispIdMember
	 * @return
	 */
	public Variant invoke(int dispIdMember)
	{
		UIContext context = getUIContext();
		// The single-argument form sends only the id, with no argument array, and casts the reply
		// to Variant.
		return (Variant) context.command(this, PHE.ACTIONS.INVOKE, new Object[] { dispIdMember });
	}

	/**
	 * invoke
	 *
	 * @param dispIdMember
	 * @param rgvarg
	 * @return
	 */
	public Variant invoke(int dispIdMember, Variant[] rgvarg)
	{
		UIContext context = getUIContext();
		return (Variant) context.command(this, PHE.ACTIONS.INVOKE, new Object[] { dispIdMember, rgvarg });
	}

	/**
	 * invoke
	 *
	 * @param dispIdMember
	 * @param rgvarg
	 * @param rgdispidNamedArgs
	 * @return
	 */
	public Variant invoke(int dispIdMember, Variant[] rgvarg, int[] rgdispidNamedArgs)
	{
		UIContext context = getUIContext();
		return (Variant) context.command(this, PHE.ACTIONS.INVOKE,
				new Object[] { dispIdMember, rgvarg, rgdispidNamedArgs });
	}

	/**
	 * invokeNoReply
	 *
	 * @param dispIdMember
	 */
	public void invokeNoReply(int dispIdMember)
	{
		UIContext context = getUIContext();
		// Uses the without-return action instead of INVOKE and hands nothing back to the caller.
		context.command(this, PHE.ACTIONS.INVOKE_WITHOUT_RETURN, new Object[] { dispIdMember });
	}

	/**
	 * invokeNoReply
	 *
	 * @param dispIdMember
	 * @param rgvarg
	 */
	public void invokeNoReply(int dispIdMember, Variant[] rgvarg)
	{
		UIContext context = getUIContext();
		context.command(this, PHE.ACTIONS.INVOKE_WITHOUT_RETURN, new Object[] { dispIdMember, rgvarg });
	}

	/**
	 * invokeNoReply
	 *
	 * @param dispIdMember
	 * @param rgvarg
	 * @param rgdispidNamedArgs
	 */
	public void invokeNoReply(int dispIdMember, Variant[] rgvarg, int[] rgdispidNamedArgs)
	{
		UIContext context = getUIContext();
		context.command(this, PHE.ACTIONS.INVOKE_WITHOUT_RETURN, new Object[] { dispIdMember, rgvarg, rgdispidNamedArgs });
	}

	/**
	 * getProperty
	 *
	 * @param dispIdMember
	 * @return
	 */
	public Variant getProperty(int dispIdMember)
	{
		// Property reads go through getAttribute with the dispatch id boxed as Integer, plus any
		// Variant and named-argument arrays, in the same order as the invoke overloads.
		return (Variant) this.getAttribute("property", new Object[] { Integer.valueOf(dispIdMember) });
	}

	/**
	 * getProperty
	 *
	 * @param dispIdMember
	 * @param rgvarg
	 * @return
	 */
	public Variant getProperty(int dispIdMember, Variant[] rgvarg) {
		return (Variant)this.getAttribute("property", new Object[] { Integer.valueOf(dispIdMember),
				rgvarg });
	}

	/**
	 * getProperty
	 *
	 * @param dispIdMember
	 * @param rgvarg
	 * @param rgdispidNamedArgs
	 * @return
	 */
	public Variant getProperty(int dispIdMember, Variant[] rgvarg, int[] rgdispidNamedArgs) {
		return (Variant)this.getAttribute("property", new Object[] { Integer.valueOf(dispIdMember),
				rgvarg, rgdispidNamedArgs });
	}

	/**
	 * setProperty
	 *
	 * @param dispIdMember
	 * @param rgvarg
	 */
	public void setProperty(int dispIdMember, Variant rgvarg)
	{
		// Wraps the value in a one-element array, so both setProperty overloads send the same
		// id-plus-array payload.
		setProperty(dispIdMember, new Variant[] { rgvarg });
	}

	/**
	 * setProperty
	 *
	 * @param dispIdMember
	 * @param rgvarg
	 */
	public void setProperty(int dispIdMember, Variant[] rgvarg)
	{
		this.setAttribute("property", new Object[] { dispIdMember, rgvarg });
	}

	/**
	 * 获取参数列表
	 *
	 * @param params
	 * @return
	 */
	public Variant[] createVarients(String... params) {
		// Unlike toVariants, every argument becomes a string Variant, so "1" stays text; a null
		// array throws NullPointerException.
		Variant[] variants = new Variant[params.length];
		for (int i = 0; i < params.length; i++)
		{
			variants[i] = new Variant(params[i]);
		}
		return variants;
	}

}
