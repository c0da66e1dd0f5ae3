package com.privavik.eclipse.uml2.ui.wizards;

import org.eclipse.jface.wizard.Wizard;

/**
 * TODO(issue 7)
 */
public class XMIExportWizard extends Wizard {

    public XMIExportWizard() {
    }

    public XMIExportWizard(String path) {
    }

    @Override
    public boolean performFinish() {
        return false;
    }
}
