package com.privavik.eclipse.uml2.ui.wizards;

import com.privavik.eclipse.uml2.ui.Messages;
import com.privavik.eclipse.uml2.ui.wizards.pages.XMIExportWizardPage;

import org.eclipse.jface.wizard.Wizard;

/**
 * Exports a UML model to an XMI file of the workspace.
 */
public class XMIExportWizard extends Wizard {

    private final XMIExportWizardPage page;

    /**
     * Exports the model of the active diagram editor.
     */
    public XMIExportWizard() {
        this(null);
    }

    /**
     * @param path workspace path of the .uml model, or null for the model of the active diagram editor
     */
    public XMIExportWizard(String path) {
        setWindowTitle(Messages.XMIExportWizard_title);
        page = new XMIExportWizardPage(Messages.XMIExportWizard_title, path);
        addPage(page);
    }

    @Override
    public boolean performFinish() {
        return page.exportXMIFile();
    }

    @Override
    public boolean canFinish() {
        return page.canFinish();
    }
}
