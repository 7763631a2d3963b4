/*
 * Opens a PheToolTipPane over the native component of the container from a positional argument
 * array, converting the model font and colors into AWT ones first, and binds the pane to its model
 * control. Commands on the pane either close it or fall through to the control adapter.
 */
package cn.com.renberia.phoenix.ui.swing.adapter;

import cn.com.renberia.phoenix.ui.binder.IBinderContext;
import cn.com.renberia.phoenix.ui.core.MObject;
import cn.com.renberia.phoenix.ui.core.PHE;
import cn.com.renberia.phoenix.ui.resource.Color;
import cn.com.renberia.phoenix.ui.swing.IConvert;
import cn.com.renberia.phoenix.ui.swing.custom.gui.PheToolTipPane;
import cn.com.renberia.phoenix.ui.widget.ToolTipPane;

import javax.swing.JComponent;

public class ToolTipPaneBinderAdapter extends ControlBinderAdapter {

	public ToolTipPaneBinderAdapter() {
		super();
	}

	public Object create(MObject container, MObject mControl, Object[] args,
			IBinderContext context) {
		// 创建操作...
		String[] items      = (String[])args[0];
		// Argument layout: 0 item texts, 1 font, 2 font color, 3 model fill colors, 4 border
		// color, 5 popup orientation, 6 to 11 Integer start x, start y, offset x, offset y, width
		// and height, 12 Long display time.
		IConvert<?, ?> fontcConvert = this.getConvert(java.awt.Font.class);
		IConvert<?, ?> colorConvert = this.getConvert(java.awt.Color.class);

		java.awt.Font font	= (java.awt.Font) fontcConvert.m2u(args[1]);
		java.awt.Color fontColor =  (java.awt.Color)colorConvert.m2u(args[2]);
		Color[] mFillColors = (Color[])args[3];

		// Each model fill color is converted one by one into an array of the same length, so an
		// empty input yields an empty AWT array.
		java.awt.Color[] fillColors = new java.awt.Color[mFillColors.length];
		for (int i = 0; i < fillColors.length; i++) {
			fillColors[i] = (java.awt.Color)colorConvert.m2u(mFillColors[i]);
		}

		java.awt.Color borderColor = (java.awt.Color)colorConvert.m2u(args[4]);

		JComponent targetComponent = (JComponent)context.getNativeObject(container);
		ToolTipPane.PopupOrientation popupOrientation = (ToolTipPane.PopupOrientation)args[5];

		int startX = ((Integer)args[6]).intValue();
		int startY = ((Integer)args[7]).intValue();
		int offsetX = ((Integer)args[8]).intValue();
		int offsetY = ((Integer)args[9]).intValue();
		int width = ((Integer)args[10]).intValue();
		int height = ((Integer)args[11]).intValue();

		long displayTime = ((Long)args[12]).longValue();

		PheToolTipPane tip = PheToolTipPane.open(items, font, fontColor, fillColors,
				borderColor, targetComponent, popupOrientation, startX, startY, offsetX, offsetY, width, height, displayTime);

		bindMControl(tip, mControl);
		return tip;
	}

	public Object command(MObject mControl, Object command, Object[] args, IBinderContext context) {

		// A missing native pane is logged and answered with null rather than an exception.
		PheToolTipPane tip = (PheToolTipPane) context.getNativeObject(mControl);
		if (tip == null){
			logger.error("[" + mControl.toString() + "]swing object not found");
			return null;
		}

		// CLOSE is answered with true; every other command is handed to the control adapter.
		if (command.equals(PHE.ACTIONS.CLOSE)) { // 关闭提示
			PheToolTipPane.close(tip);
			return true;
		}

		return super.command(mControl, command, args, context);
	}
}
