/*
 * Writes a log entry when an area is deleted, and again with an undo or redo marker when the
 * deletion is reversed or repeated. The element named in the DestroyElementRequest supplies the
 * name and coordinates. Its EMF containment chain supplies the lane and region names: a Lane1dArea
 * container is recorded and stepped over, then a Roi1dArea container is recorded. kind, set in the
 * constructor, decides which names form the logged path and which element-type label is used.
 */
package com.obnozo.labimage1d.command2;

import com.obnozo.labimage.core.logging.external.LILog;
import com.obnozo.labimage.core.model.datamodelProject.Area;
import com.obnozo.labimage.core.model.datamodelProject.Coordinate;
import com.obnozo.labimage1d.external.Messages;

import datamodel1d.Lane1dArea;
import datamodel1d.Roi1dArea;

import org.eclipse.emf.common.util.EList;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.gef.commands.Command;
import org.eclipse.gmf.runtime.emf.type.core.requests.DestroyElementRequest;

/**
 * Die Klasse realisiert das loggen von Aktivitäten
 * bzüglich des AreaDeleteCommands
 */
public class DeleteAreaCommand extends Command {

	private static final int ACTION_EXECUTE = 0;
	private static final int ACTION_UNDO = 1;
	private static final int ACTION_REDO = 2;
	private static LILog log = new LILog(DeleteAreaCommand.class); 
	/**
	 * Read again on every execute, undo and redo, so each entry reflects the element's attribute
	 * values at that moment.
	 */
	DestroyElementRequest request;
	int kind;
	private final static String separator = "";
	/**
	 * Konstruktor
	 * @param req
	 * @param type
	 */
	public DeleteAreaCommand(DestroyElementRequest req, int type)
	{
		request = req;
		kind = type;
	}
	
	@Override
	public void execute() {
		logDelete(ACTION_EXECUTE);
	}

	@Override
	public void undo() {
		logDelete(ACTION_UNDO);
	}

	@Override
	public void redo() {
		logDelete(ACTION_REDO);
	}

	@Override
	public boolean canUndo() {
		return true;
	}

	/**
	 * Führt das Loggen delöschter Elemente durch
	 * @param action
	 */
	private void logDelete(int action)
	{
		String parentParentName = Messages.DialogMessage_notAvailable;
		String parentName = Messages.DialogMessage_notAvailable;
		String itemName = Messages.DialogMessage_notAvailable;
		String infoItemName = Messages.GlpLog1DElementCommand_coordinates;
		String additionalInformations = "";
		// The request must carry a non-null element, since eContainer is called on it directly. A
		// detached element has no container, so both name lookups are skipped and the placeholders
		// stay.
		EObject elementToDestroy = request.getElementToDestroy();
		EObject elementParent = elementToDestroy.eContainer();
		if(elementToDestroy instanceof Area)
		{
			Area area = (Area)elementToDestroy;
			itemName = area.getName();
			EList<Coordinate> coor = area.getCoordinates();
			for(int i=0; i<coor.size(); i++)
			{	
				Coordinate coord = coor.get(i);
				infoItemName += "("+coord.getX()+";"+coord.getY()+")";	
			}
		}
		if(elementParent instanceof Lane1dArea)
		{
			Lane1dArea laneArea = (Lane1dArea)elementParent;
			parentName = "("+laneArea.getName()+")";
			// Stepping to the lane's container lets the region check find the region for a band or
			// grimace. For a lane or Rf contained directly in a region, the lane check fails and
			// the region is matched at once.
			elementParent = laneArea.eContainer();
		}
		if(elementParent instanceof Roi1dArea)
		{
			Roi1dArea roiArea = (Roi1dArea)elementParent;
			parentParentName = "("+roiArea.getName()+")";
		}
		
		// Undo and redo put their marker before the delete message, while execute adds nothing.
		// For example, undo logs the undo text followed by the delete text.
		switch (action) {
			case ACTION_REDO:
				additionalInformations = Messages.GlpLog1DElementCommand_redo;
				break;
			case ACTION_UNDO:
				additionalInformations = Messages.GlpLog1DElementCommand_undo;
				break;
			default:
		}
		additionalInformations += Messages.GlpLog1DElementDeleteCommand_delete;	
		// kind: 10 = roi, 11 = lane, 12 = Rf, 13 = mw, 14 = band, 15 = grimace
		switch(kind){
			// A region is logged under its own name only. Lane, Rf and mw are logged under region
			// plus item, and bands and grimaces under region, lane and item. Any other kind logs
			// nothing.
			case 10:
				log.glpAction(16,Messages.ElementTypeGlp_roi,itemName, additionalInformations, new String[]{infoItemName});
				break;
			case 11:
				parentParentName = parentParentName + separator + itemName;
				log.glpAction(16,Messages.ElementTypeGlp_lane,parentParentName,additionalInformations, new String[]{infoItemName});
				break;
			case 12:
				parentParentName = parentParentName + separator + itemName;
				log.glpAction(16,Messages.Rf,parentParentName,additionalInformations, new String[]{infoItemName});
				break;
			case 13:
				parentParentName = parentParentName + separator + itemName;
				log.glpAction(16,Messages.GlpLog1DElementDeleteCommand_mw,parentParentName,additionalInformations, new String[]{infoItemName});
				break;
			case 14:
				parentParentName = parentParentName + separator + parentName + separator + itemName;
				log.glpAction(16,Messages.ElementTypeGlp_band,parentParentName,additionalInformations, new String[]{infoItemName});
				break;
			case 15:
				parentParentName = parentParentName + separator + parentName + separator + itemName;
				log.glpAction(16,Messages.ElementTypeGlp_grimace,parentParentName,additionalInformations, new String[]{infoItemName});
				break;				
		}
	}
}
