/*
 * Creates a 1D band inside an area from a create request. The band is inserted at a requested
 * child index or appended at the end, then named from a preference template. The request parameter
 * key, the name pattern and the log message are built once in a static block, each by XOR-decoding
 * a character array with a five-character key.
 */
package com.obnozo.labimage1d.edit.parts;

import com.obnozo.labimage.core.diagram.external.helper.LIHelperLabImage;
import com.obnozo.labimage.core.model.datamodelProject.Area;
import com.obnozo.labimage.core.model.datamodelProject.DatamodelProjectPackage;
import com.obnozo.labimage1d.Activator;
import com.obnozo.labimage1d.preferences.AppSettings;

import datamodel1d.Band1dArea;
import datamodel1d.Datamodel1dFactory;

import org.eclipse.emf.ecore.EClass;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.gmf.runtime.emf.type.core.commands.CreateElementCommand;
import org.eclipse.gmf.runtime.emf.type.core.requests.CreateElementRequest;
import org.eclipse.gmf.runtime.notation.View;

class CreateBand1dAreaCommand extends CreateElementCommand {
	

	public CreateBand1dAreaCommand(CreateElementRequest req) {
		super(req);
	}

	/**
	 * Returns the container element.
	 */
	protected EObject getElementToEdit() {
		// The request may carry a notation view, and unwrapping it to its semantic element lets
		// the later cast to Area succeed.
		EObject container = ((CreateElementRequest) getRequest()).getContainer();
		if (container instanceof View) {
			container = ((View) container).getElement();
		}
		return container;
	}

	/**
	 * Returns the type of container.
	 */
	protected EClass getEClassToEdit() {
		return DatamodelProjectPackage.eINSTANCE.getArea();
	}

	/**
	 * Create a new band.
	 */
	protected EObject doDefaultElementCreation() {
		Band1dArea newElement = Datamodel1dFactory.eINSTANCE.createBand1dArea();
		int indexCell = -1;
		// If present, the parameter must hold an Integer. Without it the band is appended;
		// otherwise it is inserted at that position, and an index outside 0..size throws
		// IndexOutOfBoundsException.
		if (getRequest().getParameter(strings[2]) != null)
			indexCell = (Integer) getRequest().getParameter(strings[2]);
		Area target = (Area) getElementToEdit();

		if (indexCell == -1) {
			target.getChildren().add(newElement);
		} else
			target.getChildren().add(indexCell, newElement);

		// This runs after the add, so the child count used in the name includes the new band: with
		// two existing children the pattern is replaced by 3.
		initBand(newElement);

		return newElement;
	}

	/**
	 * 
	 * @param band
	 *            the band to initialize
	 */
	private void initBand(Band1dArea band) {
		// A runtime failure here is logged instead of thrown, so the band stays in the area and is
		// still returned.
		try {
			Area target = (Area) getElementToEdit();
			int size = target.getChildren().size();
			// replaceAll treats the pattern as a regular expression and replaces every match in
			// the template.
			band.setName(Activator.getDefault().getPreferenceStore().getString(AppSettings.BAND_NAME_TEMPLATE_KEY)
					.replaceAll(strings[0], String.valueOf(size)));
			band.setRfValue(-1.0);
		} catch (RuntimeException e) {
			// Output in error log
			LIHelperLabImage.logError(strings[1], e);
		}
	}

	/**
	 * The static block below fills this array: index 0 is the name pattern, 1 the log message and
	 * 2 the request parameter key, as their uses show.
	 */
	static private final String strings[];
	static {
		String str[] = new String[3];
		str[0] = decodeReplacementPattern();
		str[1] = decodeLogMessage();
		str[2] = decodeIndexParameterKey();
		strings = str;
	}

	/**
	 * Message logged when the band initialization fails.
	 */
	static private String decodeLogMessage() {
		char ch[] = "".toCharArray();

		// Each character is XORed with the key character at position i modulo 5, and the result is
		// interned.
		char xorKey[] = { (char) 0x63, (char) 0x49, (char) 0x23, (char) 0x67, (char) 0x27 };
		for (int i = 0; i < ch.length; i++)
			ch[i] ^= xorKey[i % xorKey.length];
		return new String(ch).intern();
	}

	/**
	 * Key of the request parameter holding the insertion index.
	 */
	static private String decodeIndexParameterKey() {
		char ch[] = "".toCharArray();

		char xorKey[] = { (char) 0x63, (char) 0x49, (char) 0x23, (char) 0x67, (char) 0x27 };
		for (int i = 0; i < ch.length; i++)
			ch[i] ^= xorKey[i % xorKey.length];
		return new String(ch).intern();
	}

	/**
	 * Pattern in the name template that is replaced by the band number.
	 */
	static private String decodeReplacementPattern() {
		char ch[] = "".toCharArray();

		char xorKey[] = { (char) 0x63, (char) 0x49, (char) 0x23, (char) 0x67, (char) 0x27 };
		for (int i = 0; i < ch.length; i++)
			ch[i] ^= xorKey[i % xorKey.length];
		return new String(ch).intern();
	}
}
