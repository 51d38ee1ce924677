package com.quatenia.assistant.ui.model;

/**
 * One image of a category, read by Gson from {"url": ...}.
 */
public class JdImage {
    private String url;

    public String getUrl() {
        return url;
    }
}
