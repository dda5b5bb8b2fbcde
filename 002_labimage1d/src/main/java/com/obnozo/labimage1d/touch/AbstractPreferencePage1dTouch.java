/*
 * Builds Eclipse preference pages whose field editors are generated from workbench commands and
 * their typed parameters, with the editor kind chosen by each parameter's type id. Each builder
 * makes a titled Group, can add an enabling checkbox, and registers every editor through
 * registerEditor. registerEditor records the editor's parent composite, which is later used to
 * enable or disable whole groups and to look up widgets. Subclasses supply the preference-key
 * prefix and fill in defaults, either through the initializeDefaultPreference overloads or when
 * registerEditor finds a key missing. createContents and performDefaults re-apply the enabled
 * state after JFace has loaded the editor values.
 */
package com.obnozo.labimage1d.touch;

import com.obnozo.labimage.core.diagram.external.device.LIHelperDevices;
import com.obnozo.labimage.core.model.datamodelDevices.DeviceInstance;
import com.obnozo.labimage.core.workflow.external.parametervalues.LIAbstractComboValues;
import com.obnozo.labimage.core.workflow.external.parametervalues.LIAbstractComboValuesSimple;
import com.obnozo.labimage.core.workflow.external.parametervalues.LIAbstractRadioButtonGroupValues;
import com.obnozo.labimage1d.calibrationview.CalibrationStandardsView;
import com.obnozo.labimage1d.external.Messages;

import datamodel1d.CalibrationStandard;

import java.text.NumberFormat;
import java.text.ParseException;
import java.text.ParsePosition;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.eclipse.core.commands.Command;
import org.eclipse.core.commands.IParameter;
import org.eclipse.core.commands.IParameterValues;
import org.eclipse.core.commands.ITypedParameter;
import org.eclipse.core.commands.ParameterType;
import org.eclipse.gmf.runtime.common.ui.preferences.CheckBoxFieldEditor;
import org.eclipse.jface.preference.BooleanFieldEditor;
import org.eclipse.jface.preference.ColorFieldEditor;
import org.eclipse.jface.preference.ComboFieldEditor;
import org.eclipse.jface.preference.DirectoryFieldEditor;
import org.eclipse.jface.preference.FieldEditor;
import org.eclipse.jface.preference.FieldEditorPreferencePage;
import org.eclipse.jface.preference.FileFieldEditor;
import org.eclipse.jface.preference.FontFieldEditor;
import org.eclipse.jface.preference.IntegerFieldEditor;
import org.eclipse.jface.preference.ListEditor;
import org.eclipse.jface.preference.RadioGroupFieldEditor;
import org.eclipse.jface.preference.ScaleFieldEditor;
import org.eclipse.jface.preference.StringFieldEditor;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.IWorkbench;
import org.eclipse.ui.IWorkbenchPreferencePage;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.commands.ICommandService;

public abstract class AbstractPreferencePage1dTouch extends FieldEditorPreferencePage implements IWorkbenchPreferencePage
{
  /**
   * Maps each registered editor to the composite it was created in. Editors built into one group
   * share that group as their value. As a HashMap it gives no iteration order, so loops over it
   * visit editors in an unspecified order.
   */
  private Map<FieldEditor, Composite> editorComposites = new HashMap<FieldEditor, Composite>();

  // Parameter ids with this prefix are edited as integer lists
  private static final String INTEGER_LIST_PREFIX = decode("");

  // String table decoded at class initialization
  private static final String[] STRINGS = {
    decode(""), decode(""), decode(""), decode(""),
    decode(""), decode(""), decode(""), decode(""),
    decode(""), decode(""), decode(""), decode(""),
    decode(""), decode(""), decode(""), decode("")
  };

  /**
   * Turns each character into the XOR of itself with a key picked by its position modulo 5: 31 at
   * position 0, 22 at 1, 113 at 2, and 122 at 3 and 4. Because XOR is its own inverse, running the
   * result through again gives back the input. Interning makes equal results share one instance.
   */
  private static String decode(String s)
  {
    char[] chars = s.toCharArray();
    for(int i = 0; i < chars.length; i++)
    {
      int key;
      switch(i % 5)
      {
        case 0:
          key = 31;
          break;
        case 1:
          key = 22;
          break;
        case 2:
          key = 113;
          break;
        default:
          key = 122;
          break;
      }
      chars[i] = (char) (chars[i] ^ key);
    }
    return new String(chars).intern();
  }
  
  public AbstractPreferencePage1dTouch(int style)
  {
    super(style);
  }
  /**
   * Required by IWorkbenchPreferencePage; the page needs nothing from the workbench at this point.
   */
  public void init(IWorkbench workbench)
  {
   
  }
  
  /**
   * Returns {label, value} rows for a combo. The prompt row comes first, then the device whose id
   * is STRINGS[2], then one row per device instance found for STRINGS[1], so three found devices
   * give five rows. Each device row stores its name as the label and its id as the value.
   */
  protected String[][] createDeviceInstanceList()
  {
    List<DeviceInstance> devices = LIHelperDevices.getDeviceInstances(STRINGS[1]);
    
    String[][] result = new String[2+devices.size()][];
    
    result[0] = new String[] {Messages.AutomationPreferences_promptLabel, STRINGS[0]};

    result[1] = new String[] {LIHelperDevices.getDeviceNameFromDeviceId(STRINGS[2]), STRINGS[2]};
    
    for(int i = 0; i < devices.size(); i++)
    {
      if(devices.get(i) == null) continue;
      result[2+i] = new String[] {devices.get(i).getName(), devices.get(i).getId()};
    }
    
    return result;
  }
  
  /**
   * Adds the editor to the JFace page so it is loaded and stored with the others. If the store has
   * no entry for its name yet, the subclass gets a chance to set defaults. The first composite
   * recorded for an editor is kept, so later calls with the same editor do not move it.
   */
  protected void registerEditor(FieldEditor fieldEditor, Composite composite)
  {
    super.addField(fieldEditor);
    if(!getPreferenceStore().contains(fieldEditor.getPreferenceName()))
    {
      initializeMissingDefaults();
    }
    if(!editorComposites.containsKey(fieldEditor))
    {
      editorComposites.put(fieldEditor, composite);
    }
  }
  
  /**
   * For each registered editor, removes the prefix from the preference name and asks the command
   * service for a command with the remaining id. Only the enabling checkboxes are named prefix
   * plus command id, and ICommandService hands back an undefined command for an unknown id. So
   * only those checkboxes pass the isDefined test, and each one enables or disables its whole
   * group from its stored boolean, or from the default boolean when defaults is true.
   */
  private void loadEditorValues(boolean defaults)
  {
    ICommandService commandService = (ICommandService) PlatformUI.getWorkbench().getService(ICommandService.class);
    for (Iterator<FieldEditor> iterator = editorComposites.keySet().iterator(); iterator.hasNext();)
    {
      FieldEditor fieldEditor = iterator.next();

      String preferenceName = fieldEditor.getPreferenceName();
      String id = preferenceName.substring(getPreferencePrefix().length());
      Command command = commandService.getCommand(id);
      if (command.isDefined())
      {
        setEditorEnabled(fieldEditor, defaults ? getPreferenceStore().getDefaultBoolean(preferenceName) :
          getPreferenceStore().getBoolean(preferenceName));
      }
    }
  }

  private void setEditorEnabled(FieldEditor fieldEditor, boolean enabled)
  {
    Composite composite = editorComposites.get(fieldEditor);
    setControlEnabled(composite, enabled);
  }
  
  /**
   * Walks a control tree, enabling or disabling the leaf widgets.
   */
  private void setControlEnabled(Control control, boolean enabled)
  {
    // The enabling checkboxes carry this label, so they are skipped and stay usable to turn their
    // group back on.
    if (control instanceof Button && ((Button)control).getText() != null && ((Button)control).getText().equals(Messages.AbstractPreferencePage1dTouch_0))
      return;
    
    // The exact-class test means only plain Composite and Group are descended into. Subclasses of
    // Composite are treated as leaves and switched directly.
    if (control.getClass() == Composite.class || control.getClass() == Group.class)
    {
      for (Control childControl : ((Composite)control).getChildren())
      {
        setControlEnabled(childControl, enabled);
      }
    }
    else
    {
      control.setEnabled(enabled);
    }
  }
  
  /**
   * Builds the group for command STRINGS[4], then adds a two-column radio group choosing between
   * the lanes and bands values, plus a free-text field. Both are registered against the same
   * group, so the group's checkbox enables or disables them too.
   */
  protected Group createDisplayGroup(boolean apply)
  {
    ICommandService commandService = (ICommandService) PlatformUI.getWorkbench().getService(ICommandService.class);
    Command command = commandService.getCommand(STRINGS[4]);
    Group group = createPreferencePageEntries(command.getId(), apply);
    
    String[][] comboValueAndLabels2 = new String[2][];
    comboValueAndLabels2[0] = new String[] {Messages.Lanes, Messages.Lanes};
    comboValueAndLabels2[1] = new String[] {Messages.Bands, Messages.Bands};
    RadioGroupFieldEditor mode = new RadioGroupFieldEditor(getPreferencePrefix() + STRINGS[3], Messages.AbstractPreferencePage1dTouch_2, 2, comboValueAndLabels2, group);
    registerEditor(mode, group);
    
    StringFieldEditor calibration = new StringFieldEditor(getPreferencePrefix() + STRINGS[5], Messages.AbstractPreferencePage1dTouch_4 , group);
    registerEditor(calibration, group);
    
    return group;
  }
  
  /**
   * Builds the group for command STRINGS[11], then adds a marker combo and a factor field to it.
   */
  protected Group createPreferencePageEntriesMw(boolean apply)
  {
    ICommandService commandService = (ICommandService) PlatformUI.getWorkbench().getService(ICommandService.class);
    Command command = commandService.getCommand(STRINGS[11]);
    Group group = createPreferencePageEntries(command.getId(), apply);
    
    // MW Standards Marker
    List<CalibrationStandard> lcs = CalibrationStandardsView.loadStandards();
    // The marker combo is added only when calibration standards could be loaded. Each standard's
    // name is used as both the combo label and the stored value.
    if(lcs != null)
    {
      String[][] comboValueAndLabels = new String[lcs.size()][];
      for (int j = 0; j < lcs.size(); j++)
      {
        comboValueAndLabels[j] = new String[] {lcs.get(j).getName(), lcs.get(j).getName()};
      }
      ComboFieldEditor marker = new ComboFieldEditor(getPreferencePrefix() + STRINGS[13], Messages.Marker, comboValueAndLabels, group);
      registerEditor(marker, group);
    }
    
    StringFieldEditor markerFactor = new StringFieldEditor(getPreferencePrefix() + STRINGS[12], Messages.AbstractPreferencePage1dTouch_4, group);
    markerFactor.getTextControl(group).setToolTipText(Messages.AbstractPreferencePage1dTouch_8);
    registerEditor(markerFactor, group);
    
    return group;
  }
  
  /**
   * Builds one titled group holding at most one editor, whose kind is picked by matching type
   * against the decoded type ids. An unmatched type still yields the group, together with its
   * checkbox if one was asked for. The checkbox's preference name is prefix plus apply.
   */
  protected Group createPreferencePageEntries(String id, String apply, String type, String label, String nameAppend, String[][] labelsAndValues, boolean enabled)
  {
    Group group = new Group(getFieldEditorParent(), SWT.NONE);
    group.setLayout(new GridLayout());
    GridData data = new GridData(GridData.FILL_HORIZONTAL);
    data.horizontalSpan = 2;
    group.setLayoutData(data);
    group.setText(id);
    
    FieldEditor fieldEditor = null;
    
    if(enabled)
    {
      final CheckBoxFieldEditor checkbox = new CheckBoxFieldEditor(getPreferencePrefix() + apply, Messages.AbstractPreferencePage1dTouch_0, group);
      registerEditor(checkbox, group);
      // Toggling the checkbox switches every other control in the group at once, because
      // setEditorEnabled resolves the checkbox to its whole group.
      checkbox.getCheckbox().addSelectionListener(new SelectionAdapter()
        {
          @Override
          public void widgetSelected(SelectionEvent e)
          {
            setEditorEnabled(checkbox, ((Button) e.widget).getSelection());
          }
        });
    }
    
    if(type.equals(STRINGS[9]))
    {
      fieldEditor = new StringFieldEditor(getPreferencePrefix() + nameAppend, label, group);
    }
    else if(type.equals(STRINGS[6]))
    {
      // Parameter names with this prefix get a list editor. All other integer parameters get a
      // plain IntegerFieldEditor.
      if(nameAppend.startsWith(INTEGER_LIST_PREFIX))
      {
        fieldEditor = new IntegerListFieldEditor(getPreferencePrefix() + nameAppend, label, group);
        ((IntegerListFieldEditor) fieldEditor).getTextControl(group).setToolTipText(Messages.AbstractPreferencePage1dTouch_10);
      }
      else
      {
        // IntegerFieldEditor accepts only 0 to Integer.MAX_VALUE by default, so widening the range
        // lets negative values such as -5 pass validation.
        fieldEditor = new IntegerFieldEditor(getPreferencePrefix() + nameAppend, label, group);
        ((IntegerFieldEditor) fieldEditor).setValidRange(Integer.MIN_VALUE, Integer.MAX_VALUE);
      }
    }
    else if(type.equals(STRINGS[14]))
    {
      fieldEditor = new DirectoryFieldEditor(getPreferencePrefix() + nameAppend, label, group);
    }
    else if(type.equals(STRINGS[7]))
    {
      fieldEditor = new NumericStringFieldEditor(getPreferencePrefix() + nameAppend, label, group);
    }
    else if(type.equals(STRINGS[8]))
    {
      fieldEditor = new org.eclipse.jface.preference.ComboFieldEditor(getPreferencePrefix() + nameAppend, label, labelsAndValues, group);
    }
    else if(type.equals(STRINGS[10]))
    {
      fieldEditor = new BooleanFieldEditor(getPreferencePrefix() + nameAppend, label, group);
    }
    
    if(fieldEditor != null)
    {
      registerEditor(fieldEditor, group);
    }
    
    return group;
  }
  
  /**
   * Builds a group for a command, with one editor per typed parameter. Returns null when the
   * command is missing or undefined, or when building throws. The group is titled with the
   * command's name.
   */
  protected Group createPreferencePageEntries(String command, boolean enabled)
  {
    ICommandService commandService = (ICommandService) PlatformUI.getWorkbench().getService(ICommandService.class);
    Command cmd = commandService.getCommand(command);
    
    if(cmd == null || cmd.isDefined() == false) return null;
    
    try
    {
      Group group = new Group(getFieldEditorParent(), SWT.NONE);
      group.setLayout(new GridLayout());
      GridData data = new GridData(GridData.FILL_HORIZONTAL);
      data.horizontalSpan = 2;
      group.setLayoutData(data);
      group.setText(cmd.getName());
      
      if(enabled)
      {
        // Named prefix plus the command id, which is the key loadEditorValues can resolve back to
        // a defined command when it restores this group's enabled state.
        final CheckBoxFieldEditor checkbox = new CheckBoxFieldEditor(getPreferencePrefix() + command, Messages.AbstractPreferencePage1dTouch_0, group);
        registerEditor(checkbox, group);
        checkbox.getCheckbox().addSelectionListener(new SelectionAdapter()
          {
            @Override
            public void widgetSelected(SelectionEvent e)
            {
              setEditorEnabled(checkbox, ((Button) e.widget).getSelection());
            }
          });
      }
     
      IParameter[] parameters = cmd.getParameters();
      
      // Create EditorFields
      if(parameters == null) return group;
      // Parameters that are not ITypedParameter have no type id to choose an editor from, so they
      // get no editor. A type id that matches no branch likewise adds nothing.
      for(IParameter param : parameters)
      {
        if(param instanceof ITypedParameter == false) continue;
        
        ITypedParameter typedParam = (ITypedParameter) param;
        ParameterType type = typedParam.getParameterType();
        
        FieldEditor fieldEditor = null;
        
        String typeId = type.getId();
        if(typeId.equals(STRINGS[9]))
        {
          fieldEditor = new StringFieldEditor(getPreferencePrefix() + param.getId(), param.getName(), group);
        }
        else if(typeId.equals(STRINGS[15]))
        {
          fieldEditor = new FileFieldEditor(getPreferencePrefix() + param.getId(), param.getName(), group);
        }
        else if(typeId.equals(STRINGS[6]))
        {
          if(param.getId().startsWith(INTEGER_LIST_PREFIX))
          {
            fieldEditor = new IntegerListFieldEditor(getPreferencePrefix() + param.getId(), param.getName(), group);
          }
          else
          {
            fieldEditor = new IntegerFieldEditor(getPreferencePrefix() + param.getId(), param.getName(), group);
            ((IntegerFieldEditor) fieldEditor).setValidRange(Integer.MIN_VALUE, Integer.MAX_VALUE);
          }
        }
        else if(typeId.equals(STRINGS[14]))
        {
          fieldEditor = new DirectoryFieldEditor(getPreferencePrefix() + param.getId(), param.getName(), group);
        }
        else if(typeId.equals(STRINGS[7]))
        {
          fieldEditor = new NumericStringFieldEditor(getPreferencePrefix() + param.getId(), param.getName(), group);
        }
        else if(typeId.equals(STRINGS[8]))
        {
          // Choice values come from whichever of the three value-provider kinds the parameter
          // uses, and each value serves as both label and stored value.
          IParameterValues valueObject = param.getValues();
        
          String[] values = null;
          if(valueObject instanceof LIAbstractRadioButtonGroupValues)
            values = ((LIAbstractRadioButtonGroupValues) valueObject).getRadioButtons();
          else if(valueObject instanceof LIAbstractComboValues)
            values = ((LIAbstractComboValues) valueObject).getComboValues();
          else if(valueObject instanceof LIAbstractComboValuesSimple)
            values = ((LIAbstractComboValuesSimple) valueObject).getComboValues();
        
          String[][] comboValueAndLabels = new String[values.length][];
          for(int j = 0; j < values.length; j++)
            comboValueAndLabels[j] = new String[] {values[j], values[j]};
          
          fieldEditor = new org.eclipse.jface.preference.ComboFieldEditor(getPreferencePrefix() + param.getId(), param.getName(), comboValueAndLabels, group);
        }
        else if(typeId.equals(STRINGS[10]))
        {
          // SEPARATE_LABEL puts the parameter name in its own label column, beside the checkbox,
          // so it lines up with the other editors' labels.
          fieldEditor = new BooleanFieldEditor(getPreferencePrefix() + param.getId(), param.getName(), BooleanFieldEditor.SEPARATE_LABEL, group);
        }
        
        if(fieldEditor != null)
        {
          registerEditor(fieldEditor, group);
        }
      }
      return group;
    }
    catch(Exception e)
    {
      e.printStackTrace();
    }
    
    return null;
  }
  
  /**
   * Passes an empty default list, so only the command's enable flag gets its default of false.
   */
  protected void initializeDefaultPreference(String deviceTypeID)
  {
    initializeDefaultPreference(deviceTypeID, new Object[] {});
  }

  /**
   * Sets one default for a single preference, picking the store type by the type id. The value
   * must already be the class cast to for that type (String, Integer, Double or Boolean),
   * otherwise a ClassCastException is thrown. Integer-list names store a String.
   */
  protected void initializeDefaultPreference(String deviceTypeID, String parameterName, Object parameterValue)
  {
    if(deviceTypeID.equals(STRINGS[9]))
    {
      getPreferenceStore().setDefault(getPreferencePrefix() + parameterName, (String) parameterValue);
    }
    else if(deviceTypeID.equals(STRINGS[6]))
    {
      if(parameterName.startsWith(INTEGER_LIST_PREFIX))
        getPreferenceStore().setDefault(getPreferencePrefix() + parameterName, (String) parameterValue);
      else
        getPreferenceStore().setDefault(getPreferencePrefix() + parameterName, (Integer) parameterValue);
    }
    else if(deviceTypeID.equals(STRINGS[7]))
    {
      getPreferenceStore().setDefault(getPreferencePrefix() + parameterName, (Double) parameterValue);
    }
    else if(deviceTypeID.equals(STRINGS[10]))
    {
      getPreferenceStore().setDefault(getPreferencePrefix() + parameterName, (Boolean) parameterValue);
    }
    else if(deviceTypeID.equals(STRINGS[8]))
    {
      getPreferenceStore().setDefault(getPreferencePrefix() + parameterName, (String) parameterValue);
    }
  }
  
  /**
   * Gives each typed parameter the next unused value from defaultParams, in parameter order. The
   * counter moves only when a value is actually taken, and types without a branch here, such as
   * file or directory, take none. For parameters (string, integer, boolean) and defaults ("a", 5),
   * the string gets "a", the integer gets 5 and the boolean gets no default; extra values are
   * ignored.
   */
  protected void initializeDefaultPreference(String command, Object... defaultParams)
  {
    ICommandService commandService = (ICommandService) PlatformUI.getWorkbench().getService(ICommandService.class);
    Command cmd = commandService.getCommand(command);
    
    // The enable flag below is written before the parameter checks, so a defined command always
    // gets the default false even when it has no parameters or no defaults.
    if(cmd == null || cmd.isDefined() == false) return;
    
    try
    {
      // create default set
      getPreferenceStore().setDefault(getPreferencePrefix() + command, false);
      
      IParameter[] parameters = cmd.getParameters();
      
      int count = 0;
      
      if(parameters == null || defaultParams == null) return;
      for(IParameter param : parameters)
      {
        if(param instanceof ITypedParameter == false) continue;
        
        ITypedParameter iparam = (ITypedParameter) param;
        ParameterType type = iparam.getParameterType();
       
        String typeId = type.getId();
        if(typeId.equals(STRINGS[9]))
        {
          if(defaultParams.length > count)
            getPreferenceStore().setDefault(getPreferencePrefix() + param.getId(), (String) defaultParams[count++]);
        }
        else if(typeId.equals(STRINGS[6]))
        {
          if(defaultParams.length > count)
          {
            // String.valueOf accepts either an Integer or a String for integer-list parameters,
            // since the list is stored as text.
            if(param.getId().startsWith(INTEGER_LIST_PREFIX))
              getPreferenceStore().setDefault(getPreferencePrefix() + param.getId(), String.valueOf(defaultParams[count++]));
            else
              getPreferenceStore().setDefault(getPreferencePrefix() + param.getId(), (Integer) defaultParams[count++]);
          }
        }
        else if(typeId.equals(STRINGS[7]))
        {
          if(defaultParams.length > count)
            getPreferenceStore().setDefault(getPreferencePrefix() + param.getId(), (Double) defaultParams[count++]);
        }
        else if(typeId.equals(STRINGS[8]))
        {
          IParameterValues valueObject = param.getValues();
          
          String[] values = null;
          if(valueObject instanceof LIAbstractRadioButtonGroupValues)
            values = ((LIAbstractRadioButtonGroupValues) valueObject).getRadioButtons();
          else if(valueObject instanceof LIAbstractComboValues)
            values = ((LIAbstractComboValues) valueObject).getComboValues();
          else if(valueObject instanceof LIAbstractComboValuesSimple)
            values = ((LIAbstractComboValuesSimple) valueObject).getComboValues();
        
          String[][] comboValueAndLabels = new String[values.length][];
          for(int j = 0; j < values.length; j++)
            comboValueAndLabels[j] = new String[] {values[j], values[j]};
          
          // The default is stored through toString, so any value type is accepted for a choice
          // parameter.
          if(defaultParams.length > count)
          getPreferenceStore().setDefault(getPreferencePrefix() + param.getId(), (String) defaultParams[count++].toString());
        }
        else if(typeId.equals(STRINGS[10]))
        {
          if(defaultParams.length > count)
            getPreferenceStore().setDefault(getPreferencePrefix() + param.getId(), (Boolean) defaultParams[count++]);
        }
      }
    }
    catch(Exception e)
    {
      e.printStackTrace();
    }
    
  }
  
  protected abstract String getPreferencePrefix();

  /**
   * super.createContents builds the editors and loads their stored values; the enabled state of
   * each group can only be applied once those controls exist.
   */
  @Override
  protected Control createContents(Composite parent)
  {
    Control result = super.createContents(parent);
    loadEditorValues(false);
    return result;
  }

  /**
   * super.performDefaults puts default values back into the editors. The enabled state is then
   * re-applied from the default booleans so that it agrees with the reset checkboxes.
   */
  @Override
  protected void performDefaults()
  {
    super.performDefaults();
    loadEditorValues(true);
  }

  public abstract void initializeMissingDefaults();

  /**
   * Finds the editor whose preference name, minus the prefix, equals nameAppend and returns its
   * main widget. StringFieldEditor also covers its subclasses, such as IntegerFieldEditor,
   * FileFieldEditor, DirectoryFieldEditor and NumericStringFieldEditor. Editors matching no
   * branch, such as BooleanFieldEditor or the JFace ComboFieldEditor, make the search go on, and
   * it may end in null.
   */
  protected Control getControl(String nameAppend)
  {
    for (Iterator<FieldEditor> iterator = editorComposites.keySet().iterator(); iterator.hasNext();)
    {
      FieldEditor fieldEditor = iterator.next();

      String preferenceName = fieldEditor.getPreferenceName();
      String id = preferenceName.substring(getPreferencePrefix().length());
      if(id.equals(nameAppend))
      {
        if(fieldEditor instanceof StringFieldEditor)
          return ((StringFieldEditor) fieldEditor).getTextControl(editorComposites.get(fieldEditor));
        else if(fieldEditor instanceof ScaleFieldEditor)
          return ((ScaleFieldEditor) fieldEditor).getScaleControl();
        else if(fieldEditor instanceof RadioGroupFieldEditor)
          return ((RadioGroupFieldEditor) fieldEditor).getRadioBoxControl(editorComposites.get(fieldEditor));
        else if(fieldEditor instanceof ListEditor)
          return ((ListEditor) fieldEditor).getListControl(editorComposites.get(fieldEditor));
        else if(fieldEditor instanceof FontFieldEditor)
          return ((FontFieldEditor) fieldEditor).getPreviewControl();
        else if(fieldEditor instanceof ColorFieldEditor)
          return ((ColorFieldEditor) fieldEditor).getColorSelector().getButton();
        else if(fieldEditor instanceof CheckBoxFieldEditor)
          return ((CheckBoxFieldEditor) fieldEditor).getCheckbox();
        else if(fieldEditor instanceof org.eclipse.gmf.runtime.common.ui.preferences.ComboFieldEditor)
          return ((org.eclipse.gmf.runtime.common.ui.preferences.ComboFieldEditor) fieldEditor).getComboControl();
      }
    }
  
    return null;
  }

  /**
   * A text field that takes a locale-formatted number and stores it as a double.
   */
  private class NumericStringFieldEditor extends StringFieldEditor
  {
    /**
     * The bounds start infinite and nothing here changes them, so only the parse and full-length
     * checks in doCheckState can reject input.
     */
    private double minValue = Double.NEGATIVE_INFINITY;
    private double maxValue = Double.POSITIVE_INFINITY;

    public NumericStringFieldEditor(String name, String labelText, Composite parent)
    {
      super(name, labelText, parent);
    }

    @Override
    protected boolean doCheckState()
    {
      Text text = getTextControl();

      if(text == null) { return false; }

      try
      {
        // The ParsePosition records how far parsing got. If it stops before the end, the text has
        // trailing characters: with a '.' decimal locale, "1.5x" parses 1.5 but stops at index 3
        // of 4, so it is rejected.
        NumberFormat numberFormatter = NumberFormat.getInstance();
        ParsePosition pos = new ParsePosition(0);
        Number number = numberFormatter.parse(text.getText(), pos);

        if(number == null)
        {
          showErrorMessage();
          return false;
        }

        double d = toDouble(number).doubleValue();

        if(d < minValue || d > maxValue || pos.getIndex() != text.getText().length())
        {
          showErrorMessage();
          return false;
        }
      }
      catch(NumberFormatException e1)
      {
        showErrorMessage();
        return false;
      }

      clearErrorMessage();
      return true;
    }

    @Override
    protected void doLoadDefault()
    {
      Text text = getTextControl();

      if(text != null)
      {
        // The number instance keeps at most three fraction digits, so a default of 0.12345 is
        // shown as 0.123. valueChanged then re-runs validation and fires the change.
        double defaultParameterValue = getPreferenceStore().getDefaultDouble(getPreferenceName());

        text.setText(NumberFormat.getNumberInstance().format(defaultParameterValue));
      }
      valueChanged();
    }

    @Override
    protected void doLoad()
    {
      Text text = getTextControl();

      if(text != null)
      {
        double parameterValue = getPreferenceStore().getDouble(getPreferenceName());
        NumberFormat format = NumberFormat.getNumberInstance();
        // Raising the fraction-digit limit lets stored values show with full precision instead of
        // being rounded to three digits.
        format.setMaximumFractionDigits(340);

        text.setText(format.format(parameterValue));
      }
    }

    @Override
    protected void doStore()
    {
      NumberFormat format = NumberFormat.getInstance();
      Number number;
      try
      {
        // Unlike doCheckState, parse without a position ignores trailing text and throws
        // ParseException only when no leading number can be read. In that case the error is shown
        // and nothing is stored.
        number = format.parse(getTextControl().getText());
        Double d = toDouble(number);
        getPreferenceStore().setValue(getPreferenceName(), d.doubleValue());
      }
      catch(ParseException e)
      {
        showErrorMessage();
      }
    }

    /**
     * NumberFormat.parse can return a Long for whole numbers, so the result is widened to a Double
     * before it is stored.
     */
    private Double toDouble(Number number)
    {
      if(!(number instanceof Double)) { return new Double(number.doubleValue()); }

      return (Double) number;
    }
  }
  
}
