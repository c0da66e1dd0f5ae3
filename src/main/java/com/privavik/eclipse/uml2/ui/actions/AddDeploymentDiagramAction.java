/*
 * Offers the deployment-diagram choice with its own image; the new diagram is bound to the nearest
 * package of the open model.
 */
package com.privavik.eclipse.uml2.ui.actions;

import com.privavik.eclipse.uml2.core.ImageProvider;
import com.privavik.eclipse.uml2.ui.Messages;

import org.eclipse.jface.viewers.ISelectionProvider;

public class AddDeploymentDiagramAction extends AddDiagramAction {

    public AddDeploymentDiagramAction() {
        super(
        		Messages.AddDeploymentDiagramAction_text_deployment_diagram, 
                ImageProvider.IMG_DEPLOYMENT_DIAGRAM,
                "org.topcased.modeler.uml.deploymentdiagram", //$NON-NLS-1$
                "org.topcased.modeler.uml.deploymentdiagram.templates.deploymentdiagram"); //$NON-NLS-1$
    }

    public AddDeploymentDiagramAction(ISelectionProvider selectionProvider) {
        this();
        setSelectionProvider(selectionProvider);
    }

    public String getNewDiagramName() {
        // This base name is hyphenated, so names run deployment-diagram1, deployment-diagram2 and
        // on.
        return computeNewDiagramName("deployment-diagram"); //$NON-NLS-1$
    }
}
