/*
 * Offers the state-machine-diagram choice: through the inherited run, a new StateMachine with one
 * Region is created in the nearest package of the open model, that package is saved, and the new
 * diagram is bound to the state machine.
 */
package com.privavik.eclipse.uml2.ui.actions;

import com.privavik.eclipse.uml2.ui.Messages;

import java.io.IOException;

import org.eclipse.jface.viewers.ISelectionProvider;
import org.eclipse.uml2.uml.Element;
import org.eclipse.uml2.uml.Region;
import org.eclipse.uml2.uml.StateMachine;
import org.eclipse.uml2.uml.UMLFactory;
import org.topcased.modeler.di.model.EMFSemanticModelBridge;
import org.topcased.modeler.diagrams.model.Diagrams;

public class AddStateMachineDiagramAction extends AddDiagramAction {

    public AddStateMachineDiagramAction() {
        super(
        		Messages.AddStateMachineDiagramAction_text_state_machine_diagram, 
                null,
                "org.topcased.modeler.uml.statemachinediagram", //$NON-NLS-1$
                "org.topcased.modeler.uml.statemachinediagram.templates.statemachinediagram");  //$NON-NLS-1$
    }

    public AddStateMachineDiagramAction(ISelectionProvider selectionProvider) {
        this();
        setSelectionProvider(selectionProvider);
    }
    
	public String getNewDiagramName() {
		return computeNewDiagramName("stateDiagram");  //$NON-NLS-1$
    }

    protected void setModelElement(Diagrams rootDiagram,
            EMFSemanticModelBridge bridge) {
        // The root diagram's model must be a UML Element, or this cast fails.
        org.eclipse.uml2.uml.Package pack = ((Element) rootDiagram.getModel())
                .getNearestPackage();
        StateMachine stateMachine = UMLFactory.eINSTANCE.createStateMachine();
        stateMachine.setName("unamed"); //$NON-NLS-1$
        pack.getPackagedElements().add(stateMachine);
        // Each new state machine starts with exactly one Region, named MainRegion.
        Region region = UMLFactory.eINSTANCE.createRegion();
        region.setName("MainRegion"); //$NON-NLS-1$
        stateMachine.getRegions().add(region);
        // The bridge points at the state machine itself, not at its region.
        bridge.setElement(stateMachine);
        try {
        	// Saves the package's resource before run adds the diagram; on an IOException the
        	// trace is printed and run still goes on.
        	pack.eResource().save (null);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
