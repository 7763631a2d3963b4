/*
 * Maps the widget tree's check policies to the Swing tree's checking modes and back, one constant
 * to one constant. Both methods take an Object and cast it: m2u expects a Tree.CheckPolicy and u2m
 * a CheckingMode. The two switches are inverse tables, so a constant added to either enum has to
 * be listed in both switches or its conversion returns null.
 */
package cn.com.renberia.phoenix.ui.swing.convertor;

import cn.com.renberia.phoenix.ui.swing.IConvert;
import cn.com.renberia.phoenix.ui.swing.custom.gui.tree.TreeCheckingModel.CheckingMode;
import cn.com.renberia.phoenix.ui.widget.Tree;

public class CheckPolicyConvert implements IConvert<CheckingMode, Tree.CheckPolicy> {

	@Override
	public CheckingMode m2u(Object source) {
		// Stays null for any policy the switch does not list, because there is no default branch.
		CheckingMode checkMode = null;
		Tree.CheckPolicy policy = (Tree.CheckPolicy)source;
		// A null source makes the switch on the enum throw NullPointerException.
		switch(policy)
		{
		// Example: PROPAGATE_CHILDREN becomes PROPAGATE here, and u2m turns PROPAGATE back into
		// PROPAGATE_CHILDREN, so a round trip returns the starting constant.
		case PROPAGATE_CHILDREN:
			checkMode = CheckingMode.PROPAGATE;
			break;
		case PROPAGATE_BOTHWAY_AND_FATHER_CHECKED_ONLY_WHEN_ALL_CHILDREN_CHECKED:
			checkMode = CheckingMode.PROPAGATE_PRESERVING_CHECK;
			break;
		case PROPAGATE_BOTHWAY_AND_FATHER_UNCHECKED_ONLY_WHEN_ALL_CHILDREN_UNCHECKED:
			checkMode = CheckingMode.PROPAGATE_PRESERVING_UNCHECK;
			break;
		case PROPAGATE_BOTHWAY_AND_FATHER_UNCHECKED_WHEN_EACH_CHILDREN_UNCHECKED:
			checkMode = CheckingMode.PROPAGATE_UP_UNCHECK;
			break;
		case UNPROPAGATE:
			checkMode = CheckingMode.SIMPLE;
			break;
		case UNPROPAGATE_AND_ONLY_ONE_CHECKED:
			checkMode = CheckingMode.SINGLE;
			break;
		}
		return checkMode;
	}

	@Override
	public Tree.CheckPolicy u2m(Object source) {
		// As in m2u, an unlisted mode leaves this null.
		Tree.CheckPolicy checkPolicy = null;
		CheckingMode mode = (CheckingMode)source;
		
		switch(mode)
		{
		case PROPAGATE:
			 checkPolicy = Tree.CheckPolicy.PROPAGATE_CHILDREN;
			 break;
		case PROPAGATE_PRESERVING_CHECK:
			checkPolicy = Tree.CheckPolicy.PROPAGATE_BOTHWAY_AND_FATHER_CHECKED_ONLY_WHEN_ALL_CHILDREN_CHECKED;
			 break;
		case PROPAGATE_PRESERVING_UNCHECK:
			checkPolicy = Tree.CheckPolicy.PROPAGATE_BOTHWAY_AND_FATHER_UNCHECKED_ONLY_WHEN_ALL_CHILDREN_UNCHECKED;
			 break;
		case PROPAGATE_UP_UNCHECK:
			checkPolicy = Tree.CheckPolicy.PROPAGATE_BOTHWAY_AND_FATHER_UNCHECKED_WHEN_EACH_CHILDREN_UNCHECKED;
			 break;
		case SIMPLE:
			checkPolicy = Tree.CheckPolicy.UNPROPAGATE;
			 break;
		case SINGLE:
			checkPolicy = Tree.CheckPolicy.UNPROPAGATE_AND_ONLY_ONE_CHECKED;
			 break;
		}
		
		return checkPolicy;
	}

}
