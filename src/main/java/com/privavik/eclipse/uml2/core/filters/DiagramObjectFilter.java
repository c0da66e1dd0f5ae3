/*
 * Filters a viewer's objects down to diagram interchange diagrams.
 */
package com.privavik.eclipse.uml2.core.filters;

import org.eclipse.jface.viewers.IFilter;
import org.topcased.modeler.di.model.Diagram;

/**
 * Selects diagrams.
 */
public class DiagramObjectFilter implements IFilter {

    public boolean select(Object toTest) {
        // Null fails this test.
        return toTest instanceof Diagram;
    }
}
