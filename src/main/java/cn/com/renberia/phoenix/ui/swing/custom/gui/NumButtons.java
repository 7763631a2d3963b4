/*
 * Builds a calculator keypad of twenty buttons: digits, decimal point, the four operators, equals,
 * sqrt, %, 1/x and +/-. No listeners are attached here; the package-level fields let the enclosing
 * calculator wire the actions.
 */
package cn.com.renberia.phoenix.ui.swing.custom.gui;

import java.awt.GridLayout;

import javax.swing.JButton;
import javax.swing.JPanel;

class NumButtons extends JPanel{
	JButton button1 = new JButton("1");		//按钮1的构造
	JButton button2 = new JButton("2");		//按钮2的构造
	JButton button3 = new JButton("3");		//按钮3的构造
	JButton button4 = new JButton("4");		//按钮4的构造
	JButton button5 = new JButton("5");		//按钮5的构造
	JButton button6 = new JButton("6");		//按钮6的构造
	JButton button7 = new JButton("7");		//按钮7的构造
	JButton button8 = new JButton("8");		//按钮8的构造
	JButton button9 = new JButton("9");		//按钮9的构造
	JButton button0 = new JButton("0");		//按钮0的构造
	JButton buttonpoint = new JButton(".");		//按钮点的构造
	JButton buttonA = new JButton("+");		//按钮加号的构造
	JButton buttonB = new JButton("-");		//按钮减号的构造
	JButton buttonC = new JButton("*");		//按钮乘号的构造
	JButton buttonD = new JButton("/");		//按钮除号的构造
	JButton buttonE = new JButton("=");		//按钮等号的构造
	JButton  butS =  new  JButton("sqrt");		//按钮开方的构造
	JButton  but5S =  new  JButton("%");		//按钮求余的构造
	JButton  butDS =  new  JButton("1/x");		//按钮倒数的构造
	JButton  butFS =  new  JButton("+/-");		//按钮正负的构造
	
	NumButtons(){
		// The grid fills row by row, so the add order sets the rows: 1 2 3 + sqrt, then 4 5 6 - %,
		// then 7 8 9 * 1/x, then 0 . / = +/-. Twenty buttons exactly fill the four-by-five grid.
		setLayout(new GridLayout(4,5));
		
		add(button1);
		add(button2);
		add(button3);
		add(buttonA);
		add(butS);
		
		add(button4);
		add(button5);
		add(button6);
		add(buttonB);
		add(but5S);
		
		add(button7);
		add(button8);
		add(button9);
		add(buttonC);
		add(butDS);
		
		add(button0);
		add(buttonpoint);
		add(buttonD);
		add(buttonE);
		add(butFS);
	}
}
