/*
 * Lets the user choose which workflow menu elements are enabled and edit their parameter values,
 * all stored in the plugin's preference store. The tree is built from extension registry
 * configuration elements, the parameters of their commands, and the enumeration values of those
 * parameters. Column 0 shows names and check state, and column 1 shows the stored value. getKey
 * maps every tree element to the preference key shared by the check state, the value editors and
 * the export writer. The static default helpers either seed defaults (setDefault) or overwrite
 * values (setValue), depending on their flag. Import and export use text files of key/value lines.
 */
package com.obnozo.labimage1d.preferences;

import com.obnozo.labimage.core.diagram.external.lm.LICMManager;
import com.obnozo.labimage.core.helper.external.LIHelperPlatform;
import com.obnozo.labimage.core.math.external.fitting.fitters.FitterType;
import com.obnozo.labimage.core.workflow.external.LIWorkflowUtils;
import com.obnozo.labimage.core.workflow.external.parametervalues.LIAbstractComboValues;
import com.obnozo.labimage.core.workflow.external.parametervalues.LIAbstractRadioButtonGroupValues;
import com.obnozo.labimage.core.workflow.external.parametervalues.LIParameterValuesEmpty;
import com.obnozo.labimage.core.workflow.external.parametervalues.LISeparator;
import com.obnozo.labimage.core.workflow.external.tools.LIWorkflowToolRegistry;
import com.obnozo.labimage1d.Activator;
import com.obnozo.labimage1d.parametervalues.BackgroundRadioGroupValues;
import com.obnozo.labimage1d.external.Messages;

import datamodel1d.impl.Lane1dAreaImpl;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.eclipse.core.commands.Command;
import org.eclipse.core.commands.IParameter;
import org.eclipse.core.commands.ParameterType;
import org.eclipse.core.commands.ParameterValuesException;
import org.eclipse.core.commands.common.NotDefinedException;
import org.eclipse.core.runtime.IConfigurationElement;
import org.eclipse.core.runtime.Platform;
import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.preference.IPersistentPreferenceStore;
import org.eclipse.jface.preference.IPreferenceStore;
import org.eclipse.jface.preference.PreferencePage;
import org.eclipse.jface.viewers.CheckStateChangedEvent;
import org.eclipse.jface.viewers.CheckboxTreeViewer;
import org.eclipse.jface.viewers.ICheckStateListener;
import org.eclipse.jface.viewers.ICheckStateProvider;
import org.eclipse.jface.viewers.ITableLabelProvider;
import org.eclipse.jface.viewers.ITreeContentProvider;
import org.eclipse.jface.viewers.LabelProvider;
import org.eclipse.jface.viewers.Viewer;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.TreeEditor;
import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.events.MouseAdapter;
import org.eclipse.swt.events.MouseEvent;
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
import org.eclipse.swt.widgets.FileDialog;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Text;
import org.eclipse.swt.widgets.TreeColumn;
import org.eclipse.swt.widgets.TreeItem;
import org.eclipse.ui.IWorkbench;
import org.eclipse.ui.IWorkbenchPreferencePage;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.commands.ICommandService;
import org.eclipse.e4.ui.internal.workbench.Parameter;

/**
 * {@link PreferencePage} for the workflow menu.
 */
public class WorkflowPreferencePage extends PreferencePage implements IWorkbenchPreferencePage, ICheckStateListener {
	/** Prefix for all keys. */
	private static final String keyPrefix = "";
	/** Prefix for all element keys. */
	private static final String elementKeyPrefix = "";
	
	private static final String workflowMenuKey = "";
	
	/**
	 * Keys, ids and labels are looked up in this table by position throughout the class, so
	 * reordering or inserting entries changes which preference or extension attribute each call
	 * site uses.
	 */
	private static final String[] strings = {
		"", "", "", "", "", "", "", "", "", "", "", "", "", "", "",
		"", "", "", "", "", "", "", "", "", "", "", "", "", "", "",
		"", "", "", "", "", "", "", "", "", "", "", "", "", "", "",
		"", "", "", "", "", "", "", "", "", "", "", "", "", "", "",
		"", "", "", "", "", "", "", "", "", "", "", "", "", "", ""
	};
	
	/** The {@link CheckboxTreeViewer} that shows the menu elements. */
	CheckboxTreeViewer treeViewer;
	/** Check box for the automatic selection setting. */
	private Button autoSelectButton;
	/** Used to individualize parameter values to mode. */
	Combo modeCombo;
	/** The tree input, the workflow menu extension. */
	private Object rootInput;
	
	/** This is used to enable editing in the {@link #treeViewer}. */
	private TreeEditor treeEditor;

	/**
	 * Constructor.
	 */
	public WorkflowPreferencePage() {
		super();	
		// The page and the static default helpers work on the same activator store, so values
		// seeded by the helpers are the values this page shows. The tree input is resolved once in
		// the constructor and stays fixed for the life of the page.
		setPreferenceStore(Activator.getDefault().getPreferenceStore());
		
		//Save the input.
		rootInput = getWorkflowMenuExtension();
	}
	
	/**
	 * Adds an import button and an export button. The parent grid's column count is raised so the
	 * two new buttons share a row with the page's own buttons.
	 */
	protected void contributeButtons(Composite parent) {
		((GridLayout)parent.getLayout()).numColumns = 4;
		
		Button importButton = new Button(parent, SWT.NONE);
		importButton.setText(Messages.PreferencePage1dWorkflow_5);
		Dialog.applyDialogFont(importButton);
		GridData gridData = new GridData(GridData.HORIZONTAL_ALIGN_FILL);
		Point minSize = importButton.computeSize(SWT.DEFAULT, SWT.DEFAULT, true);
		// Each button is at least 61 horizontal dialog units wide, or wider if its label needs it,
		// so short labels still give evenly sized buttons.
		gridData.widthHint = Math.max(convertHorizontalDLUsToPixels(61), minSize.x);
		importButton.setLayoutData(gridData);
		importButton.addSelectionListener(new SelectionAdapter() {
			private static final String filterExtension = ""; //$NON-NLS-1$

			@Override
			public void widgetSelected(SelectionEvent e) {
				// The dialog is parented to the active workbench window's shell, so a workbench
				// window must be open.
				FileDialog dialog = new FileDialog(PlatformUI.getWorkbench().getActiveWorkbenchWindow().getShell(), SWT.OPEN);
				dialog.setFilterExtensions(new String[] {filterExtension});
				String filePath = dialog.open();
				// Only a file that exists is imported. Cancelling the dialog returns null, and
				// nothing happens.
				if(filePath != null && !filePath.isEmpty() && new File(filePath).exists()) {
					loadPreferences(filePath);
				}
			}
		});
		
		Button exportButton = new Button(parent, SWT.NONE);
		exportButton.setText(Messages.PreferencePage1dWorkflow_6);
		Dialog.applyDialogFont(exportButton);
		gridData = new GridData(GridData.HORIZONTAL_ALIGN_FILL);
		minSize = exportButton.computeSize(SWT.DEFAULT, SWT.DEFAULT, true);
		gridData.widthHint = Math.max(convertHorizontalDLUsToPixels(61), minSize.x);
		exportButton.setLayoutData(gridData);
		exportButton.addSelectionListener(new SelectionAdapter() {
			private static final String filterExtension = ""; //$NON-NLS-1$
			
			@Override
			public void widgetSelected(SelectionEvent e) {
				// The export target does not have to exist, because FileWriter creates or
				// overwrites it.
				FileDialog dialog = new FileDialog(PlatformUI.getWorkbench().getActiveWorkbenchWindow().getShell(), SWT.SAVE);
				dialog.setFilterExtensions(new String[] {filterExtension});
				String filePath = dialog.open();
				if(filePath != null && !filePath.isEmpty()) {
					// Export resolves the menu extension again instead of reusing rootInput, then
					// writes that whole subtree.
					savePreferences(getWorkflowMenuExtension(), filePath);
				}
			}
		});
	}
	
	/**
	 * Loads the preferences from the given file.
	 * @param filePath the file to read.
	 */
	private void loadPreferences(String filePath) {		
		// Reads the file line by line and writes each key/value pair straight into the store,
		// guessing the type from the value text. It then syncs the auto-select check box and the
		// tree with the new store contents.
		try {
			BufferedReader reader = new BufferedReader(new FileReader(new File(filePath)));

			boolean end = false;
			// The loop ends on the first pass where the reader reports no more buffered input. The
			// UI sync and close happen only in that branch.
			while(!end) {
				if(reader.ready()) {
					String line = reader.readLine();
					// Only lines that split into exactly two parts are treated as key and value.
					// Any other line is skipped without a warning.
					if(line != null && !line.isEmpty() && line.split("").length == 2) { //$NON-NLS-1$
						String[] entries = line.split(""); //$NON-NLS-1$
						// A value equal to either of these two table entries is stored as a
						// boolean. Every other value goes through the numeric attempts below.
						if(entries[1].equals(strings[73]) || entries[1].equals(strings[72])) {
							getPreferenceStore().setValue(entries[0], Boolean.parseBoolean(entries[1]));
						}
						else {
							try {
								// The stored type is inferred from the text: an int is tried
								// first, then a float, then plain text. For example, "5" becomes
								// int 5, "5.0" fails parseInt and becomes float 5.0, and "abc" is
								// stored as a string.
								int value = Integer.parseInt(entries[1]);
								getPreferenceStore().setValue(entries[0], value);
							} catch (NumberFormatException e) {
								try {
									float value = Float.parseFloat(entries[1]);
									getPreferenceStore().setValue(entries[0], value);
								} catch (NumberFormatException e1) {
									getPreferenceStore().setValue(entries[0], entries[1]);
								}
							}
						}
					}
				}
				else {
					end = true;
					// Re-reads auto-select from the store, because the imported file's first line
					// normally carries it, and refreshes the tree so check marks and values show
					// the import.
					autoSelectButton.setSelection(getPreferenceStore().getBoolean(AppSettings.AUTO_SELECT_KEY));
					treeViewer.refresh();
					reader.close();
				}
			}
		} catch (IOException e) {
			// On an I/O error, the entries already set stay in the store, and the error is only
			// printed.
			e.printStackTrace();
		}
	}
	
	/**
	 * Saves the preferences of the element and its children to a file.
	 * @param element The menu element.
	 * @param filePath The file to write.
	 */
	private void savePreferences(Object element, String filePath) {
		// Writes the auto-select state on the first line, then the entries of the given element
		// and all of its descendants.
		try {
			BufferedWriter writer = new BufferedWriter(new FileWriter(new File(filePath)));
			
			// The value comes from the button rather than the store. The button's listener writes
			// every change to the store, so the two agree.
			writer.write(AppSettings.AUTO_SELECT_KEY + "" + autoSelectButton.getSelection() + "\n"); //$NON-NLS-1$ //$NON-NLS-2$
			
			writePreferenceEntries(element, writer);
			
			writer.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
	
	
	
	/**
	 * Writes the preferences as text file.
	 * @param element The element to store the preferences.
	 * @param writer The writer to write the preferences.
	 */
	private void writePreferenceEntries(Object element, BufferedWriter writer) {
		// Writes each element's preference lines, then recurses depth-first. Parents are written
		// before their children, so an import replays them top-down.
		String key = getKey(element);
		
		try {				
			if(element instanceof IParameter) {
				// For a parameter, the value stored under its id is written as an extra line, but
				// only if it is non-empty.
				String valueKey = getPreferenceStore().getString(((IParameter) element).getId());
				if(valueKey != null && !valueKey.isEmpty()) {
					writer.write(((IParameter) element).getId() + "" + valueKey + "\n"); //$NON-NLS-1$ //$NON-NLS-2$
					writer.flush();
				}
			}
			
			// The check-state line is written for every element, even one with no stored value.
			// For a missing key, getString returns the store's empty default.
			writer.write(key + "" + getPreferenceStore().getString(key) + "\n"); //$NON-NLS-1$ //$NON-NLS-2$
			writer.flush();
			
			// Children come from getChildElements, the same method that feeds the tree, so the
			// export covers exactly the elements the tree can show.
			for(Object entry : getChildElements(element)) {
				writePreferenceEntries(entry, writer);
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Initialization of the content of this {@link IWorkbenchPreferencePage}.
	 */
	@Override
	protected Control createContents(Composite parent) {
		//Create auto select button.
		autoSelectButton = new Button(parent, SWT.CHECK);
		// Builds, from top to bottom: the auto-select and hide check boxes, the mode row, the
		// two-column tree, and a cell editor for the value column.
		autoSelectButton.setText(Messages.PreferencePage1dWorkflow_0);
		autoSelectButton.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				// Each click is written to the store at once, not deferred until OK or Apply.
				getPreferenceStore().setValue(AppSettings.AUTO_SELECT_KEY, ((Button)e.widget).getSelection());
			}
		});
		autoSelectButton.setSelection(getPreferenceStore().getBoolean(AppSettings.AUTO_SELECT_KEY));
		
		Button hideButton = new Button(parent, SWT.CHECK);
		hideButton.setText(Messages.PreferencePage1dWorkflow_9);
		hideButton.addSelectionListener(new SelectionAdapter() {
			private static final String key = ""; //$NON-NLS-1$

			@Override
			public void widgetSelected(SelectionEvent e) {
				// The hide setting lives in the workflow tool registry's own store. That store is
				// not this page's store, so it is saved here directly whenever it supports
				// persistence.
				LIWorkflowToolRegistry.getInstance().getPreferenceStore().setValue(key, ((Button)e.widget).getSelection());
				if(LIWorkflowToolRegistry.getInstance().getPreferenceStore() instanceof IPersistentPreferenceStore) {
					try {
						((IPersistentPreferenceStore)LIWorkflowToolRegistry.getInstance().getPreferenceStore()).save();
					} catch (IOException e1) {
						e1.printStackTrace();
					}
				}
			}
		});
		// The initial state is read from the registry store as well.
		hideButton.setSelection(LIWorkflowToolRegistry.getInstance().getPreferenceStore().getBoolean(strings[32]));
		
		// A nested two-column composite with no horizontal margin holds the mode label and combo,
		// so they line up with the check boxes above.
		Composite combo = new Composite(parent, SWT.NONE);
		GridLayout gridLayout = new GridLayout(2, false);
		gridLayout.marginWidth = 0;
		combo.setLayout(gridLayout);
		GridData gridData = new GridData(GridData.FILL_HORIZONTAL);
		combo.setLayoutData(gridData);
		new Label(combo, SWT.NONE).setText(Messages.PreferencePage1dWorkflow_11);
		// The combo is read-only, so only the three listed modes can be chosen.
		modeCombo = new Combo(combo, SWT.READ_ONLY);
		modeCombo.setItems(new String[] {strings[31], strings[30], strings[34]});
		// The selection is restored from the stored index. The combo's text is then appended to
		// per-mode value keys by the label provider and the text editor.
		modeCombo.select(getPreferenceStore().getInt(strings[33]));
		modeCombo.addSelectionListener(new SelectionAdapter() {
			private static final String key = ""; //$NON-NLS-1$
			
			@Override
			public void widgetSelected(SelectionEvent e) {
				// Stores the new index, then refreshes so the value column re-reads the keys of
				// the newly selected mode.
				getPreferenceStore().setValue(key, ((Combo) e.widget).getSelectionIndex());
				treeViewer.refresh();
			}
		});
		
		//Create menu elements tree.
		treeViewer = new CheckboxTreeViewer(parent, SWT.BORDER | SWT.FULL_SELECTION);
		// The tree grabs all remaining space in both directions.
		treeViewer.getTree().setLayoutData(new GridData(GridData.FILL, GridData.FILL, true, true));
		treeViewer.getTree().setHeaderVisible(true);
		treeViewer.getTree().setLinesVisible(true);
		// Column 0 holds element names and check boxes. Column 1 holds values, and it is the
		// column the cell editor opens in.
		TreeColumn menuTreeColumn = new TreeColumn(treeViewer.getTree(), SWT.NONE);
		menuTreeColumn.setText(Messages.PreferencePage1dWorkflow_1);
		menuTreeColumn.setWidth(350);
		TreeColumn paramTreeColumn = new TreeColumn(treeViewer.getTree(), SWT.NONE);
		paramTreeColumn.setText(Messages.PreferencePage1dWorkflow_2);
		paramTreeColumn.setWidth(100);
		// The content, label and check-state providers all read from the outer page's preference
		// store and static helpers.
		treeViewer.setContentProvider(new TreeContentProvider());
		treeViewer.setLabelProvider(new ColumnLabelProvider2());
		treeViewer.setCheckStateProvider(new CheckStateProvider());
		// The page itself handles check changes and writes each new state to the element's key.
		treeViewer.addCheckStateListener(this);
		// Setting the input makes the viewer call getElements on the workflow menu extension to
		// build the top level.
		treeViewer.setInput(rootInput);
		
		//Make the tree editable.
		treeEditor = new TreeEditor(treeViewer.getTree());
		// The editor is pinned to column 1 and stretched to the cell width, with a 100-pixel
		// minimum.
		treeEditor.setColumn(1);
		treeEditor.horizontalAlignment = SWT.LEFT;
		treeEditor.grabHorizontal = true;
		treeEditor.minimumWidth = 100;
		// Any mouse press on the tree goes to onTreeMouseDown, which decides from the x position
		// whether to open an editor.
		treeViewer.getTree().addMouseListener(new MouseAdapter() {
			public void mouseDown(MouseEvent e) {
				onTreeMouseDown(e.x);
			}
		});
		// The parent itself is returned, so all controls created above sit in the parent's own
		// layout.
		return parent;
	}
	
	/**
	 * Called when tree was hit by the mouse.
	 * @param mouseX
	 */
	private void onTreeMouseDown(int mouseX) {
		//Check whether there was a hit yet
		Control oldEditor = treeEditor.getEditor();
		// Any open editor is disposed first, so at most one editor exists at a time, and clicking
		// elsewhere closes it.
		if (oldEditor != null) {
			oldEditor.dispose();
		}
		
		//Get all selected items from the tree.
		TreeItem[] items = treeViewer.getTree().getSelection();
		
		//Abort if no item was selected.
		if (items.length == 0) return;
		// Only the first selected item is edited.
		final TreeItem item = items[0];
		// The hit test below treats x as inside the value column when it lies strictly between
		// column 0's width and the sum of both widths. With widths 350 and 100, x from 351 to 449
		// counts as a hit.
		if (item == null) return;
		
		//Check whether the MouseDown was a hit on a cell.
		if (mouseX > treeViewer.getTree().getColumns()[0].getWidth() && 
				 mouseX < treeViewer.getTree().getColumns()[0].getWidth() + treeViewer.getTree().getColumns()[1].getWidth()) {
			//Create a cell editor composite.
			if (item.getData() instanceof Parameter) {
				// The parameter type id chooses how the value cell is edited.
				ParameterType paramType = ((Parameter)item.getData()).getParameterType();
				if (paramType.getId().equals(strings[3])) {
					// This type is toggled directly in the store without opening an editor. A
					// stored true becomes false, and the refresh below redraws the label.
					getPreferenceStore().setValue(((IParameter) item.getData()).getId(), !getPreferenceStore().getBoolean(((IParameter) item.getData()).getId()));
				}
				else if (paramType.getId().equals(strings[2])) {
					// This type opens a drop-down combo listing only the values not disabled in
					// the tree. The parameter is kept as the combo's data for the listener.
					final Combo combo = new Combo(treeViewer.getTree(), SWT.NULL);
					combo.setData(item.getData());
					combo.setItems(getEnabledValues((Parameter)item.getData()));
					combo.select(getPreferenceStore().getInt(((IParameter) item.getData()).getId()));
					combo.addSelectionListener(new SelectionAdapter() {
						@Override
						public void widgetSelected(SelectionEvent e) {
							// Store the index of the chosen value within all values of the parameter.
							String[] values = getValueStrings((Parameter) combo.getData());
							// Because the index is taken from the full value list, the label
							// provider, which indexes that same list, shows the chosen value. For
							// example, with values A, B and C where B is disabled, choosing C
							// stores 2.
							for (int i = 0; i < values.length; i++) {
								if (values[i].equals(combo.getText())) {
									getPreferenceStore().setValue(((IParameter) combo.getData()).getId(), i);
								}
							}
							// Updates the cell text at once, without waiting for a refresh.
							item.setText(1, combo.getText());
						}
					});
					combo.setFocus();
					treeEditor.setEditor(combo, item, 1);
				}
				else if (paramType.getId().equals(strings[0]) || paramType.getId().equals(strings[4]) || paramType.getId().equals(strings[1])) {
					// These three other type ids use a text editor. The id is passed on so the
					// editor knows how to parse what is typed.
					openTextEditor(item, paramType.getId());
				}
			}
			else if (item.getData() instanceof ParameterValueItem) {
				ParameterValueItem parameterValueItem = (ParameterValueItem) item.getData();
				if (parameterValueItem.getParameterValues() instanceof BackgroundRadioGroupValues) {
					// Value items of a background radio group get a text editor. It is given the
					// same type id that openTextEditor parses as a float, and stores per mode.
					openTextEditor(item, strings[0]);
				}
			}
			// Refreshes after any click in the value column, so toggled values are redrawn.
			treeViewer.refresh();
		}
	}
	
	/**
	 * Opens a text editor in the specified tree item.
	 * @param item The tree item to edit.
	 * @param id The parameter type id.
	 */
	private void openTextEditor(TreeItem item, final String id) {
		// Creates a text field on the tree, seeded with the cell's current text. Its listener
		// writes to the store on every modification, not only when editing ends.
		final Text text = new Text(treeViewer.getTree(), SWT.NULL);
		text.setData(item.getData());
		text.setText(item.getText(1));
		text.addModifyListener(new ModifyListener() {
			@Override
			public void modifyText(ModifyEvent e) {
				// Only parameters and value items have store keys, so any other data is ignored.
				if (!(text.getData() instanceof IParameter) && !(text.getData() instanceof ParameterValueItem)) {
					return;
				}
				// a background value item is stored per mode under the key its value cell shows
				String key = text.getData() instanceof IParameter ? ((IParameter) text.getData()).getId()
						: ((ColumnLabelProvider2) treeViewer.getLabelProvider()).columnStrings[4] + modeCombo.getText() + "" + ((ParameterValueItem) text.getData()).getValueName();
				// The integer type stores only text that parses as an int. Each modification is
				// checked, so any intermediate text that does not parse opens a warning dialog.
				if (id.equals(strings[1])) {
					if (isValidInteger(text.getText())) {
						getPreferenceStore().setValue(key, Integer.parseInt(text.getText()));
					}
				}
				else if (id.equals(strings[0])) {
					if (isValidFloat(text.getText())) {
						// a float parameter without a plain value is kept per mode, as its value cell shows it
						getPreferenceStore().setValue(text.getData() instanceof IParameter && !getPreferenceStore().contains(key) ? key + "" + modeCombo.getText() : key, Float.parseFloat(text.getText()));
					}
				}
				else {
					// Any other type id is stored as raw text.
					getPreferenceStore().setValue(key, text.getText());
				}
			}
		});
		text.setFocus();
		// Attaches the field to column 1 of the item, where the next mouse press disposes it.
		treeEditor.setEditor(text, item, 1);
	}
	
	/**
	 * @param value
	 * @return true if the value is a valid float.
	 */
	boolean isValidFloat(String value) {
		// Returns whether the text parses as a float, and warns the user when it does not.
		// Float.parseFloat also accepts forms such as "1e3", which is read as 1000.
		try {
			Float.parseFloat(value);
			return true;
		} catch (NumberFormatException e) {
			MessageDialog.openWarning(LIHelperPlatform.getDisplay().getActiveShell(), Messages.PreferencePage1dWorkflow_7, Messages.PreferencePage1dWorkflow_8);
			return false;
		}
	}
	
	/**
	 * @param value
	 * @return true if the value is a valid integer.
	 */
	boolean isValidInteger(String value) {
		// Like isValidFloat, but for int. Text such as "1.0", or numbers beyond the int range such
		// as "3000000000", is rejected with a warning.
		try {
			Integer.parseInt(value);
			return true;
		} catch (NumberFormatException e) {
			MessageDialog.openWarning(LIHelperPlatform.getDisplay().getActiveShell(), Messages.PreferencePage1dWorkflow_7, Messages.PreferencePage1dWorkflow_10);
			return false;
		}
	}
	
	/**
	 * Nothing is needed here, because the constructor already set the store and the tree input.
	 */
	@Override
	public void init(IWorkbench workbench) {
		
	}

	/**
	 * Collects the children of all configuration elements whose attribute matches the given menu id.
	 * @param menuID
	 * @return the children of the matching configuration elements.
	 */
	private static IConfigurationElement[] findConfigurationElements(String menuID) {
		// Scans every configuration element of one extension point and keeps those whose id
		// attribute equals a fixed table prefix plus menuID. The children of all matches are
		// gathered in registry order. An empty array is returned when nothing matches.
		List<IConfigurationElement> children =  new ArrayList<IConfigurationElement>();
		IConfigurationElement[] configurationElements = Platform.getExtensionRegistry().getConfigurationElementsFor(strings[46]);;
		for (IConfigurationElement configurationElement : configurationElements) {
			String id = configurationElement.getAttribute(strings[45]);
			if (id != null && id.equals(strings[47] + menuID)) {
				for (IConfigurationElement element : configurationElement.getChildren()) {
					children.add(element);
				}
			}

		}
		return children.toArray(new IConfigurationElement[0]);
	}
	
	/**
	 * @param treeElement
	 * @return the children of the treeElement.
	 */
	public static Object[] getChildElements(Object treeElement) {
		// Elements with this name get two kinds of children. First come their own children,
		// filtered to the two element names the tree shows. Then come the children of any
		// separately contributed configuration elements whose id matches this element's id
		// attribute.
		if (treeElement instanceof IConfigurationElement && ((IConfigurationElement) treeElement).getName().equals(strings[61])) {
			List<IConfigurationElement> children = new ArrayList<IConfigurationElement>();
			for (IConfigurationElement element : ((IConfigurationElement) treeElement).getChildren()) {
				if (element.getName().equals(strings[61]) || element.getName().equals(strings[60])) {
					children.add(element);
				}
			}
			IConfigurationElement[] subMenuElements = findConfigurationElements(((IConfigurationElement) treeElement).getAttribute(strings[48]));
			if (subMenuElements != null) {
				for (IConfigurationElement subMenuElement : subMenuElements) {
					children.add(subMenuElement);
				}
			}
			return children.toArray();
		}
		else if(treeElement instanceof IConfigurationElement && ((IConfigurationElement) treeElement).getName().equals(strings[60])) {
			// Elements with the second name show their command's parameters as children.
			return getCommandParameters((IConfigurationElement) treeElement);
		}
		else if(treeElement instanceof IParameter) {
			try {
				// A parameter with radio-button values gets one ParameterValueItem per button.
				// Each item keeps the values object, its index and its label.
				if(((IParameter)treeElement).getValues() instanceof LIAbstractRadioButtonGroupValues) {
					String[] valueStrings = ((LIAbstractRadioButtonGroupValues) ((IParameter)treeElement).getValues()).getRadioButtons();
					List<ParameterValueItem> values = new ArrayList<ParameterValueItem>();
					for (int i = 0; i < valueStrings.length; i++) {
						values.add(new ParameterValueItem(((IParameter)treeElement).getValues(), i, valueStrings[i]));
					}
					return values.toArray();
				}
				else if(((IParameter)treeElement).getValues() instanceof LIAbstractComboValues) {
					// Combo values are turned into items the same way, so both enumeration kinds
					// look alike in the tree.
					String[] valueStrings = ((LIAbstractComboValues) ((IParameter)treeElement).getValues()).getComboValues();
					List<ParameterValueItem> values = new ArrayList<ParameterValueItem>();
					for (int i = 0; i < valueStrings.length; i++) {
						values.add(new ParameterValueItem(((IParameter)treeElement).getValues(), i, valueStrings[i]));
					}
					return values.toArray();
				}
			} catch (ParameterValuesException e) {
				// If the values cannot be obtained, the parameter is shown with no children.
				e.printStackTrace();
			}
		}
		// Anything else, including a parameter with no enumeration values, has no children.
		return new Object[0];
	}
	
	/**
	 * @param commandElement The menu element configuration.
	 * @return the parameter of the command.
	 */
	private static Object[] getCommandParameters(IConfigurationElement commandElement) {
		// Looks up the command named by the element's attribute through the workbench command
		// service. It keeps only those parameters whose values are neither a separator nor an
		// empty-values marker.
		ICommandService commandService = PlatformUI.getWorkbench().getService(ICommandService.class);
		Command command = commandService.getCommand(
				commandElement.getAttribute(strings[74])
		);
		List<IParameter> paramList = new ArrayList<IParameter>();
		try {
			for(IParameter parameter : command.getParameters()) {
				if(!(parameter.getValues() instanceof LISeparator) && !(parameter.getValues() instanceof LIParameterValuesEmpty)) {
					paramList.add(parameter);
				}
			}
		} catch(NotDefinedException e) {
		} catch (ParameterValuesException e) {
			e.printStackTrace();
		} catch(NullPointerException e) {	
		}
		return paramList.toArray();
	}
	
	/**
	 * @return the enumeration values of the parameter.
	 */
	String[] getValueStrings(Parameter parameter) {
		// Returns the full value list of an enumeration parameter, in the order used for stored
		// indices.
		try {
			if (parameter.getValues() instanceof LIAbstractRadioButtonGroupValues) {
				return ((LIAbstractRadioButtonGroupValues)parameter.getValues()).getRadioButtons();
			}
			else if (parameter.getValues() instanceof LIAbstractComboValues) {
				return ((LIAbstractComboValues)parameter.getValues()).getComboValues();
			}
		} catch (ParameterValuesException e) {
			e.printStackTrace();
		}
		// The fallback is a one-element array, so callers that read index 0 always get an element.
		return new String[] {new String()};
	}
	
	/**
	 * @return The String array of all enabled values of the parameter.
	 */
	private String[] getEnabledValues(Parameter param) {
		try {
			List<String> enabledValues = new ArrayList<String>();
			String[] values = null;
			// A value is enabled unless its own key holds false. The key joins the values object's
			// key, the part of its toString before the last separator, and the value text. A value
			// with no stored entry counts as enabled, so new values appear by default.
			String valueKey = getKey(param.getValues());
			String paramID = param.getValues().toString().substring(0, 
					param.getValues().toString().lastIndexOf(""));
			if (param.getValues() instanceof LIAbstractRadioButtonGroupValues) {
				values = ((LIAbstractRadioButtonGroupValues)param.getValues()).getRadioButtons();
			}
			if (param.getValues() instanceof LIAbstractComboValues) {
				values = ((LIAbstractComboValues)param.getValues()).getComboValues();
			}
			
			for (String value : values) {
				if (getPreferenceStore().getBoolean(valueKey + paramID + "" + value) ||
						!getPreferenceStore().contains(valueKey + paramID + "" + value)) {
					enabledValues.add(value);
				}
			}
			return enabledValues.toArray(new String[0]);
		} catch (ParameterValuesException e) {
			e.printStackTrace();
		}
		return new String[0];
	}

	/**
	 * {@link ICheckStateProvider} implementation.
	 */
	class CheckStateProvider implements ICheckStateProvider {

		@Override
		public boolean isChecked(Object element) {
			// An element is checked when its key holds true. A key never set returns the store's
			// boolean default, false, unless applyElementDefaults has seeded it.
			return getPreferenceStore().getBoolean(getKey(element));
		}

		@Override
		public boolean isGrayed(Object element) {
			// Items are never grayed, so a parent does not show the partial check state of its
			// children.
			return false;
		}
		
	}

	/**
	 * Content provider for the tree viewer. 
	 */
	class TreeContentProvider implements ITreeContentProvider {
		
		/** Element name whose children are the command parameters. */
		private static final String elementName = ""; //$NON-NLS-1$
		
		@Override
		public void dispose() {
			
		}

		@Override
		public void inputChanged(Viewer viewer, Object oldInput, Object newInput) {
			
		}

		@Override
		public Object[] getElements(Object inputElement) {
			// The root and every other node are expanded through the same getChildElements method
			// used by export and the defaults helpers.
			return getChildElements(inputElement);
		}

		@Override
		public Object[] getChildren(Object parentElement) {
			return getChildElements(parentElement);
		}

		@Override
		public Object getParent(Object element) {
			// Returning null means the viewer cannot walk from an element up to its ancestors.
			return null;
		}

		@Override
		public boolean hasChildren(Object element) {
			// For elements with this name, children exist only if the command has visible
			// parameters. Other configuration elements count all of their raw children, before any
			// filtering.
			if (element instanceof IConfigurationElement) {
				if (((IConfigurationElement) element).getName().equals(elementName)) {
					if(getCommandParameters((IConfigurationElement) element).length > 0) {
						return true;
					}
					else {
						return false;
					}
				}
				else {
					if (((IConfigurationElement) element).getChildren().length > 0) {
						return true;
					}
					else {
						return false;
					}
				}
			}
			else if (element instanceof IParameter) {
				// A parameter can be expanded only when its radio or combo value list is
				// non-empty. Any other values type has no children.
				try {
					if(((IParameter)element).getValues() instanceof LIAbstractRadioButtonGroupValues) {
						if(((LIAbstractRadioButtonGroupValues) ((IParameter)element).getValues()).getRadioButtons().length > 0) {
							return true;
						}
						else {
							return false;
						}
					}
					else if(!(((IParameter)element).getValues() instanceof LIAbstractComboValues)) {
						return false;
					}
					else if(((LIAbstractComboValues) ((IParameter)element).getValues()).getComboValues().length > 0) {
						return true;
					}
					else {
						return false;
					}
				} catch (ParameterValuesException e) {
					e.printStackTrace();
					return false;
				}
			}
			return false;
		}
		
	}
	
	/**
	 * Column label provider for the tree viewer.
	 */
	class ColumnLabelProvider2 extends LabelProvider implements ITableLabelProvider {
		
		/**
		 * Entry 4 is also read from outside this class by openTextEditor to build background keys.
		 * That keeps the key the label shows equal to the key the editor writes.
		 */
		private final String[] columnStrings = {"", "", "", "", "", "", ""};
		
		@Override
		public Image getColumnImage(Object element, int columnIndex) {
			return null;
		}
		
		public String getColumnText(Object element, int columnIndex) {
			switch(columnIndex) {
			case 0:
				// Column 0 shows the configuration element's label attribute, the parameter's
				// name, or the value item's display name.
				if (element instanceof IConfigurationElement) {
					return ((IConfigurationElement)element).getAttribute(columnStrings[2]);
				}
				else if (element instanceof IParameter) {
					return ((IParameter)element).getName();
				}
				else if (element instanceof ParameterValueItem) {
					return ((ParameterValueItem) element).getDisplayName();
				}
				else {
					return ""; //$NON-NLS-1$
				}
			case 1:
				// Column 1 is chosen by parameter type id and shows the stored value in a matching
				// form.
				if (element instanceof Parameter) {
					ParameterType paramType = ((Parameter)element).getParameterType();
					if(paramType.getId().equals(columnStrings[6])) {
						// A float with no plain key shows the value for the current mode. This
						// matches openTextEditor, which writes to the per-mode key while the plain
						// key is absent.
						if(!getPreferenceStore().contains(((IParameter)element).getId())) {
							return getFormattedValue(((IParameter)element).getId());
						}
						else {
							return String.valueOf(getPreferenceStore().getFloat(((IParameter)element).getId()));
						}
					}
					else if(paramType.getId().equals(columnStrings[0])) {
						// A boolean value is shown as one of two localized labels.
						if(getPreferenceStore().getBoolean(((IParameter)element).getId())) {
							return Messages.PreferencePage1dWorkflow_3;
						}
						else {
							return Messages.PreferencePage1dWorkflow_4;
						}
					}
					else if(paramType.getId().equals(columnStrings[5])) {
						// An enumeration shows the value at the stored index. An index past the
						// end falls back to the first value: a stored 5 with three values shows
						// values[0].
						int index = getPreferenceStore().getInt(((IParameter)element).getId());
						String[] values = getValueStrings((Parameter)element);
						if(index < values.length) {
							return values[index];
						}
						else {
							return values[0];
						}
					}
					else if(paramType.getId().equals(columnStrings[1])) {
						// An integer is shown as its decimal string; 0 is shown when nothing is
						// stored.
						return String.valueOf(getPreferenceStore().getInt(((IParameter)element).getId()));
					}
					else if(paramType.getId().equals(columnStrings[3])) {
						return getPreferenceStore().getString(((IParameter)element).getId());
					}
					else {
						return new String();
					}
				}
				else if (element instanceof ParameterValueItem) {
					ParameterValueItem parameterValueItem = (ParameterValueItem) element;
					if (parameterValueItem.getParameterValues() instanceof BackgroundRadioGroupValues) {
						// A background value item shows its float for the current mode only when
						// one is stored; otherwise the cell stays empty.
						if (getPreferenceStore().contains(columnStrings[4] + modeCombo.getText() + "" + parameterValueItem.getValueName())) {
							return String.valueOf(getPreferenceStore().getFloat(columnStrings[4] + modeCombo.getText() + "" + parameterValueItem.getValueName()));
						}
					}
				}
				return new String();
			default:
				return new String();
			}
		}

		/**
		 * Returns the formatted value from the preference store. If no value is present in the preference store an empty{@link String} is returned. 
		 * 
		 * @param valueKey the preference store value key.
		 * 
		 * @return the formatted value from the preference store. If no value is present in the preference store an empty{@link String} is returned.
		 */
		private String getFormattedValue(String valueKey) {
			// The current mode text is appended to the key. For a null key, or one with no stored
			// entry for this mode, an empty string is returned.
			if (valueKey != null && getPreferenceStore().contains(valueKey + "" + modeCombo.getText())) {
				return String.valueOf(getPreferenceStore().getFloat(valueKey + "" + modeCombo.getText()));
			}
			else {
				return new String();
			}
		}
	}

	
	@Override
	public void createControl(Composite parent) {
		// Builds the page and its buttons first, so the apply button exists before it is made the
		// shell's default button that Enter triggers.
		super.createControl(parent);
		this.getShell().setDefaultButton(getApplyButton());
	}

	@Override
	public void checkStateChanged(CheckStateChangedEvent event) {
		// Writes only the clicked element's key. The viewer does not cascade the check to
		// descendants, so their keys stay as they were.
		getPreferenceStore().setValue(getKey(event.getElement()), event.getChecked());
	}
	
	/**
	 * @return The extension point object for the workflow menu.
	 */
	public static Object getWorkflowMenuExtension() {
		// Resolves the menu id from a table entry, then the matching extension object that serves
		// as the tree root.
		return LIWorkflowUtils.searchWorkflowMenuExtension(LIWorkflowUtils.searchWorkflowMenuId(strings[49]));
	}
	
	/**
	 * Applies the default state depending on "applyDefaultState" to all elements of the menu.
	 */
	public static void applyElementDefaults(Object element, boolean applyDefaultState) {
		// With the flag set, each key gets only a default of true, and stored user values are
		// kept. Without it, each key is overwritten with true. The method recurses over
		// getChildElements, so every element the tree can show is affected.
		IPreferenceStore store = Activator.getDefault().getPreferenceStore();
		if (applyDefaultState) {
			store.setDefault(getKey(element), true);
		}
		else {
			store.setValue(getKey(element), true);
		}
		for (Object obj : getChildElements(element)) {
			applyElementDefaults(obj, applyDefaultState);
		}
	}
	
	/**
	 * Sets the default values of the element keys.
	 */
	public static void setDefaultValues(boolean applyDefaultState) {
		// Assigns fixed table values to five element keys, as defaults or as current values
		// according to the flag.
		IPreferenceStore store = Activator.getDefault().getPreferenceStore();
		
		if (applyDefaultState) {
			store.setDefault(getElementKey(strings[52]), strings[50]);
			store.setDefault(getElementKey(strings[55]), strings[57]);
			store.setDefault(getElementKey(strings[50]), strings[51]);
			// Which value one key gets depends on the result of a feature-licensing check.
			if(LICMManager.getInstance().isFeatureLicensed(100827L, 340L, 4)) {
				store.setDefault(getElementKey(strings[54]), strings[53]);
			}
			else {
				store.setDefault(getElementKey(strings[54]), strings[56]);
			}
			store.setDefault(getElementKey(strings[59]), strings[58]);
		}
		else {
			store.setValue(getElementKey(strings[52]), strings[50]);
			store.setValue(getElementKey(strings[55]), strings[57]);
			store.setValue(getElementKey(strings[50]), strings[51]);
			if(LICMManager.getInstance().isFeatureLicensed(100827L, 340L, 4)) {
				store.setValue(getElementKey(strings[54]), strings[53]);
			}
			else {
				store.setValue(getElementKey(strings[54]), strings[56]);
			}
			store.setValue(getElementKey(strings[59]), strings[58]);
		}
	}
	
	/**
	 * Sets the default lane values.
	 */
	private static void setDefaultLaneValues(boolean applyDefaultState) {
		// Seeds or overwrites the lane settings, as ints or doubles according to the literal type.
		// The smoothing default comes from Lane1dAreaImpl.
		IPreferenceStore store = Activator.getDefault().getPreferenceStore();
		
		if (applyDefaultState) {
			store.setDefault(strings[68], 6);
			store.setDefault(strings[65], 1000);
			store.setDefault(strings[66], 0.05);
			store.setDefault(strings[70], 1);
			store.setDefault(strings[71], 1);
			store.setDefault(strings[62], 0);
			store.setDefault(strings[63], 100);
			store.setDefault(strings[64], 1000);
			store.setDefault(strings[67], 0.1);
			store.setDefault(strings[69], Lane1dAreaImpl.getBandSearchSmoothDefault());
		}
		else {
			store.setValue(strings[68], 6);
			store.setValue(strings[65], 1000);
			store.setValue(strings[66], 0.05);
			store.setValue(strings[70], 1);
			store.setValue(strings[71], 1);
			store.setValue(strings[62], 0);
			store.setValue(strings[63], 100);
			store.setValue(strings[64], 1000);
			store.setValue(strings[67], 0.1);
			store.setValue(strings[69], Lane1dAreaImpl.getBandSearchSmoothDefault());
		}
	}
	
	/**
	 * Sets the default band values.
	 */
	private static void setDefaultBandValues(boolean applyDefaultState) {
		// Seeds or overwrites the band settings. All of them are doubles except the first, which
		// is an int.
		IPreferenceStore store = Activator.getDefault().getPreferenceStore();
		
		if (applyDefaultState) {
			store.setDefault(strings[43], 0);
			store.setDefault(strings[44], 20.0);
			store.setDefault(strings[36], 20.0);
			store.setDefault(strings[39], 20.0);
			store.setDefault(strings[38], 1000.0);
			store.setDefault(strings[40], 25.0);
			store.setDefault(strings[42], 5000.0);
			store.setDefault(strings[41], 20.0);
			store.setDefault(strings[35], 1000.0);
			store.setDefault(strings[37], 0.5);
		}
		else {
			store.setValue(strings[43], 0);
			store.setValue(strings[44], 20.0);
			store.setValue(strings[36], 20.0);
			store.setValue(strings[39], 20.0);
			store.setValue(strings[38], 1000.0);
			store.setValue(strings[40], 25.0);
			store.setValue(strings[42], 5000.0);
			store.setValue(strings[41], 20.0);
			store.setValue(strings[35], 1000.0);
			store.setValue(strings[37], 0.5);
		}
	}

	/**
	 * Sets the default preference values.
	 * @param applyDefaultState
	 */
	public static void setDefaultPreferences(boolean applyDefaultState) {
		// Applies the lane and band settings first, then the general ones. Each value is identical
		// in both branches; only setDefault versus setValue differs.
		IPreferenceStore store = Activator.getDefault().getPreferenceStore();
		
		setDefaultLaneValues(applyDefaultState);
		setDefaultBandValues(applyDefaultState);
		
		if(applyDefaultState) {
			store.setDefault(strings[23], true);
			store.setDefault(strings[20], 5.0);
			store.setDefault(strings[5], true);
			store.setDefault(strings[29], 0);
			store.setDefault(strings[21], AppSettings.DEFAULT_LANES);
			// This boolean default follows the result of the licensing check.
			store.setDefault(strings[13], LICMManager.getInstance().isFeatureLicensed(100827L, 340L, 4));
			store.setDefault(strings[17], FitterType.LOGARITHMIC.getValue());
			store.setDefault(strings[14], 3);
			store.setDefault(strings[25], FitterType.LINEAR.getValue());
			store.setDefault(strings[11], 0);
			store.setDefault(strings[12], true);
			store.setDefault(strings[26], false);
			store.setDefault(strings[15], strings[9]);
			store.setDefault(strings[10], 0);
			// Stores 0 when the feature check passes and 1 when it fails.
			store.setDefault(strings[24], LICMManager.getInstance().isFeatureLicensed(100827L, 340L, 8)?0:1);
			store.setDefault(strings[6], true);
			store.setDefault(strings[22], 0);
			store.setDefault(strings[7], false);
			store.setDefault(strings[27], false);
			store.setDefault(strings[8], true);
			store.setDefault(strings[16], true);
			store.setDefault(strings[18], true);
			store.setDefault(strings[28], false);
			store.setDefault(strings[19], false);
		}
		else {
			store.setValue(strings[23], true);
			store.setValue(strings[20], 5.0);
			store.setValue(strings[5], true);
			store.setValue(strings[29], 0);
			store.setValue(strings[21], AppSettings.DEFAULT_LANES);
			store.setValue(strings[13], LICMManager.getInstance().isFeatureLicensed(100827L, 340L, 4));
			store.setValue(strings[17], FitterType.LOGARITHMIC.getValue());
			store.setValue(strings[14], 3);
			store.setValue(strings[25], FitterType.LINEAR.getValue());
			store.setValue(strings[11], 0);
			store.setValue(strings[12], true);
			store.setValue(strings[26], false);
			store.setValue(strings[15], strings[9]);
			store.setValue(strings[10], 0);
			store.setValue(strings[24], LICMManager.getInstance().isFeatureLicensed(100827L, 340L, 8)?0:1);
			store.setValue(strings[6], true);
			store.setValue(strings[22], 0);
			store.setValue(strings[7], false);
			store.setValue(strings[27], false);
			store.setValue(strings[8], true);
			store.setValue(strings[16], true);
			store.setValue(strings[18], true);
			store.setValue(strings[28], false);
			store.setValue(strings[19], false);
		}
	}
	
	/**
	 * @param element The element to get the key for.
	 * @return The key for the element.
	 */
	public static String getElementKey(Object element) {
		// Starts with the element-key prefix and appends a configuration element's id attribute or
		// a string's text. Any other type gets the bare prefix.
		String key = elementKeyPrefix;
		if (element instanceof IConfigurationElement) {
			key += ((IConfigurationElement) element).getAttribute(strings[48]);
		}
		if(element instanceof String) {
			key += element.toString();
		}
		
		return key;
	}
	
	/**
	 * @param element The element to get the key for.
	 * @return The key for the element.
	 */
	public static String getKey(Object element) {
		// Starts with the prefix and appends the id attribute, the parameter id, the value item's
		// toString, or the string itself. An object of none of these types gets the bare prefix,
		// so all such objects share one key.
		String key = keyPrefix;
		if (element instanceof IConfigurationElement) {
			key += ((IConfigurationElement) element).getAttribute(strings[48]);
		}
		if(element instanceof IParameter) {
			key += ((IParameter) element).getId();
		}
		if (element instanceof ParameterValueItem) {
			key += element.toString();
		}
		if(element instanceof String) {
			key += element.toString();
		}
		
		return key;
	}
	
	
	@Override
	protected void performDefaults() {
		// Auto-select is reset and the check box synced before the tree work, so this happens even
		// if the tree was never built.
		getPreferenceStore().setValue(AppSettings.AUTO_SELECT_KEY, true);
		autoSelectButton.setSelection(getPreferenceStore().getBoolean(AppSettings.AUTO_SELECT_KEY));
		if(treeViewer != null) {
			// Checks the whole subtree of each direct child of the root in the viewer, so the tree
			// updates before the store writes below.
			if(rootInput instanceof IConfigurationElement) {
				for (IConfigurationElement child :
					((IConfigurationElement) rootInput).getChildren()) {
					treeViewer.setSubtreeChecked(child, true);
				}
			}
			// Overwrites rather than seeds: each element key becomes true, and the general and
			// element settings return to their fixed values.
			applyElementDefaults(rootInput, false);
			setDefaultPreferences(false);
			setDefaultValues(false);
			// Auto-select is written again after the helper calls, so it ends up true.
			getPreferenceStore().setValue(AppSettings.AUTO_SELECT_KEY, true);
		}
		treeViewer.refresh();
		// The base class finishes the restore-defaults handling after the store and the tree are
		// updated.
		super.performDefaults();
	}
}
