/*
 * Supplies the spinner that edits the band-search minimum slope of a Lane1dArea, using the same
 * flow as the minimum-height spinner. When the widget is built, bounds are derived from the raw
 * calibration unit and init runs; refreshBounds repeats the bounds step. The shared
 * LaneWidthSpinnerButtonValues.selectionEnabled flag disables the spinner, makes the bounds cases
 * fall through, and extends selection handling. A model slope of 100 is treated as unset and
 * replaced by a per-unit preference.
 */
package com.obnozo.labimage1d.parametervalues;

import com.obnozo.labimage.core.diagram.external.core.LIRightManager;
import com.obnozo.labimage.core.workflow.external.LIWorkflowView;
import com.obnozo.labimage.core.workflow.external.parametervalues.LIAbstractSpinnerValues;
import com.obnozo.labimage.core.workflow.external.state.LIWorkflowSelectionState;
import com.obnozo.labimage1d.Activator;
import com.obnozo.labimage1d.ProjectImageHelper;

import datamodel1d.Datamodel1dPackage;
import datamodel1d.Lane1dArea;

import java.util.HashSet;

import org.eclipse.core.commands.IParameter;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.gef.EditPart;
import org.eclipse.jface.preference.IPreferenceStore;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.ui.IWorkbenchPart;
import org.eclipse.ui.PlatformUI;

/**
 * Spinner Class for finding Bands
 *
 */
public class BandMinSlopeSpinnerValues extends LIAbstractSpinnerValues
{
	/**
	 * Overwritten by every constructor call, so getInstance yields the latest spinner, or null
	 * before construction.
	 */
	private static BandMinSlopeSpinnerValues instance;
	private static final String[] STRINGS;

	/**
	 * STRINGS uses: 0 is passed to store, 1 and 2 are calibration units, 3 is the selection-state
	 * key, and 4 is compared with the perspective id.
	 */
	static
	{
		String[] encoded = { "", "", "", "", "" };
		STRINGS = new String[encoded.length];
		for (int index = 0; index < encoded.length; index++)
		{
			STRINGS[index] = decode(encoded[index]);
		}
	}

	/**
	 * Decodes an encoded text by XOR-ing each character with a rotating mask.
	 */
	private static String decode(String encoded)
	{
		char[] chars = encoded.toCharArray();
		int position = 0;
		// XORs each character in place with one of five masks, chosen by position modulo 5.
		while (position < chars.length)
		{
			int mask;
			switch (position % 5)
			{
			case 0:
				mask = 110;
				break;
			case 1:
				mask = 29;
				break;
			case 2:
				mask = 11;
				break;
			case 3:
				mask = 50;
				break;
			default:
				mask = 56;
				break;
			}
			chars[position] = (char) (chars[position] ^ mask);
			position++;
		}
		return new String(chars).intern();
	}
	
	public BandMinSlopeSpinnerValues()
	{
		instance = this;
	}

	@Override
	public Composite createWidgetComposite(Composite composite,
		IParameter parameter2, long executionID,
		HashSet<Image> downscaledImages)
	{
		// Bounds are applied after the superclass creates the composite, and init runs once the
		// range is set.
		Composite composite2 = super.createWidgetComposite(composite, parameter2, executionID, downscaledImages);
		applyBounds();
		init();
		return composite2;
	}
	
	@Override
	public void setEnabled(boolean enable)
	{
		// Read-only projects keep the spinner disabled. Otherwise the lane-width selection flag
		// overrides the requested state to disabled.
		if (LIRightManager.getInstance().isProjectReadOnly())
		{		
			super.setEnabled(false);
		}
		else
		{
			super.setEnabled(enable);
			if(LaneWidthSpinnerButtonValues.selectionEnabled)
			{
				super.setEnabled(false);							
			}
		}
	}
	
	private void applyBounds()
	{
		boolean selectionEnabled;
		selectionEnabled = LaneWidthSpinnerButtonValues.selectionEnabled;
		String unit = ProjectImageHelper.getCalibrationUnitRaw(getProject());
		int boundsKind;
		// The kind is 0 for the STRINGS[2] unit, 1 for the STRINGS[1] unit, and 2 otherwise.
		if (unit.equals(STRINGS[2]))
			boundsKind = 0;
		else if (unit.equals(STRINGS[1]))
			boundsKind = 1;
		else
			boundsKind = 2;
		// each bounds set falls through to the next one while selection is enabled
		switch (boundsKind)
		{
		// Three decimals over integers scaled by 1000. The max is (int)(2147483647 / 1000.0) =
		// 2147483, displayed as 2147.483.
		case 0:
			setDigits(3);
			setMin(0);
			setMax((int) (Integer.MAX_VALUE / Math.pow(10, 3)));
			setIncrement(100);
			if(!selectionEnabled)
			{
				break;
			}
		// Whole numbers from 0 up to Integer.MAX_VALUE in steps of 100.
		case 1:
			setDigits(0);
			setMin(0);
			setMax(Integer.MAX_VALUE);
			setIncrement(100);
			if(!selectionEnabled)
			{
				break;
			}
		// Also reached by fall-through from every case while the flag is set, so the final bounds
		// are then 0 to Integer.MAX_VALUE with step 1 and no decimals.
		default:
			setDigits(0);
			setMin(0);
			setMax(Integer.MAX_VALUE);
			setIncrement(1);
			break;
		}
	}
	
	protected Double getModelValue(EObject eObject)
	{	
		// eObject must be a Lane1dArea. A slope of exactly 100 is replaced by the stored default;
		// any other slope is returned unchanged.
		if (((Lane1dArea) eObject).getBandSearchMinSlope() == 100) return loadDefault();
		else return ((Lane1dArea) eObject).getBandSearchMinSlope();
	}
	
	public Double loadDefault()
	{
		// The key combines the parameter id with the raw unit. A missing key reads as 0.0.
		final String id = getCommandParameterId() + ProjectImageHelper.getCalibrationUnitRaw(this.getProject());
		return Activator.getDefault().getPreferenceStore().getDouble(id);
	}
	
	@Override
	protected IPreferenceStore getModuleStore()
	{
		return Activator.getDefault().getPreferenceStore();
	}
	
	public void refreshBounds()
	{
		applyBounds();
	}
	
	@Override
	public Class<? extends EObject> getAffectedEObject()
	{
		return Lane1dArea.class;
	}

	@Override
	public void selectionChanged(IWorkbenchPart part, ISelection selection)
	{
		// Handling is limited to the perspective whose id equals STRINGS[4].
		if(PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage().getPerspective().getId().equals(STRINGS[4]))
		{
			// With the STRINGS[3] state active, only an EditPart-first structured selection loads
			// the current item. Processing then continues only while the lane-width flag is set.
			if(LIWorkflowSelectionState.getInstance().isActivated(STRINGS[3]))
			{
				if (selection instanceof StructuredSelection)
				{
					StructuredSelection s = (StructuredSelection) selection;
					if (s.getFirstElement() instanceof EditPart)
					{
						final Object eObject = getCurrentItemFromEObject();
						setSelection(eObject);	
						if(!LaneWidthSpinnerButtonValues.selectionEnabled) return;
					}
					else return;
				}
				else return;
			}
			// An empty selection from the workflow view reloads the current item.
			if (part instanceof LIWorkflowView && selection.isEmpty())
			{
				final Object eObject = getCurrentItemFromEObject();
				setSelection(eObject);
			}
		}
	}
	
	@Override
	public void store(String value)
	{
		// Writes the converted spinner value to BandSearchMinSlope on Lane1dArea, with STRINGS[0]
		// as the third argument.
		store(getAffectedEObject(), Datamodel1dPackage.eINSTANCE.getLane1dArea_BandSearchMinSlope(), STRINGS[0], Double.valueOf(getCurrentValueToStore(value)));
	}


	public static BandMinSlopeSpinnerValues getInstance()
	{
		return instance;
	}

	@Override
	protected Object getDefaultFromModel(EObject eObject)
	{
		// Delegating to getModelValue applies the slope-100 replacement here too.
		return getModelValue(eObject);
	}

	@Override
	public Object getDefault()
	{
		return loadDefault();
	}
}
