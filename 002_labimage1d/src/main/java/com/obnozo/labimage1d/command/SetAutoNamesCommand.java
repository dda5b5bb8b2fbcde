/*
 * Renames the child areas of a project, region of interest or lane using the auto-name pattern
 * from the preferences, numbering each child by its 1-based list position. Names that do not fit
 * the pattern are kept. Each run writes a start entry, one entry per rename and an end entry to
 * the log. For project and region targets it then refreshes the matching figures in the last
 * editor, found by comparing polygon points. The static labels array and log are set when the
 * class loads, before any command runs.
 */
package com.obnozo.labimage1d.command;

import com.obnozo.labimage.core.diagram.external.core.edit.LIAreaFigure;
import com.obnozo.labimage.core.diagram.external.core.ui.editor.ILIEditor;
import com.obnozo.labimage.core.diagram.external.core.ui.editor.LIEditorUtil;
import com.obnozo.labimage.core.diagram.external.helper.LIHelperModelImageJ;
import com.obnozo.labimage.core.logging.external.LILog;
import com.obnozo.labimage.core.model.datamodelProject.Area;
import com.obnozo.labimage.core.model.datamodelProject.Project;
import com.obnozo.labimage1d.Activator;
import com.obnozo.labimage1d.edit.bands.LaneFigure;
import com.obnozo.labimage1d.edit.bands.LaneFigure2;
import com.obnozo.labimage1d.edit.parts.RoiEditPart;
import com.obnozo.labimage1d.external.Messages;
import com.obnozo.labimage1d.preferences.AppSettings;
import com.obnozo.labimage1d.rcp.editors.ImageDiagramEditor;

import datamodel1d.Lane1dArea;
import datamodel1d.Roi1dArea;

import java.util.Iterator;
import java.util.regex.Pattern;

import org.eclipse.core.commands.ExecutionException;
import org.eclipse.core.runtime.IAdaptable;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.draw2d.geometry.PointList;
import org.eclipse.emf.common.util.EList;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.emf.transaction.TransactionalEditingDomain;
import org.eclipse.gef.EditPart;
import org.eclipse.gmf.runtime.common.core.command.CommandResult;
import org.eclipse.gmf.runtime.emf.commands.core.command.AbstractTransactionalCommand;

/**
 * Command that renames the child areas of a project or area according to the auto-name pattern of the preferences.
 */
public class  SetAutoNamesCommand extends AbstractTransactionalCommand {
	
	/** The project or area whose children are renamed. */
	private final EObject target;
	
	/** Shared flag, toggled by {@link SetCoordinatesFromFigureCommand}. */
	public static boolean inUpdate;
	
	/**
	 * Constructor.
	 * 
	 * @param domain
	 *            the domain
	 * @param target
	 *            the target
	 */
	public SetAutoNamesCommand(TransactionalEditingDomain domain, EObject target) {
		// The null argument passes no affected files to the transactional command.
		super(domain, Messages.SetAutoNamesCommand_resetAreaNamesCommandName, null);
		this.target = target;
	}
	
	/**
	 * Assigned in the static block at the end of the class.
	 */
	private static LILog log;
	
	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * org.eclipse.gmf.runtime.emf.commands.core.command.AbstractTransactionalCommand#doExecuteWithResult(org.eclipse.core.runtime.IProgressMonitor
	 * , org.eclipse.core.runtime.IAdaptable)
	 */
	@Override
	protected CommandResult doExecuteWithResult(IProgressMonitor monitor, IAdaptable info) throws ExecutionException {
		// The shared flag is read once, so a toggle during the run does not change it. It decides
		// whether the figure search stops at the first match.
		boolean updateFlag = inUpdate;
		
		String pattern = new String();
		String type = new String();
		String name = new String();
		
		// These checks are separate ifs, not an else chain. A lane with a null container leaves
		// the pattern, type and name empty.
		if(target instanceof Project) {
			pattern = Activator.getDefault().getPreferenceStore().getString(AppSettings.AUTO_NAME_PATTERN_PROJECT);
			type = Messages.Project;
			name = Messages.SetAutoNamesCommand_GLP_Rois;
		}
		if(target instanceof Roi1dArea) {
			Roi1dArea roi = (Roi1dArea) target;
			pattern = Activator.getDefault().getPreferenceStore().getString(AppSettings.AUTO_NAME_PATTERN_ROI);
			type = Messages.ElementTypeGlp_roi;
			name = roi.getName();
		} 
		if(target instanceof Lane1dArea) {
			Lane1dArea lane = (Lane1dArea) target;	
			// This cast assumes a lane is always held by a Roi1dArea; any other container throws
			// ClassCastException.
			Roi1dArea roi = (Roi1dArea) lane.eContainer();
			if(roi != null) {
				pattern = Activator.getDefault().getPreferenceStore().getString(AppSettings.AUTO_NAME_PATTERN_LANE);
				type = Messages.ElementType_lane;
				name = roi.getName() + labels[1] + lane.getName();
			}
		} 
		// Without the placeholder there is nothing to number, so the command returns OK before
		// logging or renaming anything.
		int pos = pattern.indexOf(labels[4]);
		if(pos == -1) {
			return CommandResult.newOKCommandResult();
		}
		// The placeholder is replaced and the ends are wrapped to make a regex. It detects names
		// that still follow the pattern, so names the user chose are not overwritten.
		String regex = pattern.replaceAll(labels[4], labels[0]).trim();
		regex = labels[3] + regex + labels[2];
		
		// Any target that is not a Project is cast to Area; other objects would throw here.
		EList<Area> list = null;
		if(target instanceof Project) {
			list = ((Project) target).getAreas();
		} else {
			list = ((Area)target).getChildren();
		}
		
		log.glpAction(13, type, name, Messages.SetAutoNamesCommand_GLP_SetAutoNames, new String[]{Messages.SetAutoNamesCommand_0});
		Iterator<Area> iterator = list.iterator();
		// The counter is raised once per run, not once per child.
		if(updateFlag) {
			Activator.sentinel++;
		}
		while (iterator.hasNext()) {
			Area child = iterator.next();
			// Pattern.matches needs the whole name to match. Children that do not match keep their
			// name but still reach the figure refresh below.
			if(Pattern.matches(regex, child.getName())) {
				// The position comes from list.indexOf. For example, the child at index 2 gets "3"
				// put in place of the placeholder.
				String newName = pattern.replaceAll(labels[4], String.valueOf(list.indexOf(child) + 1));
				// The continue also skips the figure refresh for this child.
				if(newName.equals(child.getName())) {
					continue;
				}
				log.glpAction(17, pattern, name + labels[1] + child.getName(), Messages.SetAutoNamesCommand_GLP_SetAutoNames, new String[]{newName});
				child.setName(newName);
			}
			PointList list2 = LIHelperModelImageJ.transformCoordinatesToPointList(child.getCoordinates());
			// Only the most recent editor is refreshed, and only if it is an ImageDiagramEditor.
			// Lane targets have no refresh branch.
			ILIEditor editor = LIEditorUtil.getLastEditor();
			if(editor instanceof ImageDiagramEditor){
				if (target instanceof Project) {// in Project
					Iterator children = (((ImageDiagramEditor)editor).getDiagramEditPart()).getChildren().iterator();
					while (children.hasNext()) {
						Object o = children.next();
						if(o instanceof RoiEditPart) {
							if(((RoiEditPart) o).getFigure() instanceof LaneFigure2) {
								if(pointsMatch(list2, (LaneFigure2) ((RoiEditPart) o).getFigure())) {
									((LaneFigure2)((RoiEditPart) o).getFigure()).updateFromArea(child);
									// Without the flag, only the first figure whose points match
									// is updated. With it, every match is updated.
									if(!updateFlag) {
										break;
									}
								}
							}
						}
					}
				} else if (target instanceof Roi1dArea) { // in Region of Interest
					// Only the lane figures inside this region's own figure are searched.
					EditPart ep = (((ImageDiagramEditor)editor).getDiagramEditPart().findEditPart(((ImageDiagramEditor)editor).getDiagramEditPart(), target));
					if(ep instanceof RoiEditPart) {
						Iterator children = ((RoiEditPart) ep).getFigure().getChildren().iterator();
						while (children.hasNext()) {
							Object o = children.next();
							if(o instanceof LaneFigure) {
								if(pointsMatch(list2, (LaneFigure) o)) {
									((LaneFigure)o).updateLabel(child);
									if(!updateFlag) {
										break;
									}
								}
							}
						}
					}
				}
			}
		}
		// Log codes: 13 marks the start, 17 each rename and 14 the end.
		log.glpAction(14, type, name, Messages.SetAutoNamesCommand_GLP_SetAutoNames, null);
		return CommandResult.newOKCommandResult();
	}
	
	/**
	 * Points must match in count, order and value. The same polygon listed from a different start
	 * point does not match.
	 */
	private boolean pointsMatch(PointList list, LIAreaFigure figure) {
		PointList figureList = figure.getPolygonPoints();
		if(list.size() == figureList.size()) {
			int index = 0;
			while (index < list.size()) {
				if(!list.getPoint(index).equals(figureList.getPoint(index))) {
					return false;
				}
				index++;
			}
			return true;
		}
		return false;
	}
	
	/** Decodes a stored string constant. */
	private static String decode(String encoded) {
		char[] arr = encoded.toCharArray();
		int i = 0;
		while (i < arr.length) {
			int key;
			switch (i % 5) {
				case 0:
					key = 34;
					break;
				case 1:
					key = 91;
					break;
				case 2:
					key = 52;
					break;
				case 3:
					key = 34;
					break;
				default:
					key = 1;
					break;
			}
			arr[i] = (char) (arr[i] ^ key);
			i++;
		}
		return new String(arr).intern();
	}
	
	/**
	 * This array must be created before the static block below fills it; moving it after the block
	 * would throw NullPointerException when the class loads.
	 */
	private static String[] labels = new String[5];
	static {
		labels[0] = decode("");
		labels[1] = decode("");
		labels[2] = decode("");
		labels[3] = decode("");
		labels[4] = decode("");
		// The logger is set here, after the labels, because doExecuteWithResult uses it on every
		// run.
		log = new LILog(SetAutoNamesCommand.class);
	}
	
	
}
