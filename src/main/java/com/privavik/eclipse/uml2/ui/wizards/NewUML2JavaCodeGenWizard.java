package com.privavik.eclipse.uml2.ui.wizards;

import org.eclipse.core.resources.IFile;
import org.eclipse.jface.wizard.Wizard;

/**
 * TODO(issue 11)
 */
public class NewUML2JavaCodeGenWizard extends Wizard {

    public NewUML2JavaCodeGenWizard(IFile model) {
    }

    @Override
    public boolean performFinish() {
        return false;
    }
}
