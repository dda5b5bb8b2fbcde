/*
 * Implements a palette tool that sets a quantification value for a clicked band through
 * SetBandQuantHandler. Hit testing and cursor feedback work as in the other tools of this package:
 * getLocation calls getEditPartAt on every query and picks a cross or forbidden cursor, and a
 * button press only stops the drag tracker. When the first button is released, handleButtonUp
 * skips bands that are already marked. If a lane in the same region is already a quantification
 * marker, it asks for confirmation first. It then prompts for a positive value and sends it with
 * the 1-based region, lane and band numbers. Every exit calls handleFinished.
 */
package com.obnozo.labimage1d.creationtools;

import com.obnozo.labimage.core.diagram.external.core.LIRightManager;
import com.obnozo.labimage.core.diagram.external.lm.LICMManager;
import com.obnozo.labimage.core.helper.external.LIHelperPlatform;
import com.obnozo.labimage.core.logging.external.LILog;
import com.obnozo.labimage.core.workflow.external.tools.LIAbstractWorkflowSelectionTool;
import com.obnozo.labimage1d.areaio.SetBandQuantHandler;
import com.obnozo.labimage1d.edit.handles.BandHandle;
import com.obnozo.labimage1d.edit.parts.BandEditPart;
import com.obnozo.labimage1d.edit.parts.DiagramEditPart1D;
import com.obnozo.labimage1d.edit.parts.LaneEditPart;
import com.obnozo.labimage1d.edit.parts.RoiEditPart;
import com.obnozo.labimage1d.external.LINodeEditPartBand1D;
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

public class AddQuantificationBandTool extends LIAbstractWorkflowSelectionTool {
  
  /**
   * Set once by the static initializer and returned from getCommandName.
   */
  private static final String commandName;
  
  /**
   * log
   */
  private static LILog log = new LILog(AddQuantificationBandTool.class);

  /**
   * Default constructor.
   */
  public AddQuantificationBandTool() {
    setDefaultCursor(Cursors.CROSS);
    setDisabledCursor(Cursors.NO);
  }

  @Override
  public boolean isEnabled() {
    // Enabled only while the feature check passes and the project is not read-only.
    return LICMManager.getInstance().isFeatureLicensed(100827L, 340L, 7) && 
        !LIRightManager.getInstance().isProjectReadOnly();
  }

  @Override
  protected boolean handleButtonDown(int button) {
    // Stopping the tracker on press keeps a click on a band from dragging it; returning true marks
    // the press as handled.
    if (getDragTracker() != null) {
      getDragTracker().deactivate();
    }
    
    return true;
  }
  
  @Override
  protected Point getLocation() {
    // Every location query also updates the cursor: a cross over a band node, and the forbidden
    // cursor elsewhere.
    Point location = super.getLocation();
    EditPart editPart = getEditPartAt(location);
    if (editPart instanceof LINodeEditPartBand1D) {
      setCursor(Cursors.CROSS);
    } else
      setCursor(Cursors.NO);
    
    return location;
  }
  
  private EditPart getEditPartAt(Point location) {
    EditPartViewer editPartViewer = getCurrentViewer();
    EditPart editPart = null;
    
    // A hit on a band handle is mapped to the owning band; otherwise the topmost object at the
    // point is taken. A viewer that is not graphical gives null.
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
      if (targetEP instanceof BandEditPart) {               
        Band1dArea ba = AreaType1dUtils.getBandFromEditPart(((BandEditPart) targetEP));
        // A band that already carries the quantification marker is not prompted for again; the
        // tool just ends.
        if (ba.isQuantMarker()) {
          handleFinished();
          return true;
        }
        
        // The band's container is its lane and the lane's container is the region, so this reaches
        // the region whose lanes are inspected next.
        Roi1dArea ra = (Roi1dArea) ba.eContainer().eContainer();
        boolean clear = false;
        // The loop stops at the first lane flagged as a quantification marker, since one such lane
        // is enough to require confirmation.
        for (Lane1dArea la : ra.getChildren()) {
          if (la.isQuantMarker()) {           
            clear = true;
            break;
          }
        }

        if(clear) { 
          // Declining ends the tool without running any command, so the existing lane marker stays
          // as it is.
          if (!MessageDialog.openQuestion(PlatformUI.getWorkbench().getDisplay().getActiveShell(), Messages.AddQuantificationBandTool_clearLaneQuantQuestionTitle,
              Messages.AddQuantificationBandTool_clearLaneQuantQuestionMessage)) {
            handleFinished();
            return true;
          }
        }

        // The prefill shows the current value with exactly two decimals in the default locale, for
        // example 3.5 as 3.50. A negative stored value shows the not-available text instead.
        DecimalFormat decimalFormat = (DecimalFormat) DecimalFormat.getInstance();
        decimalFormat.setMinimumFractionDigits(2);
        decimalFormat.setMaximumFractionDigits(2);
        InputDialog dialog = new InputDialog(
            LIHelperPlatform.getDisplay().getActiveShell(),
            Messages.ValueDialog_titleMessage,
            Messages.ValueDialog_enterMessage, ba.getQuantValue() < 0 ? Messages.DialogMessage_notAvailable : decimalFormat.format(ba.getQuantValue()),
              new IInputValidator() {
            @Override
            public String isValid(String newText) {
              // Returning null accepts the text. Zero, negative numbers and text that does not
              // parse as a number in the default locale all get the same error message, which
              // keeps the dialog's OK button disabled.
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
        // Cancelling the dialog ends the tool with no change.
        if (dialog.open() != Window.OK) {
          handleFinished();
          return true;
        }
          
        BandEditPart bandEP = (BandEditPart) targetEP;
        // These casts assume the edit part chain band, lane, region, diagram.
        LaneEditPart laneEP = (LaneEditPart) bandEP.getParent();
        RoiEditPart roiEP = (RoiEditPart) laneEP.getParent();
        DiagramEditPart1D diaEP = (DiagramEditPart1D) roiEP.getParent();
        
        // 1-based positions of band, lane and region
        int bandNumber = laneEP.getBandEditParts().indexOf(bandEP) + 1;
        // Positions are 1-based indexes into the filtered child lists: a band at index 0 becomes
        // 1, and a part that is not found gives 0.
        int laneNumber = roiEP.getFilteredChildrenForLanes().indexOf(laneEP) + 1;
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
        
        Object o = SetBandQuantHandler.executeBandCommand(roiNumber, laneNumber, bandNumber, quantVal);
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
  public String getKey() {
    return AppSettings.TOOL_KEY_ADD_QUANTIFICATION_BAND;
  }

  @Override
  public String getStatusBarMessage() {
    return Messages.AddQuantificationBandTool_toolStatuslineMessage;
  }

  @Override
  protected String getCommandName() {
    return commandName;
  }

  // decodes the command name
  static {
    char[] chars = "".toCharArray();
    int i = 0;
    while (i < chars.length) {
      int key;
      switch (i % 5) {
        case 0:
          key = 118;
          break;
        case 1:
          key = 37;
          break;
        case 2:
          key = 84;
          break;
        case 3:
          key = 38;
          break;
        default:
          key = 40;
          break;
      }
      // Each character is XORed with one of five keys chosen by its index modulo 5, so index 5
      // reuses the key from case 0.
      chars[i] = (char) (chars[i] ^ key);
      i++;
    }
    commandName = new String(chars).intern();
  }
}
