/*
 * Dagger singleton component, built from AppModule, that injects into the Application.
 */
package com.obmemex.obmemex.di

import android.app.Application

import dagger.Component

import javax.inject.Singleton

@Singleton
@Component(modules = [AppModule::class])
interface AppComponent{


    fun inject(app: Application)
}
