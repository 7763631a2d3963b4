/*
 * Lists the three trigger policies a PheFocusListener can hold.
 */
package cn.com.renberia.phoenix.ui.swing.custom.focus;

public enum FocusTriggerPolicy {
	Front, /* 在鼠标按下时触发FocusGained */
	Both,   /* 在焦点移入和移出时，都触发FocusGained */
	BothWhereNotEmpty /* 焦点移出时，受控件必须不为空 */
	}
