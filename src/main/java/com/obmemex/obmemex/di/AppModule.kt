/*
 * Dagger module that gives the graph the Application passed at construction, as a singleton.
 */
package com.obmemex.obmemex.di

import android.app.Application

import dagger.Module
import dagger.Provides

import javax.inject.Singleton

@Module
class AppModule( private val app: Application) {

    @Provides
    @Singleton
    fun provideApplication(): Application{
        return app
    }
}
