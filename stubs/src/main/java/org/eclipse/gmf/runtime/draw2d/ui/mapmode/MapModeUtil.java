// Stand-in for the GMF runtime, written from its callers, on GEF 3.2 / draw2d 3.2 / EMF transaction 1.1.
package org.eclipse.gmf.runtime.draw2d.ui.mapmode;

import org.eclipse.draw2d.IFigure;
import org.eclipse.draw2d.geometry.Translatable;

/**
 * Finds the map mode of a figure. The diagrams here use pixels as logical units, so the map mode
 * is the identity.
 */
public final class MapModeUtil {

	private static final IMapMode IDENTITY = new IMapMode() {
		public int DPtoLP(int deviceUnit) {
			return deviceUnit;
		}

		public int LPtoDP(int logicalUnit) {
			return logicalUnit;
		}

		public Translatable DPtoLP(Translatable t) {
			return t;
		}

		public Translatable LPtoDP(Translatable t) {
			return t;
		}
	};

	private MapModeUtil() {
	}

	/**
	 * The figure is ignored here, unlike GMF, which looks for a map mode on the figure's
	 * ancestors.
	 */
	public static IMapMode getMapMode(IFigure figure) {
		return IDENTITY;
	}

	public static IMapMode getMapMode() {
		return IDENTITY;
	}
}
