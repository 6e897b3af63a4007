/*
 * Hilt module in the singleton component that binds AppDispatcher to a single DefaultAppDispatcher
 * instance, shared by everything injected from the application graph.
 */
package com.melladex.elcanomovil.uiAvisa.di

import com.melladex.commonHelpers.utils.AppDispatcher
import com.melladex.commonHelpers.utils.DefaultAppDispatcher

import dagger.Module
import dagger.Provides
import dagger.hilt.InstallIn
import dagger.hilt.components.SingletonComponent

import javax.inject.Singleton

@Module
@InstallIn(SingletonComponent::class)
object CommonHelpersModule {

    @Singleton
    @Provides
    fun provideAppDispatcher(): AppDispatcher {
        return DefaultAppDispatcher()
    }
}
