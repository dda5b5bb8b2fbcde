/*
 * Provides a preference page that holds only an informational label and no editable settings. The
 * constructor hides the Restore Defaults and Apply buttons, since the page has nothing to reset or
 * save.
 */
package com.obnozo.labimage1d.preferences;

import com.obnozo.labimage1d.external.Messages;

import org.eclipse.jface.preference.PreferencePage;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.ui.IWorkbench;
import org.eclipse.ui.IWorkbenchPreferencePage;

public class TablePreferencePage extends PreferencePage implements IWorkbenchPreferencePage {

	/*
	 * (non-Javadoc)
	 * @see org.eclipse.ui.IWorkbenchPreferencePage#init(org.eclipse.ui.IWorkbench)
	 */
	@Override
	public void init(IWorkbench workbench) {
		//don't need to init this
	}
	
	/*
	 * (non-Javadoc)
	 * @see org.eclipse.jface.preference.PreferencePage#createContents(org.eclipse.swt.widgets.Composite)
	 */
	protected Control createContents(Composite composite) {
		// The label is added straight to the supplied composite, which is then returned as the
		// page's control.
		Label label = new Label(composite, SWT.NONE);
		label.setText(Messages.TablePreferences_Message);
		return composite;
	}
	
	public TablePreferencePage() {
		super();
		// This must be called before the page's controls are created, because the button bar is
		// built from that setting.
		noDefaultAndApplyButton();
	}
}
