/*
 * STAND-IN for Topcased (not served by any registry): written from the calls the plug-in makes. See the README.
 */
package org.topcased.modeler.di.model;

import org.eclipse.emf.ecore.EObject;

/**
 * Links a graph element to the model element it shows; on a diagram the presentation is the diagram kind.
 */
public interface EMFSemanticModelBridge extends EObject {

    EObject getElement();

    void setElement(EObject element);

    String getPresentation();

    void setPresentation(String presentation);
}
