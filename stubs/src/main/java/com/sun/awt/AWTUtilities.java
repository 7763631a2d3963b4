/*
 * Stand-in for com.sun.awt.AWTUtilities, removed in JDK 11. Hands on to Window.setShape and
 * Window.setOpacity, and skips either where the display does not support it.
 */
package com.sun.awt;

import java.awt.GraphicsDevice;
import java.awt.GraphicsDevice.WindowTranslucency;
import java.awt.Shape;
import java.awt.Window;

public class AWTUtilities {

	private static boolean isSupported(Window window, WindowTranslucency kind) {
		GraphicsDevice device = window.getGraphicsConfiguration().getDevice();
		return device.isWindowTranslucencySupported(kind);
	}

	public static void setWindowShape(Window window, Shape shape) {
		if (isSupported(window, WindowTranslucency.PERPIXEL_TRANSPARENT)) {
			window.setShape(shape);
		}
	}

	public static void setWindowOpacity(Window window, float opacity) {
		if (isSupported(window, WindowTranslucency.TRANSLUCENT)) {
			window.setOpacity(opacity);
		}
	}
}
