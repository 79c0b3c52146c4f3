/*
 * Holds a contact string, body text and a list of strings, with plain accessors and a toString.
 */
package com.cyteria.net.bean;

import java.util.List;

public class FeedbackBean {
    private String contact;
    private List<String> pathList;
    private String text;

    public String getContact() {
        return contact;
    }

    public List<String> getPathList() {
        return pathList;
    }

    public String getText() {
        return text;
    }

    public void setContact(String contact) {
        this.contact = contact;
    }

    /**
     * Stores the caller's list reference as it is, so later edits to that list are visible through
     * getPathList.
     */
    public void setPathList(List<String> pathList) {
        this.pathList = pathList;
    }

    public void setText(String text) {
        this.text = text;
    }

    @Override
    public String toString() {
        return "FeedbackBean{" +
                "contact='" + contact + '\'' +
                ", pathList=" + pathList +
                ", text='" + text + '\'' +
                '}';
    }
}
