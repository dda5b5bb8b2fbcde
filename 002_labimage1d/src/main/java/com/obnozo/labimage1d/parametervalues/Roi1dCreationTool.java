/*
 * Implements a diagram creation tool that creates nothing and instead measures a dragged rectangle
 * in the image editor. `performCreation` normalises the drag into a rectangle and converts it into
 * figure coordinates. It then takes the mean intensity of that region of the project's second
 * image and hands the mean and the drag geometry to `BackgroundMethodParameterSpinnerValues`.
 * Returning no command keeps the model untouched, and the target is always pinned to the first
 * child of the root edit part.
 */
package com.obnozo.labimage1d.parametervalues;

import com.obnozo.labimage.core.diagram.external.core.ui.editor.ILIEditor;
import com.obnozo.labimage.core.diagram.external.core.ui.editor.LIEditorUtil;
import com.obnozo.labimage.core.model.datamodelProject.Project;
import com.obnozo.labimage1d.Activator;
import com.obnozo.labimage1d.ProjectImageHelper;
import com.obnozo.labimage1d.rcp.editors.ImageDiagramEditor;

import ij.ImagePlus;

import java.util.ArrayList;

import org.eclipse.draw2d.geometry.Rectangle;
import org.eclipse.gef.EditPart;
import org.eclipse.gef.commands.Command;
import org.eclipse.gmf.runtime.diagram.ui.editparts.DiagramEditPart;
import org.eclipse.gmf.runtime.diagram.ui.tools.CreationTool;
import org.eclipse.jface.preference.IPreferenceStore;
import org.eclipse.swt.graphics.Cursor;

/**
 * Tool that measures the mean intensity of a dragged rectangle in the image editor.
 */

class Roi1dCreationTool extends CreationTool {	
	
		@Override
		protected Cursor getDisabledCursor() {
			// Shows the normal cursor instead of the disabled one, which the tool would otherwise
			// show because it never has a command.
			return super.getDefaultCursor();
		}
				
		@Override
		protected boolean updateTargetUnderMouse(){
			// Pins the target to the first child of the root edit part regardless of mouse
			// position; a root without children throws `IndexOutOfBoundsException`.
			setTargetEditPart((EditPart) getCurrentViewer().getRootEditPart().getChildren().get(0));
			return super.updateTargetUnderMouse();

		}
		
		@Override
		protected Command getCommand() {	
			// A null command means no model change is executed; all work happens in
			// `performCreation`.
			return null;
		}
		
		@Override
		protected void performCreation(int button) {	
			Project project = this.getCurrentProject();
			if (project == null)
				return;
			ArrayList<Double> arrList = new ArrayList<Double>(5);
			// The measurement uses the project's second image.
			ImagePlus imagePlus = ProjectImageHelper.getSecondImagePlus(project);			
			
			Rectangle rec;
			// Normalises drags in any direction. Example: start (100,50) with delta (-30,20) gives
			// x=70, y=50, width 30, height 20.
			rec = new Rectangle(Math.min(getStartLocation().x, getStartLocation().x + getDragMoveDelta().width), Math.min(getStartLocation().y, getStartLocation().y + getDragMoveDelta().height), Math.abs(getDragMoveDelta().width), Math.abs(getDragMoveDelta().height));
				// Converts the rectangle from viewer coordinates into the diagram figure's
				// coordinates; this requires the last editor to be an `ImageDiagramEditor`.
				this.getDiagramEditPart2().getFigure().translateToRelative(rec);
			imagePlus.setRoi(rec.x, rec.y,
					(int)rec.width, (int)rec.height);
			double orig = 0;
			// `getStatistics` measures only inside the ROI set above; `killRoi` then clears it so
			// later users of the image see the whole image again.
			orig = imagePlus.getStatistics().mean;
			imagePlus.killRoi();
			// The list order is mean, start x, start y, delta width, delta height; the last four
			// are the signed, untranslated drag values.
			arrList.add(orig);
			arrList.add((double)getStartLocation().x);
			arrList.add((double)getStartLocation().y);
			arrList.add((double)getDragMoveDelta().width);
			arrList.add((double)getDragMoveDelta().height);
			BackgroundMethodParameterSpinnerValues.getInstance().setBackgroundParameters(arrList);
		}
		
		/**
		 * Getter for the project of the last active editor.
		 */
		private Project getCurrentProject(){
			//Retrieve current editor.
			ILIEditor editor = LIEditorUtil.getLastEditor();
			// A null editor yields no project, and `performCreation` then returns without
			// measuring.
			if (editor != null)
				return editor.getProject();
			
			return null;
		}
		
		/**
		 * Getter for the diagram edit part of the last active image editor.
		 */
		private DiagramEditPart getDiagramEditPart2(){
			DiagramEditPart diagramEditPart = null;
			//Retrieve current editor.
			ILIEditor editor = LIEditorUtil.getLastEditor();
			if (editor instanceof ImageDiagramEditor){
				diagramEditPart = ((ImageDiagramEditor)editor).getDiagramEditPart();
			}
			return diagramEditPart;
		}
		
		/**
		 * Getter for the preference store.
		 */
		protected IPreferenceStore getPreferenceStore3() {
			return Activator.getDefault().getPreferenceStore();
		}
		
}
