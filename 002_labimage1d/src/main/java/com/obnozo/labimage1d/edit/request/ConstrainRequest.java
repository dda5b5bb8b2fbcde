/*
 * A GEF location request that also carries a constrained flag, which stays false until
 * setConstrained is called.
 */
package com.obnozo.labimage1d.edit.request;

import org.eclipse.gef.requests.LocationRequest;

public class ConstrainRequest extends LocationRequest {

	/** The constrained. */
	private boolean constrained;

	public boolean isConstrained() {
		return constrained;
	}

	public void setConstrained(boolean constrained) {
		this.constrained = constrained;
	}

}
