package com.obnozo.labimage1d.commands.macro.calibration;

import com.obnozo.labimage1d.parametervalues.BackgroundRadioGroupValues;
import com.obnozo.labimage1d.edit.parts.DiagramEditPart1D;
import com.obnozo.labimage1d.edit.parts.RoiEditPart;
import com.obnozo.labimage1d.external.Messages;
import com.obnozo.labimage1d.nobf.data.specialization.AreaType1dUtils;
import com.obnozo.labimage1d.nobf.edit.parts.NOAbstractNodeEditPartLane1D;
import com.obnozo.labimage1d.nobf.edit.parts.NOAbstractNodeEditPartRoi1D;
import com.obnozo.labimage1d.rcp.editors.ImageDiagramEditor;

import datamodel1d.Lane1dArea;
import datamodel1d.Roi1dArea;

import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.ArrayList;

import org.eclipse.emf.transaction.RecordingCommand;
import org.eclipse.emf.transaction.TransactionalEditingDomain;
import org.eclipse.gmf.runtime.notation.Node;

/**
 * Copies lane background settings between two open diagrams as one recording command on the
 * target's editing domain. Source ROIs and lanes are read through the source editor's edit parts,
 * and target lanes through the target ROI model. The two sides are paired purely by position, so
 * the result depends on both diagrams listing ROIs and lanes in the same order. After each lane is
 * updated, a log entry records the method label and the formatted parameter values.
 */
class ApplyBackgroundCommand extends RecordingCommand {

	final TransferObjectsHandler	owner;

	private final ImageDiagramEditor      editorWithLanes;

	private final ImageDiagramEditor      editor;

	ApplyBackgroundCommand(final TransferObjectsHandler owner, final TransactionalEditingDomain domain, final String labels, final ImageDiagramEditor editorS, final ImageDiagramEditor iliEditor) {
		super(domain, labels);

		this.owner = owner;
	
		this.editorWithLanes = editorS;
		this.editor = iliEditor;
	}

	@Override
	protected void doExecute() {
		
		// get rois
		ArrayList rois = ((DiagramEditPart1D) editorWithLanes
				.getDiagramEditPart())
				.getFilteredChildrenForRois();
		
		// Stops at the smaller ROI count of the two diagrams: with 3 source ROIs and 2 target
		// ROIs, i takes 0 and 1 and the third source ROI is ignored.
		for(int i = 0; i < rois.size() && ((DiagramEditPart1D) editor.getDiagramEditPart()).getFilteredChildrenForRois().size() > i; i++){
			Roi1dArea roi1D = AreaType1dUtils.getRoiFromEditPart((RoiEditPart) ((DiagramEditPart1D) editor
					.getDiagramEditPart())
					.getFilteredChildrenForRois().get(i)
					);
			
			// copy the background settings of each lane
			for(int j = 0; j < roi1D.getChildren().size(); j++){
				// j runs over the target ROI's model children, while the source lane at j comes
				// from the source edit part's filtered and sorted lanes; the second test skips
				// target lanes beyond the source lane count.
				if(((DiagramEditPart1D) editor.getDiagramEditPart()).getFilteredChildrenForRois().size() > i && ((NOAbstractNodeEditPartRoi1D)rois.get(i)).getFilteredAndSortedChildrenForLanes().size() > j){
					Lane1dArea lane1D = (Lane1dArea)roi1D.getChildren().get(j);
					
					lane1D.setBackgroundMethod(((Lane1dArea)((Node)((NOAbstractNodeEditPartLane1D)((NOAbstractNodeEditPartRoi1D)rois.get(i)).getFilteredAndSortedChildrenForLanes().get(j)).getModel()).getElement()).getBackgroundMethod());
					// Appends rather than replaces, so values already on the target lane stay
					// ahead of the copied ones and are logged as well.
					lane1D.getBackgroundParameter().addAll(((Lane1dArea)((Node)((NOAbstractNodeEditPartLane1D)((NOAbstractNodeEditPartRoi1D)rois.get(i)).getFilteredAndSortedChildrenForLanes().get(j)).getModel()).getElement()).getBackgroundParameter());
					
					// Create log
					String bgValue;
					String[] values = null;
					if(lane1D.getBackgroundParameter().size() > 0){
						
						// Default-locale format fixed to two decimals, e.g. 2.456 becomes 2.46 and
						// 5 becomes 5.00 in an English locale.
						NumberFormat df = DecimalFormat.getInstance();
					    df.setMaximumFractionDigits(2);
					    df.setMinimumFractionDigits(2);
						bgValue = new String();
						for(Double backgroundValue : lane1D.getBackgroundParameter()){
							bgValue = (bgValue + df.format(backgroundValue)+lookupStrings[0]);
						}
						// Removes the separator left after the last value by cutting two
						// characters off the end.
						if(bgValue.endsWith(lookupStrings[0]))
							bgValue = bgValue.substring(0, bgValue.length()-2);
					
						// The background method is used directly as an index into the radio-group
						// labels, so it must lie within that array.
						values = new String[]{Messages.CalculateBackgroundCommandHandler_GLP_BgMethodLabel +BackgroundRadioGroupValues.getInstance().getLabels()[lane1D.getBackgroundMethod()], Messages.CalculateBackgroundCommandHandler_1+bgValue};
					} else {
					
							values = new String[]{Messages.CalculateBackgroundCommandHandler_GLP_BgMethodLabel +BackgroundRadioGroupValues.getInstance().getLabels()[lane1D.getBackgroundMethod()]};
					}
					TransferObjectsHandler.log.glpAction(20, Messages.ElementTypeGlp_lane, roi1D.getName()+lookupStrings[1]+lane1D.getName(), Messages.GlpLog1DElementCalculationCommand_changeBG, values);
				}
			}	
		}
	}
	/**
	 * Filled once by the static block; entry 0 separates parameter values and entry 1 joins the
	 * ROI and lane names in the log.
	 */
	private static final String[] lookupStrings = new String[2];

	static {
		// decodes the obfuscated lookup strings
		char[][] _ind = { "".toCharArray(), "".toCharArray() };
		for(int i=0;i<2;i++){
			lookupStrings[i] = deob(_ind[i]);
		}
	}

	/**
	 * Each character is XORed with the key escapeChar returns for its position, and the result is
	 * interned.
	 */
	private static String deob(char[] src) {
		int len = src.length;
		char[] dst = new char[len];
		for(int i = 0; i< len;i++) {
			dst[i] = (char) (src[i] ^ escapeChar(i) );
		}
		return new String(dst).intern();
	}

	private static int escapeChar(int i) {
		switch(i%5) {
			case 0: return 'b';
			case 1: return 0x06;
			case 2: return 'q';
			case 3: return 0x7f;
			default: return '0';
		}
	}
}
