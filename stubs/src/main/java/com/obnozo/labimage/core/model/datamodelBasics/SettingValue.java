// Stand-in for the host platform's EMF model (com.obnozo.labimage.core.model), written from its callers.
package com.obnozo.labimage.core.model.datamodelBasics;

import org.eclipse.emf.ecore.EObject;

/**
 * The model class <b>SettingValue</b> (abstract).
 */
public interface SettingValue extends EObject {

}
