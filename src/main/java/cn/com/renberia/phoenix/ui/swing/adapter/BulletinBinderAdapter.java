/*
 * Creates a PheBulletin, attaches it to the parent container's native object, and exposes its
 * items, display settings and selection events to the bound control. Items are added, removed and
 * cleared by string id through commands; other commands go to the parent adapter. Colour and icon
 * attributes pass through the adapter's converters, m2u when writing and u2m when reading; the
 * other keys are cast directly. A Selection listener is built in addListener, and removeListener
 * finds it again through the Listener's mNativeObject().
 */
package cn.com.renberia.phoenix.ui.swing.adapter;

import cn.com.renberia.phoenix.ui.binder.IBinderContext;
import cn.com.renberia.phoenix.ui.core.MObject;
import cn.com.renberia.phoenix.ui.core.PHE;
import cn.com.renberia.phoenix.ui.event.Event;
import cn.com.renberia.phoenix.ui.listener.Listener;
import cn.com.renberia.phoenix.ui.swing.IConvert;
import cn.com.renberia.phoenix.ui.swing.custom.gui.PheBulletin;

import java.awt.Color;
import java.awt.Container;

import javax.swing.ImageIcon;

/**
 * 公告栏
 */
public class BulletinBinderAdapter extends ContainerBinderAdapter {

	@Override
    public Object create(MObject container, MObject mControl, Object[] args, IBinderContext context) {

        PheBulletin bulletin = new PheBulletin();

        Container parent = (Container) context.getNativeObject(container);
        this.bindContainer(parent, bulletin);
        this.bindMControl(bulletin, mControl);
        return bulletin;
    }

	@Override
   public Object command(final MObject mControl, Object command, Object[] args,final IBinderContext context) {
       // A missing native object is logged and null is returned before any cast.
       Object swingObject = context.getNativeObject(mControl);
   
       if(swingObject == null){
           logger.error("[" + mControl.toString() + "]swing object not found");
           return null;
       }
       final PheBulletin bulletin = (PheBulletin)swingObject;
       if (command.equals(PHE.ACTIONS.ADD_ITEM)) {
           // ADD_ITEM takes the id in args[0] and the text in args[1]; REMOVE_ITEM and CLEAR need
           // only the id or nothing.
           String id = (String) args[0];
           String text = (String) args[1];
           bulletin.put(id, text);
       }else if(command.equals(PHE.ACTIONS.REMOVE_ITEM)){
           String id = (String) args[0];
           bulletin.remove(id);
       }else if(command.equals(PHE.ACTIONS.CLEAR)){
           bulletin.clear();
       }else {
           return super.command(mControl, command, args, context);
       }
       // Each command handled here returns null.
       return null;
   }
	
	
	@Override
	protected void setAttribute(MObject mInstance, Object instance,String attrKey, Object attrValue) {
		// The instance is cast without a check, so this adapter must only receive PheBulletin
		// objects.
		final PheBulletin bulletin = (PheBulletin) instance;
		if("interval".equals(attrKey)){
			// The interval must arrive as a Long, orientation as an Integer and alpha as a Float;
			// an Integer interval, for example, throws ClassCastException.
			bulletin.setInterval((Long)attrValue);
		}else if("orientation".equals(attrKey)){
			bulletin.setOrientation((Integer)attrValue);
		}else if("hoverColor".equals(attrKey)){
			// The converter registered for Color turns the framework value into an AWT Color
			// before it is applied.
			IConvert<?,?> convert = this.getConvert(Color.class);
			Color color = (Color)convert.m2u(attrValue);
			bulletin.setHoverColor(color);
		}else if("image".equals(attrKey)){
			IConvert<?,?> convert = this.getConvert(ImageIcon.class);
			ImageIcon icon = (ImageIcon)convert.m2u(attrValue);
			bulletin.setIcon(icon);
		}else if("hoverImage".equals(attrKey)){
			IConvert<?,?> convert = this.getConvert(ImageIcon.class);
			ImageIcon icon = (ImageIcon)convert.m2u(attrValue);
			bulletin.setHoverIcon(icon);
		}else if("alpha".equals(attrKey)){
			bulletin.setAlpha((Float)attrValue);
		}else{
			super.setAttribute(mInstance, instance, attrKey, attrValue);
		}
	}
	
	@Override
    protected Object getAttribute(MObject mInstance, Object instance,
                                       String attrKey) {
        final PheBulletin bulletin = (PheBulletin) instance;
        if("interval".equals(attrKey)){
            return bulletin.getInterval();
        }else if("orientation".equals(attrKey)){
            return bulletin.getOrientation();
        }else if("hoverColor".equals(attrKey)){
            // Reads run the converters the other way, u2m, so the caller gets back the framework
            // form of the colour or icon.
            IConvert<?,?> convert = this.getConvert(Color.class);
            return convert.u2m(bulletin.getHoverColor());
        }else if("image".equals(attrKey)){
            IConvert<?,?> convert = this.getConvert(ImageIcon.class);
            return convert.u2m(bulletin.getIcon());
        }else if("hoverImage".equals(attrKey)){
            IConvert<?,?> convert = this.getConvert(ImageIcon.class);
            return convert.u2m(bulletin.getHoverIcon());
        }else if("alpha".equals(attrKey)){
            return bulletin.getAlpha();
        }else{
            return super.getAttribute(mInstance, instance, attrKey);
        }
    }
	
	@Override
	protected Object addListener(final MObject mObject, Object swingObject, Object eventType, Object listener) {
		final PheBulletin bulletin = (PheBulletin)swingObject;
		final Listener mListener = (Listener)listener;
		Object swingListener = null;
	
		if(PHE.EVENTS.Selection.equals(eventType)){
			// Each selection produces a Selection event that copies the item's id, text and data
			// from the bulletin's event.
			PheBulletin.SelectedListener selectedListener = new PheBulletin.SelectedListener() {
				@Override
				public void selected(PheBulletin.SelectedEvent e) {
					Event event = new Event();
					event.source = mObject;
					event.type = PHE.EVENTS.Selection;
					event.id = e.id;
					event.text = e.text;
					event.data = e.data;
					mListener.handleEvent(event);
				}
			};
			bulletin.addSelectedListener(selectedListener);
			swingListener = selectedListener;
		}else{
			// Any other event type is handled by the parent adapter, whose result is returned
			// unchanged.
			swingListener = super.addListener(mObject, swingObject, eventType, mListener);
		}
		
		return swingListener;
	}
	
	@Override
	protected void removeListener(MObject mObject, Object swingObject, Object eventType, Object listener) {
		final PheBulletin bulletin = (PheBulletin)swingObject;
		final Listener mListener = (Listener)listener;
		if(PHE.EVENTS.Selection.equals(eventType)){
			// The Listener's native object is cast to SelectedListener, so it must be the listener
			// that addListener returned for Selection.
			final PheBulletin.SelectedListener selectedListener = (PheBulletin.SelectedListener)mListener.mNativeObject();
			bulletin.removeSelectedListener(selectedListener);
		}else{
			super.removeListener(mObject, swingObject, eventType, mListener);
		}
	}
}
