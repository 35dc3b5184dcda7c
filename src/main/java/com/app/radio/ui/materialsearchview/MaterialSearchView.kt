package com.app.radio.ui.materialsearchview

import android.content.Context
import android.text.Editable
import android.text.TextWatcher
import android.util.AttributeSet
import android.view.KeyEvent
import android.view.inputmethod.EditorInfo
import android.widget.Button
import android.widget.EditText
import android.widget.LinearLayout
import com.app.radio.R

/** A search field with a clear control. */
class MaterialSearchView(context: Context, attrs: AttributeSet?) : LinearLayout(context, attrs) {
    val mSearchEditText = EditText(context)
    private var onQueryTextListener: OnQueryTextListener? = null
    private var searchCleanInterface: SearchCleanInterface? = null

    interface OnQueryTextListener {
        fun onQueryTextSubmit(query: String): Boolean
        fun onQueryTextChange(newText: String): Boolean
    }

    /** Called when the clear control has emptied the field. */
    fun interface SearchCleanInterface {
        fun onClean()
    }

    init {
        mSearchEditText.setHint(R.string.search_hint)
        mSearchEditText.setSingleLine()
        mSearchEditText.imeOptions = EditorInfo.IME_ACTION_SEARCH
        mSearchEditText.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {}
            override fun afterTextChanged(s: Editable) {
                onQueryTextListener?.onQueryTextChange(s.toString())
            }
        })
        // The Enter key submits; the fragment takes the keyboard's search action itself.
        mSearchEditText.setOnKeyListener { _, keyCode, event ->
            val submit = keyCode == KeyEvent.KEYCODE_ENTER && event.action == KeyEvent.ACTION_UP
            if (submit) onQueryTextListener?.onQueryTextSubmit(mSearchEditText.text.toString())
            submit
        }
        val clear = Button(context)
        clear.setText(R.string.clear)
        clear.setOnClickListener {
            mSearchEditText.setText("")
            searchCleanInterface?.onClean()
        }
        addView(mSearchEditText, LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f))
        addView(clear)
    }

    fun setOnQueryTextListener(listener: OnQueryTextListener) {
        onQueryTextListener = listener
    }

    fun setSearchCleanInterface(searchCleanInterface: SearchCleanInterface) {
        this.searchCleanInterface = searchCleanInterface
    }
}
