/*
 * Converts a .umr file in three calls that must come in order: initialize parses it into a DOM,
 * transform2UML2 builds and saves the UML2 model, and transform2Diagram builds and saves diagrams
 * of that model. Each step returns without output when the step before left nothing (no document,
 * no Model element), and failures are logged, not thrown. The model is built in two passes. First,
 * read walks the nested namespaces, making packages and empty types and queuing the rest. Then
 * resolve adds features, generalizations and associations, once every xmi.id can be looked up.
 * Both outputs are created in one resource set and saved beside the source file.
 */
package com.privavik.eclipse.uml2.umrimporter.impl;

import com.privavik.eclipse.uml2.ui.UML2UIPlugin;
import com.privavik.eclipse.uml2.ui.UML2Utils;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.xml.parsers.DocumentBuilderFactory;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.emf.common.util.URI;
import org.eclipse.emf.ecore.EClass;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.emf.ecore.resource.Resource;
import org.eclipse.emf.ecore.resource.ResourceSet;
import org.eclipse.emf.ecore.resource.impl.ResourceSetImpl;
import org.eclipse.uml2.uml.Association;
import org.eclipse.uml2.uml.Classifier;
import org.eclipse.uml2.uml.Model;
import org.eclipse.uml2.uml.MultiplicityElement;
import org.eclipse.uml2.uml.NamedElement;
import org.eclipse.uml2.uml.Operation;
import org.eclipse.uml2.uml.Package;
import org.eclipse.uml2.uml.PackageableElement;
import org.eclipse.uml2.uml.Parameter;
import org.eclipse.uml2.uml.ParameterDirectionKind;
import org.eclipse.uml2.uml.Property;
import org.eclipse.uml2.uml.Type;
import org.eclipse.uml2.uml.UMLFactory;
import org.eclipse.uml2.uml.UMLPackage;
import org.topcased.modeler.di.model.Diagram;
import org.topcased.modeler.di.model.DiagramInterchangeFactory;
import org.topcased.modeler.diagrams.model.Diagrams;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * Imports a .umr model, read as UML 1.x XMI whose elements nest through UML:Namespace.ownedElement, into
 * NAME.uml and NAME.umldi beside it. Data types stay data types of the model, whatever their names; a
 * reference to an element the file does not define is left unset.
 */
public class NS2UML2Process {

    /**
     * Presentation id handed to every diagram this class creates.
     */
    private static final String CLASS_DIAGRAM = "org.topcased.modeler.uml.classdiagram"; //$NON-NLS-1$

    private final IFile umrFile;

    /**
     * Both saved files are created in this one set; the model already sits in its resource when
     * the diagrams are saved.
     */
    private final ResourceSet resourceSet = new ResourceSetImpl();

    /** The UML2 types made, by the xmi.id of the element they come from. */
    private final Map<String, Type> types = new HashMap<String, Type>();

    /** Classifiers, generalizations and associations read once every type is made, with their UML2 owner. */
    private final Map<Element, NamedElement> pending = new LinkedHashMap<Element, NamedElement>();

    /**
     * Null until initialize parses the file, and still null if parsing failed, which makes
     * transform2UML2 return at once.
     */
    private Document document;

    /**
     * Set by transform2UML2 only once a UML:Model element is found; transform2Diagram does nothing
     * while it is null.
     */
    private Model model;

    public NS2UML2Process(IFile umrFile) {
        this.umrFile = umrFile;
    }

    /**
     * Reads the .umr file.
     */
    public void initialize(IProgressMonitor monitor) {
        try (InputStream in = umrFile.getContents()) {
            DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
            // Keeps the parser from loading an external DTD named in the file's DOCTYPE, so a DTD
            // that cannot be fetched does not stop the parse; a parser that rejects this feature
            // throws, which is logged below like a parse error and leaves document null.
            factory.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false); //$NON-NLS-1$
            document = factory.newDocumentBuilder().parse(in);
        } catch (Exception e) {
            // A read or parse error is only logged; the monitor still advances.
            UML2UIPlugin.getDefault().log(e);
        }
        monitor.worked(100);
    }

    /**
     * Writes NAME.uml: the first UML:Model of the file with its packages, classes, interfaces, data types,
     * attributes, operations, generalizations and binary associations.
     */
    public void transform2UML2() {
        // Searches depth first from the document element and takes the first element whose local
        // name is Model, whatever its prefix or depth; for example, UML:Model inside XMI.content
        // is found.
        Element root = document == null ? null : find(document.getDocumentElement(), "Model"); //$NON-NLS-1$
        if (root == null) {
            return;
        }
        model = UMLFactory.eINSTANCE.createModel();
        model.setName(name(root));
        try {
            // read must finish before any resolve, because a generalization, attribute or
            // association end may refer to a type declared later in the file; pending keeps
            // insertion order, so these are resolved in document order.
            read(root, model);
            for (Map.Entry<Element, NamedElement> entry : pending.entrySet()) {
                resolve(entry.getKey(), entry.getValue());
            }
            save(model, UML2UIPlugin.getDefault().getModelFileExt());
        } catch (Exception e) {
            UML2UIPlugin.getDefault().log(e);
        }
    }

    /**
     * Writes NAME.umldi: a class diagram of the model, and one of each package that holds classifiers, each
     * showing the classifiers its element owns.
     */
    public void transform2Diagram() {
        if (model == null) {
            return;
        }
        Diagrams root = DiagramInterchangeFactory.eINSTANCE.createDiagrams();
        root.setModel(model);
        addDiagram(root, model);
        // eAllContents covers packages nested at any depth but not the model itself, which is why
        // the model's diagram is added separately just above.
        for (Iterator<EObject> it = model.eAllContents(); it.hasNext();) {
            EObject element = it.next();
            if (element instanceof Package) {
                addDiagram(root, (Package) element);
            }
        }
        try {
            save(root, UML2UIPlugin.getDefault().getDiagramFileExt());
        } catch (IOException e) {
            UML2UIPlugin.getDefault().log(e);
        }
    }

    /**
     * Handles only the elements under the namespace's *.ownedElement children, and only packages
     * recurse, so elements nested inside a class are not visited. Types are created here, still
     * empty, so their ids are known before resolve runs; generalizations and associations are only
     * queued, with their owning package.
     */
    private void read(Element namespace, Package owner) {
        for (Element element : under(namespace, "ownedElement")) { //$NON-NLS-1$
            String kind = local(element);
            switch (kind) {
            case "Package": //$NON-NLS-1$
                read(element, owner.createNestedPackage(name(element)));
                break;
            case "Class": //$NON-NLS-1$
            case "Interface": //$NON-NLS-1$
            case "DataType": //$NON-NLS-1$
                // The UML 1.x element name doubles as the UML2 metaclass name: Class, Interface
                // and DataType each look up the EClass of that name in UMLPackage.
                Type type = owner.createOwnedType(name(element),
                        (EClass) UMLPackage.eINSTANCE.getEClassifier(kind));
                // Indexed by xmi.id so that ref can find it; a repeated id keeps the type read
                // later.
                types.put(element.getAttribute("xmi.id"), type); //$NON-NLS-1$
                pending.put(element, type);
                break;
            case "Generalization": //$NON-NLS-1$
            case "Association": //$NON-NLS-1$
                pending.put(element, owner);
                break;
            default:
            }
        }
    }

    private void resolve(Element element, NamedElement owner) {
        String kind = local(element);
        if (kind.equals("Generalization")) { //$NON-NLS-1$
            Type child = ref(element, "child"); //$NON-NLS-1$
            Type parent = ref(element, "parent"); //$NON-NLS-1$
            // Both sides must resolve to types made by read; an id the file does not define gives
            // null, and the generalization is skipped.
            if (child instanceof Classifier && parent instanceof Classifier) {
                ((Classifier) child).createGeneralization((Classifier) parent);
            }
        } else if (kind.equals("Association")) { //$NON-NLS-1$
            List<Element> ends = under(element, "connection"); //$NON-NLS-1$
            // Only binary associations are made; one with a single end, or with three or more
            // ends, is dropped entirely.
            if (ends.size() == 2) {
                // owner is a Package here, because read queues each association with the package
                // that holds it.
                Association association = (Association) ((Package) owner).createOwnedType(name(element),
                        UMLPackage.Literals.ASSOCIATION);
                for (Element end : ends) {
                    Type type = ref(end, "participant"); //$NON-NLS-1$
                    // Only the exact text true makes a navigable end; any other value or a missing
                    // attribute makes a plain owned end.
                    multiplicity(end, "true".equals(end.getAttribute("isNavigable")) //$NON-NLS-1$ //$NON-NLS-2$
                            ? association.createNavigableOwnedEnd(name(end), type)
                            : association.createOwnedEnd(name(end), type));
                }
            }
        } else {
            // Reached for classes, interfaces and data types, which read queues with the created
            // type itself as owner.
            for (Element feature : under(element, "feature")) { //$NON-NLS-1$
                if (local(feature).equals("Attribute")) { //$NON-NLS-1$
                    Property property = UMLFactory.eINSTANCE.createProperty();
                    // Class, Interface and DataType each declare their own ownedAttribute and
                    // ownedOperation features, so the list is reached reflectively by feature name
                    // instead of through one typed accessor.
                    owned(owner, "ownedAttribute").add(property); //$NON-NLS-1$
                    property.setName(name(feature));
                    // A type id that resolves to nothing leaves the property untyped.
                    property.setType(ref(feature, "type")); //$NON-NLS-1$
                    multiplicity(feature, property);
                } else if (local(feature).equals("Operation")) { //$NON-NLS-1$
                    Operation operation = UMLFactory.eINSTANCE.createOperation();
                    owned(owner, "ownedOperation").add(operation); //$NON-NLS-1$
                    operation.setName(name(feature));
                    for (Element param : under(feature, "parameter")) { //$NON-NLS-1$
                        Parameter parameter = operation.createOwnedParameter(name(param), ref(param, "type")); //$NON-NLS-1$
                        ParameterDirectionKind direction =
                                ParameterDirectionKind.get(param.getAttribute("kind")); //$NON-NLS-1$
                        if (direction != null) {
                            parameter.setDirection(direction);
                        }
                    }
                }
            }
        }
    }

    private static void multiplicity(Element element, MultiplicityElement target) {
        for (Element multiplicity : under(element, "multiplicity")) { //$NON-NLS-1$
            for (Element range : under(multiplicity, "range")) { //$NON-NLS-1$
                target.setLower(Integer.parseInt(range.getAttribute("lower"))); //$NON-NLS-1$
                target.setUpper(Integer.parseInt(range.getAttribute("upper"))); //$NON-NLS-1$
            }
        }
    }

    /**
     * Draws each classifier packaged directly in owner, leaving out associations, which are
     * classifiers too in UML2. The model's diagram is always kept, but a package's diagram is kept
     * only when something was added to it.
     */
    private void addDiagram(Diagrams root, Package owner) {
        Diagram diagram = UML2Utils.createDiagram(owner.getName(), CLASS_DIAGRAM, owner);
        for (PackageableElement element : owner.getPackagedElements()) {
            if (element instanceof Classifier && !(element instanceof Association)) {
                UML2Utils.addGraphElement(diagram, element);
            }
        }
        if (owner == model || !diagram.getContained().isEmpty()) {
            root.getDiagrams().add(diagram);
        }
    }

    private void save(EObject root, String extension) throws IOException {
        // Swaps the source's extension and keeps its folder: /project/models/shop.umr with
        // extension uml becomes /project/models/shop.uml.
        Resource resource = resourceSet.createResource(URI.createPlatformResourceURI(
                umrFile.getFullPath().removeFileExtension().addFileExtension(extension).toString(), true));
        resource.getContents().add(root);
        resource.save(null);
    }

    /**
     * @return the type that the feature of the element refers to: by a nested xmi.idref or by an attribute
     */
    private Type ref(Element element, String feature) {
        // A nested reference wins over an attribute: for feature type, a child
        // StructuralFeature.type holding <UML:Class xmi.idref="c1"/> gives the type made for c1;
        // with no such child, the attribute type is read as the id. Either way, an id with no made
        // type gives null.
        List<Element> refs = under(element, feature);
        return types.get(refs.isEmpty() ? element.getAttribute(feature)
                : refs.get(0).getAttribute("xmi.idref")); //$NON-NLS-1$
    }

    /**
     * @return the list of the element's feature of that name (ownedAttribute of a class, an interface...)
     */
    @SuppressWarnings("unchecked")
    private static List<Object> owned(EObject element, String feature) {
        return (List<Object>) element.eGet(element.eClass().getEStructuralFeature(feature));
    }

    /**
     * @return the elements held by the element's children named *.FEATURE (UML:Namespace.ownedElement...)
     */
    private static List<Element> under(Element element, String feature) {
        // Matching is on the suffix alone: ownedElement matches UML:Namespace.ownedElement, and
        // type matches both StructuralFeature.type and Parameter.type. The result is the element
        // children of every match, in document order.
        List<Element> result = new ArrayList<Element>();
        for (Element child : children(element)) {
            if (local(child).endsWith("." + feature)) { //$NON-NLS-1$
                result.addAll(children(child));
            }
        }
        return result;
    }

    /**
     * Keeps only element nodes, skipping the text and comments between tags.
     */
    private static List<Element> children(Node parent) {
        List<Element> result = new ArrayList<Element>();
        for (Node node = parent.getFirstChild(); node != null; node = node.getNextSibling()) {
            if (node instanceof Element) {
                result.add((Element) node);
            }
        }
        return result;
    }

    private static Element find(Element element, String kind) {
        if (local(element).equals(kind)) {
            return element;
        }
        for (Element child : children(element)) {
            Element found = find(child, kind);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    private static String local(Element element) {
        // Drops any prefix up to the first colon: UML:Class gives Class, and a name without a
        // colon is kept whole, since indexOf then gives -1 and substring starts at 0.
        return element.getNodeName().substring(element.getNodeName().indexOf(':') + 1);
    }

    private static String name(Element element) {
        // A missing name gives null, so the UML2 element is left unnamed.
        return element.hasAttribute("name") ? element.getAttribute("name") : null; //$NON-NLS-1$ //$NON-NLS-2$
    }
}
