/*
 * Loads the plug-in's user-facing texts into the static String fields below when the class is
 * first used. NLS.initializeMessages reads the bundle named by BUNDLE_NAME and gives each public
 * static field the value of the key that equals its name. The JVM runs the static block before any
 * field is read, so callers always see loaded texts. Texts that take arguments are formatted by
 * the caller with NLS.bind, as UML2UIPlugin does with an editor's title and RSMImportWizardPage
 * does with a file extension.
 */
package com.privavik.eclipse.uml2.ui;

import org.eclipse.osgi.util.NLS;

/**
 * The texts of the plug-in, from messages.properties.
 */
public class Messages extends NLS {
    /**
     * Package-qualified base name of the properties bundle, with no extension; it must match where
     * messages.properties lives, or no field gets its text.
     */
    private static final String BUNDLE_NAME = "com.privavik.eclipse.uml2.ui.messages"; //$NON-NLS-1$

    /**
     * Texts of the add-diagram actions. Each field name is the exact properties key, spelling
     * included, so renaming a field without renaming its key leaves that field without its text.
     */
    public static String AddActivityDiagramAction_text_add_activity_diagram;
    public static String AddClassDiagramAction_text_action_class_diagram;
    public static String AddComponentDiagramAction_text_component_diagram;
    public static String AddCompositeStructuresDiagramAction_text_action_composite_structure;
    public static String AddDeploymentDiagramAction_text_deployment_diagram;
    public static String AddProfileDiagramAction_profile_diagram;
    public static String AddSequenceDiagramAction_text_sequence_diagram;
    public static String AddStateMachineDiagramAction_text_state_machine_diagram;
    public static String AddUML2Diagram_text_action_add_uml2;
    public static String AddUseCaseDiagramAction_text_use_case_diagram;
    /**
     * Labels, dialog titles, status messages and error messages of the import and export wizard
     * pages; ImportWizardPage_description and ImportWizardPage_invalid_source are bound to the
     * file extension by RSMImportWizardPage.
     */
    public static String Common_ExportWizardPage_open_exported_file_cnt_label;
    public static String Common_ImportWizardPage_open_imported_file_cnt_label;
    public static String common_message_dialog_title;
    public static String common_override_confirmation_text;
    public static String EMXFileImportWizard_EMX_File_Selection;
    public static String EMXImportFromContextWizardPage_emx_file_label;
    public static String EMXImportWizardPage_EMXFile_Label;
    public static String EMXImportWizardPage_Invalid_File;
    public static String EMXImportWizardPageTitle;
    public static String EMXWizardPage_Empty_File_Path;
    public static String EMXWizardPage_File_Not_Exists;
    public static String ImportWizardPage_description;
    public static String ImportWizardPage_invalid_source;
    public static String ImportWizardPage_source_label;
    public static String ImportExportWizardPage_Browse_Btn_Label;
    public static String ImportExportWizardPage_CannotImport_NoOpenProject_Error_Message;
    public static String ImportExportWizardPage_Destination_Folder_Label;
    public static String ImportExportWizardPage_Destination_Folder_NotExists_Status_Message;
    public static String ImportExportWizardPage_Destination_Folder_UnidentifiedPath_Status_Message;
    public static String ImportExportWizardPage_DestinationProject_Not_Exists_Status_Message;
    public static String ImportExportWizardPage_Empty_Target_Status_Message;
    public static String ImportExportWizardPage_OverrideExistingRes_Label;
    public static String ImportExportWizardPage_Target_Folder;
    public static String ImportExportWizardPage_Target_Folder_Dialog_Title;
    public static String ImportExportWizardPage_UMLModel_Label;
    public static String ImportExportWizardPage_UMLModel_Sel;
    /**
     * Texts of the wizard page that places a sequence diagram generated from Java, either in a new
     * model or merged into an existing one.
     */
    public static String Java2SequenceDiagramWizardPage_Browse_Btn_Txt;
    public static String Java2SequenceDiagramWizardPage_CreateNewModel_Btn_Txt;
    public static String Java2SequenceDiagramWizardPage_Desctiption_Txt;
    public static String Java2SequenceDiagramWizardPage_Destination_Lbl_Txt;
    public static String Java2SequenceDiagramWizardPage_ExistModel_Lbl_Text;
    public static String Java2SequenceDiagramWizardPage_Invalid_ModelName_Error_Msg;
    public static String Java2SequenceDiagramWizardPage_Invalid_ModelPath_Error_Msg;
    public static String Java2SequenceDiagramWizardPage_MergeModel_Btn_Txt;
    public static String Java2SequenceDiagramWizardPage_NewModel_Lbl_Txt;
    public static String Java2SequenceDiagramWizardPage_Override_Diagram_Btn;
    public static String Java2SequenceDiagramWizardPage_TargetFileSel_Dialog_Title;
    public static String Java2SequenceDiagramWizardPage_TargetFolderSel_Dialog_Title;
    public static String Java2SequenceDiagramWizardPage_Title_Txt;
    /**
     * Texts of the model-creation page and the new-project page, including the labels for choosing
     * a template and its category.
     */
    public static String ModelPageCreation_description_create_uml2_model;
    public static String ModelPageCreation_label_category;
    public static String ModelPageCreation_label_description;
    public static String ModelPageCreation_label_filename;
    public static String ModelPageCreation_label_template;
    public static String ModelPageCreation_text_default;
    public static String ModelPageCreation_title_uml2_project;
    public static String NewUML2DiagramAction_text_uml2_diagram;
    /**
     * Texts of the Java code generation page, including the error for an invalid output folder.
     */
    public static String NewUML2JavaCodeGenWizardPage_browse_button_label;
    public static String NewUML2JavaCodeGenWizardPage_generate_selected_java_elements_label;
    public static String NewUML2JavaCodeGenWizardPage_Invalid_Output_Folder;
    public static String NewUML2JavaCodeGenWizardPage_java_output_folder_label;
    public static String NewUML2ProjectAction_text_uml2_project;
    public static String NewUML2ProjectCreationPage_button_create_model;
    public static String NewUML2ProjectCreationPage_button_default_model_text;
    public static String NewUML2ProjectCreationPage_button_standard_model_text;
    public static String NewUML2ProjectCreationPage_description_create_uml2_project;
    public static String NewUML2ProjectCreationPage_text_group_model;
    public static String NewUML2ProjectCreationPage_title_me_uml2_proj;
    public static String ProjectExplorer_text_refresh_action;
    /**
     * Job names, progress labels and error messages of the importers; the key prefixes are kept as
     * they stand.
     */
    public static String RSMImporter_job_monitor_begin_label;
    public static String RSMImporter_job_monitor_subtask1_label;
    public static String RSMImporter_job_monitor_subtask2_label;
    public static String RSMImporter_job_name;
    public static String RSMImporter_override_confirmation_text;
    public static String RSMImporter_resource_creation_error;
    public static String RSMImportWizard_page_name;
    public static String RSMImportWizard_window_title;
    public static String uml2_codegen_wizard_desc;
    public static String uml2_codegen_wizard_dialog_message;
    public static String uml2_codegen_wizard_dialog_title;
    public static String uml2_codegen_wizard_title;
    /**
     * Title and message of the save prompt in UML2UIPlugin.confirmEditorSave; the message is bound
     * to the editor's title before it is shown.
     */
    public static String UML2UIPlugin_save_message;
    public static String UML2UIPlugin_save_title;
    /**
     * Texts used by UML2Utils in its file selection and editor dialogs.
     */
    public static String UML2Utils_diagram_edit_uml2_diagram;
    public static String UML2Utils_dialog_editor_message;
    public static String UML2Utils_dialog_label_search;
    public static String UML2Utils_dialog_message_search;
    public static String UML2Utils_dialog_uml2_diagram_file_selection;
    public static String UML2Utils_dialog_uml2_selection_title;
    public static String UML2Utils_error_status_select_file;
    public static String UML2Utils_expect_a_diagram_file;
    public static String UML2Utils_message_search_file;
    public static String UML2Utils_message_unable_open_uml;
    public static String UMRImporter_override_confirmaion_text;
    public static String UMRImporter_uml_job_begin_task_name;
    public static String UMRImporter_uml_job_name;
    public static String UMRImporter_uml_job_subtask1_name;
    public static String UMRImporter_uml_job_subtask2_name;
    public static String UMRImporter_uml_job_subtask3_name;
    public static String UMRImportWizard_page_name;
    public static String UMRImportWizard_title;
    /**
     * Texts of the export and XML schema generation pages, including the errors shown for empty,
     * missing or invalid paths and folders.
     */
    public static String XMIExportWizardPage_Description;
    public static String XMIExportWizardPage_Empty_File_Path;
    public static String XMIExportWizardPage_Invalid_File;
    public static String XMIExportWizardPage_UML_Model_Label;
    public static String XMIFileExportWizardPage_Description;
    public static String XMIFileExportWizardPage_Title;
    public static String XMLSchemaGenerationPage_Empty_File_Path;
    public static String XMLSchemaGenerationPage_Empty_Folder;
    public static String XMLSchemaGenerationPage_File_Not_Exists;
    public static String XMLSchemaGenerationPage_Folder_NotAccessible;
    public static String XMLSchemaGenerationPage_Invalid_File_Sel;

    // project explorer

    // new UML2 project
    public static String UML2ProjectWizard_title;

    // add a diagram

    // XMI export
    public static String XMIExportWizard_title;

    // XMI import

    // EMX import

    // UMR import

    // UML to Java

    // Java to UML
    public static String Java2UMLTargetWizardPage_description;
    /**
     * Texts of the Java to UML wizard and its target page; the empty_name key gives the text used
     * when the target name is empty.
     */
    public static String Java2UMLTargetWizardPage_empty_name;
    public static String Java2UMLTargetWizardPage_name_label;
    public static String Java2UMLTargetWizardPage_title;
    public static String Java2UMLWizard_title;

    // sequence diagram from Java
    public static String Java2SequenceDiagramWizard_Exists_Error_Msg;

    static {
        // Runs once, at class initialization. A field whose key is missing from the bundle gets a
        // missing-message placeholder text rather than null, and a key that has no matching field
        // is only reported.
        NLS.initializeMessages(BUNDLE_NAME, Messages.class);
    }

    /**
     * Private, so the class is used only through its static fields.
     */
    private Messages() {
    }
}
