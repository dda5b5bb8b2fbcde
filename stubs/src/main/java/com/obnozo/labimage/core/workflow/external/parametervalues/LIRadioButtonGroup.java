// Stand-in for the host platform (com.obnozo.labimage.core), written from its callers.
package com.obnozo.labimage.core.workflow.external.parametervalues;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;

/** A column of radio buttons, one per label, as the widget of {@link LIAbstractRadioButtonGroupValues}. */
public class LIRadioButtonGroup extends Composite {

	private final List<Button> buttons = new ArrayList<Button>();

	public LIRadioButtonGroup(Composite parent, String[] labels, SelectionListener listener) {
		super(parent, SWT.NONE);
		GridLayout layout = new GridLayout(1, false);
		layout.marginWidth = 0;
		layout.marginHeight = 0;
		setLayout(layout);
		for (String label : labels) {
			Button button = new Button(this, SWT.RADIO);
			button.setText(label == null ? "" : label); //$NON-NLS-1$
			if (listener != null) {
				button.addSelectionListener(listener);
			}
			buttons.add(button);
		}
	}

	/** @return the label of the selected button, or null when none is selected */
	public String getSelectedButtonLabel() {
		for (Button button : buttons) {
			if (button.getSelection()) {
				return button.getText();
			}
		}
		return null;
	}

	/** Selects the button at the index (any other index: none). */
	public void select(int index) {
		for (int i = 0; i < buttons.size(); i++) {
			buttons.get(i).setSelection(i == index);
		}
	}

	public void setButtonEnabled(int index, boolean enabled) {
		if (index >= 0 && index < buttons.size()) {
			buttons.get(index).setEnabled(enabled);
		}
	}

	public int getButtonCount() {
		return buttons.size();
	}

	@Override
	public void setEnabled(boolean enabled) {
		super.setEnabled(enabled);
		for (Button button : buttons) {
			button.setEnabled(enabled);
		}
	}
}
