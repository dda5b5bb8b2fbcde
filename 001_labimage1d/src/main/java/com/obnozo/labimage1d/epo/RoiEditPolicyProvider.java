package com.obnozo.labimage1d.epo;

import com.obnozo.labimage.core.model.datamodelProject.DatamodelProjectPackage;
import com.obnozo.labimage.core.model.datamodelProject.Project;
import com.obnozo.labimage.core.preprocessing.commands.external.filters.LIBrightnessContrastFilter;
import com.obnozo.labimage1d.edit.parts.policy.external.LILaneCreateCommand;
import com.obnozo.labimage1d.edit.parts.policy.external.LIRoiItemSemanticEditPolicy;
import com.obnozo.labimage1d.external.LIHelper1d;
import com.obnozo.labimage1d.external.LINodeEditPartRoi1D;

import datamodel1d.Lane1dArea;

import datamodel1dEpo.Datamodel1dEpoFactory;
import datamodel1dEpo.Lane1dAreaEpo;

import ij.ImagePlus;
import ij.process.ImageStatistics;

import org.eclipse.gef.EditPart;
import org.eclipse.gef.commands.Command;
import org.eclipse.gmf.runtime.common.core.service.IOperation;
import org.eclipse.gmf.runtime.common.core.service.IProviderChangeListener;
import org.eclipse.gmf.runtime.diagram.ui.services.editpolicy.CreateEditPoliciesOperation;
import org.eclipse.gmf.runtime.diagram.ui.services.editpolicy.IEditPolicyProvider;
import org.eclipse.gmf.runtime.emf.type.core.requests.CreateElementRequest;

public class RoiEditPolicyProvider implements IEditPolicyProvider {

	private static final String policyRole = decode("");
	
	/**
	 * Unmasks a string constant that is stored XOR-encoded in the class file.
	 */
	private static String decode(String encoded) {
		char[] chars = encoded.toCharArray();
		for (int i = 0; i < chars.length; i++) {
			int mask;
			switch (i % 5) {
			case 0:
				mask = 38;
				break;
			case 1:
				mask = 22;
				break;
			case 2:
				mask = 91;
				break;
			case 3:
				mask = 115;
				break;
			default:
				mask = 24;
				break;
			}
			chars[i] = (char) (chars[i] ^ mask);
		}
		return new String(chars).intern();
	}
	
	/**
	 * Do not but listeners here so do nothing
	 */
	public void addProviderChangeListener(IProviderChangeListener listener) {	
		//nothing	
	}
	
	/**
	 * Do not but listeners here so do nothing
	 */
	public void removeProviderChangeListener(IProviderChangeListener listener) {
		//nothing		
	}
	
	/**
	 * Check if this editPolicy is valid for given opertion
	 */
	public boolean provides(IOperation operation) {

		 if( operation instanceof CreateEditPoliciesOperation)	 {
			 EditPart editPart = ((CreateEditPoliciesOperation) operation).getEditPart();	
			 if(editPart instanceof LINodeEditPartRoi1D) {
 				 return true;
 			 }
		 }
		return false;	
	}

	/**
	 * Create our edit policy which care about creation of elements in one ediPart
	 */
	public void createEditPolicies(EditPart editPart) {
		 if( editPart instanceof LINodeEditPartRoi1D)	 {
			 	editPart.installEditPolicy(policyRole, new RoiSemanticEditPolicy());
		}		
		
	}
	

	/**
	 * SemanticEditPolicy which can handle node one semantic objects 
	 * in our case we want to be able to handle lane1dAreaEpos
	 */
	class RoiSemanticEditPolicy extends LIRoiItemSemanticEditPolicy{
		
		private static final String elementTypeId = decode("");

		/**
		 * Unmasks a string constant that is stored XOR-encoded in the class file.
		 */
		private static String decode(String encoded) {
			char[] chars = encoded.toCharArray();
			for (int i = 0; i < chars.length; i++) {
				int mask;
				switch (i % 5) {
				case 0:
					mask = 114;
					break;
				case 1:
					mask = 84;
					break;
				case 2:
					mask = 50;
					break;
				case 3:
					mask = 122;
					break;
				default:
					mask = 22;
					break;
				}
				chars[i] = (char) (chars[i] ^ mask);
			}
			return new String(chars).intern();
		}

		@Override
		protected Command getCreateCommand( CreateElementRequest req) {		
			
			if(req.getElementType().getId().equals(elementTypeId)) {
				
				if(req.getContainmentFeature() == null) {
					req.setContainmentFeature(DatamodelProjectPackage.eINSTANCE.getArea_Children());
				}
				
				return getGEFWrapper(new Lane1dCreateCommand(req));
			}
			return super.getCreateCommand(req);
		}
	}
	
	/**
	 * CreateCommand which will create lane1dAreaEpo 
	 * It will manually adjust min/max boundaries of the created object 
	 * based on the data of the project which tried to initialize
	 *
	 */
	class Lane1dCreateCommand extends LILaneCreateCommand {

		public Lane1dCreateCommand(CreateElementRequest request) {
			super(request);
		}

		public Lane1dArea createLane1dArea() {
			return Datamodel1dEpoFactory.eINSTANCE.createLane1dAreaEpo();
		}
		
		@Override
		protected void initLane(Lane1dArea lane) {
			super.initLane(lane);
			
			if (lane instanceof Lane1dAreaEpo) {
				
				//get displayImagePlus of the innerproject
				ImagePlus laneDisplay = LIHelper1d.getDisplayImagePlus((Project)lane.eContainer().eContainer());
				ImageStatistics stats = laneDisplay.getStatistics();
				
				// then use the BrightnesContrastFilter with default values
				LIBrightnessContrastFilter filter = new LIBrightnessContrastFilter(-1,-1,stats.min,stats.max,stats.min,stats.max,stats.max-stats.min,1);		
				// then apply filter accordingly
				filter.doApply(laneDisplay.getProcessor().duplicate());
				
				// get the scaled min and max values from filter
				((Lane1dAreaEpo)lane).setMin((int)filter.getMin());
				((Lane1dAreaEpo)lane).setMax((int)filter.getMax());
			}
		}
	}
}
