package com.obnozo.labimage1d.creationtools;

import com.obnozo.labimage.core.diagram.external.core.LIRightManager;
import com.obnozo.labimage.core.model.datamodelProject.Coordinate;
import com.obnozo.labimage.core.workflow.external.tools.LIAbstractWorkflowCreationTool;
import com.obnozo.labimage1d.command.SetAutoNamesCommand;
import com.obnozo.labimage1d.command2.CreateAreaCommand;
import com.obnozo.labimage1d.computation.ComputeBandRawDataCommand;
import com.obnozo.labimage1d.computation.FitBandValuesCommand;
import com.obnozo.labimage1d.edit.bands.LaneFigure;
import com.obnozo.labimage1d.edit.parts.BandEditPart;
import com.obnozo.labimage1d.edit.parts.LaneEditPart;
import com.obnozo.labimage1d.edit.parts.RoiEditPart;
import com.obnozo.labimage1d.edit.parts.band.BandAreaUtils;
import com.obnozo.labimage1d.external.LINodeEditPartLane1D;
import com.obnozo.labimage1d.external.Messages;
import com.obnozo.labimage1d.nobf.data.specialization.AreaType1dUtils;
import com.obnozo.labimage1d.preferences.AppSettings;

import datamodel1d.Band1dArea;
import datamodel1d.Lane1dArea;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;

import org.eclipse.core.commands.ExecutionException;
import org.eclipse.draw2d.IFigure;
import org.eclipse.draw2d.geometry.Point;
import org.eclipse.draw2d.geometry.PointList;
import org.eclipse.draw2d.geometry.Rectangle;
import org.eclipse.gef.EditPart;
import org.eclipse.gef.EditPartViewer;
import org.eclipse.gef.commands.Command;
import org.eclipse.gef.requests.CreateRequest;
import org.eclipse.gmf.runtime.diagram.ui.parts.DiagramCommandStack;
import org.eclipse.gmf.runtime.emf.type.core.ElementTypeRegistry;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.swt.graphics.Cursor;

/**
 * Tool for creation of band.
 */
public class CreateBandTool extends LIAbstractWorkflowCreationTool {

	/**
	 * Margin of band in pixels.
	 */
	private int margin = 2;

	/**
	 * Create band tool
	 */
	public CreateBandTool() {
		super(ElementTypeRegistry.getInstance().getType(lookupStrings[1]));
	}

	@Override
	public boolean isEnabled()
	{
		LIRightManager manager = LIRightManager.getInstance();
		boolean projectIsReadOnly = manager.isProjectReadOnly();

		boolean result = !projectIsReadOnly;
		return result;
	}

	/**
	 * Calculates location and adds extended data (1D specific data) to request.
	 */
	@Override
	protected void updateTargetRequest()
	{
		CreateRequest request = (CreateRequest) getCreateRequest();
		request.getExtendedData().clear();

		Point location = getLocation().getCopy();

		boolean inside = isInsideBandArea(location.getCopy());
		if (inside) {
			request.setLocation(location.getCopy());
			request.getExtendedData().put(
					lookupStrings[2],
					Integer.valueOf(getBandIndexAt(getTargetEditPart(), location)));
			if (ToolFlags.flag == 0) {
				return;
			}
		}
		setTargetEditPart(null);
	}

	/**
	 * Verifies whether mouse (or other device) is above band area.
	 * @param location location of mouse
	 * @return <code>true</code> if mouse is above band area, <code>false</code> otherwise
	 */
	private boolean isInsideBandArea(Point location)
	{
		boolean inside = false;
		EditPart okEditPart = getTargetEditPart();

		if (okEditPart instanceof LINodeEditPartLane1D) {
			LINodeEditPartLane1D lp = (LINodeEditPartLane1D) okEditPart;
			IFigure fig = lp.getFigure();

			// if location is above band area...
			if (fig instanceof LaneFigure) {
				LaneFigure lf = (LaneFigure) fig;
				lf.translateToRelative(location);

				// gets coordinates of band area ...
				PointList pl = lf.getPolygonPoints();
				Point p1 = pl.getPoint(lf.getIndexNorthWest());
				Point p2 = pl.getPoint(lf.getIndexNorthEast());
				Point p4 = pl.getPoint(lf.getIndexSouthWest());

				// creation rectangle of band area ...
				Rectangle band =
						new Rectangle(p1.x, p1.y + margin,
								p2.x - p1.x, p4.y - p1.y - 2 * margin);

				inside = band.contains(location);
			}
		}

		return inside;
	}

	/**
	 * Checks whether location of mouse (or other device) is above band area.
	 */
	@Override
	protected boolean canCreateElement()
	{
		boolean result = super.canCreateElement();

		if (result) {
			result = isInsideBandArea(getLocation().getCopy());
		}

		return result;
	}

	/**
	 * Executes creation of band and selects created band.
	 */
	@Override
	protected void performCreation(int button)
	{
		antiScroll = true;
		EditPart target = getTargetEditPart();

		CreateRequest request = (CreateRequest) getTargetRequest();
		Point pt = request.getLocation().getCopy();

		try {

			if (target instanceof LaneEditPart) {

				if (isInsideBandArea(pt)) {
					Band1dArea area = BandAreaUtils.createBandArea(
							pt, true, (LaneEditPart) target);

					if (area != null) {
						EditPartViewer viewer = getCurrentViewer();
						Command c = getCurrentCommand();

						// create band
						executeCurrentCommand();

						// select created band
						Collection returnVal = DiagramCommandStack.getReturnValues(c);
						selectCreatedBand(viewer, returnVal, area);
					}
				}
			}
		}
		finally {
			setState(STATE_TERMINAL);
			antiScroll = false;
		}
	}

	/**
	 * Selects created band and applies coordinates (area)
	 * @param viewer
	 * @param returnVal
	 * @param area
	 */
	private void selectCreatedBand(
			EditPartViewer viewer,
			Collection<?> returnVal, Band1dArea area) {

		ArrayList<?> editParts = AreaType1dUtils.getNewlyCreatedEditParts(
				viewer, returnVal);
		if (!editParts.isEmpty()) {

			// applies coordinates (area) ...
			Object selected = editParts.get(0);
			applyBandArea(selected, area);

			// ... and select that band
			viewer.setSelection(new StructuredSelection(editParts));
		}
	}

	/**
	 * Disables band dragging during creation.
	 */
	@Override
	protected boolean handleDragInProgress()
	{
		return false;
	}

	/**
	 * Gets index of band on specified location. Location has to be inside of lane.
	 * As the band index is calculated the index of newly created band inside of lane.
	 * Band could be placed on the beginning, end or between existing bands.
	 *
	 * @param target target edit part
	 * @param location location
	 * @return index of band, -2 if there is no room for a band, -1 otherwise
	 */
	public static int getBandIndexAt(EditPart target, Point location)
	{
		int index = -1;

		if (target instanceof LaneEditPart) {
			Point loc = location.getCopy();
			LaneEditPart lep = (LaneEditPart) target;
			lep.getFigure().translateToRelative(loc);

			Lane1dArea laneArea = AreaType1dUtils.getLaneFromEditPart(lep);
			int y = ((Coordinate) laneArea.getCoordinates().get(0)).getY();

			Iterator<?> it = laneArea.getChildren().iterator();
			// when the flag is set, the first band is taken without checking
			boolean localFlag = ToolFlags.flag != 0;
			while (localFlag || it.hasNext()) {
				localFlag = false;
				Band1dArea b = (Band1dArea) it.next();
				index++;
				if (((Coordinate) b.getCoordinates().get(0)).getY() > loc.y) {
					// check if there is place between bands
					if (((Coordinate) b.getCoordinates().get(0)).getY() - y < 3) {
						return -2;
					}
					return index;
				}
				y = ((Coordinate) b.getCoordinates().get(1)).getY();
			}

			int mid = laneArea.getCoordinates().size() / 2;
			if (((Coordinate) laneArea.getCoordinates().get(mid)).getY() - y < 3) {
				return -2;
			}
		}

		return -1;
	}

	/**
	 * Applies coordinates (area) to newly created band.
	 * @param bandObject newly created band (edit part)
	 * @param area band's coordinates
	 */
	public static void applyBandArea(Object bandObject, Band1dArea area)
	{
		if (bandObject instanceof BandEditPart) {
			BandEditPart bep = (BandEditPart) bandObject;

			// apply coordinates to band
			bep.initializeCoordinates(area);
			
			// tries to calculates band data
			ComputeBandRawDataCommand command = new ComputeBandRawDataCommand(
                    bep.getEditingDomain(), bep);
			
			//creates autonames
			SetAutoNamesCommand an = new SetAutoNamesCommand(
					bep.getEditingDomain(), AreaType1dUtils.getBandFromEditPart(bep).eContainer());
			
			//creates associated area
			CreateAreaCommand caCommand = new CreateAreaCommand(bep, 14);
			FitBandValuesCommand fbvc = null;
			if(AreaType1dUtils.getRoiFromEditPart(bep.getParent().getParent()).getMwLines().size() > 0){
				//fit to closest molecular weight lines
				fbvc = new FitBandValuesCommand(bep.getEditingDomain(), lookupStrings[0],(RoiEditPart) bep.getParent().getParent());
			}
			// tries to calculates band data
			try {
				caCommand.execute();
				command.execute(null,null);
				an.execute(null,null);
				if(fbvc!= null){
					fbvc.execute(null,null);
				}
			} catch (ExecutionException e) {
				e.printStackTrace();
			}
		}
	}

	@Override
	public String getKey() {
		return AppSettings.CREATE_BAND_TOOL_KEY;
	}

	@Override
	public Cursor getDisabledCursor() {
		return super.getDisabledCursor();
	}

	@Override
	public Cursor getDefaultCursor() {
		return super.getDefaultCursor();
	}

	@Override
	public String getStatusBarMessage() {
		return Messages.CreateBandTool_toolStatuslineMessage;
	}

	/**
	 * Decodes a string literal by XOR with a cyclic key.
	 */
	private static String decode(String s) {
		char[] chars = s.toCharArray();
		for (int i = 0; i < chars.length; i++) {
			int key;
			switch (i % 5) {
			case 0:
				key = 96;
				break;
			case 1:
				key = 12;
				break;
			case 2:
				key = 12;
				break;
			case 3:
				key = 105;
				break;
			default:
				key = 73;
				break;
			}
			chars[i] = (char) (chars[i] ^ key);
		}
		return new String(chars).intern();
	}

	private static final String[] lookupStrings = new String[] {
		decode("")
		, decode("")
		, decode("")
		};

}
