// Stand-in for the host platform (com.obnozo.labimage.core), written from its callers.
package com.obnozo.labimage.core.workflow.external.parametervalues;

import java.util.HashSet;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Text;

/** Parameter values shown as a text field. */
public abstract class LIAbstractTextValues extends LIAbstractParameterValues {

	private String text = ""; //$NON-NLS-1$

	@Override
	Control createWidget(Composite parent, long projectId, HashSet<Image> images) {
		final Text field = new Text(parent, SWT.BORDER | SWT.SINGLE);
		field.setText(text);
		field.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));
		field.addModifyListener(e -> text = field.getText());
		return field;
	}

	@Override
	void showValue(Object value) {
		setSelection(value);
	}

	/** @return the text field of the project, or null */
	public Text getWorkflowText(long projectId) {
		return (Text) getWidget(projectId);
	}

	/** Sets the text of the field of the current project. */
	public void setSelection(Object value) {
		if (value == null) {
			return;
		}
		text = String.valueOf(value);
		Text field = (Text) getCurrentWidget();
		if (field != null && !field.getText().equals(text)) {
			field.setText(text);
		}
	}

	/** @return the text of the field of the current project (or the last text set) */
	public String getCurrentText() {
		Text field = (Text) getCurrentWidget();
		return field != null ? field.getText() : text;
	}

	/** @return the text given as command parameter, or the field's text when none is given */
	public String getCurrentTextToStore(String parameterValue) {
		if (parameterValue != null) {
			return parameterValue;
		}
		return getCurrentText();
	}

	@Override
	public Object getCurrentParameterValue() {
		return getCurrentText();
	}
}
