package com.privavik.eclipse.uml2.sequence;

import com.privavik.eclipse.uml2.ui.UML2Utils;

import java.io.IOException;

import org.eclipse.core.resources.IContainer;
import org.eclipse.core.resources.IFile;
import org.eclipse.core.runtime.Path;
import org.eclipse.emf.common.util.URI;
import org.eclipse.emf.ecore.resource.Resource;
import org.eclipse.emf.ecore.resource.ResourceSet;
import org.eclipse.emf.ecore.resource.impl.ResourceSetImpl;
import org.eclipse.emf.ecore.util.EcoreUtil;
import org.eclipse.jdt.core.IMethod;
import org.eclipse.jdt.core.JavaModelException;
import org.eclipse.jdt.core.dom.AST;
import org.eclipse.jdt.core.dom.ASTParser;
import org.eclipse.jdt.core.dom.ASTVisitor;
import org.eclipse.jdt.core.dom.CompilationUnit;
import org.eclipse.jdt.core.dom.IMethodBinding;
import org.eclipse.jdt.core.dom.ITypeBinding;
import org.eclipse.jdt.core.dom.MethodDeclaration;
import org.eclipse.jdt.core.dom.MethodInvocation;
import org.eclipse.jdt.core.dom.NodeFinder;
import org.eclipse.uml2.uml.Collaboration;
import org.eclipse.uml2.uml.Interaction;
import org.eclipse.uml2.uml.Lifeline;
import org.eclipse.uml2.uml.Message;
import org.eclipse.uml2.uml.MessageOccurrenceSpecification;
import org.eclipse.uml2.uml.Model;
import org.eclipse.uml2.uml.Package;
import org.eclipse.uml2.uml.UMLFactory;
import org.eclipse.uml2.uml.UMLPackage;
import org.topcased.modeler.di.model.DiagramInterchangeFactory;
import org.topcased.modeler.diagrams.model.Diagrams;

/**
 * Builds the UML Interaction of the calls a Java method makes, and its sequence diagram.
 */
public class Java2SequenceDiagram {

    public static final String PRESENTATION = "org.topcased.modeler.uml.sequencediagram"; //$NON-NLS-1$

    /**
     * Writes NAME.uml in the container, a Model of that name holding the method's interaction, and
     * NAME.umldi with its sequence diagram; files of those names are replaced.
     */
    public static Interaction createModel(IMethod method, IContainer container, String name)
            throws JavaModelException, IOException {
        Resource resource = new ResourceSetImpl().createResource(uri(container.getFile(new Path(name + ".uml")))); //$NON-NLS-1$
        Model model = UMLFactory.eINSTANCE.createModel();
        model.setName(name);
        resource.getContents().add(model);
        return write(method, model, null);
    }

    /**
     * Adds the method's interaction to the model of the file, and a sequence diagram to the model's
     * diagram file (made when missing).
     */
    public static Interaction merge(IMethod method, IFile modelFile) throws JavaModelException, IOException {
        Resource resource = new ResourceSetImpl().getResource(uri(modelFile), true);
        Package root = (Package) EcoreUtil.getObjectByType(resource.getContents(), UMLPackage.Literals.PACKAGE);
        return write(method, root, UML2Utils.findDIFileForModelFile(modelFile));
    }

    /**
     * The interaction goes in a Collaboration of the package, both named after the method; the diagram
     * is added to the root of diFile, or of a new NAME.umldi beside the model when diFile is null.
     */
    private static Interaction write(IMethod method, Package pack, IFile diFile)
            throws JavaModelException, IOException {
        Collaboration collaboration = (Collaboration) pack.createPackagedElement(method.getElementName(),
                UMLPackage.Literals.COLLABORATION);
        Interaction interaction = (Interaction) collaboration.createOwnedBehavior(method.getElementName(),
                UMLPackage.Literals.INTERACTION);
        addCalls(method, interaction);

        Resource model = pack.eResource();
        ResourceSet set = model.getResourceSet();
        DiagramInterchangeFactory factory = DiagramInterchangeFactory.eINSTANCE;
        Resource di;
        Diagrams root;
        if (diFile != null) {
            di = set.getResource(uri(diFile), true);
            root = (Diagrams) di.getContents().get(0);
        } else {
            di = set.createResource(model.getURI().trimFileExtension().appendFileExtension("umldi")); //$NON-NLS-1$
            root = factory.createDiagrams();
            root.setModel(EcoreUtil.getRootContainer(pack));
            di.getContents().add(root);
        }
        root.getDiagrams().add(UML2Utils.createDiagram(method.getElementName(), PRESENTATION, interaction));
        model.save(null);
        di.save(null);
        return interaction;
    }

    /**
     * Adds a lifeline for the method's class and one for each class whose methods it calls, and a
     * message from the first to the callee's for each call, in the order the calls run.
     */
    private static void addCalls(IMethod method, final Interaction interaction) throws JavaModelException {
        ASTParser parser = ASTParser.newParser(AST.getJLSLatest());
        parser.setSource(method.getCompilationUnit());
        parser.setResolveBindings(true);
        CompilationUnit unit = (CompilationUnit) parser.createAST(null);
        MethodDeclaration declaration = (MethodDeclaration) NodeFinder.perform(unit, method.getNameRange())
                .getParent();
        final Lifeline self = lifeline(interaction, declaration.resolveBinding().getDeclaringClass());
        declaration.accept(new ASTVisitor() {
            @Override
            public void endVisit(MethodInvocation node) {
                IMethodBinding binding = node.resolveMethodBinding();
                if (binding != null) {
                    Message message = interaction.createMessage(node.getName().getIdentifier());
                    message.setSendEvent(end(interaction, self, message));
                    message.setReceiveEvent(end(interaction, lifeline(interaction, binding.getDeclaringClass()),
                            message));
                }
            }
        });
    }

    private static Lifeline lifeline(Interaction interaction, ITypeBinding type) {
        String name = type.getErasure().getName();
        Lifeline lifeline = interaction.getLifeline(name);
        return lifeline != null ? lifeline : interaction.createLifeline(name);
    }

    private static MessageOccurrenceSpecification end(Interaction interaction, Lifeline lifeline, Message message) {
        MessageOccurrenceSpecification end = (MessageOccurrenceSpecification) interaction.createFragment(null,
                UMLPackage.Literals.MESSAGE_OCCURRENCE_SPECIFICATION);
        end.getCovereds().add(lifeline);
        end.setMessage(message);
        return end;
    }

    private static URI uri(IFile file) {
        return URI.createPlatformResourceURI(file.getFullPath().toString(), true);
    }
}
