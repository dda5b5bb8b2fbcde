// Stand-in for the GMF runtime, written from its callers, on GEF 3.2 / draw2d 3.2 / EMF transaction 1.1.
package org.eclipse.gmf.runtime.diagram.ui.requests;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.draw2d.geometry.Point;
import org.eclipse.gef.Request;

/**
 * A request to duplicate the elements and views of edit parts, the copies moved by an offset.
 */
public class DuplicateRequest extends Request {

	private List editParts = new ArrayList();

	private Point offset;

	public DuplicateRequest() {
		super(RequestConstants.REQ_DUPLICATE);
	}

	public List getEditParts() {
		return editParts;
	}

	public void setEditParts(List editParts) {
		this.editParts = editParts == null ? new ArrayList() : editParts;
	}

	/** How far the copies are moved from the originals; may be null. */
	public Point getOffset() {
		return offset;
	}

	public void setOffset(Point offset) {
		this.offset = offset;
	}
}
