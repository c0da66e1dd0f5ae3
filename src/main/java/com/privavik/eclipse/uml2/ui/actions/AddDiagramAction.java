package com.privavik.eclipse.uml2.ui.actions;

import java.io.IOException;

import org.eclipse.draw2d.geometry.Dimension;
import org.eclipse.draw2d.geometry.Point;
import org.eclipse.jface.action.Action;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.ui.IWorkbenchPart;
import org.eclipse.ui.PlatformUI;
import org.eclipse.uml2.uml.Element;
import org.topcased.modeler.di.model.Diagram;
import org.topcased.modeler.di.model.DiagramInterchangeFactory;
import org.topcased.modeler.di.model.EMFSemanticModelBridge;
import org.topcased.modeler.diagrams.model.Diagrams;
import org.topcased.modeler.editor.Modeler;

/**
 * Builds a diagram bridged to a semantic element, adds it to the active Modeler's root diagrams,
 * saves, then activates it. Subclasses choose the element and the name.
 */
public class AddDiagramAction extends Action {

    private String presentationID;
    private String templateID;

    public AddDiagramAction(final String text,
            final ImageDescriptor image,
            final String presentationID,
            final String templateID) {
        super(text, image);
        this.presentationID = presentationID;
        this.templateID = templateID;
    }

    /**
     * Returns null when the active part is not a Modeler; run() then does nothing and naming falls
     * back to the bare base name.
     */
    public Modeler getModeler() {
        IWorkbenchPart part = PlatformUI.getWorkbench()
                .getActiveWorkbenchWindow().getActivePage().getActivePart();
        if (part instanceof Modeler) {
            return (Modeler) part;
        }
        return null;
    }

    public void run() {
        Modeler modeler = getModeler();
        if (modeler != null) {
            Diagrams rootDiagram = modeler.getDiagrams();

            // creating diagram
            Diagram newDiagram = DiagramInterchangeFactory.eINSTANCE
                    .createDiagram();
            EMFSemanticModelBridge bridge = DiagramInterchangeFactory.eINSTANCE
                    .createEMFSemanticModelBridge();
            // The element is chosen first because subclasses add it to the model and save before
            // the diagram exists.
            setModelElement(rootDiagram, bridge);
            bridge.setPresentation(this.presentationID);
            newDiagram.setSemanticModel(bridge);
            newDiagram.setName(getNewDiagramName());
            newDiagram.setPosition(new Point());
            newDiagram.setSize(new Dimension(100, 100));
            newDiagram.setViewport(new Point());

            rootDiagram.getDiagrams().add(newDiagram);
            try {
                rootDiagram.eResource().save(null);
                // Activation happens only after a successful save; on IOException the diagram
                // stays in the model but is not shown.
                doActivateDiagram(modeler, newDiagram);

            } catch (IOException e) {
                e.printStackTrace();
            }
        }

    }

    public String getNewDiagramName() {
        return computeNewDiagramName("unnamed"); //$NON-NLS-1$
    }

    /**
     * Each existing diagram is checked once, in list order, and the counter rises on a match:
     * names "x1", "x2" in that order give "x3".
     */
    public String computeNewDiagramName(String baseName) {
        String result = baseName;
        Modeler modeler = getModeler();
        if (modeler == null)
            return result;
        int i = 1;
        result = new StringBuilder(String.valueOf(baseName)).append(i).toString();
        for (Diagram diagram : modeler.getDiagrams().getDiagrams()) {
            String name = diagram.getName();
            if (result.equals(name)) {
                i++;
                result = new StringBuilder(String.valueOf(baseName)).append(i).toString();
            }

        }
        return result;
    }

    private void doActivateDiagram(Modeler modeler, Diagram newDiagram) { 
        modeler.setActiveDiagram(newDiagram);
    }

    protected void setModelElement(Diagrams rootDiagram,
            EMFSemanticModelBridge bridge) {
        org.eclipse.uml2.uml.Package pack = ((Element) rootDiagram.getModel())
                .getNearestPackage();
        bridge.setElement(pack);
    }
}
