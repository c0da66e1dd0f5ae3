/*
 * Serves as the base wizard page for picking a source model file and a destination workspace
 * folder, plus two option checkboxes. createControl builds a four-column grid holding the source
 * row and the destination row, then the options, and only then attaches listeners, because the
 * listeners use those widgets. Every edit or browse calls updateWidgetEnablements, which checks
 * for an open project, validates the destination, and then validates the source file. Each
 * validator reports through updateStatus, which sets the pageComplete flag that canFinish returns.
 * Subclasses change the source check, the labels and the import methods, which return false here.
 */
package com.privavik.eclipse.uml2.ui.wizards.pages;

import com.privavik.eclipse.core.portability.wizard.DialogField;
import com.privavik.eclipse.core.portability.wizard.IDialogFieldListener;
import com.privavik.eclipse.core.portability.wizard.SelectionButtonDialogField;
import com.privavik.eclipse.core.portability.wizard.StatusUtil;
import com.privavik.eclipse.core.util.EditorUtil;
import com.privavik.eclipse.core.util.FileResourceUtils;
import com.privavik.eclipse.core.util.StatusInfo;
import com.privavik.eclipse.core.util.Util;
import com.privavik.eclipse.uml2.core.ImageProvider;
import com.privavik.eclipse.uml2.ui.Messages;

import java.io.File;

import org.eclipse.core.resources.IContainer;
import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.resources.IWorkspace;
import org.eclipse.core.resources.IWorkspaceRoot;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Path;
import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.jface.layout.GridLayoutFactory;
import org.eclipse.jface.wizard.WizardPage;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.FileDialog;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.dialogs.ContainerSelectionDialog;
import org.eclipse.ui.internal.ide.IDEWorkbenchPlugin;

public class ImportExportWizardPage extends WizardPage  {

	protected Text sourceFileLoc;
	protected Text targetContainerLoc;
	protected SelectionButtonDialogField fileBrowseBtn;
	private Button containerBrowseBtn;
	protected Button overwriteResCnt;
	/**
	 * Starts false and is written only by updateStatus, so canFinish stays false until a validator
	 * reports a non-error status.
	 */
	protected boolean pageComplete;
	protected Label sourceFileLabel;
	protected Button openFileCnt;

	/**
	 * The page name doubles as the title, and the second argument becomes the description.
	 */
	public ImportExportWizardPage(String pageName, String description) {
		super(pageName);
		setTitle(pageName);
		setDescription(description);
		setImageDescriptor(ImageProvider.IMG_COMPARE_WIZ);
	}

	public void createControl(Composite parent) {
		initializeDialogUnits(parent);

		Composite childComposite = new Composite(parent, SWT.NONE);
		setControl(childComposite);


		childComposite.setLayout(new GridLayout());
		childComposite.setLayoutData(new GridData(GridData.FILL_BOTH));

		// resource and container groups
		Composite resourceSelComposite = new Composite (childComposite, SWT.NONE);
		// Four columns fit each row: label, a text field spanning two columns, and a browse
		// button.
		GridLayoutFactory.fillDefaults().numColumns(4).equalWidth(false).applyTo(resourceSelComposite);
		resourceSelComposite.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));

		// The source row is laid out above the destination row; subclasses may override
		// createFileSelGroup but must still create the source widgets.
		createFileSelGroup(resourceSelComposite);
		createContainerSelGroup(resourceSelComposite);

		// option checkboxes
		createOptionsGroup(childComposite);

		// Must run after all widgets are created, because the listeners dereference those fields
		// and would throw NullPointerException on null ones.
		hookListeners();
		Dialog.applyDialogFont(childComposite);
	}

	protected void hookListeners() {
		// Subclasses may set this listener again after calling this method.
		fileBrowseBtn.setDialogFieldListener(new IDialogFieldListener() {

			public void dialogFieldChanged(DialogField field) {
				FileDialog dialog = new FileDialog(sourceFileLoc.getShell());
				dialog.setText(Messages.ImportExportWizardPage_UMLModel_Sel); 
				String filePath = sourceFileLoc.getText();
				// An empty field starts the dialog at the workspace root's file-system location.
				if (filePath == null || filePath.equals("")) //$NON-NLS-1$
					dialog.setFilterPath(IDEWorkbenchPlugin.getPluginWorkspace().getRoot().getLocation().toOSString());
				else
					dialog.setFilterPath(filePath);
				String file = dialog.open();
				if (file != null) {
					sourceFileLoc.setText(file);
				}
				updateWidgetEnablements();
			}
		});

		// Every keystroke revalidates the whole page.
		sourceFileLoc.addModifyListener(new ModifyListener() {
			public void modifyText(ModifyEvent me) {
				updateWidgetEnablements();
			}
		});

		containerBrowseBtn.addSelectionListener(new SelectionListener() {
			public void widgetDefaultSelected(SelectionEvent theE) {
			}

			public void widgetSelected(SelectionEvent theE) {
				// The current text seeds the dialog only when it names an existing container;
				// otherwise the initial selection is null.
				IPath containerPath = queryForContainer(getSpecifiedContainer(), Messages.ImportExportWizardPage_Target_Folder, Messages.ImportExportWizardPage_Target_Folder_Dialog_Title);
				if (containerPath != null) {
					setErrorMessage(null);
					// The dialog returns full paths such as "/proj/models", stored here as
					// "proj/models"; getResourcePath makes them absolute again.
					targetContainerLoc.setText(containerPath.makeRelative().toString());
					updateWidgetEnablements();
				}
			}

		});

		targetContainerLoc.addModifyListener(new ModifyListener() {
			public void modifyText(ModifyEvent me) {
				updateWidgetEnablements();
			}
		});
	}

	protected void createFileSelGroup(Composite resComposite) {
		sourceFileLabel = new Label(resComposite, SWT.NONE);
		sourceFileLabel.setText(getSourceLabel());

		sourceFileLoc = getResourceTextCnt(resComposite);

		fileBrowseBtn = new SelectionButtonDialogField(SWT.PUSH);
		fileBrowseBtn.setLabelText(Messages.ImportExportWizardPage_Browse_Btn_Label);
		fileBrowseBtn.doFillIntoGrid(resComposite, 1);
	}



	private void createContainerSelGroup(Composite resComposite) {
		Label containerLabel = new Label(resComposite, SWT.NONE);
		containerLabel.setText(Messages.ImportExportWizardPage_Destination_Folder_Label);

		targetContainerLoc = getResourceTextCnt(resComposite);

		containerBrowseBtn = new Button(resComposite, SWT.PUSH);
		containerBrowseBtn.setLayoutData(new GridData(GridData.HORIZONTAL_ALIGN_FILL));
		containerBrowseBtn.setText(Messages.ImportExportWizardPage_Browse_Btn_Label);
	}

	private Text getResourceTextCnt(Composite composite) {
		// Spans two grid columns with a 250-pixel width hint.
		Text resourceTextCnt = new Text (composite, SWT.SINGLE | SWT.WRAP | SWT.BORDER);
		GridData data = new GridData(GridData.FILL_HORIZONTAL);
		data.horizontalSpan = 2;
		data.widthHint = 250;
		resourceTextCnt.setLayoutData(data);
		resourceTextCnt.setFont(composite.getFont());
		return resourceTextCnt;
	}

	private void createOptionsGroup(Composite workArea) {
		Composite optionsGroup = new Composite(workArea, SWT.NONE);
		optionsGroup.setLayout(new GridLayout());

		overwriteResCnt = new Button(optionsGroup, SWT.CHECK);
		overwriteResCnt.setFont(optionsGroup.getFont());
		overwriteResCnt.setText(Messages.ImportExportWizardPage_OverrideExistingRes_Label);


		openFileCnt = new Button(optionsGroup, SWT.CHECK);
		openFileCnt.setFont(optionsGroup.getFont());
		// The open-file checkbox gets no text unless a subclass supplies it here.
		initializeOpenFileControl(openFileCnt);
	}

	// Can be overridden
	protected void initializeOpenFileControl(Button openFileCnt) {}

	/**
	 * Returns null both for a missing path and for a path that names a file, so callers must test
	 * existence separately to tell them apart.
	 */
	protected IContainer getSpecifiedContainer() {
		IWorkspace workspace = IDEWorkbenchPlugin.getPluginWorkspace();
		IPath path = getContainerFullPath();
		if (workspace.getRoot().exists(path)) {
			IResource resource = workspace.getRoot().findMember(path);
			if (resource.getType() == IResource.FILE) {
				return null;
			}
			return (IContainer) resource;
		}
		return null;
	}

	/**
	 * Text such as "proj/models" becomes "/proj/models" and is returned only if the workspace
	 * accepts it as a root, project or folder path; anything else yields null.
	 */
	protected IPath getContainerFullPath() {
		IWorkspace workspace = IDEWorkbenchPlugin.getPluginWorkspace();
		IPath testPath = getResourcePath();
		if (testPath.equals(workspace.getRoot().getFullPath())) {
			return testPath;
		}
		IStatus result = workspace.validatePath(testPath.toString(), IResource.ROOT | IResource.PROJECT | IResource.FOLDER);
		if (result.isOK()) {
			return testPath;
		}
		return null;
	}

	protected IPath getResourcePath() {
		String text = targetContainerLoc.getText();
		// An empty field yields an empty relative path instead of being made absolute.
		if (text.length() == 0) {
			return new Path(text);
		}
		return new Path(text).makeAbsolute();
	}

	protected IPath queryForContainer(IContainer initialSelection, String msg, String title) {
		// The true flag lets the user type a folder name that does not exist yet, which is why
		// validateContainerSelGrp accepts missing folders inside an existing project.
		ContainerSelectionDialog dialog = new ContainerSelectionDialog(getControl().getShell(), initialSelection, true, msg);
		if (title != null) {
			dialog.setTitle(title);
		}
		dialog.showClosedProjects(false);
		dialog.open();
		Object[] result = dialog.getResult();
		// Cancel leaves the result null; only a single selection is accepted.
		if (result != null && result.length == 1) {
			return (IPath) result[0];
		}
		return null;
	}

	protected void updateWidgetEnablements() {
		// The field read by canFinish changes only through updateStatus.
		setPageComplete(determinePageCompletion());
	}

	private boolean determinePageCompletion() {
		// This check writes its message directly, not through updateStatus, so pageComplete keeps
		// its previous value.
		if (noOpenProjects()) {
			setErrorMessage(Messages.ImportExportWizardPage_CannotImport_NoOpenProject_Error_Message);
			return false;
		}
		// Short-circuits, so the source file is checked only once the destination passes, and the
		// status line shows the destination error first.
		if (!validateContainerSelGrp() || !validateFileSelGrp()) {
			return false;
		}
		return true;
	}

	private boolean noOpenProjects() {

		IProject[] projects = 
			IDEWorkbenchPlugin.getPluginWorkspace().getRoot().getProjects();
		// Also reports true for a workspace with no projects at all.
		for(int i=0; i < projects.length; i++) {
			if(projects[i].isOpen()) {
				return false;
			}
		}
		return true;
	}


	protected void updateStatus(IStatus status) {
		// Only error severity clears the flag; warning and info statuses leave the page
		// completable.
		pageComplete= !status.matches(IStatus.ERROR);
		StatusUtil.applyToStatusLine(this, status);
	}

	protected boolean validateFileSelGrp() {
		String filePath = sourceFileLoc.getText();
		if (Util.isNullOrEmpty(filePath)) {
			updateStatus(new StatusInfo(StatusInfo.ERROR, Messages.XMLSchemaGenerationPage_Empty_File_Path));
			return false;
		}
		if (FileResourceUtils.fileExist(filePath) && new File(filePath).isFile()) {
			// The default source must be an existing regular file ending in "uml", compared
			// case-insensitively.
			if (!filePath.toLowerCase().endsWith("uml")) { //$NON-NLS-1$
				updateStatus(new StatusInfo(StatusInfo.ERROR, Messages.XMLSchemaGenerationPage_Invalid_File_Sel));
				return false;
			}
			updateStatus(StatusInfo.OK_STATUS);
			return true;
		} else {
			updateStatus(new StatusInfo(StatusInfo.ERROR, Messages.XMLSchemaGenerationPage_File_Not_Exists));
			return false;
		}

	}

	/**
	 * Validates the destination folder and updates the status line accordingly.
	 */
	protected final boolean validateContainerSelGrp() {
		IPath containerPath= getContainerFullPath();
		if (containerPath == null) {
			updateStatus(new StatusInfo(StatusInfo.ERROR, Messages.XMLSchemaGenerationPage_Empty_Folder));
			return false;
		}
		IContainer container= getSpecifiedContainer();
		if (container == null) {
			// The path exists but names a file, not a container.
			if (IDEWorkbenchPlugin.getPluginWorkspace().getRoot().exists(getContainerFullPath())) {
				updateStatus(new StatusInfo(StatusInfo.ERROR, Messages.ImportExportWizardPage_Empty_Target_Status_Message));
				return false;
			}
			// Ensure that parent project exists.
			IWorkspace workspace = IDEWorkbenchPlugin.getPluginWorkspace();
			// Keeps only the first segment, the project: "/proj/a/b" has three segments, drops
			// two, and gives "/proj".
			IPath projectPath = containerPath.removeLastSegments(containerPath.segmentCount() - 1);
			if (workspace.getRoot().exists(projectPath)) {
				// Accepts a missing folder without calling updateStatus, so the following
				// source-file validation sets the status.
				return true;
			} else {
				updateStatus(new StatusInfo(StatusInfo.ERROR, Messages.ImportExportWizardPage_DestinationProject_Not_Exists_Status_Message));
				return false;	
			}	
		}		
		// Catches, for example, a container inside a closed project.
		if (!container.isAccessible()) {
			updateStatus(new StatusInfo(StatusInfo.ERROR, Messages.XMLSchemaGenerationPage_Folder_NotAccessible));
			return false;
		}
		// A null location distinguishes a linked folder whose location cannot be resolved from a
		// folder that does not exist locally.
		if (container.getLocationURI() == null) {
			if (container.isLinked()) {
				updateStatus(new StatusInfo(StatusInfo.ERROR, Messages.ImportExportWizardPage_Destination_Folder_UnidentifiedPath_Status_Message));
			} else {
				updateStatus(new StatusInfo(StatusInfo.ERROR, Messages.ImportExportWizardPage_Destination_Folder_NotExists_Status_Message));
			}
			return false;
		}
		// Text "/" resolves to the workspace root itself, which is rejected as a destination.
		if (container instanceof IWorkspaceRoot) {
			updateStatus(new StatusInfo(StatusInfo.ERROR, Messages.ImportExportWizardPage_Empty_Target_Status_Message));
			return false;
		}
		return true;
	}

	/**
	 * Reflects the last status passed to updateStatus, not the value passed to setPageComplete.
	 */
	public boolean canFinish() {
		return pageComplete;
	}

	protected String getSourceLabel() {
		return Messages.ImportExportWizardPage_UMLModel_Label;
	}

	/**
	 * Both import methods report failure here; only subclasses that override them import anything.
	 */
	public boolean importXMIFile() {
		return false;
	}

	public boolean importEMXFile() {
		return false;
	}

	protected void openFile(IPath filePath, String targetEditorID) {
		// The path is taken as a workspace full path, such as "/proj/models/a.uml", not a
		// file-system location.
		IFile file = ResourcesPlugin.getWorkspace().getRoot().getFile(filePath);
		EditorUtil.openEditor(file, targetEditorID);
	}

}
