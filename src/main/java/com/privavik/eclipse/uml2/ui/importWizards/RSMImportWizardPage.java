package com.privavik.eclipse.uml2.ui.importWizards;

import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.ui.dialogs.WizardNewFileCreationPage;

/**
 * TODO(issue 9)
 */
public class RSMImportWizardPage extends WizardNewFileCreationPage {

    public RSMImportWizardPage(String pageName, IStructuredSelection selection) {
        super(pageName, selection);
    }
}
