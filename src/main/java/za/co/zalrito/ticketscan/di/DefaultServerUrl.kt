/*
 * Dagger qualifier that separates one binding from others of its type.
 */
package za.co.zalrito.ticketscan.di

import javax.inject.Qualifier

@Qualifier
@Retention(AnnotationRetention.BINARY)
annotation class DefaultServerUrl
