/*
 * Creates a Calculator as a standalone window not attached to any parent, shows or hides it on
 * command, and disposes it before the parent adapter's own disposal.
 */
package cn.com.renberia.phoenix.ui.swing.adapter;

import cn.com.renberia.phoenix.ui.binder.IBinderContext;
import cn.com.renberia.phoenix.ui.core.MObject;
import cn.com.renberia.phoenix.ui.core.PHE;
import cn.com.renberia.phoenix.ui.swing.custom.gui.Calculator;

/**
 * swing计算器adapter
 */
public class CalculatorBinderAdapter extends FrameBinderAdapter {

    @Override
    public Object create(MObject container, MObject mControl, Object[] args, IBinderContext context) {
        Calculator calculator = new Calculator();
        // The container argument is ignored; only the control is bound to the new calculator.
        this.bindMControl(calculator, mControl);
        return calculator;
    }

    @Override
    public Object command(MObject mControl, Object command, Object[] args, IBinderContext context) {

        Calculator calculator = (Calculator) context.getNativeObject(mControl);
        if (command.equals(PHE.ACTIONS.SHOW)) {
            calculator.setVisible(true);
        } else if (command.equals(PHE.ACTIONS.HIDE)) {
            calculator.setVisible(false);
        } else {
            return super.command(mControl, command, args, context);
        }
        // SHOW and HIDE return the calculator itself rather than null.
        return calculator;
    }

    @Override
    public boolean dispose(MObject mControl, IBinderContext context) {
        Object swingObj = context.getNativeObject(mControl);
        // The calculator is disposed only when the native object really is a Calculator, but
        // super.dispose runs in every case.
        if (swingObj instanceof Calculator) {
            Calculator calculator = (Calculator) swingObj;
            calculator.dispose();
        }
        return super.dispose(mControl, context);
    }
}
