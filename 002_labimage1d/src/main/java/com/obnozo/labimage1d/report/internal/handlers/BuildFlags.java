package com.obnozo.labimage1d.report.internal.handlers;

import datamodel1d.Band1dArea;
import datamodel1d.Lane1dArea;
import datamodel1d.Roi1dArea;

import org.eclipse.birt.report.engine.api.script.IReportContext;
import org.eclipse.birt.report.engine.api.script.ScriptException;
import org.eclipse.birt.report.engine.api.script.eventadapter.DataItemEventAdapter;
import org.eclipse.birt.report.engine.api.script.instance.IDataItemInstance;

/**
 * Shows the quantification marker lanes of an ROI: the names of the lanes that are markers or hold
 * marker bands. For a single lane it shows the lane's name if it is such a lane, else nothing.
 */
public class BuildFlags extends DataItemEventAdapter {

	@Override
	public void onCreate(IDataItemInstance data, IReportContext context) throws ScriptException {
		Object value = data.getValue();
		// For a ROI the names are joined with commas, e.g. "Lane 1, Lane 3". With no marker lane
		// the text is empty.
		if (value instanceof Roi1dArea) {
			StringBuilder names = new StringBuilder();
			for (Object child : ((Roi1dArea) value).getChildren()) {
				if (child instanceof Lane1dArea && isMarkerLane((Lane1dArea) child)) {
					if (names.length() > 0) {
						names.append(", "); //$NON-NLS-1$
					}
					names.append(((Lane1dArea) child).getName());
				}
			}
			data.setDisplayValue(names.toString());
		}
		else if (value instanceof Lane1dArea) {
			// A lane that is not a marker lane shows empty text rather than its value.
			data.setDisplayValue(isMarkerLane((Lane1dArea) value) ? ((Lane1dArea) value).getName() : new String());
		}
		// Values that are neither ROI nor lane keep their default display.
		super.onCreate(data, context);
	}

	/**
	 * A lane counts if it is flagged itself or holds at least one flagged band.
	 */
	private static boolean isMarkerLane(Lane1dArea lane) {
		if (lane.isQuantMarker()) {
			return true;
		}
		for (Object child : lane.getChildren()) {
			if (child instanceof Band1dArea && ((Band1dArea) child).isQuantMarker()) {
				return true;
			}
		}
		return false;
	}
}
