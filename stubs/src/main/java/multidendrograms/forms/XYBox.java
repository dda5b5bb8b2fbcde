// Stand-in for the MultiDendrograms library (multidendrograms.*, not served), written from its callers.
package multidendrograms.forms;

import java.awt.Font;
import java.awt.font.FontRenderContext;

import multidendrograms.dendrogram.Scaling;
import multidendrograms.definitions.Config;
import multidendrograms.definitions.SettingsInfo;
import multidendrograms.types.DendrogramOrientation;
import multidendrograms.types.LabelOrientation;
import multidendrograms.types.ProximityType;

/**
 * Splits a panel into the tree, the leaf names beside the leaves, and the axis with its labels along the proximity
 * side (below the tree when the leaves run vertically, left of it otherwise), and gives the scaling of each part.
 */
public class XYBox {

	private static final double MARGIN = 10;
	private static final double GAP = 4;
	private static final double TICK = 6;

	private final Scaling scalingDendrogram;
	private final Scaling scalingAxis;
	private final Scaling scalingAxisLabels;

	public XYBox(Config config, double panelWidth, double panelHeight) {
		SettingsInfo settings = config.getSettingsInfo();
		DendrogramOrientation orientation = settings.getDendrogramOrientation();
		boolean leavesVertical = orientation == DendrogramOrientation.WEST || orientation == DendrogramOrientation.EAST;
		boolean similarity = config.getProximityType() == ProximityType.SIMILARITY;
		FontRenderContext context = new FontRenderContext(null, true, true);
		String[] names = config.getNames();
		int leaves = config.getRoot() == null ? names.length : config.getRoot().numberOfLeaves();

		double nameSpace = 0;
		if (settings.isNodeNameVisible()) {
			Font font = settings.getNodeNameFont();
			double longest = 0;
			for (String name : names) {
				if (name != null) {
					longest = Math.max(longest, font.getStringBounds(name, context).getWidth());
				}
			}
			boolean along = leavesVertical || settings.getNodeNameOrientation() != LabelOrientation.HORIZONTAL;
			nameSpace = Math.max(settings.getNodeRadius(), 0) + GAP
					+ (along ? longest : font.getLineMetrics("0", context).getHeight());
		}
		Font labelFont = settings.getAxisLabelFont();
		double labelExtent = leavesVertical ? labelFont.getLineMetrics("0", context).getHeight()
				: labelFont.getStringBounds(widestLabel(settings), context).getWidth();
		boolean axis = settings.isAxisVisible() && settings.getAxisTicks() > 0;
		boolean labels = axis && settings.isAxisLabelVisible();
		double axisSpace = (axis ? GAP + TICK : 0) + (labels ? GAP + labelExtent : 0);

		double x = MARGIN;
		double y = MARGIN;
		double w = Math.max(1, panelWidth - 2 * MARGIN - (leavesVertical ? nameSpace : axisSpace));
		double h = Math.max(1, panelHeight - 2 * MARGIN - (leavesVertical ? axisSpace : nameSpace));
		if (orientation == DendrogramOrientation.EAST) {
			x += nameSpace;
		} else if (!leavesVertical) {
			x += axisSpace;
			if (orientation == DendrogramOrientation.SOUTH) {
				y += nameSpace;
			}
		}
		double min = settings.getAxisMinValue();
		double max = settings.getAxisMaxValue();
		scalingDendrogram = new Scaling(x, y, w, h, -0.5, leaves - 0.5, min, max, similarity);
		if (leavesVertical) {
			scalingAxis = new Scaling(x, y + h + GAP, w, TICK, 0, 1, min, max, similarity);
			scalingAxisLabels = new Scaling(x, y + h + 2 * GAP + TICK, w, labelExtent, 0, 1, min, max, similarity);
		} else {
			scalingAxis = new Scaling(x - GAP - TICK, y, TICK, h, 1, 0, min, max, similarity);
			scalingAxisLabels = new Scaling(x - 2 * GAP - TICK - labelExtent, y, labelExtent, h, 1, 0, min, max, similarity);
		}
	}

	private static String widestLabel(SettingsInfo settings) {
		double bound = Math.max(Math.abs(settings.getAxisMinValue()), Math.abs(settings.getAxisMaxValue()));
		StringBuilder sb = new StringBuilder("-").append((long) Math.floor(bound));
		if (settings.getAxisLabelDecimals() > 0) {
			sb.append('.');
			for (int i = 0; i < settings.getAxisLabelDecimals(); i++) {
				sb.append('0');
			}
		}
		return sb.toString();
	}

	public Scaling getScalingDendrogram() {
		return scalingDendrogram;
	}

	/** @return the scaling of the leaf bullets (the tree's) */
	public Scaling getScalingBullets() {
		return scalingDendrogram;
	}

	public Scaling getScalingAxis() {
		return scalingAxis;
	}

	public Scaling getScalingAxisLabels() {
		return scalingAxisLabels;
	}
}
