package com.privavik.eclipse.uml2.ui.editors;

import org.eclipse.ui.IEditorInput;
import org.eclipse.ui.IEditorSite;
import org.eclipse.ui.IFileEditorInput;
import org.eclipse.ui.PartInitException;
import org.topcased.modeler.editor.Modeler;

/**
 * The plug-in's diagram editor of .umldi files; its content description is the workspace path of its file.
 */
public class MEUML2Editor extends Modeler {

    public static final String ID = "com.privavik.eclipse.uml2.ui.editors.MEUML2Editor"; //$NON-NLS-1$

    @Override
    public void init(IEditorSite site, IEditorInput input) throws PartInitException {
        super.init(site, input);
        setContentDescription(((IFileEditorInput) input).getFile().getFullPath().toString());
    }
}
