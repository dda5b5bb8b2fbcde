// Stand-in for the host platform (com.obnozo.labimage.core), written from its callers.
package com.obnozo.labimage.core.workflow.external.parametervalues;

import java.util.HashSet;
import java.util.Map;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Spinner;

/**
 * Parameter values shown as a spinner. The bounds are given as the spinner's raw integers
 * (value times ten to the power of the digits), the value as a number.
 */
public abstract class LIAbstractSpinnerValues extends LIAbstractParameterValues {

	private int digits;
	private int min;
	private int max = 100;
	private int increment = 1;
	private double value;

	@Override
	Control createWidget(Composite parent, long projectId, HashSet<Image> images) {
		final Spinner spinner = new Spinner(parent, SWT.BORDER);
		spinner.setValues(toRaw(value), min, max, digits, increment, Math.max(increment, 10 * increment));
		spinner.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));
		spinner.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				value = fromRaw(spinner.getSelection());
				fireSpinnerSelectionChanged(e);
			}
		});
		return spinner;
	}

	/** Hook: the user changed the spinner of the current project. */
	protected void fireSpinnerSelectionChanged(SelectionEvent e) {
	}

	@Override
	void showValue(Object value) {
		setSelection(value);
	}

	/** @return the spinner of the project, or null */
	protected Spinner getSpinner(long projectId) {
		return (Spinner) getWidget(projectId);
	}

	/** @return the spinners by project id */
	public Map<Long, Control> getWorkflowSpinners() {
		return getWidgets();
	}

	private double scale() {
		return Math.pow(10, digits);
	}

	private int toRaw(double number) {
		long raw = Math.round(number * scale());
		return (int) Math.max(Integer.MIN_VALUE, Math.min(Integer.MAX_VALUE, raw));
	}

	private double fromRaw(int raw) {
		return raw / scale();
	}

	/** Sets the value (a number, or a number as text) shown by the spinner of the current project. */
	public void setSelection(Object selection) {
		if (selection == null) {
			return;
		}
		double number = selection instanceof Number ? ((Number) selection).doubleValue()
				: parseNumber(String.valueOf(selection));
		Spinner spinner = (Spinner) getCurrentWidget();
		if (spinner != null) {
			spinner.setSelection(toRaw(number));
			value = fromRaw(spinner.getSelection());
		} else {
			value = Math.max(fromRaw(min), Math.min(fromRaw(max), number));
		}
	}

	/** @return the value of the spinner of the current project (or the last value set) */
	public double getCurrentValue() {
		Spinner spinner = (Spinner) getCurrentWidget();
		return spinner != null ? fromRaw(spinner.getSelection()) : value;
	}

	/** @return the value given as command parameter, or the spinner's value when none is given */
	public Double getCurrentValueToStore(String parameterValue) {
		if (hasValue(parameterValue)) {
			return parseNumber(parameterValue);
		}
		return getCurrentValue();
	}

	@Override
	public Object getCurrentParameterValue() {
		return getCurrentValue();
	}

	public void setDigits(int digits) {
		double current = getCurrentValue();
		this.digits = digits;
		for (Control control : getWidgets().values()) {
			if (!control.isDisposed()) {
				((Spinner) control).setDigits(digits);
			}
		}
		Spinner spinner = (Spinner) getCurrentWidget();
		if (spinner != null) {
			spinner.setSelection(toRaw(current));
		}
		value = current;
	}

	public int getDigits() {
		return digits;
	}

	/** Sets the lower bound (raw spinner integer). */
	public void setMin(int min) {
		this.min = min;
		for (Control control : getWidgets().values()) {
			if (!control.isDisposed()) {
				((Spinner) control).setMinimum(min);
			}
		}
		value = Math.max(value, fromRaw(min));
	}

	/** Sets the upper bound (raw spinner integer). */
	public void setMax(int max) {
		this.max = max;
		for (Control control : getWidgets().values()) {
			if (!control.isDisposed()) {
				((Spinner) control).setMaximum(max);
			}
		}
		value = Math.min(value, fromRaw(max));
	}

	/** Sets the step (raw spinner integer). */
	public void setIncrement(int increment) {
		this.increment = increment;
		for (Control control : getWidgets().values()) {
			if (!control.isDisposed()) {
				((Spinner) control).setIncrement(increment);
				((Spinner) control).setPageIncrement(Math.max(increment, 10 * increment));
			}
		}
	}

	public int getMin() {
		return min;
	}

	public int getMax() {
		return max;
	}

	public int getIncrement() {
		return increment;
	}
}
