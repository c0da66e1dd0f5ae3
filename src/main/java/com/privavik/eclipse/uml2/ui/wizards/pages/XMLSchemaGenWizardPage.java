package com.privavik.eclipse.uml2.ui.wizards.pages;

import org.eclipse.jface.wizard.WizardPage;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Text;

/**
 * TODO(issue 7)
 */
public class XMLSchemaGenWizardPage extends WizardPage {

    protected FileSelection fileSelControl;

    protected Text targetContainerLocation;

    protected Button overwriteExistingResCheckbox;

    public XMLSchemaGenWizardPage(String pageName) {
        super(pageName);
    }

    public void createControl(Composite parent) {
    }

    protected static class FileSelection {
        public Object[] getAllCheckedListItems() {
            return new Object[0];
        }
    }
}
