/*
 * A page with a target folder field preset to the Java project's path, a browse button over that
 * project's folders, and a model name field preset to the project name. Each edit runs validate.
 * validate resolves the folder text to a workspace resource, stores it in container, and sets the
 * error message and page completion. The wizard calls getContainerName and getModelFile after the
 * page is complete; both rely on the container found by the last validation.
 */
package com.privavik.eclipse.uml2.ui.wizards.pages;

import com.privavik.eclipse.uml2.ui.Messages;
import com.privavik.eclipse.uml2.ui.UML2UIPlugin;

import org.eclipse.core.resources.IContainer;
import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IFolder;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.Path;
import org.eclipse.jdt.core.IJavaProject;
import org.eclipse.jface.window.Window;
import org.eclipse.jface.wizard.WizardPage;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.dialogs.ContainerSelectionDialog;

/**
 * The folder and the name of the model that a reverse of Java writes; the Java project and its
 * name are preset.
 */
public class Java2UMLTargetWizardPage extends WizardPage {

	private final IJavaProject javaProject;

	private Text containerText;

	private Text nameText;

	/**
	 * Resource found by the last validate call; null when the text names nothing in the workspace.
	 */
	private IResource container;

	public Java2UMLTargetWizardPage(IJavaProject javaProject) {
		super(Messages.Java2UMLTargetWizardPage_title);
		setTitle(Messages.Java2UMLTargetWizardPage_title);
		setDescription(Messages.Java2UMLTargetWizardPage_description);
		this.javaProject = javaProject;
	}

	public void createControl(Composite parent) {
		Composite composite = new Composite(parent, SWT.NONE);
		// Three columns: label, text field, and browse button on the folder row; the name row
		// fills only the first two.
		composite.setLayout(new GridLayout(3, false));
		new Label(composite, SWT.NONE).setText(Messages.ImportExportWizardPage_Destination_Folder_Label);
		containerText = createText(composite, javaProject.getPath().toString());
		Button browseButton = new Button(composite, SWT.PUSH);
		browseButton.setText(Messages.ImportExportWizardPage_Browse_Btn_Label);
		browseButton.addSelectionListener(SelectionListener.widgetSelectedAdapter(e -> browse()));
		new Label(composite, SWT.NONE).setText(Messages.Java2UMLTargetWizardPage_name_label);
		nameText = createText(composite, javaProject.getElementName());
		setControl(composite);
		// Validating at once shows an error straight away if the preset project path is not
		// accessible.
		validate();
	}

	private Text createText(Composite composite, String value) {
		Text text = new Text(composite, SWT.BORDER);
		text.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
		// The text is set before the listener is added, so filling the folder field does not call
		// validate while nameText is still null.
		text.setText(value);
		text.addModifyListener(e -> validate());
		return text;
	}

	private void browse() {
		ContainerSelectionDialog dialog = new ContainerSelectionDialog(getShell(), javaProject.getProject(), false,
				Messages.ImportExportWizardPage_Target_Folder);
		// Only the first chosen path is used, in the form "/project/folder"; cancelling leaves the
		// field unchanged.
		if (dialog.open() == Window.OK && dialog.getResult().length > 0) {
			containerText.setText(dialog.getResult()[0].toString());
		}
	}

	/**
	 * The page is complete with an existing project or folder and a model name.
	 */
	private void validate() {
		String error = null;
		// The text is trimmed, so surrounding spaces do not prevent the folder from being found.
		container = ResourcesPlugin.getWorkspace().getRoot().findMember(containerText.getText().trim());
		if (containerText.getText().trim().length() == 0) {
			error = Messages.ImportExportWizardPage_Empty_Target_Status_Message;
		} else if (!(container instanceof IProject || container instanceof IFolder) || !container.isAccessible()) {
			error = Messages.ImportExportWizardPage_Destination_Folder_NotExists_Status_Message;
		} else if (nameText.getText().trim().length() == 0) {
			error = Messages.Java2UMLTargetWizardPage_empty_name;
		}
		setErrorMessage(error);
		// Finish stays disabled while an error is shown.
		setPageComplete(error == null);
	}

	/**
	 * @return the workspace path of the target folder, like "/project/folder"
	 */
	public String getContainerName() {
		return container.getFullPath().toString();
	}

	public IFile getModelFile() {
		// Call only on a complete page: the cast relies on validate having accepted a project or
		// folder. With name "Model" and extension "uml", this is Model.uml in that folder, whether
		// or not it exists yet.
		return ((IContainer) container).getFile(
				new Path(nameText.getText().trim() + '.' + UML2UIPlugin.getDefault().getModelFileExt()));
	}
}
