package com.obnozo.labimage1d.project.comparison.external;

import org.eclipse.jface.util.PropertyChangeEvent;
import org.eclipse.swt.widgets.Composite;

/**
 * The Interface IProjectComparisonError.
 */
public interface IProjectComparisonError {

	/**
	 * Adds the error message.
	 *
	 * @param event the event
	 * @param parent the parent
	 */
	public void addErrorMessage(PropertyChangeEvent event, Composite parent);
	
}
