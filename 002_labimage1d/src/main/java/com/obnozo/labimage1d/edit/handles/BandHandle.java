/*
 * Draws a small plus-shaped handle on a band's edit part and lets the user move, select or delete
 * the band. Its color follows the owner's selection state, and a drag is handed to an
 * AreaMoveTracker. While the active editor tool is a ToolFlags, hovering shows a hint in the
 * shared status line. The prior text and icon are kept in two fields so the exit handler can put
 * them back, which means an enter must come before its exit. A press under an active workflow
 * selection state either selects the owner or, with a DeleteViewTool active, deletes it as a
 * command. The static passThrough flag decides whether handled events also go on to the owner's
 * figure.
 */
package com.obnozo.labimage1d.edit.handles;

import com.obnozo.labimage.core.diagram.external.core.edit.commands.LICommandDeleteEditPart;
import com.obnozo.labimage.core.diagram.external.core.ui.editor.ILIEditor;
import com.obnozo.labimage.core.diagram.external.core.ui.editor.LIEditorUtil;
import com.obnozo.labimage.core.diagram.external.rcp.LIToolStatuslineContributionItem;
import com.obnozo.labimage.core.workflow.external.state.LIWorkflowSelectionState;
import com.obnozo.labimage.core.workflow.external.tools.ILIWorkflowTool;
import com.obnozo.labimage.core.workflow.external.tools.LIWorkflowToolRegistry;
import com.obnozo.labimage1d.external.Messages;
import com.obnozo.labimage1d.creationtools.DeleteViewTool;
import com.obnozo.labimage1d.creationtools.ToolFlags;
import com.obnozo.labimage1d.edit.tracker.AreaMoveTracker;
import com.obnozo.labimage1d.rcp.editors.ImageDiagramEditor;
import com.obnozo.labimage1d.preferences.AppSettings;

import datamodel1d.Band1dArea;

import org.eclipse.core.runtime.Platform;
import org.eclipse.draw2d.Cursors;
import org.eclipse.draw2d.Graphics;
import org.eclipse.draw2d.Locator;
import org.eclipse.draw2d.MouseEvent;
import org.eclipse.draw2d.MouseMotionListener;
import org.eclipse.draw2d.geometry.Dimension;
import org.eclipse.draw2d.geometry.Rectangle;
import org.eclipse.emf.transaction.TransactionalEditingDomain;
import org.eclipse.gef.DragTracker;
import org.eclipse.gef.EditPart;
import org.eclipse.gef.GraphicalEditPart;
import org.eclipse.gef.handles.AbstractHandle;
import org.eclipse.gmf.runtime.diagram.ui.parts.DiagramEditDomain;
import org.eclipse.gmf.runtime.emf.core.GMFEditingDomainFactory;
import org.eclipse.gmf.runtime.notation.Node;
import org.eclipse.jface.resource.JFaceResources;
import org.eclipse.jface.viewers.ISelectionProvider;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.osgi.util.NLS;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Cursor;
import org.eclipse.swt.graphics.Image;

/**
 * a handle, which allows the selection of one node at a time
 * 
 */
public class BandHandle extends AbstractHandle implements MouseMotionListener {
	/**
	 * The handle's preferred size in pixels, so every constructor gives it a 5x5 box.
	 */
	public static final int SIZE = 5;

	private String savedStatusText;
	private Image savedIcon;

	/**
	 * Static, so one value is shared by every BandHandle at once; when true, events this handle
	 * consumes are also passed on as if it had not handled them.
	 */
	public static boolean passThrough;

	/**
	 * Index 0 is the workflow selection state key, index 1 the delete command's label, and index 2
	 * is matched against the OS name.
	 */
	private static final String[] STRINGS;

	// decodes the obfuscated string constants
	static {
		String[] encoded = new String[] { "", "", "" };
		// Each character is XORed with a mask picked by its position modulo 5, so characters 0, 5,
		// 10 and so on share one mask.
		for (int index = 0; index < encoded.length; index++) {
			char[] chars = encoded[index].toCharArray();
			for (int i = 0; i < chars.length; i++) {
				int mask;
				switch (i % 5) {
				case 0:
					mask = 95;
					break;
				case 1:
					mask = 1;
					break;
				case 2:
					mask = 60;
					break;
				case 3:
					mask = 24;
					break;
				default:
					mask = 51;
					break;
				}
				chars[i] = (char) (chars[i] ^ mask);
			}
			// Interning makes equal results share one String instance.
			encoded[index] = new String(chars).intern();
		}
		STRINGS = encoded;
	}
	
	public BandHandle() {
		initialize();
	}

	public BandHandle(GraphicalEditPart owner, Locator locator) {
		super(owner, locator);
		initialize();
	}

	public BandHandle(GraphicalEditPart owner, Locator locator, Cursor crs) {
		super(owner, locator, crs);
		initialize();
		// Only this constructor registers the handle as its own motion listener, so the
		// status-line hint appears only for handles built with a cursor.
		addMouseMotionListener(this);
	}

	protected Color pickSelectionColor() {
		
		
		GraphicalEditPart owner= getOwner();
		// GEF uses 0 for "not selected", so both selected and primary-selected owners get the
		// selected-handle color.
		if (owner.getSelected() !=0) { 
			return JFaceResources.getColorRegistry().get(
					AppSettings.SELECTED_BAND_HANDLE_COLOR);
			
		}
		else {
			return JFaceResources.getColorRegistry().get(
					AppSettings.BAND_HANDLE_COLOR);
		}
	}

	protected void initialize() {
		setPreferredSize(new Dimension(SIZE, SIZE));
	}

	public void paintFigure(Graphics g) {
		Rectangle r = getBounds();
		g.setForegroundColor(pickSelectionColor());
		 
		// getLeft/getRight and getTop/getBottom are edge midpoints, so these two lines cross at
		// the center and form a plus sign.
		g.drawLine(r.getLeft(), r.getRight());
		g.drawLine(r.getTop(), r.getBottom());
	}
	
	public GraphicalEditPart getOwnerPart() {
		return super.getOwner();
	}


	protected DragTracker createDragTracker() {
		return new AreaMoveTracker(this,getOwner());
	}
	
	public void mouseEntered(MouseEvent event) {
		ILIEditor editor = LIEditorUtil.getLastEditor();
		if (editor instanceof ImageDiagramEditor) {
			DiagramEditDomain editDomain = (DiagramEditDomain)((ImageDiagramEditor)editor).getDiagramEditDomain();
			// Under any other tool, the status line is left alone and the saved fields keep their
			// earlier values.
			if (editDomain.getActiveTool() instanceof ToolFlags) {
				// Saved so that mouseExited can restore them; an exit restores whatever was saved
				// last.
				savedStatusText = LIToolStatuslineContributionItem.getInstance().getText();
				savedIcon = LIToolStatuslineContributionItem.getInstance().getIcon();
				
				String modifier = Messages.MySelectionTool_windowsMOD1; //default Windows
				String system =  Platform.getOS();
				// The Mac modifier label is used when the OS name contains the stored string;
				// otherwise the Windows label stays.
				if (system.contains(STRINGS[2]))
			        modifier = Messages.MySelectionTool_macMOD1;
				
				// NLS.bind puts the modifier label into the message's placeholder; the current
				// icon is kept.
				String statusMessage = NLS.bind(Messages.BandPeakHandle_toolStatuslineMessage, modifier);
				LIToolStatuslineContributionItem.getInstance().setMessage(savedIcon, statusMessage);
			}
		}
	}

	public void mouseExited(MouseEvent event) {
		ILIEditor editor = LIEditorUtil.getLastEditor();
		if (editor instanceof ImageDiagramEditor) {
			DiagramEditDomain editDomain = (DiagramEditDomain)((ImageDiagramEditor)editor).getDiagramEditDomain();
			if (editDomain.getActiveTool() instanceof ToolFlags) {
				LIToolStatuslineContributionItem.getInstance().setMessage(savedIcon, savedStatusText);
			}
		}
	}

	//empty because MouseMotionListener
	public void mouseDragged(MouseEvent e) {		
	}
	//empty because MouseMotionListener
	public void mouseHover(MouseEvent e) {		
	}
	//empty because MouseMotionListener
	public void mouseMoved(MouseEvent e) {		
	}

	@Override
	public void handleMouseEntered(MouseEvent me) {
		// A move cursor and the handle's own processing apply only when the state is active, the
		// owner is selected and the band is not an Mw marker. Otherwise the arrow cursor is set
		// and the event goes to the owner's figure. With passThrough true, both happen in turn, so
		// the cursor ends as the arrow.
		if (LIWorkflowSelectionState.getInstance().isActivated(STRINGS[0]) && getOwner().getSelected() != 0 && !((Band1dArea)((Node)getOwner().getModel()).getElement()).isMwMarker()) {
			super.setCursor(Cursors.SIZEALL);
			super.handleMouseEntered(me);
			if (!passThrough) return;
		}
		super.setCursor(Cursors.ARROW);
		getOwnerFigure().handleMouseEntered(me);

	}

	@Override
	public void handleMouseExited(org.eclipse.draw2d.MouseEvent me) {
		// Uses the same test as handleMouseEntered, so enter and exit go to the same receiver.
		if (LIWorkflowSelectionState.getInstance().isActivated(STRINGS[0]) && getOwner().getSelected() != 0 && !((Band1dArea)((Node)getOwner().getModel()).getElement()).isMwMarker()) {
			super.handleMouseExited(me);
			if (!passThrough) return;
		}
		getOwnerFigure().handleMouseExited(me);
	}

	public void handleMousePressed(MouseEvent me) {	
		// When the state is inactive, a press does nothing at all, not even the superclass press
		// handling.
		if (LIWorkflowSelectionState.getInstance().isActivated(STRINGS[0])) {	
			ILIEditor editor = LIEditorUtil.getLastEditor();
			// The workflow tool is looked up by the project id of the last editor; with no editor,
			// it is treated as no tool.
			ILIWorkflowTool activeWorkflowTool = editor != null ? LIWorkflowToolRegistry.getInstance().getActiveTool(editor.getProject().getId()) : null;
			// With no workflow tool, the press only selects the owner. Even with passThrough, the
			// delete branch below cannot run, because a null tool is never a DeleteViewTool.
			if (activeWorkflowTool == null) {
				selectPart(getOwner());
				if (!passThrough) return;
			}
			// Mw-marker bands are never deleted through this path.
			if (!((Band1dArea)((Node)getOwner().getModel()).getElement()).isMwMarker()) {
				if (activeWorkflowTool instanceof DeleteViewTool) {
					// The editing domain comes from the resource set of the node's semantic
					// element, so the delete runs on that domain's command stack and can be undone
					// there.
					TransactionalEditingDomain domain = GMFEditingDomainFactory.INSTANCE.getEditingDomain(((Node)getOwner().getModel()).getElement().eResource().getResourceSet());
		
					LICommandDeleteEditPart command = new LICommandDeleteEditPart(domain, STRINGS[1], getOwner());
					domain.getCommandStack().execute(command);
		
					return;
				}
			}
		}
	}
	
	/**
	 * Replaces the editor's selection with just this part; does nothing when the last editor is
	 * not an ImageDiagramEditor.
	 */
	private void selectPart(EditPart part) {
		ILIEditor editor = LIEditorUtil.getLastEditor();
		if (editor instanceof ImageDiagramEditor) {
			ISelectionProvider selectionProvider = ((ImageDiagramEditor)editor).getEditorSite().getSelectionProvider();
			selectionProvider.setSelection(new StructuredSelection(part));
		}
	}	
	


}
