/*
 * Creates a one-dimensional ROI area inside a project through the GMF element creation flow. The
 * container from the request is unwrapped from its notation View to the model element, and the new
 * area is appended to the project's areas. Its name and its lane search, mw, quantification and
 * normalization settings are then read from the plugin preference store. Settings are applied only
 * after the add, because naming reads the area's container.
 */
package com.obnozo.labimage1d.edit.command;

import com.obnozo.labimage.core.diagram.external.helper.LIHelperLabImage;
import com.obnozo.labimage.core.model.datamodelProject.DatamodelProjectPackage;
import com.obnozo.labimage.core.model.datamodelProject.Project;
import com.obnozo.labimage1d.Activator;
import com.obnozo.labimage1d.preferences.AppSettings;

import datamodel1d.Datamodel1dFactory;
import datamodel1d.Roi1dArea;

import org.eclipse.emf.ecore.EClass;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.gmf.runtime.emf.type.core.commands.CreateElementCommand;
import org.eclipse.gmf.runtime.emf.type.core.requests.CreateElementRequest;
import org.eclipse.gmf.runtime.notation.View;

/**
 * command to create a 1d roi area in the project. The new area is named and initialized from the preferences.
 */
public class RoiAreaCreateCommand extends CreateElementCommand {

	public RoiAreaCreateCommand(CreateElementRequest req) {
		super(req);
	}

	/**
	 * The request container may be a diagram View; its underlying semantic element is returned, so
	 * the model is edited and not the notation.
	 */
	protected EObject getElementToEdit() {
		EObject container = ((CreateElementRequest) getRequest()).getContainer();
		if(container instanceof View)
			container = ((View) container).getElement();
		return container;
	}
	
	/**
	 * Declares the project class as the type being edited, which matches the cast of the container
	 * in doDefaultElementCreation.
	 */
	protected EClass getEClassToEdit(){
		return DatamodelProjectPackage.eINSTANCE.getProject();
	}
	
	protected EObject doDefaultElementCreation() {
		//create model element
		Roi1dArea roi = Datamodel1dFactory.eINSTANCE.createRoi1dArea();
				
		//get project
		Project project = (Project) getElementToEdit();
		
		//set model element
		try {
			// If adding fails, the exception is only printed and the area has no container, so
			// applyPreferences then fails on the null project and logs instead of setting
			// anything.
			project.getAreas().add(roi);			
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		//apply preferences
		applyPreferences(roi);

		// The area is returned even when adding it or applying preferences failed.
		return roi;
	}

	private void applyPreferences(Roi1dArea area){
		try {
			
			// The project is read back from the area's container, so this must run after the area
			// has been added.
			Project project = (Project) area.eContainer();
			
			// The count includes the new area: a project already holding two areas gets 3
			// substituted into the name template.
			int roiCount = project.getAreas().size();
			String name = Activator.getDefault().getPreferenceStore().getString(AppSettings.ROI_NAME_TEMPLATE);
			// replaceAll treats the table entry as a regular expression and replaces every match.
			area.setName(name.replaceAll(strings[1], String.valueOf(roiCount)));
			
			area.setLaneSearchAutoLaneWidth(true);
			
			//reset rf reference index
			area.setRfReferenceIndex(-1);
			
			//lane search
			area.setLaneSearchAutoLaneWidth(Activator.getDefault().getPreferenceStore().getBoolean(strings[10]));
			// Each setting is read from the plugin's preference store under a key from the string
			// table; a key with no stored value yields the store's default.
			area.setLaneSearchEqualLaneWidth(Activator.getDefault().getPreferenceStore().getBoolean(strings[14]));
			area.setLaneSearchMode(Activator.getDefault().getPreferenceStore().getInt(strings[2]));
			area.setLaneSearchWidthHint(Activator.getDefault().getPreferenceStore().getDouble(strings[15]));
			
			//mw
			area.setMwFitterType(Activator.getDefault().getPreferenceStore().getInt(strings[4]));
			area.setMwUseRf(Activator.getDefault().getPreferenceStore().getBoolean(strings[3]));
						
			//quantification
			area.setQuantUnit(Activator.getDefault().getPreferenceStore().getInt(strings[11]));
			area.setQuantFitterType(Activator.getDefault().getPreferenceStore().getInt(strings[16]));
			area.setQuantModeAllLanes(Activator.getDefault().getPreferenceStore().getInt(strings[8]));
			area.setQuantuseBGRed(Activator.getDefault().getPreferenceStore().getBoolean(strings[9]));
			area.setQuantModeForceOrigin(Activator.getDefault().getPreferenceStore().getBoolean(strings[0]));
			
			//normalization
			area.setNormUnit(Activator.getDefault().getPreferenceStore().getInt(strings[13]));
			area.setNormModeSum(Activator.getDefault().getPreferenceStore().getInt(strings[5]));
			area.setNormuseBGRed(Activator.getDefault().getPreferenceStore().getBoolean(strings[6]));
			area.setNormValue(Activator.getDefault().getPreferenceStore().getString(strings[7]));
			
		} catch (RuntimeException e) {
			// Any runtime failure stops the remaining settings and is logged; the area keeps
			// whatever was set before the failure.
			LIHelperLabImage.logError(strings[12], e);
		}
	}
	
    private static final int NONE = -1;
	private static final String[] strings;

	static {
		// The seventeen entries are decoded once at class load and indexed by position above.
		String[] encoded = { "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "" };
		strings = new String[encoded.length];
		for (int i = 0; i < encoded.length; i++) {
			strings[i] = decode(encoded[i]);
		}
	}

	/**
	 * Reverses the xor encoding of the string table.
	 */
	private static String decode(String encoded) {
		char[] chars = encoded.toCharArray();
		for (int i = 0; i < chars.length; i++) {
			int key;
			// This uses the same five-position repeating xor as the figure class but with its own
			// key values, so strings from the two tables are not interchangeable.
			switch (i % 5) {
			case 0:
				key = 8;
				break;
			case 1:
				key = 6;
				break;
			case 2:
				key = 13;
				break;
			case 3:
				key = 87;
				break;
			default:
				key = 38;
				break;
			}
			chars[i] = (char) (chars[i] ^ key);
		}
		return new String(chars).intern();
	}
}
