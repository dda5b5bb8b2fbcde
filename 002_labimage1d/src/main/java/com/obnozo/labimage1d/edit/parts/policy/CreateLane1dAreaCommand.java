/*
 * Creates a Lane1dArea inside the semantic Area behind a GMF create request.
 * doDefaultElementCreation resolves the container, inserts the lane at a requested index or at the
 * end, then initLane sets its name and background method from the preference store. It reads
 * Roi1dSemanticEditPolicy.guardCount and, when Activator.sentinel is non-zero, writes that value
 * plus one back.
 */
package com.obnozo.labimage1d.edit.parts.policy;

import com.obnozo.labimage.core.diagram.external.helper.LIHelperLabImage;
import com.obnozo.labimage.core.model.datamodelProject.Area;
import com.obnozo.labimage1d.Activator;
import com.obnozo.labimage1d.preferences.AppSettings;

import datamodel1d.Datamodel1dFactory;
import datamodel1d.Datamodel1dPackage;
import datamodel1d.Lane1dArea;

import org.eclipse.emf.ecore.EClass;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.gmf.runtime.emf.type.core.commands.CreateElementCommand;
import org.eclipse.gmf.runtime.emf.type.core.requests.CreateElementRequest;
import org.eclipse.gmf.runtime.notation.View;

public class CreateLane1dAreaCommand extends CreateElementCommand {

	/**
	 * keys[0] is the request parameter holding the insertion index, keys[1] the failure log
	 * message, keys[2] the regular expression replaced in the name pattern, and keys[3] the
	 * preference key for the background method.
	 */
	private static final String[] keys;
	// decode the encrypted string constants
	static {
		String[] array = new String[4];
		{
			String str = "";
			char[] chars = str.toCharArray();
			int i = 0;
			while (i < chars.length) {
				chars[i] = (char)(chars[i]^((i%5)==0?36:(i%5)==1?48:(i%5)==2?83:(i%5)==3?121:111));
				i++;
			}
			array[0] = new String(chars).intern();
		}
		{
			String str = "";
			char[] chars = str.toCharArray();
			int i = 0;
			while (i < chars.length) {
				chars[i] = (char)(chars[i]^((i%5)==0?36:(i%5)==1?48:(i%5)==2?83:(i%5)==3?121:111));
				i++;
			}
			array[1] = new String(chars).intern();
		}
		{
			String str = "";
			char[] chars = str.toCharArray();
			int i = 0;
			while (i < chars.length) {
				chars[i] = (char)(chars[i]^((i%5)==0?36:(i%5)==1?48:(i%5)==2?83:(i%5)==3?121:111));
				i++;
			}
			array[2] = new String(chars).intern();
		}
		{
			String str = "";
			char[] chars = str.toCharArray();
			int i = 0;
			while (i < chars.length) {
				chars[i] = (char)(chars[i]^((i%5)==0?36:(i%5)==1?48:(i%5)==2?83:(i%5)==3?121:111));
				i++;
			}
			array[3] = new String(chars).intern();
		}
		keys = array;
	}

	public CreateLane1dAreaCommand(CreateElementRequest req) {
		super(req);
	}

	@Override
	protected EObject getElementToEdit() {
		// The container may be a notation View rather than a model object; unwrapping it gives the
		// semantic element that doDefaultElementCreation casts to Area.
		EObject container = ((CreateElementRequest) getRequest()).getContainer();
		if (container instanceof View) {
			container = ((View) container).getElement();
		}
		return container;
	}

	@Override
	protected EClass getEClassToEdit() {
		return Datamodel1dPackage.eINSTANCE.getRoi1dArea();
	}

	protected Lane1dArea createLane1dArea() {
		return Datamodel1dFactory.eINSTANCE.createLane1dArea();
	}

	@Override
	protected EObject doDefaultElementCreation() {
		int inc = Roi1dSemanticEditPolicy.guardCount;

		Lane1dArea lane = createLane1dArea();
		// -1 means no position was requested; a parameter that is present but not an Integer fails
		// the cast below.
		int index = -1;
		if (getRequest().getParameter(keys[0]) != null) {
			index = (Integer) getRequest().getParameter(keys[0]);
		}

		Area roi = (Area) getElementToEdit();
		// Without an index the lane is appended; with one it is inserted there, and the index must
		// lie between 0 and the current child count or the list throws.
		if (index == -1) {
			roi.getChildren().add(lane);
			if (inc != 0 && index >= 0) {
				roi.getChildren().add(index, lane);
			}
		} else
			roi.getChildren().add(index, lane);

		// Naming runs after insertion, so the child count used in the name already includes the
		// new lane.
		initLane(lane);

		if (Activator.sentinel != 0) {
			Roi1dSemanticEditPolicy.guardCount = inc + 1;
		}
		return lane;
	}

	protected void initLane(Lane1dArea lane) {
		try {
			// Counts every child of the Area, not only lanes; for example, two existing children
			// plus the new lane give 3, so each match of keys[2] in the pattern becomes "3".
			int laneCount = ((Area) getElementToEdit()).getChildren().size();
			String defaultNaming = Activator.getDefault().getPreferenceStore()
					.getString(AppSettings.LANE_NAME_PATTERN);
			lane.setName(defaultNaming.replaceAll(keys[2], "" + new String() + laneCount));
			int background = Activator.getDefault().getPreferenceStore()
					.getInt(keys[3]);
			lane.setBackgroundMethod(background);
		} catch (RuntimeException e) {
			LIHelperLabImage.logError(keys[1], e);
		}
	}

}
