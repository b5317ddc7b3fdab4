package com.banking.home.controllers

import androidx.lifecycle.ViewModelProvider
import presentation.HomePagePresenterImpl
import interactor.HomePageInteractor

/**
 * Utility class for HomePageController state management
 * Handles ViewModel attachment and state management setup for HomePage
 */
object HomePageStateAttacher {

    /**
     * Attaches state management using ViewModel pattern
     * Creates or retrieves existing stateManager for the given controller;
     * the presenter and interactor are wired only when none is stored yet
     */
    @JvmStatic
    fun attachStateManager(controller: HomePageController) {
        val factory = HomePageStateManagerFactory()
        val stateManager = ViewModelProvider(controller, factory)[HomePageStateManager::class.java]
        
        // A retained manager already holds a presenter after a configuration change, so wiring
        // runs only on first creation; the controller still receives the manager every time.
        if (stateManager.presenter == null) {
            val interactor = HomePageInteractor()
            val presenter = HomePagePresenterImpl(controller)
            
            presenter.attachInteractor(interactor)
            stateManager.presenter = presenter
            interactor.attachStateManager(stateManager)
            controller.setInteractor(presenter)
        }
        
        controller.setStateManager(stateManager)
    }
}
