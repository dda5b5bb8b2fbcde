/*
 * Shows an rf line as a spline curve with a tooltip and a floating value label carrying its rf
 * value, and recolours the curve on selection. Activation registers the part with the
 * LIWorkflowSelectionState singleton, whose contextActivated callbacks add or remove the label on
 * the layer keyed by stringTable[1]. A change notification from the RfLine1dArea clears cached
 * data of the lanes under the parent RoiEditPart, refreshes the bend-point handles and the
 * tooltip, and re-registers the listener. A new line's data is filled in by
 * initializeRfCoordinates through InitializeRfCoordinatesCommand.
 */
package com.obnozo.labimage1d.edit.parts;

import com.obnozo.labimage.core.diagram.external.core.edit.LIAreaFigure;
import com.obnozo.labimage.core.workflow.external.state.ILIWorkflowListener;
import com.obnozo.labimage.core.workflow.external.state.LIWorkflowSelectionState;
import com.obnozo.labimage1d.edit.bands.SplineCurveFigure;
import com.obnozo.labimage1d.edit.handles.LabelHandle;
import com.obnozo.labimage1d.edit.locator.FirstPointLocator;
import com.obnozo.labimage1d.edit.policies.RfLineBendPointEditPolicy;
import com.obnozo.labimage1d.edit.tracker.RfLabelHandleTracker;
import com.obnozo.labimage1d.edit.tracker.SelectedPartsDragTracker;
import com.obnozo.labimage1d.external.Messages;
import com.obnozo.labimage1d.nobf.data.specialization.AreaType1dUtils;
import com.obnozo.labimage1d.nobf.edit.parts.NOAbstractNodeEditPartLane1D;
import com.obnozo.labimage1d.nobf.edit.parts.NOAbstractNodeEditPartRfLine1D;
import com.obnozo.labimage1d.preferences.AppSettings;

import datamodel1d.RfLine1dArea;

import java.text.DecimalFormat;
import java.util.ArrayList;

import org.eclipse.draw2d.IFigure;
import org.eclipse.draw2d.Label;
import org.eclipse.draw2d.XYLayout;
import org.eclipse.emf.common.notify.Notification;
import org.eclipse.gef.DragTracker;
import org.eclipse.gef.Request;
import org.eclipse.gef.editpolicies.LayoutEditPolicy;
import org.eclipse.gef.requests.SelectionRequest;
import org.eclipse.gmf.runtime.diagram.ui.commands.ICommandProxy;
import org.eclipse.gmf.runtime.notation.View;
import org.eclipse.jface.resource.JFaceResources;
import org.eclipse.swt.graphics.Color;

public class RfLineEditPart extends NOAbstractNodeEditPartRfLine1D implements
		ILIWorkflowListener {

	public static final int VISUAL_ID = 4311;

	public RfLineEditPart(View view) {
		super(view);
	}

	public RfLineEditPart() {
		super(null);
	}

	public int getVisualId() {
		return VISUAL_ID;
	}

	/**
	 * To register as listener on the workflow
	 */
	@Override
	public void activate() {
		super.activate();
		// Runs after super.activate(), so updateFigure sees isActive() as true and adds the label.
		LIWorkflowSelectionState.getInstance().addWorkflowListener(this);
		updateFigure();
	}
	
	/**
	 * To unregister as listener from the workflow
	 */
	@Override
	public void deactivate() {
		super.deactivate();
		LIWorkflowSelectionState.getInstance().removeWorkflowListener(this);
		// Runs after super.deactivate(), so isActive() is false and updateFigure only removes the
		// label.
		updateFigure();
	}
	
	/**
	 * Registers as listener on the workflow and updates the value figure
	 */
	public void registerWorkflowListener(){
		LIWorkflowSelectionState.getInstance().addWorkflowListener(this);
		updateFigure();
	}
	
	/**
	 * Acts on the initialization of figure during activation/deactivation
	 */
	public void updateFigure(){
		// When RoiEditPart.flag is non-zero, the label is added and then removed again at once, so
		// it ends up hidden.
		if(isActive() == true){
			showFigure();
			if (RoiEditPart.flag != 0) {
				hideFigure();
			}
		}
		else{
			hideFigure();
		}
	}
	
	/**
	 * Shows the figure
	 */
	private void showFigure(){
		IFigure rfLayer = this.getLayer(stringTable[1]);
		
		//create figure if not already created
		if(valueFigure == null){
			// Created once and reused afterwards; the FirstPointLocator positions it from the
			// content pane, and drags on it go to an RfLabelHandleTracker.
			valueFigure = new RfValueLabelHandle(this, this, new FirstPointLocator(this.getContentPane()));
			valueFigure.setDragTracker(new RfLabelHandleTracker(this));
		}
		
		//set text
		RfLine1dArea modelRfLine = AreaType1dUtils.getRfLineFromEditPart(this);
		// The text is re-read from the model on every show. Inserting at index 0 puts the label
		// first among the layer's children, so it is painted beneath later ones.
		valueFigure.setText(rfValueFormat.format(modelRfLine.getRfValue()));
		rfLayer.add(valueFigure, 0);
	}
	
	/**
	 * Hides the figure
	 */
	private void hideFigure(){
		IFigure rfLayer = this.getLayer(stringTable[1]);
		// Removal happens only while the label is a child of this layer, so hiding twice or before
		// the label exists does nothing.
		if(valueFigure != null && valueFigure.getParent() == rfLayer){
			rfLayer.remove(valueFigure);
		}
	}
	
	public void contextActivated(String uCName, boolean workflowState) {
		//Accept the passed workflow state as well as the stored one
		if ((uCName.equals(stringTable[6]) && workflowState == true)||
				LIWorkflowSelectionState.getInstance().isActivated(stringTable[6])) {
			showFigure();
			if (RoiEditPart.flag != 0) {
				hideFigure();
			}
		} else {
			hideFigure();
		}
		getFigure().repaint();
	}
	
	public void setSelected(int value) {
		super.setSelected(value);
		refreshForegroundColor();
	}

	protected void refreshForegroundColor() {
		// SELECTED_NONE uses the fitted-curve line colour; every other selection state uses the
		// selected colour.
		Color color = getSelected() == SELECTED_NONE ? JFaceResources
				.getColorRegistry().get(AppSettings.PREF_C_FITTED_CURVE_LINE_COLOR) : JFaceResources
				.getColorRegistry().get(AppSettings.PREF_C_FITTED_CURVE_SELECTED_COLOR);
		setForegroundColor(color);
	}
	
	public DragTracker getDragTracker(Request request) {
		if (request instanceof SelectionRequest) {
			return new SelectedPartsDragTracker(this);
		}
		return super.getDragTracker(request);
	}

	/**
	 * Defines policies for the Rf line
	 */
	protected void createDefaultEditPolicies() {
		super.createDefaultEditPolicies();
		installEditPolicy(stringTable[4],
				new RfLine1DSemanticEditPolicy());
		installEditPolicy(stringTable[5],
				createLayoutEditPolicy());
		// Removal comes after super.createDefaultEditPolicies(), so it drops the policy the
		// superclass installed under that role.
		removeEditPolicy(stringTable[3]);
	}

	private LayoutEditPolicy createLayoutEditPolicy() {
		return new RfLayoutEditPolicy(this);
	}

	protected LIAreaFigure getAreaFigure() {
		
		SplineCurveFigure figure = new SplineCurveFigure();
		figure.setLayoutManager(new XYLayout());
		
		RfLine1dArea rfLine = AreaType1dUtils.getRfLineFromEditPart(this);
		
		//set Tooltip
		String tooltipText = Messages.NodeEditPartRfLine1D_figureTooltip + rfLine.getRfValue();
		// Shows the raw double; refreshToolTip later replaces it with the formatted value.
		figure.setToolTip(new Label(tooltipText));
		
		return figure;
	}
	
	/**
	 * Refreshes the visuals and the tooltip
	 */
	protected void refreshVisuals() {
		super.refreshVisuals();
		//set Tooltip
		refreshToolTip();
	}
	
	/**
	 * Refreshes tooltip using the rf-value
	 */
	private void refreshToolTip() {
				
		SplineCurveFigure figure = (SplineCurveFigure) getFigure();
		RfLine1dArea rfLine = AreaType1dUtils.getRfLineFromEditPart(this);
		
		Double rfValue = rfLine.getRfValue();
		DecimalFormat fnne = new DecimalFormat(stringTable[0]);
		//set Tooltip
		String tooltipText = Messages.NodeEditPartRfLine1D_figureTooltip + fnne.format(rfValue);
		// Only a Label tooltip, such as the one set in getAreaFigure, gets new text.
		if(figure.getToolTip() instanceof Label){
			((Label) figure.getToolTip()).setText(tooltipText);
		}
	}
	
	/**
	 * Refreshes the tooltip value and the painted Rf curve
	 */
	protected void handleNotificationEvent(Notification event) {
		
		super.handleNotificationEvent(event);
		
		if (event.getNotifier() instanceof RfLine1dArea) {
			
			// Any change on the rf line makes every lane under the parent RoiEditPart delete its
			// work image, its display image and XY series 0 and 1.
			RoiEditPart roiEditPart = (RoiEditPart)this.getParent();
			@SuppressWarnings("unchecked")
			ArrayList<NOAbstractNodeEditPartLane1D> lanes = roiEditPart.getFilteredChildrenForLanes();
			for (int i = 0; i < lanes.size(); i++){
				NOAbstractNodeEditPartLane1D laneEditPart = lanes.get(i);
				laneEditPart.deleteLaneWorkImage();
				laneEditPart.deleteLaneDisplayImage();
				laneEditPart.deleteXYSeries(0);
				laneEditPart.deleteXYSeries(1);
			}
			
			// The policy under stringTable[2] must be an RfLineBendPointEditPolicy, or this cast
			// throws.
			RfLineBendPointEditPolicy editPolicy = (RfLineBendPointEditPolicy)this.getEditPolicy(stringTable[2]);
			editPolicy.updateSelectionHandles();
			
			refreshToolTip();
			
			// This also runs updateFigure, which rewrites the label text with the new rf value.
			registerWorkflowListener();
		}
	}
	
	@Override
	public boolean isSelectable() {
		//Rf lines at the values 0 and 1 are not selectable
		if(AreaType1dUtils.getRfLineFromEditPart(this) != null){
			
			double rfValue = AreaType1dUtils.getRfLineFromEditPart(this).getRfValue();
			
			// The boundary lines at exactly 0.0 and 1.0 stay unselectable; a value such as 0.5
			// falls through to the inherited rule.
			if(rfValue == 0.0 || rfValue == 1.0){
				return false;
			}
		}
		
		return super.isSelectable();
	}
	
	/**
	 * Initializes the coordinates of a newly created Rf-Value by creating and executing a command
	 * @param rfLineTemp  A temporary rf-line area holding the needed information
	 */
	public void initializeRfCoordinates(RfLine1dArea rfLineTemp) {
		
		InitializeRfCoordinatesCommand command = new InitializeRfCoordinatesCommand(this, 
				getEditingDomain(),
				Messages.NodeEditPartRfLine1D_initializeRfCoordinatesCommandName,
				null, rfLineTemp);
		
		// Executing the proxy right away writes rfLineTemp's coordinates and rf value into this
		// part's model.
		ICommandProxy proxyCommand = new ICommandProxy(command);
		proxyCommand.execute();	
	}
	
	/**
	 * Label showing the rf-value
	 */
	private LabelHandle valueFigure;
	
	/**
	 * Value format
	 */
	private final DecimalFormat rfValueFormat = new DecimalFormat(stringTable[0]);
	
	/**
	 * Decoded string constants
	 */
	private static final String[] stringTable;

	// The constants are stored XOR-encoded
	static {
		// The key cycles by character index modulo 5, and each result is interned. The static
		// block finishes before any instance exists, so rfValueFormat can read stringTable[0].
		String[] table = { "", "", "", "", "", "", "" };
		for (int i = 0; i < table.length; i++) {
			char[] chars = table[i].toCharArray();
			for (int j = 0; j < chars.length; j++) {
				int key;
				switch (j % 5) {
				case 0:
					key = 86;
					break;
				case 1:
					key = 55;
					break;
				case 2:
					key = 88;
					break;
				case 3:
					key = 125;
					break;
				default:
					key = 86;
					break;
				}
				chars[j] = (char) (chars[j] ^ key);
			}
			table[i] = new String(chars).intern();
		}
		stringTable = table;
	}
}
