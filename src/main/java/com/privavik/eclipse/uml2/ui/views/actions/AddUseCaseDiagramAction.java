/*
 * Sets up the inherited add-diagram action for use case diagrams with a label, a use case diagram
 * image and two identifier strings; it overrides nothing itself.
 */
package com.privavik.eclipse.uml2.ui.views.actions;

import com.privavik.eclipse.uml2.core.ImageProvider;
import com.privavik.eclipse.uml2.ui.Messages;

import org.eclipse.jface.viewers.ISelectionProvider;

public class AddUseCaseDiagramAction extends AddDiagramAction {
	
	public AddUseCaseDiagramAction(ISelectionProvider selectionProvider) {
		super(Messages.AddUseCaseDiagramAction_text_use_case_diagram, ImageProvider.IMG_USECASE_DIAGRAM, "org.topcased.modeler.uml.usecasediagram", "org.topcased.modeler.uml.templates.usecasediagram", selectionProvider); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
	}
}
