/*
 * STAND-IN for Topcased (not served by any registry): written from the calls the plug-in makes. See the README.
 */
package org.topcased.modeler.di.model;

import org.eclipse.draw2d.geometry.Dimension;
import org.eclipse.draw2d.geometry.Point;
import org.eclipse.emf.ecore.EAttribute;
import org.eclipse.emf.ecore.EClass;
import org.eclipse.emf.ecore.EClassifier;
import org.eclipse.emf.ecore.EDataType;
import org.eclipse.emf.ecore.EPackage;
import org.eclipse.emf.ecore.EReference;
import org.eclipse.emf.ecore.EcoreFactory;
import org.eclipse.emf.ecore.EcorePackage;
import org.topcased.modeler.diagrams.model.Diagrams;

/**
 * The Ecore package of the diagram interchange model, built in code; .umldi files are XMI of it.
 */
public final class DiagramInterchangePackage {

    public static final String eNS_URI = "http://www.topcased.org/DI/1.0"; //$NON-NLS-1$

    /**
     * Where the EMF-generated Topcased package is itself an interface extending EPackage, with int
     * ids for its classifiers and features and their objects under a Literals interface, this stub
     * holds a plain EPackage filled in when the class loads, and the constants below are the
     * EClass, EDataType and EStructuralFeature objects themselves.
     */
    public static final EPackage eINSTANCE = EcoreFactory.eINSTANCE.createEPackage();

    public static final EDataType POINT = dataType("Point", Point.class); //$NON-NLS-1$
    public static final EDataType DIMENSION = dataType("Dimension", Dimension.class); //$NON-NLS-1$

    public static final EClass GRAPH_ELEMENT = eClass("GraphElement", GraphElement.class); //$NON-NLS-1$
    public static final EClass DIAGRAM = eClass("Diagram", Diagram.class); //$NON-NLS-1$
    public static final EClass EMF_SEMANTIC_MODEL_BRIDGE = eClass("EMFSemanticModelBridge", EMFSemanticModelBridge.class); //$NON-NLS-1$
    public static final EClass DIAGRAMS = eClass("Diagrams", Diagrams.class); //$NON-NLS-1$

    public static final EAttribute POSITION = attribute(GRAPH_ELEMENT, "position", POINT); //$NON-NLS-1$
    public static final EReference SEMANTIC_MODEL = reference(GRAPH_ELEMENT, "semanticModel", EMF_SEMANTIC_MODEL_BRIDGE, true, 1); //$NON-NLS-1$
    public static final EReference CONTAINED = reference(GRAPH_ELEMENT, "contained", GRAPH_ELEMENT, true, -1); //$NON-NLS-1$
    public static final EAttribute NAME = attribute(DIAGRAM, "name", EcorePackage.Literals.ESTRING); //$NON-NLS-1$
    public static final EAttribute SIZE = attribute(DIAGRAM, "size", DIMENSION); //$NON-NLS-1$
    public static final EAttribute VIEWPORT = attribute(DIAGRAM, "viewport", POINT); //$NON-NLS-1$
    public static final EReference ELEMENT = reference(EMF_SEMANTIC_MODEL_BRIDGE, "element", EcorePackage.Literals.EOBJECT, false, 1); //$NON-NLS-1$
    public static final EAttribute PRESENTATION = attribute(EMF_SEMANTIC_MODEL_BRIDGE, "presentation", EcorePackage.Literals.ESTRING); //$NON-NLS-1$
    public static final EReference MODEL = reference(DIAGRAMS, "model", EcorePackage.Literals.EOBJECT, false, 1); //$NON-NLS-1$
    public static final EReference DIAGRAMS_DIAGRAMS = reference(DIAGRAMS, "diagrams", DIAGRAM, true, -1); //$NON-NLS-1$
    public static final EReference SUBDIAGRAMS = reference(DIAGRAMS, "subdiagrams", DIAGRAMS, true, -1); //$NON-NLS-1$

    static {
        eINSTANCE.setName("di"); //$NON-NLS-1$
        eINSTANCE.setNsPrefix("di"); //$NON-NLS-1$
        eINSTANCE.setNsURI(eNS_URI);
        DIAGRAM.getESuperTypes().add(GRAPH_ELEMENT);
        eINSTANCE.setEFactoryInstance(DiagramInterchangeFactory.eINSTANCE);
        EPackage.Registry.INSTANCE.put(eNS_URI, eINSTANCE);
    }

    private static <T extends EClassifier> T add(T classifier, String name, Class<?> instanceClass) {
        classifier.setName(name);
        classifier.setInstanceClass(instanceClass);
        eINSTANCE.getEClassifiers().add(classifier);
        return classifier;
    }

    private static EDataType dataType(String name, Class<?> instanceClass) {
        return add(EcoreFactory.eINSTANCE.createEDataType(), name, instanceClass);
    }

    private static EClass eClass(String name, Class<?> instanceClass) {
        return add(EcoreFactory.eINSTANCE.createEClass(), name, instanceClass);
    }

    private static EAttribute attribute(EClass owner, String name, EDataType type) {
        EAttribute attribute = EcoreFactory.eINSTANCE.createEAttribute();
        attribute.setName(name);
        attribute.setEType(type);
        owner.getEStructuralFeatures().add(attribute);
        return attribute;
    }

    private static EReference reference(EClass owner, String name, EClass type, boolean containment, int upperBound) {
        EReference reference = EcoreFactory.eINSTANCE.createEReference();
        reference.setName(name);
        reference.setEType(type);
        reference.setContainment(containment);
        reference.setUpperBound(upperBound);
        owner.getEStructuralFeatures().add(reference);
        return reference;
    }

    private DiagramInterchangePackage() {
    }
}
