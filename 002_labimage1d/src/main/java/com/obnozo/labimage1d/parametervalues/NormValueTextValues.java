/*
 * Provides a workflow text field bound to the norm value of `Roi1dArea` model objects. Selection
 * changes in the matching perspective reload the field from the current item, and a verify
 * listener limits typing to digits and one locale decimal separator. `store` writes the text into
 * the `Roi1dArea` norm value feature under the first command key. Defaults come either from the
 * model object or from the module preference store keyed by the command parameter id. Enablement
 * and selection handling both consult `LaneWidthSpinnerButtonValues.selectionEnabled`, and the
 * constructor publishes itself through a static field.
 */
package com.obnozo.labimage1d.parametervalues;

import com.obnozo.labimage.core.diagram.external.core.LIRightManager;
import com.obnozo.labimage.core.diagram.external.core.ui.editor.ILIEditor;
import com.obnozo.labimage.core.diagram.external.core.ui.editor.LIEditorUtil;
import com.obnozo.labimage.core.diagram.external.lm.LICMManager;
import com.obnozo.labimage.core.workflow.external.LIWorkflowView;
import com.obnozo.labimage.core.workflow.external.parametervalues.LIAbstractTextValues;
import com.obnozo.labimage.core.workflow.external.state.LIWorkflowSelectionState;
import com.obnozo.labimage1d.Activator;
import com.obnozo.labimage1d.rcp.editors.ImageDiagramEditor;

import datamodel1d.Datamodel1dPackage;
import datamodel1d.Roi1dArea;

import java.text.DecimalFormatSymbols;
import java.util.HashSet;

import org.eclipse.core.commands.IParameter;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.gef.EditPart;
import org.eclipse.jface.preference.IPreferenceStore;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.swt.events.VerifyEvent;
import org.eclipse.swt.events.VerifyListener;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.IWorkbenchPart;
import org.eclipse.ui.PlatformUI;

/**
 * Workflow text parameter for the norm value of a 1D ROI area.
 */
public class NormValueTextValues extends LIAbstractTextValues {
	
	/** The instance variable. */
	public static NormValueTextValues instance = null;
	
	/**
	 * The Constructor.
	 */
	public NormValueTextValues() {
		super();
		// Each construction overwrites the static field, so `getInstance` returns the most
		// recently built object, or null before any is built.
		instance = this;
	}
	
	/**
	 * Returns the last created instance.
	 */
	public static NormValueTextValues getInstance() {
		return instance;
	}

	/**
	 * Returns the value stored in the module preferences.
	 */
	public String getStoredValue() {
		return Activator.getDefault().getPreferenceStore().getString(getCommandParameterId());
	}
	
	@Override
	public void selectionChanged(IWorkbenchPart part, ISelection selection) {
		
		// Nothing happens unless the active perspective id equals the third command key; this
		// chain needs an active window and page to exist.
		if (PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage().getPerspective().getId().equals(commandKeys[2])){
			// While the workflow selection state for the second key is active, only a structured
			// selection whose first element is an `EditPart` reloads the field; anything else is
			// ignored.
			if(LIWorkflowSelectionState.getInstance().isActivated(commandKeys[1])){
				if(!(selection instanceof StructuredSelection) || !(((StructuredSelection)selection).getFirstElement() instanceof EditPart)){
					return;
				}
				setSelection(getCurrentItemFromEObject());
				// When `selectionEnabled` is true, control falls through to the workflow view
				// check below instead of returning.
				if(!LaneWidthSpinnerButtonValues.selectionEnabled) return;
			}
			if (part instanceof LIWorkflowView) {
				// An empty selection coming from the workflow view itself also reloads the value
				// from the current item.
				if (selection.isEmpty()){
					setSelection(getCurrentItemFromEObject());
				}
			}
		}
		
	}
	
	/**
	 * Returns the text of the workflow field for the project of the last editor.
	 */
	public String getEditorText() {
		ILIEditor editor = LIEditorUtil.getLastEditor();
		// A null or other editor type yields an empty string rather than a field lookup.
		if (editor instanceof ImageDiagramEditor) {
			return getWorkflowText(editor.getProject().getId()).getText().replace("","");
		}
		return new String();
	}
	
	@Override
	public Composite createWidgetComposite(Composite parent, IParameter iParameter, long ID, HashSet<Image> imageCollection) {
		Composite composite = super.createWidgetComposite(parent, iParameter, ID, imageCollection);
		// The listener sees only the inserted text `e.text` and checks each of its characters.
		// Example with '.' as separator: typing "7" into "1.5" is accepted, typing "." into "1.5"
		// is rejected because the field already has one, and pasting "1a" is rejected at 'a'.
		getWorkflowText(ID).addVerifyListener(new VerifyListener() {
			public void verifyText(VerifyEvent e) {
				Text text = ((Text)e.getSource());
				String actualText = text.getText();
				String newString = e.text;
				int counts = 0;
				char[] chars = new char[newString.length()];
				newString.getChars(0, chars.length, chars, 0);
				// The separator comes from the default locale, so in a locale using ',' a '.' is
				// rejected.
				char decimalSeparator = DecimalFormatSymbols.getInstance().getDecimalSeparator();
				// Deletions arrive with empty inserted text and are always allowed.
				if (chars.length == 0) {
					return;
				}
				// only digits and a single decimal separator are accepted
				do {
					if (('0' <= chars[counts] && chars[counts] <= '9')
						||(chars[counts] == decimalSeparator)) {
							if(chars[counts] == decimalSeparator && actualText.indexOf(decimalSeparator) >= 0) {
								e.doit = false;
								return;
							}
					}
					else {
						e.doit = false;
						return;
					}
					counts++;
				} while (counts < chars.length);
			}
		});
		
		GridData gridData = new GridData();
		// A fixed width hint of 45 pixels keeps the numeric field narrow in the grid layout.
		gridData.widthHint = 45;
		getWorkflowText(ID).setLayoutData(gridData);
		
		return composite;
	}
	
	@Override
	public Class<? extends EObject> getAffectedEObject() {
		return Roi1dArea.class;
	}

	@Override
	public void setEnabled(boolean enabled) {
		// The requested state is applied only if the feature check passes and the project is
		// writable; otherwise the field is forced disabled.
		if (LICMManager.getInstance().isFeatureLicensed(100827L, 340L, 8)
				&& !LIRightManager.getInstance().isProjectReadOnly()){
			super.setEnabled(enabled);
			// When `selectionEnabled` is true, execution continues to the next line, so the field
			// ends up disabled even after the requested state was applied.
			if(!LaneWidthSpinnerButtonValues.selectionEnabled) return;
		}
		super.setEnabled(false);
	}
	
	@Override
	public void store(String s) {
		// Writes the norm value feature of the affected class under the first command key, using
		// the text prepared by `getCurrentTextToStore`.
		store(	getAffectedEObject(), 
				Datamodel1dPackage.eINSTANCE.getRoi1dArea_NormValue(),
				commandKeys[0],
				getCurrentTextToStore(s));
	}
	
	/**
	 * Reads the norm value from the given ROI area.
	 */
	protected String getNormValue2(EObject object) {
		// The cast requires a `Roi1dArea`; any other `EObject` throws `ClassCastException`.
		return ((Roi1dArea) object).getNormValue();
	}
	
	@Override
	protected IPreferenceStore getModuleStore() {
		return Activator.getDefault().getPreferenceStore();	
	}

	@Override
	protected Object getDefaultFromModel(EObject object) {
		return getNormValue2(object);
	}
	
	public Object getDefault() {
		// Returns the preference value, whereas `getDefaultFromModel` supplies the value read from
		// the model object.
		return getStoredValue();
	}
	
	/** Composite identifications.*/	
	private static final String[] commandKeys = { decode(""), decode(""), decode("") };

	/**
	 * Decodes one of the obfuscated key strings.
	 */
	private static String decode(String value) {
		// Each character is XORed with a key picked by its position modulo 5, so positions 0, 5
		// and 10 share a key. The result is interned so equal keys share one String instance.
		char[] chars = value.toCharArray();
		int index = 0;
		while (index < chars.length) {
			int key;
			switch (index % 5) {
				case 0:
					key = 2;
					break;
				case 1:
					key = 1;
					break;
				case 2:
					key = 49;
					break;
				case 3:
					key = 17;
					break;
				default:
					key = 97;
					break;
			}
			chars[index] = (char) (chars[index] ^ key);
			index++;
		}
		return new String(chars).intern();
	}
}
