package com.privavik.eclipse.uml2.reverse;

import com.privavik.eclipse.uml2.reverse.util.MyEclipseReverseSelection;

import java.io.IOException;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.Path;
import org.eclipse.emf.common.util.URI;
import org.eclipse.emf.ecore.resource.Resource;
import org.eclipse.emf.ecore.resource.impl.ResourceSetImpl;
import org.eclipse.jdt.core.Flags;
import org.eclipse.jdt.core.IClassFile;
import org.eclipse.jdt.core.ICompilationUnit;
import org.eclipse.jdt.core.IField;
import org.eclipse.jdt.core.IJavaElement;
import org.eclipse.jdt.core.IJavaProject;
import org.eclipse.jdt.core.IMethod;
import org.eclipse.jdt.core.IType;
import org.eclipse.jdt.core.JavaModelException;
import org.eclipse.jdt.core.Signature;
import org.eclipse.uml2.uml.BehavioredClassifier;
import org.eclipse.uml2.uml.Classifier;
import org.eclipse.uml2.uml.Enumeration;
import org.eclipse.uml2.uml.Interface;
import org.eclipse.uml2.uml.LiteralUnlimitedNatural;
import org.eclipse.uml2.uml.Model;
import org.eclipse.uml2.uml.NamedElement;
import org.eclipse.uml2.uml.Operation;
import org.eclipse.uml2.uml.Package;
import org.eclipse.uml2.uml.Property;
import org.eclipse.uml2.uml.Type;
import org.eclipse.uml2.uml.UMLFactory;
import org.eclipse.uml2.uml.UMLPackage;
import org.topcased.modeler.tools.DiagramFileInitializer;

/**
 * Reverses the Java elements of the reverse selection into a UML model and its class diagram.
 */
public class Java2UMLProcess {

	private static final String DEFAULT_PACKAGE = "default"; //$NON-NLS-1$

	private final IJavaProject javaProject;

	private Model model;

	/** The classifiers made, by the qualified name of their Java type. */
	private final Map<String, Classifier> classifiers = new HashMap<String, Classifier>();

	/**
	 * @param javaProject the project that holds the selected Java elements
	 */
	public Java2UMLProcess(IJavaProject javaProject) {
		this.javaProject = javaProject;
	}

	/**
	 * Writes the model of the selection into the file, and NAME.umldi with a class diagram beside it.
	 */
	public Model reverse(IFile modelFile, IProgressMonitor monitor) throws CoreException, IOException {
		String name = modelFile.getFullPath().removeFileExtension().lastSegment();
		Resource resource = new ResourceSetImpl().createResource(
				URI.createPlatformResourceURI(modelFile.getFullPath().toString(), true));
		model = UMLFactory.eINSTANCE.createModel();
		model.setName(name);
		resource.getContents().add(model);

		// the types first, so that members and supertypes can refer to any of them
		Map<IType, Classifier> reversed = new LinkedHashMap<IType, Classifier>();
		for (Object entry : MyEclipseReverseSelection.getEntries()) {
			IJavaElement unit = findUnit((String) entry);
			if (unit == null) {
				getPackage((String) entry);
				continue;
			}
			Package pkg = getPackage(unit.getParent().getElementName());
			IType[] types = unit instanceof ICompilationUnit ? ((ICompilationUnit) unit).getTypes()
					: new IType[] { ((IClassFile) unit).findPrimaryType() };
			for (IType type : types) {
				Classifier classifier = type.isInterface() ? pkg.createOwnedInterface(type.getElementName())
						: type.isEnum() ? pkg.createOwnedEnumeration(type.getElementName())
						: pkg.createOwnedClass(type.getElementName(), Flags.isAbstract(type.getFlags()));
				classifiers.put(type.getFullyQualifiedName(), classifier);
				reversed.put(type, classifier);
			}
		}
		for (Map.Entry<IType, Classifier> entry : reversed.entrySet()) {
			reverseMembers(entry.getKey(), entry.getValue());
		}

		resource.save(null);
		new DiagramFileInitializer().createDiagram(model, "org.topcased.modeler.uml.classdiagram", name, true, monitor); //$NON-NLS-1$
		return model;
	}

	/**
	 * @return the compilation unit or class file of an entry like "a.b.Unit.java", else null
	 */
	private IJavaElement findUnit(String entry) throws JavaModelException {
		if (!entry.endsWith(".java") && !entry.endsWith(".class")) { //$NON-NLS-1$ //$NON-NLS-2$
			return null;
		}
		int extension = entry.lastIndexOf('.');
		String path = entry.substring(0, extension).replace('.', '/') + entry.substring(extension);
		if (path.startsWith(DEFAULT_PACKAGE + '/')) {
			path = path.substring(DEFAULT_PACKAGE.length() + 1);
		}
		IJavaElement element = javaProject.findElement(new Path(path));
		return element instanceof ICompilationUnit || element instanceof IClassFile ? element : null;
	}

	/**
	 * @return the UML package of a Java package name, made with its parents when missing
	 */
	private Package getPackage(String javaName) {
		Package pkg = model;
		for (String segment : javaName.split("\\.")) { //$NON-NLS-1$
			if (segment.length() > 0 && !segment.equals(DEFAULT_PACKAGE)) {
				pkg = pkg.getNestedPackage(segment, false, UMLPackage.Literals.PACKAGE, true);
			}
		}
		return pkg;
	}

	private void reverseMembers(IType type, Classifier classifier) throws JavaModelException {
		for (IField field : type.getFields()) {
			if (field.isEnumConstant()) {
				((Enumeration) classifier).createOwnedLiteral(field.getElementName());
				continue;
			}
			Property property = own(classifier, "ownedAttribute", UMLFactory.eINSTANCE.createProperty(), //$NON-NLS-1$
					field.getElementName());
			property.setType(getType(type, field.getTypeSignature()));
			if (Signature.getArrayCount(field.getTypeSignature()) > 0) {
				property.setUpper(LiteralUnlimitedNatural.UNLIMITED);
			}
		}
		for (IMethod method : type.getMethods()) {
			Operation operation = own(classifier, "ownedOperation", UMLFactory.eINSTANCE.createOperation(), //$NON-NLS-1$
					method.getElementName());
			String[] names = method.getParameterNames();
			for (int i = 0; i < names.length; i++) {
				operation.createOwnedParameter(names[i], getType(type, method.getParameterTypes()[i]));
			}
			if (!Signature.SIG_VOID.equals(method.getReturnType())) {
				operation.setType(getType(type, method.getReturnType()));
			}
		}
		if (type.getSuperclassTypeSignature() != null) {
			specialize(classifier, getType(type, type.getSuperclassTypeSignature()));
		}
		for (String signature : type.getSuperInterfaceTypeSignatures()) {
			specialize(classifier, getType(type, signature));
		}
	}

	/**
	 * Adds the element to the list feature of the classifier (a class, an interface or a data type).
	 */
	@SuppressWarnings("unchecked")
	private static <T extends NamedElement> T own(Classifier classifier, String feature, T element, String name) {
		((List<Object>) classifier.eGet(classifier.eClass().getEStructuralFeature(feature))).add(element);
		element.setName(name);
		return element;
	}

	private static void specialize(Classifier classifier, Type general) {
		if (general instanceof Interface && !(classifier instanceof Interface)) {
			if (classifier instanceof BehavioredClassifier) {
				((BehavioredClassifier) classifier).createInterfaceRealization(null, (Interface) general);
			}
		} else if (general instanceof Classifier) {
			classifier.createGeneralization((Classifier) general);
		}
	}

	/**
	 * @return the primitive type or the classifier of the model for a type signature used in the
	 *         type, or null for other types
	 */
	private Type getType(IType context, String signature) throws JavaModelException {
		String erasure = Signature.getTypeErasure(Signature.getElementType(signature));
		String name = Signature.toString(erasure);
		if (Signature.getTypeSignatureKind(erasure) == Signature.BASE_TYPE_SIGNATURE) {
			return getPrimitiveType(name);
		}
		String[][] resolved = context.resolveType(name);
		if (resolved != null) {
			name = resolved[0][0].length() == 0 ? resolved[0][1] : resolved[0][0] + '.' + resolved[0][1];
		}
		return "java.lang.String".equals(name) ? getPrimitiveType("String") : classifiers.get(name); //$NON-NLS-1$ //$NON-NLS-2$
	}

	private Type getPrimitiveType(String name) {
		return model.getOwnedType(name, false, UMLPackage.Literals.PRIMITIVE_TYPE, true);
	}
}
