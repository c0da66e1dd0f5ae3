/*
 * STAND-IN for Topcased (not served by any registry): written from the calls the plug-in makes. See the README.
 */
package org.topcased.modeler.uml.editor;

import org.topcased.modeler.editor.Modeler;

/**
 * The UML diagram editor, registered under org.topcased.modeler.uml.editor.UMLEditor for .umldi files.
 */
public class UMLEditor extends Modeler {
}
