package com.sollario.timessdk.ui.fragment.reader.content

/**
 * Makes a template follow the reader's text size: renderContents fills "{{fontsize}}" with the
 * current size, so a template that does not place it itself gets it as the zoom of its body.
 */
internal fun injectTextSizeCallbacks(template: String?): String? {
    // Null passes through, as does a template that already places {{fontsize}} itself.
    if (template == null || template.contains("{{fontsize}}")) {
        return template
    }
    val style = "<style>body{zoom:{{fontsize}}}</style>"
    val head = template.indexOf("</head>", ignoreCase = true)
    // The style goes just before the first </head>, matched in any case; with none it leads the
    // template.
    return if (head >= 0) template.substring(0, head) + style + template.substring(head) else style + template
}
