/*
 * Shows stored 1D projects as a checkable tree of project, ROI and lane nodes and reports which
 * lanes are checked. The search text and the from/to dates feed updateQuery, which rebuilds a
 * query string with parallel parameter-name and value arrays. Resetting the viewer input then
 * makes the content provider run that query through the Hibernate session opened in the
 * constructor. Checking a node checks its subtree and recomputes its ancestors, after which a
 * LaneSelectionEvent with the checked lanes goes to the panel's listeners. On creation the tree
 * loads without a date filter, the given project is checked and expanded, and the from date takes
 * the first listed project's creation date.
 */
package com.obnozo.labimage1d.dendrogram;

import com.obnozo.labimage.core.db.external.utility.LIAbstractPersistenceUtility;
import com.obnozo.labimage.core.db.external.utility.LIPersistenceUtilityRegistry;
import com.obnozo.labimage1d.external.Messages;
import com.obnozo.labimage.core.model.datamodelProject.Area;

import datamodel1d.Lane1dArea;
import datamodel1d.Project1D;
import datamodel1d.Roi1dArea;

import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.eclipse.emf.ecore.EObject;
import org.eclipse.jface.resource.JFaceResources;
import org.eclipse.jface.viewers.CheckStateChangedEvent;
import org.eclipse.jface.viewers.CheckboxTreeViewer;
import org.eclipse.jface.viewers.ICheckStateListener;
import org.eclipse.jface.viewers.ITableLabelProvider;
import org.eclipse.jface.viewers.ITreeContentProvider;
import org.eclipse.jface.viewers.LabelProvider;
import org.eclipse.jface.viewers.Viewer;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.DisposeEvent;
import org.eclipse.swt.events.DisposeListener;
import org.eclipse.swt.events.KeyAdapter;
import org.eclipse.swt.events.KeyEvent;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.DateTime;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Text;
import org.eclipse.swt.widgets.TreeColumn;
import org.eclipse.swt.widgets.TreeItem;
import org.hibernate.Session;

public class LaneSelectionPanel extends Composite {

	/**
	 * Its check state is what getCheckedLanes reports, and updateParentChecked reads and writes it
	 * directly.
	 */
	CheckboxTreeViewer treeViewer;
	private final Project1D project;
	/**
	 * Opened once in the constructor and closed by the dispose listener; every tree reload queries
	 * through it.
	 */
	private Session session;

	public static int flag;

	/**
	 * These three fields are rebuilt together by updateQuery and read only by
	 * ProjectTreeContentProvider.getElements, so they must be set before the viewer input is
	 * assigned; queryParams[i] names the value in queryValues[i].
	 */
	private StringBuilder queryBuilder;
	private String[] queryParams;
	private Object[] queryValues;

	private static final String[] stringTable;
	// Decodes the string table.
	static {
		// Each pass XORs the characters of the current text with a key that repeats every five
		// positions, interns the result and stores it at the current index; the switch on the
		// previous state then picks the next text and index, starting in the default branch for
		// state -1 and stopping after the pass in state 8.
		String[] table = new String[10];
		int index = 0;
		String encoded = ""; //$NON-NLS-1$

		int next = -1;
		while (true) {
			int state = next;
			char[] chars = encoded.toCharArray();
			int length = chars.length;
			int pos = 0;
			for (; pos < length; ++pos) {
				char current = chars[pos];
				char key;
				switch (pos % 5) {
				case 0:
					key = 'c';
					break;
				case 1:
					key = 'n';
					break;
				case 2:
					key = 'Q';
					break;
				case 3:
					key = 'v';
					break;
				default:
					key = 'Z';
					break;
				}
				chars[pos] = (char) (current ^ key);
			}
			String decoded = (new String(chars)).intern();
			switch (state) {
			default:
				next = 0;
				table[index] = decoded;
				index = 1;
				encoded = ""; //$NON-NLS-1$
				continue;

			case 0:
				next = 1;
				table[index] = decoded;
				index = 2;
				encoded = ""; //$NON-NLS-1$
				continue;

			case 1:
				next = 2;
				table[index] = decoded;
				index = 3;
				encoded = ""; //$NON-NLS-1$
				continue;

			case 2:
				next = 3;
				table[index] = decoded;
				index = 4;
				encoded = ""; //$NON-NLS-1$
				continue;

			case 3:
				next = 4;
				table[index] = decoded;
				index = 5;
				encoded = ""; //$NON-NLS-1$
				continue;

			case 4:
				next = 5;
				table[index] = decoded;
				index = 6;
				encoded = ""; //$NON-NLS-1$
				continue;

			case 5:
				next = 6;
				table[index] = decoded;
				index = 7;
				encoded = ""; //$NON-NLS-1$
				continue;

			case 6:
				next = 7;
				table[index] = decoded;
				index = 8;
				encoded = ""; //$NON-NLS-1$
				continue;

			case 7:
				next = 8;
				table[index] = decoded;
				index = 9;
				encoded = ""; //$NON-NLS-1$
				continue;

			case 8:
				table[index] = decoded;
				break;
			}
			break;
		}
		stringTable = table;
	}

	private DateTime dateFrom;
	private DateTime dateTo;
	private Text searchText;

	public LaneSelectionPanel(Composite parent, int style, Project1D project) {
		super(parent, style);
		this.project = project;
		setLayout(new GridLayout(4, false));
		setLayoutData(new GridData(GridData.FILL_BOTH));
		// The session must exist before createControls runs, because createControls loads the tree
		// and the content provider queries through this session.
		this.session = LIPersistenceUtilityRegistry.getInstance().getPersistenceUtility(stringTable[9]).createSession();
		createControls();
		// Closing the session on widget disposal ties its lifetime to the panel.
		addDisposeListener(new DisposeListener() {
			@Override
			public void widgetDisposed(DisposeEvent e) {
				if (session != null) {
					session.close();
				}
			}
		});

	}

	/**
	 * Every registration, whatever its event type, immediately fires a LaneSelectionEvent with the
	 * current checked lanes, so a new listener learns the selection without waiting for a check
	 * change; listeners already registered for that type receive it again.
	 */
	@Override
	public void addListener(int eventType, Listener listener) {
		super.addListener(eventType, listener);
		// Notify listeners of the current lane selection.
		notifyListeners(LaneSelectionEvent.TYPE, new LaneSelectionEvent(getCheckedLanes()));
	}

	@Override
	public void dispose() {
		super.dispose();
	}

	/**
	 * The four-column grid places the header across all columns, then the search label with a
	 * three-column text field, then both date label and picker pairs, and finally the tree across
	 * all columns.
	 */
	private void createControls() {
		Label label = new Label(this, SWT.NONE);
		label.setText(Messages.CommandHandler1dDendrogram_13);
		label.setFont(JFaceResources.getHeaderFont());
		GridData gridData = new GridData();
		gridData.horizontalSpan = 4;
		label.setLayoutData(gridData);

		Label searchLabel = new Label(this, SWT.NONE);
		searchLabel.setText(Messages.Report1dDesignFactory_2);
		searchText = new Text(this, SWT.BORDER);
		GridData gd = new GridData(GridData.FILL_HORIZONTAL);
		gd.horizontalSpan = 3;
		searchText.setLayoutData(gd);
		// Each key release in the search field and each date pick rebuilds the query with the date
		// filter and reloads the tree.
		searchText.addKeyListener(new KeyAdapter() {
			@Override
			public void keyReleased(KeyEvent e) {
				updateQuery(false);
			}
		});
		searchText.setToolTipText(Messages.CommandHandler1dDendrogram_15);

		final Label fromLabel = new Label(this, SWT.NONE);
		fromLabel.setText(Messages.CommandHandler1dDendrogram_16);

		dateFrom = new org.eclipse.swt.widgets.DateTime(this, SWT.DATE | SWT.DROP_DOWN);
		dateFrom.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
		dateFrom.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				updateQuery(false);
			}
		});

		Label toLabel = new Label(this, SWT.NONE);
		toLabel.setText(Messages.CommandHandler1dDendrogram_17);

		dateTo = new org.eclipse.swt.widgets.DateTime(this, SWT.DATE | SWT.DROP_DOWN);
		dateTo.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
		dateTo.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				updateQuery(false);
			}
		});

		treeViewer = new CheckboxTreeViewer(this, SWT.BORDER);
		treeViewer.getTree().setLinesVisible(true);
		treeViewer.getTree().setHeaderVisible(true);
		GridData gdTree = new GridData(GridData.FILL_BOTH);
		gdTree.horizontalSpan = 4;
		treeViewer.getTree().setLayoutData(gdTree);

		treeViewer.addCheckStateListener(new ICheckStateListener() {

			@Override
			public void checkStateChanged(CheckStateChangedEvent event) {
				// setSubtreeChecked pushes the new state down to every ROI and lane below the
				// clicked node; updateParentChecked then fixes the ancestors, and only after both
				// does the event report the final lane set.
				treeViewer.setSubtreeChecked(event.getElement(), event.getChecked());
				updateParentChecked(event.getElement());

				notifyListeners(LaneSelectionEvent.TYPE, new LaneSelectionEvent(getCheckedLanes()));
			}

			// A parent is checked whenever a child of its kind becomes checked and stays checked
			// while at least one such child is checked; for a lane the rule runs again on its ROI
			// so the project follows. Example: ROI R with lanes L1 and L2 both checked; unchecking
			// L1 finds L2 checked and returns, leaving R checked; unchecking L2 then finds no
			// checked lane, unchecks R and recurses, so the project is unchecked if no other ROI
			// is checked.
			private void updateParentChecked(Object element) {
				if (element instanceof Roi1dArea) {
					EObject parent = ((Roi1dArea) element).eContainer();
					if (parent instanceof Project1D) {
						if (!treeViewer.getChecked(element)) {
							// The loop also visits the element itself, which is unchecked here and
							// so never causes the early return.
							for (Area area : ((Project1D) parent).getAreas()) {
								if (area instanceof Roi1dArea) {
									if (treeViewer.getChecked(area)) {
										return;
									}
								}
							}

							treeViewer.setChecked(parent, false);
						} else {
							treeViewer.setChecked(parent, true);
						}
						return;
					} else {
						return;
					}
				}
				if (element instanceof Lane1dArea) {
					EObject parent = ((Lane1dArea) element).eContainer();
					if (parent instanceof Roi1dArea) {
						if (!treeViewer.getChecked(element)) {
							for (Area area : ((Roi1dArea) parent).getChildren()) {
								if (area instanceof Lane1dArea) {
									if (treeViewer.getChecked(area)) {
										return;
									}
								}
							}

							treeViewer.setChecked(parent, false);
						} else {
							treeViewer.setChecked(parent, true);
						}
						// The recursion takes the ROI branch above, which stops at the project
						// because projects match neither branch.
						updateParentChecked(parent);
					} else {
						return;
					}
				}
			}
		});

		TreeColumn firstColumn = new TreeColumn(treeViewer.getTree(), SWT.NONE);
		firstColumn.setWidth(250);
		firstColumn.setText(Messages.Project);

		TreeColumn secondColumn = new TreeColumn(treeViewer.getTree(), SWT.NONE);
		secondColumn.setWidth(150);
		secondColumn.setText(Messages.CommandHandler1dDendrogram_19);

		// Both providers must be set before updateQuery(true) assigns the input, because assigning
		// it triggers getElements.
		treeViewer.setLabelProvider(new ProjectLabelProvider());
		treeViewer.setContentProvider(new ProjectTreeContentProvider());
		// The first load passes true, so no date clauses and no date values enter the query.
		updateQuery(true);
		// Check the current project and all related children nodes.
		checkCurrentProject();
		// Set the start date of the search period to the date of creation
		// of the first project in the tree.
		if (treeViewer.getTree().getItemCount() > 0) {
			Object data = treeViewer.getTree().getItem(0).getData();
			if (data instanceof Project1D) {
				Date date = ((Project1D) data).getDateCreate();
				Calendar calendar = Calendar.getInstance();
				calendar.setTime(date);
				int year = calendar.get(Calendar.YEAR);
				int month = calendar.get(Calendar.MONTH);
				// Calendar.MONTH is zero-based, which matches the month argument DateTime.setDate
				// expects, so no adjustment is needed.
				int day = calendar.get(Calendar.DATE);
				dateFrom.setDate(year, month, day);
			}
		}
	}

	/**
	 * Depth-first: each item is checked and expanded first, which creates its child items, and
	 * only then are those children visited.
	 */
	private void checkItems(TreeItem[] items) {
		if (items != null) {
			for (TreeItem treeItem : items) {
				checkItem(treeItem);
				checkItems(treeItem.getItems());
			}
		}
	}

	/**
	 * Root projects are matched by name and creation date rather than object identity, so the
	 * query-loaded instance equal to the panel's project is found, and every match is checked with
	 * its full subtree. Setting item check state directly does not fire the viewer's check-state
	 * listener, so no LaneSelectionEvent is sent here; a null project leaves the tree unchecked.
	 */
	private void checkCurrentProject() {
		if (project != null) {
			for (TreeItem treeItem : treeViewer.getTree().getItems()) {
				if (treeItem.getData() instanceof Project1D) {
					if (((Project1D) treeItem.getData()).getName().equals(project.getName()) && 
							((Project1D) treeItem.getData()).getDateCreate().equals(project.getDateCreate())) {

						checkItem(treeItem);
						checkItems(treeItem.getItems());
					}
				}
			}
		}
	}

	/**
	 * Expanding an item does not by itself send SWT.Expand, so a synthetic Expand event goes to
	 * the tree; the viewer's expand handling then builds the child items that checkItems walks
	 * next, which otherwise may not exist yet.
	 */
	private void checkItem(TreeItem item) {
		item.setExpanded(true);
		item.setChecked(true);
		Event event = new Event();
		event.item = item;
		event.widget = treeViewer.getTree();
		event.type = SWT.Expand;
		event.display = item.getDisplay();
		treeViewer.getTree().notifyListeners(SWT.Expand, event);
	}

	/**
	 * Starts from a fixed base query with one named parameter and its value; when
	 * firstUpdate_Internal is false, two date clauses and two timestamp parameters are appended,
	 * and non-empty search text adds one more clause with its lowercased text. Names and values
	 * are appended in the same order, so the two arrays stay aligned.
	 */
	private void updateQuery(boolean firstUpdate_Internal) {
		queryBuilder = new StringBuilder(stringTable[4]);
		ArrayList<String> paramList = new ArrayList<String>();
		paramList.add(stringTable[1]);
		ArrayList<Object> timesList = new ArrayList<Object>();
		timesList.add(stringTable[8]);
		if (!firstUpdate_Internal) {
			queryBuilder.append(stringTable[6]);
			queryBuilder.append(stringTable[7]);
			paramList.add(stringTable[2]);
			paramList.add(stringTable[3]);

			Calendar calendar = Calendar.getInstance();
			// The from bound is 00:00:01 on the chosen day and the to bound 23:59:59 on its day,
			// so picking the same day for both spans nearly that whole day; the one Calendar is
			// reused, each set call overwriting its date and time fields.
			calendar.set(dateFrom.getYear(), dateFrom.getMonth(), dateFrom.getDay(), 0, 0, 1);
			Timestamp dateFromTimestamp = new Timestamp((calendar.getTime()).getTime());
			timesList.add(dateFromTimestamp);

			calendar.set(dateTo.getYear(), dateTo.getMonth(), dateTo.getDay(), 23, 59, 59);
			Timestamp dateToTimestamp = new Timestamp((calendar.getTime())
					.getTime());
			timesList.add(dateToTimestamp);
		}

		if (!searchText.getText().isEmpty()) {
			queryBuilder.append(stringTable[5]);
			paramList.add(stringTable[0]);
			timesList.add("" + searchText.getText().toLowerCase() + ""); //$NON-NLS-1$ //$NON-NLS-2$
		}

		queryParams = paramList.toArray(new String[] {});
		queryValues = timesList.toArray();
		// A fresh Object each time makes the viewer treat the input as new and reload its roots
		// through getElements; the content provider ignores the input and reads the query fields
		// instead.
		treeViewer.setInput(new Object());
	}

	/**
	 * Only lanes are returned, in the order of getCheckedElements; checked projects and ROIs are
	 * filtered out, and the list is empty when nothing is checked.
	 */
	final List<Lane1dArea> getCheckedLanes() {
		Object[] checkedElements = treeViewer.getCheckedElements();
		List<Lane1dArea> result = new ArrayList<Lane1dArea>();
		for (Object object : checkedElements) {
			if (object instanceof Lane1dArea) {
				result.add((Lane1dArea) object);
			}
		}

		return result;
	}

	/**
	 * Roots come from the database query, while children are navigated in memory through the
	 * model: projects list only their ROI areas and ROIs only their lane children.
	 */
	class ProjectTreeContentProvider implements ITreeContentProvider {

		private static final String rowsQuery;
		// Decodes the rows query.
		static {
			// Same scheme as the panel's string table, but with a numeric key repeating every five
			// positions; the interned result is the first query argument passed to getRows.
			char[] chars = "".toCharArray(); //$NON-NLS-1$
			int length = chars.length;
			int pos = 0;
			for (; pos < length; ++pos) {
				char current = chars[pos];
				int key;
				switch (pos % 5) {
				case 0:
					key = 34;
					break;
				case 1:
					key = 12;
					break;
				case 2:
					key = 7;
					break;
				case 3:
					key = 23;
					break;
				default:
					key = 7;
					break;
				}
				chars[pos] = (char) (current ^ key);
			}
			rowsQuery = (new String(chars)).intern();
		}

		@Override
		public Object[] getElements(Object inputElement) {
			// Runs whenever the viewer input changes, using whatever query text, parameters and
			// values updateQuery last stored.
			List<Project1D> project1dList = LIAbstractPersistenceUtility.getRows(session, rowsQuery, queryBuilder.toString(), queryParams, queryValues);
			return project1dList.toArray();
		}

		@Override
		public void dispose() {
		}

		@Override
		public void inputChanged(Viewer viewer, Object oldInput, Object newInput) {

		}

		@Override
		public Object[] getChildren(Object parentElement) {
			if (parentElement instanceof Project1D) {
				List<Area> areaList = ((Project1D) parentElement).getAreas();
				ArrayList<Roi1dArea> rois = new ArrayList<Roi1dArea>();
				for (Object area : areaList) {
					if (area instanceof Roi1dArea) {
						rois.add((Roi1dArea) area);
					}
				}
				return rois.toArray();
			}
			if (parentElement instanceof Roi1dArea) {
				List<? extends Area> areaList = ((Roi1dArea) parentElement).getChildren();
				ArrayList<Lane1dArea> lanes = new ArrayList<Lane1dArea>();
				for (Object area : areaList) {
					if (area instanceof Lane1dArea) {
						lanes.add((Lane1dArea) area);
					}
				}

				return lanes.toArray();
			}
			// Lanes and any other element have no children here.
			return null;
		}

		@Override
		public Object getParent(Object element) {
			if (element instanceof Roi1dArea) {
				return ((Roi1dArea) element).eContainer();
			}
			if (element instanceof Lane1dArea) {
				return ((Lane1dArea) element).eContainer();
			}
			return null;
		}

		@Override
		public boolean hasChildren(Object element) {
			// True for every project and ROI, even empty ones, so they show an expander until
			// opened; lanes are always leaves.
			return (element instanceof Project1D || element instanceof Roi1dArea);
		}

	}



	class ProjectLabelProvider extends LabelProvider implements ITableLabelProvider {

		@Override
		public String getColumnText(Object element, int columnIndex) {

			// Column 0 shows the name of every node kind; column 1 shows the creation date for
			// projects and blanks for ROIs and lanes; any other element or column yields null.
			switch (columnIndex) {
			case 0:
				if (element instanceof Project1D) {
					return ((Project1D) element).getName();
				}
				if (element instanceof Roi1dArea) {
					return ((Roi1dArea) element).getName();
				}
				if (element instanceof Lane1dArea) {
					return ((Lane1dArea) element).getName();
				}
				break;
			case 1:
				if (element instanceof Project1D) {
					return ((Project1D) element).getDateCreate().toString();
				}
				if (element instanceof Roi1dArea) {
					return ""; //$NON-NLS-1$
				}
				if (element instanceof Lane1dArea) {
					return ""; //$NON-NLS-1$
				}
				break;
			default:
				break;

			}
			return null;
		}

		@Override
		public Image getColumnImage(Object element, int columnIndex) {
			return null;
		}
	}
}
