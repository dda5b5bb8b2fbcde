/*
 * Metadata interface of the 1-D model. It lists the EClasses, the UnitType enum, selected features
 * and the factory that Datamodel1dPackageImpl builds at run time. The constants eNAME, eNS_URI and
 * eNS_PREFIX are compile-time strings, so reading them does not load the implementation. Touching
 * eINSTANCE does load it. Model objects rely on this package: every Impl's eStaticClass reads
 * eINSTANCE.
 */
package datamodel1d;

import org.eclipse.emf.ecore.EAttribute;
import org.eclipse.emf.ecore.EClass;
import org.eclipse.emf.ecore.EEnum;
import org.eclipse.emf.ecore.EPackage;
import org.eclipse.emf.ecore.EReference;

/**
 * The package of the <b>datamodel1d</b> model: its classes, features and enums, built at run time and registered
 * under {@link #eNS_URI}.
 */
public interface Datamodel1dPackage extends EPackage {
	String eNAME = "datamodel1d";

	String eNS_URI = "http:///datamodel1d.ecore";

	String eNS_PREFIX = "datamodel1d";

	/**
	 * Loading this constant runs Datamodel1dPackageImpl.init. That constructor also reads
	 * Datamodel1dFactory.eINSTANCE, so the factory is set up during package creation.
	 */
	Datamodel1dPackage eINSTANCE = datamodel1d.impl.Datamodel1dPackageImpl.init();

	EClass getProject1D();

	EClass getRoi1dArea();

	EClass getLane1dArea();

	EClass getBand1dArea();

	EClass getMwLineArea();

	EClass getRfLine1dArea();

	EClass getGrimaceLine1dArea();

	EClass getCalibrationStandard();

	EClass getValidation1d();

	EEnum getUnitType();

	/**
	 * Each feature getter resolves its feature by name on the EClass. It therefore returns null
	 * until the package has been built.
	 */
	EAttribute getLane1dArea_BackgroundMethod();

	EAttribute getLane1dArea_BandSearchIntensity();

	EAttribute getLane1dArea_BandSearchMinHeight();

	EAttribute getLane1dArea_BandSearchMinSlope();

	EAttribute getLane1dArea_BandSearchSmooth();

	EReference getLane1dArea_GrimaceLines();

	EAttribute getRoi1dArea_LaneSearchAutoLaneWidth();

	EAttribute getRoi1dArea_LaneSearchEqualLaneWidth();

	EAttribute getRoi1dArea_LaneSearchMode();

	EAttribute getRoi1dArea_LaneSearchWidthHint();

	EReference getRoi1dArea_MwLines();

	EAttribute getRoi1dArea_MwUseRf();

	EAttribute getRoi1dArea_NormModeSum();

	EAttribute getRoi1dArea_NormValue();

	EAttribute getRoi1dArea_NormuseBGRed();

	EAttribute getRoi1dArea_QuantModeAllLanes();

	EAttribute getRoi1dArea_MwFitterType();

	EAttribute getRoi1dArea_QuantFitterType();

	EAttribute getRoi1dArea_QuantModeForceOrigin();

	EAttribute getRoi1dArea_QuantUnit();

	EAttribute getRoi1dArea_QuantuseBGRed();

	EReference getRoi1dArea_RfLines();

	Datamodel1dFactory getDatamodel1dFactory();
}
