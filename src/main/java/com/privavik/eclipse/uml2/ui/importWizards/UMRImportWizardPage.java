package com.privavik.eclipse.uml2.ui.importWizards;

import org.eclipse.jface.viewers.IStructuredSelection;

/**
 * Import page of a .umr model: the file is chosen in the file system and copied into a workspace folder.
 */
public class UMRImportWizardPage extends RSMImportWizardPage {

    public UMRImportWizardPage(String pageName, IStructuredSelection selection) {
        super(pageName, selection, "umr"); //$NON-NLS-1$
    }
}
