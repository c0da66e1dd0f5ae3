package com.privavik.eclipse.uml2.ui.actions;

import com.privavik.eclipse.core.util.Util;
import com.privavik.eclipse.uml2.ui.UML2UIPlugin;
import com.privavik.eclipse.uml2.ui.popup.actions.UML2JavaAction;

import org.eclipse.core.runtime.IPath;
import org.eclipse.jface.action.IAction;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.ui.IEditorActionDelegate;
import org.eclipse.ui.IEditorPart;
import org.eclipse.ui.IFileEditorInput;

/**
 * The diagram editor's menu action: runs {@link UML2JavaAction} from the menu on the model file beside
 * the editor's diagram file, so that only the elements of the active diagram are offered.
 */
public class GenerateJavaAction implements IEditorActionDelegate {

    private IEditorPart editor;

    public void setActiveEditor(IAction action, IEditorPart targetEditor) {
        editor = targetEditor;
    }

    public void run(IAction action) {
        IPath diagram = ((IFileEditorInput) editor.getEditorInput()).getFile().getFullPath();
        UML2JavaAction uml2Java = new UML2JavaAction();
        uml2Java.setExecutedFromMenu(true);
        uml2Java.selectionChanged(action, new StructuredSelection(Util.getWorkspace().getRoot().getFile(
                diagram.removeFileExtension().addFileExtension(UML2UIPlugin.getDefault().getModelFileExt()))));
        uml2Java.run(action);
    }

    public void selectionChanged(IAction action, ISelection selection) {
    }
}
