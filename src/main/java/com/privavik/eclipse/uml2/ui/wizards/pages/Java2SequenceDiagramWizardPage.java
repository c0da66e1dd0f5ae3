/*
 * Builds a wizard page that gathers the settings for turning Java code into a UML2 sequence
 * diagram, either as a new model or merged into an existing `.uml` file. createControl draws two
 * radio buttons above a stacked area holding one sub-page for each choice, and the radio listeners
 * swap which sub-page is shown. Both sub-pages must exist before hookListener runs, since it
 * attaches browse dialogs and text listeners to their widgets. validate reads the shared widget
 * fields to decide completeness and the error message, and the public getters let the wizard read
 * the chosen values once the page completes.
 */
package com.privavik.eclipse.uml2.ui.wizards.pages;

import com.privavik.eclipse.core.portability.wizard.Separator;
import com.privavik.eclipse.uml2.ui.Messages;
import com.privavik.eclipse.uml2.ui.UML2UIPlugin;

import org.eclipse.core.resources.IContainer;
import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IPath;
import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.jface.layout.GridDataFactory;
import org.eclipse.jface.viewers.ILabelProvider;
import org.eclipse.jface.viewers.ITreeContentProvider;
import org.eclipse.jface.viewers.Viewer;
import org.eclipse.jface.viewers.ViewerFilter;
import org.eclipse.jface.wizard.WizardPage;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.StackLayout;
import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.dialogs.ElementTreeSelectionDialog;
import org.eclipse.ui.model.WorkbenchContentProvider;
import org.eclipse.ui.model.WorkbenchLabelProvider;

public class Java2SequenceDiagramWizardPage extends WizardPage {

	/**
	 * Gives the initial destination text and limits which folders the destination dialog offers;
	 * createNewModelComposite reads it, so pages built with the one-argument constructor leave it
	 * null.
	 */
	private IProject targetProject;

	private Button fileSelButton;

	private Button mergeModelBtn;

	private Button newModelBtn;

	private Button destinationSelBtn;

	private Text modelFileText;

	private Text destinationText;

	private Text modelNameText;

	private Text newModelNameText;
	
	/**
	 * Initial text of both model name fields; SWT rejects a null argument to setText, so it must
	 * be set before createControl runs.
	 */
	private String modelDefaultName;

	private Label newModelLbl;

	private Label destinationLbl;

	private Label existModelLbl;

	/**
	 * Check box on the new-model sub-page; its state is read through isOverwriteResource.
	 */
	private Button overrideDiagramBtn;

	public Java2SequenceDiagramWizardPage(String pageName) {
		super(pageName);
		setTitle(Messages.Java2SequenceDiagramWizardPage_Title_Txt);
		setDescription(Messages.Java2SequenceDiagramWizardPage_Desctiption_Txt);
	}

	/**
	 * The constructor to use when the page will be shown, because createControl reads both
	 * targetProject and modelDefaultName.
	 */
	public Java2SequenceDiagramWizardPage(String pageName,
			IProject targetProject, String modelDefaultName) {
		this(pageName);
		this.targetProject = targetProject;
		this.modelDefaultName = modelDefaultName;
	}

	public void createControl(Composite rootComposite) {
		initializeDialogUnits(rootComposite);

		Composite parentComposite = createNewComposite(rootComposite, 1);
		createOptionComposite(parentComposite);
		createSeparator(parentComposite, 1);

		// Holds the two sub-pages in a StackLayout, so only the one set as topControl is visible;
		// until a radio is clicked topControl is null and neither sub-page shows.
		final Composite childComposite = new Composite(parentComposite,
				SWT.NONE);
		final StackLayout layout = new StackLayout();
		childComposite.setLayout(layout);
		childComposite.setLayoutData(new GridData(GridData.FILL_BOTH));

		final Composite newModelPage = createNewComposite(childComposite, 3);
		createNewModelComposite(newModelPage);

		final Composite mergePage = createNewComposite(childComposite, 3);
		createMergeComposite(mergePage);

		// Each radio swaps the visible sub-page, relayouts the stack so the swap appears, then
		// re-runs validate, because the rules differ between the two modes.
		newModelBtn.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				layout.topControl = newModelPage;
				childComposite.layout();
				validate();
			}
		});

		mergeModelBtn.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				layout.topControl = mergePage;
				childComposite.layout();
				validate();
			}
		});

		// Must follow both sub-page builders, since the listeners it adds reference widgets those
		// builders create.
		hookListener();
		// The page starts incomplete and only validate can later mark it complete.
		setPageComplete(false);
		setControl(parentComposite);

	}

	/**
	 * Draws a horizontal line spanning nColumns grid columns, with a height of one character row
	 * in dialog units.
	 */
	protected void createSeparator(Composite composite, int nColumns) {
		new Separator(SWT.SEPARATOR | SWT.HORIZONTAL).doFillIntoGrid(composite,
				nColumns, convertHeightInCharsToPixels(1));
	}

	private Composite createNewComposite(Composite theParent, int noCols) {
		Composite composite = new Composite(theParent, SWT.NONE);
		composite.setLayout(new GridLayout(noCols, false));
		composite.setLayoutData(new GridData(GridData.FILL_BOTH));
		return composite;
	}

	/**
	 * Fills the three-column merge sub-page: the name label plus a field spanning two columns,
	 * then the label, read-only path field and Browse button on the second row.
	 */
	private void createMergeComposite(Composite parent) {
		// New Model name
		newModelLbl = new Label(parent, SWT.WRAP);
		newModelLbl.setText(Messages.Java2SequenceDiagramWizardPage_NewModel_Lbl_Txt);

		modelNameText = new Text(parent, SWT.BORDER);
		modelNameText.setText(modelDefaultName);
		initializeBoundaries(modelNameText, 2);

		// Target Model path
		existModelLbl = new Label(parent, SWT.WRAP);
		existModelLbl
				.setText(Messages.Java2SequenceDiagramWizardPage_ExistModel_Lbl_Text);

		modelFileText = new Text(parent, SWT.BORDER);
		modelFileText.setEditable(false);
		// The path is only set through the Browse dialog, so the field is read-only; a white
		// background keeps it from looking disabled.
		modelFileText.setBackground(new Color(modelFileText.getDisplay(), 255,
				255, 255));
		initializeBoundaries(modelFileText, 1);

		fileSelButton = new Button(parent, SWT.NONE);
		fileSelButton
				.setText(Messages.Java2SequenceDiagramWizardPage_Browse_Btn_Txt);
	}

	/**
	 * Fills the three-column new-model sub-page in the same pattern as the merge sub-page, then
	 * adds a blank spacer label and the overwrite check box, each spanning all three columns.
	 */
	private void createNewModelComposite(Composite parent) {
		// New Model name
		newModelLbl = new Label(parent, SWT.WRAP);
		newModelLbl.setText(Messages.Java2SequenceDiagramWizardPage_NewModel_Lbl_Txt);

		newModelNameText = new Text(parent, SWT.BORDER);
		newModelNameText.setText(modelDefaultName);
		initializeBoundaries(newModelNameText, 2);

		// Destination path
		destinationLbl = new Label(parent, SWT.WRAP);
		destinationLbl
				.setText(Messages.Java2SequenceDiagramWizardPage_Destination_Lbl_Txt);

		destinationText = new Text(parent, SWT.BORDER);
		destinationText.setText(targetProject.getName());
		destinationText.setEditable(false);
		destinationText.setBackground(new Color(destinationText.getDisplay(),
				255, 255, 255));
		initializeBoundaries(destinationText, 1);

		destinationSelBtn = new Button(parent, SWT.NONE);
		destinationSelBtn
				.setText(Messages.Java2SequenceDiagramWizardPage_Browse_Btn_Txt);
		Label label = new Label(parent, SWT.WRAP);
		label.setText(""); //$NON-NLS-1$
		GridDataFactory.fillDefaults().grab(true, false).span(3, 1).applyTo(
				label);

		overrideDiagramBtn = new Button(parent, SWT.CHECK);
		overrideDiagramBtn
				.setText(Messages.Java2SequenceDiagramWizardPage_Override_Diagram_Btn);
		GridDataFactory.fillDefaults().grab(true, false).span(3, 1).applyTo(
				overrideDiagramBtn);

	}

	/**
	 * Makes the control fill and grow horizontally over horizontalSpan grid columns, which keeps
	 * each row at the parent's three columns.
	 */
	private void initializeBoundaries(Control control, int horizontalSpan) {
		GridData data = new GridData(GridData.FILL_HORIZONTAL);
		data.grabExcessHorizontalSpace = true;
		data.horizontalSpan = horizontalSpan;
		control.setLayoutData(data);
	}

	private void createOptionComposite(Composite parent) {
		Composite composite = new Composite(parent, SWT.NONE);
		composite.setLayout(new GridLayout(2, false));

		newModelBtn = new Button(composite, SWT.RADIO);
		newModelBtn
				.setText(Messages.Java2SequenceDiagramWizardPage_CreateNewModel_Btn_Txt);

		mergeModelBtn = new Button(composite, SWT.RADIO);
		mergeModelBtn
				.setText(Messages.Java2SequenceDiagramWizardPage_MergeModel_Btn_Txt);
	}

	private void hookListener() {
		// Opens a workspace tree limited to `.uml` files and to folders that hold one at any
		// depth.
		fileSelButton.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				ILabelProvider lp = new WorkbenchLabelProvider();
				ITreeContentProvider cp = new WorkbenchContentProvider();
				ElementTreeSelectionDialog dialog = new ElementTreeSelectionDialog(
						getShell(), lp, cp);
				dialog
						.setTitle(Messages.Java2SequenceDiagramWizardPage_TargetFileSel_Dialog_Title);
				dialog.addFilter(new ViewerFilter() {
					public boolean select(Viewer viewer, Object parentElement,
							Object element) {
						// getFileExtension gives null for a file without an extension, and
						// comparing against the literal keeps that case false.
						if (element instanceof IFile) {
							IFile file = (IFile) element;
							if ("uml".equals(file.getFileExtension())) {
								return true;
							}
						} else if (element instanceof IContainer) {

							// A container is shown only if select finds a matching file somewhere
							// beneath it, by recursing over its members; a folder with no `.uml`
							// file at any depth stays hidden.
							try {
								IResource[] resources = ((IContainer) element)
										.members();
								for (int i = 0; i < resources.length; i++) {
									if (select(viewer, parentElement,
											resources[i])) {
										return true;
									}
								}
							} catch (CoreException e) {
								// If members cannot be read, the error is logged and the container
								// is hidden instead of failing the dialog.
								UML2UIPlugin.getDefault().log(e);
								return false;
							}

						}

						return false;
					}

				});
				dialog.setInput(ResourcesPlugin.getWorkspace().getRoot());
				if (dialog.open() == Dialog.OK
						&& dialog.getResult()[0] instanceof IResource) {
					// Only a file is accepted, and its full workspace path, for example
					// `/proj/models/a.uml`, goes into the read-only field before validate
					// re-checks the page.
					if (dialog.getResult()[0] instanceof IFile) {
						IPath iPath = ((IFile) dialog.getResult()[0])
								.getFullPath();
						setModelFilePath(iPath.toString());
						validate();
					}

				}
			}
		});

		// Lets the user pick a destination folder from the workspace; the new path is not
		// validated, since validate never checks the destination.
		destinationSelBtn.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				ILabelProvider lp = new WorkbenchLabelProvider();
				ITreeContentProvider cp = new WorkbenchContentProvider();
				ElementTreeSelectionDialog dialog = new ElementTreeSelectionDialog(
						getShell(), lp, cp);
				dialog
						.setTitle(Messages.Java2SequenceDiagramWizardPage_TargetFolderSel_Dialog_Title);
				dialog.addFilter(new ViewerFilter() {
					public boolean select(Viewer viewer, Object parentElement,
							Object element) {
						// Every project is shown, so the user can drill down into it.
						if (element instanceof IProject) {
							return true;
						}

						if (element instanceof IContainer) {
							IContainer container = (IContainer) element;
							// Folders named `.settings` or `bin` are always hidden.
							if (container.getName().equals(".settings") ||
									container.getName().equals("bin")) {
								return false;
							}
							// findMember with a bare name looks only at the target project's top
							// level, so a folder is kept when targetProject has a member with the
							// same name; for example, any folder named `src` passes if
							// targetProject contains `src`.
							if (targetProject.findMember(container.getName()) != null) {
								return true;
							}

						}

						return false;
					}

				});
				dialog.setInput(ResourcesPlugin.getWorkspace().getRoot());
				if (dialog.open() == Dialog.OK
						&& dialog.getResult()[0] instanceof IResource) {
					if (dialog.getResult()[0] instanceof IContainer) {
						IContainer container = (IContainer) dialog.getResult()[0];
						String target = container.getFullPath().toString();
						setDestinationPath(target);
					}
				}
			}
		});

		// Editing either name field re-runs validate so the completion state and error stay
		// current.
		modelNameText.addModifyListener(new ModifyListener() {
			public void modifyText(ModifyEvent e) {
				validate();
			}
		});

		newModelNameText.addModifyListener(new ModifyListener() {
			public void modifyText(ModifyEvent e) {
				validate();
			}
		});

	}

	/**
	 * In merge mode both the model name and the file path must be non-blank, with one message when
	 * both are empty and separate messages for each; in new-model mode only the new name is
	 * checked. Before any radio is selected, isMergeSelected is false, so the new-model rule
	 * applies.
	 */
	private void validate() {
		if (isMergeSelected()) {
			String modelName = getModelName().trim();
			String modelPath = getModelFilePath().trim();
			if (modelName.equals("") && modelPath.equals("")) {
				initPageComplete(false,
						"Invalid UML2 model name and path.");
			} else if (modelName.equals("")) {
				initPageComplete(false, "Invalid UML2 model name");
			} else {
				if (modelPath.equals("")) {
					initPageComplete(
							false,
							Messages.Java2SequenceDiagramWizardPage_Invalid_ModelPath_Error_Msg);
				} else
					initPageComplete(true, null);
			}

		} else {
			if (getNewModelName().trim().equals("")) {
				initPageComplete(
						false,
						Messages.Java2SequenceDiagramWizardPage_Invalid_ModelName_Error_Msg);
			} else
				initPageComplete(true, null);
		}
	}

	/**
	 * A null message clears any earlier error shown by the wizard.
	 */
	private void initPageComplete(boolean complete, String errorMsg) {
		setPageComplete(complete);
		setErrorMessage(errorMsg);
	}

	public void setDestinationPath(String path) {
		destinationText.setText(path);
	}

	/**
	 * Writes the merge sub-page's name field, which fires its modify listener and so runs
	 * validate.
	 */
	public void setNewModelName(String modelName) {
		modelNameText.setText(modelName);
	}

	public String getModelName() {
		return modelNameText.getText().trim();
	}

	/**
	 * The path is trimmed on the way in, so getModelFilePath returns it without further trimming.
	 */
	protected void setModelFilePath(String path) {
		modelFileText.setText(path.trim());
	}

	public String getModelFilePath() {
		return modelFileText.getText();
	}

	public String getDestination() {
		return destinationText.getText().trim();
	}

	public boolean isMergeSelected() {
		return mergeModelBtn.getSelection();
	}

	/**
	 * Reports the new-model sub-page's check box state.
	 */
	public boolean isOverwriteResource() {
		return overrideDiagramBtn.getSelection();
	}

	/**
	 * Returns the new-model name with surrounding blanks removed; validate treats an all-blank
	 * value as missing.
	 */
	public String getNewModelName() {
		return newModelNameText.getText().trim();
	}

}
