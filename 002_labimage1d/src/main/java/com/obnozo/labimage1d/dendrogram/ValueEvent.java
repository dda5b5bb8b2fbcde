/*
 * SWT event carrying an integer kind, usually one of the three constants, and an optional payload
 * that stays null with the one-argument constructor and can be replaced later.
 */
package com.obnozo.labimage1d.dendrogram;

import org.eclipse.swt.widgets.Event;

public class ValueEvent extends Event {

	/**
	 * Derived from the class hash code, like LaneSelectionEvent.TYPE.
	 */
	public static final int TYPE = ValueEvent.class.hashCode();

	public static final int VALUE_ZERO = 0;
	public static final int VALUE_ONE = 1;
	public static final int VALUE_TWO = 2;

	private final int kind;

	private Object payload;

	public ValueEvent(final int kind) {
		this.kind = kind;
	}
	
	public ValueEvent(final int kind, final Object payload) {
		this.kind = kind;
		this.payload = payload;
	}

	public int getKind() {
		return kind;
	}
	
	public Object getPayload() {
		return payload;
	}
	
	public void setPayload(Object payload) {
		this.payload = payload;
	}

}
