/*
 * Command handler that, once the last editor has no unsaved changes, opens a metadata wizard over
 * a database session where the user picks a template, a target kind (ROI, lane or band) and areas.
 * A metadata input dialog then collects the values, and they are written into every affected
 * project. The wizard's finishPressed override does this work: it copies the template, finds the
 * projects that own the checked areas and any template clones they already hold, and asks what to
 * do with areas bound to another template. It then applies the template, either through the open
 * editor's command stack or by loading, changing and saving the project through a Hibernate XML
 * resource. applyTemplateToProject matches stored areas to dialog areas by coordinates, updates
 * names and values, and records every change in the GLP log.
 */
package com.obnozo.labimage1d.commands;

import com.obnozo.labimage.core.db.external.utility.LIPersistenceUtilityRegistry;
import com.obnozo.labimage.core.diagram.external.core.ui.editor.ILIEditor;
import com.obnozo.labimage.core.diagram.external.core.ui.editor.LIEditorUtil;
import com.obnozo.labimage.core.diagram.external.core.util.LIAbstractPersistenceAppender;
import com.obnozo.labimage.core.diagram.external.helper.LIHelperMetadata;
import com.obnozo.labimage.core.diagram.external.lm.LICMManager;
import com.obnozo.labimage.core.diagram.external.rcp.commandhandlers.LIAbstractCommandHandlerRM;
import com.obnozo.labimage.core.diagram.metadata.external.LIDialogMetadataInput;
import com.obnozo.labimage.core.diagram.metadata.external.LITarget;
import com.obnozo.labimage.core.diagram.metadata.external.LIWizardMetadataInput;
import com.obnozo.labimage.core.helper.external.LIHelperPlatform;
import com.obnozo.labimage.core.logging.external.LILog;
import com.obnozo.labimage.core.logging.external.glp.LIGlpObject;
import com.obnozo.labimage.core.model.datamodelBasics.SettingValue;
import com.obnozo.labimage.core.model.datamodelBasics.SettingValueBoolean;
import com.obnozo.labimage.core.model.datamodelBasics.SettingValueDouble;
import com.obnozo.labimage.core.model.datamodelBasics.SettingValueInt;
import com.obnozo.labimage.core.model.datamodelBasics.SettingValueLong;
import com.obnozo.labimage.core.model.datamodelBasics.SettingValueString;
import com.obnozo.labimage.core.model.datamodelMetadata.Metadata;
import com.obnozo.labimage.core.model.datamodelMetadata.MetadataField;
import com.obnozo.labimage.core.model.datamodelMetadata.MetadataTemplate;
import com.obnozo.labimage.core.model.datamodelProject.Area;
import com.obnozo.labimage.core.model.datamodelProject.Coordinate;
import com.obnozo.labimage.core.model.datamodelProject.Project;
import com.obnozo.labimage1d.external.Messages;
import com.obnozo.labimage1d.rcp.editors.ImageDiagramEditor;

import datamodel1d.Band1dArea;
import datamodel1d.Lane1dArea;
import datamodel1d.Roi1dArea;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.core.runtime.IConfigurationElement;
import org.eclipse.core.runtime.Platform;
import org.eclipse.emf.common.util.EList;
import org.eclipse.emf.common.util.URI;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.emf.ecore.util.EcoreUtil;
import org.eclipse.emf.teneo.hibernate.resource.HibernateXMLResource;
import org.eclipse.emf.transaction.RecordingCommand;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.window.Window;
import org.eclipse.jface.wizard.WizardDialog;
import org.eclipse.osgi.util.NLS;
import org.hibernate.Session;

/**
 * The Class is responsible for the initialization of metadata dialog.
 * 
 */
public class OpenMetadataDialogHandler extends LIAbstractCommandHandlerRM
{
	/**
	 * Unmasked with the same five keys as STRINGS.
	 */
	public static final String tag = unmask("", 36, 96, 79, 107, 109);
	
	/** Decoded strings used by this handler. */
	private static final String[] STRINGS;
	
	/** Decoded strings used by the metadata wizard dialog. */
	private static final String[] WIZARD_STRINGS;
	
	static {
		// Decoded once when the class loads, and read only by index. Index 6 and index 7 name
		// persistence utilities, index 4 separates names in labels, and indexes 0 to 3 drive the
		// appender lookup, so the entries must keep their order.
		String[] masked = { "", "", "", "", "", "", "", "" };
		STRINGS = new String[masked.length];
		for (int i = 0; i < masked.length; i++) {
			STRINGS[i] = unmask(masked[i], 36, 96, 79, 107, 109);
		}
		// Uses a mask of its own. Indexes 0, 4, 2 and 1 build the project resource URI in that
		// order, and index 3 labels the editor command.
		String[] maskedWizard = { "", "", "", "", "" };
		WIZARD_STRINGS = new String[maskedWizard.length];
		for (int i = 0; i < maskedWizard.length; i++) {
			WIZARD_STRINGS[i] = unmask(maskedWizard[i], 5, 84, 1, 42, 9);
		}
	}
	
	/** The logger. */
	private static final LILog logger = new LILog(OpenMetadataDialogHandler.class);
		
	/** Session used by the metadata wizard while it is open. */
	private Session session;
	
	/**
	 * Reverses the XOR masking of a stored string; the mask repeats every five characters.
	 */
	private static String unmask(String masked, int k0, int k1, int k2, int k3, int k4) {
		// The key is chosen by position modulo five: the character at index 7 is XORed with k2,
		// because 7 % 5 = 2. XOR undoes itself, so the same keys mask and unmask. The result is
		// interned, so equal decoded strings share one instance.
		char[] chars = masked.toCharArray();
		for (int i = 0; i < chars.length; i++) {
			int mask;
			switch (i % 5) {
			case 0:
				mask = k0;
				break;
			case 1:
				mask = k1;
				break;
			case 2:
				mask = k2;
				break;
			case 3:
				mask = k3;
				break;
			default:
				mask = k4;
				break;
			}
			chars[i] = (char) (chars[i] ^ mask);
		}
		return new String(chars).intern();
	}
	
	@Override
	protected boolean isLicensed() {
		// Asks the license manager about the feature named by these three numbers. What the base
		// handler does with the answer is decided there.
		return LICMManager.getInstance().isFeatureLicensed(
				100827L, 340L,
				27);
	}
	
	public Object toExecute(ExecutionEvent event) {
		ILIEditor editor = LIEditorUtil.getLastEditor();
		if (editor!=null) { 	
			// Passing false makes the user confirm each save. Declining cancels the command, which
			// returns null before any session or wizard is created.
			boolean result = saveEditorIfDirty(editor, false);
			if (result==false) return null;
		}
		
		// Each target pairs a label with the Area subclass that collectTargetAreas later matches
		// with isInstance.
		List<LITarget> targets = new ArrayList<LITarget>();
		targets.add(new LITarget(Messages.ElementTypeGlp_roi, Roi1dArea.class));
		targets.add(new LITarget(Messages.Lanes, Lane1dArea.class));
		targets.add(new LITarget(Messages.Bands, Band1dArea.class));
		try {
			// Kept in a field because the wizard reads from it while it is open. open() blocks
			// until the modal wizard closes, so the finally block closes the session only after
			// that.
			session = LIPersistenceUtilityRegistry.getInstance().getPersistenceUtility(STRINGS[6]).createSession();
			WizardDialog w = new WizardDialog(LIHelperPlatform.getDisplay().getActiveShell(), new LIWizardMetadataInput(session, targets, STRINGS[5])) {
				
				// All writing happens here. Returning without calling super keeps the wizard open.
				protected void finishPressed() {
					if (getWizard() instanceof LIWizardMetadataInput) {
						List<Area> checkedAreas = ((LIWizardMetadataInput)getWizard())
								.getCheckedTargets();
						
						// The database template is reattached and copied, and that copy is what
						// gets applied to the projects.
						MetadataTemplate template = copyTemplateFromDatabase(((LIWizardMetadataInput)getWizard())
								.getMetadataTemplate());
						LITarget target = ((LIWizardMetadataInput)getWizard())
								.getTarget();
						List<Project> projectsOfAreas = getProjectsOfAreas(checkedAreas);
						// Holds only projects that already contain a clone with the chosen
						// template's id.
						Map<Project, MetadataTemplate> projectTemplateMap = findTemplateClones(projectsOfAreas, template);
						
						final List<Area> areasMetadataTemplateChanged = new ArrayList<Area>();
						// Only the first metadata entry is checked. An area counts as changed when
						// that entry's field belongs to a template with a different id.
						for (Area a : checkedAreas) {
							if(!a.getMetadataset().isEmpty()) {
								EObject fieldTemplate = a.getMetadataset().get(0).getField().eContainer();
								if (fieldTemplate instanceof MetadataTemplate
										&& !((MetadataTemplate)fieldTemplate).getId().equals(template.getId())) {
									areasMetadataTemplateChanged.add(a);
								}
							}
						}
						// check if template was changed, don't do assignment if template is changed and user don't want to overwrite existing metadata
						if (!areasMetadataTemplateChanged.isEmpty()) {
							AreaMetadataDialog al = new AreaMetadataDialog(getParentShell(), areasMetadataTemplateChanged, target);
							int open = al.open();
							// Result 0 clears the stored metadata of those areas and continues.
							// Result 1 drops them from the checked list, refreshes the wizard tree
							// and stays in the wizard. Any other result also returns without
							// writing.
							if (open == 0) {
								for (Area area : areasMetadataTemplateChanged) {
									area.getMetadataset().clear();
								}
							} else if (open == 1) {
								checkedAreas.removeAll(areasMetadataTemplateChanged);
								((LIWizardMetadataInput)getWizard()).refreshTreeViewer(checkedAreas);
								return;
							} else return		;																			
						}
						
						// The dialog edits the metadata of the checked areas in place.
						// applyTemplateToProject later reads those entries as the new values.
						LIDialogMetadataInput li = new LIDialogMetadataInput(getShell(), template,
								target, checkedAreas, projectTemplateMap, ((LIWizardMetadataInput)getWizard()).isReadOnly());						
						if (li.open() == Window.OK) {
							// Only projects already holding a clone are written.
							// applyTemplateToProject then looks the clone up again by id in the
							// project instance it receives.
							for (Project project : projectsOfAreas) {
								// A one-element array lets the anonymous RecordingCommand read a
								// value assigned inside the loop.
								final MetadataTemplate[] metadataTemplateClones = new MetadataTemplate[1];
								if (projectTemplateMap.containsKey(project)) {
									metadataTemplateClones[0] = projectTemplateMap.get(project);
									// The project open in the image diagram editor is changed
									// through that editor's command stack instead. The loop then
									// skips the load and save below for it.
									if (editor instanceof ImageDiagramEditor && editor.getProject().getId() == project.getId()) {
										editor.getEditingDomain().getCommandStack().execute(new RecordingCommand(editor.getEditingDomain(), WIZARD_STRINGS[3]) {
																	protected void doExecute() {
																		applyTemplateToProject(
																				editor.getProject(), metadataTemplateClones[0], 
																				target, checkedAreas, areasMetadataTemplateChanged);
																	}
																	// Neither undo nor redo is offered for this change
																	// in the editor.
																	public boolean canUndo() {return false;};
																	public boolean canRedo() {return false;};
										});
										continue;
									}
									// The URI is built from the four masked pieces, the diagram id
									// and the project id, in exactly this order.
									StringBuffer buf = new StringBuffer(WIZARD_STRINGS[0]);
									buf.append(new StringBuilder(WIZARD_STRINGS[4]).append(project.getDiagramID()).toString());
									buf.append(WIZARD_STRINGS[2]);
									buf.append(new StringBuilder(WIZARD_STRINGS[1]).append(project.getId()).toString());
									
									HibernateXMLResource resource = new HibernateXMLResource(URI.createURI(buf.toString()));
									
									// Loads the project from the database, and only the first
									// Project among the resource contents is used.
									resource.load(Collections.EMPTY_MAP);
									Project projectWithReferences = null;
									for (EObject e : resource.getContents()) {
										if (e instanceof Project) {
											projectWithReferences = (Project) e;
											break;
										}
									}
									// canUndo stays false if no Project was loaded or nothing
									// changed. Because of the && it also keeps
									// canSaveWithAppenders from ever receiving a null project.
									boolean canUndo = false;
									if (projectWithReferences != null) { 
										// Sets the project id on the log before any GLP entries
										// are written for this project.
										LILog.setProjectId(projectWithReferences.getId());
										canUndo = applyTemplateToProject(
												projectWithReferences, metadataTemplateClones[0], 
												target, checkedAreas, areasMetadataTemplateChanged);
									}
									
									if (canUndo == true && canSaveWithAppenders(projectWithReferences)) {
										resource.save(Collections.EMPTY_MAP);														
									}
									// Unloads whether or not the resource was saved.
									resource.unload();
								}
							}
						}
						// Delegates to the default finish, which closes the wizard, only while its
						// shell still exists and is not disposed.
						if (getShell()!=null && !getShell().isDisposed()) super.finishPressed();
					}
				}
				
			};
			// The int that open() returns is the command's result, boxed as an Object.
			return w.open();
		}
		finally {
			if (session!=null) session.close();
		}
	}

	/**
	 * Copy template from database.
	 * 
	 * @param metadataTemplate the metadata template
	 * 
	 * @return the metadata template
	 */
	private MetadataTemplate copyTemplateFromDatabase(
			MetadataTemplate metadataTemplate) {
		// Uses a short session of its own. update reattaches the template before EcoreUtil.copy
		// reads it, and the copy is returned after the session closes.
		Session session = LIPersistenceUtilityRegistry.getInstance().getPersistenceUtility(STRINGS[7]).createSession();
		try {
			session.update(metadataTemplate);
			return (MetadataTemplate) EcoreUtil.copy(metadataTemplate);
		}
		finally {
			if (session!=null) session.close();
		}
	}

	/**
	 * Join project with areas to new template.
	 * 
	 * @param project the project
	 * @param template the template
	 * @param target the target
	 * @param areas the areas
	 * @param areasMetadataTemplateChanged the areas metadata template changed
	 * 
	 * @return true, if successful
	 */
	private boolean applyTemplateToProject(Project project,
			MetadataTemplate template, LITarget target, List<Area> areas, List<Area> areasMetadataTemplateChanged) {
		// Becomes true once any matched area has a logged change, and the caller uses that to
		// decide whether to save.
		boolean canUndo = false;
		
		MetadataTemplate projectTemplate = null;
		// An existing clone with the same id is reused. Otherwise the given template is added to
		// the project's clone list.
		projectTemplate = findTemplateClone(project, template.getId());
		if (projectTemplate == null) {
			project.getTemplateClones().add(template);
		} else {
			template = projectTemplate;
		}
		
		// Narrows the project's areas to those of the target kind. The children of a match are not
		// searched further.
		List<Area> targetAreas = collectTargetAreas(project.getAreas(), target);
		for (Area a : targetAreas) {
			// The list passed in as areas is the wizard's checked list. Each matched dialog area
			// is removed from it, so it is applied to at most one stored area, and projects
			// handled later see a shorter list.
			for (Iterator<Area> iterator = areas.iterator(); iterator.hasNext();) {
				Area area = iterator.next();
				if (hasSameCoordinates(a, area)) {
					List<Metadata> tempList = new ArrayList<Metadata>();
					// The GLP header is logged once, just before the first detail entry for this
					// area. After that, logAction stays false.
					boolean logAction = true;
					LIGlpObject glp = null;
					
					String objectType = new String();
					String objectLabel = area.getName();
					if (a.eContainer() instanceof Area) {
						objectLabel = ((Area)a.eContainer()).getName();
					}					
					if (a instanceof Roi1dArea) {
						objectType = Messages.ElementTypeGlp_roi;
					} 
					// A lane inside an ROI gets the label ROI name, separator, lane name. A band
					// inside a lane inside an ROI gets ROI, separator, lane, separator, band, with
					// the lane object type.
					if (a instanceof Lane1dArea
							&& a.eContainer() instanceof Roi1dArea) {
						objectType = Messages.ElementTypeGlp_roi;
						objectLabel = new StringBuffer("") //$NON-NLS-1$
						.append(((Roi1dArea)a.eContainer()).getName())
						.append("") //$NON-NLS-1$
						.append(STRINGS[4])
						.append(a.getName()).toString();
					}
					if (a instanceof Band1dArea
							&& a.eContainer() instanceof Lane1dArea
							&& a.eContainer().eContainer() instanceof Roi1dArea) {
						objectType = Messages.ElementTypeGlp_lane;
						objectLabel = new StringBuffer("") //$NON-NLS-1$
						.append(((Roi1dArea)a.eContainer().eContainer()).getName())
						.append("") //$NON-NLS-1$
						.append(STRINGS[4])
						.append("") //$NON-NLS-1$
						.append(((Lane1dArea)a.eContainer()).getName())
						.append("") //$NON-NLS-1$
						.append(STRINGS[4])
						.append(a.getName()).toString();
					}
										
					// Built for every matched area but logged only if some change follows.
					glp = new LIGlpObject(13, 								                                      
					                      objectType, 
					                      objectLabel,
					                      com.obnozo.labimage.core.diagram.external.Messages.DialogMetadataInput_3,
					                      new String[]{Messages.CommandHandler1dOpenDialogMetadataInput_1},
					                      project.getId(),
					                      LILog.getSchemaId());
					// Names in the dialog win: the stored area takes the dialog area's name.
					if (!a.getName().equals(area.getName())) {
						a.setName(area.getName());
						if (logAction) {
							logger.glpAction(glp);
							logAction = false;
						}
						logger.glpAction(17, objectType, objectLabel, Messages.SetAutoNamesCommand_GLP_SetAutoNames, new String[] {a.getName()});
					}																	
					// For areas whose overwrite the user confirmed, the stored metadata is
					// cleared. The old template's name is logged, read from the container of the
					// first stored field.
					if (areasMetadataTemplateChanged.contains(area)) {
						String override = new String();
						if (!a.getMetadataset().isEmpty()) {
							override = ((MetadataTemplate)a.getMetadataset().get(0).getField().eContainer()).getName();
						}
						a.getMetadataset().clear();
						if (logAction) {
							logger.glpAction(glp);
							logAction = false;
						}
						logger.glpAction(17, objectType, objectLabel, Messages.CommandHandler1dOpenDialogMetadataInput_2, 
								new String[] {NLS.bind(Messages.CommandHandler1dOpenDialogMetadataInput_3, new String[]{override, a.getName()})});
					}
						
					// An empty stored area receives copies of all non-default dialog entries. When
					// a clone already exists, the dialog entries are first relinked to its fields
					// by name.
					if (a.getMetadataset().isEmpty()) {
						if (projectTemplate != null) {
							assignFieldsToMetadata(area.getMetadataset(), projectTemplate);
						}
						for (Iterator<Metadata> iterator2 = area.getMetadataset().iterator(); iterator2.hasNext();) {
							Metadata md = iterator2.next();
							if (md.isDefault()) {
								continue;
							}
							
							logAction = addDefaultMetadata(a, md, logAction, glp, objectType, objectLabel, template);
							// Each copied entry is removed from the dialog area's own list once it
							// has been copied.
							iterator2.remove();
						}
					}
					else {
						// Otherwise each dialog entry is paired with the stored entry that has the
						// same field name. Values are compared according to the stored field's
						// type code.
						for (Iterator<Metadata> iterator2 = area.getMetadataset().iterator(); iterator2.hasNext();) {
							Metadata md = (Metadata) iterator2.next();
							boolean isMetadataAvailable = false;
							for (Iterator<Metadata> iterator3 = a.getMetadataset().iterator(); iterator3.hasNext();) {
								Metadata mdOrig = iterator3.next();
								if (!mdOrig.getField().getName().equals(md.getField().getName())) {
									continue;
								}
								isMetadataAvailable = true;
								SettingValue val1 = mdOrig.getValue();
								SettingValue val2 = md.getValue();
								boolean valueDifferent = false;
								String oldValue = new String();
								String newValue = new String();
								// Type codes used here: 5 boolean, 3 double, 2 int, 1 long shown
								// as a date, and 0 or 4 string. A missing value reads as false or
								// -1, so a stored int 3 against a missing dialog value gives -1
								// and counts as different.
								switch(mdOrig.getField().getType()) {
								case 5:
									boolean v1 = false;
									boolean v2 = false;
									if (val1 instanceof SettingValueBoolean) {									
										v1 = ((SettingValueBoolean)val1).isValueBoolean();
									} 
									if (val2 instanceof SettingValueBoolean) {
										v2 = ((SettingValueBoolean)val2).isValueBoolean();
									}
									valueDifferent = v1 ^ v2;
									oldValue = String.valueOf(v1);
									newValue = String.valueOf(v2);
									break;
								case 3:
									double d1 = -1, d2 = -1;
									if (val1 instanceof SettingValueDouble) {									
										d1 = ((SettingValueDouble)val1).getValueDouble();
									} 
									if (val2 instanceof SettingValueDouble) {
										d2 = ((SettingValueDouble)val2).getValueDouble();
									}
									valueDifferent = d1 != d2;
									oldValue = String.valueOf(d1);
									newValue = String.valueOf(d2);
									break;
								case 2:
									int i1 = -1, i2 = -1;
									if (val1 instanceof SettingValueInt) {									
										i1 = ((SettingValueInt)val1).getValueInt();
									} 
									if (val2 instanceof SettingValueInt) {
										i2 = ((SettingValueInt)val2).getValueInt();
									}
									valueDifferent = i1 != i2;
									oldValue = String.valueOf(i1);
									newValue = String.valueOf(i2);
									break;
								case 1:
									long l1 = -1, l2 = -1;
									if (val1 instanceof SettingValueLong) {									
										l1 = ((SettingValueLong)val1).getValueLong();
									} 
									if (val2 instanceof SettingValueLong) {
										l2 = ((SettingValueLong)val2).getValueLong();
									}
									valueDifferent = l1 != l2;
									// Long values are shown in the log as medium-format dates in
									// the default locale.
									oldValue = ((SimpleDateFormat)DateFormat.getDateInstance(DateFormat.MEDIUM, Locale.getDefault())).format(new Date(l1));
									newValue = ((SimpleDateFormat)DateFormat.getDateInstance(DateFormat.MEDIUM, Locale.getDefault())).format(new Date(l2));
									break;
								case 0:
								case 4:
									if (val1 instanceof SettingValueString) {									
										oldValue = ((SettingValueString)val1).getValueString();
									} 
									if (val2 instanceof SettingValueString) {
										newValue = ((SettingValueString)val2).getValueString();
									}
									// A null stored string always counts as different.
									valueDifferent = oldValue == null || !oldValue.equals(newValue);
									break;
								default:
									break;
								}
								String nl = ""; //$NON-NLS-1$
								// A default dialog entry means the value is removed. The stored
								// entry is queued in tempList and logged as not available, with
								// its old value.
								if (md.isDefault()) {
									if (logAction) {
										logger.glpAction(glp);
										logAction = false;
									}							
																
									tempList.add(mdOrig);
									String logValue = new StringBuffer(md.getField().getName()).append(nl) 
									.append(" ") //$NON-NLS-1$
									.append(com.obnozo.labimage.core.helper.external.Messages.NOT_AVAILABLE_SHORT)
									.append(" ") //$NON-NLS-1$
									.append(nl)
									.append(Messages.CommandHandler1dOpenDialogMetadataInput_4)
									.append(nl)
									.append(" ") //$NON-NLS-1$
									.append(oldValue)
									.append(nl).toString();
									logger.glpAction(17,
											objectType,
											objectLabel,
											Messages.CommandHandler1dOpenDialogMetadataInput_5, new String[] {logValue});	
									// Handling of this stored entry ends here, so a value change
									// is not also logged for it.
									break;
								}
								if (valueDifferent) {
									if (logAction) {
										logger.glpAction(glp);
										logAction = false;
									}							
									// Stores a copy, so the stored entry does not share the dialog
									// entry's value object.
									mdOrig.setValue((SettingValue) EcoreUtil.copy(val2));
									String logValue = new StringBuffer(md.getField().getName()).append(nl) 
									.append(" ") //$NON-NLS-1$
									.append(newValue)
									.append(" ") //$NON-NLS-1$
									.append(nl)
									.append(Messages.CommandHandler1dOpenDialogMetadataInput_4)
									.append(nl)
									.append(" ") //$NON-NLS-1$
									.append(oldValue)
									.append(nl).toString();
									logger.glpAction(17, 
											objectType, 
											objectLabel,
											Messages.CommandHandler1dOpenDialogMetadataInput_7, 
											new String[] {logValue});
								}
								// Only the first stored entry with a matching name is considered.
								break;
							}
							
							if (isMetadataAvailable) {
								continue;
							}
							
							if (md.isDefault()) {
								continue;
							}
							
							// A non-default dialog entry with no stored counterpart is added as a
							// copy.
							logAction = addDefaultMetadata(a, md, logAction, glp, objectType, objectLabel, template);
						}
					}
					// Removal waits until after the loops, so the stored list is not changed while
					// it is being iterated.
					for (Iterator<Metadata> iterator2 = tempList.iterator(); iterator2.hasNext();) {
						Metadata mdDel = iterator2.next();
						a.getMetadataset().remove(mdDel);
					}
					// Closes the GLP record with a type 14 entry, but only if a header was opened.
					if (!logAction) {
						logger.glpAction(14, 
								objectType, 
								objectLabel, 
								com.obnozo.labimage.core.diagram.external.Messages.DialogMetadataInput_3, null);						
						canUndo = true;
					}			
					// Removes the matched dialog area and moves on to the next stored area.
					iterator.remove();
					break;
				}
			}
		}
		return canUndo;		
	}
	
	/**
	 * Adds a copy of the metadata to the area and logs it.
	 * 
	 * @param area the area
	 * @param md the md
	 * @param logAction the log action
	 * @param glp the glp
	 * @param objectType the object type
	 * @param objectLabel the object label
	 * @param projectTemplate the project template
	 * 
	 * @return true, if successful
	 */
	private boolean addDefaultMetadata(Area area, Metadata md,
			boolean logAction, LIGlpObject glp, String objectType,
			String objectLabel, MetadataTemplate projectTemplate) {
		// The copy is rebound to the template field with the same name. If none matches, it keeps
		// the field of md.
		Metadata mdTemp = (Metadata) EcoreUtil.copy(md);
		for (Iterator<MetadataField> iterator = projectTemplate
				.getFields().iterator(); iterator.hasNext();) {
			MetadataField mf = iterator.next();
			if (mf.getName()
					.equals(md.getField().getName())) {
				mdTemp.setField(mf);
				break;
			}
		}
		area.getMetadataset().add(mdTemp);
		if (logAction) {
			logger.glpAction(glp);
			logAction = false;
		}

		SettingValue value = md.getValue();
		String logValue = new String();
		if (value instanceof SettingValueString) {
			logValue = ((SettingValueString) value).getValueString();
		} else if (value instanceof SettingValueInt) {
			logValue = String
					.valueOf(((SettingValueInt) value).getValueInt());
		} else if (value instanceof SettingValueDouble) {
			logValue = String
					.valueOf(((SettingValueDouble) value)
							.getValueDouble());
		} else if (value instanceof SettingValueLong) {
			// A long value is formatted as a date only for type 1 fields, and as a plain number
			// otherwise.
			if (mdTemp.getField().getType() == 1) {
				logValue = ((SimpleDateFormat) DateFormat
						.getDateInstance(
								DateFormat.MEDIUM,
								Locale
										.getDefault()))
						.format(new Date(
								((SettingValueLong) value)
										.getValueLong()));
			} else {
				logValue = String
						.valueOf(((SettingValueLong) value)
								.getValueLong());
			}
		} else if (value instanceof SettingValueBoolean) {
			logValue = String
					.valueOf(((SettingValueBoolean) value)
							.isValueBoolean());
		}

		logger.glpAction(
						17,
						objectType,
						objectLabel,												
						NLS.bind( Messages.CommandHandler1dOpenDialogMetadataInput_9, new String[] { projectTemplate.getName() } ),
						new String[] { new StringBuffer(
								md.getField().getName())
								.append("") //$NON-NLS-1$
								.append(" ") //$NON-NLS-1$
								.append(logValue).toString() });
		// Returned so the caller knows whether the GLP header has already been logged.
		return logAction;
	}
	
	
	/**
	 * Gets the projects of areas.
	 * 
	 * @param areas the areas
	 * 
	 * @return the projects of areas
	 */
	private List<Project> getProjectsOfAreas(List<Area> areas) {
		// Keeps each project once, in order of first appearance, using contains. Containers that
		// are not a Project are skipped.
		List<Project> projectsOfAreas = new ArrayList<Project>();
		for (Area a : areas) {
			EObject eContainer = LIHelperMetadata.getProject(a);
			if (eContainer instanceof Project) {
				if (!projectsOfAreas.contains(eContainer)){
					projectsOfAreas.add((Project) eContainer);
				}
			}
		}
		return projectsOfAreas;
	}

	/**
	 * Assign fields to metadata.
	 * 
	 * @param metadataset the metadataset
	 * @param template the template
	 */
	private void assignFieldsToMetadata(EList<Metadata> metadataset, MetadataTemplate template) {
		// For each template field, the first metadata entry with the same name is pointed at it.
		// Entries with no match keep their old field.
		for (Iterator<MetadataField> iterator = template.getFields().iterator(); iterator.hasNext();) {
			MetadataField mdf = iterator.next();
			for (Iterator<Metadata> iterator2 = metadataset.iterator(); iterator2.hasNext();) {
				Metadata md = iterator2.next();
				if (md.getField().getName().equals(mdf.getName())) {
					md.setField(mdf);
					break;
				}
			}
		}
	}
		
	/**
	 * Finds the clones of the template in the given projects.
	 * 
	 * @param projects the projects
	 * @param template the template
	 * 
	 * @return the map< project, metadata template>
	 */
	private Map<Project, MetadataTemplate> findTemplateClones(List<Project>projects, MetadataTemplate template) {
		
		// If a project holds several clones with the same id, the last one found wins.
		Map<Project, MetadataTemplate> templateMap = new HashMap<Project, MetadataTemplate>();
		for (Iterator<Project> iterator = projects.iterator(); iterator.hasNext();) {
			Project project = iterator.next();
			
			for (Iterator<MetadataTemplate> iterator2 = project.getTemplateClones().iterator(); iterator2.hasNext();) {
				MetadataTemplate tmp = iterator2.next();
				if (tmp.getId().equals(template.getId())) {
					templateMap.put(project, tmp);
				}
			}
		}
		return templateMap;
	}
	
	
	/**
	 * Find template in Project.
	 * 
	 * @param project the project
	 * @param id the id
	 * 
	 * @return the metadata template
	 */
	private MetadataTemplate findTemplateClone(Project project, String id) {
		// Returns the first clone with this id, or null if there is none.
		for (Iterator<MetadataTemplate> iterator2 = project.getTemplateClones().iterator(); iterator2.hasNext();) {
			MetadataTemplate tmp = iterator2.next();
			if (tmp.getId().equals(id)) {
				return tmp;
			}
		}
		return null;
	}

	/**
	 * Checks for same coordinates.
	 * 
	 * @param area1 the area1
	 * @param area2 the area2
	 * 
	 * @return true, if successful
	 */
	private boolean hasSameCoordinates(Area area1, Area area2) {
		// Coordinates are compared pairwise in list order with exact equality. The same points in
		// a different order do not match.
		if (area1.getCoordinates().size() != area2.getCoordinates().size()) {
			return false;
		}
		for (int i = 0; i < area1.getCoordinates().size(); i++) {
			Coordinate c1 = area1.getCoordinates().get(i);
			Coordinate c2 = area2.getCoordinates().get(i);
			if (c1.getX() != c2.getX() 
					|| c1.getY() != c2.getY() 
					|| c1.getZ() != c2.getZ() 
					|| c1.getT() != c2.getT()) {
				return false;
			}
		}
		return true;
	}
	
	/**
	 * Collects the areas matching the target; children of non-matching areas are searched.
	 * 
	 * @param areas the areas
	 * @param target the target
	 * 
	 * @return the matching areas
	 */
	private List<Area> collectTargetAreas(List<Area> areas, LITarget target) {
		// Recurses depth-first only into areas that do not match, so matches nested under a match
		// are left out.
		List<Area> targetAreas = new ArrayList<Area>();
		for (Area a : areas) {
			if (target.getArea().isInstance(a)) {
				targetAreas.add(a);
			}
			else {
				targetAreas.addAll(collectTargetAreas(a.getChildren(), target));
			}
		}
		return targetAreas;
	}
	
	/**
	 * Saves the editor as long as it is dirty; asks the user first unless value is set.
	 * 
	 * @param editor the editor
	 * @param value the value
	 * 
	 * @return true, if successful
	 */
	private boolean saveEditorIfDirty(ILIEditor editor, boolean value) {
		// Repeats while the editor is dirty. With value false the user is asked before each save,
		// and a No returns false.
		while (editor.isDirty()) {
			if(value) {
				editor.doSave(null);
				continue;
			}
			if (!MessageDialog
					.openQuestion(
							LIHelperPlatform.getDisplay().getActiveShell(),
							Messages.CreateReport1dHandler_0,
							Messages.CommandHandler1dOpenDialogMetadataInput_10)) {
				return false;
			}
			editor.doSave(null);
		}
		return true;
	}
	
	/** 
	 *  checks if project can be saved with all appenders
	 * @param project the project
	 * 
	 * @return true, if successful
	 */
	private boolean canSaveWithAppenders(Project project){
		// Collects the configuration elements registered for the extension named by the first and
		// third strings.
		IConfigurationElement[] elements = Platform.getExtensionRegistry().getConfigurationElementsFor(
				STRINGS[0],
				STRINGS[2]);
		for(IConfigurationElement element: elements){			
			LIAbstractPersistenceAppender appender;							
			try {
				appender = (LIAbstractPersistenceAppender) element.createExecutableExtension(STRINGS[3]);
				// Only appenders whose package name contains the second string are consulted.
				if(appender.getClass().getPackage().getName().contains(STRINGS[1])) {
					// The first refusal calls beforeClose and returns false, so later appenders
					// are not asked. Earlier appenders have already had beforeSave called by then.
					if (!appender.canSaveProject(project)){
						appender.beforeClose(project, null);
						return false;
					}
					appender.beforeSave(project);
				}
			} catch (Exception e) {
				// An appender that fails to load or throws is reported and skipped, and saving
				// continues.
				e.printStackTrace();
			}								
		}
		return true;
	}
	
}
