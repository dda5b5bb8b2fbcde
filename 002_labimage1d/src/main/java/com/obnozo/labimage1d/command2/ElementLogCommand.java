/*
 * Writes a log entry for a calculation or property change each time the command is executed,
 * undone or redone, without changing the model itself. As in the change-log command, the three
 * Command callbacks go to logAction. logAction collects the area, lane and ROI names from the edit
 * part and its parents, picks an undo or redo prefix, and uses the category and action codes to
 * choose the element label and message. Caller-supplied arguments are passed to the logger
 * unchanged. The public static redo field is read by both classes, and when it is non-zero both
 * label an undo as a redo.
 */
package com.obnozo.labimage1d.command2;

import com.obnozo.labimage.core.logging.external.LILog;
import com.obnozo.labimage.core.model.datamodelProject.Area;
import com.obnozo.labimage1d.edit.parts.LaneEditPart;
import com.obnozo.labimage1d.edit.parts.RoiEditPart;
import com.obnozo.labimage1d.external.Messages;

import datamodel1d.Lane1dArea;
import datamodel1d.Roi1dArea;

import org.eclipse.emf.ecore.EObject;
import org.eclipse.gef.EditPart;
import org.eclipse.gef.NodeEditPart;
import org.eclipse.gef.commands.Command;
import org.eclipse.gmf.runtime.notation.Node;

public class ElementLogCommand extends Command{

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
	private static LILog log = new LILog(ElementLogCommand.class);

	/**
	 * when not 0, an undo is logged as a redo
	 */
	public static int redo = 0;
	/**
	 * edit part
	 */
	EditPart editPart = null;

	/**
	 * category
	 */
	int category;

	/**
	 * action
	 */
	int action;

	/**
	 * arguments
	 */
	String[] arguments;

	/**
	 * separator
	 */
	private static final String separator;

	static {
		// decodes the separator
		char[] chars = "".toCharArray();
		// The same cyclic XOR over index modulo 5 as in the change-log command, with its own five
		// keys.
		for (int index = 0; index < chars.length; index++) {
			int key;
			switch (index % 5) {
			case 0:
				key = 114;
				break;
			case 1:
				key = 126;
				break;
			case 2:
				key = 58;
				break;
			case 3:
				key = 48;
				break;
			default:
				key = 106;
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
	public ElementLogCommand(final EditPart editPart, final int category, final int action, final String[] arguments){

		// The arguments array is stored as given and handed to every glpAction call; names are not
		// computed here, since logAction reads them on each call.
		this.editPart = editPart;
		this.category = category;
		this.action = action;
		this.arguments = arguments;
	}

	/**
	 * Standard-Konstruktor
	 * @param category the category
	 * @param action the action
	 */
	public ElementLogCommand(final int category, final int action, final String[] arguments){

		// With no edit part, editPart stays null, so logAction skips the name lookup and area,
		// area1 and area2 remain empty.
		this.category = category;
		this.action = action;
		this.arguments = arguments;
	}

	/**
	 * Standard-Konstruktor
	 * @param category the category
	 */
	public ElementLogCommand(final int category, final String[] arguments){

		// action stays 0, which matches no inner action case, so with this constructor only
		// categories 52, 53 and 55, whose entries ignore the action, log anything.
		this.category = category;
		this.arguments = arguments;
	}

	/*
	 * execute
	 * @see org.eclipse.gef.commands.Command#execute()
	 */
	@Override
	public void execute() {

		// No prefix is added on execute.
		logAction(NONE);
	}

	/*
	 * undo
	 * @see org.eclipse.gef.commands.Command#undo()
	 */
	@Override
	public void undo() {

		// Undo is labelled as redo instead whenever the static redo field is non-zero at that
		// moment.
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

		// Reads this class's own static flag; only the UNDO label below depends on it.
		boolean redoB = (redo == 0? false:true);

		String area = new String();
		String area1 = new String();
		String area2 = new String();
		String area3 = new String();

		// Unlike the change-log command, no coordinates are gathered here, only names.
		if(this.editPart instanceof NodeEditPart){

			NodeEditPart nodeEditPart = (NodeEditPart) this.editPart;
			EditPart parentEditPart1 = null;
			EditPart parentEditPart2 = null;
			EObject element = null;

			Object object = nodeEditPart.getModel();
			if(object instanceof Node){
				element = ((Node)object).getElement();
				if(element instanceof Area){
					area = ((Area)element).getName();
				}
			}

			// Lane parent under a ROI fills area1 and area2 in parentheses; a ROI parent fills
			// only area2; any other parent leaves both empty.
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
		// Example: undo with redo at 0 gives the undo label, and redo always gives the redo label
		// regardless of the flag.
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
		// Every entry uses code 20 and the caller's arguments array; the category sets the element
		// label and how much of the name chain is shown.
		switch (this.category) {

		// Category 11 logs the ROI and area names; action 56 logs under the band label rather than
		// the lane label.
		case 11:

			switch (this.action) {

			case 41:

				log.glpAction(20, Messages.ElementTypeGlp_lane,area2 + separator + area,undoRedo + Messages.GlpLog1DElementCalculationCommand_createQuant, arguments);

				// redoB is false, so a matched action logs once and returns before reaching the
				// next case.
				if (!redoB)
					return;

			case 50:

				log.glpAction(20, Messages.ElementTypeGlp_lane,area2 + separator + area,undoRedo + Messages.GlpLog1DElementCalculationCommand_changeQuant, arguments);

				if (!redoB)
					return;

			case 60:

				log.glpAction(20, Messages.ElementTypeGlp_lane,area2 + separator + area,undoRedo + Messages.GlpLog1DElementCalculationCommand_removeMW, arguments);

				if (!redoB)
					return;

			case 61:

				log.glpAction(20, Messages.ElementTypeGlp_lane,area2 + separator + area, undoRedo + Messages.Command_removeQuantification, arguments);

				if (!redoB)
					return;

			case 25:

				log.glpAction(20, Messages.ElementTypeGlp_lane,area2 + separator + area,undoRedo + Messages.GlpLog1DElementCalculationCommand_changeBG, arguments);

				if (!redoB)
					return;

			case 56:

				log.glpAction(20, Messages.ElementTypeGlp_band,area2 + separator + area,undoRedo + Messages.GlpLog1DElementCalculationCommand_GlpLog1DElementCalculationCommand_changeMW, arguments);
			}

			// An action with no case in the inner switch logs nothing and returns here.
			if (!redoB)
				return;

		// Category 14 logs ROI, separator, lane, separator, area; action 61 logs under the lane
		// label while the other actions use the band label.
		case 14:

			switch (this.action) {

			case 41:

				log.glpAction(20, Messages.ElementTypeGlp_band,area2 + separator + area1 + separator + area,undoRedo + Messages.GlpLog1DElementCalculationCommand_changeQuantProp, arguments);

				if (!redoB)
					return;

			case 42:

				log.glpAction(20, Messages.ElementTypeGlp_band, area2 + separator + area1 + separator + area, undoRedo + Messages.GlpLog1DElementCalculationCommand_changeNormProp, arguments);

				if (!redoB)
					return;

			case 50:

				log.glpAction(20, Messages.ElementTypeGlp_band,area2 + separator + area1 + separator + area,undoRedo + Messages.GlpLog1DElementCalculationCommand_changeQuant, arguments);

				if (!redoB)
					return;

			case 40:

				log.glpAction(20, Messages.ElementTypeGlp_band,area2 + separator + area1 + separator + area,undoRedo + Messages.GlpLog1DElementCalculationCommand_createMW, arguments);

				if (!redoB)
					return;

			case 62:

				log.glpAction(20, Messages.ElementTypeGlp_band, area2 + separator + area1 + separator + area,
						undoRedo + Messages.GlpLog1DElementCalculationCommand_removeNorm, arguments);

				if (!redoB)
					return;

			case 61:

				log.glpAction(20, Messages.ElementTypeGlp_lane,area2 + separator + area1 + separator + area, undoRedo + Messages.Command_removeQuantification, arguments);
			}

			if (!redoB)
				return;

		// Category 10 logs only the area name under the ROI label, for actions 60 and 54.
		case 10:

			switch (this.action) {

			case 60:

				log.glpAction(20, Messages.ElementTypeGlp_roi, area,undoRedo + Messages.GlpLog1DElementCalculationCommand_removeMW, arguments);

				if (!redoB)
					return;

			case 54:

				log.glpAction(20, Messages.ElementTypeGlp_roi, area,undoRedo + Messages.GlpLog1DElementCalculationCommand_changeRfRef, arguments);
			}

			if (!redoB)
				return;

		// Categories 52, 53 and 55 ignore the action and log under the properties label with the
		// area name, which is empty when no edit part was given.
		case 52:

			log.glpAction(20, Messages.GlpLog1DElementCalculationCommand_properties, area,undoRedo + Messages.GlpLog1DElementCalculationCommand_createQuant, arguments);

			if (!redoB)
				return;

		case 53:

			log.glpAction(20, Messages.GlpLog1DElementCalculationCommand_properties, area,undoRedo + Messages.GlpLog1DElementCalculationCommand_createNorm, arguments);

			if (!redoB)
				return;

		case 55:

			log.glpAction(20, Messages.GlpLog1DElementCalculationCommand_properties, area,undoRedo + Messages.GlpLog1DElementCalculationCommand_changeMwCurveFitting, arguments);
			// Any other category leaves the switch with nothing logged.
			break;
		}
	}

	/* i can always undo
	 * @see org.eclipse.gef.commands.Command#canUndo()
	 */
	@Override
	public boolean canUndo() {
		// Returning true lets a GEF command stack undo this command, which is what writes the undo
		// entry.
		return true;
	}


}
