package com.sollario.configlib.model

/**
 * A config section; sections are not parsed, so it has no fields.
 */
class Section
