package com.obnozo.labimage1d.creationtools;

import com.obnozo.labimage.core.diagram.external.core.LIRightManager;
import com.obnozo.labimage.core.logging.external.LILog;
import com.obnozo.labimage.core.workflow.external.tools.LIAbstractWorkflowCreationTool;
import com.obnozo.labimage1d.calibrationview.CalibrationStandardsView;
import com.obnozo.labimage1d.commands.macro.calibration.AddStandardCommandHandler;
import com.obnozo.labimage1d.edit.parts.BandEditPart;
import com.obnozo.labimage1d.edit.parts.DiagramEditPart1D;
import com.obnozo.labimage1d.edit.parts.LaneEditPart;
import com.obnozo.labimage1d.edit.parts.RoiEditPart;
import com.obnozo.labimage1d.external.Messages;
import com.obnozo.labimage1d.preferences.AppSettings;

import org.eclipse.core.runtime.IStatus;
import org.eclipse.gef.commands.Command;
import org.eclipse.gmf.runtime.common.core.command.CommandResult;
import org.eclipse.swt.graphics.Cursor;
import org.eclipse.ui.PlatformUI;

/**
 * Tool for adding standards to calibration.
 */
public class AddStandardTool extends LIAbstractWorkflowCreationTool {

	private static LILog log = new LILog(AddStandardTool.class);

	@Override
	public boolean isEnabled() {
		LIRightManager manager = LIRightManager.getInstance();
		boolean projectIsReadOnly = manager.isProjectReadOnly();
		boolean result = !projectIsReadOnly;
		return result;
	}

		/**
		 * Returns name of selected type of calibration standard in Calibration standards view
		 * @return name of selected type of calibration standard in Calibration standards view
		 */
		public String getSelectedItem() {
			String result = null;

			CalibrationStandardsView caliView = (CalibrationStandardsView) PlatformUI.getWorkbench().
					getActiveWorkbenchWindow().getActivePage().findView(lookupStrings[0]);

			if (caliView != null) {
				if (caliView.getStandardCombo() != null && !caliView.getStandardCombo().isDisposed()) {
					if (caliView.getStandardCombo().getSelectionIndex() >= 0) {
						result = caliView.getStandardNames()[caliView.getStandardCombo().getSelectionIndex()];
					}
				}
			}

			return result;
		}

		/**
		 * Returns Parameters of selected type of calibration standard in Calibration standards view
		 * @return Parameters of selected type of calibration standard in Calibration standards view
		 */
		public String getCurrentTitle() {
			String result = null;

			CalibrationStandardsView caliView = (CalibrationStandardsView) PlatformUI.getWorkbench().
					getActiveWorkbenchWindow().getActivePage().findView(lookupStrings[0]);

			if (caliView != null) {
				result = caliView.getActiveValuesText();
			}

			return result;
		}


	@Override
	protected boolean handleButtonDown(int button) {
		super.handleButtonDown(button);
		// ends current drag tracker because after mouse press no dragging will be performed
		if (getDragTracker() != null) {
			getDragTracker().deactivate();
		}
		return true;
	}

	@Override
	protected boolean handleButtonUp(int button) {
		if (getTargetEditPart() instanceof BandEditPart) { // handle button up from click
			setDragTracker(null);
			eraseTargetFeedback();
			unlockTargetEditPart();
			executeBandCreation();
		}

		setState(STATE_TERMINAL);
		handleFinished();
		return true;
	}

	/**
	 * Handle state between tool has been finished and deactivated
	 */
	@Override
	protected void handleFinished() {
		if (!isActive()) {
			super.handleFinished();
		}
	}

	/*
	 * (non-Javadoc)
	 * @see org.eclipse.gef.tools.AbstractTool#calculateCursor()
	 */
	@Override
	protected Cursor calculateCursor() {
		if (getTargetEditPart() instanceof BandEditPart) {
			return getDefaultCursor();
		}
		return getDisabledCursor();
	}

	/**
	 * executes adding a Standard to the Band under the cursor
	 */
	private void executeBandCreation() {
		antiScroll = true;
		try {
			if (getTargetEditPart() instanceof BandEditPart) {

				//current Band
				BandEditPart bep = (BandEditPart) getTargetEditPart();
				//parent Lane, RoiItem and diagram
				LaneEditPart lep = (LaneEditPart) bep.getParent();
				RoiEditPart rep = (RoiEditPart) lep.getParent();
				DiagramEditPart1D dep = (DiagramEditPart1D) rep.getParent();

				//selectedItem
				String selectedItem = getSelectedItem();

				//current Title
				String title = getCurrentTitle();


				int bandIndex = lep.getFilteredAndSortedChildrenForBands()
						.indexOf(bep)+1;
				int lIndex = rep.getFilteredAndSortedChildrenForLanes()
						.indexOf(lep)+1;
				int rindex = dep.getFilteredChildrenForRois().indexOf(rep)+1;

				Object command = AddStandardCommandHandler.executeMacroCommand(rindex,lIndex, bandIndex, selectedItem, title);
				if(command instanceof CommandResult){
					if(((CommandResult)command).getStatus().getSeverity() == IStatus.ERROR){
						log.debug(((CommandResult)command).getStatus().getMessage());
					}
				}
			}

		} finally {
			antiScroll = false;
		}
	}

	/**
	 * Disable dragging
	 */
	@Override
	protected boolean handleDragInProgress() {
		return false;
	}

	@Override
	protected String getCommandName() {
		return lookupStrings[1];
	}


	@Override
	protected Command getCommand() {
		return null;
	}

	@Override
	public String getKey() {
		return AppSettings.ADD_STANDARD_TOOL_KEY;
	}

	@Override
	public String getStatusBarMessage() {
		return Messages.AddStandardTool_toolStatuslineMessage;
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
				key = 106;
				break;
			case 1:
				key = 66;
				break;
			case 2:
				key = 115;
				break;
			case 3:
				key = 23;
				break;
			default:
				key = 52;
				break;
			}
			chars[i] = (char) (chars[i] ^ key);
		}
		return new String(chars).intern();
	}

	private static final String[] lookupStrings = new String[] {
		decode("")
		, decode("")
		};

}
