/*
 * STAND-IN for Topcased (not served by any registry): written from the calls the plug-in makes. See the README.
 */
package org.topcased.modeler.di.model;

import static org.topcased.modeler.di.model.DiagramInterchangePackage.*;

import org.eclipse.draw2d.geometry.Dimension;
import org.eclipse.draw2d.geometry.Point;
import org.eclipse.emf.common.util.EList;
import org.eclipse.emf.ecore.EClass;
import org.eclipse.emf.ecore.EDataType;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.emf.ecore.impl.DynamicEObjectImpl;
import org.eclipse.emf.ecore.impl.EFactoryImpl;
import org.topcased.modeler.diagrams.model.Diagrams;

/**
 * Creates the diagram interchange objects, and reads and writes points ("x,y") and dimensions ("w,h").
 */
public class DiagramInterchangeFactory extends EFactoryImpl {

    public static final DiagramInterchangeFactory eINSTANCE = new DiagramInterchangeFactory();

    public Diagram createDiagram() {
        return new DiagramImpl();
    }

    public EMFSemanticModelBridge createEMFSemanticModelBridge() {
        return new BridgeImpl();
    }

    public GraphElement createGraphElement() {
        return new GraphElementImpl(GRAPH_ELEMENT);
    }

    public Diagrams createDiagrams() {
        return new DiagramsImpl();
    }

    @Override
    public EObject create(EClass eClass) {
        if (eClass == DIAGRAM) {
            return createDiagram();
        }
        if (eClass == EMF_SEMANTIC_MODEL_BRIDGE) {
            return createEMFSemanticModelBridge();
        }
        if (eClass == DIAGRAMS) {
            return createDiagrams();
        }
        // Any other EClass gives a plain GraphElement of GRAPH_ELEMENT in this stub, while a
        // factory generated by EMF, as Topcased's is, throws IllegalArgumentException for a class
        // it does not define.
        return createGraphElement();
    }

    @Override
    public Object createFromString(EDataType type, String value) {
        if (value == null || (type != POINT && type != DIMENSION)) {
            return super.createFromString(type, value);
        }
        String[] parts = value.split(","); //$NON-NLS-1$
        int first = Integer.parseInt(parts[0].trim());
        int second = Integer.parseInt(parts[1].trim());
        return type == POINT ? new Point(first, second) : new Dimension(first, second);
    }

    @Override
    public String convertToString(EDataType type, Object value) {
        if (value instanceof Point) {
            return ((Point) value).x + "," + ((Point) value).y; //$NON-NLS-1$
        }
        if (value instanceof Dimension) {
            return ((Dimension) value).width + "," + ((Dimension) value).height; //$NON-NLS-1$
        }
        return super.convertToString(type, value);
    }

    static class GraphElementImpl extends DynamicEObjectImpl implements GraphElement {
        GraphElementImpl(EClass eClass) {
            super(eClass);
        }

        public Point getPosition() {
            return (Point) eGet(POSITION);
        }

        public void setPosition(Point position) {
            eSet(POSITION, position);
        }

        public EMFSemanticModelBridge getSemanticModel() {
            return (EMFSemanticModelBridge) eGet(SEMANTIC_MODEL);
        }

        public void setSemanticModel(EMFSemanticModelBridge bridge) {
            eSet(SEMANTIC_MODEL, bridge);
        }

        @SuppressWarnings("unchecked")
        public EList<GraphElement> getContained() {
            return (EList<GraphElement>) eGet(CONTAINED);
        }
    }

    static class DiagramImpl extends GraphElementImpl implements Diagram {
        DiagramImpl() {
            super(DIAGRAM);
        }

        public String getName() {
            return (String) eGet(NAME);
        }

        public void setName(String name) {
            eSet(NAME, name);
        }

        public Dimension getSize() {
            return (Dimension) eGet(SIZE);
        }

        public void setSize(Dimension size) {
            eSet(SIZE, size);
        }

        public Point getViewport() {
            return (Point) eGet(VIEWPORT);
        }

        public void setViewport(Point viewport) {
            eSet(VIEWPORT, viewport);
        }
    }

    static class BridgeImpl extends DynamicEObjectImpl implements EMFSemanticModelBridge {
        BridgeImpl() {
            super(EMF_SEMANTIC_MODEL_BRIDGE);
        }

        public EObject getElement() {
            return (EObject) eGet(ELEMENT);
        }

        public void setElement(EObject element) {
            eSet(ELEMENT, element);
        }

        public String getPresentation() {
            return (String) eGet(PRESENTATION);
        }

        public void setPresentation(String presentation) {
            eSet(PRESENTATION, presentation);
        }
    }

    static class DiagramsImpl extends DynamicEObjectImpl implements Diagrams {
        DiagramsImpl() {
            super(DIAGRAMS);
        }

        public EObject getModel() {
            return (EObject) eGet(MODEL);
        }

        public void setModel(EObject model) {
            eSet(MODEL, model);
        }

        @SuppressWarnings("unchecked")
        public EList<Diagram> getDiagrams() {
            return (EList<Diagram>) eGet(DIAGRAMS_DIAGRAMS);
        }

        @SuppressWarnings("unchecked")
        public EList<Diagrams> getSubdiagrams() {
            return (EList<Diagrams>) eGet(SUBDIAGRAMS);
        }
    }
}
