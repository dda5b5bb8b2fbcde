/*
 * Resizes each child composite of the image pane whenever that pane is resized, keeping the aspect
 * ratio of the first image in the tab's originalImages. With fewer than two children the single
 * image is scaled to fit the pane. Otherwise the listener searches for a column count at which all
 * registry projects fit. It only sets RowData, which the pane's RowLayout uses on its next layout.
 */
package com.obnozo.labimage1d.project.comparison;

import com.obnozo.labimage1d.project.comparison.external.LIDialog1dProjectComparison;

import ij.ImagePlus;

import org.eclipse.swt.events.ControlAdapter;
import org.eclipse.swt.events.ControlEvent;
import org.eclipse.swt.layout.RowData;
import org.eclipse.swt.layout.RowLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;

class CompositeResizeListener extends ControlAdapter {
	final ProjectComparisonTab tab;
	private final Composite composite;
	
	CompositeResizeListener(ProjectComparisonTab tab, Composite composite) {
		this.tab = tab;
		this.composite = composite;
	}
	
	@Override
	public void controlResized(ControlEvent e) {
		for (Control c : composite.getChildren()) {
			if (c instanceof Composite) {
				if (composite.getChildren().length < 2) {
					// The pane must use a RowLayout for this cast, and originalImages must hold at
					// least one image because element 0 is read. The smaller ratio fits both
					// sides: a 600x300 pane and a 200x100 image give ratios 3 and 3.
					int marginPix = ((RowLayout) composite.getLayout()).marginTop + ((RowLayout) composite.getLayout()).marginBottom;
	
					double widthRatio = (double) composite.getBounds().width/(double) tab.originalImages.values().toArray(new ImagePlus[]{})[0].getWidth();
					double heightRatio = (double) composite.getBounds().height/(double) tab.originalImages.values().toArray(new ImagePlus[]{})[0].getHeight();
					((Composite) c).setLayoutData(new RowData((int) (tab.originalImages.values().toArray(new ImagePlus[]{})[0].getWidth()*Math.min(widthRatio, heightRatio))-marginPix,
							(int) (tab.originalImages.values().toArray(new ImagePlus[]{})[0].getHeight()*Math.min(widthRatio, heightRatio))-marginPix));
				} else {
					int columns = 1;
					// Trace with 3 projects, a 200x100 image, margins 3 and 3 and an 800x400 pane.
					// One column gives height 384 and width 768; 3 rows need 2304 pixels, which is
					// too wide. Two columns give 2 rows, height 190 and width 380; 760 pixels
					// fits. Growing columns shrinks both sizes, which ends the loop.
					while (true) {
						int rows = (int) Math.ceil((double)LIDialog1dProjectComparison.getInstance().getRegistry().getProjects().size() / (double) columns);
						
						int marginPix = columns*((RowLayout) composite.getLayout()).marginTop + ((RowLayout) composite.getLayout()).marginBottom;
						
						int newHeight = (composite.getBounds().height - marginPix -10)/columns;
	
						int newWidth = (int) ((tab.originalImages.values().toArray(new ImagePlus[]{})[0].getWidth() * (double) newHeight ) /
								tab.originalImages.values().toArray(new ImagePlus[]{})[0].getHeight());
	
						if (newWidth * rows > composite.getBounds().width) {
							columns++;
						} else {
							((Composite) c).setLayoutData(new RowData(newWidth, newHeight));
							break;
						}
					}
				}
			}
		}
	}
}
