package styles

import com.banking.core.ui.widgets.ButtonStyler
import theme.ButtonStyle

/** The look of a dialog button whose content names none. */
val DefaultButtonStyle: ButtonStyler = ButtonStyle.DEFAULT
