package com.obnozo.labimage1d.creationtools;

import com.obnozo.labimage.core.diagram.external.core.LIRightManager;
import com.obnozo.labimage.core.diagram.external.core.ui.editor.ILIEditor;
import com.obnozo.labimage.core.diagram.external.core.ui.editor.LIDiagramEditor;
import com.obnozo.labimage.core.diagram.external.core.ui.editor.LIEditorUtil;
import com.obnozo.labimage.core.diagram.external.lm.LICMManager;
import com.obnozo.labimage.core.workflow.external.tools.LIAbstractWorkflowCreationTool;
import com.obnozo.labimage1d.external.Messages;
import com.obnozo.labimage1d.commands.macro.calibration.CreateShapeMacroHandler;
import com.obnozo.labimage1d.edit.parts.DiagramEditPart1D;
import com.obnozo.labimage1d.edit.parts.RoiEditPart;
import com.obnozo.labimage1d.edit.bands.LaneFigure2;
import com.obnozo.labimage1d.preferences.AppSettings;
import com.obnozo.labimage1d.rcp.editors.ImageDiagramEditor;

import java.util.Collection;
import java.util.Iterator;

import org.eclipse.draw2d.FreeformLayer;
import org.eclipse.draw2d.geometry.Dimension;
import org.eclipse.draw2d.geometry.Point;
import org.eclipse.draw2d.geometry.Rectangle;
import org.eclipse.gef.EditPart;
import org.eclipse.gef.requests.CreateRequest;
import org.eclipse.gmf.runtime.diagram.ui.parts.DiagramEditor;
import org.eclipse.gmf.runtime.emf.type.core.ElementTypeRegistry;

/**
 * Tool for creating an ROI (a container with the band model).
 * The tool only allows click and drag to define the bounding box. 
 */
public class CreateRoiTool extends LIAbstractWorkflowCreationTool {
	
	/** the element type id, decoded on class load */
	private static final String elementTypeId = decode("");

	/**
	 * Decodes an encoded string constant.
	 */
	private static String decode(String encoded) {
		char[] chars = encoded.toCharArray();
		for (int i = 0; i < chars.length; i++) {
			int key;
			switch (i % 5) {
				case 0:
					key = 60;
					break;
				case 1:
					key = 97;
					break;
				case 2:
					key = 107;
					break;
				case 3:
					key = 8;
					break;
				default:
					key = 54;
					break;
			}
			chars[i] = (char) (chars[i] ^ key);
		}
		return new String(chars).intern();
	}

	/**
	 * Instantiates a new creates the roi tool.
	 */
	public CreateRoiTool() {
		super(ElementTypeRegistry.getInstance().getType(elementTypeId));
	}
	
	/**
	 * Test if the new target is the actual DiagramEditPart1D and inside the freeform area.
	 */
	@Override
	protected boolean updateTargetUnderMouse() {
		boolean changed = super.updateTargetUnderMouse();
		// check if the target is in the allowed Freeform area
		if (getTargetEditPart() != null) {
			if (getTargetEditPart() instanceof DiagramEditPart1D == false || !getFreeformBounds().contains(getLocation())) { 
				setTargetEditPart(null);
				changed = true;
			}
		}
		return changed;
	}
	
	/**
	 * Deactivate double click.
	 */
	protected boolean handleDoubleClick(int button) {
		return true;
	}
	
	public boolean isEnabled() {
		if(LIRightManager.getInstance().isProjectReadOnly()) 
			return false;
		return true;
	}
	
	/**
	 * Overriden method for interaction only inside the "freeform area"...
	 */
	@Override
	protected void updateTargetRequest() {
		CreateRequest request = getCreateRequest();
		// request is only updated if the mouse is really dragged.
		if((isInState(STATE_DRAG_IN_PROGRESS)) || isInState(STATE_TERMINAL)) {
			Point start = getStartLocation();
			Rectangle boundsToVisualize = new Rectangle(start, start);
			boundsToVisualize.union(start.getTranslated(getDragMoveDelta()));
				
			if (isAreaFree(boundsToVisualize.getCopy()))
				request.setLocation(boundsToVisualize.getLocation());
			else
				return;
				
			request.setSize(boundsToVisualize.getSize());
			request.getExtendedData().clear();
			
			// Clamps the location of the Request to (0, 0) if the mouse is dragged outside of the document
			// from the TopLeft corner
			if (request.getLocation().x < 0) {
				request.getLocation().x = 0;
				if (getDragMoveDelta().width < 0)
					request.getSize().width = getStartLocation().x;
			}
			if (request.getLocation().y < 0) {
				request.getLocation().y = 0;
				if (getDragMoveDelta().height < 0)
					request.getSize().height = getStartLocation().y;
			}
			Rectangle freeformBounds = getFreeformBounds();
			if(request.getLocation().x + request.getSize().width > freeformBounds.getRight().x) {
				request.getSize().width = freeformBounds.getRight().x - request.getLocation().x;
			}
			if(request.getLocation().y + request.getSize().height > freeformBounds.getBottom().y) {
				request.getSize().height = freeformBounds.getBottom().y - request.getLocation().y;
			}
		} else {
			request.setSize(null);
			request.setLocation(getLocation());
		}
	}
	
	/**
	 * Only allow the creation of an area that does not intersect an existing ROI of the current diagram editor.
	 */
	private boolean isAreaFree(Rectangle area) {
		ILIEditor currentEditor = LIEditorUtil.getLastEditor();
		if(!(currentEditor instanceof ImageDiagramEditor))
			return false;
		// EditPart
		DiagramEditPart1D diagramEditPart = (DiagramEditPart1D) ((DiagramEditor)currentEditor).getDiagramEditPart();
		diagramEditPart.getFigure().translateToRelative(area);
		// Figure (Block figure) for ROI
		for (Iterator<?> it = diagramEditPart.getChildren().iterator(); it.hasNext(); ) {
			EditPart child = (EditPart)it.next();
			if (child instanceof RoiEditPart) {
				LaneFigure2 figure = (LaneFigure2)((RoiEditPart)child).getFigure();
				if (figure.getBounds().intersects(area)) {
					return false;
				}
			}
		}
		return true;
	}
	
	/**
	 * Gets the absolute freeform bounds of the current diagram.
	 * 
	 * @return the free form bounds, or null if the current editor is not an image diagram editor
	 */
	private Rectangle getFreeformBounds() {
		ILIEditor currentEditor = LIEditorUtil.getLastEditor();
		if(!(currentEditor instanceof ImageDiagramEditor))
			return null;
		DiagramEditPart1D diagramEditPart = (DiagramEditPart1D) ((DiagramEditor)currentEditor).getDiagramEditPart();
		Rectangle freeformExtent = ((FreeformLayer)diagramEditPart.getFigure().getChildren().get(0)).getFreeformExtent();
		diagramEditPart.getFigure().translateToAbsolute(freeformExtent);
		
		return freeformExtent;
	}
	/**
	 * Creates the ROI from the location and size of the create request.
	 */
	@Override
	protected void performCreation(int button) {
		if (canCreateRoi() == false)
			return;
	
		antiScroll = true;
		
		Point location = getCreateRequest().getLocation();
		Dimension size = getCreateRequest().getSize();
		if (location == null || size == null) {
			antiScroll = false;
			return;
		}
		// translate absolute location to relative
		DiagramEditor currentEditor = (DiagramEditor) LIEditorUtil.getLastEditor();
		DiagramEditPart1D diagramEditPart = (DiagramEditPart1D) currentEditor.getDiagramEditPart();
		diagramEditPart.getFigure().translateToRelative(location);
		// translate relative size
		diagramEditPart.getFigure().translateToRelative(size);
		
		Object data = CreateShapeMacroHandler.executeCreateShape(location.x, location.y, size.width, size.height);
		if (data != null)
			selectAddedObject(getCurrentViewer(), (Collection<?>) data);
		
		antiScroll = false;
	}
	@Override
	protected boolean handleButtonUp(int button) {
		if(stateTransition(STATE_DRAG_IN_PROGRESS,STATE_TERMINAL)) {
			eraseTargetFeedback();
			performCreation(button);
			unlockTargetEditPart();
		}
		setState(STATE_TERMINAL);
		handleFinished();
		return true;
	}
	
	/**
	 * A ROI may be created if the project has no areas yet, or if the curve fitting feature is licensed.
	 *
	 * @return true, if successful
	 */
	private boolean canCreateRoi() {
		ILIEditor currentEditor = LIEditorUtil.getLastEditor();
		if (currentEditor != null && currentEditor instanceof LIDiagramEditor) {
			if (currentEditor.getProject().getAreas().size() > 0
					&& !LICMManager.getInstance().isFeatureLicensed(100827L, 340L, 16))
				return false;
			else
				return true;
		}
		return false;
	}

	public String getKey() {
		return AppSettings.createRoiToolKey;
	}
	
	public String getStatusBarMessage() {
		return Messages.CreateRoiTool_toolStatuslineMessage;
	}
}
