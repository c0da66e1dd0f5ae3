/*
 * Offers the class-diagram choice with its own image; it keeps the inherited model element, the
 * nearest package of the open model, so no UML element is created.
 */
package com.privavik.eclipse.uml2.ui.actions;

import com.privavik.eclipse.uml2.core.ImageProvider;
import com.privavik.eclipse.uml2.ui.Messages;

import org.eclipse.jface.viewers.ISelectionProvider;

public class AddClassDiagramAction extends AddDiagramAction {

    public AddClassDiagramAction() {
        super(
        		Messages.AddClassDiagramAction_text_action_class_diagram,
                ImageProvider.IMG_CLASS_DIAGRAM,
                "org.topcased.modeler.uml.classdiagram", //$NON-NLS-1$
                "org.topcased.modeler.uml.templates.classdiagram"); //$NON-NLS-1$
    }

    public AddClassDiagramAction(ISelectionProvider selectionProvider) {
        this();
        setSelectionProvider(selectionProvider);
    }

    /**
     * Gives classDiagram1, or the first higher number no diagram uses.
     */
    public String getNewDiagramName() {
        return computeNewDiagramName("classDiagram"); //$NON-NLS-1$
    }
}
