/*
 * Clears all areas from the last editor's image project after the user agrees, then finds the
 * largest bright region on the project's image and creates one shape from its bounding box. The
 * image is equalized, converted to 8 bit, blurred and auto-thresholded, and a particle analyzer
 * records each region's outline and area side by side. The proceed field carries the user's answer
 * from the recording command back to toExecute, so it is reset at the start of every run.
 */
package com.obnozo.labimage1d.commands.macro.calibration;

import com.obnozo.labimage.core.diagram.external.core.ui.editor.ILIEditor;
import com.obnozo.labimage.core.diagram.external.core.ui.editor.LIEditorUtil;
import com.obnozo.labimage1d.ProjectImageHelper;
import com.obnozo.labimage1d.commands.Abstract1DCommandHandler;
import com.obnozo.labimage1d.external.Messages;
import com.obnozo.labimage1d.rcp.editors.ImageDiagramEditor;

import ij.ImagePlus;
import ij.gui.Roi;
import ij.measure.ResultsTable;
import ij.plugin.ContrastEnhancer;
import ij.plugin.filter.GaussianBlur;
import ij.plugin.filter.ParticleAnalyzer;
import ij.process.AutoThresholder;
import ij.process.ImageProcessor;
import ij.process.ImageStatistics;

import java.awt.Rectangle;
import java.util.ArrayList;

import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.emf.transaction.RecordingCommand;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.osgi.util.NLS;
import org.eclipse.ui.PlatformUI;

/**
 * This is an automatic 'ROI finder', which means will remove all regions in a
 * project and try to find 1 (and only one) ROI on the associated image.
 * 
 */
public class AutomaticRoiHandler extends Abstract1DCommandHandler {

  /**
   * Set to false inside the area removal command when the user declines, and read once the command
   * stack has run that command.
   */
  private boolean proceed;
  private static final String thresholdMethod = decode("");

  // XOR-decodes an obfuscated string literal
  private static String decode(String encoded) {
    char[] chars = encoded.toCharArray();
    for (int i = 0; i < chars.length; i++) {
      int key;
      switch (i % 5) {
        case 0:
          key = 22;
          break;
        case 1:
          key = 79;
          break;
        case 2:
          key = 106;
          break;
        case 3:
          key = 87;
          break;
        default:
          key = 97;
          break;
      }
      chars[i] = (char) (chars[i] ^ key);
    }
    return new String(chars).intern();
  }

  public Object toExecute(ExecutionEvent event) {
   
    // Reset here so a refusal in an earlier run does not block this one; it stays true when the
    // project has no areas to remove.
    proceed = true;

    final ILIEditor editor = LIEditorUtil.getLastEditor();
    if (!(editor instanceof ImageDiagramEditor)) {
      return null;
    }

    if (editor.getProject().getAreas().size() > 0) {
      RecordingCommand removeAllAreas = new RecordingCommand(
          editor.getEditingDomain(),
          Messages.CommandHandler1dAutomaticRoi_0) {

        @Override
        protected void doExecute() {

          if (!MessageDialog.openQuestion(
              PlatformUI.getWorkbench().getDisplay().getActiveShell(),
              Messages.DialogTitle_attention,
              NLS.bind(Messages.CommandHandler1dTransferObjects_1,
                  editor.getProject().getName()))) {
            // Declining leaves the areas untouched and ends the whole handler through the check
            // that follows the command.
            proceed = false;
            return;
          }
          editor.getProject().getAreas().clear();

        }
      };
      editor.getEditingDomain().getCommandStack().execute(removeAllAreas);
    }

    if (!proceed) {
      return null;
    }

    final ImagePlus image = ProjectImageHelper.getSecondImagePlus(editor.getProject());

    // Works on a copy so that equalization, conversion and blurring do not alter the project's
    // image.
    ImageProcessor ip = image.getProcessor().duplicate();
    ContrastEnhancer enhancer = new ContrastEnhancer();
    enhancer.equalize(ip);
    // Convert to 8 bit and Gaussian blur
    ip = ip.convertToByte(true);
    GaussianBlur blur = new GaussianBlur();
    blur.run(ip);

    AutoThresholder at = new AutoThresholder();
    int threshold = at.getThreshold(thresholdMethod, ip.getHistogram());
    // Only pixels strictly above the computed threshold, up to 255, count as foreground for the
    // particle analyzer.
    ip.setThreshold(threshold + 1, 255, ij.process.ImageProcessor.NO_LUT_UPDATE);

    ImagePlus thresImage = new ImagePlus("", ip);

    ResultsTable results = new ResultsTable();

    final ArrayList<Roi> rois = new ArrayList<Roi>();
    // No result window is shown, only area is measured, and any particle of at least one pixel is
    // accepted.
    ParticleAnalyzer pa = new ParticleAnalyzer(
        ij.plugin.filter.ParticleAnalyzer.SHOW_NONE,
        ij.plugin.filter.ParticleAnalyzer.AREA, results, 1,
        Double.POSITIVE_INFINITY) {

      @Override
      protected void saveResults(ImageStatistics stats, Roi r) {
        // Cloning each outline as its row is saved keeps the ROI list in step with the area
        // column, so one index selects both.
        rois.add((Roi) r.clone());
        super.saveResults(stats, r);
      }
    };
    pa.analyze(thresImage);

    // When no particle is found the table has no area column and this is null, which leads to a
    // shape with default values.
    float[] area = results.getColumn(ResultsTable.AREA);
    int maxindex = 0;
    float maxarea = Float.NEGATIVE_INFINITY;
    if (area != null) {
      for (int i = 0; i < area.length; ++i) {
        // The strict comparison keeps the first of equal areas, so areas 12, 40, 40 give index 1.
        if (area[i] > maxarea) {
          maxarea = area[i];
          maxindex = i;
        }
      }
      Rectangle b = rois.get(maxindex).getBounds();
      // Only the bounding rectangle of the largest particle is passed on, not its outline.
      CreateShapeMacroHandler.executeCreateShape(b.x, b.y, b.width, b.height);
    } else {
      CreateShapeMacroHandler.createShapeWithDefaults();
    }


    return null;
  }

  @Override
  protected int getFeatureID() {
    return 30;
  }

}
