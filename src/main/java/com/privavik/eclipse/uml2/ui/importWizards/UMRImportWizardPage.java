package com.privavik.eclipse.uml2.ui.importWizards;

import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.ui.dialogs.WizardNewFileCreationPage;

/**
 * TODO(issue 10)
 */
public class UMRImportWizardPage extends WizardNewFileCreationPage {

    public UMRImportWizardPage(String pageName, IStructuredSelection selection) {
        super(pageName, selection);
    }
}
