/*
 * Implements a four-function calculator window whose state lives in shared fields, not in an
 * expression model. numberLister edits the display for digit and point presses. opLister folds the
 * display into defbutton and remembers op, while getRsStr applies the pending op. teOpLister
 * handles one-operand keys and resets, and bp deletes characters. Each listener records lastKey,
 * so the order of presses decides every result.
 */
package cn.com.renberia.phoenix.ui.swing.custom.gui;

import cn.com.renberia.phoenix.ui.core.MObject;
import cn.com.renberia.phoenix.ui.swing.custom.base.IControl;

import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JPanel;

public class Calculator extends JFrame implements IControl {

	protected MObject mControl;

	ResultStr resultStr; // 显示结果

	NumButtons numButtons; // 数字键 和 小数点

	MopButs mopButs; // 运算符键和等号键

	CEB ceb; // CE退格键

	/**
	 * True right after an operator press, telling numberLister that the next digit starts a new
	 * number instead of appending.
	 */
	boolean isE = false; // 对CE键的监控

	/**
	 * Zero means no number is being typed, so the next digit replaces the display; numberLister
	 * sets it to 1, and equals or a special key sets it back to 0.
	 */
	int i = 0;

	/**
	 * Scratch copy of the display text that numberLister and getRsStr work from.
	 */
	String text = "";

	/**
	 * Left operand for the pending binary operation, parsed from the display whenever an operator
	 * or special key is pressed.
	 */
	double defbutton = 0;

	String op = ""; // 存放运算符

	/**
	 * Text of the previous key; opLister uses it to treat two operators in a row as a change of
	 * operator rather than a calculation.
	 */
	String lastKey = null; // 最后一个键

	/**
	 * Builds and lays out the panels and wires each button to the listener for its kind. The
	 * listeners are field initialisers, so they already exist when the constructors call this.
	 */
	private void myInit() {
		this.resultStr = new ResultStr();// 显示面板
		this.numButtons = new NumButtons(); // 数字面板
		this.ceb = new CEB();
		this.mopButs = new MopButs(); // 命令面板
		JPanel panel = new JPanel();
		panel.setLayout(new BorderLayout());
		panel.add(this.mopButs, BorderLayout.WEST);
		panel.add(this.resultStr, BorderLayout.NORTH);
		panel.add(this.ceb, BorderLayout.SOUTH);
		panel.add(this.numButtons, BorderLayout.CENTER);
		this.setBounds(200, 200, 350, 220);
		this.setContentPane(panel);

		// Digits and the point share numberLister, which branches on the button text.
		this.numButtons.button0.addActionListener(this.numberLister);
		this.numButtons.button1.addActionListener(this.numberLister);
		this.numButtons.button2.addActionListener(this.numberLister);
		this.numButtons.button3.addActionListener(this.numberLister);
		this.numButtons.button4.addActionListener(this.numberLister);
		this.numButtons.button5.addActionListener(this.numberLister);
		this.numButtons.button6.addActionListener(this.numberLister);
		this.numButtons.button7.addActionListener(this.numberLister);
		this.numButtons.button8.addActionListener(this.numberLister);
		this.numButtons.button9.addActionListener(this.numberLister);
		this.numButtons.buttonpoint.addActionListener(this.numberLister);

		this.numButtons.buttonA.addActionListener(this.opLister);
		this.numButtons.buttonB.addActionListener(this.opLister);
		this.numButtons.buttonC.addActionListener(this.opLister);
		this.numButtons.buttonD.addActionListener(this.opLister);
		this.numButtons.buttonE.addActionListener(this.opLister);

		// Buttons routed here are one-operand keys; the CE panel's C button also lands here, so it
		// clears through the same reset.
		this.numButtons.butS.addActionListener(this.teOpLister);
		this.numButtons.but5S.addActionListener(this.teOpLister);
		this.numButtons.butDS.addActionListener(this.teOpLister);
		this.numButtons.butFS.addActionListener(this.teOpLister);
		this.ceb.butCE.addActionListener(this.teOpLister);
		this.ceb.butBp.addActionListener(this.bp);

	}

	public Calculator() {
		this.myInit();
	}

	/**
	 * Same as the default constructor, but also sets the frame title.
	 */
	public Calculator(final Container container) {
		super("计算器");
		this.myInit();
	}

	@Override
	public void bindMControl(final MObject mControl) {
		this.mControl = mControl;
	}

	@Override
	public MObject mControl() {
		return this.mControl;
	}

	// 数字键监听者
	ActionListener numberLister = new ActionListener() {
		@Override
		public void actionPerformed(final ActionEvent event) {// 总控制
			// Three separate branches handle a non-zero digit, zero and the point. Each starts a
			// fresh number when isE is set or i is 0, and otherwise edits the current display.
			JButton b = (JButton) event.getSource(); // 临时变量，存放按的是哪个键或哪几个键
			// 当按的是不是0和.小数点时
			if (b.getText() != "0" && (b.getText() != ".")) {
				// 连续按键
				if (Calculator.this.isE || Calculator.this.i == 0) {
					// When not starting fresh, a display equal to zero is replaced unless it has a
					// point, so 0 then 5 gives 5 but 0. then 5 gives 0.5.
					Calculator.this.resultStr.rsStr.setText(b.getText());
				} else {
					// 获得显示文本框中的内容
					Calculator.this.text = Calculator.this.resultStr.rsStr
							.getText();
					// 将一个字符串转换成浮点数据类型再判断该值是否等于0
					if (Float.parseFloat(Calculator.this.text) == 0) {
						// 文本框中的内容如果包含点
						if (Calculator.this.text.indexOf(".") != -1) {
							// 在文本框中连续输出显示按钮的内容
							Calculator.this.resultStr.rsStr
									.setText(Calculator.this.text
											+ b.getText());
						} else {
							// 显示按钮内容
							Calculator.this.resultStr.rsStr.setText(b.getText());
						}
					} else {
						// 在文本框中连续输出显示按钮的内容
						Calculator.this.resultStr.rsStr.setText(Calculator.this.text
								+ b.getText());
					}

				}
				// After any digit the display is a number being typed, so later digits append
				// until an operator resets these.
				Calculator.this.isE = false; // 为命令做准备
				Calculator.this.i = 1;
			}
			// 按下数字键 0 的时候
			if (b.getText() == "0") {
				// 对连续按键进行判断
				if (Calculator.this.isE || Calculator.this.i == 0) {
					Calculator.this.resultStr.rsStr.setText(b.getText());
					Calculator.this.isE = false;
					Calculator.this.i = 1;
				} else {
					// 获得显示栏中的内容作为初始的内容
					Calculator.this.text = Calculator.this.resultStr.rsStr
							.getText();
					// A zero display without a point stays as it is, so repeated zeros never give
					// 00, while 0. grows to 0.0; any non-zero display just gets a 0 appended.
					if (Float.parseFloat(Calculator.this.text) == 0) {
						if ((Calculator.this.text.trim().indexOf(".") == -1)) {
							// 将字符串text的内容赋给显示栏
							Calculator.this.resultStr.rsStr.setText(Calculator.this.text);
						} else {
							// 否则再将计算的器显示栏做一个相加的连续变换
							Calculator.this.resultStr.rsStr.setText(Calculator.this.text
									+ "0");
						}
					} else {
						Calculator.this.resultStr.rsStr.setText(Calculator.this.text
								+ "0");
					}
				}
			}
			// 按下数字键.的时候
			if (b.getText() == ".") {
				// 对连续按键进行判断
				if (Calculator.this.isE || Calculator.this.i == 0) {
					// A point that starts a number shows 0.; otherwise a point is appended only if
					// the display has none, so 3.1 stays 3.1.
					Calculator.this.resultStr.rsStr.setText("0.");
					Calculator.this.isE = false;
					Calculator.this.i = 1;
					;
				} else {

					// 获得显示栏中的内容作为初始的内容
					Calculator.this.text = Calculator.this.resultStr.rsStr
							.getText();
					// 判断显示栏中的内容是否包括小数点
					if ((Calculator.this.text.trim().indexOf(".") == -1)) {
						// 将字符串text的内容加上"."赋给显示栏
						Calculator.this.resultStr.rsStr.setText(Calculator.this.text
								+ ".");
					} else {
						// 否则再将计算的器显示栏
						Calculator.this.resultStr.rsStr.setText(Calculator.this.text);
					}
				}
				Calculator.this.isE = false;
				Calculator.this.i = 1;
			}
			// Recorded after every digit or point, so opLister knows the previous key was not an
			// operator.
			Calculator.this.lastKey = b.getText();
		}
	};
	// 计算运算符的监听者
	ActionListener opLister = new ActionListener() {
		@Override
		public void actionPerformed(final ActionEvent event) {
			// 临时变量，按的是哪个键或哪几个键
			JButton b = (JButton) event.getSource();
			// 获得前一个按键
			if (!(Calculator.this.lastKey == "+" || Calculator.this.lastKey == "-"
					|| Calculator.this.lastKey == "*" || Calculator.this.lastKey == "/")) {
				// 判断按的是不是"="
				if (b.getText() != "=") {
					// 不为空的情况下,有运算符既为连续输入的情况
					if (Calculator.this.op != "") {
						// With an operation already pending, as in 7 + 3 then +, the result 10.0
						// is shown and becomes the new left operand below.
						Calculator.this.getRsStr(true);
						// 运算符为空，既只有一个数字的情况
					} else {
						// With no pending operator, the display itself is the left operand.
						Calculator.this.defbutton = Double
								.parseDouble(Calculator.this.resultStr.rsStr.getText());
					}
					// Makes the next digit start a new number.
					Calculator.this.isE = true;
					Calculator.this.i = 0;
				} else {
					// Equals applies the pending op and clears i. op then becomes "=", which
					// matches none of the four operators, so pressing = again leaves the display
					// unchanged.
					Calculator.this.getRsStr(false);
				}
			}
			// 把按下的运算符给op和lastKey
			Calculator.this.op = b.getText();
			Calculator.this.lastKey = b.getText();
			// Whatever branch ran, the display becomes the left operand, so two operators in a row
			// such as + then * just switch op and keep the same left value.
			Calculator.this.defbutton = Double
					.parseDouble(Calculator.this.resultStr.rsStr.getText());
		}
	};

	// 加减乘除的具体运算结果
	public void getRsStr(final boolean b) {
		// Does nothing when no operator is pending. Results are shown as double strings, so 7 + 3
		// shows 10.0, and division by zero shows Infinity or NaN instead of throwing.
		if (this.op != "") {
			Double tempB = Double.parseDouble(this.resultStr.rsStr.getText()); // temp
			// 为实际上要用的部分。
			if (this.op == "+") {
				this.resultStr.rsStr.setText(String.valueOf(this.defbutton + tempB));
			}
			if (this.op == "-") {
				this.resultStr.rsStr.setText(String.valueOf(this.defbutton - tempB));
			}
			if (this.op == "*") {
				this.resultStr.rsStr.setText(String.valueOf(this.defbutton * tempB));
			}
			if (this.op == "/") {
				this.resultStr.rsStr.setText(String.valueOf(this.defbutton / tempB));
			}
			// Only the equals path, where b is false, ends the current number; for a chained
			// operator, opLister does the reset.
			if (!b) {
				this.i = 0;
				this.text = "";
			}
		}
	}

	ActionListener teOpLister = new ActionListener() {
		/* 特殊运算符的监听者 */
		@Override
		public void actionPerformed(final ActionEvent e) { // 临时变量，按的是哪个键或哪几个键
			JButton b = (JButton) e.getSource();
			try {
				// The display is parsed first; a non-numeric display lands in the catch, which
				// shows 0.
				Calculator.this.defbutton = Double
						.parseDouble(Calculator.this.resultStr.rsStr.getText());
				// 具体实现
				if (b.getText() == "sqrt") {
					Calculator.this.resultStr.rsStr.setText(String.valueOf(Math
							.sqrt(Calculator.this.defbutton)));
				}
				if (b.getText() == "%") {

				}
				if (b.getText() == "1/x") {
					Calculator.this.resultStr.rsStr.setText(String.valueOf(1 / Calculator.this.defbutton));
					;
				}
				if (b.getText() == "+/-") {
					Calculator.this.resultStr.rsStr.setText(String.valueOf(-Calculator.this.defbutton));
					;
				}
				if (b.getText() == "C") {
					Calculator.this.resultStr.rsStr.setText("0");
					;
				}
			} catch (NumberFormatException t) {
				Calculator.this.resultStr.rsStr.setText("0");
				t.printStackTrace();
			}

			// Any special key drops the pending operation and left operand, so 7 + 9 sqrt shows
			// 3.0, and a following = leaves it as is.
			Calculator.this.i = 0;
			Calculator.this.text = "";
			Calculator.this.op = "";
			Calculator.this.defbutton = 0;
			Calculator.this.lastKey = b.getText();
		}
	};

	ActionListener bp = new ActionListener() {
		@Override
		public void actionPerformed(final ActionEvent evt) {
			String current = Calculator.this.resultStr.rsStr.getText();
			// Removes the last character unless only one character, or a sign with one digit,
			// remains; then the display becomes 0, so -5 becomes 0.
			if (current.length() > 1 && !(current.length() == 2 && current.startsWith("-"))) {
				current = current.substring(0, current.length() - 1);
				Calculator.this.resultStr.rsStr.setText(current);
				// A point left at the end is removed too, so 12.5 ends as 12 rather than 12.
				if (Calculator.this.resultStr.rsStr.getText().indexOf(".") == (Calculator.this.resultStr.rsStr
						.getText().length() - 1)) {
					Calculator.this.resultStr.rsStr.setText(Calculator.this.resultStr.rsStr.getText()
							.substring(0, Calculator.this.resultStr.rsStr.getText().length() - 1));
				}
			} else {
				current = "0";
				Calculator.this.resultStr.rsStr.setText(current);
			}
			// i is left unchanged, so digits typed after a backspace still append to the shortened
			// number.
			Calculator.this.lastKey = "Backspace";
		}
	};

	/**
	 * Runs the calculator as a stand-alone window.
	 */
	public static void main(final String args[]) {
		Calculator m = new Calculator();
		m.setVisible(true);
	}

}
