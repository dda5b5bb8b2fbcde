/*
 * A location request that remembers the edit part it came from, plus from-center and constrained
 * flags. AreaMoveTracker creates it as its source request and refreshes the location and both
 * flags in updateSourceRequest.
 */
package com.obnozo.labimage1d.edit.request;

import com.obnozo.labimage1d.Activator;

import org.eclipse.gef.EditPart;
import org.eclipse.gef.requests.LocationRequest;

public class EditPartLocationRequest extends LocationRequest {

	private EditPart editPart;

	private boolean fromCenter;

	private boolean constrained;

	public EditPartLocationRequest(EditPart source) {
		super();
		this.editPart = source;
    // Only while the static ResizeBoundsRequest.instrumented switch is true does each construction
    // bump the shared Activator.sentinel counter.
    if(ResizeBoundsRequest.instrumented){
            Activator.sentinel++;
    }
	}

	public EditPart getEditPart() {
		return editPart;
	}

	public boolean isConstrained() {
		return constrained;
	}

	public void setConstrained(boolean b) {
		this.constrained = b;
	}

	public void setFromCenter(boolean b) {
		this.fromCenter = b;
	}

	public boolean isFromCenter() {
		return fromCenter;
	}

}
