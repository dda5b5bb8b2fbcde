// Stand-in for the host platform (com.obnozo.labimage.core), written from its callers.
package com.obnozo.labimage.core.diagram.metadata.external;

import com.obnozo.labimage.core.model.datamodelBasics.SettingValue;
import com.obnozo.labimage.core.model.datamodelMetadata.DatamodelMetadataFactory;
import com.obnozo.labimage.core.model.datamodelMetadata.Metadata;
import com.obnozo.labimage.core.model.datamodelMetadata.MetadataField;
import com.obnozo.labimage.core.model.datamodelMetadata.MetadataTemplate;
import com.obnozo.labimage.core.model.datamodelProject.Area;
import com.obnozo.labimage.core.model.datamodelProject.Project;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Map;

import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.dialogs.TitleAreaDialog;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.DateTime;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;

/**
 * Dialog that edits the metadata values of areas: one input per field of the template (text, number, date or yes/no),
 * filled from the first area that has values. On OK every area gets one metadata entry per field holding the entered
 * value (marked default when the input was left empty).
 */
public class LIDialogMetadataInput extends TitleAreaDialog {

	private final MetadataTemplate template;
	private final LITarget target;
	private final List<Area> areas;
	private final Map<Project, MetadataTemplate> projectTemplateMap;
	private final boolean readOnly;
	private final List<Control> inputs = new ArrayList<Control>();

	/**
	 * @param parentShell the parent shell
	 * @param template the template whose fields are edited
	 * @param target the kind of the areas
	 * @param areas the areas that get the values
	 * @param projectTemplateMap the template clones the areas' projects already hold
	 * @param readOnly true to show the values only
	 */
	public LIDialogMetadataInput(Shell parentShell, MetadataTemplate template, LITarget target, List<Area> areas,
			Map<Project, MetadataTemplate> projectTemplateMap, boolean readOnly) {
		super(parentShell);
		this.template = template;
		this.target = target;
		this.areas = areas;
		this.projectTemplateMap = projectTemplateMap;
		this.readOnly = readOnly;
		setShellStyle(getShellStyle() | SWT.RESIZE);
	}

	@Override
	public void create() {
		super.create();
		setTitle(Messages.MetadataInput_title);
		setMessage(Messages.MetadataInput_message + " " + (target != null ? target.getName() : new String()) //$NON-NLS-1$
				+ " (" + areas.size() + ")"); //$NON-NLS-1$ //$NON-NLS-2$
	}

	@Override
	protected Control createDialogArea(Composite parent) {
		Composite area = (Composite) super.createDialogArea(parent);
		Composite fields = new Composite(area, SWT.NONE);
		fields.setLayout(new GridLayout(2, false));
		fields.setLayoutData(new GridData(GridData.FILL_BOTH));
		for (MetadataField field : template.getFields()) {
			new Label(fields, SWT.NONE).setText(field.getName());
			String current = currentValue(field);
			Control input;
			if (field.getType() == LIHelperMetadataAreas.TYPE_BOOLEAN) {
				Button check = new Button(fields, SWT.CHECK);
				check.setSelection(Boolean.parseBoolean(current));
				input = check;
			} else if (field.getType() == LIHelperMetadataAreas.TYPE_DATE) {
				DateTime date = new DateTime(fields, SWT.DATE | SWT.DROP_DOWN | SWT.BORDER);
				if (!current.isEmpty()) {
					Calendar calendar = Calendar.getInstance();
					calendar.setTimeInMillis(Long.parseLong(current));
					date.setDate(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH),
							calendar.get(Calendar.DAY_OF_MONTH));
				}
				input = date;
			} else {
				Text text = new Text(fields, SWT.BORDER);
				text.setText(current);
				input = text;
			}
			input.setEnabled(!readOnly);
			input.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
			inputs.add(input);
		}
		return area;
	}

	private String currentValue(MetadataField field) {
		for (Area a : areas) {
			Metadata metadata = LIHelperMetadataAreas.find(a, field.getName());
			if (metadata != null && !metadata.isDefault()) {
				return LIHelperMetadataAreas.toText(metadata.getValue());
			}
		}
		return new String();
	}

	@Override
	protected void createButtonsForButtonBar(Composite parent) {
		if (!readOnly) {
			createButton(parent, IDialogConstants.OK_ID, IDialogConstants.OK_LABEL, true);
		}
		createButton(parent, IDialogConstants.CANCEL_ID, IDialogConstants.CANCEL_LABEL, readOnly);
	}

	@Override
	protected void okPressed() {
		List<MetadataField> fields = template.getFields();
		SettingValue[] values = new SettingValue[fields.size()];
		boolean[] empty = new boolean[fields.size()];
		for (int i = 0; i < fields.size(); i++) {
			String text = readInput(inputs.get(i));
			empty[i] = text.isEmpty();
			values[i] = LIHelperMetadataAreas.fromText(fields.get(i).getType(), empty[i] ? defaultText(fields.get(i)) : text);
			if (values[i] == null) {
				setErrorMessage(fields.get(i).getName());
				return;
			}
		}
		for (Area a : areas) {
			MetadataTemplate clone = projectTemplateMap != null ? projectTemplateMap.get(getProject(a)) : null;
			for (int i = 0; i < fields.size(); i++) {
				MetadataField field = cloneField(clone, fields.get(i));
				Metadata metadata = LIHelperMetadataAreas.find(a, field.getName());
				if (metadata == null) {
					metadata = DatamodelMetadataFactory.eINSTANCE.createMetadata();
					a.getMetadataset().add(metadata);
				}
				metadata.setField(field);
				metadata.setValue(org.eclipse.emf.ecore.util.EcoreUtil.copy(values[i]));
				metadata.setDefault(empty[i]);
			}
		}
		super.okPressed();
	}

	/** @return the project that contains the area, or null */
	private static Project getProject(Area area) {
		org.eclipse.emf.ecore.EObject container = area.eContainer();
		while (container != null && !(container instanceof Project)) {
			container = container.eContainer();
		}
		return (Project) container;
	}

	/** @return the field of the same name in the project's template clone, else the field itself */
	private static MetadataField cloneField(MetadataTemplate clone, MetadataField field) {
		if (clone != null) {
			for (MetadataField candidate : clone.getFields()) {
				if (field.getName() != null && field.getName().equals(candidate.getName())) {
					return candidate;
				}
			}
		}
		return field;
	}

	private static String defaultText(MetadataField field) {
		switch (field.getType()) {
		case LIHelperMetadataAreas.TYPE_BOOLEAN:
			return String.valueOf(false);
		case LIHelperMetadataAreas.TYPE_DATE:
		case LIHelperMetadataAreas.TYPE_INT:
			return String.valueOf(-1);
		case LIHelperMetadataAreas.TYPE_DOUBLE:
			return String.valueOf(-1.0);
		default:
			return new String();
		}
	}

	private static String readInput(Control input) {
		if (input instanceof Button) {
			return String.valueOf(((Button) input).getSelection());
		}
		if (input instanceof DateTime) {
			DateTime date = (DateTime) input;
			Calendar calendar = Calendar.getInstance();
			calendar.clear();
			calendar.set(date.getYear(), date.getMonth(), date.getDay());
			return String.valueOf(calendar.getTimeInMillis());
		}
		return ((Text) input).getText().trim();
	}
}
