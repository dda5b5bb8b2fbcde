/*
 * Stores the fitter and use-Rf settings passed in the execution event, then applies them to the
 * selected ROIs inside one undoable recording command. The selected ROI edit parts are sorted by
 * name, and each one is handled in turn on the editing domain of the first ROI's resource set. For
 * each ROI that has Mw lines, the command logs the fitter type and use-Rf flag, recomputes every
 * Mw line's coordinates and recomputes the band Mw values. ROIs without Mw lines get an
 * information dialog and are skipped. Open chart views are refreshed once the command stack has
 * run the command.
 */
package com.obnozo.labimage1d.calculation.background;

import com.obnozo.labimage.core.diagram.external.rcp.commandhandlers.ILIMacroCommandHandler;
import com.obnozo.labimage.core.logging.external.LILog;
import com.obnozo.labimage.core.logging.external.LILogMessages;
import com.obnozo.labimage.core.math.external.fitting.fitters.FitterType;
import com.obnozo.labimage1d.Activator;
import com.obnozo.labimage1d.commands.Abstract1DCommandHandler;
import com.obnozo.labimage1d.chart.ChartView1D;
import com.obnozo.labimage1d.command2.ElementLogCommand;
import com.obnozo.labimage1d.computation.FitBandValuesCommand;
import com.obnozo.labimage1d.edit.command.RecomputeMwLineCoordinatesCommand;
import com.obnozo.labimage1d.edit.parts.MwLineEditPart;
import com.obnozo.labimage1d.edit.parts.RoiEditPart;
import com.obnozo.labimage1d.parametervalues.MwFitterPreferences;
import com.obnozo.labimage1d.parametervalues.RoiMwUseRfValues;
import com.obnozo.labimage1d.external.Messages;
import com.obnozo.labimage1d.nobf.data.specialization.AreaType1dUtils;

import datamodel1d.Roi1dArea;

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
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.preference.IPreferenceStore;
import org.eclipse.osgi.util.NLS;
import org.eclipse.ui.PlatformUI;

/**
* Command handler that changes the curve fitting within the selected ROIs.
*
*/
public class MwFittingMacroHandler extends Abstract1DCommandHandler implements ILIMacroCommandHandler {
	
	/**
	 * The command id.
	 */
	public final static String commandId = decode("");
	
	/**
	 * Parameter keys read from the execution event.
	 */
	private static final String[] LOOKUP_KEYS = { decode(""), decode("") };
	
	/**
	 * The log.
	 */
	protected static final LILog log = new LILog(MwFittingMacroHandler.class);
	
	/**
	 * Creates a new instance of this command handler.
	 */
	public MwFittingMacroHandler() { }

	/**
	 * Reverses the XOR masking of the stored string constants.
	 */
	private static String decode(String masked) {
		// Applies a position-dependent XOR to each character and cycles through five keys by index
		// mod 5: index 7 gives 7 % 5 = 2, so that character is XORed with 51. The loop works on a
		// copy of the characters, so the argument is left unchanged.
		char[] chars = masked.toCharArray();
		for (int i = 0; i < chars.length; i++) {
			int key;
			switch (i % 5) {
			case 0:
				key = 99;
				break;
			case 1:
				key = 97;
				break;
			case 2:
				key = 51;
				break;
			case 3:
				key = 116;
				break;
			default:
				key = 42;
				break;
			}
			chars[i] = (char) (chars[i] ^ key);
		}
		// Interning makes constants that decode to equal text share one String instance.
		return new String(chars).intern();
	}

	/**
	 * Always returns null; when no ROI is selected, the only effect is that the two settings are
	 * stored.
	 */
	public Object toExecute(ExecutionEvent event) {
		// Key index 1 holds the fitter setting and index 0 the use-Rf setting.
		String fitterParameter = event.getParameter(LOOKUP_KEYS[1]);
		String useRfParameter = event.getParameter(LOOKUP_KEYS[0]);
		
		/* save changes */
		MwFitterPreferences.getInstance().store(fitterParameter);
		RoiMwUseRfValues.getInstance().store(useRfParameter);
		
		// The HashSet has no defined order, so it is copied into a list and sorted so that ROIs
		// are processed and logged in a repeatable order.
		HashSet set = getSelectedRois2(false);
		ArrayList repList = new ArrayList(set);
		Collections. sort(repList, new Comparator<RoiEditPart>(){
		    public int compare(RoiEditPart part1, RoiEditPart part2){
		    	Roi1dArea roi1 = AreaType1dUtils.getRoiFromEditPart(part1);
		    	Roi1dArea roi2 = AreaType1dUtils.getRoiFromEditPart(part2);
		    	
		        // Compares lowercased names, so "roi B" sorts after "Roi a" whatever the
		        // capitalisation.
		        return roi1.getName().toLowerCase().compareTo(roi2.getName().toLowerCase());
		    }
		});
		
		/* check if at least one roi has been selected */
		if (repList.size () > 0) {
			
			// The first ROI's notation node leads to its semantic element's resource set, and that
			// resource set gives the single editing domain every ROI in the loop is changed in.
			final TransactionalEditingDomain ted = GMFEditingDomainFactory.INSTANCE.getEditingDomain(((Node)((RoiEditPart)repList.iterator().next()).getModel()).getElement().eResource().getResourceSet());
			
			/* create recording command */
			final RecordingCommand command = new RecordingCommand (
					ted, 
					Messages.ChangeCurveFittingCommandHandler_changeMWParametersCommandName) {
				
				// Builds the ROI's log entry from its current fitter type and use-Rf flag,
				// recomputes the coordinates of each Mw line child, and only then executes the
				// log.
				private void applyMwFitting(RoiEditPart roiEditPart) {
					/* get roi */
					Roi1dArea roi = AreaType1dUtils.getRoiFromEditPart(roiEditPart);

					/* get changed values */
					String changedProperties1 = Messages.ChangeCurveFittingCommandHandler_GLP_mwFitterTypeLabel
							+ FitterType.getAllFitterLiterals()[roi.getMwFitterType()];
					String changedProperties2 = Messages.AddStandardCommandHandler_GLP_USE_RF
							+ roi.isMwUseRf();
					// The log command is created here but executed after the coordinate
					// recomputation.
					ElementLogCommand logCommand = new ElementLogCommand(roiEditPart,
							55, 0, new String[] { changedProperties1,
							changedProperties2 });

					/* recompute mw line coordinates */
					for (int i = 0; i < roiEditPart.getChildren().size(); i++) {
						// Only children that are Mw line edit parts are recomputed; other children
						// are skipped.
						if (roiEditPart.getChildren().get(i) instanceof MwLineEditPart) {
							RecomputeMwLineCoordinatesCommand c = new RecomputeMwLineCoordinatesCommand(ted,
									roi.isMwUseRf(), (MwLineEditPart) roiEditPart.getChildren().get(i));
							try {
								// Runs with a null monitor and info; a failure is logged, and the
								// loop goes on with the remaining children.
								c.execute(null, null);
							} catch (ExecutionException e2) {
								log.error(LILogMessages.ERROR_UNSPECIFIEDEXCEPTION, e2);
							}
						}
					}

					/* log change */
					logCommand.execute();
				}

				/**
				 * @see org.eclipse.emf.transaction.RecordingCommand#doExecute()
				 */
				@Override
				protected void doExecute() {
                    // Runs inside the recording command, so all ROI changes made here are recorded
                    // as one command on the stack.
                    Iterator iterator = repList.iterator();

                    while (iterator.hasNext()) {
                        RoiEditPart roiEditPart = (RoiEditPart) iterator.next();

                        Roi1dArea roi = AreaType1dUtils.getRoiFromEditPart(roiEditPart);

                        /* check for Mw lines, skip rois without any */
                        if (roi.getMwLines().isEmpty()) {
                            // The dialog names the ROI and opens for each ROI that lacks Mw lines;
                            // processing then continues with the next ROI.
                            MessageDialog
                                    .openInformation(
                                            PlatformUI.getWorkbench().getDisplay().getActiveShell(),
                                            Messages.ChangeCurveFittingCommandHandler_0,
                                            NLS.bind(Messages.ChangeCurveFittingCommandHandler_1, roi.getName())
                                    );
                            continue;
                        }

                        // Band values are fitted only after the Mw line coordinates have been
                        // recomputed, so the fit uses the updated lines.
                        applyMwFitting(roiEditPart);

                        /* compute Mw values */
                        FitBandValuesCommand fbvc = new FitBandValuesCommand(
                                ted,
                                Messages.ChangeCurveFittingCommandHandler_computeMWValuesCommandName,
                                roiEditPart);
                        try {
                            fbvc.execute(null, null);
                        } catch (ExecutionException e) {
                            // A failed fit is printed, and the remaining ROIs are still processed.
                            e.printStackTrace();
                        }
                    }
				}
			};

			/* execute command */
			ted.getCommandStack().execute(command);
			
			/* update views */
			ChartView1D.refreshOpenViews(true);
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
