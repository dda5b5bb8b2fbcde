package com.obnozo.labimage1d.edit.policies;

import com.obnozo.labimage.core.logging.external.LILog;
import com.obnozo.labimage.core.math.external.datastructures.LIDoublePrecisionPoint;
import com.obnozo.labimage.core.math.external.fitting.fitters.ILIFitter;
import com.obnozo.labimage.core.math.external.fitting.fitters.LIFitterLagrangeInterpolation;
import com.obnozo.labimage.core.model.datamodelProject.Coordinate;
import com.obnozo.labimage1d.edit.parts.LaneEditPart;
import com.obnozo.labimage1d.edit.parts.MwLineEditPart;
import com.obnozo.labimage1d.edit.parts.RoiEditPart;
import com.obnozo.labimage1d.nobf.data.specialization.AreaType1dUtils;
import com.obnozo.labimage1d.calibrationview.RfValueCalculator;
import com.obnozo.labimage1d.edit.request.ItemRequest;
import com.obnozo.labimage1d.edit.bands.LaneFigure;
import com.obnozo.labimage1d.edit.bands.PointCurveFigure;

import datamodel1d.Band1dArea;
import datamodel1d.MwLineArea;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.draw2d.IFigure;
import org.eclipse.draw2d.geometry.Point;
import org.eclipse.gef.NodeEditPart;
import org.eclipse.gef.Request;
import org.eclipse.gef.commands.Command;
import org.eclipse.gmf.runtime.diagram.ui.editpolicies.ResizableShapeEditPolicy;

/**
 * This edit policy is used on ruler elements (Mw-Lines) to implement drag and
 * drop of data points.
 */
public class MwLineBendPointEditPolicy extends ResizableShapeEditPolicy {
	
	/** The logger used by this class. */
	private static LILog log = new LILog(MwLineBendPointEditPolicy.class);
	
	/** The edit part that this policy belongs to. */
	private MwLineEditPart editPart;
	
	/** String literals used by this policy, decoded when the class is loaded. */
	private static final String[] STRINGS = { decode(""), decode(""), decode("") };
	
	/**
	 * Decodes one of the string literals of this class.
	 * 
	 * @param text the encoded text
	 * @return the decoded text
	 */
	private static String decode(String text) {
		char[] chars = text.toCharArray();
		for (int i = 0; i < chars.length; i++) {
			int key;
			switch (i % 5) {
			case 0:
				key = 71;
				break;
			case 1:
				key = 83;
				break;
			case 2:
				key = 125;
				break;
			case 3:
				key = 8;
				break;
			default:
				key = 100;
				break;
			}
			chars[i] = (char) (chars[i] ^ key);
		}
		return new String(chars).intern();
	}
	
	/**
	 * Instantiates a new mw line bend point edit policy.
	 * 
	 * @param part the edit part that this policy belongs to.
	 */
	public MwLineBendPointEditPolicy(MwLineEditPart part) {
		this.editPart = part;
	}
	
	/**
	 * No selection handles are added for this policy.
	 */
	protected void addSelectionHandles() {
	}

	/**
	 * When a data point of the mw line is dropped it is moved onto the peak of the
	 * selected band and the points of the other lanes are moved onto the curve
	 * interpolated through the data points.
	 */
	@Override
	public Command getCommand(Request request) {		
		if(STRINGS[1].equals(request.getType())){
			ItemRequest bpRequest = (ItemRequest) request;
			IFigure hostFig = this.editPart.getFigure();
			int index = bpRequest.getIndex();
			int min = bpRequest.getCount();
			if(hostFig instanceof PointCurveFigure){
				MwLineArea mwArea = AreaType1dUtils.getMwLineFromEditPart(this.editPart);
				
				Coordinate c = mwArea.getCoordinates().get(index);
				Band1dArea ar = AreaType1dUtils.getBandFromEditPart((NodeEditPart) ((LaneEditPart)((RoiEditPart)this.editPart.getParent()).getFilteredAndSortedChildrenForLanes().get(c.getZ())).getFilteredAndSortedChildrenForBands().get(((PointCurveFigure)hostFig).getTValues().get(index)+min));
				((PointCurveFigure)hostFig).movePointEx(index, new Point(ar.getPeakX(), ar.getPeakY()), ((PointCurveFigure)hostFig).getTValues().get(index)+min);

				List<LIDoublePrecisionPoint> points = new ArrayList<LIDoublePrecisionPoint>();
				//iterate over the points of the curve that is modified and add them to the list
				boolean useRf = AreaType1dUtils.getRoiFromEditPart(this.editPart.getParent()).isMwUseRf();
				
				RfValueCalculator rfCalculator = null;
				if(useRf){
					rfCalculator = new RfValueCalculator((RoiEditPart) this.editPart.getParent());
				}
				
				for(int i = 0; i < mwArea.getCoordinates().size(); i++){
					if(mwArea.getCoordinates().get(i).getT()>=0){
						if(useRf){
							points.add(new LIDoublePrecisionPoint(((PointCurveFigure)hostFig).getPolygonPoints().getPoint(i).x, rfCalculator.computeRfValueAt(new Point(((PointCurveFigure)hostFig).getPolygonPoints().getPoint(i).x, ((PointCurveFigure)hostFig).getPolygonPoints().getPoint(i).y))));
						}
						else{
							points.add(new LIDoublePrecisionPoint(((PointCurveFigure)hostFig).getPolygonPoints().getPoint(i).x, ((PointCurveFigure)hostFig).getPolygonPoints().getPoint(i).y));
						}
					}
				}
				//fit a Lagrange interpolation to the curve
				LIFitterLagrangeInterpolation fit = new LIFitterLagrangeInterpolation(points);
				fit.setConstantContinuation(true);
				//move the points of the other lanes onto the interpolated curve
				ArrayList children = ((RoiEditPart)this.editPart.getParent()).getFilteredAndSortedChildrenForLanes(); 
				for(int i = 0; i< ((PointCurveFigure)hostFig).getPolygonPoints().size(); i++){
					if(i != index){
						LaneFigure laneFig = ((LaneFigure)((LaneEditPart)children.get(i)).getFigure());
						ILIFitter downLimit = laneFig.getSplineFitter(true);
						ILIFitter upLimit = laneFig.getSplineFitter(false);
						int x = laneFig.getBounds().x;
						Point p = null;
						if(useRf){
							p = new Point(x, rfCalculator.computeYforRfInLane((LaneEditPart) children.get(i),fit.computeValue(x)));
						}
						else{
							p = new Point(x, (int)Math.rint(fit.computeValue(x)));
						}
						while(true){
							if(useRf){
								p = new Point(x, rfCalculator.computeYforRfInLane((LaneEditPart) children.get(i),fit.computeValue(x)));
							}
							else{
								p = new Point(x, (int)Math.rint(fit.computeValue(x)));
							}
							//check if the current point intersects the up and down splines
							if((int)(Math.rint((downLimit.computeValue(p.y)+upLimit.computeValue(p.y))/2))!=p.x){
								x++;
								if(x<=(laneFig.getBounds().x+laneFig.getBounds().width)){
									continue;
								}
								//no valid data point was found inside the lane, the last tested position is used
								log.debug(STRINGS[2]+i+STRINGS[0]+mwArea.getValue());
							}
							((PointCurveFigure)hostFig).movePointEx(i, new Point(x, p.y), ((PointCurveFigure)hostFig).getTValues().get(i));
							break;
						}
					}
				}
			}
		}
		return super.getCommand(request);
	}
}
