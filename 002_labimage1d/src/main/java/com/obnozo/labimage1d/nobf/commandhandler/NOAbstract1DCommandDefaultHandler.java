package com.obnozo.labimage1d.nobf.commandhandler;

import com.obnozo.labimage1d.commands.Abstract1DCommandHandler;
import com.obnozo.labimage1d.edit.parts.BandEditPart;
import com.obnozo.labimage1d.external.LINodeEditPartRoi1D;
import com.obnozo.labimage1d.nobf.edit.parts.NOAbstractNodeEditPartLane1D;

import java.util.HashSet;

import org.eclipse.core.commands.ExecutionEvent;

/**
 * The Abstract1DCommandHandler provides methods for use in subclasses for Commands
 * on the 1d-electrophoresis diagram.
 *
 */
public abstract class NOAbstract1DCommandDefaultHandler extends com.obnozo.labimage1d.commands.Abstract1DCommandHandler {
	/** The enabled flag. */
	public static boolean enabledFlag;
	
	/**
	 * Gets the firm code.
	 *
	 * @return the firm code
	 * @see com.obnozo.labimage1d.commands.Abstract1DCommandHandler#getFirmCode()
	 */
	@Override
	public long getFirmCode() {
		return super.getFirmCode();
	}
	/**
	 * Gets the product code.
	 *
	 * @return the product code
	 * @see com.obnozo.labimage1d.commands.Abstract1DCommandHandler#getProductCode()
	 */
	@Override
	public long getProductCode() {
		return super.getProductCode();
	}


	/**
	 * Gets the selected rois and their children rois optional.
	 *
	 * @param findChildren the find children
	 * @return the selected rois
	 */
	public static HashSet<LINodeEditPartRoi1D> getSelectedRois(boolean findChildren) {
		return Abstract1DCommandHandler.getSelectedRois2(findChildren);
	}

	/**
	 * Gets the selected lanes.
	 *
	 * @param selection the selection
	 * @return the selected lanes
	 */
	@Override
	protected HashSet<NOAbstractNodeEditPartLane1D> getSelectedLanes(ExecutionEvent selection) {
		return super.getSelectedLanes(selection);
	}

	/**
	 * Gets the selected bands.
	 *
	 * @param selection the selection
	 * @return the selected bands
	 */
	@Override
	protected HashSet<BandEditPart> getSelectedBands(ExecutionEvent selection) {
		return super.getSelectedBands(selection);
	}

	/* (non-Javadoc)
	 * @see com.obnozo.labimage1d.commands.Abstract1DCommandHandler#getFeatureID()
	 */
	@Override
	protected int getFeatureID() {
		return super.getFeatureID();

	}

	/**
	 * Checks if is enabled.
	 *
	 * @return true, if is enabled
	 */
	@Override
	public boolean isEnabled() {
		return super.isEnabled();

	}	

	
	/**
	 * Receive execution event with a selection and react accordingly.
	 *
	 * @param event the selection
	 * @return the object
	 */
	public abstract Object toExecute(ExecutionEvent event);

}
