/*
 * Defines how a document container reports state changes to registered listeners. Each event
 * carries a state code, a document id and an optional position, and a consumed flag that a
 * listener can set.
 */
package cn.com.renberia.phoenix.ui.swing.custom.gui;

import java.util.EventObject;

/**
 * 文档容器（多文档、单文档、选项卡栏）的状态变化约定。
 * 状态：1 添加，2 关闭，3 选中；监听器消费事件即否决该变化。
 */
public interface DocContainerSetting {

	void addStateChangeListener(StateChangeListener listener);

	void removeStateChangeListener(StateChangeListener listener);

	public interface StateChangeListener {
		void stateChanged(StateChangeEvent e);
	}

	public static class StateChangeEvent extends EventObject {
		private static final long serialVersionUID = 1L;
		private int state;
		private String id;
		/**
		 * Stays -1 when the three-argument constructor is used, so -1 means no position was
		 * supplied.
		 */
		private int index = -1;
		/**
		 * Starts false. setConsumed is the only way it changes, so a firer must read it after
		 * notifying listeners.
		 */
		private boolean consumed;

		public StateChangeEvent(Object source, int state, String id) {
			super(source);
			this.state = state;
			this.id = id;
		}

		public StateChangeEvent(Object source, int state, String id, int index) {
			this(source, state, id);
			this.index = index;
		}

		public int getState() {
			return state;
		}

		public String getId() {
			return id;
		}

		public int getIndex() {
			return index;
		}

		public boolean isConsumed() {
			return consumed;
		}

		public void setConsumed(boolean consumed) {
			this.consumed = consumed;
		}
	}
}
