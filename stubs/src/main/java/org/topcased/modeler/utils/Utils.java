/*
 * STAND-IN for Topcased (not served by any registry): written from the calls the plug-in makes. See the README.
 */
package org.topcased.modeler.utils;

import org.eclipse.emf.ecore.EObject;
import org.eclipse.ui.IEditorPart;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.PlatformUI;
import org.eclipse.uml2.uml.NamedElement;
import org.topcased.modeler.di.model.Diagram;
import org.topcased.modeler.di.model.GraphElement;
import org.topcased.modeler.editor.Modeler;

/**
 * Helpers on the active editor and on the graph elements of diagrams.
 */
public final class Utils {

    /**
     * @return the active editor of the active page, or null
     */
    public static IEditorPart getActiveEditor() {
        IWorkbenchWindow window = PlatformUI.getWorkbench().getActiveWorkbenchWindow();
        IWorkbenchPage page = window == null ? null : window.getActivePage();
        return page == null ? null : page.getActiveEditor();
    }

    /**
     * @return the active diagram of the active Modeler, or null
     */
    public static Diagram getActiveDiagram() {
        IEditorPart editor = getActiveEditor();
        return editor instanceof Modeler ? ((Modeler) editor).getActiveDiagram() : null;
    }

    public static String getQualifiedName(NamedElement element) {
        return element.getQualifiedName();
    }

    /**
     * @return the graph element of the diagram (nested ones too when deep) that shows the object or an
     *         element of that qualified name, or null
     */
    public static GraphElement getGraphElement(Diagram diagram, EObject object, String qualifiedName, boolean deep) {
        return find(diagram, object, qualifiedName, deep);
    }

    private static GraphElement find(GraphElement container, EObject object, String qualifiedName, boolean deep) {
        for (GraphElement element : container.getContained()) {
            EObject shown = element.getSemanticModel() == null ? null : element.getSemanticModel().getElement();
            if (shown != null && (shown == object || qualifiedName != null && shown instanceof NamedElement
                    && qualifiedName.equals(((NamedElement) shown).getQualifiedName()))) {
                return element;
            }
            GraphElement nested = deep ? find(element, object, qualifiedName, deep) : null;
            if (nested != null) {
                return nested;
            }
        }
        return null;
    }

    private Utils() {
    }
}
