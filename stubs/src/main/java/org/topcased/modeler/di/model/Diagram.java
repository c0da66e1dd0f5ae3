/*
 * STAND-IN for Topcased (not served by any registry): written from the calls the plug-in makes. See the README.
 */
package org.topcased.modeler.di.model;

import org.eclipse.draw2d.geometry.Dimension;
import org.eclipse.draw2d.geometry.Point;

/**
 * A named diagram: its semantic bridge holds the element it shows and its kind (the presentation id).
 */
public interface Diagram extends GraphElement {

    String getName();

    void setName(String name);

    Dimension getSize();

    void setSize(Dimension size);

    Point getViewport();

    void setViewport(Point viewport);
}
