package com.privavik.eclipse.uml2.ui.actions;

import com.privavik.eclipse.uml2.ui.Messages;

/**
 * Shows the nearest package through the inherited element choice; names run "profileDiagram1",
 * "profileDiagram2".
 */
public class AddProfileDiagramAction extends AddDiagramAction {

    public AddProfileDiagramAction() {
        super(
        		Messages.AddProfileDiagramAction_profile_diagram, 
                null,
                "org.topcased.modeler.uml.profilediagram", //$NON-NLS-1$
                "org.topcased.modeler.uml.templates.profilediagram"); //$NON-NLS-1$
    }
    
	public String getNewDiagramName() {
		return computeNewDiagramName("profileDiagram"); //$NON-NLS-1$
	}
}
