/*
 * Hosts an OLE control in a PheSingleUIThreadOCXContainer and exposes it to the Swing binder.
 * create attaches the container to the parent Container, setAttribute handles the OCXProgId key,
 * and command dispatches layout, loading, opening, invocation, name lookup and event-listener
 * requests. Call arguments arrive as the framework's own Variant type and are converted to SWT
 * Variants by the private convert overload; results and event arguments go back through the public
 * overload, both using VariantConvert. OLE events are re-raised as framework Action events on the
 * Swing event thread. dispose releases the native container before the inherited cleanup.
 */
package cn.com.renberia.phoenix.ui.swing.adapter;

import cn.com.renberia.phoenix.ui.binder.IBinderContext;
import cn.com.renberia.phoenix.ui.core.MObject;
import cn.com.renberia.phoenix.ui.core.PHE;
import cn.com.renberia.phoenix.ui.event.Event;
import cn.com.renberia.phoenix.ui.layout.Layout;
import cn.com.renberia.phoenix.ui.listener.Listener;
import cn.com.renberia.phoenix.ui.swing.convertor.VariantConvert;
import cn.com.renberia.phoenix.ui.swing.custom.gui.PheSingleUIThreadOCXContainer;
import cn.com.renberia.phoenix.ui.swing.util.PheLayoutManager;

import java.awt.Container;

import javax.swing.SwingUtilities;

import org.eclipse.swt.ole.win32.OleEvent;
import org.eclipse.swt.ole.win32.OleListener;
import org.eclipse.swt.ole.win32.Variant;

public class SingleThreadOCXContainerBinderAdapter extends ControlBinderAdapter {

	@Override
	public Object create(MObject container, MObject mControl, Object[] args,
			IBinderContext context) {
		PheSingleUIThreadOCXContainer ocxComposite = new PheSingleUIThreadOCXContainer();
		Container parent = (Container) context.getNativeObject(container);
		bindContainer(parent, ocxComposite);
		bindMControl(ocxComposite, mControl);
		return ocxComposite;
	}

	@Override
	protected void setAttribute(MObject mInstance, Object instance,
			String attrKey, Object attrValue) {
		PheSingleUIThreadOCXContainer ocxComposite = (PheSingleUIThreadOCXContainer) instance;
		if ("OCXProgId".equals(attrKey)) {
			// Only OCXProgId is handled here; its value is passed as the ProgID string, and every
			// other key goes to ControlBinderAdapter.
			ocxComposite.setProgID((String) attrValue);
		}else {
			super.setAttribute(mInstance, instance, attrKey, attrValue);
		}

	}

	@Override
	protected Object getAttribute(MObject mInstance, Object instance,
			String attrKey) {
		return super.getAttribute(mInstance, instance, attrKey);
	}

	@Override
	public Object command(final MObject mControl, Object command,
			Object[] args, IBinderContext context) {

		PheSingleUIThreadOCXContainer ocxContainer = (PheSingleUIThreadOCXContainer) context.getNativeObject(mControl);
		if (ocxContainer == null) {
			logger.error("[" + mControl.toString() + "]swing object not found");
			return null;
		}
		// 7: add layout, 102: load OCX, 103: invoke, 8: layout, 105: open,
		// 112: invoke without reply, 116: add event listener
		if (command.equals(PHE.ACTIONS.BIND_LAYOUT)) {
			return PheLayoutManager.bindLayout(ocxContainer,	(Layout) args[0]);
		} else if(command.equals(PHE.ACTIONS.LOAD_OCX)) {		
			ocxContainer.loadOCX((String)args[0]);
		}else if(command.equals(PHE.ACTIONS.INVOKE)) {
			Variant result = null;
			cn.com.renberia.phoenix.ui.datatype.Variant[] pheVariant = null;
			Variant[] variant = null;			
			
			// The argument count selects the overload: one element is just the dispatch id, two
			// adds a framework Variant[] of parameters, three also passes an int[] from args[2];
			// for example args = {5, vars} calls invoke(5, convert(vars)). Any other length leaves
			// result null.
			switch (args.length) {
			case 1:
				result = ocxContainer.invoke(((Integer)args[0]).intValue());
				break;
			case 2:
				pheVariant = (cn.com.renberia.phoenix.ui.datatype.Variant[]) args[1];
			   variant = convert(pheVariant);
				result = ocxContainer.invoke(((Integer)args[0]).intValue(), variant);
				break;
			case 3:
				pheVariant = (cn.com.renberia.phoenix.ui.datatype.Variant[]) args[1];
			   variant = convert(pheVariant);
				result = ocxContainer.invoke(((Integer)args[0]).intValue(), variant, (int [])args[2]);
				break;
			}
			// A null result skips conversion, so the method falls through to its final return
			// null.
			if(result != null) {
				VariantConvert convert = new VariantConvert();
				return convert.u2m(result);
			}
			
		}else if (command.equals(PHE.ACTIONS.LAYOUT)) {
			PheLayoutManager.layout(ocxContainer, (Layout) args[0], args[1]);
		} else if(command.equals(PHE.ACTIONS.OPEN)){
			ocxContainer.open((String)args[0],(String)args[1]);
		}else if(command.equals(PHE.ACTIONS.INVOKE_WITHOUT_RETURN)) {
			cn.com.renberia.phoenix.ui.datatype.Variant[] pheVariant = null;
			Variant[] variant = null;			
			
			// Same arity rules as INVOKE, but nothing is returned to the caller.
			switch (args.length) {
			case 1:
				ocxContainer.invokeNoReply(((Integer)args[0]).intValue());
				break;
			case 2:
				pheVariant = (cn.com.renberia.phoenix.ui.datatype.Variant[]) args[1];
			   variant = convert(pheVariant);
			   ocxContainer.invokeNoReply(((Integer)args[0]).intValue(), variant);
				break;
			case 3:
				pheVariant = (cn.com.renberia.phoenix.ui.datatype.Variant[]) args[1];
			   variant = convert(pheVariant);
			   ocxContainer.invokeNoReply(((Integer)args[0]).intValue(), variant, ((int [])args[2]));
				break;
			}
			
		}else if(command.equals("IDsOfNames")) {
			// Matched by a string literal rather than a PHE constant; args[0] is the String[] of
			// names, and the container's answer is returned unchanged.
			return ocxContainer.getIDsOfNames((String [])args[0]);
		} else if(command.equals(PHE.ACTIONS.ADD_EVENT_LISTENER)) {
			
			// args[1] is the framework Listener to notify; args[0] identifies the OLE event.
			final Listener mListener = (Listener) args[1];
			OleListener oleListener = new OleListener() {

				@Override
				public void handleEvent(OleEvent e) {
					if (logger.isDebugEnabled()) {
						logger.debug("oleListener触发type=" + e.type + "---detail" + e.detail);
					}
					final Event event = new Event();
					event.source = mControl;
					event.type = PHE.EVENTS.Action;
					// e.arguments is an SWT Variant[], so this resolves to the public convert
					// overload that produces framework Variants.
					event.data = convert(e.arguments);
					// The listener is called through invokeLater, so it runs on the Swing event
					// thread rather than the thread that delivered the OLE event.
					SwingUtilities.invokeLater(new Runnable() {
						@Override
						public void run() {
							mListener.handleEvent(event);
						}
					});
				}

			};
			
			// String.valueOf followed by Integer.valueOf accepts args[0] either as a number or as
			// its decimal text, e.g. 1 and "1" both give event id 1; non-numeric text throws
			// NumberFormatException.
			ocxContainer.addEventListener(Integer.valueOf(String.valueOf(args[0])), oleListener);
			// The OleListener is returned as the handle for this registration.
			return oleListener;
		}else{
			return super.command(mControl, command, args, context);
		}
		// Commands above that yield no value (LOAD_OCX, LAYOUT, OPEN, INVOKE_WITHOUT_RETURN, or
		// INVOKE without a result) end here with null.
		return null;
	}
	
	/**
	 * Converts framework Variants to SWT Variants element by element, keeping order and length.
	 */
	private Variant [] convert(cn.com.renberia.phoenix.ui.datatype.Variant[] pheVariant) {
		Variant [] variant = new Variant[pheVariant.length];
		VariantConvert convert = new  VariantConvert();
		for(int i = 0 ; i < pheVariant.length; i ++) {
			variant[i] = convert.m2u(pheVariant[i]);
		}
		return variant;
	}
	
	/**
	 * Reverse of the private overload and used for OLE event arguments; the output array has the
	 * same length and order as the input.
	 */
	public cn.com.renberia.phoenix.ui.datatype.Variant [] convert(Variant[] variant) {
		cn.com.renberia.phoenix.ui.datatype.Variant [] pheVariant = new cn.com.renberia.phoenix.ui.datatype.Variant[variant.length];
		VariantConvert convert = new  VariantConvert();
		for(int i = 0 ; i < pheVariant.length; i ++) {
			pheVariant[i] = convert.u2m(variant[i]);
		}
		return pheVariant;
	}

	@Override
	public boolean dispose(MObject mControl, IBinderContext context) {
		// Takes the native container from the model object rather than the context and disposes it
		// before the superclass runs its own disposal.
		PheSingleUIThreadOCXContainer control = (PheSingleUIThreadOCXContainer) mControl.mNativeObject();
		control.dispose();
		return super.dispose(mControl, context);
	}
}
