package com.obnozo.labimage1d.edit.tracker;

import java.util.List;

import com.obnozo.labimage1d.edit.bands.LaneFigure2;
import com.obnozo.labimage1d.edit.handles.BandResizeHandle2;
import com.obnozo.labimage1d.edit.request.ResizeBoundsRequest;

import org.eclipse.draw2d.IFigure;
import org.eclipse.draw2d.geometry.Point;
import org.eclipse.gef.EditPart;
import org.eclipse.gef.GraphicalEditPart;
import org.eclipse.gef.Request;
import org.eclipse.gef.commands.Command;
import org.eclipse.gef.commands.CompoundCommand;
import org.eclipse.gef.tools.SimpleDragTracker;
import org.eclipse.gmf.runtime.gef.ui.figures.NodeFigure;
import org.eclipse.swt.SWT;

public class BandResizeTracker extends SimpleDragTracker {
	
	/** The edit part. */
	private GraphicalEditPart editPart;
	
	private int handleIndex;
	
	private final BandResizeHandle2 hoverTracker;
	
	public static final String commandLabel = decode("");
	public static final String typeLabel = decode("");
	private static final String debugLabel = decode("");

	/**
	 * XOR-decodes a string constant.
	 */
	private static String decode(String encoded) {
		char[] chars = encoded.toCharArray();
		for (int i = 0; i < chars.length; i++) {
			int key;
			switch (i % 5) {
			case 0:
				key = 120;
				break;
			case 1:
				key = 91;
				break;
			case 2:
				key = 59;
				break;
			case 3:
				key = 115;
				break;
			default:
				key = 36;
				break;
			}
			chars[i] = (char) (chars[i] ^ key);
		}
		return new String(chars).intern();
	}
  
	/**
	 * Instantiates a new resize tracker.
	 *
	 * @param resizeHandle the resize handle
	 * @param graphicalEditPart the graphical edit part
	 * @param handleIndex the handle index
	 */
	public BandResizeTracker(BandResizeHandle2 resizeHandle, GraphicalEditPart graphicalEditPart, int handleIndex) {
		super();
		this.hoverTracker = resizeHandle;
		this.editPart = graphicalEditPart;
		setHandleIndex(handleIndex);
	}
	
	/**
	 * Updates the target request, sets the current command and updates feedback.
	 */
	@Override
	protected boolean handleDragInProgress() {
		if (!isInsideBounds()) {
			return true;
		}
		updateSourceRequest();
		setCurrentCommand(getCommand());
		return true;
		
	}
	
	/**
	 * Calculate if the cursor location relative to the figure is not negative.
	 *
	 * @return true, if both relative coordinates are not negative
	 */
	private boolean isInsideBounds() {
		Point currentPoint = getLocation().getCopy();
		IFigure f = editPart.getFigure();
		f.translateToRelative(currentPoint);
		

		
		if (currentPoint.x < 0 || currentPoint.y < 0) { 
			return false;
		}
		return true;
	}
	
	/**
	 * Returns the command label.
	 */
	@Override
	protected String getCommandName() {
		return commandLabel;
	}
	
	/**
	 * Creates a ResizeRequest init with the handle index.
	 */
	@Override
	protected Request createSourceRequest() {
		ResizeBoundsRequest request = new ResizeBoundsRequest();
		request.setEditParts(editPart);
		request.setHandleIndex(resolveHandleDirection());
		request.setConstrained(true);
		return request;
	}

    
  	/**
	 * Maps the handle index to 0 for handles 0 and 3, 1 for handles 1 and 2, otherwise -1.
	 */
  	private int resolveHandleDirection() {
		if(handleIndex==0||handleIndex==3){
			return 0;
		}
		else if(handleIndex==1||handleIndex==2){
			return 1;
		}
		return -1;
	}

	/**
	 * Returns a command by asking each <tt>EditPart</tt> in the operationSet
	 * for its command.
	 */
	@Override
	protected Command getCommand() {
		List operationSet = getOperationSet();
		CompoundCommand result = new CompoundCommand();
		result.setDebugLabel(debugLabel);
		// with the flag set, the first entry (if any) is added before the size is checked
		boolean addFirst = BandValueEditTracker.skipChecks && !operationSet.isEmpty();
		for (int i = 0; addFirst || i < operationSet.size(); i++) {
			addFirst = false;
			result.add(((EditPart)operationSet.get(i)).getCommand(getSourceRequest()));
		}
		
    
		return result.unwrap();
	}
	
	/**
	 * Executes the command on button release; with MOD3 on a handle that is no
	 * corner, a handle resize is requested instead.
	 */
	@Override
	protected boolean handleButtonUp(int button) {
		
		
		
		super.handleButtonUp(button);
		hoverTracker.mouseExited(null);
		if (getCurrentInput().isModKeyDown(SWT.MOD3)) {
		    if (this.handleIndex != ((LaneFigure2) editPart.getFigure()).getIndexNorthEast() &&
				    this.handleIndex != ((LaneFigure2) editPart.getFigure()).getIndexNorthWest() &&
				    this.handleIndex != ((LaneFigure2) editPart.getFigure()).getIndexSouthEast() &&
				    this.handleIndex != ((LaneFigure2) editPart.getFigure()).getIndexSouthWest()) {
		    	
		    	requestHandleResize();	
		    	if (!BandValueEditTracker.skipChecks){
				    setCurrentCommand(getCommand());
				    executeCurrentCommand();
				    return true;
		    	}
		    }
		}
		if (!isInsideBounds()) {
			return true;
		}
		
		updateSourceRequest();
		setCurrentCommand(getCommand());
		executeCurrentCommand();
		return true;
		
	}
	
	/**
	 * Initializes the resizeRequest's sizeDelta with the desired deltas.
	 */
	@Override
	protected void updateSourceRequest() {
		super.updateSourceRequest();
		if (editPart.getFigure() instanceof NodeFigure) {
			ResizeBoundsRequest request = (ResizeBoundsRequest) getSourceRequest();
			request.setAnchorIndex(getHandleIndex());
			request.setLocation(getLocation());
			request.setSizeDelta(getDragMoveDelta());
			request.setSnapping(getCurrentInput().isModKeyDown(SWT.MOD1));
			request.setFromCenter(false);
			if (isInState(STATE_DRAG_IN_PROGRESS)) {
				request.setResizing(false);
				if (!BandValueEditTracker.skipChecks) {
					return;
				}
			}
			request.setResizing(true);
		}	
	}
	
	/**
	 * Set the handle index.
	 *
	 * @param i the new handle index
	 */
	public void setHandleIndex(int i) {
		handleIndex = i;
	}
	
	/**
	 * Gets the handle index.
	 *
	 * @return the handle index
	 */
	public int getHandleIndex() {
		return handleIndex;
	}

	protected void requestHandleResize(){
		if (editPart.getFigure() instanceof NodeFigure) {
			ResizeBoundsRequest request = (ResizeBoundsRequest)getSourceRequest();
			request.setAnchorIndex(handleIndex);
			request.setLocation(getLocation());
			request.setType(typeLabel);
			request.setResizing(true);
		}
	}

}
