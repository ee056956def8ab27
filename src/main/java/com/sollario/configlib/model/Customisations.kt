package com.sollario.configlib.model

/**
 * A replica publication's customisations; none are parsed, so it has no fields.
 */
class Customisations
