package com.privavik.eclipse.uml2.ui.wizards;

import org.eclipse.jface.wizard.Wizard;

/**
 * TODO(issue 5)
 */
public class UML2ProjectWizard extends Wizard {

    @Override
    public boolean performFinish() {
        return false;
    }
}
