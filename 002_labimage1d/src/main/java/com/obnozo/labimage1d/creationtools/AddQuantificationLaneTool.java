/*
 * Implements a palette tool that sets a quantification value on a whole lane of a 1D diagram,
 * accepting a click on the lane itself or on any of its bands. getLocation finds the part under
 * the pointer through getEditPartAt. It shows the forbidden cursor when there is no lane or band
 * there, or when the lane is already a quantification marker. When the first button is released,
 * handleButtonUp lifts a band target to its lane and asks for confirmation if any band in the same
 * region is a quantification marker. It then prompts for a positive quantity and sends it with the
 * 1-based region and lane numbers to SetLaneQuantHandler. Every exit ends the tool through
 * handleFinished.
 */
package com.obnozo.labimage1d.creationtools;

import com.obnozo.labimage.core.diagram.external.core.LIRightManager;
import com.obnozo.labimage.core.diagram.external.lm.LICMManager;
import com.obnozo.labimage.core.helper.external.LIHelperPlatform;
import com.obnozo.labimage.core.logging.external.LILog;
import com.obnozo.labimage.core.workflow.external.tools.LIAbstractWorkflowSelectionTool;
import com.obnozo.labimage1d.areaio.SetLaneQuantHandler;
import com.obnozo.labimage1d.edit.handles.BandHandle;
import com.obnozo.labimage1d.edit.parts.BandEditPart;
import com.obnozo.labimage1d.edit.parts.DiagramEditPart1D;
import com.obnozo.labimage1d.edit.parts.LaneEditPart;
import com.obnozo.labimage1d.edit.parts.RoiEditPart;
import com.obnozo.labimage1d.external.LINodeEditPartBand1D;
import com.obnozo.labimage1d.external.LINodeEditPartLane1D;
import com.obnozo.labimage1d.external.Messages;
import com.obnozo.labimage1d.nobf.data.specialization.AreaType1dUtils;
import com.obnozo.labimage1d.preferences.AppSettings;

import datamodel1d.Band1dArea;
import datamodel1d.Lane1dArea;
import datamodel1d.Roi1dArea;

import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.text.ParseException;

import org.eclipse.core.runtime.Status;
import org.eclipse.draw2d.Cursors;
import org.eclipse.draw2d.geometry.Point;
import org.eclipse.gef.EditPart;
import org.eclipse.gef.EditPartViewer;
import org.eclipse.gef.GraphicalViewer;
import org.eclipse.gef.Handle;
import org.eclipse.gmf.runtime.common.core.command.CommandResult;
import org.eclipse.jface.dialogs.IInputValidator;
import org.eclipse.jface.dialogs.InputDialog;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.window.Window;
import org.eclipse.ui.PlatformUI;

public class AddQuantificationLaneTool extends LIAbstractWorkflowSelectionTool {
  
  /**
   * Set once in the static initializer and returned by getCommandName.
   */
  private static final String commandName;
  
  /**
   * log
   */
  private static LILog log = new LILog(AddQuantificationLaneTool.class);

  /**
   * Default constructor.
   */
  public AddQuantificationLaneTool() {
    setDefaultCursor(Cursors.CROSS);
    setDisabledCursor(Cursors.NO);
  }
  
  @Override
  protected boolean handleButtonDown(int button) {
    // Stopping the drag tracker on press keeps a click on a lane or band from dragging it.
    if (getDragTracker() != null) {
      getDragTracker().deactivate();
    }
    return true;
  }
  
  @Override
  protected Point getLocation() {
    Point location = super.getLocation();
    EditPart editPart = getEditPartAt(location);
    // A band counts as a hit on its lane, so the lane's marker state decides the cursor for both.
    if ((editPart instanceof LINodeEditPartLane1D) || (editPart instanceof LINodeEditPartBand1D)) {
      Lane1dArea l;
      if (editPart instanceof BandEditPart) {
        l = AreaType1dUtils.getLaneFromEditPart((LaneEditPart) editPart.getParent());
      } else
        l = AreaType1dUtils.getLaneFromEditPart((LaneEditPart) editPart);
      // A part that resolves to no lane area still shows the cross; only a lane that is already
      // marked shows the forbidden cursor.
      if (l != null && l.isQuantMarker())
        setCursor(Cursors.NO);
      else
        setCursor(Cursors.CROSS);
    } else
      setCursor(Cursors.NO);
    
    return location;
  }
  
  private EditPart getEditPartAt(Point location) {
    EditPartViewer editPartViewer = getCurrentViewer();
    EditPart editPart = null;
    
    // A hit on a band handle maps to the owning band and any other point to the topmost object; a
    // viewer that is not graphical gives null.
    if (editPartViewer instanceof GraphicalViewer) {
      Handle handle = ((GraphicalViewer) editPartViewer).findHandleAt(location);
      if (handle instanceof BandHandle) {
        editPart = ((BandHandle) handle).getOwnerPart();
      } else
        editPart = ((GraphicalViewer) editPartViewer).findObjectAt(location);
    }
    
    return editPart;
  }
  
  @Override
  protected boolean handleButtonUp(int button) {
    if (button == 1) {
      EditPart targetEP = getEditPartAt(getLocation());
      if (targetEP instanceof LaneEditPart || targetEP instanceof BandEditPart) {               
        // A click on a band is treated as a click on the lane that contains it.
        if (targetEP instanceof BandEditPart)
          targetEP = targetEP.getParent();

        Lane1dArea l = AreaType1dUtils.getLaneFromEditPart(((LaneEditPart) targetEP));
        // A lane that is already marked ends the tool with no dialog and no command.
        if (l != null && l.isQuantMarker()) {
          handleFinished();
          return true;
        }

        // A lane's container is its region, whose lanes and bands are scanned next.
        Roi1dArea r = (Roi1dArea) l.eContainer();
        boolean clear = false;
        // The inner break stops at the first marked band, and the check after it then leaves the
        // lane loop, so scanning ends at the first marker found.
        for (Lane1dArea la : r.getChildren()) {
          for (Band1dArea ba : la.getChildren()) {
            if (ba.isQuantMarker()) {
              clear = true;
              break;
            }
          }
          if (clear)
            break;
        }

        if (clear) { 
          // Declining ends the tool without running any command, so the band markers stay as they
          // are.
          if (!MessageDialog.openQuestion(PlatformUI.getWorkbench().getDisplay().getActiveShell(), Messages.AddQuantificationLaneTool_clearBandQuantQuestionTitle,
              Messages.AddQuantificationLaneTool_clearBandQuantQuestionMessage)) {
            handleFinished();
            return true;
          }
        }

        // The prefill shows the current lane value with two decimals in the default locale, for
        // example 12 as 12.00; a negative value shows the not-available text instead.
        DecimalFormat decimalFormat = (DecimalFormat) DecimalFormat.getInstance();
        decimalFormat.setMinimumFractionDigits(2);
        decimalFormat.setMaximumFractionDigits(2);
        InputDialog dialog = new InputDialog(
            LIHelperPlatform.getDisplay().getActiveShell(),
            Messages.ValueDialog_titleMessage,
            Messages.DialogMessage_enterQuantity, l.getQuantValue() < 0 ? Messages.DialogMessage_notAvailable : decimalFormat.format(l.getQuantValue()),
              new IInputValidator() {
            @Override
            public String isValid(String newText) {
              // Returning null accepts the text; zero, negative numbers and text that does not
              // parse all get the same error, which keeps the OK button disabled.
              try {
                NumberFormat formatter = NumberFormat.getInstance();
                Number number = formatter.parse(newText);
                if (number.floatValue() <= 0) {
                  return Messages.ValueError_negativeQuantity;
                }
                return null;
              } catch (ParseException e) {
                return Messages.ValueError_negativeQuantity;
              }
            }
          });
        // Cancelling ends the tool with no change.
        if (dialog.open() != Window.OK) {
          handleFinished();
          return true;
        }

        LaneEditPart laneEP = (LaneEditPart) targetEP;
        // By this point targetEP has already been cast to a lane part above; the remaining casts
        // assume the chain lane, region, diagram.
        RoiEditPart roiEP = (RoiEditPart) laneEP.getParent();
        DiagramEditPart1D diaEP = (DiagramEditPart1D) roiEP.getParent();

        // 1-based positions of lane and region
        int laneNumber = roiEP.getFilteredChildrenForLanes().indexOf(laneEP) + 1;
        // Numbers are 1-based indexes into the filtered child lists. For example, the second lane,
        // at index 1, is sent as 2, and a part that is not in its list gives 0.
        int roiNumber = diaEP.getFilteredChildrenForRois().indexOf(roiEP) + 1;
        float quantVal = 0;
        NumberFormat formatter = NumberFormat.getInstance();
        try {
          // The validator has already accepted this text; if parsing still throws, quantVal stays
          // 0.
          quantVal = formatter.parse(dialog.getValue()).floatValue();
        }
        catch (ParseException e) {
        }
        Object o = SetLaneQuantHandler.executeLaneCommand(roiNumber, laneNumber, quantVal);
        // Only results with error severity are logged, and at debug level.
        if (o instanceof CommandResult && ((CommandResult) o).getStatus().getSeverity() == Status.ERROR) {
          log.debug(((CommandResult) o).getStatus().getMessage());
        }
      }

    }
    handleFinished();
    return true;
  }
  
  @Override
  protected String getCommandName() {
    return commandName;
  }
  
  @Override
  public boolean isEnabled() {
    // Enabled only while the feature check passes and the project is not read-only.
    return LICMManager.getInstance().isFeatureLicensed(100827L, 340L, 7) && 
        !LIRightManager.getInstance().isProjectReadOnly() ;
  }
  
  @Override
  public String getKey() {
    return AppSettings.TOOL_KEY_ADD_QUANTIFICATION_LANE;
  }

  @Override
  public String getStatusBarMessage() {
    return Messages.AddQuantificationLaneTool_toolStatuslineMessage;
  }

  // decodes the command name
  static {
    char[] chars = "".toCharArray();
    int i = 0;
    while (i < chars.length) {
      int key;
      switch (i % 5) {
        case 0:
          key = 78;
          break;
        case 1:
          key = 3;
          break;
        case 2:
          key = 6;
          break;
        case 3:
          key = 103;
          break;
        default:
          key = 47;
          break;
      }
      // Each character is XORed with one of five keys picked by its index modulo 5, so index 9
      // uses the default key.
      chars[i] = (char) (chars[i] ^ key);
      i++;
    }
    commandName = new String(chars).intern();
  }
}
