package presentation

import com.banking.home.controllers.HomePageController
import interactor.HomePageInteractor

/**
 * Asks the interactor for the home page configuration in the controller's application context, so
 * a retained presenter never holds the screen itself.
 */
class HomePagePresenterImpl(controller: HomePageController) : HomePagePresenter {

    private val context = controller.applicationContext
    private var interactor: HomePageInteractor? = null

    fun attachInteractor(interactor: HomePageInteractor) {
        this.interactor = interactor
    }

    override fun loadHomePage() {
        interactor?.loadHomePage(context)
    }
}
