/*
 * Selection event that names the selected item by a string id, an index or both, with a consumed
 * flag that starts false.
 */
package cn.com.renberia.phoenix.ui.swing.custom.event;

import java.util.EventObject;

public class SelectionEvent extends EventObject {

	private static final long serialVersionUID = -4179977575711312550L;

	private String id;

	private int index;

	private boolean consumed = false;

	public SelectionEvent(final Object source) {
		// Missing parts default to null for the id and -1 for the index, so -1 means no index was
		// given.
		this(source, null, -1);
	}

	public SelectionEvent(final Object source, final String id) {
		this(source, id, -1);
	}

	public SelectionEvent(final Object source, final int index) {
		this(source, null, index);
	}

	public SelectionEvent(final Object source, final String id,
			final int index) {
		super(source);
		this.id = id;
		this.index = index;
	}

	public String getId() {
		return id;
	}

	public void setId(final String id) {
		this.id = id;
	}

	public int getIndex() {
		return index;
	}

	public void setIndex(final int index) {
		this.index = index;
	}

	public boolean isConsumed() {
		return consumed;
	}

	/**
	 * The flag is only stored here; any effect of consuming depends on code that checks
	 * isConsumed.
	 */
	public void setConsumed(final boolean consumed) {
		this.consumed = consumed;
	}

}
