package com.obnozo.labimage1d.calibrationview;

import com.obnozo.labimage.core.diagram.external.core.LIRightManager;
import com.obnozo.labimage.core.diagram.external.core.ui.editor.ILIEditor;
import com.obnozo.labimage.core.diagram.external.core.ui.editor.ILIEditorListener;
import com.obnozo.labimage.core.diagram.external.core.ui.editor.LIEditorUtil;
import com.obnozo.labimage.core.helper.external.LIHelperPlatform;
import com.obnozo.labimage.core.helper.external.LIImageBlobConverter;
import com.obnozo.labimage.core.helper.external.LISwtAwtBridge;
import com.obnozo.labimage.core.logging.external.LILog;
import com.obnozo.labimage.core.model.datamodelCalibration.Calibration;
import com.obnozo.labimage.core.model.datamodelCalibration.CalibrationContainer;
import com.obnozo.labimage.core.model.datamodelProject.Coordinate;
import com.obnozo.labimage.core.workflow.external.tools.LIWorkflowToolRegistry;
import com.obnozo.labimage1d.creationtools.AddStandardTool;
import com.obnozo.labimage1d.edit.parts.BandEditPart;
import com.obnozo.labimage1d.edit.parts.DiagramEditPart1D;
import com.obnozo.labimage1d.edit.parts.LaneEditPart;
import com.obnozo.labimage1d.edit.parts.LineEditPart;
import com.obnozo.labimage1d.edit.parts.MwLineEditPart;
import com.obnozo.labimage1d.edit.parts.RfLineEditPart;
import com.obnozo.labimage1d.edit.parts.RoiEditPart;
import com.obnozo.labimage1d.external.Messages;
import com.obnozo.labimage1d.nobf.data.specialization.AreaType1dUtils;
import com.obnozo.labimage1d.rcp.editors.ImageDiagramEditor;
import com.obnozo.labimage1d.settings.SettingsFileCopier;

import datamodel1d.CalibrationStandard;
import datamodel1d.MwLineArea;
import datamodel1d.Roi1dArea;

import ij.ImagePlus;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.eclipse.emf.common.util.EList;
import org.eclipse.emf.common.util.URI;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.emf.ecore.resource.Resource;
import org.eclipse.emf.ecore.resource.ResourceSet;
import org.eclipse.emf.ecore.resource.impl.ResourceSetImpl;
import org.eclipse.emf.transaction.RecordingCommand;
import org.eclipse.emf.transaction.TransactionalEditingDomain;
import org.eclipse.gef.EditPart;
import org.eclipse.gmf.runtime.diagram.ui.parts.DiagramEditor;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.osgi.util.NLS;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.ScrolledComposite;
import org.eclipse.swt.events.DisposeEvent;
import org.eclipse.swt.events.DisposeListener;
import org.eclipse.swt.events.FocusAdapter;
import org.eclipse.swt.events.FocusEvent;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.ui.IPartListener2;
import org.eclipse.ui.ISelectionListener;
import org.eclipse.ui.IWorkbenchPart;
import org.eclipse.ui.IWorkbenchPartReference;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.part.ViewPart;

//VIEW COMMENT --> Liste der Kalibrationsstandards
public class CalibrationStandardsView extends ViewPart implements
		IPartListener2, ISelectionListener, ILIEditorListener {

	/** View ID. */
	public static final String VIEW_ID = decode(
			new char[] { '\u0024', '\u0039', '\u0029', '\u0018', '\u007c',
					'u', '\u0006', 'A', '\u0003', '\u0004', '\b', '\u0019',
					'\u0000', '\u0012', '\"', '\u0016', '\u0005', '\'',
					'\u0004', ':', '\u0015', '\"', '\u0000', 'B', '\u0007',
					'\u0013', '\u007f', '*', '\u001b', '\u0011', '=', '6',
					'2', '<', ',', 'I', '\u0001' });

	private static final LILog LOG = new LILog(CalibrationStandardsView.class);
	// swt widgets
	private Label imageLabel;
	private Composite buttonsComposite;
	private Composite formComposite;
	private Combo standardCombo;
	private List<CalibrationStandard> standards;
	private ScrolledComposite scrolledComposite;
	private static boolean oldListWarningShown = false;

	// datamodel
	private Map<String, CalibrationStandard> standardsByName = new HashMap<String, CalibrationStandard>();

	/**
	 * Restores a stored string by xor-ing each char with a rotating key.
	 */
	private static String decode(char[] chars) {
		for (int n = 0; n < chars.length; n++) {
			int key;
			switch (n % 5) {
			case 0:
				key = 77;
				break;
			case 1:
				key = 86;
				break;
			case 2:
				key = 91;
				break;
			case 3:
				key = 38;
				break;
			default:
				key = 78;
				break;
			}
			chars[n] = (char) (chars[n] ^ key);
		}
		return new String(chars).intern();
	}

	public CalibrationStandardsView() {
		PlatformUI.getWorkbench().getActiveWorkbenchWindow().getPartService()
				.addPartListener(this);
		LIEditorUtil.addEditorListener(this);
	}

	/**
	 * This is a callback that will allow us to create the viewer and initialize
	 * it.
	 */
	public void createPartControl(Composite parent) {

		// Listen to workbench selections
		if (this.getSite() != null) {
			this.getSite().getWorkbenchWindow().getSelectionService()
					.addSelectionListener(this);
		}

		parent.setLayout(new FillLayout());

		scrolledComposite = new ScrolledComposite(parent, SWT.H_SCROLL
				| SWT.V_SCROLL);

		// formComposite
		formComposite = new Composite(scrolledComposite, SWT.NONE);
		formComposite.setLayout(new GridLayout(2, false));

		// standard combo
		standardCombo = new Combo(formComposite, SWT.READ_ONLY);
		standardCombo.setItems(new String[] {
				Messages.MarkerView_comboStringOne,
				Messages.MarkerView_comboStringTwo });
		standardCombo.setVisibleItemCount(10);
		standardCombo.setEnabled(!LIRightManager.getInstance()
				.isProjectReadOnly());
		GridData gridDataStandardItem = new GridData(GridData.FILL_HORIZONTAL);
		gridDataStandardItem.horizontalSpan = 2;
		standardCombo.setLayoutData(gridDataStandardItem);
		standardCombo.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				super.widgetSelected(e);

				updateButtons();
				updateImage();
				scrolledComposite.setMinSize(formComposite.computeSize(-1, -1));
			}
		});
		standardCombo.addFocusListener(new FocusAdapter() {
			public void focusGained(FocusEvent e) {
				if (standardCombo.getSelectionIndex() >= 0) {
					CalibrationStandard standard = standardsByName
							.get(getStandardNames()[standardCombo
									.getSelectionIndex()]);
					selectStandard(standard);
				}
			};
		});

		// show the known standard names with an initial selection

		standardCombo.setItems(getStandardNames());
		standardCombo.select(0);

		// buttonsComposite
		buttonsComposite = new Composite(formComposite, SWT.NONE);
		GridLayout gridLayoutStandardItem = new GridLayout(1, true);
		buttonsComposite.setLayout(gridLayoutStandardItem);
		GridData gridData = new GridData();
		gridData.verticalAlignment = GridData.BEGINNING;
		buttonsComposite.setLayoutData(gridData);

		// imageLabel
		imageLabel = new Label(formComposite, SWT.NONE);
		GridData gridDataImageItem = new GridData();
		gridDataImageItem.verticalAlignment = GridData.BEGINNING;
		imageLabel.setLayoutData(gridDataImageItem);
		updateImage();
		imageLabel.addDisposeListener(new DisposeListener() {

			@Override
			public void widgetDisposed(DisposeEvent e) {
				if (imageLabel.getImage() != null
						&& !imageLabel.getImage().isDisposed())
					imageLabel.getImage().dispose();

			}
		});

		formComposite.pack();
		scrolledComposite.setContent(formComposite);
		scrolledComposite.setMinSize(formComposite.computeSize(-1, -1));
		scrolledComposite.setExpandHorizontal(true);
		scrolledComposite.setExpandVertical(true);
	}

	public void selectStandard(CalibrationStandard std) {
		reloadStandards();
		String[] stdList = getStandardNames();
		if (standardCombo.isDisposed())
			return;

		standardCombo.setEnabled(!LIRightManager.getInstance()
				.isProjectReadOnly());
		standardCombo.setItems(stdList);
		if (std != null) {
			for (int i = 0; i < stdList.length; i++) {
				if (std.getName().equals(stdList[i])) {
					standardCombo.select(i);
					break;
				}
			}
		}
	}

	/**
	 * Updates the image representing the selected standard.
	 */
	public void updateImage() {
		if (imageLabel.getImage() != null) {
			imageLabel.getImage().dispose();
			imageLabel.setImage(null);

		}

		if (standardCombo != null && !standardCombo.isDisposed()
				&& standardCombo.getSelectionIndex() != -1
				&& standardCombo.getItemCount() > 0) {
			byte[] bytes = null;

			if (!standardsByName.get(
					getStandardNames()[standardCombo.getSelectionIndex()])
					.getImages().isEmpty()) {
				bytes = standardsByName
						.get(getStandardNames()[standardCombo
								.getSelectionIndex()]).getImages().get(0)
						.getBytes();

			}

			if (bytes != null) {
				ImagePlus baseImage = LIImageBlobConverter.convertToImagePlus(bytes);

				Image img = LISwtAwtBridge.convertAWT_SWT(baseImage.getImage());

				if (imageLabel.getImage() != null) {
					imageLabel.getImage().dispose();
				}

				imageLabel.setImage(img);
			}

			imageLabel.setSize(imageLabel.computeSize(-1, -1));
		}

		if (formComposite != null && !formComposite.isDisposed()) {
			formComposite.layout(true);
		}

	}

	public void updateButtons() {
		buttonsComposite.dispose();
		buttonsComposite = new Composite(formComposite, SWT.NONE);
		buttonsComposite.setLayout(new GridLayout());
		GridData gridData = new GridData();
		gridData.verticalAlignment = GridData.BEGINNING;
		buttonsComposite.setLayoutData(gridData);
		if (standardCombo != null && !standardCombo.isDisposed()
				&& standardCombo.getSelectionIndex() != -1) {
			String value;
			EList<Double> values = standardsByName
					.get(getStandardNames()[standardCombo.getSelectionIndex()])
					.getValues();
			final EList<Boolean> activeValues = standardsByName.get(
					getStandardNames()[standardCombo.getSelectionIndex()])
					.getActiveValues();

			// values come in pairs, the second entry of a pair is shown
			for (int n = 0; n < values.size(); n += 2) {
				Button button = new Button(buttonsComposite, SWT.CHECK);
				button.setEnabled(!LIRightManager.getInstance()
						.isProjectReadOnly());
				value = LIHelperPlatform.getDecimalFormat().format(
						values.get(n + 1));
				button.setText(value);
				button.setSelection(activeValues.get(n / 2));
				button.setData(n / 2);
				button.addSelectionListener(new SelectionAdapter() {
					public void widgetSelected(SelectionEvent e) {
						// toggle the active flag of the band whose index is
						// stored in the button's data
						final Integer bandIndex = (Integer) e.widget.getData();

						ILIEditor editor = LIEditorUtil.getLastEditor();
						if (editor instanceof ImageDiagramEditor) {
							TransactionalEditingDomain editingDomain = editor
									.getEditingDomain();
							editingDomain
									.getCommandStack()
									.execute(
											new RecordingCommand(
													editingDomain,
													Messages.AddStandardTool_deactivateSupernumerousBandsCommandName) {
												protected void doExecute() {
													activeValues
															.set(
																	bandIndex,
																	!activeValues
																			.get(bandIndex));
												}
											});

						}

					}
				});

			}
			buttonsComposite.setSize(buttonsComposite.computeSize(-1, -1));

		}

		if (formComposite != null && !formComposite.isDisposed()) {
			formComposite.layout(true);
		}
	}

	/**
	 * Loads the calibration standards from the settings file (if one is found)
	 * and returns them.
	 * 
	 * @return Loaded calibration standards
	 */
	public static List<CalibrationStandard> loadStandards() {
		List<CalibrationStandard> result = new ArrayList<CalibrationStandard>();
		URI uri = SettingsFileCopier.getSettingsUri();
		if (uri != null) {
			// Initialize EMF Resource
			ResourceSet resourceSet = new ResourceSetImpl();
			Resource resource = resourceSet.createResource(uri);
			// Load the settings file
			try (FileInputStream in = new FileInputStream(uri.toFileString())) {
				resource.load(in, Collections.EMPTY_MAP);
			} catch (Resource.IOWrappedException e) {
				if (!oldListWarningShown) {
					MessageDialog
							.openError(
									null,
									Messages.MarkerView_OldLISTDWarningTitle,
									NLS.bind(
											Messages.MarkerView_OldLISTDWarningMessage,
											new String[] { uri.toFileString() }));
					oldListWarningShown = true;
				}
				return result;
			} catch (FileNotFoundException e) {
				LOG.error(e.getLocalizedMessage(), e);
			} catch (IOException e) {
				LOG.error(e.getLocalizedMessage(), e);
			}
			// Collect the standards of the calibration container
			EObject rootObj = null;
			EList<EObject> elements = resource.getContents();
			if (elements != null && !elements.isEmpty()
					&& elements.get(0) instanceof CalibrationContainer) {
				rootObj = elements.get(0);
				for (Calibration o : ((CalibrationContainer) rootObj)
						.getCalibrations()) {
					if (o instanceof CalibrationStandard) {
						result.add((CalibrationStandard) o);
					}
				}
			}
		}
		return result;
	}

	private void reloadStandards() {
		standardsByName.clear();
		standards = getStandardsFromEditor();
		List<CalibrationStandard> loadStandards = loadStandards();
		for (CalibrationStandard cs : loadStandards) {
			cs = resolveStandard(cs);
			standardsByName.put(cs.getName(), cs);
		}

	}

	/**
	 * @return the calibration standards of the selected Roi in the last
	 *         editor, or null
	 */
	private List<CalibrationStandard> getStandardsFromEditor() {
		ILIEditor editor = LIEditorUtil.getLastEditor();
		if (editor instanceof ImageDiagramEditor) {
			ISelection selection = ((ImageDiagramEditor) editor)
					.getEditorSite().getSelectionProvider().getSelection();

			Set<RoiEditPart> roiEditParts = new HashSet<RoiEditPart>();
			if (selection instanceof IStructuredSelection) {
				for (Object selectedObject : ((IStructuredSelection) selection)
						.toList()) {
					{
						if (selectedObject instanceof RfLineEditPart) {
							EditPart editPart = ((EditPart) selectedObject)
									.getParent();
							roiEditParts.add((RoiEditPart) editPart);
						}
						if (selectedObject instanceof BandEditPart) {
							EditPart editPart = ((EditPart) selectedObject)
									.getParent().getParent();
							roiEditParts.add((RoiEditPart) editPart);
						}
						if (selectedObject instanceof LineEditPart) {
							EditPart editPart = ((EditPart) selectedObject)
									.getParent().getParent();
							roiEditParts.add((RoiEditPart) editPart);
						}
						if (selectedObject instanceof LaneEditPart) {
							EditPart editPart = ((EditPart) selectedObject)
									.getParent();
							roiEditParts.add((RoiEditPart) editPart);
						}
						if (selectedObject instanceof RoiEditPart) {
							roiEditParts.add((RoiEditPart) selectedObject);

						}
						if (selectedObject instanceof DiagramEditPart1D) {
							// Take all RoiEditParts of the diagram and stop
							// looking at the selection
							for (Object part : ((DiagramEditPart1D) selectedObject)
									.getFilteredChildrenForRois()) {
								if (part instanceof RoiEditPart) {
									roiEditParts.add((RoiEditPart) part);
								}
							}
							break;
						}
					}
				}
			}

			RoiEditPart[] rEPs = roiEditParts.toArray(new RoiEditPart[roiEditParts.size()]);
			Arrays.sort(rEPs, new Comparator<RoiEditPart>() {

				@Override
				public int compare(RoiEditPart o1, RoiEditPart o2) {
					Roi1dArea roi1 = AreaType1dUtils.getRoiFromEditPart(o1);
					Roi1dArea roi2 = AreaType1dUtils.getRoiFromEditPart(o2);
					return Integer.valueOf(
							roi1.getCoordinates().get(0).getY()).compareTo(
							roi2.getCoordinates().get(0).getY());
				}
			});
			// Use the standards of the first Roi (sorted via y coordinate) in
			// case multiple are selected
			if (rEPs != null && rEPs.length > 0) {
				return AreaType1dUtils.getRoiFromEditPart(rEPs[0]).getCalibrationStandards();
			}
		}
		return null;
	}

	private CalibrationStandard resolveStandard(CalibrationStandard std) {
		if (standards != null) {
			for (int i = 0; i < standards.size(); i++) {
				if (standards.get(i).getName().equals(std.getName())) {
					return standards.get(i);
				}
			}
		}
		return std;
	}

	public void setFocus() {
	}

	public Combo getStandardCombo() {
		return standardCombo;
	}

	public String[] getStandardNames() {
		String[] names = this.standardsByName.keySet()
				.toArray(new String[0]);
		Arrays.sort(names);
		return names;
	}

	public String getActiveValuesText() {
		String text = new String();
		if (standardCombo != null && !standardCombo.isDisposed()
				&& standardCombo.getSelectionIndex() >= 0) {
			List<Boolean> activeValues = standardsByName.get(
					getStandardNames()[standardCombo.getSelectionIndex()])
					.getActiveValues();
			for (int i = 0; i < activeValues.size(); i++) {
				text += activeValues.get(i) + "";
			}
		}
		return text;
	}

	@Override
	public void dispose() {
		if (this.getSite() != null) {
			this.getSite().getWorkbenchWindow().getSelectionService()
					.removeSelectionListener(this);
			PlatformUI.getWorkbench().getActiveWorkbenchWindow()
					.getPartService().removePartListener(this);
		}
		LIEditorUtil.removeEditorListener(this);
		getSite().getPage().hideView(this);
		super.dispose();
	}

	/**
	 * Checks if there are any selected RoIs in the ImageDiagramEditor. Applies
	 * the calibration standard of the selection to the standard selector
	 */
	public void syncWithEditorSelection() {
		ILIEditor editor = LIEditorUtil.getLastEditor();

		if (!standardCombo.isDisposed() && standardCombo.getItemCount() >= 1) {
			standardCombo.select(0);
			if (editor instanceof ImageDiagramEditor) {
				Object selectedObject = null;
				if (((ImageDiagramEditor) editor).getEditorSite()
						.getSelectionProvider().getSelection() instanceof IStructuredSelection) {
					IStructuredSelection selection = (IStructuredSelection) ((ImageDiagramEditor) editor)
							.getEditorSite().getSelectionProvider()
							.getSelection();
					RoiEditPart roiEditPart = null;
					LaneEditPart laneEditPart = null;
					Object[] selectionList = selection.toList().toArray();
					for (Object o : selectionList) {
						if (o instanceof RoiEditPart && roiEditPart == null) {
							roiEditPart = (RoiEditPart) o;
						}
						if (o instanceof LaneEditPart && laneEditPart == null) {
							laneEditPart = (LaneEditPart) o;
						}
						if (laneEditPart != null && roiEditPart != null)
							break;
					}

					if (roiEditPart == null) {
						if (laneEditPart != null) {
							roiEditPart = (RoiEditPart) laneEditPart
									.getParent();
						} else {
							ArrayList<?> childList = ((DiagramEditPart1D) ((DiagramEditor) editor)
									.getDiagramEditPart())
									.getFilteredChildrenForRois();
							if (childList.size() > 0) {
								roiEditPart = (RoiEditPart) childList.get(0);
							}
						}

					}

					if (roiEditPart == null)
						return;

					int laneIndex = -1;
					if (laneEditPart != null) {
						ArrayList<?> childList = roiEditPart
								.getFilteredChildrenForLanes();
						laneIndex = childList.indexOf(laneEditPart);
					}

					CalibrationStandard flatStd = null;
					for (Object o : roiEditPart.getChildren()) {
						if (o instanceof MwLineEditPart) {
							MwLineArea mwLine = AreaType1dUtils
									.getMwLineFromEditPart((MwLineEditPart) o);
							if (mwLine == null)
								continue;
							// The first mwLine gives the default standard; the
							// others only matter if their standard differs
							if (flatStd == null) {
								flatStd = mwLine.getCalibrationStandard();
							} else if (mwLine.getCalibrationStandard() == flatStd) {
								continue;
							}
							if (laneEditPart == null) {
								break;
							}
							// Take the standard of the mwLine that covers the
							// selected lane
							int index = 0;
							for (Coordinate c : mwLine.getCoordinates()) {
								if (c.getT() >= 0 && index == laneIndex) {
									flatStd = mwLine
											.getCalibrationStandard();
									break;
								}
								index++;
							}
						}
					}
					if (flatStd == null)
						return;
					String[] standardList = standardCombo.getItems();
					for (int i = 0; i < standardList.length; i++) {
						if (standardList[i].equals(flatStd.getName())) {
							standardCombo.select(i);
							break;
						}
					}
				}
			}
		}

		return;
	}

	/**
	 * Forces the selected button to deselect
	 * 
	 * @param bandIndex
	 *            Buttons index
	 */
	public void deselectButton(int bandIndex) {
		Control control = this.buttonsComposite.getChildren()[bandIndex];
		if (control instanceof Button)
			((Button) control).setSelection(false);
	}

	@Override
	public void selectionChanged(IWorkbenchPart part, ISelection selection) {
		if (part == this || part instanceof ImageDiagramEditor) {
			ILIEditor editor = LIEditorUtil.getLastEditor();
			Object activeTool = LIWorkflowToolRegistry.getInstance()
					.getActiveTool(editor.getProject().getId());
			if (!(activeTool instanceof AddStandardTool)) {
				selectStandard(null);
				syncWithEditorSelection();
				updateImage();
				updateButtons();
			}
		}
	}

	@Override
	public void activeEditorChanged(ILIEditor oldEditor, ILIEditor newEditor) {
		if (newEditor instanceof ImageDiagramEditor) {
			selectStandard(null);
			syncWithEditorSelection();
			updateImage();
			updateButtons();

		}

	}

	@Override
	public void partActivated(IWorkbenchPartReference partRef) {
	}

	@Override
	public void partBroughtToTop(IWorkbenchPartReference partRef) {
	}

	@Override
	public void partClosed(IWorkbenchPartReference partRef) {
	}

	@Override
	public void partDeactivated(IWorkbenchPartReference partRef) {
	}

	@Override
	public void partOpened(IWorkbenchPartReference partRef) {
	}

	@Override
	public void partHidden(IWorkbenchPartReference partRef) {
	}

	@Override
	public void partVisible(IWorkbenchPartReference partRef) {
		if (partRef.getId().equals(VIEW_ID)) {
			selectStandard(null);
			syncWithEditorSelection();
			updateImage();
			updateButtons();
		}

	}

	@Override
	public void partInputChanged(IWorkbenchPartReference partRef) {
	}

}
