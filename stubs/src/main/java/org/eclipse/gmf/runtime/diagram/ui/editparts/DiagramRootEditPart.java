// Stand-in for the GMF runtime, written from its callers, on GEF 3.2 / draw2d 3.2 / EMF transaction 1.1.
package org.eclipse.gmf.runtime.diagram.ui.editparts;

import org.eclipse.draw2d.IFigure;
import org.eclipse.gef.LayerConstants;
import org.eclipse.gef.editparts.ScalableFreeformRootEditPart;
import org.eclipse.gmf.runtime.diagram.core.preferences.PreferencesHint;
import org.eclipse.gmf.runtime.draw2d.ui.mapmode.IMapMode;
import org.eclipse.gmf.runtime.draw2d.ui.mapmode.MapModeUtil;

/**
 * The root edit part of a diagram viewer: zoomable freeform layers, the diagram's preference hint
 * and map mode.
 */
public class DiagramRootEditPart extends ScalableFreeformRootEditPart {

	private PreferencesHint preferencesHint = PreferencesHint.USE_DEFAULTS;

	private final IMapMode mapMode;

	public DiagramRootEditPart() {
		this(MapModeUtil.getMapMode());
	}

	public DiagramRootEditPart(IMapMode mapMode) {
		this.mapMode = mapMode;
	}

	public PreferencesHint getPreferencesHint() {
		return preferencesHint;
	}

	public void setPreferencesHint(PreferencesHint preferencesHint) {
		this.preferencesHint = preferencesHint;
	}

	public IMapMode getMapMode() {
		return mapMode;
	}

	/**
	 * A layer by key. The parts name the layers of the handles, markers and lines they draw over the diagram
	 * with blanked (empty) keys: those are the handle layer.
	 */
	public IFigure getLayer(Object key) {
		// An empty key gives the handle layer here; in GEF it gives null.
		return super.getLayer(key instanceof String && ((String) key).isEmpty() ? LayerConstants.HANDLE_LAYER : key);
	}
}
