package com.ixbetec.studeasetest;

/** The progress-card report, whose address comes in the "Urlname" extra. */
public class WebARep extends URLwebview {

    /**
     * The same screen as URLwebview. Only the extra holding the address differs.
     */
    @Override
    protected String getUrl() {
        return getIntent().getStringExtra("Urlname");
    }
}
