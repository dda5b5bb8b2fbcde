package com.obnozo.labimage1d.nobf.data.specialization;

import com.obnozo.labimage.core.diagram.external.core.ui.editor.ILIEditor;
import com.obnozo.labimage.core.diagram.external.core.ui.editor.LIEditorUtil;
import com.obnozo.labimage.core.model.datamodelProject.Area;
import com.obnozo.labimage1d.Activator;
import com.obnozo.labimage1d.edit.parts.BandEditPart;
import com.obnozo.labimage1d.edit.parts.DiagramEditPart1D;
import com.obnozo.labimage1d.edit.parts.LaneEditPart;
import com.obnozo.labimage1d.edit.parts.LineEditPart;
import com.obnozo.labimage1d.edit.parts.MwLineEditPart;
import com.obnozo.labimage1d.edit.parts.RfLineEditPart;
import com.obnozo.labimage1d.edit.parts.RoiEditPart;
import com.obnozo.labimage1d.nobf.edit.parts.NOAbstractNodeEditPartLane1D;
import com.obnozo.labimage1d.nobf.edit.parts.NOAbstractNodeEditPartRoi1D;
import com.obnozo.labimage1d.rcp.editors.ImageDiagramEditor;

import datamodel1d.Band1dArea;
import datamodel1d.GrimaceLine1dArea;
import datamodel1d.Lane1dArea;
import datamodel1d.MwLineArea;
import datamodel1d.Project1D;
import datamodel1d.RfLine1dArea;
import datamodel1d.Roi1dArea;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;

import org.eclipse.core.runtime.IAdaptable;
import org.eclipse.gef.EditPart;
import org.eclipse.gef.EditPartViewer;
import org.eclipse.gef.NodeEditPart;
import org.eclipse.gmf.runtime.diagram.ui.editparts.DiagramEditPart;
import org.eclipse.gmf.runtime.notation.Node;
import org.eclipse.gmf.runtime.notation.View;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.StructuredSelection;

/**
 * <p>The Area Type 1d-Utilities class provides many utilities for the area types for
 * entity classes of the 1D chromatography diagram.<br>
 * Also some utilities for converting edit part objects into areas.
 *
 */
public class AreaType1dUtils {
	
	
	/**
	 * Get an {@code ArrayList} of the selected Objects.
	 * 
	 * @param _selection The given {@code ISelection}.
	 * @return An {@code ArrayList} of the selected Objects.
	 */
	public static ArrayList<RoiEditPart> getSelectedNodeEditPartRoi1Ds(ISelection _selection) {
		if (_selection instanceof StructuredSelection) {
			ArrayList<RoiEditPart> nodeEditParts = new ArrayList<RoiEditPart>();
			
			for (Object elem : ((StructuredSelection) _selection).toArray()) {
				if (elem instanceof RoiEditPart) {
					nodeEditParts.add((RoiEditPart) elem);
				}
			}
				
			return ((nodeEditParts.size() == 0) ? null : nodeEditParts);
		}
		return null;
	}
	
	/**
	 * Get an {@code ArrayList} of the selected Objects.
	 * 
	 * @param _selection The given {@code ISelection}.
	 * @return An {@code ArrayList} of the selected Objects.
	 */
	public static ArrayList<LaneEditPart> getSelectedNodeEditPartLane1Ds(ISelection _selection) {
		if (_selection instanceof StructuredSelection) {
			ArrayList<LaneEditPart> nodeEditParts = new ArrayList<LaneEditPart>();
			
			for (Object elem : ((StructuredSelection) _selection).toArray()) {
				if (elem instanceof LaneEditPart) {
					nodeEditParts.add((LaneEditPart) elem);
				}
			}
				
			return ((nodeEditParts.size() == 0) ? null : nodeEditParts);
		}
		return null;
	}

	/**
	 * Gets the area from edit part.
	 *
	 * @param {@link NodeEditPart}
	 * @return the area
	 */
	public static Area getAreaFromEditPart(EditPart nodeEdit) {
		// retrieve this area
		Node v = (Node)nodeEdit.getModel();
		// retrieve the area
		Area area = (Area)v.getElement();	
		return area;
	}
	
	/**
	 * Gets the roi from edit part.
	 *
	 * @param {@link NodeEditPart}
	 * @return the roi
	 */
	public static Roi1dArea getRoiFromEditPart(EditPart nodeEdit) {
		// roi specific
		if (!(nodeEdit instanceof RoiEditPart)) {
			throw new IllegalArgumentException(EXCEPTION_MESSAGES[6]);
		}
		// retrieve this area
		Roi1dArea roi = (Roi1dArea)getAreaFromEditPart((NodeEditPart)nodeEdit);
		return roi;
	}
	
	
	/**
	 * Gets the lane from edit part.
	 *
	 * @param {@link NodeEditPart}
	 * @return the lane
	 */
	public static Lane1dArea getLaneFromEditPart(EditPart nodeEdit) {
		// lane specific
		if (!(nodeEdit instanceof LaneEditPart)) {
			throw new IllegalArgumentException(EXCEPTION_MESSAGES[3]);
		}
		// retrieve this area
		Lane1dArea lane = (Lane1dArea)getAreaFromEditPart(nodeEdit);
		return lane;
	}	

	/**
	 * Gets the rf line from edit part.
	 *
	 * @param {@link NodeEditPart}
	 * @return the rf line
	 */
	public static RfLine1dArea getRfLineFromEditPart(NodeEditPart nodeEdit) {
		// rfline specific
		if (!(nodeEdit instanceof RfLineEditPart)) {
			throw new IllegalArgumentException(EXCEPTION_MESSAGES[5]);
		}
		// retrieve this area
		RfLine1dArea rfLine = (RfLine1dArea)getAreaFromEditPart(nodeEdit);
		return rfLine;
	}
	
	/**
	 * Gets the grimace line from edit part.
	 *
	 * @param {@link NodeEditPart}
	 * @return the grimace line
	 */
	public static GrimaceLine1dArea getGrimaceLineFromEditPart(NodeEditPart nodeEdit) {
		// line specific
		if (!(nodeEdit instanceof LineEditPart)) {
			throw new IllegalArgumentException(EXCEPTION_MESSAGES[0]);
		}
		// retrieve this area
		GrimaceLine1dArea grimaceLine = (GrimaceLine1dArea)getAreaFromEditPart(nodeEdit);
		return grimaceLine;
	}
	
	/**
	 * Gets the mw line from edit part.
	 *
	 * @param {@link NodeEditPart}
	 * @return the mw line
	 */
	public static MwLineArea getMwLineFromEditPart(NodeEditPart nodeEdit) {
		// Mw specific
		if (!(nodeEdit instanceof MwLineEditPart)) {
			throw new IllegalArgumentException(EXCEPTION_MESSAGES[4]);
		}
		// retrieve this area
		MwLineArea mwLine = (MwLineArea)getAreaFromEditPart(nodeEdit);
		return mwLine;
	}	
	
	/**
	 * Gets the band from edit part.
	 *
	 * @param {@link NodeEditPart}
	 * @return the band
	 */
	public static Band1dArea getBandFromEditPart(NodeEditPart nodeEdit) {
		// band specific
		if (!(nodeEdit instanceof BandEditPart)) {
			throw new IllegalArgumentException(EXCEPTION_MESSAGES[1]);
		}
		// retrieve this area
		Band1dArea band = (Band1dArea)getAreaFromEditPart(nodeEdit);
		return band;
	}		
	
	/**
	 * Gets the project from edit part.
	 *
	 * @param {@link NodeEditPart}
	 * @return the project
	 */
	public static Project1D getProjectFromEditPart(EditPart nodeEdit) {
		boolean wasEnabled = enabled;
		// go up to find the diagram
		EditPart currentEditPart = nodeEdit;
		while(!(currentEditPart instanceof DiagramEditPart)) {
			currentEditPart = currentEditPart.getParent();
		}
		if (!(currentEditPart instanceof DiagramEditPart1D)) {
			throw new IllegalArgumentException(EXCEPTION_MESSAGES[2]);
		}
		// 1d diagram and its project can be found
		Project1D project = (Project1D)((View)((DiagramEditPart1D)currentEditPart).getModel()).getElement();
		if (Activator.sentinel != 0) {
			enabled = !wasEnabled;
		}
		// return project
		return project;
	}
	
	
	/**
	 * Gets the newly created edit parts from some collection.
	 *
	 * @param graphicalViewer the graphical viewer
	 * @param nodesOrUnknownElements the nodes or unknown elements
	 * @return the newly created edit parts
	 */
	public static ArrayList<EditPart> getNewlyCreatedEditParts(EditPartViewer graphicalViewer, Collection<?> nodesOrUnknownElements) {
		ArrayList<EditPart> newNodeEditParts = new ArrayList<EditPart>();
		Iterator<?> nodesOrUnknownElementsIterator = nodesOrUnknownElements.iterator();
		if (enabled) {
			Activator.sentinel++;
		}
		boolean finishedLoop = false;
		while(!finishedLoop) {
			if (!nodesOrUnknownElementsIterator.hasNext()) {
				// all nodes of the command have been checked, no more nodes left (we can stop checking)
				finishedLoop = true;
			} else {
				// investigate the next node (not necessarily a node, but maybe also a connection)
				Object oNodeOrUnknownElement = nodesOrUnknownElementsIterator.next();
				// only adaptable elements can be looked up in the edit part registry
				if (oNodeOrUnknownElement instanceof IAdaptable) {
					Object newNodeEditPart = graphicalViewer.getEditPartRegistry().get(((IAdaptable)oNodeOrUnknownElement).getAdapter(View.class));
					// ok, maybe a nodeEditPart was found or also another EditPart (being a connection any other type of EditPart)
					if (newNodeEditPart instanceof EditPart) {
						newNodeEditParts.add((EditPart)newNodeEditPart);
					}						
				}
			}
		}	
		return newNodeEditParts;
	}
	
	/**
	 * Sets all node edit parts lane1d as manipulated.
	 *
	 * @param manipulated the manipulated
	 */
	public static void setAllNodeEditPartsLane1dAsManipulated(boolean manipulated) {
		ILIEditor currentEditor = LIEditorUtil.getLastEditor();
		if (currentEditor instanceof ImageDiagramEditor) {
			// image diagram editor available
			DiagramEditPart1D diagramEditPart1D = (DiagramEditPart1D)(Object)((ImageDiagramEditor)currentEditor).getDiagramEditPart();
			for (NOAbstractNodeEditPartRoi1D roiEditPart : diagramEditPart1D.getFilteredChildrenForRois()) {
				// roi loop
				for (NOAbstractNodeEditPartLane1D laneEditPart : ((RoiEditPart)roiEditPart).getFilteredChildrenForLanes()) {
					// lane loop
					((LaneEditPart)laneEditPart).setSelectedFlag(manipulated);
				}
			}					
		}		
	}
	
	public static boolean enabled;
	
	/** Exception messages, stored XOR-encoded. */
	private static final String[] EXCEPTION_MESSAGES = {
		decode(""),
		decode(""),
		decode(""),
		decode(""),
		decode(""),
		decode(""),
		decode("")
	};

	/**
	 * Decodes an encoded message.
	 *
	 * @param encoded the encoded message
	 * @return the decoded message
	 */
	private static String decode(String encoded) {
		char[] chars = encoded.toCharArray();
		for (int index = 0; index < chars.length; index++) {
			int key;
			switch (index % 5) {
			case 0:
				key = 31;
				break;
			case 1:
				key = 124;
				break;
			case 2:
				key = 96;
				break;
			case 3:
				key = 126;
				break;
			default:
				key = 75;
				break;
			}
			chars[index] = (char) (chars[index] ^ key);
		}
		return new String(chars).intern();
	}
}
