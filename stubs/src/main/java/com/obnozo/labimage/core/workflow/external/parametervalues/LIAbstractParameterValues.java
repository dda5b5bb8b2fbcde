// Stand-in for the host platform (com.obnozo.labimage.core), written from its callers.
package com.obnozo.labimage.core.workflow.external.parametervalues;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.eclipse.core.commands.Command;
import org.eclipse.core.commands.IParameter;
import org.eclipse.core.commands.IParameterValues;
import org.eclipse.core.commands.common.NotDefinedException;
import org.eclipse.core.runtime.IAdaptable;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.emf.ecore.EStructuralFeature;
import org.eclipse.emf.transaction.TransactionalEditingDomain;
import org.eclipse.gef.EditPart;
import org.eclipse.gmf.runtime.common.core.command.CommandResult;
import org.eclipse.gmf.runtime.diagram.ui.commands.ICommandProxy;
import org.eclipse.gmf.runtime.emf.commands.core.command.AbstractTransactionalCommand;
import org.eclipse.gmf.runtime.notation.View;
import org.eclipse.jface.preference.IPreferenceStore;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.ui.ISelectionListener;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.commands.ICommandService;

import com.obnozo.labimage.core.diagram.external.core.ui.editor.ILIEditor;
import com.obnozo.labimage.core.diagram.external.core.ui.editor.LIEditorUtil;
import com.obnozo.labimage.core.model.datamodelProject.Project;

/**
 * Common base of the workflow parameter values. One instance serves one command parameter
 * (the command framework creates it from the parameter's <code>values</code> class and the
 * part keeps it as a singleton). For every project the workflow page shows, it makes a widget
 * ({@link #createWidgetComposite}) and keeps it by project id; the handlers and widgets put
 * values in through {@code setSelection}/{@link #store(String)} and take them out through
 * {@code getCurrent...}. The model side: {@link #getCurrentItemFromEObject()} reads the value
 * of the selected (or first) model object of {@link #getAffectedEObject()}, and
 * {@link #store(Class, EStructuralFeature, String, Object)} writes a value into the selected
 * (or all) such objects of the last active editor's project, as one command.
 */
public abstract class LIAbstractParameterValues implements IParameterValues, ISelectionListener {

	/** No project. */
	protected static final long NO_PROJECT = Long.MIN_VALUE;

	private String commandParameterId;
	private String labelText;
	private int labelWidth = SWT.DEFAULT;
	private boolean enabled = true;
	private Composite composite;
	private final Map<Long, Control> widgets = new HashMap<Long, Control>();
	private final Map<Long, Control> labels = new HashMap<Long, Control>();
	private IWorkbenchWindow listeningWindow;

	// ---- what the parts supply --------------------------------------------------------------

	/** @return the model class whose objects carry the value, or null when the value is not in the model */
	public abstract Class<? extends EObject> getAffectedEObject();

	/** @return the preference store of the part that owns the parameter */
	protected abstract IPreferenceStore getModuleStore();

	/** @return the value as held by the model object */
	protected abstract Object getDefaultFromModel(EObject eObject);

	/** @return the value when no model object has one */
	public abstract Object getDefault();

	/** Stores the value given as command parameter (null: the widget's value) into the model. */
	public abstract void store(String value);

	// ---- what each kind of widget supplies --------------------------------------------------

	/** Makes the value widget for a project into the parent (a grid of {@link #getColumns()} columns). */
	abstract Control createWidget(Composite parent, long projectId, HashSet<Image> images);

	/** Shows a value as given by the model or {@link #getDefault()}. */
	abstract void showValue(Object value);

	/** @return the value to hand to the command as its parameter */
	public abstract Object getCurrentParameterValue();

	/** @return the columns the widget composite needs (label and widget) */
	int getColumns() {
		return 2;
	}

	// ---- widgets ----------------------------------------------------------------------------

	/**
	 * Makes the label and value widget of the parameter for a project. Images the widget creates
	 * are added to the set, for the caller to dispose.
	 */
	public Composite createWidgetComposite(Composite parent, IParameter parameter, final long projectId,
			HashSet<Image> images) {
		if (parameter != null) {
			commandParameterId = parameter.getId();
		}
		Composite result = new Composite(parent, SWT.NONE);
		GridLayout layout = new GridLayout(getColumns(), false);
		layout.marginWidth = 0;
		layout.marginHeight = 0;
		result.setLayout(layout);
		result.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));

		Label label = new Label(result, SWT.NONE);
		label.setText(labelText != null ? labelText : parameterName(parameter));
		GridData labelData = new GridData(SWT.BEGINNING, SWT.CENTER, false, false);
		labelData.widthHint = labelWidth;
		label.setLayoutData(labelData);
		putWidget(labels, projectId, label);

		Control widget = createWidget(result, projectId, images == null ? new HashSet<Image>() : images);
		putWidget(widgets, projectId, widget);

		composite = result;
		listenToSelection();
		result.addDisposeListener(e -> {
			if (widgets.isEmpty()) {
				stopListening();
			}
		});
		init();
		applyEnabled(projectId);
		return result;
	}

	private static String parameterName(IParameter parameter) {
		return parameter == null || parameter.getName() == null ? "" : parameter.getName(); //$NON-NLS-1$
	}

	/** Keeps a widget of a project, until it is disposed. */
	final void putWidget(final Map<Long, Control> map, final long projectId, final Control control) {
		map.put(projectId, control);
		control.addDisposeListener(e -> {
			if (map.get(projectId) == control) {
				map.remove(projectId);
			}
		});
	}

	/** Shows the value of the current model object (or the default) in the widgets. */
	protected void init() {
		showValue(this.<Object>getCurrentItemFromEObject());
	}

	/** @return the composite last made by {@link #createWidgetComposite} */
	public Composite getComposite() {
		return composite;
	}

	/** @return the living value widget of the project, or null */
	final Control getWidget(long projectId) {
		Control control = widgets.get(projectId);
		return control == null || control.isDisposed() ? null : control;
	}

	/** @return the living value widget of the current project, or null */
	final Control getCurrentWidget() {
		return getWidget(getCurrentProjectId());
	}

	/** @return the value widgets by project id */
	final Map<Long, Control> getWidgets() {
		return widgets;
	}

	/** @return the label widgets by project id */
	final Map<Long, Control> getLabels() {
		return labels;
	}

	/** Sets the label text of the widgets (null: the parameter's name). */
	protected void setLabelText(String text) {
		this.labelText = text;
		if (text != null) {
			for (Control label : labels.values()) {
				if (!label.isDisposed()) {
					((Label) label).setText(text);
					label.getParent().layout(true);
				}
			}
		}
	}

	/** Sets the width of the labels in pixels. */
	protected void setLabelWidth(int width) {
		this.labelWidth = width;
		for (Control label : labels.values()) {
			if (!label.isDisposed() && label.getLayoutData() instanceof GridData) {
				((GridData) label.getLayoutData()).widthHint = width;
				label.getParent().layout(true);
			}
		}
	}

	/** Enables or disables the widgets (of every project). */
	public void setEnabled(boolean enabled) {
		this.enabled = enabled;
		for (Long projectId : new ArrayList<Long>(widgets.keySet())) {
			applyEnabled(projectId);
		}
	}

	public boolean isEnabled() {
		return enabled;
	}

	void applyEnabled(long projectId) {
		Control widget = getWidget(projectId);
		if (widget != null) {
			widget.setEnabled(enabled);
		}
		Control label = labels.get(projectId);
		if (label != null && !label.isDisposed()) {
			label.setEnabled(enabled);
		}
	}

	private void listenToSelection() {
		if (listeningWindow != null || !PlatformUI.isWorkbenchRunning()) {
			return;
		}
		IWorkbenchWindow window = PlatformUI.getWorkbench().getActiveWorkbenchWindow();
		if (window != null) {
			window.getSelectionService().addSelectionListener(this);
			listeningWindow = window;
		}
	}

	private void stopListening() {
		if (listeningWindow != null) {
			listeningWindow.getSelectionService().removeSelectionListener(this);
			listeningWindow = null;
		}
	}

	// ---- the command parameter ------------------------------------------------------------------

	/**
	 * @return the id of the command parameter these values belong to; known from the widget, else
	 *         looked up among the defined commands
	 */
	public String getCommandParameterId() {
		if (commandParameterId == null) {
			commandParameterId = findParameterId();
		}
		return commandParameterId;
	}

	private String findParameterId() {
		if (!PlatformUI.isWorkbenchRunning()) {
			return null;
		}
		ICommandService service = PlatformUI.getWorkbench().getService(ICommandService.class);
		if (service == null) {
			return null;
		}
		for (Command command : service.getDefinedCommands()) {
			try {
				IParameter[] parameters = command.getParameters();
				if (parameters == null) {
					continue;
				}
				for (IParameter parameter : parameters) {
					if (parameter.getValues() == this) {
						return parameter.getId();
					}
				}
			} catch (NotDefinedException | org.eclipse.core.commands.ParameterValuesException e) {
				// a command or values class that cannot be loaded is not ours
			}
		}
		return null;
	}

	@Override
	public Map<String, String> getParameterValues() {
		return new HashMap<String, String>();
	}

	// ---- project and model ------------------------------------------------------------------

	/** @return the project of the last active editor, or null */
	protected Project getProject() {
		ILIEditor editor = LIEditorUtil.getLastEditor();
		return editor == null ? null : editor.getProject();
	}

	/** @return the id of the last active editor's project, or {@link Long#MIN_VALUE} */
	public long getCurrentProjectId() {
		Project project = getProject();
		return project == null ? NO_PROJECT : project.getId();
	}

	/**
	 * @return the value of the first affected model object (selected in the last active editor, or
	 *         else in its project), or {@link #getDefault()} when there is none; typed as the
	 *         caller takes it (a number, flag or text, depending on the values)
	 */
	@SuppressWarnings("unchecked")
	public <T> T getCurrentItemFromEObject() {
		if (getAffectedEObject() != null) {
			Iterator<? extends EObject> objects = searchAffectedEObjects().iterator();
			if (objects.hasNext()) {
				return (T) getDefaultFromModel(objects.next());
			}
		}
		return (T) getDefault();
	}

	/**
	 * @return the model objects of {@link #getAffectedEObject()} the value applies to: those selected
	 *         in the last active editor (a selected object, its ancestors of the class, or its
	 *         descendants of the class), or all of the project when none is selected
	 */
	protected List<? extends EObject> searchAffectedEObjects() {
		Class<? extends EObject> type = getAffectedEObject();
		ILIEditor editor = LIEditorUtil.getLastEditor();
		if (type == null || editor == null || editor.getProject() == null) {
			return new ArrayList<EObject>();
		}
		Set<EObject> result = new LinkedHashSet<EObject>();
		for (EObject selected : selectedObjects(editor)) {
			for (EObject container = selected; container != null; container = container.eContainer()) {
				if (type.isInstance(container)) {
					result.add(container);
					break;
				}
			}
			if (!type.isInstance(selected)) {
				for (Iterator<EObject> it = selected.eAllContents(); it.hasNext();) {
					EObject content = it.next();
					if (type.isInstance(content)) {
						result.add(content);
					}
				}
			}
		}
		if (result.isEmpty()) {
			for (Iterator<EObject> it = editor.getProject().eAllContents(); it.hasNext();) {
				EObject content = it.next();
				if (type.isInstance(content)) {
					result.add(content);
				}
			}
		}
		return new ArrayList<EObject>(result);
	}

	private static List<EObject> selectedObjects(ILIEditor editor) {
		List<EObject> objects = new ArrayList<EObject>();
		if (editor.getSite() == null || editor.getSite().getSelectionProvider() == null) {
			return objects;
		}
		ISelection selection = editor.getSite().getSelectionProvider().getSelection();
		if (selection instanceof IStructuredSelection) {
			for (Object element : ((IStructuredSelection) selection).toList()) {
				EObject eObject = toEObject(element);
				if (eObject != null && !(eObject instanceof Project)) {
					objects.add(eObject);
				}
			}
		}
		return objects;
	}

	private static EObject toEObject(Object element) {
		Object model = element instanceof EditPart ? ((EditPart) element).getModel() : element;
		if (model instanceof View) {
			return ((View) model).getElement();
		}
		if (model instanceof EObject) {
			return (EObject) model;
		}
		if (model instanceof IAdaptable) {
			return ((IAdaptable) model).getAdapter(EObject.class);
		}
		return null;
	}

	/** @return whether the model object is part of the last active editor's project */
	protected boolean belongsToCurrentProject(EObject eObject) {
		Project project = getProject();
		for (EObject container = eObject; container != null; container = container.eContainer()) {
			if (container == project) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Writes the value into the feature of every affected model object of the type (see
	 * {@link #searchAffectedEObjects()}), as one command named by the label on the last active
	 * editor's editing domain.
	 */
	protected void store(final Class<? extends EObject> type, final EStructuralFeature feature, String label,
			final Object value) {
		ILIEditor editor = LIEditorUtil.getLastEditor();
		if (type == null || feature == null || value == null || editor == null) {
			return;
		}
		TransactionalEditingDomain domain = editor.getEditingDomain();
		if (domain == null) {
			return;
		}
		final List<EObject> targets = new ArrayList<EObject>();
		for (EObject eObject : searchAffectedEObjects()) {
			if (type.isInstance(eObject) && eObject.eClass().getEAllStructuralFeatures().contains(feature)) {
				targets.add(eObject);
			}
		}
		if (targets.isEmpty()) {
			return;
		}
		final Object converted = convert(value, feature);
		AbstractTransactionalCommand command = new AbstractTransactionalCommand(domain, label == null ? "" : label, null) { //$NON-NLS-1$
			@Override
			protected CommandResult doExecuteWithResult(IProgressMonitor monitor, IAdaptable info) {
				for (EObject target : targets) {
					target.eSet(feature, converted);
				}
				return CommandResult.newOKCommandResult();
			}
		};
		ICommandProxy proxy = new ICommandProxy(command);
		if (editor.getEditDomain() != null && editor.getEditDomain().getCommandStack() != null) {
			editor.getEditDomain().getCommandStack().execute(proxy);
		} else {
			proxy.execute();
		}
	}

	/** Converts a number, flag or text to the type of the feature. */
	static Object convert(Object value, EStructuralFeature feature) {
		Class<?> type = feature.getEType().getInstanceClass();
		if (type == null) {
			return value;
		}
		if (value instanceof Number) {
			Number number = (Number) value;
			if (type == int.class || type == Integer.class) {
				return (int) Math.round(number.doubleValue());
			}
			if (type == long.class || type == Long.class) {
				return Math.round(number.doubleValue());
			}
			if (type == double.class || type == Double.class) {
				return number.doubleValue();
			}
			if (type == float.class || type == Float.class) {
				return number.floatValue();
			}
			if (type == short.class || type == Short.class) {
				return (short) Math.round(number.doubleValue());
			}
			if (type == boolean.class || type == Boolean.class) {
				return number.doubleValue() != 0;
			}
			if (type == String.class) {
				return String.valueOf(value);
			}
		}
		if (value instanceof String && type != String.class) {
			String text = ((String) value).trim();
			if (type == boolean.class || type == Boolean.class) {
				return Boolean.valueOf(text);
			}
			return convert(Double.valueOf(parseNumber(text)), feature);
		}
		if (value instanceof Boolean && type == String.class) {
			return String.valueOf(value);
		}
		return value;
	}

	/** Parses a number written with a point or with the locale's decimal separator. */
	static double parseNumber(String text) {
		String trimmed = text.trim();
		try {
			return Double.parseDouble(trimmed);
		} catch (NumberFormatException e) {
			try {
				return java.text.NumberFormat.getInstance().parse(trimmed).doubleValue();
			} catch (java.text.ParseException e1) {
				throw new NumberFormatException(trimmed);
			}
		}
	}

	/** @return whether the command parameter value carries a value */
	static boolean hasValue(String value) {
		return value != null && !value.trim().isEmpty();
	}
}
