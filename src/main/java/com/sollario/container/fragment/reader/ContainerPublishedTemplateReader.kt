/*
 * Empty subclass of PublishedTemplateReader that inherits all of its behavior unchanged.
 */
package com.sollario.container.fragment.reader

import com.sollario.timessdk.ui.fragment.reader.PublishedTemplateReader

class ContainerPublishedTemplateReader : PublishedTemplateReader() {

}
