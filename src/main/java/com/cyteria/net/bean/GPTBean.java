/*
 * Holds four string fields with plain accessors and a toString that quotes each value.
 */
package com.cyteria.net.bean;

public class GPTBean {
    /**
     * A String, so whatever is set is stored and returned unchanged, null included.
     */
    private String n;
    private String prompt;
    private String size;
    private String text;

    public String getN() {
        return n;
    }

    public String getPrompt() {
        return prompt;
    }

    public String getSize() {
        return size;
    }

    public String getText() {
        return text;
    }

    public void setN(String n) {
        this.n = n;
    }

    public void setPrompt(String prompt) {
        this.prompt = prompt;
    }

    public void setSize(String size) {
        this.size = size;
    }

    public void setText(String text) {
        this.text = text;
    }

    /**
     * Prints all four fields in declaration order; null values appear as null inside quotes.
     */
    @Override
    public String toString() {
        return "GPTBean{" +
                "n='" + n + '\'' +
                ", prompt='" + prompt + '\'' +
                ", size='" + size + '\'' +
                ", text='" + text + '\'' +
                '}';
    }
}
