/*
 * Draws a 1D band area as a BandFigure and manages optional marker handles on a separate layer.
 * The figure's polygon comes from the band's coordinates and its anchor from the band's peak.
 * Notifications from the Band1dArea go through handleNotificationEvent into refreshMarkers, which
 * refreshes the selection handles, geometry and tooltip, then calls updateMarkerLayer. Quant- or
 * norm-marker bands register with the shared LIWorkflowSelectionState singleton, whose
 * contextActivated callbacks add or remove the marker figures. activate and deactivate register or
 * unregister the part and resync the layer, and chart input is taken from the parent lane.
 */
package com.obnozo.labimage1d.edit.parts;

import com.obnozo.labimage.core.charting.external.view.ILIChartingContributer;
import com.obnozo.labimage.core.charting.external.view.LIChartInput;
import com.obnozo.labimage.core.diagram.external.core.edit.LIAreaFigure;
import com.obnozo.labimage.core.helper.external.LIHelperPlatform;
import com.obnozo.labimage.core.model.datamodelProject.Area;
import com.obnozo.labimage.core.workflow.external.state.ILIWorkflowListener;
import com.obnozo.labimage.core.workflow.external.state.LIWorkflowSelectionState;
import com.obnozo.labimage1d.edit.bands.BandFigure;
import com.obnozo.labimage1d.edit.handles.BandResizeHandle;
import com.obnozo.labimage1d.edit.handles.LabelHandle;
import com.obnozo.labimage1d.edit.handles.MarkerHandle;
import com.obnozo.labimage1d.edit.locator.CopyLocator;
import com.obnozo.labimage1d.edit.locator.LastEditorLocator;
import com.obnozo.labimage1d.edit.policies.ResizableBand1DEditPolicy;
import com.obnozo.labimage1d.edit.tracker.BandValueEditTracker;
import com.obnozo.labimage1d.external.Messages;
import com.obnozo.labimage1d.figure.ProfileChartFigure;
import com.obnozo.labimage1d.nobf.data.specialization.AreaType1dUtils;
import com.obnozo.labimage1d.preferences.AppSettings;

import datamodel1d.Band1dArea;

import org.eclipse.core.commands.ExecutionException;
import org.eclipse.core.runtime.IAdaptable;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.draw2d.Cursors;
import org.eclipse.draw2d.IFigure;
import org.eclipse.draw2d.Label;
import org.eclipse.draw2d.XYLayout;
import org.eclipse.draw2d.geometry.Point;
import org.eclipse.draw2d.geometry.Rectangle;
import org.eclipse.emf.common.notify.Notification;
import org.eclipse.gef.DragTracker;
import org.eclipse.gef.EditPart;
import org.eclipse.gef.EditPolicy;
import org.eclipse.gef.Request;
import org.eclipse.gef.editpolicies.LayoutEditPolicy;
import org.eclipse.gef.tools.SelectEditPartTracker;
import org.eclipse.gmf.runtime.common.core.command.CommandResult;
import org.eclipse.gmf.runtime.diagram.ui.commands.ICommandProxy;
import org.eclipse.gmf.runtime.diagram.ui.editpolicies.ResizableShapeEditPolicy;
import org.eclipse.gmf.runtime.diagram.ui.editpolicies.XYLayoutEditPolicy;
import org.eclipse.gmf.runtime.emf.commands.core.command.AbstractTransactionalCommand;
import org.eclipse.gmf.runtime.notation.Node;
import org.eclipse.jface.resource.JFaceResources;

public class BandEditPart extends
	com.obnozo.labimage1d.nobf.edit.parts.NOAbstractNodeEditPartBand1d implements ILIChartingContributer, ILIWorkflowListener
{

	public final static int VISUAL_ID = 4320;

	/**
	 * Created on first use in showQuantMarker and kept after it is detached, so the same instance
	 * is re-added whenever the quant marker is shown again; its tooltip is the formatted quant
	 * value.
	 */
	private MarkerHandle quantMarkerFigure;

	/**
	 * Label with the formatted quant value, created once with a BandValueEditTracker as its drag
	 * tracker.
	 */
	private LabelHandle quantValueFigure;

	/**
	 * Handle for norm-marker bands, created once and only detached from the layer when hidden.
	 */
	private BandResizeHandle normMarkerFigure;
	
	/**
	 * Only stored and returned by the accessors; nothing else in this class reads it.
	 */
	private ProfileChartFigure bandInfo;
	
	// encoded string table, decoded when the class is loaded
	private static final String[] STRINGS = {
		decode(""), decode(""), decode(""), decode(""), decode(""), decode(""), decode("")
	};

	/**
	 * XORs each character with a key that cycles every five positions and interns the result; for
	 * example index 7 uses key 83 because 7 % 5 = 2, and index 5 wraps back to key 92.
	 */
	private static String decode(String encoded)
	{
		char[] chars = encoded.toCharArray();
		for (int i = 0; i < chars.length; i++) {
			int key;
			switch (i % 5) {
			case 0:
				key = 92;
				break;
			case 1:
				key = 42;
				break;
			case 2:
				key = 83;
				break;
			case 3:
				key = 114;
				break;
			default:
				key = 26;
				break;
			}
			chars[i] = (char) (chars[i] ^ key);
		}
		return new String(chars).intern();
	}

	public BandEditPart() {
		super(null);
	}
	
	
	/**
	 * Recolours after every selection change so the foreground follows the selected state.
	 */
	@Override
	public void setSelected(int value) {
		super.setSelected(value);

		refreshForegroundColor();
	}
	
	/**
	 * A selection value of 0 picks BAND_COLOR_KEY from the JFace colour registry; any other value,
	 * such as 1 or 2, picks SELECTED_BAND_COLOR_KEY.
	 */
	protected void refreshForegroundColor() {

		setForegroundColor(getSelected() == 0 ? JFaceResources
				.getColorRegistry().get(AppSettings.BAND_COLOR_KEY) : JFaceResources
				.getColorRegistry().get(AppSettings.SELECTED_BAND_COLOR_KEY));		
	}
	
	/**
	 * Builds the polygon in the superclass first, then moves the anchor to the band's peak; a peak
	 * at x 40, y 12 gives anchor (40,12). The cast requires the content pane to be a BandFigure.
	 */
	@Override
	public void setFigurePolygonFromAreaCoordinates()
	{
		super.setFigurePolygonFromAreaCoordinates();

		Point anchor = new Point(
				AreaType1dUtils.getBandFromEditPart(this).getPeakX(), AreaType1dUtils
						.getBandFromEditPart(this).getPeakY());

		((BandFigure) getContentPane()).setAnchor(anchor);
	}	

	
	/**
	 * Only notifications whose notifier is a Band1dArea trigger a marker refresh; all others get
	 * just the superclass handling.
	 */
	@Override
	protected void handleNotificationEvent(Notification notification)
	{
		super.handleNotificationEvent(notification);
		if (notification.getNotifier() instanceof Band1dArea) {
			refreshMarkers();
		}

	}

	
	/**
	 * Updates the selection handles first, then listener registration, geometry and the marker
	 * layer, and finally the tooltip and repaint.
	 */
	public void refreshMarkers()
	{
		// Requires a ResizableBand1DEditPolicy to be installed under this key.
		ResizableBand1DEditPolicy selectionHandler = (ResizableBand1DEditPolicy) getEditPolicy(STRINGS[1]);

		selectionHandler.updateHandles();	
		
		// Only quant- or norm-marker bands are added as workflow listeners here.
		if(AreaType1dUtils.getBandFromEditPart(this).isQuantMarker() || AreaType1dUtils.getBandFromEditPart(this).isNormMarker())
		{
			LIWorkflowSelectionState.getInstance().addWorkflowListener(this);		
		}
		
			
		setFigurePolygonFromAreaCoordinates();
		updateMarkerLayer();
		
		// The tooltip on the part's figure is reset to the band's current name on every refresh.
		getFigure().setToolTip(
				new Label(AreaType1dUtils.getBandFromEditPart(this).getName()));
				
		getFigure().repaint();		
	}	
	

	/**
	 * A marker is shown only when the band is flagged for it and its workflow context is active;
	 * otherwise its figures are detached if the layer is their parent. A null band makes both
	 * conditions false, so any existing marker figures are removed.
	 */
	public void updateMarkerLayer()
	{
		int flag = RoiEditPart.flag;
		Band1dArea band = AreaType1dUtils.getBandFromEditPart(this);
		boolean showQuant = band != null && band.isQuantMarker() && LIWorkflowSelectionState.getInstance().isActivated(STRINGS[5]);
		boolean showNorm = band != null && band.isNormMarker()&& LIWorkflowSelectionState.getInstance().isActivated(STRINGS[6]);

		IFigure imageLayer = getLayer(STRINGS[0]);

		if (showQuant){
			showQuantMarker();
		}
		if (!showQuant || flag != 0){
			if(!(quantMarkerFigure == null)){
				// The parent check is needed because Draw2d's remove throws when the figure is not
				// a child of the layer.
				if(quantMarkerFigure.getParent() == imageLayer)
				imageLayer.remove(quantMarkerFigure);
			}
			if(quantValueFigure != null){
				if(quantValueFigure.getParent() == imageLayer)
				imageLayer.remove(quantValueFigure);
			}
		}
		if (showNorm){
			showNormMarker();
			// Returning here keeps the norm handle that was just added.
			if(flag == 0) return;
		}
		if(normMarkerFigure != null){
			if(normMarkerFigure.getParent() == imageLayer)
			imageLayer.remove(normMarkerFigure);
		}
	}

	
	/**
	 * Creates both quant handles once, then on each call refreshes their tooltip and text from the
	 * current quant value, formatted with the platform decimal format, and adds them to the layer.
	 */
	private void showQuantMarker()
	{
		IFigure imageLayer = getLayer(STRINGS[0]);

		if (quantMarkerFigure == null) {
			quantMarkerFigure = new MarkerHandle(this, new CopyLocator(
					getContentPane()), Cursors.HAND);
		}
		
		quantMarkerFigure
				.setToolTip(new Label(
						LIHelperPlatform.getDecimalFormat().format(AreaType1dUtils.getBandFromEditPart(this)
								.getQuantValue())));
		imageLayer.add(quantMarkerFigure);

		if (quantValueFigure == null) {
			quantValueFigure = new LabelHandle(this,
					new LastEditorLocator(
							getContentPane()));
			quantValueFigure.setDragTracker(new BandValueEditTracker(this));
		}

		quantValueFigure.setText(LIHelperPlatform.getDecimalFormat().format(AreaType1dUtils
				.getBandFromEditPart(this).getQuantValue()));
		imageLayer.add(quantValueFigure);
	}	
	
	/**
	 * Unlike the quant marker, the norm handle carries no value text.
	 */
	private void showNormMarker()
	{

		IFigure imageLayer = getLayer(STRINGS[0]);

		if (normMarkerFigure == null) {
			normMarkerFigure = new BandResizeHandle(this,
					new CopyLocator(getContentPane()),
					Cursors.HAND);
		}

		imageLayer.add(normMarkerFigure);
	}
	
	
	/**
	 * Every request gets a selection tracker, so dragging the band body selects it.
	 */
	@Override
	public DragTracker getDragTracker(Request request) {
		return (new SelectEditPartTracker(this));
	}	
	
	
	/**
	 * Adds a layout policy and a ChildNodeDestroyPolicy on top of the superclass defaults, then
	 * removes one inherited policy by key.
	 */
	@Override
	protected void createDefaultEditPolicies()
	{
		super.createDefaultEditPolicies();
		installEditPolicy(STRINGS[2], createLayoutEditPolicy());		
		
		installEditPolicy(STRINGS[3],
				new ChildNodeDestroyPolicy());

		removeEditPolicy(STRINGS[4]);

	}

	
	/**
	 * Every child gets a non-null policy: a ResizableShapeEditPolicy when the XY layout policy
	 * offers none.
	 */
	private LayoutEditPolicy createLayoutEditPolicy() {
		LayoutEditPolicy lep = new XYLayoutEditPolicy() {

			@Override
			protected EditPolicy createChildEditPolicy(EditPart child) {
				EditPolicy result = super.createChildEditPolicy(child);
				if (result == null) {
					return new ResizableShapeEditPolicy();
				} else {
					return result;
				}
			}

		};
		return lep;
	}	
	
	
	
	/**
	 * Gives the new figure an XY layout and a tooltip made of the localized prefix plus the area
	 * name. The model must be a Node whose element is an Area.
	 */
	@Override
	protected LIAreaFigure getAreaFigure()
	{
		BandFigure figure = new BandFigure();
		figure.setLayoutManager(new XYLayout());
	
		Area bandNode = (Area) ((Node) this.getModel()).getElement();
		
		String tooltip = com.obnozo.labimage1d.external.Messages.NodeEditPartBand1d_tooltip + bandNode.getName();
	
		figure.setToolTip(new Label(tooltip));
		return figure;
	}	
	

	public int getVisualId()
	{
		return VISUAL_ID;
	}

	
	/**
	 * Copies the given area's peak into this part's model element and appends its coordinates with
	 * addAll, keeping any already present. The change runs inside a transactional command on the
	 * part's editing domain and executes at once. The figure then gets fixed 10x10 bounds at
	 * (10,10).
	 */
	public void initializeCoordinates(final Band1dArea area)
	{
		(new ICommandProxy(new AbstractTransactionalCommand(
				getEditingDomain(),
				Messages.LaneCoordinates_inititalizeCommandName, null) {

			@Override
			protected CommandResult doExecuteWithResult(
					IProgressMonitor monitor, IAdaptable info)
					throws ExecutionException {

				Band1dArea a = (Band1dArea) ((Node) BandEditPart.this.getModel())
						.getElement();

				a.setPeakY(area.getPeakY());
				a.setPeakX(area.getPeakX());
				a.getCoordinates().addAll(area.getCoordinates());				
				
				return CommandResult.newOKCommandResult();
			}

		})).execute();

		getFigure().setBounds(new Rectangle(10, 10, 10, 10));
	}	
	
	
	/**
	 * Delegates to the parent, which must be a LaneEditPart, so a band reports its lane's chart
	 * input.
	 */
	@Override
	public LIChartInput getChartInput()
	{
		LaneEditPart laneEP = (LaneEditPart) this.getParent();
		return laneEP.getChartInput();
	}	
	


	/**
	 * A marker shows when the band is flagged for it and either this event activates its context
	 * (matching ID with br true) or the selection state already reports that context active; every
	 * other case hides it. Unlike updateMarkerLayer, this method requires a non-null band.
	 */
	public void contextActivated(String contextID, boolean br) {
		int flag = RoiEditPart.flag;
		Band1dArea band = AreaType1dUtils.getBandFromEditPart(this);

		if ((contextID.equals(STRINGS[5]) && br
				|| LIWorkflowSelectionState.getInstance().isActivated(
						STRINGS[5])) && band.isQuantMarker()) {
			showQuantMarker();
			if (flag != 0)
				hideQuantMarker();
		} else
			hideQuantMarker();

		if ((contextID.equals(STRINGS[6]) && br
				|| LIWorkflowSelectionState.getInstance().isActivated(
						STRINGS[6])) && band.isNormMarker()) {
			showNormMarker();
			if (flag != 0)
				hideNormMarker();
		} else
			hideNormMarker();

		getFigure().repaint();
	}
	
	/**
	 * Detaches both quant figures but keeps them, so a later show re-adds the same instances.
	 */
	private void hideQuantMarker()
	{
		IFigure imageLayer = getLayer(STRINGS[0]);

		if (quantMarkerFigure != null) {
			if (quantMarkerFigure.getParent() == imageLayer)
				imageLayer.remove(quantMarkerFigure);
		}
		if (quantValueFigure != null) {
			if (quantValueFigure.getParent() == imageLayer)
				imageLayer.remove(quantValueFigure);
		}		
	}	
	
	private void hideNormMarker()
	{
		IFigure imageLayer = getLayer(STRINGS[0]);

		if (normMarkerFigure != null) {
			if (normMarkerFigure.getParent() == imageLayer)
				imageLayer.remove(normMarkerFigure);
		}
	}	
	
	
	/**
	 * Registration comes before updateMarkerLayer, so later context changes reach contextActivated
	 * while the layer is synced to the current state at once.
	 */
	@Override
	public void activate()
	{
		super.activate();

		if(AreaType1dUtils.getBandFromEditPart(this).isQuantMarker() || AreaType1dUtils.getBandFromEditPart(this).isNormMarker()) 
		{
			LIWorkflowSelectionState.getInstance().addWorkflowListener(this);
		}
		
		updateMarkerLayer();
	}


	/**
	 * Unregisters in every case, even for bands that never registered, then resyncs the marker
	 * layer.
	 */
	@Override
	public void deactivate()
	{
		super.deactivate();
		LIWorkflowSelectionState.getInstance().removeWorkflowListener(this);
		updateMarkerLayer();

	} 
	

	public ProfileChartFigure getBandInfo() {
		return bandInfo;
	}

	public void setBandInfo(ProfileChartFigure bandInfo) {
		this.bandInfo = bandInfo;
	}


	
}
