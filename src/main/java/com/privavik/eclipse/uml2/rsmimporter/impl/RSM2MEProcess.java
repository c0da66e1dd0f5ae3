package com.privavik.eclipse.uml2.rsmimporter.impl;

import com.privavik.eclipse.uml2.ui.UML2UIPlugin;
import com.privavik.eclipse.uml2.ui.UML2Utils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.runtime.IPath;
import org.eclipse.emf.common.util.URI;
import org.eclipse.emf.ecore.EAnnotation;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.emf.ecore.resource.Resource;
import org.eclipse.emf.ecore.resource.ResourceSet;
import org.eclipse.emf.ecore.resource.impl.ResourceSetImpl;
import org.eclipse.emf.ecore.util.FeatureMap;
import org.eclipse.emf.ecore.xmi.XMLResource;
import org.eclipse.emf.ecore.xmi.impl.XMIResourceImpl;
import org.eclipse.emf.ecore.xml.type.AnyType;
import org.eclipse.uml2.uml.resource.UMLResource;
import org.topcased.modeler.di.model.Diagram;
import org.topcased.modeler.di.model.DiagramInterchangeFactory;
import org.topcased.modeler.diagrams.model.Diagrams;

/**
 * Turns a Rational model (.emx) into a UML2 model (.uml) and its diagram file (.umldi). The .emx is a
 * UML2 model whose diagrams are the contents of its "uml2.diagrams" annotations; with no notation
 * metamodel at hand they are read as the unknown content the UML resource records.
 */
public class RSM2MEProcess {

    private static final String DIAGRAMS_SOURCE = "uml2.diagrams"; //$NON-NLS-1$

    private static final String TOOL_SOURCE = "com.ibm.xtools"; //$NON-NLS-1$

    private static final String[][] KINDS = { { "UseCase", "usecasediagram" }, { "Activity", "activitydiagram" }, //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$
            { "Sequence", "sequencediagram" }, { "Statechart", "statemachinediagram" }, //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$
            { "Component", "componentdiagram" }, { "Deployment", "deploymentdiagram" } }; //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$

    private final IFile emxFile;

    private final IPath umlPath;

    private final IPath umldiPath;

    private final ResourceSet resourceSet = new ResourceSetImpl();

    private EObject model;

    /**
     * The diagrams of the .emx
     */
    private final List<Diagram> emxDiagrams = new ArrayList<Diagram>();

    private Diagrams root;

    /**
     * The targets are put beside the source.
     */
    public RSM2MEProcess(IFile emxFile) {
        this(emxFile, emxFile.getFullPath().removeFileExtension().addFileExtension("uml"), //$NON-NLS-1$
                emxFile.getFullPath().removeFileExtension().addFileExtension("umldi")); //$NON-NLS-1$
    }

    /**
     * @param umlPath workspace path of the model to write
     * @param umldiPath workspace path of the diagram file to write
     */
    public RSM2MEProcess(IFile emxFile, IPath umlPath, IPath umldiPath) {
        this.emxFile = emxFile;
        this.umlPath = umlPath;
        this.umldiPath = umldiPath;
    }

    /**
     * Reads the .emx, keeps its diagrams for transform2DI and writes the model without the annotations of
     * the Rational tools.
     */
    public void transform2UML() {
        Resource resource = UMLResource.Factory.INSTANCE.createResource(uri(emxFile.getFullPath()));
        resourceSet.getResources().add(resource);
        try {
            resource.load(null);
            List<EAnnotation> annotations = new ArrayList<EAnnotation>();
            for (Iterator<EObject> all = resource.getAllContents(); all.hasNext();) {
                EObject next = all.next();
                if (model == null && next instanceof org.eclipse.uml2.uml.Package) {
                    model = next;
                }
                if (next instanceof EAnnotation && isToolAnnotation((EAnnotation) next)) {
                    readDiagrams((XMLResource) resource, (EAnnotation) next);
                    annotations.add((EAnnotation) next);
                }
            }
            for (EAnnotation annotation : annotations) {
                annotation.setEModelElement(null);
            }
            resource.setURI(uri(umlPath));
            resource.save(null);
        } catch (IOException e) {
            UML2UIPlugin.getDefault().log(e);
        }
    }

    /**
     * Writes the diagram file: a Diagrams root for the model holding, for each diagram of the .emx, a
     * diagram of the matching kind and name bridged to the element that owns it and showing the elements
     * of the model that it shows. Nothing is written when there is no such diagram.
     */
    public void transform2DI() {
        if (model == null) {
            return;
        }
        root = DiagramInterchangeFactory.eINSTANCE.createDiagrams();
        root.setModel(model);
        root.getDiagrams().addAll(emxDiagrams);
        if (isEmptyRootDiagram()) {
            return;
        }
        Resource resource = new XMIResourceImpl(uri(umldiPath));
        resourceSet.getResources().add(resource);
        resource.getContents().add(root);
        try {
            resource.save(null);
        } catch (IOException e) {
            UML2UIPlugin.getDefault().log(e);
        }
    }

    /**
     * @return whether the root of the diagram file holds no diagram
     */
    public boolean isEmptyRootDiagram() {
        return root == null || root.getDiagrams().isEmpty();
    }

    private static boolean isToolAnnotation(EAnnotation annotation) {
        String source = annotation.getSource();
        return DIAGRAMS_SOURCE.equals(source) || source != null && source.startsWith(TOOL_SOURCE);
    }

    /**
     * Keeps each notation diagram the annotation holds as a diagram of its name and kind bridged to the
     * annotation's owner, with a graph element for each of its nodes whose element is in the resource.
     */
    private void readDiagrams(XMLResource resource, EAnnotation annotation) {
        AnyType content = resource.getEObjectToExtensionMap().get(annotation);
        if (!DIAGRAMS_SOURCE.equals(annotation.getSource()) || content == null) {
            return;
        }
        for (FeatureMap.Entry entry : content.getMixed()) {
            if (entry.getValue() instanceof AnyType) {
                AnyType notation = (AnyType) entry.getValue();
                Diagram diagram = UML2Utils.createDiagram(attribute(notation, "name"), //$NON-NLS-1$
                        presentation(attribute(notation, "type")), annotation.getEModelElement()); //$NON-NLS-1$
                for (FeatureMap.Entry child : notation.getMixed()) {
                    if (child.getValue() instanceof AnyType
                            && "children".equals(child.getEStructuralFeature().getName())) { //$NON-NLS-1$
                        String id = attribute((AnyType) child.getValue(), "element"); //$NON-NLS-1$
                        EObject element = id == null ? null : resource.getEObject(id);
                        if (element != null) {
                            UML2Utils.addGraphElement(diagram, element);
                        }
                    }
                }
                emxDiagrams.add(diagram);
            }
        }
    }

    private static String attribute(AnyType element, String name) {
        for (FeatureMap.Entry entry : element.getAnyAttribute()) {
            if (entry.getEStructuralFeature().getName().equals(name)) {
                return String.valueOf(entry.getValue());
            }
        }
        return null;
    }

    /**
     * @return the presentation id of the diagram kind; a class diagram for the kinds without their own
     */
    private static String presentation(String type) {
        String kind = "classdiagram"; //$NON-NLS-1$
        for (String[] pair : KINDS) {
            if (pair[0].equals(type)) {
                kind = pair[1];
            }
        }
        return "org.topcased.modeler.uml." + kind; //$NON-NLS-1$
    }

    private static URI uri(IPath path) {
        return URI.createPlatformResourceURI(path.makeAbsolute().toString(), true);
    }
}
