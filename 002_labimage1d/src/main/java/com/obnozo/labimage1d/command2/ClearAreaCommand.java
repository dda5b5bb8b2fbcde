/*
 * Writes a log entry when all lanes of a region or all bands of a lane are cleared; the command
 * itself changes no model data. execute hands off to logClear. logClear goes from the edit part's
 * notation node to its semantic Area to get the name and coordinate list. It then goes from the
 * parent edit part to the enclosing Roi1dAreaImpl to get a bracketed parent name. elementType and
 * actionType, fixed in the constructor, decide which message is written, if any.
 */
package com.obnozo.labimage1d.command2;

import com.obnozo.labimage.core.diagram.external.core.edit.part.LIAbstractAreaNodeEditPart;
import com.obnozo.labimage.core.logging.external.LILog;
import com.obnozo.labimage.core.model.datamodelProject.Area;
import com.obnozo.labimage.core.model.datamodelProject.Coordinate;
import com.obnozo.labimage1d.edit.parts.RoiEditPart;
import com.obnozo.labimage1d.external.Messages;

import datamodel1d.impl.Roi1dAreaImpl;

import org.eclipse.emf.common.util.EList;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.gef.EditPart;
import org.eclipse.gef.NodeEditPart;
import org.eclipse.gef.commands.Command;
import org.eclipse.gmf.runtime.notation.Node;
import org.eclipse.gmf.runtime.notation.impl.NodeImpl;

/**
 * Die Klasse realisiert das logen von Aktivitäten
 * bezüglich der ClearAreaCommand
 */
public class ClearAreaCommand extends Command {

	private static final int ACTION_EXECUTE = 0;
	private static final int ACTION_UNDO = 1;
	private static final int ACTION_REDO = 2;
	private static LILog log = new LILog(ElementChangeLogCommand.class);
	/**
	 * The edit part is inspected only when logClear runs, not at construction, so names and
	 * coordinates are those present at execute time.
	 */
	LIAbstractAreaNodeEditPart editPart = null;
	int elementType;
	int actionType;
	private final static String separator = "";
	public ClearAreaCommand(LIAbstractAreaNodeEditPart editPart, int elementType, int actionType)
	{
		this.editPart = editPart;
		this.elementType = elementType;
		this.actionType = actionType;
	}

	@Override
	public void execute() {
		logClear(ACTION_EXECUTE);
	}

	@Override
	public boolean canUndo() {
		return true;
	}

	/**
	 * Führt das Loggen von Löschvorgängen durch
	 * @param action Konstante der Aktion (Execute,Redo,Undo)
	 */
	private void logClear(int action)
	{
		// itemName and parentName stay empty unless the matching model objects are found, so a log
		// line can still be written with blank names.
		String itemName = new String();
		String parentName = new String();
		// Coordinate pairs are appended to this message text; an area with points (1,2) and (3,4)
		// gives the text followed by (1;2)(3;4).
		String infoItemName = Messages.GlpLog1DElementCommand_coordinates;
		String actionString = "";
		String additionalInformations = new String();
		LIAbstractAreaNodeEditPart part = editPart;
		if(part instanceof NodeEditPart)
		{
			NodeEditPart child = (NodeEditPart)part;
			Object model = child.getModel();
			if(model instanceof Node)
			{
				Node node = (Node)model;
				EObject element = node.getElement();
				if (element instanceof Area)
				{
					Area area = (Area) element;
					itemName = area.getName();
					EList<Coordinate> coor = area.getCoordinates();
					for(int i=0; i<coor.size(); i++)
					{
						Coordinate coord = coor.get(i);
						infoItemName += "("+coord.getX()+";"+coord.getY()+")";
					}
				}
			}
					// The parent lookup runs for any NodeEditPart, even when its model held no
					// Area. Only a RoiEditPart parent whose node wraps a Roi1dAreaImpl supplies a
					// name.
					EditPart parent = child.getParent();
					if(parent instanceof RoiEditPart)
					{
						Object laneModel = parent.getModel();
						if(laneModel instanceof NodeImpl)
						{
							NodeImpl laneNode = (NodeImpl)laneModel;
							EObject lane = laneNode.getElement();
							if(lane instanceof Roi1dAreaImpl)
							{
								Roi1dAreaImpl laneImpl = (Roi1dAreaImpl)lane;
								parentName = "(" + laneImpl.getName() + ")";
							}
						}
					}
		}
		// Only undo and redo add a prefix; execute and any other value leave actionString empty.
		switch (action) {
		case ACTION_REDO:
			actionString = Messages.GlpLog1DElementCommand_redo;
			break;
		case ACTION_UNDO:
			actionString = Messages.GlpLog1DElementCommand_undo;
			break;
		default:
			actionString = "";
		}
		// element type: 10 = region of interest, 11 = lane
		switch (elementType) {
		// For a region, an entry is written only when actionType is 73; any other actionType logs
		// nothing.
		case 10:
			switch (actionType) {
			case 73:
				additionalInformations = actionString+Messages.GlpLog1DElementClearCommand_removeAllLanes;
				log.glpAction(17,Messages.ElementTypeGlp_roi,itemName,additionalInformations, new String[]{infoItemName});
			}
			break;
		case 11:
				// For lanes, the bracketed region name goes in front of the item name: region R1
				// and lane L2 give (R1), the separator, then L2. Only actionType 74 then writes an
				// entry.
				parentName += separator;
				itemName = parentName+itemName;
				switch (actionType) {
				case 74:
					additionalInformations = actionString+Messages.GlpLog1DElementClearCommand_removeAllBands;
					log.glpAction(17,Messages.ElementTypeGlp_lane,itemName,additionalInformations, new String[]{infoItemName});
				}
			break;								
		}

	}
}
