/*
 * Builds the datamodel1d package in code with the Ecore API instead of loading a model file. init
 * creates the single instance, sets isInited and calls build with the basics, calibration and
 * project packages it depends on. build calls createPackageContents to make the nine classes and
 * the UnitType enum, and initializePackageContents to add supertypes, attributes and references.
 * The EClass fields filled there back the getters. Feature getters look up features by name on
 * those classes.
 */
package datamodel1d.impl;

import com.obnozo.labimage.core.model.datamodelBasics.DatamodelBasicsPackage;
import com.obnozo.labimage.core.model.datamodelCalibration.DatamodelCalibrationPackage;
import com.obnozo.labimage.core.model.datamodelProject.DatamodelProjectPackage;
import com.obnozo.labimage.core.model.impl.AbstractModelPackageImpl;
import datamodel1d.Band1dArea;
import datamodel1d.CalibrationStandard;
import datamodel1d.Datamodel1dFactory;
import datamodel1d.Datamodel1dPackage;
import datamodel1d.GrimaceLine1dArea;
import datamodel1d.Lane1dArea;
import datamodel1d.MwLineArea;
import datamodel1d.Project1D;
import datamodel1d.RfLine1dArea;
import datamodel1d.Roi1dArea;
import datamodel1d.UnitType;
import datamodel1d.Validation1d;

import org.eclipse.emf.ecore.EAttribute;
import org.eclipse.emf.ecore.EClass;
import org.eclipse.emf.ecore.EEnum;
import org.eclipse.emf.ecore.EPackage;
import org.eclipse.emf.ecore.EReference;
import org.eclipse.emf.ecore.EcorePackage;

/**
 * Builds the <b>datamodel1d</b> package with the Ecore API and registers it in the global package registry.
 */
public class Datamodel1dPackageImpl extends AbstractModelPackageImpl implements Datamodel1dPackage {

	/**
	 * The fields stay null until createPackageContents runs, and the matching getters return them
	 * as they are.
	 */
	private EClass project1DEClass;
	private EClass roi1dAreaEClass;
	private EClass lane1dAreaEClass;
	private EClass band1dAreaEClass;
	private EClass mwLineAreaEClass;
	private EClass rfLine1dAreaEClass;
	private EClass grimaceLine1dAreaEClass;
	private EClass calibrationStandardEClass;
	private EClass validation1dEClass;
	private EEnum unitTypeEEnum;

	/**
	 * Static and process-wide: after the first init every later call takes the registry branch.
	 */
	private static boolean isInited = false;

	/**
	 * Reading Datamodel1dFactory.eINSTANCE here runs the factory's init. That asks the registry by
	 * eNS_URI, a constant that does not reload this class.
	 */
	private Datamodel1dPackageImpl() {
		super(eNS_URI, eNAME, eNS_PREFIX, Datamodel1dFactory.eINSTANCE);
	}

	/**
	 * Creates, registers and initializes the package, once.
	 */
	public static Datamodel1dPackage init() {
		// Later calls return whatever the global registry holds under eNS_URI, not the local
		// object.
		if (isInited) {
			return (Datamodel1dPackage) EPackage.Registry.INSTANCE.getEPackage(Datamodel1dPackage.eNS_URI);
		}
		Datamodel1dPackageImpl thePackage = new Datamodel1dPackageImpl();
		// The flag is set before build, so a nested init reached while building takes the first
		// branch instead of creating a second package.
		isInited = true;
		// The three dependency packages are passed in because the supertypes and the images
		// reference below point at their classes. Reading their eINSTANCE builds them first.
		thePackage.build(DatamodelBasicsPackage.eINSTANCE, DatamodelCalibrationPackage.eINSTANCE,
				DatamodelProjectPackage.eINSTANCE);
		return thePackage;
	}

	@Override
	protected void createPackageContents() {
		// The names given here must equal the ones the Impl classes use in eStaticClass, and the
		// Java interface ties each EClass to its instance class.
		project1DEClass = createClass("Project1D", Project1D.class, false);
		roi1dAreaEClass = createClass("Roi1dArea", Roi1dArea.class, false);
		lane1dAreaEClass = createClass("Lane1dArea", Lane1dArea.class, false);
		band1dAreaEClass = createClass("Band1dArea", Band1dArea.class, false);
		mwLineAreaEClass = createClass("MwLineArea", MwLineArea.class, false);
		rfLine1dAreaEClass = createClass("RfLine1dArea", RfLine1dArea.class, false);
		grimaceLine1dAreaEClass = createClass("GrimaceLine1dArea", GrimaceLine1dArea.class, false);
		calibrationStandardEClass = createClass("CalibrationStandard", CalibrationStandard.class, false);
		validation1dEClass = createClass("Validation1d", Validation1d.class, false);
		// The enum literals come from UnitType.values(), so adding a constant to UnitType also
		// adds it here.
		unitTypeEEnum = createEnum("UnitType", UnitType.class, UnitType.values());
	}

	@Override
	protected void initializePackageContents() {
		// EcorePackage supplies the primitive and object data types used by the attributes.
		EcorePackage ecore = EcorePackage.eINSTANCE;
		// Project1D and Validation1d both get Project as their supertype, matching their Java
		// interfaces.
		superType(DatamodelProjectPackage.eINSTANCE.getProject(), project1DEClass, validation1dEClass);
		// All six area classes extend Area from the project package.
		superType(DatamodelProjectPackage.eINSTANCE.getArea(), roi1dAreaEClass, lane1dAreaEClass, band1dAreaEClass,
				mwLineAreaEClass, rfLine1dAreaEClass, grimaceLine1dAreaEClass);
		superType(DatamodelCalibrationPackage.eINSTANCE.getCalibration(), calibrationStandardEClass);
		// Containment-style lists of the region. The interfaces expose mwLines, rfLines and
		// calibrationStandards as ELists.
		reference(roi1dAreaEClass, "mwLines", mwLineAreaEClass, true, true);
		reference(roi1dAreaEClass, "rfLines", rfLine1dAreaEClass, true, true);
		reference(roi1dAreaEClass, "calibrationStandards", calibrationStandardEClass, true, true);
		// Feature names must match the keys used by the Impl classes. For example,
		// "laneSearchMode" here is read back as an int code.
		attribute(roi1dAreaEClass, "laneSearchMode", ecore.getEInt(), false);
		attribute(roi1dAreaEClass, "laneSearchWidthHint", ecore.getEDouble(), false);
		attribute(roi1dAreaEClass, "laneSearchAutoLaneWidth", ecore.getEBoolean(), false);
		attribute(roi1dAreaEClass, "laneSearchEqualLaneWidth", ecore.getEBoolean(), false);
		attribute(roi1dAreaEClass, "mwFitterType", ecore.getEInt(), false);
		attribute(roi1dAreaEClass, "mwUseRf", ecore.getEBoolean(), false);
		attribute(roi1dAreaEClass, "rfReferenceIndex", ecore.getEInt(), false);
		attribute(roi1dAreaEClass, "quantFitterType", ecore.getEInt(), false);
		attribute(roi1dAreaEClass, "quantModeAllLanes", ecore.getEInt(), false);
		attribute(roi1dAreaEClass, "quantModeForceOrigin", ecore.getEBoolean(), false);
		attribute(roi1dAreaEClass, "quantUnit", ecore.getEInt(), false);
		attribute(roi1dAreaEClass, "quantuseBGRed", ecore.getEBoolean(), false);
		attribute(roi1dAreaEClass, "normModeSum", ecore.getEInt(), false);
		attribute(roi1dAreaEClass, "normUnit", ecore.getEInt(), false);
		// normValue is an EString on the region but an EDouble on the band.
		attribute(roi1dAreaEClass, "normValue", ecore.getEString(), false);
		attribute(roi1dAreaEClass, "normuseBGRed", ecore.getEBoolean(), false);
		reference(lane1dAreaEClass, "grimaceLines", grimaceLine1dAreaEClass, true, true);
		attribute(lane1dAreaEClass, "comment", ecore.getEString(), false);
		// The lane's "area" is an EInt, while the band's "area" at the band block is an EFloat;
		// each Impl casts to its own type.
		attribute(lane1dAreaEClass, "area", ecore.getEInt(), false);
		attribute(lane1dAreaEClass, "backgroundMethod", ecore.getEInt(), false);
		// The fourth argument is true exactly for the attributes the interfaces expose as ELists:
		// backgroundParameter, values and activeValues.
		attribute(lane1dAreaEClass, "backgroundParameter", ecore.getEDoubleObject(), true);
		attribute(lane1dAreaEClass, "bandSearchIntensity", ecore.getEDouble(), false);
		// The three band-search settings pass an extra literal string, "6.0", "100.0" and "3.0",
		// in the attribute's double type.
		attribute(lane1dAreaEClass, "bandSearchMinHeight", ecore.getEDouble(), false, "6.0");
		attribute(lane1dAreaEClass, "bandSearchMinSlope", ecore.getEDouble(), false, "100.0");
		attribute(lane1dAreaEClass, "bandSearchSmooth", ecore.getEDouble(), false, "3.0");
		attribute(lane1dAreaEClass, "rawVolume", ecore.getEFloat(), false);
		attribute(lane1dAreaEClass, "rawVolumeWithoutBG", ecore.getEFloat(), false);
		attribute(lane1dAreaEClass, "rawVolumeGap", ecore.getEDouble(), false);
		attribute(lane1dAreaEClass, "rawVolumeGapWithoutBG", ecore.getEDouble(), false);
		attribute(lane1dAreaEClass, "quantValue", ecore.getEDouble(), false);
		attribute(lane1dAreaEClass, "quantMarker", ecore.getEBoolean(), false);
		attribute(band1dAreaEClass, "area", ecore.getEFloat(), false);
		attribute(band1dAreaEClass, "peakX", ecore.getEInt(), false);
		attribute(band1dAreaEClass, "peakY", ecore.getEInt(), false);
		attribute(band1dAreaEClass, "peakValue", ecore.getEFloat(), false);
		attribute(band1dAreaEClass, "peakValueWithoutBG", ecore.getEFloat(), false);
		attribute(band1dAreaEClass, "rawVolume", ecore.getEFloat(), false);
		attribute(band1dAreaEClass, "rawVolumeWithoutBG", ecore.getEFloat(), false);
		// The Rf, MW, quantity and normalized band values get the literal "-1.0", while the marker
		// and out-of-range flags get no literal.
		attribute(band1dAreaEClass, "rfValue", ecore.getEDouble(), false, "-1.0");
		attribute(band1dAreaEClass, "mwValue", ecore.getEDouble(), false, "-1.0");
		attribute(band1dAreaEClass, "mwMarker", ecore.getEBoolean(), false);
		attribute(band1dAreaEClass, "mwOutOfRange", ecore.getEBoolean(), false);
		attribute(band1dAreaEClass, "quantValue", ecore.getEDouble(), false, "-1.0");
		attribute(band1dAreaEClass, "quantMarker", ecore.getEBoolean(), false);
		attribute(band1dAreaEClass, "quantOutOfRange", ecore.getEBoolean(), false);
		attribute(band1dAreaEClass, "normValue", ecore.getEDouble(), false, "-1.0");
		attribute(band1dAreaEClass, "normMarker", ecore.getEBoolean(), false);
		attribute(mwLineAreaEClass, "value", ecore.getEDouble(), false);
		// Unlike the list references above, this single-valued link uses false for both flags.
		reference(mwLineAreaEClass, "calibrationStandard", calibrationStandardEClass, false, false);
		attribute(rfLine1dAreaEClass, "rfValue", ecore.getEDouble(), false);
		attribute(grimaceLine1dAreaEClass, "referenceValue", ecore.getEDouble(), false);
		attribute(calibrationStandardEClass, "name", ecore.getEString(), false);
		attribute(calibrationStandardEClass, "values", ecore.getEDoubleObject(), true);
		attribute(calibrationStandardEClass, "activeValues", ecore.getEBooleanObject(), true);
		// The images reference targets Img from the basics package, which is why build receives
		// DatamodelBasicsPackage.
		reference(calibrationStandardEClass, "images", DatamodelBasicsPackage.eINSTANCE.getImg(), true, true);
		attribute(validation1dEClass, "deviceInstanceId", ecore.getEString(), false);
		attribute(validation1dEClass, "measurements", ecore.getEString(), false);
		attribute(validation1dEClass, "path", ecore.getEString(), false);
	}

	/**
	 * These return the fields set in createPackageContents and are null before build has run.
	 */
	public EClass getProject1D() {
		return project1DEClass;
	}

	public EClass getRoi1dArea() {
		return roi1dAreaEClass;
	}

	public EClass getLane1dArea() {
		return lane1dAreaEClass;
	}

	public EClass getBand1dArea() {
		return band1dAreaEClass;
	}

	public EClass getMwLineArea() {
		return mwLineAreaEClass;
	}

	public EClass getRfLine1dArea() {
		return rfLine1dAreaEClass;
	}

	public EClass getGrimaceLine1dArea() {
		return grimaceLine1dAreaEClass;
	}

	public EClass getCalibrationStandard() {
		return calibrationStandardEClass;
	}

	public EClass getValidation1d() {
		return validation1dEClass;
	}

	public EEnum getUnitType() {
		return unitTypeEEnum;
	}

	public EAttribute getLane1dArea_BackgroundMethod() {
		// The lookup runs on every call. A misspelled name gives null, because casting null to
		// EAttribute does not fail.
		return (EAttribute) lane1dAreaEClass.getEStructuralFeature("backgroundMethod");
	}

	public EAttribute getLane1dArea_BandSearchIntensity() {
		return (EAttribute) lane1dAreaEClass.getEStructuralFeature("bandSearchIntensity");
	}

	public EAttribute getLane1dArea_BandSearchMinHeight() {
		return (EAttribute) lane1dAreaEClass.getEStructuralFeature("bandSearchMinHeight");
	}

	public EAttribute getLane1dArea_BandSearchMinSlope() {
		return (EAttribute) lane1dAreaEClass.getEStructuralFeature("bandSearchMinSlope");
	}

	public EAttribute getLane1dArea_BandSearchSmooth() {
		return (EAttribute) lane1dAreaEClass.getEStructuralFeature("bandSearchSmooth");
	}

	public EReference getLane1dArea_GrimaceLines() {
		return (EReference) lane1dAreaEClass.getEStructuralFeature("grimaceLines");
	}

	public EAttribute getRoi1dArea_LaneSearchAutoLaneWidth() {
		return (EAttribute) roi1dAreaEClass.getEStructuralFeature("laneSearchAutoLaneWidth");
	}

	public EAttribute getRoi1dArea_LaneSearchEqualLaneWidth() {
		return (EAttribute) roi1dAreaEClass.getEStructuralFeature("laneSearchEqualLaneWidth");
	}

	public EAttribute getRoi1dArea_LaneSearchMode() {
		return (EAttribute) roi1dAreaEClass.getEStructuralFeature("laneSearchMode");
	}

	public EAttribute getRoi1dArea_LaneSearchWidthHint() {
		return (EAttribute) roi1dAreaEClass.getEStructuralFeature("laneSearchWidthHint");
	}

	public EReference getRoi1dArea_MwLines() {
		return (EReference) roi1dAreaEClass.getEStructuralFeature("mwLines");
	}

	public EAttribute getRoi1dArea_MwUseRf() {
		return (EAttribute) roi1dAreaEClass.getEStructuralFeature("mwUseRf");
	}

	public EAttribute getRoi1dArea_NormModeSum() {
		return (EAttribute) roi1dAreaEClass.getEStructuralFeature("normModeSum");
	}

	public EAttribute getRoi1dArea_NormValue() {
		return (EAttribute) roi1dAreaEClass.getEStructuralFeature("normValue");
	}

	public EAttribute getRoi1dArea_NormuseBGRed() {
		return (EAttribute) roi1dAreaEClass.getEStructuralFeature("normuseBGRed");
	}

	public EAttribute getRoi1dArea_QuantModeAllLanes() {
		return (EAttribute) roi1dAreaEClass.getEStructuralFeature("quantModeAllLanes");
	}

	public EAttribute getRoi1dArea_MwFitterType() {
		return (EAttribute) roi1dAreaEClass.getEStructuralFeature("mwFitterType");
	}

	public EAttribute getRoi1dArea_QuantFitterType() {
		return (EAttribute) roi1dAreaEClass.getEStructuralFeature("quantFitterType");
	}

	public EAttribute getRoi1dArea_QuantModeForceOrigin() {
		return (EAttribute) roi1dAreaEClass.getEStructuralFeature("quantModeForceOrigin");
	}

	public EAttribute getRoi1dArea_QuantUnit() {
		return (EAttribute) roi1dAreaEClass.getEStructuralFeature("quantUnit");
	}

	public EAttribute getRoi1dArea_QuantuseBGRed() {
		return (EAttribute) roi1dAreaEClass.getEStructuralFeature("quantuseBGRed");
	}

	public EReference getRoi1dArea_RfLines() {
		return (EReference) roi1dAreaEClass.getEStructuralFeature("rfLines");
	}

	public Datamodel1dFactory getDatamodel1dFactory() {
		// The instance is the factory passed to the constructor, Datamodel1dFactory.eINSTANCE, so
		// the cast holds.
		return (Datamodel1dFactory) getEFactoryInstance();
	}
}
