// Stand-in for the host platform (com.obnozo.labimage.core), written from its callers.
package com.obnozo.labimage.core.workflow.external.parametervalues;

import java.util.Arrays;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.Map;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;

/**
 * Parameter values shown as a read-only combo. The value is the index of the chosen item among
 * all items ({@link #getComboValues()}); the combo lists the items {@link #filterCombo()} lets
 * through, and {@link #setSelection(int)} counts among those.
 */
public abstract class LIAbstractComboValues extends LIAbstractParameterValues {

	private String[] comboValues = new String[0];
	private int selection;

	/** Hook: the user chose another item in the combo. */
	protected abstract void comboSelectionChanged(Combo workflowCombo);

	/** @return how many items the open combo shows at once */
	protected int getVisibleItemCount() {
		return 5;
	}

	/** Sets all items (and refills the combos). */
	public void setComboValues(String[] values) {
		this.comboValues = values == null ? new String[0] : values.clone();
		String[] shown = filterCombo();
		for (Control control : getWidgets().values()) {
			if (!control.isDisposed()) {
				Combo combo = (Combo) control;
				String text = combo.getText();
				combo.setItems(shown);
				combo.select(Arrays.asList(shown).indexOf(text));
			}
		}
	}

	/** @return all items */
	public String[] getComboValues() {
		return comboValues;
	}

	/** @return the items listed (all, unless the subclass leaves some out) */
	public String[] filterCombo() {
		return getComboValues();
	}

	@Override
	Control createWidget(Composite parent, long projectId, HashSet<Image> images) {
		final Combo combo = new Combo(parent, SWT.READ_ONLY | SWT.DROP_DOWN);
		String[] shown = filterCombo();
		combo.setItems(shown);
		combo.setVisibleItemCount(getVisibleItemCount());
		combo.select(Arrays.asList(shown).indexOf(itemAt(selection)));
		combo.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));
		combo.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				int index = Arrays.asList(comboValues).indexOf(combo.getText());
				if (index >= 0) {
					selection = index;
				}
				comboSelectionChanged(combo);
			}
		});
		return combo;
	}

	private String itemAt(int index) {
		return index >= 0 && index < comboValues.length ? comboValues[index] : null;
	}

	/** @return the combo of the current project, or null */
	public Combo getWorkflowCombo() {
		return (Combo) getCurrentWidget();
	}

	/** Chooses the listed item at the index (counted among the listed items; -1: none). */
	public void setSelection(int shownIndex) {
		String[] shown = filterCombo();
		String item = shownIndex >= 0 && shownIndex < shown.length ? shown[shownIndex] : null;
		int index = Arrays.asList(comboValues).indexOf(item);
		if (index >= 0) {
			selection = index;
		}
		Combo combo = getWorkflowCombo();
		if (combo != null) {
			if (item == null) {
				combo.deselectAll();
			} else {
				combo.select(shownIndex);
			}
		}
	}

	@Override
	void showValue(Object value) {
		if (value instanceof Number) {
			setSelection(Arrays.asList(filterCombo()).indexOf(itemAt(((Number) value).intValue())));
		}
	}

	/** @return the index among all items of the chosen item of the current project (or of the last choice) */
	public int getCurrentSelectionIndex() {
		Combo combo = getWorkflowCombo();
		if (combo != null) {
			int index = Arrays.asList(comboValues).indexOf(combo.getText());
			if (index >= 0) {
				return index;
			}
		}
		return selection;
	}

	/**
	 * @return the index given as command parameter (a number, or one of the items), or the current
	 *         choice when none is given
	 */
	public int getCurrentSelectionIndexToStore(String parameterValue) {
		if (hasValue(parameterValue)) {
			int index = Arrays.asList(comboValues).indexOf(parameterValue);
			if (index >= 0) {
				return index;
			}
			return (int) Math.round(parseNumber(parameterValue));
		}
		return getCurrentSelectionIndex();
	}

	@Override
	public Object getCurrentParameterValue() {
		return getCurrentSelectionIndex();
	}

	@Override
	public Map<String, String> getParameterValues() {
		Map<String, String> values = new LinkedHashMap<String, String>();
		for (int i = 0; i < comboValues.length; i++) {
			values.put(comboValues[i], String.valueOf(i));
		}
		return values;
	}
}
