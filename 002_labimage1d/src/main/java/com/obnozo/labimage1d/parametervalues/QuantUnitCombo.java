/*
 * Supplies the quantity-unit combo for a 1D ROI area in the workflow view. getAvailableUnits
 * builds the unit list from the preference store, keeping each of the sixteen UnitType entries
 * whose preference flag is set, and indexOfUnit maps a model unit code to its position in that
 * filtered list. selectionChanged reads the unit from the current EObject and selects it, while
 * store writes a chosen index back to the Roi1dArea quant-unit feature. Enabling depends on a
 * licensed feature and a writable project, and the static instance field holds the most recently
 * built combo for getInstance.
 */
package com.obnozo.labimage1d.parametervalues;

import com.obnozo.labimage.core.diagram.external.core.LIRightManager;
import com.obnozo.labimage.core.diagram.external.lm.LICMManager;
import com.obnozo.labimage.core.workflow.external.LIWorkflowView;
import com.obnozo.labimage.core.workflow.external.parametervalues.LIAbstractComboValues;
import com.obnozo.labimage.core.workflow.external.state.LIWorkflowSelectionState;
import com.obnozo.labimage1d.Activator;
import com.obnozo.labimage1d.preferences.ParameterValueItem;
import com.obnozo.labimage1d.preferences.WorkflowPreferencePage;

import datamodel1d.Datamodel1dPackage;
import datamodel1d.Roi1dArea;
import datamodel1d.UnitType;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.eclipse.emf.ecore.EObject;
import org.eclipse.gef.EditPart;
import org.eclipse.jface.preference.IPreferenceStore;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.ui.IWorkbenchPart;
import org.eclipse.ui.PlatformUI;

public class QuantUnitCombo extends LIAbstractComboValues {

  /**
   * Every constructor call overwrites this, so getInstance returns the last combo built, or null
   * before the first one.
   */
  private static QuantUnitCombo instance = null;


  /**
   * Filled once by the static initializer. Slot 0 is passed to store, slot 1 to the workflow
   * selection-state check, and slot 2 is compared with the active perspective id.
   */
  private static final String[] strings;

  static {
    String[] decodedStrings = new String[3];
    String[] curOutput = decodedStrings;
    int curOutputIndex = 0;
    String curStr = "";
    int curStep = -1;
    char[] b = null;
    int bLength = 0;
    // Makes three passes driven by curStep: step -1 writes slot 0, step 0 writes slot 1, and step
    // 1 writes slot 2 and then leaves the loop. Each pass first transforms the characters of
    // curStr.
    mainLoop:
    while (true) {
      int prevStep = curStep;
      b = curStr.toCharArray();
      bLength = b.length;
      // XOR each character with a five-key cycle
      for (int i=0, j=bLength; j > i; i++) {
        // The key is chosen by character position mod 5; for example, index 7 gives 7 % 5 = 2, so
        // the '$' key is used.
        switch (i%5) {
        case 0 : {
          b[i] ^= 'f'; // 0x66
          break;
        }
        case 1 : {
          b[i] ^= 20; // 0x14
          break;
        }
        case 2 : {
          b[i] ^= '$'; // 0x24
          break;
        }
        case 3 : {
          b[i] ^= 'e'; // 0x65
          break;
        }
        default: {
          b[i] ^= 'E'; // 0x45
          break;
        }
        }
      }

      switch (prevStep) {
      case 0: {
        curOutput[curOutputIndex] = new String(b).intern();
        curOutput = decodedStrings;
        curOutputIndex = 2;
        curStr = "";
        curStep = 1;
        continue mainLoop;

      }
      case 1: {
        curOutput[curOutputIndex] = new String(b).intern();
        break mainLoop;
      }
      default: {
        curOutput[curOutputIndex] = new String(b).intern();
        curOutput = decodedStrings;
        curOutputIndex = 1;
        curStr = "";
        curStep = 0;
        continue mainLoop;

      }
      }
    }
    // Assigned only after all three slots are written, so the final field never holds a partly
    // filled array.
    strings = decodedStrings;
  }

  public QuantUnitCombo() {
    super();
    instance = this;
    // The combo values are every UnitType literal, not the preference-filtered list that
    // getAvailableUnits returns.
    this.setComboValues(this.getUnitLiterals());
	this.setEnabled(LICMManager.getInstance().isFeatureLicensed(100827L, 340L, 7));
  }

  private String[] getUnitLiterals() {
    return UnitType.getAllLiterals();
  }

  /**
   * Rechecks the license on each call, so getDefault and the fallback in getCurrentSelectionIndex
   * also refresh the enabled state. getInt returns 0 when no value is stored under the command
   * parameter id.
   */
  public Integer getStoredIndex() {
	this.setEnabled(LICMManager.getInstance().isFeatureLicensed(100827L, 340L, 7));
    return Activator.getDefault().getPreferenceStore().getInt(this.getCommandParameterId());
  }

  /**
   * The caller must pass a Roi1dArea; any other EObject type throws ClassCastException.
   */
  protected Integer getQuantUnit2(EObject eObject) {
    return ((Roi1dArea) eObject).getQuantUnit();
  }

  public void store(String value) {
    // Passes the inherited store the Roi1dArea class, its quant-unit feature, the first entry of
    // strings, and the index that getCurrentSelectionIndexToStore derives from value.
    store(getAffectedEObject(), Datamodel1dPackage.eINSTANCE.getRoi1dArea_QuantUnit(), strings[0], getCurrentSelectionIndexToStore(value));
  }

  /* (non-Javadoc)
   * @see com.obnozo.labimage.core.workflow.external.parametervalues.LIAbstractComboValues#selectionChanged(org.eclipse.ui.IWorkbenchPart, org.eclipse.jface.viewers.ISelection)
   */
  public void selectionChanged(IWorkbenchPart part, ISelection selection) {
    // Acts only while the active perspective's id equals strings[2]; in any other perspective the
    // selection is ignored.
    if (PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage().getPerspective().getId().equals(strings[2])) {
      // While that workflow selection state is active, only a structured selection whose first
      // element is a GEF EditPart updates the combo; any other selection returns at once.
      if (LIWorkflowSelectionState.getInstance().isActivated(strings[1])) {
        if (!(selection instanceof StructuredSelection)
            || !(((StructuredSelection) selection).getFirstElement() instanceof EditPart))
          return;
        // Selects the model's unit within the filtered list. indexOfUnit gives -1 if that unit is
        // turned off in preferences or its code is unknown.
        this.setSelection(indexOfUnit(((Integer)getCurrentItemFromEObject()),getAvailableUnits()));
        // If selectionEnabled is false the method stops here; otherwise it goes on to the
        // workflow-view check below.
        if (!LaneWidthSpinnerButtonValues.selectionEnabled) {
          return;
        }
      }
      // An empty selection coming from the workflow view also resyncs the combo to the model's
      // unit.
      if (part instanceof LIWorkflowView && selection.isEmpty()) {
        this.setSelection(indexOfUnit(((Integer)getCurrentItemFromEObject()),getAvailableUnits()));
      }
    }
  }

  /**
   * Entries follow unit codes 0 to 15 in order, so a list index differs from its unit code once an
   * earlier unit is turned off. For example, with PERCENT off, MILLIGRAM (code 1) sits at index 0.
   */
  public List<ParameterValueItem> getAvailableUnits() {
    boolean flag = LaneWidthSpinnerButtonValues.selectionEnabled;
    List<ParameterValueItem> elements = new ArrayList<ParameterValueItem>();
    IPreferenceStore preferenceStore = Activator.getDefault().getPreferenceStore();
    // Each unit is kept only if its preference boolean is true; getBoolean returns false for an
    // unset key, so a store with no settings gives an empty list.
    if (preferenceStore.getBoolean(WorkflowPreferencePage.getKey(new ParameterValueItem(this, 0, UnitType.PERCENT.getLiteral())))) {
      elements.add(new ParameterValueItem(this, 0, UnitType.PERCENT.getLiteral()));
    }
    if (preferenceStore.getBoolean(WorkflowPreferencePage.getKey(new ParameterValueItem(this, 1, UnitType.MILLIGRAM.getLiteral())))) {
      elements.add(new ParameterValueItem(this, 1, UnitType.MILLIGRAM.getLiteral()));
    }
    if (preferenceStore.getBoolean(WorkflowPreferencePage.getKey(new ParameterValueItem(this, 2, UnitType.MICROGRAM.getLiteral())))) {
      elements.add(new ParameterValueItem(this, 2, UnitType.MICROGRAM.getLiteral()));
    }
    if (preferenceStore.getBoolean(WorkflowPreferencePage.getKey(new ParameterValueItem(this, 3, UnitType.NANOGRAM.getLiteral())))) {
      elements.add(new ParameterValueItem(this, 3, UnitType.NANOGRAM.getLiteral()));
    }
    if (preferenceStore.getBoolean(WorkflowPreferencePage.getKey(new ParameterValueItem(this, 4, UnitType.PIKOGRAM.getLiteral())))) {
      elements.add(new ParameterValueItem(this, 4, UnitType.PIKOGRAM.getLiteral()));
    }
    if (preferenceStore.getBoolean(WorkflowPreferencePage.getKey(new ParameterValueItem(this, 5, UnitType.FEMTOGRAM.getLiteral())))) {
      elements.add(new ParameterValueItem(this, 5, UnitType.FEMTOGRAM.getLiteral()));
    }
    if (preferenceStore.getBoolean(WorkflowPreferencePage.getKey(new ParameterValueItem(this, 6, UnitType.ATTOGRAM.getLiteral())))) {
      elements.add(new ParameterValueItem(this, 6, UnitType.ATTOGRAM.getLiteral()));
    }
    if (preferenceStore.getBoolean(WorkflowPreferencePage.getKey(new ParameterValueItem(this, 7, UnitType.MILLIGRAMPERLITER.getLiteral())))) {
      elements.add(new ParameterValueItem(this, 7, UnitType.MILLIGRAMPERLITER.getLiteral()));
    }
    if (preferenceStore.getBoolean(WorkflowPreferencePage.getKey(new ParameterValueItem(this, 8, UnitType.GRAMPERLITER.getLiteral())))) {
      elements.add(new ParameterValueItem(this, 8, UnitType.GRAMPERLITER.getLiteral()));
    }
    if (preferenceStore.getBoolean(WorkflowPreferencePage.getKey(new ParameterValueItem(this, 9, UnitType.GRAMPERDECILITER.getLiteral())))) {
      elements.add(new ParameterValueItem(this, 9, UnitType.GRAMPERDECILITER.getLiteral()));
    }
    if (preferenceStore.getBoolean(WorkflowPreferencePage.getKey(new ParameterValueItem(this, 10, UnitType.NANOMOL.getLiteral())))) {
      elements.add(new ParameterValueItem(this, 10, UnitType.NANOMOL.getLiteral()));
    }
    if (preferenceStore.getBoolean(WorkflowPreferencePage.getKey(new ParameterValueItem(this, 11, UnitType.PIKOMOL.getLiteral())))) {
      elements.add(new ParameterValueItem(this, 11, UnitType.PIKOMOL.getLiteral()));
    }
    if (preferenceStore.getBoolean(WorkflowPreferencePage.getKey(new ParameterValueItem(this, 12, UnitType.FEMTOMOL.getLiteral())))) {
      elements.add(new ParameterValueItem(this, 12, UnitType.FEMTOMOL.getLiteral()));
    }
    if (preferenceStore.getBoolean(WorkflowPreferencePage.getKey(new ParameterValueItem(this, 13, UnitType.ATTOMOL.getLiteral())))) {
      elements.add(new ParameterValueItem(this, 13, UnitType.ATTOMOL.getLiteral()));
    }
    if (preferenceStore.getBoolean(WorkflowPreferencePage.getKey(new ParameterValueItem(this, 14, UnitType.MICROGRAMPERMICROLITER.getLiteral())))) {
      elements.add(new ParameterValueItem(this, 14, UnitType.MICROGRAMPERMICROLITER.getLiteral()));
    }
    if (preferenceStore.getBoolean(WorkflowPreferencePage.getKey(new ParameterValueItem(this, 15, UnitType.MILLIGRAMPERMILLILITER.getLiteral())))) {
      elements.add(new ParameterValueItem(this, 15, UnitType.MILLIGRAMPERMILLILITER.getLiteral()));
    }
    if (flag) {
      Activator.sentinel++;
    }
    return elements;
  }

  /**
   * Builds a fresh ParameterValueItem for the code and finds it with List.indexOf, which compares
   * by equals against the items made in getAvailableUnits. Codes outside 0 to 15 fall through and
   * return -1.
   */
  private int indexOfUnit(int quantUnitIntFromEobject, List<ParameterValueItem> list) {
    switch (quantUnitIntFromEobject) {
    case 0: {
      return list.indexOf(new ParameterValueItem(this, 0, UnitType.PERCENT.getLiteral()));
    }
    case 1: {
      return list.indexOf(new ParameterValueItem(this, 1, UnitType.MILLIGRAM.getLiteral()));
    }
    case 2: {
      return list.indexOf(new ParameterValueItem(this, 2, UnitType.MICROGRAM.getLiteral()));
    }
    case 3: {
      return list.indexOf(new ParameterValueItem(this, 3, UnitType.NANOGRAM.getLiteral()));
    }
    case 4: {
      return list.indexOf(new ParameterValueItem(this, 4, UnitType.PIKOGRAM.getLiteral()));
    }
    case 5: {
      return list.indexOf(new ParameterValueItem(this, 5, UnitType.FEMTOGRAM.getLiteral()));
    }
    case 6: {
      return list.indexOf(new ParameterValueItem(this, 6, UnitType.ATTOGRAM.getLiteral()));
    }
    case 7: {
      return list.indexOf(new ParameterValueItem(this, 7, UnitType.MILLIGRAMPERLITER.getLiteral()));
    }
    case 8: {
      return list.indexOf(new ParameterValueItem(this, 8, UnitType.GRAMPERLITER.getLiteral()));
    }
    case 9: {
      return list.indexOf(new ParameterValueItem(this, 9, UnitType.GRAMPERDECILITER.getLiteral()));
    }
    case 10: {
      return list.indexOf(new ParameterValueItem(this, 10, UnitType.NANOMOL.getLiteral()));
    }
    case 11: {
      return list.indexOf(new ParameterValueItem(this, 11, UnitType.PIKOMOL.getLiteral()));
    }
    case 12: {
      return list.indexOf(new ParameterValueItem(this, 12, UnitType.FEMTOMOL.getLiteral()));
    }
    case 13: {
      return list.indexOf(new ParameterValueItem(this, 13, UnitType.ATTOMOL.getLiteral()));
    }
    case 14: {
      return list.indexOf(new ParameterValueItem(this, 14, UnitType.MICROGRAMPERMICROLITER.getLiteral()));
    }
    case 15: {
      return list.indexOf(new ParameterValueItem(this, 15, UnitType.MILLIGRAMPERMILLILITER.getLiteral()));
    }
    }
    return -1;
  }

  /**
   * Returns the texts of the enabled units in code order, in an array sized to the filtered list.
   */
  public String[] filterCombo() {
    boolean flag = LaneWidthSpinnerButtonValues.selectionEnabled;
    List<ParameterValueItem> comboValues = this.getAvailableUnits();
    String[] values = new String[comboValues.size()];
    // when the flag is set and there is one, the first element is taken before the bound check
    boolean checkBound = !flag || comboValues.isEmpty();
    // After the first element checkBound is always true, so every later step checks the size. When
    // the flag lets index 0 skip the check, the list is known to be non-empty, so index 0 exists.
    for (int i=0;;) {
      if (checkBound) {
        if (i >= comboValues.size()) {
          return values;
        }
      }
      values[i]= (comboValues.get(i)).getText();
      i = i + 1;
      checkBound = true;
    }
  }

  protected void comboSelectionChanged(Combo workflowCombo) {

  }

  @Override
  public int getCurrentSelectionIndex() {
    // Prefers the live widget text, looked up in the full combo value list. If the widget is
    // missing or disposed, or its text is not among the values, the method falls back to the
    // stored preference index.
    if ((this.getWorkflowCombo() != null) && (!this.getWorkflowCombo().isDisposed())) {
      int index = Arrays.asList(this.getComboValues()).indexOf(this.getWorkflowCombo().getText());
      if (index != -1) {
        return index;
      }
    }
    return this.getStoredIndex();
  }

  public static QuantUnitCombo getInstance() {
    return instance;
  }

  /**
   * Tells the base class which model type this combo edits; getQuantUnit2 and store both assume
   * Roi1dArea.
   */
  public Class<? extends EObject> getAffectedEObject() {
    return Roi1dArea.class;
  }

  protected int getVisibleItemCount() {
    return 5;
  }

  /**
   * @param enabled true if enabled, false if disabled
   */
  @Override
  public void setEnabled(boolean enabled) {
    // Passes enabled through only when the feature is licensed and the project is not read-only.
    // When either condition fails, the combo is switched off.
    if (LICMManager.getInstance().isFeatureLicensed(100827L, 340L, 7) && !LIRightManager.getInstance().isProjectReadOnly()) {
      super.setEnabled(enabled);
      if (!LaneWidthSpinnerButtonValues.selectionEnabled) {
        return;
      }
    }
    super.setEnabled(false);
  }

  protected IPreferenceStore getModuleStore() {
    return Activator.getDefault().getPreferenceStore();
  }

  /**
   * Returns the Roi1dArea's quant unit code as the model default, whereas getDefault returns the
   * stored preference index.
   */
  protected Object getDefaultFromModel(EObject currentEObject) {
    return this.getQuantUnit2(currentEObject);
  }

  public Object getDefault() {
    return this.getStoredIndex();
  }
}
