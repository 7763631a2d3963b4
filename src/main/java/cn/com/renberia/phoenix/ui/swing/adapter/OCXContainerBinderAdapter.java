/*
 * Binds the platform OCX container control to a Swing PheOCXContainer that hosts an SWT OLE
 * control. Values cross between model Variant and SWT Variant through the two convert overloads,
 * which convert element by element with a new VariantConvert each time. command dispatches
 * loading, opening, invocation with and without a result, layout, name-to-id lookup and event
 * registration. OLE events become platform Events that reach the model listener on the Swing event
 * thread. The "property" key is written through setAttribute and read through the argument-taking
 * getAttribute, where the argument count picks the getProperty overload. dispose releases the
 * native container before the superclass dispose runs.
 */
package cn.com.renberia.phoenix.ui.swing.adapter;

import cn.com.renberia.phoenix.ui.binder.IBinderContext;
import cn.com.renberia.phoenix.ui.core.MObject;
import cn.com.renberia.phoenix.ui.core.PHE;
import cn.com.renberia.phoenix.ui.datatype.Variant;
import cn.com.renberia.phoenix.ui.event.Event;
import cn.com.renberia.phoenix.ui.layout.Layout;
import cn.com.renberia.phoenix.ui.listener.Listener;
import cn.com.renberia.phoenix.ui.swing.convertor.VariantConvert;
import cn.com.renberia.phoenix.ui.swing.custom.gui.PheOCXContainer;
import cn.com.renberia.phoenix.ui.swing.util.PheLayoutManager;

import java.awt.Container;

import javax.swing.SwingUtilities;

import org.eclipse.swt.ole.win32.OleEvent;
import org.eclipse.swt.ole.win32.OleListener;

/**
 * OCX容器的绑定适配器
 */
public class OCXContainerBinderAdapter extends ControlBinderAdapter {
	
	@Override
	public Object create(MObject container, final MObject mControl, Object[] parameters, 
			IBinderContext context) {
		PheOCXContainer ocxComposite = new PheOCXContainer();	
		Container parent = (Container)context.getNativeObject(container);
		this.bindContainer(parent, ocxComposite);
		this.bindMControl(ocxComposite, mControl);
		return ocxComposite;
	}

	@Override
	protected void setAttribute(MObject mInstance, Object instance, String attrKey,
			Object attrValue) {
		PheOCXContainer ocxContainer = (PheOCXContainer) instance;
		if("OCXProgId".equals(attrKey)){
			ocxContainer.setProgID((String) attrValue);
		} else if("property".equals(attrKey)){
			// For "property", attrValue must be an Object[] holding {Integer dispatch id,
			// Variant[] arguments}. The arguments are converted to SWT variants before setProperty
			// is called.
			Object[] args = (Object[]) attrValue;
			int dispIdMember = (Integer) args[0];
			Variant[] mRgvarg = (Variant[]) args[1];
			org.eclipse.swt.ole.win32.Variant[] rgvarg = convert(mRgvarg);
			ocxContainer.setProperty(dispIdMember, rgvarg);
		} else {
			super.setAttribute(mInstance, instance, attrKey, attrValue);
		}		
	}

	@Override
	protected Object getAttribute(MObject mInstance, Object instance,
			String attrKey, Object args) {	
		PheOCXContainer ocxContainer = (PheOCXContainer) instance;
		if("property".equals(attrKey)){
			Object[] params = (Object[]) args;			
			// The length of params picks the overload. {id} reads with no arguments, {id,
			// Variant[]} passes arguments, and {id, Variant[], int[]} also passes named-argument
			// ids. Each single result is wrapped in a one-element array so that the array convert
			// can be reused, and is then unwrapped.
			if(params.length == 1){
				int dispIdMember = (Integer)params[0];
				org.eclipse.swt.ole.win32.Variant rgvarg = ocxContainer.getProperty(dispIdMember);
				Variant[] mRgvarg =convert(new org.eclipse.swt.ole.win32.Variant[] {rgvarg});
				return mRgvarg[0];
			}else if(params.length == 2){
				int dispIdMember = (Integer)params[0];
				Variant[] mRgvarg = (Variant[]) params[1];
				org.eclipse.swt.ole.win32.Variant[] rgvarg = convert(mRgvarg);
				org.eclipse.swt.ole.win32.Variant res = ocxContainer.getProperty(dispIdMember, rgvarg);
				Variant[] mRes = convert(new org.eclipse.swt.ole.win32.Variant[] {res});
				return mRes[0];
			}else{
				int dispIdMember = (Integer)params[0];
				Variant[] mRgvarg = (Variant[]) params[1];
				org.eclipse.swt.ole.win32.Variant[] rgvarg = convert(mRgvarg);
				int[] rgdispidNamedArgs = (int[])params[2];
				org.eclipse.swt.ole.win32.Variant res = ocxContainer.getProperty(dispIdMember, rgvarg, rgdispidNamedArgs);
				Variant[] mRes = convert(new org.eclipse.swt.ole.win32.Variant[] {res});
				return mRes[0];
			}
		} else {
			return super.getAttribute(mInstance, instance, attrKey, args);
		}
	}

	/**
	 * Overridden only to delegate unchanged, so that the three-argument form stays distinct from
	 * the argument-taking overload above.
	 */
	@Override
	protected Object getAttribute(MObject mInstance, Object instance,
			String attrKey) {
		return super.getAttribute(mInstance, instance, attrKey);
	}
	@Override
	public Object command(final MObject mControl, Object command,
			Object[] args, IBinderContext context) {
		PheOCXContainer ocxContainer = (PheOCXContainer) context.getNativeObject(mControl);
		if(ocxContainer == null){
			logger.error("["+mControl.toString()+"]swing object not found");
			return null;
		}
		
		// LOAD_OCX, OPEN, LAYOUT and INVOKE_WITHOUT_RETURN perform their call and then reach the
		// shared return null at the end.
		if (command.equals(PHE.ACTIONS.LOAD_OCX)) {
			ocxContainer.loadOCX((String) args[0]);
		} else if (command.equals(PHE.ACTIONS.INVOKE)) {
			org.eclipse.swt.ole.win32.Variant result = null;
			Variant[] pheVariant  = null;
			org.eclipse.swt.ole.win32.Variant [] variant  = null;			
			// args uses the same layout as property reads: Integer dispatch id, optional Variant[]
			// arguments, optional int[] named ids. Any other length invokes nothing, and a null
			// result also ends in the final return null.
			switch (args.length) {
			case 1:
				result = ocxContainer.invoke(((Integer) args[0]).intValue());			
				break;
			case 2:
				pheVariant = (Variant[]) args[1];
				variant = convert(pheVariant);
				result = ocxContainer.invoke(((Integer) args[0]).intValue(), variant); 
				break;
			case 3:
				pheVariant = (Variant[]) args[1];
				variant = convert(pheVariant);
				result = ocxContainer.invoke(((Integer) args[0]).intValue(), variant, (int[])args[2]);
				break;
			default:
				break;
			}
			if (result != null){
				 // A non-null SWT result is converted back to a model value through
				 // VariantConvert.u2m before it is returned.
				 VariantConvert convert = new VariantConvert();
				 return convert.u2m(result);
			}
		} else if (command.equals(PHE.ACTIONS.BIND_LAYOUT)) {
			return PheLayoutManager.bindLayout(ocxContainer, (Layout) args[0]);
		} else if(command.equals(PHE.ACTIONS.INVOKE_WITHOUT_RETURN)){
			Variant[] pheVariant = null;
			org.eclipse.swt.ole.win32.Variant[] variant = null;
			switch (args.length) {
			case 1:
				ocxContainer.invokeNoReply(((Integer) args[0]).intValue());
				break;

			case 2:
				pheVariant = (Variant[]) args[1];
				variant = convert(pheVariant);
				ocxContainer.invokeNoReply(((Integer) args[0]).intValue(), variant);
				break;

			case 3:
				pheVariant = (Variant[]) args[1];
				variant = convert(pheVariant);
				ocxContainer.invokeNoReply(((Integer) args[0]).intValue(), variant, (int[])args[2]);
				break;

			default:
				break;
			}
		} else if(command.equals(PHE.ACTIONS.LAYOUT)){
			PheLayoutManager.layout(ocxContainer, (Layout) args[0],args[1]);
		} else if(command.equals(PHE.ACTIONS.OPEN)){
			ocxContainer.open((String) args[0], (String) args[1]);
		} else if(command.equals("IDsOfNames")){
			return ocxContainer.getIDsOfNames((String[]) args[0]);
		} else if(command.equals(PHE.ACTIONS.ADD_EVENT_LISTENER)){
			OleListener oleListener = null;
			// args[1] is the model Listener. args[0] is the OLE event id in any form whose string
			// parses as an int, so both Integer 7 and "7" register for event 7, while a
			// non-numeric value throws NumberFormatException at addEventListener.
			final Listener mListener = (Listener) args[1];
			oleListener = new OleListener() {
				public void handleEvent(OleEvent e) {
					if(logger.isDebugEnabled()){
						logger.debug("oleListener触发" + "type=" + e.type + "---" + "detail" + e.detail);
					}
					final Event event = new Event();
					event.source = mControl;
					event.type = PHE.EVENTS.Action;
					// The OLE arguments are converted on the callback thread before the hop, so
					// the queued Runnable only reads the finished Event.
					event.data = convert(e.arguments);
					// 监听器回调切换到Swing事件线程执行
					SwingUtilities.invokeLater( new Runnable()				
					{
						public void run()
						{
							mListener.handleEvent(event);
						}
					});
				}
			};
			ocxContainer.addEventListener(Integer.valueOf(String.valueOf(args[0])), oleListener);

			// The OleListener is returned so the caller holds the only handle to the registered
			// native listener.
			return oleListener;
		} else {
			return super.command(mControl, command, args,context);
		}
		
		// Every branch that does not return on its own ends here with null.
		return null;
	}

	private org.eclipse.swt.ole.win32.Variant[] convert(Variant[] mRgvarg) {
		// The output array has the input's length, so an empty input gives an empty array, and a
		// null array throws at .length.
		org.eclipse.swt.ole.win32.Variant[] nativeVar = new org.eclipse.swt.ole.win32.Variant[mRgvarg.length];
		VariantConvert convert = new VariantConvert();
		for(int i = 0; i < mRgvarg.length; i++) {
			nativeVar[i] = convert.m2u(mRgvarg[i]);
		}
		return nativeVar;
	}
	
	/**
	 * 将SWT的Variant数组转换为平台的Variant数组
	 */
	public Variant[] convert(org.eclipse.swt.ole.win32.Variant[] varArray) {
		// This mirrors the private overload in the u2m direction. It is public and is also used
		// for event data and results.
		Variant[] mrgVar = new Variant[varArray.length];
		VariantConvert convert = new VariantConvert();
		for(int i = 0; i < mrgVar.length; i++) {
			mrgVar[i] = convert.u2m(varArray[i]);
		}
		return mrgVar;		
	}
	 
	
	@Override
	public boolean dispose(MObject mControl, IBinderContext context) {
		// The native object is taken from the model object rather than from the context, and it is
		// disposed before the superclass dispose runs.
		PheOCXContainer control = (PheOCXContainer)mControl.mNativeObject();
		control.dispose();
		return super.dispose(mControl, context);
	}	
	
}
