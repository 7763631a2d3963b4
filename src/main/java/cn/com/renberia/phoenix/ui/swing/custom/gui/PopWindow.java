/*
 * A borderless, 90%-opaque balloon window that shows message lines beside a JLabel for a fixed
 * time. The constructor wraps the lines at a fixed width and estimates the height from the count
 * of wrapped rows. It cuts the window to a rounded rectangle with a left-pointing arrow. A
 * background thread places the window right of the label and follows the label's moves. The window
 * is disposed after the display time or when the label is removed.
 */
package cn.com.renberia.phoenix.ui.swing.custom.gui;

import com.sun.awt.AWTUtilities;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.geom.Area;
import java.awt.geom.GeneralPath;
import java.awt.geom.RoundRectangle2D;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JTextArea;
import javax.swing.JWindow;
import javax.swing.SwingUtilities;
import javax.swing.event.AncestorEvent;
import javax.swing.event.AncestorListener;

public class PopWindow extends JWindow {
	private static final long serialVersionUID = 7770218692749099282L;

	/**
	 * Used both as the window width and as the wrap width for the row estimate.
	 */
	private int _width = 100;
	private int _displayTime = 3000;
	private int fontHeight  = 13;
	private Font _font = new Font("微软雅黑", Font.BOLD, fontHeight);
	private Color _messageColor = Color.WHITE;

	public PopWindow(String[] msg,JLabel label, Color color1, Color color2) {
		JTextArea _message = new JTextArea();
		_message.setFont(_font);
		setLayout(null);
		_message.setOpaque(false);
		GradientPanel panel = new GradientPanel();
		panel.setColor1(color1);
		panel.setColor2(color2);
		panel.setLayout(null);
		panel.add(_message);
		// Decorating message area
		_message.setLineWrap(true);
		_message.setWrapStyleWord(true);
		_message.setBorder(BorderFactory.createEmptyBorder());
		_message.setForeground(_messageColor);

		FontMetrics fm = this.getFontMetrics(_font);
		int rows = 0; // 行数
		StringBuilder sb = new StringBuilder();
		for(String s : msg){
			int width = SwingUtilities.computeStringWidth(fm, s);
			rows += (width / _width) + 1;
			sb.append(s+"\n");
		}
		_message.setText(sb.toString());

		// Set component bounds
		int arrowSize = 10;
		int roundSize = 5;
		int margin = 5;

		// The left arrowSize + margin pixels are left free for the arrow.
		_message.setBounds(arrowSize + margin, margin, _width - arrowSize- 2 * margin, fontHeight*rows*2 - 2* margin);

		setSize(_width, fontHeight*rows*2 );
		setContentPane(panel);
		Rectangle bounds = this.getBounds();

		RoundRectangle2D roundRectangle = new RoundRectangle2D.Float(
				roundSize, 0, bounds.width - roundSize, bounds.height, roundSize,
				roundSize);

		// A triangle with its tip at (0, 15) and base from (10, 10) to (10, 25), unioned with the
		// rectangle that starts at x = 5.
		GeneralPath arrow = new GeneralPath();
		arrow.moveTo(0, arrowSize + arrowSize / 2);
		arrow.lineTo(arrowSize, 2 * arrowSize + arrowSize / 2);
		arrow.lineTo(arrowSize, arrowSize);
		arrow.lineTo(0, arrowSize + arrowSize / 2);

		Area arrowArea = new Area(arrow);
		Area roundArea = new Area(roundRectangle);
		arrowArea.add(roundArea);
		AWTUtilities.setWindowShape(this, arrowArea);
		AWTUtilities.setWindowOpacity(this, 0.9f);
		// The animation thread starts from inside the constructor.
		animate(label);
	}

	public void animate(JLabel label) {
		new Animation(this,label).start();
	}

	class Animation extends Thread {
		private PopWindow window;
		private JLabel label;

		public Animation(PopWindow single ,JLabel c) {
			this.window = single;
			this.label = c;
		}

		/**
		 * Runs off the event dispatch thread; any exception, such as the label not being on
		 * screen, ends the thread as a RuntimeException.
		 */
		public void run() {
			try {
				calculatePosition(label,window);
				 window.setVisible(true);
				 window.setAlwaysOnTop(true);
				 label.addAncestorListener(new AncestorListener(){
					 public void ancestorAdded(AncestorEvent event) {
					 }

					 public void ancestorRemoved(AncestorEvent event) {
						 // Thread has no dispose method, so this call disposes the enclosing
						 // PopWindow.
						 dispose();
					 }

					 public void ancestorMoved(AncestorEvent event) {
						 calculatePosition(label, window);
					 }					
				 });
				 
				 // The window stays visible for _displayTime milliseconds, then is hidden and
				 // disposed.
				 Thread.sleep(_displayTime);
				 
				 window.setVisible(false);
				 window.dispose();
			} catch (Exception e) {
				throw new RuntimeException(e);
			}
		}
	}
	
	/**
	 * 功能:
	 * 建议在界面上加入一个persistent的JLable组件用于初始化气泡弹窗
	 * @水平布局: window靠编辑控件的右侧显示；
	 * @垂直布局 ：默认为整体对齐
	 * @param label
	 * @param window
	 */
	private void calculatePosition(JLabel label,PopWindow window){
			Dimension d = label.getSize();
			 Point p = label.getLocationOnScreen();
			 Point point = new Point(p.x + d.width, p.y);
			 window.setLocation(point);
	}
}
