/*
 * Gson model for one image URL; Serializable, so it can go into an Intent or Bundle.
 */
package com.quatenia.assistant.ui.model;

/**
 * One image of a category, read by Gson from {"url": ...}.
 */
public class JdImage implements java.io.Serializable {
    private String url;

    public String getUrl() {
        return url;
    }
}
