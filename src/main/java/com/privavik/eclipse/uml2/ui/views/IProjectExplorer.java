package com.privavik.eclipse.uml2.ui.views;

import org.eclipse.jface.viewers.TreeViewer;

/**
 * The UML2 project explorer view.
 */
public interface IProjectExplorer {

    TreeViewer getViewer();
}
