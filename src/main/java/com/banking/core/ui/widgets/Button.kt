/*
 * Draws a custom button as a FrameLayout holding an inflated frame and text view, whose look comes
 * from an optional ButtonStyler for the chosen Style. Text, style and enabled state go through
 * change-checking setters that call update. Until init finishes, update applies only the enabled
 * state, and the single refresh at the end of init then applies background, text colour and
 * enabled state together. onMeasure fixes the height, makes a button without text square, and lets
 * multi-line text grow.
 */
package com.banking.core.ui.widgets

import android.content.Context
import android.content.res.ColorStateList
import android.util.AttributeSet
import android.widget.FrameLayout
import android.widget.TextView
import com.banking.core.R

class Button @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
    defStyleRes: Int = 0
) : FrameLayout(context, attrs, defStyleAttr, defStyleRes) {

    private lateinit var frameLayout: FrameLayout
    private lateinit var textView: TextView

    var text: CharSequence? = null
        set(value) {
            if (field == value) return
            field = value
            // The text also serves as the content description for accessibility.
            contentDescription = value
            update()
        }

    private var style: Style = Style.PRIMARY
        set(value) {
            if (field == value) return
            field = value
            update()
        }

    private var buttonEnabled: Boolean = true
        set(value) {
            if (field == value) return
            field = value
            update()
        }

    private var initialized: Boolean = false
    private var styler: ButtonStyler? = null



    init {
        // Must run before the attributes are read, because each setter below calls update, which
        // uses frameLayout and textView.
        initViews()

        val typedArray = context.theme.obtainStyledAttributes(attrs, R.styleable.Button, 0, 0)
        text = typedArray.getText(R.styleable.Button_text)
        // The attribute is an index into Style, so 0 maps to PRIMARY and 1 to SECONDARY; a missing
        // attribute gives PRIMARY.
        style = Style.values()[typedArray.getInteger(R.styleable.Button_style, 0)]
        buttonEnabled = typedArray.getBoolean(R.styleable.Button_isButtonEnabled, true)
        typedArray.recycle()

        refresh()
        initialized = true
    }

    fun update() {
        applyEnabledState()
        if (initialized) refresh()
    }

    fun refresh() {
        applyBackground()
        applyTextColor()
        applyEnabledState()
    }

    fun disable() {
        // Goes through the setter, so calling it twice refreshes only once.
        buttonEnabled = false
    }

    fun enable() {
        buttonEnabled = true
    }

    fun initViews() {
        inflate(context, R.layout.app_button, this)
        frameLayout = findViewById(R.id.app_button_frame_layout)
        textView = findViewById(R.id.app_button_text_view)

        isClickable = true
        isFocusable = true
    }

    fun setStyler(styler: ButtonStyler) {
        this.styler = styler
        update()
    }

    fun applyBackground() {
        // With no styler the background is set to null.
        frameLayout.background = styler?.createBackground(context, style)
    }

    fun applyTextColor() {
        // With no styler the colour list is null, and applyText keeps the current text colour.
        val textColor = styler?.createTextColors(style)
        applyText(text, textColor)
    }

    fun applyEnabledState() {
        isEnabled = buttonEnabled
        frameLayout.isEnabled = buttonEnabled
        textView.isEnabled = buttonEnabled
    }

    fun applyText(text: CharSequence?, colorStateList: ColorStateList?) {
        textView.text = text
        if (colorStateList != null) {
            textView.setTextColor(colorStateList)
        }
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        val fixedHeight = resources.getDimensionPixelSize(R.dimen.button_height)

        // Apply fixed height; square when text is empty, otherwise take an exact width spec
        val layoutParams = frameLayout.layoutParams.apply {
            height = fixedHeight
            when {
                // For example, a button_height of 48px with no text gives a 48×48 frame.
                text.isNullOrEmpty() -> width = fixedHeight // Square button
                // Other width modes keep whatever width the frame already has.
                MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.EXACTLY -> width = MeasureSpec.getSize(widthMeasureSpec)
            }
        }
        frameLayout.layoutParams = layoutParams

        // Measure the view
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)

        // If text wraps into multiple lines, set height to WRAP_CONTENT and remeasure
        if (textView.lineCount > 1) {
            // Preserve original width but allow height to wrap content for multiline text
            frameLayout.layoutParams = frameLayout.layoutParams.apply {
                // The fixed height is set again at the top of every onMeasure, so this wrap only
                // holds while the text still spans more than one line.
                height = LayoutParams.WRAP_CONTENT
            }

            // Re-measure after changing the height param
            super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        }
    }

    enum class Style {
        PRIMARY,
        SECONDARY
    }
}
