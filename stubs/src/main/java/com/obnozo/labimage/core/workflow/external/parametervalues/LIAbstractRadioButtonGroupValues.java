// Stand-in for the host platform (com.obnozo.labimage.core), written from its callers.
package com.obnozo.labimage.core.workflow.external.parametervalues;

import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.Map;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;

/**
 * Parameter values shown as a group of radio buttons. The value is the index of the selected
 * label among all labels ({@link #getRadioButtons()}); the group shows the labels that
 * {@link #filterButtons()} lets through, and {@link #setSelection(int)} and
 * {@link #setButtonEnabled(int, boolean)} count among those.
 */
public abstract class LIAbstractRadioButtonGroupValues extends LIAbstractParameterValues {

	private String[] radioButtons = new String[0];
	private int selection;
	private final Map<Integer, Boolean> buttonEnabled = new HashMap<Integer, Boolean>();

	public void setRadioButtons(String[] labels) {
		this.radioButtons = labels == null ? new String[0] : labels.clone();
	}

	/** @return all labels */
	public String[] getRadioButtons() {
		return radioButtons;
	}

	/** @return the labels shown (all, unless the subclass leaves some out) */
	public String[] filterButtons() {
		return getRadioButtons();
	}

	@Override
	Control createWidget(Composite parent, long projectId, HashSet<Image> images) {
		final String[] shown = filterButtons();
		LIRadioButtonGroup group = new LIRadioButtonGroup(parent, shown, new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				if (((Button) e.widget).getSelection()) {
					int index = Arrays.asList(radioButtons).indexOf(((Button) e.widget).getText());
					if (index >= 0) {
						selection = index;
					}
					fireRadioButtonChanged(e);
				}
			}
		});
		group.select(Arrays.asList(shown).indexOf(labelAt(selection)));
		for (Map.Entry<Integer, Boolean> entry : buttonEnabled.entrySet()) {
			group.setButtonEnabled(entry.getKey(), entry.getValue());
		}
		return group;
	}

	/** Hook: the user selected another radio button. */
	protected void fireRadioButtonChanged(SelectionEvent e) {
	}

	private String labelAt(int index) {
		return index >= 0 && index < radioButtons.length ? radioButtons[index] : null;
	}

	/** @return the radio group of the project, or null */
	public LIRadioButtonGroup getWorkflowRadioGroup(long projectId) {
		return (LIRadioButtonGroup) getWidget(projectId);
	}

	/** Enables or disables the shown button at the index (counted among the shown buttons). */
	public void setButtonEnabled(int index, boolean enabled) {
		buttonEnabled.put(index, enabled);
		for (Control group : getWidgets().values()) {
			if (!group.isDisposed()) {
				((LIRadioButtonGroup) group).setButtonEnabled(index, enabled && isEnabled());
			}
		}
	}

	@Override
	void applyEnabled(long projectId) {
		super.applyEnabled(projectId);
		LIRadioButtonGroup group = getWorkflowRadioGroup(projectId);
		if (group != null && isEnabled()) {
			for (Map.Entry<Integer, Boolean> entry : buttonEnabled.entrySet()) {
				group.setButtonEnabled(entry.getKey(), entry.getValue());
			}
		}
	}

	/** Selects the shown button at the index (counted among the shown buttons; -1: none). */
	public void setSelection(int shownIndex) {
		String[] shown = filterButtons();
		String label = shownIndex >= 0 && shownIndex < shown.length ? shown[shownIndex] : null;
		int index = Arrays.asList(radioButtons).indexOf(label);
		if (index >= 0) {
			selection = index;
		}
		LIRadioButtonGroup group = getWorkflowRadioGroup(getCurrentProjectId());
		if (group != null) {
			group.select(label == null ? -1 : shownIndex);
		}
	}

	@Override
	void showValue(Object value) {
		if (value instanceof Number) {
			int index = ((Number) value).intValue();
			setSelection(Arrays.asList(filterButtons()).indexOf(labelAt(index)));
		}
	}

	/** @return the index among all labels of the selected button of the current project (or of the last selection) */
	public int getCurrentSelection() {
		LIRadioButtonGroup group = getWorkflowRadioGroup(getCurrentProjectId());
		if (group != null) {
			int index = Arrays.asList(radioButtons).indexOf(group.getSelectedButtonLabel());
			if (index >= 0) {
				return index;
			}
		}
		return selection;
	}

	/**
	 * @return the index given as command parameter (a number, or one of the labels), or the current
	 *         selection when none is given
	 */
	public int getCurrentSelectionToStore(String parameterValue) {
		if (hasValue(parameterValue)) {
			int index = Arrays.asList(radioButtons).indexOf(parameterValue);
			if (index >= 0) {
				return index;
			}
			return (int) Math.round(parseNumber(parameterValue));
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
		for (int i = 0; i < radioButtons.length; i++) {
			values.put(radioButtons[i], String.valueOf(i));
		}
		return values;
	}
}
