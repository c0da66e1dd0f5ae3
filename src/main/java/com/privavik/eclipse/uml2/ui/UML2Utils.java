package com.privavik.eclipse.uml2.ui;

import com.privavik.eclipse.core.PrivavikCoreException;
import com.privavik.eclipse.core.util.PlatformUIUtil;
import com.privavik.eclipse.core.util.UIUtil;
import com.privavik.eclipse.core.util.Util;

import java.text.MessageFormat;

import org.eclipse.core.internal.resources.Resource;
import org.eclipse.core.resources.IContainer;
import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.NullProgressMonitor;
import org.eclipse.core.runtime.Path;
import org.eclipse.core.runtime.Status;
import org.eclipse.draw2d.geometry.Dimension;
import org.eclipse.draw2d.geometry.Point;
import org.eclipse.emf.common.util.URI;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.viewers.ILabelProvider;
import org.eclipse.jface.viewers.ITreeContentProvider;
import org.eclipse.ui.dialogs.ElementTreeSelectionDialog;
import org.eclipse.ui.model.WorkbenchContentProvider;
import org.eclipse.ui.model.WorkbenchLabelProvider;
import org.eclipse.ui.views.navigator.ResourceComparator;
import org.topcased.modeler.di.model.Diagram;
import org.topcased.modeler.di.model.DiagramInterchangeFactory;
import org.topcased.modeler.di.model.EMFSemanticModelBridge;
import org.topcased.modeler.di.model.GraphElement;
import org.topcased.modeler.extensions.Template;
import org.topcased.modeler.extensions.TemplatesManager;

/**
 * Utility class for the UML2 file handling
 * 
 */

public class UML2Utils {
    /**
     * Creates a new model file
     * 
     * @param templateId - the template ID to use
     * @param workspacePath - the workspace path to the destination container
     * @param fileName - the name of the file
     * @param modelName - the name of the model
     * @return the created file
     * @exception PrivavikCoreException
     */
    public static IFile createModelFile(final String templateId,
            final IPath workspacePath, final String fileName,
            final String modelName) throws PrivavikCoreException {
        IFile result = null;
        IContainer container = Util.getContainer(workspacePath);
        // With a model extension of "uml", "Shop.uml" and "Shop.UML" both become "Shop"; a name
        // without that extension passes unchanged into the "file" variable.
        String normalizedFileName = removeFileExt(fileName, UML2UIPlugin.getDefault().getModelFileExt());
        
        Template template = TemplatesManager.getInstance().find(templateId).getTemplateModel();
        // Destination and variables are all set before generate() runs, so the template sees them
        // during generation.
        template.setDestination(container);
        template.addVariable("modelName", modelName); //$NON-NLS-1$
        template.addVariable("file", normalizedFileName); //$NON-NLS-1$
        
        try {
            // The cast assumes the template's generated resource is a file.
            result = (IFile) template.generate(new NullProgressMonitor());
        } catch (CoreException e) {
            // The CoreException is logged here because the PrivavikCoreException thrown in its
            // place carries only a message.
            UML2UIPlugin.getDefault().log(e);
            throw new PrivavikCoreException("FIXME"); //$NON-NLS-1$
        }
        return result;
    }
    
    /**
     * Creates a UML Diagram Interchange file
     * 
     * @param templateId - the template ID to use
     * @param workspacePath - the workspace path to the destination container
     * @param fileName - the name of the file
     * @param modelName - the name of the model
     * @return the created file
     * @exception PrivavikCoreException
     */
    public static IFile createDiagramFile(final String templateId, final IPath workspacePath,
            final String fileName, final String modelName) throws PrivavikCoreException {
        IFile result = null;
        IContainer container = Util.getContainer(workspacePath);
        // This strips the model extension, not the diagram one, so a name given as "Shop.uml"
        // still yields "Shop".
        String normalizedFileName = removeFileExt(fileName, UML2UIPlugin.getDefault().getModelFileExt());
        
        Template template = TemplatesManager.getInstance().find(templateId).getTemplateDI();
        template.setDestination(container);
        template.addVariable("modelName", modelName); //$NON-NLS-1$
        template.addVariable("file", normalizedFileName); //$NON-NLS-1$
        // The model name is escaped as a URI fragment (a space becomes %20) so it can sit inside a
        // reference, while "modelName" keeps the raw text.
        template.addVariable("escapedName", URI.encodeFragment(modelName, false)); //$NON-NLS-1$
        
        try {
            result = (IFile) template.generate(new NullProgressMonitor());
        } catch (CoreException e) {
            UML2UIPlugin.getDefault().log(e);
            throw new PrivavikCoreException("FIXME"); //$NON-NLS-1$
        }
        return result;
    }
    
    /**
     * Creates a diagram of that name and kind (presentation id) showing the element, at the origin with
     * the default size.
     */
    public static Diagram createDiagram(String name, String presentation, EObject element) {
        EMFSemanticModelBridge bridge = bridge(element);
        bridge.setPresentation(presentation);
        Diagram diagram = DiagramInterchangeFactory.eINSTANCE.createDiagram();
        diagram.setName(name);
        diagram.setSemanticModel(bridge);
        diagram.setPosition(new Point());
        diagram.setSize(new Dimension(100, 100));
        diagram.setViewport(new Point());
        return diagram;
    }

    /**
     * Adds to the diagram a graph element showing the element, placed after those the diagram holds, four
     * to a row.
     */
    public static void addGraphElement(Diagram diagram, EObject element) {
        int shown = diagram.getContained().size();
        GraphElement node = DiagramInterchangeFactory.eINSTANCE.createGraphElement();
        node.setPosition(new Point(10 + 200 * (shown % 4), 10 + 150 * (shown / 4)));
        node.setSemanticModel(bridge(element));
        diagram.getContained().add(node);
    }

    private static EMFSemanticModelBridge bridge(EObject element) {
        EMFSemanticModelBridge bridge = DiagramInterchangeFactory.eINSTANCE.createEMFSemanticModelBridge();
        bridge.setElement(element);
        return bridge;
    }

    /**
     * Checks file existence.
     * 
     * @param container - the container to work with
     * @param fileName - the file name to check for existence
     * @param ext - extension
     * @return <code>true</code> if the file exists
     */
    
    public static boolean checkFileExist(IPath container, String fileName, String ext) {
    	return checkFileExist(Util.getContainer(container), fileName, ext);
    }
    
    /**
     * A leading dot is added to the extension if missing, and the extension is appended only when
     * the name does not already end with it, ignoring case: ("Shop", "uml") looks up "Shop.uml",
     * while ("Shop.UML", ".uml") looks up "Shop.UML".
     */
    public static boolean checkFileExist(IContainer container, String fileName, String ext) {
        String normalizedExt = ext;
        if (!ext.startsWith(".")) {
            normalizedExt = "." + ext;
        }
        String normalizedFileName = fileName;
        if (!fileName.toLowerCase().endsWith(normalizedExt.toLowerCase())) {
            normalizedFileName = fileName + normalizedExt;
        }
        IResource resource = container.findMember(normalizedFileName);
        if (resource != null && resource.exists()) {
            return true;
        }
        return false;
    }
    
    /**
     * Returns true when the container holds a resource that findExistingResourceVariant reports
     * for the built path, false otherwise.
     */
    public static boolean checkFileVariantExists (IPath containerPath, String fileName, String ext) {
    	
    	String normalizedExt = ext;
    	if (!ext.startsWith(".")) {
            normalizedExt = "." + ext;
        }
        String normalizedFileName = fileName;
        if (!fileName.toLowerCase().endsWith(normalizedExt.toLowerCase())) {
            normalizedFileName = fileName + normalizedExt;
        }
        // The cast to the internal Resource class is what gives access to
        // findExistingResourceVariant, so the container must be that implementation.
        Resource container = (Resource) Util.getContainer(containerPath);
        
        // The path is built from the container path text plus "/" and the file name with its
        // extension.
        IPath filePath = new Path(containerPath + "/" + normalizedFileName);
        IResource file = container.findExistingResourceVariant(filePath);
        return file != null;
    }
    
    /**
     * Only the last extension is removed, and only when it matches ignoring case: ("a.b.UML",
     * "uml") gives "a.b", while ("a.b", "uml") is returned as is.
     */
    public static String removeFileExt (String fileName, String ext) {
        String result = fileName;
        String normalizedExt = ext;
        if (!ext.startsWith(".")) {
            normalizedExt = "." + ext;
        }
        if (fileName.toLowerCase().endsWith(normalizedExt.toLowerCase())) {
            IPath path = new Path(fileName);
            result = path.removeFileExtension().toString();
        }
        return result;
    }

    /**
     * Looks for the diagram file next to the given model file.
     * 
     * @param modelFile - the model file
     * @return the diagram file, or <code>null</code> if none was found
     */
    public static IFile findDIFileForModelFile(IFile modelFile) {
        if (modelFile == null || !modelFile.exists()) {
            return null; // we do nothing
        }
        IFile result = null;
        // Only the last segment counts: "models/Shop.uml" gives "Shop", so with a diagram
        // extension of "di" the lookup is "Shop.di" in the same folder.
        String modelBaseFileName = modelFile.getProjectRelativePath()
                .removeFileExtension().lastSegment();
        String ext = UML2UIPlugin.getDefault().getDiagramFileExt();
        String normalizedExt = ext;
        if (!ext.startsWith(".")) {
            normalizedExt = "." + ext;
        }
        String diFileName = modelBaseFileName + normalizedExt;
        IContainer container = modelFile.getParent();
        IResource diResource = container.findMember(diFileName);
        // A folder with the diagram file's name is ignored; only a file is returned.
        if (diResource != null
                && diResource.getType() == IResource.FILE) {
            result = (IFile) diResource;
        }
        return result;
    }

    /**
     * Finds the diagram file for the given model file, asking the user
     * to confirm or select one where needed.
     * 
     * @param modelFile - the model file
     * @return the chosen diagram file, or <code>null</code> if none was chosen
     */
    public static IFile queryUserForDIFile(IFile modelFile) {
        if (modelFile == null || !modelFile.exists()) {
            return null; // we do nothing
        }
        IFile result = findDIFileForModelFile(modelFile);
        // The dialog is skipped only when a diagram file was found and the preference allows
        // auto-loading it.
        if (result != null
                && UML2UIPlugin.getDefault().shouldAutoLoadUMLDIWhenFound()) {
            return result;
        }
        // we could not find uml diagram automatically
        // or the prefs explicitly say do not load
        // dialog has 3 buttons:  yes/browse/cancel or browse/cancel
        String message = Messages.UML2Utils_message_unable_open_uml + 
        				 Messages.UML2Utils_expect_a_diagram_file + 
        				 Messages.UML2Utils_message_search_file;
        // Reaching here with a result means the file was found but auto-load is off, so the
        // message names that file.
        if (result != null && result.exists()) {
            String fileName = result.getProjectRelativePath()
                    .lastSegment();
            message = MessageFormat.format(
            		Messages.UML2Utils_dialog_editor_message, 
            		new Object[]{fileName});
        }

        // Button indexes drive the logic below: with three buttons 0 loads the found file, 1
        // browses and 2 cancels; with two, 0 browses and 1 cancels.
        String[] msgDialogButtons;
        if (result != null && result.exists()) {
            msgDialogButtons = new String[] { IDialogConstants.YES_LABEL,
            		Messages.UML2Utils_dialog_message_search ,
                    IDialogConstants.CANCEL_LABEL};
        } else {
            msgDialogButtons = new String[] { 
            		Messages.UML2Utils_dialog_label_search,
                    IDialogConstants.CANCEL_LABEL };
        }

        MessageDialog msgDialog = new MessageDialog(UIUtil.getActiveShell(),
                Messages.UML2Utils_dialog_uml2_selection_title, null,
                message, MessageDialog.QUESTION, msgDialogButtons,
                0 );

        int userChoiceIdx = msgDialog.open();

        // When this holds, result keeps the file found earlier and is returned unchanged.
        boolean shouldLoadDIFile = msgDialogButtons.length == 3
                && userChoiceIdx == 0;
        if (!shouldLoadDIFile) {
            boolean shouldShowFileSelectionDialog = (msgDialogButtons.length == 3 && userChoiceIdx == 1)
                    || (msgDialogButtons.length == 2 && userChoiceIdx == 0);
            if (shouldShowFileSelectionDialog) {
                ILabelProvider lp = new WorkbenchLabelProvider();
                ITreeContentProvider cp = new WorkbenchContentProvider();
                ElementTreeSelectionDialog dialog = new ElementTreeSelectionDialog(
                        UIUtil.getActiveShell(), lp, cp);
                // The validator accepts only a single file whose extension is the diagram
                // extension, so the cast of the first result below holds.
                dialog.setValidator(new DiagramFileSelectionValidator());
                dialog.setTitle(Messages.UML2Utils_dialog_uml2_diagram_file_selection);
                dialog.setMessage(Messages.UML2Utils_diagram_edit_uml2_diagram);
                // The whole workspace is browsable, starting at the model file's folder.
                dialog.setInput(Util.getWorkspace());
                dialog.setComparator(new ResourceComparator(
                        ResourceComparator.NAME));
                dialog.setInitialSelection(modelFile.getParent());
                if (dialog.open() == IDialogConstants.OK_ID) {
                    result = (IFile) dialog
                            .getFirstResult();
                } else {
                    result = null;
                }
            } else {
                // Any other choice returns null, even if a diagram file was found.
                result = null;
            }
        }
        return result;
    }

    /**
     * Validator for DI file.
     */
    public static final class DiagramFileSelectionValidator
            extends PlatformUIUtil.SingleFileSelectionValidator {

        /**
         * A file without an extension gives a null extension, which never equals the diagram
         * extension, so it is rejected.
         */
        public IStatus validate(Object[] selection) {
            IStatus result = super.validate(selection);
            if (result.isOK()
                    && !UML2UIPlugin
                            .getDefault()
                            .getDiagramFileExt()
                            .equalsIgnoreCase(
                                    ((IFile) selection[0])
                                            .getProjectRelativePath()
                                            .getFileExtension())) {
                result = new Status(IStatus.ERROR, "a", 1, //$NON-NLS-1$
                        Messages.UML2Utils_error_status_select_file, null); 
            }
            return result;
        }
    }

    /**
     * Only static methods; not meant to be instantiated.
     */
    private UML2Utils () {
    }
}
