/*
 * Serves as the import page for an EMX file chosen from the file system. The browse button opens a
 * native file dialog, and the chosen path must be an existing regular file whose name ends in
 * "emx", compared case-insensitively. On finish, an importer built from the source path, target
 * folder and overwrite flag runs, and the imported file may then be opened in the UML editor. The
 * dialog's starting location is a static value shared by every instance of this page, so later
 * dialogs start at the last file picked.
 */
package com.privavik.eclipse.uml2.ui.wizards.pages;

import com.privavik.eclipse.core.portability.wizard.DialogField;
import com.privavik.eclipse.core.portability.wizard.IDialogFieldListener;
import com.privavik.eclipse.core.util.FileResourceUtils;
import com.privavik.eclipse.core.util.StatusInfo;
import com.privavik.eclipse.core.util.Util;
import com.privavik.eclipse.uml2.ui.Messages;
import com.privavik.eclipse.uml2.ui.editors.MEUML2Editor;
import com.privavik.eclipse.uml2.ui.popup.actions.RSMImporter;

import java.io.File;

import org.eclipse.core.runtime.IPath;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.FileDialog;
import org.eclipse.ui.internal.ide.IDEWorkbenchPlugin;

public class EMXImportWizardPage extends ImportExportWizardPage {

	/**
	 * Computed once at class load from the workspace root's file-system location, then overwritten
	 * with each file picked in the browse dialog.
	 */
	private static String defaultFilterLoc = IDEWorkbenchPlugin.getPluginWorkspace().getRoot().getLocation().toOSString();

	public EMXImportWizardPage(String thePageName) {
		super(thePageName, Messages.EMXImportWizardPageTitle);
	}

	@Override
	protected void hookListeners() {
		// The base listeners go on first; the browse listener is then set again here with the
		// EMX-specific dialog.
		super.hookListeners();
		fileBrowseBtn.setDialogFieldListener(new IDialogFieldListener() {

			public void dialogFieldChanged(DialogField field) {
				FileDialog dialog = new FileDialog(sourceFileLoc.getShell());
				String targetLocation =  sourceFileLoc.getText();
				// An empty field falls back to the shared default location; otherwise the current
				// text, possibly a full file path, becomes the filter path.
				if (targetLocation == null || targetLocation.equals("")) //$NON-NLS-1$
					dialog.setFilterPath(defaultFilterLoc);
				else dialog.setFilterPath(targetLocation);
				dialog.setText(Messages.EMXFileImportWizard_EMX_File_Selection); 
				String file = dialog.open();
				// Cancelling returns null, which leaves the field and the default location
				// unchanged, but the page is still revalidated below.
				if (file != null) {
					sourceFileLoc.setText(file);
					defaultFilterLoc = file;
				}
				updateWidgetEnablements();
			}
		});
	}

	@Override
	protected boolean validateFileSelGrp() {
		String filePath = sourceFileLoc.getText();
		if (Util.isNullOrEmpty(filePath)) {
			updateStatus(new StatusInfo(StatusInfo.ERROR, Messages.EMXWizardPage_Empty_File_Path));
			return false;
		}
		// A directory that exists fails the isFile test and gets the not-exists message; for
		// example, "Model.EMX" lowercases to "model.emx" and passes the suffix check.
		if (FileResourceUtils.fileExist(filePath) && new File(filePath).isFile()) {
			if (!filePath.toLowerCase().endsWith("emx")) { //$NON-NLS-1$
				updateStatus(new StatusInfo(StatusInfo.ERROR, Messages.EMXImportWizardPage_Invalid_File));
				return false;
			}
			updateStatus(StatusInfo.OK_STATUS);
			return true;
		} else {
			updateStatus(new StatusInfo(StatusInfo.ERROR, Messages.EMXWizardPage_File_Not_Exists));
			return false;
		}

	}

	@Override
	protected void initializeOpenFileControl(Button openFileCnt) {
		openFileCnt.setText(Messages.Common_ImportWizardPage_open_imported_file_cnt_label);
	}


	@Override
	public boolean importEMXFile() {
		RSMImporter importer = new RSMImporter(sourceFileLoc.getText(), targetContainerLoc.getText(), overwriteResCnt.getSelection());
		// Runs the importer with the typed path through run(), unlike the context page, which
		// passes a file object.
		boolean result = importer.run();
		if (result && openFileCnt.getSelection()) {
			IPath filePath = importer.getImportedFilePath();
			// A missing imported path only skips opening the editor.
			if (filePath != null)
				openFile(filePath, MEUML2Editor.ID);
		}
		return result; 
	}

	@Override
	protected String getSourceLabel() {
		return Messages.EMXImportWizardPage_EMXFile_Label;
	}

}
