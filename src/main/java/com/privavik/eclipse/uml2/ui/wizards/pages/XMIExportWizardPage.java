/*
 * Export page that turns a UML model file into XMI. The source path is fixed, either passed in or
 * taken from the active editor, and its controls are disabled, so only the target and options can
 * change. Validation requires a non-empty path ending in uml, and exportXMIFile runs XMIExport and
 * can open the exported file in the XML editor.
 */
package com.privavik.eclipse.uml2.ui.wizards.pages;

import com.privavik.eclipse.core.util.StatusInfo;
import com.privavik.eclipse.core.util.Util;
import com.privavik.eclipse.uml2.ui.Messages;
import com.privavik.eclipse.uml2.ui.editors.MEUML2Editor;
import com.privavik.eclipse.uml2.ui.popup.actions.XMIExport;

import org.eclipse.core.runtime.IStatus;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.ui.PlatformUI;

public class XMIExportWizardPage extends ImportExportWizardPage {

	private String selectedFilePath = null;

	public XMIExportWizardPage(String thePageName) {
		super(thePageName, Messages.XMIExportWizardPage_Description);
	}

	public XMIExportWizardPage(String pageName, String selectedFilePath) {
		this(pageName);
		this.selectedFilePath  = selectedFilePath;
	}

	/**
	 * The check is a lower-cased suffix test without a dot: model.UML passes, model.umldi fails.
	 * Each outcome goes through updateStatus.
	 */
	protected boolean validateFileSelGrp() {
		String filePath = sourceFileLoc.getText();

		if (Util.isNullOrEmpty(filePath)) {
			updateStatus(new StatusInfo(IStatus.ERROR, Messages.XMIExportWizardPage_Empty_File_Path));
			return false;
		}

		if (!filePath.toLowerCase().endsWith("uml")) {
			updateStatus(new StatusInfo(IStatus.ERROR, Messages.XMIExportWizardPage_Invalid_File));
			return false;
		}
		updateStatus(StatusInfo.OK_STATUS);
		return true;
	}
	
	protected void createFileSelGroup(Composite theWorkArea) {
		super.createFileSelGroup(theWorkArea);
		// With no preselected path, the active editor must be an MEUML2Editor. Its "x.umldi"
		// description becomes "x.uml"; only the trailing "umldi" is replaced.
		if (selectedFilePath == null) {
			String contentDesc = 
				((MEUML2Editor)PlatformUI.getWorkbench().getActiveWorkbenchWindow()
					.getActivePage().getActiveEditor()).getContentDescription();
			contentDesc = contentDesc.replaceAll("umldi$", "uml");
			sourceFileLoc.setText(contentDesc);
		}
		else {
			sourceFileLoc.setText(selectedFilePath);
		}
		// The source cannot be changed on this page; only the target and the options stay
		// editable.
		sourceFileLabel.setEnabled(false);
		sourceFileLoc.setEnabled(false);
		fileBrowseBtn.setEnabled(false);
	}

	protected void initializeOpenFileControl(Button openFileCnt) {
		openFileCnt.setText(Messages.Common_ExportWizardPage_open_exported_file_cnt_label);
	}

	/**
	 * Uses the fixed source, the target container text and the overwrite flag. The exported file
	 * is opened in the XML multipage editor only when the export succeeded and the open option is
	 * checked; the export result is returned.
	 */
	public boolean exportXMIFile() {
		XMIExport xmiExport = new XMIExport(sourceFileLoc.getText(), targetContainerLoc.getText(), overwriteResCnt.getSelection());
		boolean result = xmiExport.export();
		
		if (result && openFileCnt.getSelection()) {
			openFile(xmiExport.getExportedFilePath(), "org.eclipse.wst.xml.ui.internal.tabletree.XMLMultiPageEditorPart");	
		}
		return result;
	}

	/**
	 * Reports the pageComplete flag kept by the base page.
	 */
	public boolean canFinish() {
		return pageComplete;
	}
	
	protected String getSourceLabel() {
		return Messages.XMIExportWizardPage_UML_Model_Label;
	}
}
