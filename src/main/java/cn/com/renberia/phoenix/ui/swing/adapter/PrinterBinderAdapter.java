/*
 * Drives an SWT printer for a model object. create turns the model PrinterData into an SWT
 * Printer, opens one GC on it and returns both in an ExtPrinter holder, which command later reads
 * back as the model's native object. command sends job and page control, text and image drawing,
 * and font and color attributes to the Printer or GC. Positions and image sizes are scaled by
 * printer DPI over screen DPI, so callers work in screen units.
 */
package cn.com.renberia.phoenix.ui.swing.adapter;

import cn.com.renberia.phoenix.ui.binder.IBinderContext;
import cn.com.renberia.phoenix.ui.core.MObject;
import cn.com.renberia.phoenix.ui.core.PHE;
import cn.com.renberia.phoenix.ui.printing.PrinterData;
import cn.com.renberia.phoenix.ui.resource.Image;
import cn.com.renberia.phoenix.ui.swing.IBinderAdapter;
import cn.com.renberia.phoenix.ui.swing.util.SWTWidgetManager;

import java.io.File;
import java.io.InputStream;
import java.net.URI;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.graphics.FontData;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.ImageData;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.printing.Printer;
import org.eclipse.swt.widgets.Display;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class PrinterBinderAdapter implements IBinderAdapter {

	static Logger logger = LoggerFactory.getLogger(PrinterBinderAdapter.class);

	@Override
	public Object create(MObject container, MObject mObject, Object[] args,
			IBinderContext context) {
		SWTWidgetManager swtWidgetManager = SWTWidgetManager.getInstance();
		swtWidgetManager.openDJNativeSwing();

		// args[0] must be the model PrinterData; only driver, name, printToFile and fileName are
		// copied, so other SWT PrinterData fields keep the values a new instance starts with.
		PrinterData pd = (PrinterData) args[0];
		org.eclipse.swt.printing.PrinterData swtPd = new org.eclipse.swt.printing.PrinterData();

		swtPd.driver = pd.driver;
		swtPd.name = pd.name;
		swtPd.printToFile = pd.printToFile;
		swtPd.fileName = pd.fileName;

		Printer swtPrinter = new Printer(swtPd);
		// One GC is opened per printer and reused by every DRAW command and attribute change until
		// dispose.
		GC gc = new GC(swtPrinter);

		ExtPrinter extPrinter = new ExtPrinter();
		extPrinter.printer = swtPrinter;
		extPrinter.gc = gc;
		return extPrinter;
	}

	@Override
	public Object command(MObject mObject, Object command, Object[] args,
			IBinderContext context) {
		// A missing holder is logged and the command returns null without touching the printer.
		ExtPrinter extPrinter = (ExtPrinter) mObject.mNativeObject();
		if (extPrinter == null) {
			logger.error("[" + mObject.toString() + "]swt object not found");
			return null;
		}

		// args[0] picks the target: START and END accept "job" or "page", CANCEL only "job", and
		// START job takes the job name in args[1] and returns startJob's result. A type that
		// matches no branch falls out of its block and reaches the exception at the end.
		if (command.equals(PHE.ACTIONS.START)) {
			String type = (String) args[0];
			if ("job".equals(type)) {
				String jobName = (String) args[1];
				return extPrinter.printer.startJob(jobName);
			} else if ("page".equals(type)) {
				return extPrinter.printer.startPage();
			}
		} else if (command.equals(PHE.ACTIONS.END)) {

			String type = (String) args[0];
			if ("job".equals(type)) {
				extPrinter.printer.endJob();
				return true;
			} else if ("page".equals(type)) {
				extPrinter.printer.endPage();
				return true;
			}
		} else if (command.equals(PHE.ACTIONS.CANCEL)) {
			String type = (String) args[0];
			if ("job".equals(type)) {
				extPrinter.printer.cancelJob();
				return true;
			}
		} else if (command.equals(PHE.ACTIONS.DRAW)) {

			String type = (String) args[0];
			if ("text".equals(type)) {
				String text = (String) args[1];
				int x = ((Integer) args[2]).intValue();
				int y = ((Integer) args[3]).intValue();
				// Display.getCurrent gives the calling thread's Display, so drawing must run on an
				// SWT UI thread.
				Display display = Display.getCurrent();
				Point screenDpi = display.getDPI();
				Point printerDpi = extPrinter.printer.getDPI();

				// Screen-to-printer factor per axis: with a 600 dpi printer and a 96 dpi screen,
				// 600 * 1.0 / 96 = 6.25, so x = 100 becomes 625.
				double xScale = printerDpi.x * 1.0 / screenDpi.x;
				double yScale = printerDpi.y * 1.0 / screenDpi.y;

				x = (int) (x * xScale);
				y = (int) (y * yScale);
				// args[4] must be a non-null Boolean; with false, drawText also fills the text's
				// box with the GC background.
				boolean isTransparent = (Boolean) args[4];
				extPrinter.gc.drawText(text, x, y, isTransparent);
				return true;
			} else if ("image".equals(type)) {
				Image modelImage = (Image) args[1];
				int x = ((Integer) args[2]).intValue();
				int y = ((Integer) args[3]).intValue();

				org.eclipse.swt.graphics.Image image = this
						.toSwtImage(modelImage);

				ImageData imageData = image.getImageData();

				int w = imageData.width;
				int h = imageData.height;

				Display display = Display.getCurrent();
				Point screenDpi = display.getDPI();
				Point printerDpi = extPrinter.printer.getDPI();
				double xScale = printerDpi.x * 1.0 / screenDpi.x;
				double yScale = printerDpi.y * 1.0 / screenDpi.y;
				// The pixel size is scaled by the same factors as the position, so the image keeps
				// its on-screen size on paper: 200 px wide at 6.25 becomes 1250 px, with the cast
				// dropping any fraction.
				w = (int) (w * xScale);
				h = (int) (h * yScale);
				ImageData newImageData = imageData.scaledTo(w, h);
				org.eclipse.swt.graphics.Image newImage = new org.eclipse.swt.graphics.Image(
						display, newImageData);

				x = (int) (x * xScale);
				y = (int) (y * yScale);
				extPrinter.gc.drawImage(newImage, x, y);
				image.dispose();
				newImage.dispose();
				return true;
			}
		} else if (command.equals(PHE.ACTIONS.SET_ATTRIBUTE)) {
			this.setAttribute(mObject, extPrinter, (String) args[0], args[1]);
			return null;
		} else if (command.equals(PHE.ACTIONS.GET_ATTRIBUTE)) {
			return this.getAttribute(mObject, extPrinter, (String) args[0]);
		}

		throw new RuntimeException("not corresponding operation been found"
				+ " [" + command + "]");
	}

	/**
	 * Loads from the model's input stream when it has one, otherwise from the file at its URI
	 * path; the caller owns the returned image and must dispose it.
	 */
	private org.eclipse.swt.graphics.Image toSwtImage(Image modelImage) {
		Display display = Display.getCurrent();
		org.eclipse.swt.graphics.Image swtImage = null;
		InputStream in = modelImage.getInputStream();
		if (modelImage.getInputStream() != null) {
			swtImage = new org.eclipse.swt.graphics.Image(display, in);
		} else {
			URI path = modelImage.getPath();
			File file = new File(path);
			swtImage = new org.eclipse.swt.graphics.Image(display,
					file.getAbsolutePath());
		}

		return swtImage;
	}

	/**
	 * Bold sets SWT.BOLD and italic is OR-ed onto it, so bold italic gives SWT.BOLD | SWT.ITALIC
	 * and neither gives SWT.NORMAL. The model size becomes the SWT height, and the caller owns the
	 * font.
	 */
	private Font toSwtFont(cn.com.renberia.phoenix.ui.resource.Font modelFont) {
		Display display = Display.getCurrent();
		String family = modelFont.getFamily();
		int height = modelFont.getSize();
		int style = SWT.NORMAL;

		if (modelFont.isBold()) {
			style = SWT.BOLD;
		}

		if (modelFont.isItalic()) {
			style = style | SWT.ITALIC;
		}

		return new Font(display, family, height, style);

	}

	/**
	 * Only the first FontData entry is read, and each style bit is tested on its own.
	 */
	private cn.com.renberia.phoenix.ui.resource.Font toModelFont(Font swtFont) {
		FontData fontData = swtFont.getFontData()[0];

		String family = fontData.getName();
		int size = fontData.getHeight();

		boolean blod = false;

		if ((SWT.BOLD & fontData.getStyle()) == SWT.BOLD) {
			blod = true;
		}

		boolean italic = false;
		if ((SWT.ITALIC & fontData.getStyle()) == SWT.ITALIC) {
			italic = true;
		}

		return new cn.com.renberia.phoenix.ui.resource.Font(family, size, blod, italic);
	}

	private Color toSwtColor(
			cn.com.renberia.phoenix.ui.resource.Color modelColor) {
		int red = modelColor.getRed();
		int green = modelColor.getGreen();
		int blue = modelColor.getBlue();

		Display display = Display.getCurrent();
		return new Color(display, red, green, blue);
	}

	private cn.com.renberia.phoenix.ui.resource.Color toModelColor(Color swtColor) {
		int red = swtColor.getRed();
		int green = swtColor.getGreen();
		int blue = swtColor.getBlue();

		return new cn.com.renberia.phoenix.ui.resource.Color(red, green, blue);
	}

	/**
	 * Each key builds a new SWT resource and sets it on the GC before the one it replaces is
	 * disposed, so the GC never holds a disposed font or color. The new resource stays in the
	 * holder until it is replaced or until dispose. Other keys are ignored.
	 */
	protected void setAttribute(MObject mInstance, Object instance,
			String attrKey, Object attrValue) {
		ExtPrinter extPrinter = (ExtPrinter) mInstance.mNativeObject();
		if ("font".equals(attrKey)) {
			cn.com.renberia.phoenix.ui.resource.Font modelFont = (cn.com.renberia.phoenix.ui.resource.Font) attrValue;
			Font swtFont = this.toSwtFont(modelFont);
			extPrinter.gc.setFont(swtFont);
			if (extPrinter.font != null) {
				extPrinter.font.dispose();
			}
			extPrinter.font = swtFont;
		} else if ("foreground".equals(attrKey)) {
			cn.com.renberia.phoenix.ui.resource.Color modelColor = (cn.com.renberia.phoenix.ui.resource.Color) attrValue;
			Color swtColor = this.toSwtColor(modelColor);
			extPrinter.gc.setForeground(swtColor);
			if (extPrinter.foreground != null) {
				extPrinter.foreground.dispose();
			}
			extPrinter.foreground = swtColor;
		} else if ("background".equals(attrKey)) {
			cn.com.renberia.phoenix.ui.resource.Color modelColor = (cn.com.renberia.phoenix.ui.resource.Color) attrValue;
			Color swtColor = this.toSwtColor(modelColor);
			extPrinter.gc.setBackground(swtColor);
			if (extPrinter.background != null) {
				extPrinter.background.dispose();
			}
			extPrinter.background = swtColor;
		}
	}

	/**
	 * Converts the GC's current font or color into a new model object; any other key returns null.
	 */
	protected Object getAttribute(MObject mInstance, Object instance,
			String attrKey) {
		ExtPrinter extPrinter = (ExtPrinter) mInstance.mNativeObject();
		if ("font".equals(attrKey)) {
			Font swtFont = extPrinter.gc.getFont();
			return this.toModelFont(swtFont);
		} else if ("foreground".equals(attrKey)) {
			Color swtColor = extPrinter.gc.getForeground();
			return this.toModelColor(swtColor);
		} else if ("background".equals(attrKey)) {
			org.eclipse.swt.graphics.Color swtColor = extPrinter.gc
					.getBackground();
			return this.toModelColor(swtColor);
		}

		return null;
	}

	/**
	 * Native object for a printer model. It holds the Printer, its single GC, and the font and
	 * colors this adapter created for that GC.
	 */
	private class ExtPrinter {
		public Printer printer;
		public GC gc;
		public Font font;
		public Color foreground;
		public Color background;
	}

	/**
	 * Counts as live while either the Printer or the GC is undisposed; a missing holder counts as
	 * disposed.
	 */
	@Override
	public boolean isDisposed(MObject mObject, IBinderContext context) {
		ExtPrinter extPrinter = (ExtPrinter) mObject.mNativeObject();
		if (extPrinter == null) {
			return true;
		}

		if (extPrinter.printer != null && !extPrinter.printer.isDisposed()) {
			return false;
		}

		if (extPrinter.gc != null && !extPrinter.gc.isDisposed()) {
			return false;
		}

		return true;
	}

	@Override
	public boolean dispose(MObject mObject, IBinderContext context) {
		ExtPrinter extPrinter = (ExtPrinter) mObject.mNativeObject();

		// The GC is released before the Printer it draws on, and the Printer goes last after the
		// font and colors.
		if (extPrinter.gc != null) {
			extPrinter.gc.dispose();
		}

		if (extPrinter.font != null) {
			extPrinter.font.dispose();
		}

		if (extPrinter.foreground != null) {
			extPrinter.foreground.dispose();
		}

		if (extPrinter.background != null) {
			extPrinter.background.dispose();
		}

		if (extPrinter.printer != null) {
			extPrinter.printer.dispose();
		}

		return true;
	}

}
