/*
 * A plain GEF request of a caller-chosen type that carries an index and a count, both 0 until set.
 */
package com.obnozo.labimage1d.edit.request;

import org.eclipse.gef.Request;

public class ItemRequest extends Request {

	private int index;

	private int count;

	public ItemRequest(Object type) {
		super(type);
	}

	public void setIndex(int index) {
		this.index = index;
	}

	public int getIndex() {
		return index;
	}

	public void setCount(int count) {
		this.count = count;
	}

	public int getCount() {
		return count;
	}

}
