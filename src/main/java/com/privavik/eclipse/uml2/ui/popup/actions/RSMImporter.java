/*
 * Imports an RSM .emx model into a target container as a .uml model and a .umldi diagram, with the
 * conversion done in a background job. run resolves the source location through loadSourceFile.
 * importEMX derives both target paths, asks before overwriting, then schedules
 * UML2ModelFromRational and waits for it. The job converts to UML and then to DI, removes the
 * placeholder when the inherited flag says one was created, and deletes the .uml file when the
 * root diagram is empty. importEMX, the job and getImportedFilePath share the two target path
 * fields.
 */
package com.privavik.eclipse.uml2.ui.popup.actions;

import com.privavik.eclipse.core.portability.NLS;
import com.privavik.eclipse.uml2.rsmimporter.impl.RSM2MEProcess;
import com.privavik.eclipse.uml2.ui.Messages;
import com.privavik.eclipse.uml2.ui.UML2UIPlugin;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IWorkspaceRoot;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Path;
import org.eclipse.core.runtime.Status;
import org.eclipse.core.runtime.jobs.Job;
import org.eclipse.jface.action.IAction;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.swt.widgets.Display;
import org.eclipse.ui.IWorkbenchPart;

/**
 * Imports the RSM models Creates two files. One for UML and another for UML
 * Common Diagrams
 * 
 */
public class RSMImporter extends ImportExportUtil {
  /**
   * Stores the modified umldi file location
   */
  private String modifiedUmldiPath;

  /**
   * Stores the modified uml file location
   */
  private String modifiedUMLPath;

  public RSMImporter() {
    super();
  }

  /**
   * 
   * @param rsmFileLocation RSM file path
   */
  public RSMImporter(String rsmFileLocation, String targetContainerLocation, boolean overwriteExistingRes){
    super(rsmFileLocation, targetContainerLocation, overwriteExistingRes);
  }

  public boolean run() {

    // A null file ends the import with false before any path is set.
    IFile sourceFile = this.loadSourceFile(super.sourceFileLoc);

    if (sourceFile == null)
      return false;

    return importEMX(sourceFile);
  }

  public boolean importEMX(IFile emxFile) {
    IPath umlPath = this.changeFileExtension(emxFile, "uml");
    // Only the source file name is kept: for a.emx and target container /proj/out, the targets are
    // /proj/out/a.uml and /proj/out/a.umldi.
    this.modifiedUMLPath = this.targetContainerLoc + "/" + umlPath.lastSegment();
    IPath umldiPath = this.changeFileExtension(emxFile, "umldi");
    this.modifiedUmldiPath = this.targetContainerLoc + "/" + umldiPath.lastSegment();

    // Declining the overwrite prompt removes the placeholder and returns before any job is scheduled.
    if(!this.isOverride(new Path(this.modifiedUMLPath), new Path(this.modifiedUmldiPath))){
      if(isPlaceholderCreated){
        try{
          // A job made with the two-argument constructor serves only to reach deletePlaceHolder;
          // it is never scheduled.
          new UML2ModelFromRational(Messages.RSMImporter_job_name, emxFile).deletePlaceHolder();
        }catch(CoreException ex){
          UML2UIPlugin.getDefault().log(ex);
        }
      }
      return false;
    }

    UML2ModelFromRational generator = new UML2ModelFromRational(Messages.RSMImporter_job_name, emxFile, this.modifiedUMLPath, this.modifiedUmldiPath);
    generator.setUser(true);
    generator.schedule();
    try {
      // join blocks until the job ends, so this returns after conversion and cleanup; the job's
      // returned status does not change the result.
      generator.join();
    } catch (InterruptedException t) {
      // An interrupted wait reports false, and the job itself is not cancelled here.
      return false;
    }
    return true;
  }

  private boolean isOverride(IPath umlPath, IPath umldiPath){
    String message = this.getWarningMessage(umlPath, umldiPath);
    // Overwriting is allowed when neither target exists, when overwriteWithoutWarning is set, or
    // when the user confirms. Short-circuit evaluation shows the dialog only if a target exists
    // and the flag is clear.
    if(!this.isFileExists(umlPath) && !this.isFileExists(umldiPath) || this.overwriteWithoutWarning 
        || MessageDialog.openConfirm(Display.getDefault().getActiveShell(), Messages.common_message_dialog_title, message)){
      return true;
    }
    return false;
  }

  private String getWarningMessage(IPath umlFilePath, IPath umldiFilePath){
    String message = "";
    IWorkspaceRoot root= ResourcesPlugin.getWorkspace().getRoot();
    // Both names go in the message when both targets exist, one name when only one does, and the
    // message stays empty when neither exists, a case isOverride never displays.
    if(root.exists(umlFilePath)){
      if(root.exists(umldiFilePath)){
        message = NLS.bind(Messages.RSMImporter_override_confirmation_text, umlFilePath, umldiFilePath);
      }else{
        message = NLS.bind(Messages.common_override_confirmation_text, umlFilePath);
      }
    }else if(root.exists(umldiFilePath)){
      message = NLS.bind(Messages.common_override_confirmation_text, umldiFilePath);
    }
    return message;
  }

  /**
   * The job owns one RSM2MEProcess for the source file. The four-argument constructor also passes
   * the UML and DI target paths; the two-argument one passes only the file.
   */
  private class UML2ModelFromRational extends Job {

    /**
     * Source file of the process
     */
    private IFile emxFile;

    /**
     * Transformation process
     */
    private RSM2MEProcess process;

    /**
     * Constructor
     * 
     * @param name Name of the job that will be created
     */
    public UML2ModelFromRational(String name) {
      super(name);
    }

    /**
     * 
     * @param name Name of the job that will be created
     * @param file Source file of the transformation
     */
    public UML2ModelFromRational(String name, IFile file) {
      this(name);
      this.emxFile = file;
      this.process = new RSM2MEProcess(emxFile);
    }

    public UML2ModelFromRational(String name, IFile file, String uml2Path, String uml2diPath){
      this(name);
      this.emxFile = file;
      this.process = new RSM2MEProcess(emxFile, new Path(uml2Path), new Path(uml2diPath));
    }

    @Override
    protected IStatus run(IProgressMonitor monitor) {
      // Total work is two units, one per conversion step.
      monitor.beginTask(Messages.RSMImporter_job_monitor_begin_label, 2);
      monitor.subTask(Messages.RSMImporter_job_monitor_subtask1_label);
      process.transform2UML();
      monitor.worked(1);
      monitor.subTask(Messages.RSMImporter_job_monitor_subtask2_label);
      process.transform2DI();
      monitor.worked(1);
      // User interruption check
      if (monitor.isCanceled()) {
        return Status.CANCEL_STATUS;
      }
      // remove the temporary placeholder if one was created
      if(isPlaceholderCreated){
        try{
          this.deletePlaceHolder();
        }catch(CoreException ex){
          // A failed placeholder deletion is logged and turned into an ERROR status, and
          // clearResources is skipped.
          return this.getStatusMessage(ex);
        }
      }
      this.clearResources();
      monitor.done();
      return Status.OK_STATUS;
    }

    private void deletePlaceHolder() throws CoreException{
      // With fileAlreadyExists set, the first path segment, the project name such as proj for
      // /proj/a.emx, goes to deleteTempFolder; otherwise the source file goes to deleteTempFile.
      if(fileAlreadyExists){
        deleteTempFolder(emxFile.getFullPath().segment(0));
      }else{
        deleteTempFile(emxFile);  
      }
    }

    private IStatus getStatusMessage(CoreException ex){
      UML2UIPlugin.getDefault().log(ex);
      return new Status(IStatus.ERROR, "com.privavik.myeclipse.uml2.ui", Messages.RSMImporter_resource_creation_error, ex);
    }

    private void clearResources(){
      // This starting value is replaced before any use, so only the .uml file is ever deleted
      // here.
      IPath path = new Path(modifiedUmldiPath);
      // Delete the uml file when the root diagram is empty
      if (process.isEmptyRootDiagram()) {
        path = new Path(modifiedUMLPath);
        IWorkspaceRoot root = ResourcesPlugin.getWorkspace().getRoot();
        IFile file = root.getFile(path);
        try {
          file.delete(true, null);
        } catch (CoreException e) {
          // A failed delete is printed and ignored, and the job still returns OK.
          e.printStackTrace();
        }
      }
    }
  }


  /*
   * (non-Javadoc)
   * 
   * @see
   * org.eclipse.ui.IActionDelegate#setActivePart(org.eclipse.jface.action.IAction
   * , org.eclipse.ui.IWorkbenchPart)
   */
  /**
   * No part is required
   */
  public void setActivePart(IAction theAction, IWorkbenchPart theTargetPart) {
    // No active part is necessary
  }

  /**
   * Get path of the imported umldi file
   * 
   * @return umldi file path
   */
  public IPath getImportedFilePath() {
    // importEMX must have set the path first. The result is null when that umldi file is not
    // accessible.
    IPath path = new Path(this.modifiedUmldiPath);
    if (!ResourcesPlugin.getWorkspace().getRoot().getFile(path).isAccessible())
      return null;
    return path;
  }
}
