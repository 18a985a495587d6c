/*
 * A dialog fragment that shows a text in an editable field. withText stores the text as a fragment
 * argument under KEY_TEXT_INFO. onViewCreated reads it back into the editor, so the text must be
 * set before the view is created.
 */
package com.velbeno.ringtone.log

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import com.lsjwzh.app.fragment.DialogFrameFragment
import com.kwai.kt.extensions.fragmentArguments as fragmentArgs
import com.kwai.kt.extensions.putSerializableArg as withStringArg
import com.velbeno.ringtone.R

class TextDialogFragment : DialogFrameFragment() {
    /**
     * Returns this so that the call can be chained right after construction.
     */
    fun withText(text: String) : TextDialogFragment {
        withStringArg("KEY_TEXT_INFO", text)
        return this
    }

    override fun onCreateContentView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return inflater.inflate(R.layout.text_dialog_frag, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val textEditor = view.findViewById<EditText>(R.id.contentEditor)
        // If the argument is missing, the editor is left empty rather than failing.
        textEditor.setText(fragmentArgs().getStringArgument("KEY_TEXT_INFO") ?: "")
    }
}
