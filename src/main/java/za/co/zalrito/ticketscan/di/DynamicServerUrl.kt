/*
 * Dagger qualifier, kept in class files, that separates a binding of a shared type.
 */
package za.co.zalrito.ticketscan.di

import javax.inject.Qualifier

@Qualifier
@Retention(AnnotationRetention.BINARY)
annotation class DynamicServerUrl
