package ui.callback

/**
 * The screen as its interactor sees it: where the pre-login configuration's results go.
 */
interface ControllerListener
