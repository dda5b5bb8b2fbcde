/*
 * Stores four normalization settings from the execution event (value, unit, background flag and
 * mode) and recomputes normalization for every selected ROI in one recording command. The ROIs are
 * sorted by lowercased name, and one set of log strings, built from the stored selections, is
 * shared by every ROI's log entry. Each ROI runs a normalization computation followed by its log
 * command. The background calculation handler's static abort flag is read on entry and written
 * back at the end when the activator's sentinel is nonzero.
 */
package com.obnozo.labimage1d.calculation.background;

import com.obnozo.labimage.core.diagram.external.rcp.commandhandlers.ILIMacroCommandHandler;
import com.obnozo.labimage.core.helper.external.LIHelperPlatform;
import com.obnozo.labimage1d.Activator;
import com.obnozo.labimage1d.commands.Abstract1DCommandHandler;
import com.obnozo.labimage1d.command2.ElementLogCommand;
import com.obnozo.labimage1d.computation.ComputeNormalizationCommand;
import com.obnozo.labimage1d.edit.parts.RoiEditPart;
import com.obnozo.labimage1d.parametervalues.NormModeRadioGroupValues;
import com.obnozo.labimage1d.parametervalues.NormValueTextValues;
import com.obnozo.labimage1d.parametervalues.NormuseBGRedCheckValues;
import com.obnozo.labimage1d.parametervalues.QuantUnitCombo;
import com.obnozo.labimage1d.external.Messages;
import com.obnozo.labimage1d.nobf.data.specialization.AreaType1dUtils;

import datamodel1d.Roi1dArea;
import datamodel1d.UnitType;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.Iterator;

import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.core.commands.ExecutionException;
import org.eclipse.emf.transaction.RecordingCommand;
import org.eclipse.emf.transaction.TransactionalEditingDomain;
import org.eclipse.gmf.runtime.emf.core.GMFEditingDomainFactory;
import org.eclipse.gmf.runtime.notation.Node;
import org.eclipse.jface.preference.IPreferenceStore;

public class NormalizationMacroHandler extends Abstract1DCommandHandler implements ILIMacroCommandHandler {

	/**
	 * The command id.
	 */
	public final static String commandName = decode("");
	
	/**
	 * Parameter keys read from the execution event.
	 */
	private static final String[] LOOKUP_KEYS = { decode(""), decode(""), decode(""), decode("") };
	
	/**
	 * Reverses the XOR masking of the stored string constants.
	 */
	private static String decode(String masked) {
		// Same character-by-character XOR as in the Mw fitting handler, but with a different set
		// of five keys: for example, index 3 uses 3 % 5 = 3, so key 10.
		char[] chars = masked.toCharArray();
		for (int i = 0; i < chars.length; i++) {
			int key;
			switch (i % 5) {
			case 0:
				key = 8;
				break;
			case 1:
				key = 65;
				break;
			case 2:
				key = 113;
				break;
			case 3:
				key = 10;
				break;
			default:
				key = 109;
				break;
			}
			chars[i] = (char) (chars[i] ^ key);
		}
		return new String(chars).intern();
	}
	
	@Override
	protected int getFeatureID() {
		// Returns a fixed feature ID of 8, unlike getMacroFeatureID, which returns -1.
		return 8;
	}
	
	public Object toExecute(ExecutionEvent event) {
		// Read before anything else so that the value written back at the end is the one seen on
		// entry.
		boolean abortFlag = BackgroundCalculationCommandHandler.abortFlag;
		// Key index mapping: 2 is the normalization value, 0 the unit, 1 the use-background flag
		// and 3 the mode.
		String normValueParameter = event.getParameter(LOOKUP_KEYS[2]);
		String unitParameter = event.getParameter(LOOKUP_KEYS[0]);
		String normuseBG = event.getParameter(LOOKUP_KEYS[1]);
		String normmode = event.getParameter(LOOKUP_KEYS[3]);
		
		// Must run before the log strings are built, because they read these selections back. The
		// logged value is parsed from the editor text when the desktop perspective is active, and
		// otherwise from the raw parameter; either way Double.parseDouble throws on non-numeric
		// text.
		NormValueTextValues.getInstance().store(normValueParameter);
		QuantUnitCombo.getInstance().store(unitParameter);
		NormuseBGRedCheckValues.getInstance().store(normuseBG);
		NormModeRadioGroupValues.getInstance().store(normmode);
		
		/* get selected editParts */
		HashSet set = getSelectedRois2(false);
		// The set is copied into a list and sorted so that ROIs are processed in name order.
		ArrayList repList = new ArrayList(set);
		Collections. sort(repList, new Comparator<RoiEditPart>(){
		    public int compare(RoiEditPart part1, RoiEditPart part2){
		    	Roi1dArea roi1 = AreaType1dUtils.getRoiFromEditPart(part1);
		    	Roi1dArea roi2 = AreaType1dUtils.getRoiFromEditPart(part2);
		    	
		        return roi1.getName().toLowerCase().compareTo(roi2.getName().toLowerCase());
		    }
		});
		
		if (repList.size() > 0) {
			// Every ROI is changed within the editing domain of the first ROI's resource set.
			final TransactionalEditingDomain ted = GMFEditingDomainFactory.INSTANCE.getEditingDomain(((Node)((RoiEditPart)repList.iterator().next()).getModel()).getElement().eResource().getResourceSet());
			
			/* log strings */
			final String[] glpLogPropertys = new String[] {
				Messages.GLPUseBGLabel + NormuseBGRedCheckValues.getInstance().getCurrentSelection(),
				Messages.GLPUnitLabel + UnitType.get(QuantUnitCombo.getInstance().getCurrentSelectionIndex()).getLiteral(),
				Messages.ChangeNormalizationComputationCommandHandler_GLP_normModeSumLabel + Integer.valueOf(NormModeRadioGroupValues.getInstance().getCurrentSelection()).equals(Integer.valueOf(0)),
				Messages.ChangeNormalizationComputationCommandHandler_GLP_normValueLabel + (LIHelperPlatform.isDefaultPerspectiveDesktopActivated() ? Double.parseDouble(NormValueTextValues.getInstance().getEditorText()):Double.parseDouble(normValueParameter)) //$NON-NLS-1$
			};
			
			/* create command */
			final RecordingCommand command = new RecordingCommand(
					ted, 
					Messages.WorkflowDefaultToolPreferences_NormalizationGroup) {
				/**
				 * @see org.eclipse.emf.transaction.RecordingCommand#doExecute()
				 */
				@Override
				protected void doExecute() {
					// All normalizations run within this single recorded command.
					Iterator iterator = repList.iterator();
					while (iterator.hasNext()) {
						RoiEditPart editPart = (RoiEditPart)iterator.next();
						// Every ROI's log entry uses the same property array, built once before
						// the command.
						ElementLogCommand logCommand = new ElementLogCommand(
								editPart, 
								53, 
								0,
								glpLogPropertys);
								
							// This local variable hides the enclosing recording command of the
							// same name.
							ComputeNormalizationCommand command = new ComputeNormalizationCommand(ted, editPart);
							try {
								command.execute(null, null);
							} catch (ExecutionException e) {
								// A failed computation is printed, and the ROI's log entry still
								// executes afterwards.
								e.printStackTrace();
							}
							logCommand.execute();
					}		
				}
			};
			
			/* execute command */
			ted.getCommandStack().execute(command);
		}
		
		/* leave the background calculation's shared flag as it was read above */
		if (Activator.sentinel != 0) {
			// Writes back the flag value captured on entry.
			BackgroundCalculationCommandHandler.abortFlag = abortFlag;
		}
		
		return null;
	}

	/**
	 * Uses the plug-in activator's preference store.
	 */
	public IPreferenceStore getPreferenceStore() {
		return Activator.getDefault().getPreferenceStore();
	}

	@Override
	public int getMacroFeatureID() {
		// Returns -1 as the macro feature ID.
		return -1;
	}	
}
