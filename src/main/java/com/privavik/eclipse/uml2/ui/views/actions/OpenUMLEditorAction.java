/*
 * Opens a selected file ending in "uml" in the UML2 model editor.
 */
package com.privavik.eclipse.uml2.ui.views.actions;

import com.privavik.eclipse.uml2.core.filters.FileExtensionFilter;

import org.eclipse.core.resources.IFile;
import org.eclipse.ui.part.FileEditorInput;

public class OpenUMLEditorAction extends OpenEditorAction {
	public static final String EDITOR_ID = "org.eclipse.uml2.uml.editor.presentation.UMLEditorID";	

	public OpenUMLEditorAction() {
		super(EDITOR_ID, new FileExtensionFilter("uml"));
	}

	public void run() {		
		// Wraps the selected file as the editor input before opening it.
		setInput(new FileEditorInput((IFile)getObjectSelection()));
		super.run();
	}
}
