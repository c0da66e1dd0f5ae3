/*
 * Offers the composite-structure-diagram choice: through the inherited run, a new UML Class is
 * created in the nearest package of the open model, that package's resource is saved, and the new
 * diagram is bound to the class.
 */
package com.privavik.eclipse.uml2.ui.actions;

import com.privavik.eclipse.uml2.ui.Messages;

import java.io.IOException;

import org.eclipse.jface.viewers.ISelectionProvider;
import org.eclipse.uml2.uml.Element;
import org.eclipse.uml2.uml.UMLFactory;
import org.topcased.modeler.di.model.EMFSemanticModelBridge;
import org.topcased.modeler.diagrams.model.Diagrams;

public class AddCompositeStructuresDiagramAction extends AddDiagramAction {

    public AddCompositeStructuresDiagramAction() {
        super(
        		Messages.AddCompositeStructuresDiagramAction_text_action_composite_structure, 
                null,
                "org.topcased.modeler.uml.compositestructuresdiagram", //$NON-NLS-1$
                "org.topcased.modeler.uml.compositestructuresdiagram.templates.compositeStructuresDiagram"); //$NON-NLS-1$
    }

    public AddCompositeStructuresDiagramAction(ISelectionProvider selectionProvider) {
        this();
        setSelectionProvider(selectionProvider);
    }

    protected void setModelElement(Diagrams rootDiagram,
            EMFSemanticModelBridge bridge) {
        // The root diagram's model must be a UML Element, or this cast fails.
        org.eclipse.uml2.uml.Package pack = ((Element) rootDiagram.getModel())
                .getNearestPackage();
        org.eclipse.uml2.uml.Class umlClass = UMLFactory.eINSTANCE.createClass();
        umlClass.setName("unamed"); //$NON-NLS-1$
        // As a packaged element the class is owned by the package and is written with it.
        pack.getPackagedElements().add(umlClass);
        bridge.setElement(umlClass);
        // This save comes before run adds and saves the diagram; an IOException here is caught
        // with no further action, and run goes on.
        try {
        	pack.eResource().save (null);
        } catch (IOException e) {
            
        }
    }

    public String getNewDiagramName() {
        return computeNewDiagramName("compositeStructureDiagram"); //$NON-NLS-1$
    }
}
