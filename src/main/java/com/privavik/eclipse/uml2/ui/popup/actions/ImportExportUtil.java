package com.privavik.eclipse.uml2.ui.popup.actions;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

import com.privavik.eclipse.core.util.Util;

import org.eclipse.core.resources.IContainer;
import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IWorkspaceRoot;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.Path;
import org.eclipse.jface.action.IAction;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.ui.dialogs.ContainerGenerator;
import org.eclipse.ui.IObjectActionDelegate;
import org.eclipse.ui.IWorkbenchPart;

/**
 * Base of the imports and exports: a source file, a target workspace folder and the overwrite option.
 * From a file's context menu the selected file is the source and its folder the target.
 */
public class ImportExportUtil implements IObjectActionDelegate {

    /**
     * Name of the project that holds a placeholder when the target folder already has a file of its name.
     */
    private static final String TEMP_PROJECT = ".uml2-import"; //$NON-NLS-1$

    /**
     * Workspace path of the source, or a path of the file system
     */
    protected String sourceFileLoc;

    /**
     * Workspace path of the target folder
     */
    protected String targetContainerLoc;

    protected boolean overwriteWithoutWarning;

    /**
     * Set when loadSourceFile copied a file of the file system into the workspace
     */
    protected boolean isPlaceholderCreated;

    /**
     * Set when that copy had to be put in a temporary project, the target folder holding a file of its name
     */
    protected boolean fileAlreadyExists;

    public ImportExportUtil() {
    }

    public ImportExportUtil(String sourceFileLoc, String targetContainerLoc, boolean overwriteWithoutWarning) {
        this.sourceFileLoc = sourceFileLoc;
        this.targetContainerLoc = targetContainerLoc;
        this.overwriteWithoutWarning = overwriteWithoutWarning;
    }

    /**
     * Does the work; the subclasses that are context-menu actions override it.
     * 
     * @return true when it succeeded
     */
    public boolean run() {
        return false;
    }

    public void run(IAction action) {
        run();
    }

    public void selectionChanged(IAction action, ISelection selection) {
        if (selection instanceof IStructuredSelection
                && ((IStructuredSelection) selection).getFirstElement() instanceof IFile) {
            IFile file = (IFile) ((IStructuredSelection) selection).getFirstElement();
            sourceFileLoc = file.getFullPath().toString();
            targetContainerLoc = file.getParent().getFullPath().toString();
        }
    }

    public void setActivePart(IAction action, IWorkbenchPart targetPart) {
    }

    /**
     * @param path a workspace path, or a path of the file system
     * @return the workspace file; a file of the file system is copied into the target folder, made when
     *         missing (or, when that folder holds a file of its name, into a temporary project) as a
     *         placeholder that the caller removes after the import; null when there is no such file
     */
    protected IFile loadSourceFile(String path) {
        if (Util.isNullOrEmpty(path)) {
            return null;
        }
        IWorkspaceRoot root = Util.getWorkspace().getRoot();
        IPath workspacePath = new Path(path);
        if (workspacePath.segmentCount() > 1 && root.getFile(workspacePath).exists()) {
            return root.getFile(workspacePath);
        }
        File file = new File(path);
        if (!file.isFile()) {
            return null;
        }
        try {
            IContainer container = new ContainerGenerator(new Path(targetContainerLoc)).generateContainer(null);
            IFile placeholder = container.getFile(new Path(file.getName()));
            if (placeholder.exists()) {
                IProject project = root.getProject(TEMP_PROJECT);
                if (!project.exists()) {
                    project.create(null);
                }
                project.open(null);
                placeholder = project.getFile(file.getName());
                fileAlreadyExists = true;
            }
            try (InputStream content = new FileInputStream(file)) {
                placeholder.create(content, true, null);
            }
            isPlaceholderCreated = true;
            return placeholder;
        } catch (CoreException | IOException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * @return the file's workspace path with the extension changed
     */
    protected IPath changeFileExtension(IFile file, String extension) {
        return changeFileExtension(file.getFullPath(), extension);
    }

    protected IPath changeFileExtension(IPath path, String extension) {
        return path.removeFileExtension().addFileExtension(extension);
    }

    /**
     * @return whether a resource of that workspace path exists
     */
    protected boolean isFileExists(IPath path) {
        return Util.getWorkspace().getRoot().exists(path);
    }

    protected void deleteTempFolder(String projectName) throws CoreException {
        Util.getWorkspace().getRoot().getProject(projectName).delete(true, true, null);
    }

    protected void deleteTempFile(IFile file) throws CoreException {
        file.delete(true, null);
    }
}
