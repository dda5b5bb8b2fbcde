package com.obnozo.labimage1d.metadata;

import com.obnozo.labimage1d.external.Messages;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.jface.dialogs.TitleAreaDialog;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;

/**
 * Dialog that edits a list of metadata search conditions. Each condition is a text, a number range,
 * a yes/no value or a band position (MW or Rf value with a tolerance).
 */
public class SettingsDialog extends TitleAreaDialog {

	/** Flag counter, 0 unless set. */
	static int guard;

	/** The kinds of conditions. */
	enum Kind {
		TEXT, NUMBER, BOOLEAN, BAND_POSITION
	}

	/** The value a band position condition compares. */
	enum Mode {
		MW, RF
	}

	/** The conditions. */
	final List<Entry> entries = new ArrayList<Entry>();

	/** The proposals of the text combos. */
	private final String[] textProposals;

	/** The composite holding one row per condition. */
	private Composite entriesComposite;

	/**
	 * @param parentShell the parent shell
	 * @param textProposals the proposals of the text conditions
	 */
	public SettingsDialog(Shell parentShell, String[] textProposals) {
		super(parentShell);
		// Combo.setItems rejects null, so missing proposals become an empty array.
		this.textProposals = textProposals == null ? new String[0] : textProposals;
		setShellStyle(getShellStyle() | SWT.RESIZE);
	}

	/**
	 * @return the conditions
	 */
	public List<Entry> getEntries() {
		return entries;
	}

	@Override
	protected Control createDialogArea(Composite parent) {
		Composite area = (Composite) super.createDialogArea(parent);
		setTitle(Messages.Dialog1dMetadataManage_0);
		entriesComposite = new Composite(area, SWT.NONE);
		// Six columns: the kind combo, four value cells and the remove button. Every row must fill
		// exactly six cells, or the following rows shift.
		entriesComposite.setLayout(new GridLayout(6, false));
		entriesComposite.setLayoutData(new GridData(GridData.FILL_BOTH));
		Button addButton = new Button(area, SWT.PUSH);
		addButton.setText("+"); //$NON-NLS-1$
		addButton.addSelectionListener(new AddEntryListener(this));
		// Entries added before the dialog opens show up here.
		refreshEntries();
		return area;
	}

	/**
	 * Builds the rows of the conditions anew.
	 */
	void refreshEntries() {
		// Before createDialogArea or after the dialog is closed there is nothing to rebuild.
		if (entriesComposite == null || entriesComposite.isDisposed()) {
			return;
		}
		// All row widgets are disposed and rebuilt, so a listener must not keep a widget across a
		// refresh.
		for (Control child : entriesComposite.getChildren()) {
			child.dispose();
		}
		for (Entry entry : entries) {
			createRow(entry);
		}
		entriesComposite.layout(true);
		// The shell is laid out again so it follows the number of rows.
		getShell().layout(true, true);
	}

	private void createRow(final Entry entry) {
		Combo kindCombo = new Combo(entriesComposite, SWT.READ_ONLY);
		for (Kind kind : Kind.values()) {
			kindCombo.add(kind.name());
		}
		// The combo items are added in values() order, so an ordinal is the combo index.
		kindCombo.select(entry.getKind().ordinal());
		kindCombo.addSelectionListener(new EnumComboListener(this, entry));
		kindCombo.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				// The rebuild disposes this combo, so it is deferred until the selection event,
				// and the EnumComboListener registered before it, have run.
				e.display.asyncExec(new Runnable() {
					@Override
					public void run() {
						refreshEntries();
					}
				});
			}
		});
		// Cells used so far in the row; the kind combo is the first.
		int used = 1;
		switch (entry.getKind()) {
		case TEXT:
			Combo textCombo = new Combo(entriesComposite, SWT.DROP_DOWN);
			textCombo.setItems(textProposals);
			textCombo.setText(entry.getText());
			textCombo.addSelectionListener(new TextComboListener(this, entry));
			// The selection listener covers picked proposals; this one keeps typed text in the
			// entry.
			textCombo.addModifyListener(new ModifyListener() {
				@Override
				public void modifyText(ModifyEvent e) {
					entry.setText(((Combo) e.widget).getText());
				}
			});
			used++;
			break;
		case NUMBER:
			createText(entry.getValue()).addModifyListener(new FirstValueTextListener(this, entry));
			createText(entry.getSecondValue()).addModifyListener(new SecondValueTextListener(this, entry));
			used += 2;
			break;
		case BOOLEAN:
			Combo booleanCombo = new Combo(entriesComposite, SWT.READ_ONLY);
			booleanCombo.setItems(new String[] { Boolean.TRUE.toString(), Boolean.FALSE.toString() });
			// Index 0 is true, index 1 false, as the items are set.
			booleanCombo.select(entry.getBoolean() ? 0 : 1);
			booleanCombo.addSelectionListener(new BooleanComboListener(this, entry));
			used++;
			break;
		// Any kind not handled above, BAND_POSITION, gets a mode combo and three values.
		default:
			Combo modeCombo = new Combo(entriesComposite, SWT.READ_ONLY);
			modeCombo.setItems(new String[] { Messages.PropertyLabel_bandMw, Messages.Rf });
			// Index 0 is MW, index 1 Rf.
			modeCombo.select(entry.getMode() == Mode.MW ? 0 : 1);
			modeCombo.addSelectionListener(new ModeComboListener(this, entry));
			createText(entry.getValue()).addModifyListener(new FirstValueTextListener(this, entry));
			createText(entry.getSecondValue()).addModifyListener(new SecondValueTextListener(this, entry));
			createText(entry.getThirdValue()).addModifyListener(new ThirdValueTextListener(this, entry));
			used += 4;
			break;
		}
		// Zero-size fillers bring every row to five cells, so the remove button lands in the sixth
		// column. For example, BOOLEAN uses 2 cells and gets 3 fillers, while a band position uses
		// 5 and gets none.
		for (; used < 5; used++) {
			new Composite(entriesComposite, SWT.NONE).setLayoutData(new GridData(0, 0));
		}
		Button removeButton = new Button(entriesComposite, SWT.PUSH);
		removeButton.setText("-"); //$NON-NLS-1$
		removeButton.addSelectionListener(new RemoveEntryListener(this, entry));
	}

	private Text createText(String value) {
		Text text = new Text(entriesComposite, SWT.BORDER);
		text.setText(value);
		text.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
		return text;
	}

	/**
	 * One search condition.
	 */
	class Entry {

		/**
		 * The defaults are non-null, so a new entry's row can be built at once: SWT setText
		 * rejects null.
		 */
		private Kind kind = Kind.TEXT;

		private Mode mode = Mode.MW;

		private String text = new String();

		private boolean bool = true;

		private String firstValue = new String();

		private String secondValue = new String();

		private String thirdValue = new String();

		public Kind getKind() {
			return kind;
		}

		public void setKind(Kind kind) {
			this.kind = kind;
		}

		public Mode getMode() {
			return mode;
		}

		public void setMode(Mode mode) {
			this.mode = mode;
		}

		public String getText() {
			return text;
		}

		public void setText(String text) {
			this.text = text;
		}

		public boolean getBoolean() {
			return bool;
		}

		public void setBoolean(boolean bool) {
			this.bool = bool;
		}

		/**
		 * @return the value of the condition: the lower bound of a number range, the position of a band
		 */
		public String getValue() {
			// Pairs with setFirstValue.
			return firstValue;
		}

		public void setFirstValue(String value) {
			this.firstValue = value;
		}

		/**
		 * @return the upper bound of a number range, the lower tolerance of a band position
		 */
		public String getSecondValue() {
			return secondValue;
		}

		public void setSecondValue(String value) {
			this.secondValue = value;
		}

		/**
		 * @return the upper tolerance of a band position
		 */
		public String getThirdValue() {
			return thirdValue;
		}

		public void setThirdValue(String value) {
			this.thirdValue = value;
		}
	}
}
