/*
 * Offers the profile-diagram choice; its diagram is bound to the nearest package of the open model
 * and numbered after profileDiagram.
 */
package com.privavik.eclipse.uml2.ui.actions;

import com.privavik.eclipse.uml2.ui.Messages;

import org.eclipse.jface.viewers.ISelectionProvider;

public class AddProfileDiagramAction extends AddDiagramAction {

    public AddProfileDiagramAction() {
        super(
        		Messages.AddProfileDiagramAction_profile_diagram, 
                null,
                "org.topcased.modeler.uml.profilediagram", //$NON-NLS-1$
                "org.topcased.modeler.uml.templates.profilediagram"); //$NON-NLS-1$
    }

    public AddProfileDiagramAction(ISelectionProvider selectionProvider) {
        this();
        setSelectionProvider(selectionProvider);
    }
    
	/**
	 * Gives profileDiagram1, profileDiagram2 and on, skipping names already used.
	 */
	public String getNewDiagramName() {
		return computeNewDiagramName("profileDiagram"); //$NON-NLS-1$
	}
}
