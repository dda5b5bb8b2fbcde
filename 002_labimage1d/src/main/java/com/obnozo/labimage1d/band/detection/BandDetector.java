package com.obnozo.labimage1d.band.detection;

import com.obnozo.labimage.core.helper.external.LIHelperPlatform;
import com.obnozo.labimage.core.helper.external.LIMessageEvent;
import com.obnozo.labimage.core.logging.external.LILog;
import com.obnozo.labimage.core.math.external.datastructures.LIDoublePrecisionPoint;
import com.obnozo.labimage.core.math.external.datastructures.LIPolygon;
import com.obnozo.labimage.core.model.datamodelProject.Area;
import com.obnozo.labimage.core.model.datamodelProject.Coordinate;
import com.obnozo.labimage.core.model.datamodelProject.DatamodelProjectFactory;
import com.obnozo.labimage1d.Activator;
import com.obnozo.labimage1d.command2.CreateAreaCommand;
import com.obnozo.labimage1d.external.Messages;
import com.obnozo.labimage1d.nobf.data.specialization.AreaType1dUtils;
import com.obnozo.labimage1d.nobf.edit.parts.NOAbstractNodeEditPartLane1D;
import com.obnozo.labimage1d.preferences.AppSettings;

import datamodel1d.Band1dArea;
import datamodel1d.Lane1dArea;
import datamodel1d.Roi1dArea;

import ij.ImagePlus;

import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.eclipse.core.runtime.IAdaptable;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.draw2d.geometry.Point;
import org.eclipse.draw2d.geometry.PointList;
import org.eclipse.emf.common.util.EList;
import org.eclipse.gef.EditPart;
import org.eclipse.gef.commands.Command;
import org.eclipse.gmf.runtime.diagram.ui.parts.DiagramCommandStack;
import org.eclipse.gmf.runtime.diagram.ui.requests.CreateViewRequestFactory;
import org.eclipse.gmf.runtime.emf.type.core.ElementTypeRegistry;
import org.eclipse.gmf.runtime.gef.ui.figures.DefaultSizeNodeFigure;
import org.eclipse.gmf.runtime.notation.Node;
import org.eclipse.gmf.runtime.notation.View;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.ui.PlatformUI;

public class BandDetector {	

	// obfuscated string constants
	private static final String[] STRINGS = {
		decode(""), decode(""), decode(""), decode("")
	};

	// logger
	private static LILog log = new LILog(BandDetector.class);
	
	// Parameter texts for the GLP log
	private ArrayList<String> parameterSummaries;

	// control flag, a non-zero value switches the detection methods to their alternative behaviour
	public static int flag;
		
	/**
	 * BandDetector constructor.
	 */
	public BandDetector() {	

	}

	/**
	 * XOR-decodes an obfuscated string constant.
	 */
	private static String decode(String encoded) {
		char[] chars = encoded.toCharArray();
		for (int i = 0; i < chars.length; i++) {
			int key;
			switch (i % 5) {
			case 0:
				key = 76;
				break;
			case 1:
				key = 3;
				break;
			case 2:
				key = 107;
				break;
			case 3:
				key = 118;
				break;
			default:
				key = 93;
				break;
			}
			chars[i] = (char) (chars[i] ^ key);
		}
		return new String(chars).intern();
	}
	
	/**
	 * Detects the bands of the given lanes and stores them.
	 * 
	 * @param monitor
	 *            shows the progress of the detection process
	 * @param editParts
	 *            the lanes to search
	 * @param workImage
	 *            the image the profiles are created from
	 * @return <code>false</code> if no lanes are given or the user cancelled the deletion of existing data, otherwise <code>true</code>
	 */
	public boolean detect(IProgressMonitor monitor, List<NOAbstractNodeEditPartLane1D> editParts, ImagePlus workImage) {
	
		boolean debug = flag != 0;
		
		if (editParts.size() == 0)
			return false;
	
		// whether the user already confirmed deleting existing bands
		boolean existingBandsDeleteWarningShown = false;
		// whether the user already confirmed deleting molecular weight lines
		boolean mwLinesDeleteWarningShown = false;
		// set if no bands were found in a lane
		boolean noBandsFound = false;
		
		// first check if any bands will be deleted
		for (int i = 0; i < editParts.size(); i++) {
			Area lane = (Area) ((Node) editParts.get(i).getModel()).getElement();
			
			// ask before deleting the existing bands
			if (lane.getChildren().size() > 0) {
				if (!existingBandsDeleteWarningShown) {
					String msg = editParts.size() == 1 ? Messages.BandDetector_selectedLaneContainsBandsMessage
							: Messages.BandDetector_selectedLanesContainBandsMessage;
					
					if (!MessageDialog
							.openQuestion(
									PlatformUI.getWorkbench()
											.getDisplay().getActiveShell(),
									Messages.DialogTitle_attention,
									msg + Messages.BandDetector_bandsWillBedeletedMessage))
						return false;
					
					existingBandsDeleteWarningShown = true;
				}
			}
			
			// ask before deleting molecular weight lines
			Roi1dArea roi = AreaType1dUtils.getRoiFromEditPart(editParts.get(i).getParent());
			
			if (roi.getMwLines().size() > 0) {
				if (!mwLinesDeleteWarningShown) {
					if (!MessageDialog
							.openQuestion(
									PlatformUI.getWorkbench()
											.getDisplay().getActiveShell(),
									Messages.DialogTitle_attention, Messages.BandDetector_mwWillbeDeletedMessage))
						return false;
					
					mwLinesDeleteWarningShown = true;
				}
			}
		}
		
		// delete the existing bands and molecular weight lines only once every question is confirmed
		for (int i = 0; i < editParts.size(); i++) {
			((Area) ((Node) editParts.get(i).getModel()).getElement()).getChildren().clear();
			Roi1dArea roi = AreaType1dUtils.getRoiFromEditPart(editParts.get(i).getParent());
			
			if (roi.getMwLines().size() > 0) {
				roi.getMwLines().clear();
				roi.getCalibrationStandards().clear();
			}
		}
		
		// perform the actual band detection
		for (NOAbstractNodeEditPartLane1D lane : editParts) {
	
			// Lane
			Lane1dArea laneData = AreaType1dUtils.getLaneFromEditPart(lane);		
	
			// Get the positions of the lane
			LIPolygon area = new LIPolygon();			
			Iterator<Coordinate> coordinates = laneData.getCoordinates().iterator();
			// in debug mode the first element is read ahead of the loop's check, if there is one
			boolean firstPass = debug && coordinates.hasNext();
			while (firstPass || coordinates.hasNext()) {
				firstPass = false;
				Coordinate coordinate = coordinates.next();
				area.addPoint(coordinate.getX(), coordinate.getY());
			}
			
			// use the points of the figure if the model has no coordinates
			if (laneData.getCoordinates().size() == 0) {
				PointList vertices = ((DefaultSizeNodeFigure)lane.getFigure()).getPolygonPoints();
				firstPass = debug;
				for (int i = 0; firstPass || i < vertices.size(); i++) {
					firstPass = false;
					area.addPoint(vertices.getPoint(i).x,vertices.getPoint(i).y);
				}
			}
			
			// List of found bands
			ArrayList<LIPolygon> bands = new ArrayList<LIPolygon>();
			
			// Create BandSearcher
			parameterSummaries = new ArrayList<String>();
			BandSearcher bandSearcher = new BandSearcher(workImage, bands, lane);
			
			// Set minSlope of bands in the Band Searcher
			bandSearcher.setMinSlope(laneData.getBandSearchMinSlope());
			parameterSummaries.add(Messages.BandDetector_GLP_minSlopeLabel + NumberFormat.getInstance().format(laneData.getBandSearchMinSlope()));
			
			// Set minimum height of bands in the Band Searcher
			bandSearcher.setMinBandHeight(laneData.getBandSearchMinHeight());
			parameterSummaries.add(Messages.BandDetector_GLP_minBandHeightLabel + NumberFormat.getInstance().format(laneData.getBandSearchMinHeight()));
			
			// Set minimum band intensity in the Band Searcher
			bandSearcher.setMinIntensity(laneData.getBandSearchIntensity());
			parameterSummaries.add(Messages.BandDetector_GLP_minBandIntensityLabel + NumberFormat.getInstance().format(laneData.getBandSearchIntensity()));
			
			// Set smooth value in the Band Searcher
			bandSearcher.setSmooth((int) Math.round(laneData.getBandSearchSmooth()));
			parameterSummaries.add(Messages.BandDetector_GLP_smoothFactorLabel + NumberFormat.getInstance().format((int) Math.round(laneData.getBandSearchSmooth())));
			
			// Search the bands
			bandSearcher.run();
	
			// save the detected bands
			if (bands.size() == 0) {
				noBandsFound = true;
			}
			if (bands.size() > 0 || debug) {
				// -- Call the method, which stores the bands, which are detected by the band searcher --
				storeBands(lane,bands);
				// -- end --
				
				// redraw the selected lanes to show the detected bands
				if (lane.getSelected() != EditPart.SELECTED_NONE) {
					int selected = lane.getSelected();
					lane.setSelected(EditPart.SELECTED_NONE);
					lane.setSelected(selected);
				}
			}
			
			// increment the progress bar
			if (monitor != null)
			monitor.worked(1);
		}
			
		if (noBandsFound)
			LIHelperPlatform.showMessage(new LIMessageEvent(
							2,
							Messages.DialogTitle_information,
							Messages.BandDetector_detectionFailedDialogMessage,
							Messages.PreferenceQuestionDialogs_noBandsMessageToggleLabel,
							Activator.getDefault().getPreferenceStore(),
							STRINGS[0], false));
		
		return true;
	}
	
	/**
	 * Store all detected bands in the current Project
	 * 
	 * @param lane
	 * 			the lane the bands belong to
	 * @param bandsPolygons
	 * 			A list of Bands (LIPolygons) (the band positions are defined by the Polygons).
	 */
	private void storeBands(NOAbstractNodeEditPartLane1D lane, ArrayList<LIPolygon> bandsPolygons) {
		
		boolean debug = flag != 0;
		
		// get datamodel of the current area
		final Area laneEl = (Area) ((Node) lane.getModel()).getElement();
		final Roi1dArea roi = (Roi1dArea) laneEl.eContainer();
			
		// log it with GLP
		log.glpAction(13, Messages.ElementType_lane,
				roi.getName()+STRINGS[1]+laneEl.getName(), Messages.BandDetector_GLP_autoBandDetection, parameterSummaries.toArray(new String[0]));								
		
		// in debug mode the first element is read ahead of the loop's check, if there is one
		boolean firstPass = debug && bandsPolygons.size() > 0;
		for (int i = 0; firstPass || i < bandsPolygons.size(); i++) {
			firstPass = false;
			// Create a node
			Node childNode = createBandNode(lane);
			if (childNode == null)
				return;
			
			// Modify the bands position
			LIPolygon p = bandsPolygons.get(i);
			
			// the last point of the polygon holds the peak position
			LIDoublePrecisionPoint peakPoint = p.removePointAtIndex(p.getNumberOfPoints() - 1);			
			
			// Get y-coordinate of the highest point
			int y = lane.getBounds().y;

			// Get the drawn band
			Band1dArea tmpNewBand = (Band1dArea) childNode.getElement();
			
			// Set the band's peak position
			Point peakPos = new Point ((int) peakPoint.getX(),(int) peakPoint.getY() + y);
			tmpNewBand.setPeakX(peakPos.x);
			tmpNewBand.setPeakY(peakPos.y - 1);
			
			// Give the new band a name
			tmpNewBand.setName(
					// set the default band name
					Activator.getDefault().getPreferenceStore().getString(AppSettings.DEFAULT_BAND_NAME)
					// ... replace the number macro with the actual number
					.replaceAll(STRINGS[2], (i + 1) + ""));
			
			laneEl.getChildren().add(tmpNewBand);
			
			// Create a raw value list of Point data
			for (int j = 0; j < p.getNumberOfPoints(); j++) { 		
				// Coordinate of the raw value list
				Coordinate bandCoordinate = DatamodelProjectFactory.eINSTANCE.createCoordinate();					
				bandCoordinate.setX((int) Math.round(p.getPoint(j).getX()));
				bandCoordinate.setY((int) Math.round(p.getPoint(j).getY()) + y);
				tmpNewBand.getCoordinates().add(bandCoordinate);
			}				
			
			// Set the coordinate type
			setCoordinateTypes(tmpNewBand.getCoordinates());
			
			// Modify the node with the computed band
			new CreateAreaCommand(tmpNewBand, lane, 14).execute();					
		}
		
		// Log the end of the detection in GLP
		log.glpAction(14, Messages.ElementType_lane,
				roi.getName()+STRINGS[1]+laneEl.getName(), Messages.BandDetector_GLP_autoBandDetection, null);								
	}

	/**
	 * Sets the type of each coordinate of a band
	 * 
	 * @param coordinates
	 * 		EList of Coordinate
	 */
	private void setCoordinateTypes(EList<Coordinate> coordinates) {
		coordinates.get(0).setT(9);
		coordinates.get(1).setT(12);
		coordinates.get(2).setT(20);
		coordinates.get(3).setT(17);
	}

	/**
	 * Creates a new band in an existing lane.
	 * 
	 * @param lane
	 *            the lane
	 * @return the created band
	 */
	public static Node createBandNode(NOAbstractNodeEditPartLane1D lane) {
		boolean debug = flag != 0;
		Command createViewCmd = lane.getCommand(CreateViewRequestFactory
				.getCreateShapeRequest(ElementTypeRegistry.getInstance()
						.getType(STRINGS[3]), lane.getDiagramPreferencesHint()));
		createViewCmd.execute();
		
		Iterator<?> returnValues = DiagramCommandStack.getReturnValues(createViewCmd).iterator();
		// in debug mode the first element is read without the bounds check
		boolean firstPass = debug;
		while (firstPass || returnValues.hasNext()) {
			firstPass = false;
			Object obj = returnValues.next();
			if (obj instanceof IAdaptable) {
				IAdaptable adapter = (IAdaptable) obj;
				View view = adapter.getAdapter(View.class);
				if (view != null && view instanceof Node)
					return (Node) view;
			}
		}
		return null;
	}
}
