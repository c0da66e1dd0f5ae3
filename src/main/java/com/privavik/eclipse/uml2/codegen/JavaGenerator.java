package com.privavik.eclipse.uml2.codegen;

import java.util.Arrays;
import java.util.List;

import org.eclipse.uml2.uml.Class;
import org.eclipse.uml2.uml.Classifier;
import org.eclipse.uml2.uml.Enumeration;
import org.eclipse.uml2.uml.EnumerationLiteral;
import org.eclipse.uml2.uml.Interface;
import org.eclipse.uml2.uml.MultiplicityElement;
import org.eclipse.uml2.uml.Operation;
import org.eclipse.uml2.uml.Package;
import org.eclipse.uml2.uml.Parameter;
import org.eclipse.uml2.uml.ParameterDirectionKind;
import org.eclipse.uml2.uml.PrimitiveType;
import org.eclipse.uml2.uml.Property;
import org.eclipse.uml2.uml.Type;
import org.eclipse.uml2.uml.TypedElement;

/**
 * The Java source of a UML class, interface or enumeration. The packages between the model's root and
 * the classifier are its Java package; model types are written by their qualified Java names.
 */
public final class JavaGenerator {

    private static final List<String> NUMBERS = Arrays.asList("byte", "short", "int", "long", "float", //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$ //$NON-NLS-5$
            "double", "char"); //$NON-NLS-1$ //$NON-NLS-2$

    /**
     * @return the Java package of the type, e.g. "p.q" for a class of package q in package p of
     *         the model ("" directly in the model)
     */
    public static String javaPackage(Type type) {
        String name = ""; //$NON-NLS-1$
        for (Package p = type.getPackage(); p != null && p.getOwner() != null; p = p.getNestingPackage()) {
            name = name.length() == 0 ? p.getName() : p.getName() + '.' + name;
        }
        return name;
    }

    /**
     * @return the source of the classifier: attributes as private fields, operations as methods returning
     *         a default value, generalizations as extends, interface realizations as implements
     */
    public static String generate(Classifier classifier) {
        StringBuilder out = new StringBuilder();
        String pkg = javaPackage(classifier);
        if (pkg.length() > 0) {
            out.append("package ").append(pkg).append(";\n\n"); //$NON-NLS-1$ //$NON-NLS-2$
        }
        boolean isInterface = classifier instanceof Interface;
        out.append(isInterface ? "public interface " : classifier instanceof Enumeration ? "public enum " //$NON-NLS-1$ //$NON-NLS-2$
                : classifier.isAbstract() ? "public abstract class " : "public class ").append(classifier.getName()); //$NON-NLS-1$ //$NON-NLS-2$
        List<Classifier> generals = classifier.getGenerals();
        if (classifier instanceof Class) {
            list(out, " extends ", generals.isEmpty() ? generals : generals.subList(0, 1)); //$NON-NLS-1$
            list(out, " implements ", ((Class) classifier).getImplementedInterfaces()); //$NON-NLS-1$
        } else if (isInterface) {
            list(out, " extends ", generals); //$NON-NLS-1$
        }
        out.append(" {\n"); //$NON-NLS-1$
        if (classifier instanceof Enumeration) {
            String separator = "    "; //$NON-NLS-1$
            for (EnumerationLiteral literal : ((Enumeration) classifier).getOwnedLiterals()) {
                out.append(separator).append(literal.getName());
                separator = ", "; //$NON-NLS-1$
            }
            out.append(";\n"); //$NON-NLS-1$
        }
        if (!isInterface) {
            for (Property attribute : classifier.getAttributes()) {
                out.append("\n    private ").append(type(attribute)).append(' ').append(attribute.getName()).append(";\n"); //$NON-NLS-1$ //$NON-NLS-2$
            }
        }
        for (Operation operation : classifier.getOperations()) {
            String type = operation.getReturnResult() == null ? "void" : type(operation.getReturnResult()); //$NON-NLS-1$
            out.append("\n    public ").append(type).append(' ').append(operation.getName()).append('('); //$NON-NLS-1$
            String separator = ""; //$NON-NLS-1$
            for (Parameter parameter : operation.getOwnedParameters()) {
                if (parameter.getDirection() != ParameterDirectionKind.RETURN_LITERAL) {
                    out.append(separator).append(type(parameter)).append(' ').append(parameter.getName());
                    separator = ", "; //$NON-NLS-1$
                }
            }
            if (isInterface) {
                out.append(");\n"); //$NON-NLS-1$
            } else {
                out.append(") {\n"); //$NON-NLS-1$
                if (!"void".equals(type)) { //$NON-NLS-1$
                    out.append("        return ").append("boolean".equals(type) ? "false" //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
                            : NUMBERS.contains(type) ? "0" : "null").append(";\n"); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
                }
                out.append("    }\n"); //$NON-NLS-1$
            }
        }
        return out.append("}\n").toString(); //$NON-NLS-1$
    }

    private static void list(StringBuilder out, String keyword, List<? extends Classifier> classifiers) {
        String separator = keyword;
        for (Classifier classifier : classifiers) {
            out.append(separator).append(name(classifier));
            separator = ", "; //$NON-NLS-1$
        }
    }

    /**
     * @return the Java type of the element, an array when it is multi-valued; Object when it has no type
     */
    private static String type(TypedElement element) {
        String name = element.getType() == null || element.getType().getName() == null ? "Object" //$NON-NLS-1$
                : name(element.getType());
        return ((MultiplicityElement) element).isMultivalued() ? name + "[]" : name; //$NON-NLS-1$
    }

    /**
     * @return the Java name of the type: UML Boolean is boolean, Integer and UnlimitedNatural are int,
     *         other primitive types keep their names, model types get their qualified names
     */
    private static String name(Type type) {
        if (type instanceof PrimitiveType) {
            String name = type.getName();
            return "Boolean".equals(name) ? "boolean" //$NON-NLS-1$ //$NON-NLS-2$
                    : "Integer".equals(name) || "UnlimitedNatural".equals(name) ? "int" : name; //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
        }
        String pkg = javaPackage(type);
        return pkg.length() == 0 ? type.getName() : pkg + '.' + type.getName();
    }

    private JavaGenerator() {
    }
}
