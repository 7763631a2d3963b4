/*
 * A Trade subclass that tests can build without a real UI: the no-arg constructor wraps a
 * Composite around a UIContext whose IBinder methods do nothing and return only false or null.
 * init is an empty hook that subclasses override to mount their contexts. Trade files are resolved
 * against a fixed source folder relative to the working directory.
 */
package cn.com.renberia.phoenix.interaction.c2m.test;

import cn.com.renberia.phoenix.trade.ui.Trade;
import cn.com.renberia.phoenix.ui.binder.IBinder;
import cn.com.renberia.phoenix.ui.binder.IBinderContext;
import cn.com.renberia.phoenix.ui.core.MObject;
import cn.com.renberia.phoenix.ui.widget.Composite;
import cn.com.renberia.phoenix.ui.widget.Container;
import cn.com.renberia.phoenix.ui.widget.UIContext;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.Map;

public class C2MTestBaseTrade extends Trade {
    public C2MTestBaseTrade() {
	this(null, new Composite(new UIContext(null, new IBinder() {
	    @Override
	    public boolean isDisposed(MObject mControl, IBinderContext context) {
		return false;
	    }

	    @Override
	    public boolean dispose(MObject mControl, Object[] args, IBinderContext context) {
		return false;
	    }

	    @Override
	    public Object create(MObject container, MObject mControl, Object[] args, IBinderContext context) {
		return null;
	    }

	    @Override
	    public Object command(MObject mControl, Object command, Object[] args, IBinderContext context) {
		return null;
	    }
	})));
    }

    public C2MTestBaseTrade(Trade parent, Container currentContainer) {
	super(parent, currentContainer);
    }

    public void init(Map<String, Object> importVar, Map<String, Object> exportVar) throws Exception {
    }

    /**
     * The path is relative, so it resolves only when tests run from the project root.
     */
    public File getTradeDir() throws FileNotFoundException {
	return new File("./src/main/java/cn/com/renberia/phoenix/interaction/c2m/test/");
    }

    @Override
    public File getTradeSiblingFile(String siblingName) throws FileNotFoundException {
	// Joins the name onto the trade directory, for example C2MTest01.c2m.xml gives
	// ./src/.../c2m/test/C2MTest01.c2m.xml, without checking that the file exists.
	return new File(getTradeDir(), siblingName);
    }
}
