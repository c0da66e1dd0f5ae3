/*
 * Supplies the "add state machine diagram" action. The constructor hands the inherited add-diagram
 * action a label, no icon and two identifier strings. setModelElement then builds a state machine
 * holding one region inside the root diagram's package, binds it to the bridge and saves that
 * package's resource.
 */
package com.privavik.eclipse.uml2.ui.views.actions;

import com.privavik.eclipse.uml2.ui.Messages;

import java.io.IOException;

import org.eclipse.jface.viewers.ISelectionProvider;
import org.eclipse.uml2.uml.Region;
import org.eclipse.uml2.uml.StateMachine;
import org.eclipse.uml2.uml.UMLFactory;
import org.topcased.modeler.di.model.EMFSemanticModelBridge;
import org.topcased.modeler.diagrams.model.Diagrams;

public class AddStateMachineDiagramAction extends AddDiagramAction {
	
	public AddStateMachineDiagramAction(ISelectionProvider selectionProvider) {
		super(Messages.AddStateMachineDiagramAction_text_state_machine_diagram, null, "org.topcased.modeler.uml.statemachinediagram", "org.topcased.modeler.uml.statemachinediagram.templates.statemachinediagram", selectionProvider); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
	}
	
	protected void setModelElement(Diagrams rootDiagram, EMFSemanticModelBridge bridge){
		org.eclipse.uml2.uml.Package pack = (org.eclipse.uml2.uml.Package) rootDiagram.getModel();
		StateMachine stateMachine = UMLFactory.eINSTANCE.createStateMachine();
		stateMachine.setName("unamed"); //$NON-NLS-1$
		// The state machine is contained in the package before the save, so writing the package's
		// resource also writes it.
		pack.getPackagedElements().add(stateMachine);
		Region region = UMLFactory.eINSTANCE.createRegion();
		region.setName("MainRegion"); //$NON-NLS-1$
		stateMachine.getRegions().add(region);
		bridge.setElement(stateMachine);
		try {
			// Passing null saves with default options; an IOException is only printed, and the
			// model stays changed in memory.
			pack.eResource().save(null);
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
}
