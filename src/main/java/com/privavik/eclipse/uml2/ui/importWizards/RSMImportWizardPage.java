/*
 * Turns a workspace new-file page into an import. The user picks a file on disk, its last path
 * segment becomes the new file's name, and the base page creates the file with the chosen file's
 * contents. The extension, emx unless a subclass passes another, sets the browse filter, the
 * source check and the page description. Linked-resource creation is switched off.
 */
package com.privavik.eclipse.uml2.ui.importWizards;

import com.privavik.eclipse.core.portability.NLS;
import com.privavik.eclipse.uml2.ui.Messages;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.InputStream;
import java.util.Objects;

import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Path;
import org.eclipse.core.runtime.Status;
import org.eclipse.jface.preference.FileFieldEditor;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.ui.dialogs.WizardNewFileCreationPage;

/**
 * Import page: a model file of the file system is chosen, and createNewFile() copies it into the chosen
 * workspace folder.
 */
public class RSMImportWizardPage extends WizardNewFileCreationPage {

    /**
     * Compared without regard to case against the source's extension; for example, a source named
     * a.EMX passes when this field is emx.
     */
    private final String extension;

    private FileFieldEditor sourceEditor;

    public RSMImportWizardPage(String pageName, IStructuredSelection selection) {
        this(pageName, selection, "emx"); //$NON-NLS-1$
    }

    protected RSMImportWizardPage(String pageName, IStructuredSelection selection, String extension) {
        super(pageName, selection);
        this.extension = extension;
        setTitle(pageName);
        setDescription(NLS.bind(Messages.ImportWizardPage_description, extension));
    }

    @Override
    protected void createAdvancedControls(Composite parent) {
        Composite area = new Composite(parent, SWT.NONE);
        area.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
        area.setLayout(new GridLayout(3, false));
        sourceEditor = new FileFieldEditor("sourceFile", Messages.ImportWizardPage_source_label, area); //$NON-NLS-1$
        sourceEditor.setFileExtensions(new String[] { "*." + extension }); //$NON-NLS-1$
        // Each edit of the path renames the target file and validates the page again, so Finish is
        // enabled only while the text field holds a valid source.
        sourceEditor.getTextControl(area).addModifyListener(e -> {
            // For /tmp/m.emx the name becomes m.emx; an empty path has no last segment, so the
            // name becomes an empty string.
            setFileName(Objects.toString(new Path(sourceEditor.getStringValue()).lastSegment(), "")); //$NON-NLS-1$
            setPageComplete(validatePage());
        });
    }

    @Override
    protected boolean validatePage() {
        // The base page's checks of the target folder and file name run first, and the error
        // message they set is kept when they fail.
        if (!super.validatePage()) {
            return false;
        }
        File source = new File(sourceEditor.getStringValue());
        // A missing path, a folder, or a file with another extension fails here.
        if (!source.isFile() || !extension.equalsIgnoreCase(new Path(source.getName()).getFileExtension())) {
            setErrorMessage(NLS.bind(Messages.ImportWizardPage_invalid_source, extension));
            return false;
        }
        return true;
    }

    @Override
    protected InputStream getInitialContents() {
        try {
            // The chosen file is opened only when the base page creates the new file; a file that
            // is gone by then gives null rather than an exception.
            return new FileInputStream(sourceEditor.getStringValue());
        } catch (FileNotFoundException e) {
            return null;
        }
    }

    @Override
    protected void createLinkTarget() {
    }

    @Override
    protected IStatus validateLinkedResource() {
        // Reports OK without any check, since this page offers no link target.
        return Status.OK_STATUS;
    }
}
