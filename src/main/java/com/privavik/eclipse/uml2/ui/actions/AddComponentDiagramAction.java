/*
 * Offers the component-diagram choice; the new diagram is bound to the nearest package of the open
 * model, as in the inherited setModelElement.
 */
package com.privavik.eclipse.uml2.ui.actions;

import com.privavik.eclipse.uml2.ui.Messages;

import org.eclipse.jface.viewers.ISelectionProvider;

public class AddComponentDiagramAction extends AddDiagramAction {

    public AddComponentDiagramAction() {
        super(
        		Messages.AddComponentDiagramAction_text_component_diagram, 
                null,
                "org.topcased.modeler.uml.componentdiagram", //$NON-NLS-1$
                "org.topcased.modeler.uml.componentdiagram.templates.componentdiagram"); //$NON-NLS-1$
    }

    public AddComponentDiagramAction(ISelectionProvider selectionProvider) {
        this();
        setSelectionProvider(selectionProvider);
    }

    /**
     * Gives componentDiagram2 when componentDiagram1 is already taken.
     */
    public String getNewDiagramName() {
        return computeNewDiagramName("componentDiagram"); //$NON-NLS-1$
    }
}
