/*
 * Plain serializable model with private fields and getters; Gson in the repositories writes and
 * reads these fields, so the field names are the keys of the JSON stored on the device. Renaming a
 * field means rows saved earlier no longer fill it. Only locked, marked and language have setters
 * here, and several getters are aliases of others.
 */
package com.valsavel.android.model;

import java.io.Serializable;

/**
 * One text part of a content card, as the server sends it. Items with the same id form one card:
 * the first gives the image, source and main text, the second the lower text. Each text comes in
 * Portuguese, English, Spanish and a default; language is the device's language, set by
 * ContentParser.
 */
public class ContentItem implements Serializable {

    /**
     * Repositories store this as id_conteudo; ContentRepository and HistoricoRepository take it
     * from getId.
     */
    private long id;
    private String textKey;
    private String description;
    private String source;
    private String imageUrl;
    private String imageSource;
    private String textPortuguese;
    private String textEnglish;
    private String textSpanish;
    private String textDefault;
    /**
     * ContentRepository sorts the offer by this value, highest first.
     */
    private int priority;
    /**
     * ContentRepository clears this on the items a user has unlocked.
     */
    private boolean locked;
    private boolean restricted;
    private boolean marked;
    private int language;
    private int displayType;
    private int buttonStyle;
    private String primaryButtonTextPt;
    private String primaryButtonTextEn;
    private String primaryButtonTextEs;
    private String primaryButtonTextDefault;
    private String secondaryButtonTextPt;
    private String secondaryButtonTextEn;
    private String secondaryButtonTextEs;
    private String secondaryButtonTextDefault;

    public long getId() {
        return id;
    }

    public String getTextKey() {
        return textKey;
    }

    public String getDescription() {
        return description;
    }

    public String getSource() {
        return source;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public String getImageSource() {
        return imageSource;
    }

    public String getTextPortuguese() {
        return textPortuguese;
    }

    public String getTextEnglish() {
        return textEnglish;
    }

    public String getTextSpanish() {
        return textSpanish;
    }

    public String getTextDefault() {
        return textDefault;
    }

    /**
     * Alias of getTextPortuguese; getSecondaryLanguageText and getDefaultText below likewise
     * return the English and default texts.
     */
    public String getPrimaryLanguageText() {
        return getTextPortuguese();
    }

    public String getSecondaryLanguageText() {
        return getTextEnglish();
    }

    public String getDefaultText() {
        return getTextDefault();
    }

    public int getPriority() {
        return priority;
    }

    public boolean isLocked() {
        return locked;
    }

    public void setLocked(boolean locked) {
        this.locked = locked;
    }

    public boolean isRestricted() {
        return restricted;
    }

    /**
     * Alias of isRestricted.
     */
    public boolean isBlocked() {
        return isRestricted();
    }

    public boolean isMarked() {
        return marked;
    }

    public void setMarked(boolean marked) {
        this.marked = marked;
    }

    public int getLanguage() {
        return language;
    }

    public void setLanguage(int language) {
        this.language = language;
    }

    public int getDisplayType() {
        return displayType;
    }

    public int getButtonStyle() {
        return buttonStyle;
    }

    public String getPrimaryButtonTextPt() {
        return primaryButtonTextPt;
    }

    public String getPrimaryButtonTextEn() {
        return primaryButtonTextEn;
    }

    public String getPrimaryButtonTextEs() {
        return primaryButtonTextEs;
    }

    public String getPrimaryButtonTextDefault() {
        return primaryButtonTextDefault;
    }

    public String getSecondaryButtonTextPt() {
        return secondaryButtonTextPt;
    }

    public String getSecondaryButtonTextEn() {
        return secondaryButtonTextEn;
    }

    public String getSecondaryButtonTextEs() {
        return secondaryButtonTextEs;
    }

    public String getSecondaryButtonTextDefault() {
        return secondaryButtonTextDefault;
    }
}
