package styles

import m6.ButtonStyler
import theme.ButtonStyle

/** The look of a dialog button whose content names none. */
val DefaultButtonStyle: ButtonStyler = ButtonStyle.DEFAULT
