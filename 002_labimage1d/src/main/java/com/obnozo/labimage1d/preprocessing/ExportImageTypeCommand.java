/*
 * Hands the preprocessing export only the second image of the project in the most recently used
 * editor, keyed by its label, with no additional data.
 */
package com.obnozo.labimage1d.preprocessing;

import com.obnozo.labimage.core.diagram.external.core.ui.editor.ILIEditor;
import com.obnozo.labimage.core.diagram.external.core.ui.editor.LIEditorUtil;
import com.obnozo.labimage.core.model.datamodelBasics.Img;
import com.obnozo.labimage.core.preprocessing.commands.external.IPreprocessingCommandImage;
import com.obnozo.labimage1d.Activator;
import com.obnozo.labimage1d.ProjectImageHelper;
import com.obnozo.labimage1d.external.Messages;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ExportImageTypeCommand implements IPreprocessingCommandImage {

	/*
	 * (non-Javadoc)
	 * @see com.obnozo.labimage.core.preprocessing.commands.external.IPreprocessingCommandImage#getImages()
	 */
	@Override
	public Map<String, Img> getImages() {		
		int sentinel = Editor1dPropertyTester.counter;

		// With no last editor the image is skipped and an empty map is returned.
		ILIEditor editor = LIEditorUtil.getLastEditor();

		Map<String,Img> images = new HashMap<String,Img>();
		if (editor !=null){
			// Uses the same label and image getter as the second-image entry of
			// ExportBothImagesCommand.
			images.put(Messages.ComboValues1dExportImageType_1, ProjectImageHelper.getSecondImg(editor.getProject()));
		}

		if (sentinel != 0){
			sentinel = Activator.sentinel;
			sentinel++;
			Activator.sentinel = sentinel;
		}
		return images;
	}

	/*
	 * (non-Javadoc)
	 * @see com.obnozo.labimage.core.preprocessing.commands.external.IPreprocessingCommandImage#getAdditionalData()
	 */
	@Override
	public List<Object> getAdditionalData() {
		// The returned list is immutable, so callers must not add to it.
		return Collections.emptyList();
	}

}
