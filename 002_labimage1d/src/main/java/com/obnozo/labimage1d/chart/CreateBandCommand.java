/*
 * A recording command that, when executed in its transactional editing domain, adds a band shape
 * under a lane edit part at a given point and then sets up the new band element. doExecute first
 * builds a create-shape request for a registered element type and tags it with an insertion
 * position derived from the point. It then runs the lane's own command and takes the first Node
 * view from the command's return values. The new band gets a name from a preference format whose
 * placeholder is replaced by the lane's child count, and an Rf value of -1. The label, keys and
 * type id all come from a string table filled once at class load.
 */
package com.obnozo.labimage1d.chart;

import com.obnozo.labimage.core.diagram.external.helper.LIHelperLabImage;
import com.obnozo.labimage.core.model.datamodelProject.Area;
import com.obnozo.labimage.core.model.datamodelProject.Coordinate;
import com.obnozo.labimage1d.Activator;
import com.obnozo.labimage1d.edit.parts.LaneEditPart;
import com.obnozo.labimage1d.nobf.data.specialization.AreaType1dUtils;
import com.obnozo.labimage1d.preferences.AppSettings;

import datamodel1d.Band1dArea;

import java.util.Collection;
import java.util.List;

import org.eclipse.core.runtime.IAdaptable;
import org.eclipse.draw2d.geometry.Point;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.emf.transaction.RecordingCommand;
import org.eclipse.emf.transaction.TransactionalEditingDomain;
import org.eclipse.gef.NodeEditPart;
import org.eclipse.gef.commands.Command;
import org.eclipse.gmf.runtime.diagram.ui.parts.DiagramCommandStack;
import org.eclipse.gmf.runtime.diagram.ui.requests.CreateViewRequest;
import org.eclipse.gmf.runtime.diagram.ui.requests.CreateViewRequestFactory;
import org.eclipse.gmf.runtime.emf.type.core.ElementTypeRegistry;
import org.eclipse.gmf.runtime.notation.Node;
import org.eclipse.gmf.runtime.notation.View;

public class CreateBandCommand extends RecordingCommand {

	/**
	 * Five strings filled by the static block: index 0 is the log message, 1 the name placeholder
	 * pattern, 2 the command label, 3 the extended-data key and 4 the element type id.
	 */
	private static final String[] messages;

	static
	{
		String[] stringArray = new String[5];
		String[] thisStringArray = stringArray;
		String currentString = "";
		int index = 0;
		int switchState = -1;
		// Each pass XORs every character with a key that cycles by position modulo 5, then stores
		// the result. switchState walks -1, 0, 1, 2, 3, filling indexes 0 through 4 in order, and
		// the loop ends only after the fifth pass.
		decode:
		while(true)
		{
			char[] chars = currentString.toCharArray();
			for (int position = 0, len = chars.length; position < len; position++)
			{
				char currentChar = chars[position];
				switch(position % 5)
				{
				case 0:
					currentChar ^= 0X04;
					break;
				case 1:
					currentChar ^= 0X22;
					break;
				case 2:
					currentChar ^= 0X28;
					break;
				case 3:
					currentChar ^= 0X29;
					break;
				case 4:
				default:
					currentChar ^= 0X38;
					break;
				}
				chars[position] = currentChar;
			}
			String stringBack;
			switch(switchState)
			{
			case 0:
				thisStringArray[index] = new String(chars).intern();
				thisStringArray = stringArray;
				index = 2;
				currentString = "";
				switchState = 1;
				continue;
			case 1:
				thisStringArray[index] = new String(chars).intern();
				thisStringArray = stringArray;
				index = 3;
				currentString = "";
				switchState = 2;
				continue;
			case 2:
				thisStringArray[index] = new String(chars).intern();
				thisStringArray = stringArray;
				index = 4;
				currentString = "";
				switchState = 3;
				continue;
			case 3:
				thisStringArray[index] = new String(chars).intern();
				// The table is published only once all five slots are filled.
				messages = stringArray;
				break decode;
			case -1:
			default:
				stringBack = new String(chars).intern();
				break;
			}
			thisStringArray[index] = stringBack;
			thisStringArray = stringArray;
			index = 1;
			currentString = "";
			switchState = 0;
		}
	}

	private LaneEditPart editPart;

	private Point location;

	public CreateBandCommand(TransactionalEditingDomain domain, LaneEditPart editPart, Point location) {
		// messages[2] becomes the command label.
		super(domain, messages[2]);
		this.editPart = editPart;
		this.location = location;
	}

	public LaneEditPart getEditPart() {
		return editPart;
	}

	@Override
	protected void doExecute() {
		Node bandNode = createBandNode(editPart, location);
		applyBandProperties(bandNode.getElement());
	}

	private Node createBandNode(LaneEditPart laneEditPart, Point location) {
		CreateViewRequest request = CreateViewRequestFactory.getCreateShapeRequest(ElementTypeRegistry.getInstance().getType(messages[4]),
				laneEditPart.getDiagramPreferencesHint());
		request.getExtendedData().put(messages[3], getBandIndex(location));
		// The lane's command is executed directly rather than through a command stack, so its
		// changes are recorded as part of this command's transaction.
		Command createCommand = laneEditPart.getCommand(request);
		createCommand.execute();
		Collection results = DiagramCommandStack.getReturnValues(createCommand);
		for (final Object next : results) {
			if (next instanceof IAdaptable) {
				// now see if it is a View
				final View view = (View) ((IAdaptable) next).getAdapter(View.class);
				if (view != null) {
					if (view instanceof Node) {
						return (Node) view;
					}
				}
			}
		}
		// Reached when no return value adapts to a Node view.
		return null;
	}

	private int getBandIndex(Point location)
	{
		int i = -1;
		// Adding the lane's first coordinate y to location.y puts the point in the same space as
		// the bands' first coordinates. For example, lane y 100 and location y 30 give 130; with
		// bands at 50, 120 and 160, the method returns 2.
		int y = location.y + ((Coordinate) AreaType1dUtils.getLaneFromEditPart(editPart).getCoordinates().get(0)).getY();
		for (NodeEditPart nextChildEP : editPart.getFilteredAndSortedChildrenForBands())
		{
			i++;
			if (((Coordinate) AreaType1dUtils.getBandFromEditPart(nextChildEP).getCoordinates().get(0)).getY() > y) 
			{
				return i;
			}
		}
		// Reached when there are no bands or none lies below the point.
		return -1;
	}

	private void applyBandProperties(EObject bandEObject)
	{
		try
		{
			if (bandEObject instanceof Band1dArea)
			{
				// The count is taken after createBandNode has run.
				int bandsCount = ((Area)((Node)this.editPart.getModel()).getElement()).getChildren().size();
				((Band1dArea) bandEObject).setName(Activator.getDefault().getPreferenceStore().getString(AppSettings.BAND_NAME_FORMAT)
						.replaceAll(messages[1], "" + bandsCount));
				((Band1dArea) bandEObject).setRfValue(-1);
			}
		}
		catch (RuntimeException e)
		{
			// A runtime failure during naming is logged instead of aborting the command.
			LIHelperLabImage.logError(messages[0], e);
		}
	}
}
