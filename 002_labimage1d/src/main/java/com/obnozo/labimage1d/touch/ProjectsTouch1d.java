package com.obnozo.labimage1d.touch;

import com.obnozo.labimage.core.touch.external.ILITouchProcess;
import com.obnozo.labimage.core.touch.external.LIAbstractCompositeTouchProjects;
import com.obnozo.labimage.core.touch.external.LIStartViewTouch;
import com.obnozo.labimage1d.Activator;

import org.eclipse.jface.preference.IPreferenceStore;
import org.eclipse.swt.widgets.Composite;

/**
 * The Class ProjectsTouch1d.
 */
public class ProjectsTouch1d extends LIAbstractCompositeTouchProjects {

	/**
	 * Instantiates a new projects touch1d.
	 *
	 * @param parent the parent
	 * @param process the process
	 */
	public ProjectsTouch1d(Composite parent, ILITouchProcess process, String commandName) {
		super(parent, process, commandName);
	}

	/**
	 * Handle previous.
	 *
	 */
	@Override
	protected void handlePrevious() {
		LIStartViewTouch.updateMainComposite(new ProjectStartComposite());
		
	}

	/**
	 * Gets the preference store.
	 *
	 * @return the preference store
	 */
	@Override
	protected IPreferenceStore getPreferenceStore() {
		return Activator.getDefault().getPreferenceStore();
	}

	/**
	 * Handle next.
	 *
	 */
	@Override
	protected void handleNext() {
		Object[] selection = getSelection();
		if(selection != null && selection.length > 0){
			LIStartViewTouch.updateMainComposite(new ProjectOpenProgressTouch1d(LIStartViewTouch.getMainComposite(), selection, getProcess()));		
		}
	}

}
