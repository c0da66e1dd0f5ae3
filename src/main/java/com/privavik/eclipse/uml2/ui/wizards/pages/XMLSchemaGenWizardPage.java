package com.privavik.eclipse.uml2.ui.wizards.pages;

import com.privavik.eclipse.uml2.ui.Messages;

import java.io.File;
import java.util.Arrays;

import org.eclipse.core.resources.IContainer;
import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.jface.wizard.WizardPage;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.DirectoryDialog;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.ide.dialogs.ResourceTreeAndListGroup;
import org.eclipse.ui.model.WorkbenchContentProvider;
import org.eclipse.ui.model.WorkbenchLabelProvider;

/**
 * Base of the pages that write checked models of the workspace into a folder of the file system: the
 * workspace's folders in a tree with the files of the selected one in a checked list, the destination folder
 * and the overwrite option. The page is complete when only .uml files are checked and the folder is usable.
 */
public class XMLSchemaGenWizardPage extends WizardPage {

    protected FileSelection fileSelControl;

    protected Text targetContainerLocation;

    protected Button overwriteExistingResCheckbox;

    public XMLSchemaGenWizardPage(String pageName) {
        super(pageName);
        setPageComplete(false);
    }

    public void createControl(Composite parent) {
        Composite composite = new Composite(parent, SWT.NONE);
        composite.setLayout(new GridLayout());
        fileSelControl = new FileSelection(composite);
        fileSelControl.group.addCheckStateListener(event -> validatePage());

        Composite folderGroup = new Composite(composite, SWT.NONE);
        folderGroup.setLayout(new GridLayout(3, false));
        folderGroup.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
        new Label(folderGroup, SWT.NONE).setText(Messages.ImportExportWizardPage_Destination_Folder_Label);
        targetContainerLocation = new Text(folderGroup, SWT.SINGLE | SWT.BORDER);
        targetContainerLocation.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
        targetContainerLocation.addModifyListener(event -> validatePage());
        Button browseButton = new Button(folderGroup, SWT.PUSH);
        browseButton.setText(Messages.ImportExportWizardPage_Browse_Btn_Label);
        browseButton.addSelectionListener(SelectionListener.widgetSelectedAdapter(event -> {
            DirectoryDialog dialog = new DirectoryDialog(getShell());
            dialog.setMessage(Messages.ImportExportWizardPage_Target_Folder);
            dialog.setFilterPath(targetContainerLocation.getText());
            String folder = dialog.open();
            if (folder != null) {
                targetContainerLocation.setText(folder);
            }
        }));

        overwriteExistingResCheckbox = new Button(composite, SWT.CHECK);
        overwriteExistingResCheckbox.setText(Messages.ImportExportWizardPage_OverrideExistingRes_Label);
        setControl(composite);
        Dialog.applyDialogFont(composite);
    }

    /**
     * Shows the first failed check as the page's error; the page is complete when none fails.
     */
    protected void validatePage() {
        String error = null;
        Object[] files = fileSelControl.getAllCheckedListItems();
        File folder = new File(targetContainerLocation.getText().trim());
        if (files.length == 0) {
            error = Messages.XMLSchemaGenerationPage_Empty_File_Path;
        } else if (Arrays.stream(files).anyMatch(file -> !"uml".equalsIgnoreCase(((IFile) file).getFileExtension()))) { //$NON-NLS-1$
            error = Messages.XMLSchemaGenerationPage_Invalid_File_Sel;
        } else if (folder.getPath().isEmpty()) {
            error = Messages.XMLSchemaGenerationPage_Empty_Folder;
        } else if (!folder.isAbsolute() || folder.exists() && !(folder.isDirectory() && folder.canWrite())) {
            error = Messages.XMLSchemaGenerationPage_Folder_NotAccessible;
        }
        setErrorMessage(error);
        setPageComplete(error == null);
    }

    /**
     * The workspace's folders in a tree and the files of the selected folder in a checked list.
     */
    protected static class FileSelection {

        public final ResourceTreeAndListGroup group;

        FileSelection(Composite parent) {
            group = new ResourceTreeAndListGroup(parent, ResourcesPlugin.getWorkspace().getRoot(),
                    new ChildrenProvider(IContainer.class), WorkbenchLabelProvider.getDecoratingWorkbenchLabelProvider(),
                    new ChildrenProvider(IFile.class), WorkbenchLabelProvider.getDecoratingWorkbenchLabelProvider(),
                    SWT.NONE, false);
        }

        /**
         * @return the checked files, those of checked folders included
         */
        public Object[] getAllCheckedListItems() {
            return group.getAllCheckedListItems().toArray();
        }
    }

    /**
     * The accessible children of one kind of resource.
     */
    private static class ChildrenProvider extends WorkbenchContentProvider {

        private final Class<?> type;

        ChildrenProvider(Class<?> type) {
            this.type = type;
        }

        @Override
        public Object[] getChildren(Object element) {
            return Arrays.stream(super.getChildren(element))
                    .filter(child -> type.isInstance(child) && ((IResource) child).isAccessible()).toArray();
        }
    }
}
