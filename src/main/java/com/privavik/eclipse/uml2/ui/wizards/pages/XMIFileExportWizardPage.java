/*
 * Reuses XMLSchemaGenWizardPage's file checklist and target field to export each checked workspace
 * file to XMI in the target container, with the chosen overwrite setting. Exporting stops at the
 * first failure and returns false; files exported before it stay written.
 */
package com.privavik.eclipse.uml2.ui.wizards.pages;

import com.privavik.eclipse.uml2.ui.Messages;
import com.privavik.eclipse.uml2.ui.popup.actions.XMIExport;

import org.eclipse.core.internal.resources.File;

public class XMIFileExportWizardPage extends XMLSchemaGenWizardPage {

	public XMIFileExportWizardPage(String theName) {
		super(theName);
		setTitle(Messages.XMIFileExportWizardPage_Title);
		setDescription(Messages.XMIFileExportWizardPage_Description);
	}

	public boolean performFinish() {
		Object []selectedItems = fileSelControl.getAllCheckedListItems();
		for (Object object : selectedItems) {
			// Checked list items are expected to be workspace file resources; their full workspace
			// path is the export source.
			File file = (File) object;
			String xmiFilePath = file.getFullPath().toString();
			String targetContainer = targetContainerLocation.getText();
			boolean status = new XMIExport(xmiFilePath, targetContainer, overwriteExistingResCheckbox.getSelection()).exportFromFile();
			if (!status) {
				return false;
			}
		}
		return true;
	}
}
