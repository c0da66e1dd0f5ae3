package com.privavik.eclipse.uml2.ui.actions;

import com.privavik.eclipse.core.util.Util;
import com.privavik.eclipse.uml2.ui.UML2UIPlugin;
import com.privavik.eclipse.uml2.ui.popup.actions.UML2JavaAction;

import org.eclipse.core.commands.AbstractHandler;
import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.core.runtime.IPath;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.ui.IFileEditorInput;
import org.eclipse.ui.handlers.HandlerUtil;

/**
 * The diagram editor's menu command: runs {@link UML2JavaAction} from the menu on the model file beside
 * the editor's diagram file, so that only the elements of the active diagram are offered.
 */
public class GenerateJavaAction extends AbstractHandler {

    public Object execute(ExecutionEvent event) {
        IPath diagram = ((IFileEditorInput) HandlerUtil.getActiveEditor(event).getEditorInput()).getFile().getFullPath();
        UML2JavaAction uml2Java = new UML2JavaAction();
        uml2Java.setExecutedFromMenu(true);
        uml2Java.selectionChanged(null, new StructuredSelection(Util.getWorkspace().getRoot().getFile(
                diagram.removeFileExtension().addFileExtension(UML2UIPlugin.getDefault().getModelFileExt()))));
        uml2Java.run(null);
        return null;
    }
}
