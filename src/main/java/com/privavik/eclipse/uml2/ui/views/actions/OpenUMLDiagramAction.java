/*
 * Opens a selected file ending in "umldi" with the diagram editor whose id is EDITOR_ID.
 */
package com.privavik.eclipse.uml2.ui.views.actions;

import com.privavik.eclipse.uml2.core.filters.FileExtensionFilter;

import org.eclipse.core.resources.IFile;
import org.eclipse.jface.viewers.IFilter;
import org.eclipse.ui.part.FileEditorInput;

public class OpenUMLDiagramAction extends OpenEditorAction {
	public static final String EDITOR_ID = "org.topcased.modeler.uml.editor.UMLEditor";	
	
	public OpenUMLDiagramAction(String editorId, IFilter filter) {
		super(editorId, filter);
	}

	public OpenUMLDiagramAction() {
		super(EDITOR_ID, new FileExtensionFilter("umldi"));
	}

	public void run() {		
		// Casts the stored selection to IFile; through doubleClick, run is reached only after the
		// filter has accepted it.
		setInput(new FileEditorInput((IFile)getObjectSelection()));
		super.run();
	}
}
