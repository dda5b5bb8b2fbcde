/*
 * Lets the user edit an Rf line's value by double-clicking its label. The handler opens an input
 * dialog prefilled with the current value, and a validator only accepts a number strictly between
 * the Rf values of the neighbouring lines. The accepted value is stored in the fields rfLine and
 * newRfValue, which a RecordingCommand reads later when it runs. That command deletes other Rf
 * lines holding the same value, sets the new value and recomputes band Rf values, all on the
 * editing domain's command stack, and the change is then logged.
 */
package com.obnozo.labimage1d.edit.tracker;

import com.obnozo.labimage.core.logging.external.LILog;
import com.obnozo.labimage1d.Activator;
import com.obnozo.labimage1d.edit.parts.RfLineEditPart;
import com.obnozo.labimage1d.edit.parts.RoiEditPart;
import com.obnozo.labimage1d.external.Messages;
import com.obnozo.labimage1d.computation.ComputeBandRfValueCommand;
import com.obnozo.labimage1d.nobf.data.specialization.AreaType1dUtils;

import datamodel1d.RfLine1dArea;

import java.text.DecimalFormat;

import org.eclipse.emf.transaction.RecordingCommand;
import org.eclipse.emf.transaction.TransactionalEditingDomain;
import org.eclipse.gef.commands.Command;
import org.eclipse.gef.tools.SimpleDragTracker;
import org.eclipse.gmf.runtime.diagram.ui.commands.ICommandProxy;
import org.eclipse.gmf.runtime.diagram.ui.requests.EditCommandRequestWrapper;
import org.eclipse.gmf.runtime.emf.core.GMFEditingDomainFactory;
import org.eclipse.gmf.runtime.emf.type.core.requests.DestroyElementRequest;
import org.eclipse.gmf.runtime.notation.Node;
import org.eclipse.jface.dialogs.IInputValidator;
import org.eclipse.jface.dialogs.InputDialog;
import org.eclipse.jface.window.Window;
import org.eclipse.osgi.util.NLS;
import org.eclipse.ui.PlatformUI;

/**
 * Tracker, that handles editing of Rf value labels.
 */
public class RfLabelHandleTracker extends SimpleDragTracker {
	
	/** The log. */
	private static LILog log = new LILog(BandValueEditTracker.class);

	/** The label part. */
	private RfLineEditPart labelPart;
	
	/** The command name. */
	static public final String commandName = decode("", 4, 119, 94, 77, 43);

	/**
	 * Instantiates a new rf label handle tracker.
	 * 
	 * @param labelPart the label part
	 */
	public RfLabelHandleTracker(RfLineEditPart labelPart) {
		// The parent of this part is cast to RoiEditPart both in the validator and in the command.
		this.labelPart = labelPart;
	}

	/**
	 * Dialog pops up and this tracker changes the Rf Value according to the dialog.
	 */
	@Override
	protected boolean handleDoubleClick(int button)
	{
		boolean skipChecks = BandValueEditTracker.skipChecks;
		RfLine1dArea line = AreaType1dUtils.getRfLineFromEditPart(labelPart);
		
		// Kept in a field because the anonymous RecordingCommand reads it when it executes.
		rfLine = line;
		DecimalFormat df = new DecimalFormat(decimalPattern);
		
		InputDialog input = new InputDialog(PlatformUI.getWorkbench().getDisplay().getActiveShell(), 
				Messages.RfLabelHandleTracker_0, // title
				Messages.RfLabelHandleTracker_1,  // message
				df.format(line.getRfValue()) + "", //$NON-NLS-1$ // initial value
				new IInputValidator() {

					
					// Returning null enables the dialog's OK button. Any returned text is shown as
					// an error naming the allowed bounds.
					public String isValid(String newValue) {
						
						RoiEditPart roiEditPart = (RoiEditPart) labelPart.getParent();
						
						RfLineEditPart lowerLabelPart = null;
						RfLineEditPart higherLabelPart = null;
						
						boolean foundMyLabelPart = false;
						
						// In the sorted list, lowerLabelPart ends as the entry just before
						// labelPart and higherLabelPart as the entry just after it. For example,
						// with values 0.2, 0.5 (this label) and 0.8, the bounds become 0.2 and
						// 0.8.
						for (RfLineEditPart label : roiEditPart.getSortedRfLineChildren()) {
							
							if (foundMyLabelPart) {
								
								higherLabelPart = label;
								break;
							}
							
							if (label.equals(labelPart)) {	
								
								foundMyLabelPart = true;
								continue;
							}
							
							lowerLabelPart = label;
							
						}
						
						// With no neighbour on one side, the bound on that side stays 0 or 1, so a
						// single line accepts any value in (0, 1).
						double lower = 0;
						double higher = 1;
						
						//find surrounding labels
						if (lowerLabelPart != null)
							lower = AreaType1dUtils.getRfLineFromEditPart(lowerLabelPart).getRfValue();
						
						if (higherLabelPart != null)
							higher = AreaType1dUtils.getRfLineFromEditPart(higherLabelPart).getRfValue();
						
						
						//compare with surrounding values
						double number;
						try {
							// Swapping the comma for a dot lets input such as "0,45" parse as
							// 0.45.
							number = Double.parseDouble(newValue.replace(',', '.'));
						} catch (NumberFormatException e) {
							
							return NLS.bind(Messages.RfLabelHandleTracker_2, 
									new Object[] {lower, higher}); // pattern 
						}
						// Both bounds are exclusive, so a value equal to a neighbour's is
						// rejected.
						if (number <= lower || number >= higher) {
							
							return NLS.bind(Messages.RfLabelHandleTracker_2, 
									new Object[] {lower, higher}); // pattern 
						}
						
						return null;
					}
				});
		
		// Cancelling leaves the model untouched but still reports the double-click as handled.
		if (input.open() != Window.OK)
			return true;
		
		
		// The validator has already accepted this text, so the same comma handling parses it here.
		newRfValue = Double.parseDouble(input.getValue().replace(',', '.'));
		
		// undo/redo and log
		final TransactionalEditingDomain ted = 
			GMFEditingDomainFactory.INSTANCE.getEditingDomain(
					((Node) labelPart.getModel()).getElement().eResource().getResourceSet());
		
		// Model changes made in doExecute are recorded, so the delete, the set and the recompute
		// undo together as one step.
		RecordingCommand command = new RecordingCommand(ted, Messages.RfLabelHandleTracker_3) {

			private final String computeLabel = decode("", 62, 79, 87, 84, 4);
			@Override
			protected void doExecute()
			{
				boolean skipChecks = BandValueEditTracker.skipChecks;
				//remove old Rf lines with this value from model
				removeRfLinesWithValue(newRfValue, (RoiEditPart) labelPart.getParent());
				
				rfLine.setRfValue(newRfValue); 
				
				// This runs after setRfValue so that band Rf values are computed against the
				// updated line.
				ComputeBandRfValueCommand c = new ComputeBandRfValueCommand(ted,computeLabel, (RoiEditPart) labelPart.getParent());
				new ICommandProxy(c).execute();
				
				if (Activator.sentinel != 0)
					BandValueEditTracker.skipChecks = skipChecks;
			}
		};
		
		// Executing through the stack, not directly, is what makes the edit undoable.
		ted.getCommandStack().execute(command);	
		
		log.glpAction(17, Messages.RfLabelHandleTracker_4, rfLine.getName(), 
				Messages.RfLabelHandleTracker_5, new String[]{Messages.RfValueLabel + newRfValue});
		if (skipChecks)
		{
			Activator.sentinel++;
		}
		return true;
	}
	
	/**
	 * Removes rf lines with given value, other than the edited one.
	 * 
	 * @param rfValue the rf value of Rf lines to be removed
	 * @param roiEP the ROI, that contains all the rf lines
	 */
	private void removeRfLinesWithValue(double rfValue, RoiEditPart roiEP)
	{
		// Lines are matched by exact double equality, and the edited part itself is skipped.
		for (RfLineEditPart rf : roiEP.getFilteredChildrenForRfLines()) {
			
			RfLine1dArea rfLine = AreaType1dUtils.getRfLineFromEditPart(rf);
			if (rfLine.getRfValue() == rfValue && rf != labelPart)
			{
				//remove from model
				DestroyElementRequest deleteRequest = new DestroyElementRequest(rfLine, false);
				// Each deletion command is executed directly because this runs inside the
				// RecordingCommand's transaction.
				Command command = rf.getCommand(new EditCommandRequestWrapper(deleteRequest));
				command.execute();
			}
		}
	}

	@Override
	protected String getCommandName() {
		return commandName;
	}

	/**
	 * Decodes an encoded string constant.
	 */
	private static String decode(String encoded, int key0, int key1, int key2, int key3, int key4) {
		// Each character is XORed with one of five keys chosen by its index mod 5; for example,
		// index 7 uses key2. Applying the same keys again restores the input, and intern returns
		// the canonical String instance.
		char[] chars = encoded.toCharArray();
		for (int i = 0; i < chars.length; i++) {
			int key;
			switch (i % 5) {
			case 0:
				key = key0;
				break;
			case 1:
				key = key1;
				break;
			case 2:
				key = key2;
				break;
			case 3:
				key = key3;
				break;
			default:
				key = key4;
				break;
			}
			chars[i] = (char) (chars[i] ^ key);
		}
		return new String(chars).intern();
	}

	/**
	 * The decimal pattern.
	 */
	private static final String decimalPattern = decode("", 4, 119, 94, 77, 43);
	
	/**
	 * The rf line.
	 */
	private RfLine1dArea rfLine;
	
	/**
	 * The value that the rf line is to have.
	 */
	private double newRfValue = 0.0d;
	
}
