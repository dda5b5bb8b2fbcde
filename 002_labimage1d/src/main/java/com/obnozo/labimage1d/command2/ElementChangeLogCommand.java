/*
 * Writes a log entry for a geometry change to a diagram area each time the command is executed,
 * undone or redone; the command itself never changes the model. All three Command callbacks go to
 * logAction with a history state. logAction walks from the wrapped edit part up to its lane and
 * ROI parents to collect names, builds a coordinate text from the area's model, picks an undo or
 * redo prefix, and then uses the category and action codes to choose the element label and
 * message. The undo prefix also depends on the public static redo counter of ElementLogCommand,
 * which both classes read.
 */
package com.obnozo.labimage1d.command2;

import com.obnozo.labimage.core.diagram.external.core.edit.part.LIAbstractAreaNodeEditPart;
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

public class ElementChangeLogCommand  extends Command{

	/**
	 * history state = none
	 */
	private static final int NONE = 0; 

	/**
	 * history state = undo
	 */
	private static final int UNDO = 1;

	/**
	 * history stage = redo
	 */
	private static final int REDO = 2;

	/**
	 * log
	 */
	private static LILog log = new LILog(ElementChangeLogCommand.class);

	/**
	 * areaEditPart
	 */
	LIAbstractAreaNodeEditPart areaEditPart= null;

	/**
	 * category
	 */
	int category;

	/**
	 * action
	 */
	int action;

	/**
	 * separator
	 */
	private static final String separator;

	static {
		// decodes the separator
		char[] chars = "".toCharArray();
		// Each character is XORed with a key chosen by its index modulo 5, so the five keys repeat
		// in a cycle along the string.
		for (int index = 0; index < chars.length; index++) {
			int key;
			switch (index % 5) {
			case 0:
				key = 60;
				break;
			case 1:
				key = 48;
				break;
			case 2:
				key = 68;
				break;
			case 3:
				key = 55;
				break;
			default:
				key = 5;
				break;
			}
			chars[index] = (char) (chars[index] ^ key);
		}
		separator = new String(chars).intern();
	}

	/**
	 * Standard-Konstruktor
	 * @param editPart the edit part
	 * @param category the category
	 * @param action the action
	 */
	public ElementChangeLogCommand(LIAbstractAreaNodeEditPart editPart, int category, int action){

		// Only the edit part is kept, not its names, so logAction reads the area, lane and ROI
		// names again at the moment of each execute, undo or redo.
		this.areaEditPart = editPart;
		this.category = category;
		this.action = action;
	}

	/*
	 * execute
	 * @see org.eclipse.gef.commands.Command#execute()
	 */
	@Override
	public void execute() {

		// Execute passes NONE, so the logged action text carries no undo or redo prefix.
		logAction(NONE);
	}

	/*
	 * undo
	 * @see org.eclipse.gef.commands.Command#undo()
	 */
	@Override
	public void undo() {

		// Undo is labelled as undo unless ElementLogCommand.redo is non-zero at that moment, in
		// which case logAction labels it as redo.
		logAction(UNDO);
	}

	/*
	 * redo
	 * @see org.eclipse.gef.commands.Command#redo()
	 */
	@Override
	public void redo() {

		logAction(REDO);
	}

	/**
	 * logs the action
	 */
	private void logAction(int execUndoRedo){

		// Read once per call from the other command class; a non-zero value only changes the label
		// chosen for UNDO below.
		boolean redoB = (ElementLogCommand.redo == 0? false:true);

		String area = new String();
		String area1 = new String();
		String area2 = new String();
		// The coordinate text starts from the localized prefix and grows by one group per
		// coordinate; an area with no coordinates logs just the prefix.
		String coordinates = Messages.GlpLog1DElementCommand_coordinates;
		String area3 = new String();

		// Only a NodeEditPart yields names and coordinates; for any other edit part, area, area1
		// and area2 stay empty and the entry is still logged with those empty parts.
		if(this.areaEditPart instanceof NodeEditPart){

			NodeEditPart nodeEditPart = (NodeEditPart) this.areaEditPart;
			EObject element = null;

			Object object = nodeEditPart.getModel();
			if(object instanceof Node){
				element = ((Node)object).getElement();
				if(element instanceof Area){
					area = ((Area)element).getName();

					EList coordinatesList = ((Area)element).getCoordinates();
					for(int i = 0; i < coordinatesList.size(); i++){

						Coordinate coordinate = (Coordinate)(coordinatesList.get(i));
						// Each point adds its X and Y joined by a semicolon inside parentheses, so
						// an area with three points logs the prefix followed by three such groups
						// back to back.
						coordinates = coordinates + "(" +  coordinate.getX() + ";" + coordinate.getY() + ")"; 
					}
				}
			}

			EditPart parentEditPart1 = null;
			EditPart parentEditPart2 = null;

			// A node under a lane that sits under a ROI fills area1 with the lane name and area2
			// with the ROI name, both in parentheses. A node directly under a ROI fills only
			// area2, and a lane with no ROI above it leaves area2 empty.
			parentEditPart1 = nodeEditPart.getParent();
			if (parentEditPart1 instanceof LaneEditPart){

				object = ((LaneEditPart)parentEditPart1).getModel();
				if(object instanceof Node){
					element = ((Node)object).getElement();
					if(element instanceof Lane1dArea){
						area1 = "(" + ((Lane1dArea)element).getName() + ")";
					}
				}

				parentEditPart2 = parentEditPart1.getParent();
				if(parentEditPart2 instanceof RoiEditPart){

					object = ((RoiEditPart)parentEditPart2).getModel();
					if(object instanceof Node){
						element = ((Node)object).getElement();
						if(element instanceof Roi1dArea){

							area2 = "(" + ((Roi1dArea)element).getName() + ")";
						}
					}
				}
			}
			else {
				if(parentEditPart1 instanceof RoiEditPart){

					object = ((RoiEditPart)parentEditPart1).getModel();
					if(object instanceof Node){
						element = ((Node)object).getElement();
						if(element instanceof Roi1dArea){
							area2 = "(" + ((Roi1dArea)element).getName() + ")";
						}
					}
				}
			}
		}

		String undoRedo = new String();
		// Example: undo while ElementLogCommand.redo is 1 yields the redo label, while execute
		// leaves undoRedo empty so the action message is logged alone.
		switch (execUndoRedo) {
		case UNDO:
			undoRedo = Messages.GlpLog1DElementCommand_undo;		
			if(redoB)
				undoRedo = Messages.GlpLog1DElementCommand_redo;
			break;
		case REDO:
			undoRedo = Messages.GlpLog1DElementCommand_redo;
			break;
		case NONE:
			break;
		}

		// the redo flag only names the undo above; each case logs its own action
		redoB = false;
		// The category picks the element label and how much of the name chain is logged, and the
		// action picks the message appended after the prefix; every entry here uses code 17 and
		// passes the coordinate text as its only argument.
		switch (this.category) {

		// Category 10 logs only the area's own name under the ROI label.
		case 10:

			switch (this.action) {

			case 21:

				log.glpAction(17, Messages.ElementTypeGlp_roi, area,undoRedo + Messages.GlpLog1DElementChangeCommand_move,new String[]{coordinates});

				// redoB is false here, so a matched action returns after one entry and never falls
				// through into the next case.
				if (!redoB)
					return;

			case 22:

				log.glpAction(17, Messages.ElementTypeGlp_roi, area,undoRedo + Messages.GlpLog1DElementChangeCommand_resize,new String[]{coordinates});

				if (!redoB)
					return;

			case 20:

				log.glpAction(17, Messages.ElementTypeGlp_roi,area,undoRedo + Messages.GlpLog1DElementChangeCommand_addBend,new String[]{coordinates});

				if (!redoB)
					return;

			case 30:

				log.glpAction(17, Messages.ElementTypeGlp_roi, area,undoRedo + Messages.GlpLog1DElementChangeCommand_removeBend,new String[]{coordinates});

				if (!redoB)
					return;

			case 24:

				log.glpAction(17, Messages.ElementTypeGlp_roi, area,undoRedo + Messages.GlpLog1DElementChangeCommand_drag,new String[]{coordinates});
			}

			// An action with no case in the inner switch logs nothing and returns here too.
			if (!redoB)
				return;

		// Category 11 logs the ROI name, the separator and the area name under the lane label, for
		// actions 22, 20, 24 and 30.
		case 11:

			String buf2 = area2 + separator + area;

			switch (this.action) {

			case 22:

				log.glpAction(17, Messages.ElementTypeGlp_lane,buf2,undoRedo + Messages.GlpLog1DElementChangeCommand_resize,new String[]{coordinates});

				if (!redoB)
					return;

			case 20:

				log.glpAction(17, Messages.ElementTypeGlp_lane,buf2,undoRedo + Messages.GlpLog1DElementChangeCommand_addBend,new String[]{coordinates});

				if (!redoB)
					return;

			case 24:

				log.glpAction(17, Messages.ElementTypeGlp_lane,buf2,undoRedo + Messages.GlpLog1DElementChangeCommand_drag,new String[]{coordinates});

				if (!redoB)
					return;

			case 30:

				log.glpAction(17, Messages.ElementTypeGlp_lane,buf2,undoRedo + Messages.GlpLog1DElementChangeCommand_removeBend,new String[]{coordinates});
			}

			if (!redoB)
				return;

		// Category 12 uses the same ROI and area name chain as 11 but logs under the Messages.Rf
		// label, for actions 20, 30 and 24 only.
		case 12:

			buf2 = area2 + separator + area;

			switch (this.action) {

			case 20:

				log.glpAction(17, Messages.Rf,buf2,undoRedo + Messages.GlpLog1DElementChangeCommand_addBend,new String[]{coordinates});

				if (!redoB)
					return;

			case 30:

				log.glpAction(17, Messages.Rf,buf2,undoRedo + Messages.GlpLog1DElementChangeCommand_removeBend,new String[]{coordinates});

				if (!redoB)
					return;

			case 24:

				log.glpAction(17, Messages.Rf,buf2,undoRedo + Messages.GlpLog1DElementChangeCommand_drag,new String[]{coordinates});
			}

			if (!redoB)
				return;

		case 13:

			// nothing is logged for this category
			buf2 = area2 + separator + area;

			if (!redoB)
				return;

		// Categories 14 and 15 put the lane name between the ROI and the area, so a band under
		// lane "(L1)" in ROI "(R1)" logs "(R1)", separator, "(L1)", separator, then its own name.
		case 14:

			buf2 = area2 + separator + area1 + separator + area;

			switch (this.action) {

			case 22:

				log.glpAction(17, Messages.ElementTypeGlp_band,buf2,undoRedo + Messages.GlpLog1DElementChangeCommand_resize,new String[]{coordinates});

				if (!redoB)
					return;

			// Action 23 is handled only in this category and appends Messages.Peak after the
			// prefix.
			case 23:

				log.glpAction(17, Messages.ElementTypeGlp_band,buf2,undoRedo + Messages.Peak,new String[]{coordinates});

				if (!redoB)
					return;

			case 24:

				log.glpAction(17, Messages.ElementTypeGlp_band,buf2,undoRedo + Messages.GlpLog1DElementChangeCommand_drag,new String[]{coordinates});

				if (!redoB)
					return;

			case 20:

				log.glpAction(17, Messages.ElementTypeGlp_band, buf2,undoRedo + Messages.GlpLog1DElementChangeCommand_addBend,new String[]{coordinates});

				if (!redoB)
					return;

			case 30:

				log.glpAction(17, Messages.ElementTypeGlp_band,buf2,undoRedo + Messages.GlpLog1DElementChangeCommand_removeBend,new String[]{coordinates});
			}

			if (!redoB)
				return;

		// Category 15 uses the grimace label and handles only actions 24, 20 and 30.
		case 15:

			buf2 = area2 + separator + area1 + separator + area;

			switch (this.action) {

			case 24:

				log.glpAction(17, Messages.ElementTypeGlp_grimace,buf2,undoRedo + Messages.GlpLog1DElementChangeCommand_drag,new String[]{coordinates});

				if (!redoB)
					return;

			case 20:

				log.glpAction(17, Messages.ElementTypeGlp_grimace,buf2,undoRedo + Messages.GlpLog1DElementChangeCommand_addBend,new String[]{coordinates});

				if (!redoB)
					return;

			case 30:

				log.glpAction(17, Messages.ElementTypeGlp_grimace,buf2,undoRedo + Messages.GlpLog1DElementChangeCommand_removeBend,new String[]{coordinates});
			}

			break;
		}
		// A category value that matches no case reaches this point without any log entry.
		return;
	}

	/* i can always undo
	 * @see org.eclipse.gef.commands.Command#canUndo()
	 */
	@Override
	public boolean canUndo() {
		// Returning true lets a GEF command stack undo this command, and that undo is what writes
		// the undo entry.
		return true;
	}

}
