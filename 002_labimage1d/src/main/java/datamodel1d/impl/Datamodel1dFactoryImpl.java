/*
 * Concrete factory of the 1-D model. create maps an EClass to its Impl by comparing it for
 * identity against each class of the package. createFromString handles the UnitType data type and
 * passes other types to the base class. The create methods construct the Impl classes directly,
 * which works because their protected constructors share this package.
 */
package datamodel1d.impl;

import com.obnozo.labimage.core.model.impl.AbstractModelFactoryImpl;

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

import org.eclipse.emf.ecore.EClass;
import org.eclipse.emf.ecore.EDataType;
import org.eclipse.emf.ecore.EObject;

/**
 * Creates the objects of the <b>datamodel1d</b> model for their classes.
 */
public class Datamodel1dFactoryImpl extends AbstractModelFactoryImpl implements Datamodel1dFactory {

	/**
	 * Returns the factory registered for the package, or a new one.
	 */
	public static Datamodel1dFactory init() {
		// A factory already registered under the package URI wins, so each caller of init gets
		// that same instance.
		Datamodel1dFactory registered = getRegisteredFactory(Datamodel1dPackage.eNS_URI, Datamodel1dFactory.class);
		return registered != null ? registered : new Datamodel1dFactoryImpl();
	}

	@Override
	public EObject create(EClass eClass) {
		// The package comes from the base class, and every comparison below uses its EClass
		// objects.
		Datamodel1dPackage thePackage = getDatamodel1dPackage();
		// Identity comparison relies on there being exactly one package instance; an EClass from
		// another copy of the package would match nothing.
		if (eClass == thePackage.getProject1D()) {
			return createProject1D();
		}
		if (eClass == thePackage.getRoi1dArea()) {
			return createRoi1dArea();
		}
		if (eClass == thePackage.getLane1dArea()) {
			return createLane1dArea();
		}
		if (eClass == thePackage.getBand1dArea()) {
			return createBand1dArea();
		}
		if (eClass == thePackage.getMwLineArea()) {
			return createMwLineArea();
		}
		if (eClass == thePackage.getRfLine1dArea()) {
			return createRfLine1dArea();
		}
		if (eClass == thePackage.getGrimaceLine1dArea()) {
			return createGrimaceLine1dArea();
		}
		if (eClass == thePackage.getCalibrationStandard()) {
			return createCalibrationStandard();
		}
		if (eClass == thePackage.getValidation1d()) {
			return createValidation1d();
		}
		// Any class not in this list, including classes of other packages, ends in the exception
		// from notAClassifier.
		throw notAClassifier(eClass);
	}

	@Override
	public Object createFromString(EDataType eDataType, String initialValue) {
		// UnitType.get tries the literal first and then the name. For example, "mg" and
		// "MILLIGRAM" both give MILLIGRAM, while "kg" gives null, which is then passed to
		// checkLiteral with the input.
		if (eDataType == getDatamodel1dPackage().getUnitType()) {
			return checkLiteral(UnitType.get(initialValue), initialValue);
		}
		// Data types other than UnitType are parsed by the base factory.
		return super.createFromString(eDataType, initialValue);
	}

	public Project1D createProject1D() {
		return new Project1DImpl();
	}

	public Roi1dArea createRoi1dArea() {
		return new Roi1dAreaImpl();
	}

	public Lane1dArea createLane1dArea() {
		return new Lane1dAreaImpl();
	}

	public Band1dArea createBand1dArea() {
		return new Band1dAreaImpl();
	}

	public MwLineArea createMwLineArea() {
		return new MwLineAreaImpl();
	}

	public RfLine1dArea createRfLine1dArea() {
		return new RfLine1dAreaImpl();
	}

	public GrimaceLine1dArea createGrimaceLine1dArea() {
		return new GrimaceLine1dAreaImpl();
	}

	public CalibrationStandard createCalibrationStandard() {
		return new CalibrationStandardImpl();
	}

	public Validation1d createValidation1d() {
		return new Validation1dImpl();
	}

	public Datamodel1dPackage getDatamodel1dPackage() {
		// The cast holds because Datamodel1dPackageImpl hands this factory to the package it
		// builds.
		return (Datamodel1dPackage) getEPackage();
	}
}
