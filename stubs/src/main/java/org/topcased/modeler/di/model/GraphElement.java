/*
 * STAND-IN for Topcased (not served by any registry): written from the calls the plug-in makes. See the README.
 */
package org.topcased.modeler.di.model;

import org.eclipse.draw2d.geometry.Point;
import org.eclipse.emf.common.util.EList;
import org.eclipse.emf.ecore.EObject;

/**
 * An element drawn on a diagram, bridged to the model element it shows; it may hold other graph elements.
 */
public interface GraphElement extends EObject {

    Point getPosition();

    void setPosition(Point position);

    EMFSemanticModelBridge getSemanticModel();

    void setSemanticModel(EMFSemanticModelBridge bridge);

    EList<GraphElement> getContained();
}
