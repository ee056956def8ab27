package com.sollario.timessdk.sdk.published

/**
 * Marks a member kept protected for subclasses of the published-editions classes; it has no effect
 * at run time.
 */
@Target(AnnotationTarget.FIELD, AnnotationTarget.PROPERTY, AnnotationTarget.FUNCTION)
@Retention(AnnotationRetention.SOURCE)
annotation class ProtectedMember
