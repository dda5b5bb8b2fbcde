package com.obnozo.labimage1d.preferences;

/**
 * One value of a workflow parameter (a radio button or combo entry): the parameter values object it
 * belongs to, the value and its label. Two items are equal if they belong to the same kind of
 * parameter values and have the same value and label.
 */
public class ParameterValueItem {

	/** The parameter values object the item belongs to. */
	private final Object parameterValues;

	/** The value. */
	private final int value;

	/** The label. */
	private final String label;

	/**
	 * @param parameterValues the parameter values object the item belongs to
	 * @param value the value
	 * @param label the label
	 */
	public ParameterValueItem(Object parameterValues, int value, String label) {
		this.parameterValues = parameterValues;
		this.value = value;
		this.label = label;
	}

	public Object getParameterValues() {
		return parameterValues;
	}

	/**
	 * @return the label, as the text of a button
	 */
	public String getValue() {
		// Returns the label, not the numeric value; the number is only reachable through
		// getKeySuffix.
		return label;
	}

	public String getLabel() {
		return label;
	}

	/**
	 * @return the label, as the text of a combo entry
	 */
	public String getText() {
		return label;
	}

	/**
	 * @return the label, as shown in the preference tree
	 */
	public String getDisplayName() {
		return label;
	}

	/**
	 * @return the suffix of the preference keys that belong to this value
	 */
	public String getKeySuffix() {
		// The key suffix is the decimal value, e.g. 3 gives "3".
		return String.valueOf(value);
	}

	/**
	 * @return the suffix of the preference keys that belong to this value
	 */
	public String getValueName() {
		return getKeySuffix();
	}

	@Override
	public boolean equals(Object object) {
		if (!(object instanceof ParameterValueItem)) {
			return false;
		}
		ParameterValueItem other = (ParameterValueItem) object;
		// Compares the class of the owners, not the objects. Items of two different instances of
		// the same parameter values class are equal when value and label match.
		return value == other.value && typeOf(parameterValues).equals(typeOf(other.parameterValues))
				&& (label == null ? other.label == null : label.equals(other.label));
	}

	@Override
	public int hashCode() {
		// The label is left out. Equal items still get equal hashes, because equality needs the
		// same type and value.
		return 31 * typeOf(parameterValues).hashCode() + value;
	}

	/**
	 * @return the preference key part of this item: the kind of parameter values and the value
	 */
	@Override
	public String toString() {
		// Class name and value run together, e.g. an MwFitterPreferences owner with value 2 gives
		// "com.obnozo.labimage1d.parametervalues.MwFitterPreferences2".
		return typeOf(parameterValues) + value;
	}

	private static String typeOf(Object parameterValues) {
		// A null owner maps to one fixed text, so items without an owner compare equal by type
		// with each other and with nothing else.
		return parameterValues == null ? new String() : parameterValues.getClass().getName();
	}
}
