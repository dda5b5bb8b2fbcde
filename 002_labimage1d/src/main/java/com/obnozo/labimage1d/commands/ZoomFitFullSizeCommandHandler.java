/*
 * Zoom-to-fit-full-size command handler that inherits all behaviour from its core superclass.
 */
package com.obnozo.labimage1d.commands;

import com.obnozo.labimage.core.diagram.external.rcp.commandhandlers.LICommandHandlerZoomFitFullSize;

public class ZoomFitFullSizeCommandHandler extends LICommandHandlerZoomFitFullSize{

}
