/*
 * Converts a workspace XMI file into a .uml model placed in a target container. The target path is
 * built from the source file's last segment and the target container. If that file exists, the
 * user is asked before it is overwritten. The XMI is loaded through a resource set that maps .xmi
 * and .uml to UML2 factories, its roots are deep-copied into a new UML resource, that resource is
 * saved, and a class diagram is created for the first root. run() also removes placeholders
 * afterwards, while importXMI takes the source location from the inherited sourceFileLoc field.
 * targetURI is shared state that getImportedFilePath reads after an import.
 */
package com.privavik.eclipse.uml2.ui.popup.actions;

import com.privavik.eclipse.core.portability.NLS;
import com.privavik.eclipse.uml2.ui.Messages;

import java.io.IOException;
import java.util.Collection;
import java.util.Collections;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.NullProgressMonitor;
import org.eclipse.core.runtime.Path;
import org.eclipse.emf.common.util.URI;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.emf.ecore.resource.Resource;
import org.eclipse.emf.ecore.resource.ResourceSet;
import org.eclipse.emf.ecore.resource.impl.ResourceSetImpl;
import org.eclipse.emf.ecore.util.EcoreUtil;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.swt.widgets.Display;
import org.eclipse.uml2.uml.UMLPackage;
import org.eclipse.uml2.uml.internal.resource.UMLResourceFactoryImpl;
import org.eclipse.uml2.uml.internal.resource.XMI2UMLResourceFactoryImpl;
import org.topcased.modeler.tools.DiagramFileInitializer;

public class XMIImport extends ImportExportUtil {

    /**
     * Set by each importXMI or run call, and null when the user declines to overwrite.
     */
    private URI targetURI;

    public XMIImport() {
        super();
    }

    public XMIImport(String xmiFileLocation, String targetContainerLocation, boolean overwriteExistingRes) {
        super(xmiFileLocation, targetContainerLocation, overwriteExistingRes);

    }

    public boolean importXMI(IFile xmiFile) {
        // The target name comes from the inherited sourceFileLoc, not from xmiFile's path, and no
        // placeholder cleanup follows, unlike in run().
        targetURI = computeTargetUrl(sourceFileLoc);
        if (targetURI == null)
            return false; // Abort

        return saveResource(xmiFile, targetURI);
    }

    @Override
    public boolean run() {
        IFile selXMIFile = loadSourceFile(sourceFileLoc);
        if (selXMIFile == null) {
            return false;
        }
        // The target is derived from the loaded file's workspace full path rather than the raw
        // sourceFileLoc.
        targetURI = computeTargetUrl(selXMIFile.getFullPath().toString());
        if (targetURI == null) {
            return false; // Abort
        }
        boolean saved = saveResource(selXMIFile, targetURI);
        // Cleanup runs whether or not the save succeeded, and the save result is returned
        // afterwards.
        clearResources(selXMIFile);
        return saved;
    }
    
    private boolean saveResource(IFile sourceFile, URI location) {
        Collection<EObject> allObjects = loadResourceAndCopyAll(sourceFile);
        // Only the UML resource save decides the result.
        boolean saved = createTargetUML2ResAndSave(allObjects, location);
        createTargetUML2DIResourceAndSave(allObjects);
        return saved;
    }

    private void createTargetUML2DIResourceAndSave(Collection<EObject> allObjects) {

    }

    private URI computeTargetUrl(String sourceFileLoc) {
        URI uriInput = URI.createPlatformResourceURI(sourceFileLoc, false);
        // Example: a source at "/proj/models/a.xmi" with targetContainerLoc "/proj/out" gives
        // "/proj/out/a.xmi", and changeFileExtension is then called on it with "uml".
        IPath targetPath = getModifiedTargetPath(uriInput);
        // A declined overwrite returns null, which both callers treat as an abort.
        if (!isOverride(targetPath)) {
            return null; // Abort
        }
        return URI.createPlatformResourceURI(targetPath.toString(), false);
    }

    private IPath getModifiedTargetPath(URI xmiInput) {
        IPath targetPath = new Path(targetContainerLoc);
        String modifiedTargetLoc = targetPath.toString() + "/" + xmiInput.lastSegment();
        targetPath = new Path(modifiedTargetLoc);
        targetPath = changeFileExtension(targetPath, "uml");
        return targetPath;
    }

    private void clearResources(IFile file) {
        try {
            if (isPlaceholderCreated)
                deletePlaceHolder(file);
        } catch (CoreException ex) {
            ex.printStackTrace();
        }
    }

    private void deletePlaceHolder(IFile selXMIFile) throws CoreException {
        if (fileAlreadyExists) {
            // segment(0) of a workspace full path is the project name, so this branch removes a
            // whole top-level folder and the other branch removes only the file.
            deleteTempFolder(selXMIFile.getFullPath().segment(0));
        } else {
            deleteTempFile(selXMIFile);
        }
    }

    private boolean isOverride(IPath filePath) {
        // The dialog appears only when the target exists and overwriteWithoutWarning is false;
        // pressing Cancel aborts.
        if (isFileExists(filePath) && !overwriteWithoutWarning) {
            if (!MessageDialog.openConfirm(Display.getDefault().getActiveShell(), Messages.common_message_dialog_title,
                    NLS.bind(Messages.common_override_confirmation_text, filePath.lastSegment()))) {
                return false; // Abort
            }
        }
        return true;
    }

    private Resource loadXMIResource(IFile selXMIFile) {
        URI uriInput = URI.createPlatformResourceURI(selXMIFile.getFullPath().toString(), false);
        return loadXMI(uriInput);
    }

    private Collection<EObject> loadResourceAndCopyAll(IFile selXMIFile) {
        Resource xmiResource = loadXMIResource(selXMIFile);

        // If the resource is not loaded, an empty list comes back, so an empty UML resource is
        // still saved and no diagram is made.
        if (!xmiResource.isLoaded())
            return Collections.emptyList();

        // Copies are used so the roots are not moved out of the XMI resource when they are added
        // to the new one.
        return EcoreUtil.copyAll(xmiResource.getContents());
    }

    /**
     * @return false when the model could not be saved
     */
    private boolean createTargetUML2ResAndSave(Collection<EObject> resCopyList, URI uriOutput) {
        Resource umlResource = createUML2Resource(uriOutput);
        umlResource.getContents().addAll(resCopyList);

        try {
            umlResource.save(null);

            // creating diagrams, for the first root object when there is one
            if (resCopyList.isEmpty())
                return true;
            // Example: "a.uml" becomes "a". replace removes every ".uml" in the name, not only the
            // extension.
            String diagramName = uriOutput.lastSegment().replace(".uml", "").trim();
            DiagramFileInitializer dfi = new DiagramFileInitializer();
            // Only the first root object gets a diagram.
            dfi.createDiagram((EObject) resCopyList.toArray()[0], "org.topcased.modeler.uml.classdiagram", diagramName,
                    true, new NullProgressMonitor());
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
        return true;
    }

    private ResourceSet getResourceSet() {
        // A new ResourceSet is built on each call, so loading and creating use separate sets.
        ResourceSet resourceSet = new ResourceSetImpl();
        resourceSet.getResourceFactoryRegistry().getExtensionToFactoryMap().put("xmi",
                new XMI2UMLResourceFactoryImpl());
        resourceSet.getResourceFactoryRegistry().getExtensionToFactoryMap().put("uml",
                new UMLResourceFactoryImpl());

        resourceSet.getPackageRegistry().put("http://www.eclipse.org/uml2/3.0.0/UML", UMLPackage.eINSTANCE);
        return resourceSet;
    }

    public Resource loadXMI(URI uri) {
        return getResourceSet().getResource(uri, true);
    }

    public Resource createUML2Resource(URI uri) {
        return getResourceSet().createResource(uri);
    }

    public IPath getImportedFilePath() {

        // Example: "/resource/proj/out/a.uml" loses its first segment and becomes the relative
        // path "proj/out/a.uml".
        return new Path(this.targetURI.path()).makeAbsolute().removeFirstSegments(1);
    }

}
