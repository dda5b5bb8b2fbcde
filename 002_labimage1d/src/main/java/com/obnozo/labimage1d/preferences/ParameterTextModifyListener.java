package com.obnozo.labimage1d.preferences;

import com.obnozo.labimage1d.parametervalues.BackgroundRadioGroupValues;

import org.eclipse.core.commands.IParameter;
import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.widgets.Text;

/**
 * Modify listener for text fields of parameters.
 */
class ParameterTextModifyListener implements ModifyListener {
	
	/** The parent */
	final WorkflowPreferencePage page;
	
	/** The parameter type id */
	private final String parameterTypeId;
	
	/** Parameter type ids and preference key prefix */
	private static final String[] strings = { decode(""), decode(""), decode(""), decode("") };
	
	/**
	 * Decodes a string masked with a repeating five-value XOR pattern.
	 *
	 * @param masked the masked string
	 * @return the decoded, interned string
	 */
	private static String decode(String masked) {
		char[] chars = masked.toCharArray();
		for (int index = 0; index < chars.length; index++) {
			int mask;
			switch (index % 5) {
			case 0:
				mask = 49;
				break;
			case 1:
				mask = 6;
				break;
			case 2:
				mask = 102;
				break;
			case 3:
				mask = 79;
				break;
			default:
				mask = 61;
				break;
			}
			chars[index] = (char) (chars[index] ^ mask);
		}
		return new String(chars).intern();
	}
	
	/**
	 * Instantiates a new parameter text modify listener.
	 *
	 * @param page the parent page
	 * @param parameterTypeId the parameter type id
	 */
	ParameterTextModifyListener(WorkflowPreferencePage page, String parameterTypeId) {
		super();
		this.page = page;
		this.parameterTypeId = parameterTypeId;
	}
	
	/*
	 * (non-Javadoc)
	 * @see org.eclipse.swt.events.ModifyListener#modifyText(org.eclipse.swt.events.ModifyEvent)
	 */
	@Override
	public void modifyText(ModifyEvent e) {
		if (e.getSource() instanceof Text) {
			Text text = ((Text) e.getSource());
			if (((Text) e.getSource()).getData() instanceof IParameter) {
				if (parameterTypeId.equals(strings[1]) && page.isValidFloat(text.getText())) {
					if (!page.getPreferenceStore().contains(((IParameter) text.getData()).getId())) {
						page.getPreferenceStore().setValue(((IParameter) text.getData()).getId() + "" + page.modeCombo.getText(), new Float(text.getText()).floatValue());
					} else {
						page.getPreferenceStore().setValue(((IParameter) text.getData()).getId(), new Float(text.getText()).floatValue());
					}
				} else if (parameterTypeId.equals(strings[0]) && page.isValidInteger(text.getText())) {
					page.getPreferenceStore().setValue(((IParameter) text.getData()).getId(), new Integer(text.getText()).intValue());
				} else if (parameterTypeId.equals(strings[3])) {
					page.getPreferenceStore().setValue(((IParameter) text.getData()).getId(), text.getText());
				}
			} else if (((Text) e.getSource()).getData() instanceof ParameterValueItem && ((ParameterValueItem) ((Text) e.getSource()).getData()).getParameterValues() instanceof BackgroundRadioGroupValues) {
				if (page.isValidFloat(text.getText())) {
					page.getPreferenceStore().setValue(strings[2] + page.modeCombo.getText() + "" + ((ParameterValueItem) ((Text) e.getSource()).getData()).getKeySuffix(), new Float(text.getText()).floatValue());
				}
			}
			page.treeViewer.refresh();
		}
	}
	
}
