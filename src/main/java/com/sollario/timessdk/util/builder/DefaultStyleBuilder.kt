/*
 * Assembles a fallback AppStyle for the reader from Android resources. Colours come from string
 * resources, text sizes from integer resources, and font family names are fixed strings.
 * buildDefault is the entry point: it calls five protected builders, passes their results to
 * ReaderSettings, then sets the edition-name loading flag. Each builder creates a fresh font map
 * through insertValues, keyed by TemplateConsts font role, so no map is shared between settings.
 * Subclasses can override any single builder without touching the others, and any exception is
 * reported and turned into a null result.
 */
package com.sollario.timessdk.util.builder

import android.content.Context
import com.sollario.configlib.model.AppStyle
import com.sollario.configlib.model.ButtonStyle
import com.sollario.configlib.model.ExtendedStyleSettings
import com.sollario.configlib.model.Font
import com.sollario.configlib.model.ReaderSettings
import com.sollario.configlib.model.StyleSettings
import com.sollario.configlib.model.Toolbar
import com.sollario.configlib.util.TemplateConsts
import com.sollario.reader_sdk.ReaderManager
import com.sollario.reader_sdk.ReaderManagerInstance
import com.sollario.reader_sdk.component.`object`.content.ContentException
import com.sollario.timessdk.R
import com.sollario.timessdk.util.insertValues

/**
 * mContext supplies every resource except the loading flag; as an open var it can be replaced
 * before buildDefault is called.
 */
open class DefaultStyleBuilder(protected open var mContext: Context) {
    open fun buildDefault(): AppStyle? {
        try {
            val styleObject = AppStyle()
            // The five results are passed by position, so swapping two calls would hand one
            // builder's style to another parameter. All five run before ReaderSettings exists, and
            // a throw in any of them skips the rest.
            styleObject.reader = (ReaderSettings(buildEditionBrowser(), buildPageBrowser(), buildBookmarkBrowser(), buildLoadingScreen(), buildHelperScreens()))
            styleObject.reader?.let {
                // The flag is read through the global reader manager's application context, not
                // mContext. If the instance, context or resources are null, the elvis makes it
                // true; a missing resource instead throws, and the catch then nulls the whole
                // style.
                it.setUseEditionNameLoadingScreen(ReaderManagerInstance.getInstance()?.applicationContext?.resources?.getBoolean(
                    R.bool.useEditionNameLoadingScreen) ?: true)
            }
            return styleObject
        } catch (e: Throwable) {
            // The cause is wrapped with this object's runtime simple name, so a subclass reports
            // its own name.
            ReaderManager.reportError(ContentException(ContentException.Reason.EXCEPTION, javaClass.simpleName, e))
        }
        return null
    }

    /**
     * The background comes from the same resource as buildHelperScreens, so changing that resource
     * changes both. Only the title and description roles are set, with TimesModern bold and
     * regular.
     */
    protected open fun buildLoadingScreen(): ExtendedStyleSettings {
        return ExtendedStyleSettings(backgroundColor = mContext.getString(R.string.defaults_helperScreens_backgroundColour),
            fontMap = (HashMap<TemplateConsts.TemplateFonts, Font>()).insertValues(
                listOf(
                    TemplateConsts.TemplateFonts.FONT_TITLE to Font(
                        mContext.getString(R.string.defaults_loadingScreens_title_color),
                        "TimesModern-Bold",
                        mContext.resources.getInteger(R.integer.defaults_loadingScreens_title_textSize)
                    ),
                    TemplateConsts.TemplateFonts.FONT_DESCRIPTION to Font(
                        mContext.getString(R.string.defaults_loadingScreens_desc_color),
                        "TimesModern-Regular",
                        mContext.resources.getInteger(R.integer.defaults_loadingScreens_desc_textSize)
                    )
                )
            ))
    }

    /**
     * The exit button font reuses the exitButton_textColor resource passed just before it, and its
     * label is the fixed text Exit rather than a resource. The background and the two font roles
     * follow the same pattern as buildLoadingScreen.
     */
    protected open fun buildHelperScreens(): ExtendedStyleSettings {
        return ExtendedStyleSettings(
            exitButton = ButtonStyle(
                mContext.getString(R.string.defaults_helperScreens_exitButton_backgroundColor),
                mContext.getString(R.string.defaults_helperScreens_exitButton_textColor),
                Font(mContext.getString(R.string.defaults_helperScreens_exitButton_textColor), "TimesModern-Regular", mContext.resources.getInteger(R.integer.defaults_helperScreens_exitButton_textSize)),
                "Exit"),
			backgroundColor = mContext.getString(R.string.defaults_helperScreens_backgroundColour),
            fontMap = (HashMap<TemplateConsts.TemplateFonts, Font>()).insertValues(
                listOf(
                    TemplateConsts.TemplateFonts.FONT_TITLE to Font(
                        mContext.getString(R.string.defaults_helperScreens_title_color),
                        "TimesModern-Bold",
                        mContext.resources.getInteger(R.integer.defaults_helperScreens_title_textSize)),
                    TemplateConsts.TemplateFonts.FONT_DESCRIPTION to Font(mContext.getString(R.string.defaults_helperScreens_desc_color), "TimesModern-Regular", mContext.resources.getInteger(R.integer.defaults_helperScreens_desc_textSize))
                )
            ))
    }

    protected open fun buildBookmarkBrowser(): StyleSettings {
        return StyleSettings(mContext.getString(R.string.defaults_backgroundColour), mContext.getString(R.string.defaults_tabs_noSection),
            Toolbar(backgroundColor = mContext.getString(R.string.defaults_tabs_noSection)),
            (HashMap<TemplateConsts.TemplateFonts, Font>()).insertValues(
                listOf(
                    TemplateConsts.TemplateFonts.FONT_TITLE to Font(
                        mContext.getString(R.string.defaults_bookmarksBrowser_title_color),
                        "Lato-Bold",
                        mContext.resources.getInteger(R.integer.defaults_bookmarksBrowser_title_textSize)
                    ),
                    TemplateConsts.TemplateFonts.FONT_SUBTITLE to Font(
                        mContext.getString(R.string.defaults_bookmarksBrowser_title_color),
                        "Lato-Regular",
                        mContext.resources.getInteger(R.integer.defaults_bookmarksBrowser_title_textSize)
                    ),
                    TemplateConsts.TemplateFonts.FONT_HEADLINE to Font(
                        mContext.getString(R.string.defaults_bookmarksBrowser_headline_color),
                        "TimesModern-Regular",
                        mContext.resources.getInteger(R.integer.defaults_bookmarksBrowser_headline_textSize)
                    ),
                    TemplateConsts.TemplateFonts.FONT_SUBHEADLINE to Font(
                        mContext.getString(R.string.defaults_bookmarksBrowser_subheadline_color),
                        "TimesModern-Regular",
                        mContext.resources.getInteger(R.integer.defaults_bookmarksBrowser_subheadline_textSize)
                    ),
                    TemplateConsts.TemplateFonts.FONT_DESCRIPTION to Font(
                        mContext.getString(R.string.defaults_bookmarksBrowser_subheadline_color),
                        "TimesModern-Regular",
                        mContext.resources.getInteger(R.integer.defaults_bookmarksBrowser_subheadline_textSize)
                    )
                )
            ))
    }

    /**
     * Toolbar() is built with its own defaults. The subheadline font takes textSecondaryColour,
     * the same value passed as the second argument, and the pageBrowser title size. The subtitle
     * also reuses the title size, so one integer resource drives three of the four roles.
     */
    protected open fun buildPageBrowser(): StyleSettings {
        return StyleSettings(mContext.getString(R.string.defaults_backgroundColour), mContext.getString(R.string.defaults_textSecondaryColour),
            Toolbar(),
            (HashMap<TemplateConsts.TemplateFonts, Font>()).insertValues(
                listOf(
                    TemplateConsts.TemplateFonts.FONT_HEADLINE to Font(
                        mContext.getString(R.string.defaults_pageBrowser_headline_color),
                        "TimesModern-Regular",
                        mContext.resources.getInteger(R.integer.defaults_pageBrowser_headline_textSize)
                    ),
                    TemplateConsts.TemplateFonts.FONT_SUBHEADLINE to Font(
                        mContext.getString(R.string.defaults_textSecondaryColour),
                        "TimesModern-Regular",
                        mContext.resources.getInteger(R.integer.defaults_pageBrowser_title_textSize)
                    ),
                    TemplateConsts.TemplateFonts.FONT_TITLE to Font(
                        mContext.getString(R.string.defaults_pageBrowser_title_color),
                        "Lato-Bold",
                        mContext.resources.getInteger(R.integer.defaults_pageBrowser_title_textSize)
                    ),
                    TemplateConsts.TemplateFonts.FONT_SUBTITLE to Font(
                        mContext.getString(R.string.defaults_pageBrowser_subtitle_color),
                        "Lato-Regular",
                        mContext.resources.getInteger(R.integer.defaults_pageBrowser_title_textSize)
                    )
                )
            ))
    }

    /**
     * No toolbar argument is given, so StyleSettings' default for that parameter applies. fontMap
     * must be named because it follows the skipped parameter. All four roles use Lato here,
     * including the headlines, which use TimesModern in the page and bookmark browsers. Title and
     * subtitle again share the editionBrowser title colour and size.
     */
    protected open fun buildEditionBrowser(): StyleSettings {
        return StyleSettings(
            mContext.getString(R.string.defaults_backgroundColour),
            mContext.getString(R.string.defaults_highlightColour),
            fontMap = (HashMap<TemplateConsts.TemplateFonts, Font>()).insertValues(
                listOf(
                    TemplateConsts.TemplateFonts.FONT_TITLE to Font(
                        mContext.getString(R.string.defaults_editionBrowser_title_color),
                        "Lato-Bold",
                        mContext.resources.getInteger(R.integer.defaults_editionBrowser_title_textSize)
                    ),
                    TemplateConsts.TemplateFonts.FONT_SUBTITLE to Font(
                        mContext.getString(R.string.defaults_editionBrowser_title_color),
                        "Lato-Regular",
                        mContext.resources.getInteger(R.integer.defaults_editionBrowser_title_textSize)
                    ),
                    TemplateConsts.TemplateFonts.FONT_HEADLINE to Font(
                        mContext.getString(R.string.defaults_editionBrowser_headline_color),
                        "Lato-Bold",
                        mContext.resources.getInteger(R.integer.defaults_editionBrowser_headline_textSize)
                    ),
                    TemplateConsts.TemplateFonts.FONT_SUBHEADLINE to Font(
                        mContext.getString(R.string.defaults_editionBrowser_subheadline_color),
                        "Lato-Regular",
                        mContext.resources.getInteger(R.integer.defaults_editionBrowser_subheadline_textSize)
                    )
                )
            ))
    }
}
