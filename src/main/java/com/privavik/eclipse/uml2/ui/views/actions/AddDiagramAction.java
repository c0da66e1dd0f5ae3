package com.privavik.eclipse.uml2.ui.views.actions;

import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.jface.viewers.ISelectionProvider;

/**
 * An add-diagram action of the explorer: it works on the diagram file selected there.
 */
public class AddDiagramAction extends com.privavik.eclipse.uml2.ui.actions.AddDiagramAction {

    public AddDiagramAction(String text, ImageDescriptor image, String presentationID, String templateID,
            ISelectionProvider selectionProvider) {
        super(text, image, presentationID, templateID);
        setSelectionProvider(selectionProvider);
    }
}
