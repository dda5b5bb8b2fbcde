/*
 * Builds the pixel image of one lane from the editor's current project image so it lies
 * horizontally. An axis-aligned rectangle is cropped and any other lane outline is sampled row by
 * row between its spline borders; both results are rotated left. The image can then be
 * straightened with the lane's per-row grimace fitters. Last, when a workbench command state
 * matches, the image is resampled so Rf lines map onto the width.
 */
package com.obnozo.labimage1d.edit.parts.band;

import com.obnozo.labimage.core.diagram.external.core.ui.editor.ILIEditor;
import com.obnozo.labimage.core.diagram.external.core.ui.editor.LIEditorUtil;
import com.obnozo.labimage.core.diagram.external.helper.LIHelperModelImageJ;
import com.obnozo.labimage.core.helper.external.LIHelperImageJ;
import com.obnozo.labimage.core.math.external.fitting.fitters.ILIFitter;
import com.obnozo.labimage.core.model.datamodelProject.Coordinate;
import com.obnozo.labimage1d.ProjectImageHelper;
import com.obnozo.labimage1d.calibrationview.RfValueCalculator;
import com.obnozo.labimage1d.edit.bands.LaneFigure;
import com.obnozo.labimage1d.edit.parts.LaneEditPart;
import com.obnozo.labimage1d.edit.parts.RoiEditPart;
import com.obnozo.labimage1d.external.LIHelper1d;
import com.obnozo.labimage1d.nobf.data.specialization.AreaType1dUtils;
import com.obnozo.labimage1d.nobf.edit.parts.NOAbstractNodeEditPartLane1D;

import datamodel1d.RfLine1dArea;

import ij.ImagePlus;
import ij.gui.Roi;
import ij.process.ImageProcessor;

import java.awt.Rectangle;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import org.eclipse.core.commands.Command;
import org.eclipse.core.commands.State;
import org.eclipse.draw2d.geometry.PointList;
import org.eclipse.gef.EditPart;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.commands.ICommandService;

public class LaneImageFactory {
	
	/**
	 * Values for the morphologicalTransformation argument; any other value gives nearest-pixel
	 * sampling in applyGrimaceFitters.
	 */
	protected static final int INTERPOLATION_NONE = 0;
	protected static final int INTERPOLATION_BILINEAR = 1;
	protected static final int INTERPOLATION_BICUBIC = 2;

	/**
	 * Decoded once at class load; resampleByRfValues uses them as the command id, the state id and
	 * the state value that enables Rf resampling.
	 */
	private static final String[] strings;

	static {
		String[] encoded = { "", "", "" };
		strings = new String[encoded.length];
		for (int i = 0; i < encoded.length; i++) {
			strings[i] = decode(encoded[i]);
		}
	}

	// the stored strings are masked by a repeating five-character xor key
	private static String decode(String text) {
		// Each character is XORed with a mask picked by its index modulo 5, so applying decode to
		// its own output restores the input.
		char[] chars = text.toCharArray();
		for (int i = 0; i < chars.length; i++) {
			int mask;
			switch (i % 5) {
			case 0:
				mask = 124;
				break;
			case 1:
				mask = 7;
				break;
			case 2:
				mask = 49;
				break;
			case 3:
				mask = 18;
				break;
			default:
				mask = 39;
				break;
			}
			chars[i] = (char) (chars[i] ^ mask);
		}
		return new String(chars).intern();
	}

	protected static ImageProcessor createLaneImage(
			NOAbstractNodeEditPartLane1D editPart, 
			boolean applyCalibration, 
			boolean rfEnabled,
			boolean grimaceEnabled,
			int morphologicalTransformation) {
				
		ImageProcessor ip = null;
		// Both the editor and the edit part must be present, otherwise null is returned; the
		// project (and so the source image) comes from the last active editor.
		ILIEditor editor = LIEditorUtil.getLastEditor();
		if (editPart != null && editor != null) {
			List<Coordinate> coordinates = editPart.getAreaCoordinates();
			// Four corners with equal x for the first two are taken as an axis-aligned rectangle,
			// e.g. (10,20),(10,120),(40,120),(40,20).
			if (coordinates != null && coordinates.size() == 4 && coordinates.get(0).getX() == coordinates.get(1).getX()) {
				// vertical rectangle, use ROI crop
				ip = cropLaneRoi(
						coordinates, 
						applyCalibration ? ProjectImageHelper.getThirdImagePlus(editor.getProject()) 
								: ProjectImageHelper.getSecondImagePlus(editor.getProject()));
			}
			else {
				// otherwise sample the lane along its spline borders
				ip = createSplineLaneImage(
						coordinates, 
						applyCalibration ? ProjectImageHelper.getThirdImagePlus(editor.getProject()) 
								: ProjectImageHelper.getSecondImagePlus(editor.getProject()));
			}
			
			
			// Straightening runs only when the lane has grimace lines and the caller enabled it,
			// before any Rf resampling.
			if(ip != null){
				// check whether the lane is deformed
				if(AreaType1dUtils.getLaneFromEditPart(editPart).getGrimaceLines().size()>0 && grimaceEnabled){
					ip = applyGrimaceFitters(ip, editPart, morphologicalTransformation);
				}
			}
			
			if(ip != null){
				// Rf resampling works on the already straightened image.
				if (rfEnabled) {
					ip = resampleByRfValues(ip, editPart);
				}
			}
		}
		return ip;
	}
	
	protected static ImageProcessor cropLaneRoi(
			List<Coordinate> areaCoordinates, 
			ImagePlus imagePlus) {
		if (imagePlus != null && areaCoordinates != null && !areaCoordinates.isEmpty()) {
			// Width is corner 2 x minus corner 0 x and height is corner 1 y minus corner 0 y; for
			// the example corners that is a 30 by 100 crop, which rotateLeft turns into 100 wide
			// by 30 high. This relies on the four-corner order checked in createLaneImage.
			return LIHelperImageJ.cropRoi(new Roi(
					areaCoordinates.get(0).getX(),
					areaCoordinates.get(0).getY(),
					areaCoordinates.get(2).getX() - areaCoordinates.get(0).getX(),
					areaCoordinates.get(1).getY() - areaCoordinates.get(0).getY()
			) ,imagePlus.getProcessor()).rotateLeft();	
		}
		return null;
	}

	protected static ImageProcessor createSplineLaneImage(
			List<Coordinate> coordinates, 
			ImagePlus imagePlus) {
		if (imagePlus != null) {
			ImageProcessor ipSrc = imagePlus.getProcessor();
			PointList pointList = LIHelperModelImageJ.transformCoordinatesToPointList(coordinates);
			ILIFitter leftFitter = LIHelper1d.getSplineFitter(pointList, true);
	    	Roi roi = LIHelperImageJ.createPolygonRoiFromCoordinates(pointList.toIntArray());
	    	Rectangle rectangle = roi.getBounds();
			// Rows start at the y of the first outline point and span the polygon's bounding
			// height; the output width is fixed by the lane width at that first row.
			int yStart = pointList.getPoint(0).y;
			int laneWidth0 = computeLaneWidth(pointList, yStart);
			ImageProcessor laneIP = ipSrc.createProcessor(laneWidth0, rectangle.height);
			// copy each row of the lane, starting at the left border spline
			for (int u = 0; u < rectangle.height; u++) {
				// The left spline gives each row's start column, e.g. 12.4 rounds to 12;
				// computeLaneWidth then decides how many pixels are copied.
				int value = (int) Math.round(leftFitter.computeValue(yStart + u));
				int laneWidth = computeLaneWidth(pointList, yStart + u);
				for (int v = 0; v < laneWidth; v++) {
					laneIP.putPixel(v, u, ipSrc.getPixel(value + v, yStart + u));
				}
			}
			// After rotateLeft the original row index becomes the x axis, so x = 0 is the lane
			// top.
			return laneIP.rotateLeft();
		}
		else {
			return null;
		}
	}

	private static ImageProcessor resampleByRfValues(
			ImageProcessor ip,
			EditPart editPart) {
		ICommandService cmdServ = PlatformUI.getWorkbench().getService(ICommandService.class);
		// Resampling happens only if the command state's value equals the expected string and the
		// part is a LaneEditPart, whose parent must be a RoiEditPart.
		Command cmd = cmdServ.getCommand(strings[1]);
		State state = cmd.getState(strings[2]);
		if (((String) state.getValue()).equals(strings[0]) &&
			editPart instanceof LaneEditPart) {
			RoiEditPart parent = (RoiEditPart) editPart.getParent();
			RfValueCalculator rfc = new RfValueCalculator(parent);
			ArrayList<RfLine1dArea> rfLines = rfc.getRfLines();
			if (rfLines.size() > 0) {
				int w = ip.getWidth();
				int h = ip.getHeight();
				ImageProcessor newIp = ip.createProcessor(w, h);
				// The TreeMap sorts Rf values ascending, so segments are processed from the
				// smallest Rf; two Rf lines with the same value keep only the last y.
				Map<Double, Integer> rfLevels = new TreeMap<Double, Integer>();
				for (RfLine1dArea rf : rfLines) {
					Double rfVal = rf.getRfValue();
					rfLevels.put(rfVal, rfc.computeYforRfInLane((LaneEditPart) editPart, rfVal));
				}
				Double[] rfLevelsArray = rfLevels.keySet().toArray(new Double[0]);
				int insertX = 0;
				int offset = 0;
				if (rfLevelsArray.length > 0)
					offset = rfLevels.get(rfLevelsArray[0]);
				// stretch each segment between neighbouring Rf lines to its Rf distance
				for (int i = 0; i < rfLevelsArray.length-1; i++) {
					double yRange = (double) (rfLevels.get(rfLevelsArray[i+1]) - rfLevels.get(rfLevelsArray[i])) / w;
					double rfRange = (rfLevelsArray[i+1] - rfLevelsArray[i]);
					// The segment is resized from dy to dy * fx = rfRange * w columns, so Rf maps
					// linearly onto the width; e.g. w=200, Rf 0.2 at 50 and 0.7 at 150 give yRange
					// 0.5, fx 1 and a 100-wide segment.
					double fx = rfRange/yRange;
					ip.setRoi(rfLevels.get(rfLevelsArray[i]) - offset, 0, rfLevels.get(rfLevelsArray[i+1]) - offset - (rfLevels.get(rfLevelsArray[i]) - offset), h);
					ImageProcessor newFrag = ip.crop();
					ip.resetRoi();
					newFrag = newFrag.resize(Math.round((float)newFrag.getWidth()*(float)fx), h);
					// Segments are placed side by side from x = 0; columns outside the span of the
					// Rf lines are not copied.
					newIp.insert(newFrag, insertX, 0);
					insertX += newFrag.getWidth();
				}
				return newIp;
			}
		}
		return ip;
	}
	
	private static ImageProcessor applyGrimaceFitters(
			ImageProcessor ip,
			NOAbstractNodeEditPartLane1D editPart,
			int morphologicalTransformation) {
		
		LaneFigure laneFigure = (LaneFigure) editPart.getFigure();
		int w = ip.getWidth();
		PointList polygon = laneFigure.getPolygonPoints();
		// The north-east corner's y converts an image column x into the diagram coordinate the
		// fitters expect, and back.
		int offset = polygon.getPoint(laneFigure.getIndexNorthEast()).y;
		ImageProcessor newImage = ip.createProcessor(ip.getWidth(), ip.getHeight());
		ArrayList grimaceFitters = laneFigure.getGrimaceFitters();
		for (int i = 0; i < ip.getHeight(); i++) {
			// Fitters are taken in reverse row order because rotateLeft reversed the lane's cross
			// axis.
			ILIFitter f = (ILIFitter) grimaceFitters.get(ip.getHeight() - 1 - i);
			for (int x = 0; x < w; x++) {
				if(morphologicalTransformation == LaneImageFactory.INTERPOLATION_BILINEAR){
					// Each output pixel samples its row at f(x + offset) - offset; e.g. offset 40,
					// x 10, f(50)=53.6 reads column 13.6 interpolated, or 14 when rounded.
					newImage.putPixelValue(x, i, ip.getInterpolatedValue(f.computeValue(x + offset) - offset, i));					
					if (BandAreaUtils.bandCount != 0)
						newImage.putPixel(x, i, ip.getPixel((int) Math.round(f.computeValue(x + offset)) - offset, i));
				}
				else if(morphologicalTransformation == LaneImageFactory.INTERPOLATION_BICUBIC){
					ip.setInterpolationMethod(ImageProcessor.BICUBIC);
					// This sets a static ImageProcessor flag that stays on after the method
					// returns.
					ImageProcessor.setUseBicubic(true);
					newImage.putPixelValue(x, i, ip.getInterpolatedValue(f.computeValue(x + offset) - offset, i));
					if (BandAreaUtils.bandCount != 0)
						newImage.putPixel(x, i, ip.getPixel((int) Math.round(f.computeValue(x + offset)) - offset, i));					
				}
				else{
					newImage.putPixel(x, i, ip.getPixel((int) Math.round(f.computeValue(x + offset)) - offset, i));					
				}
			}
		}	
		
		return newImage;
	}

	protected static int computeLaneWidth(
			PointList pointList, 
			int y) {
		ILIFitter leftFitter = LIHelper1d.getSplineFitter(pointList, true);
		ILIFitter rightFitter = LIHelper1d.getSplineFitter(pointList, false);
		// Both splines are refitted on every call; the +1 counts both border pixels, e.g. left 10
		// and right 29 give 20.
		return (int) Math.round(rightFitter.computeValue(y) - leftFitter.computeValue(y) + 1);
	}
}
