/*
 * Implements a palette tool that marks a clicked band in a 1D diagram through
 * BandNormalizationCommand. On every location query, getLocation finds the edit part under the
 * pointer through getEditPartAt and switches between a cross and a forbidden cursor. A button
 * press only stops any drag tracker, so a click cannot start a drag. When the first button is
 * released, the band's position within its lane, region and diagram is turned into 1-based numbers
 * for the command, and an error status from it is logged. The tool is available only while a
 * licensed feature check passes and the project is not read-only.
 */
package com.obnozo.labimage1d.creationtools;

import com.obnozo.labimage.core.diagram.external.core.LIRightManager;
import com.obnozo.labimage.core.diagram.external.lm.LICMManager;
import com.obnozo.labimage.core.logging.external.LILog;
import com.obnozo.labimage.core.workflow.external.tools.LIAbstractWorkflowSelectionTool;
import com.obnozo.labimage1d.areaio.BandNormalizationCommand;
import com.obnozo.labimage1d.edit.handles.BandHandle;
import com.obnozo.labimage1d.edit.parts.BandEditPart;
import com.obnozo.labimage1d.edit.parts.DiagramEditPart1D;
import com.obnozo.labimage1d.edit.parts.LaneEditPart;
import com.obnozo.labimage1d.edit.parts.RoiEditPart;
import com.obnozo.labimage1d.external.LINodeEditPartBand1D;
import com.obnozo.labimage1d.external.Messages;
import com.obnozo.labimage1d.nobf.data.specialization.AreaType1dUtils;
import com.obnozo.labimage1d.preferences.AppSettings;

import org.eclipse.core.runtime.Status;
import org.eclipse.draw2d.Cursors;
import org.eclipse.draw2d.geometry.Point;
import org.eclipse.gef.EditPart;
import org.eclipse.gef.EditPartViewer;
import org.eclipse.gef.GraphicalViewer;
import org.eclipse.gef.Handle;
import org.eclipse.gmf.runtime.common.core.command.CommandResult;

public class AddNormalizationBandTool extends LIAbstractWorkflowSelectionTool {
  
  /**
   * Set once by the static initializer below and handed to the framework by getCommandName.
   */
  private static final String commandName;
  
  /**
   * log
   */
  private static LILog log = new LILog(AddNormalizationBandTool.class);

  /**
   * Default constructor.
   */
  public AddNormalizationBandTool() {
    setDefaultCursor(Cursors.CROSS);
    setDisabledCursor(Cursors.NO);
  }

  @Override
  protected boolean handleButtonDown(int button) {
    // Deactivating the tracker on press keeps a click on a band from turning into a move or
    // resize; returning true marks the event as handled.
    if (getDragTracker() != null) {
      getDragTracker().deactivate();
    }    
    return true;
  }
  
  @Override
  protected Point getLocation() {
    // Every location query also refreshes the cursor: a cross over a band node, and the forbidden
    // cursor anywhere else, including empty canvas where no edit part is found.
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
    
    // A hit on a band handle is mapped to the band that owns it; otherwise the topmost object at
    // the point is used. A viewer that is not graphical yields null.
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
    // Only the first mouse button acts; any other button, or a release away from a band, just ends
    // the tool through handleFinished below.
    if (button == 1) {
      EditPart targetEP = getEditPartAt(getLocation());
      if (targetEP instanceof BandEditPart) {               
        // A band that is already a normalization marker is left alone, and no command runs.
        if (AreaType1dUtils.getBandFromEditPart(((BandEditPart) targetEP)).isNormMarker()) {
          handleFinished();
          return true;
        }
        
        BandEditPart bandEP = (BandEditPart) targetEP;
        // These casts rely on the edit part tree running diagram, then region, then lane, then
        // band.
        LaneEditPart laneEP = (LaneEditPart) bandEP.getParent();
        RoiEditPart roiEP = (RoiEditPart) laneEP.getParent();
        DiagramEditPart1D diaEP = (DiagramEditPart1D) roiEP.getParent();
        
        // 1-based positions of band, lane and region
        int bandNumber = laneEP.getBandEditParts().indexOf(bandEP) + 1;
        // Positions count only the parts in the filtered child lists. For example, the third band
        // in a lane has index 2 and is sent as 3, while a part missing from its list gives indexOf
        // -1 and so 0.
        int laneNumber = roiEP.getFilteredChildrenForLanes().indexOf(laneEP) + 1;
        int roiNumber = diaEP.getFilteredChildrenForRois().indexOf(roiEP) + 1;
        
        Object o = BandNormalizationCommand.executeNormalizationCommand(roiNumber, laneNumber, bandNumber);
        // Only a CommandResult with error severity is reported, and only at debug level; other
        // results are ignored.
        if (o instanceof CommandResult && ((CommandResult) o).getStatus().getSeverity() == Status.ERROR) {
          log.debug(((CommandResult) o).getStatus().getMessage());
        }
      }
      
    }
    // Every path ends the tool the same way and reports the event as handled.
    handleFinished();
    return true;
  }
  
  @Override
  public boolean isEnabled() {
    // The tool can be used only while the feature check passes and the current project can be
    // edited.
    return  LICMManager.getInstance()
        .isFeatureLicensed(100827L, 340L, 8) &&
          !LIRightManager.getInstance().isProjectReadOnly();
  }
  
  public String getKey() {
    return AppSettings.TOOL_KEY_ADD_NORMALIZATION_BAND;
  }

  public String getStatusBarMessage() {
    return Messages.AddNormalizationBandTool_toolStatuslineMessage;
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
          key = 79;
          break;
        case 1:
          key = 86;
          break;
        case 2:
          key = 22;
          break;
        case 3:
          key = 126;
          break;
        default:
          key = 66;
          break;
      }
      // Each character is XORed with one of five keys picked by its index modulo 5, so index 7
      // uses the key from case 2.
      chars[i] = (char) (chars[i] ^ key);
      i++;
    }
    commandName = new String(chars).intern();
  }
}
