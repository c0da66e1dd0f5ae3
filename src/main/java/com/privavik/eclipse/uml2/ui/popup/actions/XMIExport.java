package com.privavik.eclipse.uml2.ui.popup.actions;

import com.privavik.eclipse.core.portability.NLS;
import com.privavik.eclipse.uml2.resource.XMI2UMLExtResourceFactoryImpl;
import com.privavik.eclipse.uml2.ui.Messages;

import java.io.IOException;

import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.Path;
import org.eclipse.emf.common.util.URI;
import org.eclipse.emf.ecore.resource.Resource;
import org.eclipse.emf.ecore.resource.ResourceSet;
import org.eclipse.emf.ecore.resource.impl.ResourceSetImpl;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.swt.widgets.Display;
import org.eclipse.uml2.uml.UMLPackage;

/**
 * This action export UML model to the XMI file with related umldi 
 * 
 */
public class XMIExport extends ImportExportUtil {
  /**
   * Source file URI
   */
  private URI uriInput;

  /**
   * Target file path
   */
  private IPath targetPath;

  public XMIExport() {
    super();
  }

  /**
   * Constructs XMI exporter
   * 
   * @param umlFilePath UML file path
   * @param targetContainerPath Target container path
   */
  public XMIExport(String umlFilePath, String targetContainerPath, boolean overwriteExistingRes) {
    super(umlFilePath, targetContainerPath, overwriteExistingRes);
  }

  /**
   * Transform string representation to the java object representation
   */
  private void initialize(){
    // sourceFileLoc is taken as a workspace path. false means it is not percent-encoded.
    uriInput = URI.createPlatformResourceURI(sourceFileLoc,	false);
    this.targetPath = this.getModifiedTargetPath(uriInput);
  }

  /**
   * Entry point. Start the export
   * 
   * @return true if the export succeeded
   */
  public boolean export(){
    // targetPath and uriInput are recomputed on every call, so the latest container and source are
    // used.
    this.initialize();
    if(targetPath == null || uriInput == null){
      return false;
    }
    // Existence is checked in the workspace. overwriteWithoutWarning skips the prompt.
    if(isFileExists(this.targetPath) && !this.overwriteWithoutWarning){
      if(!MessageDialog.openConfirm(Display.getDefault().getActiveShell(), Messages.common_message_dialog_title, NLS.bind(Messages.common_override_confirmation_text, targetPath.lastSegment()))){
        return false;
      }
    }
    // A platform resource URI, so the target path is resolved against the workspace root.
    URI targetURI = URI.createPlatformResourceURI(targetPath.toString(), false);
    return this.createAndSaveResource(uriInput, targetURI);
  }

  /**
   * Entry point. Start the export to a file system location
   * 
   * @return true if the export succeeded
   */
  public boolean exportFromFile(){
    this.initialize();
    if(targetPath == null || uriInput == null){
      return false;
    }
    // Here the target is a file-system location. It is checked with java.io.File and saved through
    // a file URI.
    if(!this.checkFileExists(targetPath)){
      return false;
    }
    URI targetURI = URI.createFileURI(targetPath.toString());
    return this.createAndSaveResource(uriInput, targetURI);
  }

  private boolean checkFileExists(IPath targetPath){
    if(targetPath.toFile().exists() && !this.overwriteWithoutWarning){
      if(!MessageDialog.openConfirm(Display.getDefault().getActiveShell(), Messages.common_message_dialog_title,
          NLS.bind(Messages.common_override_confirmation_text, targetPath.lastSegment()))){
        return false;
      }
    }
    return true;
  }


  /**
   * Loads the source into a fresh resource set, then points that same resource at the target URI
   * and saves it. The source file is not rewritten. A save IOException is printed and reported as
   * false.
   */
  private boolean createAndSaveResource(URI uriInput, URI targetURI){
    ResourceSet resourceSet = this.createResourceSet();
    Resource resource = resourceSet.getResource(uriInput,	true);
    resource.setURI(targetURI);
    try{
      resource.save(null);
    }catch(IOException ex){
      ex.printStackTrace();
      return false;
    }
    return true;
  }

  private IPath getModifiedTargetPath(URI uriInput){
    IPath targetPath = new Path(super.targetContainerLoc);
    // For example, container "/P/out" and source segment "m.uml" give "/P/out/m.uml" before the
    // extension is changed to xmi.
    String modifiedTargetLoc = targetPath.toString() + "/" + uriInput.lastSegment();
    targetPath = new Path(modifiedTargetLoc);
    targetPath = changeFileExtension(targetPath, "xmi");
    return targetPath;
  }

  /**
   * Creates and configures ResourceSet
   * 
   * @return ResourceSet with xmi to uml factories
   */
  private ResourceSet createResourceSet() {
    ResourceSet resourceSet = new ResourceSetImpl();
    // "*" maps every extension to this factory, so both the .uml input and the .xmi output use it.
    resourceSet.getResourceFactoryRegistry().getExtensionToFactoryMap().put("*", new XMI2UMLExtResourceFactoryImpl()); //$NON-NLS-1$
    // Registers the UML package under its namespace URI so that loaded models referring to it
    // resolve to UMLPackage.
    resourceSet.getPackageRegistry().put("http://www.eclipse.org/uml2/3.0.0/UML", UMLPackage.eINSTANCE);
    return resourceSet;
  }

  /**
   * Get path of the exported xmi file
   * 
   * @return xmi file path
   */
  public IPath getExportedFilePath() {
    // Null until export or exportFromFile has run.
    return targetPath;
  }


}
