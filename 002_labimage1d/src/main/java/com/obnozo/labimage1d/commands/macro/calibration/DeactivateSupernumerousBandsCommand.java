package com.obnozo.labimage1d.commands.macro.calibration;

import com.obnozo.labimage1d.calibrationview.CalibrationStandardsView;

import datamodel1d.CalibrationStandard;
import datamodel1d.MwLineArea;
import datamodel1d.Roi1dArea;

import java.util.ArrayList;

import org.eclipse.emf.transaction.RecordingCommand;
import org.eclipse.emf.transaction.TransactionalEditingDomain;
import org.eclipse.ui.PlatformUI;

/**
 * Command for removing standards from a ROI(MwLines) and local calibrations.
 */
class DeactivateSupernumerousBandsCommand extends RecordingCommand {

	/**
	 * The handler that created this command.
	 */
	private final AddStandardCommandHandler handler;

	/**
	 * The number of active values to deactivate.
	 */
	private final int excess;

	/**
	 * The standard whose values are deactivated.
	 */
	private final CalibrationStandard standard;

	/**
	 * The values of the active bands.
	 */
	private final ArrayList activeBands;

	/**
	 * The ROI holding the MW lines.
	 */
	private final Roi1dArea roi;
	private static final String string;
	static{
		// The string is stored XOR-encoded with a five-value key.
		final int[] key={109,24,37,90,31};
		char[] chars="".toCharArray();
		int i=0;
		while(i<chars.length){
			chars[i]=(char)(chars[i]^key[i%5]);
			i++;
		}
		string=new String(chars).intern();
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
	 * @param excess The excess count
	 * @param standard The standard to be deactivated
	 * @param activeBands The values of the active bands
	 * @param roi The ROI holding the MW lines
	 */
	DeactivateSupernumerousBandsCommand(AddStandardCommandHandler handler, TransactionalEditingDomain domain,
			String label, int excess, CalibrationStandard standard,ArrayList activeBands,Roi1dArea roi) {
		super(domain, label);
		this.handler = handler;
		this.excess = excess;
		this.standard = standard;
		this.activeBands=activeBands;
		this.roi=roi;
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
		int ex=excess;
		CalibrationStandardsView calstandView = (CalibrationStandardsView)PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage().findView(string);
		boolean skipCheck=_counter!=0;
		for(int i_=standard.getActiveValues().size()-1;skipCheck||ex>0;){
			skipCheck=false;
			final int i=i_;
			if(standard.getActiveValues().get(i)){
				standard.getActiveValues().set(i,false);
				activeBands.remove(activeBands.size()-1);
				if(calstandView!=null)
					calstandView.deselectButton(i);
				ex--;
			};
			i_--;
		}
		if(!roi.getCalibrationStandards().contains(standard)){
			return;
		}else{
			skipCheck=_counter!=0;
			for(int i_=excess,j=roi.getMwLines().size()-1;skipCheck||(i_>0&&j>=0);){
				skipCheck=false;
				final int i=i_,j_=j;
				MwLineArea area=(MwLineArea) roi.getMwLines().get(j_);
				if(area.getCalibrationStandard()==standard){
					roi.getMwLines().remove(area);
					i_=i-1;
				}
				j--;
			}
		}
	}

}
