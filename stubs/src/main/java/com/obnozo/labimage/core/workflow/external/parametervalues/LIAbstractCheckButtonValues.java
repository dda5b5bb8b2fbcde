// Stand-in for the host platform (com.obnozo.labimage.core), written from its callers.
package com.obnozo.labimage.core.workflow.external.parametervalues;

import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.Map;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;

/** Parameter values shown as a check button. */
public abstract class LIAbstractCheckButtonValues extends LIAbstractParameterValues {

	private boolean selection;

	@Override
	Control createWidget(Composite parent, long projectId, HashSet<Image> images) {
		final Button button = new Button(parent, SWT.CHECK);
		button.setSelection(selection);
		button.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				selection = button.getSelection();
			}
		});
		return button;
	}

	@Override
	void showValue(Object value) {
		setSelection(value);
	}

	/** @return the check button of the project, or null */
	public Button getWorkflowButton(long projectId) {
		return (Button) getWidget(projectId);
	}

	/** Sets the state (a flag, or a flag as text) of the check button of the current project. */
	public void setSelection(Object value) {
		if (value == null) {
			return;
		}
		selection = value instanceof Boolean ? (Boolean) value : Boolean.parseBoolean(String.valueOf(value).trim());
		Button button = (Button) getCurrentWidget();
		if (button != null) {
			button.setSelection(selection);
		}
	}

	/** @return the state of the check button of the current project (or the last state set) */
	public boolean getCurrentSelection() {
		Button button = (Button) getCurrentWidget();
		return button != null ? button.getSelection() : selection;
	}

	/** @return the flag given as command parameter, or the button's state when none is given */
	public Boolean getCurrentSelecetionToStore(String parameterValue) {
		if (hasValue(parameterValue)) {
			return Boolean.valueOf(parameterValue.trim());
		}
		return getCurrentSelection();
	}

	@Override
	public Object getCurrentParameterValue() {
		return getCurrentSelection();
	}

	@Override
	public Map<String, String> getParameterValues() {
		Map<String, String> values = new LinkedHashMap<String, String>();
		values.put(Boolean.TRUE.toString(), Boolean.TRUE.toString());
		values.put(Boolean.FALSE.toString(), Boolean.FALSE.toString());
		return values;
	}
}
