/*
 * Dialog that lists the caller's GLP log entries in a single-column tree and lets the user add a
 * comment before confirming. The Details button shows the properties of the selected entry. A
 * read-only combo fills the comment box from templates, which are read line by line from a file
 * whose path comes from the preference store. On OK, buttonPressed appends one new LIGlpObject to
 * the same list passed to the constructor, so the caller sees it afterwards. The row icon is
 * created in the constructor and disposed in close.
 */
package com.obnozo.labimage1d.command2;

import com.obnozo.labimage.core.diagram.external.helper.LIHelperLabImage;
import com.obnozo.labimage.core.helper.external.LIHelperPlatform;
import com.obnozo.labimage.core.helper.external.LIHelperUadm;
import com.obnozo.labimage.core.logging.external.LILog;
import com.obnozo.labimage.core.logging.external.glp.LIGlpObject;
import com.obnozo.labimage1d.external.Messages;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.TimeZone;

import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.preference.IPreferenceStore;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.jface.viewers.IStructuredContentProvider;
import org.eclipse.jface.viewers.ITableLabelProvider;
import org.eclipse.jface.viewers.ITreeContentProvider;
import org.eclipse.jface.viewers.LabelProvider;
import org.eclipse.jface.viewers.TreeSelection;
import org.eclipse.jface.viewers.TreeViewer;
import org.eclipse.jface.viewers.TreeViewerColumn;
import org.eclipse.jface.viewers.Viewer;
import org.eclipse.swt.SWT;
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
import org.eclipse.swt.widgets.Text;
import org.eclipse.swt.widgets.TreeColumn;

public class GlpReportEntryDialog extends MessageDialog
{
  private Text messageText;

  /**
   * Shared with the caller and changed in place: it is the viewer input and also receives the new
   * entry on OK.
   */
  private final List<LIGlpObject> entries;

  /**
   * One image serves every row; this dialog owns it and close releases it.
   */
  private Image image;

  public GlpReportEntryDialog(List<LIGlpObject> entries)
  {
    // Buttons are OK at index 0 and Cancel at index 1, with OK as the default; buttonPressed
    // relies on index 0 meaning OK.
    super(LIHelperPlatform.getDisplay().getActiveShell(),
          Messages.Dialog1dGlpReportEntry_0, null,
          Messages.Dialog1dGlpReportEntry_1,
          MessageDialog.INFORMATION,
          new String[] { IDialogConstants.OK_LABEL, IDialogConstants.CANCEL_LABEL },
          0);
    this.entries = entries;
    // strings[1] is a resource name resolved relative to this class; the static block that fills
    // strings runs at class initialization, before any constructor.
    image = ImageDescriptor.createFromFile(getClass(), strings[1])
                           .createImage();

  }
  
  @Override
  protected Control createContents(Composite parent)
  {
    parent.setLayout(new FillLayout());
    return super.createContents(parent);
  }

  /**
   * Builds, top to bottom: entry tree, Details button, Comment label, template combo, comment
   * text. messageText is assigned only here, so buttonPressed and the combo listener depend on
   * this method having run first.
   */
  protected Control createCustomArea(Composite parent)
  {
    parent.setLayout(new FillLayout());
    GridLayout layout = new GridLayout();
    final Composite container = new Composite(parent, SWT.NONE);
    container.setLayout(layout);
    GridData data = new GridData(GridData.FILL_HORIZONTAL);
    data.heightHint = 100;
    final TreeViewer viewer = new TreeViewer(container, SWT.SINGLE | SWT.H_SCROLL | SWT.V_SCROLL | SWT.BORDER | SWT.FULL_SELECTION);
    viewer.getControl().setLayoutData(data);
    String[] columnNames = { com.obnozo.labimage.core.helper.external.Messages.Action };
    int[] columnWidths = { 300 };

    // Runs once per entry in columnNames, which holds one column here.
    for(int i = 0, n = columnNames.length; i < n; i++) {
      TreeViewerColumn treeViewColumn = new TreeViewerColumn(viewer, 0);
      TreeColumn column = treeViewColumn.getColumn();
      column.setText(columnNames[i]);
      column.setWidth(columnWidths[i]);
      column.setResizable(true);
      column.setMoveable(false);
    }

    viewer.getTree().setHeaderVisible(true);
    viewer.getTree().setLinesVisible(false);

    ListContentProvider contentProvider = new ListContentProvider();
    viewer.setContentProvider(contentProvider);
    GlpObjectLabelProvider labelProvider = new GlpObjectLabelProvider();
    viewer.setLabelProvider(labelProvider);
    // Hash lookup maps elements to tree items by equals and hashCode, so entries need consistent
    // implementations of both.
    viewer.setUseHashlookup(true);
    viewer.setInput(entries);

    GridData data2 = new GridData(GridData.FILL_HORIZONTAL);
    data2.verticalIndent = 0;
    Button showLogDetailsButton = new Button(container, SWT.NONE);
    showLogDetailsButton.setText(com.obnozo.labimage.core.diagram.external.Messages.Details);
    showLogDetailsButton.addSelectionListener(new SelectionAdapter() {

      @Override
      public void widgetSelected(SelectionEvent e)
      {
        // Only the first selected element is used; the tree is SWT.SINGLE anyway.
        if(viewer.getSelection() instanceof TreeSelection) {
          TreeSelection selection = (TreeSelection)viewer.getSelection();
          Object obj = selection.getFirstElement();
          if(obj instanceof LIGlpObject) {
            LIGlpObject glpObject = (LIGlpObject)obj;
            StringBuffer buffer = new StringBuffer();
            // Each property gets a trailing newline, e.g. properties "x" and "y" give "x\ny\n".
            for(String value: glpObject.getProperties()) {
              buffer.append(value).append("\n");
            }
            String info = buffer.toString();
            // An entry with no properties shows a fallback message instead of an empty box.
            if(info.isEmpty()) {
              info = Messages.Dialog1dGlpReportEntry_2;
            }
            MessageDialog.openInformation(getShell(),
                                          glpObject.getAction(),
                                          info);
          }
        }
      }

    });

    GridData showLogDetailsButtonData = new GridData();
    showLogDetailsButtonData.verticalIndent = 15;
    Label label = new Label(container, SWT.NONE);
    label.setText(com.obnozo.labimage.core.helper.external.Messages.Comment);
    label.setLayoutData(showLogDetailsButtonData);

    GridData data3 = new GridData(GridData.FILL_HORIZONTAL);
    data3.widthHint = 200;
    // Index 0 is always the placeholder message, followed by the lines of the template file, if
    // any.
    ArrayList<String> templates = loadTemplates();
    String[] templArr = templates.toArray(new String[templates.size()]);
    final Combo msgTemplates = new Combo(container, SWT.READ_ONLY);
    msgTemplates.setItems(templArr);
    // Starts on the placeholder, so the comment box stays empty until a template is picked.
    msgTemplates.select(0);
    msgTemplates.setLayoutData(data3);
    msgTemplates.addSelectionListener(new SelectionAdapter() {

      @Override
      public void widgetSelected(SelectionEvent e)
      {
        // Any real template replaces the typed text completely; choosing the placeholder again
        // clears it.
        if(msgTemplates.getSelectionIndex() > 0) {
          messageText.setText(msgTemplates.getItem(msgTemplates.getSelectionIndex()));
        }
        else {
          messageText.setText(new String());
        }
      }

    });

    GridData data4 = new GridData(GridData.FILL_HORIZONTAL);
    data4.heightHint = 50;
    messageText = new Text(container, SWT.H_SCROLL | SWT.V_SCROLL | SWT.MULTI | SWT.BORDER);
    messageText.setLayoutData(data4);
    return container;
  }

  /**
   * Presents the list as flat: no element has children or a parent, so the tree behaves like a
   * one-level list.
   */
  class ListContentProvider implements IStructuredContentProvider, ITreeContentProvider
  {

    public void inputChanged(Viewer viewer0, Object oldInput, Object newInput)
    {}

    public void dispose()
    {}

    public Object[] getElements(Object inputElement)
    {
      // Copies the list into an array each time the viewer asks, so items added later appear only
      // after the viewer refreshes.
      if(inputElement instanceof List) {
        return ((List)inputElement).toArray();
      }
      return null;
    }

    public Object[] getChildren(Object parentElement)
    {
      return null;
    }

    public Object getParent(Object element)
    {
      return null;
    }

    public boolean hasChildren(Object element)
    {
      return false;
    }

  }

  class GlpObjectLabelProvider extends LabelProvider implements ITableLabelProvider
  {

    /**
     * Filled once per class by the static block below: [0] joins action and element name, [1] is
     * the system property holding the time-zone ID, and [2] is the date pattern.
     */
    private static final String[] labelStrings;

    static
    {
      // literals are XOR-encoded with a five-value key
      String[] encoded = { "", "", "" };
      int[] key = { 35, 28, 77, 20, 59 };
      labelStrings = new String[encoded.length];
      for(int n = 0; n < encoded.length; n++) {
        char[] chars = encoded[n].toCharArray();
        for(int i = 0; i < chars.length; i++) {
          // The key is reused cyclically, e.g. the character at index 7 is XORed with key[7 % 5] =
          // key[2].
          chars[i] = (char)(chars[i] ^ key[i % 5]);
        }
        labelStrings[n] = new String(chars).intern();
      }
    }

    private final SimpleDateFormat dateFormat = new SimpleDateFormat(labelStrings[2]);

    public GlpObjectLabelProvider()
    {
      super();

      // The formatter uses the time zone named by that system property rather than the JVM
      // default.
      dateFormat.setTimeZone(TimeZone.getTimeZone(System.getProperty(labelStrings[1])));
    }

    public String getColumnText(Object obj, int index)
    {
      if(obj instanceof LIGlpObject) {
        LIGlpObject glpObject = (LIGlpObject)obj;
        switch (index) {
          // The label is action + labelStrings[0] + element name; any other column index falls
          // through to null.
          case 0 : StringBuffer buffer = new StringBuffer(glpObject.getAction());
                   buffer.append(labelStrings[0]).append(glpObject.getElementName());
                   return buffer.toString();
        }
      }

      return null;
    }

    public Image getColumnImage(Object obj, int index)
    {
      if(obj instanceof LIGlpObject) {
        // Returns the dialog's shared image, which this provider must not dispose.
        return image;
      }
      return null;
    }

  }

  @Override
  public boolean close()
  {
    // Guards against a second close or an already disposed image.
    if(image != null && !image.isDisposed()) {
      image.dispose();
    }
    return super.close();
  }

  @Override
  protected void buttonPressed(int buttonId)
  {
    // Index 0 is OK; on Cancel nothing is added.
    if(buttonId == 0) {
      String extra = new String();
      // An empty comment is still logged, with a default message as its only property, so
      // confirming always records exactly one entry.
      if(messageText.getText().isEmpty()) {
        LIGlpObject glpObject = new LIGlpObject(12,
                                              extra,
                                              LIHelperUadm.getUser(),
                                              Messages.Dialog1dGlpReportEntry_3,
                                              new String[] { Messages.Dialog1dGlpReportEntry_4 },
                                              LILog.getProjectId(),
                                              LILog.getSchemaId());
        // Added before super.buttonPressed closes the dialog, so the entry is in the list by the
        // time open() returns.
        entries.add(glpObject);
      }
      else {
        LIGlpObject glpObject = new LIGlpObject(12,
                                              extra,
                                              LIHelperUadm.getUser(),
                                              Messages.Dialog1dGlpReportEntry_3,
                                              new String[] { messageText.getText() },
                                              LILog.getProjectId(),
                                              LILog.getSchemaId());
        entries.add(glpObject);
      }
    }
    // Sets the return code to the button index and closes the dialog.
    super.buttonPressed(buttonId);
  }

  private ArrayList<String> loadTemplates()
  {
    IPreferenceStore preferenceStore = LIHelperLabImage.getPreferenceStoreLabImage();
    ArrayList<String> templates = new ArrayList<String>();
    templates.add(Messages.Dialog1dGlpReportEntry_6);
    // strings[0] is the preference key whose value is the template file path; if no file exists at
    // that path, only the placeholder is returned.
    File file = new File(preferenceStore.getString(strings[0]));
    if(file.exists()) {
      BufferedReader fis = null;
      try {
        fis = new BufferedReader(new FileReader(file));
        String temp = new String();
        // Every line becomes one template, blank lines included, in file order.
        while((temp = fis.readLine()) != null) {
          templates.add(temp);
        }
        fis.close();
      }
      catch(FileNotFoundException e) {
        e.printStackTrace();
      }
      catch(IOException e) {
        e.printStackTrace();
      }
    }
    return templates;
  }

  /**
   * [0] is the preference key for the template file path; [1] is the image resource name used in
   * the constructor.
   */
  private static final String[] strings;

  static
  {
    // literals are XOR-encoded with a five-value key
    String[] encoded = { "", "" };
    int[] key = { 27, 118, 121, 72, 107 };
    strings = new String[encoded.length];
    for(int n = 0; n < encoded.length; n++) {
      char[] chars = encoded[n].toCharArray();
      for(int i = 0; i < chars.length; i++) {
        chars[i] = (char)(chars[i] ^ key[i % 5]);
      }
      strings[n] = new String(chars).intern();
    }
  }

}
