package com.obnozo.labimage1d;

import com.obnozo.labimage.core.calibration.external.Messages;
import com.obnozo.labimage.core.diagram.external.core.ui.editor.ILIEditor;
import com.obnozo.labimage.core.diagram.external.core.ui.editor.LIEditorUtil;
import com.obnozo.labimage.core.diagram.external.helper.LIHelperGmf;
import com.obnozo.labimage.core.diagram.external.helper.LIHelperModelImageJ;
import com.obnozo.labimage.core.logging.external.glp.LIGlpObject;
import com.obnozo.labimage.core.math.external.datastructures.LIDoublePrecisionPoint;
import com.obnozo.labimage.core.math.external.fitting.fitters.LIFitterCubicSplineInterpolation;
import com.obnozo.labimage.core.model.datamodelBasics.Img;
import com.obnozo.labimage.core.model.datamodelCalibration.Calibration;
import com.obnozo.labimage.core.model.datamodelDevices.ExtendedImage;
import com.obnozo.labimage.core.model.datamodelProject.Coordinate;
import com.obnozo.labimage.core.model.datamodelProject.Project;
import com.obnozo.labimage1d.edit.parts.DiagramEditPart1D;
import com.obnozo.labimage1d.external.LINodeEditPartLane1D;
import com.obnozo.labimage1d.external.LINodeEditPartRoi1D;
import com.obnozo.labimage1d.nobf.edit.parts.NOAbstractNodeEditPartBand1d;
import com.obnozo.labimage1d.nobf.edit.parts.NOAbstractNodeEditPartLane1D;
import com.obnozo.labimage1d.nobf.edit.parts.NOAbstractNodeEditPartRoi1D;
import com.obnozo.labimage1d.rcp.editors.ImageDiagramEditor;
import com.obnozo.labimage1d.rcp.editors.DeleteAction1d;

import datamodel1d.Project1D;

import ij.ImagePlus;
import ij.process.ImageProcessor;
import ij.process.ImageStatistics;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.eclipse.draw2d.geometry.PointList;
import org.eclipse.gef.commands.Command;
import org.eclipse.gmf.runtime.diagram.ui.parts.DiagramEditor;
import org.eclipse.swt.graphics.Point;

public class ProjectImageHelper {
	
	public static final String unitLabelA, unitDefault, unitGray, unitCalibration, noteLabel;
	
	/** The newline String. */
	public static final String newline = "\n";

	public static int guard;
	
	// the constants are stored XOR-encoded
	static
	{
		unitCalibration = decode("");
		unitLabelA = decode("");
		unitGray = decode("");
		unitDefault = decode("");
		noteLabel = decode("");
		lookupStrings = new String[] { decode(""), decode(""), decode("") };
	}

	private static String decode(String value) {
		char[] chars = value.toCharArray();
		for (int i = 0; i < chars.length; i++) {
			int key;
			switch (i % 5) {
			case 0:
				key = 24;
				break;
			case 1:
				key = 29;
				break;
			case 2:
				key = 103;
				break;
			case 3:
				key = 89;
				break;
			default:
				key = 50;
				break;
			}
			chars[i] = (char) (chars[i] ^ key);
		}
		return new String(chars).intern();
	}
	
	 /**
	  * Utility method to retrieve a calibrated unit, if any.
	  * 
	  * @param project the opened project
	  * @return the calibration unit
	  */
	public static String getCalibrationUnitRaw(Project project) {
		String unit = unitDefault;

		if (project instanceof Project1D) {
			ExtendedImage extendedImage = (ExtendedImage) project.getImageStack().get(0);
			if (extendedImage.getCalibrations() != null) {
				for (Calibration cal : extendedImage.getCalibrations()) {
					if (lookupStrings[2].equals(cal.getType())) {
						return unitCalibration;
					}
				}
			}
			
			ImagePlus imagePlus = getSecondImagePlus(project);

			ij.measure.Calibration imageCalibration = imagePlus.getCalibration();
			if (imageCalibration != null && imageCalibration.getValueUnit() != null
					&& imageCalibration.getValueUnit().equals(unitCalibration)) {
				return unitCalibration;
			}

			if (imagePlus.getType() == ImagePlus.GRAY16) {
				return unitGray;
			}
		}
		return unit;
	}
			
	/////////////////////////////////////////////////////////////////////////////
	//Utility methods connected to the bytes of the images.
	/////////////////////////////////////////////////////////////////////////////
	
	/**
	 * Utility method to receive the bytes of the first image. Return <code>null</code> if 
	 * the first image can not be found.
	 * 
	 * @param project the opened project
	 * @return the bytes of the first image or <code>null</code>
	 */
	public static byte[] getFirstImageBytes(Project project){
		if (project == null
			|| project.getImageStack() == null
			|| project.getImageStack().size() <= 0 
			|| project.getImageStack().get(0) == null
			|| ((ExtendedImage)project.getImageStack().get(0)).getImages() == null
			|| ((ExtendedImage)project.getImageStack().get(0)).getImages().size() <= 0
			) {
			return null;
		}
		return ((ExtendedImage)project.getImageStack().get(0)).getImages().get(0).getBytes();
	}
	
	/**
	 * Utility method to receive the bytes of the second image. Return <code>null</code> if 
	 * the second image can not be found.
	 * 
	 * @param project the opened project
	 * @return the bytes of the second image or <code>null</code>
	 */
	public static byte[] getSecondImageBytes(Project project){
		if (project == null
			|| project.getImageStack() == null
			|| project.getImageStack().size() <= 0 
			|| project.getImageStack().get(0) == null
			|| ((ExtendedImage)project.getImageStack().get(0)).getImages() == null
			|| ((ExtendedImage)project.getImageStack().get(0)).getImages().size() <= 1
			) {
			return null;
		}
		return ((ExtendedImage)project.getImageStack().get(0)).getImages().get(1).getBytes();
	}
	
	/**
	 * Utility method to receive the bytes of the third image. Return <code>null</code> if 
	 * the third image can not be found.
	 * 
	 * @param project the opened project
	 * @return the bytes of the third image or <code>null</code>
	 */
	public static byte[] getThirdImageBytes(Project project){
		if (project == null
			|| project.getImageStack() == null
			|| project.getImageStack().size() <= 0 
			|| project.getImageStack().get(0) == null
			|| ((ExtendedImage)project.getImageStack().get(0)).getImages() == null
			|| ((ExtendedImage)project.getImageStack().get(0)).getImages().size() <= 2
			) {
			return null;
		}
		return ((ExtendedImage)project.getImageStack().get(0)).getImages().get(2).getBytes();
	}
	
	/**
	 * Utility method to receive the bytes of the fourth image. Return <code>null</code> if 
	 * the fourth image can not be found.
	 * 
	 * @param project the opened project
	 * @return the bytes of the fourth image or <code>null</code>
	 */
	public static byte[] getFourthImageBytes(Project project){
		if (project == null
			|| project.getImageStack() == null
			|| project.getImageStack().size() <= 0 
			|| project.getImageStack().get(0) == null
			|| ((ExtendedImage)project.getImageStack().get(0)).getImages() == null
			|| ((ExtendedImage)project.getImageStack().get(0)).getImages().size() <= 3
			) {
			return null;
		}
		return ((ExtendedImage)project.getImageStack().get(0)).getImages().get(3).getBytes();
	}
	
	/////////////////////////////////////////////////////////////////////////////
	//Utility methods connected to the ImagePlus of the images.
	/////////////////////////////////////////////////////////////////////////////
	
	/**
	 * Utility method to receive the ImagePlus of the first image.
	 * 
	 * @param project the opened project
	 * @return the ImagePlus of the first image or <code>null</code>
	 */
	public static ImagePlus getFirstImagePlus(Project project){
		if (project != null){
			return project.getImagePlus(0, 0);
		} else {
			return null;
		}
	}
	
	/**
	 * Utility method to receive the ImagePlus of the second image.
	 * 
	 * @param project the opened project
	 * @return the ImagePlus of the second image or <code>null</code>
	 */
	public static ImagePlus getSecondImagePlus(Project project){
		if (project != null){
			
			ImagePlus imagePlus = project.getImagePlus(0, 1);
			
			return imagePlus;
		} else {
			return null;
		}
	}
	
	/**
	 * Utility method to receive the ImagePlus of the third image.
	 * 
	 * @param project the opened project
	 * @return the ImagePlus of the third image or <code>null</code>
	 */
	public static ImagePlus getThirdImagePlus(Project project){
		if (project != null){
			return project.getImagePlus(0, 2);
		} else {
			return null;
		}
	}
	
	/**
	 * Utility method to receive the ImagePlus of the fourth image.
	 * 
	 * @param project the opened project
	 * @return the ImagePlus of the fourth image or <code>null</code>
	 */	
	public static ImagePlus getFourthImagePlus(Project project){
		if (project != null){
			return project.getImagePlus(0, 3);
		} else {
			return null;
		}
	}
	
	/////////////////////////////////////////////////////////////////////////////
	//Utility methods for working with copies of the images
	/////////////////////////////////////////////////////////////////////////////
	
	/**
	 * Utility method to create a copy of the second image. 
	 * 
	 * @param project the opened project
	 * @return the copied {@link ImagePlus} of the second image or <code>null</code>
	 */
	public static ImagePlus createSecondImageCopy(Project project){
		if (project == null){
			return null;
		}
		return new ImagePlus(new String() , project.getImagePlus(0, 1).getProcessor().duplicate());
	}
	
	/**
	 * Utility method to create a copy of the third image.
	 * 
	 * @param project the opened project
	 * @return the copied {@link ImagePlus} of the third image or <code>null</code>
	 */
	public static ImagePlus createThirdImageCopy(Project project){
		if (project == null){
			return null;
		}
		return new ImagePlus(new String() , project.getImagePlus(0, 2).getProcessor().duplicate());
	}
	
	/////////////////////////////////////////////////////////////////////////////
	//Utility methods for working with 
	//modified images
	/////////////////////////////////////////////////////////////////////////////
		
	/**
	 * Utility method to set the bytes of the second image to the 
	 * values of the given array.
	 * 
	 * @param project the opened project
	 * @param bytes the bytes of a modified image
	 */
	public static void setSecondImageBytes(Project project, byte[] bytes){
		
		if(project == null
			|| project.getImageStack() == null
			|| project.getImageStack().size() <= 0 
			|| project.getImageStack().get(0) == null
			|| ((ExtendedImage)project.getImageStack().get(0)).getImages() == null
			|| ((ExtendedImage)project.getImageStack().get(0)).getImages().size() <= 1
			) {
			return;
		}
		((ExtendedImage)project.getImageStack().get(0)).getImages().get(1).setBytes(bytes);
		
		//Rebuild the Image Plus List.
		project.initializeImagePlusList();
	}
	
	/**
	 * Utility method to set the bytes of the third image to the 
	 * values of the given array.
	 * 
	 * @param project the opened project
	 * @param bytes the bytes of a modified image
	 */
	public static void setThirdImageBytes(Project project, byte[] bytes){
		
		if(project == null
			|| project.getImageStack() == null
			|| project.getImageStack().size() <= 0 
			|| project.getImageStack().get(0) == null
			|| ((ExtendedImage)project.getImageStack().get(0)).getImages() == null
			|| ((ExtendedImage)project.getImageStack().get(0)).getImages().size() <= 2
			) {
			return;
		}
		((ExtendedImage)project.getImageStack().get(0)).getImages().get(2).setBytes(bytes);
					
		//Rebuild the Image Plus List.
		project.initializeImagePlusList();
	}
	
	/**
	 * Utility method to set the bytes of the fourth image to the 
	 * values of the given array.
	 * 
	 * @param project the opened project
	 * @param bytes the bytes of a modified image
	 */
	public static void setFourthImageBytes(Project project, byte[] bytes){
		
		if(project == null
			|| project.getImageStack() == null
			|| project.getImageStack().size() <= 0 
			|| project.getImageStack().get(0) == null
			|| ((ExtendedImage)project.getImageStack().get(0)).getImages() == null
			|| ((ExtendedImage)project.getImageStack().get(0)).getImages().size() <= 3
			) {
			return;
		}
		((ExtendedImage)project.getImageStack().get(0)).getImages().get(3).setBytes(bytes);
					
		//Rebuild the Image Plus List.
		project.initializeImagePlusList();
	}

	/////////////////////////////////////////////////////////////////////////////
	//Utility methods connected to the images.
	/////////////////////////////////////////////////////////////////////////////
	
	/**
	 * Utility method to receive the first image. Return <code>null</code> if 
	 * the first image can not be found.
	 * 
	 * @param project the opened project
	 * @return the first image or <code>null</code>
	 */
	public static Img getFirstImg(Project project){
		if (project == null
			|| project.getImageStack() == null
			|| project.getImageStack().size() <= 0 
			|| project.getImageStack().get(0) == null
			|| ((ExtendedImage)project.getImageStack().get(0)).getImages() == null
			|| ((ExtendedImage)project.getImageStack().get(0)).getImages().size() <= 0
			) {
			return null;
		}
		return ((ExtendedImage)project.getImageStack().get(0)).getImages().get(0);
	}
	
	/**
	 * Utility method to receive the second image. Return <code>null</code> if 
	 * the second image can not be found.
	 * 
	 * @param project the opened project
	 * @return the second image or <code>null</code>
	 */
	public static Img getSecondImg(Project project){
		if (project == null
			|| project.getImageStack() == null
			|| project.getImageStack().size() <= 0 
			|| project.getImageStack().get(0) == null
			|| ((ExtendedImage)project.getImageStack().get(0)).getImages() == null
			|| ((ExtendedImage)project.getImageStack().get(0)).getImages().size() <= 1
			) {
			return null;
		}
		return ((ExtendedImage)project.getImageStack().get(0)).getImages().get(1);
	}
	
	/**
	 * Utility method to receive the third image. Return <code>null</code> if 
	 * the third image can not be found.
	 * 
	 * @param project the opened project
	 * @return the third image or <code>null</code>
	 */
	public static Img getThirdImg(Project project){
		if (project == null
			|| project.getImageStack() == null
			|| project.getImageStack().size() <= 0 
			|| project.getImageStack().get(0) == null
			|| ((ExtendedImage)project.getImageStack().get(0)).getImages() == null
			|| ((ExtendedImage)project.getImageStack().get(0)).getImages().size() <= 2
			) {
			return null;
		}
		return ((ExtendedImage)project.getImageStack().get(0)).getImages().get(2);
	}
	
	/**
	 * Utility method to receive the fourth image. Return <code>null</code> if 
	 * the fourth image can not be found.
	 * 
	 * @param project the opened project
	 * @return the fourth image or <code>null</code>
	 */
	public static Img getFourthImg(Project project){
		if (project == null
			|| project.getImageStack() == null
			|| project.getImageStack().size() <= 0 
			|| project.getImageStack().get(0) == null
			|| ((ExtendedImage)project.getImageStack().get(0)).getImages() == null
			|| ((ExtendedImage)project.getImageStack().get(0)).getImages().size() <= 3
			) {
			return null;
		}
		return ((ExtendedImage)project.getImageStack().get(0)).getImages().get(3);
	}
		
	/**
	 * Deletes the notes connected to the given edit parts.
	 * @param graphicalEditParts
	 */
	protected static void deleteConnectedNotes(List<?> graphicalEditParts) {

		List noteEditParts = LIHelperGmf
				.searchForConnectedLINoteEditParts(graphicalEditParts);
		
		if (!noteEditParts.isEmpty()) {
			LIHelperGmf.prepareGmfModelElementsToDelete(noteEditParts);
			Command command;
			ILIEditor editor = LIEditorUtil.getLastEditor();
			if (editor instanceof ImageDiagramEditor) {
				command = new DeleteAction1d((ImageDiagramEditor) editor).createCommand(noteEditParts);
				if (command != null) {
					command.execute();
				}
			}
		}
	}
	
	
	/**
	 * @param coordinates the coordinates to connect
	 * @param xOriented <code>true</code> to use the first half of the points, <code>false</code> for the second half in reverse order
	 * @return the spline connecting the coordinates or <code>null</code> if no spline can be created.
	 */
	protected static LIFitterCubicSplineInterpolation createSplineFromCoordinates(List<Coordinate> coordinates, boolean xOriented) {
		if (coordinates == null || coordinates.isEmpty()) {
			return null;
		}
		PointList points = LIHelperModelImageJ.transformCoordinatesToPointList(coordinates);
		return createSplineFromPoints(points, xOriented);
	}
	
	/**
	 * @param list the points to connect
	 * @param xOriented <code>true</code> to use the first half of the points, <code>false</code> for the second half in reverse order
	 * @return the spline connecting the points or <code>null</code> if no spline can be created.
	 */
	protected static LIFitterCubicSplineInterpolation createSplineFromPoints(PointList list, boolean xOriented) {
		if (list == null) {
			return null;
		}
		final int size = list.size();
		final List<LIDoublePrecisionPoint> points = new ArrayList<LIDoublePrecisionPoint>(size/2);
		if (xOriented) {
			for (int i = 0; i < size/2; i++) {
				/*
				 * 'turn the lane'
				 * for plotting x=y and
				 * y=x
				 * !
				 */
				points.add(new LIDoublePrecisionPoint(list.getPoint(i).y, list.getPoint(i).x));
			}
		} else {
			for (int i = size-1; i>=size/2; i--) {
				/*
				 * 'turn the lane'
				 * for plotting x=y and
				 * y=x
				 * !
				 */
				points.add(new LIDoublePrecisionPoint(list.getPoint(i).y, list.getPoint(i).x));
			}
		}
		return new LIFitterCubicSplineInterpolation(points);
	}

	/**
	 * Starts the search at the lane edit part parameter. If this is <code>null</code>, the search starts at the first lane edit part it finds.
	 * @param node
	 * @param previous <code>true</code> for previous lane, <code>false</code> for next lane
	 * @return the adjacent lane, <code>null</code> if no lane is found
	 */
	protected static LINodeEditPartLane1D findAdjacentLane(LINodeEditPartLane1D node, boolean previous) {
		LINodeEditPartRoi1D roiEditPart;
		if (node == null) {
			roiEditPart = findFirstRoiEditPart();
		} else {
			roiEditPart = (LINodeEditPartRoi1D) node.getParent();
		}
		
		if (roiEditPart == null || roiEditPart.getFilteredAndSortedChildrenForLanes().isEmpty()) {
			return null;
		}
		int laneIndex = -1;
		if (node != null) {
			laneIndex = roiEditPart.getFilteredAndSortedChildrenForLanes().indexOf(node);
		}
		
		Object lane;
		do {
			if (previous) {
				//search for prev lane node
				laneIndex--;
				if (laneIndex < 0) {
					if (roiEditPart.getParent() instanceof DiagramEditPart1D) {
						List<?> rois = ((DiagramEditPart1D) roiEditPart.getParent()).getFilteredChildrenForRois();
						int roiIndex = rois.indexOf(roiEditPart);
						if (roiIndex <= 0) {
							roiEditPart = (LINodeEditPartRoi1D) rois.get(rois.size()-1);
						} else {
							roiEditPart = (LINodeEditPartRoi1D) rois.get(roiIndex-1);							
						}
					}
					laneIndex = roiEditPart.getFilteredAndSortedChildrenForLanes().size()-1;
				}
			} else {
				//search for next lane node		
				laneIndex++;
				if (laneIndex > roiEditPart.getFilteredAndSortedChildrenForLanes().size()-1) {
					List<?> rois = ((DiagramEditPart1D) roiEditPart.getParent()).getFilteredChildrenForRois();
					int roiIndex = rois.indexOf(roiEditPart);
					if (roiIndex+1 < rois.size()) {
						roiEditPart = (LINodeEditPartRoi1D) rois.get(roiIndex+1);
					} else {
						roiEditPart = (LINodeEditPartRoi1D) rois.get(0);
					}
					laneIndex = 0;
				}
			}
			
			if (roiEditPart.getFilteredAndSortedChildrenForLanes().isEmpty()) {
				// there is no lane available, therefore we stop here
				return null;
			}
			
			lane = roiEditPart.getFilteredAndSortedChildrenForLanes().get(laneIndex);
		} while (!(lane instanceof LINodeEditPartLane1D));
		
		if (lane instanceof LINodeEditPartLane1D) {
			return (LINodeEditPartLane1D) roiEditPart.getFilteredAndSortedChildrenForLanes().get(laneIndex);
		} else {
			return null;
		}
	}
	
	private static LINodeEditPartRoi1D findFirstRoiEditPart() {
		ILIEditor editor = LIEditorUtil.getLastEditor();
		if (editor instanceof DiagramEditor) {
			for (Iterator<?> i = ((DiagramEditor)editor).getDiagramEditPart().getChildren().iterator(); i.hasNext();) {
				Object child = i.next(); 
				if (child instanceof LINodeEditPartRoi1D) {
					return (LINodeEditPartRoi1D) child;
				}
			}
		}
		return null;
	}

	protected static NOAbstractNodeEditPartRoi1D findRoiAtPoint(Point locationOnScreen) {
		ILIEditor editor = LIEditorUtil.getLastEditor();
		if (editor instanceof ImageDiagramEditor && (Object) ((ImageDiagramEditor)editor).getDiagramEditPart() instanceof DiagramEditPart1D) {
			for (Iterator<?> i = ((DiagramEditPart1D) (Object) ((ImageDiagramEditor)editor).getDiagramEditPart()).getFilteredChildrenForRois().iterator(); i.hasNext();) {
				NOAbstractNodeEditPartRoi1D child = (NOAbstractNodeEditPartRoi1D) i.next();
				if (child.getFigure().containsPoint(locationOnScreen.x, locationOnScreen.y)) {
					return child;
				}
			}
		}
		return null;
	}
	
	protected static NOAbstractNodeEditPartLane1D findLaneAtPoint(NOAbstractNodeEditPartRoi1D roi, Point locationOnScreen) {
		for (Iterator<?> i = roi.getFilteredAndSortedChildrenForLanes().iterator(); i.hasNext();) {
			NOAbstractNodeEditPartLane1D child = (NOAbstractNodeEditPartLane1D) i.next();
			if (child.getFigure().containsPoint(locationOnScreen.x, locationOnScreen.y)) {
				return child;
			}
		}
		return null;
	}

	protected static NOAbstractNodeEditPartBand1d findBandAtPoint(NOAbstractNodeEditPartLane1D lane, Point locationOnScreen) {
		for (Iterator<?> i = lane.getFilteredAndSortedChildrenForBands().iterator(); i.hasNext();) {
			NOAbstractNodeEditPartBand1d child = (NOAbstractNodeEditPartBand1d) i.next();
			if (child.getFigure().containsPoint(locationOnScreen.x, locationOnScreen.y)) {
				return child;
			}
		}
		return null;
	}
	
	/**
	 * Applies an automatic contrast adjustment in the manner of ImageJ to the given processor.
	 * @param imp input, output the corrected image
	 */
	public static void autoAdjustContrast(ImageProcessor imp) 
	{
		  ImagePlus imPlus = new ImagePlus(new String(), imp);
          ImageStatistics stats = imPlus.getStatistics();
          int threshold = stats.pixelCount/10;
          int[] histogram = stats.histogram;
         int count;
          int maxValue = (stats.pixelCount/5000);
          int hmax, hmin;
          int i=-1;
          boolean found = false;
           do { //contrast adjustment algorithm
               i++;
                count = histogram[i];
                if (count>threshold) count = 0;
                found = count>maxValue;
           } while (!found && i<255);
          hmin = i;
         i = 256;
        do {
                i--;
                count = histogram[i];
             if (count > threshold) count = 0;
                found = count> maxValue;
        } while (!found && i>0);
           hmax = i;
            if (hmax >= hmin) {
                imp.resetRoi();
                double min = stats.histMin+hmin*stats.binSize;
                double max = stats.histMin+hmax*stats.binSize;
               if (min == max) {
                    min = stats.min;
                   max = stats.max;
                }
                imp.setMinAndMax(min, max);
           }
		if(Activator.sentinel != 0) {
			guard++;
		}
	}

	/**
	 * Formats the calibration properties of the given GLP object.
	 * @param result the object holding the calibration properties
	 * @return the formatted String
	 */
	public static String formatCalibrationProperties(LIGlpObject result)
	{
		final String leadingTab = Messages.HelperCalibration_1;
		//padding of the same length as the label
		char[] spaces = new char[leadingTab.length()];
		for (int i = 0; i < spaces.length; ++i) {
			spaces[i] = "".toCharArray()[0];
		}
		StringBuffer sb = new StringBuffer();
		
		//filter the parameters relevant for the calibration from the properties
		String[] scatteredCalibProps = result.getProperties()[0].split(lookupStrings[1]);
		for (int i = 0; i < scatteredCalibProps.length; ++i) {
			if (scatteredCalibProps[i].startsWith(lookupStrings[0])) {
				sb.append(noteLabel).append("\t").append(" ").append(" ").append(" ").append(spaces).append(" ").append(scatteredCalibProps[i]).append(i == scatteredCalibProps.length -1 ? new String() : "").append(i == scatteredCalibProps.length - 1 ? new String() : newline);
			}
			else {
				sb.append(scatteredCalibProps[i]).append(lookupStrings[1]);
			}
		}
		return sb.toString();
	}
	
    private static final String[] lookupStrings;
}
