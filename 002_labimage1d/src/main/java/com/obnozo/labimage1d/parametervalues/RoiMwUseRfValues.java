/*
 * Binds a check button to the MwUseRf flag of a Roi1dArea. The value is read from the model when a
 * diagram EditPart is selected and written back through the inherited store helper. Enabling needs
 * a positive licence query to LICMManager and a project that is not read-only. The shared
 * LaneWidthSpinnerButtonValues.selectionEnabled flag changes both the enable path and how far
 * selection handling runs. The three lookup keys used by selectionChanged and store sit in the
 * static strings array, which the static initializer fills when the class loads. The default is a
 * boolean read from the plugin preference store.
 */
package com.obnozo.labimage1d.parametervalues;

import com.obnozo.labimage.core.diagram.external.core.LIRightManager;
import com.obnozo.labimage.core.diagram.external.lm.LICMManager;
import com.obnozo.labimage.core.workflow.external.LIWorkflowView;
import com.obnozo.labimage.core.workflow.external.parametervalues.LIAbstractCheckButtonValues;
import com.obnozo.labimage.core.workflow.external.state.LIWorkflowSelectionState;
import com.obnozo.labimage1d.Activator;

import datamodel1d.Datamodel1dPackage;
import datamodel1d.Roi1dArea;

import org.eclipse.emf.ecore.EObject;
import org.eclipse.gef.EditPart;
import org.eclipse.jface.preference.IPreferenceStore;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.ui.IWorkbenchPart;
import org.eclipse.ui.PlatformUI;

/**
 * Check button value bound to the MwUseRf attribute of a Roi1dArea; only enabled with a licensed feature.
 */
public class RoiMwUseRfValues extends LIAbstractCheckButtonValues {
	
	private static RoiMwUseRfValues instance;
	
	public RoiMwUseRfValues() {
	
		super();
		// The newest construction replaces any earlier one for getInstance.
		instance = this;
	}
	
	@Override
	public void selectionChanged(final IWorkbenchPart part, final ISelection selection) {
		
		// Events are ignored unless the active perspective's id equals strings[0].
		if (!PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage().getPerspective().getId().equals(strings[0])) return;
		// While the workflow state named by strings[1] is active, only a StructuredSelection whose
		// first element is a GEF EditPart refreshes the check; any other selection returns here.
		if (LIWorkflowSelectionState.getInstance().isActivated(strings[1])) {
			
			if (selection instanceof StructuredSelection) {
				StructuredSelection structuredSelection = (StructuredSelection)selection;
				if(!(structuredSelection.getFirstElement() instanceof EditPart)) return;
			} else return;
			
			final
			Boolean item = (Boolean) getCurrentItemFromEObject();
			
			setSelection(item);
			// With the flag false, handling stops after the model refresh. With it true, the
			// workflow-view branch below runs as well.
			if (!LaneWidthSpinnerButtonValues.selectionEnabled) return;
		}
		
		if(part instanceof LIWorkflowView) {
			
			// An empty selection coming from the workflow view also resyncs the check from the
			// model.
			if (selection.isEmpty()) {
				final
				Boolean item = (Boolean) getCurrentItemFromEObject();
				
				setSelection(item);
			}
		}
	}
	
	public void store(final String currentSelection) {
		
		Boolean selection = Boolean.valueOf(getCurrentSelecetionToStore(currentSelection));
		// Writes to the Roi1dArea MwUseRf attribute, passing strings[2] as the key argument of the
		// inherited helper.
		store(getAffectedEObject(), Datamodel1dPackage.eINSTANCE.getRoi1dArea_MwUseRf(), strings[2], selection);
	}
	
	@Override
	protected Object getDefaultFromModel(final EObject object) {
	
		// readMwUseRf casts, so an object that is not a Roi1dArea throws ClassCastException.
		return readMwUseRf(object);
	}
	
	public static RoiMwUseRfValues getInstance() {
	
		return instance;
	}
	
	public Boolean loadStoredValue() {
	
		// Each default lookup also re-queries the licence and routes through the overridden
		// setEnabled before reading the preference; getBoolean returns false for an unset key.
		setEnabled(LICMManager.getInstance().isFeatureLicensed(100827L, 340L, 4));
		return Activator.getDefault().getPreferenceStore().getBoolean(getCommandParameterId());
	}
	
	@Override
	protected IPreferenceStore getModuleStore() {
	
		return Activator.getDefault().getPreferenceStore();
	}
	
	public Object getDefault() {
	
		return loadStoredValue();
	}
	
	@Override
	public Class<? extends EObject> getAffectedEObject() {
	
		return Roi1dArea.class;
	}

	@Override
	public void setEnabled(final boolean enabled) {
	
		// Trace: licensed, writable and flag false ends at super.setEnabled(enabled). With the
		// flag true the same path also reaches super.setEnabled(false), so the button ends
		// disabled. Failing either check also disables it.
		if (LICMManager.getInstance().isFeatureLicensed(100827L, 340L, 4) && !LIRightManager.getInstance().isProjectReadOnly()) {
			super.setEnabled(enabled);
			if (!LaneWidthSpinnerButtonValues.selectionEnabled) return;
		}
		super.setEnabled(false);
	}
	
	protected Boolean readMwUseRf(final EObject eObject) {
	
		// The primitive attribute is autoboxed to Boolean.
		return ((Roi1dArea)eObject).isMwUseRf();
	}
	
	private static final String[] strings;
	
	// decodes the lookup keys used above
	static {
		// The outer loop makes three passes. The state goes -1, 0, 1 and fills slots 0, 1 and 2 in
		// that order; the last pass assigns the finished array to strings and leaves the loop.
		String[] decoded = new String[3];
		String[] target = decoded;
		int index = 0;
		String encoded = "";
		int nextState = -1;
		outer: while (true) {
			int state = nextState;
			char[] chars = encoded.toCharArray();
			int length = chars.length;
			int position = 0;
			int limit = length;
			char[] buffer = chars;
			int skipDecode;
			// Either branch transforms each character once; the flag only decides whether the
			// first pass transforms a character or checks the end.
			if (length == 1) {
				skipDecode = 0;
			} else {
				skipDecode = 1;
			}
			while (true) {
				if (skipDecode == 0) {
					char[] current = buffer;
					int offset = position;
					while (true) {
						char c = current[offset];
						int key;
						// The key depends on position % 5, so position 5 reuses the key of
						// position 0.
						switch (position % 5) {
							case 0:
								key = 66;
								break;
							case 1:
								key = 66;
								break;
							case 2:
								key = 43;
								break;
							case 3:
								key = 95;
								break;
							default:
								key = 64;
								break;
						}
						current[offset] = (char) (c ^ key);
						position++;
						// limit is the array length, which is nonzero whenever a character is read
						// here, so each pass transforms exactly one character and returns to the
						// end check.
						if (limit != 0) {
							break;
						}
						current = buffer;
						offset = limit;
					}
					skipDecode = 1;
					continue;
				}
				if (limit <= position) {
					// Interning makes equal key strings share one instance.
					String value = new String(buffer).intern();
					switch (state) {
						case 0:
							target[index] = value;
							target = decoded;
							index = 2;
							encoded = "";
							nextState = 1;
							continue outer;
						case 1:
							target[index] = value;
							strings = decoded;
							break outer;
						default:
							target[index] = value;
							target = decoded;
							index = 1;
							encoded = "";
							nextState = 0;
							continue outer;
					}
				}
				skipDecode = 0;
			}
		}
	}
}
