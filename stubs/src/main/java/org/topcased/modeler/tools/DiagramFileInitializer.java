/*
 * STAND-IN for Topcased (not served by any registry): written from the calls the plug-in makes. See the README.
 */
package org.topcased.modeler.tools;

import java.io.IOException;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.draw2d.geometry.Dimension;
import org.eclipse.draw2d.geometry.Point;
import org.eclipse.emf.common.util.URI;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.emf.ecore.resource.Resource;
import org.eclipse.emf.ecore.resource.ResourceSet;
import org.eclipse.emf.ecore.resource.impl.ResourceSetImpl;
import org.eclipse.emf.ecore.xmi.impl.XMIResourceImpl;
import org.eclipse.uml2.uml.PackageableElement;
import org.topcased.modeler.di.model.Diagram;
import org.topcased.modeler.di.model.DiagramInterchangeFactory;
import org.topcased.modeler.di.model.EMFSemanticModelBridge;
import org.topcased.modeler.di.model.GraphElement;
import org.topcased.modeler.diagrams.model.Diagrams;

/**
 * Writes the diagram file of a model element.
 */
public class DiagramFileInitializer {

    /**
     * Writes NAME.umldi beside the element's resource: a Diagrams root for the element holding one diagram
     * of the given kind named NAME, with a graph element for each packageable element the element owns
     * when initialize is true.
     *
     * @return the root of the written file
     */
    public Diagrams createDiagram(EObject element, String diagramId, String name, boolean initialize,
            IProgressMonitor monitor) throws IOException {
        DiagramInterchangeFactory factory = DiagramInterchangeFactory.eINSTANCE;
        Diagrams root = factory.createDiagrams();
        root.setModel(element);
        Diagram diagram = factory.createDiagram();
        diagram.setName(name);
        diagram.setPosition(new Point());
        diagram.setSize(new Dimension(100, 100));
        diagram.setViewport(new Point());
        diagram.setSemanticModel(bridge(element, diagramId));
        if (initialize) {
            int y = 10;
            for (EObject owned : element.eContents()) {
                if (owned instanceof PackageableElement) {
                    GraphElement node = factory.createGraphElement();
                    node.setPosition(new Point(10, y));
                    node.setSemanticModel(bridge(owned, null));
                    diagram.getContained().add(node);
                    y += 60;
                }
            }
        }
        root.getDiagrams().add(diagram);
        Resource model = element.eResource();
        ResourceSet set = model.getResourceSet() != null ? model.getResourceSet() : new ResourceSetImpl();
        Resource resource = new XMIResourceImpl(model.getURI().trimSegments(1).appendSegment(name + ".umldi")); //$NON-NLS-1$
        set.getResources().add(resource);
        resource.getContents().add(root);
        resource.save(null);
        return root;
    }

    private static EMFSemanticModelBridge bridge(EObject element, String presentation) {
        EMFSemanticModelBridge bridge = DiagramInterchangeFactory.eINSTANCE.createEMFSemanticModelBridge();
        bridge.setElement(element);
        bridge.setPresentation(presentation);
        return bridge;
    }
}
