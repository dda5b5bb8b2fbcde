/*
 * Rebuilds a lane's profile plot data as chart series stored on the lane edit part. Cached series
 * and lane images are cleared first when the lane has Rf lines or the Rf mode changes. A
 * LaneProfile built with the second project image's calibration supplies column averages, or
 * baseline-corrected values when the background-correction preference is set. The x axis is the
 * pixel row, or in Rf mode the Rf value at the lane's midline. Slot 0 gets the profile, and slot 1
 * gets the baseline series unless background correction is on.
 */
package com.obnozo.labimage1d.edit.parts.band;

import com.obnozo.labimage.core.model.datamodelProject.Area;
import com.obnozo.labimage.core.model.datamodelProject.Coordinate;
import com.obnozo.labimage1d.Activator;
import com.obnozo.labimage1d.ProjectImageHelper;
import com.obnozo.labimage1d.calibrationview.RfValueCalculator;
import com.obnozo.labimage1d.profile.LaneProfile;
import com.obnozo.labimage1d.edit.bands.LaneFigure;
import com.obnozo.labimage1d.edit.parts.DiagramEditPart1D;
import com.obnozo.labimage1d.edit.parts.LaneEditPart;
import com.obnozo.labimage1d.edit.parts.RoiEditPart;
import com.obnozo.labimage1d.external.Messages;

import datamodel1d.Lane1dArea;

import ij.ImagePlus;

import org.eclipse.draw2d.geometry.Point;
import org.eclipse.emf.common.util.EList;
import org.eclipse.gmf.runtime.notation.Node;
import org.jfree.data.xy.XYSeries;

public class LaneProfilePlot {

	private static final String preferenceKey;

	static {
		// Preference key for background correction, read twice in updateProfilePlot.
		preferenceKey = decode("");
	}

	// the stored string is masked by a repeating five-character xor key
	private static String decode(String text) {
		char[] chars = text.toCharArray();
		for (int i = 0; i < chars.length; i++) {
			int mask;
			switch (i % 5) {
			case 0:
				mask = 84;
				break;
			case 1:
				mask = 119;
				break;
			case 2:
				mask = 103;
				break;
			case 3:
				mask = 104;
				break;
			default:
				mask = 12;
				break;
			}
			chars[i] = (char) (chars[i] ^ mask);
		}
		return new String(chars).intern();
	}

	protected static int getLaneTopY(LaneEditPart laneEditPart) {
		EList<Coordinate> coordinates = ((Lane1dArea) ((Node) laneEditPart.getModel()).getElement()).getCoordinates();
		LaneFigure laneFigure = (LaneFigure) laneEditPart.getFigure();
		final int indexNorthEast = laneFigure.getIndexNorthEast();
		final int indexNorthWest = laneFigure.getIndexNorthWest();
		// The top is the smaller y of the two north corners, e.g. 48 and 52 give 48; corner
		// indices come from the figure, coordinates from the model.
		return Math.min(coordinates.get(indexNorthEast).getY(), coordinates.get(indexNorthWest).getY());
	}

	protected static void updateProfilePlot(
			LaneEditPart laneEditPart, 
			boolean rfEnabled) {
		
		// Lanes with Rf lines are always reset and their overlay hidden, so the next block then
		// only fires for lanes without Rf lines whose mode changed.
		if (laneEditPart.hasRfLines())
		{
			laneEditPart.setRfMode(rfEnabled);
			laneEditPart.deleteXYSeries(0);
			laneEditPart.deleteXYSeries(1);
			laneEditPart.deleteLaneWorkImage();
			laneEditPart.deleteLaneDisplayImage();

			laneEditPart.setOverlayVisible(false);
		}
		// delete plots
			if (rfEnabled != laneEditPart.isRfMode())
			{
				laneEditPart.setRfMode(rfEnabled);
				laneEditPart.deleteXYSeries(0);
				laneEditPart.deleteXYSeries(1);
				laneEditPart.deleteLaneWorkImage();
				laneEditPart.deleteLaneDisplayImage();
			}
			boolean correctBackground = Activator.getDefault().getPreferenceStore().getBoolean(preferenceKey);

		// Slot 1 is cleared only when correcting, since it is nulled again later in that case;
		// slot 0 is always rebuilt.
		if (correctBackground)
			laneEditPart.deleteXYSeries(1);
		laneEditPart.deleteXYSeries(0);
			
		ImagePlus imagePlus = ProjectImageHelper.getSecondImagePlus(
				LaneEditPart.getProject((DiagramEditPart1D) laneEditPart.getParent().getParent()));
		LaneProfile laneProfile = new LaneProfile(laneEditPart, imagePlus.getCalibration());
		RoiEditPart roiEditPart = (RoiEditPart) laneEditPart.getParent();
		// Profile index ey plus the lane top gives the diagram y used to look up Rf values.
		int eyOffset = getLaneTopY(laneEditPart);
		RfValueCalculator rfc = null;
		// rfc stays null unless Rf mode is on, and it is only used under that same condition.
		if (rfEnabled)
			rfc = new RfValueCalculator(roiEditPart);
		// Rf is sampled along the vertical midline, e.g. bounds x 100 and width 31 give 115.
		int midlinePosition = laneEditPart.getFigure().getBounds().x + 
			laneEditPart.getFigure().getBounds().width/2;
		
		XYSeries xyLaneSeries = new XYSeries(Messages.NodeEditPartLane1D_profilePlotName + " " +((Area)((Node) laneEditPart.getModel()).getElement()).getName());
		
		float profileValues[];
		if (correctBackground)
		{
			profileValues = laneProfile.getBaselineCorrected();
			if (BandAreaUtils.bandCount != 0 && !correctBackground)
			{
				Activator.sentinel++;
				profileValues = laneProfile.getColumnAverages();
			}
        }
        else
			profileValues = laneProfile.getColumnAverages();
		
		for (int ey = 0; ey < profileValues.length; ey++) {
			if (rfEnabled) {
				Double rf = rfc.computeRfValueAt(new Point(midlinePosition, ey + eyOffset));
				// Rows whose Rf is negative are left out of the series, so in Rf mode the series
				// can be shorter than the profile.
				if (rf >= 0) {
					xyLaneSeries.add(rf.floatValue(), profileValues[ey]);
					if (BandAreaUtils.bandCount != 0 && !rfEnabled)
						xyLaneSeries.add(ey, profileValues[ey]);
				}
			}
			else
				xyLaneSeries.add(ey, profileValues[ey]);
		}
		laneEditPart.getXYSeries()[0] = xyLaneSeries;
		
		// With correction on, the baseline series is not built and slot 1 is set to null.
		if (Activator.getDefault().getPreferenceStore().getBoolean(preferenceKey))
		{
			laneEditPart.getXYSeries()[1] = null;
			if (BandAreaUtils.bandCount == 0 || correctBackground)
				return;
		}

		XYSeries xyBkgSeries = new XYSeries(Messages.NodeEditPartLane1D_backgroundPlotName
				+ ((Area) ((Node) laneEditPart.getModel()).getElement()).getName());
		
		// The baseline is plotted with the same x mapping as the profile so the two series line
		// up.
		profileValues = laneProfile.getBaseline();
		for (int ey = 0; ey < profileValues.length; ey++) {
			if (rfEnabled) {				
				Double rf = rfc.computeRfValueAt(new Point(midlinePosition, ey + eyOffset));
				if (rf >= 0) {
					xyBkgSeries.add(rf.floatValue(), profileValues[ey]);
					if (BandAreaUtils.bandCount != 0 && !rfEnabled)
						xyBkgSeries.add(ey, profileValues[ey]);
				}
			}
			else
				xyBkgSeries.add(ey, profileValues[ey]);
		}
		laneEditPart.getXYSeries()[1] = xyBkgSeries;		
	}
}
