/*
 * Hosts an OCX control that is named by prog id and driven mostly by commands sent through the
 * UIContext, with replies cast to the expected type. Methods are reached by dispatch id:
 * getIDsOfNames maps names to ids. The invoke overloads pass an id with optional positional
 * arguments and named-argument ids and return a Variant, while invokeNoReply sends
 * INVOKE_WITHOUT_RETURN and discards the reply.
 */
package cn.com.renberia.phoenix.ui.widget;

import cn.com.renberia.phoenix.ui.core.MClass;
import cn.com.renberia.phoenix.ui.core.PHE;
import cn.com.renberia.phoenix.ui.datatype.Variant;
import cn.com.renberia.phoenix.ui.listener.Listener;

public class SingleUIThreadOCXContainer extends Control {

	public SingleUIThreadOCXContainer(Container parent) {
		this(parent, null);
	}

	public SingleUIThreadOCXContainer(Container parent, Object[] attributes) {
		super(parent, attributes);
	}

	@Override
	public MClass mClass() {
		return PHE.MCLASSES.SINGLE_UI_THREAD_OCXCONTAINER;
	}

	public void setProgId(String progId) {
		setAttribute("OCXProgId", progId);
	}

	public void loadOCX(String progId) {
		UIContext context = this.getUIContext();
		context.command(this, PHE.ACTIONS.LOAD_OCX, new Object[] { progId });
	}

	public void invoke(String OCXName, String MethodName, Object... p) {
		UIContext context = this.getUIContext();
		// The peer invokes by dispatch id, as OCXContainer.invoke does.
		context.command(this, PHE.ACTIONS.INVOKE, new Object[] { getIDsOfNames(new String[] { MethodName })[0], OCXContainer.toVariants(p) });
	}

	public void open(String progId, String filePath) {
		UIContext context = this.getUIContext();
		context.command(this, PHE.ACTIONS.OPEN, new Object[] { progId, filePath });
	}

	public void addEventListener(int EventID,Listener listener) {
		UIContext context = this.getUIContext();
		Object nativeListner = context.command(this, PHE.ACTIONS.ADD_EVENT_LISTENER, new Object[] { EventID, listener });
		// The peer's reply for this registration is attached to the listener through
		// mSetNativeObject; addListener does the same for PHE event types.
		listener.mSetNativeObject(nativeListner);
	}
	
	@Override
	public void addListener(PHE.EVENTS eventType, Listener listener) {
		UIContext context = this.getUIContext();
		Object nativeListner = context.command(this, PHE.ACTIONS.ADD_LISTENER, new Object[] { eventType, listener });
		listener.mSetNativeObject(nativeListner);
	}
	
	public int[] getIDsOfNames(String[] methodNames){
		UIContext context = this.getUIContext();
		// Sent under the literal command name IDsOfNames; the reply must be an int array in the
		// order of methodNames, because invoke(String, String, Object...) reads element 0 as the
		// id of its single name.
		return (int[]) context.command(this,"IDsOfNames", new Object[] { methodNames });
	}
	
	public Variant invoke(int dispIdMember){
		UIContext context = this.getUIContext();
		return (Variant) context.command(this,PHE.ACTIONS.INVOKE, new Object[] { dispIdMember });
	}
	
	public Variant invoke(int dispIdMember, Variant[] rgvarg){
		UIContext context = this.getUIContext();
		return (Variant) context.command(this,PHE.ACTIONS.INVOKE, new Object[] { dispIdMember,rgvarg });
	}
	
	public Variant invoke(int dispIdMember, Variant[] rgvarg, int[] rgdispidNamedArgs){
		UIContext context = this.getUIContext();
		return (Variant) context.command(this,PHE.ACTIONS.INVOKE, new Object[] { dispIdMember,rgvarg,rgdispidNamedArgs });
	}
	
	public void invokeNoReply(int dispIdMember){
		UIContext context = this.getUIContext();
		context.command(this,PHE.ACTIONS.INVOKE_WITHOUT_RETURN, new Object[] { dispIdMember });
	}
	
	public void invokeNoReply(int dispIdMember, Variant[] rgvarg){
		UIContext context = this.getUIContext();
		context.command(this,PHE.ACTIONS.INVOKE_WITHOUT_RETURN, new Object[] { dispIdMember,rgvarg });
	}
	
	public void invokeNoReply(int dispIdMember, Variant[] rgvarg, int[] rgdispidNamedArgs){
		UIContext context = this.getUIContext();
		context.command(this,PHE.ACTIONS.INVOKE_WITHOUT_RETURN, new Object[] { dispIdMember,rgvarg,rgdispidNamedArgs });
	}
	
	public Variant[] createVarients(String ... params){
		// Creates one Variant per string, in order; with no arguments this returns an empty array,
		// which fits the rgvarg parameter of invoke.
		Variant[] variants = new Variant[params.length];
		for(int i=0;i<params.length;i++){
			variants[i] = new Variant(params[i]);
		}
		return variants;
	}
	
}
