// Stand-in for the host platform (com.obnozo.labimage.core), written from its callers.
package com.obnozo.labimage.core.workflow.external.pages;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.eclipse.core.commands.Command;
import org.eclipse.core.commands.IParameter;
import org.eclipse.core.commands.IParameterValues;
import org.eclipse.core.commands.ParameterizedCommand;
import org.eclipse.core.commands.common.NotDefinedException;
import org.eclipse.core.runtime.IConfigurationElement;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.SashForm;
import org.eclipse.swt.custom.ScrolledComposite;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Label;
import org.eclipse.ui.ISharedImages;
import org.eclipse.ui.IWorkbenchPart;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.commands.ICommandService;
import org.eclipse.ui.dialogs.PreferencesUtil;
import org.eclipse.ui.handlers.IHandlerService;
import org.eclipse.ui.part.Page;

import com.obnozo.labimage.core.workflow.external.LIWorkflowUtils;
import com.obnozo.labimage.core.workflow.external.parametervalues.LIAbstractParameterValues;
import com.obnozo.labimage.core.workflow.external.parametervalues.LIParameterValuesEmpty;
import com.obnozo.labimage.core.workflow.external.parametervalues.LISeparator;
import com.obnozo.labimage.core.workflow.external.state.LIWorkflowSelectionState;

/**
 * The workflow page of one project's editor. The upper part of its sash lists the steps of the
 * workflow menu (see {@link LIWorkflowUtils}); opening a step ({@link #subWorkflowExpanded})
 * selects one of its detailed steps ({@link #selectDetailedWorkflow}), whose commands the lower
 * part shows with the widgets of their parameters and a button that runs the command with the
 * values of the widgets. The open step and detailed step are the active workflow contexts
 * ({@link LIWorkflowSelectionState}).
 */
public class LIDefaultWorkflowPage extends Page {

	private final long projectId;
	private final String ownerId;

	private SashForm sash;
	private Composite detail;
	private ScrolledComposite detailScroll;
	private final Map<String, Button> stepButtons = new LinkedHashMap<String, Button>();
	private final HashSet<Image> images = new HashSet<Image>();
	private final List<LIAbstractParameterValues> shownValues = new ArrayList<LIAbstractParameterValues>();
	private String expandedSubWorkflow;
	private String selectedDetailedWorkflow;

	/**
	 * @param projectId the project of the editor the page belongs to
	 * @param ownerId the id of the editor (or workflow) whose workflow menu the page shows
	 */
	public LIDefaultWorkflowPage(long projectId, String ownerId) {
		this.projectId = projectId;
		this.ownerId = ownerId;
	}

	public long getProjectId() {
		return projectId;
	}

	// ---- hooks ------------------------------------------------------------------------------

	/** @return whether buttons to the previous and next step are drawn */
	protected boolean isDrawPreviousNextButtons() {
		return true;
	}

	/** @return the id of the preference page the page offers to open, or null */
	protected String getPreferencePage() {
		return null;
	}

	/** @return whether a step, command or parameter is shown */
	public boolean isElementValid(Object element) {
		return true;
	}

	/** A step was opened: selects its first shown detailed step (or the step itself). */
	public void subWorkflowExpanded(String subWorkflow) {
		IConfigurationElement step = findMenu(subWorkflow);
		for (IConfigurationElement child : LIWorkflowUtils.getSubMenus(step)) {
			if (isElementValid(child)) {
				selectDetailedWorkflow(child.getAttribute(LIWorkflowUtils.ATTRIBUTE_ID));
				return;
			}
		}
		selectDetailedWorkflow(subWorkflow);
	}

	/** @return the index (among the shown steps) of the step opened first */
	public int subWorkflowExpandedDefault() {
		return 0;
	}

	// ---- the menu ----------------------------------------------------------------------------

	private IConfigurationElement getWorkflowMenu() {
		Object menu = LIWorkflowUtils.searchWorkflowMenuExtension(LIWorkflowUtils.searchWorkflowMenuId(ownerId));
		return menu instanceof IConfigurationElement ? (IConfigurationElement) menu : null;
	}

	private List<IConfigurationElement> getSteps() {
		List<IConfigurationElement> steps = new ArrayList<IConfigurationElement>();
		for (IConfigurationElement step : LIWorkflowUtils.getSubMenus(getWorkflowMenu())) {
			if (isElementValid(step)) {
				steps.add(step);
			}
		}
		return steps;
	}

	private IConfigurationElement findMenu(String id) {
		return id == null ? null : findMenu(getWorkflowMenu(), id);
	}

	private static IConfigurationElement findMenu(IConfigurationElement menu, String id) {
		if (menu == null) {
			return null;
		}
		if (id.equals(menu.getAttribute(LIWorkflowUtils.ATTRIBUTE_ID))) {
			return menu;
		}
		for (IConfigurationElement child : LIWorkflowUtils.getSubMenus(menu)) {
			IConfigurationElement found = findMenu(child, id);
			if (found != null) {
				return found;
			}
		}
		return null;
	}

	private static String labelOf(IConfigurationElement element) {
		String label = element.getAttribute(LIWorkflowUtils.ATTRIBUTE_LABEL);
		if (label == null) {
			label = element.getAttribute(LIWorkflowUtils.ATTRIBUTE_ID);
		}
		return label == null ? "" : label; //$NON-NLS-1$
	}

	// ---- controls ----------------------------------------------------------------------------

	@Override
	public void createControl(Composite parent) {
		sash = new SashForm(parent, SWT.VERTICAL);

		Composite top = new Composite(sash, SWT.NONE);
		top.setLayout(new GridLayout(1, false));
		final List<IConfigurationElement> steps = getSteps();
		for (IConfigurationElement step : steps) {
			final String id = step.getAttribute(LIWorkflowUtils.ATTRIBUTE_ID);
			Button button = new Button(top, SWT.TOGGLE);
			button.setText(labelOf(step));
			button.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));
			button.addSelectionListener(new SelectionAdapter() {
				@Override
				public void widgetSelected(SelectionEvent e) {
					expandSubWorkflow(id);
				}
			});
			stepButtons.put(id, button);
		}
		createNavigation(top);

		detailScroll = new ScrolledComposite(sash, SWT.V_SCROLL | SWT.H_SCROLL);
		detailScroll.setExpandHorizontal(true);
		detailScroll.setExpandVertical(true);
		detail = new Composite(detailScroll, SWT.NONE);
		detail.setLayout(new GridLayout(1, false));
		detailScroll.setContent(detail);
		sash.setWeights(new int[] { 1, 2 });

		int first = subWorkflowExpandedDefault();
		if (first >= 0 && first < steps.size()) {
			expandSubWorkflow(steps.get(first).getAttribute(LIWorkflowUtils.ATTRIBUTE_ID));
		}
	}

	private void createNavigation(Composite parent) {
		boolean previousNext = isDrawPreviousNextButtons();
		final String preferencePage = getPreferencePage();
		if (!previousNext && preferencePage == null) {
			return;
		}
		Composite bar = new Composite(parent, SWT.NONE);
		bar.setLayout(new GridLayout(3, false));
		bar.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));
		if (previousNext) {
			Button previous = new Button(bar, SWT.ARROW | SWT.UP);
			previous.addSelectionListener(new SelectionAdapter() {
				@Override
				public void widgetSelected(SelectionEvent e) {
					stepBy(-1);
				}
			});
			Button next = new Button(bar, SWT.ARROW | SWT.DOWN);
			next.addSelectionListener(new SelectionAdapter() {
				@Override
				public void widgetSelected(SelectionEvent e) {
					stepBy(1);
				}
			});
		}
		if (preferencePage != null) {
			Button preferences = new Button(bar, SWT.PUSH);
			preferences.setImage(PlatformUI.getWorkbench().getSharedImages().getImage(ISharedImages.IMG_DEF_VIEW));
			preferences.setLayoutData(new GridData(SWT.END, SWT.CENTER, true, false));
			preferences.addSelectionListener(new SelectionAdapter() {
				@Override
				public void widgetSelected(SelectionEvent e) {
					PreferencesUtil.createPreferenceDialogOn(getControl().getShell(), preferencePage, null, null).open();
				}
			});
		}
	}

	private void stepBy(int delta) {
		List<String> ids = new ArrayList<String>(stepButtons.keySet());
		if (ids.isEmpty()) {
			return;
		}
		int index = ids.indexOf(expandedSubWorkflow) + delta;
		index = Math.max(0, Math.min(ids.size() - 1, index));
		expandSubWorkflow(ids.get(index));
	}

	/** Opens a step. */
	protected void expandSubWorkflow(String subWorkflow) {
		expandedSubWorkflow = subWorkflow;
		for (Map.Entry<String, Button> entry : stepButtons.entrySet()) {
			if (!entry.getValue().isDisposed()) {
				entry.getValue().setSelection(entry.getKey().equals(subWorkflow));
			}
		}
		subWorkflowExpanded(subWorkflow);
	}

	/** @return the step opened now */
	public String getExpandedSubWorkflow() {
		return expandedSubWorkflow;
	}

	/** @return the detailed step selected now */
	public String getSelectedDetailedWorkflow() {
		return selectedDetailedWorkflow;
	}

	/**
	 * Shows the commands of a detailed step (or of a step without detailed steps) and makes the
	 * open step and this one the active workflow contexts.
	 */
	public void selectDetailedWorkflow(String detailedWorkflow) {
		selectedDetailedWorkflow = detailedWorkflow;
		LIWorkflowSelectionState state = LIWorkflowSelectionState.getInstance();
		for (Object active : state.getCurrentContexts().keySet()) {
			if (!active.equals(detailedWorkflow) && !active.equals(expandedSubWorkflow)) {
				state.setActivated((String) active, false);
			}
		}
		state.setActivated(expandedSubWorkflow, true);
		state.setActivated(detailedWorkflow, true);
		if (detail != null && !detail.isDisposed()) {
			showDetail(detailedWorkflow);
		}
	}

	private void showDetail(String detailedWorkflow) {
		for (Control child : detail.getChildren()) {
			child.dispose();
		}
		shownValues.clear();

		IConfigurationElement step = findMenu(expandedSubWorkflow);
		final List<IConfigurationElement> alternatives = new ArrayList<IConfigurationElement>();
		for (IConfigurationElement child : LIWorkflowUtils.getSubMenus(step)) {
			if (isElementValid(child)) {
				alternatives.add(child);
			}
		}
		if (alternatives.size() > 1) {
			final Combo choice = new Combo(detail, SWT.READ_ONLY);
			choice.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));
			for (IConfigurationElement alternative : alternatives) {
				choice.add(labelOf(alternative));
				if (alternative.getAttribute(LIWorkflowUtils.ATTRIBUTE_ID).equals(detailedWorkflow)) {
					choice.select(choice.getItemCount() - 1);
				}
			}
			choice.addSelectionListener(new SelectionAdapter() {
				@Override
				public void widgetSelected(SelectionEvent e) {
					int index = choice.getSelectionIndex();
					if (index >= 0) {
						final String id = alternatives.get(index).getAttribute(LIWorkflowUtils.ATTRIBUTE_ID);
						choice.getDisplay().asyncExec(() -> selectDetailedWorkflow(id));
					}
				}
			});
		}

		IConfigurationElement shown = findMenu(detailedWorkflow);
		if (shown == null) {
			shown = step;
		}
		for (IConfigurationElement commandElement : LIWorkflowUtils.getCommands(shown)) {
			if (isElementValid(commandElement)) {
				createCommandControls(commandElement);
			}
		}
		Point size = detail.computeSize(SWT.DEFAULT, SWT.DEFAULT);
		detailScroll.setMinSize(size);
		detail.layout(true, true);
	}

	private void createCommandControls(IConfigurationElement commandElement) {
		ICommandService service = getSite() == null ? null : getSite().getService(ICommandService.class);
		if (service == null) {
			service = PlatformUI.getWorkbench().getService(ICommandService.class);
		}
		final Command command = service.getCommand(commandElement.getAttribute(LIWorkflowUtils.ATTRIBUTE_COMMAND_ID));
		if (command == null || !command.isDefined()) {
			return;
		}
		Group group = new Group(detail, SWT.NONE);
		group.setLayout(new GridLayout(1, false));
		group.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));
		String label = commandElement.getAttribute(LIWorkflowUtils.ATTRIBUTE_LABEL);
		try {
			group.setText(label != null ? label : command.getName());
		} catch (NotDefinedException e) {
			group.setText(labelOf(commandElement));
		}

		final Map<IParameter, LIAbstractParameterValues> parameters = new LinkedHashMap<IParameter, LIAbstractParameterValues>();
		try {
			IParameter[] declared = command.getParameters();
			if (declared != null) {
				for (IParameter parameter : declared) {
					IParameterValues values = parameter.getValues();
					if (values instanceof LISeparator) {
						new Label(group, SWT.SEPARATOR | SWT.HORIZONTAL)
								.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));
					} else if (values instanceof LIAbstractParameterValues && !(values instanceof LIParameterValuesEmpty)
							&& isElementValid(parameter)) {
						LIAbstractParameterValues parameterValues = (LIAbstractParameterValues) values;
						parameterValues.createWidgetComposite(group, parameter, projectId, images);
						parameters.put(parameter, parameterValues);
						shownValues.add(parameterValues);
					}
				}
			}
		} catch (NotDefinedException | org.eclipse.core.commands.ParameterValuesException e) {
			new Label(group, SWT.WRAP).setText(String.valueOf(e.getMessage()));
		}

		Button run = new Button(group, SWT.PUSH);
		run.setText(group.getText());
		run.setLayoutData(new GridData(SWT.END, SWT.CENTER, false, false));
		run.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				execute(command, parameters);
			}
		});
	}

	/** Runs the command with the values of the parameter widgets. */
	private void execute(Command command, Map<IParameter, LIAbstractParameterValues> parameters) {
		Map<String, Object> values = new HashMap<String, Object>();
		for (Map.Entry<IParameter, LIAbstractParameterValues> entry : parameters.entrySet()) {
			Object value = entry.getValue().getCurrentParameterValue();
			if (value != null) {
				values.put(entry.getKey().getId(), String.valueOf(value));
			}
		}
		try {
			ParameterizedCommand parameterized = ParameterizedCommand.generateCommand(command, values);
			if (parameterized == null) {
				parameterized = new ParameterizedCommand(command, null);
			}
			IHandlerService handlers = getSite() == null ? null : getSite().getService(IHandlerService.class);
			if (handlers == null) {
				handlers = PlatformUI.getWorkbench().getService(IHandlerService.class);
			}
			handlers.executeCommand(parameterized, null);
		} catch (Exception e) {
			String title;
			try {
				title = command.getName();
			} catch (NotDefinedException e1) {
				title = command.getId();
			}
			MessageDialog.openError(getControl().getShell(), title, String.valueOf(e.getMessage()));
		}
	}

	/** Lets the shown parameter values take their values from the model again. */
	public void refreshParameterValues(IWorkbenchPart part) {
		for (LIAbstractParameterValues values : new ArrayList<LIAbstractParameterValues>(shownValues)) {
			values.selectionChanged(part, org.eclipse.jface.viewers.StructuredSelection.EMPTY);
		}
	}

	@Override
	public Control getControl() {
		return sash;
	}

	@Override
	public void setFocus() {
		if (sash != null && !sash.isDisposed()) {
			sash.setFocus();
		}
	}

	@Override
	public void dispose() {
		for (Image image : images) {
			if (!image.isDisposed()) {
				image.dispose();
			}
		}
		images.clear();
		shownValues.clear();
		super.dispose();
	}
}
