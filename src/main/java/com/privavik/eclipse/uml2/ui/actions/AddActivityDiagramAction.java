/*
 * Offers the activity-diagram choice: through the inherited run, a new Activity is created in the
 * nearest package of the open model, and a new diagram with the activity presentation is bound to
 * it.
 */
package com.privavik.eclipse.uml2.ui.actions;

import com.privavik.eclipse.uml2.ui.Messages;

import java.io.IOException;

import org.eclipse.jface.viewers.ISelectionProvider;
import org.eclipse.uml2.uml.Activity;
import org.eclipse.uml2.uml.Element;
import org.eclipse.uml2.uml.UMLFactory;
import org.topcased.modeler.di.model.EMFSemanticModelBridge;
import org.topcased.modeler.diagrams.model.Diagrams;

public class AddActivityDiagramAction extends AddDiagramAction {

    public AddActivityDiagramAction() {
        // A null image leaves this action with text only.
        super(
        		Messages.AddActivityDiagramAction_text_add_activity_diagram, 
                null,
                "org.topcased.modeler.uml.activitydiagram", //$NON-NLS-1$
                "org.topcased.modeler.uml.activitydiagram.templates.activitydiagram"); //$NON-NLS-1$
    }

    public AddActivityDiagramAction(ISelectionProvider selectionProvider) {
        this();
        setSelectionProvider(selectionProvider);
    }

    protected void setModelElement(Diagrams rootDiagram,
            EMFSemanticModelBridge bridge) {
        // The root diagram's model must be a UML Element or this cast fails; for a Package,
        // getNearestPackage gives the package itself.
        org.eclipse.uml2.uml.Package pack = ((Element) rootDiagram.getModel())
                .getNearestPackage();
        Activity activity = UMLFactory.eINSTANCE.createActivity();
        activity.setName("unamed"); //$NON-NLS-1$
        // Owned by the package, the Activity is written with it at the save below, which runs
        // before run adds and saves the diagram.
        pack.getPackagedElements().add(activity);
        bridge.setElement(activity);
        try {
        	pack.eResource().save (null);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public String getNewDiagramName() {
        return computeNewDiagramName("activityDiagram"); //$NON-NLS-1$
    }
}
