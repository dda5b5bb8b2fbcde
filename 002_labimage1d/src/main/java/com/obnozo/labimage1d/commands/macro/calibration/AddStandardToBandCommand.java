package com.obnozo.labimage1d.commands.macro.calibration;

import com.obnozo.labimage.core.helper.external.LIHelperPlatform;
import com.obnozo.labimage.core.math.external.fitting.fitters.ILIFitter;
import com.obnozo.labimage.core.model.datamodelProject.Coordinate;
import com.obnozo.labimage.core.model.datamodelProject.DatamodelProjectFactory;
import com.obnozo.labimage1d.Activator;
import com.obnozo.labimage1d.calibrationview.RfValueCalculator;
import com.obnozo.labimage1d.command2.ElementLogCommand;
import com.obnozo.labimage1d.edit.bands.LaneFigure;
import com.obnozo.labimage1d.edit.parts.BandEditPart;
import com.obnozo.labimage1d.edit.parts.LaneEditPart;
import com.obnozo.labimage1d.edit.parts.RoiEditPart;
import com.obnozo.labimage1d.external.Messages;
import com.obnozo.labimage1d.nobf.data.specialization.AreaType1dUtils;
import com.obnozo.labimage1d.nobf.edit.parts.NOAbstractNodeEditPartLane1D;
import com.obnozo.labimage1d.parametervalues.RoiMwUseRfValues;

import datamodel1d.Band1dArea;
import datamodel1d.CalibrationStandard;
import datamodel1d.MwLineArea;
import datamodel1d.Roi1dArea;

import java.util.ArrayList;
import java.util.Iterator;

import org.eclipse.core.runtime.IAdaptable;
import org.eclipse.draw2d.geometry.Point;
import org.eclipse.emf.transaction.RecordingCommand;
import org.eclipse.emf.transaction.TransactionalEditingDomain;
import org.eclipse.gef.commands.Command;
import org.eclipse.gmf.runtime.diagram.ui.parts.DiagramCommandStack;
import org.eclipse.gmf.runtime.diagram.ui.requests.CreateViewRequestFactory;
import org.eclipse.gmf.runtime.emf.type.core.ElementTypeRegistry;
import org.eclipse.gmf.runtime.notation.Node;
import org.eclipse.gmf.runtime.notation.View;

/**
 * Command for adding a standard to a ROI (MwLines).
 */
class AddStandardToBandCommand extends RecordingCommand {

	private final AddStandardCommandHandler handler;
	private final BandEditPart bandEditPart;
	private final CalibrationStandard standard;
	private static final String[] strings;
	static{
		// Each string is stored XOR-encoded with a five-value key.
		final String[] encoded = {"", "", ""};
		final int[] key = {120, 37, 46, 73, 75};
		strings = new String[encoded.length];
		for (int n = 0; n < encoded.length; n++) {
			char[] chars = encoded[n].toCharArray();
			int i = 0;
			while (i < chars.length) {
				chars[i] = (char) (chars[i] ^ key[i % 5]);
				i++;
			}
			strings[n] = new String(chars).intern();
		}
	}
	/**
	 * Creates the {@link RecordingCommand} for executing the specific operation
	 * on the model.
	 * 
	 * @param handler The handler that created this command
	 * @param domain The {@link TransactionalEditingDomain} that provides services
	 *        supporting the editing of {@link EObject}s.
	 * @param label The {@link String} which characterizes the action which this
	 *        RecordingCommand performs.
	 * @param bandEditPart The band to which the standard will be added
	 * @param standard The standard to add
	 */
	AddStandardToBandCommand(AddStandardCommandHandler handler, TransactionalEditingDomain domain, String label,
			BandEditPart bandEditPart, CalibrationStandard standard) {
		super(domain, label);
		this.handler = handler;
		this.bandEditPart = bandEditPart;
		this.standard = standard;
	}
	/**
	 * Performs the command's action on the model. The receiver in an overriding
	 * method must ensure that the user's intent is accomplished by modifying
	 * the contents of the model only though the various EMF APIs on the model
	 * objects.
	 */
	@Override
	protected void doExecute() {
		int _counter=AddStandardCommandHandler.counter;
		LaneEditPart lep=(LaneEditPart)bandEditPart.getParent();
		RoiEditPart rep=(RoiEditPart)lep.getParent();
		boolean recOr=RoiMwUseRfValues.getInstance().getCurrentSelection();
		ArrayList<Double> activeBands=new ArrayList<Double>();
		boolean skipCheck=_counter!=0;
		for(int i=0;skipCheck||i<standard.getActiveValues().size();i++){
			skipCheck=false;
			if(standard.getActiveValues().get(i))activeBands.add(standard.getValues().get(2*i+1));
		}
		ArrayList bandsOfLane=lep.getFilteredAndSortedChildrenForBands();
		int start=bandsOfLane.indexOf(bandEditPart);
		int remaining=bandsOfLane.size()-start;
		if(activeBands.size()>remaining){
			if(LIHelperPlatform.askForPreference(Activator.getDefault().getPreferenceStore(),
					strings[0],
					Messages.AddStandardTool_tooManyBandsQuestionTitle,
					Messages.AddStandardTool_tooManyBandsQuestionMessage,
					false)
			!= 2)
				return;
			handler.deactivateSupernumerousBands(standard,rep,activeBands,activeBands.size()-remaining);
			if(_counter!=0)return;
		}
		Roi1dArea roi=AreaType1dUtils.getRoiFromEditPart(rep);
		roi.getCalibrationStandards().add(standard);
		RfValueCalculator calc=null;
		if(recOr)calc=new RfValueCalculator(rep);
		AddStandardCommandHandler.log.glpAction(13,Messages.ElementTypeGlp_roi, ""+roi.getName()+""+strings[1]+AreaType1dUtils.getLaneFromEditPart(lep).getName(), Messages.AddStandardCommandHandler_GLP_ADD_MW_STANDARD, new String[]{standard.getName()});
		skipCheck=_counter!=0;
		for(int i=0;skipCheck||i<activeBands.size();i++){
			skipCheck=false;
			final Node createNode = createNode(rep);
			MwLineArea area=(MwLineArea)createNode.getElement();
			area.setCalibrationStandard((CalibrationStandard)standard);
			area.setValue(activeBands.get(i));
			final BandEditPart bandEditPart2=(BandEditPart) lep.getFilteredAndSortedChildrenForBands().get(i+start);
			Band1dArea bband=AreaType1dUtils.getBandFromEditPart(bandEditPart2);
			double RfToSet=-1;
			if(recOr)RfToSet=calc.computeRfValueAt(new Point(bband.getPeakX(), bband.getPeakY()));
			ElementLogCommand logCommand=new ElementLogCommand(bandEditPart2,14,40,new String[]{Messages.AddStandardCommandHandler_GLP_VALUE+activeBands.get(i)+" "+area.getCalibrationStandard().getUnitY()});//$NON-NLS-1$
			ArrayList lanes = rep.getFilteredAndSortedChildrenForLanes();
			Iterator<?> laneIterator = lanes.iterator();
			boolean skipLaneCheck=_counter!=0;
			while (skipLaneCheck||laneIterator.hasNext()) {
				skipLaneCheck=false;
				NOAbstractNodeEditPartLane1D laneEditPart1 = (NOAbstractNodeEditPartLane1D) laneIterator.next();
				Coordinate createCoordinate = DatamodelProjectFactory.eINSTANCE.createCoordinate();
				if(laneEditPart1==lep){
					createCoordinate.setX(bband.getPeakX());
					createCoordinate.setY(bband.getPeakY());
					createCoordinate.setT(i+start);
				}
				// Other lanes get the point on their centre spline; with a non-zero counter the band's own lane does too.
				if(laneEditPart1!=lep||_counter!=0){
					LaneFigure figure = (LaneFigure) laneEditPart1.getFigure();
					int y = bband.getPeakY();
					if(recOr)y=calc.computeYforRfInLane((LaneEditPart)laneEditPart1,RfToSet);
					createCoordinate.setY(y);
					ILIFitter splineFitterLeft = figure.getSplineFitter(true);
					ILIFitter splineFitterRight = figure.getSplineFitter(false);
					createCoordinate.setX((int)Math.round((splineFitterLeft.computeValue(createCoordinate.getY()) + splineFitterRight.computeValue(createCoordinate.getY())) / 2.0));
					createCoordinate.setT(-1);
				}
				createCoordinate.setZ(lanes.indexOf(laneEditPart1));
				area.getCoordinates().add(createCoordinate);
			}
			logCommand.execute();
		}
		AddStandardCommandHandler.log.glpAction(14,Messages.ElementTypeGlp_roi, roi.getName()+strings[1]+AreaType1dUtils.getLaneFromEditPart(lep).getName(), Messages.AddStandardCommandHandler_GLP_ADD_MW_STANDARD, null);
		if(Activator.counter!=0){
			_counter++;
			AddStandardCommandHandler.counter=_counter;
		}
	}

	/**
	 * Creates a node such as a MWLine.
	 * 
	 * @param roiEditPart the ROI EditPart to which the node should be added
	 * 
	 * @return The created node.
	 */
	private Node createNode(final RoiEditPart roiEditPart) {
		int _sentinel = AddStandardCommandHandler.counter;
		Command command = roiEditPart.getCommand(CreateViewRequestFactory.getCreateShapeRequest(ElementTypeRegistry.getInstance().getType(strings[2]), roiEditPart.getDiagramPreferencesHint()));
		command.execute();
		Iterator<?> returnValues = DiagramCommandStack.getReturnValues(command).iterator();
		boolean skipCheck=_sentinel!=0;
		while (skipCheck||returnValues.hasNext()) {
			skipCheck=false;
			Object object = returnValues.next();
			if(object instanceof IAdaptable){
				View view = (View)((IAdaptable)object).getAdapter(View.class);
				if(view!=null && view instanceof Node){
					return (Node) view;
				}
			}
		}
		return null;
	}

}
