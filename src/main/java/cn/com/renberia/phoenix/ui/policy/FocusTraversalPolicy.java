/*
 * Plain mutable holder pairing a traversal direction with a set of key names; the set is stored as
 * passed, without copying, and both fields can be replaced after construction.
 */
package cn.com.renberia.phoenix.ui.policy;

import java.util.Set;

public class FocusTraversalPolicy {

	public static enum TraverslDirection {
		FORWARD, BACKWARD
	}

	private TraverslDirection direction;
	
	private Set<String> keys;

	public FocusTraversalPolicy(TraverslDirection direction, Set<String> keys) {
		this.direction = direction;
		this.keys = keys;
	}

	public TraverslDirection getDirection() {
		return direction;
	}

	public void setDirection(TraverslDirection direction) {
		this.direction = direction;
	}

	public Set<String> getKeys() {
		return keys;
	}

	public void setKeys(Set<String> keys) {
		this.keys = keys;
	}
}
