package com.obnozo.labimage1d.commands.macro.calibration;

import com.obnozo.labimage.core.helper.external.LIHelperPlatform;
import com.obnozo.labimage.core.model.datamodelProject.Coordinate;
import com.obnozo.labimage1d.Activator;
import com.obnozo.labimage1d.command2.ElementLogCommand;
import com.obnozo.labimage1d.edit.command.RecomputeMwLineCoordinatesCommand;
import com.obnozo.labimage1d.edit.parts.BandEditPart;
import com.obnozo.labimage1d.edit.parts.LaneEditPart;
import com.obnozo.labimage1d.edit.parts.MwLineEditPart;
import com.obnozo.labimage1d.edit.parts.RoiEditPart;
import com.obnozo.labimage1d.external.Messages;
import com.obnozo.labimage1d.nobf.data.specialization.AreaType1dUtils;
import com.obnozo.labimage1d.nobf.edit.parts.NOAbstractNodeEditPartBand1d;
import com.obnozo.labimage1d.parametervalues.RoiMwUseRfValues;

import datamodel1d.Band1dArea;
import datamodel1d.CalibrationStandard;
import datamodel1d.MwLineArea;

import java.util.ArrayList;

import org.eclipse.core.commands.ExecutionException;
import org.eclipse.emf.transaction.RecordingCommand;
import org.eclipse.emf.transaction.TransactionalEditingDomain;

/**
 * Command for adding a standard to a ROI(MwLines).
 */
class AddStandardToLaneCommand extends RecordingCommand {

	/**
	 * The handler that created this command.
	 */
	private final AddStandardCommandHandler handler;

	/**
	 * The band.
	 */
	private final BandEditPart bandEditPart;

	/**
	 * The standard.
	 */
	private final CalibrationStandard standard;

	/**
	 * The editing domain.
	 */
	private final TransactionalEditingDomain editingDomain;
	private static final String[] strings;
	static{
		// Each string is stored XOR-encoded with a five-value key.
		final String[] encoded={"",""};
		final int[] key={62,24,93,127,51};
		strings=new String[encoded.length];
		for(int n=0;n<encoded.length;n++){
			char[] chars=encoded[n].toCharArray();
			int i=0;
			while(i<chars.length){
				chars[i]=(char)(chars[i]^key[i%5]);
				i++;
			}
			strings[n]=new String(chars).intern();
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
	 * @param editingDomain The transactional editing domain
	 */
	AddStandardToLaneCommand(AddStandardCommandHandler handler, TransactionalEditingDomain domain, String label,BandEditPart bandEditPart, CalibrationStandard standard, TransactionalEditingDomain editingDomain) {
		super(domain, label);
		this.handler = handler;
		this.bandEditPart = bandEditPart;
		this.standard = standard;
		this.editingDomain = editingDomain;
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
		LaneEditPart editPart = (LaneEditPart) bandEditPart.getParent();
		RoiEditPart roiEditPart = (RoiEditPart)editPart.getParent();
		boolean recOr=RoiMwUseRfValues.getInstance().getCurrentSelection();
		ArrayList listLanes=roiEditPart.getFilteredAndSortedChildrenForLanes();
		ArrayList bandsOfLane=editPart.getFilteredAndSortedChildrenForBands();
		int traversedLanes=listLanes.indexOf(editPart);
		int laneStart=bandsOfLane.indexOf(bandEditPart);
		int remaining=bandsOfLane.size()-laneStart;
		ArrayList<Double> activeBands=new ArrayList<Double>();
		boolean skipCheck=_counter!=0;
		if(skipCheck){
			int activatorCounter=Activator.counter;
			activatorCounter++;
			Activator.counter=activatorCounter;
		}
		for(int i_=0;skipCheck||i_<standard.getActiveValues().size();i_++){
			skipCheck=false;
			final int i=i_;
			if(standard.getActiveValues().get(i)){activeBands.add(standard.getValues().get(i*2+1));}
		}
		if(activeBands.size()>remaining){
			if(LIHelperPlatform.askForPreference(Activator.getDefault().getPreferenceStore(),
					strings[1],
					Messages.AddStandardTool_tooManyBandsQuestionTitle,
					Messages.AddStandardTool_tooManyBandsQuestionMessage,
					false)
			!= 2)
				return;
			handler.deactivateSupernumerousBands(standard,roiEditPart,activeBands,activeBands.size()-remaining);
			if(_counter!=0)return;
		}
		String[] par=new String[]{standard.getName()};
		AddStandardCommandHandler.log.glpAction(13,Messages.ElementTypeGlp_roi,""+AreaType1dUtils.getRoiFromEditPart(roiEditPart).getName()+""+strings[0]+AreaType1dUtils.getLaneFromEditPart(editPart).getName(),Messages.AddStandardCommandHandler_GLP_ADD_MW_STANDARD, par);
		skipCheck=_counter!=0;
		for(int i=0;skipCheck||i<activeBands.size();i++){
			skipCheck=false;
			MwLineArea mwl=(MwLineArea) AreaType1dUtils.getRoiFromEditPart(roiEditPart).getMwLines().get(i);
			NOAbstractNodeEditPartBand1d bandEditPart2=(NOAbstractNodeEditPartBand1d) editPart.getFilteredAndSortedChildrenForBands().get(i+laneStart);
			Band1dArea bband=AreaType1dUtils.getBandFromEditPart(bandEditPart2);
			ElementLogCommand logCommand=new ElementLogCommand(bandEditPart2,14,40,new String[]{Messages.AddStandardCommandHandler_GLP_VALUE+activeBands.get(i)+" "+mwl.getCalibrationStandard().getUnitY()});//$NON-NLS-1$
			Coordinate coord=mwl.getCoordinates().get(traversedLanes);
			coord.setZ(traversedLanes);
			coord.setT(i+laneStart);
			coord.setX(bband.getPeakX());
			coord.setY(bband.getPeakY());
			MwLineEditPart editPart2 = (MwLineEditPart) roiEditPart.findEditPart(roiEditPart, mwl);
			editPart2.refreshMwLine();
			RecomputeMwLineCoordinatesCommand recreateMWLineCoordinatesCommand = new RecomputeMwLineCoordinatesCommand(editingDomain,recOr,editPart2);
			try {
				recreateMWLineCoordinatesCommand.execute(null, null);
			} catch (ExecutionException e) {
				e.printStackTrace();
			}
			logCommand.execute();
		}
		AddStandardCommandHandler.log.glpAction(14,Messages.ElementTypeGlp_roi, AreaType1dUtils.getRoiFromEditPart(roiEditPart).getName()+strings[0]+AreaType1dUtils.getLaneFromEditPart(editPart).getName(), Messages.AddStandardCommandHandler_GLP_ADD_MW_STANDARD, null);
	}
}
