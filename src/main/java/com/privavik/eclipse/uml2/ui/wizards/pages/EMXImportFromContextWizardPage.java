/*
 * Serves as the import page for a workspace file that was chosen before the wizard opened. When
 * that file is given, its workspace path fills the source field, and the label, field and browse
 * button are disabled, so the user only picks the destination and options. Validation only
 * requires non-empty source text and does not check existence or extension. The preselected file
 * goes straight to the importer, and a successful import can be opened in the UML editor.
 */
package com.privavik.eclipse.uml2.ui.wizards.pages;

import com.privavik.eclipse.core.util.StatusInfo;
import com.privavik.eclipse.core.util.Util;
import com.privavik.eclipse.uml2.ui.Messages;
import com.privavik.eclipse.uml2.ui.editors.MEUML2Editor;
import com.privavik.eclipse.uml2.ui.popup.actions.RSMImporter;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.runtime.IPath;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;

public class EMXImportFromContextWizardPage extends ImportExportWizardPage {

	/**
	 * May be null, in which case the source row stays editable like the base page's.
	 */
	private IFile selectedFile;

	public EMXImportFromContextWizardPage(String thePageName,IFile selectedFile) {
		super(thePageName, Messages.EMXImportWizardPageTitle);
		this.selectedFile = selectedFile;
	}

	@Override
	protected boolean validateFileSelGrp() {
		String filePath = sourceFileLoc.getText();
		if (Util.isNullOrEmpty(filePath)) {
			updateStatus(new StatusInfo(StatusInfo.ERROR, Messages.EMXWizardPage_Empty_File_Path));
			return false;
		}
		updateStatus(StatusInfo.OK_STATUS);
		return true;
	}

	@Override
	protected void createFileSelGroup(Composite theResComposite) {
		super.createFileSelGroup(theResComposite);
		// The superclass has already created the source widgets, so they can be filled and
		// disabled here; with a null file they are left untouched.
		if (selectedFile != null) {
			String selectedFilePath = selectedFile.getFullPath().toString();
			sourceFileLoc.setText(selectedFilePath);
			sourceFileLabel.setEnabled(false);
			sourceFileLoc.setEnabled(false);
			fileBrowseBtn.setEnabled(false);
		}

	}

	@Override
	protected void initializeOpenFileControl(Button openFileCnt) {
		openFileCnt.setText(Messages.Common_ImportWizardPage_open_imported_file_cnt_label);
	}


	@Override
	public boolean importEMXFile() {
		RSMImporter importer = new RSMImporter(sourceFileLoc.getText(), targetContainerLoc.getText(), overwriteResCnt.getSelection());
		// Both the source text and the file object reach the importer, and the import is run
		// through importEMX with the file rather than through run().
		boolean result = importer.importEMX(selectedFile);
		if (result && openFileCnt.getSelection()) {
			IPath filePath = importer.getImportedFilePath();
			// A null imported path only skips opening the editor; the import result returned is
			// unchanged.
			if (filePath != null)
				openFile(filePath, MEUML2Editor.ID);
		}
		return result; 
	}

	@Override
	protected String getSourceLabel() {
		return Messages.EMXImportFromContextWizardPage_emx_file_label;
	}

}
