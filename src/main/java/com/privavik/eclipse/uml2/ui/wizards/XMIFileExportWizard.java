package com.privavik.eclipse.uml2.ui.wizards;

import com.privavik.eclipse.uml2.ui.Messages;
import com.privavik.eclipse.uml2.ui.wizards.pages.XMIFileExportWizardPage;

import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.wizard.Wizard;
import org.eclipse.ui.IExportWizard;
import org.eclipse.ui.IWorkbench;

/**
 * File > Export: the workspace's UML models to XMI files in a folder of the file system.
 */
public class XMIFileExportWizard extends Wizard implements IExportWizard {

    private final XMIFileExportWizardPage page = new XMIFileExportWizardPage("xmiFileExport"); //$NON-NLS-1$

    public XMIFileExportWizard() {
        setWindowTitle(Messages.XMIFileExportWizardPage_Title);
        addPage(page);
    }

    public void init(IWorkbench workbench, IStructuredSelection selection) {
    }

    @Override
    public boolean performFinish() {
        return page.performFinish();
    }
}
