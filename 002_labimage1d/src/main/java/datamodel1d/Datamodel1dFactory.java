package datamodel1d;

import org.eclipse.emf.ecore.EFactory;

/**
 * Creates the objects of the <b>datamodel1d</b> model.
 */
public interface Datamodel1dFactory extends EFactory {
	/**
	 * Reading this constant runs Datamodel1dFactoryImpl.init. That returns the factory registered
	 * for eNS_URI if there is one, otherwise a new Datamodel1dFactoryImpl.
	 */
	Datamodel1dFactory eINSTANCE = datamodel1d.impl.Datamodel1dFactoryImpl.init();

	Project1D createProject1D();

	Roi1dArea createRoi1dArea();

	Lane1dArea createLane1dArea();

	Band1dArea createBand1dArea();

	MwLineArea createMwLineArea();

	RfLine1dArea createRfLine1dArea();

	GrimaceLine1dArea createGrimaceLine1dArea();

	CalibrationStandard createCalibrationStandard();

	Validation1d createValidation1d();

	Datamodel1dPackage getDatamodel1dPackage();
}
