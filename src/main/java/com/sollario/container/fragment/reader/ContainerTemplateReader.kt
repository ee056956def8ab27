/*
 * Empty subclass of TemplateReader that inherits all of its behavior unchanged.
 */
package com.sollario.container.fragment.reader

import com.sollario.timessdk.ui.fragment.reader.TemplateReader

class ContainerTemplateReader : TemplateReader() {

}
