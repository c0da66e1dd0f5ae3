/*
 * STAND-IN for Topcased (not served by any registry): written from the calls the plug-in makes. See the README.
 */
package org.topcased.modeler.diagrams.model.util;

import java.util.ArrayList;
import java.util.List;

import org.topcased.modeler.di.model.Diagram;
import org.topcased.modeler.diagrams.model.Diagrams;

/**
 * Walks the tree of Diagrams of a .umldi file.
 */
public final class DiagramsUtils {

    /**
     * @return the outermost Diagrams that holds the given one
     */
    public static Diagrams findRootDiagrams(Diagrams diagrams) {
        Diagrams root = diagrams;
        while (root.eContainer() instanceof Diagrams) {
            root = (Diagrams) root.eContainer();
        }
        return root;
    }

    /**
     * @return every Diagram of the tree, a Diagrams' own diagrams before those of its subdiagrams
     */
    public static List<Diagram> findAllDiagrams(Diagrams diagrams) {
        List<Diagram> result = new ArrayList<Diagram>(diagrams.getDiagrams());
        for (Diagrams child : diagrams.getSubdiagrams()) {
            result.addAll(findAllDiagrams(child));
        }
        return result;
    }

    private DiagramsUtils() {
    }
}
