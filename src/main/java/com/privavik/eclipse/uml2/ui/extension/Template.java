/*
 * Holds one contributed model template as plain bean properties that are set one by one and read
 * back unchanged. No property is checked, so each getter returns null until its setter has run.
 */
package com.privavik.eclipse.uml2.ui.extension;

/**
 * A model template contributed to com.privavik.eclipse.uml2.templates: its model and diagram files are
 * paths in the contributing bundle.
 */
public class Template {

    private String id;
    private String name;
    private String description;
    /**
     * Path of the template's diagram file inside the contributing bundle, not a workspace path.
     */
    private String diagramPath;
    /**
     * Path of the template's model file inside the same bundle.
     */
    private String modelPath;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getDiagramPath() {
        return diagramPath;
    }

    public void setDiagramPath(String diagramPath) {
        this.diagramPath = diagramPath;
    }

    public String getModelPath() {
        return modelPath;
    }

    public void setModelPath(String modelPath) {
        this.modelPath = modelPath;
    }
}
