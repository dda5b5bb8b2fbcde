package com.obnozo.labimage1d.project.comparison;

import java.util.ArrayList;

import org.eclipse.swt.events.DisposeEvent;
import org.eclipse.swt.events.DisposeListener;
import org.eclipse.swt.graphics.Image;

/**
 * Dispose listener for disposing image data.
 *
 */
class ImageDisposeListener implements DisposeListener {

	final ProjectComparisonAnalysisTab owner;

	/**
	 * Constructor.
	 *
	 * @param owner		the 1D comparison analysis tab
	 */
	ImageDisposeListener(ProjectComparisonAnalysisTab owner) {
		this.owner = owner;
	}

	@Override
	public void widgetDisposed(DisposeEvent e) {
		//Dispose of the lane images.
		for (ArrayList<Image> list : owner.projectImages.values()) {
			for (Image image : list) {
				if (image != null && !image.isDisposed()) {
					image.dispose();
				}
			}
		}
		//Dispose of the chart images.
		for (Image image : owner.chartImages) {
			if (image != null && !image.isDisposed()) {
				image.dispose();
			}
		}
		//Dispose of the colors currently in use by the comparison tab.
		ProjectColors.getInstance().dispose();
	}

}
