/*
 * Runs automatic lane detection inside each selected ROI of a 1D gel diagram and turns each
 * detected lane into a child area in the model and the diagram. detectLanes crops the project's
 * second image to each ROI polygon, configures a LaneFinder from the ROI's own settings or the
 * global parameter defaults, and runs it, retrying once with other limits when nothing is found.
 * placeLanes then fits each lane's top and bottom edges to the ROI figure's splines, creates a
 * node through createLaneNode, and fills the node's area with coordinates. The glpLabels field is
 * filled by detectLanes and read by placeLanes, so it must be rebuilt for each ROI before lanes
 * are placed.
 */
package com.obnozo.labimage1d.band.detection;

import com.obnozo.labimage.core.helper.external.LIHelperPlatform;
import com.obnozo.labimage.core.helper.external.LIMessageEvent;
import com.obnozo.labimage.core.logging.external.LILog;
import com.obnozo.labimage.core.math.external.datastructures.LIPolygon;
import com.obnozo.labimage.core.math.external.fitting.fitters.ILIFitter;
import com.obnozo.labimage.core.model.datamodelProject.Area;
import com.obnozo.labimage.core.model.datamodelProject.Coordinate;
import com.obnozo.labimage.core.model.datamodelProject.DatamodelProjectFactory;
import com.obnozo.labimage.core.model.datamodelProject.Project;
import com.obnozo.labimage1d.Activator;
import com.obnozo.labimage1d.ProjectImageHelper;
import com.obnozo.labimage1d.command2.CreateAreaCommand;
import com.obnozo.labimage1d.edit.bands.LaneFigure2;
import com.obnozo.labimage1d.edit.parts.RoiEditPart;
import com.obnozo.labimage1d.external.Messages;
import com.obnozo.labimage1d.parametervalues.LaneAutoWidthCheckValues;
import com.obnozo.labimage1d.parametervalues.LaneEqualWidthCheckValues;
import com.obnozo.labimage1d.parametervalues.LaneModeRadioGroupValues;
import com.obnozo.labimage1d.parametervalues.LaneWidthSpinnerButtonValues;
import com.obnozo.labimage1d.nobf.data.specialization.AreaType1dUtils;
import com.obnozo.labimage1d.preferences.AppSettings;

import datamodel1d.Roi1dArea;

import ij.ImagePlus;
import ij.process.ImageProcessor;

import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;

import org.eclipse.core.runtime.IAdaptable;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.draw2d.geometry.PointList;
import org.eclipse.draw2d.geometry.Rectangle;
import org.eclipse.gef.EditPart;
import org.eclipse.gef.commands.Command;
import org.eclipse.gmf.runtime.diagram.ui.editparts.DiagramEditPart;
import org.eclipse.gmf.runtime.diagram.ui.parts.DiagramCommandStack;
import org.eclipse.gmf.runtime.diagram.ui.requests.CreateViewRequestFactory;
import org.eclipse.gmf.runtime.emf.type.core.ElementTypeRegistry;
import org.eclipse.gmf.runtime.gef.ui.figures.DefaultSizeNodeFigure;
import org.eclipse.gmf.runtime.notation.Diagram;
import org.eclipse.gmf.runtime.notation.Node;
import org.eclipse.gmf.runtime.notation.View;
import org.eclipse.gmf.runtime.notation.impl.BoundsImpl;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.osgi.util.NLS;
import org.eclipse.ui.PlatformUI;

public class LaneDetector
{
	/**
	 * Optional hints; -1 means unset, and only values above -1 are passed to the LaneFinder.
	 */
	private int laneCountHint = -1;

	private int laneSpacingHint = -1;

	private double laneWidthHint = -1;
	
	/**
	 * Descriptions of the settings used for the current ROI, rebuilt for each ROI and logged by
	 * placeLanes.
	 */
	private ArrayList<String> glpLabels;

	private static final LILog log = new LILog(LaneDetector.class);

	/**
	 * Filled by the static initializer: index 0 is the element type id used in createLaneNode and
	 * index 1 is the replaceAll pattern used when naming lanes.
	 */
	private static final String[] STRINGS;

	/**
	 * detects lanes
	 */
	public void detectLanes(IProgressMonitor monitor, DiagramEditPart diagramEditPart, RoiEditPart[] roiEditParts)
	{
		// The image comes from the diagram's Project, not from the edit parts themselves.
		Diagram diagram = (Diagram) diagramEditPart.getModel();
		Project project = (Project) diagram.getElement();
		ImagePlus imp = ProjectImageHelper.getSecondImagePlus(project);
		
		for (RoiEditPart roiEditPart : roiEditParts)
		{
			Roi1dArea roi = AreaType1dUtils.getRoiFromEditPart(roiEditPart);
			
			if(roi.getChildren().size() > 0)
			{
				// Declining either dialog returns at once, so this ROI and every ROI after it in
				// the array are left untouched.
				if(!MessageDialog.openQuestion(
						PlatformUI.getWorkbench().getDisplay().getActiveShell(),
						Messages.DialogTitle_attention,
						NLS.bind(Messages.LaneDetector_containsChildrenDialogMessage, roi.getName())))
					return;
			}
			
			if(roi.getMwLines().size() > 0)
			{
				if(!MessageDialog.openQuestion(
						PlatformUI.getWorkbench().getDisplay().getActiveShell(),
						Messages.DialogTitle_attention,
						NLS.bind(Messages.LaneDetector_containsMwDialogMessage, roi.getName())))
					return;
				// Molecular weight lines and calibration standards are cleared only after the user
				// agrees.
				roi.getMwLines().clear();
				roi.getCalibrationStandards().clear();
			}
			// Existing children are always removed here, either because there were none or because
			// the user confirmed.
			roi.getChildren().clear();
			
			LIPolygon polygon = new LIPolygon();
			
			for (Coordinate c : roi.getCoordinates())
				polygon.addPoint(c.getX(), c.getY());
			
			// When the model ROI has no stored coordinates, the figure's polygon points are used
			// as the outline instead.
			if (roi.getCoordinates().size() == 0)
			{
				PointList pl = ((DefaultSizeNodeFigure)roiEditPart.getFigure()).getPolygonPoints();
				
				for (int i = 0; i < pl.size(); i++)
					polygon.addPoint(pl.getPoint(i).x, pl.getPoint(i).y);
			}
			
			// The processor is duplicated so that setRoi does not alter the image's own processor;
			// crop then yields only the bounding box of the ROI polygon.
			ImageProcessor imageProcessor = imp.getProcessor().duplicate();
			imageProcessor.setRoi(polygon.getAWTPolygon());
			ImageProcessor croppedImageProcessor = imageProcessor.crop();
			
			ArrayList<LIPolygon> lanes = new ArrayList<LIPolygon>();
			glpLabels = new ArrayList<String>();
			
			ImagePlus imp2 = new ImagePlus(new String(), croppedImageProcessor);

			// The finder adds its results to the lanes list passed in here, which is why
			// lanes.size() is checked after each detectLanes call.
			LaneFinder laneFinder = new LaneFinder(imp2, lanes);
			
			if (laneCountHint > -1) laneFinder.setMaxWidth(laneCountHint);
			if (laneSpacingHint > -1) laneFinder.setThresholdStep(laneSpacingHint);
			if (laneWidthHint > -1) laneFinder.setWidthTolerance(laneWidthHint);
			
			// Each setting follows the same rule: a non-null value stored on the ROI wins,
			// otherwise the global parameter singleton's current selection is used, and the value
			// used is recorded in glpLabels either way.
			Integer laneMode = roi.getLaneSearchMode();
			if (laneMode == null)
			{
				laneFinder.setMode(LaneModeRadioGroupValues.getInstance().getCurrentSelection());
				glpLabels.add(Messages.LaneDetector_GLP_laneModeLabel + LaneModeRadioGroupValues.getInstance().getLabels()[LaneModeRadioGroupValues.getInstance().getCurrentSelection()]);
			}
			else
			{
				laneFinder.setMode((int) laneMode);
				// The stored mode doubles as the index into the mode labels, so it must lie within
				// the range of the labels array.
				glpLabels.add(Messages.LaneDetector_GLP_laneModeLabel + LaneModeRadioGroupValues.getInstance().getLabels()[laneMode]);
			}
			
			Boolean autoWidth = roi.isLaneSearchAutoLaneWidth();
			if (autoWidth == null)
			{
				laneFinder.setEstimateWidth(LaneAutoWidthCheckValues.getInstance().getCurrentSelection());
				glpLabels.add(Messages.LaneDetector_GLP_laneAutoDetectWidthLabel + LaneAutoWidthCheckValues.getInstance().getCurrentSelection());
			}
			else
			{
				laneFinder.setEstimateWidth((boolean) autoWidth);
				glpLabels.add(Messages.LaneDetector_GLP_laneAutoDetectWidthLabel + autoWidth);
			}
			
			Boolean equalWidth = roi.isLaneSearchEqualLaneWidth();
			if (equalWidth == null)
			{
				laneFinder.setMergeLanes(LaneEqualWidthCheckValues.getInstance().getCurrentSelection());
				glpLabels.add(Messages.LaneDetector_GLP_laneEqualLaneWidthLabel + LaneEqualWidthCheckValues.getInstance().getCurrentSelection());
			}
			else
			{
				laneFinder.setMergeLanes((boolean) equalWidth);
				glpLabels.add(Messages.LaneDetector_GLP_laneEqualLaneWidthLabel + equalWidth);
			}
			
			Double widthHint = roi.getLaneSearchWidthHint();
			if (widthHint == null)
			{
				laneFinder.setLaneWidth(LaneWidthSpinnerButtonValues.getInstance().getCurrentValue());
				// The width hint is recorded only when width is not estimated; when it is
				// estimated, the label is added after detection instead.
				if (!laneFinder.getEstimateWidth())
					glpLabels.add(Messages.LaneDetector_GLP_laneWidthHintLabel + LaneWidthSpinnerButtonValues.getInstance().getCurrentValue());
			}
			else
			{
				laneFinder.setLaneWidth((double) widthHint);
				if (!laneFinder.getEstimateWidth())
					glpLabels.add(Messages.LaneDetector_GLP_laneWidthHintLabel + widthHint);
			}
			
			try
			{
				laneFinder.detectLanes(monitor);
				
				if (lanes.size() == 0)
				{
					// The second pass runs only when the first found nothing and both limits still
					// hold 20 and 200; with any other values, an empty result is not retried.
					if (laneFinder.getMinDelta() == 20 && laneFinder.getMaxColumn() == 200)
					{
						laneFinder.setMinDelta(3);
						laneFinder.setMaxColumn(1000);
						laneFinder.detectLanes(monitor);
					}
				}
			}
			catch (InvocationTargetException e)
			{
				// A failed or interrupted detection only prints the stack trace and falls through,
				// so it is reported below as no lanes found.
				e.printStackTrace();
			}
			catch (InterruptedException e)
			{
				e.printStackTrace();
			}
			
			if(laneFinder.getEstimateWidth())
			{
				// This label always uses the global spinner value, even when the ROI has its own
				// width hint.
				glpLabels.add(Messages.LaneDetector_GLP_laneWidthHintLabel + LaneWidthSpinnerButtonValues.getInstance().getCurrentValue());
			}
			
			if (lanes.size() == 0)
			{
				LIHelperPlatform.showMessage(
						new LIMessageEvent(2,
							Messages.DialogTitle_information,
							Messages.LaneDetector_noLanesFoundDialogMessage));
			}
			else
			{
				placeLanes(roiEditPart, lanes);
				
				// re-apply the current selection state to refresh the selection
				if (roiEditPart.getSelected() != EditPart.SELECTED_NONE)
				{
					int selected = roiEditPart.getSelected();
					
					roiEditPart.setSelected(EditPart.SELECTED_NONE);
					roiEditPart.setSelected(selected);
				}
			}
		}
	} 

	/**
	 * Places the detected lanes with their appropriate model parts in the diagram.
	 *  
	 * @param roiEditPart
	 *            The ROI edit part where the lanes are located.
	 * @param lanes
	 *            A list of polygons for the lanes found.
	 */
	private void placeLanes(RoiEditPart roiEditPart, ArrayList<LIPolygon> lanes)
	{
		Area roi = (Area) ((Node) roiEditPart.getModel()).getElement();
		LaneFigure2 laneFigure = (LaneFigure2) roiEditPart.getFigure();
		
		// The two fitters are taken from the lane figure and sampled at each lane's center x to
		// find where the top and bottom edges of the ROI lie there.
		ILIFitter upperSplineFitter = laneFigure.getSplineFitter(8);
		ILIFitter lowerSplineFitter = laneFigure.getSplineFitter(32);
		
		// A start entry carrying the collected settings is logged here, and a matching end entry
		// is logged after the loop.
		log.glpAction(13, Messages.ElementTypeGlp_roi, roi.getName(), Messages.LaneDetector_GLP_AutoLaneDetection, glpLabels.toArray(new String[0]));
		
		for (int i = 0; i < lanes.size(); i++)
		{
			Rectangle elementRect = laneFigure.getPolygonPoints().getBounds();
			
			Node laneNode = createLaneNode(roiEditPart);
			
			// If a node cannot be created, no further lanes are placed and the method returns
			// before the end entry is logged.
			if (laneNode == null) return;
			
			BoundsImpl bounds = (BoundsImpl) laneNode.getLayoutConstraint();
			LIPolygon lane = lanes.get(i);
			
			// The center x is the mean x of the two middle points, shifted into figure
			// coordinates. Example: with 4 points, points 1 and 2 have x 10 and 30, giving 20;
			// with elementRect.x 100 the result is 120.
			double laneCenterX = (lane.getPoint(lane.getNumberOfPoints() / 2).getX() + lane.getPoint((lane.getNumberOfPoints() / 2) - 1).getX()) / 2 + elementRect.x;
			
			double upperFittedY =  upperSplineFitter.computeValue(laneCenterX);
			double lowerFittedY =  lowerSplineFitter.computeValue(laneCenterX);
			
			// Both values are offsets relative to the figure bounds. Example: rect.y 50, height
			// 200, upper fit 62.4 gives 12; lower fit 240 gives (50+200-1)-240 = 9.
			int upperFittedYOverflow = (int) Math.round(upperFittedY - elementRect.y);
			int lowerFittedYOverflow = (int) Math.round((elementRect.y + elementRect.height - 1) - lowerFittedY);
			
			// The code treats the first and last points as the lane's top edge and the two middle
			// points as its bottom edge. The top points get the upper offset, and the bottom
			// points are raised by the lower offset; for example, a y of 199 becomes 190.
			lane.getPoint(0).setY(upperFittedYOverflow);
			lane.getPoint(lane.getNumberOfPoints() - 1).setY(upperFittedYOverflow);
			
			lane.getPoint((lane.getNumberOfPoints() / 2) - 1)
				.setY(
					lane.getPoint((lane.getNumberOfPoints() / 2) - 1).getY()
					-	lowerFittedYOverflow);
			lane.getPoint(lane.getNumberOfPoints() / 2)
				.setY(
					lane.getPoint(lane.getNumberOfPoints() / 2).getY()
					-	lowerFittedYOverflow);
			
			// Only lanes with at least four points get bounds, a name and coordinates.
			if (lane.getNumberOfPoints() >= 4)
			{
				java.awt.Rectangle r = lane.getAWTPolygon().getBounds();
				
				bounds.setX(r.x);
				bounds.setY(r.y);
				bounds.setWidth(r.width);
				bounds.setHeight(r.height);
				
				
				Area area = (Area) laneNode.getElement();
				
				String preferenceBaseAreaName = Activator.getDefault().getPreferenceStore().getString(AppSettings.LANE_NAME_TEMPLATE);
				
				// The lane number is 1-based, so the first lane inserts "1" wherever the template
				// matches the pattern.
				area.setName(preferenceBaseAreaName.replaceAll(STRINGS[1], (i + 1) + ""));
				
				roi.getChildren().add(area);
				
				for (int j = 0; j < lane.getNumberOfPoints(); j++)
				{
					Coordinate coordinate = DatamodelProjectFactory.eINSTANCE.createCoordinate();
					
					// Lane points are relative to the cropped image, so adding the figure bounds'
					// x and y turns them back into diagram coordinates before they are rounded and
					// stored.
					coordinate.setX((int)Math.round(lane.getPoint(j).getX()) + elementRect.x);
					coordinate.setY((int)Math.round(lane.getPoint(j).getY()) + elementRect.y);
					
					area.getCoordinates().add(coordinate);
				}
				
				CreateAreaCommand cmd = new CreateAreaCommand(area, roiEditPart, 11);
				// The command is executed directly here, after the area has been added to the
				// ROI's children and filled with coordinates.
				cmd.execute();
			}
		}
		
		log.glpAction(14, Messages.ElementTypeGlp_roi, roi.getName(), Messages.LaneDetector_GLP_AutoLaneDetection, null);
	}
	
	/**
	 * Creates an node and its underlying area model element.
	 *  
	 * @param parentEditPart
	 *            Parent edit part of the node.
	 * @return
	 * 		      Created node, null if node creation failed.
	 */
	public static Node createLaneNode(RoiEditPart parentEditPart)
	{
		// A shape-creation request for the element type named by STRINGS[0] is turned into a
		// command by the parent edit part and then executed.
		Command create = parentEditPart.getCommand(
				CreateViewRequestFactory.getCreateShapeRequest(
						ElementTypeRegistry.getInstance().getType(STRINGS[0]),
						parentEditPart.getDiagramPreferencesHint()));

		create.execute();
		
		Collection created = DiagramCommandStack.getReturnValues(create);

		// The result is the first returned object that adapts to a Node view; objects that are not
		// IAdaptable, or that adapt to other views, are skipped.
		for (Iterator it = created.iterator(); it.hasNext();)
		{
			Object obj = it.next();
			
			if (!(obj instanceof IAdaptable))
				continue;
			
			View view = ((IAdaptable) obj).getAdapter(View.class);
			
			if (view != null && view instanceof Node)
				return (Node) view;
		}
		
		// No node was among the return values.
		return null;
	}
	
	/**
	 * Sets the lane count hint, that is used for automatic lane detection.
	 *  
	 * @param laneCountHint
	 *            Lane count hint.
	 */
	public void setLaneCountHint(int laneCountHint)
	{
		// Values above -1 are passed to the LaneFinder's setMaxWidth in detectLanes.
		this.laneCountHint = laneCountHint;
	}
	
	/**
	 * Sets the lane spacing hint, that is used for automatic lane detection.
	 *  
	 * @param laneSpacingHint
	 *            Lane spacing hint.
	 */
	public void setLaneSpacingHint(int laneSpacingHint)
	{
		// Values above -1 are passed to the LaneFinder's setThresholdStep in detectLanes.
		this.laneSpacingHint = laneSpacingHint;
	}
		
	/**
	 * Sets the lane width hint, that is used for automatic lane detection.
	 *  
	 * @param laneWidthHint
	 *            Lane width hint.
	 */
	public void setLaneWidthHint(double laneWidthHint)
	{
		// Values above -1 are passed to the LaneFinder's setWidthTolerance in detectLanes.
		this.laneWidthHint = laneWidthHint;
	}

	/**
	 * Builds both entries of STRINGS when the class is loaded, before any method can read them.
	 */
	static
	{
		String[] strings = new String[2];
		
		char[] chars;
		int intValue;
		
		chars = "".toCharArray();
		for (int i = 0, n = chars.length; i < n; i++) { 
		 switch (i % 5) { 
		 case 0: { intValue = 0x57; break; } 
		case 1: { intValue = 0x67; break; } 
		case 2: { intValue = 0x35; break; } 
		case 3: { intValue = 0x22; break; } 
		default: intValue = 0x3e; } 
		 chars[i] ^= intValue; } 
		 strings[0] = new String(chars).intern();
		
		chars = "".toCharArray();
		for (int i = 0, n = chars.length; i < n; i++) { 
		 switch (i % 5) { 
		 case 0: { intValue = 0x57; break; } 
		case 1: { intValue = 0x67; break; } 
		case 2: { intValue = 0x35; break; } 
		case 3: { intValue = 0x22; break; } 
		default: intValue = 0x3e; } 
		 chars[i] ^= intValue; } 
		 strings[1] = new String(chars).intern();
		
		STRINGS = strings;
	}
	
}
