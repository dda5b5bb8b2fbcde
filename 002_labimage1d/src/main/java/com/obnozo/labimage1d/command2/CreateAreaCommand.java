/*
 * Writes a log entry when a lane, band, grimace or Rf area is created, without changing the model.
 * The area and its coordinates come from an Area passed to the constructor, with the given edit
 * part taken as its container. Otherwise they come from the semantic element behind the given node
 * edit part, and that part's parent is used. logCreate then climbs at most one LaneEditPart and
 * then one RoiEditPart to collect bracketed lane and region names. kind picks which of these are
 * joined into the logged item path.
 */
package com.obnozo.labimage1d.command2;

import com.obnozo.labimage.core.logging.external.LILog;
import com.obnozo.labimage.core.model.datamodelProject.Area;
import com.obnozo.labimage.core.model.datamodelProject.Coordinate;
import com.obnozo.labimage1d.edit.parts.LaneEditPart;
import com.obnozo.labimage1d.edit.parts.RoiEditPart;
import com.obnozo.labimage1d.external.Messages;

import datamodel1d.Lane1dArea;
import datamodel1d.Roi1dArea;

import org.eclipse.emf.common.util.EList;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.gef.EditPart;
import org.eclipse.gef.NodeEditPart;
import org.eclipse.gef.commands.Command;
import org.eclipse.gmf.runtime.notation.Node;

/**
 * Die Klasse realisiert das logen von Aktivitäten
 * bezüglich der CreateAreaCommand
 */
public class CreateAreaCommand extends Command {

	/**
	 * area is null when the two-argument constructor is used; logCreate then reads the area from
	 * editPart's notation model instead.
	 */
	Area area;
	EditPart editPart;
	int kind;
	private static LILog log = new LILog(CreateAreaCommand.class); 
	private final static String separator = "";
	/**
	 * Konstruktor
	 * @param child
	 * @param type
	 */
	public CreateAreaCommand(EditPart child,int type)
	{
		editPart = child;
		kind= type;
	}
	/**
	 * Konstruktor
	 * @param area
	 * @param child
	 * @param type
	 */
	public CreateAreaCommand(Area area, EditPart child, int type) {
    	this.area = area;
    	editPart = child;
    	kind = type;
    }

    @Override
	public void execute() {
		logCreate();
	}

    @Override
	public boolean canUndo() {
		return true;
	}

    /**
     * Führt das Loggen von hinzugefügten Elementen durch
     */
    private void logCreate()
    {
    	// Each name starts as a not-available message, so a missing area, lane or region still
    	// yields a log line with that placeholder in the path.
    	String parentParentName = Messages.DialogMessage_notAvailable;
    	String parentName = Messages.DialogMessage_notAvailable;
    	String itemName = Messages.DialogMessage_notAvailable;
    	String infoItemName = Messages.GlpLog1DElementCommand_coordinates;
    	String additionalInformations = "";
    	EditPart child = null;
		if(area != null)
		{
			itemName = area.getName();
			EList<Coordinate> coor = area.getCoordinates();
			for(int i=0; i<coor.size(); i++)
			{	
				Coordinate coord = coor.get(i);
				infoItemName += "("+coord.getX()+";"+coord.getY()+")";	
			}
			// When an area is supplied, editPart itself is treated as the container, so it is
			// tested directly as a lane or region below.
			child = editPart;
		}
			else  
			{
				if(editPart instanceof NodeEditPart)
				{
					NodeEditPart nodeChild = (NodeEditPart)editPart;
					Object model = nodeChild.getModel();
					if(model instanceof Node)
					{
						Node node = (Node)model;
						EObject element2 = node.getElement();
						if(element2 instanceof Area)
						{
							Area area = (Area)element2;
							itemName = area.getName();
							EList<Coordinate> coor = area.getCoordinates();
							for(int i=0; i<coor.size(); i++)
							{	
								Coordinate coord = coor.get(i);
								infoItemName += "("+coord.getX()+";"+coord.getY()+")";
							}
						}
					}
				// Set only when editPart is a NodeEditPart; otherwise child stays null and neither
				// container lookup below matches.
				child = nodeChild.getParent();
				}
			}
				// If child is a lane, its name is recorded and the search moves one level up. If
				// it is not, the same child is tested directly as a region, so an area placed
				// straight in a region skips to the region lookup.
				if(child instanceof LaneEditPart)
				{
					LaneEditPart lane = (LaneEditPart)child;
					Object model = lane.getModel();
					if(model instanceof Node)
					{
						Node node = (Node)model;
						EObject element2 = node.getElement();
						if(element2 instanceof Lane1dArea)
						{
							Lane1dArea laneArea = (Lane1dArea)element2;
							parentName = "("+laneArea.getName()+")";
						}
					}
				child = lane.getParent();
				}
			
					if(child instanceof RoiEditPart)
					{
						RoiEditPart roi = (RoiEditPart)child;
						Object model = roi.getModel();
						if(model instanceof Node)
						{
							Node node = (Node)model;
							EObject element2 = node.getElement();
							if(element2 instanceof Roi1dArea)
							{
								Roi1dArea roiArea = (Roi1dArea)element2;
								parentParentName = "("+roiArea.getName()+")";
								}
						}
					}
			// kind: 11 = lane, 14 = band, 15 = grimace, 12 = Rf
			switch(kind){
		    	// Lanes and Rf values are logged under region plus item, while bands and grimaces
		    	// are logged under region, lane and item. For example, band B in lane L of region
		    	// R gives (R), (L) and B joined by the separator. Any other kind writes nothing.
		    	case 11:
		    		parentName = parentParentName + separator + itemName;
					log.glpAction(15,Messages.ElementTypeGlp_lane,parentName,Messages.GlpLog1DElementCreateCommand_create, new String[]{infoItemName});
					break;
		    	case 14:
		    		parentParentName = parentParentName + separator + parentName + separator + itemName;
		    		log.glpAction(15,Messages.ElementTypeGlp_band,parentParentName,Messages.GlpLog1DElementCreateCommand_create, new String[]{infoItemName});
		    		break;
		    	case 15:			    		
		    		parentParentName = parentParentName + separator + parentName + separator + itemName;
		    		log.glpAction(15,Messages.ElementTypeGlp_grimace,parentParentName,Messages.GlpLog1DElementCreateCommand_create, new String[]{infoItemName});
			    	break;
		    	case 12:			    		
		    		parentParentName = parentParentName + separator + itemName;
		    		log.glpAction(15,Messages.Rf,parentParentName,Messages.GlpLog1DElementCreateCommand_create, new String[]{infoItemName});
			    	break;
	    	}
    }
}
