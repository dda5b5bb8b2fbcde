// Stand-in for the GMF runtime, written from its callers, on GEF 3.2 / draw2d 3.2 / EMF transaction 1.1.
package org.eclipse.gmf.runtime.draw2d.ui.mapmode;

import org.eclipse.draw2d.geometry.Translatable;

/**
 * Converts between device units (pixels) and the logical units of the model.
 */
public interface IMapMode {

	int DPtoLP(int deviceUnit);

	int LPtoDP(int logicalUnit);

	/** Converts in place from device to logical units. */
	Translatable DPtoLP(Translatable t);

	/** Converts in place from logical to device units. */
	Translatable LPtoDP(Translatable t);
}
