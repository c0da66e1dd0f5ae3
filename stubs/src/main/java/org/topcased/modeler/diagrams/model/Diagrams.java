/*
 * STAND-IN for Topcased (not served by any registry): written from the calls the plug-in makes. See the README.
 */
package org.topcased.modeler.diagrams.model;

import org.eclipse.emf.common.util.EList;
import org.eclipse.emf.ecore.EObject;
import org.topcased.modeler.di.model.Diagram;

/**
 * The root of a .umldi file: the model element it is for, its diagrams, and nested Diagrams.
 */
public interface Diagrams extends EObject {

    EObject getModel();

    void setModel(EObject model);

    EList<Diagram> getDiagrams();

    EList<Diagrams> getSubdiagrams();
}
