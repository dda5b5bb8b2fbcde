package datamodel1d;

import com.obnozo.labimage.core.model.datamodelProject.Project;

/**
 * The model class <b>Project1D</b>.
 */
public interface Project1D extends Project {

}
