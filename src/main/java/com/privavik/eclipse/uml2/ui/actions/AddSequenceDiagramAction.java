/*
 * Offers the sequence-diagram choice with its own image: through the inherited run, a
 * Collaboration holding a new Interaction is created in the model's package, and the new diagram
 * is bound to the Interaction, not the Collaboration.
 */
package com.privavik.eclipse.uml2.ui.actions;

import com.privavik.eclipse.uml2.core.ImageProvider;
import com.privavik.eclipse.uml2.ui.Messages;

import java.io.IOException;

import org.eclipse.jface.viewers.ISelectionProvider;
import org.eclipse.uml2.uml.Collaboration;
import org.eclipse.uml2.uml.Element;
import org.eclipse.uml2.uml.Interaction;
import org.eclipse.uml2.uml.UMLFactory;
import org.topcased.modeler.di.model.EMFSemanticModelBridge;
import org.topcased.modeler.diagrams.model.Diagrams;

public class AddSequenceDiagramAction extends AddDiagramAction {

	public AddSequenceDiagramAction() {
		super(
				Messages.AddSequenceDiagramAction_text_sequence_diagram, 
				ImageProvider.IMG_SEQUENCE_DIAGRAM, 
				"org.topcased.modeler.uml.sequencediagram", //$NON-NLS-1$ 
				"org.topcased.modeler.uml.sequencediagram.templates.sequencediagram"); //$NON-NLS-1$
	}

	public AddSequenceDiagramAction(ISelectionProvider selectionProvider) {
		this();
		setSelectionProvider(selectionProvider);
	}

	public String getNewDiagramName() {
		return computeNewDiagramName("sequenceDiagram"); //$NON-NLS-1$
	}

	protected void setModelElement(Diagrams rootDiagram,
			EMFSemanticModelBridge bridge) {
		org.eclipse.uml2.uml.Package pack;
        // A Package model is used as it is; any other model must be a UML Element, whose nearest
        // owning package is used.
        if (rootDiagram.getModel() instanceof org.eclipse.uml2.uml.Package){
            pack = (org.eclipse.uml2.uml.Package) rootDiagram.getModel();
        }
        else{
            pack = ((Element) rootDiagram.getModel())
            .getNearestPackage();
        }
		// The Collaboration goes straight into the package's packaged elements, so it is saved
		// with the package.
		Collaboration collaboration = UMLFactory.eINSTANCE.createCollaboration();
		collaboration.setName("unamed"); //$NON-NLS-1$
		pack.getPackagedElements().add(collaboration);
		Interaction interaction = UMLFactory.eINSTANCE.createInteraction();
		interaction.setName("unamed"); //$NON-NLS-1$
		// The Interaction is an owned behavior of the Collaboration, so it reaches the package and
		// its resource only through the Collaboration added above.
		collaboration.getOwnedBehaviors().add(interaction);
		bridge.setElement(interaction);
		try {
			// Saves the model before run adds the diagram; an IOException is caught with no
			// further action and run goes on.
			pack.eResource().save (null);
		} catch (IOException e) {

		}
	}
}
