package com.privavik.eclipse.uml2.ui.actions;

/**
 * The add-diagram actions of the diagram editor's drop-down; with no selection provider they work on
 * the active Modeler.
 */
public class DiagramActionGroup extends com.privavik.eclipse.uml2.ui.views.actions.DiagramActionGroup {

    public DiagramActionGroup() {
        super(null);
    }
}
