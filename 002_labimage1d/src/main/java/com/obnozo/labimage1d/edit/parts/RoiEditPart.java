/*
 * Lays out a region-of-interest node in a 1D diagram, holding lane and Rf-line child edit parts.
 * It gives lanes ordered left to right by their first x coordinate, Rf lines ordered by Rf value,
 * and an average lane width. It keeps the figure, tooltip, selection handles and colour in step
 * with the model: model notifications and selection changes trigger repaints. Its edit-policy
 * roles are read from a static key table that the static initializer fills before any instance
 * runs.
 */
package com.obnozo.labimage1d.edit.parts;

import com.obnozo.labimage.core.diagram.external.core.edit.LIAreaFigure;
import com.obnozo.labimage.core.model.datamodelProject.Area;
import com.obnozo.labimage.core.model.datamodelProject.Coordinate;
import com.obnozo.labimage1d.edit.bands.LaneFigure2;
import com.obnozo.labimage1d.edit.parts.policy.Roi1dSemanticEditPolicy;
import com.obnozo.labimage1d.edit.policies.RoiResizableShapeEditPolicy1D;
import com.obnozo.labimage1d.edit.tracker.SplineDragTracker;
import com.obnozo.labimage1d.nobf.data.specialization.AreaType1dUtils;
import com.obnozo.labimage1d.nobf.edit.parts.NOAbstractNodeEditPartLane1D;
import com.obnozo.labimage1d.nobf.edit.parts.NOAbstractNodeEditPartRoi1D;
import com.obnozo.labimage1d.preferences.AppSettings;

import datamodel1d.Lane1dArea;
import datamodel1d.Roi1dArea;
import datamodel1d.RfLine1dArea;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;

import org.eclipse.draw2d.Label;
import org.eclipse.draw2d.XYLayout;
import org.eclipse.emf.common.notify.Notification;
import org.eclipse.gef.DragTracker;
import org.eclipse.gef.EditPart;
import org.eclipse.gef.EditPolicy;
import org.eclipse.gef.Request;
import org.eclipse.gef.editpolicies.LayoutEditPolicy;
import org.eclipse.gef.requests.SelectionRequest;
import org.eclipse.gmf.runtime.diagram.ui.editpolicies.CreationEditPolicy;
import org.eclipse.gmf.runtime.diagram.ui.editpolicies.ResizableShapeEditPolicy;
import org.eclipse.gmf.runtime.diagram.ui.editpolicies.XYLayoutEditPolicy;
import org.eclipse.gmf.runtime.notation.Node;
import org.eclipse.gmf.runtime.notation.View;
import org.eclipse.jface.resource.JFaceResources;

public class RoiEditPart extends NOAbstractNodeEditPartRoi1D {

	public static final String EDIT_PART_ID;
	public static final String EDIT_PART_NAME;
	public static int flag = 0;
	public static final int VISUAL_ID = 4300;
	
	public RoiEditPart(View view) {
		super(view);
	}

	public RoiEditPart() {
		super(null);
	}
	
	/**
	 * Each lane counts as last x minus first x plus one, so lanes spanning x 10..29 and 40..61
	 * give widths 20 and 22. Their sum of 42 divided by a count of 2 yields 21, with integer
	 * division. With no lane children the sum stays 0 and the default of 10 is returned.
	 */
	public int getAveragedLaneWidth(){						
		int averageWidth = 10;
		int sum = 0;
		int counter = 0;
		for (Iterator iterator = getChildren().iterator(); iterator.hasNext();) {
			Object editPart = iterator.next();
			if(editPart instanceof LaneEditPart){
				List areaCoords = ((LaneEditPart)editPart).getAreaCoordinates();
				if(areaCoords != null && areaCoords.size() > 0){
					Coordinate start = ((Coordinate)areaCoords.get(0));
					Coordinate end = ((Coordinate)areaCoords.get(areaCoords.size()-1));
					
					if(start != null && end != null){
						sum += ((Coordinate)areaCoords.get(areaCoords.size()-1)).getX() - ((Coordinate)areaCoords.get(0)).getX()+1;
						counter++;						
					}
				}												
			}						
		}		
		if(sum != 0){
			averageWidth = sum / counter;
		}
		return averageWidth;
	}
	
	/**
	 * Returns the lane's position in left-to-right order, or -1 when it is not a lane child of
	 * this part.
	 */
	public int getLaneIndex(LaneEditPart lane){
		ArrayList<NOAbstractNodeEditPartLane1D> sortedLanes = getFilteredAndSortedChildrenForLanes();
		for (int i = 0; i < sortedLanes.size(); i++) {
			if(sortedLanes.get(i).equals(lane)){
				return i;				
			}
		}
		return -1;		
	}
	
	
	/**
	 * Builds a new list on every call, in child order, so sorting the result never reorders
	 * getChildren().
	 */
	public ArrayList<NOAbstractNodeEditPartLane1D> getFilteredChildrenForLanes(){
		List children = getChildren();
		ArrayList result = new ArrayList();
		for(int i = 0; i < children.size(); i++){
			if(children.get(i) instanceof LaneEditPart){
				result.add((LaneEditPart)children.get(i));
			}
		}
		return result;
	}
	
	@Override
	@SuppressWarnings("unchecked")
	public ArrayList<NOAbstractNodeEditPartLane1D> getFilteredAndSortedChildrenForLanes(){
		ArrayList<NOAbstractNodeEditPartLane1D> result = getFilteredChildrenForLanes();
		
		// Orders lanes by the x of their first coordinate. Collections.sort is stable, so lanes
		// with equal x keep their child order.
		Collections.sort(result, new Comparator<NOAbstractNodeEditPartLane1D>() {

			@Override
			public int compare(NOAbstractNodeEditPartLane1D o1,
					NOAbstractNodeEditPartLane1D o2) {
				Lane1dArea o1Lane = AreaType1dUtils.getLaneFromEditPart(o1);
				Lane1dArea o2Lane = AreaType1dUtils.getLaneFromEditPart(o2);
				
					Integer i1 = ((Coordinate)o1Lane.getCoordinates().get(0)).getX();
					Integer i2 = ((Coordinate)o2Lane.getCoordinates().get(0)).getX();
					return i1.compareTo(i2);			
			}								
		});
		
		return result;
	}
	
	public ArrayList<RfLineEditPart> getFilteredChildrenForRfLines(){
		List children = getChildren();
		ArrayList result = new ArrayList();
		for(int i = 0; i < children.size(); i++){
			if(children.get(i) instanceof RfLineEditPart){
				result.add((RfLineEditPart)children.get(i));
			}
		}
		return result;
	}
	
	@SuppressWarnings("unchecked")
	public ArrayList<RfLineEditPart> getSortedRfLineChildren(){
		ArrayList<RfLineEditPart> result = getFilteredChildrenForRfLines();
		
		// Sorts ascending by Rf value through Double.compareTo.
		Collections.sort(result, new Comparator<RfLineEditPart>() {

			@Override
			public int compare(RfLineEditPart o1, RfLineEditPart o2) {
				RfLine1dArea rf1 = AreaType1dUtils.getRfLineFromEditPart(o1);
				RfLine1dArea rf2 = AreaType1dUtils.getRfLineFromEditPart(o2);				
					Double rf1Value = rf1.getRfValue();
					Double rf2Value = rf2.getRfValue();
					return rf1Value.compareTo(rf2Value);
			}								
		});
		
		return result;
	}
	
	@Override
	protected void handleNotificationEvent(Notification notification) {
		super.handleNotificationEvent(notification);
		
		Object o = notification.getNotifier();
		// Only notifications sent by the ROI area itself move the selection handles and repaint.
		// The cast assumes the policy under this key is a RoiResizableShapeEditPolicy1D, or a
		// ClassCastException is thrown.
		if(o instanceof Roi1dArea){
			((RoiResizableShapeEditPolicy1D)getEditPolicy(editPolicyKeys[6])).updateSelectionHandles();						
			refreshVisuals();
		}		
	}
	
	@Override
	protected void removeChildVisual(EditPart childEditPart) {
		super.removeChildVisual(childEditPart);
		
		// Runs after the superclass removes the child's figure, and also hides that line's points.
		if(childEditPart instanceof MwLineEditPart){
			((MwLineEditPart) childEditPart).hidePoints();
		}	
	}
	
	@Override
	public DragTracker getDragTracker(Request req){		
		// Selection requests are dragged with the spline tracker; every other request falls back
		// to the superclass tracker.
		if(req instanceof SelectionRequest){
			return new SplineDragTracker(this);
		}
		return super.getDragTracker(req);
	}
	
	@Override
	public void setSelected(int value) {
		super.setSelected(value);
		// Recolours right after the selection state changes, so the outline always matches the
		// current selection.
		refreshForegroundColor();
	}

	protected void refreshForegroundColor() {
		org.eclipse.swt.graphics.Color color;
		// Picks between two colour-registry keys; any selected state, primary or not, uses the
		// selected colour.
		if (getSelected() == SELECTED_NONE) {
			color = JFaceResources.getColorRegistry().get(AppSettings.COLOR_ROI);
		} else { 
			color = JFaceResources.getColorRegistry().get(AppSettings.COLOR_ROI_SELECTED);
		}				
		setForegroundColor(color);		
	}
		
	@Override
	protected void refreshVisuals() {		
		super.refreshVisuals();
		// Assumes the figure came from getAreaFigure and the model is a Node whose element is an
		// Area. The tooltip is rebuilt with the ROI's current name on each refresh.
		LaneFigure2 laneFigure = (LaneFigure2)this.getFigure();		
		laneFigure.updateArea((Area)((Node) this.getModel()).getElement());
		laneFigure.setToolTip(new Label(AreaType1dUtils.getRoiFromEditPart(this).getName()));		
	}

	@Override
	protected void createDefaultEditPolicies() {
		// These installs run after the superclass, so each replaces any policy the superclass put
		// under the same key. The last step drops whatever policy was registered under the first
		// key.
		super.createDefaultEditPolicies();
		installEditPolicy(editPolicyKeys[1], new CreationEditPolicy());
		installEditPolicy(editPolicyKeys[3], new Roi1dSemanticEditPolicy());
		installEditPolicy(editPolicyKeys[2], new RoiCanonicalEditPolicy());
		installEditPolicy(editPolicyKeys[5], createLayoutEditPolicy());
		installEditPolicy(editPolicyKeys[4], new GhostLayoutEditPolicy());
		removeEditPolicy(editPolicyKeys[0]);
	}

	protected LayoutEditPolicy createLayoutEditPolicy() {
		LayoutEditPolicy lep = new XYLayoutEditPolicy() {

			@Override
			protected EditPolicy createChildEditPolicy(
					EditPart child) {
				EditPolicy result = super
						.createChildEditPolicy(child);
				// The fallback gives every child a resize and move policy even when the superclass
				// supplies none.
				if (result == null) {
					return new ResizableShapeEditPolicy();
				}
				return result;
			}

		};
		return lep;
	}

	protected LIAreaFigure getAreaFigure() {
		LaneFigure2 figure = new LaneFigure2();
		// An XYLayout places child figures by the bounds constraints the layout policy sets.
		figure.setLayoutManager(new XYLayout());
		return figure;
	}

	public int getVisualId() {
		return VISUAL_ID;
	}

	private static final String[] editPolicyKeys;
	
	static {
		EDIT_PART_NAME = decrypt("");
		EDIT_PART_ID = decrypt("");
		editPolicyKeys = new String[] { decrypt(""), decrypt(""), decrypt(""), decrypt(""), decrypt(""),
				decrypt(""), decrypt("") };
	}

	// Reverses the XOR encoding of the stored string constants
	private static String decrypt(String encoded) {
		char[] chars = encoded.toCharArray();
		// The XOR key depends on the character's position modulo 5, so the pattern of keys repeats
		// every five characters. The result is interned, so equal keys share one String instance.
		for (int i = 0; i < chars.length; i++) {
			int key;
			switch (i % 5) {
			case 0:
				key = 124;
				break;
			case 1:
				key = 79;
				break;
			case 2:
				key = 74;
				break;
			case 3:
				key = 103;
				break;
			default:
				key = 81;
				break;
			}
			chars[i] = (char) (chars[i] ^ key);
		}
		return new String(chars).intern();
	}
}
