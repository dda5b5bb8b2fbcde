package com.obnozo.labimage1d.project.comparison;

import com.obnozo.labimage.core.helper.external.LISwtAwtBridge;
import com.obnozo.labimage.core.model.datamodelProject.Area;
import com.obnozo.labimage.core.model.datamodelProject.Coordinate;
import com.obnozo.labimage1d.nobf.edit.parts.helper.LIHelper1dLaneImage;
import com.obnozo.labimage1d.ProjectImageHelper;

import datamodel1d.Lane1dArea;
import datamodel1d.Roi1dArea;

import ij.ImagePlus;
import ij.process.ImageProcessor;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.swt.graphics.Image;

/**
 * Class for retrieving image data for the 1D comparison tool. It is executed in a separate thread.
 *
 */
class LaneImageLoader implements Runnable {

	final ProjectComparisonAnalysisTab owner;

	/**
	 * Constructor.
	 *
	 * @param owner		the 1D comparison analysis tab
	 */
	LaneImageLoader(ProjectComparisonAnalysisTab owner) {
		this.owner = owner;
	}

	@Override
	public void run() {
		//Cut the lane images out of each project image.
		for (int i = 0; i < owner.projects.size(); i++) {
			ArrayList<Image> list = new ArrayList<Image>();
			ArrayList<ImagePlus> imgplusList = new ArrayList<ImagePlus>();
			ImagePlus imp = ProjectImageHelper.getThirdImagePlus(owner.projects.get(i));
			for (Area roi : owner.projects.get(i).getAreas()) {
				if (!(roi instanceof Roi1dArea)) {
					continue;
				} 
				for (Area a : roi.getChildren()) {
					if (a instanceof Lane1dArea) {
						List<Coordinate> coordinatesList = a.getCoordinates();
						ImageProcessor ip = null;
						if (coordinatesList == null || coordinatesList.size() != 4 || coordinatesList.get(0).getX() != coordinatesList.get(1).getX()) {
							ip = LIHelper1dLaneImage.cutCurvedLane(coordinatesList, imp);
						} else {
							ip = LIHelper1dLaneImage.cutStraightLane(coordinatesList, imp);
						}
						ip = ip.rotateRight();
						ip = ip.convertToRGB();
						ImagePlus laneImage = new ImagePlus(new String(), ip);
						imgplusList.add(laneImage);
						list.add(LISwtAwtBridge.convertAWT_SWT(laneImage));
					}
				}
				//Only the first ROI of a project is used.
				break;
			}
			//Put the current project's images into the HashMaps.
			owner.projectImagePluses.put(owner.projects.get(i), imgplusList);
			owner.projectImages.put(owner.projects.get(i), list);
		}
		//Build the overview images and the series data for the charts.
		owner.updateChartImages();
	}

}
