package com.sollario.reader_sdk.component.object.config;

import java.util.ArrayList;

/**
 * The config's rules for template editions: article view mode, automatic live editions, the
 * phone template, which sections show a header, a ribbon or an article view, which pages are left
 * out, and the placeholder image.
 */
public class PSConfigEditionRules {
    public String articleview;
    public boolean autolive;
    public String phoneTemplate;
    public ArrayList<String> showHeaderOnSection;
    public ArrayList<String> excludedSectionPages;
    public ArrayList<String> showSectionOnArticleView;
    public ArrayList<String> excludedSectionRibbon;
    public ArrayList<String> excludedArticlePages;
    public String placeholderImage;
}
