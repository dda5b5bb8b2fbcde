/*
 * Backs one lane of a 1D gel-image ROI in the diagram and supplies the chart shown for it. The
 * chart depends on the active workflow context: a lane intensity profile, a quantification
 * calibration curve fitted through standard points, or a calibration curve fitted through the
 * ROI's mw lines. Each builder stores its series in the shared six-slot xySeries array, which
 * notifications, workflow callbacks and deleteXYSeries clear again. Lane images are cached and
 * rebuilt lazily after a bounds change. Quant marker handles are added to or removed from a layer
 * whenever the lane changes or a workflow context switches.
 */
package com.obnozo.labimage1d.edit.parts;

import com.obnozo.labimage.core.charting.external.view.ILIChartingContributer;
import com.obnozo.labimage.core.charting.external.view.LIChartInput;
import com.obnozo.labimage.core.charting.external.view.LIEmptyChartInput;
import com.obnozo.labimage.core.diagram.external.core.edit.LIAreaFigure;
import com.obnozo.labimage.core.helper.external.LIHelperPlatform;
import com.obnozo.labimage.core.math.external.datastructures.LIDoublePrecisionPoint;
import com.obnozo.labimage.core.math.external.datastructures.util.LIDoublePrecisionPointComparator;
import com.obnozo.labimage.core.math.external.fitting.fitters.FitterType;
import com.obnozo.labimage.core.math.external.fitting.fitters.ILIFitter;
import com.obnozo.labimage.core.math.external.fitting.fitters.LIFitterCubicSplineInterpolation;
import com.obnozo.labimage.core.math.external.fitting.fitters.LIFitterHyperbolicRegression;
import com.obnozo.labimage.core.math.external.fitting.fitters.LIFitterLagrangeInterpolation;
import com.obnozo.labimage.core.math.external.fitting.fitters.LIFitterLogLinearInterpolation;
import com.obnozo.labimage.core.math.external.fitting.fitters.LIFitterLogarithmicRegression;
import com.obnozo.labimage.core.math.external.fitting.fitters.LIFitterPolynomialRegression;
import com.obnozo.labimage.core.model.datamodelProject.Area;
import com.obnozo.labimage.core.model.datamodelProject.Coordinate;
import com.obnozo.labimage.core.model.datamodelProject.Project;
import com.obnozo.labimage.core.workflow.external.state.ILIWorkflowListener;
import com.obnozo.labimage.core.workflow.external.state.LIWorkflowSelectionState;
import com.obnozo.labimage1d.Activator;
import com.obnozo.labimage1d.ProjectImageHelper;
import com.obnozo.labimage1d.calibrationview.RfValueCalculator;
import com.obnozo.labimage1d.edit.bands.LaneFigure;
import com.obnozo.labimage1d.edit.handles.LabelHandle;
import com.obnozo.labimage1d.edit.handles.LaneResizeHandle;
import com.obnozo.labimage1d.edit.locator.OffsetLabelLocator;
import com.obnozo.labimage1d.edit.locator.OffsetLocator;
import com.obnozo.labimage1d.edit.policies.LaneBendPointEditPolicy;
import com.obnozo.labimage1d.edit.tracker.LaneLabelDragTracker;
import com.obnozo.labimage1d.edit.tracker.LeafNodeDragTracker;
import com.obnozo.labimage1d.figure.ProfileChartFigure;
import com.obnozo.labimage1d.external.Messages;
import com.obnozo.labimage1d.nobf.data.specialization.AreaType1dUtils;
import com.obnozo.labimage1d.nobf.edit.parts.NOAbstractNodeEditPartBand1d;
import com.obnozo.labimage1d.nobf.edit.parts.NOAbstractNodeEditPartLane1D;
import com.obnozo.labimage1d.nobf.edit.parts.helper.LIHelper1dLaneImage;
import com.obnozo.labimage1d.nobf.edit.parts.helper.LIHelper1dLaneProfile;
import com.obnozo.labimage1d.preferences.AppSettings;

import datamodel1d.Band1dArea;
import datamodel1d.Lane1dArea;
import datamodel1d.MwLineArea;
import datamodel1d.Roi1dArea;
import datamodel1d.UnitType;

import ij.ImagePlus;
import ij.process.ImageProcessor;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;

import org.eclipse.core.commands.Command;
import org.eclipse.draw2d.Cursors;
import org.eclipse.draw2d.IFigure;
import org.eclipse.draw2d.Label;
import org.eclipse.draw2d.XYLayout;
import org.eclipse.draw2d.geometry.Point;
import org.eclipse.emf.common.notify.Notification;
import org.eclipse.emf.ecore.EStructuralFeature;
import org.eclipse.gef.DragTracker;
import org.eclipse.gef.Request;
import org.eclipse.gef.editpolicies.LayoutEditPolicy;
import org.eclipse.gef.requests.SelectionRequest;
import org.eclipse.gmf.runtime.diagram.ui.commands.ICommandProxy;
import org.eclipse.gmf.runtime.diagram.ui.editpolicies.CreationEditPolicy;
import org.eclipse.gmf.runtime.notation.Diagram;
import org.eclipse.gmf.runtime.notation.Node;
import org.eclipse.gmf.runtime.notation.View;
import org.eclipse.gmf.runtime.notation.impl.BoundsImpl;
import org.eclipse.jface.resource.JFaceResources;
import org.eclipse.osgi.util.NLS;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.commands.ICommandService;
import org.jfree.chart.title.TextTitle;
import org.jfree.data.xy.XYSeries;
import org.jfree.ui.HorizontalAlignment;

/**
 * Edit part for a lane that draws its figure, keeps the lane's profile caches and builds its chart
 * input. It must be activated to get workflow callbacks, because activate registers it with the
 * workflow selection state and deactivate unregisters it.
 */
public class LaneEditPart
extends NOAbstractNodeEditPartLane1D
implements ILIChartingContributer, ILIWorkflowListener {

	/**
	 * Handle figure for the quant marker, created once by addQuantMarkers and then moved on and
	 * off the layer.
	 */
	private LaneResizeHandle quantMarkerHandle;
	
	/**
	 * Text handle showing the lane's quant value, with a drag tracker; created once and reused
	 * like the marker handle.
	 */
	private LabelHandle quantLabelHandle;
	
	/**
	 * Most recently built chart input; getChartInput disposes it before building the next one.
	 */
	private LIChartInput chartInput;
	
	/** Display image of lane */
	private ImageProcessor laneDisplayImage=null;
	
	/**
	 * Cached work image of the lane, cleared together with the display image whenever the lane is
	 * resized.
	 */
	private ImageProcessor laneWorkImage=null;
	
	/**
	 * Formats the coefficient of determination shown in chart subtitles.
	 */
	private static DecimalFormat decimalFormat;
	
	/**
	 * Number format handed to the fitted function when its formula text is built.
	 */
	private static DecimalFormat formulaFormat;
	
	/** Encoded texts: policy roles, context ids, command ids, preference key and number formats */
	private static final String[] STRINGS;
	
	static {
		// The decoded entries are looked up only by index across the class, so the order of this
		// array must stay as it is.
		String[] encoded = { "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "" };
		STRINGS = new String[encoded.length];
		for (int index = 0; index < encoded.length; index++) {
			STRINGS[index] = decode(encoded[index]);
		}
		// Both formats read decoded entries, so they can only be built after the loop above has
		// filled STRINGS.
		decimalFormat = new DecimalFormat(STRINGS[19]);
		formulaFormat = new DecimalFormat(STRINGS[18]);
	}
	
	/** Decodes an XOR-encoded text. */
	private static String decode(String encoded) {
		// Each character is XORed with a key that repeats every five positions, so running the
		// same routine on its output gives the input back. Interning lets equal decoded texts
		// share one instance.
		char[] chars = encoded.toCharArray();
		for (int index = 0; index < chars.length; index++) {
			int key;
			switch (index % 5) {
			case 0: key = 47; break;
			case 1: key = 107; break;
			case 2: key = 70; break;
			case 3: key = 21; break;
			default: key = 43; break;
			}
			chars[index] = (char) (chars[index] ^ key);
		}
		return new String(chars).intern();
	}
	
	//Chart Series Indizees
	public static final int SERIES_0 = 0;
	/**
	 * Slots of xySeries: 0 and 1 hold the profile, 2 and 3 the mw curve and its points, 4 and 5
	 * the quant curve and its standards.
	 */
	public static final int SERIES_1 = 1;
	public static final int SERIES_2 = 2;
	public static final int SERIES_3 = 3;
	public static final int SERIES_4 = 4;
	public static final int SERIES_5 = 5;
	
	/** Wrapper for XYSeries delivering the chart content */
	private final XYSeries []xySeries = new XYSeries[6];
	
	/** Flag if overlay for lane is activated */
	private boolean overlayVisible;

	/** <code>true</code> while the profile is computed over Rf values. */
	private boolean rfMode;
	
	/** Selection flag of the lane */
	private boolean selectedFlag=false;
	
	public LaneEditPart(View view) {
		super(view);
	}
	
	public LaneEditPart() {
		super(null);
	}
	
	/**
	 * Gives the band's position in the order from getFilteredAndSortedChildrenForBands, where top
	 * to bottom is by first y coordinate, or -1 if it is not a child band. The sorted list is
	 * rebuilt on each call.
	 */
	public int indexOfBand(BandEditPart band) {
		List<NOAbstractNodeEditPartBand1d> bands = getFilteredAndSortedChildrenForBands();
		for (int i = 0; i < bands.size(); i++) {
			if (bands.get(i).equals(band)) return i;
		}
		return -1;
	}
	
	/**
	 * Sets if the EditPart is selected. Is used at example to decide which foreground color to
	 * choose.
	 */
	@Override
	public void setSelected(int value) {
		// The foreground color depends on the selection state, so it has to be refreshed after
		// every change.
		super.setSelected(value);
		refreshForegroundColor();
	}

	/**
	 * Refreshes the label and the tooltip of the lane figure.
	 */
	@Override
	protected void refreshVisuals() {
		// The label shows the element of the notation node, and the tooltip is reset to the lane's
		// plain name.
		super.refreshVisuals();
		((LaneFigure)getFigure()).updateLabel((Area)((Node)this.getModel()).getElement());
		((LaneFigure)getFigure()).setToolTip(new Label(AreaType1dUtils.getLaneFromEditPart(this).getName()));
	}
	
	/**
	 * Manages notifications. If bounds are changed the lane profile is deleted and has to be recalculated.
	 */
	@Override
	protected void handleNotificationEvent(Notification notification) {

		// resize of lane cause deletion of lane profile
		if ((notification.getNotifier() instanceof BoundsImpl) &&
				(((BoundsImpl)notification.getNotifier()).eContainer() instanceof Node) &&
				(((Node)((BoundsImpl)notification.getNotifier()).eContainer()).getElement() instanceof Lane1dArea)){
			
			// A bounds change on the lane's node makes the cached images and profile series 0 and
			// 1 stale. They are dropped before the superclass handles the event and are rebuilt on
			// the next chart request.
			deleteLaneDisplayImage();
			deleteLaneWorkImage();
			deleteXYSeries(SERIES_0);
			deleteXYSeries(SERIES_1);
		}
		
		super.handleNotificationEvent(notification);
		
		// Any change to the lane element redraws the figure and the quant markers. A change to
		// structural feature id 2 also clears all six series slots.
		if (notification.getNotifier() instanceof Lane1dArea) {
			
			if (notification.getNotifier() instanceof Lane1dArea) {
				refreshLaneFigure();
				
				if (notification.getFeature() != null && notification.getFeature() instanceof EStructuralFeature) {
					EStructuralFeature eStructuralFeature = (EStructuralFeature)notification.getFeature();
					if (eStructuralFeature.getFeatureID() == 2) {
						for (int i = 0; i < xySeries.length; i++) {
							xySeries[i] = null;
						}
					}
				}
			}
		}
	}

	/**
	 * Updates the lane and repaints the lane figure.
	 */
	public void refreshLaneFigure() {
		// The order matters: the polygon is set from the area coordinates first, so that the
		// label, handles and markers use the new shape.
		setFigurePolygonFromAreaCoordinates();
		refreshVisuals();
		updateQuantMarkers();
		getFigure().repaint();
	}

	/**
	 * Update quantification markers.
	 */ 
	public void updateQuantMarkers() {
		//Refresh the handles as accordingly to the new form of the polygon
		((LaneBendPointEditPolicy) getEditPolicy(STRINGS[1])).refreshSelectionHandles();

		// Markers are shown only if the lane is flagged as a quant marker and the workflow context
		// at STRINGS[2] is active; otherwise both handles are taken off the layer.
		boolean refresh = AreaType1dUtils.getLaneFromEditPart(this).isQuantMarker() 
		                  && LIWorkflowSelectionState.getInstance().isActivated(STRINGS[2]);
		
		IFigure layer = getLayer(STRINGS[0]);
		
		if (refresh) {
			addQuantMarkers(layer);
		} else {
			// Removal is guarded by the parent check because a draw2d figure throws when asked to
			// remove a child it does not hold.
			if ( (quantMarkerHandle != null) && (quantMarkerHandle.getParent() == layer) ) {
				layer.remove(quantMarkerHandle);
			}
			if ( (quantLabelHandle != null) && quantLabelHandle.getParent() == layer ) {
				layer.remove(quantLabelHandle);
			}
		}
	}
	
	/**
	 * Creates the two handles on first use and reuses them afterwards. On every call it resets
	 * their tooltip and text to the current quant value before adding them to the layer.
	 */
	private void addQuantMarkers(IFigure layer) {
		if (quantMarkerHandle == null) {
			quantMarkerHandle = new LaneResizeHandle(this, new OffsetLocator(getContentPane()), Cursors.HAND);
		}
		quantMarkerHandle.setToolTip(new Label(LIHelperPlatform.getDecimalFormat().format(
				AreaType1dUtils.getLaneFromEditPart(this).getQuantValue())));
		layer.add(quantMarkerHandle);
		if (quantLabelHandle == null) {
			quantLabelHandle = new LabelHandle(this, new OffsetLabelLocator(getContentPane()));
			quantLabelHandle.setDragTracker(new LaneLabelDragTracker(this));
		}
		quantLabelHandle.setText(LIHelperPlatform.getDecimalFormat().format(
				AreaType1dUtils.getLaneFromEditPart(this).getQuantValue()));
		layer.add(quantLabelHandle);
	}
	
	/**
	 * Selection requests get a LeafNodeDragTracker; all other requests fall back to the superclass
	 * tracker.
	 */
	@Override
	public DragTracker getDragTracker(Request request) {
		if(request instanceof SelectionRequest) {
			return new LeafNodeDragTracker(this);
		}
		else {
			return super.getDragTracker(request);
		}
	}
	
	/**
	 * Method bundles all EditPolicies
	 */
	@Override
	protected void createDefaultEditPolicies() {
		// The superclass defaults are installed first, because installing a policy under a role
		// that is already taken replaces the old one. The role at STRINGS[11] is removed
		// afterwards so that no policy remains there.
		super.createDefaultEditPolicies();
		installEditPolicy(STRINGS[15], new CreationEditPolicy());
		installEditPolicy(STRINGS[13], new AreaSemanticEditPolicy());
		installEditPolicy(STRINGS[14], new LaneCanonicalEditPolicy());
		installEditPolicy(STRINGS[10], new AreaLayoutEditPolicy());
		installEditPolicy(STRINGS[12], createLayoutEditPolicy());
		removeEditPolicy(STRINGS[11]);
	}
	
	/**
	 * Creates the layout edit policy of the lane.
	 * @return the created edit policy
	 */
	private LayoutEditPolicy createLayoutEditPolicy() {
		return new LaneLayoutEditPolicy(this);
	}
	
	/**
	 * Keeps only BandEditPart children, in child order; other child parts such as lines are
	 * skipped.
	 */
	public ArrayList<NOAbstractNodeEditPartBand1d> getBandEditParts(){
		List<?> areaList =getChildren();
		ArrayList<NOAbstractNodeEditPartBand1d> list =new ArrayList<NOAbstractNodeEditPartBand1d>();
		for(int i=0; i <areaList.size();i++){
			if(areaList.get(i) instanceof BandEditPart){
				list.add((BandEditPart) areaList.get(i));
			}
		}
		return list;
		
	}

	/**
	 * Sorts band parts by the y of their first coordinate. Each band must have at least one
	 * coordinate, otherwise get(0) throws.
	 */
	@Override
	public ArrayList<NOAbstractNodeEditPartBand1d> getFilteredAndSortedChildrenForBands(){
		ArrayList<NOAbstractNodeEditPartBand1d> children=getBandEditParts();
		Collections.sort(children, new Comparator<NOAbstractNodeEditPartBand1d>() {
			public int compare(NOAbstractNodeEditPartBand1d arg0, NOAbstractNodeEditPartBand1d arg1) {
				Band1dArea band0 = AreaType1dUtils.getBandFromEditPart(arg0);
				Band1dArea band1 = AreaType1dUtils.getBandFromEditPart(arg1);
				Integer y0=band0.getCoordinates().get(0).getY();
				Integer y1=band1.getCoordinates().get(0).getY();
				return y0.compareTo(y1);
			}
		});
		return children;
	}
	
	/**
	 * The figure uses an XYLayout, so child figures are placed by their own bounds constraints.
	 */
	protected LIAreaFigure getAreaFigure() {
		// create figure
		LIAreaFigure figure = new LaneFigure();
		figure.setLayoutManager(new XYLayout());
		Area area = (Area)((Node)this.getModel()).getElement();
		String tooltip =Messages.NodeEditPartLane1D_tooltip+area.getName();
		figure.setToolTip(new Label(tooltip));
		return figure;
	}

	/**
	 * A selection value of 0 means not selected and gives the lane color; any other value gives
	 * the selected-lane color.
	 */
	protected void refreshForegroundColor() {
		if (getSelected() == 0) setForegroundColor(JFaceResources.getColorRegistry().get(AppSettings.COLOR_LANE));
		else setForegroundColor(JFaceResources.getColorRegistry().get(AppSettings.COLOR_LANE_SELECTED));
	}
	
	/** Visual id of this EditPart. */
	public static final int VISUAL_ID = 4310;
	
	/**
	 * Returns the constant VISUAL_ID.
	 */
	public int getVisualId() {
		return VISUAL_ID;
	}
	
	/**
	 * Disposes the previous input, then builds a new one. It returns null when there is no
	 * workbench or no active window. The mw context at STRINGS[8] wins over the quant context at
	 * STRINGS[2]; if neither is active, the profile is built.
	 */
	@Override
	public LIChartInput getChartInput() {
		if (chartInput != null) {
			chartInput.dispose();
		}
		if (PlatformUI.getWorkbench() == null || PlatformUI.getWorkbench().getActiveWorkbenchWindow() == null) {
			return null;
		}
		if (LIWorkflowSelectionState.getInstance().isActivated(STRINGS[8])) {
			chartInput = createMwChartInput();
			return chartInput;
		}
		if (LIWorkflowSelectionState.getInstance().isActivated(STRINGS[2])) {
			chartInput =  createQuantChartInput();
		} else {
			chartInput =  createProfileChartInput();
		}
		return chartInput;
	}
	
	/**
	 * Builds the profile chart: two line series without points, an x axis in Rf or pixels, and a y
	 * axis labelled with the value unit of the project's second image.
	 */
	public LIChartInput createProfileChartInput() {
		IWorkbenchWindow window = PlatformUI.getWorkbench().getActiveWorkbenchWindow();
		
		// Rf mode is on when the state at STRINGS[6] of the command at STRINGS[4] equals
		// STRINGS[5]. The active window must exist, which getChartInput checks.
		Command command = window.getService(ICommandService.class).getCommand(STRINGS[4]);
		boolean RfChecked = ((String) command.getState(STRINGS[6]).getValue()).equals(
				STRINGS[5]) ? true : false;
		
		LIChartInput input = new LIChartInput(2);
		input.setEditPart(this);
		
		// initialize image (calibration)
		Project project = LaneEditPart.getProject((DiagramEditPart1D)this.getParent().getParent());
		// The project is reached through the grandparent, which must be a DiagramEditPart1D,
		// otherwise the cast fails.
		ImagePlus imp = ProjectImageHelper.getSecondImagePlus(project);
		
		// calculate lane profile
		this.calculateLaneProfile(this, RfChecked);
		// Only builds the display image if none is cached, so a resize that cleared it forces a
		// rebuild here.
		redrawLaneDisplayImage();
		
		// Index 0 and index 1 of these flag arrays belong to the first and second series passed to
		// setXySeries below.
		input.getPointsFilled()[SERIES_0] = false;
		input.getPointsFilled()[SERIES_1] = false;
		input.getShowInLegend()[SERIES_0] = true;
		input.getShowInLegend()[SERIES_1] = true;
		input.getShowLines()[SERIES_0] = true;
		input.getShowLines()[SERIES_1] = true;
		input.getShowPoints()[SERIES_0] = false;
		input.getShowPoints()[SERIES_1] = false;
		
		input.setXAxisName(RfChecked ? Messages.Rf :Messages.NodeEditPartLane1D_xAxisLabel);
		input.setYAxisName(NLS.bind(Messages.NodeEditPartLane1D_0, imp.getCalibration().getValueUnit()));
		input.setPlotTitle(Messages.NodeEditPartLane1D_profileChartTitle);
		
		// add all bands of lane
		if (getChildren() != null) {
			for (int i = 0; i < getChildren().size(); i++) {
				if (getChildren().get(i) instanceof BandEditPart) {
					// A band that already has chart info reuses it; otherwise a new
					// ProfileChartFigure is made for the band.
					ProfileChartFigure chartFigure = 
							((BandEditPart)getChildren().get(i)).getBandInfo() != null ?
									((BandEditPart)getChildren().get(i)).getBandInfo() :
										new ProfileChartFigure((BandEditPart)getChildren().get(i));
					input.addChartFigure(chartFigure);
				}
			}
		}
		
		// add series (if one is deleted the other has this index!)
		if (isProfileEnabled()) {
			// When the preference read by isProfileEnabled is true, only slot 0 is charted;
			// otherwise slots 0 and 1 are both passed.
			input.setXySeries(new XYSeries[]{xySeries[SERIES_0]});
		}
		else {
			input.setXySeries(new XYSeries[]{xySeries[SERIES_0], xySeries[SERIES_1]});
		}
		return input;
	}

	/**
	 * Reads the boolean preference under key STRINGS[17] from the plugin's store.
	 */
	private boolean isProfileEnabled(){
		return Activator.getDefault().getPreferenceStore().getBoolean(STRINGS[17]);
	}
	
	/**
	 * Builds the quantification calibration chart: it collects standard points as (raw volume,
	 * quant value), fits them with the ROI's fitter type, samples the fit as a line and adds an R²
	 * subtitle. It returns an empty chart input when there are no points or the fitter cannot be
	 * built.
	 */
	public LIChartInput createQuantChartInput() {
		LIChartInput input = new LIChartInput(2);
		input.setEditPart(this);
		
		// If any lane in the ROI is a quant marker, whole lanes serve as standards; otherwise the
		// quant-marker bands do. The cast requires every ROI child to be a Lane1dArea.
		boolean standardsSet = false;
		Lane1dArea lane = AreaType1dUtils.getLaneFromEditPart(this);
		Roi1dArea roi = (Roi1dArea)lane.eContainer();
		for (Iterator<?> iter = roi.getChildren().iterator(); iter.hasNext();) {
			Lane1dArea l = (Lane1dArea)iter.next();
			if (l.isQuantMarker()) {
				standardsSet = true;
				break;
			}
		}
		
		// The standards series is named after the lane, followed by the quant points label.
		ArrayList<LIDoublePrecisionPoint> points = new ArrayList<LIDoublePrecisionPoint>();
		XYSeries xySeriesStandards = new XYSeries(new StringBuilder(String.valueOf(
				((Area)((Node)this.getModel()).getElement()).getName())).append(Messages.NodeEditPartLane1D_quantPointsPlotLabel)
				.toString());
		
		Iterator<?> lanesIterator = roi.getChildren().iterator();
		while (lanesIterator.hasNext()) {
			Lane1dArea compareLane = (Lane1dArea)lanesIterator.next();
			// When quantModeAllLanes is 1, only this lane contributes points; any other value
			// gathers points from every lane in the ROI.
			if ((roi.getQuantModeAllLanes() == 1) && (compareLane != lane)) {
				continue;
			}
			if (standardsSet) {
				// lane standards: summed band volumes of the lane against the lane's quant value
				if (compareLane.isQuantMarker()) {
					// Example: a standard lane whose bands have volumes 120 and 80 adds the point
					// (200, lane quant value). The background-reduced volume is used when the ROI
					// asks for it.
					double sumVolumnLanes = 0;
					for (Iterator<?> iter = compareLane.getChildren().iterator(); iter.hasNext();) {
						Band1dArea b = (Band1dArea)iter.next();
						sumVolumnLanes += roi.isQuantuseBGRed() ? b.getRawVolumeWithoutBG() : b.getRawVolume();
					}
					points.add(new LIDoublePrecisionPoint(sumVolumnLanes, compareLane.getQuantValue()));
					xySeriesStandards.add(sumVolumnLanes, compareLane.getQuantValue());
				}
			} else {
				// Band standards add one point per quant-marker band, using the same volume choice
				// as the lane standards.
				for (Iterator<?> iter = compareLane.getChildren().iterator(); iter.hasNext();) {
					Band1dArea b = (Band1dArea)iter.next();
					if (b.isQuantMarker()) {
						points.add(new LIDoublePrecisionPoint(roi.isQuantuseBGRed() ?
								b.getRawVolumeWithoutBG() : b.getRawVolume(), b.getQuantValue()));
						xySeriesStandards.add(roi.isQuantuseBGRed() ? b.getRawVolumeWithoutBG() : b.getRawVolume(), b.getQuantValue());
					}
				}
			}
			
			// In all-lanes mode the loop moves on to the next lane. In single-lane mode, reaching
			// this line means the current lane has been processed, so no points at this point
			// gives an empty chart.
			if (!(roi.getQuantModeAllLanes() == 1)) {
				continue;
			}
			
			if (points.size() == 0) {
				return new LIEmptyChartInput(this);
			}
		}

		// check if there are enough standard points
		if (points.size() == 0) {
			return new LIEmptyChartInput(this);
		}
		
		// The standards are not forced through the origin unless the ROI sets
		// quantModeForceOrigin; createFitter returns null when there are too few points for the
		// chosen type.
		ILIFitter function = createFitter(FitterType.get(((Roi1dArea)lane.eContainer()).getQuantFitterType()), points,
				roi.isQuantModeForceOrigin());
		
		if (function == null) {
			return new LIEmptyChartInput(this);
		}
		
		// The formula becomes the name of the fitted line series and is left empty when the fitter
		// gives no function.
		String formula = new String(); 
		if (function.getFunction() != null) {
			if (function.getFunction().getFormula(formulaFormat) != null){
				formula += function.getFunction().getFormula(null);
			}
		}
		
		XYSeries xySeriesLine = new XYSeries(formula);

		
		Collections.sort(points, new LIDoublePrecisionPointComparator(false));
		float x0=0;
		// The curve runs from 0 to 1.2 times the x of the last point after sorting, in 50 steps.
		// Example: last x of 1000 gives xn 1200 and step 24, so samples at 0, 24, … up to 1200.
		float xn = (float)points.get(points.size()-1).getX()*1.2f;
		float step = xn/50;
		
		// If step is 0 the x value never advances, so the break after the first sample stops the
		// loop from running forever.
		for (float x = x0; x <= xn; x = x+step) {
			xySeriesLine.add(x, function.computeValue(x));
			if (step == 0) // all standards at x 0: the one point only
				break;
		}
		
		// The standards go first in setXySeries below, so they are drawn as filled points without
		// lines; the fitted curve second, as a line shown in the legend.
		xySeries[SERIES_5] = xySeriesStandards;
		input.getPointsFilled()[SERIES_0] = true;
		input.getShowInLegend()[SERIES_0] = false;
		input.getShowLines()[SERIES_0] = false;
		input.getShowPoints()[SERIES_0] = true;
		xySeries[SERIES_4] = xySeriesLine;
		input.getPointsFilled()[SERIES_1] = false;
		input.getShowInLegend()[SERIES_1] = true;
		input.getShowLines()[SERIES_1] = true;
		input.getShowPoints()[SERIES_1] = false;

		
		input.setXAxisName(Messages.PropertyLabel_rawDensity);
		input.setYAxisName(UnitType.get(roi.getQuantUnit()).getLiteral());
		input.setPlotTitle(Messages.NodeEditPartLane1D_quantPlotChartTitle);
		
		TextTitle subtitle = new TextTitle(Messages.NodeEditPartLane1D_r2Label + 
				(function.getCoefficientOfDetermination().equals(Double.NaN) ||
						function.getCoefficientOfDetermination().equals(Double.NEGATIVE_INFINITY)||
						function.getCoefficientOfDetermination().equals(Double.POSITIVE_INFINITY)||
						function.getCoefficientOfDetermination().equals(0) ?
								Messages.DialogMessage_notAvailable : decimalFormat.format(function.getCoefficientOfDetermination())));
		// R² is shown as the not-available text when it is NaN or infinite, otherwise it is
		// formatted with decimalFormat.
		subtitle.setHorizontalAlignment(HorizontalAlignment.LEFT);
		input.getSubtitles().add(subtitle);
		input.setXySeries(new XYSeries[]{xySeries[SERIES_5], xySeries[SERIES_4]});		
		
		return input;
	}
	
	/**
	 * Creates a fitter for the given fitter type.
	 * @param fitterType a possible fitter type
	 * @param inputpoints the points to fit
	 * @param forceOrigin if the fit is forced through the origin
	 * @return the fitter for the given points and the fitter type, or null if there are too few points
	 */
	private ILIFitter createFitter(FitterType fitterType, ArrayList<LIDoublePrecisionPoint> inputpoints, boolean forceOrigin) {
		// Most types need at least two points, or one when forced through the origin. Quadratic
		// needs three, or two when forced. Logarithmic and log-linear need two, and hyperbolic
		// three. Lagrange and cubic splines only have the general check.
		if ( (!forceOrigin && inputpoints.size() < 2) || (forceOrigin && inputpoints.size() < 1) ) return null;
		ILIFitter fitter = null;
		switch (fitterType) {
		case LINEAR:
			// Linear and quadratic are both polynomial regressions; they differ only in the first
			// argument, 2 or 3.
			fitter = new LIFitterPolynomialRegression(2, inputpoints, forceOrigin);
			break;
		case QUADRATIC:
			if ( (!forceOrigin && inputpoints.size() < 3) || (forceOrigin && inputpoints.size() < 2) ) return null;
			fitter = new LIFitterPolynomialRegression(3, inputpoints, forceOrigin);
			break;
		case LOGARITHMIC:
			if (inputpoints.size() < 2) return null;
			fitter = new LIFitterLogarithmicRegression(inputpoints);
			break;
		case LINEAR_LOGARITHMIC:
			if (inputpoints.size() < 2) return null;
			fitter = new LIFitterLogLinearInterpolation(inputpoints);
			break;
		case LAGRANGE:
			fitter = new LIFitterLagrangeInterpolation(inputpoints, forceOrigin);
			break;
		case CUBIC_SPLINES:
			fitter = new LIFitterCubicSplineInterpolation(inputpoints, forceOrigin);
			break;
		case HYPERBOLIC:
			if (inputpoints.size() < 3) return null;
			fitter = new LIFitterHyperbolicRegression(inputpoints);
			break;
		default:
			// A fitter type without a case fails at once, and the message names that type.
			throw new UnsupportedOperationException(STRINGS[16]+fitterType.getName());
		}
		
		return fitter;
	}
	 
	/**
	 * Collects only LineEditPart children, in child order.
	 */
	public ArrayList<LineEditPart> getBandChildren(){
		List<?> areaList =getChildren();
		ArrayList<LineEditPart> list =new ArrayList<LineEditPart>();
		for(int i=0; i <areaList.size();i++){
			if(areaList.get(i) instanceof LineEditPart){
				list.add((LineEditPart) areaList.get(i));
			}
		}
		return list;
		
	}
	
	/**
	 * Builds the calibration chart from the ROI's mw lines. It returns an empty chart input when
	 * the ROI has no mw lines, the lane has no bands, or the lane's first band has an mw value of
	 * 0 or less.
	 */
	public LIChartInput createMwChartInput() {
		
		IWorkbenchWindow window = PlatformUI.getWorkbench().getActiveWorkbenchWindow();
		
		Command command = window.getService(ICommandService.class).getCommand(STRINGS[4]);
		boolean RfChecked = ((String) command.getState(STRINGS[6]).getValue()).equals(
				STRINGS[5]) ? true : false;
		
		// Set when any mw line's coordinate on this lane has a t of 0 or more; it decides whether
		// the standard points are charted as a second series.
		boolean segmentationExists = false;
		Roi1dArea roi = AreaType1dUtils.getRoiFromEditPart(getParent());
		
		if(!(roi.getMwLines().size()>0)) {
			return new LIEmptyChartInput(this);
		}
		
		Lane1dArea lanearea = AreaType1dUtils.getLaneFromEditPart(this);
		if (lanearea.getChildren().isEmpty()) {
			return new LIEmptyChartInput(this);
		}
		Band1dArea b = (Band1dArea) lanearea.getChildren().get(0);
		if (b.getMwValue() <= 0) {
			return new LIEmptyChartInput(this);
		}
		ArrayList<LIDoublePrecisionPoint> points = new ArrayList<LIDoublePrecisionPoint>(roi.getMwLines().size());
		
		// Each mw line holds one coordinate per lane, indexed in the ROI's lane order, so this
		// lane's index picks its crossing point.
		int lane = roi.getChildren().indexOf(AreaType1dUtils.getLaneFromEditPart(this));
		RfValueCalculator rfCal = RfChecked ? new RfValueCalculator((RoiEditPart)getParent()) : null;

		XYSeries xySeriesStandards = new XYSeries(new StringBuilder(String.valueOf(((Area)((Node)this.getModel()).getElement()).getName())).append(
				Messages.NodeEditPartLane1D_mwPlotName).toString());
		
		for (int i = 0; i < roi.getMwLines().size(); i++) {
			MwLineArea line = (MwLineArea)roi.getMwLines().get(i); 
			Coordinate c = (Coordinate)line.getCoordinates().get(lane);
			if (c.getT() >= 0) {
				segmentationExists = true;
			}
			
			// In Rf mode the x value is the Rf value at the crossing point; otherwise it is the
			// pixel y. The y value is always the line's value.
			if (RfChecked){
				points.add(new LIDoublePrecisionPoint(rfCal.computeRfValueAt(new Point(c.getX(),c.getY())).floatValue(), line.getValue()));			
				xySeriesStandards.add(rfCal.computeRfValueAt(new Point(c.getX(),c.getY())).floatValue(), line.getValue());			
			} else {
				points.add(new LIDoublePrecisionPoint(c.getY(), line.getValue()));
				xySeriesStandards.add(c.getY(), line.getValue());
			}
		}
		
		// The chart has room for two series only when segmentation points will be added.
		LIChartInput input = new LIChartInput(segmentationExists ? 2 : 1);
		input.setEditPart(this);
		
		// The mw fit is never forced through the origin, so at least two mw lines are needed;
		// otherwise the input is returned without series.
		ILIFitter function = createFitter(FitterType.get(roi.getMwFitterType()), points, false);
		if(function != null){
			String formula;
			if (function.getFunction() == null) {
				formula = new String(); 
			}
			else {
				formula = function.getFunction().getFormula(formulaFormat);
			}
			
			XYSeries xySeriesLine = new XYSeries(new StringBuilder(String.valueOf(((Area)((Node)this.getModel()).getElement()).getName())).append(STRINGS[7]).append(formula)
					.toString());
			// In pixel mode the curve spans the figure's vertical extent, with step = (y + height)
			// / 50. Example: y 100 and height 400 give x from 100 to 500 in steps of 10. In Rf
			// mode it spans 0 to 1 in steps of 0.02.
			float xfirst = RfChecked ? 0.0f : getFigure().getBounds().y;
			float xlast  = RfChecked ? 1.0f : getFigure().getBounds().y+getFigure().getBounds().height;
			
			float step = RfChecked ? 0.02f : xlast/50;
			for (float x = xfirst; x <= xlast; x = x+step) {
				xySeriesLine.add(x, function.computeValue(x));
			}
		
			input.setXAxisName(RfChecked ? Messages.Rf : Messages.NodeEditPartLane1D_mwPlotPixelAxislabel);
			// The y axis unit comes from the calibration standard of the first mw line and is left
			// unset when it is null.
			String unitY = ((MwLineArea)roi.getMwLines().get(0)).getCalibrationStandard().getUnitY();
			if (unitY != null) {
				input.setYAxisName(unitY);
			}
			input.setPlotTitle(Messages.NodeEditPartLane1D_mwPlotChartTitle);
			
			xySeries[SERIES_2] = xySeriesLine;
			
			input.getPointsFilled()[SERIES_0] = false;
			input.getShowInLegend()[SERIES_0] = true;
			input.getShowLines()[SERIES_0] = true;
			input.getShowPoints()[SERIES_0] = false;
				
			if (segmentationExists) {
				xySeries[SERIES_3] = xySeriesStandards;
				input.getPointsFilled()[SERIES_1] = true;
				input.getShowInLegend()[SERIES_1] = false;
				input.getShowLines()[SERIES_1] = false;
				input.getShowPoints()[SERIES_1] = true;
			}	
			
			TextTitle subtitle = new TextTitle("" + 
					((Area)((Node)this.getModel()).getElement()).getName() +
					STRINGS[3] + Messages.NodeEditPartLane1D_r2Label + (function.getCoefficientOfDetermination().equals(Double.NaN) ? Messages.DialogMessage_notAvailable :
						decimalFormat.format(function.getCoefficientOfDetermination())));
			
			subtitle.setHorizontalAlignment(HorizontalAlignment.LEFT);
			input.getSubtitles().add(subtitle);
				
			// The fitted curve is always the first series; the standard points follow only when
			// segmentation exists.
			if (segmentationExists) {
				input.setXySeries(new XYSeries[]{xySeries[SERIES_2], xySeries[SERIES_3]});
				return input;
			} else { 
				input.setXySeries(new XYSeries[]{xySeries[SERIES_2]});
				return input;
			}
		}
		// Reached only when no fitter could be built: the input has axis setup but no series.
		return input;
	}
	
	/**
	 * Returns the Project corresponding to this DiagramEditPart.
	 * @param diagramEditPart a DiagramEditPart
	 * @return the Project corresponding to this DiagramEditPart
	 */
	public static Project getProject(DiagramEditPart1D diagramEditPart) {
		// The diagram part's model must be a notation Diagram whose element is the Project.
		return (Project)((Diagram)diagramEditPart.getModel()).getElement();
	}
	
	/**
	 * Initializes the coordinates of the lane, starting at the given location, by executing a command.
	 * @param location the start location
	 */
	public void initializeLaneCoordinates(Point location, boolean relative, int width, boolean automatic) {
		// The argument order differs from the names: automatic is passed as the command's
		// translate-to-relative flag, and relative as its lane-centre flag. The command runs at
		// once through the proxy and is not placed on an undo stack here.
		LaneInitializeCoordinatesCommand laneInitializeCoordinatesCommand = new LaneInitializeCoordinatesCommand(this,
				this.getEditingDomain(), Messages.LaneCoordinates_inititalizeCommandName, null, automatic, 
				location, width, relative);
		ICommandProxy proxy = new ICommandProxy(laneInitializeCoordinatesCommand);
		proxy.execute();
	}

	/**
	 * Workflow callback. It shows or hides the quant markers like updateQuantMarkers, except that
	 * a context at STRINGS[2] being switched on counts as active even before the selection state
	 * reports it.
	 */
	public void contextActivated(String contextId, boolean booleanFlg) {
		Lane1dArea lane = AreaType1dUtils.getLaneFromEditPart(this);
		
		// The handles live on the layer at STRINGS[0], the same layer updateQuantMarkers uses.
		IFigure layer = getLayer(STRINGS[0]);
		if ( (contextId.equals(STRINGS[2]) && booleanFlg) ||
				LIWorkflowSelectionState.getInstance().isActivated(STRINGS[2]) ) {
			if (lane.isQuantMarker()) {
				addQuantMarkers(layer);
			} else {
				if ( (quantMarkerHandle != null) && (quantMarkerHandle.getParent() == layer) ) {
					layer.remove(quantMarkerHandle);
				}
				if ( (quantLabelHandle != null) && quantLabelHandle.getParent() == layer )
				{
					layer.remove(quantLabelHandle);
				}
			}
		} else {
			if ( (quantMarkerHandle != null) && (quantMarkerHandle.getParent() == layer) ) 
			{
				layer.remove(quantMarkerHandle);
			}
			if ( (quantLabelHandle != null) && quantLabelHandle.getParent() == layer ) {
				layer.remove(quantLabelHandle);
			}
		}
		
		// delete profile
		if (contextId.equals(STRINGS[9]) && 
				!booleanFlg) {
			// Switching off the context at STRINGS[9] drops the cached images and profile series
			// 0, so they are rebuilt when next needed.
			deleteLaneWorkImage();
			deleteLaneDisplayImage();
			deleteXYSeries(SERIES_0);
		}
		
		// Repaints in every case, because the handles or the cached image may have changed.
		getFigure().repaint();
	}
	
	/**
	 * Registers as a workflow listener only while active; deactivate undoes this so removed parts
	 * get no callbacks.
	 */
	@Override
    public void activate() {
	    super.activate();
	    LIWorkflowSelectionState.getInstance().addWorkflowListener(this);
    }
	
	@Override
    public void deactivate() {
	    super.deactivate();
	    LIWorkflowSelectionState.getInstance().removeWorkflowListener(this);
    }

	/**
	 * @return the lane display image
	 */
	public ImageProcessor getLaneDisplayImage() {
	    // Null until redrawLaneDisplayImage builds it or after it is deleted.
	    return laneDisplayImage;
    }

	/**
	 * @param laneDisplayImage the lane display image to set
	 */
	public void setLaneDisplayImage(ImageProcessor laneDisplayImage) {
	    this.laneDisplayImage = laneDisplayImage;
    }

	/**
	 * Deletes the displayed image of the lane and the grimace fitters of the lane figure.
	 */	
	@Override
	public void deleteLaneDisplayImage() {
		// Dropping the display image also clears the lane figure's grimace fitters, which
		// deleteLaneWorkImage does as well.
		this.laneDisplayImage = null;
		((LaneFigure)this.getFigure()).deleteGrimaceFitters();
	}

	@Override
	public ImageProcessor getLaneWorkImage() {
		return laneWorkImage;
	}

	@Override
	public void setLaneWorkImage(ImageProcessor laneWorkImage) {
		this.laneWorkImage = laneWorkImage;
	}
	
	@Override
	public void deleteLaneWorkImage() {
		this.laneWorkImage = null;
		((LaneFigure)this.getFigure()).deleteGrimaceFitters();
	}

	/**
	 * Computes the lane display image if it does not exist yet.
	 */
	public void redrawLaneDisplayImage() {
		// Lazy cache: the image is built once and kept until a delete method clears it.
		if (laneDisplayImage == null) {
			laneDisplayImage = LIHelper1dLaneImage.getLaneImage(this, true, true, true, 1);
		}
	}

	/**
	 * Returns curve points.
	 * @return curve points
	 */
	public XYSeries[] getXYSeries() {
		// Returns the live array itself, so what a caller writes into it changes what later chart
		// builds read.
		return xySeries;
	}

	/**
	 * Deletes the desired series of the chart.
	 */
	@Override
	public void deleteXYSeries(int series) {
	    // Indices outside 0 to 5 are ignored.
	    switch (series) {
	    case SERIES_0 : xySeries[SERIES_0] = null; return;
	    case SERIES_1 : xySeries[SERIES_1] = null; return;
	    case SERIES_2 : xySeries[SERIES_2] = null; return; 
	    case SERIES_3 : xySeries[SERIES_3] = null; return;
	    case SERIES_4 : xySeries[SERIES_4] = null; return;
	    case SERIES_5 : xySeries[SERIES_5] = null; return;	    
	    default : return;
	    }
	}

	/**
	 * Calculates the lane profile of the given lane.
	 */
	private void calculateLaneProfile(LaneEditPart lane, boolean recalc) {
		// Passes the Rf flag from createProfileChartInput as the recalc argument.
		LIHelper1dLaneProfile.calculateLaneProfil(lane, recalc);
	}

	/**
	 * @return <code>true</code> if the profile of the lane is computed over Rf values
	 */
	public boolean isRfMode() {
		return rfMode;
	}

	/**
	 * @param rfMode <code>true</code> to compute the profile of the lane over Rf values
	 */
	public void setRfMode(boolean rfMode) {
		this.rfMode = rfMode;
	}

	/**
	 * @return <code>true</code> if the ROI of the lane has Rf lines
	 */
	public boolean hasRfLines() {
		// The cast needs the lane's container to be a Roi1dArea.
		return !((Roi1dArea) AreaType1dUtils.getLaneFromEditPart(this).eContainer()).getRfLines().isEmpty();
	}

	/**
	 * The flag is only stored and read here; nothing in this file sets it from the model.
	 */
	public boolean isOverlayVisible() {
		return overlayVisible;
	}

	public void setOverlayVisible(boolean overlayVisible) {
		this.overlayVisible = overlayVisible;
	}

	/**
	 * Kept apart from the GEF selection value that setSelected handles.
	 */
	public void setSelectedFlag(boolean  selectedFlag) {
		this.selectedFlag = selectedFlag;
	}
	
	public boolean  isSelectedFlag() {
		return selectedFlag;
	}
	
}
