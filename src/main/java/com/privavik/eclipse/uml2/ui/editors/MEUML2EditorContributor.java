/*
 * Fills the diagram editor's toolbar with a single drop-down for adding diagrams.
 */
package com.privavik.eclipse.uml2.ui.editors;

import com.privavik.eclipse.uml2.ui.actions.AddUML2Diagram;

import org.eclipse.jface.action.IToolBarManager;
import org.eclipse.ui.part.EditorActionBarContributor;

/**
 * The diagram editor's toolbar: the add-diagram drop-down.
 */
public class MEUML2EditorContributor extends EditorActionBarContributor {

    @Override
    public void contributeToToolBar(IToolBarManager toolBarManager) {
        // A new action is made on each call and is given null in place of a selection provider.
        toolBarManager.add(new AddUML2Diagram(null));
    }
}
