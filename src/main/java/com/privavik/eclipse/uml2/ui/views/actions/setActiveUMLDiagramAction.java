package com.privavik.eclipse.uml2.ui.views.actions;

import com.privavik.eclipse.uml2.core.filters.DiagramObjectFilter;

import java.util.List;

import org.eclipse.core.resources.IFile;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.emf.workspace.util.WorkspaceSynchronizer;
import org.eclipse.ui.IEditorPart;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.part.FileEditorInput;
import org.topcased.modeler.di.model.Diagram;
import org.topcased.modeler.diagrams.model.Diagrams;
import org.topcased.modeler.diagrams.model.util.DiagramsUtils;
import org.topcased.modeler.editor.Modeler;

public class setActiveUMLDiagramAction extends OpenEditorAction {
	public static final String EDITOR_ID = "org.topcased.modeler.uml.editor.UMLEditor";	

	/**
	 * Set while the out of sync editor is reopened, so that it is reopened once only.
	 */
	private boolean reopening;

	public setActiveUMLDiagramAction() {
		super(EDITOR_ID, new DiagramObjectFilter());
	}

	public void run() {
		// The input is the file holding the selected diagram's resource, so every diagram in that
		// file maps to the same editor input.
		IFile diagramsFile = WorkspaceSynchronizer.getFile(((EObject)getObjectSelection()).eResource());		
		setInput(new FileEditorInput(diagramsFile));
		super.run();
	}
	
	/**
	 * Diagrams are matched by position: the selected diagram's index in the navigator list picks
	 * the editor diagram at the same index. This only holds when both lists have the same order.
	 */
	public IEditorPart openEditor() {
		IEditorPart editor = super.openEditor();
		Diagrams root = (Diagrams)((Diagram)getObjectSelection()).eContainer();
		List<Diagram> navigatorDiagrams = DiagramsUtils.findAllDiagrams(
												DiagramsUtils.findRootDiagrams(root));
		List<Diagram> editorDiagrams = DiagramsUtils.findAllDiagrams(((Modeler)editor).getDiagrams());
		
		if (navigatorDiagrams.size() == editorDiagrams.size())
			((Modeler)editor).setActiveDiagram(editorDiagrams.get(navigatorDiagrams.indexOf(getObjectSelection())));
		else if (!reopening) {
			// The open editor is out of sync with the navigator: reopen it
			IWorkbenchPage page = PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage();
			// Closing without saving drops unsaved edits. The recursive call reopens the file and
			// compares the two diagram lists again; when they still differ, the reopened editor
			// is kept as it is.
			page.closeEditor(editor, false);
			reopening = true;
			try {
				editor = openEditor();
			} finally {
				reopening = false;
			}
		}
		return editor;
	}
}
