/*
 * Gson model whose field names match the JSON keys, including the underscore; contents stays null
 * when the key is absent.
 */
package com.quatenia.assistant.ui.model;

/**
 * One category of the image list, read by Gson from {"category_name": ..., "contents": [...]}.
 */
public class JdImageCategory {
    private String category_name;
    private JdImage[] contents;

    public String getCategory_name() {
        return category_name;
    }

    public JdImage[] getContents() {
        return contents;
    }
}
