package com.privavik.eclipse.core.util;

import org.eclipse.core.resources.IFile;
import org.eclipse.ui.IEditorPart;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.PartInitException;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.ide.IDE;

/**
 * Editor helpers.
 */
public final class EditorUtil {

    /**
     * @return the active editor of the active page, or null
     */
    public static IEditorPart getActiveEditor() {
        IWorkbenchWindow window = PlatformUI.getWorkbench().getActiveWorkbenchWindow();
        IWorkbenchPage page = window == null ? null : window.getActivePage();
        return page == null ? null : page.getActiveEditor();
    }

    /**
     * Opens the file in the editor of that id on the active page.
     * 
     * @return the editor, or null when it could not be opened
     */
    public static IEditorPart openEditor(IFile file, String editorId) {
        try {
            return IDE.openEditor(PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage(), file,
                    editorId);
        } catch (PartInitException e) {
            e.printStackTrace();
            return null;
        }
    }

    private EditorUtil() {
    }
}
