/*
 * Holds the lane width spinner. On each change it derives a width from the selected ROI bounds, or
 * from the image width when nothing is selected, and pushes it into the LaneSearchSpinnerValues
 * spinner. computeLaneWidth searches integer width/gap pairs that fill the width exactly and picks
 * the pair closest to a width-to-gap ratio of 5. Nothing is stored to the model, and the defaults
 * are a fixed 10.
 */
package com.obnozo.labimage1d.parametervalues;

import com.obnozo.labimage.core.diagram.external.core.ui.editor.LIEditorUtil;
import com.obnozo.labimage.core.workflow.external.parametervalues.LIAbstractSpinnerValues;
import com.obnozo.labimage1d.Activator;
import com.obnozo.labimage1d.external.LINodeEditPartRoi1D;
import com.obnozo.labimage1d.nobf.commandhandler.NOAbstract1DCommandDefaultHandler;

import datamodel1d.Roi1dArea;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

import org.eclipse.emf.ecore.EObject;
import org.eclipse.jface.preference.IPreferenceStore;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.ui.IWorkbenchPart;

public class LaneWidthSpinnerValues extends LIAbstractSpinnerValues {

	private static LaneWidthSpinnerValues instance = null;
	
	public LaneWidthSpinnerValues(){
		instance = this;
	}
	
	@Override
	protected void fireSpinnerSelectionChanged(SelectionEvent e){
		HashSet<?> reps = NOAbstract1DCommandDefaultHandler.getSelectedRois(false);
		int rep_width=0;
		
		for(Object rep : reps){
			// Each ROI overwrites the target spinner, so with several selected, the last one
			// iterated from the HashSet wins.
			rep_width = ((LINodeEditPartRoi1D) rep).getBounds().width;
			
			// The current spinner value is passed as noLanes.
			int newWidth = computeLaneWidth(rep_width,(int)getCurrentValue());
			LaneSearchSpinnerValues.getInstance().setSelection((double)newWidth);	
		}
		
		// without a selected roi the whole image width is used
		if(reps.size()==0){
			// The image width from the last editor's project takes the place of the ROI width.
			rep_width = LIEditorUtil.getLastEditor().getProject().getImagePlus(0, 2).getWidth();
			int newWidth = computeLaneWidth(rep_width,(int)getCurrentValue());
			LaneSearchSpinnerValues.getInstance().setSelection((double)newWidth);
		}
	}
	
	private int computeLaneWidth(int repWidth, int noLanes){
		
		int optWidth = 0;
		
		// A zero or negative noLanes returns 0.
		if(noLanes>0)
		{
			int m = 1;
			List<Integer> widthAfterLove = new ArrayList<Integer>();
			List<Integer> gaps = new ArrayList<Integer>();
			int padding=0;
			
			int opt = 5;
			float dev = Float.POSITIVE_INFINITY;
			
			// collect every lane width / gap pair that fills the width exactly
			while(m>0 && noLanes>1){
				m = (int) Math.floor(((float)repWidth - (float)padding*((float)noLanes-1)) / (float)noLanes );
				if((repWidth - m*noLanes - padding*(noLanes-1))==0){
					widthAfterLove.add(m);
					gaps.add(padding);
				}
				padding += 1;
			} 
			
			// Fallback when no pair qualifies: the floored width with one-pixel gaps, for example
			// (100-3)/4 = 24. For one lane it is the full width.
			optWidth = (repWidth - (noLanes-1)) / noLanes;
			
			// prefer the pair whose width/gap ratio is closest to opt
			for(int k=0;k<widthAfterLove.size();k++){
				// A pair with gap 0 passes this test, but its ratio is infinite and never beats
				// dev, so it is never chosen. In the 100/4 example, 22/4 = 5.5 (dev 0.5) beats
				// 19/8, giving 22.
				if(widthAfterLove.get(k)>gaps.get(k))
				{
					float ratio = (float)widthAfterLove.get(k)/(float)gaps.get(k);
					if(Math.abs(ratio-opt)<dev)
					{
						dev = Math.abs(ratio - opt);
						optWidth = widthAfterLove.get(k);
					}
				}
			}
		}
		return optWidth;
	}
	
	
	public static LaneWidthSpinnerValues getInstance(){
		return instance;
	}

	@Override
	public Class<? extends EObject> getAffectedEObject() {
		return Roi1dArea.class;
	}

	public Integer defaultValue() {
		return 10;
	}
	
	protected Integer defaultFromObject(EObject eo) {
		return defaultValue();
	}

	public void store(String value) {}

	public void selectionChanged(IWorkbenchPart part, ISelection selection) {}
	
	@Override
	protected IPreferenceStore getModuleStore() {
		return Activator.getDefault().getPreferenceStore();
	}
	
	@Override
	protected Object getDefaultFromModel(EObject eobject) {
		return defaultFromObject(eobject);
	}

	public Object getDefault() {
		return defaultValue();
	}
	
}
